/*
 * Shows a grid with one button per EAddOn value for the operation whose details arrive as the
 * INFO_LIST string list argument. The two inventory buttons open activities in another package by
 * explicit component, passing the job order name. The two picture buttons first create an empty
 * file, then launch a camera app that writes into it. When onActivityResult receives RESULT_OK,
 * the file is uploaded with DocumentUploadTask under the job order id or the operation id.
 * mCurPictureFileName carries the file path from pictureAction to onActivityResult, so a capture
 * must be started before its result can be handled.
 */
package com.welrenix.mes.fragments.pages;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrenix.mes.R;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.dialog.TimeAdjustmentDialog;
import com.welrenix.mes.enums.EAddOn;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.tasks.asynctasks.DocumentUploadTask;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Fragment that provide the following actions:
 *  - In inventory of materials
 *  - Out inventory of materials
 *  - Take a picture for a job order
 *  - Take a picture for an operation
 *
 *  In order to fulfill its purpose, the actions listed above will be populated as buttons in a grid layout controlled by
 *  an adapter. The ToolButtonAdapter dispatches each button click to the matching action.
 */
public class ToolsFragment extends TaskFragment {

    private final static String TAG = "ToolsFragment";

    /**
     * Holds the operation's values, indexed by EOperationUI ordinals (JO_ID, ID, JO_NAME, NAME).
     * onCreateView replaces this list with the INFO_LIST argument before any button can be
     * clicked.
     */
    private ArrayList<String> mOperationInfos = new ArrayList<>();
    /*
        Constants
     */
    /* DIALOG TAGS */
    private static final String DIALOG_TIME_ADJUSTMENT = "TimeAdjustmentDialog";

    /**
     * The two request codes tell onActivityResult which id to upload the photo under and which
     * upload type to send, "joborder" or "operation".
     */
    public static final int CAMERA_REQUEST_JOBORDER = 102;
    public static final int CAMERA_REQUEST_OPERATION = 103;

    /*
        SaveBundles
     */
    private final static String PERMISSION_W = "PERMISSION_W";

    /*
        Permissions
     */
    private boolean isPermissionToWrite = false;

    /*
        General Purpose
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * This is the path of the file handed to the camera. pictureAction sets it, and
     * onActivityResult reads it. It stays null until the first picture action.
     */
    private String mCurPictureFileName = null;

    /*
        Bundles
     */
    public static final String INFO_LIST = "INFO_LIST";

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the fragment is recreated, the flag saved by onSaveInstanceState is used and
        // permission is not checked again. On first creation, below API 23 with permission not
        // granted, nothing is requested and the flag stays false.
        if (savedInstanceState != null) {
            // recover the saved permission
            this.isPermissionToWrite = savedInstanceState.getBoolean(PERMISSION_W);
        } else {
            // get the permission
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        this.isPermissionToWrite = true;

                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }
            } else {
                // permission already granted
                this.isPermissionToWrite = true;
            }
        }

        View result = inflater.inflate(R.layout.fragment_tools, null);

        // get the argument
        mOperationInfos = getArguments().getStringArrayList(INFO_LIST);

        // Every EAddOn constant becomes a button, in declaration order. A constant without a case
        // in onClick still shows a button, which reports an unknown action.
        ToolButtonAdapter adapter = new ToolButtonAdapter(getContext(), new ArrayList<EAddOn>(Arrays.asList(EAddOn.values())));

        GridView gridView = (GridView) result.findViewById(R.id.gridView_toolButtons);
        gridView.setAdapter(adapter);

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This is the key onCreateView reads back when savedInstanceState is not null.
        outState.putBoolean(PERMISSION_W, this.isPermissionToWrite);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture is ignored here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_JOBORDER:
                    // The id is the element at the JO_ID ordinal of mOperationInfos, and the file
                    // path is the one pictureAction prepared for this request.
                    executeForCameraRequest(mOperationInfos.get(EOperationUI.JO_ID.ordinal()), "joborder", mCurPictureFileName);
                    break;
                case CAMERA_REQUEST_OPERATION:
                    executeForCameraRequest(mOperationInfos.get(EOperationUI.ID.ordinal()), "operation", mCurPictureFileName);
                    break;
            }
        }
    }

    //region PRIVATE METHOD

    /*

    METHODS FOR START THE VARIOUS CUSTOM ACTIONS

     */

    private void inInventoryAction() {
        Intent intent = new Intent();
        // The target activity lives in another package. If it cannot be started, for example
        // because that app is not installed, startActivity throws and the catch below logs the
        // error and shows a toast.
        intent.setComponent(new ComponentName("com.welrenix.android.warehouse",
                "com.welrenix.android.warehouse.activity.bringback.cBringBackActivity"));
        // The receiving activity reads the job order name under this extra key.
        intent.putExtra("EXTRA_JOB_ORDER_NAME", mOperationInfos.get(EOperationUI.JO_NAME.ordinal()));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            Toast.makeText(getContext(), getResources().getString(R.string.error_start_inventory), Toast.LENGTH_SHORT).show();
        }
    }

    private void outInventoryAction() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.welrenix.android.warehouse",
                "com.welrenix.android.warehouse.activity.comsumption.cConsumptionActivity"));
        // Same extra as the return action, so both warehouse screens get the job order name under
        // one key.
        intent.putExtra("EXTRA_JOB_ORDER_NAME", mOperationInfos.get(EOperationUI.JO_NAME.ordinal()));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            Toast.makeText(getContext(), getResources().getText(R.string.error_start_inventory), Toast.LENGTH_SHORT).show();
        }
    }

    private void timeAction() {
        // The dialog receives the whole operation info list, and the tag lets the fragment manager
        // identify it.
        TimeAdjustmentDialog taDialog = TimeAdjustmentDialog.newInstance(mOperationInfos);
        taDialog.show(getFragmentManager(), DIALOG_TIME_ADJUSTMENT);
    }

    void displayExceptionMessage(String message){
        // The title is always the download-document error string, and the message is the caller's.
        DialogUtil.showAlertDialog(getActivity(), getResources().getString(R.string.exception_download_document_file), message);
    }

    /**
     * Builds the photo path as the FileUtil directory plus targetFile, creates an empty file
     * there, and launches a camera app with that file as EXTRA_OUTPUT. For example, targetFile
     * "JO7_1700000000000" becomes "<dir>/JO7_1700000000000", with no extension added. Any failure
     * shows an alert and returns without starting the camera.
     */
    private void pictureAction(int requestCode, String targetFile) {

        // check for existing directory
        String filePath = FileUtil.getFileDirectory();
        File f = new File(filePath);
        // The directory is used if it exists, or if mkdirs creates it.
        // Otherwise an error dialog is shown.
        if (f.exists() || f.mkdirs()) {
            //check for existing file
            this.mCurPictureFileName = filePath + File.separator + targetFile;
            // mCurPictureFileName is set before the file is created, so it already holds the new
            // path even if creation fails below.
            f = new File(this.mCurPictureFileName);
            try {
                // An existing file is reused. createNewFile only runs when nothing is at the path.
                if (!f.exists())
                    f.createNewFile();

            } catch (IOException e) {
                Log.e(TAG, getResources().getString(R.string.cannot_create_file));
                DialogUtil.showAlertDialog(getActivity(), getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.str_file) + targetFile + getResources().getString(R.string.str_cannot_be_created));
                return;
            }


            // The camera app receives this file Uri as EXTRA_OUTPUT and writes the picture there.
            // From Android 7 a file:// Uri may not leave the app, so the file provider's is used.
            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileUtil.getUriFromFile(f, getContext()) : Uri.fromFile(f);

            // start camera to take a picture
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            // if there is an app to take a picture call it
            if (pictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                // The result comes back to onActivityResult with the same request code, which
                // selects the upload type.
                startActivityForResult(pictureIntent, requestCode);
            }
            else
                DialogUtil.showAlertDialog(getActivity(), getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.str_unable_to_start_camera));
        } else {
            // Reached when the directory neither existed nor could be created by mkdirs.
            Log.e(TAG, getResources().getString(R.string.cannot_create_directory));
            DialogUtil.showAlertDialog(getActivity(), getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.cannot_create_directory));
        }

    }

    /**
     * Uploads only when a file is present at fileName. The task receives a three-element array of
     * id, upload type, and path, in that order. Otherwise a long toast says the photo could not be
     * retrieved.
     */
    private void executeForCameraRequest(String inputId, String uploadType, String fileName) {
        File fileToUpload = new File(fileName);
        if (fileToUpload.exists()) {
            new DocumentUploadTask(getContext()).execute(new String[]{inputId, uploadType, fileName});
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.str_unable_to_retrieve_photo), Toast.LENGTH_LONG).show();
        }
    }
    //endregion


    //region INNER CLASS
    public class ToolButtonAdapter extends AbstractListAdapter<EAddOn> implements View.OnClickListener {

        public ToolButtonAdapter(Context ctx, List<EAddOn> items) {
            super(ctx, items);
        }

        /**
         * A new AddOnButton is built on every call and convertView is ignored. Each button carries
         * its EAddOn and uses this adapter as its click listener, so onClick can tell the actions
         * apart.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EAddOn addOn = (EAddOn) getItem(position);
            AddOnButton button = new AddOnButton(getContext(), addOn);
            button.setOnClickListener(this);
            return button;
        }

        /**
         * The cast holds because getView registers this listener only on AddOnButton instances.
         */
        @Override
        public void onClick(View view) {
            // get the right tag
            AddOnButton addOnButton = (AddOnButton) view;
            switch (addOnButton.getAddOn()) {
                case CONSUMPTION_INVENTORY_MODULE:
                    outInventoryAction();
                    break;
                case RETURN_INVENTORY_MODULE:
                    inInventoryAction();
                    break;
                case JOBORDER_PICTURE:
                    // time stuff is just for have uniquely name for storing the photo
                    String photoNameJO = mOperationInfos.get(EOperationUI.JO_NAME.ordinal()) + "_" + System.currentTimeMillis();
                    pictureAction(CAMERA_REQUEST_JOBORDER, photoNameJO);
                    break;
                case OPERATION_PICTURE:
                    // time stuff is just for have uniquely name for storing the photo
                    String photoNameOP = mOperationInfos.get(EOperationUI.NAME.ordinal()) + "_" + System.currentTimeMillis();
                    // Uses the operation name from the NAME ordinal, while the job order picture
                    // uses JO_NAME.
                    pictureAction(CAMERA_REQUEST_OPERATION, photoNameOP);
                    break;
                default:
                    // Any EAddOn value without a case above ends here with a short toast and no
                    // action.
                    Toast.makeText(getContext(), getResources().getText(R.string.str_unknown_action), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        //region INNER CLASS
        private class AddOnButton extends AppCompatButton {

            /**
             * mAddOn is assigned first because the icon and label lookups below read it. The icon
             * goes in the top drawable slot, above the text.
             */
            public AddOnButton(Context context, EAddOn addOn) {
                super(context);
                mAddOn = addOn;

                // set properties for the text
                this.setCompoundDrawablesWithIntrinsicBounds(0, mAddOn.getIcon(), 0, 0);
                this.setText(this.getContext().getResources().getText(mAddOn.getLabel()));
            }

            public EAddOn getAddOn() {
                return mAddOn;
            }

            private EAddOn mAddOn;
        }
        //endregion
    }
    //endregion

}
