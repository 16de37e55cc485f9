package fensarel.com.tv218.managers;

import android.content.Context;

import com.google.gson.JsonElement;

import java.util.Map;

import fensarel.com.tv218.interfaces.ApiInterface;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one request and hands the JSON answer to the callback. Mode "get" and "post" go to the
 * news server ("post" sends the params as form fields), "getYouTube" to the YouTube Data API.
 */
public class ConnectionManger {

    public static void doRequest(Context context, String mode, String url, Map<String, String> params,
                                 final RetroftApiCallResponse callResponse) {
        ApiInterface apiService = ("getYouTube".equals(mode) ? Api.getYouTube() : Api.getNewsServer())
                .create(ApiInterface.class);
        Call<JsonElement> call = "post".equals(mode) ? apiService.post(url, params) : apiService.get(url, params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The result's toString() is the answer's JSON.
                if (response.isSuccessful() && response.body() != null) {
                    callResponse.onSuccess(response.body(), response.message());
                } else {
                    callResponse.onFailure(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                callResponse.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }
}
