/*
 * Fills an about screen with the app's version name and version code, both read from the
 * PackageManager entry for its own package, plus a fixed build label. A click copies the bundled
 * user manual from raw resources into the directory given by FileUtil.getFileDirectory and then
 * hands the copy to FileUtil.openFile. The copy goes ahead only when write-storage permission is
 * already held, which onClick records in isPermissionToWrite.
 */
package com.welrenix.mes.activities;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrenix.mes.R;
import com.welrenix.mes.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AboutActivity extends cBaseActivity implements View.OnClickListener {

    private TextView tv_appVersionCode;
    private TextView tv_appVersionName;
    private TextView tv_app_version_git;


    private TextView userManualTextView;

    /**
     * Request code sent with the storage permission request so that the grant result can be
     * matched to it.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Only ever set to true, and only in onClick when the permission check passes, so once granted
     * it stays true for the life of the activity.
     */
    private boolean isPermissionToWrite = false;
    private static final String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The action bar can be null depending on the theme; when present, its up arrow leads to
        // onSupportNavigateUp.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tv_appVersionName = findViewById(R.id.textView_app_version);
        String version = getVersionName();
        tv_appVersionName.setText(version);

        tv_appVersionCode = findViewById(R.id.tv_app_version_code);
        String versionCode = getVersionCode();
        tv_appVersionCode.setText("" + versionCode);

        tv_app_version_git = findViewById(R.id.tv_app_version_git);
        tv_app_version_git.setText("0ee12b59");
    }



    /**
     * Returns the versionName of this app's package, or "0.0" if the package lookup throws, so the
     * lookup failure never reaches the label.
     */
    private String getVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0.0";
        }
        String version = pInfo.versionName;
        return version;
    }

    /**
     * Same lookup as getVersionName but turns the integer versionCode into text, for example 12
     * becomes "12", with "0" when the lookup fails.
     */
    private String getVersionCode() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return "0";
        }
        int version = pInfo.versionCode;
        return "" + version;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the up arrow is pressed rather than navigating to a parent
        // activity.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        // If the permission is missing on API 23 or later, a request is made and the flag stays
        // unset. Below API 23 nothing changes.
        // requestPermissions returns at once, so the copy below only runs once the permission
        // has been granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            isPermissionToWrite = true;
        }
        // Without the permission the click does nothing more; a later click after the grant
        // reaches the copy.
        if (!isPermissionToWrite) {
            return;
        }

        // Copy the bundled user manual to a readable file before opening it
        InputStream ins = getResources().openRawResource(R.raw.user_manual);
        // The file name is fixed, and FileOutputStream truncates an existing file, so each click
        // overwrites the previous copy.
        File userManualfile = new File(FileUtil.getFileDirectory(), "welrenix_mes_user_manual.pdf");
        // Creates any missing parent directories; the result is ignored, and a failure shows up as
        // FileNotFoundException when the stream is opened.
        userManualfile.getParentFile().mkdirs();
        OutputStream outs;
        boolean copied = false;
        try {
            outs = new FileOutputStream(userManualfile);
            try {
                try {
                    // Copies in 4 KB chunks until read returns -1, writing only the bytes actually
                    // read, so a shorter final chunk is not padded.
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = ins.read(buffer)) != -1) {
                        outs.write(buffer, 0, length);
                    }
                    outs.flush();
                } finally {
                    // Closes the output even when reading or writing throws; that exception is
                    // then logged by the catch below and copied stays false.
                    outs.close();
                }
                // Reached only when the whole copy and the close succeeded.
                copied = true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } catch (FileNotFoundException e) {
            // Thrown when the output file cannot be created, for example if its directory could
            // not be made.
            Toast.makeText(this, "error opening manual", Toast.LENGTH_SHORT).show();
        } finally {
            // The resource stream is closed on every path, whether or not the copy worked.
            try {
                ins.close();
            } catch (IOException e) {
                Toast.makeText(this, "Error opening manual", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs only after a successful copy.
        if (copied) {
            FileUtil.openFile(userManualfile, this);
        }
    }


}
