/*
 * Drives the appliance connect-and-update screen through a chain of string-keyed steps, each
 * entered by progressStep. Zeroconf discovery finds the module's address, and the module's current
 * version is fetched. The available version is then polled on a countdown timer until it is
 * higher, and the user confirms in a popup. The upgrade is posted and the current version polled
 * until it matches, after which apt info is posted and the next fragment shown. A failed discovery
 * starts a Wi-Fi scan that picks one of two error screens, and a timer that ends without a newer
 * image leads to a third. onResume registers the Wi-Fi receiver and reruns the current step;
 * onPause cancels the timer and unregisters the receiver; onDetach stops discovery, clears queued
 * retries and cancels requests.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldedex.ovenupdateapp.CommonFrame.connection.ConnectionChangeReceiver;
import com.daldedex.ovenupdateapp.CommonFrame.connection.ConnectionInfo;
import com.daldedex.ovenupdateapp.CommonFrame.connection.IConnectionInterface;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AptInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AvailableVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.CurrentVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.GeModuleZeroConfInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.HttpManager;
import com.daldedex.ovenupdateapp.CommonFrame.zeroConf.IZeroConfInterface;
import com.daldedex.ovenupdateapp.CommonFrame.zeroConf.ZeroConf;
import com.daldedex.ovenupdateapp.OvenUpdateAppApplication;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFactory;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.ViewUtility.PopupForWaiting;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CommissioningConnectingFragment extends CommissioningParentsFragment implements ICommissioningFragment, IConnectionInterface, IZeroConfInterface {
    @Bind(R.id.progress_step1) ProgressBar progressStep1;
    @Bind(R.id.progress_step2) ProgressBar progressStep2;
    @Bind(R.id.img_step1) ImageView imageFinishStep1;
    @Bind(R.id.img_step2) ImageView imageFinishStep2;
    @Bind(R.id.commissioning_text_title) TextView textViewTitle;
    @Bind(R.id.connecting_content) TextView textViewDescription;

    /**
     * Created anew on each onResume; onPause unregisters it and cancels the version timer in the
     * same branch.
     */
    private ConnectionChangeReceiver mWifiMonitor;
    /**
     * The pending delayed discovery start, kept so a new start can cancel the old one and only one
     * is queued.
     */
    private Runnable bonjourRunnable;
    /**
     * Built on the application's main looper, so delayed starts and retries run on the UI thread;
     * onDetach clears everything queued on it.
     */
    private Handler commissioningHandler;
    /**
     * The one running version-polling timer; starting a new one cancels the old, and null means
     * none is running.
     */
    private CountDownTimer timerForCheckingVersion;

    /**
     * Filled by the latest current-version reply and compared against availableCatVersion in
     * compareVersion.
     */
    private CurrentVersion currentCatVersion;
    private AvailableVersion availableCatVersion;
    ZeroConf zeroConf;
    /**
     * Set only when a scan was started because discovery failed, so onScanResult acts on that one
     * scan and ignores other scan results the receiver delivers.
     */
    boolean checkingNetworkList;
    public Fragment getPreviousStepFragment(){return previousFragment; }
    public String getCommissioningTag(){return fragmentTag; }

    final String compareResultAvailableUp = "availableUp";
    final String compareResultCurrentUp = "currentUp";
    final String compareResultSame = "versionSame";
    PopupWithOneButton updateStartPopup;
    PopupForWaiting updatingPopup;
    private CompositeSubscription subscriptions;
    Subscription currentVersionSubscription;
    Subscription postUpgradeSubscription;
    private Subscription availableVersionSubscription;
    /**
     * Holds one of the step keys handled in progressStep; onCreateView picks it and onResume runs
     * it.
     */
    private String currentStep ="";
    /**
     * Limits and interval are in seconds; startCountdownTimer turns them into milliseconds.
     */
    private int CountdownLimitSecForDownloadAvailableImage = 420;
    private int CountdownLimitSecForWaitingSuccess = 60;
    private int VersionRequestIntervalSec = 20;
    private boolean tryOneMore;

    public CommissioningConnectingFragment(){
        subscriptions = new CompositeSubscription();
        // The application's looper is used because the fragment has no activity yet when
        // constructed.
        commissioningHandler = new Handler(OvenUpdateAppApplication.getInstance().getBaseContext().getMainLooper());
        checkingNetworkList = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.commissioning_connecting_fragment, container, false);
        ButterKnife.bind(this, v);
        init();

        textViewTitle.setText(resourceInfo.title);
        textViewDescription.setText(resourceInfo.description);
        // The step is only chosen here and run by onResume, so a rebuilt screen resumes at the
        // step the delegate last recorded.
        if(delegate.getCurrentCommunicationStep().equals(""))
            currentStep = "stepSearchingApplianceByBonjure";
        else
            currentStep = delegate.getCurrentCommunicationStep();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The popups need the activity, so they are built on attach; pressing apply moves from the
        // finished-download step into the update.
        updateStartPopup = new PopupWithOneButton(getActivity(), getString(R.string.update_available), getString(R.string.update_available_contents), getString(R.string.apply), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                progressStep("stepUpdatingCat");
            }
        });
        updatingPopup = new PopupForWaiting(getActivity(), getString(R.string.updating), getString(R.string.updating_contents));
    }

    private void init() {
        tryOneMore = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerWifiBroadcastReceiver();
        // Rerunning the current step restarts its work, such as discovery, polling or the upgrade
        // post, that onPause or onDetach stopped.
        progressStep(currentStep);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is cancelled only inside this check, and is not started again until the step
        // reruns in onResume.
        if(mWifiMonitor != null) {
            stopCountDownTimer();
            getActivity().unregisterReceiver(mWifiMonitor);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopFindGeModule();
        // A delayed start or retry and the replies still to come would run without an activity.
        // onResume runs the current step again.
        commissioningHandler.removeCallbacksAndMessages(null);
        if(currentVersionSubscription != null)
            currentVersionSubscription.unsubscribe();
        if(availableVersionSubscription != null)
            availableVersionSubscription.unsubscribe();
        if(postUpgradeSubscription != null)
            postUpgradeSubscription.unsubscribe();
    }

    private void startFindGeModule() {
        // The ZeroConf instance is reused across restarts until stopFindGeModule drops it.
        if(zeroConf == null)
            zeroConf = new ZeroConf(getActivity(), this);
        // Cancelling the queued start first means repeated calls, such as from onConnected, push
        // the start back instead of queueing several.
        if(bonjourRunnable != null){
            commissioningHandler.removeCallbacks(bonjourRunnable);
        }
        bonjourRunnable = getBonjourRunnable();
        commissioningHandler.postDelayed(bonjourRunnable,3000);
    }

    private Runnable getBonjourRunnable(){
        // Also stores the new runnable in bonjourRunnable, so the caller's assignment stores the
        // same object.
        return bonjourRunnable = new Runnable() {
            @Override
            public void run() {
                zeroConf.execute("start");
            }
        };
    }

    private void stopFindGeModule() {
        // Dropping the instance after stop makes the next start build a fresh ZeroConf; if stop
        // throws, the exception is swallowed and zeroConf is kept.
        try {
            if (zeroConf != null) {
                zeroConf.execute("stop");
                zeroConf = null;
            }
        } catch(Exception e){
        }
    }

    @Override
    public void onConnected(ConnectionInfo connectionInfo) {
        // While still searching, each connection to a network whose SSID lacks "ge_oven_" in any
        // case restarts the 3-second delayed discovery; other connections and other steps are
        // ignored.
        if((!connectionInfo.ssid.toLowerCase().contains("ge_oven_")) && currentStep.equals("stepSearchingApplianceByBonjure")){
            progressStep("stepSearchingApplianceByBonjure");
        }
    }

    @Override
    public void onDisConnected() {}

    private void registerWifiBroadcastReceiver(){
        // A new receiver is made on each call; connect and scan events reach this fragment through
        // it.
        mWifiMonitor = new ConnectionChangeReceiver();
        mWifiMonitor.addListener(this);
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiverFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        receiverFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        getActivity().registerReceiver(mWifiMonitor, receiverFilter);
    }

    @Override
    public void cannotFindDevice() {
        // Outside the search step a discovery failure is ignored; inside it a Wi-Fi scan is
        // requested and its result picks the error screen in onScanResult.
        if(currentStep.equals("stepSearchingApplianceByBonjure")){
            checkingNetworkList = true;
            WifiManager wm = (WifiManager) delegate.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wm.startScan();
        }
    }

    @Override
    public void onScanResult(List<ScanResult> wifiScanResult){
        if(checkingNetworkList){
            checkingNetworkList = false;
            if(currentStep.equals("stepSearchingApplianceByBonjure")){
                boolean existGeWifiModuleInWifiList = false;
                // A null result list counts as no match and leads to the cannot-find error.
                if(wifiScanResult != null){
                    String targetGeWifiSsid = delegate.getSelectedGeModuleSsid();
                    for(ScanResult result : wifiScanResult) {
                        // A match needs the selected SSID to include the surrounding quotes, since
                        // each scanned SSID is quoted before comparing, ignoring case and outer
                        // spaces; e.g. selected "\"OVEN_X\"" matches scanned "oven_x ".
                        if(targetGeWifiSsid.toUpperCase().trim().equals("\""+ result.SSID.toUpperCase().trim() + "\"")){
                            existGeWifiModuleInWifiList = true;
                            break;
                        }
                    }
                }
                // Seeing the module's network while discovery failed selects the home-network
                // error, not seeing it the cannot-find error, each with its own next-fragment tag.
                if(existGeWifiModuleInWifiList){
                    gotoErrorScreen("errorModeCannotConenctHomeNetwork", "C3");
                }else
                {
                    gotoErrorScreen("errorModeCannotFindAppliance", "C5");
                }

            }
        }
    }

    private void gotoErrorScreen(final String errorMode, final String nextFragmentTag){
        // The error fragment is built on the calling thread and only the fragment change is posted
        // to the UI thread; the updating popup is dismissed first in case it is showing.
        final Fragment errorFragment = CommissioningFactory.getInstance().getErrorFragment(delegate, errorMode, nextFragmentTag);
        updatingPopup.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.goNextFragment(errorFragment);
            }
        });
    }

    @Override
    public void findDevice(JSONArray foundDevices) {
        try {
            // Only the first discovered device is used; an empty array or missing ip or port
            // throws, is swallowed, and leaves the step and discovery running as they were.
            JSONObject jsonObject = foundDevices.getJSONObject(0);
            GeModuleZeroConfInfo geModuleZeroConfInfo = new GeModuleZeroConfInfo(jsonObject.get("ip").toString(), jsonObject.get("port").toString());
            delegate.setGeModuleZeroConfInfo(geModuleZeroConfInfo);
            // Storing the address in both the delegate and HttpManager points every later request
            // of this screen at the found module.
            HttpManager.getInstance().setGeModuleNetworkInfo(delegate.getGeModuleZeroConfInfo());
            stopFindGeModule();
            progressStep("stepFindAppliance");

        } catch (Exception e) {
        }
    }

    public void getCurrentVersionUriType() {
        // Each call replaces currentVersionSubscription, and the observer unsubscribes through
        // that field, so it always acts on the latest request.
        currentVersionSubscription = HttpManager.getInstance().getCurrentVersionUriType(delegate.getAuthInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CurrentVersion>() {
                    @Override
                    public void onCompleted() {
                        // 끝나고 다음단계로
                        currentVersionSubscription.unsubscribe();
                        // In the find step one reply is enough to move on; in the updating step
                        // the chain only ends once the versions match, otherwise the next timer
                        // tick asks again.
                        if(currentStep.equals("stepFindAppliance"))
                            progressStep("stepDownloadingAvailableImage");
                        else if(currentStep.equals("stepUpdatingCat")){
                            if(compareVersion().equals(compareResultSame)){
                                stopCountDownTimer();
                                postAptToPhase2();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // retry after a short delay while still looking for the appliance
                        currentVersionSubscription.unsubscribe();
                        commissioningHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The step is checked when the retry runs, so a retry queued
                                // before moving on does nothing; in the updating step failed polls
                                // wait for the next timer tick instead.
                                if(currentStep.equals("stepFindAppliance"))
                                    getCurrentVersionUriType();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onNext(CurrentVersion currentVersionInfo) {
                        // Only the last reply before completion is kept.
                        currentCatVersion = currentVersionInfo;
                    }
                });
    }

    private void postAptToPhase2(){
        AptInfo aptInfo = new AptInfo();
        aptInfo.apt = "000000000000000000000000000000000000";
        HttpManager.getInstance().postAptInfo(delegate.getAuthInfo(), aptInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // Success is reported only once the post completes. A failed post polls
                        // the versions again, which posts again or ends as the timer ends.
                        progressStep("stepUpdateSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        startCountdownTimer("stepUpdatingCat");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    private void stopCountDownTimer(){
        if(timerForCheckingVersion != null){
            timerForCheckingVersion.cancel();
            timerForCheckingVersion = null;
        }
    }

    private void startCountdownTimer(final String step){
        // Only one timer runs at a time; a restart drops the previous timer's remaining ticks.
        if(timerForCheckingVersion != null){
            timerForCheckingVersion.cancel();
            timerForCheckingVersion = null;
        }
        int limitTime;
        // Only the download step gets the long limit: 420 s gives 420100 ms, any other step 60 s
        // gives 60100 ms, both ticking every 20000 ms.
        if(step.equals("stepDownloadingAvailableImage"))
            limitTime = (CountdownLimitSecForDownloadAvailableImage * 1000) + 100;
        else
            limitTime = (CountdownLimitSecForWaitingSuccess * 1000) + 100;

        timerForCheckingVersion = new CountDownTimer(limitTime, VersionRequestIntervalSec*1000 ) {
            public void onTick(long millisUntilFinished) {
                // The step captured at start decides what each tick polls; any other step name
                // polls nothing.
                if(step.equals("stepDownloadingAvailableImage"))
                    getAvailableVersionUriType();
                else if(step.equals("stepUpdatingCat")){
                    // Version polls during the update go over HTTPS.
                    HttpManager.getInstance().setGeNetworkAsHttps(true);
                    getCurrentVersionUriType();
                }
            }

            public void onFinish() {
                // This checks currentStep, not the captured step: a timer running out in the
                // updating step counts as success, and in any other step as the no-update error.
                if(currentStep.equals("stepUpdatingCat"))
                    progressStep("stepUpdateSuccess");
                else
                    gotoErrorScreen("errorModeCannotFindAvailableUpdate", "C5");
            }
        };
        timerForCheckingVersion.start();
    }

    public void getAvailableVersionUriType() {
        availableVersionSubscription = HttpManager.getInstance().getAvailableVersion(delegate.getAuthInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AvailableVersion>() {
                    @Override
                    public void onCompleted() {
                        availableVersionSubscription.unsubscribe();
                        // Compares against the current version fetched in the find step; an equal
                        // or lower available version keeps the timer polling until it ends.
                        if(compareVersion().equals(compareResultAvailableUp)) {
                            stopCountDownTimer();
                            progressStep("stepFinishDownLoadAvailableImage");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed poll is only dropped; the next tick asks again.
                        availableVersionSubscription.unsubscribe();
                    }

                    @Override
                    public void onNext(AvailableVersion availableVersionInfo) {
                        availableCatVersion = availableVersionInfo;
                    }
                });
    }

    public void postUpgradeForGeModule() {
        // Phase 0 posts over plain HTTP, any other phase over HTTPS.
        HttpManager.getInstance().setGeNetworkAsHttps(!delegate.getIsPhase0());
        postUpgradeSubscription = HttpManager.getInstance().postGeModuleUpgrade(delegate.getAuthInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postUpgradeSubscription.unsubscribe();
                        // Each failed post retries after 2000 ms, until one gets a reply or
                        // onDetach clears the handler.
                        commissioningHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postUpgradeForGeModule();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onNext(String upgradeResult) {
                        // A reply containing "success" in any case starts the 60-second wait for
                        // the new version; any other reply posts again at once, without delay.
                        if(upgradeResult.toLowerCase().contains("success")) {
                            startCountdownTimer("stepUpdatingCat");
                        }else{
                            postUpgradeSubscription.unsubscribe();
                            postUpgradeForGeModule();
                        }
                    }
                });
    }

    /**
     * Both versions must already be fetched. The result is one of the three compareResult
     * constants, with availableUp meaning the current version sorts lower.
     */
    private String compareVersion(){
        String compareResult = "";
        // Versions compare as strings, character by character: current "1.2" against available
        // "1.3" gives a negative result, so availableUp.
        if(currentCatVersion.version.compareTo(availableCatVersion.version) < 0)
            compareResult = compareResultAvailableUp;
        else if(currentCatVersion.version.compareTo(availableCatVersion.version) > 0)
            compareResult = compareResultCurrentUp;
        else
            compareResult =  compareResultSame;
        return compareResult;
    }

    private void progressStep(String step){
        // The step is stored in the delegate too, so onCreateView of a rebuilt screen resumes from
        // it.
        currentStep =  step;
        delegate.setCurrentCommunicationStep(step);
        // An unknown step name is only recorded and starts nothing.
        switch(currentStep){
            case "stepSearchingApplianceByBonjure" :
                setProgressImage("stepSearchingApplianceByBonjure");
                startFindGeModule();
                break;
            case "stepFindAppliance" :
                setProgressImage("stepFindAppliance");
                getCurrentVersionUriType();
                break;
            case "stepDownloadingAvailableImage" :
                setProgressImage("stepDownloadingAvailableImage");
                startCountdownTimer("stepDownloadingAvailableImage");
                break;
            case "stepFinishDownLoadAvailableImage" :
                setProgressImage("stepFinishDownLoadAvailableImage");
                updateStartPopup.show();
                break;
            case "stepUpdatingCat" :
                tryOneMore = true;
                // The updating step leaves the progress images as they were; the waiting popup
                // stays until success or an error screen dismisses it.
                postUpgradeForGeModule();
                updatingPopup.show();
                break;
            case "stepUpdateSuccess" :
                updatingPopup.dismiss();
                // Success dismisses the popup before leaving, whether reached by matching versions
                // or by the timer ending.
                delegate.goNextFragment(nextFragment);
                break;
        }
    }

    private void setProgressImage(final String step){
        // Posted to the UI thread so the view changes work from whichever thread calls
        // progressStep; only the first four steps change the images.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(step){
                    // Step one spins while searching; the second spinner is INVISIBLE, keeping its
                    // space, and both check images are GONE.
                    case "stepSearchingApplianceByBonjure":
                        progressStep1.setVisibility(View.VISIBLE);
                        progressStep2.setVisibility(View.INVISIBLE);
                        imageFinishStep1.setVisibility(View.GONE);
                        imageFinishStep2.setVisibility(View.GONE);
                        break;
                    // After discovery step one shows its check and step two spins through the
                    // whole download wait.
                    case "stepFindAppliance":
                    case "stepDownloadingAvailableImage" :
                        progressStep1.setVisibility(View.GONE);
                        progressStep2.setVisibility(View.VISIBLE);
                        imageFinishStep1.setVisibility(View.VISIBLE);
                        imageFinishStep2.setVisibility(View.GONE);
                        break;
                    // Both checks show once a newer image is available.
                    case "stepFinishDownLoadAvailableImage" :
                        progressStep1.setVisibility(View.GONE);
                        progressStep2.setVisibility(View.GONE);
                        imageFinishStep1.setVisibility(View.VISIBLE);
                        imageFinishStep2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
}
