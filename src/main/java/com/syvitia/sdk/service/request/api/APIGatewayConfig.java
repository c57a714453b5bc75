package com.syvitia.sdk.service.request.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's credentials for the API gateway.
 */
public class APIGatewayConfig {

    private String gameId;
    private String token;
    private String secretKey;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * The game id and token as JSON; the secret key is not written out.
     */
    public String toPersistenceData() {
        try {
            return new JSONObject().put("game_id", gameId).put("token", token).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
