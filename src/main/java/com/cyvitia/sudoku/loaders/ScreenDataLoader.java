/*
 * Loader that creates the card back and front fragments while a cancelable "Wait..." dialog is
 * shown. showLoader creates the loader, keeps the activity in a static field and hands the loader
 * and callback to TaskDialogFragment.LoaderDialogBuilder. loadInBackground pauses briefly, posts a
 * status text through sendText and returns both fragments in a LoadResult.
 */
package com.cyvitia.sudoku.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.sudoku.fragments.CardBackFragment;
import com.cyvitia.sudoku.fragments.CardFrontFragment;
import com.cyvitia.sudoku.fragments.TaskDialogFragment;
import com.cyvitia.sudoku.model.LoadResult;

public class ScreenDataLoader extends MessageLoader {
    private TextView loadingText;
    private ImageView loadingImage;
    /**
     * Static, so it holds the activity from the most recent showLoader call, shared across all
     * instances.
     */
    private static Context activityContext;

    @Override
    public Bundle buildBundle() {
        return null;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {

    }

    static public void showLoader(FragmentActivity activity, ResultListener callback) {
        ScreenDataLoader loader = new ScreenDataLoader(activity);
        ScreenDataLoader.activityContext = activity;

        new TaskDialogFragment.LoaderDialogBuilder(
                activity,
                loader,
                "Wait...")
                .setCancelable(true)
                .setCallback(callback)
                .show();
    }

    protected ScreenDataLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        try {
            // If the pause is interrupted, the stack trace is printed and loading goes on.
            Thread.sleep(10);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        sendText("Wait for screen data loading");

        return new LoadResult(new CardBackFragment(), new CardFrontFragment());
    }
}
