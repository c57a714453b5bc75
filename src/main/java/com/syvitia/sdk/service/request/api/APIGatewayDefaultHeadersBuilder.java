package com.syvitia.sdk.service.request.api;

import com.syvitia.util.MD5;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The heads of every API gateway request: the device, the server-clock timestamp (seconds) and,
 * once the gateway config is set, the game, its token and a signature of game id and timestamp
 * with the secret key.
 */
public class APIGatewayDefaultHeadersBuilder {

    public interface CompatProxy {
        String getGuestDeviceId();

        long getServerTime();
    }

    private final APIGatewayConfig config;
    private final CompatProxy proxy;

    public APIGatewayDefaultHeadersBuilder(APIGatewayConfig config, CompatProxy proxy) {
        this.config = config;
        this.proxy = proxy;
    }

    public Map<String, String> build() {
        Map<String, String> heads = new HashMap<>();
        String timestamp = String.valueOf(proxy.getServerTime() / 1000);
        heads.put("X-Udid", proxy.getGuestDeviceId());
        heads.put("X-Timestamp", timestamp);
        if (config != null) {
            heads.put("X-Gameid", config.getGameId());
            heads.put("X-Token", config.getToken());
            heads.put("X-Signature", new MD5().getMD5ofStr(config.getGameId() + timestamp + config.getSecretKey())
                    .toLowerCase(Locale.US));
        }
        return heads;
    }
}
