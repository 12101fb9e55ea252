/*
 * Fetches one picture on a background thread and writes it to a FileCache file named after its
 * URL. On the UI thread it then shows the picture and calls the listener. showCachedImage reads
 * the same file name synchronously, so a caller can show a stored copy at once and then call load
 * to fetch or refresh it. AsyncTask lets an instance execute only once, so each download needs a
 * new task.
 */
package com.cyvitia.sudoku.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyvitia.sudoku.helpers.ActionListener;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture, keeps it in the files directory under a name made from its URL (as PNG
 * when usePng is set, else as JPEG) and shows it in the ImageView, if one is given.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;
    private Context context;
    private boolean usePng;
    private ActionListener listener;

    public ImageLoadTask(ImageView imageView, Context context, boolean usePng) {
        this.imageView = imageView;
        this.context = context;
        this.usePng = usePng;
    }

    /**
     * Shows the cached picture of url at once; false when none is cached.
     */
    public boolean showCachedImage(String url) {
        // Decoding happens on the calling thread.
        Bitmap bitmap = new FileCache(context).loadBitmap(fileName(url));
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Caches the picture of url, then calls listener. Without reload a picture already cached is
     * not fetched again and listener is called at once.
     */
    public void load(String url, boolean reload, ActionListener listener) {
        this.listener = listener;
        // Checks only that the file exists, not that it decodes. The listener then runs on the
        // calling thread before load returns.
        if (!reload && new File(context.getFilesDir(), fileName(url)).exists()) {
            listener.onAction();
        } else {
            execute(url);
        }
    }

    /**
     * Lets go of the view, so a download still running shows its picture nowhere.
     */
    public void cancel() {
        imageView = null;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connect and read each wait at most 5 seconds; a timeout lands in the catch and the
            // result is null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            // Only a decoded picture is written, so a failed download leaves any earlier file in
            // place.
            if (bitmap != null) {
                new FileCache(context).saveBitmap(bitmap, usePng, fileName(urls[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The listener runs after success and failure alike, so it cannot assume that a new
        // picture exists.
        if (listener != null) {
            listener.onAction();
        }
    }

    private static String fileName(String url) {
        // The name is "img_" plus the URL's String hash. The hash can be negative, which gives
        // names like "img_-1234".
        return "img_" + url.hashCode();
    }
}
