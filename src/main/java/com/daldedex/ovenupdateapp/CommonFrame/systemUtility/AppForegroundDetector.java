/*
 * Tracks whether any of the app's activities is in the foreground through activity lifecycle
 * callbacks, and tells registered listeners when the app moves between foreground and background.
 * A resume marks the app as foreground at once and cancels any pending background check. A pause
 * schedules a check 500 ms later that marks the app as background only if no activity resumed in
 * the meantime, so moving between the app's own activities raises no event. init must run with the
 * Application so the callbacks reach the shared instance; getInstance alone registers nothing.
 */
package com.daldedex.ovenupdateapp.CommonFrame.systemUtility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class AppForegroundDetector implements Application.ActivityLifecycleCallbacks {
    private boolean isForeground = false, isPaused = true;
    /**
     * Handler() binds to the Looper of the thread that creates the instance, so the delayed
     * background checks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable check;
    /**
     * Static but written by the instance callbacks: it holds the activity most recently created or
     * started and is not cleared when that activity is destroyed.
     */
    private static Activity activity = null;
    private List<AppStatusChangeListener> listeners = new ArrayList<AppStatusChangeListener>();
    private static AppForegroundDetector instance;

    public static AppForegroundDetector getInstance() {
        if (instance == null) {
            instance = new AppForegroundDetector();
        }

        return instance;
    }

    /*
     Its necessary to call this method on application start
     * */
    public static void init(Application application) {
        if (instance == null) {
            instance = new AppForegroundDetector();
        }

        // Until this runs, no callback arrives, so isForeground stays false and no listener is
        // ever notified.
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isAppForeground() {
        return isForeground;
    }

    public boolean isAppBackground() {
        return !isForeground;
    }

    public void addListener(AppStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppStatusChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        // The state is captured before it is overwritten, so listeners hear about a move to the
        // foreground and not about every resume.
        boolean wasBackground = !isForeground;
        isForeground = true;

        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }

        if (wasBackground && (!(activity.isChangingConfigurations()))) {
            for (AppStatusChangeListener l : listeners) {
                // A listener that is an Activity is notified only when the resumed activity has
                // the same simple class name, for example a MainActivity listener only when a
                // MainActivity resumes; other listeners are always notified.
                if (l instanceof Activity) {
                    Activity registeredAct = (Activity) l;
                    if(!(registeredAct.getClass().getSimpleName().equals(activity.getClass().getSimpleName())))
                        continue;
                }
                l.onBecameForeground();
            }
        }

    }

    @Override
    public void onActivityPaused(final Activity activity ) {
        isPaused = true;

        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }

        // Example: A pauses at 0 ms and B resumes at 200 ms; onActivityResumed removes this check,
        // so no background event fires.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                if (isForeground && isPaused && (!(activity.isChangingConfigurations()))) {
                    isForeground = false;
                    for (AppStatusChangeListener l : listeners) {
                        if (l instanceof Activity) {
                            Activity registeredAct = (Activity) l;
                            if(!(registeredAct.getClass().getSimpleName().equals(activity.getClass().getSimpleName())))
                                continue;
                        }
                        l.onBecameBackground();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Activity listeners are dropped when they are destroyed; other listeners stay until
        // removeListener is called.
        if (activity instanceof AppStatusChangeListener) {
            listeners.remove(activity);
        }

    }

    public static String getCurrentActivityName() {
        String retStr = "";
        if (activity != null) {
            retStr = activity.getClass().getSimpleName();
        }

        return retStr;
    }

    public static boolean isCurrentActivityFinishing() {
        boolean isFinishing = false;
        if (activity != null) {
            isFinishing = activity.isFinishing();
        }

        return isFinishing;
    }

    public interface AppStatusChangeListener {
        public void onBecameForeground();

        public void onBecameBackground();
    }
}
