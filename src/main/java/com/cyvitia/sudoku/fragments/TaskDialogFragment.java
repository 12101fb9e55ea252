package com.cyvitia.sudoku.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;

import com.cyvitia.sudoku.loaders.MessageLoader;
import com.cyvitia.sudoku.loaders.ResultListener;

import java.util.UUID;

/**
 * A dialog fragment that displays a progress dialog while a
 * {@link com.cyvitia.sudoku.loaders.MessageLoader} runs. When
 * the loader completes, a {@link ResultListener} callback is run to handle
 * the result.
 */
@SuppressLint("ValidFragment")
public class TaskDialogFragment extends LoaderDialogFragment {


    private final Handler handler2 = new Handler();

    private ResultListener callback;

    /**
     * Created through LoaderDialogBuilder, which also sets the callback.
     */
    protected TaskDialogFragment(MessageLoader loader, String message) {
        super(loader, message);
    }

    /**
     * Used when the framework restores the fragment; without its loader it closes itself.
     */
    public TaskDialogFragment() {
    }


    protected void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onLoadResult(Object result) {
        // The callback is optional; without one the result is dropped.
        if (this.callback == null)
            return;
        this.callback.onResult(result);
    }

    @Override
    protected void startLoading() {
        // Likewise does nothing when no callback is set.
        if (this.callback == null)
            return;
        this.callback.onComplete();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // not used
    }

    /**
     * Builder for creating a TaskDialogFragment. Sets up the fragment and
     * shows it using the activity's support fragment manager.
     */
    public static class LoaderDialogBuilder {
        FragmentActivity activity;
        MessageLoader loader;
        String message;
        ResultListener callback;
        /**
         * Boxed; true, as for any dialog fragment, until setCancelable is called.
         */
        Boolean cancelable = true;

        public LoaderDialogBuilder(FragmentActivity activity, MessageLoader loader, String message) {
            this.activity = activity;
            this.loader = loader;
            this.message = message;
        }

        public LoaderDialogBuilder setCallback(ResultListener callback) {
            this.callback = callback;
            return this;
        }

        public LoaderDialogBuilder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void show() {
            // A fresh random tag per call, so each show adds its own fragment rather than
            // replacing an earlier one.
            String tag = UUID.randomUUID().toString();
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(tag);
            if (prev != null) {
                transaction.remove(prev);
            }
            TaskDialogFragment dialog = new TaskDialogFragment(loader, message);
            dialog.setCallback(callback);
            // Unboxed here: show() throws NullPointerException if setCancelable was given null.
            dialog.setCancelable(cancelable);
            Bundle args = new Bundle();
            // Replaces the constructor's arguments with an equal bundle holding the same message.
            args.putString("message", message);
            dialog.setArguments(args);
            // Commits the transaction, adding the dialog under the generated tag.
            dialog.show(transaction, tag);
        }
    }


}
