/*
 * Static helpers that a host calls to read device and app facts and to open external screens. All
 * of them use a Context and Activity cached once through Init. Init must run first, because most
 * methods dereference the cached Context without a null check. The version, screen size,
 * notification, locale, storage and advertising-ID queries each catch failures and return a
 * fallback value. The Facebook and store navigation methods build a VIEW intent with NEW_TASK and
 * pass it to the logging startActivity wrapper at the end.
 */
package com.fl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.Locale;

public class awt {
    private static String TAG = "ApkNativeWapper";
    /**
     * Compared against the installed Facebook app's versionCode in ConvertPageIdToFbUrl to decide
     * whether the facewebmodal link form is used.
     */
    public static final int FB_FACEWEBMODAL_MIN_VERSION_CODE = 3002850;
    private static Context mCachedCon;
    private static Activity mCachedActi;
    /**
     * Stores the references as given, so later calls use whatever was passed last; HasFbInstalled
     * also synchronizes on the stored Context.
     */
    public static void Init(Context ctxt, Activity acti){
        mCachedCon = ctxt;
        mCachedActi = acti;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Only ever clears show-when-locked: on API 27 and up through the Activity, and below that by
     * removing the window flag, logging the flags before and after.
     */
    public static void Test_FLAG_SHOW_WHEN_LOCKED(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ) {
            mCachedActi.setShowWhenLocked(false);

            Log.d("LockScreen", "[test] setShowWhenLocked(false)");
        } else {
            Window w = mCachedActi.getWindow();

            Log.d("LockScreen", "[test] flags1:" + w.getAttributes().flags);
            w.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            Log.d("LockScreen", "[test] window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED):" + WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            Log.d("LockScreen", "[test] flags2:" + w.getAttributes().flags);
        }
    }

    public static String GetApkVerName(){
        try {
            PackageInfo packageInfo = mCachedCon.getPackageManager().getPackageInfo(mCachedCon.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // Any failure, including a missing package entry, yields "unknown" instead of
            // propagating.
            return "unknown";
        }
    }

    public static int GetApkVerCode(){
        try {
            PackageInfo packageInfo = mCachedCon.getPackageManager().getPackageInfo(mCachedCon.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            // -1 marks a failed lookup, since a real versionCode is never negative.
            return -1;
        }
    }

    public static String GetDevName(){
        // Masking keeps only the size bits of screenLayout, so large and xlarge map to "wide"
        // while small, normal and undefined all map to "normal".
        int layoutSize = mCachedCon.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (layoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE || layoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) return "wide";
        return "normal";
    }

    public static boolean isNotiOn() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mCachedCon);
        if(notificationManagerCompat!=null){
            return notificationManagerCompat.areNotificationsEnabled();
        }
        else{
            return false;
        }
    }

    public static Locale getLocale() {
        Locale locale;
        try {
            // Reads the system resources' configuration, giving the device's first preferred
            // locale rather than a per-app override; any exception falls back to the JVM default
            // locale.
            locale=ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            locale=Locale.getDefault();
        }
        return locale;
    }

    public static String getDeviceCountryISOCode(){
        // "Unknown" survives only if getLocale throws; an empty country code from the locale is
        // returned as the empty string.
        String country="Unknown";
        try{
            country=getLocale().getCountry();
        }catch (Exception e){
        }
        return country;
    }

    public static float getFreeDiskSpace(){
        try{
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Sizes are in decimal megabytes: 2,000,000 available blocks of 4096 bytes give
            // 8,192,000,000 bytes, which divide to 8192.0; any failure returns 0.
            long deviceAvailableStorage = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return deviceAvailableStorage/1000.0f/1000.0f;
        }catch (Exception e){
            return 0;
        }
    }

    public static float getTotalDiskSpace(){
        try{
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long deviceTotalStorage = stat.getBlockCountLong() * stat.getBlockSizeLong();
            return deviceTotalStorage/1000.0f/1000.0f;
        }catch (Exception e){
            return 0;
        }
    }

    public static String getGAID(){
        try {
            // Only the three listed exceptions become an empty string; any other runtime exception
            // reaches the caller.
            return AdvertisingIdClient.getAdvertisingIdInfo(mCachedCon).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean HasFbInstalled(){
        try {
            if (mCachedCon != null) {
                synchronized (mCachedCon) {
                    PackageManager pm = mCachedCon.getPackageManager();
                    if (pm != null) {
                        // getPackageInfo throws NameNotFoundException when the app is absent, and
                        // the outer catch turns that into false.
                        PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                        return (info != null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void NavigateToFbPage(String uriWeb, String pageId){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If both arguments are empty, the method returns without launching anything.
        if (!isEmpty(uriWeb) || !isEmpty(pageId)) { // page name or url
            intent.setData(Uri.parse(ConvertPageIdToFbUrl(uriWeb, pageId)));
        } else {
            return;
        }

        // If starting the first intent throws, the method retries with a plain VIEW intent on
        // uriWeb itself; a second failure is only printed.
        try {
            // try to open with the Facebook app
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mCachedCon, intent);
        } catch (Exception exp) {
            //open with web browser
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriWeb));
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mCachedCon, webIntent);
            } catch (Exception web_exp) {
                web_exp.printStackTrace();
            }
        }
    }

    private static String ConvertPageIdToFbUrl(String uriWeb, String pageId) {
        PackageManager pm = mCachedCon.getPackageManager();
        try {
            PackageInfo fb_info = pm.getPackageInfo("com.facebook.katana", 0);
            // A non-empty pageId always wins and yields the page scheme. Otherwise the installed
            // app's versionCode decides: 3002850 or higher gives the facewebmodal form wrapping
            // uriWeb. When the app isn't installed, the catch returns uriWeb unchanged so a
            // browser can handle it.
            if (!isEmpty(pageId)) {
                return "fb://page/" + pageId;
            } else if (fb_info != null && fb_info.versionCode >= FB_FACEWEBMODAL_MIN_VERSION_CODE) {
                return "fb://facewebmodal/f?href=" + uriWeb;
            } else {
                // older versions of fb app
                return "fb://profile/" + pageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return uriWeb; //normal web url
        }
    }

    public static boolean OpenAppReviewInStore(){
        String appPackageName = mCachedCon.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // Returns false when no activity can handle the store link and startActivity throws.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mCachedCon, i);
            return true;
        }
        catch (Exception e){
           return false;
        }
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is silently ignored. Otherwise the activity is started from the given
        // Context, and callers set NEW_TASK, which the platform requires when that Context is not
        // an Activity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
