/*
 * Runs the billing helpers against the stub BillingClient, whose purchases stay held until
 * consumed. Its static paid flag decides whether a purchase flow succeeds; each test that needs a
 * payment sets it by reflection, and @After puts it back. held() reads what the store holds
 * through the helper's client. purchaseEvents() keeps only the af_purchase events logged under
 * AppsFlyerLib.
 */
package com.talvilin.googlebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.talvilin.googlebilling.callback.IPayCallBack;
import com.talvilin.googlebilling.callback.IQuerySkuDetailsCallback;
import com.talvilin.universalsdk.Host;
import com.talvilin.universalsdk.InteractiveHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final List<String> calls = new ArrayList<>();
    private IPayCallBack payCallback;

    @Before
    public void launch() {
        Host.launch();
        // AppsFlyer is initialised, as in ServicesTest, before any af_purchase event is expected
        // under its tag.
        InteractiveHelper.initAppsFlyer(null);
        payCallback = Host.callback(IPayCallBack.class, calls::add);
    }

    @After
    public void unpaid() throws Exception {
        // paid is static and outlives the test, so it is reset for the next one.
        setPaid(false);
    }

    /** The store answers unpaid; only a test switches it to paid. */
    private static void setPaid(boolean paid) throws Exception {
        Field field = BillingClient.class.getDeclaredField("paid");
        field.setAccessible(true);
        // The field is static, so the target object is null.
        field.setBoolean(null, paid);
    }

    private static List<Purchase> held() {
        return GoogleBillingHelper.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private static List<String> purchaseEvents() {
        List<String> events = Host.logs("AppsFlyerLib");
        // Host.logs builds a new list, so removing from it leaves the log itself untouched.
        events.removeIf(message -> !message.startsWith("event af_purchase"));
        return events;
    }

    @Test
    public void querySkuDetalsListsTheSixProducts() {
        InteractiveHelper.querySkuDetals(Host.callback(IQuerySkuDetailsCallback.class, calls::add));
        assertEquals(List.of("onSuccess([{\"id\":\"diamonds_1\",\"price\":\"$0.99\"},{\"id\":\"diamonds_2\",\"price\":\"$4.99\"},"
                + "{\"id\":\"diamonds_3\",\"price\":\"$9.99\"},{\"id\":\"diamonds_4\",\"price\":\"$19.99\"},"
                + "{\"id\":\"diamonds_5\",\"price\":\"$49.99\"},{\"id\":\"diamonds_6\",\"price\":\"$99.99\"}])"), calls);
    }

    @Test
    public void payOnTheUnpaidStoreIsCancelled() {
        InteractiveHelper.Pay("diamonds_2", "payload-1", payCallback);
        // The unpaid store answers the flow with USER_CANCELED. The helper therefore reports
        // onError with the sku and code 1, and nothing is held.
        assertEquals(List.of("onError(diamonds_2, 1)"), calls);
        assertTrue(held().isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedThenConsumed() throws Exception {
        setPaid(true);
        InteractiveHelper.Pay("diamonds_3", "payload-1", payCallback);
        Purchase purchase = held().get(0);
        assertEquals(List.of("onSuccess(diamonds_3, payload-1, " + purchase.getSignature() + ", "
                + purchase.getOriginalJson() + ")"), calls);

        // Consuming removes the purchase from the store. The test expects one af_purchase event,
        // carrying diamonds_3's catalogue price of $9.99 as 9.99.
        InteractiveHelper.consume();
        assertTrue(held().isEmpty());
        assertEquals(List.of("event af_purchase {af_content_id=diamonds_3, af_currency=USD, af_revenue=9.99}"),
                purchaseEvents());
    }

    @Test
    public void unconsumedPurchaseIsReportedAgainWithoutANewFlowThenConsumed() throws Exception {
        setPaid(true);
        InteractiveHelper.Pay("diamonds_4", "payload-1", payCallback);
        GoogleBillingHelper.curPurchase = null; // as in a later run of the game
        calls.clear();

        // The earlier purchase is still held, so this Pay reports it again with the new payload,
        // and the store still holds exactly one purchase.
        InteractiveHelper.Pay("diamonds_4", "payload-2", payCallback);
        Purchase purchase = held().get(0);
        assertEquals(1, held().size());
        assertEquals(List.of("onSuccess(diamonds_4, payload-2, " + purchase.getSignature() + ", "
                + purchase.getOriginalJson() + ")"), calls);

        InteractiveHelper.consume();
        assertTrue(held().isEmpty());
    }

    @Test
    public void itemAlreadyOwnedOffersTheHeldPurchaseForConsumeWithOrder() throws Exception {
        setPaid(true);
        InteractiveHelper.Pay("diamonds_5", "payload-1", payCallback);
        GoogleBillingHelper.curPurchase = null;
        calls.clear();

        // Launching the flow for a product already held makes the store answer ITEM_ALREADY_OWNED.
        // The helper then offers the held purchase through onRePay with its token.
        GoogleBillingHelper.launchBillingFlow(GoogleBillingHelper.curSkuDetails);
        Purchase purchase = held().get(0);
        assertEquals(List.of("onRePay(diamonds_5, " + purchase.getPurchaseToken() + ", " + purchase.getSignature()
                + ", " + purchase.getOriginalJson() + ")"), calls);

        InteractiveHelper.consumeWithOrder(purchase.getPurchaseToken(), "diamonds_5");
        // The second consume finds the token gone, and the stub answers ITEM_NOT_OWNED. The single
        // event expected below shows that only the first consume counts.
        InteractiveHelper.consumeWithOrder(purchase.getPurchaseToken(), "diamonds_5");
        assertTrue(held().isEmpty());
        assertEquals(List.of("event af_purchase {af_content_id=diamonds_5, af_currency=USD, af_revenue=49.99}"),
                purchaseEvents());
    }

    @Test
    public void isFeatureSupportedAnswersFromTheStore() {
        assertTrue(GoogleBillingHelper.isFeatureSupported("subscriptions"));
        assertFalse(GoogleBillingHelper.isFeatureSupported("inAppItemsOnVr"));
    }
}
