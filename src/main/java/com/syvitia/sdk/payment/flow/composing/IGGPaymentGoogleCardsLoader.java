package com.syvitia.sdk.payment.flow.composing;

/**
 * Loads the game's items and the user's purchase limit from the payment service for a store
 * channel ("android", "samsung").
 */
public class IGGPaymentGoogleCardsLoader extends BasePaymentCardsLoader {
	public IGGPaymentGoogleCardsLoader(String iggID, String channelName) {
		super(iggID, channelName);
	}

	@Override
	public void loadItems(IGGPaymentCardsLoadedListener listener) {
		service.loadGameItemsAndUserLimit(IGGID, channelName, getServiceResultListener(listener));
	}
}
