/*
 * Declares what a scanning screen must expose to decoding code: a message handler, camera access,
 * its viewfinder and a decode callback.
 */
package com.quabelio.business.qr_code_scanner;

import android.graphics.Bitmap;
import android.os.Handler;

import com.quabelio.business.qr_code_scanner.camera.CameraManager;
import com.google.zxing.Result;

public interface IDecoderActivity {
    Handler getHandler();

    CameraManager getCameraManager();

    ViewfinderView getViewfinder();

    void handleDecode(Result rawResult, Bitmap barcode);
}
