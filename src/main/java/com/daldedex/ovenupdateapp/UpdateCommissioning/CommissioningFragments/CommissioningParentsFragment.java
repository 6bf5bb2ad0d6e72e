/*
 * Holds what every commissioning step shares: the owning activity, its neighbouring steps, its
 * tags and its text resources. setInitialization fills all of these in one call, looking up the
 * resources by the step tag, and subclasses read them when building their views. It must therefore
 * run before the fragment's view is created. setFoursquare is a layout helper that subclasses can
 * call on a frame.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFactory;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningMainActivity;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningStepResourceInfo;

public class CommissioningParentsFragment extends Fragment {

    protected String backStackFragmentTag;

    protected String fragmentTag;

    protected Fragment previousFragment;

    protected Fragment nextFragment;

    protected CommissioningMainActivity delegate;

    protected CommissioningStepResourceInfo resourceInfo;


    /**
     * resourceInfo depends on tag, so the step tag must match an entry known to
     * CommissioningFactory for subclasses to get a title and description.
     */
    public void setInitialization(CommissioningMainActivity commissioningActivity, Fragment previousFragment, Fragment nextFragment, String tag, String backStackFragmentTag) {
        this.delegate = commissioningActivity;
        this.fragmentTag = tag;
        this.backStackFragmentTag = backStackFragmentTag;
        this.previousFragment = previousFragment;
        this.nextFragment = nextFragment;
        this.resourceInfo = CommissioningFactory.getInstance().getResourceInfoByStepTag(tag);
    }


    // Once laid out, makes the frame a centered square as wide as its measured height.
    protected void setFoursquare(FrameLayout circleFrameLayout) {
        ViewTreeObserver viewTreeObserver = circleFrameLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs only once; the setLayoutParams
                // below triggers another layout pass that would otherwise call it again.
                circleFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = circleFrameLayout.getMeasuredHeight();
                ViewGroup.LayoutParams params = circleFrameLayout.getLayoutParams();
                params.width = h;
                params.height = h;

                // Brand-new LinearLayout params replace the old ones, so any earlier margins or
                // weight are dropped. A measured height of 300 gives a 300 by 300 frame centred in
                // its parent.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(h, h);
                params2.gravity = Gravity.CENTER;
                circleFrameLayout.setLayoutParams(params2);
            }
        });
    }

    public String getBackStackFragmentTag() {
        return backStackFragmentTag;
    }
}
