/*
 * Scans generated QR codes through DecoderFragment's camera preview callback and checks where the
 * app goes: WelcomeFragment for a known card, NewCardFragment for an unknown one, then its
 * add-card and register dialogs. openScanner signs in at location 11, taps HomeFragment's scan
 * button, fires surfaceCreated on the preview's fake holder so the camera opens, and sets a
 * preview size that matches the buffers frame builds. scan keeps feeding one frame until the
 * scanner screen is left and returns the screen that replaced it.
 */
package com.quabelio.business.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quabelio.business.AppTestRunner;
import com.quabelio.business.R;
import com.quabelio.business.TestSupport;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.codegen.api.bean.GetLocations;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;
import com.quabelio.stub.LoyaltyServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scanning a customer's card, and NewCardFragment for an unknown card, against the stand-in.
 */
@RunWith(AppTestRunner.class)
public class DecoderFragmentTest {
    /**
     * Must match both the preview size set on the camera and the buffer layout in frame, or the
     * decoder reads pixels at the wrong offsets.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private final Context context = RuntimeEnvironment.getApplication();
    private BaseActivity activity;
    private Camera camera;

    @Rule
    public final ExternalResource server = TestSupport.server();

    /** Signed in at location 11, HomeFragment's "tap to scan", and the preview surface ready. */
    @Before
    public void openScanner() throws Exception {
        DataUtility.saveBusiness(context, new LogInOwnerAccount("{\"BusinessName\":\"Corner Bakery\",\"AppTokenID\":\""
                + LoyaltyServer.signIn() + "\"}"));
        // A single saved location with id 11, the location the scans are made at.
        DataUtility.saveLocations(context, new GetLocations("{\"Locations\":[{\"LocationId\":\"11\"}]}"));
        Intent intent = new Intent(context, BaseActivity.class).putExtra("fragName", EarnRedeemFragment.class.getName());
        activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Replaced with HomeFragment so its tap-to-scan button exists.
        activity.setCurrentFragment(new HomeFragment());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tapToScanCardButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DecoderFragment decoder = (DecoderFragment) activity.getCurrentFragment();
        SurfaceView preview = (SurfaceView) decoder.getView().findViewById(R.id.previewSurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Iterates a copy, so a callback that adds or removes holder callbacks cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The fragment's camera is read by reflection so the test can set its parameters and push
        // preview frames through its shadow.
        camera = ReflectionHelpers.getField(decoder.getCameraManager(), "camera");
        camera.getParameters().setPreviewSize(WIDTH, HEIGHT);
    }


    /** A white NV21 preview frame with the QR code of the text, if any, in its luminance plane. */
    private static byte[] frame(String text) throws Exception {
        // NV21 layout: a WIDTH*HEIGHT luminance plane followed by half as many chroma bytes, for
        // example 320*240 = 76800 plus 38400 = 115200 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // Only the luminance plane is filled with white; the chroma bytes keep 0.
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 0xFF);
        if (text != null) {
            // A 200x200 module matrix; each set bit becomes one black pixel below.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    if (code.get(x, y)) {
                        // Shifted 60 right and 20 down: 60+200 = 260 ≤ 320 and 20+200 = 220 ≤ 240,
                        // so the code fits inside the frame with white margins around it.
                        frame[(y + 20) * WIDTH + x + 60] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /** Shows the frame to the camera again and again until the scanner leaves. */
    private Fragment scan(final byte[] frame) throws InterruptedException {
        // The callback is invoked on every poll, so the decoder gets the frame again each time
        // until the current screen is no longer DecoderFragment.
        TestSupport.idleUntil(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return !(activity.getCurrentFragment() instanceof DecoderFragment);
        });
        return activity.getCurrentFragment();
    }

    private static String latestMessage() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogCongratsContentTextView);
        // Null when the latest dialog has no message view, so the polling conditions simply stay
        // false.
        return message == null ? null : message.getText().toString();
    }

    private static Dialog fill(String email, String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditText1)).setText(email);
        // The register dialog has no PIN field, so callers pass null there.
        if (pin != null) {
            ((EditText) dialog.findViewById(R.id.dialogEditText2)).setText(pin);
        }
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        return dialog;
    }

    @Test
    public void frameWithoutCodeKeepsScanningAndKnownCardOpensWelcome() throws Exception {
        // A blank frame must not leave the scanner, because scanning carries on afterwards.
        shadowOf(camera).invokePreviewCallback(frame(null));

        assertTrue(scan(frame("QB-CARD-1001")) instanceof WelcomeFragment);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.customerTextView)).getText().toString());
        // The customer's earned rewards count is stored as a preference string.
        assertEquals("5", PreferenceUtility.getValue(context, PreferenceUtility.EARNED_REWARDS_KEY));
    }

    @Test
    public void unknownCardOpensNewCardToAddOrRegisterIt() throws Exception {
        Fragment newCard = scan(frame("QB-CARD-NEW"));
        assertTrue(newCard instanceof NewCardFragment);
        // The scanned code is passed on in the fragment's arguments.
        assertEquals("QB-CARD-NEW", newCard.getArguments().getString("qrCode"));

        activity.findViewById(R.id.addNewCardLinearLayout).performClick();
        // The server refuses this card for this email and PIN: a message appears while the
        // add-card dialog stays open.
        Dialog addCard = fill("alice@example.com", "9999");
        final String cantAdd = context.getString(R.string.cant_add_the_card_text);
        TestSupport.idleUntil(() -> cantAdd.equals(latestMessage()));
        assertTrue(addCard.isShowing());

        activity.findViewById(R.id.registerLinearLayout).performClick();
        // This email already has an account, so registration stops with a message.
        fill("bob@example.com", null);
        final String exists = context.getString(R.string.user_already_exists_text);
        TestSupport.idleUntil(() -> exists.equals(latestMessage()));

        activity.findViewById(R.id.registerLinearLayout).performClick();
        fill("dora@example.com", null);
        // A new email: registration goes through and the app moves on to WelcomeFragment.
        TestSupport.idleUntil(() -> activity.getCurrentFragment() instanceof WelcomeFragment);
        String userId = LoyaltyServer.userIdByEmail("dora@example.com");
        assertNotNull(userId);
        // The id the server created for the new user is the one the app stores.
        assertEquals(userId, DataUtility.getUserId(context));
    }

    @Test
    public void newCardsLogoTapOnceItIsLeftStaysOnHome() throws Exception {
        assertTrue(scan(frame("QB-CARD-NEW")) instanceof NewCardFragment);
        // Back from NewCardFragment to HomeFragment.
        activity.onBackPressed();
        TestSupport.waitForScreen(activity, HomeFragment.class);

        // Once NewCardFragment has been left, tapping the logo must not bring it back.
        activity.findViewById(R.id.logoImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
    }
}
