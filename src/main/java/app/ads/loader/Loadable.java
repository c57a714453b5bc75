/*
 * Contract shared by the numbered loaders: start loading with a listener, report idleness, and
 * release.
 */
package app.ads.loader;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public interface Loadable {

    void load(final boolean autoLoad, final OptAdLoadListener listener);

    boolean isIdle();

    void release();

}
