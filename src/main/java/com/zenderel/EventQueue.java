/*
 * Keeps events in an in-memory list, newest first and capped at 200, mirrored into SQLite through
 * EventStore. Each enqueued event is written to the store first and then pushed to the head of the
 * list. takeBatch builds batches of records sharing one version and keeps the last one until
 * clearCachedBatch, so a failed upload can resend it. When the list is empty it is refilled from
 * the store. A network listener asks the controller to upload when Wi-Fi becomes available, and
 * shouldFlush decides when enough events have built up.
 */
package com.zenderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.zenderel.analysis.EventSettings;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventQueue {
    private EventStore store;

    /**
     * Head holds the newest record; the list never holds more than 200 records.
     */
    private final LinkedList<EventRecord> pending;

    /**
     * Time of the last flush decision that passed the threshold, used for the 5-second throttle.
     */
    private long lastLimitTime;

    /**
     * Read once in init and stamped as the version of every later record.
     */
    private int netType;

    private ConnectivityReceiver networkReceiver;

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Volatile so a batch kept by one thread is seen by the next reader.
     */
    private volatile EventBatch cachedBatch;

    public EventQueue() {
        this.pending = new LinkedList<>();
        this.lastLimitTime = 0L;
        this.cachedBatch = null;
    }
    /**
     * With an empty list getFirst throws and the method returns null. Otherwise records matching
     * the head's version are moved out until the default batch size is reached. For versions
     * [2,2,1,2] and size 3, the three version-2 records leave the list and the version-1 record
     * stays.
     */
    private EventBatch buildBatch() {

        EventBatch batch;
        try{
            int version = pending.getFirst().version;
            batch = new EventBatch(version);
        }catch (Throwable throwable) {
            return null;
        }

        try {
            Iterator<EventRecord> iterator = pending.iterator();
            while (iterator.hasNext() && batch.size() < EventSettings.getDefaultBatchSize()) {
                EventRecord head = iterator.next();
                if (batch.addEvent(head)) {
                    iterator.remove();
                }
            }
        }catch (Throwable throwable) {
        }
        return batch;
    }

    /**
     * Above 200 records the oldest tail record is dropped from memory only; its database row is
     * left in place.
     */
    private void pushFront(EventRecord record) {
        this.pending.add(0, record);
        if (pending.size() > 200) {
            this.pending.removeLast();
        }
    }
    /**
     * A capacity of 0 or less, or no store, gives an empty list without a query.
     */
    private List<EventRecord> loadFromStore(int remainingCapacity) {
        if (store != null && remainingCapacity > 0) {
            return store.queryLastEvents(remainingCapacity);
        } else {
            return Collections.emptyList();
        }
    }

    private void refillOnStart(Context context) {
        refillPending();
    }

    /**
     * Null checks on the receiver and callback make repeat calls register nothing new. Below API
     * 21 a connectivity broadcast receiver is used, otherwise a NetworkCallback, and both request
     * an upload only when Wi-Fi is available. Failures are swallowed.
     */
    private void registerNetworkListener(Context context) {
        try{
            if (Build.VERSION.SDK_INT < 21) {
                if (this.networkReceiver == null) {
                    this.networkReceiver = new ConnectivityReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    context.getApplicationContext().registerReceiver(this.networkReceiver, filter);
                }
            } else if (this.networkCallback == null) {
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                final Context appContext = context.getApplicationContext();
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    this.networkCallback = new ConnectivityManager.NetworkCallback() {
                        public void onAvailable(Network network) {
                            if (DeviceUtils.isWifiAvailable(appContext)) {
                                EventController.getInstance().requestUpload(appContext);
                            }
                        }
                    };
                    connectivityManager.registerNetworkCallback(networkRequest, this.networkCallback);
                }

            }
        }catch (Throwable throwable) {
        }
    }

    private static class ConnectivityReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && DeviceUtils.isWifiAvailable(context)) {
                    EventController.getInstance().requestUpload(context);
                }

            }
    }

    /**
     * Loads up to 200 minus the current size from the store, ordered by version and then newest
     * row id, and places them at the head. Returns false when nothing was loaded, e.g. when the
     * list already holds 200 records.
     */
    private boolean refillPending() {
        List<EventRecord> records = loadFromStore(200 - pending.size());
        return pending.addAll(0, records);
    }

    /**
     * Creates the store only once, but rereads the network type and reloads from the database on
     * each call.
     */
    public void init(Context context) {
        if (store == null){
            store = new EventStore(AppInfoHelper.getAppContext(context));
        }
        netType = DeviceUtils.getIntProperty(context);
        refillOnStart(context);
        registerNetworkListener(context);
    }

    /**
     * Records with an empty row id were never saved, so they are skipped and only saved rows are
     * deleted.
     */
    public void deleteStored(List<EventRecord> events) {
        if (store != null && events != null && events.size() > 0) {
            List<String> rowIdList = new ArrayList<>(events.size());
            for (EventRecord event : events) {
                if (!TextUtils.isEmpty(event.rowId)) {
                    rowIdList.add(event.rowId);
                }
            }
            store.deleteEvents(rowIdList);

        }
    }

    /**
     * The priority is mapped to a minimum count first. With a minimum of 10 and 12 pending, a call
     * 3 s after the last passing call returns false, while a call 6 s after returns true and
     * resets the timer. Below the minimum the timer is left unchanged.
     */
    public boolean shouldFlush(int priority){
        int minBatchSize = EventSettings.adjustPriority(priority);
        boolean threshold = pending.size() >= minBatchSize;
        if (threshold) {
            long current = System.currentTimeMillis();
            // 超过限制则不上层
            if (current - this.lastLimitTime < 5000L) {
                return  false;
            }else {
                this.lastLimitTime = current;
            }
        }
        return threshold;
    }
    /**
     * Returns false only when serializing or storing throws. Without a store the record has no row
     * id, so it is never deleted from the database later.
     */
    public boolean enqueue(JsonElement payload){
        try {
            String json = payload.toString();
            EventRecord eventRecord;
            if (store != null) {
                eventRecord = store.insert(json, netType);
            }else {
                eventRecord = new EventRecord();
                eventRecord.version = netType;
                eventRecord.payload = json;
            }
            pushFront(eventRecord);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * A kept batch is returned first, so a retry resends the same records; otherwise the list is
     * refilled from the store when empty, and null means nothing is available.
     */
    public EventBatch takeBatch() {
        if (cachedCount() > 0) {
            return  cachedBatch;
        } else {
            if (pending.size() == 0 && !refillPending()) {
                return null;
            }
        }
        EventBatch batch = buildBatch();
        if (!EventBatch.isEmpty(batch)) {
            this.cachedBatch = batch;
        }
        return batch;
    }

    /**
     * Size of the kept batch, or 0 when there is none.
     */
    public int cachedCount() {
        return  this.cachedBatch == null ? 0 : this.cachedBatch.size();
    }

    /**
     * Counts the kept batch, the in-memory list and all stored rows; the database is queried only
     * when no batch is kept.
     */
    public boolean hasPending() {
        int caches = cachedCount();
        if (caches > 0) {
            return true;
        }
        int  pendingSize= pending.size() + caches + storedCount();
        return pendingSize > 0;
    }

    public int storedCount(){
        return store == null ? 0 : store.queryTotalCount();
    }

    public void clearCachedBatch() {
        this.cachedBatch = null;
    }
}
