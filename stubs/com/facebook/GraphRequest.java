// Stand-in for the Facebook SDK 4.x GraphRequest: answers from the local sign-in, on the main thread, without any network.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    /** The signed-in player's friends who do not play yet; none unless a test adds some. */
    private static JSONArray invitableFriends;
    /** The signed-in player's friends who play too; none unless a test adds some. */
    private static JSONArray friends;

    private AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image,
                                                     String caption, Bundle params, Callback callback) {
        Bundle parameters = params != null ? new Bundle(params) : new Bundle();
        parameters.putParcelable("picture", image);
        parameters.putString("caption", caption);
        return new GraphRequest(accessToken, graphPath, parameters, HttpMethod.POST, callback);
    }

    /**
     * Called by tests only: a friend of the signed-in player who does not play yet.
     */
    public static void addInvitableFriend(String id, String name) throws JSONException {
        if (invitableFriends == null) {
            invitableFriends = new JSONArray();
        }
        invitableFriends.put(new JSONObject().put("id", id).put("name", name)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://graph.example/" + id + "/picture"))));
    }

    /**
     * Called by tests only: a friend of the signed-in player who plays too.
     */
    public static void addFriend(String id, String name) throws JSONException {
        if (friends == null) {
            friends = new JSONArray();
        }
        friends.put(new JSONObject().put("id", id).put("name", name));
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Unlike the SDK's executeAsync, this sends nothing over the network and returns no task; the
     * callback still runs later on the main thread with the fixed answer.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    /**
     * Posts are accepted; "/me" (or the signed-in id) gives id, name and an email; invitable_friends
     * and friends list the friends a test added. Anything else, pictures
     * included, and any request without a token has no answer.
     */
    private GraphResponse answer() {
        Profile profile = Profile.getCurrentProfile();
        try {
            if (accessToken != null && profile != null) {
                if (httpMethod == HttpMethod.POST) {
                    return new GraphResponse(new JSONObject(), null);
                }
                if (graphPath.endsWith("friends")) {
                    JSONArray list = graphPath.endsWith("invitable_friends") ? invitableFriends : friends;
                    return new GraphResponse(new JSONObject().put("data", list != null ? list : new JSONArray()), null);
                }
                if (graphPath.equals("/me") || graphPath.equals("/" + profile.getId())) {
                    return new GraphResponse(new JSONObject().put("id", profile.getId()).put("name", profile.getName())
                            .put("email", profile.getId() + "@example.com"), null);
                }
            }
        } catch (JSONException e) {
        }
        // Reached for any path not matched above, for a missing token or profile, and on a JSON
        // error, giving a response with only an error where the SDK would have asked the Graph
        // API.
        return new GraphResponse(null, new FacebookException("No answer for " + graphPath));
    }
}
