/*
 * Feeds the host app's icon and label into a Lottie animation. loadAppIconAnimation installs a
 * font delegate and a text delegate that substitutes the app label. It then draws the launcher
 * icon into a bitmap and swaps it into the "app_icon" image asset once the composition loads.
 * isThrottled keeps one timestamp in this singleton, so all callers share the same window.
 */
package com.zenderel.permissions.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate

object AppIconHelper {

    private var lastCallTime = 0L

    /**
     * Yields 0 for a null context or any failure; loadAppIconAnimation treats 0 as no icon.
     */
    fun getAppIconResId(context: Context?): Int {
        return try {
            context?.applicationInfo?.icon ?: 0
        } catch (_: Throwable) {
            0
        }
    }

    fun loadAppIconAnimation(
        context: Context,
        lottieView: LottieAnimationView,
        bitmapWidth: Int,
        bitmapHeight: Int
    ): Bitmap? {
        lottieView.setFontAssetDelegate(DefaultFontDelegate())
        val appName = getAppLabel(context)
        lottieView.setTextDelegate(AppNameTextDelegate(lottieView, appName))

        // With no icon or drawable this returns null and registers no listener, so the animation
        // keeps its built-in image.
        val bitmap = getAppIconResId(context).takeIf { it != 0 }
            ?.let { AppCompatResources.getDrawable(context, it) }
            ?.let { drawableToBitmap(it, bitmapWidth, bitmapHeight) }
            ?.also { bmp ->
                lottieView.addLottieOnCompositionLoadedListener { composition ->
                    lottieView.updateBitmap("app_icon", bmp)
                }
            }

        return bitmap
    }

    fun drawableToBitmap(drawable: Drawable?, w: Int, h: Int): Bitmap? {
        // A null drawable gives null; w and h must be positive for createBitmap.
        val mutableDrawable = drawable?.mutate() ?: return null
        mutableDrawable.setBounds(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        mutableDrawable.draw(Canvas(bitmap))
        return bitmap
    }

    // Trả về true nếu được gọi lại trong vòng 300 ms kể từ lần gọi được ghi nhận trước đó
    fun isThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastCallTime
        // Example: a call at 1000 is recorded, 1200 gives delta 200 and is throttled without
        // updating, and 1350 gives delta 350 and is allowed. A delta of 0 or below is also allowed
        // and resets the time.
        if (delta in 1..299) return true
        lastCallTime = now
        return false
    }

    fun getAppLabel(context: Context?): String {
        if (context == null) return ""

        return try {
            // When labelRes is 0 getString throws, so the package name is returned instead.
            context.getString(context.applicationInfo.labelRes)
        } catch (_: Throwable) {
            context.packageName
        }
    }

    class AppNameTextDelegate(view: LottieAnimationView?, private val appName: String) : TextDelegate(view) {
        override fun getText(layerName: String?, inputText: String?): String {
            // The label is substituted only when both the layer name and its original text are the
            // placeholder.
            return when {
                "[appname]" == layerName && "[appname]" == inputText -> appName
                "[Managemanually]" == layerName && "[Managemanually]" == inputText -> "Manage Manually"
                else -> super.getText(layerName, inputText)
            }
        }
    }

    class DefaultFontDelegate : FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            // Every font family the animation requests is drawn with the system default typeface.
            return Typeface.DEFAULT
        }
    }
}
