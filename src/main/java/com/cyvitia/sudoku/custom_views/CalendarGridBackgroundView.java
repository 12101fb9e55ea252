/*
 * Draws one calendar cell as a TextView. The setters store the day's flags and progress; onDraw
 * paints the tile, bar and frame from them, and the TextView then draws the two-line text on top.
 * The date and time setters rebuild the text from both stored strings, so either can be set first.
 * The flag and progress setters only store values and do not request a redraw. crossId and
 * spentTime are held for callers and are never drawn.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One day of the calendar: the day number over the time spent, on a tile whose colour tells the
 * day's state, with the day's progress as a bar along its bottom edge.
 */
public class CalendarGridBackgroundView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int percent;
    private long spentTime;
    private String crossId;
    private String dateText = "";
    private String timeText = "";
    private boolean isComplete, isThisMonth, isTomorrow, isNow, isOpen, isLocked;

    public CalendarGridBackgroundView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CalendarGridBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Takes the whole width that the grid cell offers, not only its text's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Tomorrow is light blue, days of other months and days without a puzzle light grey, solved
     * days green, locked ones grey and the others white; today has an orange frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Every margin scales with width; a 100 px cell has a 5 px inset.
        int inset = getWidth() / 20;
        paint.setStyle(Paint.Style.FILL);
        // The first matching case wins. Tomorrow stays light blue even outside the month, and a
        // solved day that is not open is grey, not green.
        if (isTomorrow) {
            paint.setColor(0xFFBBDEFB);
        } else if (!isThisMonth || !isOpen) {
            paint.setColor(0xFFEEEEEE);
        } else if (isComplete) {
            paint.setColor(0xFFA5D6A7);
        } else if (isLocked) {
            paint.setColor(0xFFBDBDBD);
        } else {
            paint.setColor(0xFFFFFFFF);
        }
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        // A percent of 0 or below draws no bar. In a 100 px wide cell (inset 5), the bar is 10 px
        // tall, ends 5 px above the bottom and spans 90 * percent / 100 px, so 45 px at 50
        // percent.
        if (percent > 0) {
            paint.setColor(0xFF43A047);
            canvas.drawRect(inset, getHeight() - 3 * inset, inset + (getWidth() - 2 * inset) * percent / 100f, getHeight() - inset, paint);
        }
        if (isNow) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the tile edge and is as wide as the inset, so it reaches
            // half an inset to each side of that edge.
            paint.setStrokeWidth(inset);
            paint.setColor(0xFFFB8C00);
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        }
        // Text is drawn last, over the tile, bar and frame.
        super.onDraw(canvas);
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSpentTime(long spentTime) {
        this.spentTime = spentTime;
    }

    public long getSpentTime() {
        return spentTime;
    }

    public void setCrossId(String crossId) {
        this.crossId = crossId;
    }

    public String getCrossId() {
        return crossId;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
        // Gives two lines, the date above the time; an empty time leaves the second line blank.
        setText(dateText + "\n" + timeText);
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
        setText(dateText + "\n" + timeText);
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Days of other months get grey text.
     */
    public void setIsThisMonth(boolean isThisMonth) {
        this.isThisMonth = isThisMonth;
        setTextColor(isThisMonth ? 0xFF222222 : 0xFF9E9E9E);
    }

    public void setIsTomorrow(boolean isTomorrow) {
        this.isTomorrow = isTomorrow;
    }

    public void setIsNow(boolean isNow) {
        this.isNow = isNow;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
