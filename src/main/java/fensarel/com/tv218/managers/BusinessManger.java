/*
 * Wraps backend and YouTube endpoints in methods that each build a request path and parameter map,
 * hand them to ConnectionManger.doRequest with a mode string, and wrap the caller's callback. On
 * success the result is turned into text with toString and parsed by Gson into the model type for
 * that endpoint, then passed to the caller's onSuccess with the original message. On failure the
 * error message is passed through unchanged. The class keeps no state, so methods can be called in
 * any order, and results reach the caller only through the callback as an Object the caller must
 * cast to the matching model.
 */
package fensarel.com.tv218.managers;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.models.LatestNewsModel;
import fensarel.com.tv218.models.RelatedNewsModel;
import fensarel.com.tv218.models.VideoPlayListModel;
import fensarel.com.tv218.models.YouTubePlayListModel;
import fensarel.com.tv218.models.categorieModel;

public class BusinessManger {

    //categories
    public void getcategories(final Context context, final RetroftApiCallResponse callResponse) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();

        // The categories endpoint takes an empty parameter map, and its response is expected to be
        // a JSON array.
        ConnectionManger.doRequest(context, "get", "categories", Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();
                // If the text is not a JSON array, Gson throws inside this callback and
                // callResponse.onFailure is not called.
                categorieModel[] response = gson.fromJson(json, categorieModel[].class);
                callResponse.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callResponse.onFailure(errormessage);
            }
        });
    }

    public void getNews(final Context context, int id, int page, final RetroftApiCallResponse callRespons) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();
        // The id goes into the path and the page goes into the parameter map, so id 5 and page 2
        // give the path "latest_news/5" with page=2.
        String url = "latest_news/" + id;
        Params.put("page", "" + page);
        ConnectionManger.doRequest(context, "get", url, Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();


                LatestNewsModel[] response = gson.fromJson(json, LatestNewsModel[].class);
                callRespons.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callRespons.onFailure(errormessage);
            }
        });
    }


    public void getCategoryNews(final Context context, int id, int page, final RetroftApiCallResponse callRespons) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();
        // Here the page comes before the id in the path and no parameters are sent, so id 5 and
        // page 2 give "category_articles/2/5".
        String url = "category_articles/" + page + "/" + id;
        ConnectionManger.doRequest(context, "get", url, Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();


                LatestNewsModel[] response = gson.fromJson(json, LatestNewsModel[].class);
                callRespons.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callRespons.onFailure(errormessage);
            }
        });
    }


    public void getRelatedNews(final Context context, int id, final RetroftApiCallResponse callRespons) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();
        // The segment before the id is fixed at 1, so id 7 gives "related_articles/1/7" regardless
        // of any paging.
        String url = "related_articles/1/" + id;
        ConnectionManger.doRequest(context, "get", url, Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();


                RelatedNewsModel[] response = gson.fromJson(json, RelatedNewsModel[].class);
                callRespons.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callRespons.onFailure(errormessage);
            }
        });
    }


    /**
     * Unlike the backend calls, this one parses a single object rather than an array, and type is
     * sent as the "part" parameter.
     */
    public void getYoutubeList(final Context context, String type, String channel_id, String key, final RetroftApiCallResponse callRespons) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();
        String url = "playlists";
        Params.put("part", type);
        Params.put("channelId", channel_id);
        // maxResults is fixed at 50, so one call asks for up to 50 playlists and no page token is
        // sent.
        Params.put("maxResults", "50");
        Params.put("key", key);
        // The mode string "getYouTube" is used here instead of "get", and the caller's key is sent
        // as the "key" parameter.
        ConnectionManger.doRequest(context, "getYouTube", url, Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();


                YouTubePlayListModel response = gson.fromJson(json, YouTubePlayListModel.class);
                callRespons.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callRespons.onFailure(errormessage);
            }
        });
    }


    /**
     * Takes the same inputs as getYoutubeList, except that a playlist id replaces the channel id,
     * and it returns one VideoPlayListModel.
     */
    public void getPlayListVideo(final Context context, String type, String playlistId, String key, final RetroftApiCallResponse callRespons) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();
        String url = "playlistItems";
        Params.put("part", type);
        // As with playlists, at most 50 items are requested and no page token is passed.
        Params.put("maxResults", "50");
        Params.put("playlistId", playlistId);
        Params.put("key", key);
        ConnectionManger.doRequest(context, "getYouTube", url, Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();


                VideoPlayListModel response = gson.fromJson(json, VideoPlayListModel.class);
                callRespons.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callRespons.onFailure(errormessage);
            }
        });
    }

    /**
     * Sends the device token, device id and OS as given, under the mode string "post".
     */
    public void registerToken(final Context context, String token, String device_id, String OS, final RetroftApiCallResponse callRespons) {
//send the error on error, on success : parsed gson
        Map<String, String> Params = new HashMap<String, String>();
        // userId is always the fixed string "3", whatever device or token is registered.
        Params.put("userId", "3");
        Params.put("token", token);
        Params.put("deviceId", device_id);
        Params.put("os", OS);
        String url = "RegisterDevice_new";
        ConnectionManger.doRequest(context, "post", url, Params, new RetroftApiCallResponse() {
            @Override
            public void onSuccess(Object result, String message) {
                Gson gson = new Gson();
                String json = result.toString();


                VideoPlayListModel response = gson.fromJson(json, VideoPlayListModel.class);
                callRespons.onSuccess(response, message);

            }

            @Override
            public void onFailure(String errormessage) {
                callRespons.onFailure(errormessage);
            }
        });
    }

}
