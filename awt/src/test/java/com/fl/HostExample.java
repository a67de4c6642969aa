/*
 * Plays the host's part, as a Unity player activity would: builds an Activity on Robolectric, hands
 * it to awt.Init, makes each call once and prints what it returns or starts. It asserts nothing, so
 * the plain test run leaves it out; run it with: mvn -q test -Dtest=HostExample
 */
package com.fl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Activity acti = Robolectric.buildActivity(Activity.class).setup().get();
        awt.Init(acti.getApplication(), acti);
        System.out.println("GetApkVerName: " + awt.GetApkVerName());
        System.out.println("GetApkVerCode: " + awt.GetApkVerCode());
        System.out.println("GetDevName: " + awt.GetDevName());
        System.out.println("isNotiOn: " + awt.isNotiOn());
        System.out.println("getLocale: " + awt.getLocale());
        System.out.println("getDeviceCountryISOCode: " + awt.getDeviceCountryISOCode());
        System.out.println("getFreeDiskSpace: " + awt.getFreeDiskSpace());
        System.out.println("getTotalDiskSpace: " + awt.getTotalDiskSpace());
        // The Play services library refuses the main thread, so the host asks from a thread of its own.
        Thread gaid = new Thread(() -> System.out.println("getGAID: \"" + awt.getGAID() + "\""));
        gaid.start();
        gaid.join();
        System.out.println("HasFbInstalled: " + awt.HasFbInstalled());
        awt.NavigateToFbPage("https://www.facebook.com/example", "123");
        printStarted("NavigateToFbPage", acti);
        System.out.println("OpenAppReviewInStore: " + awt.OpenAppReviewInStore());
        printStarted("OpenAppReviewInStore", acti);
        awt.Test_FLAG_SHOW_WHEN_LOCKED();
        System.out.println("Test_FLAG_SHOW_WHEN_LOCKED: done");
    }

    private static void printStarted(String call, Activity acti) {
        Intent intent = shadowOf(acti.getApplication()).getNextStartedActivity();
        System.out.println(call + " started: " + (intent == null ? "nothing" : intent.getAction() + " " + intent.getData()));
    }
}
