package com.syvitia.sdk.bean

import com.syvitia.sdk.eventcollection.internal.bean.DefaultStreamConfig
import org.json.JSONObject

/**
 * The Kinesis streams named in the app config's meta data:
 * {"event_collection": {"region": ..., "game_stream": ..., "sdk_stream": ...,
 * "disabled_game_versions": [...]}}.
 */
class AWSKinesisStreamConfig private constructor(private val region: String, private val gameStream: String,
                                                 private val sdkStream: String) {
    companion object {
        /**
         * True when the meta data names both streams and does not turn collection off for this
         * game version.
         */
        @JvmStatic
        fun verifyEventCollection(json: String, gameVersionName: String?): Boolean {
            val config = JSONObject(json).optJSONObject("event_collection") ?: return false
            val disabled = config.optJSONArray("disabled_game_versions")
            if (disabled != null) {
                for (i in 0 until disabled.length()) {
                    if (disabled.getString(i) == gameVersionName) return false
                }
            }
            return config.optString("game_stream").isNotEmpty() && config.optString("sdk_stream").isNotEmpty()
        }

        @JvmStatic
        fun create(json: String): AWSKinesisStreamConfig {
            val config = JSONObject(json).getJSONObject("event_collection")
            return AWSKinesisStreamConfig(config.optString("region", "us-east-1"),
                config.getString("game_stream"), config.getString("sdk_stream"))
        }
    }

    fun generateGameStreamConfig() = DefaultStreamConfig(gameStream, region)

    fun generateSdkStreamConfig() = DefaultStreamConfig(sdkStream, region)
}
