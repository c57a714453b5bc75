/*
 * Holds integer bid result codes and three placeholder strings in ${...} form, named for the
 * winning price, the loss reason and the minimum bid needed to win.
 */
package com.jalvator.ads.ad;

public class BidUtil {
    //竞价胜利
    public static final int BID_WIN = 0;
    //竞价过期
    public static final int BID_EXPIRE = 2;
    public static final int BID_MISS = 9;
    //加载价格过低，无法竞价,返回此code
    public static final int BID_LOST_TO_HIGHER = 102;


    //竞价胜利的参数宏，返回出价
    public static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    //竞价失败的参数宏，返回原因
    public static final String AUCTION_LOSS_CODE = "${AUCTION_LOSS}";
    //竞价失败的参数宏，返回胜出所需的最低出价
    public static final String AUCTION_MIN_BID_TO_WIN = "${MIN_BID_TO_WIN}";

}
