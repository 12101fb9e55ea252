/*
 * Image view that starts its own frame animation: every constructor sets progress_bar as the
 * background and starts it.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvitia.sudoku.R;

public class Loader extends ImageView {

	public Loader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startAnimation();
	}

	public Loader(Context context, AttributeSet attrs) {
		super(context, attrs);
		startAnimation();
	}

	public Loader(Context context) {
		super(context);
		startAnimation();
	}

	private void startAnimation() {
		setBackgroundResource(R.drawable.progress_bar);
		// The cast needs progress_bar to inflate to an AnimationDrawable; any other drawable type
		// throws ClassCastException during construction.
		final AnimationDrawable animation = (AnimationDrawable) getBackground();
		// Starting is posted to the view's message queue rather than done directly inside the
		// constructor.
		post(new Runnable() {
			public void run() {
				animation.start();
			}
		});
	}

}
