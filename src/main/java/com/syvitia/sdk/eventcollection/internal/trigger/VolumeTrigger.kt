/*
 * Count and size trigger. A record count is persisted per client type. Each shouldFlush adds the
 * packet's count, saves it, and returns true when the count reaches the record limit or the cache
 * files plus this packet exceed the size limit. The defaults are 100 records and 1 MB, and an
 * IGGID override can replace both. flush() sets the count to zero and persists it.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitWithIGGIDConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.util.LocalStorage
import com.syvitia.util.LogUtils
import java.io.File

class VolumeTrigger(val context: Context, type: EventHubClientType, val cacheDir: String, val proxy: IGGEventCollectionCompatProxy, val eventLimitConfig: EventLimitConfig?, val iggIdEventLimitConfig: EventLimitWithIGGIDConfig?) : Trigger {
    companion object {
        private const val TAG = "VolumeTrigger"
        private const val RECORD_COUNT = "record_count"
    }

    private val volumeTriggerProfile = LocalStorage(context, "event_collection_volume_${type.value}.profile")

    /**
     * The count is loaded at construction, so it survives restarts until flush() is called.
     */
    private var recordCount: Int = volumeTriggerProfile.readInt(RECORD_COUNT)

    private var maxRecordCountUse: Int = eventLimitConfig?.maxRecordCount ?: 100
    // Maximum cache size in megabytes
    private var maxCacheSizeUse: Int = eventLimitConfig?.maxCacheSize ?: 1

    override fun flush() {
        recordCount = 0
        volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        maxRecordCountUse = eventLimitConfig?.maxRecordCount ?: 100
        maxCacheSizeUse = eventLimitConfig?.maxCacheSize ?: 1
        if (null != iggIdEventLimitConfig) {
            iggIdEventLimitConfig.IGGIDs?.let {
                for (iggId in iggIdEventLimitConfig.IGGIDs!!){
                    if (TextUtils.equals(iggId, proxy.getIGGID())){
                        // A matched IGGID override replaces the defaults for this check.
                        maxRecordCountUse = iggIdEventLimitConfig.maxRecordCount
                        maxCacheSizeUse = iggIdEventLimitConfig.maxCacheSize
                        break
                    }
                }
            }
        }

        // Counting happens inside shouldFlush, so it must be called once per packet. A second call
        // for the same packet counts it twice.
        recordCount += packet.count

        volumeTriggerProfile.writeInt(RECORD_COUNT, recordCount)

        LogUtils.i(TAG, "cache:$cacheDir")
        LogUtils.i(TAG, "maxRecordCountUse:$maxRecordCountUse")

        // With the default 100, a stored count of 99 plus a packet count of 1 gives 100, which
        // returns true because the check is >=.
        val ret = (recordCount >= maxRecordCountUse || isReachMaxCacheSize(packet))
        LogUtils.i(TAG, "recordCount:$recordCount")
        return ret
    }

    /**
     * Sums the lengths of the entries directly inside cacheDir and does not descend into
     * subfolders. A missing directory counts as 0 bytes.
     */
    private fun isReachMaxCacheSize(packet: EventPacket): Boolean {
        val currentPacketSize = packet.length * 1
        var fileSize = 0L
        val cacheDirFile = File(cacheDir)
        if (cacheDirFile.exists() && cacheDirFile.isDirectory) {
            cacheDirFile.listFiles()?.forEach {
                LogUtils.i(TAG, "cache length.${it.length()}")
                fileSize += it.length()
            }
        }

        LogUtils.i(TAG, "fileSize:$fileSize")

        // The default 1 MB is 1,048,576 bytes. The check is strict, so a total of exactly
        // 1,048,576 bytes does not trigger.
        return (fileSize + currentPacketSize) > maxCacheSizeUse * 1024 * 1024
    }
}
