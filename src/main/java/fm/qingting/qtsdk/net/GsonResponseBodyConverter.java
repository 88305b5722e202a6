/*
 * Reads a response body into a value with a Gson TypeAdapter, and on a parse failure tries to
 * build an ApiResponse-shaped error in its place.
 */
package fm.qingting.qtsdk.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The whole body is read into memory first; the reader then uses the content type's
        // charset, or UTF-8 when none is given.
        String body = value.string();
        MediaType contentType = value.contentType();
        Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(body.getBytes());
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(inputStreamReader);
        try {
            return adapter.read(jsonReader);
        } catch (Exception e) {
            // unparsable body: turn it into an error response with code -1
            ApiResponse<T> response = new ApiResponse<>();
            response.setErrorCode(-1);
            response.setErrorMessage(e.toString());
            // The error envelope is written as JSON and read back through the same adapter, so a
            // target type shaped like ApiResponse receives errcode -1 and the exception text as
            // errmsg.
            return adapter.fromJson(gson.toJson(response));
        } finally {
            value.close();
        }
    }

}
