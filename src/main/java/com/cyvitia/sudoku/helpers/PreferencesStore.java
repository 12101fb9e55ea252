/*
 * Persists the puzzle app's state in SharedPreferences through static get and set pairs: the 9x9
 * grid and its per-cell flags as compact strings, plus per-profile counters, timers, tutorial
 * steps, friend lists, prices and popup settings. Per-crossword keys are built from a prefix, the
 * profile id from getProfileId, the guest padding when that id is defaultUserId, and the crossword
 * id, so switching profile or padding makes earlier entries unreadable without deleting them. A
 * write either commits at once, applies asynchronously, or is queued on one of five cached editors
 * that hold puts until their apply or commit helper runs. saveCrossword and restoreCrossword share
 * one layout: one character per cell, plus three hex flag characters per cell.
 */
package com.cyvitia.sudoku.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.model.GridCell;

import java.util.ArrayList;

/**
 * A helper class to store or load the app's current state.
 * The grid state will be stored in a String. The notes, which are quite
 * complicated, will be stored in an encoded format as well.
 */
public class PreferencesStore {

    /**
     * Key names and prefixes for the main, awards, invitable and friends preference files. Many
     * are joined with a profile id, guest padding, crossword id, week number or slot index before
     * use, so one constant names a whole family of stored entries. Renaming any of these strings
     * orphans every entry already stored under the old name.
     */
    public static final String nameOfBonusCrossword = "name_of_bonus_crosswords_num_new_new_";
    public static final String dateOfBonusCrossword = "date_of_bonus_crosswords_num_new_new_";
    public static final String daysBeforeFirstRatePopup = "days_before_first_start_popup_rate_new_new";
    public static final String daysBetweenRatePopups = "days_between_showing_popup_rate_new_new";
    public static final String daysBeforeFirstSharePopup = "days_before_first_start_popup_share_new_new";
    public static final String daysBetweenSharePopups = "days_between_showing_popup_share_new_new";
    public static final String daysBeforeFirstInvitePopup = "days_before_first_start_popup_invite_new_new";
    public static final String daysBetweenInvitePopups = "days_between_showing_popup_invite_new_new";
    public static final String sale1800BeginTime = "timestamp_of_beginning_showing_sale1800_popup_new_new";
    public static final String sale1800EndTime = "timestamp_of_ending_showing_sale1800_popup_new_new";
    public static final String sale4000BeginTime = "timestamp_of_beginning_showing_sale4000_popup_new_new";
    public static final String sale4000EndTime = "timestamp_of_ending_showing_sale4000_popup_new_new";
    public static final String sale8500BeginTime = "timestamp_of_beginning_showing_sale8500_popup_new_new";
    public static final String sale8500EndTime = "timestamp_of_ending_showing_sale8500_popup_new_new";
    public static final String sale2xBeginTime = "timestamp_of_beginning_showing_sale2x_popup_new_new";
    public static final String sale2xEndTime = "timestamp_of_ending_showing_sale2x_popup_new_new";
    public static final String sale2xPopupActive = "sale2x_popup_is_active";
    public static final String sale8500PopupActive = "sale8500_popup_is_active";
    public static final String sale4000PopupActive = "sale4000_popup_is_active";
    public static final String sale1800PopupActive = "sale1800_popup_is_active";
    public static final String saleSharePopupActive = "sale_share_popup_is_active";
    public static final String saleInvitePopupActive = "sale_invite_popup_is_active";
    public static final String saleRatePopupActive = "sale_rate_popup_is_active";
    /**
     * Marker that migrateVersionIfNeeded writes after it shifts the in-progress start times. While
     * it reads false, the migration runs again on the next call.
     */
    private static final String versionUpdatedFrom1To3 = "version_was_updated_from_1_to_3";
    private static final String bestTimeForWeekPrefix = "best_time_for_week_new_new_";
    private static final String averageTimeForWeekPrefix = "average_time_for_week_new_new_";
    public static final String showInviteEachSessionPopup = "show_on_each_session_in_this_day_popup_invite_new_new";
    private static final String userFbNameUpdated = "user_fb_name_was_updated_new_new";
    private static final String userFbEmailSet = "user_fb_email_was_set_new_new";
    private static final String awardsCoastFromServer = "awards_coast_from_server_new_new_";
    private static final String inappsCoastFromServer = "inapps_coast_from_server_new_new_";
    private static final String inappsDescriptionFromServer = "inapps_string_description_from_server_new_new_";
    private static final String top3CoastFromServer = "top3_coast_from_server_new_new_";
    private static final String inviteCoastFromServer = "invite_coast_from_server_new_new_";
    private static final String revadSizeWhenInvitedFriendComes = "revad_size_when_invited_friend_comes_to_game";
    private static final String shareCoastFromServer = "share_coast_from_server_new_new_";
    private static final String shareAppCoastFromServer = "share_app_coast_from_server_new_new_";
    private static final String videoCoastFromServer = "video_coast_from_server_new_new_";
    private static final String videoCoastTestFromServer = "video_coast_test_from_server_new_new_";
    private static final String typeOfShowingInvitePopup = "type_of_showing_invite_popup_new_";
    private static final String interstitialVideoShowType = "interstitial_video_show_type";
    private static final String wasAnyInappMadeByUser = "was_any_inapp_made_by_user_new_";
    private static final String interstitialAdShowedOnSession = "was_interstitial_ad_showed_on_this_session";
    private static final String wasInterstitialAdReadyOnSession = "was_interstitial_ad_ready_on_this_session";
    private static final String was5PuzzlesMadeByUser = "was_5_puzzles_made_by_user_new_";
    private static final String was10PuzzlesMadeByUser = "was_10_puzzles_made_by_user_new_";
    private static final String hintTenCoast = "hint_ten_coast_new_";
    private static final String hintWrongCoast = "hint_wrong_coast_new_";
    private static final String hintRevealCoast = "hint_reveal_coast_new_";
    private static final String lastTimeNotificationShowed = "last_time_notification_was_showed";
    private static final String lastWeeklyPlaceToShowDialog = "last_weekly_place_to_show_dialog";
    private static final String userChangedInProgressUpdateNeeded = "user_changed_and_inprogrees_update_needed";
    private static final String userChangedAwardsUpdateNeeded = "user_changed_and_awards_update_needed";
    private static final String bestForAllUsersTimeForWeekPrefix = "best_for_all_users_time_for_week_new_new_";
    private static final String averageForAllUsersTimeForWeekPrefix = "average_for_all_users_time_for_week_new_new_";
    private static final String countForWeekPrefix = "count_for_week_new_new_";
    private static final String countCrosswordsFinishedTotal = "count_crosswords_finished_total_new_new";
    private static final String countCrosswordsFinishedBonus = "count_crosswords_finished_bonus_new_new";
    private static final String currentHelpStep = "current_help_step_new_new";
    private static final String currentCalendarHelpShowed = "current_calendar_help_was_showed";
    private static final String currentCalendarHelp2Showed = "current_calendar_help2_was_showed";
    private static final String currentCalendarHelp3Showed = "current_calendar_help3_was_showed";
    private static final String videoShowsCountInSession = "video_shows_count_in_this_session";
    private static final String loggedToGpGameServices = "logged_to_gp_game_services";
    private static final String tryToLoginToGp = "was_a_try_to_login_to_gp";
    private static final String gpArchiveAlreadyGot = "gp_archieve_already_got";
    private static final String finishGameEventSentForCross = "finish_game_event_was_send_for_this_cross";
    private static final String shareClickedForCross = "share_was_clicked_for_this_cross";
    private static final String needShowVideoAdOnCrossStart = "need_to_show_viedo_ad_on_cross_start";
    private static final String needShowVideoAdOnCrossStartSplash = "need_to_show_viedo_ad_on_cross_start_splash";
    private static final String firstPuzzleStartDialogShowed = "first_puzzle_start_dialog_was_showed";
    private static final String bestTime = "best_time_new_new";
    private static final String lastTimeInviteFriendsDialogShowed = "last_time_when_invite_friends_dialog_was_showed_new_new";
    private static final String lastTimeInviteFriendsDialogShowedWithEachOption = "last_time_when_invite_friends_dialog_was_showed_with_each_option_new_new";
    private static final String lastTimeLoginFbAgainstInviteDialogShowed = "last_time_when_login_to_fb_against_invite_friends_dialog_was_showed";
    private static final String lastTimeShareDialogShowed = "last_time_when_share_dialog_was_showed_new_new";
    private static final String lastTimeRateDialogShowed = "last_time_when_rate_dialog_was_showed_new_new";
    private static final String lastTimeUpdateDialogShowed = "last_time_when_update_dialog_was_showed_new_new";
    private static final String userFbName = "user_fb_name_new_new";
    /**
     * Profile id of the guest. getProfileId falls back to it. Per-crossword keys built while it is
     * the current profile also get the stored guest padding appended after it.
     */
    public static final String defaultUserId = "default_user_new_new";
    private static final String returnedAfterShowingVideoToFinishDialog = "returned_after_showing_video_to_finish_dialog";
    private static final String notShowErrorDialogOnLastPuzzleInput = "not_show_error_dialog_on_last_puzzle_input";
    private static final String needUpdatePreloadJsonData = "need_update_preload_json_data";
    private static final String lastCrosswordSpendTime = "last_crossword_spend_time";
    private static final String guestIdFromServer = "guest_id_from_server_new_new";
    private static final String fbIdFromServer = "fb_id_from_server_new_new";
    private static final String firstStartTimeOfApplication = "first_start_time_of_application_new_new";
    private static final String jsonIdByTimeBasedId = "json_id_by_time_based_id_new_new";
    private static final String timeBasedIdByJsonId = "time_based_id_by_json_id_new_new";
    private static final String wasResultSaved = "was_result_saved_new_new";
    private static final String wasFinishResultSaved = "was_finish_result_saved_new_new";
    private static final String gameScreenActive = "game_screen_is_active";
    private static final String menuScreenActive = "menu_screen_is_active";
    private static final String needCheckDailyUpdate = "need_check_daily_update";
    private static final String inTutorialGame = "is_in_tutorial_game";
    private static final String streakResetNeeded = "streak_reset_needed";
    private static final String streakCount = "streak_count";
    /**
     * Preference file names. The grid, settings, counters and timers use mainPrefsName, award
     * prices use awardsPrefsName, and the invitable and already-playing friend lists each have
     * their own file, so clearing one file leaves the others intact.
     */
    private static final String mainPrefsName = "com.cyvitia.sudoku";
    private static final String awardsPrefsName = "com.cyvitia.sudoku.awards";
    private static final String invitablePrefsName = "com.cyvitia.sudoku.invitable";
    private static final String friendsPrefsName = "com.cyvitia.sudoku.friends";
    private static final String fbInvitableFriendsCount = "fb_invitable_friends_count_new_new_";
    private static final String fbInvitableFriendPictureUrl = "fb_invitable_friend_picture_url_new_new_";
    private static final String fbInvitableFriendId = "fb_invitable_friend_id_new_new_";
    private static final String fbInvitableFriendName = "fb_invitable_friend_name_new_new_";
    private static final String fbInvitableFriendLastDayInvited = "fb_invitable_friend_last_day_when_user_was_invited";
    private static final String fbAlreadyPlayingFriendsCount = "fb_already_playing_friends_count_new_new_";
    private static final String fbAlreadyPlayingFriendPictureUrl = "fb_already_playing_friend_picture_url_new_new_";
    private static final String fbAlreadyPlayingFriendName = "fb_already_playing_friend_name_new_new_";
    private static final String fbAlreadyPlayingFriendId = "fb_already_playing_friend_id_new_new_";
    private static final String crosswordStateSeeWrong = "crossword_state_see_wrong_new_new";
    private static final String seeWrongUsedForCrossword = "see_wrong_was_already_used_for_this_crossword_new_new";
    private static final String needShowStartCrossDialog = "need_show_start_cross_dialog";
    private static final String appVersionCodeFromServer = "app_version_code_from_server";
    private static final String videoStartPlaceDescription = "video_start_place_description";
    private static final String loginStartPlaceDescription = "login_start_place_description";
    private static final String friendsToInviteForAwardCount = "friends_to_invite_for_award_count";
    private static final String listOfInvitableFriendsSize = "list_of_invitable_friends_size";
    private static final String lastTimeInviteButtonInTopTimesClicked = "last_time_invite_button_in_top_times_clicked";
    private static final String lastTimeLoggedInOrLogOut = "last_time_loggen_in_or_log_out";
    private static final String lastTimeRegisterSend = "last_time_register_send";
    private static final String lastTimeRequestWasSend = "last_time_request_was_send";
    private static final String lastTimeInvitableFriendsListUpdated = "last_time_invitable_friends_list_was_updated";
    private static final String wasNoAdsInappBought = "was_no_ads_inapp_bought";
    private static final String wasCalendarHelpFinished = "was_calendar_help_finished";
    private static final String wasCommonHelpFinished = "was_common_help_finished";
    private static final String firstSession = "is_first_session";
    private static final String installTimeVersionAfter19 = "is_install_time_version_after_19";
    private static final String countOfInvitableFriendsUpdated = "count_of_invitable_friends_was_updated";
    private static final String countOfPlayingFriendsUpdated = "count_of_playing_friends_was_updated";
    private static final String setWasProgressOfPlayingCross = "set_was_progress_of_playing_cross_25_50_75";
    private static final String appInstalledFromFbInvite = "app_was_installed_from_fb_invite";
    private static final String lastColForPuzzle = "last_col_for_puzzle";
    private static final String lastRowForPuzzle = "last_row_for_puzzle";
    private static final String lastHorForPuzzle = "last_hor_for_puzzle";
    /**
     * Key of the padding string that getPaddingForUserId returns. It is inserted after
     * defaultUserId in per-crossword guest keys, so storing a new padding points the guest at a
     * fresh set of entries.
     */
    private static final String paddingForUserIdAfterNewFbRegistered = "padding_for_user_id_after_new_fb_registered";
    private static final String coastOfOutOfDatePuzzle = "coast_of_out_of_date_puzzle";
    private static final String crosswordWasFinished = "crossword_was_finished";
    public static final String awardWasGot = "award_was_got_new_new";
    private static final String crosswordOpeningWasPaid = "crossword_opening_was_paid_new_new";
    private static final String crosswordNumberPrefix = "crossword_number_new_new_";
    private static final String crosswordId = "crossword_ID_new_new";
    private static final String canChangeLettersCrosswordNumber = "can_change_letters_crossword_number_new_new_";
    private static final String lastSavedCrosswordTime = "last_saved_crossword_time_new_new";
    private static final String lastRefreshedCrosswordTime = "last_refreshed_crossword_time_new_new_new2";
    private static final String coinsCount = "coins_count_new_new";
    private static final String profileId = "profile_id_new_new";
    private static final String inProgressCrosswordStartTime = "in_prigress_crossword_start_time_new_new";
    private static final String inProgressCrosswordCount = "in_prigress_crossword_count_new_new";
    private static final String ifStartCrosswordDialogShowed = "if_start_crossword_dialog_was_showed_new_new";
    public static final String currentCalendar = "current_calendar_new_new";
    public static final String currentTime = "current_time_new_new";
    public static final String firstWrong = "first_wrong_new_new";
    public static final String firstTen = "first_ten_new_new";
    public static final String firstReveal = "first_reveal_new_new";
    public static final String firstCalendar = "first_calendar_new_new";
    public static final String firstMenuHelpScreens = "first_menu_help_screens_new_new";
    public static final String firstMainSingleScreen = "first_main_single_screen_new_new";
    public static final String timerNeedToUpdate = "timer_need_to_update_new_new";
    public static final String timerCorrection = "timer_correction_new_new";
    public static final String timerLastActualTime = "timer_last_actual_time_new_new";
    public static final String settingsSound = "settings_sound_new_new";
    public static final String settingsClock = "settings_clock_new_new";
    public static final String settingsCells = "settings_cells_new_new";
    public static final String settingsClues = "settings_clues_new_new";
    public static final String settingsReminder = "settings_reminder_new_new";
    public static final String settingsBonus = "settings_bonus_new_new";
    public static final String countOfBonusCrosswords = "count_of_bonus_crosswords_new_new";
    public static final String bonusLastUpdateTime = "bonus_last_update_time";
    public static final String idOfBonusCrossword = "id_of_bonus_crosswords_num_new_new_";
    public static final String costOfBonusCrossword = "cost_of_bonus_crosswords_num_new_new_";
    public static final String imageOfBonusCrossword = "image_of_bonus_crosswords_num_new_new_";
    public static final String imageOfBonusCrosswordForFbPost = "image_of_bonus_crosswords_for_fb_post_num_new_new_";

    /**
     * The cached editors live for the process and are built from the first Context passed in. Each
     * holds its puts until its own helper runs: applyMainEditor, commitAwardEditor,
     * applyFriendsEditor, applyInvitableEditor, applyAwardsEditor.
     */
    private static SharedPreferences.Editor mainEditor;
    /**
     * This editor and mainEditor both write to the main file but hold separate pending puts. If
     * both touch one key, the value from whichever is flushed last is what stays stored.
     */
    private static SharedPreferences.Editor awardEditor;
    private static SharedPreferences.Editor friendsEditor;
    private static SharedPreferences.Editor invitableEditor;
    private static SharedPreferences.Editor awardsEditor;

    /**
     * Encodes the grid row by row into an 81-character value string and a 243-character flag
     * string, three characters per cell, and commits both under the current crossword id. Nothing
     * is written when fewer than 10 cells hold a non-blank entry, so an almost empty grid does not
     * overwrite an earlier save, notes included.
     */
    public static void saveCrossword(GridCell[][] cells, Context context) {
        String s_value_c = "";
        String s_note_c = "";
        int filled_count = 0;
        // Row-major order: cell (i, j) lands at value index i*9+j and at flag index i*27+j*3, the
        // offsets restoreCrossword reads back. The array must be 9x9 with no null cells, and
        // getNotes must return at least nine values.
        for(int i = 0; i < 9; i++)
        {
            for(int j = 0; j < 9; j++)
            {
                // Each entry is expected to be one character. restoreCrossword reads exactly one
                // character per cell, so a longer entry would shift every later cell in the value
                // string.
                String value = cells[i][j].getEntry(); //value of cell
                boolean editable = cells[i][j].isEditable(); //if it can be changed
                boolean isRemoved = cells[i][j].getActive();
                boolean [] notes = cells[i][j].getNotes();
                // The three flag characters hold notes 1-4, notes 5-8, then note 9, editable, the
                // getActive value and a constant false, each group as one hex digit with the first
                // flag as the high bit. Example: notes 1 and 3, note 9 set, editable and not
                // active give A, 0 and C, so the cell stores "A0C".
                String note_c = PreferencesStore.encodeFourBits(notes[0],notes[1],notes[2],notes[3])+
                        PreferencesStore.encodeFourBits(notes[4],notes[5],notes[6],notes[7])+
                        PreferencesStore.encodeFourBits(notes[8],editable, isRemoved,false);
                // Null and empty entries both become a blank with the fixed flag code "004". On
                // restore, it decodes as editable with no notes and active cleared, whatever the
                // cell held before.
                if (value == null)
                {
                    value = " ";
                    note_c = "004";
                }
                else if (value.equals(""))
                {
                    value = " ";
                    note_c = "004";
                }
                else if (!value.equals(" "))
                {
                    // Only entries other than a single space are counted. An entry that is already
                    // a space keeps its own encoded flags, unlike null or empty entries, which are
                    // forced to "004".
                    filled_count++;
                }
                s_value_c += value;
                s_note_c += note_c;
            }
        }
        // Example: a grid with 9 filled cells is skipped entirely, notes and flags included; at 10
        // filled cells both strings are committed together.
        if (filled_count >= 10) {
            SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
            SharedPreferences.Editor editor = storage.edit();
            String temp;
            // Guest saves append the stored padding after defaultUserId, and signed-in profiles
            // use an empty suffix, so one crossword id maps to different keys for each profile.
            if (getProfileId(context).equals(defaultUserId))
                temp = getPaddingForUserId(context);
            else
                temp="";
            // Both keys use getCrosswordId at this moment. restoreCrossword and
            // getCrosswordProgressPercent find the data only under that same id, profile and
            // padding.
            editor.putString(canChangeLettersCrosswordNumber + getProfileId(context) + temp + getCrosswordId(context), s_note_c);
            editor.putString(crosswordNumberPrefix + getProfileId(context) + temp + getCrosswordId(context), s_value_c);
            // commit writes synchronously through a fresh editor. Puts still pending on the cached
            // mainEditor are not flushed by this call.
            editor.commit();
        }
    }
    /**
     * Returns the stored grid for crossId as exactly 81 characters, with spaces and missing
     * positions shown as underscores; with nothing stored the result is 81 underscores. Example: a
     * stored "5 3" gives "5_3" followed by 78 underscores.
     */
    public static String loadCrossword(Context context, String crossId) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        String value = storage.getString(crosswordNumberPrefix + getProfileId(context) + temp + crossId, "");
        String res = "";
        // Characters past index 80 are read but dropped, because only iterations below 81 append
        // to res.
        for (int iter = 0;iter < 169;iter++) {
            if (value.length() > iter) {
                String val = value.substring(iter, iter + 1);
                if (val.equals(" ")) val = "_";
                if (iter < 81) res += val;
            }
            else
            {
                if (iter < 81) res += "_";
            }
        }
        return res;
    }

    /**
     * Returns the raw flag string for crossId as stored, or an empty string when absent. Unlike
     * loadCrossword, it neither pads nor trims the string.
     */
    public static String loadCanChangeLetters(Context context, String crossId) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        String res = storage.getString(canChangeLettersCrosswordNumber + getProfileId(context) + temp + crossId, "");
        return res;
    }

    /**
     * Puts through this editor stay pending until applyMainEditor. commitAwardEditor commits the
     * award editor, not this one.
     */
    public static SharedPreferences.Editor getMainEditor(Context context)
    {
        if (mainEditor!=null)
        {
            return mainEditor;
        }
        else
        {
            mainEditor = context.getSharedPreferences(mainPrefsName, 0).edit();
            return mainEditor;
        }
    }

    /**
     * Reverses the loadCrossword format: underscores become spaces, the text is padded to 81
     * characters, and the value string is queued on mainEditor under crossId. Returns the number
     * of non-blank cells among the first 81, whether or not anything was queued. The put persists
     * only once applyMainEditor runs.
     */
    public static int saveCrosswordFromText(Context context, String crossId,String inp) {
        String s_value_c = "";
        int filled_count = 0;
        for (int iter = 0;iter < 169;iter++)
        {
            if (inp.length() > iter)
            {
                String val = inp.substring(iter,iter+1);
                // Underscores turn back into spaces here, so both count as blank in the filled
                // check below.
                if (val.equals("_")) val=" ";
                if (iter < 81)
                {
                    if (!val.equals(" ")) filled_count++;
                    s_value_c += val;
                }
            }
            else
            {
                if (iter < 81)
                {
                    s_value_c += " ";
                }
            }
        }
        // Same threshold as saveCrossword. With fewer than 10 filled cells the stored grid is left
        // untouched, but the count is still returned, so callers can tell a skipped save from a
        // saved one.
        if (filled_count >= 10)
        {
            String temp;
            if (getProfileId(context).equals(defaultUserId))
                temp = getPaddingForUserId(context);
            else
                temp="";
            getMainEditor(context).putString(crosswordNumberPrefix + getProfileId(context) + temp + crossId, s_value_c);
        }
        return filled_count;
    }

    /**
     * Copies the first 243 characters of inp and pads shorter input with underscores, then queues
     * the result on mainEditor under crossId. Padding underscores decode to all-false flags in
     * restoreCrossword, so padded cells come back with no notes, not editable and not active.
     */
    public static void saveCanChangeLetters(Context context, String crossId,String inp) {
        String s_note_c = "";
        // 243 is three flag characters for each of the 81 cells, the same layout saveCrossword
        // writes. Longer input is cut off at that length.
        for (int iter = 0;iter < 243;iter++)
        {
            if (inp.length() > iter)
            {
                String val = inp.substring(iter,iter+1);
                s_note_c += val;
            }
            else
            {
                s_note_c += "_";
            }
        }
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        getMainEditor(context).putString(canChangeLettersCrosswordNumber + getProfileId(context) + temp + crossId, s_note_c);
    }

    /**
     * Fills the given cells in place from the strings saved for the current crossword id and
     * returns the same array. A finished crossword is shown solved instead of restored. Otherwise
     * each cell's entry comes from the value string and, when a flag string exists, its editable,
     * active and note flags too.
     */
    public static GridCell[][] restoreCrossword(GridCell[][] cells, Context context) {
        // core value of crossword
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp="";
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        String valueString = storage.getString(crosswordNumberPrefix + getProfileId(context) + temp + getCrosswordId(context), "");
        String noteString = storage.getString(canChangeLettersCrosswordNumber + getProfileId(context) + temp + getCrosswordId(context), "");
        // Read before the loop. markCrosswordFinished only queues its put on mainEditor, so a
        // finish mark shows up here only after applyMainEditor has run.
        boolean cross_was_finished = isCrosswordFinished(context, getCrosswordId(context));
        for(int i = 0; i < 9; i++)
                    {
                        for(int j = 0; j < 9; j++)
                        {
                            // With no saved value string the cells keep their current state.
                            // Otherwise the string must hold at least 81 characters, because every
                            // cell index up to 80 is read.
                            if (valueString.length() > 0) {
                                String value = valueString.substring(i * 9 + j, i * 9 + j + 1);
                                // The solution is copied in and the cell is locked, whatever was
                                // saved. Notes and the active flag are left as the cells already
                                // had them.
                                if (cross_was_finished) {
                                    cells[i][j].setEntry(cells[i][j].getSolution());
                                    cells[i][j].setEditable(false);
                                }
                                else {
                                    cells[i][j].setEntry(value);

                                    if (noteString.length() > 0) {
                                        // Three flag characters per cell: cell (1, 2) reads
                                        // indices 33 to 35. An empty flag string leaves editable,
                                        // active and notes unchanged, while the entry above is
                                        // still set.
                                        String add_str = noteString.substring(i * 27 + j * 3, i * 27 + j * 3 + 3);
                                        boolean[] add_decoded1 = PreferencesStore.decodeFourBits(add_str.substring(0, 1));
                                        boolean[] add_decoded2 = PreferencesStore.decodeFourBits(add_str.substring(1, 2));
                                        boolean[] add_decoded3 = PreferencesStore.decodeFourBits(add_str.substring(2, 3));
                                        // Position 0 of the third character's decoded array is
                                        // note 9, position 1 editable and position 2 active.
                                        // Position 3, written as false, is not read.
                                        if (add_decoded3[1] == true) cells[i][j].setEditable(true);
                                        else cells[i][j].setEditable(false);
                                        if (add_decoded3[2] == true) cells[i][j].setActive(true);
                                        else cells[i][j].setActive(false);
                                        // Rebuilds the nine notes in order: four from the first
                                        // character, four from the second, and the ninth from the
                                        // third.
                                        boolean[] nts = {add_decoded1[0], add_decoded1[1], add_decoded1[2], add_decoded1[3], add_decoded2[0], add_decoded2[1], add_decoded2[2], add_decoded2[3], add_decoded3[0]};
                                        cells[i][j].setNotes(nts);
                                    }
                                }
                            }
                        }
                    }
        // Writes the solved grid back so later loads see it. saveCrossword re-encodes these cells
        // as not editable and commits them under the same crossword id.
        if (cross_was_finished){
                        saveCrossword(cells,context);
        }
        return cells;
    }

    /**
     * Flag for the crossword named by getCrosswordId; isSeeWrongForCross reads the same key family
     * for an explicit id. Both include the profile id and guest padding, and both default to
     * false.
     */
    public static boolean isSeeWrong(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getBoolean(crosswordStateSeeWrong + getProfileId(context) + temp + getCrosswordId(context), false);
    }

    /**
     * Same key as isSeeWrong when cross_id equals the current crossword id, so the two stay
     * interchangeable for that crossword.
     */
    public static boolean isSeeWrongForCross(Context context,String cross_id) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getBoolean(crosswordStateSeeWrong + getProfileId(context) + temp + cross_id, false);
    }

    /**
     * Commits at once. setSeeWrongForCross does the same for an explicit id rather than the
     * current one.
     */
    public static void setSeeWrong(boolean value, Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        storage.edit().putBoolean(crosswordStateSeeWrong + getProfileId(context) + temp + getCrosswordId(context), value).commit();
    }

    public static void setSeeWrongForCross(boolean value, Context context,String cross_id) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        storage.edit().putBoolean(crosswordStateSeeWrong + getProfileId(context) + temp + cross_id, value).commit();
    }

    /**
     * Whether the see-wrong feature was already spent on the current crossword, keyed like
     * isSeeWrong and defaulting to false. isSeeWrongAlreadyUsedForCross reads the same family for
     * an explicit id.
     */
    public static boolean isSeeWrongAlreadyUsed(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        return storage.getBoolean(seeWrongUsedForCrossword + getProfileId(context) + temp + getCrosswordId(context), false);
    }

    public static boolean isSeeWrongAlreadyUsedForCross(Context context,String cross_id) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        return storage.getBoolean(seeWrongUsedForCrossword + getProfileId(context) + temp + cross_id, false);
    }

    /**
     * Commits immediately, whereas markSeeWrongUsedForCross only queues its put on mainEditor and
     * needs applyMainEditor before readers see it.
     */
    public static void markSeeWrongUsed(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        editor.putBoolean(seeWrongUsedForCrossword + getProfileId(context) + temp + getCrosswordId(context), true).commit();
    }

    /**
     * Queued on the shared mainEditor. Until applyMainEditor runs, isSeeWrongAlreadyUsedForCross
     * still reads false for this crossword.
     */
    public static void markSeeWrongUsedForCross(Context context,String cross_id) {
        SharedPreferences.Editor editor = getMainEditor(context);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        editor.putBoolean(seeWrongUsedForCrossword + getProfileId(context) + temp + cross_id, true);
    }

    /**
     * A crossTime of zero or below returns false without looking up a key. Otherwise the key is
     * the paid prefix, profile id, guest padding and the numeric time, for example the prefix,
     * then defaultUserId, then the padding, then 12345.
     */
    public static boolean isCrosswordOpeningPaid(Context context, long crossTime) {
        boolean result = false;
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        if (crossTime <= 0) {
            result = false;
        }
        else
        {
            String temp;
            if (getProfileId(context).equals(defaultUserId))
                temp = getPaddingForUserId(context);
            else temp = "";
            result = storage.getBoolean(crosswordOpeningWasPaid + getProfileId(context) + temp + crossTime, false);
        }

        return result;
    }

    /**
     * Same key as isCrosswordOpeningPaid. apply updates memory at once and disk later, while
     * markCrosswordOpeningPaidSync commits before returning. Neither setter checks crossTime, so a
     * time of 0 is stored but isCrosswordOpeningPaid will still report false for it.
     */
    public static void markCrosswordOpeningPaid(Context context, long crossTime) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        editor.putBoolean(crosswordOpeningWasPaid + getProfileId(context) + temp + crossTime, true).apply();
    }

    public static void markCrosswordOpeningPaidSync(Context context, long crossTime) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        editor.putBoolean(crosswordOpeningWasPaid + getProfileId(context) + temp + crossTime, true).commit();
    }

    /**
     * The coin key uses the profile id but no guest padding, so guest sessions with different
     * paddings share one balance. A missing entry reads as 0 coins.
     */
    public static void setCoins(int amount, Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(coinsCount + getProfileId(context), amount).commit();
    }

    public static int getCoins(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(coinsCount + getProfileId(context), 0);
    }

    /**
     * The stored profile id counts only while getFbId is non-negative. Because getFbId turns a
     * stored 0 or a missing id into -1, a profile without a server id reads as defaultUserId here.
     */
    public static String getProfileId(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return getFbId(context) >= 0 ? storage.getString(profileId, defaultUserId) : defaultUserId;
    }

    /**
     * Stored value regardless of the server id. It can differ from getProfileId while getFbId
     * returns -1.
     */
    public static String getProfileIdRaw(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
       return storage.getString(profileId, defaultUserId);
    }

    /**
     * Stores id as the profile and, when the effective profile changes, resets the last spend time
     * and syncs with the server. A non-guest id goes through postNewFbUser. Switching to the guest
     * requests coins and award ids and applies them only if the profile is still the same when the
     * answer arrives. Unlike the rest of the class, this is an instance method.
     */
    public void switchProfile(String id, Context context, ActionListener callback){
        // prevId comes from getProfileId, so a stored id hidden by a fb id of -1 reads as the
        // guest. Switching to that same stored id then still counts as a change.
        String prevId = getProfileId(context);
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        // Committed before any server call, so getProfileId inside the listener already reflects
        // the new id.
        storage.edit().putString(profileId, id).commit();
        if (!prevId.equals(id)) {
            // Runs for both branches below; the spend time of the previous profile is not carried
            // over.
            setLastCrosswordSpendTime(context, 0);
            if (!id.equals(defaultUserId))
                new UserApi(context).postNewFbUser(callback);
            else {
                // Captured after the write. The listener compares it with the live profile and
                // drops answers that arrive after another switch; in that case callback is not
                // called at all.
                final String requestProfileId = getProfileId(context);
                new UserApi(context).requestUserInfo(new IntListListener() {
                    @Override
                    public void onIndicesSelected(int coins, ArrayList<Integer> ids) {
                        if (requestProfileId.equals(getProfileId(context))) {
                            setCoins(coins, context);
                            // Awards are synced only when isAwardsUpdateNeeded allows it, and that
                            // check can clear the user-changed flag as a side effect. With a null
                            // list the coins are still stored and the callback still runs.
                            if (ids != null) {
                                //clear local gotAwards
                                if (isAwardsUpdateNeeded(context, ids.size())) {
                                    // The 50 award slots are cleared first, so awards missing from
                                    // the server list end up false. The puts wait on the award
                                    // editor and persist only at commitAwardEditor below.
                                    for (int clear = 0; clear < 50; clear++) {
                                        setAwardGotInMain(context, false, clear);
                                    }
                                    for (int iter = 0; iter < ids.size(); iter++) {
                                        // Server award ids start at 1: ids [1, 5] set slots 0 and
                                        // 4.
                                        setAwardGotInMain(context, true, ids.get(iter) - 1);
                                    }
                                    commitAwardEditor(context);
                                }
                            }
                            // Runs after coins and awards are stored, including when ids is null
                            // or no award update was needed.
                            callback.onAction();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as switchProfile, except that a new non-guest id goes through postNewFbUserDelayed
     * instead of postNewFbUser.
     */
    public void switchProfileAndSync(String id, Context context, ActionListener callback){
        String prevId = getProfileId(context);
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(profileId, id).commit();
        if (!prevId.equals(id)) {
            setLastCrosswordSpendTime(context, 0);
            if (!id.equals(defaultUserId))
                new UserApi(context).postNewFbUserDelayed(callback);
            else {
                final String requestProfileId = getProfileId(context);
                new UserApi(context).requestUserInfo(new IntListListener() {
                    @Override
                    public void onIndicesSelected(int coins, ArrayList<Integer> ids) {
                        if (requestProfileId.equals(getProfileId(context))) {
                            setCoins(coins, context);
                            if (ids != null) {
                                //clear local gotAwards
                                if (isAwardsUpdateNeeded(context, ids.size())) {
                                    for (int clear = 0; clear < 50; clear++) {
                                        setAwardGotInMain(context, false, clear);
                                    }
                                    for (int iter = 0; iter < ids.size(); iter++) {
                                        setAwardGotInMain(context, true, ids.get(iter) - 1);
                                    }
                                    commitAwardEditor(context);
                                }
                            }
                            callback.onAction();
                        }
                    }
                });
            }
        }
    }

    /**
     * The first-use flags are stored without a profile id, so every profile on the device shares
     * them. Each mark commits true, and each reader defaults to false.
     */
    public static void markFirstWrong(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(firstWrong, true).commit();
    }

    /**
     *
     * @param context application's contex
     * @return whether user has already seen the wrong-mark functionality
     */
    public static boolean isFirstWrong(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(firstWrong, false);
    }


    public static void markFirstTen(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
       storage.edit().putBoolean(firstTen, true).commit();
    }

    /**
     *
     * @param context application's contex
     * @return whether the first-ten flag was already set
     */
    public static boolean isFirstTen(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
       return storage.getBoolean(firstTen, false);
    }

    public static void markFirstReveal(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(firstReveal, true).commit();
    }

    /**
     *
     * @param context application's context
     * @return whether the first-reveal flag was already set
     */
    public static boolean isFirstReveal(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(firstReveal, false);
    }

    public static void markFirstMenuHelpShown(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
       storage.edit().putBoolean(firstMenuHelpScreens, true).commit();
    }

    /**
     * Shares the first-use flag scheme: false until markFirstMenuHelpShown has committed true.
     */
    public static boolean isFirstMenuHelpShown(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(firstMenuHelpScreens, false);
    }


    public static void markFirstCalendarShown(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(firstCalendar, true).commit();
    }
    /**
     *
     * @param context application's contex
     * @return whether the calendar was already shown
     */
    public static boolean isFirstCalendarShown(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(firstCalendar, false);
    }

    public static void markFirstMainSingleScreenShown(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(firstMainSingleScreen, true).commit();
    }
    /**
     *
     * @param context application's contex
     * @return whether the main single screen was already shown
     */
    public static boolean isFirstMainSingleScreenShown(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(firstMainSingleScreen, false);
    }

    /**
     * Set the date to show as currently selected in the calendar
     * @param context application's context
     * @param currentCalendarTime What the calendar should be set to upon resuming
     */
    public static void setCurrentCalendar(Context context, long currentCalendarTime) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(currentCalendar, currentCalendarTime).commit();
    }

    /**
     * Get the date to show as currently selected in the calendar
     * @param context application's context
     * @return the time that the calendar should be set to
     */
    public static long getCurrentCalendar(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        // -1 when no date was ever stored, which callers can use to tell an unset calendar apart
        // from a real time.
        return storage.getLong(currentCalendar, -1);
    }

    public static void setLastSavedCrosswordTime(long time, Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastSavedCrosswordTime, time).commit();
    }

    /**
     * Defaults to Constants.epochStart when never saved. getLastRefreshedCrosswordTime uses the
     * same default.
     */
    public static long getLastSavedCrosswordTime(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastSavedCrosswordTime, Constants.epochStart);
    }

    /**
     * migrateVersionIfNeeded also writes this key, setting it 100,000 ms before
     * Constants.epochStart.
     */
    public static void setLastRefreshedCrosswordTime(long time, Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastRefreshedCrosswordTime, time).commit();
    }

    public static long getLastRefreshedCrosswordTime(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastRefreshedCrosswordTime, Constants.epochStart);
    }

    public static void setCrosswordId(String cId, Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(crosswordId, cId).commit();
    }

    /**
     * Empty when unset. Per-crossword keys then end in the profile id and padding alone, and
     * setCurrentTime refuses to write.
     */
    public static String getCrosswordId(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(crosswordId,"");
    }
    /**
     * Set correction of timer, because of difference between actual time and current time
     * @param context application's context
     * @param correction difference (in ms) between actual time and current time
     */
    public static void setTimerCorrection (long correction, Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(timerCorrection, correction).commit();
    }
    /**
     * Get correction of timer, because of difference between actual time and current time
     * @param context application's context
     * @return correction difference (in ms) between actual time and current time
     */
    public static long getTimerCorrection (Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(timerCorrection, 0);
    }
    /**
     * Set moment of last time clock to know that time was changed
     * @param context application's context
     * @param lastTime last actual time
     */
    public static void setTimerLastActualTime (long lastTime, Context context){
        // The alarm and AppUtils readiness calls run before the new time is committed, so anything
        // they read through getTimerLastActualTime still sees the previous value.
        AppUtils.scheduleDailyAlarm(context);
        AppUtils.onDailyReady(context,true,false);
        AppUtils.onBonusReady(context, true, false);
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(timerLastActualTime, lastTime).commit();
    }
    /**
     * Get moment of last time clock to know that time was changed
     * @param context application's context
     * @return lastTime last time clock to know that time was changed
     */
    public static long getTimerLastActualTime (Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        // With nothing stored, the current clock time is returned, so each call yields a fresh
        // value until a time is saved.
        return storage.getLong(timerLastActualTime, System.currentTimeMillis());
    }
    /**
     * Set need to update of clock for this app instance.
     * @param context application's context
     * @param NeedToUpdate need to update of clock for this app instance
     */
    public static void setTimerNeedToUpdate(boolean NeedToUpdate, Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(timerNeedToUpdate, NeedToUpdate).commit();
    }
    /**
     * Get need to update of clock for this app instance
     * @param context application's context
     * @return need to update of clock for this app instance
     */
    public static boolean isTimerNeedToUpdate(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        boolean ret;
        // While the stored time is no more than one day's worth of milliseconds (a missing entry
        // reads 0 here), the answer is true. After a real timestamp is saved, the stored flag is
        // returned, defaulting to true.
        if (storage.getLong(timerLastActualTime, 0)> 24 * 3600 * 1000) {
            ret = storage.getBoolean(timerNeedToUpdate, true);
        }
        else
            ret = true;
        return ret;
    }

    /**
     * Returns a completion percentage for crossword ID from its stored value and flag strings.
     * Cells whose third flag character has the active bit set add to countFilled, non-blank values
     * add to countEmpty, and the result is (countEmpty - countFilled) * 100 / (81 - countFilled)
     * with integer division. When either string is missing, 0 is returned.
     */
    public static int getCrosswordProgressPercent(Context context,String ID,String title) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        int res=0;
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        String valueString = storage.getString(crosswordNumberPrefix + getProfileId(context) + temp + ID, "");
        String noteString = storage.getString(canChangeLettersCrosswordNumber + getProfileId(context) + temp + ID, "");
        {
            int countEmpty = 0, countFilled = 0;
            if ((valueString.length() >= 1) && (noteString.length() >= 1)) {
                for(int k = 0; k < valueString.length(); k++){
                    // A cell counts toward neither total unless the flag string reaches its third
                    // flag character.
                    if (noteString.length()>k*3+2)
                    {
                        String noteSt = noteString.substring(k*3+2,k*3+3);
                        boolean[] decoded = PreferencesStore.decodeFourBits(noteSt);
                        if (decoded[2]==true) countFilled++;
                        String add_str_simple = valueString.substring(k,k+1);
                        if (!add_str_simple.equals(" ")) countEmpty++;
                    }
                }
            }
            // Example: 20 active cells and 50 non-blank values give (50 - 20) * 100 / 61 = 49.
            if (valueString.length() - countFilled!=0) res = (countEmpty  - countFilled)*100/(81-countFilled);
        }
        return res;
    }

    /**
     * Elapsed time for an explicit crossword id, 0 when absent. The key inserts "_time_" between
     * the padding and the id.
     */
    public static long getCurrentTimeFor(Context context, String cId) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        return storage.getLong(currentTime + getProfileId(context) +temp + "_time_" + cId, 0);
    }

    /**
     * Queued on mainEditor with no check against the stored value, unlike setCurrentTime. It
     * persists at applyMainEditor.
     */
    public static void setCurrentTimeFor(Context context, String cId, long time) {
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        getMainEditor(context).putLong(currentTime + getProfileId(context)  +temp + "_time_" + cId, time);
    }

    /**
     * Commits a new time for the current crossword only when a crossword id is set and the time
     * exceeds the stored one, so the saved time does not go down through this method. Example:
     * with 5000 stored, 4000 is ignored and 6000 is written.
     */
    public static void setCurrentTime(Context context, long time) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String ID = getCrosswordId(context);
        if ((ID.length() > 0) && (getCurrentTime(context)<time)) {
            String temp;
            if (getProfileId(context).equals(defaultUserId))
                temp = getPaddingForUserId(context);
            else
                temp="";
            editor.putLong(currentTime + getProfileId(context) + temp + "_time_" + getCrosswordId(context), time).commit();
        }
    }
    /**
     * Same key as getCurrentTimeFor with getCrosswordId as the id; 0 when nothing was stored.
     */
    public static long getCurrentTime(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else temp = "";
        return storage.getLong(currentTime + getProfileId(context) + temp + "_time_" + getCrosswordId(context), 0);
    }

    /**
     * Maps four flags to one hexadecimal digit with b1 as the high bit: (true, false, false, true)
     * gives 9. Exactly one condition matches each of the 16 inputs, so the initial "0" is
     * overwritten except in the all-false case.
     */
    private static String encodeFourBits(boolean b1,boolean b2,boolean b3,boolean b4){
        String result = "0";
        if (b1==false && b2==false && b3==false && b4==false) result = "0";
        if (b1==false && b2==false && b3==false && b4==true) result = "1";
        if (b1==false && b2==false && b3==true  && b4==false) result = "2";
        if (b1==false && b2==false && b3==true  && b4==true) result  = "3";
        if (b1==false && b2==true  && b3==false && b4==false) result = "4";
        if (b1==false && b2==true  && b3==false && b4==true) result  = "5";
        if (b1==false && b2==true  && b3==true  && b4==false) result = "6";
        if (b1==false && b2==true  && b3==true  && b4==true) result  = "7";
        if (b1==true  && b2==false && b3==false && b4==false) result = "8";
        if (b1==true  && b2==false && b3==false && b4==true) result  = "9";
        if (b1==true  && b2==false && b3==true  && b4==false) result = "A";
        if (b1==true  && b2==false && b3==true  && b4==true) result  = "B";
        if (b1==true  && b2==true  && b3==false && b4==false) result = "C";
        if (b1==true  && b2==true  && b3==false && b4==true) result  = "D";
        if (b1==true  && b2==true  && b3==true  && b4==false) result = "E";
        if (b1==true  && b2==true  && b3==true  && b4==true) result  = "F";

        return result;
    }

    /**
     * Reverses encodeFourBits for the uppercase digits 0-9 and A-F. Any other string, such as the
     * underscore padding from saveCanChangeLetters, a lowercase digit or an empty string, yields
     * four false values.
     */
    private static boolean[] decodeFourBits(String b){
        boolean[] result = new boolean[4];
        if (b.equals("F")) {result[0] = true;result[1] = true;result[2] = true;result[3] = true;}
        if (b.equals("E")) {result[0] = true;result[1] = true;result[2] = true;result[3] = false;}
        if (b.equals("D")) {result[0] = true;result[1] = true;result[2] = false;result[3] = true;}
        if (b.equals("C")) {result[0] = true;result[1] = true;result[2] = false;result[3] = false;}
        if (b.equals("B")) {result[0] = true;result[1] = false;result[2] = true;result[3] = true;}
        if (b.equals("A")) {result[0] = true;result[1] = false;result[2] = true;result[3] = false;}
        if (b.equals("9")) {result[0] = true;result[1] = false;result[2] = false;result[3] = true;}
        if (b.equals("8")) {result[0] = true;result[1] = false;result[2] = false;result[3] = false;}
        if (b.equals("7")) {result[0] = false;result[1] = true;result[2] = true;result[3] = true;}
        if (b.equals("6")) {result[0] = false;result[1] = true;result[2] = true;result[3] = false;}
        if (b.equals("5")) {result[0] = false;result[1] = true;result[2] = false;result[3] = true;}
        if (b.equals("4")) {result[0] = false;result[1] = true;result[2] = false;result[3] = false;}
        if (b.equals("3")) {result[0] = false;result[1] = false;result[2] = true;result[3] = true;}
        if (b.equals("2")) {result[0] = false;result[1] = false;result[2] = true;result[3] = false;}
        if (b.equals("1")) {result[0] = false;result[1] = false;result[2] = false;result[3] = true;}
        if (b.equals("0")) {result[0] = false;result[1] = false;result[2] = false;result[3] = false;}

        return result;
    }

    /**
     * Settings are device-wide, not per profile, and each setter commits. Sound, clock, cells,
     * reminder and bonus default to true when unset.
     */
    public static void setSettingsSound(Context context, boolean sound) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(settingsSound, sound).commit();
    }
    public static boolean isSettingsSound(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(settingsSound, true);
    }

    public static void setSettingsClock(Context context, boolean clock) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(settingsClock, clock).commit();
    }
    public static boolean isSettingsClock(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(settingsClock, true);
    }

    public static void setSettingsCells(Context context, boolean cells) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(settingsCells, cells).commit();
    }
    public static boolean isSettingsCells(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(settingsCells, true);
    }

    public static void setSettingsClues(Context context, boolean clues) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(settingsClues, clues).commit();
    }
    /**
     * Clues is the one setting that defaults to false.
     */
    public static boolean isSettingsClues(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(settingsClues, false);
    }

    public static void setSettingsReminder(Context context, boolean reminder) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(settingsReminder, reminder).commit();
    }
    public static boolean isSettingsReminder(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(settingsReminder, true);
    }

    public static void setSettingsBonus(Context context, boolean bonus) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(settingsBonus, bonus).commit();
    }
    public static boolean isSettingsBonus(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(settingsBonus, true);
    }

    /**
     * Commits the award flag for the current profile immediately, unlike setAwardGotInMain, which
     * only queues it. The key is the prefix, profile id, an underscore and the slot, with no guest
     * padding.
     */
    public static void setAwardGot(Context context, boolean awardGot, int position) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        if (position == 2)
            editor.putBoolean(awardWasGot + getProfileId(context) + "_" + position, awardGot).commit();
        else
            editor.putBoolean(awardWasGot + getProfileId(context) + "_" + position, awardGot).commit();
    }

    /**
     * Queues the put on the award editor; nothing persists until commitAwardEditor. The key carries
     * the profile id but no guest padding.
     */
    public static void setAwardGotInMain(Context context, boolean awardGot, int position) {
        if (position == 2)
            getAwardEditor(context).putBoolean(awardWasGot + getProfileId(context) + "_" + position, awardGot);
        else
            getAwardEditor(context).putBoolean(awardWasGot + getProfileId(context) + "_" + position, awardGot);
    }

    /**
     * Writes the guest slot regardless of the current profile. It is also pending until
     * commitAwardEditor.
     */
    public static void setAwardGotDefault(Context context, boolean awardGot, int position) {
        if (position == 2)
            getAwardEditor(context).putBoolean(awardWasGot + defaultUserId + "_" + position, awardGot);
        else
            getAwardEditor(context).putBoolean(awardWasGot + defaultUserId + "_" + position, awardGot);
    }

    /**
     * Flushes every award put queued by setAwardGotInMain and setAwardGotDefault in one
     * synchronous commit.
     */
    public static void commitAwardEditor(Context context) {
         getAwardEditor(context).commit();
    }

    /**
     * Created on first use and kept for the process. It targets the main file, so isAwardGot sees
     * queued awards only after commitAwardEditor.
     */
    public static SharedPreferences.Editor getAwardEditor(Context context)
    {
        if (awardEditor!=null)
        {
            return awardEditor;
        }
        else
        {
            awardEditor = context.getSharedPreferences(mainPrefsName, 0).edit();
            return awardEditor;
        }
    }

    /**
     * Reads the award slot for the current profile. For the guest, slot 2 reads false whatever is
     * stored.
     */
    public static boolean isAwardGot(Context context, int position) {
        boolean ret;
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        if (position == 2) {
            if (getProfileId(context).equals(defaultUserId))
               ret = false;
            else
                ret = storage.getBoolean(awardWasGot + getProfileId(context) + "_" + position, false);
        }
        else
            ret = storage.getBoolean(awardWasGot + getProfileId(context) + "_" + position, false);
        return ret;
    }

    /**
     * In-progress start times sit in device-wide slots 0 to getInProgressCount()-1, not per
     * profile. A missing slot reads 0.
     */
    public static long getInProgressStartTime(Context context,int i) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(inProgressCrosswordStartTime + i, 0);
    }

    /**
     * Maps a display position to an in-progress start time, skipping the slot for the current day,
     * so positions line up with getInProgressCountExcludingToday.
     */
    public static long getInProgressCrosswordForDay(Context context,int day) {
        long result = 0;
        int inProgressCount = PreferencesStore.getInProgressCount(context);
        long currentDay = 0;
        long oldDay = 0;
        int ctr = 0;
        // Steps one day at a time from Constants.epochStart until the day start plus
        // Constants.releaseOffset reaches the last actual time, so the loop runs once per day
        // since epochStart. currentDay is the day start just before the one that stopped the loop.
        while (oldDay + Constants.releaseOffset < PreferencesStore.getTimerLastActualTime(context)) {
            ctr++;
            oldDay = Constants.epochStart + ctr * 86400000l;
        }
        // One day before the first day start that stopped the loop. If the loop never ran, oldDay
        // is still 0 and currentDay becomes -86400000.
        currentDay = oldDay - 86400000;
        int currentDayPos = -1;
        if (inProgressCount > 0) {
            // There is no break, so if the same start time appears twice, the later slot wins.
            for (int i = 0; i < inProgressCount; i++) {
                long iStartTime = getInProgressStartTime(context, i);
                if (iStartTime == currentDay) {
                    currentDayPos = i;
                }
            }
        }
        // Example: slots [A, today, B] give currentDayPos 1, so day 0 returns A and day 1 returns
        // B from slot 2. Without an entry for today, day indexes the slots directly.
        if (currentDayPos>=0)
        {
           if (day<currentDayPos)
           {
               result = getInProgressStartTime(context, day);
           }
           else
           {
               result = getInProgressStartTime(context, day+1);
           }
        }
        else
        {
            result = getInProgressStartTime(context, day);
        }
        return result;
    }

    /**
     * Counts the 50 award slots for the current profile through isAwardGot, so slot 2 does not
     * count for the guest.
     */
    private static int countAwardsGot (Context _context){
        int result=0;
        for (int i=0;i<50;i++)
        {
            if (isAwardGot(_context, i)) result++;
        }
        return result;
    }

    /**
     * True when any value string is stored for inpId under the current profile and padding. The
     * save methods store one only from 10 filled cells up, so a grid with fewer filled cells
     * reports false here.
     */
    public static boolean hasCrosswordNumber(Context context,String inpId) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        String s_val_c = storage.getString(crosswordNumberPrefix + getProfileId(context) + temp + inpId, ""); // val for `inpId`
        boolean result = s_val_c.length()>0;
        return result;
    }

    /**
     * Appends c_Id to the in-progress slots unless it is already present. Example: with a count of
     * 2, the id goes into slot 2 and the count becomes 3.
     */
    public static void addInProgressCrossword(Context context,long c_Id) {
        int inProgressCount = getInProgressCount(context);
        boolean already_contains = false;
        for (int i=0;i<inProgressCount;i++) {
            long cid = getInProgressStartTime(context, i);
            if (cid==c_Id) already_contains = true;
        }
        if (already_contains==false) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor edit = storage.edit();
        // Both puts go through the same fresh editor, each with its own commit: the count first,
        // then the new slot.
        edit.putInt(inProgressCrosswordCount, inProgressCount +1).commit();
        edit.putLong(inProgressCrosswordStartTime + inProgressCount, c_Id).commit();
        }
    }

    /**
     * Removes the first slot holding c_Id by shifting the later slots down one, then lowers the
     * count. The old last slot keeps its value but falls outside the count. Example: removing B
     * from [A, B, C] moves C into slot 1 and sets the count to 2, giving [A, C]. An id that is not
     * present changes nothing.
     */
    public static void removeInProgressCrossword(Context context,long c_Id) {
        boolean hasRemoved = false;
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor edit = storage.edit();
        int inProgressCount = getInProgressCount(context);
        // Stops one slot short of the end because each step reads slot i+1; the last slot is
        // checked separately below.
        for (int i=0;i<inProgressCount-1;i++) {
            long currentCrosswordKey = getInProgressStartTime(context, i);
            if (currentCrosswordKey ==c_Id) hasRemoved=true;
            if (hasRemoved==true)
            {
                long nextCrosswordKey = getInProgressStartTime(context, i+1);
                edit.putLong(inProgressCrosswordStartTime + i, nextCrosswordKey).commit();
            }
        }
        // A match on the last slot needs no shift, only the count decrement.
        if (hasRemoved==false && inProgressCount>0)
        {
            long cid = getInProgressStartTime(context, inProgressCount-1);
            if (cid == c_Id) hasRemoved=true;
        }
        // The inProgressCount > 0 guard keeps an empty list from storing a count of -1.
        if (hasRemoved==true && inProgressCount>0)
        {
           edit.putInt(inProgressCrosswordCount, inProgressCount-1).commit();
        }
    }

    public static int getInProgressCount(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        int inProgressCount = storage.getInt(inProgressCrosswordCount, 0);
        return inProgressCount;
    }

    /**
     * Number of in-progress slots, minus one when a slot equals the current day start. It uses the
     * same day loop as getInProgressCrosswordForDay. Example: three slots with one for today give
     * 2.
     */
    public static int getInProgressCountExcludingToday(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        int result = 0;
        int inProgressCount = storage.getInt(inProgressCrosswordCount, 0);
        long currentDay = 0;
        long oldDay = 0;
        int ctr = 0;
        while (oldDay + Constants.releaseOffset < PreferencesStore.getTimerLastActualTime(context)) {
            ctr++;
            oldDay = Constants.epochStart + ctr * 86400000l;
        }
        currentDay = oldDay - 86400000;
        int currentDayPos = -1;
        if (inProgressCount > 0) {
            for (int i = 0; i < inProgressCount; i++) {
                long iStartTime = getInProgressStartTime(context, i);
                if (iStartTime == currentDay) {
                    currentDayPos = i;
                }
            }
        }
        result = inProgressCount;
        if (currentDayPos>=0)
        {
            result--;
        }
        return result;
    }

    /**
     * Overwrites the count without touching the slots. Entries beyond the new count stay stored
     * but are no longer read.
     */
    public static void setInProgressCount(Context context,int inProgressCount) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(inProgressCrosswordCount, inProgressCount).commit();
    }

    /**
     * Key order here is the prefix, crossword ID, profile id, then padding, unlike the grid keys,
     * which put the crossword id last.
     */
    public static void markStartCrosswordDialogShown(Context context, String ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putBoolean(ifStartCrosswordDialogShowed + ID + getProfileId(context) + temp, true).commit();
    }

    public static boolean isStartCrosswordDialogShown(Context context, String ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getBoolean(ifStartCrosswordDialogShowed + ID + getProfileId(context) + temp, false);
    }

    /**
     * Per-crossword, per-profile marker with the same key order as the start-dialog flag.
     * markResultSaved and markFinishResultSaved use separate prefixes, so setting one does not set
     * the other.
     */
    public static void markResultSaved(Context context, String ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putBoolean(wasResultSaved + ID + getProfileId(context) + temp, true).commit();
    }

    public static boolean isResultSaved(Context context, String ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getBoolean(wasResultSaved + ID + getProfileId(context) + temp, false);
    }

    public static void markFinishResultSaved(Context context, String ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putBoolean(wasFinishResultSaved + ID + getProfileId(context) + temp, true).commit();
    }

    public static boolean isFinishResultSaved(Context context, String ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getBoolean(wasFinishResultSaved + ID + getProfileId(context) + temp, false);
    }

    /**
     * Best time per profile, with no padding.
     */
    public static void setBestTime(Context context, long time) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(bestTime + getProfileId(context), time).commit();
    }

    public static long getBestTime(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        // Unset reads as one day in milliseconds, 86,400,000.
        return storage.getLong(bestTime + getProfileId(context), 1000*60*60*24);
    }

    /**
     * Stores the finished total for the profile. Reaching exactly 4 or 9 resets the matching five-
     * or ten-puzzle flag to false; for example, storing 4 clears was5PuzzlesMadeByUser.
     */
    public static void setCountCrosswordsFinishedTotal(Context context, int count) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(countCrosswordsFinishedTotal + getProfileId(context), count).commit();
        if (count == 4) setWas5PuzzlesMade(context, false);
        if (count == 9) setWas10PuzzlesMade(context, false);
    }

    /**
     * Same as setCountCrosswordsFinishedTotal, but cross_id takes the place of the profile id in
     * the key.
     */
    public static void setCountCrosswordsFinishedTotalFor(Context context, int count, String cross_id) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(countCrosswordsFinishedTotal + cross_id, count).commit();
        if (count == 4) setWas5PuzzlesMade(context, false);
        if (count == 9) setWas10PuzzlesMade(context, false);
    }

    public static int getCountCrosswordsFinishedTotal(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(countCrosswordsFinishedTotal + getProfileId(context), 0);
    }

    /**
     * Bonus counter keyed by profile. Unlike the total setter, it touches no other flags.
     */
    public static void setCountCrosswordsFinishedBonus(Context context, int count) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(countCrosswordsFinishedBonus + getProfileId(context), count).commit();
    }

    public static void setCountCrosswordsFinishedBonusFor(Context context, int count, String cross_id) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(countCrosswordsFinishedBonus + cross_id, count).commit();
    }

    public static int getCountCrosswordsFinishedBonus(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(countCrosswordsFinishedBonus + getProfileId(context), 0);
    }

    /**
     * Per-week statistics keyed by prefix, week, underscore and profile id, with no padding. Local
     * and server values share prefixes and differ only by infix, so readers must use the matching
     * pair.
     */
    public static void setBestTimeForWeek(Context context, long time, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(bestTimeForWeekPrefix + weeks + "_" + getProfileId(context), time).commit();
    }

    public static long getBestTimeForWeek(Context context, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(bestTimeForWeekPrefix + weeks + "_" + getProfileId(context), 0);
    }

    public static void setAverageTimeForWeek(Context context, long time, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(averageTimeForWeekPrefix + weeks + "_" + getProfileId(context), time).commit();
    }

    public static long getAverageTimeForWeek(Context context, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(averageTimeForWeekPrefix + weeks + "_" + getProfileId(context), 0);
    }

    /**
     * Server averages use the "_SERVER__" infix with two underscores, while server best times use
     * "_SERVER_" with one. Mixing them reads a different key, which returns 0.
     */
    public static void setServerAverageTimeForWeek(Context context, long time, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(averageTimeForWeekPrefix + weeks + "_SERVER__" + getProfileId(context), time).commit();
    }

    public static long getServerAverageTimeForWeek(Context context, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(averageTimeForWeekPrefix + weeks + "_SERVER__" + getProfileId(context), 0);
    }

    public static void setServerBestTimeForWeek(Context context, long time, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(bestTimeForWeekPrefix + weeks + "_SERVER_" + getProfileId(context), time).commit();
    }

    public static long getServerBestTimeForWeek(Context context, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(bestTimeForWeekPrefix + weeks + "_SERVER_" + getProfileId(context), 0);
    }

    /**
     * All-user figures use their own prefixes, with the same infixes as this profile's server
     * values.
     */
    public static void setAllUsersAverageTimeForWeek(Context context, long time, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(averageForAllUsersTimeForWeekPrefix + weeks + "_SERVER__" + getProfileId(context), time).commit();
    }

    public static long getAllUsersAverageTimeForWeek(Context context, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(averageForAllUsersTimeForWeekPrefix + weeks + "_SERVER__" + getProfileId(context), 0);
    }

    public static void setAllUsersBestTimeForWeek(Context context, long time, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(bestForAllUsersTimeForWeekPrefix + weeks + "_SERVER_" + getProfileId(context), time).commit();
    }

    public static long getAllUsersBestTimeForWeek(Context context, int weeks) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        long  min_time = 1000*5;
        // Stored values below 5000 ms, including the 0 returned for a missing entry, are raised to
        // 5000.
        long res = storage.getLong(bestForAllUsersTimeForWeekPrefix + weeks + "_SERVER_" + getProfileId(context), 0);
        if (res < min_time) res = min_time;
        return res;
    }

    /**
     * Unlike the time statistics, the weekly count key includes the guest padding.
     */
    public static void setCountForWeek(Context context, int week, int count) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putInt(countForWeekPrefix + week + "_" + getProfileId(context) + temp, count).commit();
    }

    /**
     * Writes the defaultUserId entry, but appends padding only when the current profile is the
     * guest. Called from a signed-in profile, it writes the unpadded guest key.
     */
    public static void setCountForWeekDefault(Context context, int week, int count) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putInt(countForWeekPrefix + week + "_" + defaultUserId + temp, count).commit();
    }

    public static int getCountForWeek(Context context, int week) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getInt(countForWeekPrefix + week + "_" + getProfileId(context) + temp, 0);
    }

    /**
     * AppUtils.onDailyReady runs before the new guest id is committed.
     */
    public static void setGuestId(Context context, int guest_id){
        AppUtils.onDailyReady(context, false, true);
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(guestIdFromServer, guest_id).commit();
    }

    public static int getGuestId(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(guestIdFromServer, 0);
    }

    public static void setFbId(Context context, int fb_id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(fbIdFromServer, fb_id).commit();
    }

    /**
     * A missing entry and a stored 0 both come back as -1, so this method does not return 0, and
     * callers treat any negative result as having no id.
     */
    public static int getFbId(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        final int invalidId = -1;
        int res = storage.getInt(fbIdFromServer, invalidId);
        if (res == 0) res = invalidId;
        return res;
    }

    /**
     * Marks the install as after version 19 before storing the time. That switches the help-step
     * and help-finished keys to their per-profile form.
     */
    public static void setFirstStartTime(Context context, long start_time){
        markInstallTimeVersionAfter19(context);
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(firstStartTimeOfApplication, start_time).commit();
    }

    public static long getFirstStartTime(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(firstStartTimeOfApplication, 0L);
    }

    /**
     * Maps the number string to a long id; setTimeBasedIdByJsonId stores the reverse mapping,
     * keyed by the id. An unset entry reads 0.
     */
    public static void setJsonIdByTimeBasedId(Context context, String number, long id) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(jsonIdByTimeBasedId + number, id).commit();
    }

    /**
     * Queued on mainEditor; it persists at applyMainEditor.
     */
    public static void setJsonIdByTimeBasedIdCached(Context context, String number, long id) {
        getMainEditor(context).putLong(jsonIdByTimeBasedId + number, id);
    }

    public static long getJsonIdByTimeBasedId(Context context, String number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(jsonIdByTimeBasedId + number, 0l);
    }

    /**
     * Negative ids are ignored.
     */
    public static void setTimeBasedIdByJsonId(Context context, String number, long id) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        if (id >= 0) {
            storage.edit().putString(timeBasedIdByJsonId + id, number).commit();
        }
    }

    /**
     * Commits directly, like setTimeBasedIdByJsonId, instead of queueing on mainEditor.
     */
    public static void setTimeBasedIdByJsonIdCached(Context context, String number, long id) {
        if (id >= 0) {
            SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
            storage.edit().putString(timeBasedIdByJsonId + id, number).commit();
        }
    }

    /**
     * number is appended as text, so it must be formatted the way the long id was when stored.
     * Empty when unset.
     */
    public static String getTimeBasedIdByJsonId(Context context, String number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(timeBasedIdByJsonId + number, "");
    }

    /**
     * Commits the invitable count through a fresh editor, so friend fields queued on the invitable
     * editor stay pending. It then marks the count updated and calls saveUserFriends once the
     * playing-friends count is marked updated too. setFbAlreadyPlayingFriendsCount does the mirror
     * check, so whichever of the two runs second triggers saveUserFriends.
     */
    public static void setFbInvitableFriendsCount(Context context, int size){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        storage.edit().putInt(fbInvitableFriendsCount + getProfileId(context), size).commit();

        setCountOfInvitableFriendsUpdated(context,true);
        if (isCountOfPlayingFriendsUpdated(context)) new UserApi(context).saveUserFriends();

    }

    /**
     * Invitable-friend fields are queued on the invitable editor under the profile id, "_fb_" and
     * the index. They persist only at applyInvitableEditor.
     */
    public static void setFbInvitableFriendPictureUrl(Context context, int number, String url){
       getInvitableEditor(context).putString(fbInvitableFriendPictureUrl + getProfileId(context) + "_fb_" + number, url);
    }

    /**
     * If the put throws, "_" is queued for that slot instead.
     */
    public static void setFbInvitableFriendId(Context context, int number, String id){
        try {
            getInvitableEditor(context).putString(fbInvitableFriendId + getProfileId(context) + "_fb_" + number, id);
        } catch (Exception e) {
            getInvitableEditor(context).putString(fbInvitableFriendId + getProfileId(context) + "_fb_" + number, "_");
        }
    }

    public static void setFbInvitableFriendName(Context context, int number, String name){
        try {
            getInvitableEditor(context).putString(fbInvitableFriendName + getProfileId(context) + "_fb_" + number, name);
        } catch (Exception e) {
            getInvitableEditor(context).putString(fbInvitableFriendName + getProfileId(context) + "_fb_" + number, "_");
        }
    }

    /**
     * Falls back to 0 if the put throws.
     */
    public static void setFbInvitableFriendLastDayInvited(Context context, int number, long last_day_thdn){
        try {
            getInvitableEditor(context).putLong(fbInvitableFriendLastDayInvited + getProfileId(context) + "_fb_" + number, last_day_thdn);
        } catch (Exception e) {
            getInvitableEditor(context).putLong(fbInvitableFriendLastDayInvited + getProfileId(context) + "_fb_" + number, 0L);
        }
    }

    /**
     * Reads the invitable file directly, so values still queued on the invitable editor read as 0.
     */
    public static long getFbInvitableFriendLastDayInvited(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        return storage.getLong(fbInvitableFriendLastDayInvited + getProfileId(context) + "_fb_" + number, 0L);
    }

    /**
     * Flushes every invitable field queued since the last flush, asynchronously.
     */
    public static void applyInvitableEditor(Context context) {
        getInvitableEditor(context).apply();
    }

    /**
     * Friends-file editor created on first use. Its pending puts are flushed by
     * applyFriendsEditor, and also by the commit in setFbAlreadyPlayingFriendsCount and the apply
     * in setFbAlreadyPlayingFriendPictureUrl.
     */
    public static SharedPreferences.Editor getFriendsEditor(Context context)
    {
        if (friendsEditor!=null)
        {
            return friendsEditor;
        }
        else
        {
            friendsEditor = context.getSharedPreferences(friendsPrefsName, 0).edit();
            return friendsEditor;
        }
    }

    public static SharedPreferences.Editor getInvitableEditor(Context context)
    {
        if (invitableEditor!=null)
        {
            return invitableEditor;
        }
        else
        {
            invitableEditor = context.getSharedPreferences(invitablePrefsName, 0).edit();
            return invitableEditor;
        }
    }

    /**
     * Commits the shared friends editor, so names and ids queued before this call are written as
     * well.
     */
    public static void setFbAlreadyPlayingFriendsCount(Context context, int size){
        getFriendsEditor(context).putInt(fbAlreadyPlayingFriendsCount + getProfileId(context), size).commit();

        // The updated mark and the saveUserFriends check run after the commit, so the stored count
        // is in place before saveUserFriends is called.
        setCountOfPlayingFriendsUpdated(context,true);
        if (isCountOfInvitableFriendsUpdated(context)) new UserApi(context).saveUserFriends();
    }

    /**
     * Applies the shared friends editor after each url, which also writes out any names and ids
     * already queued.
     */
    public static void setFbAlreadyPlayingFriendPictureUrl(Context context, int number, String url){
        getFriendsEditor(context).putString(fbAlreadyPlayingFriendPictureUrl + getProfileId(context) + "_fb_" + number, url).apply();
    }

    /**
     * Queued only; persists with the next flush of the friends editor.
     */
    public static void setFbAlreadyPlayingFriendName(Context context, int number, String fName){
        getFriendsEditor(context).putString(fbAlreadyPlayingFriendName + getProfileId(context) + "_fb_" + number, fName);
    }
    public static void setFbAlreadyPlayingFriendId(Context context, int number, String fId){
        getFriendsEditor(context).putString(fbAlreadyPlayingFriendId + getProfileId(context) + "_fb_" + number, fId);
    }

    public static void applyFriendsEditor(Context context) {
        getFriendsEditor(context).apply();
    }

    /**
     * Invitable-friend getters read the invitable file and default to 0 or an empty string.
     */
    public static int getFbInvitableFriendsCount(Context context){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        return storage.getInt(fbInvitableFriendsCount + getProfileId(context), 0);
    }

    public static String getFbInvitableFriendPictureUrl(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        return storage.getString(fbInvitableFriendPictureUrl + getProfileId(context) + "_fb_" + number, "");
    }

    public static String getFbInvitableFriendId(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        return storage.getString(fbInvitableFriendId + getProfileId(context) + "_fb_" + number, "");
    }

    public static String getFbInvitableFriendName(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        return storage.getString(fbInvitableFriendName + getProfileId(context) + "_fb_" + number, "");
    }

    public static int getFbAlreadyPlayingFriendsCount(Context context){
        SharedPreferences storage = context.getSharedPreferences(friendsPrefsName, 0);
        return storage.getInt(fbAlreadyPlayingFriendsCount + getProfileId(context), 0);
    }

    public static String getFbAlreadyPlayingFriendPictureUrl(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(friendsPrefsName, 0);
        return storage.getString(fbAlreadyPlayingFriendPictureUrl + getProfileId(context) + "_fb_" + number, "");
    }

    public static String getFbAlreadyPlayingFriendName(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(friendsPrefsName, 0);
        return storage.getString(fbAlreadyPlayingFriendName + getProfileId(context) + "_fb_" + number, "");
    }

    /**
     * Playing-friend ids default to "0" rather than an empty string.
     */
    public static String getFbAlreadyPlayingFriendId(Context context, int number){
        SharedPreferences storage = context.getSharedPreferences(friendsPrefsName, 0);
        return storage.getString(fbAlreadyPlayingFriendId + getProfileId(context) + "_fb_" + number, "0");
    }

    /**
     * Bonus crossword slots are device-wide and indexed by number, with no profile or padding in
     * the keys.
     */
    public static void setCountOfBonusCrosswords(Context context,int count) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(countOfBonusCrosswords,
                count).commit();
    }

    public static long getBonusLastUpdateTime(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(bonusLastUpdateTime,0);
    }

    public static void setBonusLastUpdateTime(Context context,long time) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(bonusLastUpdateTime,
                time).commit();
    }

    public static int getCountOfBonusCrosswords(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(countOfBonusCrosswords,0);
    }

    public static void setIdOfBonusCrossword(Context context,String id,int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(idOfBonusCrossword + number,
                id).commit();
    }

    /**
     * A missing id reads as "0", as does a missing image in getImageOfBonusCrossword.
     */
    public static String getIdOfBonusCrossword(Context context,int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(idOfBonusCrossword + number,"0");
    }

    public static void setCostOfBonusCrossword(Context context,int cost, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(costOfBonusCrossword + number,
                        cost).commit();
    }

    public static int getCostOfBonusCrossword(Context context, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(costOfBonusCrossword + number,0);
    }

    public static void setImageOfBonusCrossword(Context context,String image, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(imageOfBonusCrossword + number,
                image).commit();
    }

    public static String getImageOfBonusCrossword(Context context,int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(imageOfBonusCrossword + number,"0");
    }

    public static void setImageOfBonusCrosswordForFbPost(Context context,String image, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(imageOfBonusCrosswordForFbPost + number,
                image).commit();
    }

    public static String getImageOfBonusCrosswordForFbPost(Context context,int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(imageOfBonusCrosswordForFbPost + number,"");
    }

    public static void setNameOfBonusCrossword(Context context,String name, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(nameOfBonusCrossword + number,
                name).commit();
    }

    /**
     * A missing name reads as "Noname".
     */
    public static String getNameOfBonusCrossword(Context context, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(nameOfBonusCrossword + number,"Noname");
    }

    public static void setDateOfBonusCrossword(Context context,String date, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(dateOfBonusCrossword + number,
                date).commit();
    }

    public static String getDateOfBonusCrossword(Context context, int number) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(dateOfBonusCrossword + number,"1970-01-01");
    }

    /**
     * Written with apply; defaults to false.
     */
    public static void setShowInviteEachSessionPopup(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(showInviteEachSessionPopup, _popup).apply();
    }

    public static Boolean getShowInviteEachSessionPopup(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(showInviteEachSessionPopup, false);
    }

    /**
     * Sale and share popups count as on until switched off: every isSale...PopupActive getter
     * defaults to true, and every setter uses apply.
     */
    public static void setSaleInvitePopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(saleInvitePopupActive, _popup).apply();
    }

    public static Boolean isSaleInvitePopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(saleInvitePopupActive, true);
    }

    public static void setSaleRatePopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(saleRatePopupActive, _popup).apply();
    }

    public static Boolean isSaleRatePopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(saleRatePopupActive, true);
    }

    public static void setSaleSharePopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(saleSharePopupActive, _popup).apply();
    }

    public static Boolean isSaleSharePopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(saleSharePopupActive, true);
    }

    public static void setSale1800PopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(sale1800PopupActive, _popup).apply();
    }

    public static Boolean isSale1800PopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(sale1800PopupActive, true);
    }

    public static void setSale4000PopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(sale4000PopupActive, _popup).apply();
    }

    public static Boolean isSale4000PopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(sale4000PopupActive, true);
    }

    public static void setSale8500PopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(sale8500PopupActive, _popup).apply();
    }

    public static Boolean isSale8500PopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(sale8500PopupActive, true);
    }

    public static void setSale2xPopupActive(Context context, boolean _popup) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(sale2xPopupActive, _popup).apply();
    }

    public static Boolean isSale2xPopupActive(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(sale2xPopupActive, true);
    }

    /**
     * Dialog timestamps are per profile with guest padding and commit on write. Unset getters
     * return one day in milliseconds.
     */
    public static void setLastTimeInviteFriendsDialog(Context context, long time) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putLong(lastTimeInviteFriendsDialogShowed + getProfileId(context) + temp, time).commit();
    }

    public static long getLastTimeInviteFriendsDialog(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getLong(lastTimeInviteFriendsDialogShowed + getProfileId(context) + temp, 24*60*60*1000);
    }

    public static void setLastTimeInviteFriendsDialogWithEachOption(Context context, long time) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putLong(lastTimeInviteFriendsDialogShowedWithEachOption + getProfileId(context) + temp, time).commit();
    }

    public static long getLastTimeInviteFriendsDialogWithEachOption(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getLong(lastTimeInviteFriendsDialogShowedWithEachOption + getProfileId(context) + temp, 24*60*60*1000);
    }

    public static void setLastTimeLoginFbAgainstInviteDialog(Context context, long time) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putLong(lastTimeLoginFbAgainstInviteDialogShowed + getProfileId(context) + temp, time).commit();
    }

    public static long getLastTimeLoginFbAgainstInviteDialog(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getLong(lastTimeLoginFbAgainstInviteDialogShowed + getProfileId(context) + temp, 24*60*60*1000);
    }

    public static void setLastTimeShareDialog(Context context, long time) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putLong(lastTimeShareDialogShowed + getProfileId(context) + temp, time).commit();
    }

    public static long getLastTimeShareDialog(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getLong(lastTimeShareDialogShowed + getProfileId(context) + temp, 24*60*60*1000);
    }

    public static void setLastTimeRateDialog(Context context, long time) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putLong(lastTimeRateDialogShowed + getProfileId(context) + temp, time).commit();
    }

    public static long getLastTimeRateDialog(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getLong(lastTimeRateDialogShowed + getProfileId(context) + temp, 24*60*60*1000);
    }

    public static void setLastTimeUpdateDialog(Context context, long time) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putLong(lastTimeUpdateDialogShowed + getProfileId(context) + temp, time).commit();
    }

    public static long getLastTimeUpdateDialog(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getLong(lastTimeUpdateDialogShowed + getProfileId(context) + temp, 24*60*60*1000);
    }

    /**
     * Device-wide name, not per profile; empty when unset.
     */
    public static void setUserFbName(Context context,String name) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(userFbName,
                name).commit();
    }

    public static String getUserFbName(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(userFbName,"");
    }

    /**
     * The profileId parameter shadows the key constant of the same name, so the key uses the
     * caller's id.
     */
    public static void setUserFbEmailWasSet(Context context,String profileId) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(userFbEmailSet + profileId,
                true).commit();
    }

    public static boolean isUserFbEmailWasSet(Context context,String profileId) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(userFbEmailSet + profileId,false);
    }

    /**
     * Same parameter shadowing as setUserFbEmailWasSet; the flag is per caller-supplied id and
     * defaults to false.
     */
    public static void setUserFbNameUpdated(Context context,String profileId) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(userFbNameUpdated + profileId,
                true).commit();
    }

    public static boolean isUserFbNameUpdated(Context context,String profileId) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(userFbNameUpdated + profileId,
                false);
    }

    /**
     * Stores the tutorial step as an integer code. Before the after-19 mark the key has no suffix;
     * after it, the suffix is the profile id when getFbId is positive and defaultUserId otherwise.
     * Because getFbId does not return 0, this test agrees with the non-negative test in
     * getProfileId.
     */
    public static void setHelpStep(Context context,Constants.TutorialStep step) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp = "";
        if (isInstallTimeVersionAfter19(context)) {
            if (getFbId(context)>0) {
                temp = getProfileId(context);
            } else {
                temp = defaultUserId;
            }
        }
        // Codes must match the switch in getHelpStep. They stay unique: 22 already stands for
        // STEP2_2, so STEP_NEW_11 uses 222. A step with no branch here writes nothing and keeps
        // the previous code.
        if (step== Constants.TutorialStep.OFF) {
           editor.putInt(currentHelpStep + temp, 0).commit();
        }
        if (step== Constants.TutorialStep.STEP1) {
            editor.putInt(currentHelpStep + temp, 1).commit();
        }
        if (step== Constants.TutorialStep.STEP2) {
            editor.putInt(currentHelpStep + temp, 2).commit();
        }
        if (step== Constants.TutorialStep.STEP2_2) {
            editor.putInt(currentHelpStep + temp, 22).commit();
        }
        if (step== Constants.TutorialStep.STEP3) {
            editor.putInt(currentHelpStep + temp, 3).commit();
        }
        if (step== Constants.TutorialStep.STEP3_2) {
            editor.putInt(currentHelpStep + temp, 32).commit();
        }
        if (step== Constants.TutorialStep.STEP4) {
            editor.putInt(currentHelpStep + temp, 4).commit();
        }
        if (step== Constants.TutorialStep.STEP4_2) {
            editor.putInt(currentHelpStep + temp, 42).commit();
        }
        if (step== Constants.TutorialStep.STEP5_1) {
            editor.putInt(currentHelpStep + temp, 51).commit();
        }
        if (step== Constants.TutorialStep.STEP5_2) {
            editor.putInt(currentHelpStep + temp, 52).commit();
        }
        if (step== Constants.TutorialStep.STEP5_3) {
            editor.putInt(currentHelpStep + temp, 53).commit();
        }
        if (step== Constants.TutorialStep.STEP5_4) {
            editor.putInt(currentHelpStep + temp, 54).commit();
        }
        if (step== Constants.TutorialStep.STEP6) {
            editor.putInt(currentHelpStep + temp, 6).commit();
        }
        if (step== Constants.TutorialStep.STEP7) {
            editor.putInt(currentHelpStep + temp, 7).commit();
        }
        if (step== Constants.TutorialStep.STEP8) {
            editor.putInt(currentHelpStep + temp, 8).commit();
        }
        if (step== Constants.TutorialStep.STEP9) {
            editor.putInt(currentHelpStep + temp, 9).commit();
        }
        if (step== Constants.TutorialStep.STEP10) {
            editor.putInt(currentHelpStep + temp, 10).commit();
        }
        if (step== Constants.TutorialStep.FINISH) {
            editor.putInt(currentHelpStep + temp, 11).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_1) {
            editor.putInt(currentHelpStep + temp, 12).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_2) {
            editor.putInt(currentHelpStep + temp, 13).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_3) {
            editor.putInt(currentHelpStep + temp, 14).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_4) {
            editor.putInt(currentHelpStep + temp, 15).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_5) {
            editor.putInt(currentHelpStep + temp, 16).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_6) {
            editor.putInt(currentHelpStep + temp, 17).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_7) {
            editor.putInt(currentHelpStep + temp, 18).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_8) {
            editor.putInt(currentHelpStep + temp, 19).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_9) {
            editor.putInt(currentHelpStep + temp, 20).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_10) {
            editor.putInt(currentHelpStep + temp, 21).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_11) {
            editor.putInt(currentHelpStep + temp, 222).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_12) {
            editor.putInt(currentHelpStep + temp, 23).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_13) {
            editor.putInt(currentHelpStep + temp, 24).commit();
        }
        if (step== Constants.TutorialStep.STEP_NEW_14) {
            editor.putInt(currentHelpStep + temp, 25).commit();
        }
    }

    /**
     * Decodes the code written by setHelpStep using the same key suffix rule, so the two must
     * change together.
     */
    public static Constants.TutorialStep getHelpStep(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp = "";
        if (isInstallTimeVersionAfter19(context)) {
            if (getFbId(context) > 0) {
                temp = getProfileId(context);
            } else {
                temp = defaultUserId;
            }
        }
       int res= storage.getInt(currentHelpStep + temp, 0);
        switch(res)
        {
            case 1:
                return Constants.TutorialStep.STEP1;
            case 2:
                return Constants.TutorialStep.STEP2;
            case 22:
                return Constants.TutorialStep.STEP2_2;
            case 3:
                return Constants.TutorialStep.STEP3;
            case 32:
                return Constants.TutorialStep.STEP3_2;
            case 4:
                return Constants.TutorialStep.STEP4;
            case 42:
                return Constants.TutorialStep.STEP4_2;
            case 51:
                return Constants.TutorialStep.STEP5_1;
            case 52:
                return Constants.TutorialStep.STEP5_2;
            case 53:
                return Constants.TutorialStep.STEP5_3;
            case 54:
                return Constants.TutorialStep.STEP5_4;
            case 6:
                return Constants.TutorialStep.STEP6;
            case 7:
                return Constants.TutorialStep.STEP7;
            case 8:
                return Constants.TutorialStep.STEP8;
            case 9:
                return Constants.TutorialStep.STEP9;
            case 10:
                return Constants.TutorialStep.STEP10;
            case 11:
                return Constants.TutorialStep.FINISH;
            case 12:
                return Constants.TutorialStep.STEP_NEW_1;
            case 13:
                return Constants.TutorialStep.STEP_NEW_2;
            case 14:
                return Constants.TutorialStep.STEP_NEW_3;
            case 15:
                return Constants.TutorialStep.STEP_NEW_4;
            case 16:
                return Constants.TutorialStep.STEP_NEW_5;
            case 17:
                return Constants.TutorialStep.STEP_NEW_6;
            case 18:
                return Constants.TutorialStep.STEP_NEW_7;
            case 19:
                return Constants.TutorialStep.STEP_NEW_8;
            case 20:
                return Constants.TutorialStep.STEP_NEW_9;
            case 21:
                return Constants.TutorialStep.STEP_NEW_10;
            case 222:
                return Constants.TutorialStep.STEP_NEW_11;
            case 23:
                return Constants.TutorialStep.STEP_NEW_12;
            case 24:
                return Constants.TutorialStep.STEP_NEW_13;
            case 25:
                return Constants.TutorialStep.STEP_NEW_14;
        }
    // A missing key, a stored 0 and any unknown code all return OFF.
    return Constants.TutorialStep.OFF;
    }

    /**
     * Popup day intervals default to 1 and are written with apply.
     */
    public static void setDaysBeforeFirstRatePopup(Context context, int days)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(daysBeforeFirstRatePopup, days).apply();
    }

    public static int getDaysBeforeFirstRatePopup(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(daysBeforeFirstRatePopup, 1);
    }

    public static void setDaysBetweenRatePopups(Context context, int days)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(daysBetweenRatePopups, days).apply();
    }

    public static int getDaysBetweenRatePopups(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(daysBetweenRatePopups, 1);
    }

    public static void setDaysBeforeFirstSharePopup(Context context, int days)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(daysBeforeFirstSharePopup, days).apply();
    }

    public static int getDaysBeforeFirstSharePopup(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(daysBeforeFirstSharePopup, 1);
    }

    public static void setDaysBetweenSharePopups(Context context, int days)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(daysBetweenSharePopups, days).apply();
    }

    public static int getDaysBetweenSharePopups(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(daysBetweenSharePopups, 1);
    }

    public static void setDaysBeforeFirstInvitePopup(Context context, int days)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(daysBeforeFirstInvitePopup, days).apply();
    }

    public static int getDaysBeforeFirstInvitePopup(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(daysBeforeFirstInvitePopup, 1);
    }

    public static void setDaysBetweenInvitePopups(Context context, int days)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(daysBetweenInvitePopups, days).apply();
    }

    public static int getDaysBetweenInvitePopups(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(daysBetweenInvitePopups, 1);
    }
    /**
     * Sale window timestamps default to 1 and are written with apply.
     */
    public static void setSale1800BeginTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale1800BeginTime, time).apply();
    }

    public static long getSale1800BeginTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale1800BeginTime, 1);
    }

    public static void setSale1800EndTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale1800EndTime, time).apply();
    }

    public static long getSale1800EndTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale1800EndTime, 1);
    }

    public static void setSale4000BeginTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale4000BeginTime, time).apply();
    }

    public static long getSale4000BeginTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale4000BeginTime, 1);
    }

    public static void setSale4000EndTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale4000EndTime, time).apply();
    }

    public static long getSale4000EndTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale4000EndTime, 1);
    }

    public static void setSale8500BeginTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale8500BeginTime, time).apply();
    }

    public static long getSale8500BeginTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale8500BeginTime, 1);
    }

    public static void setSale8500EndTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale8500EndTime, time).apply();
    }

    public static long getSale8500EndTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale8500EndTime, 1);
    }

    public static void setSale2xBeginTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale2xBeginTime, time).apply();
    }

    public static long getSale2xBeginTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale2xBeginTime, 1);
    }

    public static void setSale2xEndTime(Context context, long time)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(sale2xEndTime, time).apply();
    }

    public static long getSale2xEndTime(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(sale2xEndTime, 1);
    }

    /**
     * Flushes award prices queued by setAwardsCoast, asynchronously.
     */
    public static void applyAwardsEditor(Context context) {
        getAwardsEditor(context).apply();
    }

    /**
     * Awards-file editor created on first use. It is separate from the award-got editor on the
     * main file, so each has its own flush helper.
     */
    public static SharedPreferences.Editor getAwardsEditor(Context context)
    {
        if (awardsEditor!=null)
        {
            return awardsEditor;
        }
        else
        {
            awardsEditor = context.getSharedPreferences(awardsPrefsName, 0).edit();
            return awardsEditor;
        }
    }

    public static void setAwardsCoast(Context context, int coast, int awardId) {
        SharedPreferences storage = context.getSharedPreferences(awardsPrefsName, 0);
        storage.edit();
        // Queued on the awards editor; getAwardsCoast sees the value only after applyAwardsEditor.
        getAwardsEditor(context).putInt(awardsCoastFromServer + awardId, coast);
    }

    public static int getAwardsCoast(Context context, int awardId) {
        SharedPreferences storage = context.getSharedPreferences(awardsPrefsName, 0);
        // A missing price reads as 5.
        return storage.getInt(awardsCoastFromServer + awardId,5);
    }

    /**
     * In-app prices and descriptions are kept per product id and written with apply. Price
     * defaults to 500, and the description defaults to a fixed placeholder string.
     */
    public static void setInappsCoast(Context context, int coast, int inAppID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(inappsCoastFromServer + inAppID, coast).apply();
    }

    public static int getInappsCoast(Context context, int inAppID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(inappsCoastFromServer + inAppID, 500);
    }

    public static void setInappsDescription(Context context, String description, int inAppID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(inappsDescriptionFromServer + inAppID, description).apply();
    }

    public static String getInappsDescription(Context context, int inAppID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(inappsDescriptionFromServer + inAppID, "?$");
    }

    public static void setTop3Coast(Context context, int coast, int top3ID) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(top3CoastFromServer + top3ID, coast).apply();
    }

    /**
     * Top-3 prices default to 0 when missing.
     */
    public static int getTop3Coast(Context context, int top3ID) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(top3CoastFromServer + top3ID, 0);
    }

    /**
     * Reward values commit on write. Defaults: invite 25, invited-friend reward 50, share 3, app
     * share 10, video 0.
     */
    public static void setInviteCoast(Context context, int coast) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(inviteCoastFromServer, coast).commit();
    }

    public static int getInviteCoast(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        int res_coast = storage.getInt(inviteCoastFromServer, 25);
        return res_coast;
    }

    public static void setRevadSizeWhenInvited(Context context, int revadSize) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(revadSizeWhenInvitedFriendComes, revadSize).commit();
    }

    public static int getRevadSizeWhenInvited(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(revadSizeWhenInvitedFriendComes, 50);
    }

    public static void setShareCoast(Context context, int coast) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(shareCoastFromServer, coast).commit();
    }

    public static int getShareCoast(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(shareCoastFromServer, 3);
    }

    public static void setShareAppCoast(Context context, int coast) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(shareAppCoastFromServer, coast).commit();
    }

    public static int getShareAppCoast(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(shareAppCoastFromServer, 10);
    }

    public static void setVideoCoast(Context context, int coast) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(videoCoastFromServer, coast).commit();
    }

    public static int getVideoCoast(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(videoCoastFromServer, 0);
    }

    /**
     * Returns 0 once the no-ads purchase is recorded, whatever is stored.
     * isNeedShowVideoAdOnCrossStart uses this value to pick which flag to read.
     */
    public static int getVideoCoastTest(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        int res = 0;
        if (!isNoAdsInappBought(context)) res= storage.getInt(videoCoastTestFromServer, 0);
        return res;
    }

    public static void setVideoCoastTest(Context context, int coast) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(videoCoastTestFromServer, coast).commit();
    }

    public static int getTypeOfShowingInvitePopup(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(typeOfShowingInvitePopup, 0);
    }

    public static void setTypeOfShowingInvitePopup(Context context, int type) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(typeOfShowingInvitePopup, type).commit();
    }

    /**
     * 0 when the no-ads purchase is recorded.
     */
    public static int getInterstitialVideoShowType(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return !isNoAdsInappBought(context) ? storage.getInt(interstitialVideoShowType, 0) : 0;
    }

    public static void setInterstitialVideoShowType(Context context, int type) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(interstitialVideoShowType, type).commit();
    }
    /**
     * Stored like any other flag, so it keeps its value across restarts until
     * setInterstitialAdShowedOnSession changes it.
     */
    public static boolean wasInterstitialAdShowedOnSession(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(interstitialAdShowedOnSession, false);
    }

    public static void setInterstitialAdShowedOnSession(Context context, boolean wasShowed) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(interstitialAdShowedOnSession, wasShowed).commit();
    }

    /**
     * Runs once, guarded by the mark, which is written after the loop. Sets the refresh time
     * 100,000 ms before Constants.epochStart and subtracts Constants.countdownOffset from every
     * in-progress start time. A second pass would subtract again, so the mark write must stay
     * last.
     */
    public static void migrateVersionIfNeeded(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        boolean mark = storage.getBoolean(versionUpdatedFrom1To3,false);
        if (mark==false)
        {
            SharedPreferences.Editor editor = storage.edit();
            setLastRefreshedCrosswordTime(Constants.epochStart - 100000L, context);
            int ipc = getInProgressCount(context);
            for (int i=0;i<ipc;i++)
            {
               long time = getInProgressStartTime(context, i) - Constants.countdownOffset;
                editor.putLong(inProgressCrosswordStartTime + i, time).commit();
            }
            editor.putBoolean(versionUpdatedFrom1To3, true).commit();
        }
    }

    /**
     * Purchase flag per profile, without padding.
     */
    public static boolean wasInappMadeByUser(Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(wasAnyInappMadeByUser + getProfileId(context),false);
    }

    public static void markInappMadeByUser(Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(wasAnyInappMadeByUser + getProfileId(context),true).commit();
    }

    /**
     * The five- and ten-puzzle flags are device-wide; the finished-total setters clear them at
     * counts 4 and 9.
     */
    public static void setWas5PuzzlesMade(Context context,boolean was5Puzzles){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(was5PuzzlesMadeByUser,was5Puzzles).commit();
    }

    public static boolean wasFivePuzzlesMade(Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(was5PuzzlesMadeByUser,false);
    }

    public static void setWas10PuzzlesMade(Context context,boolean was10Puzzles){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(was10PuzzlesMadeByUser,was10Puzzles).commit();
    }

    public static boolean wasTenPuzzlesMade(Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(was10PuzzlesMadeByUser,false);
    }

    /**
     * Hint prices are written with apply. They default to 1 for ten and reveal and to 2 for wrong.
     */
    public static void setHintTenCoast(Context context, int coast) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(hintTenCoast,coast).apply();
    }

    public static void setHintRevealCoast(Context context, int coast) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(hintRevealCoast,coast).apply();
    }

    public static void setHintWrongCoast(Context context, int coast) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(hintWrongCoast,coast).apply();
    }

    public static int getHintTenCoast(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(hintTenCoast,1);
    }

    public static int getHintRevealCoast(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(hintRevealCoast,1);
    }

    public static int getHintWrongCoast(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(hintWrongCoast,2);
    }

    /**
     * Defaults to 2 when never stored.
     */
    public static long getLastTimeNotificationShowed(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeNotificationShowed,2);
    }

    public static void setLastTimeNotificationShowed(Context context,long time) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastTimeNotificationShowed,time).commit();
    }

    public static void setLastWeeklyPlaceToShowDialog(Context context,int value) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(lastWeeklyPlaceToShowDialog,value).commit();
    }

    /**
     * Defaults to -1 when unset.
     */
    public static int getLastWeeklyPlaceToShowDialog(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(lastWeeklyPlaceToShowDialog,-1);
    }

    public static void setUserChangedInProgressUpdateNeeded(Context context,boolean value) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(userChangedInProgressUpdateNeeded,value).commit();
    }

    public static boolean isUserChangedInProgressUpdateNeeded(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(userChangedInProgressUpdateNeeded,false);
    }

    public static void setNeedUpdatePreloadJsonData(Context context,boolean value) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(needUpdatePreloadJsonData,value).commit();
    }

    /**
     * Defaults to true, so preload data counts as needing an update until it is set to false.
     */
    public static boolean isNeedUpdatePreloadJsonData(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(needUpdatePreloadJsonData,true);
    }

    /**
     * switchProfile resets this to 0 whenever the effective profile changes.
     */
    public static void setLastCrosswordSpendTime(Context context,long value) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastCrosswordSpendTime,value).commit();
    }

    public static long getLastCrosswordSpendTime(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastCrosswordSpendTime,0);
    }

    /**
     * The calendar help shown flags default to true, so they read as shown until explicitly set to
     * false.
     */
    public static void setCalendarHelpShowed(Context context,boolean field) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(currentCalendarHelpShowed,field).commit();
    }

    public static boolean isCalendarHelpShowed(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(currentCalendarHelpShowed,true);
    }

    public static void setCalendarHelp2Showed(Context context,boolean field) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(currentCalendarHelp2Showed,field).commit();
    }

    public static boolean isCalendarHelp2Showed(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(currentCalendarHelp2Showed,true);
    }

    public static void setCalendarHelp3Showed(Context context,boolean field) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(currentCalendarHelp3Showed,field).commit();
    }

    public static boolean isCalendarHelp3Showed(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(currentCalendarHelp3Showed,true);
    }

    public static void setVideoShowsCountInSession(Context context,int count) {
    }

    public static int getVideoShowsCountInSession(Context context) {
        int res=0;
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return res;
    }

    public static void setLoggedToGp(Context context,boolean field) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(loggedToGpGameServices,field).commit();
    }

    public static boolean isLoggedToGp(Context context) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(loggedToGpGameServices,false);
    }

    public static void setWasTryToLoginToGp(Context context,boolean field) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(tryToLoginToGp,field).commit();
    }

    public static boolean wasTryToLoginToGp(Context context) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(tryToLoginToGp,false);
    }

    /**
     * Per-award flag, device-wide; the key is the prefix, an underscore and the award id.
     */
    public static void setGpArchiveAlreadyGot(Context context,boolean field,int awardId) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(gpArchiveAlreadyGot + "_" + awardId,field).commit();
    }

    public static boolean isGpArchiveAlreadyGot(Context context,int awardId) {
     SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(gpArchiveAlreadyGot + "_" + awardId,false);
    }

    /**
     * The key joins the prefix, the crossword time and the profile id with underscores; no guest
     * padding.
     */
    public static void setFinishGameEventSent(Context context,boolean field,long currentTime) {
      SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(finishGameEventSentForCross + "_" + currentTime + "_" + getProfileId(context),field).commit();
    }

    public static boolean wasFinishGameEventSent(Context context,long currentTime) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(finishGameEventSentForCross + "_" + currentTime + "_" + getProfileId(context),false);
    }

    /**
     * Same key layout as the finish-event flag, with its own prefix.
     */
    public static void setShareClickedForCross(Context context,boolean field,long currentTime) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(shareClickedForCross + "_" + currentTime + "_" + getProfileId(context),field).commit();
    }

    public static boolean wasShareClickedForCross(Context context,long currentTime) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(shareClickedForCross + "_" + currentTime + "_" + getProfileId(context),false);
    }

    public static void setNeedShowVideoAdOnCrossStart(Context context,boolean field) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(needShowVideoAdOnCrossStart,field).commit();
    }

    public static void setNeedShowVideoAdOnCrossStartSplash(Context context,boolean field) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(needShowVideoAdOnCrossStartSplash,field).commit();
    }

    public static boolean isNeedShowVideoAdOnCrossStart(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        boolean result = true;
        // When getVideoCoastTest exceeds 1, the splash flag is read, otherwise the plain one. Both
        // default to true.
        if (getVideoCoastTest(context)>1) {
            result = storage.getBoolean(needShowVideoAdOnCrossStartSplash, true);
        } else {
            result = storage.getBoolean(needShowVideoAdOnCrossStart, true);
        }
        return result;
    }

    /**
     * Stores only a positive time, and only while the stored value is below 2, so the first real
     * timestamp sticks. Example: with 0 stored, 12345 is kept and a later 67890 is ignored.
     */
    public static void setFirstPuzzleStartDialogShowed(Context context,long currentTime) {
        if (currentTime>0 && getFirstPuzzleStartDialogShowed(context)<2) {
            SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
            storage.edit().putLong(firstPuzzleStartDialogShowed + getProfileId(context), currentTime).commit();
        }
    }

    public static long getFirstPuzzleStartDialogShowed(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(firstPuzzleStartDialogShowed + getProfileId(context),0);
    }

    /**
     * Returns true when the server reports more awards than are counted locally. Otherwise it
     * returns true only if the user-changed flag is set, and clears that flag, so an immediate
     * second call returns false. Example: 3 from the server, 5 locally and the flag unset give
     * false.
     */
    public static boolean isAwardsUpdateNeeded(Context context,int awardsCount) {
        boolean result = true;
        if (awardsCount<=countAwardsGot(context))
        {//user changed
            if (isUserChangedAwardsUpdateNeeded(context)) {
                setUserChangedAwardsUpdateNeeded(context, false);
            } else {
               result = false;
            }
        }
        return result;
    }

    public static void setUserChangedAwardsUpdateNeeded(Context context,boolean field)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(userChangedAwardsUpdateNeeded,field).commit();
    }

    public static boolean isUserChangedAwardsUpdateNeeded(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(userChangedAwardsUpdateNeeded,false);
    }

    public static void setNeedShowStartCrossDialog(Context context,boolean field)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(needShowStartCrossDialog,field).commit();
    }

    /**
     * Defaults to true.
     */
    public static boolean isNeedShowStartCrossDialog(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(needShowStartCrossDialog,true);
    }

    public static void setAppVersionCodeFromServer(int value, Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(appVersionCodeFromServer,value).commit();
    }

    public static int getAppVersionCodeFromServer(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(appVersionCodeFromServer,0);
    }

    public static void setVideoStartPlaceDescription(String value, Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(videoStartPlaceDescription,value).commit();
    }

    public static String getVideoStartPlaceDescription(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(videoStartPlaceDescription,"");
    }

    public static void setLoginStartPlaceDescription(String value, Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(loginStartPlaceDescription,value).commit();
    }

    public static String getLoginStartPlaceDescription(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(loginStartPlaceDescription,"");
    }

    /**
     * Defaults: 25 friends to invite for the award, and a list size of 40.
     */
    public static void setFriendsToInviteForAwardCount(int value, Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(friendsToInviteForAwardCount,value).commit();
    }

    public static int getFriendsToInviteForAwardCount(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(friendsToInviteForAwardCount,25);
    }

    public static void setListOfInvitableFriendsSize(int value, Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(listOfInvitableFriendsSize,value).commit();
    }

    public static int getListOfInvitableFriendsSize(Context context)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(listOfInvitableFriendsSize,40);
    }

    public static void setLastTimeInviteButtonInTopTimesClicked(Context context, long value)
    {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastTimeInviteButtonInTopTimesClicked,value).commit();
    }

    public static long getLastTimeInviteButtonInTopTimesClicked(Context context)
    {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeInviteButtonInTopTimesClicked,0);
    }

    public static void setReturnedAfterShowingVideo(Context context,boolean returned){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(returnedAfterShowingVideoToFinishDialog,returned).commit();
    }

    public static boolean wasReturnedAfterShowingVideo(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(returnedAfterShowingVideoToFinishDialog,false);
    }

    /**
     * The key joins the profile id, crossword id and last login or logout time without separators,
     * so once setLastTimeLoggedInOrLogOut stores a new time, the flag reads false again.
     */
    public static void setNotShowErrorDialogOnLastPuzzleInput(Context context,boolean returned){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(notShowErrorDialogOnLastPuzzleInput
                + getProfileId(context) + getCrosswordId(context) + getLastTimeLoggedInOrLogOut(context),returned).commit();
    }

    public static boolean isNotShowErrorDialogOnLastPuzzleInput(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(notShowErrorDialogOnLastPuzzleInput
                + getProfileId(context) + getCrosswordId(context) + getLastTimeLoggedInOrLogOut(context),false);
    }

    public static void setLastTimeLoggedInOrLogOut(Context context,long time){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastTimeLoggedInOrLogOut,time).commit();
    }

    public static long getLastTimeLoggedInOrLogOut(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeLoggedInOrLogOut,0);
    }

    /**
     * Exceptions from the commit are caught and ignored; the earlier stored time then remains.
     */
    public static void setLastTimeRegisterSend(Context context,long time){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        try {
            editor.putLong(lastTimeRegisterSend, time).commit();
        } catch (Exception ex) {
            // failures to store the time are ignored
        }
    }

    public static long getLastTimeRegisterSend(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeRegisterSend,0);
    }

    /**
     * Request time per id, 0 when unset. The ForUser and ByOwner variants insert a user number
     * before the id.
     */
    public static void setLastTimeRequestWasSend(Context context,long time,String id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastTimeRequestWasSend + id,time).commit();
    }

    public static long getLastTimeRequestWasSend(Context context,String id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeRequestWasSend + id,0);
    }

    /**
     * The user number is the server fb id when it is valid and the profile is not the guest,
     * otherwise the guest id. Example: fb id 42 while on defaultUserId uses the guest id.
     */
    public static void setLastTimeRequestWasSendForUser(Context context,long time,String id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastTimeRequestWasSend +  (getFbId(context) >= 0 && !getProfileId(context).equals(defaultUserId) ? getFbId(context) : getGuestId(context)) + id,time).commit();
    }

    public static long getLastTimeRequestWasSendForUser(Context context,String id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeRequestWasSend +  (getFbId(context) >= 0 && !getProfileId(context).equals(defaultUserId) ? getFbId(context) : getGuestId(context)) + id,0);
    }

    /**
     * The owner number ignores the profile: the server fb id whenever it is non-negative,
     * otherwise the guest id. With fb id 42 on the guest profile this uses 42, unlike the ForUser
     * variant.
     */
    public static void setLastTimeRequestWasSendByOwner(Context context,long time,String id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putLong(lastTimeRequestWasSend +  (getFbId(context) < 0 ? getGuestId(context) : getFbId(context)) + id,time).commit();
    }

    public static long getLastTimeRequestWasSendByOwner(Context context,String id){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getLong(lastTimeRequestWasSend +  (getFbId(context) < 0 ? getGuestId(context) : getFbId(context)) + id,0);
    }

    /**
     * Stored in the invitable file, per profile.
     */
    public static void setLastTimeInvitableFriendsListUpdated(Context context,long time){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        storage.edit().putLong(lastTimeInvitableFriendsListUpdated + getProfileId(context),time).commit();
    }

    public static long getLastTimeInvitableFriendsListUpdated(Context context){
        SharedPreferences storage = context.getSharedPreferences(invitablePrefsName, 0);
        return storage.getLong(lastTimeInvitableFriendsListUpdated + getProfileId(context),0);
    }

    public static boolean isNoAdsInappBought(Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(wasNoAdsInappBought,false);
    }

    public static void setNoAdsInappBought(Context context,boolean bought){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(wasNoAdsInappBought,bought).commit();
    }

    /**
     * Padding appended after defaultUserId in per-crossword guest keys. Changing it hides the
     * guest's earlier grids, times and flags without deleting them.
     */
    public static void setPaddingForUserId(String padding,Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putString(paddingForUserIdAfterNewFbRegistered,padding).commit();
    }

    /**
     * Empty when unset, so the guest key then carries defaultUserId alone.
     */
    public static String getPaddingForUserId(Context context){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getString(paddingForUserIdAfterNewFbRegistered,"");
    }

    public static void setCoastOfOutOfDatePuzzle(Context context,int value){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(coastOfOutOfDatePuzzle,value).commit();
    }

    public static int getCoastOfOutOfDatePuzzle(Context context){
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getInt(coastOfOutOfDatePuzzle,5);
    }

    /**
     * Queued on mainEditor; isCrosswordFinished and restoreCrossword see it only after
     * applyMainEditor.
     */
    public static void markCrosswordFinished(Context context,String crosswordId){
        SharedPreferences.Editor editor = getMainEditor(context);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        editor.putBoolean(crosswordWasFinished + getProfileId(context) + temp + crosswordId,true);
    }

    public static boolean isCrosswordFinished(Context context,String crosswordId){
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        return storage.getBoolean(crosswordWasFinished + getProfileId(context) + temp + crosswordId,false);
    }

    /**
     * Installs without the after-19 mark read the unsuffixed key. Later installs read a key
     * suffixed with the profile id when getFbId is positive, and with defaultUserId otherwise.
     */
    public static boolean isCalendarHelpFinished(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        boolean ret = false;
        if (isInstallTimeVersionAfter19(context)) {
            ret = storage.getBoolean(wasCalendarHelpFinished + (getFbId(context) > 0 ? getProfileId(context) : defaultUserId), false);
        }
        else
        {
            ret = storage.getBoolean(wasCalendarHelpFinished, false);
        }
        return ret;
    }

    public static void setCalendarHelpFinished(Context context, boolean isFinished) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        // On after-19 installs the guest can only set the flag to true, and a false for the guest
        // is dropped; signed-in profiles can store either value.
        if (isInstallTimeVersionAfter19(context)) {
            if (!getProfileId(context).equals(defaultUserId) || isFinished)
                editor.putBoolean(wasCalendarHelpFinished + (getFbId(context) > 0 ? getProfileId(context) : defaultUserId), isFinished).commit();
        }
        else
        {
            editor.putBoolean(wasCalendarHelpFinished, isFinished).commit();
        }

    }

    public static boolean isCommonHelpFinished(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        boolean ret;
        if (isInstallTimeVersionAfter19(context)) {
            ret = storage.getBoolean(wasCommonHelpFinished + (getFbId(context) >0 ? getProfileId(context) : defaultUserId),false);
        }
        else
        {
            ret = storage.getBoolean(wasCommonHelpFinished, false);
        }
        return ret;
    }

    public static void setCommonHelpFinished(Context context, boolean isFinished) {
        // Acts only while the tutorial step is OFF or FINISH. Clearing the flag first resets the
        // step to OFF, and the write then follows the same guest rule as setCalendarHelpFinished.
        if ((getHelpStep(context) == Constants.TutorialStep.OFF) || (getHelpStep(context) == Constants.TutorialStep.FINISH)) {
            if (!isFinished) setHelpStep(context, Constants.TutorialStep.OFF);
            SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
            SharedPreferences.Editor editor = storage.edit();
            if (isInstallTimeVersionAfter19(context)) {
                if (!getProfileId(context).equals(defaultUserId) || isFinished)
                    editor.putBoolean(wasCommonHelpFinished + (getFbId(context)>0 ? getProfileId(context) : defaultUserId), isFinished).commit();
            } else {
                editor.putBoolean(wasCommonHelpFinished, isFinished).commit();
            }
        }
    }
    /**
     * Writes both the defaultUserId-suffixed key and the unsuffixed key, covering both key schemes
     * whatever the install mark says.
     */
    public static void setCommonHelpFinishedDefault(Context context, boolean isFinished) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        editor.putBoolean(wasCommonHelpFinished +  defaultUserId, isFinished).commit();
        editor.putBoolean(wasCommonHelpFinished, isFinished).commit();
    }

    /**
     * Same double write as setCommonHelpFinishedDefault, for the calendar help flag.
     */
    public static void setCalendarHelpFinishedDefault(Context context, boolean isFinished) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
            editor.putBoolean(wasCalendarHelpFinished +  defaultUserId, isFinished).commit();
            editor.putBoolean(wasCalendarHelpFinished, isFinished).commit();
    }

    /**
     * Asynchronously flushes everything queued on mainEditor: grid text, flag strings,
     * per-crossword times, id mappings, see-wrong marks and finish marks.
     */
    public static void applyMainEditor(Context context) {
        getMainEditor(context).apply();
    }


    /**
     * Defaults to false.
     */
    public static boolean isFirstSession(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(firstSession,false);
    }

    public static void setFirstSession(Context context,boolean desice) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(firstSession,desice).commit();
    }

    /**
     * False until markInstallTimeVersionAfter19 runs, which setFirstStartTime calls before storing
     * the first start time.
     */
    public static boolean isInstallTimeVersionAfter19(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(installTimeVersionAfter19,false);
    }

    public static void markInstallTimeVersionAfter19(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(installTimeVersionAfter19,true).commit();
    }

    /**
     * Per-profile flags that the two friend-count setters check to decide when to call
     * saveUserFriends.
     */
    public static boolean isCountOfInvitableFriendsUpdated(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(countOfInvitableFriendsUpdated + getProfileId(context),false);
    }

    public static void setCountOfInvitableFriendsUpdated(Context context,boolean desice) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(countOfInvitableFriendsUpdated + getProfileId(context),desice).commit();
    }

    public static boolean isCountOfPlayingFriendsUpdated(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(countOfPlayingFriendsUpdated + getProfileId(context),false);
    }

    public static void setCountOfPlayingFriendsUpdated(Context context,boolean desice) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(countOfPlayingFriendsUpdated + getProfileId(context),desice).commit();
    }

    /**
     * Progress value for the current crossword, keyed by profile and padding, 0 when unset.
     */
    public static int getProgressOfPlayingCross(Context context) {
        int result = 0;
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp="";
        result= storage.getInt(setWasProgressOfPlayingCross + getProfileId(context)+ temp + getCrosswordId(context),0);
        return result;
    }

    public static void setProgressOfPlayingCross(Context context,int percent) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        editor.putInt(setWasProgressOfPlayingCross + getProfileId(context)+ temp + getCrosswordId(context),percent);
        editor.commit();
    }

    public static void markInstalledFromFbInvite(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        editor.putBoolean(appInstalledFromFbInvite,true);
        editor.commit();
    }

    public static boolean wasInstalledFromFbInvite(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
       return storage.getBoolean(appInstalledFromFbInvite, false);
    }

    /**
     * Cursor keys put the crossword id before the padding and profile id, the reverse of the grid
     * keys.
     */
    public static void setLastRowForPuzzle(Context context,int row) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        editor.putInt(lastRowForPuzzle + getCrosswordId(context)+temp + getProfileId(context),row).commit();
    }

    public static int getLastRowForPuzzle(Context context) {
       SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        return storage.getInt(lastRowForPuzzle + getCrosswordId(context)+temp + getProfileId(context),0);
    }

    public static void setLastColForPuzzle(Context context,int col) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        editor.putInt(lastColForPuzzle + getCrosswordId(context) + temp + getProfileId(context),col).commit();
    }

    public static int getLastColForPuzzle(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        return storage.getInt(lastColForPuzzle + getCrosswordId(context) + temp + getProfileId(context),0);
    }

    public static void setLastHorForPuzzle(Context context,boolean hor) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        SharedPreferences.Editor editor = storage.edit();
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        editor.putBoolean(lastHorForPuzzle + getCrosswordId(context) + temp + getProfileId(context),hor).commit();
    }

    /**
     * Defaults to true when no direction was saved.
     */
    public static boolean isLastHorForPuzzle(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        String temp;
        if (getProfileId(context).equals(defaultUserId))
            temp = getPaddingForUserId(context);
        else
            temp = "";
        return storage.getBoolean(lastHorForPuzzle + getCrosswordId(context) + temp + getProfileId(context),true);
    }

    public static void setWasInterstitialAdReady(Context context, boolean isReady) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(wasInterstitialAdReadyOnSession, isReady).commit();
    }

    /**
     * Defaults to true.
     */
    public static boolean wasInterstitialAdReady(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(wasInterstitialAdReadyOnSession,true);
    }

    /**
     * Screen, daily-update and tutorial flags are device-wide and commit on write.
     */
    public static void setGameScreenActive(Context context, boolean active) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(gameScreenActive, active).commit();
    }

    public static void setMenuScreenActive(Context context, boolean active) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(menuScreenActive, active).commit();
    }

    public static void setNeedCheckDailyUpdate(Context context, boolean need) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(needCheckDailyUpdate, need).commit();
    }

    public static void setInTutorialGame(Context context, boolean inTutorial) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putBoolean(inTutorialGame, inTutorial).commit();
    }

    public static boolean isInTutorialGame(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(inTutorialGame, false);
    }

    /**
     * Defaults to false.
     */
    public static boolean isStreakResetNeeded(Context context) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        return storage.getBoolean(streakResetNeeded, false);
    }

    /**
     * Device-wide count with no profile id in the key.
     */
    public static void setStreak(Context context, int streak) {
        SharedPreferences storage = context.getSharedPreferences(mainPrefsName, 0);
        storage.edit().putInt(streakCount, streak).commit();
    }
}
