/*
 * Builds a BringBackFragment from two batch-managed warehouse items of job order 900, each with
 * two batches, and scans an item into its item field with both scanners in turn. The first scan
 * passes the item id ("11") and the second passes the item name ("PLATE-B"). Either way, the
 * item's name must end up in the field, the batch row must show and the select-batch toast must
 * appear.
 */
package com.welrenix.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.R;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.domain.WarehouseItem;
import com.welrenix.stub.ScannerRun;
import com.welrenix.stub.VisionScannerStandIn;
import com.welrenix.stub.ZBarScannerStandIn;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Returning inventory: a warehouse item of the job order scanned into the item field, with each scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZBarScannerStandIn.ShadowBarcodeScannerView.class, ZBarScannerStandIn.ShadowZBarScannerView.class,
		VisionScannerStandIn.ShadowCameraSourceBuilder.class, VisionScannerStandIn.ShadowCameraSource.class,
		VisionScannerStandIn.ShadowBarcodeDetector.class})
public class BringBackScanTest {

	@Test
	public void aScannedItemOfTheJobOrderIsSelected() {
		ArrayList<WarehouseItem> items = new ArrayList<>();
		// Each pair is an id and a name. The batch ids add 1 and 2 to the item id, and the batch
		// names add -L1 and -L2 to the item name, so item 11 gets batches 111 (PLATE-A-L1) and 112
		// (PLATE-A-L2).
		for (String[] wi : new String[][] {{"11", "PLATE-A"}, {"12", "PLATE-B"}}) {
			WarehouseItem item = new WarehouseItem(wi[0], wi[1]);
			item.jobOrderADOID = "900";
			// Batch management is what makes the scan end by showing the batch row and the
			// select-batch toast.
			item.isManagingBatches = true;
			item.getBatches().add(new Batch(wi[0] + "1", wi[1] + "-L1", false));
			item.getBatches().add(new Batch(wi[0] + "2", wi[1] + "-L2", false));
			items.add(item);
		}
		Bundle args = new Bundle();
		// The arguments are set before the commit, as Android requires for fragment arguments.
		args.putParcelableArrayList("warehouseItems", items);
		BringBackFragment screen = new BringBackFragment();
		screen.setArguments(args);
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		// A camera is declared before the first press of the scan button.
		ScannerRun.cameraOnDevice();
		View view = screen.getView();
		String selectBatch = host.getString(R.string.toast_select_batch);

		// ZBar: the scanned id is searched; the item found is written in the field
		view.findViewById(R.id.ib_wi_scan).performClick();
		ScannerRun zbar = ScannerRun.startedBy(host);
		zbar.scan("11");
		zbar.returnResult();
		assertEquals("PLATE-A", ((EditText) view.findViewById(R.id.et_wi)).getText().toString());
		// The item manages batches, so the batch row becomes visible and the user is told by toast
		// to pick a batch.
		assertEquals(View.VISIBLE, view.findViewById(R.id.rl_batch).getVisibility());
		assertEquals(selectBatch, ShadowToast.getTextOfLatestToast());

		// The switch to the vision scanner applies to the next press only.
		ScannerRun.chooseVision();
		// Cleared so that the second toast check sees only what the vision scan produced.
		ShadowToast.reset();
		view.findViewById(R.id.ib_wi_scan).performClick();
		ScannerRun vision = ScannerRun.startedBy(host);
		vision.scan("PLATE-B");
		vision.returnResult();
		assertEquals("PLATE-B", ((EditText) view.findViewById(R.id.et_wi)).getText().toString());
		assertEquals(selectBatch, ShadowToast.getTextOfLatestToast());
	}
}
