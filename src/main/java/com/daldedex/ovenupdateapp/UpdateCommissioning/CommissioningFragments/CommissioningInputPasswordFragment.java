/*
 * Collects the home network password, then asks the oven to join that network. As the user types,
 * the Connect button is enabled or disabled, with a minimum length that depends on the network's
 * security mode. A tap stores the password on the commissioning activity and posts the selected
 * network off the main thread. Success moves on to the next step, and failure re-enables the
 * button and shows a popup. setInitialization must run before onCreateView, since delegate and
 * resourceInfo come from it.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;
import com.daldedex.ovenupdateapp.CommonFrame.http.HttpManager;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommissioningInputPasswordFragment extends CommissioningParentsFragment implements ICommissioningFragment {

    @Bind(R.id.commissioning_text_title)
    TextView textViewTitle;

    @Bind(R.id.commissioning_text_content)
    TextView textViewContent;

    @Bind(R.id.commissioning_button_next)
    Button buttonNext;

    @Bind(R.id.commissioning_ap_password_input)
    EditText passwordInput;

    /**
     * Kept so onDetach can cancel a request that is still pending.
     */
    Subscription postConnectSubscription;


    @Override
    public Fragment getPreviousStepFragment() {
        return previousFragment;
    }


    @Override
    public String getCommissioningTag() {
        return fragmentTag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is bound here, so the bound fields are only usable between this call and the
        // view's teardown.
        View view = inflater.inflate(R.layout.activity_commissioning_home_network_password, container, false);
        ButterKnife.bind(this, view);
        buttonNext.setText(getString(R.string.connect));
        textViewTitle.setText(resourceInfo.title);
        textViewContent.setText(resourceInfo.description);
        // The field is cleared before the watcher is attached, so this does not call
        // checkPassword, and the button keeps its layout state until the first edit.
        passwordInput.setText("");
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                checkPassword();
            }
        });
        return view;
    }

    /**
     * The minimum length is 4 in every mode but "Disabled", an open network, where the minimum is
     * 0, so even an empty password enables the button.
     */
    private void checkPassword() {
        int length = 0;
        // For example, under a mode other than "Disabled", "abc" has length 3 < 4 and disables the
        // button, while "abcd" enables it.
        if(!delegate.getHomeNetworkInfo().securityMode.equals("Disabled")) {
            length = 4;
        }

        if(passwordInput.getText().toString().length() < length) {
            buttonNext.setEnabled(false);
        } else {
            buttonNext.setEnabled(true);
        }
    }

    @OnClick(R.id.commissioning_button_next)
    public void onClickConnectButton() {
        // Disabled so repeated taps do not post again while the request is in flight. Any later
        // edit re-enables it through checkPassword, as does a failed request.
        buttonNext.setEnabled(false);
        // The password goes to the activity before the request is built, because
        // postConnectHomeNetwork reads the network only through delegate.getHomeNetworkInfo().
        delegate.setHomeNetworkPassword(passwordInput.getText().toString());
        postConnectHomeNetwork();
    }

    public void postConnectHomeNetwork() {
        // The endpoint takes a list, so the single chosen network is wrapped in a one-element
        // NetworkList.
        NetworkList networkList = new NetworkList();
        networkList.networks = new ArrayList<>();
        networkList.networks.add(delegate.getHomeNetworkInfo());

        Observable<Void> postConnectHomeNetworkList = HttpManager.getInstance().postConnectHomeNetwork(networkList);
        // The request runs on the IO scheduler and its callbacks on the main thread, since they
        // touch views and switch fragments.
        postConnectSubscription = postConnectHomeNetworkList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // The response carries no body, so only completion counts as success and
                        // onNext is left empty.
                        delegate.goNextFragment(nextFragment);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Re-enabling lets the user retry without editing the password.
                        buttonNext.setEnabled(true);
                        new PopupWithOneButton(getActivity(), R.string.connect_fail_popup_title,
                                R.string.connect_fail_popup_contents, R.string.ok, null).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A reply still to come would move on from a screen that has no activity any more.
        if (postConnectSubscription != null) {
            postConnectSubscription.unsubscribe();
        }
    }
}
