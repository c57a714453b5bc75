package com.jalvator.ads.optAdApi.renderview;

/**
 * An ad that was shown, as handed back to the caller of show.
 */
public interface IRenderView {

    void destroy();
}
