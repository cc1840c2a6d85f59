/*
 * Provides the first-start helpers and tests that AccountTest reuses. idleUntil and nextStarted
 * pump the Robolectric main looper in short steps so that background work can land. startToHome
 * walks the splash, the policy dialog, the privacy page, a skipped login and the home screen.
 * storeBootScreenAd puts an ad in the database for a later splash. keepJvmOnExit and awaitExit let
 * a test trigger the app's exit without the JVM quitting.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.ui.widget.dialogs.PermissionRequestDialog;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.web.ui.WebActivity;

import component.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import policy.PolicyDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs the main looper while background init works, until the condition holds (30 s at most). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop returns quietly when the 30 s pass, so callers assert the condition afterwards.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The real sleep gives background threads time. idleFor then moves the main looper
            // clock 100 ms ahead and runs whatever fell due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next activity that the given one starts, once the main looper gets there. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent. getNextStartedActivity removes it from
        // the queue, so it can be read only once.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void visibleTexts(View v, List<String> out) {
        // Invisible and gone views are skipped along with their whole subtree, and the walk is
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are collected as
        // well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Launcher to home screen as a first-time user sees it; prints the home screen. */
    static MainActivity startToHome() throws Exception {
        // the host drops the main looper's queue at a test's end: wake EventBus' main poster, which waits on it
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        // The field is private, so reflection opens it, and an empty message sent through the
        // handler is enough to wake it.
        poster.setAccessible(true);
        Handler eventPoster = (Handler) poster.get(EventBus.getDefault());
        eventPoster.sendMessage(eventPoster.obtainMessage());
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = splashController.get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof PolicyDialog);
        TextView message = ((PolicyDialog) dialog).messageView;
        // The second clickable span in the dialog message opens the policy page with from_where 1,
        // and that page's text must be the app's privacy content.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[1].onClick(message);
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra("from_where", -1));
        ActivityController<AppPolicyActivity> policyPage = Robolectric.buildActivity(AppPolicyActivity.class, policy).setup();
        TextView policyText = policyPage.get().findViewById(com.dalterex.app.R.id.tv_policy_content);
        assertEquals(splash.getString(com.dalterex.app.R.string.app_privacy_content), policyText.getText().toString());
        policyPage.pause().stop().destroy();
        ((PolicyDialog) dialog).confirmView.performClick();

        Intent login = nextStarted(splash);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<UserLoginActivity> skipped = Robolectric.buildActivity(UserLoginActivity.class, login).setup();
        // performClick returns true only when a click listener is set, so this also checks that
        // the skip button is wired.
        assertTrue(skipped.get().skipBtn.performClick());

        Intent home = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        splashController.pause().stop().destroy();
        skipped.pause().stop().destroy(); // else its EventBus subscription outlives the test
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + main.getClass().getName() + "\nVisible texts: " + texts);
        return main;
    }

    @Test
    public void firstStartAsksForPolicyThenOpensHome() throws Exception {
        MainActivity main = startToHome();
        // The home screen shows three tabs, the third titled Me.
        assertEquals(3, main.tabs.size());
        assertEquals("Me", main.getString(main.tabs.get(2).getTitleResId()));
    }

    /** Stores a boot-screen ad showing for 5 s, valid from a minute ago to a minute ahead, linking to link. */
    static void storeBootScreenAd(MainActivity main, String link) throws Exception {
        File image = new File(main.getFilesDir(), "boot_ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The ad image is an 8 by 8 PNG written to the files directory.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppBootScreen ad = new AppBootScreen();
        ad.adResLocalPath = image.getPath();
        ad.adLink = link;
        ad.showTime = 5;
        // The ad counts as current because its window runs from a minute ago to a minute ahead.
        ad.startTime = System.currentTimeMillis() - 60000;
        ad.endTime = System.currentTimeMillis() + 60000;
        DalterexSDK.daoSession.getAppBootScreenDao().insert(ad);
    }

    @Test
    public void storedBootScreenAdShowsUntilSkipped() throws Exception {
        // startToHome runs first so that the app and its database are set up before the ad is
        // stored.
        storeBootScreenAd(startToHome(), null);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // bootScreen is filled once the splash has loaded the stored ad.
        idleUntil(() -> splash.bootScreen != null);
        assertEquals(View.VISIBLE, splash.adAreaLayout.getVisibility());
        assertEquals(View.VISIBLE, splash.adSkipButton.getVisibility());
        // At 200 ms into a 5 s ad, the splash must not have moved on yet.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.adSkipButton.performClick();
        // Skipping goes to the login screen, since the user from startToHome never logged in.
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void closingSplashAdPageShowsGuideOncePerVersion() throws Exception {
        storeBootScreenAd(startToHome(), "https://example.com/ad.html");

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // With a link set, the ad image gets a click listener once the ad has loaded, and the test
        // waits for that.
        idleUntil(splash.adImage::hasOnClickListeners);
        splash.adImage.performClick();
        Intent adPage = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), adPage.getComponent().getClassName());
        controller.pause().stop().destroy();
        String[] next = new String[2];
        for (int i = 0; i < 2; i++) { // the ad page closed after this version's first start, then after a later one
            ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, adPage).setup();
            ((ViewGroup) web.get().findViewById(com.dalterex.app.R.id.rlyt_root)).getChildAt(0).performClick();
            // Tapping the first child of the page's root layout closes it, and the screen it
            // starts next is recorded.
            next[i] = shadowOf(web.get()).getNextStartedActivity().getComponent().getClassName();
            web.pause().stop().destroy();
        }
        // The first close after this version's start leads to the new-user intro, and the second
        // goes straight to home.
        assertEquals(NewUserIntroActivity.class.getName(), next[0]);
        assertEquals(MainActivity.class.getName(), next[1]);
    }

    /** The exit thread of MyApplication.exitApp posts System.exit to mainHandler: keep it from the JVM. */
    static void keepJvmOnExit() {
        // A Handler on a looper that has quit drops what is posted to it, so the posted
        // System.exit never runs.
        HandlerThread dead = new HandlerThread("exit");
        dead.start();
        Looper looper = dead.getLooper();
        dead.quit();
        MyApplication.getInstance().mainHandler = new Handler(looper);
    }

    /** The exit thread releases the app's modules last; the next test starts the app again. */
    static void awaitExit() throws InterruptedException {
        // The loop polls for up to 100 × 50 ms = 5 s while the app still reports init finished.
        for (int i = 0; i < 100 && AppComponent.getInstance().isInitFinished(); i++) {
            Thread.sleep(50);
        }
        assertFalse(AppComponent.getInstance().isInitFinished());
    }

    @Test
    public void homeAsksForStorageAndLocationAndRejectQuits() throws Exception {
        MainActivity main = startToHome();
        // The permission dialog is a fragment, so it is found among the home screen's fragments,
        // and the last match wins.
        PermissionRequestDialog dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionRequestDialog) {
                dialog = (PermissionRequestDialog) f;
            }
        }
        assertNotNull(dialog);
        dialog.agreeButton.performClick();
        // Agreeing makes the home screen request permissions, and the last request must name fine
        // location.
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Storage may be requested under a storage or a media permission name, so either one
        // matches.
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.contains("STORAGE") || p.contains("MEDIA")));

        // This is set before the reject tap, because rejecting quits the app.
        keepJvmOnExit();
        dialog.rejectButton.performClick();
        assertTrue(main.isFinishing());
        awaitExit();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = startToHome();
        keepJvmOnExit();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The second back press comes right after the first, well inside two seconds, so this one
        // finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        awaitExit();
    }
}
