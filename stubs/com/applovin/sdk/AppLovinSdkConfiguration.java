/*
 * Stand-in for the AppLovin MAX SDK: the configuration handed back by initialisation.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
