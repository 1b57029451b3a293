/*
 * Checks three parts of the network layer. The first is how ConverterFactory parses response
 * bodies. The second is the page URLs in Constants, built from the apiBaseUrl asset. The third is
 * how DefaultObserver splits results between onSuccess and onFail. The converter checks call
 * responseBodyConverter directly with hand-written JSON. The observer checks go through
 * ServiceApi2 to the server, then point Constants.API_BASE_URL at a missing path and at a closed
 * port to force failures. Outcome records whichever outlet fired, so one of its two fields is set
 * after each call.
 */
package com.telmeno.sdk.service.net.serviceapi;

import com.google.gson.reflect.TypeToken;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.LogResponse;
import com.telmeno.sdk.bean.PageBean;
import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.bean.gift.GiftItem;
import com.telmeno.sdk.service.net.req.ReqUserLogin;
import com.telmeno.sdk.service.net.req.ReqUserRegister;
import com.telmeno.sdk.service.net.serviceapi.dingding.ConverterFactory;
import com.telmeno.sdk.util.Constants;

import com.w58.sdk.utils.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import qyhx.AppTestCase;
import retrofit2.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The platform API's plumbing: ConverterFactory's empty-data rule and DefaultObserver's routing, against the stand-in. */
public class NetworkTest extends AppTestCase {

    /** Records which of DefaultObserver's two outlets a call reached. */
    private static class Outcome extends DefaultObserver<BaseResponse<UserEntity>> {
        /**
         * Set only when DefaultObserver routes the response to onSuccess; stays null otherwise.
         */
        BaseResponse<UserEntity> success;
        /**
         * The message passed to onFail; stays null when the call succeeded.
         */
        String fail;

        @Override
        public void onSuccess(BaseResponse<UserEntity> response) {
            success = response;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }
    }

    /**
     * Builds a login request and subscribes an Outcome to it. The caller reads the fields right
     * after subscribe returns, so the assertions rely on the call having completed by then.
     */
    private static Outcome login(String username, String password) {
        ReqUserLogin req = new ReqUserLogin();
        req.username = username;
        req.password = password;
        Outcome outcome = new Outcome();
        ServiceApi2.getInstance().login(req).subscribe(outcome);
        return outcome;
    }

    @Test
    public void emptyOrArrayDataComesBackAsEmptyString() throws Exception {
        // One converter for the paged gift type is reused for every body below, so it must handle
        // both empty data and filled data.
        Converter<ResponseBody, ?> converter = ConverterFactory.create().responseBodyConverter(
                new TypeToken<BaseResponse<PageBean<GiftItem>>>() {}.getType(), new Annotation[0], null);
        // Both an empty JSON string and an empty array as data must come back as an empty string
        // in data, with code, msg and time still parsed.
        for (String data : new String[]{"\"\"", "[]"}) {
            BaseResponse<?> r = (BaseResponse<?>) converter.convert(ResponseBody.create(MediaType.parse("application/json"),
                    "{\"code\":0,\"msg\":\"暂无数据\",\"time\":\"1700000000\",\"data\":" + data + "}"));
            assertEquals(0, r.code);
            assertEquals("暂无数据", r.msg);
            assertEquals("1700000000", r.time);
            assertEquals("", r.data);
        }
        // LogResponse is a separate type; an empty-array data field must not stop its msg from
        // being parsed.
        LogResponse log = (LogResponse) ConverterFactory.create().responseBodyConverter(LogResponse.class, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0,\"msg\":\"ok\",\"time\":\"1\",\"data\":[]}"));
        assertEquals("ok", log.msg);
        // With real data, the same converter builds a PageBean, mapping last_page to lastPage and
        // the nested list to GiftItem objects.
        BaseResponse<?> page = (BaseResponse<?>) converter.convert(ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":1,\"msg\":\"success\",\"time\":\"1\",\"data\":{\"last_page\":3,\"data\":[{\"title\":\"新手礼包\"}]}}"));
        assertEquals(3, ((PageBean<?>) page.data).lastPage);
        assertEquals("新手礼包", ((GiftItem) ((PageBean<?>) page.data).data.get(0)).title);
    }

    @Test
    public void pageAddressesFollowTheBaseSetting() {
        // The base is read from the apiBaseUrl asset. Both page addresses must be that base plus a
        // fixed path ending in token=, so a token can be appended.
        String base = FileUtil.assetFileName(RuntimeEnvironment.getApplication(), "apiBaseUrl");
        assertEquals(base + "/v1.user_center_auth/identity?token=", Constants.WEB_REALNAME);
        assertEquals(base + "/v1.user_center_auth/index?token=", Constants.WEB_USER);
    }

    @Test
    public void codeOneGoesToSuccessOtherCodesAndErrorsToFail() {
        ReqUserRegister reg = new ReqUserRegister();
        reg.username = "player01";
        reg.password = "secret1";
        // Registers the account first so the logins below have something to match; blockingFirst
        // waits for the registration to finish.
        ServiceApi2.getInstance().register(reg).blockingFirst();

        Outcome ok = login("player01", "secret1");
        assertNull(ok.fail);
        assertEquals("player01", ok.success.data.username);
        // A successful login carries a 32-character token.
        assertEquals(32, ok.success.data.token.length());

        // A wrong password still gets a server reply, but its code routes it to onFail with the
        // server's own message.
        Outcome refused = login("player01", "wrong1");
        assertNull(refused.success);
        assertEquals("账号或密码错误", refused.fail);

        // A path the server does not serve gives an HTTP error, which DefaultObserver maps to a
        // generic network message.
        Constants.API_BASE_URL = server.url() + "/missing";
        assertEquals("网络问题", login("player01", "secret1").fail);   // HTTP 404

        // A refused connection maps to a different message from an HTTP error status.
        Constants.API_BASE_URL = "http://127.0.0.1:1";
        assertEquals("连接错误", login("player01", "secret1").fail);   // nothing listens there
    }
}
