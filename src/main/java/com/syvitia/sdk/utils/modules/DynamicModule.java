package com.syvitia.sdk.utils.modules;

/**
 * A module that this version of the SDK registers but gives no work.
 */
public class DynamicModule implements Module {
}
