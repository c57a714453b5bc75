/*
 * Builds the passport base URL for the family held in the matcher context by filling a one-slot
 * template with a family root domain.
 */
package com.syvitia.wrapper.sdk.account.iggpassport;

import com.syvitia.wrapper.sdk.IGGSDKConstant;
import com.syvitia.wrapper.sdk.urlmatcher.ServiceURLMatcher;
import com.syvitia.wrapper.sdk.urlmatcher.ServiceURLMatcherContext;

public class PassportURLMatcher extends ServiceURLMatcher {

    public PassportURLMatcher(ServiceURLMatcherContext context) {
        super(context);
    }

    @Override
    protected String FamilyRootDomain() {
        // GamesHub gets its own domain. Every other family, including IGG and FantasyPlus, uses
        // the default.
        if (context.getFamily() == IGGSDKConstant.IGGFamily.GamesHub) {
            return "partner.example";
        } else {
            return "vendor.example";
        }
    }

    @Override
    public String URL() {
        return FamilyBasedURLWithTemplate("https://account.%s/");
    }
}
