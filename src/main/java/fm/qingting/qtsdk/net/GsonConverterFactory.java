/*
 * Retrofit converter factory that gives each request and response body type a Gson TypeAdapter,
 * looked up from the declared Java type. Each adapter is wrapped in this package's request or
 * response converter. Instances come only from create or createDefault, since the constructor is
 * private.
 */
package fm.qingting.qtsdk.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * converter factory that reads and writes bodies with gson
 */
final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        // A null Gson is rejected up front, so a factory is never built without one.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The adapter's wildcard type is cast to Object so the generic converter classes can take
        // it; the adapter itself still matches the declared type.
        @SuppressWarnings("unchecked")
        TypeAdapter<Object> castAdapter = (TypeAdapter<Object>) adapter;
        return new GsonRequestBodyConverter<>(gson, castAdapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        @SuppressWarnings("unchecked")
        TypeAdapter<Object> castAdapter = (TypeAdapter<Object>) adapter;
        return new GsonResponseBodyConverter<>(gson, castAdapter);
    }
}
