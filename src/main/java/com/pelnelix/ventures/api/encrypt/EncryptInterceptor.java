/*
 * OkHttp interceptor that rewrites outgoing bodies while the shared flag TMEncryptBean.encrypt is
 * on: the body is read in full, Base64-encoded, and sent again with the same method and content
 * type plus the marker header.
 */
package com.pelnelix.ventures.api.encrypt;

import android.content.Context;
import android.util.Base64;

import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * When the server asks for encrypted requests (TMEncryptBean.encrypt), sends a request's body
 * Base64-encoded under the header "encrypt: 1"; otherwise the request goes as it is.
 */
public class EncryptInterceptor implements Interceptor {

    public EncryptInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Requests with no body, such as GET, and bodies of length 0 pass unchanged, and so does
        // every request while the flag is off.
        if (!TMEncryptBean.encrypt || body == null || body.contentLength() == 0) {
            return chain.proceed(request);
        }
        Buffer plain = new Buffer();
        body.writeTo(plain);
        // NO_WRAP keeps the encoded body on one line; for example, the 3 bytes abc become the 4
        // characters YWJj.
        String encoded = Base64.encodeToString(plain.readByteArray(), Base64.NO_WRAP);
        return chain.proceed(request.newBuilder()
                .header(TMEncryptBean.HEADER, "1")
                .method(request.method(), RequestBody.create(body.contentType(), encoded))
                .build());
    }
}
