package com.syvitia.sdk.eventcollection.internal

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.syvitia.sdk.eventcollection.internal.bean.DefaultStreamConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.sdk.utils.modules.ModulesManager
import com.syvitia.util.LogUtils
import java.io.File
import java.util.concurrent.Executors

/**
 * A Kinesis stream: packets are recorded in "<cache>/EventCollection/<kind>/KinesisRecorder" (the
 * directory the volume trigger measures) and a flush submits all recorded packets, on the
 * stream's own thread.
 */
open class AWSKinesisStream(private val config: DefaultStreamConfig, kind: String) : IStreamService {
    companion object {
        private const val TAG = "AWSKinesisStream"
    }

    private val recorder = KinesisRecorder(
        File(ModulesManager.pathModule().getCacheRootDir() + "/EventCollection/$kind/KinesisRecorder"),
        config.region
    )

    private val executor = Executors.newSingleThreadExecutor()

    override fun write(packet: EventPacket) {
        recorder.saveRecord(packet.stringify().toByteArray(Charsets.UTF_8), config.streamName)
    }

    override fun flush() {
        executor.execute {
            try {
                recorder.submitAllRecords()
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }
    }

    override fun purgeBuffer() {
        recorder.deleteAllRecords()
    }
}

/** The stream of SDK events sent before the app config gives the streams. */
class AWSDefaultKinesisStream(config: DefaultStreamConfig) : AWSKinesisStream(config, "default")

/** The stream of game events. */
class AWSGameKinesisStream(config: DefaultStreamConfig) : AWSKinesisStream(config, "game")

/** The stream of SDK events. */
class AWSSDKKinesisStream(config: DefaultStreamConfig) : AWSKinesisStream(config, "sdk")
