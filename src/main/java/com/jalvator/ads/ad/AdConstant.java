/*
 * Declares one shared constant, LoadOverTime, set to 20000.
 */
package com.jalvator.ads.ad;

public interface AdConstant {

    long LoadOverTime = 20000;
}
