package com.syvitia.sdk.payment.flow.cache;

import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The game items last loaded from the payment service, kept for this process: what the loaders
 * show while the service is slow or failing, and what the flow looks items up in.
 */
public class IGGPaymentItemsCacheManager {
    private static List<IGGGameItem> gameItems;
    private static List<IGGGameItem> gameSubsItems;

    public List<IGGGameItem> loadGameItems() {
        synchronized (IGGPaymentItemsCacheManager.class) {
            return gameItems == null ? null : new ArrayList<>(gameItems);
        }
    }

    public List<IGGGameItem> loadGameSubsItems() {
        synchronized (IGGPaymentItemsCacheManager.class) {
            return gameSubsItems == null ? null : new ArrayList<>(gameSubsItems);
        }
    }

    public void saveGameItems(List<IGGGameItem> items) {
        synchronized (IGGPaymentItemsCacheManager.class) {
            gameItems = items == null ? null : new ArrayList<>(items);
        }
    }

    public void saveGameSubsItems(List<IGGGameItem> items) {
        synchronized (IGGPaymentItemsCacheManager.class) {
            gameSubsItems = items == null ? null : new ArrayList<>(items);
        }
    }
}
