/*
 * Runs the shop screen. Each list row leads either to a rewarded video through the app-wide ad
 * manager or to a store purchase through a billing service that the activity creates for itself.
 * Coins are kept in PreferencesStore, so every reward or purchase adds to the stored total and the
 * header count is then redrawn from it. The ad manager is shared with other screens, so the
 * listener is set again on each resume and the manager is told of every resume and pause.
 * Purchases are reported to the server through UserApi when clicked and again when paid.
 */
package com.cyvitia.sudoku.activities;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.ShopAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.BillingResult;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;

/**
 * Shop with ShopAdapter's eight rows. Row 1 plays a rewarded video for free coins. Row 0 sells
 * no-ads (in-app 14) and rows 2 to 7 the coin packs (in-apps 8 to 13) through the store's billing
 * service; only a paid purchase is recorded.
 */
public class ShopActivity extends ParentActivity {

    /**
     * Item number of the no-ads purchase; buy turns it into the SKU "inapp_14".
     */
    private static final int NO_ADS_INAPP = 14;

    private ImageButton backButton;
    private TextView coinsText;
    private SoundPlayer musicManager;
    private ListView shopList;
    private ShopAdapter shopAdapter;
    /**
     * Made in onCreate and used by buy for every row except the video row.
     */
    private InAppBillingService billingService;

    /**
     * Registered with the ad manager in onResume. The reward adds the video coins at once; a
     * failed show says there is no video.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // Moved to the UI thread because it updates the coin text and opens a dialog;
            // runOnUiThread runs it at once when already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The server is told of the view, with the place "shop", before the coins
                        // are added locally.
                        new UserApi(ShopActivity.this).saveUserVideo("shop");
                        // Reads the stored total and adds the video price. For example, 100 coins
                        // and a price of 20 store 120, and refreshCoins then shows the new total.
                        PreferencesStore.setCoins(PreferencesStore.getCoins(ShopActivity.this) + PreferencesStore.getVideoCoast(ShopActivity.this), ShopActivity.this);
                        refreshCoins();
                        // The dialog shows the same video price that was just added.
                        DialogHelper.showAwardDialog(ShopActivity.this, "" + getText(R.string.dialog_thank), -2, 5, true, PreferencesStore.getVideoCoast(ShopActivity.this), false);
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public void onRewardedVideoInitSuccess() {
        }

        @Override
        public void onVideoAvailabilityChanged(boolean available) {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoShowFail(SupersonicError error) {
            // Same dialog that showRewardedVideo shows when no video is ready.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showNoInternetDialog(ShopActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null, 5);
                }
            });
        }

        @Override
        public void onRewardedVideoInitFail(SupersonicError error) {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set sound controls to media stream (not ringer)
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Shared sound player from the application, used for the click of the back button and of
        // the list rows.
        musicManager = SudokuApplication.getSoundPlayer();

        // Applies the full-screen flags at once instead of waiting for the first focus change.
        onWindowFocusChanged(true);

        setContentView(ResourceIds.getLayoutId(this, "activity_shop"));

        // Same ad user id as the calendar's: the Android id and the first start time.
        SudokuApplication.adManager.initRewardedVideo(this, Constants.appId, AppUtils.getAndroidId(this) + "_" + PreferencesStore.getFirstStartTime(this));

        // Each shop screen has its own billing service, and nothing else in this class holds it.
        billingService = new InAppBillingService();

        backButton = (ImageButton) findViewById(R.id.btn_profile_header_back);
        coinsText = (TextView) findViewById(R.id.profile_coins);
        shopList = (ListView) findViewById(R.id.shop_list_container);

        // System click sounds are off because the listener plays its own click through the sound
        // player.
        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                musicManager.playClick();
                // The delay lets the click sound play before the activity closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });

        // Starts from an empty list of strings; the click handler below relies on ShopAdapter's
        // row order.
        shopAdapter = new ShopAdapter(this, R.layout.shop_list_elementh, new ArrayList<String>());
        shopList.setAdapter(shopAdapter);
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                musicManager.playClick();
                // Row 1 never reaches buy, so it has no SKU. Row 0 asks for "inapp_14", row 2 for
                // "inapp_8" and row 7 for "inapp_13".
                if (position == 1) {
                    showRewardedVideo();
                } else {
                    // Row 0 is in-app 14 and rows 2 to 7 are in-apps 8 to 13, as ShopAdapter
                    // reads them.
                    buy(position == 0 ? NO_ADS_INAPP : position + 6);
                }
            }
        });

        // Shows the stored coins before any purchase or reward.
        refreshCoins();
    }

    /**
     * Runs after every paid purchase. It redraws the coin count from storage first and then the
     * rows.
     */
    @Override
    public void refresh() {
        refreshCoins();
        // Rebinds the rows, so the no-ads row closes once no-ads is bought.
        shopAdapter.notifyDataSetChanged();
    }

    private void refreshCoins() {
        // The count is read from storage on each call rather than kept in a field.
        coinsText.setText("" + PreferencesStore.getCoins(this));
    }

    private void showRewardedVideo() {
        // The ad manager is asked first, so a missing video gets the no-video dialog instead of a
        // show call.
        if (SudokuApplication.adManager.isRewardedVideoAvailable()) {
            SudokuApplication.adManager.showRewardedVideo(Constants.rewardedPlacement);
        } else {
            DialogHelper.showNoInternetDialog(this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null, 5);
        }
    }

    /**
     * Tells the server of the click and asks the store. A paid order is sent with saveUserInApp
     * and adds the pack's coins, or the no-ads flag; an unpaid one only shows the store's message.
     */
    private void buy(final int inappId) {
        // The item number is also the suffix of the store SKU; for example, 9 gives "inapp_9".
        String sku = "inapp_" + inappId;
        // Sent before the store is asked, so the server hears of the click even when the purchase
        // then fails.
        new UserApi(this).saveInappClick(sku);
        billingService.purchase(sku, new InAppBillingService.PurchaseListener() {
            @Override
            public void onPurchased(String sku, String orderId, String purchaseToken) {
                // inappId is final so the listener can read it. The server gets the number as a
                // string together with the store's order id, token and SKU.
                new UserApi(ShopActivity.this).saveUserInApp("" + inappId, orderId, PreferencesStore.getInappsDescription(ShopActivity.this, inappId), purchaseToken, sku);
                // No-ads grants no coins, so its dialog passes false and 0 where coin packs pass
                // true and their price.
                if (inappId == NO_ADS_INAPP) {
                    PreferencesStore.setNoAdsInappBought(ShopActivity.this, true);
                    DialogHelper.showAwardDialog(ShopActivity.this, getString(R.string.shop_thank), -2, 5, false, 0, false);
                } else {
                    // Adds the pack price, looked up by item number. For example, 250 stored coins
                    // plus a pack price of 500 give 750.
                    PreferencesStore.setCoins(PreferencesStore.getCoins(ShopActivity.this) + PreferencesStore.getInappsCoast(ShopActivity.this, inappId), ShopActivity.this);
                    DialogHelper.showAwardDialog(ShopActivity.this, getString(R.string.shop_thank), -2, 5, true, PreferencesStore.getInappsCoast(ShopActivity.this, inappId), false);
                }
                // Redraws the coins and rebinds the rows in one step.
                refresh();
            }

            @Override
            public void onFailed(BillingResult result) {
                // The dialog text comes from the BillingResult, and nothing is stored.
                DialogHelper.showNoInternetDialog(ShopActivity.this, getString(R.string.shop_not_paid), result.getMessage(), null, 5);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.transation, R.anim.transation2);
        // The calendar registers its own listener, so the shop takes it back on each resume.
        SudokuApplication.adManager.setRewardedVideoListener(rewardedVideoListener);
        // Paired with the onPause call below, so the ad manager gets both for every resume and
        // pause of this screen.
        SudokuApplication.adManager.onResume(this);
        // Picks up coins that other screens changed while this one was hidden.
        refreshCoins();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SudokuApplication.adManager.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // IMMERSIVE_STICKY exists only from API 19, so older releases keep the default bars. The
        // flags are applied each time the window gains focus, including the forced call from
        // onCreate.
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
}
