package com.syvitia.sdk.payment;

/** Who repays: the user's IGGID. */
public interface IGGRepaymentCompatProxy {
    String getIGGID();
}
