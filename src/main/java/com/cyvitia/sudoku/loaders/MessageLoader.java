/*
 * Base for background loaders that report status text to the UI. Once a Handler is given through
 * setMessageHandler, sendText posts MSG_TEXT messages whose bundle holds a "message" string, and
 * getMessageText reads that string back. Subclasses supply buildBundle and onBundleReceived and
 * can use the cancelled flag.
 */
package com.cyvitia.sudoku.loaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

abstract public class MessageLoader extends AsyncTaskLoader<Object> {
    public static int MSG_TEXT = 2;
    public static int MSG_PROGRESS = 1;
    private Handler messageHandler;
    private boolean cancelled = false;

    public void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }

    protected void sendText(String text) {
        // If no handler has been set, the text is dropped without any error.
        if (messageHandler != null) {
            Message message = new Message();
            Bundle data = new Bundle();

            data.putString("message", text);
            message.setData(data);
            message.what = MSG_TEXT;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * sendText leaves arg1 at its default, so text messages give 0 here.
     */
    public static int getMessageArg(Message message) {
        return message.arg1;
    }

    public static String getMessageText(Message message) {
        Bundle data = message.getData();
        String result = null;

        // Returns null when the bundle has no "message" key, for example for a message not built
        // by sendText.
        if (data.containsKey("message")) {
            result = data.getString("message");
        }

        return result;
    }

    protected MessageLoader(Context context) {
        super(context);
    }

    abstract public Bundle buildBundle();

    abstract public void onBundleReceived(Bundle bundle);

    public void setCancelled(boolean value) {
        cancelled = value;
    }

    public boolean getCancelled() {
        return cancelled;
    }
}
