package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.bean.IGGEasternStandardTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>=============================================================<br>
 * This object stores the promotion information in game item loaded from IGG Server<br>
 * =============================================================<br>
 */
public class IGGGameItemPromotion {

	/**
	 * The percentage this promotion accounts for.
	 */
	private int accountsFor;

	/**
	 * The time when the current promotion ends.
	 */
	private IGGEasternStandardTime endAt;

	/**
	 * The free point that this character will get for free.
	 */
	private int freePoints;

	/**
	 * The memo of promotion in current locale.
	 */
	private String localizedMemo;

	/**
	 * All four keys are required. A missing one throws JSONException and so fails the whole item
	 * in IGGGameItem.createFromJsonV2. end_time is read as seconds, not milliseconds.
	 */
	public static IGGGameItemPromotion createFromJson(JSONObject promotionObj) throws JSONException {
		IGGGameItemPromotion obj = new IGGGameItemPromotion();

		obj.setFreePoints(promotionObj.getInt("point"));
		IGGEasternStandardTime endTime = new IGGEasternStandardTime();
		endTime.initWithTimestampOfSecond(promotionObj.getLong("end_time"));
		obj.setEndAt(endTime);
		obj.setLocalizedMemo(promotionObj.getString("memo"));
		obj.setAccountsFor(promotionObj.getInt("percent"));

		return obj;
	}

	public int getAccountsFor(){
		return accountsFor;
	}

	/**
	 * @return the endAt
	 */
	public IGGEasternStandardTime getEndAt() {
		return endAt;
	}

	/**
	 * @return the freePoints
	 */
	public int getFreePoints() {
		return this.freePoints;
	}

	/**
	 * @return the localizedMemo
	 */
	public String getLocalizedMemo() {
		return this.localizedMemo;
	}

	/**
	 * @param accountsFor
	 *            the accountsFor to set
	 */
	public void setAccountsFor(int accountsFor){
		this.accountsFor = accountsFor;
	}

	/**
	 * @param endAt
	 *            the endAt to set
	 */
	public void setEndAt(IGGEasternStandardTime endAt) {
		this.endAt = endAt;
	}

	/**
	 * @param freePoints
	 *            the freePoints to set
	 */
	public void setFreePoints(int freePoints) {
		this.freePoints = freePoints;
	}

	/**
	 * @param localizedMemo
	 *            the localizedMemo to set
	 */
	public void setLocalizedMemo(String localizedMemo) {
		this.localizedMemo = localizedMemo;
	}

}
