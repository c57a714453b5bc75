/*
 * Retrofit endpoints of the ad server, each returning an Observable that emits the parsed JSON
 * body: a GET for the strategy config and a POST for bids.
 */
package com.jalvator.ads.optNet;

import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.optBean.net.AdBidReq;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The ad server: the strategy (placements, networks, rules) and server-side bidding.
 */
public interface ApiService {

    @GET("adcore/config")
    Observable<AdRequestData> init(@QueryMap Map<String, String> params);

    @POST("adcore/bid")
    Observable<BidResponse> bid(@Body AdBidReq adBidReq);
}
