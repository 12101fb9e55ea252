// Stand-in for Google Play Games' Games entry point: unlocking records the achievement id in the client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "games";

    public static final class Achievements {

        public static void unlock(GoogleApiClient apiClient, String id) {
            apiClient.unlockedAchievements.add(id);
        }
    }
}
