/*
 * Application subclass that stores itself in a static field during onCreate so getInstance can
 * hand it out. It then works out whether the package is debuggable and starts the foreground
 * detector. getInstance returns null before onCreate runs, and isDebugMode reads true until then.
 */
package com.daldedex.ovenupdateapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daldedex.ovenupdateapp.CommonFrame.systemUtility.AppForegroundDetector;

/**
 * Class for keeping instance of application context for the lifetime of the application
 *
 */
public class OvenUpdateAppApplication extends Application
{
    public boolean isDebugMode = true;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        isDebugMode = isDebuggable(this);
        AppForegroundDetector.init(this);
    }

    private boolean isDebuggable(Context context)
	{
	    boolean debuggable = false;

	    PackageManager pm = context.getPackageManager();
	    try
	    {
	        ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
	        // Tests the FLAG_DEBUGGABLE bit in the installed package's flags; a failed lookup
	        // leaves the result false.
	        debuggable = (0 != ( appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ));
	    }
	    catch(PackageManager.NameNotFoundException e)
	    {
	        /*debuggable variable will remain false*/
	    }

	    return debuggable;
	}

    private static OvenUpdateAppApplication instance;

    public static OvenUpdateAppApplication getInstance()
    {
        return instance;
    }

}
