/*
 * Loads view animations by resource name once and keeps them in a process-wide table, so later
 * calls with that name share one Animation instance.
 */
package com.cyvitia.sudoku.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Hashtable;

public class AnimationCache {

	private static final Hashtable<String, Animation> animations = new Hashtable<String, Animation>();

	public static Animation loadAnimation(Context context, String name) {
		synchronized (animations) {
			if (!animations.containsKey(name)) { // the resource isn't loaded yet
				// The name is resolved among the app's "anim" resources.
				Animation animation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier(name, "anim", context.getPackageName()));
				animations.put(name, animation);
			}

			return animations.get(name);
		}
	}
}
