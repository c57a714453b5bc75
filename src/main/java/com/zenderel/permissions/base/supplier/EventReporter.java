/*
 * Contract for reporting one analytics event with a Bundle of parameters.
 */
package com.zenderel.permissions.base.supplier;

import android.os.Bundle;

public interface EventReporter {
    void reportEvent(EventIds id, Bundle params);
}
