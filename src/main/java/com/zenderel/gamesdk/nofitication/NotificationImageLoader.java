/*
 * Static helpers for local push notifications: they wrap a target intent in a dispatch activity
 * behind a PendingIntent, build notification tags, record per-id push history in SdkPref, and load
 * remote images with Glide into an ImageView or a Bitmap callback; no state is held between calls
 * except the SdkPref keys.
 */
package com.zenderel.gamesdk.nofitication;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenderel.DisplayUtils;
import com.zenderel.PendingIntentFlags;
import com.zenderel.gamesdk.SdkPref;

public class NotificationImageLoader {

    /**
     * 创建跳转意图
     *
     * @param context 上下文
     * @param id      id
     * @param intent  跳转意图
     * @return 意图
     */
    public static PendingIntent createPendingIntent(Context context, long id, int requestCode, Intent intent) {
        // FLAG_UPDATE_CURRENT makes a matching PendingIntent already registered under the same
        // requestCode take the new dispatch intent's extras instead of keeping the old ones.
        return PendingIntent.getActivity(context,
                requestCode,
                createDispatchIntent(context, id, intent),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntentFlags.pendingIntentFlags);
    }

    public static Intent createDispatchIntent(Context context, long id, Intent intent) {
        return NotifyDispatchActivity.buildDispatchIntent(context, id, intent);
    }

    /**
     * 创建tag
     *
     * @return tag
     */
    static String buildNotificationTag(long id, boolean video, boolean ex) {
        // Video notifications start from the id; with ex=false the current millis are appended,
        // e.g. id 42, now 1000 gives "421000" (non-video gives "1000"); video with ex=true gives
        // "42", and non-video with ex=true gives null.
        String tag = video ? String.valueOf(id) : null;
        if (!ex) {
            long now = System.currentTimeMillis();
            if (tag != null) {
                tag += now;
            } else {
                tag = String.valueOf(now);
            }
        }
        return tag;
    }

    /**
     * 记录推送
     *
     * @param id id
     */
    static void recordPush(long id) {
        // Id 0 is never recorded, so it leaves no per-id or global timestamps.
        if (id != 0) {
            //记录时间
            long now = System.currentTimeMillis();
            SdkPref.putLong("sdk_push_lasttime_" + id, now);
            SdkPref.putLong("sdk_push_global_lasttime", now);
            //记录统计
            String key = "sdk_push_count_" + id;
            int count = SdkPref.getInt(key, 0);
            // A count of 0 marks the first push for this id, so its first-push time is written
            // once and never overwritten by later pushes.
            if (count == 0) {
                SdkPref.putLong("sdk_push_count_1_time_" + id, now);
            }
            SdkPref.putInt(key, count + 1);
        }
    }

    public static void loadImageSized(Context context, String url, int width, int height, float radius, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // Width and height are in dp and only applied when both are positive; otherwise Glide
        // sizes the image from the target view.
        if (width > 0 && height > 0) {
            request = request.override(DisplayUtils.dpToPx(width), DisplayUtils.dpToPx(height));
        }
        RequestOptions options;
        // Radius is in dp; rounding is applied after FitCenter so the corners are cut on the
        // fitted image, not on the source.
        if (radius > 0) {
            options = new RequestOptions()
                    .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(radius)));
        } else {
            options = new RequestOptions()
                    .transform(new FitCenter());
        }
        request.apply(options).into(imageView);
    }

    public static void loadBitmapSized(Context context, String url, int width, int height, float radius, Consumer<Bitmap> callback) {
        // Unlike loadImageSized, a zero radius here crops with CenterCrop rather than fitting.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        if (width > 0 && height > 0) {
            request = request.override(DisplayUtils.dpToPx(width), DisplayUtils.dpToPx(height));
        }
        // Any exception while building or starting the request is reported to the callback as a
        // null bitmap, the same as a load failure.
        try {
            RequestOptions options;
            if (radius > 0) {
                options = new RequestOptions()
                        .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(radius)));
            } else {
                options = new RequestOptions()
                        .transform(new CenterCrop());
            }
            request.load(url).apply(options).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The callback is optional; a null callback just drops the result.
                    if (callback != null) callback.accept(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) callback.accept(null);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) callback.accept(null);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Loads at the view's own size with a default 5 dp corner radius.
        loadImageSized(context, url, 0, 0, 5, imageView);
    }

    public static void loadBitmap(Context context, String url, Consumer<Bitmap> callback) {
        loadBitmapSized(context, url, 0, 0, 5, callback);
    }
}
