/*
 * Shows a selectable friend row in an invite list: profile picture, name and a checkbox. The
 * constructor inflates and sizes the row once; bind can then be called for each friend shown. It
 * sets the name, starts the image load keyed by the friend id, optionally hides the bottom
 * separator and sets the checkbox to the given default. Only checkbox changes made after bind
 * reach the supplied listener, including those caused by select.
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
import com.cyvitia.sudoku.helpers.BoolListener;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;

public class TopTimesInviteUserView extends RelativeLayout {

    private boolean hideSeparator;
    private String userName;
    private String facebookId;
    private final ImageView profileImage;
    private TextView nameText;
    private RelativeLayout layoutContainer;

    private CheckBox selectedCheckBox;

    private final Context context;
    private boolean selected;


    private int screenWidth;
    private int screenHeight;
    private final int density;



    public TopTimesInviteUserView(Context ctx) {
        super(ctx);

        LayoutInflater.from(ctx).inflate(ResourceIds.getLayoutId(ctx, "top_times_invite_user_view"), this);


        profileImage = (ImageView) findViewById(R.id.profile_image);
        nameText = (TextView) findViewById(R.id.txt_user_name);
        selectedCheckBox = (CheckBox) findViewById(R.id.user_selected);
        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);


        context = ctx;




        DisplayMetrics dm = getResources().getDisplayMetrics();

        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.densityDpi;

        layoutViews();

    }

    /**
     * Hiding the separator uses GONE, and nothing in this class makes it visible again.
     */
    public void bind(final String fbid, final String name, final boolean hideBottomSeparator, final BoolListener listener, final boolean defaultState) {

        this.selected = defaultState;
        this.hideSeparator = hideBottomSeparator;
        this.facebookId = fbid;
        this.userName = name;

        if (hideBottomSeparator)
            findViewById(R.id.container_element_bottom_separator).setVisibility(View.GONE);


        // The friend id, not a URL, is handed to the image loader; the cache is tried first, and
        // the network task runs only on a miss.
        if (!new ImageLoadTask(profileImage, context, false).showCachedImage(fbid + ""))
            new ImageLoadTask(profileImage, context, false).execute(fbid + "");

        nameText.setText(name);
        // This runs before the new listener is attached, so the default state never reaches it. A
        // listener from an earlier bind is removed first.
        selectedCheckBox.setOnCheckedChangeListener(null);
        selectedCheckBox.setChecked(selected);
        selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Reports every change after bind, whether from a tap or from select.
                listener.onToggled(isChecked);
            }
        });



    }

    /**
     * The listener fires only when the box was unchecked, since a checkbox raises the change event
     * only when its state actually changes.
     */
    public void select() {

        selectedCheckBox.setChecked(true);

    }

    private void layoutViews() {

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
        // Same row height as the friends time list: 277 px at 1080 px width.
        containerParams.height = (screenWidth / 4) * 37 / 36;


        layoutContainer.setLayoutParams(containerParams);

        nameText.setTextSize(((float) screenWidth/13 * 6f / 12) * Constants.bufferSize / density * (float) screenHeight/screenWidth*9/16);


        ViewGroup.LayoutParams checkBoxParams = selectedCheckBox.getLayoutParams();
        // Square checkbox two thirds of the row height: 277 / 3 = 92, then 92 * 2 = 184 px at 1080
        // px width.
        checkBoxParams.height = (screenWidth / 4) * 37 / 36 / 3 * 2;
        checkBoxParams.width = (screenWidth / 4) * 37 / 36 / 3 * 2;
        selectedCheckBox.setLayoutParams(checkBoxParams);


    }



}
