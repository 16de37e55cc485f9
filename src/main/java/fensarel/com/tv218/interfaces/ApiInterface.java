/*
 * Declares the Retrofit endpoints: a typed page of latest news for a category id, plus two generic
 * calls that take a URL and return raw JSON, sending the params either as query parameters or as
 * form fields.
 */
package fensarel.com.tv218.interfaces;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import fensarel.com.tv218.models.LatestNewsModel;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * For example, getNews(3, 2) requests latest_news/3?page=2 relative to the base URL.
     */
    @GET("latest_news/{id}")
    Call<List<LatestNewsModel>> getNews(@Path("id") int id, @Query("page") int page);

    @GET
    Call<JsonElement> get(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<JsonElement> post(@Url String url, @FieldMap Map<String, String> params);
}
