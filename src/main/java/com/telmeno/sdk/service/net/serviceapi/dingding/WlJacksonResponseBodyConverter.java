package com.telmeno.sdk.service.net.serviceapi.dingding;

import com.google.gson.TypeAdapter;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.util.MgLog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * When the data field is empty or "[]", this builds an empty T and fills in code, msg and time,
 * so T is never built from an empty array.
 */
public class WlJacksonResponseBodyConverter<T extends BaseResponse> implements Converter<ResponseBody, T> {
    private TypeAdapter<T> adapter;

    WlJacksonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // 响应体只能读取一次
        String bodyStr = new String(value.bytes());
        MgLog.msg("response :" + bodyStr);

        try {
            JSONObject json = new JSONObject(bodyStr);

            String dataStr = json.getString("data");

            // Example: {"code":0,"msg":"ok","time":"t","data":[]} gives a T with code
            // 0, msg "ok", time "t" and data "".
            if(dataStr.equals("") || dataStr.equals("[]")){
                int code = json.getInt("code");

                String message = json.getString("msg");
                String time = json.getString("time");
                BaseResponse response = adapter.fromJson("{}");
                response.code = code;
                response.data = "";
                response.time = time;
                response.msg = message;
                return (T) response;
            }else {
                return  adapter.fromJson(bodyStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  adapter.fromJson(bodyStr);

    }
}
