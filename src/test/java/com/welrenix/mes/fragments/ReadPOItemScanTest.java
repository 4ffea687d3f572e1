/*
 * Receives a purchase order in a fragment test: one revision with two lines reaches the fragment
 * through its arguments, the fragment is attached to a bare activity, and the warehouse item field
 * is then filled twice through the scan button. Each scan goes through ScannerRun, which opens the
 * scanner activity the fragment asked for and hands its result back to the host, so the order
 * click, startedBy, scan, returnResult is needed. The first scan uses the scanner started by
 * default, the second the one chosen on the settings screen, and each must select the matching
 * purchase order line.
 */
package com.welrenix.mes.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.mes.R;
import com.welrenix.mes.model.cPurchaseOrderItemPOJO;
import com.welrenix.mes.model.cPurchaseOrderRevisionPOJO;
import com.welrenix.stub.ScannerRun;
import com.welrenix.stub.VisionScannerStandIn;
import com.welrenix.stub.ZBarScannerStandIn;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Receiving a purchase order: an item scanned into the warehouse item field, with each scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZBarScannerStandIn.ShadowBarcodeScannerView.class, ZBarScannerStandIn.ShadowZBarScannerView.class,
		VisionScannerStandIn.ShadowCameraSourceBuilder.class, VisionScannerStandIn.ShadowCameraSource.class,
		VisionScannerStandIn.ShadowBarcodeDetector.class})
public class ReadPOItemScanTest {

	@Test
	public void aScannedItemIsSearchedInThePurchaseOrder() {
		cPurchaseOrderRevisionPOJO po = new cPurchaseOrderRevisionPOJO("PO-REV-1", "PO-0042");
		po.setaPOItems(new ArrayList<>());
		po.mSetPOIWithInventoryItem(true);
		for (String wi : new String[] {"BOLT-M8", "NUT-M8"}) {
			cPurchaseOrderItemPOJO line = new cPurchaseOrderItemPOJO();
			// Each line's name carries its item name, so the asserted line name shows which line
			// the scan selected.
			line.aName = "PO-0042-" + wi;
			line.aWarehouseItemName = wi;
			line.aOrderedQty = 100.0;
			po.mGetPOItems().add(line);
		}
		ArrayList<cPurchaseOrderRevisionPOJO> revisions = new ArrayList<>();
		revisions.add(po);
		Bundle args = new Bundle();
		args.putParcelableArrayList("LIST_PO_Revision", revisions);
		cReadPOItemFragment screen = new cReadPOItemFragment();
		screen.setArguments(args);
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so getView below already returns its
		// layout.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		// Registers a back camera at index 0 before any scanner starts.
		ScannerRun.cameraOnDevice();
		View view = screen.getView();
		assertEquals(View.GONE, view.findViewById(R.id.view_po_item_section).getVisibility());

		view.findViewById(R.id.ib_witem_scan).performClick();
		ScannerRun zbar = ScannerRun.startedBy(host);
		zbar.scan("BOLT-M8");
		zbar.returnResult();
		assertEquals("BOLT-M8", ((EditText) view.findViewById(R.id.et_warehouse_item_name)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.view_po_item_section).getVisibility());
		assertEquals("PO-0042-BOLT-M8", ((TextView) view.findViewById(R.id.tvPOItemName)).getText().toString());

		ScannerRun.chooseVision();
		view.findViewById(R.id.ib_witem_scan).performClick();
		ScannerRun vision = ScannerRun.startedBy(host);
		// Lower case on purpose: the field keeps the text as scanned, yet the NUT-M8 line is still
		// found, so the lookup ignores case.
		vision.scan("nut-m8");
		vision.returnResult();
		assertEquals("nut-m8", ((EditText) view.findViewById(R.id.et_warehouse_item_name)).getText().toString());
		assertEquals("PO-0042-NUT-M8", ((TextView) view.findViewById(R.id.tvPOItemName)).getText().toString());
	}
}
