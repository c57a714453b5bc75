/*
 * Holds the outcome of one item lookup: subscription items, in-app items and a purchase limit. All
 * three are set only in the constructor and have no setters, and the lists are kept by reference
 * as passed.
 */
package com.syvitia.sdk.payment.service.bean;

import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;

public class IGGGameItemAndUserLimit {
    private List<IGGGameItem> gameSubsItems;
    private List<IGGGameItem> gameInAppItems;
    private int purchaseLimit;

    public IGGGameItemAndUserLimit(List<IGGGameItem> gameSubsItems, List<IGGGameItem> gameInAppItems, int purchaseLimit) {
        this.gameSubsItems = gameSubsItems;
        this.gameInAppItems = gameInAppItems;
        this.purchaseLimit = purchaseLimit;
    }

    /**
     * Returns the in-app list; the subscription list comes from getIGGGameSubItems.
     */
    public List<IGGGameItem> getIGGGameItems() {
        return gameInAppItems;
    }
    public List<IGGGameItem> getIGGGameSubItems() {
        return gameSubsItems;
    }
    public int getPurchaseLimit() {
        return purchaseLimit;
    }
}
