/*
 * Drives the search field fragment's scan button under Robolectric, with the scanner views, camera
 * source and barcode detector replaced by the shadows listed in @Config. Each test hosts one
 * fragment in a fresh AppCompatActivity, and a watcher on the fragment records every completed
 * edit, so the last entry of searches is what the caller last searched. pressScan clicks the
 * button and returns the ScannerRun for the activity the host started. The test then scans, backs
 * out or lets the camera fail, and returnResult hands the outcome back to the fragment. The field
 * text, the latest toast and the recorded searches are checked after that, first for
 * FullScannerActivity and then, after ScannerRun.chooseVision, for BarcodeCaptureActivity.
 */
package com.welrenix.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.barcode.zbar.ui.FullScannerActivity;
import com.welrenix.stub.ScannerRun;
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
import org.robolectric.shadows.ShadowToast;

import welrenix.com.ad_quicksearch_module.R;

/** The search field's scan button, each scanner, and what the field and its caller get back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZBarScannerStandIn.ShadowBarcodeScannerView.class, ZBarScannerStandIn.ShadowZBarScannerView.class,
		VisionScannerStandIn.ShadowCameraSourceBuilder.class, VisionScannerStandIn.ShadowCameraSource.class,
		VisionScannerStandIn.ShadowBarcodeDetector.class})
public class BarcodeScanTest {

	private AppCompatActivity host;
	// The wildcard is enough here: the tests use only the fragment's view, its watcher hook and
	// setDefaultText.
	private BarcodeAutoCompleteTextFragement<?> field;
	/** What the caller searched: its watcher gets typed text. */
	private final List<String> searches = new ArrayList<>();

	@Before
	public void openField() {
		// setup() drives the activity to resumed, so the fragment added below gets its view at
		// once.
		host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		field = new BarcodeAutoCompleteTextFragement<>();
		// Registered before the fragment is attached. Only afterTextChanged records anything, so
		// each completed change to the field adds one entry to searches.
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
		// commitNow attaches the fragment synchronously, so getView() already returns its layout
		// when a test clicks the scan button.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, field).commitNow();
		// Every test starts with a camera on the device; aCameraThatCannotStartIsAnError then
		// clears the camera info so that the start fails.
		ScannerRun.cameraOnDevice();
	}

	@Test
	public void scanWithEachScannerFillsTheFieldAndSearches() {
		// With no scanner chosen, the press opens FullScannerActivity.
		ScannerRun zbar = pressScan();
		assertTrue(zbar.scanner instanceof FullScannerActivity);
		// scan returns true once the scanner accepts the code. The field and the watcher see it
		// only after returnResult delivers it to the fragment.
		assertTrue(zbar.scan("JO-1001"));
		zbar.returnResult();
		assertEquals("JO-1001", fieldText());
		assertEquals("JO-1001", searches.get(searches.size() - 1));

		// chooseVision takes effect on the next press. The same fragment and watcher are reused,
		// so the last search must now be the second code.
		ScannerRun.chooseVision();
		ScannerRun vision = pressScan();
		assertTrue(vision.scanner instanceof BarcodeCaptureActivity);
		assertTrue(vision.scan("WI-2002"));
		vision.returnResult();
		assertEquals("WI-2002", fieldText());
		assertEquals("WI-2002", searches.get(searches.size() - 1));
	}

	@Test
	public void leavingEitherScannerWithoutABarcodeIsACancel() {
		// The default text must survive both cancels. searched records how many entries existed
		// before them, so any search fired by a cancel would show up as an extra entry.
		field.setDefaultText("JO-1001");
		int searched = searches.size();

		ScannerRun zbar = pressScan();
		// Backing out before any scan ends the scanner with no barcode, which the fragment reports
		// with the cancelled string.
		zbar.scanner.onBackPressed();
		zbar.returnResult();
		assertEquals(host.getString(R.string.barcode_cancelled), ShadowToast.getTextOfLatestToast());

		// Cleared so that the second check cannot pass on the first scanner's toast.
		ShadowToast.reset();
		ScannerRun.chooseVision();
		ScannerRun vision = pressScan();
		vision.scanner.onBackPressed();
		vision.returnResult();
		assertEquals(host.getString(R.string.barcode_cancelled), ShadowToast.getTextOfLatestToast());

		assertEquals("JO-1001", fieldText());
		assertEquals(searched, searches.size());
	}

	@Test
	public void aCameraThatCannotStartIsAnError() {
		// With no camera info registered, the vision scanner's camera cannot start. The fragment
		// then shows the error string rather than the cancelled one.
		org.robolectric.shadows.ShadowCamera.clearCameraInfo();
		ScannerRun.chooseVision();
		ScannerRun vision = pressScan();
		vision.returnResult();
		assertEquals(host.getString(R.string.barcode_error), ShadowToast.getTextOfLatestToast());
		// Nothing was delivered, so the field stays empty and the watcher never fired.
		assertEquals("", fieldText());
		assertTrue(searches.isEmpty());
	}

	private ScannerRun pressScan() {
		// The button must start an activity on the host for startedBy to return a run.
		field.getView().findViewById(R.id.ib_barcode_scan).performClick();
		return ScannerRun.startedBy(host);
	}

	private String fieldText() {
		return ((EditText) field.getView().findViewById(R.id.barcode_text)).getText().toString();
	}
}
