package com.syvitia.sdk.utils.modules;

/**
 * The lifecycle stages of the modules, in order.
 */
public enum ModuleStatus {
    UNKNOWN(0), CREATED(1), PREINITED(2), ASYNCINITED(3), INITED(4);

    private final int value;

    ModuleStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
