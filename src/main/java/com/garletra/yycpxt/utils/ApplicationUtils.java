/*
 * Resolves the app's BaseApplication from a View, Activity, Application or Context by casting the
 * application object. When the argument is null, each of these falls back to the static
 * BaseApplication.getContext(). Each cast assumes the app's Application class is BaseApplication;
 * any other class would throw ClassCastException. A last helper gets the support FragmentManager
 * from a View's context.
 */
package com.garletra.yycpxt.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garletra.yycpxt.base.BaseApplication;

public class ApplicationUtils {

    /**
     * 通过view获取 BaseApplication
     * @param view
     * @return
     */
	public static BaseApplication getApplication(View view){
		BaseApplication application;
		if (view!=null){
			// Takes the application context rather than the view's own context, which is usually
			// an activity and would fail the cast.
			application = (BaseApplication) view.getContext().getApplicationContext();
		}else {
			application = BaseApplication.getContext();
		}
		return application;
	}

    /**
     *  通过 activity 获取 BaseApplication
     * @param activity
     * @return
     */
	public static BaseApplication getApplication(Activity activity){
		BaseApplication application;
		if (activity!=null){
			application = (BaseApplication) activity.getApplication();
		}else {
			application = BaseApplication.getContext();
		}
		return application;
	}

    /**
     * 通过 application 获取 baseapplication
     * @param application
     * @return
     */
	public static BaseApplication getApplication(Application application){
		BaseApplication baseApplication;
		if (application!=null){
			baseApplication = (BaseApplication) application;
		}else {
			baseApplication = BaseApplication.getContext();
		}
		return baseApplication;
	}

    /**
     * 通过 context 获取BaseApplication
     * @param context
     * @return
     */
	public static BaseApplication getApplication(Context context){
		BaseApplication baseApplication;
		if (context!=null){
			baseApplication =(BaseApplication) context.getApplicationContext();
		}else {
			baseApplication = BaseApplication.getContext();
		}
		return baseApplication;
	}

    /**
     * 通过 view 获取 FragmentManager
     * @param view
     * @return
     */
	public static FragmentManager getSupportFragmentManager(View view){
		// Has no null fallback: a null view throws, and a context that is not itself a
		// FragmentActivity, such as a wrapper around one, fails the cast.
		return ((FragmentActivity) view.getContext()).getSupportFragmentManager();
	}
}
