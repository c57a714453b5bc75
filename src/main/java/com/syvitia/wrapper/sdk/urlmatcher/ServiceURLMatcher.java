/*
 * Base class for service URL builders. Subclasses supply the family root domain and the full
 * service URL, and the base class fills templates and appends paths.
 */
package com.syvitia.wrapper.sdk.urlmatcher;

public abstract class ServiceURLMatcher {
    private static final String TAG = "ServiceURLMatcher";

    protected ServiceURLMatcherContext context;
    protected static final String IGG = "primary-family.example";
    protected static final String FANTASY_PLUS = "second-family.example";
    protected static final String SKYUNION = "third-family.example";
    protected static final String GAMESHUB = "fourth-family.example";

    public ServiceURLMatcher(ServiceURLMatcherContext context) {
        this.context = context;
    }

    protected abstract String FamilyRootDomain();

    protected String FamilyBasedURLWithTemplate(String template) {
        return String.format(template, FamilyRootDomain());
    }

    public abstract String URL();

    /**
     * Plain concatenation adds no slash, so the uri must supply its own leading "/".
     */
    public String URLWithURI(String uri) {
            return URL().concat(uri);
        }

}
