/*
 * Device stand-in (not part of the app): the camera and the native ZBar decoder behind the served
 * me.dm7 ZBarScannerView, as Robolectric shadows. The view itself, its layout and its result
 * hand-off stay the library's own. Apply both shadows with
 * @Config(shadows = {ZBarScannerStandIn.ShadowBarcodeScannerView.class, ZBarScannerStandIn.ShadowZBarScannerView.class}).
 *
 * A try: scan(view, "text") is a barcode reading "text" held before the running camera; the
 * library's own hand-off then calls the ResultHandler with it on the main thread, as on a device.
 */
package com.welrenix.stub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class ZBarScannerStandIn {

    private ZBarScannerStandIn() {
    }

    /**
     * Holds "text" before the camera of the scanner view. Returns false, and nothing is read,
     * when its camera is not running.
     */
    public static boolean scan(View scannerView, String text) {
        return ((ShadowZBarScannerView) Shadow.extract(scannerView)).scan(text);
    }

    /** The camera: there is none to open here, so it only keeps whether the preview runs. */
    @Implements(BarcodeScannerView.class)
    public static class ShadowBarcodeScannerView extends ShadowViewGroup {

        boolean previewing;

        @Implementation
        protected void startCamera(int cameraId) {
            previewing = true;
        }

        @Implementation
        protected void stopCamera() {
            previewing = false;
        }

        @Implementation
        protected void stopCameraPreview() {
            previewing = false;
        }

        @Implementation
        protected void resumeCameraPreview() {
            previewing = true;
        }
    }

    /** The decoder: no native library is loaded and no native ImageScanner is made. */
    @Implements(ZBarScannerView.class)
    public static class ShadowZBarScannerView extends ShadowBarcodeScannerView {

        @RealObject
        private ZBarScannerView realView;

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void setupScanner() {
        }

        /**
         * What onPreviewFrame does once a frame decodes: the Result goes to the main thread
         * through the library's own runnable, which clears the handler, stops the preview and
         * calls handleResult.
         */
        boolean scan(String text) {
            if (!previewing) {
                return false;
            }
            Result result = new Result();
            result.setContents(text);
            result.setBarcodeFormat(BarcodeFormat.CODE128);
            Runnable handOff;
            try {
                handOff = ReflectionHelpers.callConstructor(
                        Class.forName("me.dm7.barcodescanner.zbar.ZBarScannerView$1")
                                .asSubclass(Runnable.class),
                        ClassParameter.from(ZBarScannerView.class, realView),
                        ClassParameter.from(Result.class, result));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            new Handler(Looper.getMainLooper()).post(handOff);
            return true;
        }
    }
}
