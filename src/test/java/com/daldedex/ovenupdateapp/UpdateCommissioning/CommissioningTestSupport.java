package com.daldedex.ovenupdateapp.UpdateCommissioning;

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
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
    protected CommissioningMainActivity activity;

    /** A module that runs 1.0.0, has downloaded 1.0.1 and sees two networks. */
    protected OvenModule startModule(String currentVersion) throws IOException {
        module = new OvenModule("oven", "secret", "D828C9000001", currentVersion, "1.0.1")
                .seeNetwork("HomeNet", "WPA2_AES_PSK")
                .seeNetwork("OldNet", "WEP")
                .seeNetwork("Cafe", "Disabled");
        module.start(HTTP_PORT, HTTPS_PORT);
        return module;
    }

    @After
    public void stopModule() throws IOException {
        if (module != null) {
            module.stop();
        }
    }

    protected CommissioningMainActivity startApp() {
        activity = Robolectric.buildActivity(CommissioningMainActivity.class).setup().get();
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
