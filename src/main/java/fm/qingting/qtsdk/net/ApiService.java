package fm.qingting.qtsdk.net;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import fm.qingting.qtsdk.entity.AccessToken;
import fm.qingting.qtsdk.entity.EditionList;

/**
 * retrofit2 service interface for the api requests
 */

public interface ApiService {

    /**
     * 授权方式
     *
     * @param token QT-Access-Token
     * @param param params
     */
    @POST("auth/v7/access")
    Call<ApiResponse<AccessToken>> requestAccessToken(
            @Header("QT-Access-Token") String token,
            @Body Map param
    );

    /**
     * Qingting logger
     *
     * @param params params
     */
    @POST("media/v7/logger")
    Call<ApiResponse<Void>> uploadLog(
            @Body Map<String, Object> params
    );

    /**
     * @param channel_id channel id
     */
    @GET("media/v7/audiostream/channellives/{channel_id}")
    Call<ApiResponse<EditionList>> getChannelLives(
            @Path("channel_id") Integer channel_id
    );

    /**
     * @param channel_id channel id
     * @param program_id program id
     */
    @GET("media/v7/audiostream/channelondemands/{channel_id}/programs/{program_id}")
    Call<ApiResponse<EditionList>> getChannelProgram(
            @Path("channel_id") Integer channel_id,
            @Path("program_id") Integer program_id,
            @Query("format") String format,
            @Query("type") String type
    );
}
