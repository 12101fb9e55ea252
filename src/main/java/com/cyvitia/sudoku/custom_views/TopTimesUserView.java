/*
 * Builds one row of a top-times list: it inflates a layout chosen by place, sizes the row and its
 * text from screen metrics, and shows the place, the time and the player's name and picture. The
 * constructor stores its arguments, binds the child views and reads the display metrics before
 * calling populate, which needs all of them. Without a usable Facebook id the row shows a guest
 * name and drawable at once; otherwise two asynchronous Graph API requests fill in the picture and
 * name later from their callbacks.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;

import org.json.JSONException;

public class TopTimesUserView extends RelativeLayout {
    private String facebookId, guestName, userId;
    private boolean hideBottomSeparator;
    private int place, screenWidth, screenHeight, screenDensityDpi;
    private long timeMillis;
    private ImageView profileImageView;
    private TextView crosswordsCountView, userPlaceView, userNameView;
    private Context context;
    private RelativeLayout containerLayout;

    public TopTimesUserView(Context context, String userId, String facebookId, String guestName, long timeMillis, int place, boolean hideBottomSeparator) {
        super(context);
        this.guestName = guestName;
        this.place = place;
        this.hideBottomSeparator = hideBottomSeparator;
        this.userId = userId;
        this.facebookId = facebookId;
        this.timeMillis = timeMillis;
        // First place gets its own layout; both layouts must contain every id looked up below, or
        // the casts and calls on the bound views fail.
        if (this.place == 1) {
            LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"dialog_start_top_times_user_first_view"), this);
        } else {
            LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"dialog_start_top_times_user_view"), this);
        }
        profileImageView = (ImageView)findViewById(R.id.profile_image);
        crosswordsCountView = (TextView)findViewById(R.id.txt_crosswords_count);
        userNameView = (TextView)findViewById(R.id.txt_user_name);
        userPlaceView = (TextView)findViewById(R.id.txt_user_place);
        containerLayout = (RelativeLayout)findViewById(R.id.layout_container);

        // Must be set before populate, which reads this field for the string resources.
        this.context = context;

        if (hideBottomSeparator) {
            findViewById(R.id.container_element_bottom_separator).setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensityDpi = displayMetrics.densityDpi;

        populate();
    }

    private void populate() {
        LayoutParams layoutParams = (LayoutParams) containerLayout.getLayoutParams();
        // Pure int arithmetic, truncated left to right, so the order of operations changes the
        // result; e.g. 1080x1920: 1080/4=270, *37=9990, /65=153, *1920=293760, /1080=272, *9=2448,
        // /16=153 px.
        layoutParams.height = screenWidth / 4 * 37 / 65 * screenHeight / screenWidth * 9 / 16;
        containerLayout.setLayoutParams(layoutParams);

        // The first-place row uses a factor of 6 instead of 5, and the place text divides by 14
        // rather than 16, making it larger than the name and time; setTextSize(float) takes scaled
        // pixels.
        if (place == 1) {
            userNameView.setTextSize((screenWidth / 13.0f * 6.0f / 16.0f * Constants.bufferSize / screenDensityDpi) * screenHeight / screenWidth * 9.0f / 16.0f);
            userPlaceView.setTextSize((screenWidth / 13.0f * 6.0f / 14.0f * Constants.bufferSize / screenDensityDpi) * screenHeight / screenWidth * 9.0f / 16.0f);
            crosswordsCountView.setTextSize((screenWidth / 13.0f * 6.0f / 16.0f * Constants.bufferSize / screenDensityDpi) * screenHeight / screenWidth * 9.0f / 16.0f);
        } else {
            userNameView.setTextSize((screenWidth / 13.0f * 5.0f / 16.0f * Constants.bufferSize / screenDensityDpi) * screenHeight / screenWidth * 9.0f / 16.0f);
            userPlaceView.setTextSize((screenWidth / 13.0f * 5.0f / 14.0f * Constants.bufferSize / screenDensityDpi) * screenHeight / screenWidth * 9.0f / 16.0f);
            crosswordsCountView.setTextSize((screenWidth / 13.0f * 5.0f / 16.0f * Constants.bufferSize / screenDensityDpi) * screenHeight / screenWidth * 9.0f / 16.0f);
        }
        userPlaceView.setText(""+place);

        // Seconds are not zero-padded, so 125000 ms gives " 2 : 5".
        String minutes = " " + (timeMillis/1000/60) + " : " + (timeMillis/1000%60);
        crosswordsCountView.setText(minutes);

        // The strings "null" and "0" are treated the same as a missing id, so such rows take the
        // guest branch.
        if (facebookId != null && (facebookId.equals("null") || facebookId.equals("0"))) {
            facebookId = null;
        }

        if (facebookId == null) {
            if (guestName != null && guestName.length() > 0) {
                userNameView.setText(guestName);
            } else {
                userNameView.setText(context.getString(R.string.name_guest) + userId);
            }
            profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.guest));

        } else {
            // Any exception while starting the requests is caught and dropped, leaving the name
            // and image as the layout inflated them.
            try {
                loadFacebookProfile(facebookId, guestName);
            } catch (Exception ex) {}
        }
    }

    /**
     * Starts two independent asynchronous requests, one for the picture and one for the name;
     * their callbacks may finish in either order and only touch the views captured by this row.
     */
    private void loadFacebookProfile(String facebookId, final String guestName) {
        /* make the API call */
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + facebookId + "/picture",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // With no JSON body the picture request does nothing, so the image stays
                        // as inflated.
                        if (response.getJSONObject() !=null) {
                            try {
                                // Because redirect is false, the response is JSON whose data.url
                                // holds the image address instead of the image bytes.
                                String profileUrl = response.getJSONObject().getJSONObject("data").getString("url");
                                // A cached copy is shown if present; only on a cache miss is a
                                // download task started.
                                if (!new ImageLoadTask(profileImageView, context, false).showCachedImage(profileUrl + "")) {
                                    new ImageLoadTask(profileImageView, context, false).execute(profileUrl + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        // Requests a 200x200 picture and asks for the JSON description instead of a redirect.
        parameters.putBoolean("redirect", false);
        parameters.putInt("height",200);
        parameters.putInt("width",200);
        request.setParameters(parameters);
        request.executeAsync();

        /* make the API call */
        request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + facebookId,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response.getJSONObject() !=null) {
                            try {
                                String name = response.getJSONObject().getString("name");
                                userNameView.setText(name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the name request returns no JSON, the fallback uses the
                            // name_user string plus the id, unlike the name_guest prefix used in
                            // populate.
                            if (guestName != null && guestName.length() > 0) {
                                userNameView.setText(guestName);
                            } else {
                                userNameView.setText(context.getString(R.string.name_user) + userId);
                            }
                        }
                    }
                }
        );
        parameters = new Bundle();
        parameters.putBoolean("redirect", false);
        request.setParameters(parameters);
        request.executeAsync();
    }
}
