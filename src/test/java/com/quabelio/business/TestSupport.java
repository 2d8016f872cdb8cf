package com.quabelio.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.ui.fragments.BootstrapFragment;
import com.quabelio.business.ui.fragments.BusinessOwnerFragment;
import com.quabelio.business.ui.fragments.EarnRewardsFragment;
import com.quabelio.business.ui.fragments.MenuItemFragment;
import com.quabelio.business.ui.fragments.VerificationcodeFragment;
import com.quabelio.business.ui.fragments.WelcomeFragment;
import com.quabelio.stub.LoyaltyServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by tests that drive the app against the loyalty server stand-in.
 * A test holds the stand-in with {@code @Rule public final ExternalResource server = TestSupport.server();}.
 */
public final class TestSupport {
    /** The stand-in's owner: country code 1 (a US SIM), this mobile number. */
    public static final String OWNER_MOBILE = "2125550100";

    private TestSupport() {
    }

    /** Starts the stand-in, freshly seeded, on the port res/raw/net.xml names. */
    public static void startServer() throws IOException {
        LoyaltyServer.start(LoyaltyServer.PORT);
    }

    public static void stopServer() {
        LoyaltyServer.stop();
    }

    /** The stand-in, started before each test and stopped after it. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    /** Idles the main looper (AsyncTask results, fragment transactions) until the condition holds, at most 15 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in 15 s", condition.getAsBoolean());
    }

    /** Idles until the screen is the current fragment and its view is made. */
    public static void waitForScreen(final BaseActivity activity, final Class<?> screen) throws InterruptedException {
        idleUntil(() -> screen.isInstance(activity.getCurrentFragment())
                && activity.getCurrentFragment().getView() != null);
    }

    /** BaseActivity as SplashActivity starts it on a first launch, on a device with a US SIM. */
    public static BaseActivity startFirstLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        Intent intent = new Intent(context, BaseActivity.class).putExtra("fragName", BootstrapFragment.class.getName());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** On BootstrapFragment: types the owner's number and taps OK; returns on VerificationcodeFragment. */
    public static void requestCode(final BaseActivity activity) throws InterruptedException {
        View bootstrap = activity.getCurrentFragment().getView();
        ((EditText) bootstrap.findViewById(R.id.ph_no)).setText(OWNER_MOBILE);
        bootstrap.findViewById(R.id.phone_go_btn).performClick();
        idleUntil(() -> activity.getCurrentFragment() instanceof VerificationcodeFragment);
    }

    /** On VerificationcodeFragment: the 6-digit code split over the two fields, then OK. */
    public static void enterCode(BaseActivity activity, String code) {
        View verification = activity.getCurrentFragment().getView();
        ((EditText) verification.findViewById(R.id.smscode_field)).setText(code.substring(0, 3));
        ((EditText) verification.findViewById(R.id.smscode_field2)).setText(code.substring(3));
        verification.findViewById(R.id.tapToOkCode).performClick();
    }

    /** The location list once BusinessOwnerFragment shows the stand-in's locations, else null. */
    public static ListView shownLocations(BaseActivity activity) {
        if (!(activity.getCurrentFragment() instanceof BusinessOwnerFragment)) {
            return null;
        }
        ListView list = (ListView) activity.getCurrentFragment().getView().findViewById(R.id.locationsListView);
        return list.getAdapter() != null && list.getCount() > 0 ? list : null;
    }

    /** Taps the row of a list (location list, menu, drawer). */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A first launch signed in through the app's screens with the stand-in's code, with the
     * location at this row chosen: ends on MenuItemFragment.
     */
    public static BaseActivity signInAtLocation(int row) throws InterruptedException {
        final BaseActivity activity = startFirstLaunch();
        requestCode(activity);
        enterCode(activity, LoyaltyServer.lastOtp());
        idleUntil(() -> shownLocations(activity) != null);
        clickRow(shownLocations(activity), row);
        idleUntil(() -> activity.getCurrentFragment() instanceof MenuItemFragment);
        return activity;
    }

    /** On MenuItemFragment: taps the menu row and idles until its screen shows. */
    public static Fragment openMenuRow(final BaseActivity activity, int row) throws InterruptedException {
        final Fragment menu = activity.getCurrentFragment();
        clickRow((ListView) menu.getView().findViewById(R.id.menuListView), row);
        idleUntil(() -> activity.getCurrentFragment() != menu);
        return activity.getCurrentFragment();
    }

    /** On HomeFragment: "I don't have my card", the e-mail and PIN, confirm; returns the dialog. */
    public static Dialog identifyOnHome(BaseActivity activity, String email, String pin) {
        activity.findViewById(R.id.iDontHaveMyCardButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditText1)).setText(email);
        ((EditText) dialog.findViewById(R.id.dialogEditText2)).setText(pin);
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        return dialog;
    }

    /** On MenuItemFragment: the dashboard, the customer identified, the check-in dialog closed on WelcomeFragment. */
    public static void welcomeOnHome(BaseActivity activity, String email, String pin) throws InterruptedException {
        openMenuRow(activity, 0);
        identifyOnHome(activity, email, pin);
        waitForScreen(activity, WelcomeFragment.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
    }

    /** On MenuItemFragment: the dashboard, Alice welcomed, "earn rewards". */
    public static void openEarnAsAlice(BaseActivity activity) throws InterruptedException {
        welcomeOnHome(activity, "alice@example.com", "1234");
        activity.findViewById(R.id.earnRewardsButton).performClick();
        waitForScreen(activity, EarnRewardsFragment.class);
    }
}
