package fm.qingting.qtsdk.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * callback that checks the http status code before reporting success.
 *
 * @param <T> type of data, different according to different api call
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onError(Call<T> call, Throwable t);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(call, t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Codes 200 through 300 inclusive count as success. Anything else goes to onFailure with
        // the code in the message, for example "404error".
        if (response.code() >= 200 && response.code() <= 300) {
            onSuccess(call, response);
        } else {
            onFailure(call, new RuntimeException(response.code() + "error"));
        }
    }
}
