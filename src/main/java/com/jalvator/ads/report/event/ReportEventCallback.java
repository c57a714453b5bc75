/*
 * Hooks supplied by the host to send a batch and report network state; the manager's Callback
 * receives each send's outcome.
 */
package com.jalvator.ads.report.event;

import java.util.Collection;

public interface ReportEventCallback {

    String onUploadEvents(Collection<Event> reportEvents, Callback mCallback);

    boolean isAvailableNetwork();

    interface Callback {
        void onFailure(Collection<Event> reportEvents, Exception e);

        void onSuccess(Collection<Event> reportEvents);
    }
}
