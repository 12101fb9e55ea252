/*
 * Shows one selectable row: a name, a "+" count read from PreferencesStore.getInviteCoast, and a
 * checkbox. The constructor inflates the row layout, keeps its children and sizes them from the
 * screen metrics. bind() fills the row and installs a checkbox listener that swaps the coin
 * background and passes the new state to the caller's BoolListener. It then applies the initial
 * state. check() and isChecked() act on the checkbox directly.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.BoolListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class InviteUserView extends RelativeLayout {

    private final Context context;

    private TextView nameText;

    private TextView countText;

    private CheckBox checkBox;

    private RelativeLayout container;

    private ImageView coinBackground;

    /**
     * Set by bind() from greyOut; isChecked() reads the checkbox, not this field.
     */
    private boolean checked;

    private String name;

    private String userKey;

    private int screenWidth;

    private int screenHeight;

    private boolean initiallyChecked;

    private final int densityDpi;

    public InviteUserView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId(context, "dialog_invite_user_view_new"), this);

        this.nameText = (TextView) findViewById(R.id.txt_user_name);
        this.countText = (TextView) findViewById(R.id.txt_count);
        this.checkBox = (CheckBox) findViewById(R.id.user_selected);
        this.container = (RelativeLayout) findViewById(R.id.layout_container);
        this.coinBackground = (ImageView) findViewById(R.id.list_item_coin_bg);
        this.context = context;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        this.densityDpi = metrics.densityDpi;
        applySizes();
    }

    public void bind(final String userKey, String name, boolean greyOut, final BoolListener checkboxListener, boolean initiallyChecked, boolean useThreeDigits) {

        this.initiallyChecked = initiallyChecked;
        this.checked = greyOut;
        this.userKey = userKey;
        this.name = name;

        // Here greyOut only hides the bottom separator.
        if (greyOut) {
            findViewById(R.id.container_element_bottom_separator).setVisibility(View.GONE);
        } else {
            findViewById(R.id.container_element_bottom_separator).setVisibility(View.VISIBLE);
        }
        nameText.setText(name);
        countText.setText("+" + PreferencesStore.getInviteCoast(context));

        // Replaced on every bind, so a reused row reports only to the most recent listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    coinBackground.setImageResource(ResourceIds.getDrawableId(context, "list_item_coin_bg_on"));
                } else {
                    coinBackground.setImageResource(ResourceIds.getDrawableId(context, "list_item_coin_bg_off"));
                }
                checkboxListener.onToggled(arg1);
            }
        });

        // Runs after the listener is set, so the coin background and the callback follow the
        // initial state. CompoundButton notifies only on a real change, so if the box already has
        // this state nothing fires and the background stays as it was.
        checkBox.setChecked(this.initiallyChecked);
    }

    public void check() {
        this.checkBox.setChecked(true);
    }

    /**
     * Sizes in truncating int arithmetic from the screen width. On a 1080 px screen the row is
     * 1080*2/11*370/375 = 193 px tall and the checkbox is 1080/4*37/34/3*2 = 194 px square. The
     * text sizes use the height-to-width ratio times 9/16 and are given in sp.
     */
    private void applySizes() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)container.getLayoutParams();
        params.height = screenWidth * 2 / 11 * 370 / 375;
        container.setLayoutParams(params);

        nameText.setTextSize(Float.valueOf(screenWidth) / 13.0f * 4f / 10f
                * Constants.bufferSize
                / (float) densityDpi
                * (float) screenHeight
                / (float) screenWidth
                * 9.0f
                / 16.0f);
        countText.setTextSize(Float.valueOf(screenWidth) / 13.0f * 3f / 10f
                * Constants.bufferSize
                / (float) densityDpi
                * (float) screenHeight
                / (float) screenWidth
                * 9.0f
                / 16.0f);

        ViewGroup.LayoutParams params2 = checkBox.getLayoutParams();
        params2.height = screenWidth / 4 * 37 / 34 / 3 * 2;
        params2.width = screenWidth / 4 * 37 / 34 / 3 * 2;
        checkBox.setLayoutParams(params2);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
