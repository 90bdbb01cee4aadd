/*
 * Every response body is read fully as a string and parsed into the method's declared type, and
 * every body parameter is serialized to JSON bytes. This factory returns a converter for every
 * type, so Retrofit never reaches converter factories added after it.
 */
package com.ralvonia.bj.network.retrofit2.convert.retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter over fastjson: JSON request bodies, responses parsed into the declared type
 * (a String response is handed over as the raw body text).
 */
public class FastJsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    String text = value.string();
                    // A String target whose text is not a quoted JSON string is returned raw, so
                    // hello stays hello, while "hello" in quotes is parsed and comes back without
                    // the quotes.
                    if (type == String.class && !text.trim().startsWith("\"")) {
                        return text;
                    }
                    return JSON.parseObject(text, type);
                } finally {
                    // Closing in finally releases the body even when parsing throws.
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
                // DisableCircularReferenceDetect writes repeated object references in full instead
                // of fastjson's $ref markers.
                return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value, SerializerFeature.DisableCircularReferenceDetect));
            }
        };
    }
}
