/*
 * Calls HttpClient's static request methods with bodies encrypted by EncryptInterceptor, and waits
 * on a latch for each answer. Answer records whichever listener method fires and releases the
 * latch. call blocks for up to 10 s and fails the test if no answer comes. One test sends each
 * kind of bean and checks the decrypted JSON. The other sends a refused sign, a body the server
 * cannot read and a request to a closed port, and checks what reaches the listener.
 */
package com.w58.sdk.net;

import com.telmeno.sdk.util.Constants;
import com.w58.sdk.bean.BaseBean;
import com.w58.sdk.bean.CheckMd5Bean;
import com.w58.sdk.bean.LoginBean;
import com.w58.sdk.bean.LoginSpecialBean;
import com.w58.sdk.bean.PayBean;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.impl.GetDataImpl;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.utils.AESUtil;
import com.w58.sdk.utils.EncryptInterceptor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import qyhx.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job E5 through HttpClient: each call posts an encrypted, signed bean and hands back the decrypted answer. */
public class HttpClientTest extends AppTestCase {

    /** What the listener got, on HttpClient's own thread. */
    private static class Answer implements HttpClient.AyHttpListener {
        /**
         * With a count of one, the first onSucc or onFail releases await. The fields are written
         * on HttpClient's thread and read after await returns, which the latch's happens-before
         * ordering makes visible.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String result, error;

        @Override
        public void onSucc(String result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFail(String error) {
            this.error = error;
            done.countDown();
        }
    }

    /**
     * The method reference takes the body and the listener, so the same wait serves every
     * HttpClient call with that shape.
     */
    private static Answer call(BiConsumer<String, HttpClient.AyHttpListener> call, String body) throws Exception {
        Answer answer = new Answer();
        call.accept(body, answer);
        assertTrue("no answer", answer.done.await(10, TimeUnit.SECONDS));
        return answer;
    }

    /**
     * Builds the encrypted, signed body the interceptor produces for the bean, as a UTF-8 string.
     */
    private static String encrypted(BaseBean bean) throws Exception {
        return new String(new EncryptInterceptor().encrypt(RuntimeEnvironment.getApplication(), bean), StandardCharsets.UTF_8);
    }

    /**
     * Reads code from the decrypted JSON answer: 1 for the accepted calls here and 0 for the
     * refused sign.
     */
    private static int code(Answer answer) throws Exception {
        return new JSONObject(answer.result).getInt("code");
    }

    @Test
    public void eachCallComesBackDecrypted() throws Exception {
        LoginResultParam login = GetDataImpl.getInstance().parseLoginResult(
                call(HttpClient::comlpexLogin, encrypted(new LoginBean())).result);
        assertEquals(32, login.getToken().length());
        assertEquals(login.getUsername(), GetDataImpl.getInstance().parsePayResult(
                call(HttpClient::comlpexPay, encrypted(new PayBean())).result).getUsername());
        assertEquals(1, code(call(HttpClient::checkMd5, encrypted(new CheckMd5Bean()))));
        assertEquals(1, code(call(HttpClient::comlpexLoginOpenId, encrypted(new LoginSpecialBean()))));

        RoleInfo role = new RoleInfo();
        role.serverId = "s1";
        role.roleId = "r9";
        role.roleName = "剑客";
        role.isCreateRole = true;
        assertEquals(1, code(call(HttpClient::uploadRoleInfo, encrypted(role))));
        // The role name must reach the server intact, non-ASCII characters included.
        assertEquals("剑客", server.roles().get(0).get("roleName").getAsString());
    }

    @Test
    public void refusedSignNon200AndExceptionReachTheListener() throws Exception {
        // Encrypting with AESUtil directly gives a body that decrypts fine but carries a sign of
        // 0, which the server refuses.
        String badSign = new String(AESUtil.encrypt("{\"sign\":\"0\"}".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        Answer refused = call(HttpClient::comlpexLogin, badSign);
        assertEquals(0, code(refused));
        // parseLoginResult gives null for the refused answer.
        assertNull(GetDataImpl.getInstance().parseLoginResult(refused.result));

        assertEquals("网络错误", call(HttpClient::comlpexLogin, "not encrypted").error);   // the server answers 500

        // API_BASE_URL is static, but startServer sets it again before every test, so this change
        // does not carry over.
        Constants.API_BASE_URL = "http://127.0.0.1:1";                                   // nothing listens there
        // The connection failure's own message is what onFail receives.
        assertEquals("Connection refused", call(HttpClient::comlpexLogin, encrypted(new LoginBean())).error);
    }
}
