/*
 * Shows the server setup button and a radio group that picks the barcode scanner, kept in the
 * default SharedPreferences under CAMERA_LIST. The stored choice is checked in onCreate before the
 * listener is attached, so restoring it does not write it back; each later change stores ZBAR or
 * GOOGLE_VISION at once with apply().
 */
package com.welrenix.mes.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;

import com.welrenix.mes.R;
import com.welrenix.mes.dialog.SetupDialog;

/**
 * Settings: the server host/port (SetupDialog) and the barcode scanner the scan buttons open,
 * kept in the default preferences under CAMERA_LIST ("ZBAR" for the ZBar scanner, any other value
 * for the Google Vision scanner).
 */
public class SettingActivity extends cBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final String CAMERA_LIST = "CAMERA_LIST";
    public static final String Z_BARCODE_VALUE = "ZBAR";
    public static final String VISION_BARCODE_VALUE = "GOOGLE_VISION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_setting_server_setup).setOnClickListener(this);

        RadioGroup scanners = findViewById(R.id.rg_setting_scanner);
        // A missing key defaults to ZBAR. Any stored value other than ZBAR, an unknown string
        // included, checks the Vision button.
        String scanner = PreferenceManager.getDefaultSharedPreferences(this).getString(CAMERA_LIST, Z_BARCODE_VALUE);
        scanners.check(scanner.equals(Z_BARCODE_VALUE) ? R.id.rb_setting_scanner_zbar : R.id.rb_setting_scanner_vision);
        scanners.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // The setup button is the only view given this listener, so no id check is made.
        new SetupDialog().show(getSupportFragmentManager(), SetupDialog.class.getSimpleName());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Any checked id other than the ZBar button is stored as GOOGLE_VISION.
        editor.putString(CAMERA_LIST, checkedId == R.id.rb_setting_scanner_zbar ? Z_BARCODE_VALUE : VISION_BARCODE_VALUE);
        editor.apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
