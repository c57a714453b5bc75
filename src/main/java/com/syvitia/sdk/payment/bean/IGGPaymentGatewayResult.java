package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;

/**
 * <br>==========================
 * <br>The object stores the information of the certain game item.
 * <br>==========================
 *
 */
public class IGGPaymentGatewayResult {

	/**
	 * The state of the payment.
	 */
	private IGGPaymentDeliveryState deliveryState;
	/**
	 * The user ID which this purchase is charged to.
	 */
	private String IGGID;

	/**
	 * The game item.
	 */
	private IGGGameItem item;

	/**
	 * Gets the state of the payment.
	 * @return  IGGPaymentDeliveryState
     */
	public IGGPaymentDeliveryState deliveryState() {
		// All three fields start null and hold only what the setters last stored, so callers must
		// check each one.
		return this.deliveryState;
	}

	/**
	 * @return String  The user ID which this purchase is charged to.
	 */
	public String getIGGID() {
		return this.IGGID;
	}

	/**
	 * Gets the information about the game item. The information maybe incomplete.
	 * @return IGGGameItem  The information about the game item.
     */
	public IGGGameItem getItem() {
		return item;
	}

	/**
	 * See
	 * {@link IGGPaymentGatewayResult#deliveryState()}
	 * 
	 * @param new_deliveryState
	 */
	public void setDeliveryState(IGGPaymentDeliveryState new_deliveryState) {
		this.deliveryState = new_deliveryState;
	}

	/**
	 * See
	 * {@link IGGPaymentGatewayResult#getIGGID()}
	 * 
	 * @param new_iggID
	 */
	public void setIGGID(String new_iggID) {
		this.IGGID = new_iggID;
	}

	public void setItem(IGGGameItem new_item) {
		this.item = new_item;
	}

}
