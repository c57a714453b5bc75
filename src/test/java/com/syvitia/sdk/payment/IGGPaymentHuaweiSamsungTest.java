/*
 * Runs the IGGPayment flow for the Huawei and Samsung store types against store client classes
 * whose OWNED sets and result helpers the tests drive. The gateway's notify and Samsung order
 * serial routes are added to the fixture's server. Each test initialises one store, buys item
 * 1001, answers the store screen with a cancel or a paid result, and waits for listener events.
 * notified() counts the delivery calls, which must be one only for a paid, accepted purchase.
 */
package com.syvitia.sdk.payment;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.api.iap.json.IapClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.PlatformStart;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.flow.IGGNewPayment;
import com.syvitia.sdk.payment.flow.processing.IGGPaymentTransactionsManager;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LocalServer;

/** The game's payment through the Huawei and Samsung store clients, over their unpaid stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IGGPaymentHuaweiSamsungTest {
    private static final String NOTIFY = "/pay/gateway/android/notify";
    private PlatformStart platform;
    private Activity activity;
    private IGGPayment payment;
    /**
     * Listener callbacks append here and the test thread polls it with contains, so the list is a
     * copy-on-write one.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each callback records a short text that the await conditions match, such as "prepared true"
     * or "failed IAB_CANCELED".
     */
    private final IGGPayment.IGGPurchaseListener listener = new IGGPayment.IGGPurchaseListener() {
        public void onIGGPurchaseFinished(IGGException e, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult igg) {
            events.add("finished " + purchase.getSku());
        }

        public void onIGGPurchaseFailed(IGGException e, IGGPayment.IGGPurchaseFailureType type, IGGPaymentClientPurchase purchase) {
            events.add("failed " + type);
        }

        public void onIGGPurchaseStartingFinished(IGGException e) {
        }

        public void onIGGPurchasePreparingFinished(IGGException e) {
            events.add("prepared " + e.isNone());
        }

        public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Empties both stores' owned sets, so each test starts with nothing owned.
        IapClient.OWNED.clear();
        IapHelper.OWNED.clear();
        platform = new PlatformStart();
        platform.server
                .route(NOTIFY, req -> new LocalServer.Response(200, "{\"error\":{\"code\":0},\"data\":{\"u_id\":\"42\"}}"))
                .route("/pay/gateway/trade/app/samsung_order_serial",
                        req -> new LocalServer.Response(200, "{\"error\":{\"code\":0},\"data\":{\"order_number\":\"SO-1\"}}"));
        platform.start(RuntimeEnvironment.getApplication());
        // Logs in IGG id 42, the same user id that initialize passes to IGGPayment.
        IGGSessionManager.sharedInstance().quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "42", "key-1", false, "", "", "");
        activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Relies on every test having called initialize, which sets payment.
        payment.destroy();
        platform.server.stop();
    }

    private long notified() {
        return platform.server.requests().stream().filter(r -> r.path.equals(NOTIFY)).count();
    }

    /**
     * Builds a payment for one store type with the fixture's game id and user 42, then blocks
     * until preparation reports success.
     */
    private void initialize(IGGSDKConstant.PaymentType type) throws InterruptedException {
        payment = new IGGPayment(activity, type, PlatformStart.GAME_ID, "42", false);
        payment.initialize(listener);
        await(() -> events.contains("prepared true"));
    }

    /** The purchases the payment still holds to consume; the store's answer reaches it just after the store drops them. */
    private List<IGGPaymentClientPurchase> unconsumed() {
        try {
            // Walks IGGPayment.payment and then IGGNewPayment.manager by reflection, so renaming
            // either field breaks this helper.
            Field flow = IGGPayment.class.getDeclaredField("payment");
            Field manager = IGGNewPayment.class.getDeclaredField("manager");
            flow.setAccessible(true);
            manager.setAccessible(true);
            return ((IGGPaymentTransactionsManager) manager.get(flow.get(payment))).getBeConsumePurchases();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ShadowActivity.IntentForResult huaweiPayScreen() throws InterruptedException {
        // The pay screen is started for a result. The test waits until the shadow activity records
        // it, then takes it off the queue.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IapClient.ACTION_PAY, screen.intent.getAction());
        return screen;
    }

    private Intent samsungCheckout() throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(IapHelper.ACTION_CHECKOUT, checkout.getAction());
        return checkout;
    }

    @Test
    public void huaweiPayOpensTheStoresPayScreenAndItsUnpaidAnswerReachesTheGame() throws Exception {
        initialize(IGGSDKConstant.PaymentType.HUAWEI);
        payment.pay("1001", null);
        ShadowActivity.IntentForResult screen = huaweiPayScreen();
        assertEquals("1001", screen.intent.getStringExtra("productId"));
        // The pay screen is answered as cancelled, with buyResult code 60000 and no purchase data.
        // The game must get IAB_CANCELED, and the gateway must get no notify request.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, IapClient.buyResult(60000, null, null));
        await(() -> events.contains("failed IAB_CANCELED"));
        assertEquals(0, notified());
    }

    @Test
    public void huaweiPaidPurchaseIsDeliveredAndConsumedSoTheItemCanBeBoughtAgain() throws Exception {
        initialize(IGGSDKConstant.PaymentType.HUAWEI);
        payment.pay("1001", null);
        ShadowActivity.IntentForResult screen = huaweiPayScreen();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, IapClient.buyResult(0,
                "{\"orderId\":\"HW.1\",\"productId\":\"1001\",\"purchaseToken\":\"h1\",\"kind\":0,\"purchaseState\":0}", "sig"));
        // Waiting on the listener alone would race the consume. Delivery counts as done only when
        // the game has the purchase and both the store and the payment have let it go.
        await(() -> events.contains("finished 1001") && IapClient.OWNED.isEmpty() && unconsumed().isEmpty());
        assertEquals(1, notified());

        // Buying the same item again reaches the pay screen, and nothing more is notified before
        // the store answers.
        payment.pay("1001", null);
        huaweiPayScreen();
        assertEquals(1, notified());
    }

    @Test
    public void samsungPayOpensTheCheckoutWithTheGatewaysOrderNumberAndItsUnpaidAnswerReachesTheGame() throws Exception {
        initialize(IGGSDKConstant.PaymentType.SAMSUNG);
        payment.pay("1001", null);
        Intent checkout = samsungCheckout();
        // The checkout carries, as passThroughParam, the order number SO-1 returned by the
        // gateway's samsung_order_serial route.
        assertEquals("SO-1", checkout.getStringExtra("passThroughParam"));
        // A non-zero finish code without purchase data must also end in IAB_CANCELED with no
        // notify request.
        IapHelper.getInstance(activity).finishPayment(1, null);
        await(() -> events.contains("failed IAB_CANCELED"));
        assertEquals(0, notified());
    }

    @Test
    public void samsungDeliversOnlyAPaidPurchaseCarryingItsOrderNumber() throws Exception {
        initialize(IGGSDKConstant.PaymentType.SAMSUNG);
        String purchase = "{\"itemId\":\"1001\",\"purchaseId\":\"p1\",\"paymentId\":\"SP.1\",\"type\":\"item\",\"isConsumable\":true,"
                + "\"passThroughParam\":\"%s\"}";
        payment.pay("1001", null);
        samsungCheckout();
        // A paid answer whose passThroughParam differs from the gateway's order number is refused
        // with IAB_PURCHASE and never notified.
        IapHelper.getInstance(activity).finishPayment(0, String.format(purchase, "SO-other"));
        await(() -> events.contains("failed IAB_PURCHASE"));
        assertEquals(0, notified());

        // Empties the store's owned set, so the retry starts like a fresh purchase.
        IapHelper.OWNED.clear();
        payment.pay("1001", null);
        samsungCheckout();
        IapHelper.getInstance(activity).finishPayment(0, String.format(purchase, "SO-1"));
        // Only the answer carrying SO-1 is delivered, notified once and consumed out of the
        // store's owned set.
        await(() -> events.contains("finished 1001") && IapHelper.OWNED.isEmpty());
        assertEquals(1, notified());
    }
}
