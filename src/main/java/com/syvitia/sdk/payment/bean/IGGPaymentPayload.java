package com.syvitia.sdk.payment.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <br>
 * ==============
 * <br>
 * The payload for the payment.
 * <br>
 * ==============
 */
public class IGGPaymentPayload implements Serializable {
    private String characterId;
    private int serverId;

    /** Other custom values. */
    private Map<String, String> customVaules = new HashMap<String, String>();

    /**
     * Instantiates the payload for payment.
     * 
     * @param characterId
     *            The character ID.
     * @param serverId
     *            The server ID.
     */
    public IGGPaymentPayload(String characterId, int serverId) {
        this.characterId = characterId;
        this.serverId = serverId;
    }

    public String getCharId() {
        return this.characterId;
    }

    public int getServerId() {
        return this.serverId;
    }

    public Map<String, String> getVaules() {
        return this.customVaules;
    }

    /**
     * Ignores empty keys or values, and the reserved names cha_id and server_id, which come from
     * the constructor. The first value for a key wins; later calls with the same key do nothing.
     */
    public void setValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (TextUtils.equals("cha_id", key) || TextUtils.equals("server_id", key)) {
            return;
        }

        if (!customVaules.containsKey(key)) {
            customVaules.put(key, value);
        }
    }

}
