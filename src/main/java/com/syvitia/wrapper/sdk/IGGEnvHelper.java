/*
 * Supplies service base URLs. The standby CGI addresses come from URLCluster entries chosen by a
 * process-wide environment switch. Passport addresses come from PassportURLMatcher for a given
 * family and do not read that switch. switchEnv sets the shared ENV value that every
 * URLCluster.getURL call reads, so a non-production environment only takes effect for URLs fetched
 * after it is set.
 */
package com.syvitia.wrapper.sdk;

import com.syvitia.wrapper.sdk.account.iggpassport.PassportURLMatcher;
import com.syvitia.wrapper.sdk.urlmatcher.ServiceURLMatcherContext;

public final class IGGEnvHelper {

    /**
     * Starts at 0, which is ENV_PRODUCT, until switchEnv is called.
     */
    private static int ENV;

    public final static int ENV_PRODUCT = 0;
    public final static int ENV_DEV = 1;
    public final static int ENV_TEST = 2;

    private static final URLCluster IGG_PASSPORT_HOST = new URLCluster(
            "http://accounts.develop.devhost.example/",
            "https://account.vendor.example/",
            "https://account.vendor.example/");
    public static String getIGGPassportHost(IGGSDKConstant.IGGFamily family) {
        ServiceURLMatcherContext context = new ServiceURLMatcherContext(family);
        return new PassportURLMatcher(context).URL();
    }
    public static String getIGGPassportResultURL(IGGSDKConstant.IGGFamily family) {
        // Passport host for the family with "embed/result" appended.
        return getIGGPassportHost(family) + IGG_PASSPORT_RESULT_API;
    }

    private static final URLCluster HTTPS_STANDBY_CGI = new URLCluster(
            "https://standby-cgi.vendor.example",
            "https://standby-cgi.vendor.example",
            "https://standby-cgi.vendor.example");
    public static String getHTTPSStandbyCGIURL() {
        return HTTPS_STANDBY_CGI.getURL();
    }

    private static final URLCluster HTTP_STANDBY_CGI = new URLCluster(
            "http://standby-cgi.vendor.example",
            "http://standby-cgi.vendor.example",
            "http://standby-cgi.vendor.example");
    public static String getHTTPStandbyCGIURL() {
        return HTTP_STANDBY_CGI.getURL();
    }

    /**
     * These templates are returned with their placeholders unfilled. Callers fill scenario and
     * timezone as strings and, in the auditing variant, for_audting as an integer.
     */
    private static final String IGG_PASSPORT_ENTRY_API = "embed/entry?scenario=%s&timezone=%s";
    private static final String IGG_PASSPORT_ENTRY_API_WITH_AUDTING = "embed/entry?scenario=%s&timezone=%s&for_audting=%d";
    private static final String IGG_PASSPORT_RESULT_API = "embed/result";

    public static String getIGGPassportAuthURL(IGGSDKConstant.IGGFamily family) {
        return getIGGPassportHost(family) + IGG_PASSPORT_ENTRY_API;
    }
    public static String getIGGPassportAuthURLWtihAudting(IGGSDKConstant.IGGFamily family) {
        return getIGGPassportHost(family) + IGG_PASSPORT_ENTRY_API_WITH_AUDTING;
    }

    public static void switchEnv(int env) {
        ENV = env;
    }

    public static class URLCluster {
        /**
         * Argument order is dev, test, product, which differs from the order of the ENV constants.
         */
        public URLCluster(String dev, String test, String product) {
            this.dev = dev;
            this.test = test;
            this.product = product;
        }
        String dev;
        String test;
        String product;

        /**
         * Any value other than the three constants falls back to product; for example,
         * switchEnv(5) yields the product URL.
         */
        public String getURL() {
            if (ENV == ENV_PRODUCT) {
                return product;
            } else if (ENV == ENV_DEV) {
                return dev;
            } else if (ENV == ENV_TEST) {
                return test;
            } else {
                return product;
            }
        }
    }
}
