/*
 * Checks the activity's idle time-out while the earn report is open. The time-out fires one minute
 * after the last touch: it closes the dialog and takes the earn screen off. Robolectric's paused
 * main looper lets the test move the clock: after 59 seconds everything stays, and one more second
 * crosses the mark.
 */
package com.quabelio.business.ui.fragments;

import static com.quabelio.business.TestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * BaseActivity's idle time-out: a minute without a touch cancels the screen in front.
 */
@RunWith(AppTestRunner.class)
public class IdleTimeoutTest {

    /**
     * JUnit runs the resource's before and after steps around the test.
     */
    @Rule
    public final ExternalResource server = TestSupport.server();

    @Test
    public void aMinuteWithoutTouchClosesEarnReportAndGoesBack() throws Exception {
        final BaseActivity activity = TestSupport.signInAtLocation(0);
        TestSupport.openEarnAsAlice(activity);
        ((EditText) activity.findViewById(R.id.moneyAmountEditText)).setText("25");
        activity.findViewById(R.id.confirmButton).performClick();
        // Only the report dialog has a user_points view, so the wait skips the progress dialog
        // shown while the request runs.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.user_points) != null);
        Dialog report = ShadowDialog.getLatestDialog();

        // The last touch restarts the count.
        activity.onUserInteraction();
        // idleFor moves the paused looper's clock forward and runs messages that fall due; at 59
        // seconds the time-out has not yet fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(report.isShowing());
        assertTrue(activity.getCurrentFragment() instanceof EarnRewardsFragment);

        // 59 + 1 = 60 seconds since onUserInteraction, so the time-out fires here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(report.isShowing());
        // Opened from the dashboard, the earn screen goes back past the menu to the locations.
        assertTrue(activity.getCurrentFragment() instanceof BusinessOwnerFragment);
    }
}
