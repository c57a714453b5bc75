package com.jalvator.ads.optAdApi.bean;

/**
 * Result of a placement's load.
 */
public enum OptStatus {
    STATUS_SUCCESS,
    STATUS_FAILED
}
