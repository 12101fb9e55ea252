/*
 * Sets up process-wide state when the app starts. onCreate stores the application context and a
 * shared SoundPlayer in static fields, starts crash reporting, takes the ad mediation instance,
 * resets the stored interstitial-ready flag and starts install tracking. Other classes reach these
 * objects through the static getters and the public adManager field.
 */
package com.cyvitia.sudoku.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import io.fabric.sdk.android.Fabric;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

/**
 * Application class; onCreate fills the static context and sound player, so getAppContext and
 * getSoundPlayer return null until it has run.
 */
public class SudokuApplication extends MultiDexApplication {
    private static Context appContext;
    private static SoundPlayer soundPlayer;

    public static Supersonic adManager;
    /**
     * Starts as true; only setActive changes it, and getActive reads it back.
     */
    private static boolean active = true;

    public static boolean getActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        soundPlayer = new SoundPlayer(this);

        Fabric.with(this, new Crashlytics());

        adManager = SupersonicFactory.getInstance();

        // Written as false on each process start, so a value stored by an earlier run does not
        // carry over.
        PreferencesStore.setWasInterstitialAdReady(this, false);

        // Any exception from starting tracking is caught and dropped, so onCreate completes either
        // way.
        try {
            AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
        } catch (Exception ex) {

        }
    }


    public static Context getAppContext() {
        return appContext;
    }

    public static SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }
}
