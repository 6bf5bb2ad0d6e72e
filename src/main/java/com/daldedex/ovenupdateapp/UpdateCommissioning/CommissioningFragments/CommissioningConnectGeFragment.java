/*
 * Guides the user onto a module Wi-Fi network and then checks the module over HTTP before moving
 * on. While the fragment is resumed, a ConnectionChangeReceiver reports Wi-Fi changes to
 * onConnected and onDisConnected; these enable Next only when the SSID contains GE_OVEN_ or
 * GE_MODULE_, and they record that SSID with the delegate. Next starts a chain of requests run in
 * order: getAuthInfo, retried once with the HTTP setting off, then getCurrentVersionUriType, then
 * getNetworkList, each storing its result with the delegate. The chain ends by going to
 * nextFragment, or with a popup when a request fails or the version contains 0.0.2.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldedex.ovenupdateapp.CommonFrame.connection.ConnectionChangeReceiver;
import com.daldedex.ovenupdateapp.CommonFrame.connection.ConnectionInfo;
import com.daldedex.ovenupdateapp.CommonFrame.connection.IConnectionInterface;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AuthInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.CurrentVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;
import com.daldedex.ovenupdateapp.CommonFrame.http.HttpManager;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.ViewUtility.PopupForWaiting;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This fragment is used to guide user to connect GE
 */

public class CommissioningConnectGeFragment extends CommissioningParentsFragment implements ICommissioningFragment, IConnectionInterface {

    @Bind(R.id.commissioning_text_title)
    TextView textViewTitle;
    @Bind(R.id.commissioning_circle_frame)
    FrameLayout circleFrame;
    @Bind(R.id.commissioning_circle_image)
    ImageView imageViewCircle;
    @Bind(R.id.commissioning_description)
    TextView textViewDescription;
    @Bind(R.id.commissioning_button_next)
    Button buttonNext;

    /**
     * Built anew in each onResume and unregistered in onPause, so each registration is paired with
     * one removal.
     */
    private ConnectionChangeReceiver mWifiMonitor;
    /**
     * Latest waiting popup, kept so request callbacks can dismiss it; null until Next is first
     * tapped.
     */
    private PopupForWaiting popupWaiting;


    //----------------------------------------------------------------------------------------------
    //
    //
    //          * Lifecycle of Fragment
    //
    //
    //----------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_commissioning_onebutton, container, false);
        ButterKnife.bind(this, view);

        textViewTitle.setText(resourceInfo.title);
        // No -1 check is made here, unlike the base step, so the image view always receives
        // resourceInfo.image.
        imageViewCircle.setImageResource(resourceInfo.image);
        textViewDescription.setText(resourceInfo.description);

        setFoursquare(circleFrame);

        // Next starts disabled and is enabled only when onConnected sees a module SSID, so the
        // user cannot start the requests from another network.
        buttonNext.setEnabled(false);

        return view;
    }

    @OnClick(R.id.commissioning_button_next)
    public void onClickNext() {
        // Disabled while the request chain runs. onConnected enables it again, as does a failed
        // request (a failed auth only while still on a module network).
        buttonNext.setEnabled(false);
        // The popup stays up through the auth retry and is dismissed only when the chain stops or
        // the network list completes.
        showWaitingPopup();

        // To test server connection with or without http
        HttpManager.getInstance().setTargetServerToHttp(true);
        // Marks the first attempt, so the auth error handler knows it may retry once with the HTTP
        // setting turned off.
        delegate.setIsPhase0(true);

        // Starts the chain: the auth result triggers the version request, and the version decides
        // whether the network list is fetched.
        getAuthInfo();

    }


    private void showWaitingPopup() {
        popupWaiting = new PopupForWaiting(getActivity(), getString(R.string.popup_please_wait),
                getString(R.string.please_wait_content));
        popupWaiting.show();
    }

    private void dismissWaitingPopup() {
        if(popupWaiting != null) {
            popupWaiting.dismiss();
        }
    }

    @Nullable
    @Override
    public Fragment getPreviousStepFragment() {
        return previousFragment;
    }

    @Override
    public String getCommissioningTag() {
        return fragmentTag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerWifiBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null only if onResume never ran; otherwise this removes the receiver so it stops calling
        // back into a paused fragment.
        if(mWifiMonitor != null) {
            getActivity().unregisterReceiver(mWifiMonitor);
        }
    }


    //----------------------------------------------------------------------------------------------
    //
    //
    //          * Callback for connection
    //
    //
    //----------------------------------------------------------------------------------------------

    @Override
    public void onConnected(ConnectionInfo info) {
        // Matching is a case-insensitive substring test: an SSID of ge_oven_12ab becomes
        // GE_OVEN_12AB and enables Next, while HomeNet disables it.
        if(info.ssid.toUpperCase().contains("GE_OVEN_") || info.ssid.toUpperCase().contains("GE_MODULE_")) {
            buttonNext.setEnabled(true);
            // The matched SSID is stored with the delegate so later steps know which module
            // network was joined.
            delegate.setSelectedGeModuleSsid(info.ssid);
        } else {
            buttonNext.setEnabled(false);
        }
    }

    @Override
    public void onDisConnected() {
        // Losing Wi-Fi disables Next even while a request chain is running; a failing request may
        // enable it again.
        buttonNext.setEnabled(false);
    }

    @Override
    public void onScanResult(List<ScanResult> wifiScanResult) {

    }


    //----------------------------------------------------------------------------------------------
    //          * Receiver
    //----------------------------------------------------------------------------------------------

    private void registerWifiBroadcastReceiver() {

        // The receiver is given this fragment as its listener, which is how Wi-Fi changes reach
        // onConnected and onDisConnected.
        mWifiMonitor = new ConnectionChangeReceiver();
        mWifiMonitor.addListener(this);

        IntentFilter receiverFilter = new IntentFilter();
        // Only these two Wi-Fi broadcasts, network state changes and supplicant connection
        // changes, are delivered to the receiver.
        receiverFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiverFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        getActivity().registerReceiver(mWifiMonitor, receiverFilter);
    }



    //----------------------------------------------------------------------------------------------
    //
    //
    //          * RxJava HTTP Request
    //
    //
    //----------------------------------------------------------------------------------------------

    public void getNetworkList () {

        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // the callbacks on the thread where views and popups may be touched.
        HttpManager.getInstance().getNetworkList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<NetworkList>() {
                    @Override
                    public void onCompleted() {
                        dismissWaitingPopup();

                        // Under the Rx contract onCompleted comes after any onNext, so the list is
                        // already stored with the delegate when the step advances.
                        delegate.goNextFragment(nextFragment);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // handle error(Connect fail): Next lets the user try again
                        dismissWaitingPopup();
                        buttonNext.setEnabled(true);
                        new PopupWithOneButton(getActivity(), getString(R.string.connect_fail_popup_title),
                                getString(R.string.connect_fail_popup_contents), getString(R.string.ok), null).show();
                    }

                    @Override
                    public void onNext(NetworkList networkList) {
                        delegate.setHomeNetworkList(networkList);
                    }
                });
    }

    public void getAuthInfo () {

        HttpManager.getInstance().getAuthInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<AuthInfo>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has stored the auth info, so the version request
                        // starts only once authentication succeeded.
                        getCurrentVersionUriType();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On the first failure the phase flag is cleared, the HTTP setting is
                        // turned off and getAuthInfo runs again. A second failure finds the flag
                        // false and reports the error, so each tap makes at most two auth
                        // attempts.
                        if(delegate.getIsPhase0()) {
                            delegate.setIsPhase0(false);
                            HttpManager.getInstance().setTargetServerToHttp(false);
                            getAuthInfo();
                        } else {
                            // handle error(Connect fail)
                            dismissWaitingPopup();
                            PopupWithOneButton popupWithOneButton = new PopupWithOneButton(getActivity(),
                                    getString(R.string.connect_fail_popup_title),
                                    getString(R.string.connect_fail_popup_contents),
                                    getString(R.string.ok), null);
                            // Next is re-enabled only while the phone is still on a module
                            // network; otherwise it stays disabled until onConnected sees one.
                            String currentSsid = getCurrentSsid(getContext());
                            // A substring test, so an SSID that Android wraps in double quotes,
                            // such as "GE_MODULE_01" with the quotes, still matches.
                            if(currentSsid != null && (currentSsid.toUpperCase().contains("GE_OVEN_") || currentSsid.toUpperCase().contains("GE_MODULE_")) ) {
                                buttonNext.setEnabled(true);
                            }
                            popupWithOneButton.show();
                        }
                    }

                    @Override
                    public void onNext(AuthInfo authInfo) {
                        delegate.setAuthInfo(authInfo);
                    }
                });
    }

    /**
     * Returns null when there is no active network or the active one is not connected. Otherwise
     * it returns the SSID WifiManager reports for the current connection, which may be wrapped in
     * double quotes, so callers match it by substring.
     */
    public String getCurrentSsid(Context context) {
        String ssid = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return ssid;
        }
        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    public void getCurrentVersionUriType() {
        HttpManager.getInstance().getCurrentVersionUriType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<CurrentVersion>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // handle error(Connect fail): Next lets the user try again
                        dismissWaitingPopup();
                        buttonNext.setEnabled(true);
                        new PopupWithOneButton(getActivity(), getString(R.string.connect_fail_popup_title),
                                getString(R.string.connect_fail_popup_contents), getString(R.string.ok), null).show();
                    }

                    @Override
                    public void onNext(CurrentVersion currentVersionUriType) {
                        String version = currentVersionUriType.version;
                        if (version.contains("0.0.2")) {
                            PopupWithOneButton popupWithOneButton = new PopupWithOneButton(getActivity(),
                                    getString(R.string.information_title),
                                    getString(R.string.donot_need_upgrade_contents),
                                    getString(R.string.ok), null);
                            dismissWaitingPopup();
                            // Next stays disabled after this result, so the user cannot continue
                            // from this step.
                            buttonNext.setEnabled(false);
                            popupWithOneButton.show();
                        } else {
                            getNetworkList();
                        }
                    }
                });
    }
}
