/*
 * Checks each static call of awt on Robolectric against what Android would report or start. Before
 * every test, a live activity and its application are handed to awt.Init, so awt keeps static
 * state that later calls read and that a fresh Init replaces. The tests change the device through
 * Robolectric shadows and qualifiers, then compare awt's answers. Navigation calls are judged by
 * the next intent the application records, taken through nextStarted.
 */
package com.fl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AwtTest {
    private static final String URL = "https://www.facebook.com/example";
    private Activity acti;
    private Application app;

    @Before
    public void initAsHost() {
        // setup() drives the activity through create, start and resume, so awt receives an
        // activity in the state a host would hand over.
        acti = Robolectric.buildActivity(Activity.class).setup().get();
        app = acti.getApplication();
        awt.Init(app, acti);
    }

    /**
     * Registers a package with the shadow package manager so awt's lookups by package name find it
     * with this version.
     */
    private void install(String packageName, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Every intent awt starts must be a view intent carrying FLAG_ACTIVITY_NEW_TASK. A null result
     * passes through unchecked and means nothing was started since the last call.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return intent;
    }

    @Test
    public void appVersionIsTheHostAppsOrAFallback() {
        install(app.getPackageName(), "1.2.3", 42);
        assertEquals("1.2.3", awt.GetApkVerName());
        assertEquals(42, awt.GetApkVerCode());
        // Re-running Init with no context replaces the stored state, so the version calls must
        // fall back rather than fail.
        awt.Init(null, null);
        assertEquals("unknown", awt.GetApkVerName());
        assertEquals(-1, awt.GetApkVerCode());
    }

    @Test
    public void screenClassIsWideOnlyForLargeAndXlarge() {
        // Robolectric's default qualifiers give a normal screen size, which awt reports as normal.
        assertEquals("normal", awt.GetDevName());
        RuntimeEnvironment.setQualifiers("large");
        assertEquals("wide", awt.GetDevName());
        RuntimeEnvironment.setQualifiers("xlarge");
        assertEquals("wide", awt.GetDevName());
    }

    @Test
    public void notificationsFollowTheNotificationManager() {
        assertTrue(awt.isNotiOn());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(awt.isNotiOn());
    }

    @Test
    public void localeAndCountryComeFromTheDeviceConfiguration() {
        RuntimeEnvironment.setQualifiers("fr-rCA");
        // The JVM default is set to a different locale, so the assertions prove the answer comes
        // from the configuration and not from Locale.getDefault().
        Locale.setDefault(Locale.JAPAN);
        assertEquals(Locale.CANADA_FRENCH, awt.getLocale());
        assertEquals("CA", awt.getDeviceCountryISOCode());
    }

    @Test
    public void storageIsInDecimalMegabytes() {
        // Robolectric's StatFs uses 4096-byte blocks. Free space comes from the available count:
        // 2,000,000 × 4096 = 8,192,000,000 bytes, or 8192 MB at 10^6 bytes each. The free count
        // would give 10240. The total is 3,000,000 × 4096, giving 12288.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 3000000, 2500000, 2000000);
        assertEquals(8192.0f, awt.getFreeDiskSpace(), 0.01f);
        assertEquals(12288.0f, awt.getTotalDiskSpace(), 0.01f);
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServicesAndRefusedOnTheMainThread() throws Exception {
        String[] id = new String[1];
        Thread thread = new Thread(() -> id[0] = awt.getGAID());
        thread.start();
        thread.join();
        assertEquals("", id[0]);
        // On the test's main thread the same call must throw IllegalStateException instead of
        // returning.
        assertThrows(IllegalStateException.class, awt::getGAID);
    }

    @Test
    public void facebookIsPresentOnceInstalled() {
        assertFalse(awt.HasFbInstalled());
        install("com.facebook.katana", "1", 1);
        assertTrue(awt.HasFbInstalled());
    }

    @Test
    public void facebookPageOpensTheBestLinkTheDeviceCanHandle() {
        // With no app installed, the web link itself opens. Once installed, the page id builds a
        // page link. At the minimum facewebmodal version code, the web link is wrapped even when
        // the id is empty.
        awt.NavigateToFbPage(URL, "123");
        assertEquals(Uri.parse(URL), nextStarted().getData());
        install("com.facebook.katana", "1", 1);
        awt.NavigateToFbPage(URL, "123");
        assertEquals(Uri.parse("fb://page/123"), nextStarted().getData());
        install("com.facebook.katana", "300", awt.FB_FACEWEBMODAL_MIN_VERSION_CODE);
        awt.NavigateToFbPage(URL, "");
        assertEquals(Uri.parse("fb://facewebmodal/f?href=" + URL), nextStarted().getData());
        awt.NavigateToFbPage("", null);
        assertNull(nextStarted());
        awt.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(app, null);
        assertNull(nextStarted());

        // From here an intent with no matching activity fails to start. The fb scheme has no
        // handler, so even with the app installed the web link, which the browser entry resolves,
        // is used.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
        awt.NavigateToFbPage(URL, "123");
        assertEquals(Uri.parse(URL), nextStarted().getData());
    }

    @Test
    public void appReviewOpensTheStoreWhenSomethingCan() {
        assertTrue(awt.OpenAppReviewInStore());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), nextStarted().getData());
        // With resolution checked and no handler for the market link, the call reports false and
        // starts nothing.
        shadowOf(app).checkActivities(true);
        assertFalse(awt.OpenAppReviewInStore());
        assertNull(nextStarted());
    }

    @Test
    public void showWhenLockedIsCleared() {
        acti.setShowWhenLocked(true);
        awt.Test_FLAG_SHOW_WHEN_LOCKED();
        assertFalse(shadowOf(acti).getShowWhenLocked());
    }
}
