/*
 * Routes collected events to per-source clients. A default client is built at pre-init with only a
 * flush trigger. Game and SDK clients are built once an app config has been stored. When the
 * primary app config notification arrives, its metadata is saved to local storage. initialize()
 * then reads it back, builds the stream services, resets and reapplies the limit settings, and
 * rebuilds both clients with triggers and filters that share the current proxy and limit objects.
 * Game id and IGGId changes are passed on to the game and SDK clients. onPreInit must run with a
 * non-null context before initialize, because createEventHubClient reads the lateinit context.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.bean.AWSKinesisStreamConfig
import com.syvitia.sdk.bean.IGGPrimaryAppConfig
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.internal.AWSGameKinesisStream
import com.syvitia.sdk.eventcollection.internal.AWSSDKKinesisStream
import com.syvitia.sdk.eventcollection.internal.IGGEventCollectionDefaultCompatProxy
import com.syvitia.sdk.eventcollection.internal.IStreamService
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventLimitWithIGGIDConfig
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventLevelFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventNameFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.DeviceEventTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.FlushTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.FlushingCycleTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.VolumeTrigger
import com.syvitia.sdk.notification.IGGNotification
import com.syvitia.sdk.notification.IGGNotificationCenter
import com.syvitia.sdk.notification.bean.LoadedPrimaryAppConfigEvent
import com.syvitia.sdk.utils.modules.Module
import com.syvitia.sdk.utils.modules.ModulesManager
import com.syvitia.util.DeviceUtil
import com.syvitia.util.LocalStorage
import com.syvitia.util.LogUtils
import org.json.JSONException

/**
 * Serves both as an observer of the app config notification and as a module driven by the
 * lifecycle callbacks below.
 */
class EventHub : IGGNotificationCenter.Observer, Module {

    /**
     * Handed by reference to every filter, trigger and packet context provider at construction, so
     * setProxy only affects objects created after the call; the default client keeps the proxy
     * that was current in onPreInit.
     */
    private var proxy: IGGEventCollectionCompatProxy = IGGEventCollectionDefaultCompatProxy()

    /**
     * Read only when game and SDK clients are constructed; reset puts it back to Normal before a
     * stored config is applied.
     */
    private var mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal

    /**
     * 游戏事件配置
     */
    private var gameEventLimitConfig: EventLimitConfig? = null
    /**
     * SDK 事件配置
     */
    private var sdkEventLimitConfig: EventLimitConfig? = null
    /**
     * 指定IGGID事件配置
     */
    private var iggIdEventLimitConfig: EventLimitWithIGGIDConfig? = null

    /**
     * SDK-side client, built from sdkEventLimitConfig and the SDK stream service.
     */
    private var internalClient: EventHubClient? = null

    private var gameClient: EventHubClient? = null

    /**
     * Built in onPreInit before any app config exists, so events can be taken in early.
     */
    private var defaultClient: DefaultEventHubClient? = null

    /**
     * Assigned only when onPreInit gets a non-null context; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Restored from local storage in onPreInit, so a change can be detected across launches.
     */
    private var IGGId: String? = null

    private var localStorage: LocalStorage? = null

    private var gameId: String? = null

    /**
     * Client IP from the app config, passed to the game and SDK clients; the default client gets
     * an empty string instead.
     */
    private var ip: String? = null

    /**
     * Empty until onPreInit; generateConfig and EventCollectionConfig.create both depend on it.
     */
    private var gameVersionName: String = ""

    override fun onGameIdChange(oldValue: String?, newValue: String?) {
        LogUtils.i(
            TAG,
            "onGameIdChanged:" + newValue + ", current gameId:" + gameId
        )
        // Forwards only when both the known and the new id are non-null and differ. Example:
        // gameId null, then "A" is recorded silently; then "B" makes both clients receive ("A",
        // "B").
        if (this.gameId != null && newValue != null) {
            if (!newValue.equals(gameId)) {
                gameClient?.onGameIdChanged(
                    gameId!!,
                    newValue
                )
                internalClient?.onGameIdChanged(
                    gameId!!,
                    newValue
                )
            }
        }
        // Recorded even when newValue is null, which makes the next change silent again.
        gameId = newValue
    }

    override fun onIGGIdChange(oldValue: String?, newValue: String?) {
        LogUtils.i(
            TAG,
            "onIGGIdChanged:" + newValue + ", current iggid:" + IGGId
        )
        // Unlike gameId, a first id is forwarded with a null old value. A null new id skips the
        // clients but is still written to storage.
        if (!newValue.equals(IGGId)) {
            newValue?.let {
                gameClient?.onIGGIdChanged(IGGId, newValue)
                internalClient?.onIGGIdChanged(IGGId, newValue)
            }
            // Persisted so that the next onPreInit reads it back as the current id.
            localStorage?.writeString(KEY_IGG_ID, newValue)
        }
        IGGId = newValue
    }

    /**
     * Registers for the notification before the context check, so the observer is added even when
     * context is null; in that case no storage or default client exists.
     */
    override fun onPreInit(context: Context?) {
        LogUtils.i(TAG, "onCreate")
        ModulesManager.notificationCenter().addObserver(
            PRIMARY_APP_CONFIG_NOTIFICATION,
            this
        )
        if (context != null) {
            this.context = context
            localStorage =
                LocalStorage(context, EVENT_COLLECTION_PROFILE_NAME)
            IGGId = if (localStorage != null) {
                localStorage!!.readString(KEY_IGG_ID)
            } else {
                null
            }
            gameVersionName = DeviceUtil.getAppVersionName(context)
            // The default client uploads only through FlushTrigger and has no volume or cycle
            // triggers.
            val uploadingTrigger = UploadingTrigger().apply {
                addTrigger(FlushTrigger())
            }
            // mode and filters keep their defaults
            defaultClient = DefaultEventHubClient(
                context,
                triggerManager = uploadingTrigger,
                provider = EventPacketContextProvider(proxy),
                ip = "",
                gameVersionName = gameVersionName
            )
            defaultClient?.onEventHubInit()
        }
    }

    override fun onAsyncInit() {
    }

    override fun onInitFinish() {
    }

    /**
     * Holds this instance's monitor; the nested generateConfig call locks the same monitor, which
     * is reentrant.
     */
    @Synchronized
    fun initialize() {
        LogUtils.i(TAG, "initialize")
        val config = generateConfig()
        // Null means no stored config or a failed verification; existing clients and limits are
        // left as they were.
        if (config == null) {
            LogUtils.e(
                TAG,
                "AWSKinesisStreamConfig is null, Appconfig loaded?"
            )
            return
        }
        val gameStreamService = AWSGameKinesisStream(config.generateGameStreamConfig())
        val sdkStreamService = AWSSDKKinesisStream(config.generateSdkStreamConfig())
        // Reads the same stored string again, this time to build the limit settings.
        val eventCollectionConfigString = getData()
        if (!TextUtils.isEmpty(eventCollectionConfigString)) {
            // Runs only for a non-empty stored config. It also drops the default client, so
            // getDefaultClient returns null from here on.
            reset()
            val eventCollectionConfig = EventCollectionConfig.create(eventCollectionConfigString, gameVersionName)
            setEventCollectionConfig(eventCollectionConfig)
        }
        // Must follow setEventCollectionConfig, because each client captures the limit objects
        // that are current when it is created.
        gameClient(gameStreamService)
        internalClient(sdkStreamService)
        LogUtils.d(TAG, "EventHub flush at initialization.")
        gameClient?.onEventHubInit()
        internalClient?.onEventHubInit()
    }

    /**
     * Only unregisters; the clients and stored data are kept.
     */
    override fun onDestroy() {
        ModulesManager.notificationCenter().removeObserver(
            PRIMARY_APP_CONFIG_NOTIFICATION,
            this
        )
    }

    override fun onNotification(notification: IGGNotification?) {
        LogUtils.i(TAG, "onNotification")
        notification?.let {
            // Assumes the payload is a LoadedPrimaryAppConfigEvent.
            val appConfig: IGGPrimaryAppConfig = (it.`object` as LoadedPrimaryAppConfigEvent).primaryAppConfig
            processAppConfig(appConfig)
        }
    }

    /**
     * Stores the metadata and sets the IP first, because initialize reads the config through
     * getData and passes ip to the new clients.
     */
    private fun processAppConfig(appConfig: IGGPrimaryAppConfig) {
        writeData(appConfig.metaData)
        ip = appConfig.clientIP
        initialize()
    }

    /**
     * Null metadata keeps whatever config was stored before, and initialize then rebuilds from
     * that.
     */
    private fun writeData(metaData: String?) {
        metaData?.let {
            localStorage?.writeString(KEY_CONFIG, metaData)
        }
    }

    /**
     * Drops the clients without purging them; only the references are cleared.
     */
    fun reset() {
        mode = EventCollectionConfig.Mode.Normal
        gameEventLimitConfig = null
        sdkEventLimitConfig = null
        iggIdEventLimitConfig = null
        internalClient = null
        gameClient = null
        defaultClient = null
    }

    /**
     * 设置配置
     *
     * @param eventCollectionConfig
     */
    protected fun setEventCollectionConfig(
        eventCollectionConfig: EventCollectionConfig?
    ) {
        // A null config leaves the state that reset produced: no limits and Normal mode.
        if (null == eventCollectionConfig) {
            return
        }

        // 配置模式
        mode = eventCollectionConfig.mode

        // SDK Limit
        sdkEventLimitConfig = EventLimitConfig("sdk")
        // A fresh object is made on each call, so clients built earlier keep the old limit
        // instances.
        sdkEventLimitConfig?.apply {
            maxRecordCount = eventCollectionConfig.getSDKMaxRecordCount()
            maxCacheSize = eventCollectionConfig.getSDKMaxCacheSize()
            sendInternal = eventCollectionConfig.getSDKSendInternal()
            eventLevel = eventCollectionConfig.getSDKEventLevel()
            eventNameFilters = eventCollectionConfig.getSDKEventNameFilters()
        }

        // Game Limit
        gameEventLimitConfig = EventLimitConfig("game")
        gameEventLimitConfig?.apply {
            maxRecordCount = eventCollectionConfig.getGameMaxRecordCount()
            maxCacheSize = eventCollectionConfig.getGameMaxCacheSize()
            sendInternal = eventCollectionConfig.getGameSendInternal()
            eventLevel = eventCollectionConfig.getGameEventLevel()
            eventNameFilters = eventCollectionConfig.getGameEventNameFilters()
        }

        // IGGID Limit
        iggIdEventLimitConfig = EventLimitWithIGGIDConfig("IGGID")
        // Adds the IGGID list to the usual limits; this object goes to every trigger and filter of
        // both clients.
        iggIdEventLimitConfig?.apply {
            maxRecordCount = eventCollectionConfig.getCurrentIGGIDMaxRecordCount()
            maxCacheSize = eventCollectionConfig.getCurrentIGGIDMaxCacheSize()
            sendInternal = eventCollectionConfig.getCurrentIGGIDSendInternal()
            eventLevel = eventCollectionConfig.getCurrentIGGIDEventLevel()
            eventNameFilters = eventCollectionConfig.getCurrentIGGIDEventNameFilters()
            IGGIDs = eventCollectionConfig.getCurrentIGGIDs()
        }

        // Logs the applied state once all three limit objects are set.
        LogUtils.i(TAG, "ip:$ip")
        LogUtils.i(TAG, "mode:$mode")
        LogUtils.i(TAG, "limit:$sdkEventLimitConfig")
        LogUtils.i(TAG, "limit:$gameEventLimitConfig")
        LogUtils.i(TAG, "limit:$iggIdEventLimitConfig")
    }

    /**
     * Reaches only the game and SDK clients, not the default client.
     */
    fun purgeBuffer() {
        gameClient?.purgeBuffer()
        internalClient?.purgeBuffer()
    }

    /**
     * Null when storage was never created (null context at pre-init) or nothing has been written
     * under KEY_CONFIG.
     */
    fun getData(): String? {
        return localStorage?.readString(KEY_CONFIG)
    }

    @Throws(JSONException::class)
    @Synchronized
    fun generateConfig(): AWSKinesisStreamConfig? {
        val configJson = getData()
        // No stored config yet: the app config has not been loaded
        if (configJson == null) {
            return null
        }
        // Verification takes gameVersionName into account, so the same stored JSON can pass or
        // fail depending on the app version.
        if (AWSKinesisStreamConfig.verifyEventCollection(configJson, gameVersionName)) {
            return AWSKinesisStreamConfig.create(configJson)
        } else {
            return null
        }
    }

    /**
     * Each call replaces the previous game client without shutting it down; records are cached
     * under the cache root in a game-specific folder.
     */
    @Synchronized
    fun gameClient(streamService: IStreamService): EventHubClient? {
        gameClient =
            createEventHubClient(
                streamService,
                EventHubClientType.GAME,
                ModulesManager.pathModule().getCacheRootDir() + "/EventCollection/game/KinesisRecorder",
                gameEventLimitConfig
            )
        return gameClient
    }

    /**
     * Same as gameClient but with the SDK type, an SDK cache folder and sdkEventLimitConfig.
     */
    @Synchronized
    fun internalClient(streamService: IStreamService): EventHubClient? {
        internalClient =
            createEventHubClient(
                streamService,
                EventHubClientType.SDK,
                ModulesManager.pathModule().getCacheRootDir() + "/EventCollection/sdk/KinesisRecorder",
                sdkEventLimitConfig
            )
        return internalClient
    }

    /**
     * Null until initialize has succeeded at least once, and again after reset.
     */
    fun getInternalClient(): EventHubClient? {
        return internalClient
    }

    fun getGameClient(): EventHubClient? {
        return gameClient
    }

    /**
     * Null after reset, which initialize calls when a stored config is present.
     */
    fun getDefaultClient(): EventHubClient? {
        return defaultClient
    }

    fun setProxy(proxy: IGGEventCollectionCompatProxy) {
        this.proxy = proxy
    }

    fun getSdkEventLimitConfig(): EventLimitConfig? {
        return sdkEventLimitConfig
    }

    /**
     * Takes effect only for clients created afterwards, since existing clients hold the previous
     * object.
     */
    fun setSdkEventLimitConfig(sdkEventLimitConfig: EventLimitConfig?) {
        this.sdkEventLimitConfig = sdkEventLimitConfig
    }

    fun getGameEventLimitConfig(): EventLimitConfig? {
        return gameEventLimitConfig
    }

    fun setGameEventLimitConfig(gameEventLimitConfig: EventLimitConfig?) {
        this.gameEventLimitConfig = gameEventLimitConfig
    }

    fun getIggIdEventLimitConfig(): EventLimitWithIGGIDConfig? {
        return iggIdEventLimitConfig
    }

    fun setIggIdEventLimitConfig(iggIdEventLimitConfig: EventLimitWithIGGIDConfig?) {
        this.iggIdEventLimitConfig = iggIdEventLimitConfig
    }

    /**
     * 初始化 EventCollection 路由
     *
     * @param streamService
     * @param cachePath
     * @param eventLimitConfig
     * @return
     */
    private fun createEventHubClient(
        streamService: IStreamService, type: EventHubClientType, cachePath: String,
        eventLimitConfig: EventLimitConfig?
    ): EventHubClient {
        // 设置若干抽象 Trigger 的实现
        val uploadingTrigger = UploadingTrigger().apply {
            // Triggers are added in this order. Only VolumeTrigger gets the cache path; it and
            // FlushingCycleTrigger use the client type together with the per-source and IGGID
            // limits.
            addTrigger(DeviceEventTrigger())
            addTrigger(VolumeTrigger(context,type, cachePath,proxy, eventLimitConfig, iggIdEventLimitConfig))
            addTrigger(FlushingCycleTrigger(context, type,proxy, eventLimitConfig, iggIdEventLimitConfig))
        }

        val eventClient: EventHubClient
        // The type selects the implementation. Both variants get the same filter list, level
        // filter first and then name filter, each with its own EventPacketContextProvider.
        eventClient = if (EventHubClientType.GAME == type) {
            GameEventHubClient(
                context,
                mode,
                streamService,
                uploadingTrigger,
                arrayListOf<EventFilter>(
                    EventLevelFilter(proxy, eventLimitConfig, iggIdEventLimitConfig),
                    EventNameFilter(proxy, eventLimitConfig, iggIdEventLimitConfig)
                ),
                EventPacketContextProvider(proxy),
                ip,
                gameVersionName
            )
        } else {
            SDKEventHubClient(
                context,
                mode,
                streamService,
                uploadingTrigger,
                arrayListOf<EventFilter>(
                    EventLevelFilter(proxy, eventLimitConfig, iggIdEventLimitConfig),
                    EventNameFilter(proxy, eventLimitConfig, iggIdEventLimitConfig)
                ),
                EventPacketContextProvider(proxy),
                ip,
                gameVersionName
            )
        }
        return eventClient
    }

    /**
     * KEY_IGG_ID and KEY_CONFIG are keys inside the profile named by
     * EVENT_COLLECTION_PROFILE_NAME; the last constant is the notification this class observes.
     */
    companion object {
        private const val TAG = "EventHub"
        private const val KEY_IGG_ID = "igg_id"
        private const val KEY_CONFIG = "config"
        private const val EVENT_COLLECTION_PROFILE_NAME = "event_collection.profile"
        private const val PRIMARY_APP_CONFIG_NOTIFICATION = "primary_app_config_notification"
    }
}
