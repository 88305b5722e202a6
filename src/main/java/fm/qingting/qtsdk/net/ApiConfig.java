package fm.qingting.qtsdk.net;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSdk;
import fm.qingting.qtsdk.entity.AccessToken;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The radio open API: its address, the Retrofit service, the access token and event reports.
 */
public class ApiConfig {

    /** Base URL of the open API (ends with "/"); tests point it at the radio API stand-in. */
    public static volatile String baseUrl = "https://open-api.radio.example/";

    private static ApiService service;
    /**
     * The base URL the cached service was built for; a different baseUrl rebuilds it.
     */
    private static String serviceUrl;

    /**
     * The service for the current baseUrl. Every call but the token request carries the access
     * token, fetched first when there is none or it has expired; AuthErrorInterceptor sends a call
     * again, with a new token, when the server refuses the old one.
     */
    public static synchronized ApiService getService() {
        // baseUrl is volatile, so a change from another thread is seen here. Being synchronized
        // keeps two threads from building two services.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthErrorInterceptor())
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token request itself carries no token, as it is the call that
                        // obtains one.
                        if (request.url().encodedPath().endsWith("auth/v7/access")) {
                            return chain.proceed(request);
                        }
                        String token;
                        try {
                            token = TokenManager.getAccessToken();
                        } catch (QTException e) {
                            // An interceptor may throw only IOException. The QTException rides
                            // along as its cause.
                            throw new IOException(e);
                        }
                        return chain.proceed(request.newBuilder().header("QT-Access-Token", token).build());
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            // ApiResponse<Void> (the logger's answer) has no data to read
                            .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                                @Override
                                public void write(JsonWriter out, Void value) throws IOException {
                                    out.nullValue();
                                }

                                @Override
                                public Void read(JsonReader in) throws IOException {
                                    // Skips whatever value is there, of any shape, so parsing a
                                    // Void field never fails.
                                    in.skipValue();
                                    return null;
                                }
                            })
                            .create()))
                    .build()
                    .create(ApiService.class);
            serviceUrl = baseUrl;
        }
        return service;
    }

    /**
     * Asks the server for a token for this app and device (blocking), keeps it in TokenManager
     * and returns it.
     */
    public static String fetchAccessToken() throws QTException {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", QTSdk.getAppKey());
        params.put("device_id", QTSdk.getDeviceId());
        try {
            // execute blocks, so this must not run on the main thread.
            Response<ApiResponse<AccessToken>> response = getService().requestAccessToken("", params).execute();
            ApiResponse<AccessToken> body = response.body();
            // Retrofit gives no body for a non-2xx answer. The HTTP status then becomes the error
            // code.
            if (body == null) {
                throw new QTException("access token request failed: " + response.code(), response.code());
            }
            QTException error = body.toQTException();
            if (error != null) {
                throw error;
            }
            // Stored before returning, so later calls reuse this token.
            TokenManager.setToken(body.getData());
            return body.getData().getAccessToken();
        } catch (IOException e) {
            // Network failures become a QTException with code -1.
            throw new QTException(e);
        }
    }

    /** Reports an app event to the API's logger. */
    public static void report(String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        upload(params);
    }

    /** Posts one log record to the API's logger; a failure is dropped. */
    public static void upload(Map<String, Object> params) {
        // Overwrites any device_id the caller put in, and changes the caller's map.
        params.put("device_id", QTSdk.getDeviceId());
        // Sent asynchronously; both outcomes are ignored.
        getService().uploadLog(params).enqueue(new ApiCallback<ApiResponse<Void>>() {
            @Override
            public void onSuccess(Call<ApiResponse<Void>> call, Response<ApiResponse<Void>> response) {
            }

            @Override
            public void onError(Call<ApiResponse<Void>> call, Throwable t) {
            }
        });
    }
}
