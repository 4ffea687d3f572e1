package com.welrenix.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.mes.activities.SettingActivity;
import com.welrenix.stub.VisionScannerStandIn;
import com.welrenix.stub.ZBarScannerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import welrenix.com.ad_quicksearch_module.R;

/** The search field's scan button, each scanner, and what the field and its caller get back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZBarScannerStandIn.ShadowBarcodeScannerView.class, ZBarScannerStandIn.ShadowZBarScannerView.class,
		VisionScannerStandIn.ShadowCameraSourceBuilder.class, VisionScannerStandIn.ShadowCameraSource.class,
		VisionScannerStandIn.ShadowBarcodeDetector.class})
public class BarcodeScanTest {

	private AppCompatActivity host;
	private BarcodeAutoCompleteTextFragement<?> field;
	/** What the caller searched, as its watcher would for typed text. */
	private final List<String> searches = new ArrayList<>();

	@Before
	public void openField() {
		host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		field = new BarcodeAutoCompleteTextFragement<>();
		field.addQuickSearchTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searches.add(s.toString());
			}
		});
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, field).commitNow();
	}

	@Test
	public void scanWithEachScannerFillsTheFieldAndSearches() {
		// ZBar, the default choice
		Activity zbar = pressScan(com.welrenix.barcode.zbar.ui.FullScannerActivity.class);
		assertTrue(ZBarScannerStandIn.scan(zbar.findViewById(R.id.zbar_scanner_view), "JO-1001"));
		returnToField(zbar);
		assertEquals("JO-1001", fieldText());
		assertEquals("JO-1001", searches.get(searches.size() - 1));

		// Google Vision, chosen in the settings, with a camera on the device
		chooseVision();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Activity vision = pressScan(BarcodeCaptureActivity.class);
		surfaceReady(vision);
		assertTrue(VisionScannerStandIn.scan("WI-2002"));
		returnToField(vision);
		assertEquals("WI-2002", fieldText());
		assertEquals("WI-2002", searches.get(searches.size() - 1));
	}

	@Test
	public void leavingAScannerWithoutABarcodeIsACancel() {
		field.setDefaultText("JO-1001");
		int searched = searches.size();

		Activity zbar = pressScan(com.welrenix.barcode.zbar.ui.FullScannerActivity.class);
		zbar.onBackPressed();
		returnToField(zbar);
		assertEquals(host.getString(R.string.barcode_cancelled), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		chooseVision();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Activity vision = pressScan(BarcodeCaptureActivity.class);
		surfaceReady(vision);
		vision.onBackPressed();
		returnToField(vision);
		assertEquals(host.getString(R.string.barcode_cancelled), ShadowToast.getTextOfLatestToast());

		assertEquals("JO-1001", fieldText());
		assertEquals(searched, searches.size());
	}

	@Test
	public void aCameraThatCannotStartIsAnError() {
		chooseVision();
		Activity vision = pressScan(BarcodeCaptureActivity.class);
		surfaceReady(vision);
		assertTrue(vision.isFinishing());
		returnToField(vision);
		assertEquals(host.getString(R.string.barcode_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", fieldText());
		assertTrue(searches.isEmpty());
	}

	/** The Google Vision scanner, chosen on the settings screen. */
	private static void chooseVision() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((RadioGroup) settings.findViewById(com.welrenix.mes.R.id.rg_setting_scanner))
				.check(com.welrenix.mes.R.id.rb_setting_scanner_vision);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowActivity.IntentForResult started;

	/** Presses the field's scan button and opens the scanner it asked for. */
	private Activity pressScan(Class<? extends Activity> scanner) {
		field.getView().findViewById(R.id.ib_barcode_scan).performClick();
		started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(scanner.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(scanner, started.intent).setup().get();
	}

	/** The preview's surface becomes available, as the window does on a device. */
	private static void surfaceReady(Activity capture) {
		SurfaceView preview = capture.findViewById(R.id.sv_barcode_capture);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** The scanner has finished: its result goes back to the field. */
	private void returnToField(Activity scanner) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scanner.isFinishing());
		shadowOf(host).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String fieldText() {
		return ((EditText) field.getView().findViewById(R.id.barcode_text)).getText().toString();
	}
}
