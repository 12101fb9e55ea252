/*
 * Resolves layout and drawable resource ids by name, choosing between a plain name and a "small_"
 * prefixed one by screen width. Above 760 px the plain name is tried first; otherwise the small_
 * name is tried first. Either way the other name is the fallback, and 0 is returned when neither
 * exists. The width is read once into a static map on the first call to either method and reused
 * by both, so later width changes are not seen.
 */
package com.cyvitia.sudoku.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Hashtable;

public class ResourceIds {

    /**
     * Holds only the "width" entry, the screen width in pixels taken from the first context passed
     * and never refreshed.
     */
    private static final Hashtable<String, Integer> cache = new Hashtable<String, Integer>();

    // change from small_ resources to the regular ones
    // above this width
    private static int smallWidthThreshold = 760;

    /**
     * Returns 0 when neither the plain nor the small_ layout name exists in the application
     * package.
     */
    public static int getLayoutId(Context context, String id) {

        int result = 0;

        synchronized (cache) {

            if (!cache.containsKey("width")) {

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                cache.put("width", metrics.widthPixels);
            }

            // The comparison is strict, so exactly 760 px still prefers small_ names; 1080 px
            // tries "board" then "small_board", while 720 px tries them in reverse.
            if (cache.get("width") > smallWidthThreshold) {

                result = context.getApplicationContext()
                    .getResources()
                    .getIdentifier(id, "layout", context.getApplicationContext().getPackageName());

                if (result == 0) {

                    result = context.getApplicationContext()
                        .getResources()
                        .getIdentifier("small_" + id, "layout",
                            context.getApplicationContext().getPackageName());
                }
            } else {

                result = context.getApplicationContext()
                    .getResources()
                    .getIdentifier("small_" + id, "layout",
                        context.getApplicationContext().getPackageName());

                if (result == 0) {

                    result = context.getApplicationContext()
                        .getResources()
                        .getIdentifier(id, "layout", context.getApplicationContext().getPackageName());
                }
            }
        }

        return result;
    }

    /**
     * Uses the same lookup order as getLayoutId but for drawables, and shares the cached width
     * with it.
     */
    public static int getDrawableId(Context context, String id) {

        int result = 0;

        synchronized (cache) {

            if (!cache.containsKey("width")) {

                DisplayMetrics metrics =
                    context.getApplicationContext().getResources().getDisplayMetrics();

                cache.put("width", metrics.widthPixels);
            }

            if (cache.get("width") > smallWidthThreshold) {

                result = context.getApplicationContext()
                    .getResources()
                    .getIdentifier(id, "drawable", context.getApplicationContext().getPackageName());

                if (result == 0) {

                    result = context.getApplicationContext()
                        .getResources()
                        .getIdentifier("small_" + id, "drawable",
                            context.getApplicationContext().getPackageName());
                }
            } else {

                result = context.getApplicationContext()
                    .getResources()
                    .getIdentifier("small_" + id, "drawable",
                        context.getApplicationContext().getPackageName());

                if (result == 0) {

                    result = context.getApplicationContext()
                        .getResources()
                        .getIdentifier(id, "drawable", context.getApplicationContext().getPackageName());
                }
            }
        }

        return result;
    }
}
