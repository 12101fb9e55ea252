/*
 * An on-screen number pad made of nine ImageButtons (key_over_1 to key_over_9) and nine overlay
 * labels inflated from the button_keyboard layout. Construction inflates the layout and sizes and
 * fonts the labels from the screen metrics. setClickListeners then routes each key's tap to
 * MainActivity.onNumberPressed with its digit. The other methods switch keys on and off:
 * enableAllKeys and disableKey toggle enabled state, flashKey enables a key briefly, and
 * disableKeyClick drops clickability. The hosting context must be MainActivity, because every tap
 * casts it to that class.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.FontCache;
import com.cyvitia.sudoku.helpers.IndexListener;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class GameKeyboard extends RelativeLayout {

    /**
     * Kept for inflation, font lookups and the MainActivity cast in the tap handlers.
     */
    private Context context;
    /**
     * Screen size and density in pixels and dpi, filled by setupSizes and used only to derive the
     * label text size.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    /**
     * Starts true and is changed only by enableInput and disableInput. The tap handlers don't read
     * it, so callers have to check getIsEnabled themselves.
     */
    private boolean enabled = true;

    /**
     * Configured in setupSizes with the same size, color, alignment and typeface that go to the
     * labels.
     */
    private Paint textPaint;
    private IndexListener clickListener;

    /**
     * Only the two XML-style constructors exist, so the view is built from a layout or with
     * explicit attributes.
     */
    public GameKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with this view as the root attaches the buttons and labels as children, so the
        // findViewById calls that follow can find them.
        LayoutInflater.from(this.context)
                .inflate(ResourceIds.getLayoutId(this.context, "button_keyboard"), this);

        // This call must come after inflation, because setupSizes looks up the label TextViews
        // that the layout supplies.
        setupSizes();
    }

    public GameKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context)
                .inflate(ResourceIds.getLayoutId(this.context, "button_keyboard"), this);
        setupSizes();
    }

    public void enableInput(){
        enabled = true;
    }

    public void disableInput(){
        enabled = false;
    }

    public boolean getIsEnabled(){
        return enabled;
    }

    /**
     * Derives one text size from the screen metrics and applies it, together with the Text-Regular
     * typeface, to textPaint and to the nine txt_key_over labels.
     */
    private void setupSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Float arithmetic on the height minus the width, times 4/46, then times 4/7. A 1080x1920
        // screen gives 840*4/46=73.04, then 41.74.
        float standardTextSize = (((float) (screenHeight - screenWidth)) * 4 / 46) * 4 / 7;
        // The value is then multiplied by Constants.bufferSize and divided by densityDpi, so
        // denser screens get a smaller number.
        float textSize = standardTextSize * Constants.bufferSize / screenDensity;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(FontCache.getTypeface(context, "Text-Regular"));

        ((TextView)findViewById(R.id.txt_key_over_1)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_2)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_3)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_4)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_5)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_6)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_7)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_8)).setTextSize(textSize);
        ((TextView)findViewById(R.id.txt_key_over_9)).setTextSize(textSize);

        ((TextView)findViewById(R.id.txt_key_over_1)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_2)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_3)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_4)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_5)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_6)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_7)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_8)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));
        ((TextView)findViewById(R.id.txt_key_over_9)).setTypeface(FontCache.getTypeface(context, "Text-Regular"));

    }

    /**
     * Drawing is left entirely to RelativeLayout. The keys and labels draw themselves as child
     * views.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Flashes one key by enabling its button and scheduling it to be disabled 300 ms later.
     * Whatever its earlier state, the key always ends disabled. Each branch handles one digit, and
     * a number without a branch changes nothing.
     */
    public void flashKey(int number){
        if (number == 1) {
            ((ImageButton) findViewById(R.id.key_over_1)).setEnabled(true);
            // A no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the UI thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    // Any exception in the delayed step, for example if the view is gone by then,
                    // is swallowed so the flash never crashes the app.
                    try {
                        ((ImageButton) findViewById(R.id.key_over_1)).setEnabled(false);
                    }
                    catch (Exception e) {
                    }
                }
            };
            handler.postDelayed(runnable, 300);
        }
        if (number == 2) {
            ((ImageButton) findViewById(R.id.key_over_2)).setEnabled(true);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        ((ImageButton) findViewById(R.id.key_over_2)).setEnabled(false);
                    }
                    catch (Exception e) {
                    }
                }
            };
            handler.postDelayed(runnable, 300);
        }
        if (number == 3) {
            ((ImageButton) findViewById(R.id.key_over_3)).setEnabled(true);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        ((ImageButton) findViewById(R.id.key_over_3)).setEnabled(false);
                    }
                    catch (Exception e) {
                    }
                }
            };
            handler.postDelayed(runnable, 300);
        }
        if (number == 9) {
            ((ImageButton) findViewById(R.id.key_over_9)).setEnabled(true);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        ((ImageButton) findViewById(R.id.key_over_9)).setEnabled(false);
                    }
                    catch (Exception e) {
                    }
                }
            };
            handler.postDelayed(runnable, 300);
        }
    }

    /**
     * Stores the listener and gives each of the nine buttons a handler that reports its own digit
     * to MainActivity. Because setOnClickListener makes a view clickable again, calling this
     * undoes any earlier disableKeyClick.
     */
    public void setClickListeners(IndexListener keyboardClickListener) {
        clickListener = keyboardClickListener;

        ((ImageButton) findViewById(R.id.key_over_1)).setOnClickListener(new OnClickListener() {
            // The cast throws ClassCastException at tap time if the context passed to the
            // constructor is not a MainActivity.
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(1);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_2)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(2);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_3)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(3);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_4)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(4);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_5)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(5);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_6)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(6);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_7)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(7);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_8)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(8);
            }
        });
        ((ImageButton) findViewById(R.id.key_over_9)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onNumberPressed(9);
            }
        });
    }

    /**
     * Re-enables all nine buttons, reversing disableKey and the final disable in flashKey.
     * Clickability removed by disableKeyClick is left unchanged, since setEnabled does not touch
     * it.
     */
    public void enableAllKeys() {
        findViewById(R.id.key_over_1).setEnabled(true);
        findViewById(R.id.key_over_2).setEnabled(true);
        findViewById(R.id.key_over_3).setEnabled(true);
        findViewById(R.id.key_over_4).setEnabled(true);
        findViewById(R.id.key_over_5).setEnabled(true);
        findViewById(R.id.key_over_6).setEnabled(true);
        findViewById(R.id.key_over_7).setEnabled(true);
        findViewById(R.id.key_over_8).setEnabled(true);
        findViewById(R.id.key_over_9).setEnabled(true);
    }

    /**
     * A disabled button ignores taps and shows its disabled drawable state. Values outside 1 to 9
     * match no case and change nothing.
     */
    public void disableKey(int key) {
        switch (key) {
            case 1:
                findViewById(R.id.key_over_1).setEnabled(false);
                break;
            case 2:
                findViewById(R.id.key_over_2).setEnabled(false);
                break;
            case 3:
                findViewById(R.id.key_over_3).setEnabled(false);
                break;
            case 4:
                findViewById(R.id.key_over_4).setEnabled(false);
                break;
            case 5:
                findViewById(R.id.key_over_5).setEnabled(false);
                break;
            case 6:
                findViewById(R.id.key_over_6).setEnabled(false);
                break;
            case 7:
                findViewById(R.id.key_over_7).setEnabled(false);
                break;
            case 8:
                findViewById(R.id.key_over_8).setEnabled(false);
                break;
            case 9:
                findViewById(R.id.key_over_9).setEnabled(false);
                break;
        }
    }

    /**
     * The key stays enabled but ignores taps. Calling setClickListeners later makes it clickable
     * again, because setOnClickListener turns clickable back on. So this must run after
     * setClickListeners. Values outside 1 to 9 are ignored.
     */
    public void disableKeyClick(int key) {
        switch (key) {
            case 1:
                findViewById(R.id.key_over_1).setClickable(false);
                break;
            case 2:
                findViewById(R.id.key_over_2).setClickable(false);
                break;
            case 3:
                findViewById(R.id.key_over_3).setClickable(false);
                break;
            case 4:
                findViewById(R.id.key_over_4).setClickable(false);
                break;
            case 5:
                findViewById(R.id.key_over_5).setClickable(false);
                break;
            case 6:
                findViewById(R.id.key_over_6).setClickable(false);
                break;
            case 7:
                findViewById(R.id.key_over_7).setClickable(false);
                break;
            case 8:
                findViewById(R.id.key_over_8).setClickable(false);
                break;
            case 9:
                findViewById(R.id.key_over_9).setClickable(false);
                break;
        }
    }

}
