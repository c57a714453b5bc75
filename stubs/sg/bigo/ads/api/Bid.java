/*
 * Stand-in for the Bigo Ads SDK: the in-SDK bid of a loaded ad: its price, and the win or loss
 * notice the app sends back (kept here as the notice sent).
 */
package sg.bigo.ads.api;

public class Bid {
    private final double price;
    private String notice;

    Bid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        notice = "win " + secondPrice + " " + secondBidder;
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        notice = "loss " + firstPrice + " " + firstBidder + " " + lossReason;
    }
}
