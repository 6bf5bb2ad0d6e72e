package com.daldedex.ovenupdateapp.UpdateCommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import ovenmodule.OvenModule;

/**
 * Starts the app as its host does, with the module stand-in on two ports fixed for the whole run:
 * the app's HttpManager keeps the module's addresses once it has read them.
 */
public abstract class CommissioningTestSupport {

    static final int HTTP_PORT = freePort();
    static final int HTTPS_PORT = freePort();

    static {
        System.setProperty("ovenupdate.module.http", "http://127.0.0.1:" + HTTP_PORT);
        System.setProperty("ovenupdate.module.https", "https://127.0.0.1:" + HTTPS_PORT);
    }

    protected OvenModule module;
    protected ActivityController<CommissioningMainActivity> app;
    protected CommissioningMainActivity activity;
    /** How long the module waits before it answers. */
    protected volatile int answerDelayMs = 0;
    /** What the app's main thread threw and did not catch: each would end the app on Android. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    /** A module that runs this version, has downloaded 1.0.1 and sees three networks. */
    protected OvenModule startModule(String currentVersion) throws IOException {
        return startModuleFailing(currentVersion, "", 0);
    }

    /** The same module, but it answers its first requests to this path with a server error. */
    protected OvenModule startModuleFailing(String currentVersion, final String path, int failures)
            throws IOException {
        final AtomicInteger failuresLeft = new AtomicInteger(failures);
        module = new OvenModule("oven", "secret", "D828C9000001", currentVersion, "1.0.1") {
            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                MockResponse response = request.getPath().equals(path) && failuresLeft.getAndDecrement() > 0
                        ? new MockResponse().setResponseCode(500) : super.dispatch(request);
                return response.setHeadersDelay(answerDelayMs, TimeUnit.MILLISECONDS);
            }
        };
        module.seeNetwork("HomeNet", "WPA2_AES_PSK")
                .seeNetwork("OldNet", "WEP")
                .seeNetwork("Cafe", "Disabled");
        module.start(HTTP_PORT, HTTPS_PORT);
        return module;
    }

    @Before
    public void recordCrashes() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void stopModule() throws IOException {
        if (module != null) {
            module.stop();
        }
        assertEquals("[]", crashes.toString());
    }

    protected CommissioningMainActivity startApp() {
        app = Robolectric.buildActivity(CommissioningMainActivity.class).setup();
        activity = app.get();
        idle();
        return activity;
    }

    /** The phone joins a Wi-Fi network, and Android broadcasts it. */
    protected void joinWifi(String ssid) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        try {
            shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** From C2, on the module's network, through C3's Next to C4. */
    protected void goToHomeNetworkList() throws Exception {
        startApp();
        click(R.id.commissioning_button_next);
        joinWifi("GE_OVEN_1234");
        click(R.id.commissioning_button_next);
        waitFor(() -> "C4".equals(currentTag()));
    }

    /** Chooses a row of C4's network list. */
    protected void chooseNetwork(int position) {
        ListView list = activity.findViewById(R.id.commissioning_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Through C4's open network "Cafe" to C5. */
    protected void goToConnectingStep() throws Exception {
        goToHomeNetworkList();
        chooseNetwork(2);
        pressDialogButton(text(R.string.ok));
        waitFor(() -> "C5".equals(currentTag()));
    }

    protected void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected String currentTag() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getTag();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's requests go to the module, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Counted in steps of real time: Robolectric's clock stands still unless a test moves it.
        for (int step = 0; !condition.call(); step++) {
            assertTrue("timed out", step < 7500);
            Thread.sleep(20);
            idle();
        }
    }

    /** All text that the newest dialog shows, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
    }

    /** Presses the newest dialog's button with this label. */
    protected static void pressDialogButton(String label) {
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        button.performClick();
        idle();
    }

    private static View findText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
