/*
 * Keeps an in-memory list of blocked ad instance ids, filled from a JSON copy cached in shared
 * preferences and refreshed from the server's blocklist endpoint. loadBlocklist applies the cached
 * list first, then starts a network refresh when there is no cache or its stored timestamp is more
 * than an hour old. The refresh runs on WorkExecutor and posts an empty JSON body. A successful
 * response replaces the ids, is stamped with the current time and is saved back as the new cache.
 * A volatile status field stops a second refresh from starting while one is running.
 */
package com.jalvator.ads.admanager.config;

import android.content.Context;

import com.jalvator.ads.ad.AdAssistApi;
import com.jalvator.ads.ad.common.GsonUtil;
import com.jalvator.ads.ad.common.SharedprefApi;
import com.jalvator.ads.ad.model.AdHeadParam;
import com.jalvator.ads.ad.statistics.ADOkHttpUtility;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdBlockRsp;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optNet.OptRequestHeaderMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdAssistManager {

    /**
     * 1小时
     */
    private static final int LOAD_INTERVAL = 1 * 60 * 60 * 1000;
    private static AdAssistManager instance;

    /**
     * Copy-on-write lets readers iterate while a background refresh edits the list;
     * getBlockInstances hands out this live list, not a copy.
     */
    private List<Long> blockInstances = new CopyOnWriteArrayList<>();

    private static final int onlineAdChainStatusDef = 0;
    private static final int onlineAdChainStatusLoading = 1;
    private static final int onlineAdChainStatusComplete = 2;
    /**
     * Only the loading state blocks a new request, so after a finished or failed load another
     * refresh can be started.
     */
    private volatile int onlineAdChainStatus = onlineAdChainStatusDef;

    private AdAssistManager() {
    }

    public static AdAssistManager getInstance() {
        if (instance == null) {
            synchronized (AdAssistManager.class) {
                if (instance == null) {
                    instance = new AdAssistManager();
                }
            }
        }
        return instance;
    }

    public List<Long> getBlockInstances() {
        return blockInstances;
    }

    public void loadBlocklist(){
        String json = SharedprefApi.getAdAssistJson(OptAdGlobalConfig.getInstance().getApplicationContext());
        if(json!=null && !json.isEmpty()){
            AdBlockRsp adBlockRsp = GsonUtil.getGson().fromJson(json,AdBlockRsp.class);
            updateData(adBlockRsp);
            // This is the local time written by the refresh just before saving, not a value sent
            // by the server.
            long time = adBlockRsp.getTimestamp();

            // Example: a cache saved 90 minutes ago is 5,400,000 ms old, above 3,600,000, so a
            // refresh starts while the cached ids stay in use.
            if(System.currentTimeMillis() - time > LOAD_INTERVAL){
                realLoadBlocklist();
            }
        }else{
            realLoadBlocklist();
        }
    }
    public void realLoadBlocklist() {
        if (onlineAdChainStatus == onlineAdChainStatusLoading) {
            return;
        }

        onlineAdChainStatus = onlineAdChainStatusLoading;
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        WorkExecutor.execute(() -> {
            try {
                AdHeadParam adHeadParam = OptRequestHeaderMgr.getInstance().getAdAssistHeadParam();
                // Returning here still runs the finally block, so the status leaves the loading
                // state and a later call can try again.
                if(adHeadParam==null || adHeadParam.getUrl()==null || adHeadParam.getUrl().isEmpty()) return;
                Request.Builder builder = AdAssistApi.getRequestBuilder(context, adHeadParam, adHeadParam.getUrl() + "/adcore/instance/blocklist");
                builder.post(RequestBody.create(ADOkHttpUtility.getMediaType(), "{}"));
                Request request = builder.build();
                Response response = ADOkHttpUtility.getHttpClient().newCall(request).execute();
                if (response.body() != null) {
                    String json = response.body().string();
                    AdBlockRsp adBlockRsp = GsonUtil.getGson().fromJson(json, AdBlockRsp.class);
                    // Failed or unparsable responses leave the current list and cache untouched.
                    if (adBlockRsp != null && adBlockRsp.isSuccess()){
                        updateData(adBlockRsp);
                        // Stamped after applying and before saving, so the stored JSON carries the
                        // fetch time that loadBlocklist's age check reads.
                        adBlockRsp.setTimestamp(System.currentTimeMillis());
                        String finalJson = GsonUtil.getGson().toJson(adBlockRsp);
                        AdLog.d("1917", "点击率过高初始化请求返回：" + finalJson);
                        SharedprefApi.saveAdAssistJson(context,finalJson);
                    }
                }

            } catch (Exception e) {
                AdLog.d("1917", "点击率过高初始化请求失败：" + e);
            } finally {
                onlineAdChainStatus = onlineAdChainStatusComplete;
            }
        });
    }

    /**
     * Adds ids not yet present, then drops ids missing from the latest list, so the result holds
     * exactly the latest ids without duplicates. Example: current [1,2,3] and latest [3,4] become
     * [1,2,3,4], then [3,4]. An empty latest list is ignored, so the old ids stay. Synchronized so
     * cached and fetched updates cannot interleave.
     */
    private synchronized void updateData(AdBlockRsp adBlockRsp) {
        if (adBlockRsp != null && adBlockRsp.getData() != null && !adBlockRsp.getData().getBlockInstances().isEmpty()) {
            List<Long> latest = new ArrayList<>(adBlockRsp.getData().getBlockInstances());
            for (Long id : latest) {
                if (!blockInstances.contains(id)) {
                    blockInstances.add(id);
                }
            }
            blockInstances.retainAll(latest);
        }
    }
}
