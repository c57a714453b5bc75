/*
 * Runs IGGPayment and IGGRepayment end to end under Robolectric. Each test starts a PlatformStart
 * whose local server answers the gateway's items, notify and subscription-availability routes,
 * builds a SeSUDKActivity and fills the BillingClient SKU table. A test gets a ready payment from
 * initialized, plays the store's answer through BillingClient.answerPurchaseFlow or an activity
 * result, then polls the events list or the server's recorded requests with await. The store
 * tables are static and outlive a test, so setUp clears them before each run, and tearDown stops
 * the server.
 */
package com.syvitia.sdk.payment;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.trivialdrives.util.IabHelper;
import com.syvitia.sdk.PlatformStart;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.bean.IGGProduct;
import com.syvitia.sdk.payment.bean.IGGRepaymentItem;
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.LocalServer;

/** The game's payment over the store stand-ins and the payment gateway on a LocalServer. */
@RunWith(RobolectricTestRunner.class)
public class IGGPaymentTest {
    /**
     * Body for the items route: error code 0, a purchase limit of 2 (what getPurchaseLimit is
     * checked against), and two items, 1001 with a USD price_cfg and 2001 without one.
     */
    private static final String ITEMS = "{\"error\":{\"code\":0},\"data\":{\"purchase_limit\":2,\"sub_items\":[],\"items\":["
            + "{\"id\":1001,\"category\":1,\"type\":1,\"name\":\"Gems\",\"point\":100,\"price_cfg\":\"{\\\"USD\\\":0.99}\",\"price_usd\":\"0.99\"},"
            + "{\"id\":2001,\"category\":11,\"type\":1,\"name\":\"Repay\",\"point\":0,\"price_usd\":\"4.99\"}]}}";

    private PlatformStart platform;
    private Activity activity;
    /**
     * Each listener callback appends one string here, and tests wait on exact strings such as
     * "prepared true" or "failed IAB_CANCELED", so changing a format means changing the awaits
     * too.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Read by the items route lambda on each request, so a test can switch the route to an error
     * mid-test; volatile so the new value is seen by whichever thread runs the route.
     */
    private volatile int itemsStatus = 200;

    /**
     * Shared by every payment the tests build; it turns each callback into an event string, with
     * "finished" carrying the SKU and the gateway's delivery state.
     */
    private final IGGPayment.IGGPurchaseListener listener = new IGGPayment.IGGPurchaseListener() {
        @Override
        public void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult igg) {
            events.add("finished " + clientPurchase.getSku() + " " + igg.deliveryState());
        }

        @Override
        public void onIGGPurchaseFailed(IGGException exception, IGGPayment.IGGPurchaseFailureType type, IGGPaymentClientPurchase failedPurchase) {
            events.add("failed " + type);
        }

        @Override
        public void onIGGPurchaseStartingFinished(IGGException exception) {
            events.add("starting " + exception.getCode());
        }

        @Override
        public void onIGGPurchasePreparingFinished(IGGException exception) {
            // initialized waits for "prepared true", meaning isNone() returned true for the
            // preparing result.
            events.add("prepared " + exception.isNone());
        }

        @Override
        public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item) {
            events.add("recurring");
        }
    };

    @Before
    public void setUp() throws Exception {
        // A static flag, so it is set again on each run instead of relying on whatever an earlier
        // test left in it.
        com.syvitia.sdk.payment.flow.client.IGGPaymentClientProxy.USE_LEGACY_VERSION = false;
        // A purchase left owned by one test would otherwise be picked up at the next initialize
        // and sent to notify, breaking that test's call counts.
        BillingClient.STORE_SKUS.clear();
        BillingClient.STORE_OWNED.clear();
        IabHelper.STORE_OWNED.clear();
        platform = new PlatformStart();
        // The items route reads itemsStatus on each request; the other two answer success, with
        // is_available false for subscriptions.
        platform.server
                .route("/pay/gateway/trade/app/items", req -> new LocalServer.Response(itemsStatus, ITEMS))
                .route("/pay/gateway/android/notify", req -> new LocalServer.Response(200, "{\"error\":{\"code\":0},\"data\":{\"u_id\":\"42\"}}"))
                .route("/pay/gateway/trade/app/is_subscription_available",
                        req -> new LocalServer.Response(200, "{\"error\":{\"code\":0},\"data\":{\"is_available\":false}}"));
        platform.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
        // The store price string "US$0.99" is what loaded items must report, and 3001 is the subs
        // SKU that subscribeTo buys.
        BillingClient.STORE_SKUS.put("1001", new SkuDetails("{\"productId\":\"1001\",\"type\":\"inapp\",\"price\":\"US$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        BillingClient.STORE_SKUS.put("3001", new SkuDetails("{\"productId\":\"3001\",\"type\":\"subs\",\"price\":\"US$4.99\"}"));
    }

    @After
    public void tearDown() {
        platform.server.stop();
    }

    /**
     * Counts recorded requests whose path matches exactly, for example 0 notify calls after a
     * cancelled buy and 1 after a paid one.
     */
    private long gatewayCalls(String path) {
        return platform.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * A purchase in state 1 with order id "GPA."+token and signature "sig-"+token; paid("1001",
     * "t1") gives order id GPA.t1, which the first test then looks for in the gateway traffic.
     */
    private static Purchase paid(String sku, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":1}", "sig-" + token);
    }

    /**
     * Builds a payment for PlatformStart.GAME_ID and user "42", blocks until preparing succeeds,
     * and checks it is available; the legacy test passes true and then sees IabHelper's buy
     * intent.
     */
    private IGGPayment initialized(boolean overseas) throws InterruptedException {
        IGGPayment payment = new IGGPayment(activity, PlatformStart.GAME_ID, "42", overseas);
        payment.initialize(listener);
        await(() -> events.contains("prepared true"));
        assertTrue(payment.isAvailable());
        return payment;
    }

    @Test
    public void initializeHandsTheStoresUnconsumedPaidPurchaseToTheGatewayThenConsumesIt() throws Exception {
        // Placed before initialize, so preparing finds an unconsumed paid purchase; emptying of
        // the table shows it was consumed, and exactly one notify call must have been made.
        BillingClient.STORE_OWNED.put("t1", paid("1001", "t1"));
        IGGPayment payment = initialized(false);
        await(() -> BillingClient.STORE_OWNED.isEmpty());
        assertEquals(1, gatewayCalls("/pay/gateway/android/notify"));
        // The order id may travel in the body or in the query string, so both are searched.
        assertTrue(platform.server.requests().stream().anyMatch(r -> r.body.contains("GPA.t1") || String.valueOf(r.query).contains("GPA.t1")));
        payment.destroy();
    }

    @Test
    public void itemsComeWithStorePricesAndTheCachedCopyWhenTheServerFails() throws Exception {
        IGGPayment payment = initialized(false);
        final AtomicReference<List<IGGGameItem>> loaded = new AtomicReference<>();
        final AtomicReference<List<IGGGameItem>> cached = new AtomicReference<>();
        IGGPayment.IGGPaymentItemsListener itemsListener = new IGGPayment.IGGPaymentItemsListener() {
            @Override
            public void onLoadCachePaymentItemsFinished(List<IGGGameItem> items) {
                cached.set(items);
            }

            @Override
            public void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> items) {
                loaded.set(items);
            }
        };
        assertTrue(payment.loadItems(itemsListener));
        await(() -> loaded.get() != null);
        // The price is the store SKU's own string, not the gateway's 0.99.
        assertEquals("US$0.99", loaded.get().get(0).getPurchase().getThirdPlatformCurrencyPrice());
        assertEquals(2, payment.getPurchaseLimit());

        // With the items route failing, the second load has to answer through
        // onLoadCachePaymentItemsFinished, whose first item is 1001 from the first load.
        itemsStatus = 500;
        assertTrue(payment.loadItems(itemsListener));
        await(() -> cached.get() != null);
        assertEquals(1001, (int) cached.get().get(0).getId());
        payment.destroy();
    }

    @Test
    public void payStartsTheStoreFlowAndTheUnpaidAnswerReachesTheGame() throws Exception {
        IGGPayment payment = initialized(false);
        payment.pay("1001", null);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the buy intent, so the peek after subscribeTo sees only
        // the new one.
        assertEquals(BillingClient.ACTION_BUY, shadowOf(activity).getNextStartedActivity().getAction());
        // A null purchase list is reported as an IAB_CANCELED failure, and nothing is sent to
        // notify.
        BillingClient.answerPurchaseFlow(null);
        await(() -> events.contains("failed IAB_CANCELED"));
        assertEquals(0, gatewayCalls("/pay/gateway/android/notify"));

        payment.subscribeTo("3001", null);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // subscribeTo asks the gateway once whether a subscription is available, and the store
        // flow still starts though the answer is false.
        assertEquals(1, gatewayCalls("/pay/gateway/trade/app/is_subscription_available"));
        payment.destroy();
    }

    @Test
    public void fraudPayHandsItsOwnPayloadToTheGateway() throws Exception {
        IGGPayment payment = initialized(false);
        payment.pay("1001", new IGGPaymentPayload("hero-77", 77));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Drops the first buy intent so the await after fraudPay waits for a fresh one.
        shadowOf(activity).getNextStartedActivity();
        BillingClient.answerPurchaseFlow(null);
        await(() -> events.contains("failed IAB_CANCELED"));

        payment.fraudPay("1001", "rm-8080", new IGGPaymentPayload("thief-9", 33));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only this paid answer reaches notify; the cancelled pay before it sent nothing, so the
        // single notify request belongs to fraudPay.
        BillingClient.answerPurchaseFlow(java.util.Collections.singletonList(paid("1001", "f1")));
        await(() -> gatewayCalls("/pay/gateway/android/notify") == 1);
        // Body and query are joined with '&' and URL-decoded, so the JSON fields match in
        // whichever part they were sent.
        String notified = platform.server.requests().stream().filter(r -> r.path.equals("/pay/gateway/android/notify"))
                .map(r -> URLDecoder.decode(r.body + "&" + r.query)).findFirst().get();
        // The notify must carry fraudPay's own payload, cha_id thief-9 and server_id 33.
        assertTrue(notified, notified.contains("\"cha_id\":\"thief-9\"") && notified.contains("\"server_id\":33"));
        payment.destroy();
    }

    @Test
    public void legacyStoreAnswersThroughOnActivityResult() throws Exception {
        IGGPayment payment = initialized(true);
        payment.pay("1001", null);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        // The legacy flow starts its buy for a result, and the cancel comes back through
        // receiveResult rather than answerPurchaseFlow.
        assertEquals(IabHelper.ACTION_BUY, buy.intent.getAction());
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        await(() -> events.contains("failed IAB_CANCELED"));
        payment.destroy();
        // destroy leaves the payment unavailable.
        assertFalse(payment.isAvailable());
    }

    @Test
    public void repaymentOffersTheFraudRepayProductsAndBuysOne() throws Exception {
        // The repay SKU needs a store entry for its product to be returned.
        BillingClient.STORE_SKUS.put("2001", new SkuDetails("{\"productId\":\"2001\",\"type\":\"inapp\",\"price\":\"US$4.99\"}"));
        IGGRepayment repayment = new IGGRepayment();
        repayment.setRepaymentCompatProxy(() -> "42");
        final List<String> repayEvents = new ArrayList<>();
        repayment.initialize(activity, new IIGGRepaymentListener() {
            public void onTransactionPurchasePurchasing(IGGException e, IGGRepaymentItem item) { repayEvents.add("purchasing " + item.id); }
            public void onTransactionPurchasePurchased(IGGException e, IGGRepaymentItem item) { repayEvents.add("purchased"); }
            public void onTransactionPurchaseFinished(IGGException e, IGGRepaymentItem item) { repayEvents.add("finished"); }
            public void onTransactionPurchaseFailed(IGGException e, IGGRepaymentItem item) { repayEvents.add("failed " + e.getCode()); }
            public void onGatewayFailed(IGGException e, IGGRepaymentItem item) { repayEvents.add("gateway"); }
            public void onRepaymentFailed(IGGException e, IGGRepaymentItem item) { repayEvents.add("repayment " + e.getCode()); }
        });
        final AtomicReference<List<IGGProduct>> products = new AtomicReference<>();
        // Of the gateway's two items, only 2001 comes back as a repayment product.
        repayment.queryProducts((e, unfinished, list) -> products.set(list));
        await(() -> products.get() != null);
        assertEquals(1, products.get().size());
        assertEquals("2001", products.get().get(0).id);

        IGGRepaymentItem item = new IGGRepaymentItem();
        item.id = "2001";
        // The repayment is ready once its store client has finished preparing: until then repay
        // reports 120701 and starts nothing.
        await(() -> {
            // Repays again only when nothing has been recorded yet or the last try ended in
            // onRepaymentFailed; clearing first leaves just the successful try's events, which is
            // why exactly "[purchasing 2001]" is expected.
            if (repayEvents.isEmpty() || repayEvents.get(0).startsWith("repayment")) {
                repayEvents.clear();
                repayment.repay(item);
            }
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals("[purchasing 2001]", repayEvents.toString());
        // A paid purchase drives the repayment to "finished", and the test then waits until r1 is
        // no longer in the owned table.
        BillingClient.answerPurchaseFlow(java.util.Collections.singletonList(paid("2001", "r1")));
        await(() -> repayEvents.contains("finished"));
        await(() -> BillingClient.STORE_OWNED.get("r1") == null);
        repayment.destroy();
    }
}
