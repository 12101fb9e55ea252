/*
 * Shows the bonus puzzle list with the coin header. onCreate first tries the cached JSON for
 * Constants.bonusUrl. On a cache miss, LoadTask fetches the JSON in the background and hands the
 * result back on the main thread. Both paths end in applyBonusData, which imports the payload,
 * rebuilds GameRecords from PreferencesStore and replaces the list adapter. The header buttons
 * respond only at certain tutorial steps. Coins are refreshed on every resume, and the openingShop
 * and wasPaused flags decide when a last-login report is sent.
 */
package com.cyvitia.sudoku.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.BonusPuzzleAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.model.GameRecord;
import com.cyvitia.sudoku.model.ServerResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class BonusPuzzlesActivity extends ParentActivity {


    private ImageButton backButton;
    private TextView coinsText;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private TextView calendarText;
    private SoundPlayer musicManager;
    private ListView bonusList;
    private BonusPuzzleAdapter bonusAdapter;

    /**
     * Set by a pause that opening the shop did not cause. onResume clears it and reports the last
     * login.
     */
    private boolean wasPaused;

    private boolean openingShop = false;
    
	@Override
	protected void onPause(){
		super.onPause();

        // refreshAds is called only once a list has been shown, since the adapter exists only
        // after showBonusList runs.
        if(bonusAdapter!=null) {
            bonusAdapter.refreshAds();

        }

        if(!openingShop) {
            wasPaused = true;
        } else {
            openingShop=false;
        }
	}


	@Override
	protected void onResume(){
		super.onResume();
        overridePendingTransition(R.anim.transation, R.anim.transation2);

        if(wasPaused){
            wasPaused = false;
            if(PreferencesStore.getGuestId(this) + PreferencesStore.getFbId(this)>=0) {
                new UserApi(this).sendLastLoginDefault();
                SudokuApplication.setActive(true);
            }
        }
        // Coins are loaded here rather than in onCreate. The count is therefore refreshed on the
        // first show and after every return, including from the shop.
        refreshCoins();

	}
			
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wasPaused = false;


        //Set sound controls to media stream (not ringer)

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        musicManager= SudokuApplication.getSoundPlayer();
        musicManager.setScreen(3);
        FacebookSdk.sdkInitialize(getApplicationContext());

        onWindowFocusChanged(true);

        setContentView(ResourceIds.getLayoutId(this, "activity_bonus"));

        backButton = (ImageButton)findViewById(R.id.btn_profile_header_back);
        bonusList = (ListView)findViewById(R.id.bonuses_list_container);

        ImageButton coinsShopButton = (ImageButton)findViewById(R.id.btn_profile_header_coins);
        coinsShopButton.setSoundEffectsEnabled(false);

        coinsShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The shop opens only when the tutorial step is OFF or FINISH; taps at any other
                // step are ignored.
                if(PreferencesStore.getHelpStep(BonusPuzzlesActivity.this)==Constants.TutorialStep.OFF||PreferencesStore.getHelpStep(BonusPuzzlesActivity.this)==Constants.TutorialStep.FINISH) {
                    openingShop = true;
                    Intent sudokuIntent = new Intent(getApplicationContext(), ShopActivity.class);
                    startActivity(sudokuIntent);
                }
            }
        });

        coinsText =  (TextView)findViewById(R.id.profile_coins);

        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back works only at tutorial steps OFF, FINISH and STEP10. Then finish follows
                // 200 ms after the click sound starts.
                if(PreferencesStore.getHelpStep(BonusPuzzlesActivity.this)==Constants.TutorialStep.OFF||PreferencesStore.getHelpStep(BonusPuzzlesActivity.this)==Constants.TutorialStep.FINISH||PreferencesStore.getHelpStep(BonusPuzzlesActivity.this)==Constants.TutorialStep.STEP10) {

                    musicManager.playClick();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    }, 200);
                }
            }
        });

        //screen dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        screenDensity = displaymetrics.densityDpi;

        // Integer division truncates each step: on a 1080 px wide screen, 1080/11/4 is 24 before
        // scaling by Constants.bufferSize over the dpi. The height/width factor and the 9/16
        // cancel on a 16:9 screen.
        int textSize = (screenWidth/11/4)*Constants.bufferSize/screenDensity;
        textSize = textSize*displaymetrics.heightPixels/displaymetrics.widthPixels;
        textSize = textSize*9/16;
        coinsText.setTextSize(textSize);


        // The calendar text starts from 3/112 of the width in integer steps: 1080/14 = 77, 77/8 =
        // 9, and 9 × 3 = 27. The same density and aspect scaling follows.
        int textSizeCalendar = (displaymetrics.widthPixels/14/8)*3*Constants.bufferSize/(displaymetrics.densityDpi);
        textSizeCalendar = textSizeCalendar*displaymetrics.heightPixels/displaymetrics.widthPixels;
        textSizeCalendar = textSizeCalendar*9/16;
        calendarText = (TextView) findViewById(R.id.txt_calendar);
        calendarText.setTextSize(textSizeCalendar);


        JsonParser jParser =  new JsonParser();
        ServerResponse bonusResponse = new ServerResponse();
        bonusResponse.setMessage("");
        JSONObject resultJson;
        // A cached response is used whenever loadCache returns one. Only a null result starts the
        // network load.
        resultJson = jParser.loadCache(Constants.bonusUrl, this);

        if(resultJson==null){
            // The empty array becomes the task parameters, and fetchBonusData does not read them.
            new LoadTask().execute(new String[0]);
        } else {
            bonusResponse.setPayload(resultJson);
            applyBonusData(bonusResponse);
        }
    }

    /**
     * Both the cache path and the network path end here. The payload goes to
     * AppUtils.importBonusCrosswords, then the list is rebuilt from PreferencesStore by index up
     * to the stored count. A null response leaves the list untouched, and any exception stops
     * before the list is shown.
     */
    private void applyBonusData(ServerResponse bonusData){
        if(bonusData!=null) {
            try {
                AppUtils.importBonusCrosswords(this, bonusData.getPayload());
                ArrayList<GameRecord> items = new ArrayList<GameRecord>();
                for(int i=0; i<PreferencesStore.getCountOfBonusCrosswords(this); i++){
                    String name = PreferencesStore.getNameOfBonusCrossword(this, i);
                    String id = PreferencesStore.getIdOfBonusCrossword(this, i);
                    String image = PreferencesStore.getImageOfBonusCrossword(this, i);
                    int price = PreferencesStore.getCostOfBonusCrossword(this, i);
                    // The boolean argument is price > 0, so a cost of 0 gives false and any
                    // positive cost gives true.
                    items.add(new GameRecord(name, price>0, price, id, image));
                }
                showBonusList(items);
            } catch (Exception e){}
        }
    }

    /**
     * doInBackground runs off the main thread, and onPostExecute hands its result back on the main
     * thread, so applyBonusData updates views on the UI thread.
     */
    class LoadTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchBonusData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result){
            onDataLoaded((ServerResponse) result);
        }

        protected ServerResponse fetchBonusData(String... args) {
            ServerResponse bonusResponse = null;
            try {
                JsonParser jParser = new JsonParser();
                bonusResponse = new ServerResponse();
                bonusResponse.setMessage("");
                int timeout = 5000;
                bonusResponse.setPayload(jParser.fetch(Constants.bonusUrl, timeout, BonusPuzzlesActivity.this, false, true, true));

            } catch (Exception e){
                // Any failure in the fetch yields null, which applyBonusData ignores, so the list
                // stays as it was.
                bonusResponse = null;
            }

            return bonusResponse;
        }

        protected void onDataLoaded(ServerResponse bonusData){
            applyBonusData(bonusData);
        }
    }

    /**
     * Each call replaces the old BonusPuzzleAdapter with a new one instead of updating it in
     * place.
     */
    private void showBonusList(ArrayList<GameRecord> records){

        bonusAdapter = null;
        bonusAdapter = new BonusPuzzleAdapter(this, R.layout.puzzle_bonus_description_view, records);
        bonusList.setAdapter(bonusAdapter);
        bonusList.setScrollingCacheEnabled(false);
        bonusAdapter.notifyDataSetChanged();
        bonusList.invalidate();
    }

    /**
     * Uses the Facebook profile id when one is signed in and also stores the full name. Otherwise
     * it falls back to the fixed key default_user_new_new. The returned number is shown as the
     * coin count.
     */
    private  void refreshCoins() {
        Profile fbProfile = Profile.getCurrentProfile();

        if(fbProfile!=null){
            PreferencesStore.setUserFbName(this, fbProfile.getFirstName() + " " + fbProfile.getLastName());
            int counter =  new AppUtils().switchProfile(fbProfile.getId(), this, coinsListener);
            coinsText.setText(""+counter);
        } else  {
            int counter =  new AppUtils().switchProfile("default_user_new_new", this, coinsListener);
            coinsText.setText(""+counter);
        }
    }


    /**
     * Passed to switchProfile; each onAction repeats refreshCoins.
     */
    private ActionListener coinsListener =  new ActionListener(){

        @Override
        public void onAction() {
            refreshCoins();
        }

    };


	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
	    // Acts only on API 19 and later, and only when focus is gained. onCreate calls it with
	    // true before the layout is set.
	    if (Build.VERSION.SDK_INT >= 19 && hasFocus)
	    {
	        getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_LOW_PROFILE
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	    }
	}
	
	

}
