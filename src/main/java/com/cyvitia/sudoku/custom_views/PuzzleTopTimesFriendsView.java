/*
 * Shows one friend's row in a top-times list: profile picture, name and that friend's average
 * solve time for a given day. The constructor stores its arguments, inflates the layout, reads
 * screen metrics and calls layoutViews, which sizes the views, shows the name and starts two
 * pieces of asynchronous work. One is the image load. The other is loadAverageTimes, which posts a
 * JSON request on a background AverageTimeTask; its result comes back on the UI thread and is
 * written into the centre time text. Failures at any step are swallowed, so the time text simply
 * stays as inflated.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.model.TimesResult;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.cache.ServerApi;

import org.json.JSONObject;

public class PuzzleTopTimesFriendsView extends RelativeLayout {


    private final TextView centreTimeText;
    private final Context context;
    private String profileImageUrl;
    private final ImageView profileImage;
    private TextView centreText;
    private TextView titleText;
    private RelativeLayout layoutContainer;
    private String title;
    private boolean hideSeparator;
    private String facebookId;
    private String dayId;


    private int screenWidth;
    private int screenHeight;
    /**
     * Dots per inch, not a scale factor; every text size below divides by it, so denser screens
     * get proportionally smaller sp values.
     */
    private final int density;



    public PuzzleTopTimesFriendsView(final Context ctx, final String profileImage, final String name, final String _facebookId, final String _dayId, final boolean hideBottomSeparator) {
        super(ctx);

        this.profileImageUrl = profileImage;
        this.hideSeparator = hideBottomSeparator;
        this.title = name;
        this.facebookId = _facebookId;
        this.dayId = _dayId;

        // Inflation must come before the findViewById calls below, which look up children of the
        // layout just attached to this view.
        LayoutInflater.from(ctx).inflate(ResourceIds.getLayoutId(ctx, "puzzle_top_times_friends_view"), this);

        this.profileImage = (ImageView) findViewById(R.id.profile_image);
        titleText = (TextView) findViewById(R.id.txt_puzzle_top);
        centreText = (TextView) findViewById(R.id.txt_puzzle_centre);
        centreTimeText = (TextView) findViewById(R.id.txt_puzzle_centre_time);
        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);


        context = ctx;


        if (hideSeparator)
            findViewById(R.id.container_element_bottom_separator).setVisibility(View.GONE);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.densityDpi;

        // Runs last because layoutViews reads title, dayId, facebookId and profileImageUrl and the
        // screen fields, all set above.
        layoutViews();

    }

    private void layoutViews() {

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
        // Integer arithmetic, left to right: a 1080 px wide screen gives 270 * 37 / 36 = 277 px.
        containerParams.height = (screenWidth / 4) * 37 / 36;


        layoutContainer.setLayoutParams(containerParams);

        // Width / 13 scaled by 7/16, divided by dpi and multiplied by (height / width) * 9/16, so
        // a 16:9 portrait screen gets an aspect factor of 1 and taller screens get larger text.
        titleText.setTextSize(((float) screenWidth/13 * 7f / 16) * Constants.bufferSize / density * (float) screenHeight/screenWidth*9/16);
        titleText.setText(title);

        // The name uses 7/16 of width / 13; both centre texts use a quarter of it times 165/160,
        // so they are about 58% of the name's size.
        centreText.setTextSize((((float) screenWidth/13) / 4) * 165f / 160 * Constants.bufferSize / density * (float) screenHeight/screenWidth * 9 / 16);
        centreTimeText.setTextSize((((float) screenWidth/13) / 4) * 165f / 160 * Constants.bufferSize / density * (float) screenHeight/screenWidth * 9 / 16);


        // Day id "0" is sent to the server as "7"; this overwrites the field, so later reads also
        // see "7".
        if (dayId.equals("0"))
            dayId = "7";

        loadAverageTimes("" + facebookId, dayId);



        // A cached picture is shown at once; only on a cache miss does a second, separate task
        // fetch it. Appending "" turns a null URL into the text "null".
        if (!new ImageLoadTask(profileImage, context, false).showCachedImage(profileImageUrl + "") )
            new ImageLoadTask(profileImage, context, false).execute(profileImageUrl + "");


    }


    /**
     * Builds {"method": "getAvgTimesByDayByFbId", "data": {"day_id": ..., "facebook_id": ...}} and
     * hands its string form to the task; any exception while building or starting is dropped.
     */
    public void loadAverageTimes(String facebookId, String dayId) {

        try {

            JSONObject jsonMain = new JSONObject();

            JSONObject data = new JSONObject();
            data.put("day_id", dayId);
            data.put("facebook_id", facebookId + "");



            jsonMain.put("method", "getAvgTimesByDayByFbId");
            jsonMain.put("data", data);


            AverageTimeTask Task = new AverageTimeTask(dayId, this.facebookId);
            // The thread pool lets several rows' requests run in parallel instead of queuing on
            // AsyncTask's default serial executor.
            Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonMain.toString());
        } catch (Exception e) {



        }



    }

    /**
     * Non-static inner class, so onPostExecute can write straight into the enclosing view's
     * centreTimeText.
     */
    class AverageTimeTask extends AsyncTask<String, String, TimesResult> {

        String facebookId = "";
        String dayId = "";

        public AverageTimeTask(String dayId, String facebookId) {

            this.dayId = dayId;
            this.facebookId = facebookId;

        }

        @Override
        protected TimesResult doInBackground(final String... args) {


            return fetchAverageTime(args);

        }

        @Override
        protected void onPostExecute(TimesResult result) {

            showAverageTime(result);

        }

        /**
         * Returns null when the post throws; that null still reaches showAverageTime.
         */
        protected TimesResult fetchAverageTime(String... args) {

            TimesResult data = null;

            try {

                // args[0] is the JSON request string passed to executeOnExecutor.
                data = ServerApi.postTimesRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", args[0]);

            } catch (Exception e) {

            }

            return data;

        }

        /**
         * A null result throws inside the try and is dropped, leaving the text as it was. Seconds
         * have two digits: 125000 ms shows " 2:05".
         */
        protected void showAverageTime(final TimesResult result){

            try {

                long val = result.getFirst();

                centreTimeText.setText(" " +  (val/1000)/60 + ":" + String.format("%02d", (val/1000)%60));

            } catch(Exception e) {



            }
        }


    }

}
