// Stand-in for ByteDance RangersAppLog's com.bytedance.applog.game.GameReportHelper, not the vendor's code.
// Turns the game events into AppLog events ("purchase", "register"); see AppLog.getEvents().
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the purchase and register events exist in this stub; the library's GameReportHelper also
 * reports other game events, such as level-ups and role creation.
 */
public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNum);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("is_success", isSuccess ? "yes" : "no");
            params.put("currency_amount", currencyAmount);
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3("purchase", params);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3("register", params);
    }
}
