package com.syvitia.sdk.payment.flow.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.api.iap.json.IapClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.PlatformStart;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.syvitia.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.syvitia.sdk.unity.SeSUDKActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LocalServer;

/** The Huawei and Samsung store clients as the payment flow drives them, over their unpaid stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiSamsungPaymentClientTest {
    private PlatformStart platform;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        IapClient.OWNED.clear();
        IapHelper.OWNED.clear();
        platform = new PlatformStart();
        platform.server.route("/pay/gateway/trade/app/samsung_order_serial",
                req -> new LocalServer.Response(200, "{\"error\":{\"code\":0},\"data\":{\"order_number\":\"SO-1\"}}"));
        platform.start(RuntimeEnvironment.getApplication());
        IGGSessionManager.sharedInstance().quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "42", "key-1", false, "", "", "");
        activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        platform.server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void record(String what, com.syvitia.sdk.error.IGGException e, List<?> list) {
        events.add(what + " " + e.getCode() + (list == null ? "" : " " + list.size()));
    }

    @Test
    public void huaweiBuyOpensThePayScreenAndOnlyTheStoresAnswerEndsIt() throws Exception {
        HuaweiPaymentClient client = new HuaweiPaymentClient(activity);
        client.init(e -> events.add("init " + e.getCode()));
        client.purchaseFlow("1001", "inapp", "acct", "payload-1", (e, purchases) -> record("purchased", e, purchases));
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IapClient.ACTION_PAY, screen.intent.getAction());
        assertEquals("payload-1", screen.intent.getStringExtra("developerPayload"));
        client.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, IapClient.buyResult(60000, null, null));
        assertEquals("[init 0, purchased -3]", events.toString());
    }

    @Test
    public void huaweiConsumeReportsTheStoresAnswer() throws Exception {
        HuaweiPaymentClient client = new HuaweiPaymentClient(activity);
        client.purchaseFlow("1001", "inapp", "acct", "p", (e, purchases) -> {
            record("purchased", e, purchases);
            client.consume(purchases.get(0), "p", (ce, purchase) -> events.add("consumed " + ce.getCode()));
            client.consume(purchases.get(0), "p", (ce, purchase) -> events.add("consumed twice"));
        });
        client.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                IapClient.buyResult(0, "{\"productId\":\"1001\",\"purchaseToken\":\"h1\",\"kind\":0}", "sig"));
        assertEquals("[purchased 0 1, consumed 0]", events.toString());
        assertTrue(IapClient.OWNED.isEmpty());
    }

    @Test
    public void samsungPaysOnlyWithTheGatewaysOrderNumber() throws Exception {
        SamsungPaymentClient client = new SamsungPaymentClient(activity);
        client.init(e -> events.add("init " + e.getCode()));
        String purchase = "{\"itemId\":\"1001\",\"purchaseId\":\"p1\",\"type\":\"item\",\"isConsumable\":true,\"passThroughParam\":\"%s\"}";
        int[] codes = {1, 0, 0};
        String[] passThrough = {null, "SO-other", "SO-1"};
        for (int i = 0; i < codes.length; i++) {
            client.purchaseFlow("1001", "inapp", "acct", "{}", (e, purchases) -> record("purchased", e, purchases));
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent checkout = shadowOf(activity).getNextStartedActivity();
            assertEquals("SO-1", checkout.getStringExtra("passThroughParam"));
            IapHelper.getInstance(activity).finishPayment(codes[i], passThrough[i] == null ? null : String.format(purchase, passThrough[i]));
        }
        assertEquals("[init 0, purchased -3, purchased 120908, purchased 0 1]", events.toString());
        client.destroy();
    }
}
