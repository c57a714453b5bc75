package com.garbelix.operations.compact;

/**
 * What the operations screens ask of the game's platform SDK: the signed-in user and a web SSO
 * token.
 */
public interface OperationsCompatProxy {
    interface GetWebSSOTokenListener {
        /**
         * @param error why no token came, or null
         * @param token the token, or empty on failure
         */
        void onComplete(String error, String token);
    }

    void getSSOTokenForWeb(GetWebSSOTokenListener listener);

    String getGameId();

    String getUserId();
}
