/*
 * Builds the calendar screen: a pager of calendar pages with a title, back and forward arrows, and
 * a countdown to the next daily puzzle. The constructor inflates the layout, sets up the pager in
 * setupPager, sizes the text from the screen metrics and starts tickRunnable on the handler.
 * tickRunnable then redraws the countdown every 500 ms until pause() stops it, and resume() starts
 * it again. Every page change goes through the pager, whether it comes from a swipe, an arrow
 * button or the adapter's callback. The pager's listener then updates the title, the pager height,
 * the arrow visibility and the activity's help step.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.CalendarActivity;
import com.cyvitia.sudoku.adapters.CalendarPagerAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.FontCache;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.ResultCallback;

public class CalendarView extends LinearLayout {

    private CalendarActivity activity;

    private LinearLayout headerLayout;

    private TextView dateDisplay;

    @SuppressWarnings("unused")
    private GridView gridView;

    private CalendarPagerAdapter adapter;

    private ViewPager pager;

    private TextView nextPuzzleText;

    private TextView clearAllText;

    private ImageButton nextButton;

    private ImageButton prevButton;

    /**
     * True from setupPager until the first onPageSelected, so the initial jump to the last page
     * does not advance the help step.
     */
    private boolean ignorePageChange;

    /**
     * Bound to the Looper of the thread that constructs the view, so tickRunnable runs on that
     * thread and may update views.
     */
    private Handler handler = new Handler();
    /**
     * Redraws the countdown and posts itself again every 500 ms, until pause() removes it from the
     * handler.
     */
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            currentTimeMillis -= PreferencesStore.getTimerCorrection (activity);
            // Milliseconds until the next multiple of 24 h on the corrected clock, always between
            // 1 and 86,400,000. For example, a remainder of 86,399,000 ms leaves 1,000 ms, shown
            // as 00h:00m:01s. A remainder of 0 leaves a full day.
            long remainsMills = (1000L * 3600L * 24L) - (currentTimeMillis % (1000L * 3600L * 24L));

            // countdownOffset is subtracted in milliseconds before converting to seconds. With
            // 82,800,000 ms and countdownOffset 0 this gives 82,800 s, shown as 23h:00m:00s. If
            // countdownOffset is larger, all parts go negative.
            int remains = (int) ((remainsMills - Constants.countdownOffset) / 1000);

            int seconds = remains % 60;
            int minutes = (remains / 60) % 60;
            // Hours are not wrapped, so with a zero offset a full remaining day shows as
            // 24h:00m:00s.
            int hours = (remains / 60) / 60;

            int dayOfWeek = AppUtils.dayOfWeek(currentTimeMillis + 1000L * 3600L * 24L);
            int dayOfMonth = AppUtils.dayOfMonth (currentTimeMillis + 1000L * 3600L * 24L);
            int monthOfYear = AppUtils.monthOf(currentTimeMillis + 1000L * 3600L * 24L);

            if (nextPuzzleText != null) {
                Spannable spanableDate = new SpannableString(Constants.weekShortNames.get(dayOfWeek)
                        + ", " + Constants.monthLongNames.get(monthOfYear)
                        + " " + dayOfMonth + " ");

                spanableDate.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorYellow)), 0, spanableDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spannable spanableRemains = new SpannableString(String.format("%02dh:%02dm:%02ds", hours, minutes, seconds));
                spanableRemains.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorYellow)), 0, spanableRemains.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The text set below is this label in colorBaseBlue followed by the countdown in
                // colorYellow.
                Spannable spanableRemain = new SpannableString(activity.getString(R.string.calendar_tomorrow) + " ");

                spanableRemain.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorBaseBlue)), 0, spanableRemain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
                spannableStringBuilder.append(spanableRemain);
                spannableStringBuilder.append(spanableRemains);

                nextPuzzleText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            }
            // Reposted on every run, including when nextPuzzleText is null, so only
            // handler.removeCallbacks ends the chain.
            handler.postDelayed(this, 500);
        }
    };

    public CalendarView(CalendarActivity context) {
        super(context);
        initViews(context);
    }

    private void initViews(CalendarActivity context) {

        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is found by name through ResourceIds and is inflated into this view, so the
        // findViewById calls below search its children.
        inflater.inflate(ResourceIds.getLayoutId(activity, "control_calendar"), this);

        headerLayout = (LinearLayout) findViewById(R.id.calendar_header);
        dateDisplay = (TextView) findViewById(R.id.calendar_date_display);
        clearAllText = (TextView) findViewById(R.id.calendar_clear_all);
        pager = (ViewPager) findViewById(R.id.calendar_grid_container);
        nextPuzzleText = (TextView) findViewById(R.id.txt_next_puzzle);

        setupPager();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // These sizes multiply by heightPixels / widthPixels * 9 / 16, which is 1 on a 16:9
        // portrait screen such as 1080 x 1920 and grows on taller ones. setTextSize(float) takes
        // the result in sp.
        dateDisplay.setTextSize(Float.valueOf(metrics.widthPixels)
                / 13.0f / 87.0f * 40.0f
                * Constants.bufferSize
                / Float.valueOf(metrics.densityDpi)
                * Float.valueOf(metrics.heightPixels)
                / Float.valueOf(metrics.widthPixels)
                * 9.0f
                / 16.0f);
        // The seven weekday labels after this one use int arithmetic, so each division truncates.
        // On a 1080 px wide screen that gives 1080/12 = 90, 90/8 = 11 and 11*5/2 = 27 before the
        // remaining factors.
        clearAllText.setTextSize(Float.valueOf(metrics.widthPixels)
                / 13.0f / 4.0f
                * Constants.bufferSize
                / Float.valueOf(metrics.densityDpi)
                * Float.valueOf(metrics.heightPixels)
                / Float.valueOf(metrics.widthPixels)
                * 9.0f
                / 16.0f);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_sun))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_mon))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_tue))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_wed))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_thu))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_fri))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((CustomFontTextView)(findViewById(R.id.calendar_date_sat))).setTextSize(metrics.widthPixels / 12 / 8 * 5 / 2
                * Constants.bufferSize / metrics.densityDpi *
                metrics.heightPixels / metrics.widthPixels * 9 / 16);
        nextPuzzleText.setTextSize(Float.valueOf(metrics.widthPixels)
                / 13.0f / 8.0f * 19.0f / 8.0f
                * Constants.bufferSize
                / Float.valueOf(metrics.densityDpi)
                * Float.valueOf(metrics.heightPixels)
                / Float.valueOf(metrics.widthPixels)
                * 9.0f
                / 16.0f);

        nextPuzzleText.setTypeface(FontCache.getTypeface(context, "Lato-Bold"));

        nextButton = (ImageButton) findViewById(R.id.btn_next);
        prevButton = (ImageButton) findViewById(R.id.btn_prev);

        // The forward arrow calls navigatePage(false) and the back arrow calls navigatePage(true).
        // Both play the click sound even when navigatePage does not move the pager.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SudokuApplication.getSoundPlayer().onButtonClick();
                navigatePage(false);
            }
        });

        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SudokuApplication.getSoundPlayer().onButtonClick();
                navigatePage(true);
            }
        });
        // setupPager leaves the pager on its last page, which has no next page, so the forward
        // arrow starts hidden. After that, onPageSelected sets both arrows' visibility.
        nextButton.setVisibility(View.INVISIBLE);

        // Starts the countdown at once. resume() removes this same Runnable before reposting it.
        handler.postDelayed(tickRunnable, 0);
    }

    /**
     * Sets the pager height from the screen width in truncating int arithmetic: a cell is 16/17 of
     * the width divided by 7, and the height is gridSize cells scaled by 30/22. For 1080 px and
     * gridSize 5, the cell is 145 px and the height is 145*5*30/22 = 988 px.
     */
    private void resizePager(int gridSize) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int cellSize = metrics.widthPixels * 16 / 17 / 7;
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = cellSize * gridSize * 30 / 22;
        pager.setLayoutParams(params);
    }

    /**
     * Enables both arrows; their visibility is left to the page listener. Any exception, for
     * example from a view that is not found, is caught and ignored, so this call never throws.
     */
    public void enableNavButtons() {
        try {
            findViewById(R.id.btn_next).setEnabled(true);
            findViewById(R.id.btn_prev).setEnabled(true);
        } catch (Exception e) {

        }
    }

    /**
     * Disables both arrows, with the same exception handling as enableNavButtons.
     */
    public void disableNavButtons() {

        try {
            findViewById(R.id.btn_next).setEnabled(false);
            findViewById(R.id.btn_prev).setEnabled(false);
        } catch (Exception e) {

        }
    }

    /**
     * Disables both arrows, back arrow first, without changing their visibility, so the result is
     * the same as disableNavButtons.
     */
    public void hideNavButtons() {

        try {
            findViewById(R.id.btn_prev).setEnabled(false);
            findViewById(R.id.btn_next).setEnabled(false);
        } catch (Exception e) {

        }

    }

    /**
     * Disables both arrows, the same as disableNavButtons.
     */
    public void lockNavButtons() {
        try {
            findViewById(R.id.btn_next).setEnabled(false);
            findViewById(R.id.btn_prev).setEnabled(false);
        } catch (Exception e) {

        }
    }

    /**
     * Stops the countdown until resume().
     */
    public void pause() {
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Starts the countdown again after pause(), once.
     */
    public void resume() {
        // Removing the callback first keeps a single chain of posts. Otherwise, calling resume()
        // while the countdown runs would start a second chain and redraw twice per 500 ms.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 0);
    }

    /**
     * Asks the adapter to rebuild its pages, and does nothing while adapter is null.
     */
    public void refreshAdapter() {
        if (adapter != null)
            this.adapter.refreshPages();
    }

    private void setupPager() {

        // The adapter's callback reuses navigatePage: true moves to the previous page and false to
        // the next.
        adapter = new CalendarPagerAdapter(activity, new ResultCallback() {
            @Override
            public void onResult(boolean successful) {
                navigatePage(successful);
            }
        });

        pager.setAdapter(adapter);
        ignorePageChange = true;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every selection updates the title and the pager height for the new page, whether
                // or not the help step advances.
                dateDisplay.setText(adapter.getPageTitle(position));
                resizePager(adapter.getDayCount(position));

                try {
                    // After the first selection, each selection tells the activity whether the
                    // page now shown is the last index.
                    if (!ignorePageChange)
                        activity.advanceHelpStep(position == adapter.getCount() - 1);
                    else
                        ignorePageChange = false;

                    // Both arrows are shown, then each one with no page beyond it is hidden. With
                    // a single page both are hidden.
                    if (prevButton!=null && nextButton!=null) {
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        if (position <= 0) {
                            prevButton.setVisibility(View.INVISIBLE);
                        }
                        if (position >= adapter.getCount()-1) {
                            nextButton.setVisibility(View.INVISIBLE);
                        }
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // With no pages, the pager stays at index 0 and no initial jump is made.
        if (adapter.getCount()>0) {
            pager.setCurrentItem(adapter.getCount()-1);
        }
    }

    @SuppressWarnings("deprecation")
    private void navigatePage(boolean directionPrevious) {

        // Moves one page back (true) or forward (false), staying within 0 to maxItems - 1 and
        // subject to the tutorial flags below.
        int currentIndex = pager.getCurrentItem();
        // The child count is only a fallback, used while adapter is null.
        int maxItems = this.pager.getChildCount();
        if (adapter != null)
            maxItems = this.adapter.getCount();

        //previous
        if (directionPrevious && currentIndex > 0) {
            // Going back is allowed when isCalendarHelp2Showed is false or isCalendarHelpShowed is
            // true, and never while the help step is STEP8.
            if (!PreferencesStore.isCalendarHelp2Showed(activity) || PreferencesStore.isCalendarHelpShowed(activity)) {
                if (!PreferencesStore.getHelpStep(activity).equals(Constants.TutorialStep.STEP8)) {
                    pager.setCurrentItem(currentIndex - 1);
                }
            }
        }

        //next
        if (!directionPrevious && currentIndex < maxItems-1) {
            // Going forward is allowed only while isCalendarHelpShowed is false and the help step
            // is not STEP8.
            if (!PreferencesStore.isCalendarHelpShowed(activity)) {
                if (!PreferencesStore.getHelpStep(activity).equals(Constants.TutorialStep.STEP8)) {
                    // Changing the page fires onPageSelected, which updates the title, height,
                    // arrows and help step.
                    pager.setCurrentItem(currentIndex + 1);
                    currentIndex++;
                    if (currentIndex >= maxItems - 1) {
                    }
                }
            }
        }
    }
}
