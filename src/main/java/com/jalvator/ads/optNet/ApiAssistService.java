package com.jalvator.ads.optNet;

import com.jalvator.ads.optBean.net.AdBlockRsp;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The assist server: instances blocked for their click rate.
 */
public interface ApiAssistService {

    @GET("adcore/instance/blocklist")
    Observable<AdBlockRsp> blockList(@QueryMap Map<String, String> params);
}
