/*
 * Lists the home Wi-Fi networks held by the delegate, lets the user pick one, and then either
 * moves to a later commissioning step or connects straight away. onCreateView binds the views,
 * builds help text with a tappable icon, and fills the list through updateWiFiList. The refresh
 * button calls getNetworkList, whose reply is stored on the delegate before the adapter is
 * rebuilt. A tap on a row goes through ListViewClick, which records the choice on the delegate and
 * branches on its ssid and securityMode; an open network is posted by postConnectHomeNetwork. Both
 * request subscriptions are kept in fields so onDetach can cancel them.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.Network;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;
import com.daldedex.ovenupdateapp.CommonFrame.http.HttpManager;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.SelectList.NetworkListAdapter;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithTwoButton;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment of Home Wifi network List
 */
public class CommissioningHomeNetworkListFragment extends CommissioningParentsFragment implements ICommissioningFragment
{
    @Bind(R.id.commissioning_text_title)
    TextView textViewTitle;

    @Bind(R.id.commissioning_question)
    TextView textViewCommissioningQuestion;

    @Bind(R.id.commissioning_list)
    ListView homeNetListView;

    @Bind(R.id.commissioning_button_refresh)
    ImageButton buttonRefresh;

    /**
     * Replaced by every updateWiFiList call. ListViewClick reads rows and their selected flags
     * through it.
     */
    private ArrayAdapter<WifiNetworkInfo> adapterHomeNetworks;

    /**
     * Each stays null until its request starts, which is why onDetach checks both before
     * unsubscribing.
     */
    Subscription postConnectSubscription;
    Subscription networkListSubscription;

    /**
     * initialization function of home network list
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_commissioning_home_network_list, container, false);
        ButterKnife.bind(this, v);

        // set the Ui Title
        textViewTitle.setText(resourceInfo.title);
        textViewCommissioningQuestion.setText(createSpannableStringForCommissioningHelp());
        // Without LinkMovementMethod the ClickableSpan in the help text would be drawn but would
        // never receive taps.
        textViewCommissioningQuestion.setMovementMethod(LinkMovementMethod.getInstance());

        // The list sits in a scrolling parent, which the comments call a ScrollView. On touch down
        // the parent is told not to intercept, so the list scrolls itself, and on touch up the
        // parent may intercept again. The event is still handed to the list's own onTouchEvent,
        // and true is returned, so the touch counts as handled here.
        homeNetListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });


        // Single choice mode matches ListViewClick, which keeps at most one row marked as
        // selected.
        homeNetListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // update Wifi List
        updateWiFiList();

        return v;
    }

    /**
     * perform the refresh of network action with animation
     */
    @OnClick(R.id.commissioning_button_refresh)
    public void onClickCommissioningRefresh()
    {
        // The rotate animation starts before the request so it spins while waiting. Its listener
        // callbacks do nothing.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buttonRefresh.startAnimation(anim);
        // The rotation keeps running until the request ends or onPause clears it.
        getNetworkList();
    }

    /**
     * setup the adapter and display on the Home Network listview
     */
    public void updateWiFiList() {

        // Each call builds a new adapter from delegate.getHomeNetworkList(), so the rows show
        // whatever list the delegate holds now, such as the one getNetworkList's onNext just
        // stored. The click listener is set again on each call.
        adapterHomeNetworks = new NetworkListAdapter(getActivity(), delegate.getHomeNetworkList());
        homeNetListView.setAdapter(adapterHomeNetworks);
        homeNetListView.setOnItemClickListener(new ListViewClick());
    }

    /**
     * function of the add pop ups to the commissioning help string, use spannable string to create clickable icon
     * @return The clickable string object with pop ups
     */
    private SpannableString createSpannableStringForCommissioningHelp()
    {
        // The resource text marks the spot for the help icon with an '@' character.
        String stringContent = getResources().getString(R.string.commissioning5of5_Questions);
        SpannableString spannableString = new SpannableString(stringContent);

        Drawable drawable = getResources().getDrawable(R.drawable.img_commissioningimages_help48);
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width)
                , getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));

        // Only the first '@' is used. If there is none, pos is -1 and setSpan throws, so the
        // string must contain one.
        int pos = stringContent.indexOf('@');

        // The image span draws the help icon in place of the '@' at pos, aligned to the text
        // baseline. The icon is square, sized by spannable_img_btn_width.
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, pos, pos + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan cSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PopupWithOneButton popupHomeNetwork = new PopupWithOneButton(getActivity()
                        , R.string.popup_HomeNetwork, R.string.popup_HomeNetwork_contents, R.string.ok, null);

                popupHomeNetwork.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the underline that ClickableSpan's default drawing adds to link text.
                ds.setUnderlineText(false);
            }
        };
        // The clickable span covers the same single character, so tapping the icon opens the
        // home-network help popup.
        spannableString.setSpan(cSpan, pos, pos+1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * Inner class for list view click event
     */
    public class ListViewClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // now supporting single selection
            // loop list and make all item selected = false
            for(int i = 0; i < adapterHomeNetworks.getCount(); i++)
            {
                // Every row is cleared before the tapped one is marked, so exactly one row ends up
                // selected. notifyDataSetChanged then redraws the list with the new state.
                adapterHomeNetworks.getItem(i).setSelected(false);
            }

            // make the selected = true and update the adapter
            adapterHomeNetworks.getItem(position).setSelected(true);
            adapterHomeNetworks.notifyDataSetChanged();

            // setup the Network information
            Network selectedNetworkInfo = new Network();
            // Only ssid and securityMode are copied into the Network stored on the delegate. No
            // password is set here; the open-network branch below sets an empty one.
            selectedNetworkInfo.ssid = adapterHomeNetworks.getItem(position).getSsid();
            selectedNetworkInfo.securityMode = adapterHomeNetworks.getItem(position).getSecurityMode();
            delegate.setHomeNetworkInfo(selectedNetworkInfo);

            // ssid must be non-null here. A row whose ssid is exactly "Other" skips the security
            // checks and goes to the step stored under "C4_3" in the delegate's step map.
            if(selectedNetworkInfo.ssid.equals("Other"))
            {
                // go to next input
                delegate.goNextFragment(delegate.fragmentStepHashMap.get("C4_3"));
            }
            else
            {
                // For WEP the user only gets a one-button notice, and pressing OK continues to
                // nextFragment just as for a secured network.
                if(selectedNetworkInfo.securityMode.equals("WEP"))
                {
                    PopupWithOneButton popupAutoNetwork = new PopupWithOneButton(getContext()
                            , R.string.popup_OpenNetwork, R.string.popup_WEPNetwork_contents, R.string.ok
                            , new MaterialDialog.ButtonCallback(){
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // go next
                            delegate.goNextFragment(nextFragment);
                        }});
                    popupAutoNetwork .show();
                }
                else if (selectedNetworkInfo.securityMode.equals("Disabled"))
                {
                    // "Disabled" security asks for confirmation. On OK the stored password becomes
                    // the empty string and the connection is posted at once, skipping
                    // nextFragment; Cancel leaves the user on the list.
                    PopupWithTwoButton popupNoneSecureNetworkWarning = new PopupWithTwoButton(getContext()
                            , R.string.popup_OpenNetwork, R.string.popup_NonSecureNetwork_contents
                            , R.string.ok, R.string.cancle
                            , new MaterialDialog.ButtonCallback()
                    {
                        @Override
                        public void onPositive(MaterialDialog dialog)
                        {
                            // As user confirms to connect open network,
                            // Change no passphrase
                            delegate.setHomeNetworkPassword("");
                            // connect directly
                            postConnectHomeNetwork();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                        }
                    });
                    popupNoneSecureNetworkWarning.show();
                }
                else
                {
                    // other secured network, go to next input
                    delegate.goNextFragment(nextFragment);
                }
            }
        }
    }

    @Override
    public Fragment getPreviousStepFragment() {
        return this.previousFragment;
    }

    @Override
    public String getCommissioningTag() {
        return fragmentTag;
    }

    /**
     * HTTP GET Observer to refresh network list
     */
    public void getNetworkList()
    {
        // The request runs on the IO scheduler and its callbacks on the main thread, so the
        // callbacks may touch views directly.
        final Observable<NetworkList> observable = HttpManager.getInstance().getNetworkList();
        networkListSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetworkList>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already put the reply on the delegate, so rebuilding the
                        // adapter here shows the new list. The spinner is stopped first.
                        buttonRefresh.clearAnimation();
                        updateWiFiList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the old list stays in place; only the spinner is stopped
                        // before the error popup.
                        buttonRefresh.clearAnimation();
                        new PopupWithOneButton(getActivity(), R.string.connect_fail_popup_title,
                                R.string.connect_fail_popup_contents, R.string.ok, null).show();
                    }

                    @Override
                    public void onNext(NetworkList networkList) {
                        // The list is stored on the delegate rather than in the adapter because
                        // updateWiFiList reads from the delegate.
                        delegate.setHomeNetworkList(networkList);

                    }
                });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        buttonRefresh.clearAnimation();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Replies still to come would update a screen that has no activity any more.
        if (networkListSubscription != null) {
            networkListSubscription.unsubscribe();
        }
        if (postConnectSubscription != null) {
            postConnectSubscription.unsubscribe();
        }
    }

    /**
     * HTTP POST perform the RESTful
     */
    public void postConnectHomeNetwork()
    {
        // prepare the data
        NetworkList networkList = new NetworkList();
        // The POST body is a NetworkList with just one entry, the network that ListViewClick
        // stored on the delegate.
        networkList.networks = new ArrayList<>();
        networkList.networks.add(delegate.getHomeNetworkInfo());

        // Starting to subscribe
        postConnectSubscription =
                HttpManager.getInstance().postConnectHomeNetwork(networkList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
                    // Unlike getNetworkList, this subscription is also stopped here by hand, in
                    // onCompleted and in onError, as well as in onDetach.
                    @Override
                    public void onCompleted() {
                        // getActivity() must be non-null when this runs. The unsubscribe and the
                        // switch to the "C5" step are posted through the activity's UI thread.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Commissioning finished, release the subscription(RESTfull stop)
                                postConnectSubscription.unsubscribe();

                                // goto the success screen
                                delegate.goNextFragment(delegate.fragmentStepHashMap.get("C5"));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the user stays on the list with the selection kept and can
                        // tap a row again to retry.
                        postConnectSubscription.unsubscribe();
                        new PopupWithOneButton(getActivity(), R.string.connect_fail_popup_title,
                                R.string.connect_fail_popup_contents, R.string.ok, null).show();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }
}
