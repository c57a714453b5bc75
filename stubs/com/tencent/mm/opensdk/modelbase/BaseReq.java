/*
 * Stand-in for the WeChat OpenSDK's BaseReq: a request that travels to WeChat in a Bundle.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public abstract boolean checkArgs();

    public abstract void toBundle(Bundle bundle);
}
