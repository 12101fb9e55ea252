/*
 * Hosts one puzzle row: the constructor inflates its layout into this view and reads the screen
 * size and density once, and bind() stores the row data, looks up the child views, sets both
 * icons, sizes and fills the texts, and starts the countdown. bind() must run before
 * layoutViews(), startIconAnimation() or getBtnBG() do anything useful, because the child-view
 * fields stay null until then. The countdown runnable reposts itself on the handler and writes to
 * the time text. onAttachedToWindow() and onDetachedFromWindow() restart and stop it so that it
 * only ticks while the view is on screen.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;

/**
 * Puzzle description view.
 */
public class PuzzleDescriptionView extends RelativeLayout {
    private final Context context;
    private RelativeLayout container;
    private RelativeLayout bottomContainer;
    private ImageView iconView;
    private ImageView rightIconView;
    private ImageButton backgroundButton;
    private ImageView menuRightIcon;
    private TextView topTextView;
    private TextView centreTextView;
    private TextView bottomTextView;
    private TextView timeTextView;
    private String topText;
    private String centreText;
    private String bottomText;
    private boolean hasBottomRow;
    private boolean hasPrize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Divides every text size in layoutViews(), so denser screens get a smaller size value.
     */
    private final int densityDpi;
    private Animation iconAnimation;
    private int iconResId;
    private String iconName;
    private String timeText;
    private int puzzleStatus;
    /**
     * Built with the no-argument Handler, so it uses the constructing thread's Looper, and the
     * countdown runs and touches the views on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Shows the time left until the next full-day boundary of the corrected clock, less
     * Constants.countdownOffset. Both are in milliseconds before the division by 1000. Example:
     * 82,800,000 ms into the day with a countdownOffset of 0 leaves 3,600,000 ms, shown as
     * 01h:00m:00s.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            long fullDay = 86400000;
            // The corrected clock modulo fullDay gives the milliseconds already past in the day,
            // and subtracting that from fullDay gives what is left. The cast to int is safe in
            // range, since at most 86,400 seconds remain.
            int timeLeft = (int) ((fullDay - (System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context)) % fullDay - Constants.countdownOffset) / 1000L);

            int seconds = timeLeft % 60;
            int timeLeftMin = timeLeft / 60;

            int minutes = timeLeftMin % 60;
            int hours = timeLeftMin / 60;

            if (timeTextView != null) {
                final String time = String.format("%02dh:%02dm:%02ds", hours, minutes, seconds);
                timeTextView.setText(time);
            }

            // Reposts itself every 500 ms, twice per displayed second, so the seconds field never
            // lags a full second, until the view leaves the screen.
            handler.postDelayed(this, 500);
        }

    };
    /**
     * Chooses between the basket drawable and the plain drawable for the right-hand icon in
     * updateIcon().
     */
    private boolean useBasketIcon = false;

    /**
     * Description puzzle constructor
     *
     * @param context Context
     */
    public PuzzleDescriptionView(Context context) {
        super(context);
        this.context = context;

        // Passing this as the root attaches the inflated children to this layout, which is what
        // lets the findViewById calls in bind() find them.
        LayoutInflater.from(this.context).inflate(ResourceIds.getLayoutId(this.context, "puzzle_description_view"), this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
    }

    /**
     * Binds the view
     *
     * @param topText      Top text of the description view
     * @param centreText   Centre text of the description view
     * @param hasBottomRow Boolean indicating if the description view has a bottom row
     */
    public void bind(int iconResId, String iconName, String topText, String centreText, boolean hasBottomRow, String bottomText, String timeText, int puzzleStatus, boolean hasPrizeBoolean, boolean basket) {
        this.hasPrize = hasPrizeBoolean;
        this.iconResId = iconResId;
        this.iconName = iconName;
        this.topText = topText;
        this.centreText = centreText;
        this.hasBottomRow = hasBottomRow;
        this.bottomText = bottomText;
        this.timeText = timeText;
        this.puzzleStatus = puzzleStatus;
        useBasketIcon = basket;

        // Looks up the same id as menuRightIcon below, so both fields refer to one view.
        rightIconView = (ImageView) this.findViewById(R.id.btn_menu_description_right);

        iconView = (ImageView) this.findViewById(R.id.img_puzzle_icon);
        topTextView = (TextView) this.findViewById(R.id.txt_puzzle_top);
        centreTextView = (TextView) this.findViewById(R.id.txt_puzzle_centre);
        bottomTextView = (TextView) this.findViewById(R.id.txt_puzzle_bottom);
        timeTextView = (TextView) this.findViewById(R.id.txt_puzzle_bottom_time);
        bottomContainer = (RelativeLayout) this.findViewById(R.id.txt_puzzle_bottom_container);

        backgroundButton = (ImageButton) this.findViewById(R.id.btn_puzzle_bg);
        menuRightIcon = (ImageView) this.findViewById(R.id.btn_menu_description_right);

        container = (RelativeLayout) this.findViewById(R.id.layout_container);

        // Runs only after the lookups above, because updateIcon() uses rightIconView and iconView,
        // and layoutViews() uses container, backgroundButton and the text views.
        updateIcon();
        layoutViews();
        // With zero delay the first tick runs on the next pass of the message loop, and it
        // overwrites the timeText that layoutViews() just set with the live countdown.
        handler.postDelayed(countdownTask, 0);
    }

    /**
     * Restarts the countdown of a bound view that comes back on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timeTextView is null until bind() has run, so an unbound view never starts ticking. The
        // callback is removed before it is posted again so that only one copy stays queued.
        if (timeTextView != null) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 0);
        }
    }

    /**
     * Stops the countdown once the view leaves the screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(countdownTask);
        super.onDetachedFromWindow();
    }

    /**
     * Performs custom layout for the component
     */
    public void layoutViews() {
        LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        // Integer math, evaluated left to right. For a 1080 px wide screen: 1080 / 4 = 270, 270 *
        // 37 = 9990, and 9990 / 36 = 277 px.
        containerParams.height = screenWidth / 4 * 37 / 36;
        container.setLayoutParams(containerParams);

        LayoutParams backgroundButtonParams = (LayoutParams) backgroundButton.getLayoutParams();
        // Same width: 270 * 375 = 101250, and 101250 / 360 = 281 px after truncation, so the
        // background button is a few pixels taller than the container.
        backgroundButtonParams.height = screenWidth / 4 * 375 / 360;
        backgroundButton.setLayoutParams(backgroundButtonParams);

        // The 13.0f makes the whole expression float, so nothing is truncated. screenWidth cancels
        // out, which leaves screenHeight * 81 * bufferSize / (13 * 256 * densityDpi) as the size
        // given to setTextSize.
        topTextView.setTextSize(screenWidth / 13.0f * 9 / 16 * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9 / 16);
        topTextView.setText(topText);

        // Uses the same cancellation as the top text, with the extra factors / 4 * 165 / 160, so
        // the size equals about 0.258 times the top text's size.
        centreTextView.setTextSize(screenWidth / 13.0f / 4 * 165 / 160 * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9 / 16);
        centreTextView.setText(centreText);

        // The two padding views and the bottom container switch in opposite directions: the
        // padding shows only when there is no bottom row.
        if (hasBottomRow) {
            bottomContainer.setVisibility(VISIBLE);
            this.findViewById(R.id.txt_padding_bottom).setVisibility(GONE);
            this.findViewById(R.id.txt_padding_top).setVisibility(GONE);

            bottomTextView.setTextSize(screenWidth / 13.0f / 4 * 165 / 160 * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9 / 16);
            bottomTextView.setText(bottomText);

            timeTextView.setTextSize(screenWidth / 13.0f / 4 * 165 / 160 * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9 / 16);
            // Visible only until the next countdown tick replaces it.
            timeTextView.setText(timeText);
        } else {
            bottomContainer.setVisibility(GONE);
            this.findViewById(R.id.txt_padding_bottom).setVisibility(VISIBLE);
            this.findViewById(R.id.txt_padding_top).setVisibility(VISIBLE);
        }
    }

    private void updateIcon() {
        rightIconView.setImageDrawable(null);

        if (useBasketIcon) {
            rightIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_menu_description_right_basket));
        } else {
            rightIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_menu_description_right));
        }

        // Cleared first so that a reused view shows no stale icon while the asynchronous load
        // below runs.
        iconView.setImageDrawable(null);

        // A resource id of 0 means there is no bundled drawable, so the icon is found by name. The
        // cached image is tried first, and only on a cache miss does an ImageLoadTask fetch it in
        // the background.
        if (iconResId == 0) {
            boolean cacheFound = new ImageLoadTask(iconView, context, false).showCachedImage("" + iconName);

            if (!cacheFound) {
                new ImageLoadTask(iconView, context, false).execute("" + iconName);
            }
        } else {
            iconView.setImageResource(iconResId);
        }
    }

    /**
     * Starts the icon animation
     */
    public void startIconAnimation() {
        // Loaded lazily from the icon_scale anim resource, looked up by name, and reused on later
        // calls.
        if (iconAnimation == null) {
            iconAnimation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("icon_scale", "anim", context.getPackageName()));
        }

        // Each run, including every restart from the listener, waits 2000 ms before it scales.
        iconAnimation.setStartOffset(2000);
        iconAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (iconAnimation == null) {
                    iconAnimation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("icon_scale", "anim", context.getPackageName()));
                    iconAnimation.setAnimationListener(this);
                }

                // Restarting on every end makes the animation loop for as long as the icon keeps
                // it, with a 2 s pause between cycles.
                iconView.startAnimation(iconAnimation);
            }

        });

        iconView.startAnimation(iconAnimation);
    }

    /**
     * Sets a new text for the bottom text field
     *
     * @param text New text for the bottom field
     */
    public void setBottomText(String text) {
        // Only stores the text; it appears on screen the next time layoutViews() runs.
        this.bottomText = text;
    }

    /**
     * Gets the background button
     *
     * @return Background button
     */
    public ImageButton getBtnBG() {
        // Null until bind() has looked it up.
        return backgroundButton;
    }
}
