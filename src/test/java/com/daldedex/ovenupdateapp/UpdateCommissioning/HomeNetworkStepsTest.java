/*
 * Drives C4, the list of networks the module sees, and the two steps that can follow a pick: C4_1
 * asks for a password and C4_3 takes a network typed by hand. Each test starts a module on 1.0.0
 * and reaches C4 through goToHomeNetworkList. Row 0 is the secured HomeNet, row 1 a WEP network,
 * row 2 the open Cafe and row 3 Other. What the app sends to join is read back from
 * module.joinedNetworks, and a send that succeeds moves on to C5. The last two tests stop the
 * module or delay its answers, to check the connect-fail popup and that replies for a step already
 * left are ignored.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.Network;
import com.daldedex.ovenupdateapp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Steps C4 (the module's network list), C4_1 (password) and C4_3 (another network). */
@RunWith(RobolectricTestRunner.class)
public class HomeNetworkStepsTest extends CommissioningTestSupport {

    private Network joinedNetwork() throws Exception {
        // Waits until the module has recorded a join request and returns the first one; any later
        // request is ignored here.
        waitFor(() -> !module.joinedNetworks.isEmpty());
        return module.joinedNetworks.get(0);
    }

    @Test
    public void refreshShowsTheModulesNetworksAsTheyAreNow() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        module.forgetNetworks();
        click(R.id.commissioning_button_refresh);
        // With no networks left on the module, the single row left is the app's Other row.
        waitFor(() -> ((ListView) activity.findViewById(R.id.commissioning_list)).getAdapter().getCount() == 1);

        module.seeNetwork("NewNet", "WPA_AES_PSK");
        click(R.id.commissioning_button_refresh);
        waitFor(() -> ((ListView) activity.findViewById(R.id.commissioning_list)).getAdapter().getCount() == 2);
        ListView list = activity.findViewById(R.id.commissioning_list);
        // The new network comes first and Other stays last, so there are 2 rows.
        assertEquals("NewNet", ((WifiNetworkInfo) list.getAdapter().getItem(0)).getSsid());
    }

    @Test
    public void theHelpIconShowsItsPopup() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        TextView question = activity.findViewById(R.id.commissioning_question);
        Spanned text = (Spanned) question.getText();
        // Calls the first ClickableSpan's onClick with the TextView, the same call a tap on the
        // span makes.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(question);
        idle();
        assertTrue(dialogText().contains(text(R.string.popup_HomeNetwork_contents)));
    }

    @Test
    public void aSecuredNetworkTakesItsPasswordAndIsSentToTheModule() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        chooseNetwork(0);
        assertEquals("C4_1", currentTag());
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
        ((EditText) activity.findViewById(R.id.commissioning_ap_password_input)).setText("abc");
        // Three characters are still too few; the eight-character "letmein1" below enables Next.
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());

        ((EditText) activity.findViewById(R.id.commissioning_ap_password_input)).setText("letmein1");
        click(R.id.commissioning_button_next);
        Network joined = joinedNetwork();
        assertEquals("HomeNet", joined.ssid);
        assertEquals("WPA2_AES_PSK", joined.securityMode);
        assertEquals("letmein1", joined.password);
        waitFor(() -> "C5".equals(currentTag()));
    }

    @Test
    public void aWepNetworkWarnsThenAsksForItsPassword() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        chooseNetwork(1);
        // The WEP warning comes first and the step stays C4 until OK is pressed.
        assertTrue(dialogText().contains(text(R.string.popup_WEPNetwork_contents)));
        assertEquals("C4", currentTag());

        pressDialogButton(text(R.string.ok));
        assertEquals("C4_1", currentTag());
    }

    @Test
    public void anOpenNetworkIsSentWithAnEmptyPasswordOnceConfirmed() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        chooseNetwork(2);
        // An open network gets a warning but no password step; OK sends it at once.
        assertTrue(dialogText().contains(text(R.string.popup_NonSecureNetwork_contents)));

        pressDialogButton(text(R.string.ok));
        Network joined = joinedNetwork();
        assertEquals("Cafe", joined.ssid);
        // Passes whether the app sends null or an empty string.
        assertTrue(joined.password == null || joined.password.isEmpty());
        waitFor(() -> "C5".equals(currentTag()));
    }

    @Test
    public void otherNetworkNeedsNameSecurityAndPasswordBeforeItIsSent() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        chooseNetwork(3);
        assertEquals("C4_3", currentTag());

        ((EditText) activity.findViewById(R.id.commissioning_othernetworkname)).setText("Hidden");
        ((Spinner) activity.findViewById(R.id.commissioning_othernetwork_security)).setSelection(5);
        // Spinner selection callbacks are posted, so idle runs them before Next is checked.
        idle();
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
        ((EditText) activity.findViewById(R.id.commissioning_otherpassword)).setText("abcd");
        // With this security, position 5 (sent as WPA2_AES_PSK below), four characters keep Next
        // disabled, five enable it and clearing the field disables it again.
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
        ((EditText) activity.findViewById(R.id.commissioning_otherpassword)).setText("abcde");
        assertTrue(activity.findViewById(R.id.commissioning_button_next).isEnabled());
        ((EditText) activity.findViewById(R.id.commissioning_otherpassword)).setText("");
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
        ((EditText) activity.findViewById(R.id.commissioning_otherpassword)).setText("abcde");

        click(R.id.commissioning_button_next);
        Network joined = joinedNetwork();
        assertEquals("Hidden", joined.ssid);
        assertEquals("WPA2_AES_PSK", joined.securityMode);
        assertEquals("abcde", joined.password);
        waitFor(() -> "C5".equals(currentTag()));
    }

    @Test
    public void otherNetworkWithoutSecurityWarnsAndNeedsNoPassword() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        chooseNetwork(3);
        ((EditText) activity.findViewById(R.id.commissioning_othernetworkname)).setText("Hidden");

        ListView securityList = activity.findViewById(R.id.commissioning_securitylist);
        // Row 0 of the security list is open: it warns, and Next turns on with no password.
        securityList.performItemClick(securityList.getAdapter().getView(0, null, securityList), 0, 0);
        idle();
        assertTrue(dialogText().contains(text(R.string.popup_OpenNetwork_contents)));
        assertTrue(activity.findViewById(R.id.commissioning_button_next).isEnabled());

        securityList.performItemClick(securityList.getAdapter().getView(1, null, securityList), 1, 1);
        idle();
        // Row 1 needs a password and none has been typed, so Next turns off again.
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
    }

    @Test
    public void withTheModuleGoneEachRequestShowsTheConnectFailPopup() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        // The module goes away after C4 is shown, so every later request fails.
        module.stop();

        click(R.id.commissioning_button_refresh);
        waitFor(() -> dialogText().contains(text(R.string.connect_fail_popup_contents)));
        // No Animation is left on the refresh button after the failed refresh.
        assertNull(activity.findViewById(R.id.commissioning_button_refresh).getAnimation());
        ShadowDialog.getLatestDialog().dismiss();

        chooseNetwork(2);
        pressDialogButton(text(R.string.ok));
        waitFor(() -> dialogText().contains(text(R.string.connect_fail_popup_contents)));
        assertEquals("C4", currentTag());
        ShadowDialog.getLatestDialog().dismiss();

        chooseNetwork(0);
        ((EditText) activity.findViewById(R.id.commissioning_ap_password_input)).setText("letmein1");
        click(R.id.commissioning_button_next);
        waitFor(() -> dialogText().contains(text(R.string.connect_fail_popup_contents)));
        assertEquals("C4_1", currentTag());
        // The failed send keeps C4_1 and leaves Next on for another try.
        assertTrue(activity.findViewById(R.id.commissioning_button_next).isEnabled());
    }

    @Test
    public void leavingAStepWhileItsRequestRunsDropsTheReply() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        // From here answers are delayed by 1000 ms, so the steps below can be left before replies
        // arrive.
        answerDelayMs = 1000;
        chooseNetwork(2);
        click(R.id.commissioning_button_refresh);
        pressDialogButton(text(R.string.ok));
        // Refresh and the open-network join are both in flight when Back leaves C4 for C3.
        activity.onBackPressed();
        // The step is gone once its fade-out has run, before the module answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !module.joinedNetworks.isEmpty());
        Thread.sleep(1500);
        // Sleeping 1.5 s outlasts the 1 s delay so both replies arrive, and idle delivers them; C3
        // stays, so neither the join reply nor the refresh reply acted on the step that was left.
        idle();
        assertEquals("C3", currentTag());

        joinWifi("GE_OVEN_1234");
        click(R.id.commissioning_button_next);
        waitFor(() -> "C4".equals(currentTag()));
        chooseNetwork(3);
        ((EditText) activity.findViewById(R.id.commissioning_othernetworkname)).setText("Hidden");
        ((Spinner) activity.findViewById(R.id.commissioning_othernetwork_security)).setSelection(1);
        idle();
        click(R.id.commissioning_button_next);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second join comes from C4_3 and is sent just before Back; its late reply must leave
        // C4 in place.
        waitFor(() -> module.joinedNetworks.size() == 2);
        Thread.sleep(1500);
        idle();
        assertEquals("C4", currentTag());
    }
}
