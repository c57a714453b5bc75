/*
 * Turns push rules into system notifications in four styles: plain text, image with title and
 * text, single image with a button label, and big image with an optional small image and
 * full-screen popup. The public showPush methods check their inputs and read the id, jump link and
 * flags from the PushRule. For the image styles they fetch bitmaps through Glide first and build
 * the notification in the load callback. Each build method makes the jump intent, fills
 * RemoteViews layouts chosen by API level and device brand, and wraps them in a NotificationCompat
 * builder. showNotification then posts the result on the UI thread, records per-rule show
 * statistics in PrefStore and reports a show event.
 */
package com.zenderel.gamesdk.nofitication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Consumer;

import bolts.Task;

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
import com.zenderel.PrefStore;
import com.zenderel.PushEvents;
import com.zenderel.gamesdk.PushCore;
import com.zenderel.gamesdk.PushSdk;
import com.zenderel.gamesdk.R;
import com.zenderel.gamesdk.nofitication.data.PushLink;
import com.zenderel.gamesdk.nofitication.data.PushRule;
import com.zenderel.gamesdk.nofitication.data.PushUtils;
import com.zenderel.permissions.util.DeviceBrandUtils;

public class PushStyle {

    /**
     * Image-with-title style; returns null when no jump intent can be made, and showNotification
     * then logs and posts nothing. A null bitmap is allowed and shows the loading drawable set in
     * createImageBuilder.
     */
    private static Notification buildImageTextNotification(Context context, long ruleId, Bitmap bitmap, String title, String content, PushLink rawLink) {

        Intent jumpIntent = NotificationHelper.createJumpIntent(context, rawLink);
        if (jumpIntent == null) {
            return null;
        }

        // createImageBuilder does all the layout work; this method adds only the tap action, with
        // base code 15004.
        NotificationCompat.Builder builder = createImageBuilder(context, bitmap, title, content);
        return builder
                .setContentIntent(getActivityPendingIntent(context, ruleId, 15004, jumpIntent))
                .build();
    }


    /**
     * Single-image style with a button label. Note the mapping: buttonContent goes into the
     * content text view and text goes into the button view, so callers pass the button label as
     * text.
     */
    private static Notification buildSingleImageNotification(Context context, long ruleId, Bitmap bitmap, String text, String buttonContent, PushLink rawLink) {
        Intent jumpIntent = NotificationHelper.createJumpIntent(context, rawLink);
        if (jumpIntent == null) {
            return null;
        }
        // Layout choice: API 31 and up uses the _48 layout with system styling; below that,
        // Xiaomi/Redmi devices get the _64 layout and others the base one. The same API 31 check
        // is passed to createAutoCancelBuilder below as its styled flag.
        RemoteViews remoteViews = PushUtil.getBaseRemoteViews(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.layout.libi_layout_notification_4_48 : (DeviceBrandUtils.isXiaomiOrRedmi() ? R.layout.libi_layout_notification_4_64 : R.layout.libi_layout_notification_4), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.libi_nf_iv_image, R.drawable.libi_notificaiton_image_loading);
        }
        remoteViews.setTextViewText(R.id.libi_nf_tv_content, buttonContent);
        remoteViews.setTextViewText(R.id.libi_nf_btn, text);
        // Below API 26 the content text is capped at two lines through a reflective setInt call on
        // the RemoteViews.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            remoteViews.setInt(R.id.libi_nf_tv_content, "setMaxLines", 2);
        }
        PushUtil.setupCompatColor(context, 0, R.id.libi_nf_tv_content, remoteViews);
        NotificationCompat.Builder builder = createAutoCancelBuilder(context, "game_message_notification", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
        return builder
                .setCustomContentView(remoteViews)
                .setContentIntent(getActivityPendingIntent(context, ruleId, 15005, jumpIntent))
                .build();
    }

    /**
     * Plain text style; createStyledBuilder does not set auto-cancel, so it is added here.
     */
    private static Notification buildTextNotification(Context context, long ruleId, String content, PushLink rawLink) {
        Intent jumpIntent = NotificationHelper.createJumpIntent(context, rawLink);
        if (jumpIntent == null) {
            return null;
        }
        NotificationCompat.Builder builder = createStyledBuilder(context, content, "game_message_notification");
        return builder
                .setContentIntent(getActivityPendingIntent(context, ruleId, 15001, jumpIntent))
                .setAutoCancel(true)
                .build();
    }

    /**
     * Big-image style with two RemoteViews: a collapsed view that may show the small image, and an
     * expanded view that always shows the big bitmap. Either bitmap may be null if its load
     * failed.
     */
    private static Notification buildBigImageNotification(Context context, long ruleId, String bigImageUrl, Bitmap bitmap, Bitmap smallImage, String content, boolean fullScreenPopup, PushLink rawLink) {
        Intent jumpIntent = NotificationHelper.createJumpIntent(context, rawLink);
        if (jumpIntent == null) {
            return null;
        }
        String appName = PushCore.getAppName(context);
        // Collapsed layout: API 31 and up gets _48; API 29 and 30 on devices other than
        // Xiaomi/Redmi get the base layout 2; everything else gets _64. Example: API 30 on a
        // Xiaomi device picks _64, so isOldLayout is false.
        int layoutRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.layout.libi_layout_notification_2_48 : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceBrandUtils.isXiaomiOrRedmi()) ? R.layout.libi_layout_notification_2 : R.layout.libi_layout_notification_2_64);
        boolean isOldLayout = (layoutRes == R.layout.libi_layout_notification_2);
        RemoteViews remoteViews = PushUtil.getBaseRemoteViews(context, layoutRes, false);
        remoteViews.setImageViewResource(R.id.libi_nf_iv_icon, PushSdk.appIcon);
        remoteViews.setTextViewText(R.id.libi_nf_tv_app_name, appName);
        remoteViews.setTextViewText(R.id.libi_nf_tv_content, content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setViewLayoutMargin(R.id.libi_nf_tv_content, RemoteViews.MARGIN_TOP, 0, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The base layout shows the big bitmap even when collapsed; the other layouts prefer the
        // small image and fall back to the big one when it is null.
        if (isOldLayout) {
            remoteViews.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap);
        } else {
            if (smallImage != null) {
                remoteViews.setImageViewBitmap(R.id.libi_nf_iv_image, smallImage);
            } else {
                remoteViews.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap);
            }
        }

        // The expanded view always uses the base layout with the big bitmap, whatever layout the
        // collapsed view got.
        RemoteViews remoteViews2 = PushUtil.getBaseRemoteViews(context, R.layout.libi_layout_notification_2, false);
        remoteViews2.setImageViewResource(R.id.libi_nf_iv_icon, PushSdk.appIcon);
        remoteViews2.setTextViewText(R.id.libi_nf_tv_app_name, appName);
        remoteViews2.setTextViewText(R.id.libi_nf_tv_content, content);
        remoteViews2.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap);

        NotificationCompat.Builder builder = createAutoCancelBuilder(context, "game_message_notification", false);
        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(remoteViews2);

        // From API 31 the expanded view hides its icon bar and the collapsed view doubles as the
        // heads-up view; older APIs get compat text colors on the collapsed view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews2.setViewVisibility(R.id.libi_nf_icon_bar, View.GONE);
            builder.setCustomHeadsUpContentView(remoteViews);
        } else {
            PushUtil.setupCompatColor(context, R.id.libi_nf_tv_content, 0, remoteViews);
        }

        // setContentText gives the notification plain text besides the custom views; the tap
        // action uses base code 15002.
        builder.setContentText(content)
                .setSmallIcon(PushSdk.iconRes)
                .setContentIntent(getActivityPendingIntent(context, ruleId, 15002, jumpIntent));

        if (fullScreenPopup) {
            // The full-screen intent opens PushBigImageActivity, which receives jumpIntent, and its
            // request code combines 15003 with the rule id.
            builder.setFullScreenIntent(getBigImagePendingIntent(context, bigImageUrl, content, ruleId, jumpIntent), true);
        }
        Notification notification = builder.build();
        return notification;
    }

    /**
     * Public helper that every style here uses for its tap action.
     */
    public static PendingIntent getActivityPendingIntent(Context context, long ruleId, int requestCode, Intent jumpIntent) {
        Intent playIntent = NotifyEventActivity.newIntent(context, ruleId);
        // getActivities puts playIntent on top with jumpIntent beneath it in the back stack, so
        // NotifyEventActivity opens first. Each style passes a base request code: 15001 text,
        // 15002 big image, 15004 image-text, 15005 single image. It is combined with the rule id, and
        // FLAG_UPDATE_CURRENT then replaces the extras of any existing matching PendingIntent.
        int code = (int) (ruleId * 31 + requestCode);
        // Example: rule 2 with the image-text style gives 2 * 31 + 15004 = 15066, so the styles of
        // one rule get distinct codes.
        return PendingIntent.getActivities(context, code, new Intent[]{jumpIntent, playIntent}, PendingIntentFlags.baseFlag | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Full-screen target for the big-image style; the code uses the same formula as
     * getActivityPendingIntent with base 15003, so rule 2 gives 15065.
     */
    private static PendingIntent getBigImagePendingIntent(Context context, String url, String content, long id, Intent jumpIntent) {
        Intent resultIntent = PushBigImageActivity.newIntent(context, url, content, id, jumpIntent);
        return PendingIntent.getActivity(context, (int) (id * 31 + 15003), resultIntent, PendingIntentFlags.baseFlag | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the image-with-title builder without a tap action; callers add one. On API 31 and up
     * the layout keeps system styling and is reused as the heads-up view, otherwise compat colors
     * are applied to title and content.
     */
    public static NotificationCompat.Builder createImageBuilder(Context context, Bitmap bitmap, String title, String content) {
        boolean hasStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        int layoutRes = hasStyle ? R.layout.libi_layout_notification_1_48 : (DeviceBrandUtils.isXiaomiOrRedmi() ? R.layout.libi_layout_notification_1_64 : R.layout.libi_layout_notification_1);

        RemoteViews remoteViews = PushUtil.getBaseRemoteViews(context, layoutRes, hasStyle);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.libi_nf_iv_image, R.drawable.libi_notificaiton_image_loading);
        }
        remoteViews.setTextViewText(R.id.libi_nf_tv_content, content);
        remoteViews.setTextViewText(R.id.libi_nf_tv_title, title);

        NotificationCompat.Builder builder = createAutoCancelBuilder(context, "game_message_notification", hasStyle);
        builder.setCustomContentView(remoteViews);
        if (hasStyle) {
            builder.setCustomHeadsUpContentView(remoteViews);
        } else {
            PushUtil.setupCompatColor(context, R.id.libi_nf_tv_title, R.id.libi_nf_tv_content, remoteViews);
        }
        return builder;
    }

    /**
     * When PushUtil.useSystemStyle() holds, only a content layout is inflated and
     * createChannelBuilder adds DecoratedCustomViewStyle around it; otherwise the full layout
     * shows the app label and icon itself. The content text is set after either branch.
     */
    public static NotificationCompat.Builder createStyledBuilder(Context context, String content, String channelId) {
        RemoteViews remoteViews;
        if (PushUtil.useSystemStyle()) {
            remoteViews = PushUtil.getBaseRemoteViews(context, R.layout.libi_layout_notification_3_content, true);
            PushUtil.setupCompatColor(context, 0, R.id.libi_nf_tv_content, remoteViews);
        } else {
            remoteViews = PushUtil.getBaseRemoteViews(context, R.layout.libi_layout_notification_3, true);
            remoteViews.setTextViewText(R.id.libi_nf_tv_title, context.getString(PushSdk.appLabelRes));
            remoteViews.setImageViewResource(R.id.libi_nf_iv_icon, PushSdk.appIcon);
            PushUtil.setupCompatColor(context, R.id.libi_nf_tv_title, R.id.libi_nf_tv_content, remoteViews);
        }
        remoteViews.setTextViewText(R.id.libi_nf_tv_content, content);
        return createChannelBuilder(context, channelId, true).setCustomContentView(remoteViews);
    }

    /**
     * Common base for every builder here: channel, small icon, no sound and a one-off group.
     * styled has effect only when useSystemStyle() also holds.
     */
    public static NotificationCompat.Builder createChannelBuilder(Context context, String channelId, boolean styled) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        if (styled && PushUtil.useSystemStyle()) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        // Every notification gets its own group so the system does not bundle them
        return builder.setGroup("push-" + System.currentTimeMillis())
                .setSmallIcon(PushSdk.iconRes)
                .setSound(null);
    }

    /**
     * Same as createChannelBuilder, plus dismissal when the user taps the notification.
     */
    public static NotificationCompat.Builder createAutoCancelBuilder(Context context, String channelId, boolean styled) {
        return createChannelBuilder(context, channelId, styled).setAutoCancel(true);
    }


    // Stores last show time and show count per rule
    private static void recordPushStats(long id) {
        // A rule id of 0 records nothing. Per-rule keys hold the last show time and the show
        // count, plus one global last show time; the first-show time is written only while the
        // count is still 0. Example: the third show of rule 5 reads count 2, stores 3 and leaves
        // sdk_push_count_1_time_5 unchanged.
        if (id != 0) {
            long now = System.currentTimeMillis();
            PrefStore.putLong("sdk_push_lasttime_" + id, now);
            PrefStore.putLong("sdk_push_global_lasttime", now);
            String key = "sdk_push_count_" + id;
            int count = PrefStore.getInt(key, 0);
            if (count == 0) {
                PrefStore.putLong("sdk_push_count_1_time_" + id, now);
            }
            count = count + 1;
            PrefStore.putInt(key, count);
        }
    }

    /**
     * Posts asynchronously and returns true once the post is scheduled on the UI thread; bolts
     * keeps any failure inside notifyWithTag in the task, so it does not change the result.
     * Returns false for a null notification, a missing NotificationManager or an exception while
     * scheduling.
     */
    public static boolean showNotification(Context context, int notifyId, Notification notification, long ruleId, boolean isSingle, boolean isOverride) {
        if (notification == null) {
            Log.e("PushStyle", "Notification is NULL!");
            return false;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                Task.call(() -> notifyWithTag(isSingle, ruleId, isOverride, manager, notifyId, notification), Task.UI_THREAD_EXECUTOR);
                // Notify id 71000000 and rule id -1000 are left out of statistics and the show
                // event. Both run right after scheduling, not after the notification appears.
                if (71000000 != notifyId && ruleId != -1000L) {
                    recordPushStats(ruleId);
                    PushEvents.reportPushShow(context, ruleId);
                }
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    // Without override the tag gets a timestamp so the new notification does not replace an older one
    private static Void notifyWithTag(boolean isSingleNotification, long ruleId, boolean isOverride, NotificationManager manager, int notifyId, Notification notification) {
        // Example: a single-show rule 42 at time 1000 ms gets tag "421000" without override and
        // "42" with it; a rule that is not single-show gets "1000" or no tag at all. With tag "42"
        // a later show of the same style replaces the earlier one.
        String tag = null;
        if (isSingleNotification) {
            tag = String.valueOf(ruleId);
        }
        if (!isOverride) {
            long ts = System.currentTimeMillis();
            if (tag != null) {
                tag = tag + ts;
            } else {
                tag = String.valueOf(ts);
            }
        }
        // NotificationManager keys notifications by tag plus id, so a post with an equal tag and
        // id replaces the existing notification.
        manager.notify(tag, notifyId, notification);
        return null;
    }

    private static void showImageNotification(Context context, long ruleId, String bigImageUrl, Bitmap bitmap, String content, boolean fullScreenPopup, PushLink rawLink, boolean isSingle, boolean isOverride, Bitmap smallImage) {
        Notification notification = buildBigImageNotification(context, ruleId, bigImageUrl, bitmap, smallImage, content, fullScreenPopup, rawLink);
        // Each style posts under its own fixed id: 72000000 text, 73000000 big image, 74000000
        // image-text, 75000000 single image.
        int notifyId = 73000000;
        showNotification(context, notifyId, notification, ruleId, isSingle, isOverride);
    }

    private static void showImageTextNotification(Context context, long ruleId, String title, String content, PushLink rawLink, boolean isSingle, boolean isOverride, Bitmap bitmap) {
        Notification notification = buildImageTextNotification(context, ruleId, bitmap, title, content, rawLink);
        int notifyId = 74000000;
        showNotification(context, notifyId, notification, ruleId, isSingle, isOverride);
    }

    private static void showBitmapNotification(Context context, long ruleId, String text, String buttonContent, PushLink rawLink, boolean isSingle, boolean isOverride, Bitmap bitmap) {
        Notification notification = buildSingleImageNotification(context, ruleId, bitmap, text, buttonContent, rawLink);
        int notifyId = 75000000;
        showNotification(context, notifyId, notification, ruleId, isSingle, isOverride);
    }

    /**
     * Loads into an ImageView, always fit-centered, with rounded corners when cornerDp is
     * positive. Width and height are in dp and override the size only when both are positive.
     */
    public static void loadImageInto(Context context, String url, int width, int height, float cornerDp, ImageView imageView) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url);
        if (width > 0 && height > 0) {
            requestBuilder = requestBuilder.override(DisplayUtils.dpToPx(width), DisplayUtils.dpToPx(height));
        }
        RequestOptions options;
        if (cornerDp > 0) {
            options = new RequestOptions().transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(cornerDp)));
        } else {
            options = new RequestOptions().transform(new FitCenter());
        }
        requestBuilder.apply(options).into(imageView);
    }

    /**
     * Asynchronous bitmap loader behind all image styles. The consumer gets the bitmap, or null on
     * load failure or on an exception while setting up the request, so every caller must handle
     * null. With rounded corners the image is fit-centered, otherwise center-cropped. Example: 76,
     * 76, 3 asks for a 76 dp square with 3 dp corners.
     */
    public static void loadBitmap(Context context, String url, int width, int height, float cornerDp, Consumer<Bitmap> consumer) {
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                .asBitmap();
        if (width > 0 && height > 0) {
            bitmapRequestBuilder = bitmapRequestBuilder.override(DisplayUtils.dpToPx(width), DisplayUtils.dpToPx(height));
        }

        try {
            RequestOptions options;
            if (cornerDp > 0) {
                options = new RequestOptions().transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(cornerDp)));
            } else {
                options = new RequestOptions().transform(new CenterCrop());
            }
            bitmapRequestBuilder.load(url).apply(options).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (consumer != null) {
                        consumer.accept(resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (consumer != null) {
                        consumer.accept(null);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (consumer != null) consumer.accept(null);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // No size override and 5 dp rounded corners.
        loadImageInto(context, url, 0, 0, 5, imageView);
    }

    public static void loadImageBitmap(Context context, String url, Consumer<Bitmap> bitmapConsumer) {
        // Same defaults as loadImage, for callers that need the bitmap itself.
        loadBitmap(context, url, 0, 0, 5, bitmapConsumer);
    }

    /**
     * Needs a non-empty image URL and non-null text; content may be null and pushRule must not be.
     * Returns true as soon as the 76 dp load starts. The notification is built in the callback
     * even when the image fails and the bitmap is null.
     */
    public static boolean showPushImageButton(Context context, String imageUrl, String text, String content, PushRule pushRule) {
        if (!TextUtils.isEmpty(imageUrl) && text != null) {
            long ruleId = pushRule.ruleId;
            PushLink rawLink = pushRule.jumpLink;
            boolean isSingle = pushRule.singleShowEnabled;
            boolean isOverride = pushRule.notOverride;
            loadBitmap(context, imageUrl, 76, 76, 3, bitmap -> showBitmapNotification(context, ruleId, text, content, rawLink, isSingle, isOverride, bitmap));
            return true;
        }
        if (PushUtils.debug) {
            Log.e("PushStyle", "!!!! showPushImageButton: url = " + imageUrl + " OR content = " + content + " is empty, no Show!!!");
        }
        return false;
    }

    /**
     * Same flow as showPushImageButton but for the image-with-title style; here title is the
     * required text and content may be null.
     */
    public static boolean showPushImageText(Context context, String imageUrl, String title, String content, PushRule pushRule) {
        if (PushUtils.debug) {
            Log.e("PushStyle", "!!!! showPushImageText: url = " + imageUrl + ", title = " + title + ", content = " + content);
        }
        if (!TextUtils.isEmpty(imageUrl) && title != null) {
            long ruleId = pushRule.ruleId;
            PushLink rawLink = pushRule.jumpLink;
            boolean isSingle = pushRule.singleShowEnabled;
            boolean isOverride = pushRule.notOverride;
            loadBitmap(context, imageUrl, 76, 76, 3, bitmap -> showImageTextNotification(context, ruleId, title, content, rawLink, isSingle, isOverride, bitmap));
            return true;
        }
        if (PushUtils.debug) {
            Log.e("PushStyle", "!!!! showPushImageText: url = " + imageUrl + " OR content = " + content + " is empty, no Show!!!");
        }
        return false;
    }

    /**
     * Second stage of the big-image style: once the big bitmap arrives it loads the optional small
     * image at 76 dp and then builds the notification with both. Without a small URL it goes on at
     * once with a null small image.
     */
    private static void showLoadedBigImage(Context context, long ruleId, String bigImageUrl, String content, boolean fullscreen, PushLink rawLink, boolean isSingle, boolean isOverride, String smallImageUrl, Bitmap bitmap) {
        Consumer<Bitmap> consumer = result -> showImageNotification(context, ruleId, bigImageUrl, bitmap, content, fullscreen, rawLink, isSingle, isOverride, result);
        if (!TextUtils.isEmpty(smallImageUrl)) {
            loadBitmap(context, smallImageUrl, 76, 76, 3, consumer);
        } else {
            consumer.accept(null);
        }
    }

    /**
     * Needs a non-empty big image URL and non-null content. The big image loads with the
     * loadImageBitmap defaults, and showLoadedBigImage handles the rest. Returns true once loading
     * starts, before anything is shown.
     */
    public static boolean showPushBigImage(Context context, String bigImageUrl, String smallImageUrl, String content, PushRule pushRule) {
        if (!TextUtils.isEmpty(bigImageUrl) && content != null) {
            if (!TextUtils.isEmpty(smallImageUrl)) {
                loadBitmap(context, smallImageUrl, 74, 74, 3, null);
            }
            long ruleId = pushRule.ruleId;
            PushLink rawLink = pushRule.jumpLink;
            boolean isSingle = pushRule.singleShowEnabled;
            boolean isOverride = pushRule.notOverride;
            boolean fullScreenPopup = pushRule.fullscreenEnabled;
            loadImageBitmap(context, bigImageUrl, bitmap -> showLoadedBigImage(context, ruleId, bigImageUrl, content, fullScreenPopup, rawLink, isSingle, isOverride, smallImageUrl, bitmap));
            return true;
        }
        if (PushUtils.debug) {
            Log.e("PushStyle", "!!!! showPushBigImage: url = " + bigImageUrl + " OR content = " + content + " is empty, no Show!!!");
        }
        return false;
    }

    /**
     * The text style is the only path without image loading: the notification is built and posted
     * at once, and the result comes from showNotification, so a missing jump intent yields false.
     * A null rule or null content logs in debug mode and returns false.
     */
    public static boolean showPushText(Context context, String content, PushRule pushRule) {
        if (pushRule != null && content != null) {
            long ruleId = pushRule.ruleId;
            return showNotification(context, 72000000, buildTextNotification(context, ruleId, content, pushRule.jumpLink), ruleId, pushRule.singleShowEnabled, pushRule.notOverride);
        }
        if (PushUtils.debug) {
            Log.e("PushStyle", "!!!! showPushText: content = " + content + " is empty, no Show!!!");
        }
        return false;
    }
}
