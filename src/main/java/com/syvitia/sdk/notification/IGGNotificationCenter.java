/*
 * Keeps an observer list for each notification name and delivers a posted notification to a
 * snapshot of that name's list, synchronously and in insertion order. Adding and removing hold the
 * center's lock; posting holds it only while copying the list.
 */
package com.syvitia.sdk.notification;

import com.syvitia.sdk.utils.modules.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each posted notification to the observers of its name, on the posting thread, in the
 * order they were added.
 */
public class IGGNotificationCenter implements Module {

    public interface Observer {
        void onNotification(IGGNotification notification);
    }

    private final Map<String, List<Observer>> observers = new HashMap<>();

    /**
     * The same observer added twice is stored twice and notified twice per post; removeObserver
     * drops only its first occurrence.
     */
    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    public synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotification(IGGNotification notification) {
        List<Observer> list;
        synchronized (this) {
            list = observers.get(notification.getName());
            // Observers run on a copy outside the lock, so one may add or remove observers during
            // delivery without changing this post's list or blocking other threads.
            list = list == null ? new ArrayList<Observer>() : new ArrayList<>(list);
        }
        for (Observer observer : list) {
            observer.onNotification(notification);
        }
    }
}
