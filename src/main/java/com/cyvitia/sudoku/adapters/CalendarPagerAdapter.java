/*
 * Pages a calendar in a ViewPager, one GridView per group built by CalendarHelper. The helper owns
 * the page count, titles and labels; the adapter only adds and removes page views and forwards
 * queries by position. Results the helper reports through its callback pass through notifyChanged
 * to the listener the caller supplied.
 */
package com.cyvitia.sudoku.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvitia.sudoku.activities.CalendarActivity;
import com.cyvitia.sudoku.helpers.CalendarHelper;
import com.cyvitia.sudoku.helpers.ResultCallback;

public class CalendarPagerAdapter extends PagerAdapter {
    private CalendarActivity activity;
    private CalendarHelper pageHelper;

    private final ResultCallback listener;


    /**
     * Refreshing is left entirely to the helper.
     */
    public void refreshPages() {
        if (pageHelper != null)
            pageHelper.refresh();
    }

    private void notifyChanged(boolean selectSystem) {
        listener.onResult(selectSystem);
    }

    public CalendarPagerAdapter(CalendarActivity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
        // The helper is created once, here, and its callback forwards each boolean result
        // unchanged to the caller's listener.
        this.pageHelper = new CalendarHelper(this.activity, new ResultCallback() {
            @Override
            public void onResult(boolean data) {
                notifyChanged(data);
            }
        });
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);


        // The GridView itself is returned as the page key, which is why isViewFromObject compares
        // by identity.
        GridView element = pageHelper.createMonthView(position);
        container.addView(element);
        return element;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Reports 0 pages when there is no helper, so the pager shows nothing.
        if (pageHelper == null)
            return 0;
        else
            return pageHelper.getGroupCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return pageHelper.getGroupTitle(position);
    }

    /**
     * These accessors map names to helper methods: the week label comes from the group fraction,
     * the month label from the paid summary and the year label from the summary, all by page
     * position.
     */
    public CharSequence getWeekLabel(int position) {
        return pageHelper.getGroupFraction(position);
    }

    public CharSequence getMonthLabel(int position) {
        return pageHelper.getGroupPaidSummary(position);
    }

    public CharSequence getYearLabel(int position) {
        return pageHelper.getGroupSummary(position);
    }

    public int getDayCount(int position) {
        return pageHelper.getGroupDayIndex(position);
    }


}
