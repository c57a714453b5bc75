/*
 * Walks the program from start to finish as one printed demonstration rather than a set of
 * assertions. Robolectric creates GlobalApplication and the launcher activity. The run then makes
 * the game's calls in turn (consent, attribution, the IGGNativeUtils bridge, push, analytics,
 * payments, the platform SDK, support panels, asset packs and ads) and prints each result through
 * say. Local HTTP servers started in the BeforeClass methods answer the push and analytics
 * requests, and another collects ad events. Asynchronous answers are waited for by idling the main
 * looper and sleeping. All steps share the one activity, so each read of its started activities
 * consumes intents in order.
 */
package com.syvitia.sdk.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.AssetPackManagerApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * The README's start: Android (Robolectric) creates the Application from the manifest and launches
 * the launcher activity; then this plays the Unity side, making the calls the game's C# makes and
 * printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /** Plays the push config server; set before Android creates the Application. */
    private static standin.LocalServer pushServer;

    /**
     * Runs once before the test. Port 0 lets the server pick a free port, and url() reports the
     * one chosen.
     */
    @org.junit.BeforeClass
    public static void pushConfigServer() throws Exception {
        // Every /push request gets code 0 and an empty list, so no push rules come from the
        // server.
        pushServer = new standin.LocalServer(0).route("/push", req -> new standin.LocalServer.Response(200,
                "{\"code\":0,\"data\":{\"list\":[]}}"));
        // The property carries the full endpoint: base url plus path.
        System.setProperty("push.config.url", pushServer.url() + "/push");
    }

    /** Plays the event server of the analytics; set before Android creates the Application. */
    private static standin.LocalServer eventServer;

    @org.junit.BeforeClass
    public static void analyticsEventServer() throws Exception {
        // Each /report post is acknowledged with code 0; the posts are read back later to print
        // the batches.
        eventServer = new standin.LocalServer(0).route("/report", req -> new standin.LocalServer.Response(200, "{\"code\":0}"));
        System.setProperty("push.events.url", eventServer.url() + "/report");
    }

    @Test
    public void run() throws Exception {
        // This is the Application object Robolectric built from the manifest before the test body
        // ran.
        Application app = RuntimeEnvironment.getApplication();
        say("Application created: " + app.getClass().getName());
        // The launch intent comes from the manifest's launcher entry, so the activity starts the
        // way the launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume. UnityPlayer.currentActivity
        // is read right after to show which activity it now points at.
        SeSUDKActivity activity = Robolectric.buildActivity(SeSUDKActivity.class, launch).setup().get();
        say("Launcher activity created: " + activity.getClass().getName()
                + ", UnityPlayer.currentActivity=" + UnityPlayer.currentActivity.getClass().getSimpleName());

        // GDPR, as the game asks the application object.
        GlobalApplication application = GlobalApplication.getInstance();
        say("isPrivacyOptionsRequired() -> " + application.isPrivacyOptionsRequired());
        // Idling the main looper runs whatever showing the form posted.
        application.showPrivacyOptionsForm();
        ShadowLooper.idleMainLooper();

        // Attribution: the game registers, then AppsFlyer's service answers.
        application.registerAFConversionListener();
        // A conversion payload shaped like AppsFlyer's: a non-organic install with its media
        // source and campaign.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "example_network");
        conversion.put("campaign", "example_campaign");
        // Hands the map to the conversion listener registered just above; that listener is
        // registered first so the data has somewhere to go.
        AppsFlyerLib.getInstance().deliverConversionData(conversion);
        // Prints what the listener derived: the static UserType and the stored campaign, or ""
        // when SdkPref has none.
        say("UserType -> " + GlobalApplication.UserType + ", campaign -> " + SdkPref.getString("campaign", ""));

        // Unity bridge
        IGGNativeUtils.setSdkPref("lang", "fr");
        IGGNativeUtils.setLike(3);
        say("getSdkPref(lang) -> " + IGGNativeUtils.getSdkPref("lang", "en") + ", getLike() -> " + IGGNativeUtils.getLike()
                + ", GetUserType() -> " + IGGNativeUtils.GetUserType() + ", GetMemory() -> " + IGGNativeUtils.GetMemory() + " MB");
        // Both calls may post to the main thread. The looper is idled before reading the latest
        // toast and the next activity the launcher started, which carries the browser URL.
        IGGNativeUtils.showToast("hello from the game");
        IGGNativeUtils.openBrowser("https://example.com/");
        ShadowLooper.idleMainLooper();
        say("toast -> " + ShadowToast.getTextOfLatestToast() + ", browser -> " + shadowOf(activity).getNextStartedActivity().getDataString());
        // A 4x4 ARGB PNG in the cache directory gives setWallPic a real image file.
        // Try-with-resources closes the stream before the path is passed on.
        File picture = new File(activity.getCacheDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IGGNativeUtils.setWallPic(picture.getPath());
        // The token arrives asynchronously through this callback, only after the two activity hops
        // below.
        IGGNativeUtils.fetchGoogleToken((ok, token) -> say("fetchGoogleToken -> " + ok + ", " + token));
        // fetchGoogleToken started the proxy for a result from the launcher activity, and building
        // the proxy from that recorded intent gives it the extras it was started with. The proxy's
        // own sign-in request is then answered with RESULT_OK and an account, which reaches the
        // callback above.
        GetGoogleAccountTokenProxyActivity proxy = Robolectric.buildActivity(GetGoogleAccountTokenProxyActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Google's sign-in screen (a stand-in) answers the proxy's request with the picked account.
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignIn.signInResult("player@example.com", "example-id-token"));
        // FCM hands messages and a new token to the manifest's messaging service.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The tshmsg message goes to the game, the msg message to the notification tray and the
        // token to AppsFlyer. The line after the token prints the tray count and the stored token.
        fcm.onMessageReceived(new RemoteMessage.Builder("fcm").addData("tshmsg", "ticket-7").build());
        fcm.onMessageReceived(new RemoteMessage.Builder("fcm").addData("msg", "Your crops are ready").addData("m_qid", "q1").build());
        fcm.onNewToken("example-fcm-token");
        say("push notifications posted -> " + shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size() + ", AppsFlyer uninstall token -> " + AppsFlyerLib.getInstance().getUninstallToken());
        // A MobLink invite link opens the game again.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scripts://link/invite?invite_code=AB12")));

        // Push SDK
        File rules = new File(activity.getFilesDir(), "push_rules.json");
        // An empty rule list is written to the files directory for setConfigFile to use.
        java.nio.file.Files.writeString(rules.toPath(), "{\"list\":[]}");
        IGGNativeUtils.setConfigFile(rules.getPath());
        // The 500 ms sleep below gives the config load time to reach the push server before its
        // request count is printed.
        IGGNativeUtils.loadPushConfig(null);
        IGGNativeUtils.setResidentNotificationCancellable(true);
        IGGNativeUtils.disableNotification(true);
        Thread.sleep(500);
        // pushServer.requests() lists what the server received, so its size is the number of
        // config fetches.
        say("push config server asked " + pushServer.requests().size() + "x, resident cancellable -> "
                + com.zenderel.gamesdk.PushSdk.isResidentNotificationCancellable(activity)
                + ", isDisabledNotification() -> " + IGGNativeUtils.isDisabledNotification());

        // Analytics
        say("device id -> " + com.zenderel.gamesdk.PushSdk.getDeviceId(app) + ", advertising id -> "
                + com.zenderel.gamesdk.PushSdk.getAdvertisingId(app));
        // The ads API reports each ad the game shows; five events make a batch for the event server.
        com.zenderel.analysis.CoreEvents.Ad rewarded = com.zenderel.analysis.CoreEvents.Ad.RewardedAd;
        // Five reports in all, four for the rewarded ad or a custom event and one for a banner,
        // filling one batch.
        com.syvitia.optimobiads.ReportUtil.reportShouldShow(rewarded, "rewarded-1");
        com.syvitia.optimobiads.ReportUtil.reportShowOrClick(rewarded, "rewarded-1");
        com.syvitia.optimobiads.ReportUtil.recordAdClick(rewarded, "rewarded-1");
        com.syvitia.optimobiads.ReportUtil.recordEvent("level_up", "{\"level\":2}");
        com.syvitia.optimobiads.ReportUtil.reportShouldShow(com.zenderel.analysis.CoreEvents.Ad.BannerAd, "banner-1");
        // Polls for up to 100 rounds of 50 ms, about 5 s, until some posted body contains
        // "ad_click", idling the main looper each round. If it never arrives, the loop just ends
        // and whatever was posted is printed.
        for (int i = 0; i < 100 && eventServer.requests().stream()
                .noneMatch(r -> r.body.contains("ad_click")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        for (standin.LocalServer.Request post : eventServer.requests()) {
            // Each post is a JSON object with a "data" array of events and a "sign_type" string.
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(post.body).getAsJsonObject();
            StringBuilder events = new StringBuilder();
            for (com.google.gson.JsonElement e : body.getAsJsonArray("data")) {
                com.google.gson.JsonObject event = e.getAsJsonObject();
                // An event is named by its behavior_id when it has one, otherwise by its event
                // field.
                events.append(' ').append(event.has("behavior_id") ? event.get("behavior_id").getAsString() : event.get("event").getAsString());
            }
            say("event server <- signed (" + body.get("sign_type").getAsString() + ") batch:" + events);
        }

        // Permission screens

        // Payment: WeChat pay as the game calls it; WeChat (the stand-in) answers through WXPayEntryActivity.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        // Registering a package named com.tencent.mm makes WeChat look installed to the package
        // manager.
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 570425345;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        com.syvitia.wrapper.sdk.general_payment.WechatPayHelper wechatPay = new com.syvitia.wrapper.sdk.general_payment.WechatPayHelper("YOUR_WECHAT_APP_ID");
        // An empty order string; the callback prints the error's code and its base code.
        wechatPay.pay("", (e, r) -> say("WechatPayHelper.pay(empty order) -> " + e.getCode() + " (" + e.getBaseErrorCode() + ")"));
        // A complete order JSON. Its callback runs only once WeChat's answer comes back through
        // WXPayEntryActivity below.
        wechatPay.pay("{\"appid\":\"wx1\",\"prepayid\":\"pp1\",\"sign\":\"s\",\"partnerid\":\"p\",\"noncestr\":\"n\",\"package\":\"Sign=WXPay\",\"timestamp\":\"1\"}",
                (e, r) -> say("WechatPayHelper.pay(order) -> WeChat answered " + (e.isNone() ? "paid" : e.getCode())));
        // The pay call started an activity from the launcher activity, and its package shows where
        // it was sent.
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        say("WeChat started: " + toWeChat.getPackage());
        // Plays WeChat's reply to the intent it received, with result code -2.
        com.tencent.mm.opensdk.openapi.IWXAPI.answerPay(app, toWeChat, -2);
        // The reply is started from the application context, so it is read from the application's
        // shadow rather than the activity's.
        Intent answer = shadowOf(app).getNextStartedActivity();
        // For an activity-alias, resolveActivity's activityInfo.targetActivity names the class the
        // alias points to, so both the alias and its target are printed.
        say("WeChat answers at " + answer.getComponent().getClassName() + " -> "
                + app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        // Running WXPayEntryActivity with the reply, then idling the looper, lets the reply reach
        // the pay callback above.
        Robolectric.buildActivity(com.syvitia.android.kingdomsmobile.wxapi.WXPayEntryActivity.class, answer).setup();
        ShadowLooper.idleMainLooper();
        // Releases the helper once the answer is in.
        wechatPay.destroy();

        // Platform SDK: the platform's config and account services on a LocalServer
        // reached through the gateway setting (PlatformStart), then the SDK start as the game makes it.
        com.syvitia.sdk.PlatformStart platform = new com.syvitia.sdk.PlatformStart();
        // start returns the SDK object, which is kept until its onDestroy after the payment steps.
        com.syvitia.sdk.IGGSDKFundamental igg = platform.start(app);
        say("IGGSDKFundamental.initialize -> onInitialized, client IP " + platform.appConfig.getClientIP()
                + ", server time " + com.syvitia.sdk.utils.modules.ModulesManager.serverTimeModule().getSeverTimestamp());
        // Prints the UIID and a UDID from a fresh IGGDeviceIdCreator called with false and true.
        say("UIID -> " + com.syvitia.sdk.IGGIdsManager.sharedInstance().getUIID() + ", UDID -> "
                + new com.syvitia.wrapper.sdk.deviceid.IGGDeviceIdCreator().create(false, true));
        // A GUEST session for id "1001", made before the service URL and the events are requested.
        com.syvitia.sdk.account.IGGSessionManager.sharedInstance().quickCreate(com.syvitia.sdk.IGGSDKConstant.IGGLoginType.GUEST,
                "1001", "key-1", false, "", "", "");
        // The future turns the callback into a value. get with a 10 s timeout throws
        // TimeoutException if no URL comes, which fails the run.
        java.util.concurrent.CompletableFuture<String> serviceUrl = new java.util.concurrent.CompletableFuture<>();
        com.syvitia.sdk.IGGURLBundle.sharedInstance().serviceURL((e, url) -> serviceUrl.complete(url));
        say("serviceURL -> " + serviceUrl.get(10, java.util.concurrent.TimeUnit.SECONDS));
        // Three low-importance events go through the event hub's game client. The sleep after
        // gives them time to land in KinesisRecorder.PUT.
        for (String event : new String[] {"level_up", "quest_done", "shop_open"}) {
            com.syvitia.sdk.utils.modules.ModulesManager.eventHub().getGameClient().send(new com.syvitia.sdk.eventcollection.internal.bean.EventPackage(
                    new com.syvitia.sdk.eventcollection.internal.bean.RawEvent(event), com.syvitia.sdk.eventcollection.bean.IGGEventImportance.Low));
        }
        Thread.sleep(500);
        // PUT holds the records put so far; each record's data is JSON whose event object carries
        // the name printed here.
        for (com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder.Record record
                : com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder.PUT) {
            say("Kinesis " + record.streamName + " <- " + new org.json.JSONObject(record.data).getJSONObject("event").getString("name"));
        }
        // Gives the push module the game id and the user id "1001", then waits 300 ms before
        // listing the task files on disk.
        com.syvitia.wrapper.sdk.push.IGGFCMPushNotification.sharedInstance().SDKValueChanged("gameId", com.syvitia.sdk.PlatformStart.GAME_ID);
        com.syvitia.wrapper.sdk.push.IGGFCMPushNotification.sharedInstance().SDKValueChanged("iggid", "1001");
        Thread.sleep(300);
        // list() returns null if task/push doesn't exist, and Arrays.toString prints that as
        // "null".
        say("push tasks queued -> " + java.util.Arrays.toString(new File(app.getExternalFilesDir(null), "task/push").list()));
        // serviceUrl is already complete here, so this get returns at once.
        com.syvitia.wrapper.sdk.utils.common.IGGWebviewDialog.showDialog(serviceUrl.get());
        ShadowLooper.idleMainLooper();
        say("IGGWebviewDialog showing -> " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        say("tip 'loading' -> " + com.syvitia.wrapper.sdk.utils.common.IGGLocalizationHelper.localStringByKey(app, "1051050902", "loading"));
        // Only the header names are printed, via keySet, not their values.
        say("passport headers -> " + new com.syvitia.wrapper.sdk.account.iggpassport.view.IGGPassportParamsDefaultProxy(1,
                com.syvitia.sdk.PlatformStart.GAME_ID, "secret", false, "2.0", "udid-1", "uiid-1", "agent", 0, "IGG")
                .getHeaders("https://account.vendor.example/embed/entry?scenario=1").keySet());
        com.syvitia.tsh.IGGTSHybrid tsh = com.syvitia.wrapper.sdk.tsh.TSHHelper.getTSHybridInstance("", "");
        // The appearance uses the colour string "#FF336699", with "0" for both other values.
        tsh.setAppearanceValue(com.syvitia.wrapper.sdk.tsh.TSHHelper.createTSHybridAppearance("0", "0", "#FF336699"));
        tsh.showPanel(activity);
        // The support panel opens as an activity started from the launcher, and its short class
        // name is printed.
        say("TSHHelper support panel -> " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        // Payment, over the platform SDK started above: the gateway's catalogue with the
        // store's price, then a purchase that the store leaves unpaid.
        platform.server.route("/pay/gateway/trade/app/items", req -> new standin.LocalServer.Response(200, "{\"error\":{\"code\":0},"
                + "\"data\":{\"purchase_limit\":5,\"sub_items\":[],\"items\":[{\"id\":1001,\"category\":1,\"type\":1,\"name\":\"Gems\",\"point\":100}]}}"));
        // The store's product for sku "1001" matches the gateway item id 1001, so the loaded item
        // can carry the store's US$0.99 price.
        com.android.billingclient.api.BillingClient.STORE_SKUS.put("1001", new com.android.billingclient.api.SkuDetails(
                "{\"productId\":\"1001\",\"type\":\"inapp\",\"price\":\"US$0.99\",\"price_currency_code\":\"USD\"}"));
        // Uses the same game id and user id "1001" as the session above.
        com.syvitia.sdk.payment.IGGPayment payment = new com.syvitia.sdk.payment.IGGPayment(activity, com.syvitia.sdk.PlatformStart.GAME_ID, "1001", false);
        // Concurrent lists, since callbacks can add entries while the test thread polls them.
        final java.util.List<String> paymentEvents = new java.util.concurrent.CopyOnWriteArrayList<>();
        payment.initialize(new com.syvitia.sdk.payment.IGGPayment.IGGPurchaseListener() {
            public void onIGGPurchaseFinished(com.syvitia.sdk.error.IGGException e, com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase p,
                                              com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult r) { paymentEvents.add("finished " + p.getSku()); }
            public void onIGGPurchaseFailed(com.syvitia.sdk.error.IGGException e, com.syvitia.sdk.payment.IGGPayment.IGGPurchaseFailureType type,
                                            com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase p) { paymentEvents.add("failed " + type); }
            public void onIGGPurchaseStartingFinished(com.syvitia.sdk.error.IGGException e) { paymentEvents.add("starting " + e.getCode()); }
            public void onIGGPurchasePreparingFinished(com.syvitia.sdk.error.IGGException e) { paymentEvents.add("prepared " + e.isNone()); }
            public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(com.syvitia.sdk.payment.bean.IGGGameItem item) { paymentEvents.add("recurring"); }
        });
        final java.util.List<com.syvitia.sdk.payment.bean.IGGGameItem> catalogue = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Waits up to 300 rounds of 10 ms, about 3 s, for a preparing callback whose error isNone;
        // the loop stops either way.
        for (int i = 0; i < 300 && !paymentEvents.contains("prepared true"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The cache callback is ignored, so only the network result fills the catalogue.
        payment.loadItems(new com.syvitia.sdk.payment.IGGPayment.IGGPaymentItemsListener() {
            public void onLoadCachePaymentItemsFinished(java.util.List<com.syvitia.sdk.payment.bean.IGGGameItem> items) { }
            public void onPaymentItemsLoadFinished(com.syvitia.sdk.error.IGGException e, java.util.List<com.syvitia.sdk.payment.bean.IGGGameItem> items) { catalogue.addAll(items); }
        });
        for (int i = 0; i < 300 && catalogue.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // get(0) throws IndexOutOfBoundsException if no items arrived within the wait.
        say("IGGPayment.initialize -> " + paymentEvents + ", loadItems -> " + catalogue.get(0).getTitle() + " at "
                + catalogue.get(0).getPurchase().getThirdPlatformCurrencyPrice() + ", getPurchaseLimit -> " + payment.getPurchaseLimit());
        // getNextStartedActivity removes each intent it returns. This loop drains the earlier
        // ones, so the peek below sees only what pay starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier screens' intents
        }
        payment.pay("1001", null);
        // peek leaves the intent in place, so the next line can take it and print its action.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        say("pay(1001) -> store opens " + shadowOf(activity).getNextStartedActivity().getAction());
        // The store ends the purchase flow with a null result, leaving it unpaid. The loop after
        // waits up to about 3 s for a "failed" entry.
        com.android.billingclient.api.BillingClient.answerPurchaseFlow(null);
        for (int i = 0; i < 300 && !paymentEvents.toString().contains("failed"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Prints the last callback received.
        say("store answers unpaid -> " + paymentEvents.get(paymentEvents.size() - 1));
        // Payment is released first, then the SDK object returned by platform.start.
        payment.destroy();
        igg.onDestroy();

        // com.garbelix: the support and community panels the game opens.
        com.garbelix.tsh.TSHybridKotlin.Companion.sharedInstance().showPanel(activity);
        // The panel opens as a started activity, taken here from the launcher's queue.
        say("support panel -> " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        // Opens the community page with colour "#336699" and tab "news". The intent it starts is
        // then run as the real activity, to read the URL its WebView loaded.
        com.garbelix.gamecommunity.ui.GameCommunityWebViewController.showPanel(activity, 0, 0, "#336699", "news", null);
        Intent community = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        com.garbelix.gamecommunity.ui.GameCommunityWebViewController page =
                Robolectric.buildActivity(com.garbelix.gamecommunity.ui.GameCommunityWebViewController.class, community).setup().get();
        say("game community page -> " + org.robolectric.Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());

        // Engine-side pieces
        // The engine reaches its Play Asset Delivery bridge by name; Play's stand-in delivers nothing.
        java.lang.reflect.Method packs = Class.forName("com.unity3d.player.AssetPackManagerWrapper").getMethod("getInstance", Context.class);
        // The wrapper is looked up by name, as the engine does, and setAccessible lifts Java
        // access checks so its static getInstance can be invoked from here.
        packs.setAccessible(true);
        AssetPackManagerApi assetPacks = (AssetPackManagerApi) packs.invoke(null, activity);
        // One pack is queried, so each callback array has a single entry at index 0.
        assetPacks.queryPackStatus(new String[]{"levels"}, (total, names, statuses, errors) ->
                say("queryPackStatus(levels) -> status " + statuses[0] + ", error " + errors[0]));
        assetPacks.requestDownloadStatus(new String[]{"levels"}, (name, status, total, done, progress, error) ->
                say("download " + name + " -> status " + status + ", error " + error));
        // The confirmation's answer is delivered once the looper is idled below.
        assetPacks.showMobileDataConfirmation(activity, confirmed -> say("mobile data confirmed -> " + confirmed));
        ShadowLooper.idleMainLooper();
        // The quotes make an empty path visible as "".
        say("getPackPath(levels) -> \"" + assetPacks.getPackPath("levels") + "\"");

        // Ads: the ad server's events go to a stand-in; AdMob and Mintegral fill.
        standin.LocalServer adServer = new standin.LocalServer(0)
                .route("/adcore/event", req -> new standin.LocalServer.Response(200, "{\"code\":0}"));
        // The ad server's base URL is set before the ads are configured below.
        System.setProperty("jalvator.ads.url", adServer.url());
        // Each ad unit name used by the load calls below gets a fill from AdNetwork with the same
        // two values.
        for (String unit : new String[]{"admob_rewarded", "admob_interstitial", "mintegral_native", "admob_mix",
                "admob_app_open", "admob_banner", "admob_rectangle", "admob_rewarded_interstitial"}) {
            standin.AdNetwork.fill(unit, 3.0, 10);
        }
        // The callback prints every load result, show result and operation the ads API reports.
        com.syvitia.optimobiads.JalvatorAdsApi.SetJalvatorAdsCallBack(new com.syvitia.optimobiads.JalvatorAdsCallBack() {
            @Override
            public void onAdLoadResult(int adType, int result, String msg) {
                say("ads onAdLoadResult(" + adType + ", " + result + ", " + msg + ")");
            }

            @Override
            public void onShowAdResult(int adType, int result, String msg) {
                say("ads onShowAdResult(" + adType + ", " + result + ", " + msg + ")");
            }

            @Override
            public void OnAdOperate(int adType, int operation) {
                say("ads OnAdOperate(" + adType + ", " + operation + ")");
            }
        });
        com.syvitia.optimobiads.JalvatorAdsApi ads = com.syvitia.optimobiads.JalvatorAdsApi.instance();
        // Four networks are added: admob with empty app id and key, mintegral with both, and
        // pangle and unity with an app id only.
        java.util.ArrayList<com.syvitia.optimobiads.AdPlatformInfo> networks = com.syvitia.optimobiads.AdPlatformInfo.CreateAdPlatformInfoArray();
        String[][] named = {{"admob", "", ""}, {"mintegral", "mtg_app", "mtg_key"}, {"pangle", "pangle_app", ""}, {"unity", "unity_game", ""}};
        for (String[] n : named) {
            com.syvitia.optimobiads.AdPlatformInfo info = new com.syvitia.optimobiads.AdPlatformInfo();
            info.SetInfo(n[0], n[1], n[2]);
            com.syvitia.optimobiads.AdPlatformInfo.Add(networks, info);
        }
        // The first reward load comes before InitConfig, and readiness is checked before any
        // settling. The loads are then repeated for every ad type once configuration is done.
        ads.InitAllAds();
        ads.LoadRewardAds(true);
        ads.InitConfig("10001", "example_app_key", false, false, networks);
        say("isRewardAdsReady() -> " + ads.isRewardAdsReady());
        ads.LoadRewardAds(true);
        ads.LoadInterstitalAds(true);
        ads.LoadNativeAds(true);
        ads.LoadMixAds(true);
        ads.LoadAppOpenAds(true);
        ads.LoadBannerSmallAds(true);
        ads.LoadBannerRectangleAds(true);
        ads.LoadRewardInterstitialAds(true);
        // settle gives the callbacks about a second before readiness is read for all eight types.
        settle();
        say("ready: reward " + ads.isRewardAdsReady() + ", interstitial " + ads.isInterstitialAdsReady()
                + ", native " + ads.isNativeAdsReady() + ", mix " + ads.isMixAdsReady() + ", app open " + ads.isAppOpenAdsReady()
                + ", small banner " + ads.isBannerSmallAdsReady() + ", rectangle " + ads.isBannerRectangleAdsReady()
                + ", reward interstitial " + ads.isRewardInterstitialAdsReady());
        // Each show is followed by settle, so its callbacks print before the next show starts.
        say("ShowRewardAds(level_end) -> " + ads.ShowRewardAds("level_end"));
        settle();
        say("ShowInterstitalAds(pause) -> " + ads.ShowInterstitalAds("pause"));
        settle();
        say("ShowAppOpenAds(resume) -> " + ads.ShowAppOpenAds("resume"));
        settle();
        say("ShowRewardInterstitialAds(bonus) -> " + ads.ShowRewardInterstitialAds("bonus"));
        settle();
        say("ShowNativedAds(menu) -> " + ads.ShowNativedAds("menu"));
        settle();
        // The player taps the native ad (the first ad layer's container).
        ((android.view.ViewGroup) activity.findViewById(com.jalvator.ads.R.id.banner_rectangle_container)).getChildAt(0).performClick();
        // The three shows run left to right as the string is built.
        say("ShowMixAds(shop) -> " + ads.ShowMixAds("shop") + ", ShowBannerSmallAds(map) -> " + ads.ShowBannerSmallAds("map")
                + ", ShowBannerRectangleAds(inventory) -> " + ads.ShowBannerRectangleAds("inventory"));
        settle();
        // Closes the four ads that stay on screen.
        ads.CloseNativeAds();
        ads.CloseMixAds();
        ads.CloseBannerSmallAds();
        ads.CloseBannerRectangleAds();
        // Reports through the static API with ad type 3 and a slot name, then records a custom
        // event. The count printed after shows how many batches reached /adcore/event.
        com.syvitia.optimobiads.JalvatorAdsApi.reportShouldShow(3, "reward_slot");
        com.syvitia.optimobiads.JalvatorAdsApi.recordAdShow(3, "reward_slot");
        com.syvitia.optimobiads.JalvatorAdsApi.RecordAdClick(3, "reward_slot");
        com.syvitia.optimobiads.JalvatorAdsApi.recordEvent("ad_reward_claimed", "{\"coins\":10}");
        say("ad event batches posted to the ad server: " + adServer.requests().size());
        // Stops the ad server started in this method.
        adServer.stop();
    }

    /** Lets the networks' and the SDK's callbacks run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling plus a 50 ms sleep, about one second, give both main-looper
        // tasks and background threads time to run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * The "[start]" prefix marks this run's lines in the test output.
     */
    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
