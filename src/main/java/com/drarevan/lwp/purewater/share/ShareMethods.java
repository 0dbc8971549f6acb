/*
 * Base for one share entry: subclasses supply the click handler, label and icon. init stores the
 * context and a reflected callback, a target object plus a no-argument method, which CallBackFunc
 * invokes. checkInstalled asks the package manager whether a package is present.
 */
package com.drarevan.lwp.purewater.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ShareMethods {
    protected Context mContext;
    protected Method mMethod;
    protected Object mObject;

    /**
     * Package-private, so only classes in this package can initialise an entry; it must run before
     * anything uses mContext.
     */
    void init(Context context, Object obj, Method method) {
        mContext = context;
        mObject = obj;
        mMethod = method;
    }

    protected abstract View.OnClickListener getOnClickListener();

    protected abstract String getNameString();

    protected abstract int getIconResourceID();

    protected void CallBackFunc(Object obj, Method method) {
        try {
            // The method is invoked with no arguments, and reflection failures are printed and
            // swallowed; a null method throws NullPointerException, which is not caught.
            method.invoke(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    protected boolean checkInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;

        try {
            // An unknown package makes this throw, leaving the result false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return app_installed;
    }
}
