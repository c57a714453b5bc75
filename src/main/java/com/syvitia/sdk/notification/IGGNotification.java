/*
 * Holds a notification's name and up to two attached objects, all fixed at construction; the
 * shorter constructors pass null for the objects left out.
 */
package com.syvitia.sdk.notification;

/**
 * A named notification with up to two objects attached.
 */
public class IGGNotification {

    private final String name;
    private final Object object;
    private final Object object2;

    public IGGNotification(String name) {
        this(name, null, null);
    }

    public IGGNotification(String name, Object object) {
        this(name, object, null);
    }

    /**
     * The name is the key IGGNotificationCenter matches observers by; either object may be null.
     */
    public IGGNotification(String name, Object object, Object object2) {
        this.name = name;
        this.object = object;
        this.object2 = object2;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public Object getObject2() {
        return object2;
    }
}
