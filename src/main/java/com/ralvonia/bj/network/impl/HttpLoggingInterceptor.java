/*
 * Wraps each OkHttp call: it logs the request before proceeding and, after the response, the
 * status line with elapsed milliseconds. The level is copied into a local once per call, so a
 * concurrent setLevel cannot mix levels within one exchange.
 */
package com.ralvonia.bj.network.impl;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs requests and responses to a Logger: the lines at BASIC, plus headers at HEADERS, plus bodies
 * at BODY.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Cap on the logged response body, 256 × 1024 = 262144 bytes; longer bodies are logged
     * truncated.
     */
    private static final long MAX_BODY = 256 * 1024L;

    public enum Level {NONE, BASIC, HEADERS, BODY}

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        // A null level is stored as NONE, so intercept never sees null.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = this.level;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;
        logger.log("--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null && isText(requestBody.contentType())) {
            // Serializes the body into a separate buffer and decodes it as UTF-8, whatever charset
            // the content type names.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            logger.log(buffer.readString(UTF8));
        }
        logger.log("--> END " + request.method());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Integer division turns nanoseconds into milliseconds, e.g. 2,499,999 ns gives 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        logger.log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        if (logBody && response.body() != null && isText(response.body().contentType())) {
            // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller
            // still reads the full response.
            logger.log(response.peekBody(MAX_BODY).string());
        }
        logger.log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        return type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("form") || type.subtype().contains("xml");
    }
}
