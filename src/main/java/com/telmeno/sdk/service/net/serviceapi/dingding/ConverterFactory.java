/*
 * Gives Retrofit its body converters, all built on the single Gson instance that create makes,
 * since the constructor is private. For responses, responseBodyConverter picks a converter from
 * the declared type. For requests, requestBodyConverter ignores the type and annotations and
 * serialises whatever object it is given.
 */
package com.telmeno.sdk.service.net.serviceapi.dingding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.telmeno.sdk.bean.BaseResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Request bodies are written as Gson JSON. BaseResponse types are read by
 * WlJacksonResponseBodyConverter, any other type straight by Gson.
 */
public class ConverterFactory extends Converter.Factory {
    /**
     * Sent as the Content-Type of every request body this factory builds.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private ConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ConverterFactory create() {
        return new ConverterFactory(new Gson());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved before the branch because both paths use it; for BaseResponse
        // types it is handed to WlJacksonResponseBodyConverter.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The raw type is tested, so a generic type such as BaseResponse<Foo> and any subclass of
        // BaseResponse both take this branch.
        if (BaseResponse.class.isAssignableFrom(TypeToken.get(type).getRawType())) {
            return new WlJacksonResponseBodyConverter(adapter);
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return adapter.fromJson(value.charStream());
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
            }
        };
    }
}
