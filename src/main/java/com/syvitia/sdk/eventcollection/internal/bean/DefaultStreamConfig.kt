package com.syvitia.sdk.eventcollection.internal.bean

/**
 * The Kinesis stream that packets go to and its region; by default the SDK's stream used before
 * the app config names the streams.
 */
class DefaultStreamConfig @JvmOverloads constructor(
    val streamName: String = "igg-sdk-default",
    val region: String = "us-east-1"
)
