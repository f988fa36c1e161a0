/*
 * Declares the Retrofit endpoints for ad lists, search, categories and sticker content, with paths
 * resolved against the Retrofit base URL. Every call sends application_id. GET calls pass
 * parameters in the query string. POST calls send form-encoded fields, which Retrofit requires
 * @FormUrlEncoded for.
 */
package torrora.wastickerapp.modpi;

import torrora.wastickerapp.ResponseClasSub;
import torrora.wastickerapp.ResponseClass;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BestStickersAp {
    @GET("social-list/")
    Call<ADListMainData> callAdList(@Query("application_id") String application_id);

    /**
     * Page numbers are passed as strings, like every other parameter here.
     */
    @GET("search")
    Call<ResponseClass> loadBestSearch(@Query("unique_id") String unique_id,
                                        @Query("application_id") String application_id,
                                        @Query("search") String search,
                                        @Query("page") String page);

    @FormUrlEncoded
    @POST("main")
    Call<ResponseClass> loadBestAlCategory(@Field("unique_id") String unique_id,
                                            @Field("application_id") String application_id,
                                            @Field("page") String page);

    /**
     * categoryId fills the {id} path segment, while the other two values go in the form body.
     */
    @FormUrlEncoded
    @POST("main/{id}")
    Call<ResponseClass> loadBestAfterMain(@Field("unique_id") String unique_id,
                                           @Field("application_id") String application_id,
                                           @Path("id") String categoryId);

    /**
     * Unlike the other calls, this one returns ResponseClasSub, and its parameter order puts the
     * path id second.
     */
    @FormUrlEncoded
    @POST("get_content/{id}")
    Call<ResponseClasSub> loadBestStickers(@Field("unique_id") String unique_id,
                                            @Path("id") String categoryId,
                                            @Field("application_id") String application_id);


}
