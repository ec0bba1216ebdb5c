/*
 * Exercises the ad jobs of a started game page, and the ad-show counters kept in the ad log
 * database. Ad loading and showing run on the main looper, so each test picks when to idle it.
 * startedPage idles once so the ads load. replyWithoutLooper polls the page's received list
 * without idling, so the state right after a request can be seen before anything reloads.
 * CGamePage.await runs the looper while it waits. The house-ad test adds a package manager shadow
 * that answers for a package that is not installed.
 */
package com.velnonor.moyo;

import static com.velnonor.moyo.CGamePage.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.velnonor.moyo.Database.CMoYoDatabase;
import com.velnonor.moyo.MoYoClient.CAdShowRecord;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.velnonor.moyo.MoYoClient.CMoYoClientConst;
import com.velnonor.moyo.MoYoWebView.CMoYoWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.HashMap;

/**
 * The ad jobs of the game page: rewarded 2000 (events 2002/2003/2004), interstitial 2100 (2102),
 * banner 2200, MREC 2300 and the house ad 3000, on the AppLovin stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CAdJobsTest {
    private static final int OK = E_ERROR_CODE.OK.ordinal();

    /** A started page whose ads have loaded (the SDK's start-up runs on the main looper). */
    private static CGamePage startedPage() throws Exception {
        // init must succeed before the looper is idled; the idle lets the ad SDK finish starting
        // and load its ads.
        CGamePage page = new CGamePage();
        assertEquals(OK, code(page.init()));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Waits for a reply of this Type without running the main looper, so no ad loads meanwhile. */
    private static JSONObject replyWithoutLooper(CGamePage page, int type) throws Exception {
        // Polls at most 2000 times at 10 ms each, about 20 seconds, and then fails.
        for (int i = 0; i < 2000; i++) {
            // The list is filled from another thread, so it is searched and changed only while
            // locked. The matched message is removed, so a later wait cannot take it again.
            synchronized (page.activity.received) {
                for (JSONObject message : page.activity.received) {
                    if (message.getInt("Type") == type) {
                        page.activity.received.remove(message);
                        return message.getJSONObject("Result");
                    }
                }
            }
            // Sleeps outside the lock so that the sending side can add new replies.
            Thread.sleep(10);
        }
        throw new AssertionError("No reply of type " + type);
    }

    private static String placementOf(JSONObject event) throws Exception {
        // An event's data is either an object with a placement field or the placement string
        // itself.
        Object data = event.getJSONObject("Result").get("data");
        return data instanceof JSONObject ? ((JSONObject) data).getString("placement") : (String) data;
    }

    @Test
    public void rewardedAdCompletesForItsPlacementAndIsNotReadyUntilReloaded() throws Exception {
        CGamePage page = startedPage();
        // A reload that an earlier test's ad scheduled (0.5 s after it closed) lands now, not mid-test.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();

        // send does not wait, and the reply is read without the looper, so no ad loads between the
        // request and its answer.
        page.send(2000, "placement", "level_end");
        assertEquals(OK, code(replyWithoutLooper(page, 2001)));
        // await runs the main looper: the ad is shown and closed for this placement.
        assertEquals("level_end", placementOf(page.await(2004)));

        // The shown ad is used up; the next one loads only later on the main looper.
        page.send(2000, "placement", "bonus");
        // Right after a show no rewarded ad is ready, so the request fails at once, and event 2003
        // names the failed placement.
        assertEquals(E_ERROR_CODE.ERROR_MAX_REWARDED_AD_NOT_READY.ordinal(), code(replyWithoutLooper(page, 2001)));
        assertEquals("bonus", placementOf(page.await(2003)));

        // The reward event 2002 names the placement of the ad that was watched, not the later
        // failed one.
        assertEquals("level_end", placementOf(page.await(2002)));
        // One completed video rewards the game once.
        Thread.sleep(300);
        // The pause and idle let any delayed callback run; after that, no second 2002 may be
        // waiting in the list.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (page.activity.received) {
            for (JSONObject message : page.activity.received) {
                assertTrue(message.toString(), message.getInt("Type") != 2002);
            }
        }
    }

    @Test
    public void interstitialFollowsTheRequestThresholdAndReportsItsPlacement() throws Exception {
        CGamePage page = startedPage();

        // Strategy (config.json): an interstitial from the 2nd or 3rd request on.
        assertEquals(E_ERROR_CODE.ERROR_NOT_NEED_SHOW_INTERSTITIAL_AD.ordinal(),
                code(page.call(2100, 2101, "placement", "stage_clear")));
        // shownAt stays 0 until a request returns OK. The loop stops at the first OK or after
        // request 3; for example, OK on request 2 sets shownAt to 2 and ends it.
        int shownAt = 0;
        for (int request = 2; request <= 3 && shownAt == 0; request++) {
            shownAt = code(page.call(2100, 2101, "placement", "stage_clear")) == OK ? request : 0;
        }
        assertTrue("shown by the 3rd request", shownAt > 0);
        // Event 2102 reports the placement of the shown interstitial.
        assertEquals("stage_clear", placementOf(page.await(2102)));
    }

    @Test
    public void adCountersOfEachTypeAreKeptForOneDevice() throws Exception {
        // Opens the ad log database directly, with the client's name and version, rather than
        // through a page.
        CMoYoDatabase database = new CMoYoDatabase(RuntimeEnvironment.getApplication(), CMoYoClientConst.__AD_LOG_DB, null,
                CMoYoClientConst.__AD_LOG_DB_VERSION, new HashMap<>());
        // Each type gets a ShowNumber of ordinal times 10, distinct per type, so a record read
        // back under the wrong type fails the count.
        E_MAX_AD_TYPE[] types = {E_MAX_AD_TYPE.inter, E_MAX_AD_TYPE.reward};
        for (E_MAX_AD_TYPE type : types) {
            CAdShowRecord record = new CAdShowRecord(database);
            record.DeviceId = "device";
            record.AdType = type.ordinal();
            record.ShowNumber = type.ordinal() * 10;
            assertEquals(type.name(), E_ERROR_CODE.OK, record.save().first);
        }
        for (E_MAX_AD_TYPE type : types) {
            // Looks up by device, the network name "max" and the type ordinal; the pair's second
            // is the record.
            CAdShowRecord record = new CAdShowRecord(database).getAdShowRecord("device", "max", type.ordinal()).second;
            assertEquals(type.name(), type.ordinal() * 10, (int) record.ShowNumber);
        }
        database.close();
    }

    @Test
    public void bannerAndMrecBecomeVisible() throws Exception {
        CGamePage page = startedPage();
        // Both views are already in the content after start-up but stay invisible until their job
        // is called.
        MaxAdView banner = adView(page, true);
        MaxAdView mrec = adView(page, false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, mrec.getVisibility());

        assertEquals(OK, code(page.call(2200, 2201, "placement", "home")));
        // The banner is visible as soon as its job replies, while the MREC becomes visible only
        // after the main looper runs.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(OK, code(page.call(2300, 2301, "placement", "pause_menu")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mrec.getVisibility());
    }

    /** The banner (full width) or the MREC (fixed width) that the SDK start-up added to the content. */
    private static MaxAdView adView(CGamePage page, boolean banner) {
        // Searches the activity's content root; the banner and the MREC are told apart only by
        // whether the width is MATCH_PARENT.
        ViewGroup content = page.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof MaxAdView && (child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) == banner) {
                return (MaxAdView) child;
            }
        }
        throw new AssertionError("No " + (banner ? "banner" : "MREC") + " view");
    }

    /** Android's answer for a package that is not installed (Robolectric's default finds every package). */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowNotInstalledPackage extends ShadowApplicationPackageManager {
        /**
         * Asking getPackageInfo first throws NameNotFoundException for a package that the package
         * manager does not know, so the gids call fails as it would on a device without it. A
         * known package gets an empty array.
         */
        @Implementation
        protected int[] getPackageGids(String packageName) throws PackageManager.NameNotFoundException {
            getPackageInfo(packageName, 0);
            return new int[0];
        }
    }

    @Test
    @Config(shadows = ShadowNotInstalledPackage.class)
    public void houseAdOpensOnTheThirdRequest() throws Exception {
        // The first two requests are refused as below the threshold; the third one opens the house
        // ad.
        CGamePage page = startedPage();

        // moyoAds.strategy.open is 3 (config.json).
        for (int request = 1; request <= 2; request++) {
            assertEquals(E_ERROR_CODE.ERROR_MOYO_AD_REQUEST_NUMBER_LESS_THAN_THRESHOLD.ordinal(), code(page.call(3000, 3001)));
        }
        assertEquals(OK, code(page.call(3000, 3001)));
        // The ad page is added on the main looper, so the content is searched only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        // Keeps the last CMoYoWebView child found; it stays null if none was added.
        CMoYoWebView adPage = null;
        ViewGroup content = page.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CMoYoWebView) {
                adPage = (CMoYoWebView) content.getChildAt(i);
            }
        }
        assertNotNull("ad page open", adPage);
        // The ad page loads the local H5 container asset and exposes the client's interface under
        // MOYO_AD_JS_BRIDGE_NAME.
        assertTrue(shadowOf(adPage).getLastLoadedUrl().startsWith("file:///android_asset/local/H5AdContainerPage.html"));
        assertNotNull(shadowOf(adPage).getJavascriptInterface(CMoYoClient.MOYO_AD_JS_BRIDGE_NAME));
    }

    @Test
    public void adRequestsNeedTheSdkAndAPlacement() throws Exception {
        CGamePage page = new CGamePage();
        // Before init, ad jobs are refused like any other job.
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), code(page.call(2000, 2001, "placement", "early")));
        assertEquals(OK, code(page.init()));
        shadowOf(Looper.getMainLooper()).idle();

        // A missing placement and a blank one give different codes, so presence and content are
        // checked separately.
        assertEquals(E_ERROR_CODE.ERROR_AD_PLACEMENT_INVALID.ordinal(), code(page.call(2000, 2001)));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_INVALID.ordinal(), code(page.call(2200, 2201, "placement", " ")));
    }
}
