/*
 * Shows the awards screen: a list built from Constants.awards, the player's coin count in the
 * header, an unlocked-award tally and a star animation that repeats. onCreate sizes the text from
 * the display metrics and then loads the coins. refreshCoins picks the Facebook profile id when
 * one is signed in, or a fixed key otherwise, and rebuilds the list. startCoinAnimation counts the
 * shown coins up in five delayed steps, and coinUpdatePending stops refreshCoins from overwriting
 * the text meanwhile. onPause cancels every pending step and the star loop; onResume finishes an
 * interrupted count, restarts the loop and, after a pause that did not come from opening the shop,
 * reports the last login.
 */
package com.cyvitia.sudoku.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.PuzzleAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.AwardsListTopView;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.AnimationCache;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;

public class AwardsActivity extends ParentActivity {


    private ImageButton backButton;
    private TextView coinsText;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private TextView calendarText;
    private SoundPlayer musicManager;
    private ListView awardsList;
    private PuzzleAdapter awardsAdapter;
    /**
     * Set when the shop button starts ShopActivity. The next onPause clears it instead of setting
     * wasPaused, so coming back from the shop does not count as a return from the background.
     */
    private boolean openingShop = false;

    /**
     * Raised by setRateUsPending. The next onResume lowers it and shows the rate dialog once.
     */
    private boolean rateUsPending = false;
    /**
     * True after a pause that opening the shop did not cause. onResume then reports the last login
     * and clears it.
     */
    private boolean wasPaused;
    private ImageView lightAnim;
    private Animation starAnimation;
    private Handler lightLoopHandler = new Handler();
    /**
     * True from the start of startCoinAnimation until its last step runs. While it is set,
     * refreshCoins leaves the coin text alone so the count-up is not overwritten.
     */
    private boolean coinUpdatePending;
    private ImageView coinContainer;


    /**
     * One handler and runnable per count-up step, kept in fields so onPause can remove pending
     * steps and onResume can rerun the last one. Each startCoinAnimation call replaces all five.
     */
    private Handler coinStep1Handler;
    private Runnable coinStep1Runnable;
    private Handler coinStep2Handler;
    private Runnable coinStep2Runnable;
    private Handler coinStep3Handler;
    private Runnable coinStep3Runnable;
    private Handler coinStep4Handler;
    private Runnable coinStep4Runnable;
    private Handler coinStep5Handler;
    private Runnable coinStep5Runnable;
    private Handler lightHolderHandler;
    private Runnable lightHolderRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wasPaused = false;
        //Set sound controls to media stream (not ringer)
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        musicManager= SudokuApplication.getSoundPlayer();
        musicManager.setScreen(0);

        FacebookSdk.sdkInitialize(getApplicationContext());

        // Applies the immersive full-screen flags at once on API 19 and later, instead of waiting
        // for the first focus change.
        onWindowFocusChanged(true);

        setContentView(ResourceIds.getLayoutId(this, "activity_awards"));

        backButton = (ImageButton)findViewById(R.id.btn_profile_header_back);
        coinsText =  (TextView)findViewById(R.id.profile_coins);
        lightAnim = (ImageView) findViewById(R.id.img_light_anim);
        lightAnim.setVisibility(View.INVISIBLE);
        coinContainer = (ImageView) findViewById(R.id.coin_animation_container);
        awardsList = (ListView) findViewById(R.id.scroll_container);

        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The click sound starts first, and finish is posted 200 ms later rather than
                // called directly. The try discards any exception thrown by finish.
                musicManager.playClick();
                Handler handler =  new Handler();
                handler.postDelayed(new Runnable(){
                    public void run(){
                        try{
                            finish();
                        } catch (Exception e){}
                    }
                }, 200);
            }

        });

        ImageButton shopButton = (ImageButton)findViewById(R.id.btn_profile_header_coins);
        shopButton.setSoundEffectsEnabled(false);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // Marks the pause that follows as caused by the shop; see onPause.
                openingShop=true;
                Intent sudokuIntent = new Intent(getApplicationContext(), ShopActivity.class);
                startActivity(sudokuIntent);

            }
        });

        //screen dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        screenDensity = displaymetrics.densityDpi;

        // Integer arithmetic truncates at each step. On a 1080 px wide screen, 1080/11 is 98 and
        // 98/4 is 24, which is then scaled by Constants.bufferSize over the density in dpi.
        int coinSize = displaymetrics.widthPixels/11/4*Constants.bufferSize/displaymetrics.densityDpi;
        // The height/width factor and the 9/16 that follows cancel on a 16:9 screen, since
        // 1920/1080 × 9/16 = 1. Taller screens therefore get proportionally larger text.
        coinSize = coinSize*displaymetrics.heightPixels/displaymetrics.widthPixels;
        coinSize = coinSize*9/16;
        coinsText.setTextSize(coinSize);

        // Same scaling as the coin text, but in float, so no step truncates. The base is 3/122 of
        // the screen width.
        float textSizeCalendar = (float)displaymetrics.widthPixels/122 * 3 * Constants.bufferSize/displaymetrics.densityDpi;
        textSizeCalendar = textSizeCalendar*displaymetrics.heightPixels/displaymetrics.widthPixels;
        textSizeCalendar = textSizeCalendar*9f/16f;


        calendarText = (TextView) findViewById(R.id.txt_calendar);
        calendarText.setTextSize(textSizeCalendar);

        TextView title1 = (TextView)findViewById(R.id.txt_title_1);

        // The first two titles use 1/17 of the width and the third uses 1/14, so the third title
        // is the largest of the three.
        float tSize1 = (float)displaymetrics.widthPixels/17*Constants.bufferSize/displaymetrics.densityDpi;
        tSize1 = tSize1*displaymetrics.heightPixels/displaymetrics.widthPixels;
        tSize1 = tSize1*9f/16;

        title1.setTextSize(tSize1);

        TextView title2 = (TextView)findViewById(R.id.txt_title_2);

        float tSize2 = (float)displaymetrics.widthPixels/17*Constants.bufferSize/displaymetrics.densityDpi;
        tSize2 = tSize2*displaymetrics.heightPixels/displaymetrics.widthPixels;
        tSize2 = tSize2*9f/16;

        title2.setTextSize(tSize2);

        TextView title3 = (TextView)findViewById(R.id.txt_title_3);

        float tSize3 = (float)displaymetrics.widthPixels/14*Constants.bufferSize/displaymetrics.densityDpi;
        tSize3 = tSize3*displaymetrics.heightPixels/displaymetrics.widthPixels;
        tSize3 = tSize3*9f/16;

        title3.setTextSize(tSize3);

        ViewGroup.LayoutParams lp = coinContainer.getLayoutParams();
        // The coin animation view is a square one eleventh of the screen width, for example 98 px
        // on a 1080 px wide screen.
        lp.height = displaymetrics.widthPixels/11;
        lp.width = displaymetrics.widthPixels/11;
        coinContainer.setLayoutParams(lp);

        // The header view is built in code and added to the holder layout, not inflated with the
        // rest of the layout.
        AwardsListTopView topView = new AwardsListTopView(this);

        ((RelativeLayout)findViewById(R.id.awards_top_holder)).addView(topView);


        // Shows the coin count and fills the awards list for the first time.
        refreshCoins();
    }

    @Override
    public void refresh(){
        refreshCoins();
    }

    public void refreshCoins(){

        // A signed-in Facebook profile supplies the profile key and refreshes the stored display
        // name. Without one, the fixed key default_user_new_new is used.
        Profile fbProfile = Profile.getCurrentProfile();

        if(fbProfile!=null){
            PreferencesStore.setUserFbName(this, fbProfile.getFirstName() + " " + fbProfile.getLastName());

            if(!coinUpdatePending){
                // switchProfile receives coinsListener, which calls back into refreshCoins. Its
                // return value is shown as the coin count.
                int counter =  new AppUtils().switchProfile(fbProfile.getId(), this, coinsListener);
                coinsText.setText(""+counter);
            }
        } else  {
            if(!coinUpdatePending){
                int counter =  new AppUtils().switchProfile("default_user_new_new", this, coinsListener);
                coinsText.setText(""+counter);
            }
        }

        // The list is rebuilt on every call, even while a count-up is running.
        reloadAwards();

    }


    /**
     * Passed to switchProfile. Each onAction repeats refreshCoins, which also rebuilds the awards
     * list.
     */
    private ActionListener coinsListener =  new ActionListener(){

        @Override
        public void onAction() {
            refreshCoins();
        }

    };


    /**
     * Steps the header from the old total to the new one at 700, 1000, 1300, 1700 and 2000 ms.
     * With coins = 50 and a loaded total of 1050, the text reads 1010, 1020, 1030, 1040 and 1050.
     * With coins = 7, integer division gives 1, 2, 4, 5 and 7 above the start.
     */
    public void startCoinAnimation(int coins){
        // Raised before the profile is loaded, so any refreshCoins call during the count-up leaves
        // the text alone.
        coinUpdatePending =  true;
        Profile fbProfile = Profile.getCurrentProfile();
        int totalCoins;
        if(fbProfile==null){
            totalCoins =  new AppUtils().switchProfile("default_user_new_new", this, coinsListener);
        } else {
            totalCoins =  new AppUtils().switchProfile(fbProfile.getId(), this, coinsListener);
        }


        // the loaded total already includes the new coins, so count up from the previous amount
        final int startCoins = totalCoins - coins;
        final int lengthCoins = coins;


        coinStep1Handler =  new Handler();
        coinStep1Runnable = new Runnable(){

            @Override
            public void run() {
                try{
                    coinsText.setText("" + (startCoins+ lengthCoins/5));
                } catch (Exception e){}
            }

        };
        coinStep1Handler.postDelayed(coinStep1Runnable, 700);


        coinStep2Handler =  new Handler();
        coinStep2Runnable = new Runnable(){

            @Override
            public void run() {
                try{
                    coinsText.setText("" + (startCoins+lengthCoins*2/5));
                } catch (Exception e){}
            }

        };
        coinStep2Handler.postDelayed(coinStep2Runnable, 1000);


        coinStep3Handler =  new Handler();
        coinStep3Runnable = new Runnable(){

            @Override
            public void run() {
                try{
                    coinsText.setText("" + (startCoins+lengthCoins*3/5));
                } catch (Exception e){}
            }

        };
        coinStep3Handler.postDelayed(coinStep3Runnable, 1300);


        coinStep4Handler =  new Handler();
        coinStep4Runnable = new Runnable(){

            @Override
            public void run() {
                try{
                    coinsText.setText("" + (startCoins+lengthCoins*4/5));
                } catch (Exception e){}
            }

        };
        coinStep4Handler.postDelayed(coinStep4Runnable, 1700);


        coinStep5Handler =  new Handler();
        coinStep5Runnable = new Runnable(){

            @Override
            public void run() {
                try{
                    coinsText.setText("" + (startCoins+ lengthCoins));
                    // Only this final step lowers the flag. An animation cancelled by onPause
                    // keeps the flag raised until onResume reruns this step.
                    coinUpdatePending =  false;
                } catch (Exception e){}
            }

        };
        coinStep5Handler.postDelayed(coinStep5Runnable, 2000);




    }




    /**
     * Checks award indices 0 to 49 one by one. onResume shows the result against the fixed total
     * of 50.
     */
    private int countUnlockedAwards(){

        int count = 0;
        for(int i=0; i<50; i++){
            boolean isUnlocked = PreferencesStore.isAwardGot(this, i);
            if(isUnlocked){
                count++;
            }
        }
        return count;
    }




    private void reloadAwards(){
        awardsAdapter = null;
        // Each call replaces the old adapter with a new one over Constants.awards, so every row is
        // built again instead of being updated in place.
        awardsAdapter = new PuzzleAdapter(this, R.layout.awards_element_view, Constants.awards);
        awardsList.setAdapter(awardsAdapter);
        awardsList.setScrollingCacheEnabled(false);
        awardsAdapter.notifyDataSetChanged();
        awardsList.invalidate();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on API 19 and later, and only when focus is gained; losing focus changes
        // nothing.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        }
    }

    @Override
    protected void onResume() {


        super.onResume();

        // A count-up cut short by onPause ends on its final step, which lowers the pending flag.
        if(coinUpdatePending){
            coinStep5Handler.post(coinStep5Runnable);
        }

        if(rateUsPending){
            // The flag is cleared before the dialog is created, so a later resume does not show
            // the dialog again.
            rateUsPending = false;
            DialogHelper.createDialog(this, "Rate Us", 1, 4);
        }

        overridePendingTransition(R.anim.transation, R.anim.transation2);

        if(wasPaused){
            wasPaused = false;
            // The login report runs unless the two stored ids add up to a negative number.
            if(PreferencesStore.getGuestId(this) + PreferencesStore.getFbId(this)>=0) {
                new UserApi(this).sendLastLoginDefault();
                SudokuApplication.setActive(true);
            }
        }

        // The tally is recomputed on every resume; for example, 12 unlocked awards read 12/50.
        TextView title3 = (TextView)findViewById(R.id.txt_title_3);
        title3.setText(countUnlockedAwards()+"/50");


        // Starts the star loop one second after resuming. onPause removes it.
        lightLoopHandler.postDelayed(lightLoopRunnable, 1000);
    }

    @Override
    protected void onPause(){
        super.onPause();

        if(!openingShop) {
            wasPaused = true;
        } else {
            openingShop=false;
        }

        // Cancels the star animation and every pending callback while the screen is paused. The
        // null checks cover handlers that were never created.
        stopStarAnimation();

        if(lightLoopHandler!=null) {
            lightLoopHandler.removeCallbacks(lightLoopRunnable);
        }

        if(coinStep1Handler!=null){
            coinStep1Handler.removeCallbacks(coinStep1Runnable);
        }
        if(coinStep2Handler!=null){
            coinStep2Handler.removeCallbacks(coinStep2Runnable);
        }
        if(coinStep3Handler!=null){
            coinStep3Handler.removeCallbacks(coinStep3Runnable);
        }
        if(coinStep4Handler!=null){
            coinStep4Handler.removeCallbacks(coinStep4Runnable);
        }
        if(coinStep5Handler!=null){
            coinStep5Handler.removeCallbacks(coinStep5Runnable);
        }
        if(lightHolderHandler!=null){
            lightHolderHandler.removeCallbacks(lightHolderRunnable);
        }
    }


    private Runnable lightLoopRunnable = new Runnable(){

        @Override
        public void run() {
            // Reposts itself before playing, which gives one star animation every 5 seconds until
            // onPause removes the callback.
            lightLoopHandler.postDelayed(lightLoopRunnable, 5000);
            playStarAnimation();
        }

    };

    private void stopStarAnimation(){
        if(starAnimation!=null){
            starAnimation.cancel();
        }
    }

    /**
     * The handler and runnable are built on first use and then reused. The holder image reappears
     * 100 ms after playStarAnimation hides it.
     */
    private void scheduleLightHolder(){
        if(lightHolderHandler==null){
            lightHolderHandler = new Handler();
            lightHolderRunnable = new Runnable(){

                @Override
                public void run() {
                    try{
                        findViewById(R.id.img_light_holder).setVisibility(View.VISIBLE);
                    } catch (Exception e){}
                }

            };
        }
        try {
            lightHolderHandler.postDelayed(lightHolderRunnable, 100);
        } catch (Exception e){}
    }

    private void playStarAnimation(){
        findViewById(R.id.img_light_holder).setVisibility(View.INVISIBLE);
        scheduleLightHolder();

        // Loaded once and kept in the field, which stopStarAnimation also uses to cancel it.
        if(this.starAnimation==null) {
            this.starAnimation = AnimationCache.loadAnimation(this, "star");
        }

        starAnimation.setRepeatCount(0);
        starAnimation.setStartOffset(0);
        // Clears the view's current animation before the same Animation object is started again
        // from its beginning.
        lightAnim.setAnimation(null);

        lightAnim.startAnimation(starAnimation);
    }

    /**
     * Only raises the flag; the dialog appears at the next onResume.
     */
    public void setRateUsPending(){
        rateUsPending = true;
    }


}
