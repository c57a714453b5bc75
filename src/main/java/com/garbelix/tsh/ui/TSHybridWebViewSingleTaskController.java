package com.garbelix.tsh.ui;

/**
 * The support panel in a task of its own (see the manifest's launchMode and taskAffinity).
 */
public class TSHybridWebViewSingleTaskController extends TSHybridWebViewController {
    public static void closePanel() {
        if (current instanceof TSHybridWebViewSingleTaskController) {
            current.finish();
        }
    }
}
