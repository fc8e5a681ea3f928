/*
 * Each test launches MainActivity through Host, calls a project helper, and checks one of two
 * things: the strings a Host proxy callback records, or the messages an SDK logs under its tag,
 * read back through ShadowLog. Log lists are kept per tag. A test that wants only its own messages
 * therefore clears them first or reads from an index past the messages the launch writes.
 */
package com.talvilin.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvilin.aihelp.ELvaChatServiceHelper;
import com.talvilin.universalsdk.Host;
import com.talvilin.universalsdk.InteractiveHelper;
import com.talvilin.universalsdk.MainActivity;
import com.talvilin.universalsdk.R;
import com.talvilin.universalsdk.callback.IAppsflyerInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** AppsFlyer, Firebase Analytics and the support chat, each seen through what its SDK is handed. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void appsFlyerGivesThisInstallsIdOnEveryStart() {
        MainActivity activity = Host.launch();
        List<String> calls = new ArrayList<>();
        // Each of the two launches is followed by an init. Both callbacks must receive the same
        // onSuccess argument, so the id they report has to survive a second launch.
        InteractiveHelper.initAppsFlyer(Host.callback(IAppsflyerInitCallback.class, calls::add));
        Host.launch();
        InteractiveHelper.initAppsFlyer(Host.callback(IAppsflyerInitCallback.class, calls::add));

        assertEquals(2, calls.size());
        assertTrue(calls.get(0).matches("onSuccess\\(.+\\)"));
        assertEquals(calls.get(0), calls.get(1));
        assertEquals("init with dev key " + activity.getString(R.string.appsflyer_dev_key), Host.logs("AppsFlyerLib").get(0));
    }

    @Test
    public void appsFlyerEventsCarryTheHelpersValues() {
        Host.launch();
        InteractiveHelper.initAppsFlyer(null);
        // Drops the init message logged under AppsFlyerLib, so the list checked below holds only
        // the four events.
        ShadowLog.clear();
        AppsflyerHelper.trackLevel02();
        AppsflyerHelper.trackLevel10();
        AppsflyerHelper.trackLogin();
        AppsflyerHelper.trackPurchase("diamonds_6");
        assertEquals(List.of("event level02 {af_level_achieved=2}", "event level10 {af_level_achieved=10}",
                "event login {af_login=1}", "event af_purchase {af_content_id=diamonds_6, af_currency=USD, af_revenue=99.99}"),
                Host.logs("AppsFlyerLib"));
    }

    @Test
    public void trackEventReachesFirebase() {
        Host.launch();
        InteractiveHelper.trackEvent("level_start");
        assertEquals(List.of("event level_start"), Host.logs("FirebaseAnalytics"));
    }

    @Test
    public void showElvaOpensTheChatWithTheTags() {
        Host.launch();
        ELvaChatServiceHelper.showElva("Player1", "user-1", "12", 3);
        // Index 1 skips the one ELvaChatServiceSdk message written at launch, which StartTest
        // counts. The tags come from the server id as s12 and from the last argument as vip3.
        assertEquals("chat for Universal SDK: user Player1 (user-1), server 12, level 1, "
                + "{elva-custom-metadata={elva-tags=[s12, vip3]}}", Host.logs("ELvaChatServiceSdk").get(1));
    }
}
