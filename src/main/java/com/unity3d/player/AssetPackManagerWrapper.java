/*
 * Wraps the Play Core AssetPackManager as a process-wide singleton behind AssetPackManagerApi,
 * turning its task results and state updates into calls on the IAssetPackManager callback
 * interfaces. Each result is posted through a Handler to the Looper captured when the request or
 * listener was made, rather than running where the Play Core task completes. requestDownloadStatus
 * first queries each pack's state. Packs not yet finished go to fetchPack, which shares one
 * registered DownloadStatusListener and tracks their names in pendingPacks. Once every pending
 * pack reaches a final status, that listener is unregistered. Status queries, removal,
 * cancellation, path lookup and the mobile data dialog map more directly onto single manager
 * calls.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class AssetPackManagerWrapper implements AssetPackManagerApi {
    /**
     * Set by getInstance. fetchPack and handleStateUpdate lock on it, so it must exist before any
     * download starts.
     */
    private static AssetPackManagerWrapper instance;
    private AssetPackManager assetPackManager;
    /**
     * The shared listener created by fetchPack, or null while no fetch is pending.
     */
    private Object downloadListener;
    /**
     * Names of packs passed to fetchPack that have not yet reported status 4, 5 or 0. When it
     * empties, the shared listener is removed. It is changed only while holding the instance lock.
     */
    private HashSet pendingPacks;

    /**
     * Receives every pack update from the manager and fans each one out to all callbacks added to
     * it. Every instance, including those from registerDownloadListener, also removes finished
     * packs from pendingPacks.
     */
    private final class DownloadStatusListener implements AssetPackStateUpdateListener {
        private HashSet callbacks = new HashSet();
        /**
         * Updates are posted to this Looper; the one-argument constructor uses the creating
         * thread's Looper.
         */
        private Looper looper;

        public DownloadStatusListener(IAssetPackManagerDownloadStatusCallback callback) {
            this(callback, Looper.myLooper());
        }

        public DownloadStatusListener(IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
            this.callbacks.add(callback);
            this.looper = looper;
        }

        private static Set copySet(HashSet set) {
            // A shallow copy is posted, so a callback added later through addCallback cannot
            // change the set while the runnable iterates it.
            return (Set) set.clone();
        }

        private synchronized void handleStateUpdate(AssetPackState assetPackState) {
            // Completed, failed or unknown packs no longer need the shared download listener
            if (assetPackState.status() == 4 || assetPackState.status() == 5 || assetPackState.status() == 0) {
                // This is the same lock fetchPack holds, so adding and removing pack names cannot
                // interleave.
                synchronized (AssetPackManagerWrapper.instance) {
                    AssetPackManagerWrapper.this.pendingPacks.remove(assetPackState.name());
                    if (AssetPackManagerWrapper.this.pendingPacks.isEmpty()) {
                        // After the last pending pack finishes, the shared listener is dropped.
                        // The next fetchPack then registers a fresh one with its own callback and
                        // Looper.
                        AssetPackManagerWrapper.this.unregisterListener((Object) AssetPackManagerWrapper.this.downloadListener);
                        AssetPackManagerWrapper.this.downloadListener = null;
                    }
                }
            }
            // With no callbacks there is nothing to post, but the pending-pack bookkeeping above
            // has already run.
            if (callbacks.size() == 0) {
                return;
            }
            // All six values are copied out now, so the runnable reports this exact update even if
            // newer ones arrive before it runs.
            new Handler(this.looper).post(new DownloadStatusRunnable(copySet(this.callbacks), assetPackState.name(), assetPackState.status(), assetPackState.totalBytesToDownload(), assetPackState.bytesDownloaded(), assetPackState.transferProgressPercentage(), assetPackState.errorCode()));
        }

        public final synchronized void addCallback(IAssetPackManagerDownloadStatusCallback callback) {
            this.callbacks.add(callback);
        }

        public final void onStateUpdate(Object state) {
            handleStateUpdate((AssetPackState) state);
        }
    }

    /**
     * A snapshot of one pack's download state, delivered to every callback in the given set when
     * it runs on the target Looper.
     */
    private static final class DownloadStatusRunnable implements Runnable {
        private Set callbacks;
        private long bytesDownloaded;
        private long bytesTotal;
        private int errorCode;
        private String packName;
        private int progressPercent;
        private int status;

        DownloadStatusRunnable(Set callbacks, String packName, int status, long bytesTotal, long bytesDownloaded, int progressPercent, int errorCode) {
            this.callbacks = callbacks;
            this.packName = packName;
            this.status = status;
            this.bytesTotal = bytesTotal;
            this.bytesDownloaded = bytesDownloaded;
            this.progressPercent = progressPercent;
            this.errorCode = errorCode;
        }

        @Override
        public final void run() {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((IAssetPackManagerDownloadStatusCallback) it.next()).onStatusUpdate(this.packName, this.status, this.bytesTotal, this.bytesDownloaded, this.progressPercent, this.errorCode);
            }
        }
    }

    private static final class DownloadStatusQueryListener implements OnCompleteListener {
        private IAssetPackManagerDownloadStatusCallback callback;
        private Looper looper;
        private String packName;

        public DownloadStatusQueryListener(IAssetPackManagerDownloadStatusCallback callback, String packName) {
            this.callback = callback;
            this.looper = Looper.myLooper();
            this.packName = packName;
        }

        /**
         * A status-4 pack is reported with bytesDownloaded equal to totalBytes, and any other
         * status with 0; progress is always sent as 0. For example, status 4 with totalBytes 5000
         * reports 5000 of 5000.
         */
        private void postStatus(String name, int status, int errorCode, long totalBytes) {
            long bytesDownloaded = 0;
            if (status == 4) {
                bytesDownloaded = totalBytes;
            }
            new Handler(this.looper).post(new DownloadStatusRunnable(Collections.singleton(this.callback), name, status, totalBytes, bytesDownloaded, 0, errorCode));
        }

        public final void onComplete(Task task) {
            AssetPackStates assetPackStates;
            try {
                assetPackStates = (AssetPackStates) task.getResult();
            } catch (RuntimeExecutionException e) {
                postStatus(this.packName, 0, e.getErrorCode(), 0);
                return;
            }
            Map packStates = assetPackStates.packStates();
            // An empty result posts nothing, so the callback hears nothing about this pack.
            if(packStates.size()==0)
            {
                return;
            }
            Iterator it = packStates.values().iterator();
            while (it.hasNext()) {
                AssetPackState assetPackState = (AssetPackState) it.next();
                // Packs with an error, or already at status 4, 5 or 0, are reported once. Any
                // other pack goes to fetchPack, whose shared listener then streams updates to this
                // callback on the Looper of whichever fetch created that listener.
                if (assetPackState.errorCode() != 0 || assetPackState.status() == 4 || assetPackState.status() == 5 || assetPackState.status() == 0) {
                    postStatus(assetPackState.name(), assetPackState.status(), assetPackState.errorCode(), assetPackStates.totalBytes());
                } else {
                    // Pack still needs downloading: start fetching it
                    AssetPackManagerWrapper.instance.fetchPack(assetPackState.name(), this.callback, this.looper);
                }
            }
        }
    }

    /**
     * Only a successful dialog task reaches this listener, so a failed task never produces a
     * confirmation result.
     */
    private static final class MobileDataConfirmationListener implements OnSuccessListener {
        private IAssetPackManagerMobileDataConfirmationCallback callback;
        private Looper looper;

        public MobileDataConfirmationListener(IAssetPackManagerMobileDataConfirmationCallback callback) {
            this.callback = callback;
            this.looper = Looper.myLooper();
        }

        private void notifyResult(Integer result) {
            if (this.callback != null) {
                // Only a result of -1 counts as confirmed, and any other integer is passed on as
                // false.
                new Handler(this.looper).post(new ConfirmationResultRunnable(this.callback, result.intValue() == -1));
            }
        }

        public final void onSuccess(Object result) {
            notifyResult((Integer) result);
        }

        private static final class ConfirmationResultRunnable implements Runnable {
            private IAssetPackManagerMobileDataConfirmationCallback callback;
            private boolean confirmed;

            ConfirmationResultRunnable(IAssetPackManagerMobileDataConfirmationCallback callback, boolean confirmed) {
                this.callback = callback;
                this.confirmed = confirmed;
            }

            @Override
            public final void run() {
                this.callback.onMobileDataConfirmationResult(this.confirmed);
            }
        }
    }

    private static final class StatusQueryListener implements OnCompleteListener {
        private IAssetPackManagerStatusQueryCallback callback;
        private Looper looper;
        private String[] packNames;

        public StatusQueryListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
            this.callback = callback;
            this.looper = Looper.myLooper();
            this.packNames = packNames;
        }

        public final void onComplete(Task task) {
            AssetPackStates assetPackStates;
            String[] names;
            int[] statuses;
            // With a null callback the task result is ignored entirely.
            if (this.callback != null) {
                try {
                    assetPackStates = (AssetPackStates) task.getResult();
                } catch (RuntimeExecutionException e) {
                    // The error message is searched for each requested name in order. The first
                    // name it contains is reported alone, with status 0 and the error code, and
                    // the other names get no report.
                    String message = e.getMessage();
                    for (String name : this.packNames) {
                        if (message.contains(name)) {
                            new Handler(this.looper).post(new StatusQueryRunnable(this.callback, 0, new String[]{name}, new int[]{0}, new int[]{e.getErrorCode()}));
                            return;
                        }
                    }
                    // When no name matches, every requested pack is reported with status 0, the
                    // same error code and totalBytes 0, in request order. A two-pack request, for
                    // example, gives statuses {0, 0} and two equal error codes.
                    String[] requestedNames = this.packNames;
                    statuses = new int[requestedNames.length];
                    int[] errorCodes = new int[requestedNames.length];
                    int i = 0;
                    while (true) {
                        String[] currentNames = this.packNames;
                        if (i >= currentNames.length) {
                            break;
                        }
                        statuses[i] = 0;
                        errorCodes[i] = e.getErrorCode();
                        i++;
                    }
                    new Handler(this.looper).post(new StatusQueryRunnable(this.callback, 0, this.packNames, statuses, errorCodes));
                    return;
                }
                Map packStates = assetPackStates.packStates();
                // The three arrays are filled in the map's iteration order and stay index-aligned,
                // so names[i], statuses[i] and errorCodes[i] describe the same pack. That order
                // need not match packNames.
                names = new String[packStates.size()];
                statuses = new int[packStates.size()];
                int[] errorCodes = new int[packStates.size()];
                int index = 0;
                for (AssetPackState assetPackState : (Collection<AssetPackState>) packStates.values()) {
                    names[index] = assetPackState.name();
                    statuses[index] = assetPackState.status();
                    errorCodes[index] = assetPackState.errorCode();
                    index++;
                }
                // totalBytes comes from the whole result, not from any single pack.
                new Handler(this.looper).post(new StatusQueryRunnable(this.callback, assetPackStates.totalBytes(), names, statuses, errorCodes));
            }
        }

        private static final class StatusQueryRunnable implements Runnable {
            private IAssetPackManagerStatusQueryCallback callback;
            private int[] errorCodes;
            private String[] packNames;
            private int[] statuses;
            private long totalBytes;

            StatusQueryRunnable(IAssetPackManagerStatusQueryCallback callback, long totalBytes, String[] packNames, int[] statuses, int[] errorCodes) {
                this.callback = callback;
                this.totalBytes = totalBytes;
                this.packNames = packNames;
                this.statuses = statuses;
                this.errorCodes = errorCodes;
            }

            @Override
            public final void run() {
                this.callback.onStatusResult(this.totalBytes, this.packNames, this.statuses, this.errorCodes);
            }
        }
    }

    private AssetPackManagerWrapper(Context context) {
        // Building a second instance throws, so getInstance is the only path to the object.
        if (instance != null) {
            throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
        }
        this.assetPackManager = AssetPackManagerFactory.getInstance(context);
        this.pendingPacks = new HashSet();
    }

    public static AssetPackManagerApi getInstance(Context context) {
        // The context from the first call decides the manager for the process; later calls ignore
        // their context.
        if (instance == null) {
            instance = new AssetPackManagerWrapper(context);
        }
        return instance;
    }

    /**
     * The first call while no shared listener exists registers one with this callback and Looper.
     * Later calls only add their callback, so every callback receives updates for every pack, not
     * just the one it asked for.
     */
    private void fetchPack(String packName, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
        synchronized (instance) {
            if (this.downloadListener == null) {
                DownloadStatusListener downloadStatusListener = new DownloadStatusListener(callback, looper);
                this.assetPackManager.registerListener(downloadStatusListener);
                this.downloadListener = downloadStatusListener;
            } else {
                ((DownloadStatusListener) this.downloadListener).addCallback(callback);
            }
            // The name is recorded before the fetch starts, so the listener finds it when the pack
            // reaches a final status.
            this.pendingPacks.add(packName);
            this.assetPackManager.fetch(Collections.singletonList(packName));
        }
    }

    @Override
    public final void cancelPacks(String[] packNames) {
        this.assetPackManager.cancel(Arrays.asList(packNames));
    }

    @Override
    public final String getPackPath(String packName) {
        AssetPackLocation packLocation = this.assetPackManager.getPackLocation(packName);
        // A missing location is returned as an empty string rather than null.
        if (packLocation == null) {
            return "";
        }
        return packLocation.assetsPath();
    }

    @Override
    public final void queryPackStatus(String[] packNames, IAssetPackManagerStatusQueryCallback callback) {
        this.assetPackManager.getPackStates(Arrays.asList(packNames)).addOnCompleteListener(new StatusQueryListener(callback, packNames));
    }

    @Override
    public final Object registerDownloadListener(IAssetPackManagerDownloadStatusCallback callback) {
        // Unlike the listener from fetchPack, this one is not stored. The caller keeps the
        // returned object and passes it to unregisterListener to stop updates.
        DownloadStatusListener downloadStatusListener = new DownloadStatusListener(callback);
        this.assetPackManager.registerListener(downloadStatusListener);
        return downloadStatusListener;
    }

    @Override
    public final void removePack(String packName) {
        this.assetPackManager.removePack(packName);
    }

    @Override
    public final void requestDownloadStatus(String[] packNames, IAssetPackManagerDownloadStatusCallback callback) {
        // One query is made per pack, so each pack's result, failure or fetch is handled on its
        // own.
        for (String packName : packNames) {
            this.assetPackManager.getPackStates(Collections.singletonList(packName)).addOnCompleteListener(new DownloadStatusQueryListener(callback, packName));
        }
    }

    @Override
    public final void showMobileDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
        this.assetPackManager.showCellularDataConfirmation(activity).addOnSuccessListener(new MobileDataConfirmationListener(callback));
    }

    @Override
    public final void unregisterListener(Object listener) {
        // Any object that is not a DownloadStatusListener, null included, is ignored.
        if (listener instanceof DownloadStatusListener) {
            this.assetPackManager.unregisterListener((DownloadStatusListener) listener);
        }
    }
}
