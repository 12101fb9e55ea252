/*
 * Plays short tones for taps and board moves through play, which reads the sound preference on
 * every call, so turning sound off silences the next tone at once. The ToneGenerator is made on
 * first use and shared by all tones until onExternalActivityStarted releases it.
 */
package com.cyvitia.sudoku.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays short tones for taps and moves on the music stream, only while the sound setting is on.
 * One generator is kept until another app is started over this one.
 */
public class SoundPlayer {

    private Context context;

    private ToneGenerator tones;

    /**
     * The screen in front: 0 awards, 1 weekly, 3 bonus puzzles.
     */
    private int screen;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void playClick() {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    /**
     * The sound of a move on the board.
     */
    public void playSound() {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public void onButtonClick() {
        playClick();
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    /**
     * Frees the generator while the other app is in front; the next tone makes a new one.
     */
    public void onExternalActivityStarted() {
        if (tones != null) {
            tones.release();
            tones = null;
        }
    }

    private void play(int tone) {
        if (PreferencesStore.isSettingsSound(context)) {
            if (tones == null) {
                // Made lazily, so a generator released by onExternalActivityStarted is rebuilt on
                // the next tone; 50 is the volume on the 0 to 100 scale of the maximum.
                tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
            }
            tones.startTone(tone, 100);
        }
    }
}
