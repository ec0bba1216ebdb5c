/*
 * Drives the game page's device and data jobs end to end through CGamePage. Each test builds a
 * fresh page, usually starts the SDK, sends typed requests with key/value parameters, and checks
 * the errorCode and data of the reply type, comparing codes with E_ERROR_CODE ordinals. Some
 * checks read side effects from Robolectric shadows, such as toasts and the vibrator. Others wait
 * for events the page gets unasked after a request, such as 40000 and 40001. The last test spans
 * three page instances over the same database and file: a value backed up at start-up must survive
 * a fresh install.
 */
package com.velnonor.moyo;

import static com.velnonor.moyo.CGamePage.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The device and data jobs of the game page: key/value 23000-23300, tasks 22000-22200 with the
 * user-data event 40000, toast 30000, vibrate 3200, page style 3300, error codes 10000, language
 * 4100 (40001), and the counter backup and restore of the start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class CDeviceJobsTest {
    /**
     * OK's ordinal, the errorCode number each successful reply carries in these tests.
     */
    private static final int OK = E_ERROR_CODE.OK.ordinal();

    /**
     * Builds a page and starts the SDK, failing the test unless the init-completed event reports
     * OK; most jobs refuse to run before this.
     */
    private static CGamePage startedPage() throws Exception {
        CGamePage page = new CGamePage();
        assertEquals(OK, code(page.init()));
        return page;
    }

    /**
     * Reads a key through the get job (23300) and returns its Value as text; it fails when the key
     * has no record, so callers use it only on keys they expect to exist.
     */
    private static String storedValue(CGamePage page, String key) throws Exception {
        JSONObject result = page.call(23300, 23301, "Key", key);
        assertEquals(OK, code(result));
        return result.getJSONObject("data").getString("Value");
    }

    @Test
    public void keyValuesRoundTripThroughTheDatabase() throws Exception {
        CGamePage page = startedPage();

        // Worked trace: set gems to 7, add 5 giving 12, then reduce by 12 giving 0. The add and
        // reduce replies carry the new total as a number in data, while the stored value reads
        // back as text.
        assertEquals(OK, code(page.call(23000, 23001, "Key", "gems", "Value", "7")));
        assertEquals("7", storedValue(page, "gems"));
        JSONObject added = page.call(23200, 23201, "Key", "gems", "Value", "5");
        assertEquals(OK, code(added));
        assertEquals(12, added.getLong("data"));
        // Reducing by exactly the stored amount is allowed and leaves zero; one more is refused,
        // as the next test shows.
        JSONObject reduced = page.call(23100, 23101, "Key", "gems", "Value", "12");
        assertEquals(OK, code(reduced));
        assertEquals(0, reduced.getLong("data"));
        assertEquals("0", storedValue(page, "gems"));
        // add on a missing key creates it
        assertEquals(3, page.call(23200, 23201, "Key", "stars", "Value", "3").getLong("data"));
    }

    @Test
    public void keyValueRulesAndErrors() throws Exception {
        // Not started on purpose, so the first call shows that even a read is refused before init.
        CGamePage page = new CGamePage();
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), code(page.call(23300, 23301, "Key", "gems")));
        assertEquals(OK, code(page.init()));

        // Reduce and get on a key never set report no records rather than creating it, unlike add.
        assertEquals(E_ERROR_CODE.ERROR_NO_RECORDS.ordinal(), code(page.call(23100, 23101, "Key", "missing", "Value", "1")));
        assertEquals(E_ERROR_CODE.ERROR_NO_RECORDS.ordinal(), code(page.call(23300, 23301, "Key", "missing")));
        assertEquals(OK, code(page.call(23000, 23001, "Key", "gems", "Value", "5")));
        // Taking 6 from a stored 5 is refused and, as the following read shows, leaves 5 in place.
        assertEquals(E_ERROR_CODE.ERROR_MINUEND_TOO_SMALL.ordinal(), code(page.call(23100, 23101, "Key", "gems", "Value", "6")));
        assertEquals("5", storedValue(page, "gems"));
        // A set without the Key parameter is refused, and add with a Value that is not a number
        // fails with the add error.
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_KEY_NOT_EXIST.ordinal(), code(page.call(23000, 23001, "Value", "1")));
        assertEquals(E_ERROR_CODE.ERROR_ADD_VALUE_FAILED.ordinal(), code(page.call(23200, 23201, "Key", "gems", "Value", "many")));
    }

    /**
     * The counter's entry {name, limit, oldValue, newValue} in the next 40000 event: each change
     * reaches the page once, in order.
     */
    private static JSONObject changedCounter(CGamePage page, String name, long newValue) throws Exception {
        // Takes only the first entry of the data array, so each awaited event is expected to carry
        // the one change just made.
        JSONArray changes = page.await(40000).getJSONObject("Result").getJSONArray("data");
        JSONObject counter = changes.getJSONObject(0).getJSONObject("Value");
        assertEquals(name, counter.getString("name"));
        assertEquals(newValue, counter.getLong("newValue"));
        return counter;
    }

    /**
     * Lists the tasks (22000), whose data is a JSON array encoded as a string, and returns the one
     * with this name or fails listing them all.
     */
    private static JSONObject task(CGamePage page, String name) throws Exception {
        JSONObject result = page.call(22000, 22001);
        assertEquals(OK, code(result));
        JSONArray tasks = new JSONArray(result.getString("data"));
        for (int i = 0; i < tasks.length(); i++) {
            if (name.equals(tasks.getJSONObject(i).getString("name"))) {
                return tasks.getJSONObject(i);
            }
        }
        throw new AssertionError("No task " + name + " in " + tasks);
    }

    @Test
    public void tasksCountUpAndRaiseUserDataChanged() throws Exception {
        CGamePage page = startedPage();
        // Tasks of the private config "counter" (config.json): watch_ads limit 5, play_games limit 3.
        assertEquals(5, task(page, "watch_ads").getLong("limit"));
        assertEquals(0, task(page, "play_games").getLong("complete"));

        // Completing a task raises its counter from 0 to 1, and the page hears the change as a
        // 40000 event with the old and new value.
        assertEquals(OK, code(page.call(22100, 22101, "TaskName", "watch_ads")));
        assertEquals(0, changedCounter(page, "watch_ads", 1).getLong("oldValue"));
        assertEquals(1, task(page, "watch_ads").getLong("complete"));

        // Setting the counter's key through the key/value job raises the same event, so tasks and
        // key values share one store; here 1 becomes 4.
        assertEquals(OK, code(page.call(23000, 23001, "Key", "watch_ads", "Value", "4")));
        assertEquals(1, changedCounter(page, "watch_ads", 4).getLong("oldValue"));

        // Counting rate_us by name (22200) takes it from 0 to 1, and the same value reads back as
        // the key rate_us.
        assertEquals(OK, code(page.call(22200, 22201, "CounterName", "rate_us")));
        assertEquals(0, changedCounter(page, "rate_us", 1).getLong("oldValue"));
        assertEquals("1", storedValue(page, "rate_us"));

        // Completing a task with no TaskName parameter is refused.
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_TASK_NAME_NOT_EXIST.ordinal(), code(page.call(22100, 22101)));
    }

    @Test
    public void toastShowsTheText() throws Exception {
        CGamePage page = startedPage();
        // The duration is sent as text; the toast actually shown is read back through the
        // Robolectric shadow.
        assertEquals(OK, code(page.call(30000, 30001, "messageContent", "Coins doubled!", "duration", "1")));
        assertEquals("Coins doubled!", ShadowToast.getTextOfLatestToast());

        // A toast without content is refused before any toast is made, so the count stays at the
        // one shown above.
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_MESSAGE_CONTENT_NOT_EXIST.ordinal(), code(page.call(30000, 30001, "duration", "1")));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void vibrateRunsForTheGivenTime() throws Exception {
        CGamePage page = startedPage();
        // VibrateTime is milliseconds as text; the shadow vibrator records the length it was asked
        // for.
        assertEquals(OK, code(page.call(3200, 3201, "VibrateTime", "250")));
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());

        // A missing time counts as an invalid parameter, while a time that is not a number fails
        // as a vibrator error.
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_INVALID.ordinal(), code(page.call(3200, 3201)));
        assertEquals(E_ERROR_CODE.ERROR_VIBRATOR_FAILED.ordinal(), code(page.call(3200, 3201, "VibrateTime", "long")));
    }

    @Test
    public void pageStyleComesFromTheStyleFile() throws Exception {
        CGamePage page = startedPage();
        // payType names a page style; the reply lists its colors as Key/Value pairs, folded here
        // into one object for lookup.
        JSONObject result = page.call(3300, 3301, "payType", "CashOut");
        assertEquals(OK, code(result));
        JSONArray styles = result.getJSONArray("data");
        JSONObject colors = new JSONObject();
        for (int i = 0; i < styles.length(); i++) {
            colors.put(styles.getJSONObject(i).getString("Key"), styles.getJSONObject(i).getString("Value"));
        }
        // assets/style/text_color.style: CashOut title/text #FF000000, amount/button #FF039BE5
        assertEquals(4, colors.length());
        assertEquals("#FF000000", colors.getString("title"));
        assertEquals("#FF039BE5", colors.getString("button"));

        // An unknown payType reports that no style exists.
        assertEquals(E_ERROR_CODE.ERROR_PAGE_STYLE_NOT_EXIST.ordinal(), code(page.call(3300, 3301, "payType", "NoSuchPage")));
    }

    @Test
    public void errorCodesListEveryCodeWithItsNumber() throws Exception {
        // Not started, so the error code list is served before init.
        CGamePage page = new CGamePage();
        JSONObject result = page.call(10000, 10001);
        assertEquals(OK, code(result));
        JSONArray codes = result.getJSONArray("data");
        // One entry per enum constant, each an object that maps the code's name to its number;
        // entry i holds the code whose ordinal is i, checked on one sample.
        assertEquals(E_ERROR_CODE.values().length, codes.length());
        E_ERROR_CODE sample = E_ERROR_CODE.ERROR_SDK_NOT_INIT;
        assertEquals(sample.ordinal(), codes.getJSONObject(sample.ordinal()).getInt(sample.name()));
    }

    @Test
    public void languageSwitchesToTheServersTexts() throws Exception {
        CGamePage page = startedPage();
        // Switching language answers with that language's texts as a JSON string in data, and then
        // raises a 40001 event whose data holds the texts as an object.
        JSONObject result = page.call(4100, 4101, "languageCode", "es");
        assertEquals(OK, code(result));
        // stubs/server/config.json langConf "es"
        assertEquals("Aceptar", new JSONObject(result.getString("data")).getString("ok"));
        JSONObject changed = page.await(40001).getJSONObject("Result");
        assertEquals(OK, code(changed));
        assertEquals("Retirar", changed.getJSONObject("data").getString("cash_out"));

        // A code the server has no texts for and a missing code give different errors.
        assertEquals(E_ERROR_CODE.ERROR_LANGUAGE_CODE_NO_LANGUAGE.ordinal(), code(page.call(4100, 4101, "languageCode", "xx")));
        assertEquals(E_ERROR_CODE.ERROR_PARAMETER_LANGUAGE_CODE_NOT_EXIST.ordinal(), code(page.call(4100, 4101)));
    }

    @Test
    public void backedUpValueIsRestoredIntoAFreshInstall() throws Exception {
        // The server finds a reinstalled user by the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
        // Each run sets a new random device id before the first page starts, so the id the server
        // sees belongs to this run alone.
        CGamePage first = startedPage();
        assertEquals(OK, code(first.call(23000, 23001, "Key", "gems", "Value", "42")));
        // The start-up backs up once a day: make the last backup yesterday's, then start again.
        String today = String.valueOf(CTool.getCurrentYearDay());
        // today is the value CTool.getCurrentYearDay gives, as text, which start-up writes to
        // BackupTime after a backup; storing 0 makes the last backup look older, so the next
        // start-up backs up again.
        assertEquals(OK, code(first.call(23000, 23001, "Key", "BackupTime", "Value", "0")));
        // Ends the first activity so the second page starts as a new launch; CGamePage resets the
        // singletons.
        first.controller.pause().stop().destroy();

        CGamePage second = startedPage();
        // The backup runs in the background, so BackupTime is polled for up to 20 seconds until it
        // reads today.
        long end = System.currentTimeMillis() + 20000;
        while (!today.equals(storedValue(second, "BackupTime")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("backup done", today, storedValue(second, "BackupTime"));
        second.controller.pause().stop().destroy();

        // A fresh install: the app's data is gone.
        Context context = RuntimeEnvironment.getApplication();
        // Deleting the database and the user file wipes local state; both deletions must succeed,
        // which proves the earlier pages wrote them.
        assertTrue(context.deleteDatabase("moyo.db"));
        assertTrue(context.deleteFile("user.dat"));

        CGamePage reinstalled = startedPage();
        // With local data gone, gems can only read 42 if start-up restored it from the backup kept
        // for this device id.
        assertEquals("42", storedValue(reinstalled, "gems"));
    }
}
