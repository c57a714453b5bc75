package com.garbelix.operations.migrate.utils.modules.matcher;

import com.garbelix.operations.migrate.SDKConstant;

/** Tells the URL matchers which family's hosts to use. */
public interface URLMatcherProvider {
    SDKConstant.Family getFamily();
}
