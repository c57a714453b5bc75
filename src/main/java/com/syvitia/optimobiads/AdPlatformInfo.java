/*
 * Holds one ad platform's name, ID and key, with static helpers to create a list of these records
 * and to append to it.
 */
package com.syvitia.optimobiads;

import java.util.ArrayList;

/**
 * <pre>
 * 广告平台信息
 * </pre>
 */

public class AdPlatformInfo {

    public String name; //广告平台名称

    public String appId; //广告平台ID

    public String appKey; //平台key

    public static ArrayList<AdPlatformInfo> CreateAdPlatformInfoArray(){
        return new ArrayList<AdPlatformInfo>();
    }

    /**
     * Appends as given, with no check for null or a duplicate entry.
     */
    public static void Add(ArrayList<AdPlatformInfo> array,AdPlatformInfo info){
        array.add(info);
    }

    /**
     * Overwrites all three fields in one call.
     */
    public void SetInfo(String name,String appId,String appkey){
        this.name = name;
        this.appId = appId;
        this.appKey = appkey;
    }
}
