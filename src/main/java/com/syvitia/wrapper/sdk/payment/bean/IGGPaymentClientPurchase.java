/*
 * Normalizes purchase records from several store SDKs into one mutable bean: each constructor
 * copies the fields its source offers and leaves the rest at Java defaults (null, 0, false). The
 * Samsung constructors fill purchaseId and purchaseDate but no token, signature, package name or
 * purchase time. The other store constructors fill token and signature instead. The Huawei
 * constructor parses raw purchase JSON through four lenient helpers that fall back to defaults.
 * The accessors and setters let callers adjust a record after it is built, and
 * createIabHelperPurchase rebuilds an IabHelper Purchase from itemType, originalJson and
 * signature.
 */
package com.syvitia.wrapper.sdk.payment.bean;

import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentClientPurchase {

    private String itemType;  // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;
    private boolean isAutoRenewing;
    private boolean isAcknowledged;
    /**
     * Purchase state as reported by the source, except that the IabHelper constructor forces 1.
     * isPending reads 2 as pending, and the Samsung constructors leave it at 0.
     */
    private int state;
    /**
     * Set only by the Samsung constructors, together with purchaseDate; every other constructor,
     * the copy constructor included, leaves both null.
     */
    private String purchaseId;
    private String purchaseDate;
    /**
     * Set from the product by the Samsung constructors and derived from itemType by the Huawei
     * one. The Play Billing, IabHelper and copy constructors leave it false until setConsumable is
     * called.
     */
    private boolean isConsumable;

    private static final String TAG = "IGGPurchase";

    public IGGPaymentClientPurchase() {
    }

    public IGGPaymentClientPurchase(PurchaseVo product) throws JSONException {
        itemType = product.getType();
        isConsumable = product.getIsConsumable();
        originalJson = product.getJsonString();
        sku = product.getItemId();
        purchaseDate = product.getPurchaseDate();
        developerPayload = product.getPassThroughParam();
        purchaseId = product.getPurchaseId();
        orderId = product.getPaymentId();
    }

    public IGGPaymentClientPurchase(OwnedProductVo product) throws JSONException {
        itemType = product.getType();
        isConsumable = product.getIsConsumable();
        originalJson = product.getJsonString();
        sku = product.getItemId();
        purchaseDate = product.getPurchaseDate();
        developerPayload = product.getPassThroughParam();
        purchaseId = product.getPurchaseId();
        orderId = product.getPaymentId();
    }

    /**
     * A purchase counts as consumable only when itemType is exactly "inapp", so "subs" or null
     * gives false. If originalJson is null or not valid JSON, the catch logs it and every parsed
     * field stays null or 0, not the helpers' "" fallback. If parsing succeeds, a missing key
     * gives "", 0 or false for that field alone.
     */
    public IGGPaymentClientPurchase(String itemType, BuyResultInfo buyResultInfo) {
        this.itemType = itemType;
        this.isConsumable = "inapp".equals(itemType);
        originalJson = buyResultInfo.getInAppPurchaseData();
        signature = buyResultInfo.getInAppDataSignature();
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            orderId = getStringValue(jsonObject, "orderId");
            packageName = getStringValue(jsonObject, "packageName");
            sku = getStringValue(jsonObject, "productId");
            purchaseTime = getLongValue(jsonObject, "purchaseTime");
            developerPayload = getStringValue(jsonObject, "developerPayload");
            token = getStringValue(jsonObject, "purchaseToken");
            isAutoRenewing = getBooleanValue(jsonObject, "autoRenewing");
            state = getIntValue(jsonObject, "purchaseState");
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        isAcknowledged = false;
    }

    public IGGPaymentClientPurchase(String itemType, com.android.billingclient.api.Purchase purchase) throws JSONException {
        this.itemType = itemType;
        originalJson = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getPurchaseToken();
        isAutoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        state = purchase.getPurchaseState();
        isAcknowledged = purchase.isAcknowledged();
    }

    /**
     * This source has no purchase state, so the constructor stores 1. Because isPending checks
     * only for 2, purchases built here never count as pending.
     */
    public IGGPaymentClientPurchase(Purchase purchase) {
        itemType = purchase.getItemType();
        originalJson = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getToken();
        isAutoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        // purchased
        state = 1;
        isAcknowledged = false;
    }

    /**
     * Copies the store fields only. isConsumable, purchaseId and purchaseDate are not carried over
     * and take their defaults in the copy.
     */
    public IGGPaymentClientPurchase(IGGPaymentClientPurchase purchase) throws JSONException {
        itemType = purchase.itemType;
        originalJson = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getToken();
        isAutoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        state = purchase.getState();
        isAcknowledged = purchase.isAcknowledged();
    }

    /**
     * The four helpers below swallow a missing key or a wrong type. They log the exception and
     * return a neutral default, so one bad field cannot abort the parse of the others.
     */
    private boolean getBooleanValue(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getBoolean(name);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return false;
    }

    private int getIntValue(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getInt(name);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return 0;
    }

    private long getLongValue(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getLong(name);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return 0L;
    }

    private String getStringValue(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getString(name);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return "";
    }

    /**
     * Returns null when the Purchase constructor throws, for example on JSON it cannot parse, so
     * callers must check the result before using it.
     */
    public Purchase createIabHelperPurchase() {
        try {
            return new Purchase(itemType, originalJson, signature);
        } catch (Exception ex) {
            Log.e(TAG, "createIabHelperPurchase!", ex);
        }
        return null;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    /**
     * 是否已经 确认
     * Whether to confirm
     */
    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    public boolean isConsumable() {
        return isConsumable;
    }

    /**
     * Only state 2 counts as pending. States 0 and 1, and any other value, return false.
     */
    public boolean isPending() {
        // pending
        return state == 2;
    }

    public void setConsumable(boolean consumable) {
        isConsumable = consumable;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setIsAcknowledged(boolean acknowledged) {
        isAcknowledged = acknowledged;
    }

    public void setIsAutoRenewing(boolean autoRenewing) {
        isAutoRenewing = autoRenewing;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
