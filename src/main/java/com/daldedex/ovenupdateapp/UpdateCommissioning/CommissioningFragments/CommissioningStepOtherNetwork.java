/*
 * Collects a hidden network's name, security type and password, then posts them to the appliance
 * as a one-entry network list. Three flags (name given, security chosen, password given) are set
 * by the text watchers, the spinner listener and the list click listener, and each of these calls
 * setSubmitButtonStatus, so the next button turns on only when all three are true. The spinner and
 * the list both write the shared securityType, and whichever was used last decides it. onClickNext
 * saves the values in the delegate before postConnectHomeNetwork reads them back and sends them.
 * On success the flow moves to step "C5"; on failure the button is turned back on and a popup is
 * shown.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.Network;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;
import com.daldedex.ovenupdateapp.CommonFrame.http.HttpManager;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.SelectList.NetworkListAdapter;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;
import com.daldedex.ovenupdateapp.ViewUtility.Utils;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The commissioning step system setup for other(hidden) network.
 */
public class CommissioningStepOtherNetwork extends CommissioningParentsFragment implements ICommissioningFragment {
    private final String TAG = CommissioningStepOtherNetwork.class.getSimpleName();

    /**
     * Backs the security ListView over securityView; it is created in onCreateView after
     * createSecuritySpinner has filled that list.
     */
    private ArrayAdapter<WifiNetworkInfo> adapterSecuritySort; //security adapter
    private ArrayList<WifiNetworkInfo> securitySort = new ArrayList<WifiNetworkInfo>(); //security list
    private ArrayList<WifiNetworkInfo> securityView = new ArrayList<WifiNetworkInfo>(); //in order to show security list

    /**
     * These seven entries live as long as the fragment and are reused: createSecuritySpinner
     * writes their labels and modes again each time the view is built.
     */
    private WifiNetworkInfo security1 = new WifiNetworkInfo();
    private WifiNetworkInfo security2 = new WifiNetworkInfo();
    private WifiNetworkInfo security3 = new WifiNetworkInfo();
    private WifiNetworkInfo security4 = new WifiNetworkInfo();
    private WifiNetworkInfo security5 = new WifiNetworkInfo();
    private WifiNetworkInfo security6 = new WifiNetworkInfo();
    private WifiNetworkInfo security7 = new WifiNetworkInfo();

    /**
     * Stays empty until a spinner row or list row is chosen; it is sent as the network's
     * securityMode.
     */
    private String securityType = "";

    public boolean isInputNetworkName = false;
    public boolean isChooseSecurity = false;
    public boolean isInputPassword = false;

    @Bind(R.id.commissioning_button_next)
    Button nextBtn;

    @Bind(R.id.commissioning_othernetworkname)
    EditText otherNetworkEditText;

    @Bind(R.id.commissioning_othernetwork_security)
    Spinner otherNetworkSpinner;

    @Bind(R.id.commissioning_securitylist)
    ListView securityList;

    @Bind(R.id.commissioning_otherpassword)
    EditText apPassword;

    /**
     * Kept so that onDetach and onCompleted can cancel the request.
     */
    Subscription postConnectSubscription;

    @OnClick(R.id.commissioning_button_next)
    public void onClickNext() {
        // Disabled before sending so that a second tap cannot post twice while the request runs;
        // only onError turns it back on.
        nextBtn.setEnabled(false);
        Network networkInfo = new Network();
        networkInfo.ssid = otherNetworkEditText.getText().toString();
        networkInfo.password = apPassword.getText().toString();
        networkInfo.securityMode = securityType;
        // This must come before postConnectHomeNetwork, which reads the network back through
        // delegate.getHomeNetworkInfo().
        delegate.setHomeNetworkInfo(networkInfo);
        postConnectHomeNetwork();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.activity_commissioning_other_network, container, false);
        // The @Bind fields are null until this call, so no view is touched before it.
        ButterKnife.bind(this, view);

        // All three flags start false, so the button starts off.
        nextBtn.setEnabled(false);

        //network name input box
        otherNetworkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including a single space.
                isInputNetworkName = (!s.toString().isEmpty());
                setSubmitButtonStatus();
            }
        });

        //control keyboard hide
        View.OnFocusChangeListener ofcListener = new MyFocusChangeListener();
        // The listener hides the keyboard when the name box loses focus.
        otherNetworkEditText.setOnFocusChangeListener(ofcListener);

        //security spinner prepare, the array define in the resource/values/string
        String[] security = getResources().getStringArray(R.array.network_security);
        ArrayAdapter<String> adapterSecurity = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, security) {
            // With hiddenPosition at 0, the collapsed row is the same hint row that position 0
            // already collapses.
            private int hiddenPosition = 0;

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Passing null instead of convertView makes super build a new row every time
                // rather than reuse one, which could be the zero-height hint view.
                return addHintTextToDropDown(position, convertView, parent, getContext(), super.getDropDownView(position, null, parent), hiddenPosition);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // When the spinner is closed at position 0, it shows "Select security type" as
                // grey hint text.
                return setHintTextToSpinner(position, convertView, parent, getContext(), super.getView(position, convertView, parent), "Select security type");
            }
        };

        /* geting the original security list*/
        createSecuritySpinner();

        adapterSecurity.setDropDownViewResource(R.layout.adapter_security_type_list_view);

        otherNetworkSpinner.setAdapter(adapterSecurity);
        // Position 0 is the hint row; the listener does not treat it as a choice.
        otherNetworkSpinner.setOnItemSelectedListener(securitySelectionListener);
        otherNetworkSpinner.setSelection(0);

        apPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A password counts only when it is longer than 4 characters, e.g. 5 characters.
                // A shorter one clears the flag, unless no security ("Disabled") needs none.
                if (s.toString().length() > 4){
                    // For example "abcd" (4 characters) does not count, and "abcde" (5) does.
                    isInputPassword = true;
                } else if (!securityType.equals("Disabled")) {
                    isInputPassword = false;
                }
                setSubmitButtonStatus();
            }
        });

        // security list
        adapterSecuritySort = new NetworkListAdapter(getActivity(), securityView);
        securityList.setAdapter(adapterSecuritySort);
        securityList.setOnItemClickListener(new ListViewClick());

        return view;
    }

    // initial security list
    private void createSecuritySpinner() {
        // A view created again fills the list again.
        securityView.clear();
        // The ssid field holds the label shown in the list, and securityMode holds the value sent.
        // The order None, WEP, WPA(AES), WPA(TKIP), WPA2(AES), WPA2(TKIP), WPA2(Mixed) matches
        // spinner positions 1 to 7 in the selection switch.
        security1.setSsid("None");
        security1.setSecurityMode("Disabled");
        // The list was just cleared, so each add at an explicit index is the same as appending.
        securityView.add(0, security1);

        security2.setSsid("WEP");
        security2.setSecurityMode("WEP");
        securityView.add(1, security2);


        security3.setSsid("WPA(AES)");
        security3.setSecurityMode("WPA_AES_PSK");
        securityView.add(2, security3);

        security4.setSsid("WPA(TKIP)");
        security4.setSecurityMode("WPA_TKIP_PSK");
        securityView.add(3, security4);

        security5.setSsid("WPA2(AES)");
        security5.setSecurityMode("WPA2_AES_PSK");
        securityView.add(4, security5);

        security6.setSsid("WPA2(TKIP)");
        security6.setSecurityMode("WPA2_TKIP_PSK");
        securityView.add(5, security6);

        security7.setSsid("WPA2(Mixed)");
        security7.setSecurityMode("WPA2_MIXED_PSK");
        securityView.add(6, security7);

    }

    @Override
    public Fragment getPreviousStepFragment() {
        return previousFragment;
    }

    @Override
    public String getCommissioningTag() {
        return fragmentTag;
    }

    // This sets the spinner selected item text; the hint row and the hidden row are collapsed
    private View addHintTextToDropDown(int position, View convertView, ViewGroup parent, Context context, View tv, int hiddenPosition) {
        TextView v;
        // The hint row is given zero height and disabled, so it cannot be picked from the open
        // dropdown; every other row keeps super's view.
        if (position == 0 || position == hiddenPosition) {
            v = new TextView(context);
            v.setHeight(0);
            v.setEnabled(false);
        } else {
            v = (TextView) tv;
        }
        // Turns off the vertical scrollbar of the dropdown's parent list.
        parent.setVerticalScrollBarEnabled(false);
        Utils.styleFonts(getContext(), v);
        return v;
    }

    // This sets hint text to the spinner
    private View setHintTextToSpinner(int position, View convertView, ViewGroup parent, Context context, View tv, String hintText) {
        TextView v;
        // Only position 0 gets a new TextView carrying the hint, with a leading space. All rows,
        // hint or not, get the app font and size 18.
        if (position == 0) {
            v = new TextView(context);
            v.setText(" " + hintText);
            // Set the hint text color gray
            v.setTextColor(getResources().getColor(R.color.grey));
        } else {
            v = (TextView) tv;
        }

        Utils.styleFonts(getContext(), v);
        v.setTextSize(18);
        return v;
    }

    private AdapterView.OnItemSelectedListener securitySelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selecting position 0 leaves securityType and isChooseSecurity as they were, so an
            // earlier choice stays in effect.
            if (position != 0) {
                otherNetworkSpinner.requestFocus();
                isChooseSecurity = true;

                //change color of selected item in spinner
                int selectedItemColor = getResources().getColor(R.color.commissioning_contenttext_color);
                ((TextView) parent.getChildAt(0)).setTextColor(selectedItemColor);

                // Maps spinner positions to modes; for example position 3 gives "WPA_AES_PSK" and
                // position 7 gives "WPA2_MIXED_PSK".
                switch (position) {
                    case 1:
                        securityType = "Disabled";
                        break;
                    case 2:
                        securityType = "WEP";
                        break;
                    case 3:
                        securityType = "WPA_AES_PSK";
                        break;
                    case 4:
                        securityType = "WPA_TKIP_PSK";
                        break;
                    case 5:
                        securityType = "WPA2_AES_PSK";
                        break;
                    case 6:
                        securityType = "WPA2_TKIP_PSK";
                        break;
                    case 7:
                        securityType = "WPA2_MIXED_PSK";
                        break;
                }
            }

            // For position 0 with no earlier choice, securityType is empty, so no popup is shown.
            // The password flag then follows whether the field holds a long enough password.
            if(securityType != null) {
                // "Disabled" and "WEP" both bring up the open-network popup.
                if (securityType.equals("Disabled") || securityType.equals("WEP")) {
                    PopupWithOneButton popupAutoNetwork = new PopupWithOneButton(getContext(), getString(R.string.popup_OpenNetwork), getString(R.string.popup_OpenNetwork_contents),
                            getString(R.string.ok), null);
                    popupAutoNetwork.show();
                }

                // No password is needed for "Disabled". For other types a password typed earlier
                // counts when it is long enough.
                if (securityType.equals("Disabled")) {
                    isInputPassword = true;
                } else {
                    // For example, switching from None to WPA2(AES) while the field is empty turns
                    // the flag off and disables the button.
                    isInputPassword = apPassword.getText().length() > 4;
                }

                setSubmitButtonStatus();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // A reply still to come would move on from a screen that has no activity any more.
        if (postConnectSubscription != null) {
            // Cancels any request still in flight.
            postConnectSubscription.unsubscribe();
        }
    }

    //enable the next button only when network name, security and password are all given
    public void setSubmitButtonStatus() {
        // For example, a name, WPA2(AES) and a 5-character password enable the button; an empty
        // name disables it.
        nextBtn.setEnabled(isInputNetworkName && isChooseSecurity && isInputPassword);
    }

    //connect home network
    public void postConnectHomeNetwork(){
        NetworkList networkList = new NetworkList();
        networkList.networks = new ArrayList<Network>();
        // The list holds exactly one entry: the network that onClickNext has just stored.
        networkList.networks.add(delegate.getHomeNetworkInfo());

        // The request runs on the io scheduler, and its callbacks are delivered on the main
        // thread.
        postConnectSubscription = HttpManager.getInstance().postConnectHomeNetwork(networkList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The request has finished, so its subscription is released before
                                // the flow moves to the fragment stored under "C5" in the
                                // delegate's map.
                                postConnectSubscription.unsubscribe();
                                delegate.goNextFragment(delegate.fragmentStepHashMap.get("C5"));
                            }
                        });


                    }

                    @Override
                    public void onError(Throwable e) {
                        //some errors

                        nextBtn.setEnabled(true);
                        new PopupWithOneButton(getActivity(), R.string.connect_fail_popup_title,
                                R.string.connect_fail_popup_contents, R.string.ok, null).show();
                    }

                    // The reply carries no items; only completion counts as success.
                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    //control keyboard hide
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only when the view is the network name box.
            if (v.getId() == R.id.commissioning_othernetworkname) {
                if (hasFocus == false) {
                    InputMethodManager imm =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Uses the field's window token to close the soft keyboard.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

    }

    //select one item in the security list
    public class ListViewClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears every row's selected state before marking the tapped one, so exactly one row
            // shows as selected after notifyDataSetChanged redraws.
            for (int i = 0; i < adapterSecuritySort.getCount(); i++) {
                adapterSecuritySort.getItem(i).setSelected(false);
            }

            adapterSecuritySort.getItem(position).setSelected(true);
            adapterSecuritySort.notifyDataSetChanged();

            isChooseSecurity = true;
            // For example, tapping "WPA2(Mixed)" sets securityType to "WPA2_MIXED_PSK". The
            // spinner's shown item is not changed.
            securityType = adapterSecuritySort.getItem(position).getSecurityMode();

            if (securityType.equals("Disabled") || securityType.equals("WEP")) {
                PopupWithOneButton popupAutoNetwork = new PopupWithOneButton(getContext(), R.string.popup_OpenNetwork, R.string.popup_OpenNetwork_contents, R.string.ok, null);
                popupAutoNetwork.show();

                // Here WEP clears the password flag even when a password is already typed, so the
                // field must be edited again. WPA types count a password typed earlier when it is
                // long enough.
                if (securityType.equals("Disabled")) {
                    isInputPassword = true;
                } else {
                    isInputPassword = false;
                }
            } else {
                // For example, WPA2(AES) with an 8-character password already typed sets the flag
                // and can enable the button at once.
                isInputPassword = apPassword.getText().length() > 4;
            }
            setSubmitButtonStatus();
        }
    }

}
