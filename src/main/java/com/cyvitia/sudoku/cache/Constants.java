/*
 * Holds values shared across the app. Only the static block runs code, and it fills the awards
 * list once when the class loads. Each award's index is taken from awards.size() at the moment it
 * is added, so insertion order decides both the index and the price looked up for it. The day and
 * month name lists also serve as lookup tables for numeric day and month values.
 */
package com.cyvitia.sudoku.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants: tutorial steps, calendar day arithmetic, server URLs, intent extras and the
 * 50 awards. Award i is granted with reward PreferencesStore.getAwardsCoast(context, i + 1).
 */
public class Constants {

    public enum TutorialStep {
        OFF, STEP1, STEP2, STEP2_2, STEP3, STEP3_2, STEP4, STEP4_2, STEP5_1, STEP5_2, STEP5_3, STEP5_4,
        STEP6, STEP7, STEP8, STEP9, STEP10, FINISH,
        STEP_NEW_1, STEP_NEW_2, STEP_NEW_3, STEP_NEW_4, STEP_NEW_5, STEP_NEW_6, STEP_NEW_7,
        STEP_NEW_8, STEP_NEW_9, STEP_NEW_10, STEP_NEW_11, STEP_NEW_12, STEP_NEW_13, STEP_NEW_14
    }

    /**
     * Position of a calendar cell: a filler day of the previous month, a day of the month, or a
     * filler day of the next month.
     */
    public enum InputAction {
        LEFT, ENTER, RIGHT
    }

    public static final boolean debugMode = false;

    /**
     * Density of a medium-density screen, the base of the px to dp conversions.
     */
    public static final int bufferSize = 160;

    /**
     * UTC midnight of the first daily puzzle, a Friday (2017-09-01). Day keys are this plus whole
     * days.
     */
    public static final long epochStart = 1504224000000L;

    /**
     * Offsets in milliseconds: when a new day's puzzle is released after its midnight, the shift
     * of the puzzle's calendar date, the shift of the day key and of the countdowns. All days
     * begin at UTC midnight, so each is 0.
     */
    public static final long releaseOffset = 0L;
    public static final long dateOffset = 0L;
    public static final long dayKeyOffset = 0L;
    public static final long countdownOffset = 0L;

    public static final String dataUrl = "http://api.puzzleserver.example/crossword/daily.php";
    public static final String bonusUrl = "http://api.puzzleserver.example/crossword/bonus.php";

    /**
     * Salt of the md5 hash sent with the in-app and share saves.
     */
    public static final String signingKey = "YOUR_SIGNING_KEY";

    /**
     * Rewarded video keys.
     */
    public static final String appId = "YOUR_REWARDED_VIDEO_APP_KEY";
    public static final String clientId = "YOUR_REWARDED_VIDEO_CLIENT_ID";
    public static final String rewardedPlacement = "DefaultRewardedVideo";

    /**
     * Intent extra keys; the sender and the receiver must use the same constant.
     */
    public static final String extraPuzzleId = "puzzle_id";
    public static final String extraPuzzleStartTime = "puzzle_start_time";
    public static final String extraPuzzleName = "puzzle_name";
    public static final String extraFromNotification = "from_notification";

    /**
     * Index 0 is Sunday, as AppUtils.dayOfWeek counts.
     */
    public static final List<String> weekLongNames = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday");
    /**
     * Same Sunday-first order as weekLongNames, so one index serves both lists.
     */
    public static final List<String> weekShortNames = Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat");

    /**
     * Index 0 is January, as AppUtils.monthOf counts.
     */
    public static final List<String> monthLongNames = Arrays.asList("January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December");
    /**
     * Same January-first order as monthLongNames.
     */
    public static final List<String> monthShortNames = Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");

    /**
     * Award indices equal list positions only while the list is appended in the order below.
     */
    public static final ArrayList<Award> awards = new ArrayList<Award>();

    static {
        // The four one-off awards take indices 0 to 3.
        awards.add(new Award(0, "Fast Learner", "Finish the tutorial"));
        awards.add(new Award(1, "Rate Us", "Rate the game"));
        awards.add(new Award(2, "Social Player", "Connect with Facebook"));
        awards.add(new Award(3, "First Step", "Solve your first daily puzzle"));
        // Four awards per weekday, Sunday first: 5, 25, 50 and 100 puzzles of that day; Saturday's
        // third award (30) comes at 30, as its check in SplashActivity has it.
        int[] weekdayCounts = {5, 25, 50, 100};
        for (int day = 0; day < 7; day++) {
            for (int count : weekdayCounts) {
                // awards.size() is the index about to be taken. It is 30 only at Saturday's third
                // entry, since 28 and 29 are Saturday's 5 and 25, so that award reads "Saturday
                // 30".
                count = awards.size() == 30 ? 30 : count;
                // Day 0 gives indices 4 to 7 ("Sunday 5" to "Sunday 100") and day 6 gives 28 to
                // 31, so the weekday block ends at 31.
                awards.add(new Award(awards.size(), weekLongNames.get(day) + " " + count,
                        "Solve " + count + " " + weekLongNames.get(day) + " puzzles"));
            }
        }
        int[] dailyCounts = {5, 25, 100, 250, 500, 750, 1000};
        for (int count : dailyCounts) {
            // Daily awards take indices 32 to 38.
            awards.add(new Award(awards.size(), "Daily " + count, "Solve " + count + " daily puzzles"));
        }
        int[] bonusCounts = {1, 5, 10, 15, 20, 25};
        for (int count : bonusCounts) {
            // Bonus awards take indices 39 to 44.
            awards.add(new Award(awards.size(), "Bonus " + count, "Solve " + count + " bonus puzzles"));
        }
        int[] weeklyPlaces = {100, 50, 25, 10, 5};
        for (int place : weeklyPlaces) {
            // Weekly places take indices 45 to 49, which makes 50 awards in all.
            awards.add(new Award(awards.size(), "Top " + place, "Finish a week in the top " + place));
        }
    }
}
