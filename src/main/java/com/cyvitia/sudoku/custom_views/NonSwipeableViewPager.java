/*
 * ViewPager that blocks horizontal drags in either direction, depending on tutorial and
 * calendar-help flags in PreferencesStore. Both touch entry points go through isTouchAllowed,
 * which records x on the press and compares it with the current x on each move. A refused event is
 * reported as unhandled both when intercepting and when handling, so the pager does not scroll.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.cache.Constants.TutorialStep;

/**
 * A swipe disabled ViewPager class.
 *
 */
public class NonSwipeableViewPager extends ViewPager {

    private GestureDetector gestureDetector;
    private float swipeThreshold;
    private float swipeOffset;
    /**
     * X of the last ACTION_DOWN; each move is measured from it, not from the previous move.
     */
    private float touchStartX;

    private Context context;

    public NonSwipeableViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isTouchAllowed(ev) ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isTouchAllowed(ev) ? super.onInterceptTouchEvent(ev) : false;
    }

    private boolean isTouchAllowed(MotionEvent ev){
        boolean result = true;
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
        }
        else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = 0;
            try {
                curX = ev.getX();
                float delta = curX - touchStartX;
                // A positive delta means the finger moved right since the press. It is blocked
                // while calendar help 2 is shown without calendar help, or at tutorial step 8.
                if(delta > 0) {
                    if (PreferencesStore.isCalendarHelp2Showed(context) && !PreferencesStore.isCalendarHelpShowed(context))
                        result = false;
                    else if (PreferencesStore.getHelpStep(context).equals(TutorialStep.STEP8))
                        result = false;
                }
                else if(delta < 0) {
                    // A leftward drag passes only while calendar help is not shown and the step is
                    // not 8; otherwise it is blocked. A zero delta passes.
                    if (!PreferencesStore.isCalendarHelpShowed(context) && !PreferencesStore.getHelpStep(context).equals(TutorialStep.STEP8))
                        return result;
                    result = false;
                }
            }
            catch(Exception e) {
                // Any failure while reading preferences is logged, and the event is still allowed.
                e.printStackTrace();
            }

        }
        return result;
    }
}
