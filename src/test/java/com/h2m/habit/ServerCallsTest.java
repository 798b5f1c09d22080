/*
 * Runs MainActivity and FirstscreenActivity against a local StubServer and checks what their
 * server calls leave behind: stored preferences, PopupNotice requests, files written in the data
 * folder, and the shown good word. Each test copies the server's data files into a fresh temporary
 * folder, rewrites them to choose the answers, starts the server on PORT and stops it afterwards.
 * Responses are applied through callbacks on the main looper, so tests poll with waitFor when a
 * change is expected and with settle when none is. A preference preset to a sentinel value tells
 * when a response has been applied.
 */
package com.h2m.habit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.h2m.habit.manager.DataManager;
import com.h2m.habit.view.activity.FirstscreenActivity;
import com.h2m.habit.view.activity.MainActivity;
import com.h2m.habit.view.popup.PopupNotice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.h2m.habit.Screens.back;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server calls of MainActivity and FirstscreenActivity against the stand-in server
 * (stubs/server) on the local port that "habit.server.url" names.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * Computed once when the class loads, so every test's server uses the same port.
     */
    private static final int PORT = serverPort();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Path data;
    private StubServer server;

    private static int serverPort() {
        // An already set "habit.server.url" is kept; otherwise a free port is found by binding
        // port 0 and written into the property as a loopback URL.
        if (System.getProperty("habit.server.url") == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty("habit.server.url", "http://127.0.0.1:" + s.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return URI.create(System.getProperty("habit.server.url")).getPort();
    }

    @Before
    public void setUp() throws IOException {
        // Each test works on its own copies, so rewriting them leaves stubs/server/data untouched.
        data = tmp.newFolder("data").toPath();
        for (String name : new String[]{"app_info.properties", "good_words.txt"}) {
            Files.copy(Paths.get("stubs/server/data", name), data.resolve(name));
        }
        // The server is given this folder, and tests change its answers by rewriting files in it.
        server = new StubServer(PORT, data).start();
        // No guide popups, so only the server's popups are started.
        prefs().setPrefInteger("lockscreen_guide", 2);
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the port for the next test's server.
        server.stop();
    }

    private static DataManager prefs() {
        return MApp.getMAppContext().getDataManager();
    }

    private void settings(String... lines) throws IOException {
        // Replaces the whole file with one key=value per line; keys left out are gone, not kept
        // from the copied file.
        Files.write(data.resolve("app_info.properties"), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the HTTP call finish and its callback run on the main looper, for at most 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s; each round runs whatever the finished call posted
        // to the main looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still isn't met after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Gives a call that must change nothing the time to answer. */
    private static void settle() throws InterruptedException {
        // 25 rounds of 20 ms, about half a second, with no condition to poll: the test asserts
        // afterwards that nothing changed.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent notice(Activity activity, int request) {
        ShadowActivity.IntentForResult started;
        // Drains started activities until a PopupNotice with this request code turns up;
        // everything before it is consumed, so a later call sees only later starts, and null means
        // none was found.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == request
                    && started.intent.getComponent().getClassName().equals(PopupNotice.class.getName())) {
                return started.intent;
            }
        }
        return null;
    }

    @Test
    public void appInfoStoresAdsAndOpensUpdatePopup() throws Exception {
        settings("latest_version=99.0.0", "update_msg=Please update", "update_url=http://127.0.0.1/app",
                "ad_enable=1", "notice_enable=1", "notice_msg=Not shown");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // update_version is awaited as the sign that the response has been stored.
        waitFor(() -> prefs().getPrefString("update_version", "").equals("99.0.0"));

        assertEquals(1, prefs().getPrefInteger("ad_enable", 0));
        assertEquals("Please update", prefs().getPrefString("update_message", ""));
        assertEquals("http://127.0.0.1/app", prefs().getPrefString("update_url", ""));
        Intent popup = notice(activity, 1053);
        assertNotNull(popup);
        assertEquals("Please update", popup.getStringExtra("PopupMessage"));
        // No notice popup with request code 0 follows the update popup, although notice_enable is
        // 1.
        assertNull(notice(activity, 0));

        // The popup's button opens the update address and closes the app.
        PopupNotice update = Robolectric.buildActivity(PopupNotice.class, popup).setup().get();
        // Confirming finishes the popup; back hands its result to MainActivity, which then starts
        // ACTION_VIEW on the update URL and finishes.
        update.findViewById(R.id.btnNoticeConfirm).performClick();
        back(activity, update);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedVersionAboveTheStoredOneAsksNoUpdate() throws Exception {
        settings("latest_version=", "ad_enable=0", "notice_enable=0");
        // ad_enable is preset to 5, which the server's 0 overwrites, so the wait below knows the
        // response arrived.
        prefs().setPrefInteger("ad_enable", 5);
        prefs().setPrefString("update_version", "1.9.0");
        Application app = RuntimeEnvironment.getApplication();
        // The installed 1.10.0 is above the stored 1.9.0 by number, though below it as a plain
        // string, and no update popup is expected.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> prefs().getPrefInteger("ad_enable", 5) == 0);
        assertNull(notice(activity, 1053));
    }

    @Test
    public void appInfoNoticeIsAskedOnceADay() throws Exception {
        settings("latest_version=", "ad_enable=0", "notice_enable=1", "notice_msg=Server notice");
        prefs().setPrefInteger("ad_enable", 5);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> prefs().getPrefInteger("ad_enable", 5) == 0);

        Intent popup = notice(controller.get(), 0);
        assertNotNull(popup);
        assertEquals("Server notice", popup.getStringExtra("PopupMessage"));
        // Asking the notice stores today's date, in yyyy.MM.dd form, as access_date.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()),
                prefs().getPrefString("access_date", ""));
        // An empty latest_version stores no update version.
        assertEquals("", prefs().getPrefString("update_version", ""));

        // A second resume the same day does not ask again.
        prefs().setPrefInteger("ad_enable", 5);
        // Pausing and resuming runs onResume again on the same day; ad_enable staying at 5 shows
        // no response was applied.
        controller.pause().resume();
        settle();
        assertEquals(5, prefs().getPrefInteger("ad_enable", 5));
        assertNull(notice(controller.get(), 0));
    }

    @Test
    public void pushTokenIsSentAndFlagCleared() throws Exception {
        prefs().setPrefBoolean("fcm_registration", true);
        prefs().setPrefString("fcm_value", "token-123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The flag turns false once the server has accepted the token.
        waitFor(() -> !prefs().getPrefBoolean("fcm_registration", true));

        // The token is written at the start of fcm_tokens.txt, followed by a tab.
        assertTrue(new String(Files.readAllBytes(data.resolve("fcm_tokens.txt")), StandardCharsets.UTF_8)
                .startsWith("token-123\t"));
    }

    @Test
    public void pushTokenRefusedKeepsFlag() throws Exception {
        // No token saved: the server answers ERR_MISSING_PARAMETER and the upload stays pending.
        prefs().setPrefBoolean("fcm_registration", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        assertTrue(prefs().getPrefBoolean("fcm_registration", false));
        assertFalse(Files.exists(data.resolve("fcm_tokens.txt")));
    }

    @Test
    public void unreachableServerChangesNothing() throws Exception {
        // Stopped before the activity starts, so no call can connect.
        server.stop();
        settings("latest_version=99.0.0", "ad_enable=1", "notice_enable=1", "notice_msg=x");
        prefs().setPrefBoolean("fcm_registration", true);
        prefs().setPrefString("fcm_value", "token-123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // The token upload stays pending.
        assertTrue(prefs().getPrefBoolean("fcm_registration", false));
        // Nothing from the settings reaches the preferences: ad_enable stays unset, read as 0, and
        // update_version stays empty.
        assertEquals(0, prefs().getPrefInteger("ad_enable", 0));
        assertEquals("", prefs().getPrefString("update_version", ""));
        assertNull(notice(activity, 1053));
        assertNull(notice(activity, 0));
    }

    @Test
    @Config(qualifiers = "ko")
    public void firstScreenShowsGoodWordInKorean() throws Exception {
        FirstscreenActivity activity = Robolectric.buildActivity(FirstscreenActivity.class).setup().get();
        TextView word = activity.findViewById(R.id.textGoodWord);
        List<String> words = Files.readAllLines(data.resolve("good_words.txt"), StandardCharsets.UTF_8);
        // The word shown must be one of the lines of good_words.txt; the test waits until it is.
        waitFor(() -> words.contains(word.getText().toString()));

        // A received word leaves its layout visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutGoodWord).getVisibility());
    }

    @Test
    @Config(qualifiers = "ko")
    public void firstScreenHidesGoodWordOnServerError() throws Exception {
        // An empty word list is answered with a non-zero code.
        Files.write(data.resolve("good_words.txt"), new byte[0]);
        FirstscreenActivity activity = Robolectric.buildActivity(FirstscreenActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layoutGoodWord).getVisibility() == View.GONE);
        // Both the word layout and its separating line are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.lineGoodWord).getVisibility());
    }

    @Test
    @Config(qualifiers = "ko")
    public void firstScreenHidesGoodWordWhenUnreachable() throws Exception {
        server.stop();
        FirstscreenActivity activity = Robolectric.buildActivity(FirstscreenActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layoutGoodWord).getVisibility() == View.GONE);
        // The same layout and line are hidden when no connection can be made.
        assertEquals(View.GONE, activity.findViewById(R.id.lineGoodWord).getVisibility());
    }
}
