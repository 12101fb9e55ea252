/*
 * Wraps the platform Dialog and carries a nested AlertBuilder that collects a title, message,
 * header and content views, and positive and negative button labels with their click listeners.
 * All setters but setHeaderView return the builder so calls can be chained. The int overloads
 * resolve a string resource through the context given to the builder.
 */
package com.cyvitia.sudoku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Both constructors pass straight to Dialog; the themed one applies themeResId as the dialog's
 * style.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Holds the texts, views and button listeners for a {@link CustomDialog}.
     */
    @SuppressWarnings("unused")
    public static class AlertBuilder {

        /**
         * Used only to look up string resources in the int overloads, so it must be non-null
         * before any of them is called.
         */
        private Context context;

        private View headerView;
        private View contentView;

        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unused")
        public AlertBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        @SuppressWarnings("unused")
        public AlertBuilder setMessage(int message) {
            // getText returns a CharSequence, so this cast works only for a plain-text resource; a
            // styled one comes back as a Spanned and throws ClassCastException.
            this.message = (String) context.getText(message);
            return this;
        }

        public AlertBuilder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public AlertBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Label and listener are stored as a pair; calling again replaces both.
         */
        public AlertBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(text);
            this.positiveListener = listener;
            return this;
        }

        @SuppressWarnings("unused")
        public AlertBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(text);
            this.negativeListener = listener;
            return this;
        }

        @SuppressWarnings("unused")
        public AlertBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it must be called as its own statement
         * rather than in a chain.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
        }
    }
}
