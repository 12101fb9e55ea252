package com.cyvitia.sudoku.helpers;

import android.content.Context;

import com.cyvitia.sudoku.R;

public class DayIconHelper {

    /**
     * Day 0 is Sunday and 1 to 6 are Monday to Saturday. Any other value falls through to the
     * fixed icon_monday drawable rather than a name lookup.
     */
    public static int getDayIcon(Context context, int day) {

        switch (day) {

            case 1:
                return ResourceIds.getDrawableId(context, "icon_monday");

            case 2:
                return  ResourceIds.getDrawableId(context, "icon_tuesday");

            case 3:
                return  ResourceIds.getDrawableId(context, "icon_wednesday");

            case 4:
                return  ResourceIds.getDrawableId(context, "icon_thursday");

            case 5:
                return  ResourceIds.getDrawableId(context, "icon_friday");

            case 6:
                return  ResourceIds.getDrawableId(context, "icon_saturday");

            case 0:
                return  ResourceIds.getDrawableId(context, "icon_sunday");


        }

        return R.drawable.icon_monday;
    }
}
