/*
 * Publishes to Facebook through its SDK: a completed-puzzle Open Graph story, an app link through
 * the share dialog, and app requests to friends. The publishing paths first check
 * hasPublishPermission. Without that permission they register a login callback on SplashActivity's
 * shared callback manager, request publish permissions, and do the real work only when that login
 * succeeds. Results are reported by casting the passed activity to MainActivity or SplashActivity,
 * so callers must pass the matching activity type. Exceptions thrown while setting up a share or
 * request are caught and dropped, and login cancel or error callbacks do nothing.
 */
package com.cyvitia.sudoku.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.activities.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class FacebookShareHelper {

    /**
     * Picks a summary and an image, builds the Open Graph object, action and content, then shares
     * with ShareApi, either at once or after a publish-permission login.
     */
    public static void shareCompletedPuzzle(Activity activity, String slug, String playTime, int dayIndex,
                                            boolean bonusCrossword, String bonusSummary, String bonusImage) {

        String puzzleSummary = slug;

        String puzzleImage = "";

        // Bonus puzzles use the caller's summary and image; an image string shorter than three
        // characters is replaced by the fixed bonus image.
        if (bonusCrossword) {

            puzzleSummary = bonusSummary;

            if (bonusImage.length() < 3) {

                bonusImage = "http://media.example/crossword/img/posted_bonus.png";
            }

            puzzleImage = bonusImage;
        } else {

            // dayIndex 0 to 6 selects a per-weekday image as labelled; any other value, such as -1
            // or 7, falls back to the banner image.
            switch (dayIndex) {

                case 0: // sunday

                    puzzleImage = "http://media.example/crossword/img/posted_sunday.png";
                    break;

                case 1: // monday

                    puzzleImage = "http://media.example/crossword/img/posted_monday.png";
                    break;

                case 2: // tuesday

                    puzzleImage = "http://media.example/crossword/img/posted_tuesday.png";
                    break;

                case 3: // wednesday

                    puzzleImage = "http://media.example/crossword/img/posted_wednesday.png";
                    break;

                case 4: // thursday

                    puzzleImage = "http://media.example/crossword/img/posted_thursday.png";
                    break;

                case 5: // friday

                    puzzleImage = "http://media.example/crossword/img/posted_friday.png";
                    break;

                case 6: // saturday

                    puzzleImage = "http://media.example/crossword/img/posted_saturday.png";
                    break;

                default:

                    puzzleImage = "https://www.banner-host.example/fb/banner.png";
                    break;
            }
        }

        // The title is the summary plus " Completed!", and the description embeds playTime exactly
        // as passed, for example "5:30".
        ShareOpenGraphObject shareObject = new ShareOpenGraphObject.Builder().putString("fb:app_id",
            "YOUR_FACEBOOK_APP_ID")
            .putString("og:type", "crossword_champ:crossword")
            .putString("og:title", puzzleSummary + " Completed!")
            .putString("og:description", "I just completed " + puzzleSummary + " Puzzle in " + playTime + ". It was pretty easy to solve!")
            .putString("og:image", puzzleImage)
            .putString("og:url", "https://fb.me/YOUR_FACEBOOK_APP_ID")
            .build();

        // Create an action with the object
        ShareOpenGraphAction shareAction =
            new ShareOpenGraphAction.Builder().setActionType("crossword_champ:complete")
                .putObject("crossword", shareObject)
                .putBoolean("fb:explicitly_shared", true)
                .build();

        // Create the content, specifying what property the OG object is in the action
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName("crossword")
            .setAction(shareAction)
            .build();

        // Any exception thrown synchronously in this block is swallowed, so the user gets no toast
        // in that case.
        try {

            // If the user is not already publishing to FB
            if (!hasPublishPermission()) {

                // This callback is registered before the login starts and runs the share only on
                // login success; login cancel and error leave the user with no feedback.
                LoginManager.getInstance()
                    .registerCallback(SplashActivity.facebookCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                handleLoginResult(loginResult);
                            }

                            public void handleLoginResult(LoginResult loginResult) {

                                // Perform the share here
                                new ShareApi(content).share(new FacebookCallback<Sharer.Result>() {

                                    // Share success calls MainActivity.onShareSuccess; share
                                    // cancel and share error both show the failure toast.
                                    @Override
                                    public void onSuccess(Sharer.Result result) {

                                        handleShareResult(result);
                                    }

                                    public void handleShareResult(Sharer.Result result) {

                                        ((MainActivity) activity).onShareSuccess();
                                    }

                                    @Override
                                    public void onCancel() {

                                        ((MainActivity) activity).showShareFailedToast();
                                    }

                                    @Override
                                    public void onError(FacebookException error) {

                                        ((MainActivity) activity).showShareFailedToast();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException e) {
                            }
                        });
                // Publish permissions have to be requested separate from read permissions
                LoginManager.getInstance()
                    .logInWithPublishPermissions(activity,
                        Arrays.asList("publish_actions"));
            } else {

                // With publish permission already granted, the content is shared at once and its
                // results are handled the same way as after a login.
                new ShareApi(content).share(new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {

                        handleShareResult(result);
                    }

                    public void handleShareResult(Sharer.Result result) {

                        ((MainActivity) activity).onShareSuccess();
                    }

                    @Override
                    public void onCancel() {

                        ((MainActivity) activity).showShareFailedToast();
                    }

                    @Override
                    public void onError(FacebookException error) {

                        ((MainActivity) activity).showShareFailedToast();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * True only when a current access token exists and its permissions include publish_actions; no
     * token gives false.
     */
    private static boolean hasPublishPermission() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Does nothing when the share dialog cannot show link content; otherwise shows a fixed title,
     * description, link and image.
     */
    public static void shareAppLink(final Activity activity) {

        if (ShareDialog.canShow(ShareLinkContent.class)) {

            ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("DAILY ENTERTAINMENT - SUDOKU WIZARD")
                .setContentDescription(
                    "Daily Free Sudoku Puzzles Online! \n Don't miss this great FREE online game. Over 1 million people plays Sudoku Wizard daily. Join them and get fun training for your brain!")
                .setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID"))
                .setImageUrl(Uri.parse("https://www.banner-host.example/fb/banner.png"))
                .build();

            final ShareDialog shareDialog = new ShareDialog(activity);

            // activity must be a SplashActivity, because its callback manager is used here and its
            // onAppShared runs on success; cancel and error are ignored.
            shareDialog.registerCallback(
                ((SplashActivity) activity).getCallbackManager(),
                new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {

                        handleShareResult(result);
                    }

                    public void handleShareResult(Sharer.Result result) {

                        ((SplashActivity) activity).onAppShared();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

            shareDialog.show(content);
        }
    }

    /**
     * Builds app-request parameters, joins the friend ids into a comma list and posts it as a
     * Graph request, logging in for publish permission first if needed; the response is ignored.
     */
    public void sendAppRequest(final Activity context, ArrayList<String> mFriendsList) {

        Bundle params = new Bundle();

        params.putString("message", "Come play Sudoku Wizard with me");

        params.putString("frictionless", "1");

        StringBuilder commaSepIds = new StringBuilder();

        // With a null list, no to or app_id parameters are set and the path's to= value is empty.
        if (mFriendsList != null) {

            // maxLength starts at the list size, so every id passes the check; ["11","22"] builds
            // "11,22," and the trailing comma is then removed, giving "11,22".
            int maxLength = mFriendsList.size();

            for (String friendId : mFriendsList) {

                if (maxLength-- > 0) {

                    commaSepIds.append(friendId).append(",");
                }
            }

            // With an empty list no comma exists, pos is -1 and nothing is removed.
            int pos = commaSepIds.lastIndexOf(",");

            if (pos >= 0) {

                commaSepIds.replace(pos, pos + 1, "");
            }

            params.putString("to", commaSepIds.toString()); // user ids of friends

            params.putString("app_id", "YOUR_FACEBOOK_APP_ID");
        }

        try {

            // Built with whichever token is current now; the login path replaces it before
            // executing.
            final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/apprequests?message=ComeAndPlay&to=" + commaSepIds.toString(), params, HttpMethod.POST,
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                    }
                });

            // If the user is not already publishing to FB
            if (!hasPublishPermission()) {

                LoginManager.getInstance()
                    .registerCallback(SplashActivity.facebookCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                handleLoginResult(loginResult);
                            }

                            public void handleLoginResult(LoginResult loginResult) {

                                // The token captured when the request was built predates this
                                // login, so it is refreshed first.
                                request.setAccessToken(AccessToken.getCurrentAccessToken());
                                request.executeAsync();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException e) {
                            }
                        });
                // Publish permissions have to be requested separate from read permissions
                LoginManager.getInstance()
                    .logInWithPublishPermissions(context,
                        Arrays.asList("publish_actions"));
            } else {

                // Runs asynchronously, and its callback ignores the response, so failures are
                // never reported.
                request.executeAsync();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same comma joining as sendAppRequest but caps it at 50 ids, then shows a Facebook
     * web dialog for apprequests whose completion is ignored.
     */
    private void sendAppInvite(Context context, ArrayList<String> selectedIds) {

        Bundle params = new Bundle();

        params.putString("message", "Try this "
            + context.getString(R.string.app_name)
            + " on your Android phone and never miss to wish your facebook friend even when you are offline.");

        if (selectedIds != null) {

            StringBuilder commaSepIds = new StringBuilder();

            // Countdown cap: given 60 ids, the first 50 are appended and the other 10 are skipped.
            int maxLength = 50;

            for (String friendId : selectedIds) {

                if (maxLength-- > 0) {

                    commaSepIds.append(friendId).append(",");
                }
            }

            int pos = commaSepIds.lastIndexOf(",");

            if (pos >= 0) {

                commaSepIds.replace(pos, pos + 1, "");
            }

            params.putString("to", commaSepIds.toString()); // user ids of friends

            params.putString("app_id", "YOUR_FACEBOOK_APP_ID");
        }

        new WebDialog(context, "apprequests", params, 0, new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
            }
        }).show();
    }
}
