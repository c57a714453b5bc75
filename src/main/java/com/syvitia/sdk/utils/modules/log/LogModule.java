package com.syvitia.sdk.utils.modules.log;

import com.syvitia.sdk.utils.modules.Module;

/**
 * A module that this version of the SDK registers but gives no work.
 */
public class LogModule implements Module {
}
