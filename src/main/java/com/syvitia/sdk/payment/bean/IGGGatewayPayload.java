package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * ==============
 * <br>
 * The payload for the payment with IGG Gateway.
 * <br>
 * ==============
 */
public class IGGGatewayPayload {

	private static final String TAG = "IGGGatewayPayload";

	/** Normal payment. */
	public static final String NORMAL_ORDER_TYPE = "1";

	/** Fraudulent payment. */
	public static final String FRAUD_REPAY_ORDER_TYPE = "5";

	private String iggId;
	private int serverId;
	private String characterId;
	/** The IGG game item id. */
	private String itemId;
	/** If it is a fraudulent payment, the order type is 5. */
	private String orderType;
	/** The reference ID, set for fraud repay orders. */
	private String rmId;

	/** The custom values for developers. */
	private Map<String, String> customInfo;

	/**
	 * Generates the payload of the IAP order.
	 * @param iggId The IGG ID.
	 * @param orderType The order type.
	 * @param rmId The reference id.
	 * @param paymentPayload The {@link IGGPaymentPayload} payload from the developer.
	 * @return String The payload in JSON text.
	 */
	public static String generateInAppItemPayload(String iggId, IGGSDKConstant.OrderType orderType, String rmId, IGGPaymentPayload paymentPayload) {

		// A developer payload takes precedence, and the game delegate is consulted only when
		// paymentPayload is null. Any value that is missing leaves its field unset: a null
		// character ID, or server ID 0.
		IGGGatewayPayload payload = new IGGGatewayPayload();
		if (paymentPayload != null) {
			if (paymentPayload.getCharId() != null) {
				payload.setCharacterId(paymentPayload.getCharId());
			}
			payload.setServerId(paymentPayload.getServerId());
			payload.setCustomInfo(paymentPayload.getVaules());

		} else {
			IGGGameDelegate gameDelegate = IGGConfigurationManager.sharedInstance().configuration().getGameDelegate();
			if (gameDelegate != null) {
                IGGCharacter character = gameDelegate.getCharacter();
				if (character!= null && character.getCharId() != null) {
					payload.setCharacterId(character.getCharId());
				}
                IGGServerInfo serverInfo = gameDelegate.getServerInfo();
				if(serverInfo != null){
					payload.setServerId(serverInfo.getServerId());
				}
			}
		}

		payload.setIggId(iggId);

		// rmId is sent only for fraud-repay orders. A null orderType, as passed by
		// generateSubItemPayload, counts as a normal order.
		if (orderType == IGGSDKConstant.OrderType.FRAUD_REPAY) {
			payload.setOrderType(IGGGatewayPayload.FRAUD_REPAY_ORDER_TYPE);
			payload.setRmId(rmId);
		} else {
			payload.setOrderType(IGGGatewayPayload.NORMAL_ORDER_TYPE);
		}

		return payload.toJson();
	}

	/**
	 * Generates the subscription payload.
	 * @param iggId The IGG ID.
	 * @param gameId The game ID.
	 * @param paymentPayload The {@link IGGPaymentPayload} payload from the developer.
	 * @return String The payload in JSON text.
	 */
	public static String generateSubItemPayload(String iggId, String gameId, IGGPaymentPayload paymentPayload) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("u_id",iggId);
			jsonObject.put("game_id",gameId);
			// The in-app payload is embedded as a JSON string, not as a nested object, so
			// receivers parse it twice. Errors are logged and the partly filled object is still
			// returned.
			jsonObject.put("payload",generateInAppItemPayload(iggId, null, "", paymentPayload));
		} catch (Exception e) {
			LogUtils.e("", "", e);
		}
		return jsonObject.toString();
	}

	public String getCharacterId() {
		return this.characterId;
	}

	public Map<String, String> getCustomInfo() {
		return customInfo;
	}

	public String getIggId() {
		return this.iggId;
	}

	public String getItemId() {
		return this.itemId;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public String getRmId() {
		return this.rmId;
	}

	public int getServerId() {
		return this.serverId;
	}

	public void setCharacterId(String new_characterId) {
		this.characterId = new_characterId;
	}

	public void setCustomInfo(Map<String, String> custom_info) {
		this.customInfo = custom_info;
	}

	public void setIggId(String new_iggId) {
		this.iggId = new_iggId;
	}

	public void setItemId(String new_itemId) {
		this.itemId = new_itemId;
	}

	public void setOrderType(String new_orderType) {
		this.orderType = new_orderType;
	}

	public void setRmId(String new_rmId) {
		this.rmId = new_rmId;
	}

	public void setServerId(int new_serverId) {
		this.serverId = new_serverId;
	}

	/**
	 * Turns this object into a JSONObject.
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJSONObject() {
		// With the org.json JSONObject, putting a null value removes the key. Unset fields such as
		// cha_id or rmid are therefore absent from the output, while server_id is always present.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("u_id", iggId);
			jsonObj.put("server_id", serverId);
			jsonObj.put("cha_id", characterId);
			jsonObj.put("game_item_id", itemId);
			jsonObj.put("pm_type", orderType);
			jsonObj.put("rmid", rmId);
			// Custom entries are put after the fixed keys, so a custom key named like u_id or
			// pm_type replaces the fixed value.
			if (customInfo != null && customInfo.size() > 0) {
				for (String key : customInfo.keySet()) {
					jsonObj.put(key, customInfo.get(key));
				}

			}
		} catch (JSONException e) {

			// On failure the object built so far is returned, and every field is logged.
			LogUtils.e(TAG, "", e);

			LogUtils.e(TAG, "failed to toJson:");
			LogUtils.e(TAG, "IGGId: " + iggId);
			LogUtils.e(TAG, "serverId: " + serverId);
			LogUtils.e(TAG, "characterId: " + characterId);
			LogUtils.e(TAG, "itemId: " + itemId);
			LogUtils.e(TAG, "orderType: " + orderType);
			LogUtils.e(TAG, "rmid: " + rmId);
			if (customInfo != null && customInfo.size() > 0) {
				for (String key : customInfo.keySet()) {
					LogUtils.e(TAG, key + ": " + customInfo.get(key));
				}

			}
		}
		return jsonObj;
	}

	public String toJson() {
		return toJSONObject().toString();
	}
}
