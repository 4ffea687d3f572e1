/*
 * Device stand-in (not part of the app): the camera and the Play-services barcode decoder behind
 * the served Mobile Vision CameraSource and BarcodeDetector, as Robolectric shadows. The detector's
 * own frame path (Detector.receiveFrame -> detect -> Processor.receiveDetections) stays the
 * library's. Apply with @Config(shadows = {VisionScannerStandIn.ShadowCameraSourceBuilder.class,
 * VisionScannerStandIn.ShadowCameraSource.class, VisionScannerStandIn.ShadowBarcodeDetector.class}).
 *
 * The camera starts only when the device has one (Robolectric's ShadowCamera.addCameraInfo);
 * otherwise start throws the IOException the library throws for a missing camera.
 * A try: scan("text") is a frame showing a barcode reading "text", handed to the detector of the
 * running camera, as the camera's frame thread does on a device.
 */
package com.welrenix.stub;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class VisionScannerStandIn {

    /** The detector fed by the camera source built last, and whether its camera runs. */
    private static Detector<?> sDetector;
    private static boolean sRunning;

    private VisionScannerStandIn() {
    }

    /**
     * A frame whose image is the barcode's text goes to the detector. Returns false, and nothing
     * is read, when no camera runs.
     */
    public static boolean scan(String text) {
        if (!sRunning) {
            return false;
        }
        byte[] image = text.getBytes(StandardCharsets.UTF_8);
        sDetector.receiveFrame(new Frame.Builder()
                .setImageData(ByteBuffer.wrap(image), image.length, 1, ImageFormat.NV21)
                .build());
        return true;
    }

    /** Keeps the detector the camera source is built for. */
    @Implements(CameraSource.Builder.class)
    public static class ShadowCameraSourceBuilder {

        @RealObject
        private CameraSource.Builder realBuilder;

        @Implementation
        protected void __constructor__(Context context, Detector<?> detector) {
            sDetector = detector;
            sRunning = false;
            Shadow.invokeConstructor(CameraSource.Builder.class, realBuilder,
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(Detector.class, detector));
        }
    }

    /** The camera. */
    @Implements(CameraSource.class)
    public static class ShadowCameraSource {

        @RealObject
        private CameraSource realSource;

        @Implementation
        protected CameraSource start(SurfaceHolder holder) throws IOException {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IOException("Could not find requested camera.");
            }
            sRunning = true;
            return realSource;
        }

        @Implementation
        protected void stop() {
            sRunning = false;
        }

        @Implementation
        protected void release() {
            sRunning = false;
        }
    }

    /** The decoder: it reads the frame's image as the barcode's text. */
    @Implements(BarcodeDetector.class)
    public static class ShadowBarcodeDetector {

        @Implementation
        protected SparseArray<Barcode> detect(Frame frame) {
            ByteBuffer data = frame.getGrayscaleImageData();
            byte[] image = new byte[data.remaining()];
            data.get(image);
            Barcode barcode = new Barcode();
            barcode.format = Barcode.CODE_128;
            barcode.valueFormat = Barcode.TEXT;
            barcode.rawValue = new String(image, StandardCharsets.UTF_8);
            barcode.displayValue = barcode.rawValue;
            barcode.cornerPoints = new Point[0];
            SparseArray<Barcode> barcodes = new SparseArray<>();
            barcodes.append(0, barcode);
            return barcodes;
        }

        @Implementation
        protected boolean isOperational() {
            return true;
        }

        @Implementation
        protected void release() {
        }
    }
}
