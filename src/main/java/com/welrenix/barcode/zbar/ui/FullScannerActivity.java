package com.welrenix.barcode.zbar.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;
import welrenix.com.ad_quicksearch_module.R;

/**
 * Full-screen ZBar scanner. Returns RESULT_OK with the decoded text as the String extra "Barcode".
 */
public class FullScannerActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    public static final String EXTRA_BARCODE = "Barcode";

    private ZBarScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scanner);
        mScannerView = (ZBarScannerView) findViewById(R.id.zbar_scanner_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        data.putExtra(EXTRA_BARCODE, rawResult.getContents());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The callers read RESULT_OK without data as a cancelled scan, and any other code as an error.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
