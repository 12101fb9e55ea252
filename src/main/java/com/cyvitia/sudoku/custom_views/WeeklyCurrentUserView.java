/*
 * Shows the current user's leaderboard entry: their place, their crosswords count, their name and
 * an avatar. The constructor stores the values, inflates the layout, looks up the children, and
 * reads the screen metrics. It then calls layoutViews, which sizes the text, fills it in and loads
 * the avatar.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class WeeklyCurrentUserView extends RelativeLayout{
    private final int place;
    private final String userName;
    private final long crosswordsCount;
    private String avatarUrl;

    private ImageView profileImage;
    private TextView crosswordsView;
    private TextView userNameView;
    private TextView placeView;
    private RelativeLayout container;

    private final Context context;
    private int screenWidth;
    private int screenHeight;
    private final int screenDensity;

    private String subtitle;

    /**
     * A null avatarUrl makes the view show the guest image. Any other value is looked up in the
     * cache first and downloaded otherwise.
     */
    public WeeklyCurrentUserView(Context context, String userName, long crosswordsCount, int place, String avatarUrl) {
        super(context);

        this.place = place;
        this.userName = userName;
        this.crosswordsCount = crosswordsCount;
        this.avatarUrl = avatarUrl;

        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"weekly_current_user_view"), this);

        //connect text views to code
        profileImage = (ImageView)findViewById(R.id.profile_image);
        crosswordsView = (TextView)findViewById(R.id.txt_crosswords_count);
        userNameView = (TextView)findViewById(R.id.txt_user_name);
        placeView = (TextView)findViewById(R.id.txt_user_place);
        container = (RelativeLayout) findViewById(R.id.layout_container);
        this.context = context;

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.screenDensity = metrics.densityDpi;

        layoutViews();
    }

    private void layoutViews() {
        userNameView.setTextSize(screenWidth / 13f * 7f/16f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);

        // The place text shrinks as it gets more digits. Places below 100 use 7/14, below 1000 use
        // 5/14, and below 10000 use 4/14. For example, 250 gets 5/14. Larger places use 3/14, and
        // negative values fall into the first branch.
        if (place < 100) {
            placeView.setTextSize(screenWidth / 13f * 7f/14f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);
        } else if (place < 1000) {
            placeView.setTextSize(screenWidth / 13f * 5f/14f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);
        } else if (place < 10000) {
            placeView.setTextSize(screenWidth / 13f * 4f/14f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);
        } else {
            placeView.setTextSize(screenWidth / 13f * 3f/14f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);
        }
        crosswordsView.setTextSize(screenWidth / 13f * 7f/16f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);

        // Concatenating with an empty string gives the decimal form, so 250 shows as "250".
        placeView.setText(""+place);
        crosswordsView.setText(""+crosswordsCount);
        userNameView.setText(userName);

        // showCachedImage reports whether a cached copy was shown. Only when it returns false does
        // a second, separate task start the download into the same ImageView.
        if ( avatarUrl != null) {
            if (!new ImageLoadTask(profileImage, context, false).showCachedImage("" + avatarUrl))
                new ImageLoadTask(profileImage, context, false).execute(new String[]{"" + avatarUrl});
        } else {
            // Null avatar: the built-in guest drawable is used.
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.guest));
        }
    }

}
