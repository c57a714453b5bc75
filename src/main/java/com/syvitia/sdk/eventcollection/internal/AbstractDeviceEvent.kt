package com.syvitia.sdk.eventcollection.internal

import android.content.Context
import android.os.Build
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.util.DeviceUtil
import com.syvitia.util.LocalStorage
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The "sdk.device" event: the device and app facts, sent at most once a day (by the device's
 * date) unless a subclass's rule asks for more.
 */
abstract class AbstractDeviceEvent(protected val context: Context) {
    companion object {
        val ESCALATION = IGGEventEscalation.None
        val IMPORTANCE = IGGEventImportance.High
        const val NAME = "sdk.device"
        private const val LAST_DATE = "last_date"
        private const val LAST_VALUE = "last_value"
    }

    private val profile = LocalStorage(context, "event_collection_device.profile")

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    protected fun value(): JSONObject = JSONObject().apply {
        put("manufacturer", Build.MANUFACTURER)
        put("model", Build.MODEL)
        put("os", "android")
        put("os_version", Build.VERSION.RELEASE)
        put("app_version", DeviceUtil.getAppVersionName(context))
        put("language", DeviceUtil.getLanguage(context))
        put("country", DeviceUtil.getCountryCode(context))
    }

    protected open fun isConditionMet(): Boolean = profile.readString(LAST_DATE) != today()

    protected fun lastValue(): String? = profile.readString(LAST_VALUE)

    fun generate(): RawEvent = RawEvent(NAME, value())

    /** Null when the event is not due. */
    fun generateByCondition(): RawEvent? = if (isConditionMet()) generate() else null

    /** Records that the event was sent now. */
    fun update() {
        profile.writeString(LAST_DATE, today())
        profile.writeString(LAST_VALUE, value().toString())
    }
}

/** The device event of the default client: daily. */
class DailyDeviceEvent(context: Context) : AbstractDeviceEvent(context)

/** The device event of the SDK client: daily, and also as soon as the device facts change. */
class IGGDeviceEvent(context: Context) : AbstractDeviceEvent(context) {
    override fun isConditionMet(): Boolean = super.isConditionMet() || lastValue() != value().toString()
}
