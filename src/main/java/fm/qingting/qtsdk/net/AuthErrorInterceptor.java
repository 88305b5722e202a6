/*
 * OkHttp interceptor that reads each response's JSON error code and, for two token-related codes,
 * changes TokenManager's token and sends the request again, up to five times.
 */
package fm.qingting.qtsdk.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;

public class AuthErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int maxRetry = 5;
        while (maxRetry-- > 0) {
            try {
                // Buffers the whole body and reads a clone, so the response body is left
                // unconsumed for the converters that run later.
                response.body().source().request(Long.MAX_VALUE);
                Buffer clone = response.body().source().buffer().clone();

                Charset charset = Util.bomAwareCharset(clone, response.body().contentType() != null ? response.body().contentType().charset(Util.UTF_8) : Util.UTF_8);
                String bodyString = clone.readString(charset);
                ApiResponse res = new Gson().fromJson(bodyString, ApiResponse.class);
                try {
                    if (res.getErrorCode() == 10003) {//token过期
                        TokenManager.getToken().setExpireAt(null);
                    } else if (res.getErrorCode() == 10024) {
                        TokenManager.setToken(null);
                    } else {
                        // Any other code ends retrying and returns this response unchanged.
                        break;
                    }
                    // The same Request is sent again, and only then is the previous response
                    // closed.
                    Response previous = response;
                    response = chain.proceed(request);
                    previous.close();
                } catch (Exception e) {
                    //do nothing
                }

            } catch (Exception e) {
                // A body that cannot be read or parsed also stops the loop.
                break;
            }
        }

        return response;
    }
}
