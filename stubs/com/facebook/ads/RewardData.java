/*
 * Stand-in for Meta Audience Network: the reward that a server-side rewarded video grants.
 */
package com.facebook.ads;

public class RewardData {
    private final String userID;
    private final String currency;
    private final int quantity;

    public RewardData(String userID, String currency, int quantity) {
        this.userID = userID;
        this.currency = currency;
        this.quantity = quantity;
    }

    public String getUserID() {
        return userID;
    }

    public String getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }
}
