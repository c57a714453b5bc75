package com.syvitia.sdk.bean;

/**
 * Set on the configuration while the game is in compliance review; its presence is the flag.
 */
public class ComplianceReviewConfiguration {
}
