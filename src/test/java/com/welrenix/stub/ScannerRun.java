package com.welrenix.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RadioGroup;

import com.welrenix.barcode.BarcodeCaptureActivity;
import com.welrenix.barcode.zbar.ui.FullScannerActivity;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.SettingActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/**
 * For the tests: the scanner a screen has just started for a result, run on the camera and decoder
 * stand-ins (ZBarScannerStandIn, VisionScannerStandIn, which the test applies with @Config), and its
 * result handed back to that screen as the system does.
 */
public final class ScannerRun {

	private final Activity caller;
	private final ShadowActivity.IntentForResult started;
	public final Activity scanner;

	private ScannerRun(Activity caller) {
		this.caller = caller;
		started = shadowOf(caller).getNextStartedActivityForResult();
		Class<? extends Activity> type = started.intent.getComponent().getClassName().equals(
				BarcodeCaptureActivity.class.getName()) ? BarcodeCaptureActivity.class : FullScannerActivity.class;
		scanner = Robolectric.buildActivity(type, started.intent).setup().get();
		if (scanner instanceof BarcodeCaptureActivity) {
			// the preview's surface becomes available, as the window does on a device
			SurfaceView preview = scanner.findViewById(R.id.sv_barcode_capture);
			for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceCreated(preview.getHolder());
			}
		}
	}

	/** Opens the scanner the caller has just asked for. */
	public static ScannerRun startedBy(Activity caller) {
		return new ScannerRun(caller);
	}

	/** The device's back camera. */
	public static void cameraOnDevice() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
	}

	/** Chooses the Google Vision scanner on the settings screen. */
	public static void chooseVision() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((RadioGroup) settings.findViewById(R.id.rg_setting_scanner)).check(R.id.rb_setting_scanner_vision);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A barcode reading text before the camera; false when the scanner's camera does not run. */
	public boolean scan(String text) {
		if (scanner instanceof BarcodeCaptureActivity) {
			return VisionScannerStandIn.scan(text);
		}
		return ZBarScannerStandIn.scan(scanner.findViewById(R.id.zbar_scanner_view), text);
	}

	/** Once the scanner has finished, its result goes back to the screen that started it. */
	public void returnResult() {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scanner.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
