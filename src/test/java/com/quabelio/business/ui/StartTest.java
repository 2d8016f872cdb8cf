/*
 * Covers the app's launch: after its delay, SplashActivity finishes and starts BaseActivity, which
 * shows BootstrapFragment on first launch and EarnRedeemFragment on later ones.
 * startAndFollowSplash replays this handover by hand, building BaseActivity from the intent the
 * splash started. The other tests check that recreating the splash during its delay starts the
 * next screen once, and that SplashFragment does not move on while the activity is stopped.
 */
package com.quabelio.business.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.ui.fragments.BootstrapFragment;
import com.quabelio.business.ui.fragments.EarnRedeemFragment;
import com.quabelio.business.ui.fragments.SplashFragment;
import com.quabelio.business.util.PreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start: SplashActivity hands over to BaseActivity with the first screen.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    private Fragment startAndFollowSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 2500 ms of looper time covers the splash delay, after which the splash must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent so any extras it set reach BaseActivity.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(base.getActionBar());
        // The first screen is whatever fragment sits in basePartFrameLayout.
        return base.getFragmentManager().findFragmentById(R.id.basePartFrameLayout);
    }

    @Test
    public void firstLaunchOpensBootstrapWithLockedDrawer() {
        Fragment fragment = startAndFollowSplash();

        assertTrue(fragment instanceof BootstrapFragment);
        DrawerLayout drawer = (DrawerLayout) fragment.getActivity().findViewById(R.id.drawer_root_layout);
        // On the first-launch screen the drawer cannot be opened.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void laterLaunchOpensEarnRedeem() {
        // Marks the app as launched before, so the start skips BootstrapFragment.
        PreferenceUtility.setValue(RuntimeEnvironment.getApplication(), PreferenceUtility.FIRST_LAUNCH_KEY, "");

        assertTrue(startAndFollowSplash() instanceof EarnRedeemFragment);
    }

    @Test
    public void splashRecreatedDuringItsDelayOpensTheNextScreenOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreates the splash inside its delay; the old and the new instance could each try to
        // start the next screen.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // A second poll finds nothing: exactly one activity was started.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void splashScreenWaitsWhileTheAppIsInTheBackground() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity base = controller.get();
        base.setCurrentFragment(new SplashFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // Puts the activity in the background with saved state before the splash delay runs out.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The delay elapses while the activity is stopped, yet the screen stays on SplashFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(base.getCurrentFragment() instanceof SplashFragment);

        controller.restart().resume();
        // Once resumed, a fresh delay passes and the splash moves on to BootstrapFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(base.getCurrentFragment() instanceof BootstrapFragment);
    }
}
