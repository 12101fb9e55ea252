/*
 * Shows an invite-friends panel with a button whose click is forwarded to a BoolListener as true.
 * At construction, layoutViews sizes the container and four texts from screen metrics. It also
 * fills the two headline texts with the reward and friend count read from preferences. Those
 * values are read only once, so a later change to them appears only in a newly built view.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.BoolListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.cache.Constants;

public class TopTimesInviteButtonView extends RelativeLayout {

    private TextView inviteGetText;
    private TextView inviteInviteText;
    private TextView inviteDialogText;
    private TextView inviteDialogBottomText;
    private RelativeLayout layoutContainer;
    private ImageButton inviteButton;

    private final Context context;


    private int screenWidth;
    private int screenHeight;
    private final int density;
    private boolean enabled;
    private String unusedText2;
    private boolean unusedFlag;
    private String unusedText;


    public TopTimesInviteButtonView(Context ctx) {
        super(ctx);

        LayoutInflater.from(ctx).inflate(ResourceIds.getLayoutId(ctx, "top_times_invite_button"), this);


        inviteGetText = (TextView) findViewById(R.id.txt_invite_button_top);
        inviteInviteText = (TextView) findViewById(R.id.txt_invite_button_top2);
        inviteDialogText = (TextView) findViewById(R.id.txt_dialog_invite_friends);
        inviteDialogBottomText = (TextView) findViewById(R.id.txt_dialog_invite_friends_bottom);
        inviteButton = (ImageButton) findViewById(R.id.btn_invite);
        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);



        context = ctx;

        DisplayMetrics dm = getResources().getDisplayMetrics();

        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.densityDpi;

        layoutViews();

    }

    /**
     * Each call replaces the button's previous click listener; the listener always receives true.
     */
    public void setOnInviteListener(final BoolListener listener) {

        inviteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onToggled(true);
            }
        });


    }

    private void layoutViews() {

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
        // Integer math, left to right: at 1080 px width, 270 * 37 / 36 = 277, then 277 * 80 / 55 =
        // 402 px, about 1.45 times a list row's height.
        containerParams.height = (screenWidth / 4) * 37 / 36 * 80 / 55;


        layoutContainer.setLayoutParams(containerParams);

        // The two headlines use 5/12 and 3/12 of width / 13 with an aspect factor of 10/16.
        inviteGetText.setTextSize(((float) screenWidth / 13 * 5f / 12) * Constants.bufferSize / density * (float) screenHeight / screenWidth * 10 / 16);
        inviteInviteText.setTextSize(((float) screenWidth/13 * 3f / 12) * Constants.bufferSize / density * (float) screenHeight/screenWidth*10/16);

        // Each line is a localized prefix, a number from preferences and a localized suffix,
        // joined with spaces.
        inviteGetText.setText(context.getString(R.string.tt_invite_get) + " " + PreferencesStore.getInviteCoast(context) + " " +  context.getString(R.string.tt_invite_get_part2));
        inviteInviteText.setText(context.getString(R.string.tt_invite_invite) + " " + PreferencesStore.getFriendsToInviteForAwardCount(context) + " " +  context.getString(R.string.tt_invite_invite_part2));

        // The dialog texts use a larger aspect factor, 12/16 instead of 10/16.
        inviteDialogText.setTextSize(((float) screenWidth/13 * 3f / 12) * Constants.bufferSize / density * (float) screenHeight/screenWidth*12/16);
        inviteDialogBottomText.setTextSize(((float) screenWidth/13 * 2f / 12) * Constants.bufferSize / density * (float) screenHeight/screenWidth*12/16);

    }



}
