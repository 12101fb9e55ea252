/*
 * Shows an invite prompt with a reward message, a connect label, two invite-friends texts and an
 * invite button, all sized from screen metrics. The constructor inflates the layout into this
 * view, looks up the children, and reads the metrics before calling layoutContents, which needs
 * all of them. Callers hook the button through setInviteClickListener, which can be called at any
 * time after construction.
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
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.BoolListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class TopTimesInviteView extends RelativeLayout {
    private boolean signedIn;
    private boolean enabled;
    private String label;
    private String hint;

    private TextView inviteButtonTop;
    private TextView inviteButtonTop2;
    private TextView inviteFriendsTitle;
    private TextView inviteFriendsBottom;
    private ImageButton inviteButton;
    private RelativeLayout container;

    private final Context context;
    private int screenWidth;
    private int screenHeight;
    private final int screenDensity;

    public TopTimesInviteView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"top_times_login_button"), this);

        //connect text views to code
        inviteButtonTop = (TextView)findViewById(R.id.txt_invite_button_top);
        inviteButtonTop2 = (TextView)findViewById(R.id.txt_invite_button_top2);
        inviteFriendsTitle = (TextView)findViewById(R.id.txt_dialog_invite_friends);
        inviteFriendsBottom = (TextView)findViewById(R.id.txt_dialog_invite_friends_bottom);

        inviteButton = (ImageButton)findViewById(R.id.btn_invite);
        container = (RelativeLayout)findViewById(R.id.layout_container);
        this.context = context;

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.screenDensity = metrics.densityDpi;

        layoutContents();
    }

    /**
     * Replaces any earlier click listener on the invite button. Each click reports true to the
     * given listener and ignores the clicked view.
     */
    public void setInviteClickListener(final BoolListener listener){
        inviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToggled(true);
            }
        });
    }
    private void layoutContents() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Integer steps from left to right, so each division drops its fraction. For a width of
        // 1080: 270*37/36=277, 277*80/55=402, and 402*86/64=540.
        layoutParams.height = (screenWidth / 4) * 37/36 * 80/55*86/64;
        container.setLayoutParams(layoutParams);

        // Both top texts use the same width, density and aspect formula as the other views, with
        // factors of 5/12 and 3/12, so the second line comes out smaller.
        inviteButtonTop.setTextSize(screenWidth / 13f * 5f/12f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*10f/16f);
        inviteButtonTop2.setTextSize(screenWidth / 13f * 3f/12f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*10f/16f);
        // The value that PreferencesStore returns for the argument 3 is placed between the two
        // message strings, with a space on each side.
        inviteButtonTop.setText(context.getString(R.string.tt_invite_get) + " " + PreferencesStore.getAwardsCoast(context, 3) + " " + context.getString(R.string.tt_invite_get_part2));
        inviteButtonTop2.setText(context.getString(R.string.settings_connect));

        // The title uses a factor of 13/14 and the bottom text 13/16, so the title is slightly
        // larger.
        inviteFriendsTitle.setTextSize(screenWidth / 13f * 2f/12f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*13f/14f);
        // The third text is looked up once here with no field, because only its size is set.
        inviteFriendsBottom.setTextSize(screenWidth / 13f * 2f/12f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*13f/16f);

        ((TextView)findViewById(R.id.txt_dialog_invite_friends_bottom3)).setTextSize(screenWidth / 13f * 2f/12f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*12f/16f);
    }
}
