/*
 * Wraps one Mintegral native ad handler, plain or bidding, and exposes only view registration and
 * release. Each constructor sets one field, and each method acts on whichever field is non-null.
 */
package com.jalvator.ads.adapter.mintegral;

import android.view.View;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;

public class MintegralNative {

    private MBNativeHandler mNativeHandle;
    private MBBidNativeHandler mBidNativeHandle;

    public MintegralNative(MBNativeHandler nativeHandler) {
        this.mNativeHandle = nativeHandler;
    }

    public MintegralNative(MBBidNativeHandler nativeHandler) {
        this.mBidNativeHandle = nativeHandler;
    }

    /**
     * Nulling each field after release makes a second call do nothing and keeps later registerView
     * calls from reaching a released handler.
     */
    public void release() {
        if (mNativeHandle != null) {
            //Close resource
            mNativeHandle.release();
            mNativeHandle = null;
        }
        if (mBidNativeHandle != null) {
            //Close resource
            mBidNativeHandle.bidRelease();
            mBidNativeHandle = null;
        }
    }

    /**
     * Passes the view and campaign to the set handler; once release has run both fields are null,
     * so the call is ignored.
     */
    public void registerView(View nativeView, Campaign info) {
        if (mNativeHandle != null) {
            //notify sdk ad show
            mNativeHandle.registerView(nativeView, info);
        }
        if (mBidNativeHandle != null) {
            //notify sdk ad show
            mBidNativeHandle.registerView(nativeView, info);
        }
    }
}
