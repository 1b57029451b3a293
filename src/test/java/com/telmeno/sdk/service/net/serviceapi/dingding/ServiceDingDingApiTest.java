/*
 * Sends an error log through ServiceDingDingApi twice: once to the default server, and once after
 * Constants.DINGTALK_BASE_URL is switched to a second server. Each call must go to the base URL
 * current at the time of the call, not one fixed on first use.
 */
package com.telmeno.sdk.service.net.serviceapi.dingding;

import com.telmeno.sdk.service.net.req.LogContent;
import com.telmeno.sdk.service.net.req.ReqErrorLog;
import com.telmeno.sdk.util.Constants;

import org.junit.Test;

import qyhx.AppTestCase;
import stubs.platform.PlatformServer;

import static org.junit.Assert.assertEquals;

/** The crash-log robot is reached at the DingTalk base URL of the moment, also after the setting changed. */
public class ServiceDingDingApiTest extends AppTestCase {

    @Test
    public void logGoesToTheRobotOfTheCurrentSetting() throws Exception {
        ReqErrorLog log = new ReqErrorLog();
        log.text = new LogContent();
        log.text.content = "错误日志:NullPointerException";
        ServiceDingDingApi.getInstance().log("token", log).blockingFirst();

        // The second server is stopped in finally, so it does not outlive the test even when the
        // assertion fails.
        PlatformServer other = new PlatformServer().start(0);
        try {
            Constants.DINGTALK_BASE_URL = other.url();
            ServiceDingDingApi.getInstance().log("token", log).blockingFirst();
            assertEquals("错误日志:NullPointerException", other.dingTalkLogs().get(0));
        } finally {
            other.stop();
        }
        // The original server must hold only the first log, which shows the second one went
        // elsewhere.
        assertEquals(1, server.dingTalkLogs().size());
    }
}
