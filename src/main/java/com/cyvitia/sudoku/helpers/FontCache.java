/*
 * Loads each typeface from assets/fonts/<name>.ttf on its first request and returns the stored
 * instance afterwards; locking on the shared map lets concurrent first requests create only one.
 */
package com.cyvitia.sudoku.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static final Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String fontname) {

        synchronized (typefaces) {

            if (!typefaces.containsKey(fontname)) {

                Typeface typeface =
                    Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontname));

                typefaces.put(fontname, typeface);
            }

            return typefaces.get(fontname);
        }
    }
}
