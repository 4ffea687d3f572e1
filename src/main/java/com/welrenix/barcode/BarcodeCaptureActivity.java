/*
 * Runs the back camera through a Mobile Vision barcode detector and returns the first barcode it
 * reports. onCreate builds the detector and camera source and registers for the preview surface.
 * The camera starts when that surface is created, stops when it is destroyed, and is released in
 * onDestroy. The detector calls receiveDetections on its own thread, which hands one barcode to
 * the UI thread, where mReturnBarcode sets the result and finishes. A camera that cannot start
 * ends the activity with CommonStatusCodes.ERROR.
 */
package com.welrenix.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import welrenix.com.ad_quicksearch_module.R;

/**
 * Camera scanner on the Mobile Vision barcode detector. Returns CommonStatusCodes.SUCCESS with the
 * Barcode as the Parcelable extra "Barcode"; leaving without a barcode returns SUCCESS without data.
 * The first barcode seen is returned (every caller asks for AutoCapture).
 */
public class BarcodeCaptureActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Detector.Processor<Barcode> {

    private static final String TAG = "BarcodeCaptureActivity";
    public static final String EXTRA_AUTO_FOCUS = "AutoFocus";
    public static final String EXTRA_AUTO_CAPTURE = "AutoCapture";
    public static final String EXTRA_BARCODE = "Barcode";

    private CameraSource mCameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);

        BarcodeDetector detector = new BarcodeDetector.Builder(this).build();
        // setProcessor makes this activity receive each frame's results in receiveDetections.
        detector.setProcessor(this);
        mCameraSource = new CameraSource.Builder(this, detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(getIntent().getBooleanExtra(EXTRA_AUTO_FOCUS, false))
                .build();

        SurfaceView preview = (SurfaceView) findViewById(R.id.sv_barcode_capture);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraSource.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Starting needs the surface, so it waits for this callback instead of running in
            // onCreate; a missing camera permission shows up as the SecurityException.
            mCameraSource.start(holder);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Unable to start the camera", e);
            setResult(CommonStatusCodes.ERROR);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraSource.stop();
    }

    /**
     * Runs on the detector's thread.
     */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        if (barcodes.size() == 0) {
            return;
        }
        // When one frame holds several barcodes, whichever the array holds first is returned.
        final Barcode barcode = barcodes.valueAt(0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReturnBarcode(barcode);
            }
        });
    }

    @Override
    public void release() {
    }

    private void mReturnBarcode(Barcode barcode) {
        // Several frames can queue a return before the activity closes; this check lets only the
        // first one set the result.
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_BARCODE, barcode);
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }
}
