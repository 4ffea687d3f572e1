/*
 * Shows one operation of a job order as a row of swipeable tabs, with a floating menu of add-on
 * actions such as pictures, file upload, inventory screens and inspection. On first creation it
 * reads the operation, resource and user ids from the launching intent and starts a background
 * fetch. When that fetch finishes, onTaskComplete copies the operation data and resource
 * configuration into fields, and onRefresh rebuilds the toolbar, pager and tabs from them. Tab
 * fragments read this shared state through the IMESOperationControler getters and report changes
 * back through stageChanged, qtiesChanged and logTimeChanged. The state is written to the
 * saved-instance bundle and read back on re-creation, where onRefresh runs again without a new
 * fetch.
 */
package com.welrenix.mes.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.Label;
import com.google.android.material.tabs.TabLayout;
import com.welrenix.activity.ReturnInventoryActivity;
import com.welrenix.ad_inventory_consumption_module.activity.ConsumptionActivity;
import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;
import com.welrenix.inspector.fragments.InspectorTableFragment;
import com.welrenix.inspector.fragments.cInspectionMainFragment;
import com.welrenix.inspector.models.cInspectionAnswer;
import com.welrenix.inspector.task.cInspectionInfoSaveDateTask;
import com.welrenix.inspector.task.cSaveInspectionInfoTask;
import com.welrenix.inspector.utils.cSharedPrefsUtil;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.enums.EAddOn;
import com.welrenix.mes.enums.EOperationPage;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.fragments.MESFragmentManager;
import com.welrenix.mes.fragments.pages.OperationFragment;
import com.welrenix.mes.model.OperationQuantity;
import com.welrenix.mes.providers.InspectionProvider;
import com.welrenix.mes.tasks.OperationInfoAndResourceSpecConfig;
import com.welrenix.mes.tasks.OperationQuantitiesTask;
import com.welrenix.mes.tasks.asynctasks.DocumentUploadTask;
import com.welrenix.mes.utils.ConverterUtil;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.FilePath;
import com.welrenix.mes.utils.FileUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background work goes through the inherited mTaskManager, and every result comes back in
 * onTaskComplete, which dispatches on the task's class. The three ViewPager listener methods are
 * empty, so page changes trigger nothing here.
 */
public class OperationTabbedActivity extends TaskActivity implements ViewPager.OnPageChangeListener, IMESOperationControler, OperationFragment.OnInspectionButtonSelectedListener {

    private static final String TAG = OperationTabbedActivity.class.getSimpleName();

    /**
     * These keys serve twice: as extras read from the launching intent in mGetValuesFromIntent,
     * and as keys in the saved-instance bundle. SCAN_ACTION is only read from the intent.
     */
    public static final String OPERATION_ID = "OPERATION_ID";
    public static final String USER_ID = "USER_ID";
    public static final String RESOURCE_ID = "RESOURCE_ID";
    public static final String OPERATION_NAME = "OPERATION_NAME";
    public static final String SCAN_ACTION = "SCAN_ACTION";

    /**
     * Saved-instance bundle keys; onSaveInstanceState and the restore branch of onCreate must use
     * the same key for each field.
     */
    public static final String INFO_LIST = "INFO_LIST";
    public static final String QTY_MAP = "QTY_MAP";
    public static final String TIME_MAP = "TIME_MAP";

    public static final String WU_TIME = "WU_TIME";
    /**
     * Key looked up in mResourceSpecificConfigMap by getTimeBlockFinishButton.
     */
    public static final String TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION = "TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION";
    /**
     * Bundle key for mOperationConfigMap; the WU_TIME value inside that map is read with the
     * literal "WU_TIME", which has the same text as the WU_TIME constant.
     */
    public static final String CONFIG_OPERATION_MAP = "CONFIG_OPERATION_MAP";
    private static final String RESOURCE_CONFIG_MAP = "RESOURCE_CONFIG_MAP";
    private static final String VISIBLE_TABS = "VISIBLE_TABS";

    /**
     * Request codes for the camera intent; onActivityResult uses them to decide whether the photo
     * is uploaded against the job order id or the operation id.
     */
    public static final int CAMERA_REQUEST_JOBORDER = 102;
    public static final int CAMERA_REQUEST_OPERATION = 103;

    /**
     * Bundle key under which isPermissionToWrite survives re-creation.
     */
    private static final String PERMISSION_W = "PERMISSION_W";
    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_MEDIA = 3;

    /**
     * Request code for the file chooser; it must differ from the two camera codes, because
     * onActivityResult tells the three results apart only by this value.
     */
    private static final int PICK_FILE_REQUEST = 1;

    /**
     * Extra key under which the consumption and return inventory screens receive the job order
     * name.
     */
    private static final String EXTRA_JOB_ORDER_NAME = "EXTRA_JOB_ORDER_NAME";

    /**
     * Full path of the image file that the camera app was asked to write; pictureAction sets it
     * before launching the camera, and onActivityResult reads it to upload the photo.
     */
    private String mCurPictureFileName = null;

    private ViewPager mViewPager;
    private String mOperationID;
    private String mOperationName;
    private String mResourceID;
    /**
     * Value taken from the operation configuration's WU_TIME entry, or 0 when that entry is
     * absent.
     */
    private long mWUTime;
    private String mUserID;

    /**
     * Permission and quantity flags: the camera flag decides whether picture buttons are built and
     * whether their clicks act; the last three are copied from the result of
     * OperationQuantitiesTask.
     */
    private boolean isPermissionToWrite = false;
    private boolean isCameraPermissionGranted = false;
    private boolean isPermissionToAddInInventory = false;
    private boolean isNesting = false;
    private boolean isSerialized = false;


    /**
     * Replaced on every onRefresh; OnInspectionButtonSelected reads its index list to find the
     * inspection tab.
     */
    private PagerAdapter mPageAdapter;
    private MenuItem mMenuItemHistoric;

    /**
     * Turns an EOperationPage ordinal into a tab title and a fragment for the pager adapter.
     */
    private MESFragmentManager mMESFragmentManager = new MESFragmentManager();

    /**
     * Operation fields stored as strings at the positions given by EOperationUI ordinals, filled
     * by operationRepresentationToDatas. The getters and onRefresh read fixed positions, so
     * reading before the list is filled throws IndexOutOfBoundsException.
     */
    private ArrayList<String> mOperationInfos = new ArrayList<>();
    /**
     * Quantity, timing and configuration maps taken from the last fetched operation; the getters
     * hand out these same map objects, so fragments see and share every change.
     */
    private HashMap<OperationQuantitiesNamesEnum, Double> mQuantityMap = new HashMap<>();
    private HashMap<OperationTimingNamesEnum, Long> mTimingMap = new HashMap<>();
    private HashMap<String, Object> mResourceSpecificConfigMap = new HashMap<>();
    private HashMap<String, Object> mOperationConfigMap = new HashMap<>();

    static Intent aAutoLogoutServiceIntent;

    private boolean isPermissionToRead = false;
    private String selectedFilePath;

    /**
     * Answers waiting to be saved: saveAnswer fills it, and it is handed to
     * cSaveInspectionInfoTask once the date-save task returns its id.
     */
    ArrayList<cInspectionAnswer> inspectionAnswers = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_tabbed);

        // The camera check runs before the floating menu is built because
        // mCreateFloatingActionMenu leaves out the picture buttons while isCameraPermissionGranted
        // is false.
        mCreateToolBar();
        mCheckCameraPermission();

        mCreateFloatingActionMenu();

        // A null bundle means a fresh start: ids come from the intent and the data is fetched.
        // Otherwise every field is read back from the bundle.
        if (savedInstanceState == null) {

            mCheckWritePermissionRequest();

            mGetValuesFromIntent();

            // Without an operation id there is nothing to fetch, so the activity closes at once
            // after a toast.
            if (mOperationID == null) {
                Toast.makeText(this, getString(R.string.toast_operation_id_msut_be_selected), Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The fetch is asynchronous; the toolbar and tabs are only built when
                // onTaskComplete receives the result.
                refreshOperationView();
            }

        } else {
            // The casts are unchecked; they rely on onSaveInstanceState having stored the same map
            // types under these keys.
            isPermissionToWrite = savedInstanceState.getBoolean(PERMISSION_W);
            mOperationID = savedInstanceState.getString(OPERATION_ID);
            mResourceID = savedInstanceState.getString(RESOURCE_ID);
            mUserID = savedInstanceState.getString(USER_ID);
            mOperationInfos = savedInstanceState.getStringArrayList(INFO_LIST);
            mQuantityMap = (HashMap<OperationQuantitiesNamesEnum, Double>) savedInstanceState.getSerializable(QTY_MAP);
            mTimingMap = (HashMap<OperationTimingNamesEnum, Long>) savedInstanceState.getSerializable(TIME_MAP);
            mOperationConfigMap = (HashMap<String, Object>) savedInstanceState.getSerializable(CONFIG_OPERATION_MAP);
            mResourceSpecificConfigMap = (HashMap<String, Object>) savedInstanceState.getSerializable(RESOURCE_CONFIG_MAP);
            aConfiguredVisibleTabs = savedInstanceState.getStringArrayList(VISIBLE_TABS);
            mOperationName = savedInstanceState.getString(OPERATION_NAME);
            mWUTime = savedInstanceState.getLong(WU_TIME);

            // Rebuilds toolbar and tabs straight from the restored data; this needs
            // mOperationInfos to be filled, since onRefresh reads the job order, operation and
            // part names by position.
            onRefresh();
        }
        // Each creation resets the shared inspection-visible preference to false.
        cSharedPrefsUtil.setIsInspectionVisible(false,getApplicationContext());
    }


    /**
     * Starts from every EAddOn value and drops each one whose "<NAME>_ENABLED" entry in the
     * licence configuration equals "false", ignoring case. A missing configuration, missing map,
     * missing key or any other value keeps the add-on. Example: an entry UPLOAD_FILE_ENABLED =
     * "FALSE" removes UPLOAD_FILE, while "no" keeps it.
     */
    private List<EAddOn> getEnabledAddOns() {
        List<EAddOn> list = new ArrayList<>(Arrays.asList(EAddOn.values()));

        GeneralMESConfigurationRepresentation configuration = SharedPrefsUtil.getLicenseConfig(this);
        if (configuration != null) {
            Map valueMap = configuration.getValueMap();

            if (valueMap != null) {

                try {
                    // The loop walks a copy because removing from the list being iterated would
                    // throw ConcurrentModificationException.
                    ArrayList<EAddOn> tmpList = new ArrayList<EAddOn>(list);

                    for (EAddOn addOn : tmpList) {
                        String key = addOn.name() + "_ENABLED";
                        // A value that is not a String throws ClassCastException here; the catch
                        // below then returns the list with only the removals made so far.
                        String value = (String) valueMap.get(key);
                        if (value != null && value.equalsIgnoreCase("false")) {
                            list.remove(addOn);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure is reported with a toast, and the partly filtered list is still
                    // returned.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error with Add On.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return list;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_operation_tabbed, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Home behaves like the back button, refresh fetches the operation again, and add starts
        // saving inspection answers.
        switch (id) {
            case android.R.id.home:
                OperationTabbedActivity.this.onBackPressed();
                break;

            case R.id.action_refresh:
                refreshOperationView();
                break;

            case R.id.action_add:
                saveAnswer();
                break;
        }

        // Returns true for every item, including ids not handled above, so no click is passed on
        // to other handlers.
        return true;
    }

    private void saveAnswer() {
        // Takes the static answer list of InspectorTableFragment by reference, so later changes to
        // that list are seen here too.
        inspectionAnswers = InspectorTableFragment.answerList;

        // With no answers nothing happens, not even the confirmation dialog.
        if (!inspectionAnswers.isEmpty()) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Only the first step runs here; onTaskComplete starts the answer save
                            // once this task returns its id.
                            executeInspectionInfoDateSaveTask();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // French confirmation dialog; the negative button only dismisses it.
            builder.setMessage("Voulez vous vraiment sauvegarder les donn\u00e9es?").setPositiveButton("Oui", dialogClickListener)
                    .setNegativeButton("Non", dialogClickListener).show();
        }
    }

    public void refreshOperationView() {
        // The result, an operation and a resource configuration, is handled in onTaskComplete,
        // which then rebuilds the tabs.
        mTaskManager.executeTask(new OperationInfoAndResourceSpecConfig(this, mOperationID, mResourceID, mUserID), new Void[0]);
    }

    /**
     * Same name as the field; the parentheses pick this live permission check instead of the
     * cached flag.
     */
    private boolean isCameraPermissionGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    private void executeSaveInspectionInfoTask(List<cInspectionAnswer> answer, Long id) {
        // Second step of the inspection save: stores the answers under the id returned by
        // cInspectionInfoSaveDateTask.
        mTaskManager.executeTask(new cSaveInspectionInfoTask(getApplicationContext(),true, answer, id), new Void[0]);
    }

    private void executeInspectionInfoDateSaveTask(){
        // First step of the inspection save chain; onTaskComplete continues it.
        mTaskManager.executeTask(new cInspectionInfoSaveDateTask(getApplicationContext()), new Void[0]);
    }

    private void addInInventoryAction() {
        // Fetches the operation's quantities; onTaskComplete decides from the result whether
        // AddInInventoryActivity may open.
        mTaskManager.executeTask(new OperationQuantitiesTask(getApplicationContext(), mOperationID), new Void[0]);
    }

    private void inInventoryAction() {
        // Opens the consumption screen for this job order only when the licence enables that
        // module; otherwise the no-licence dialog is shown.
        GeneralMESConfigurationRepresentation configuration = SharedPrefsUtil.getLicenseConfig(this);

        if (configuration.consumptionInventoryModuleIsEnabled()){
            Intent intent = new Intent(this, ConsumptionActivity.class);
            intent.putExtra(EXTRA_JOB_ORDER_NAME, mOperationInfos.get(EOperationUI.JO_NAME.ordinal()));
            // A failing start is logged and reported with a toast instead of ending the activity.
            try {
                startActivity(intent);
            }
            catch (Exception e) {
                Log.e(TAG, "", e);
                Toast.makeText(this, getResources().getString(R.string.error_start_inventory), Toast.LENGTH_SHORT).show();
            }
        }else{
            showNoLicenseMessageDialog();
        }
    }

    private void outInventoryAction(){
        // Same flow as inInventoryAction, but for the return screen and its own licence flag.
        GeneralMESConfigurationRepresentation configuration = SharedPrefsUtil.getLicenseConfig(this);

        if (configuration.returnInventoryModuleIsEnabled()) {
            Intent intent = new Intent(this, ReturnInventoryActivity.class);
            intent.putExtra(EXTRA_JOB_ORDER_NAME, mOperationInfos.get(EOperationUI.JO_NAME.ordinal()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "", e);
                Toast.makeText(this, getResources().getText(R.string.error_start_inventory), Toast.LENGTH_SHORT).show();
            }
        }else{
            showNoLicenseMessageDialog();
        }
    }


    /**
     * Writes one row of connection and context values into InspectionProvider so the separate
     * inspection app can read them, then launches that app by its package name.
     */
    private void openInspectionView() {

        ContentValues values = new ContentValues();
        // The row id is fixed at "1", so every call writes the same id.
        values.put("id", "1");
        values.put("ip", SharedPrefsUtil.getIP(this));
        values.put("token", SharedPrefsUtil.getToken(this));
        values.put("operationID", getOperationID());
        values.put("jobOrderID", getJobOrderID());
        values.put("userId", getUserID());
        values.put("workUnitID", getResourceID());
        getContentResolver().insert(InspectionProvider.CONTENT_URI, values);

        showInspectionData();

        //launch inspection app
        startNewActivity(this, "com.welrenix.inspector");
    }

    /**
     * Queries every inspection row ordered by token and concatenates the token, user, ip, resource
     * and operation of each row into a local summary string; the cursor is closed afterwards.
     */
    public void showInspectionData(){
        String URL = "content://com.welrenix.mes.providers.InspectionProvider/inspection";
        Uri inspection = Uri.parse(URL);
        Cursor c = getContentResolver().query(inspection, null, null, null, "token");
        // moveToFirst returns false when the table is empty, so the loop is skipped.
        if (c.moveToFirst()) {
            String result = "Inspection Results:";
            do {
                result = result +   "\n" + c.getString(c.getColumnIndex("token")) +
                        "\n user id " + c.getString(c.getColumnIndex("userId")) +
                        "\n ip " + c.getString(c.getColumnIndex("ip"))+
                        "\n resource id " + c.getString(c.getColumnIndex("workUnitID")) +
                        " with operation id " + c.getString(c.getColumnIndex("operationID"));
            } while (c.moveToNext());

        }
        c.close();
    }

    /**
     * A null selection makes the delete apply to every row; the toast shows the count returned.
     */
    public void deleteAllInspections(){
        String URL = "content://com.welrenix.mes.providers.InspectionProvider/inspection";
        Uri inspection = Uri.parse(URL);
        int Delete = getContentResolver().delete(inspection, null, null);
        Toast.makeText(getBaseContext(),
                "Inspection: " + Delete + " records are deleted.", Toast.LENGTH_LONG).show();
    }

    public void startNewActivity(Context context, String packageName) {
        // Returns null when no app with that package is installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // Not installed: bring user to the market
            intent = new Intent(Intent.ACTION_VIEW);
            // Falls back to a market details view for the same package.
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // The new-task flag lets this start work when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Makes sure the picture directory exists, creates an empty "<endName>.jpg" file there and
     * asks the camera app to write the full image into it. The path is kept in mCurPictureFileName
     * so onActivityResult can upload it. Example: directory "/pics" and endName "JO-7_123" give
     * "/pics/JO-7_123.jpg".
     */
    private void pictureAction(int imagingCode, String endName){

        String path = FileUtil.getFileDirectory();

        File dir = new File(path);

        if (!dir.exists() || dir.length() == 0) {
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // keeps that case from being reported as an error.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                Log.e(TAG, getResources().getString(R.string.cannot_create_directory));
                DialogUtil.showAlertDialog(this, getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.cannot_create_directory));
                return;
            }
        }

        mCurPictureFileName = path + File.separator + endName + ".jpg";
        File desFile = new File(mCurPictureFileName);
        try {
            // An existing file with the same name is reused rather than recreated.
            if (!desFile.exists())
                desFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, getResources().getString(R.string.cannot_create_file));
            DialogUtil.showAlertDialog(this, getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.str_file) + endName + getResources().getString(R.string.str_cannot_be_created) );
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileUtil.getUriFromFile(desFile, getApplicationContext());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }else{
                Uri uri = Uri.fromFile(desFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        } catch (ActivityNotFoundException e) {
            // display an error message if any
            Toast.makeText(this, getString(R.string.toast_wrong_path) , Toast.LENGTH_SHORT).show();
        }

        // launch the camera app if one is available
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // The request code comes back in onActivityResult and decides the upload target.
            startActivityForResult(cameraIntent, imagingCode);
        }else{
            // No installed app can take pictures, so the user sees an alert instead.
            DialogUtil.showAlertDialog(this, getResources().getString(R.string.exception_take_picture), getResources().getString(R.string.str_unable_to_start_camera));
        }
    }


    void displayExceptionMessage(String msg) {
        DialogUtil.showAlertDialog(this, getResources().getString(R.string.exception_download_document_file), msg);
    }

    /**
     * Uploads the file as (id, type, path) only if it exists on disk; otherwise a toast says the
     * photo could not be retrieved.
     */
    private void executeForCameraRequest(String id, String type, String filePath){

        File file = new File(filePath);
        if (file.exists()) {
            DocumentUploadTask documentUploadTask = new DocumentUploadTask(this);
            documentUploadTask.execute(id, type, filePath);
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.str_unable_to_retrieve_photo), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case PICK_FILE_REQUEST:
                    if (data == null)
                        return;
                    Uri selectedImageUri = data.getData();
                    // FilePath converts the content Uri returned by the chooser into a filesystem
                    // path; an empty or null path means no upload.
                    selectedFilePath = FilePath.getPath(this, selectedImageUri);

                    try {
                        if (selectedFilePath == null || selectedFilePath.equals("")) {
                            Toast.makeText(this, getResources().getString(R.string.error_file_not_uploaded), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            File file = new File(selectedFilePath);
                            // createNewFile does nothing when the file already exists, which is
                            // the normal case for a picked file.
                            file.createNewFile();
                            DocumentUploadTask documentUploadTask = new DocumentUploadTask(this);
                            // Picked files are always attached to the job order, never to the
                            // operation.
                            documentUploadTask.execute(mOperationInfos.get(EOperationUI.JO_ID.ordinal()), "joborder", selectedFilePath);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                case CAMERA_REQUEST_JOBORDER:
                    // The photo goes to the job order id, or to the operation id in the next case,
                    // matching the button that launched the camera.
                    executeForCameraRequest(mOperationInfos.get(EOperationUI.JO_ID.ordinal()),"joborder", mCurPictureFileName);
                    break;

                case CAMERA_REQUEST_OPERATION:
                    executeForCameraRequest(mOperationInfos.get(EOperationUI.ID.ordinal()),"operation", mCurPictureFileName);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every value written here is read back under the same key in the restore branch of
        // onCreate.
        super.onSaveInstanceState(outState);

        outState.putBoolean(PERMISSION_W, isPermissionToWrite);
        outState.putString(OPERATION_ID, mOperationID);
        outState.putString(RESOURCE_ID, mResourceID);
        outState.putString(USER_ID, mUserID);
        outState.putStringArrayList(INFO_LIST, mOperationInfos);
        outState.putSerializable(QTY_MAP, mQuantityMap);
        outState.putSerializable(TIME_MAP, mTimingMap);
        outState.putSerializable(CONFIG_OPERATION_MAP, mOperationConfigMap);
        outState.putSerializable(RESOURCE_CONFIG_MAP, mResourceSpecificConfigMap);
        outState.putStringArrayList(VISIBLE_TABS, aConfiguredVisibleTabs);
        outState.putString(OPERATION_NAME, mOperationName);
        outState.putLong(WU_TIME, mWUTime);
    }

    /**
     * Builds the toolbar title from the job order name and the subtitle as "<operation> (<part>)",
     * then creates a fresh pager adapter. Each new adapter re-evaluates the licence and tab
     * configuration, so the visible tabs follow the latest fetched data. Example: job order
     * "JO-7", operation "Cut" and part "Bracket" show title JO-7 and subtitle "Cut (Bracket)".
     */
    private void onRefresh() {

        String task = mOperationInfos.get(EOperationUI.JO_NAME.ordinal());
        String operation = mOperationInfos.get(EOperationUI.NAME.ordinal());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(task);
        toolbar.setSubtitle(operation + " (" + mOperationInfos.get(EOperationUI.PART_NAME.ordinal()) + ")");
        toolbar.setLogo(R.drawable.ic_operation_xl);
        // The toolbar is set again after its title and logo change so the action bar shows them.
        setSupportActionBar(toolbar);

        mPageAdapter = new PagerAdapter(this, getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(this);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> aTask) {

        if (aTask == null)
            return;

        // Failed tasks are dropped without any message.
        if (aTask.isSuccess()) {
            if (aTask instanceof OperationInfoAndResourceSpecConfig) {

                OperationInfoAndResourceSpecConfig task = (OperationInfoAndResourceSpecConfig) aTask;
                IRepresentation[] representations = task.getResult();
                if ( representations != null ){
                    // Position 0 holds the operation and position 1 its resource-specific
                    // configuration; operation data must be copied first because the later steps
                    // read mOperationInfos.
                    operationRepresentationToDatas((OperationRepresentation) representations[0]);
                    operationConfigRepToDatas((ResourceSpecificConfigurationRepresentation) representations[1]);
                } else {
                    Toast.makeText(this, "Error OperationInfoAndResourceSpecConfig task ", Toast.LENGTH_LONG).show();
                    if (mOperationInfos.isEmpty())
                        return;
                }
                // Both steps also run when representations is null and mOperationInfos already
                // holds data, and then they use that data.
                showInstructionIfNeeded();
                onRefresh();

            } else if (aTask instanceof OperationQuantitiesTask) {

                OperationQuantitiesTask task = (OperationQuantitiesTask) aTask;
                OperationQuantity quantity =  task.getResult();

                if (quantity != null) {
                    isPermissionToAddInInventory = quantity.isPermissionAddInInventory();
                    isNesting = quantity.isNesting();
                    isSerialized = quantity.isSerialisation();
                }

                // The outer branch is entered when the result is missing, to show an error, or
                // when adding to inventory is allowed; otherwise the permission message is shown.
                if (quantity == null || isPermissionToAddInInventory) {

                    if (quantity != null) {
                        // Nesting is checked before serialisation, so an operation that is both
                        // gets only the nesting message.
                        if (isNesting) {
                            Toast.makeText(this, getResources().getString(R.string.toast_nesting_not_supported), Toast.LENGTH_LONG).show();
                        } else if (isSerialized) {
                            Toast.makeText(this, getResources().getString(R.string.toast_serialized_not_supported), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, AddInInventoryActivity.class);
                            intent.putExtra(OPERATION_ID, mOperationInfos.get(EOperationUI.ID.ordinal()));
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(this, "Error OperationQuantities Task ", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, getResources().getString(R.string.dialog_add_in_inventory_in_inventory_permission_message), Toast.LENGTH_LONG).show();
                }


            } else if (aTask instanceof cInspectionInfoSaveDateTask) {
                cInspectionInfoSaveDateTask task = (cInspectionInfoSaveDateTask) aTask;
                // The Long result of the date-save task becomes the id under which the held
                // answers are saved.
                executeSaveInspectionInfoTask(inspectionAnswers, task.getResult());

            } else if (aTask instanceof cSaveInspectionInfoTask) {
                cSaveInspectionInfoTask task = (cSaveInspectionInfoTask) aTask;
                Boolean result = task.getResult();
                // On a successful save the inspection main fragment is refreshed with the history
                // stored in shared preferences.
                if (result){
                    cInspectionMainFragment.refreshViewListener.onRefreshView(cSharedPrefsUtil.getHistoryInfo(getApplicationContext()));
                }
            }
        }
    }

    /**
     * Rebuilds the info list in EOperationUI order. Each add(index, value) only works when index
     * equals the current size, so the enum ordinals must run 0, 1, 2 and so on in exactly this
     * order; any gap or reordering throws IndexOutOfBoundsException.
     */
    private void operationRepresentationToDatas(OperationRepresentation representation) {

        // Clearing first is needed because the positioned adds below assume an empty list.
        mOperationInfos.clear();
        mOperationInfos.add(EOperationUI.ID.ordinal(), representation.getId());
        mOperationInfos.add(EOperationUI.NAME.ordinal(), representation.getName());
        mOperationInfos.add(EOperationUI.SHORT_DESCRIPTION.ordinal(), representation.getShortDescription());
        mOperationInfos.add(EOperationUI.DESCRIPTION.ordinal(), representation.getDescription());
        mOperationInfos.add(EOperationUI.JO_NAME.ordinal(), representation.getJoborderName());
        mOperationInfos.add(EOperationUI.JO_ID.ordinal(), representation.getRelatedJobOrderID());
        mOperationInfos.add(EOperationUI.PROCESS_NAME.ordinal(), representation.getProcessName());
        mOperationInfos.add(EOperationUI.RESOURCE_NAME.ordinal(), representation.getResourceName());
        mOperationInfos.add(EOperationUI.STATE.ordinal(), representation.getFonctionStatus());
        mOperationInfos.add(EOperationUI.STAGE.ordinal(), representation.getStage());
        mOperationInfos.add(EOperationUI.USER_ID.ordinal(), representation.getUserID());
        // Appending "" turns numbers and booleans into text; a null value becomes the text "null".
        mOperationInfos.add(EOperationUI.PROGRESSION.ordinal(), representation.getProgression() + "");
        mOperationInfos.add(EOperationUI.PART_NAME.ordinal(), representation.getPartName() + "");
        mOperationInfos.add(EOperationUI.ORDER_ITEM_NAMES.ordinal(), formatStringList(representation.getOrderItemNames()));
        mOperationInfos.add(EOperationUI.HAS_SETUP.ordinal(), representation.getHasSetup() + "");
        mOperationInfos.add(EOperationUI.IS_INDIRECT.ordinal(), representation.isIndirect() + "");
        mOperationInfos.add(EOperationUI.INSTRUCTION.ordinal(), representation.getInstruction());




        // The maps are replaced with the representation's own maps rather than merged into the old
        // ones.
        mQuantityMap = representation.getQuantityMap();
        mTimingMap = representation.getTimingMap();
        mOperationConfigMap = representation.getOperationConfigHashMap();
        // A missing WU_TIME gives 0; any other value is turned into text and parsed by
        // ConverterUtil.
        Object selectedTime = mOperationConfigMap.get("WU_TIME");
        if (selectedTime == null) {
            mWUTime = 0;
        }
        else {
            mWUTime = ConverterUtil.getLongFromString(selectedTime+"");
        }

    }

    private void operationConfigRepToDatas(ResourceSpecificConfigurationRepresentation mOperationConfigRep) {
        // Stores the resource configuration and the server list of visible tab names, which the
        // next adapter uses to pick tabs.
        mResourceSpecificConfigMap = mOperationConfigRep.getResourceSpecificConfigHashMap();
        aConfiguredVisibleTabs = mOperationConfigRep.getOperationActPages();
    }

    /**
     * Joins the names with newlines and no leading separator. Example: ["A", "B"] gives "A\nB" and
     * an empty list gives "". Because the check is on the text built so far, a leading empty name
     * adds no line: ["", "B"] gives "B".
     */
    @Deprecated
    private String formatStringList(List<String> names) {

        String output = "";

        for (String prep : names) {
            output += (output.isEmpty() ? "" : "\n") + prep;
        }

        return output;
    }


    @Override
    public ArrayList<String> getOperationInfos() {
        // Returns the live list, so callers see later updates and can change it.
        return mOperationInfos;
    }

    @Override
    public void stageChanged(OperationRepresentation rep) {
        // Replaces the stored operation data but does not rebuild the toolbar or tabs; only the
        // refresh path does that.
        if (rep != null) {
            operationRepresentationToDatas(rep);
        }
        else {
            Toast.makeText(this, getString(R.string.toast_update_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void qtiesChanged(OperationRepresentation rep) {
        // Copies only the current and user good and scrap quantities into the existing map; other
        // entries stay as they were, and a missing value is stored as null.
        if (rep != null) {
            Double qty = (Double) rep.getQuantityMap().get(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY);
            mQuantityMap.put(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY, qty);

            qty = (Double) rep.getQuantityMap().get(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY);
            mQuantityMap.put(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY, qty);

            qty = (Double) rep.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_GOOD_QTY);
            mQuantityMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, qty);

            qty = (Double) rep.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_SCRAP_QTY);
            mQuantityMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, qty);
        }
        else {
            Toast.makeText(this, getString(R.string.toast_update_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void logTimeChanged(OperationStageEnum stage, int logTimeMinutes) {

        // The long constant makes the multiplication run in long arithmetic. Example: 90 minutes
        // give 5,400,000 ms.
        long timeMillis = logTimeMinutes * 60000L;

        // SETUP adds to the setup time; every other stage adds to the activity time. The matching
        // entry must already exist, because unboxing a missing value throws NullPointerException.
        if (stage.equals(OperationStageEnum.SETUP)) {
            long curTime = mTimingMap.get(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS);
            curTime += timeMillis;
            mTimingMap.put(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS, curTime);
        }
        else {
            long curTime = mTimingMap.get(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);
            curTime += timeMillis;
            mTimingMap.put(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS, curTime);
        }
    }

    @Override
    public HashMap<OperationQuantitiesNamesEnum, Double> getQuantityMap() {
        // These getters return the stored map objects themselves, so a fragment's change is seen
        // by the activity and saved with the instance state.
        return mQuantityMap;
    }

    @Override
    public HashMap<OperationTimingNamesEnum, Long> getTimingMap() {
        return mTimingMap;
    }

    @Override
    public HashMap<String, Object> getResourceSpecificConfigMap() {
        return mResourceSpecificConfigMap;
    }

    @Override
    public HashMap<String, Object> getOperationConfigMap() {
        return mOperationConfigMap;
    }


    @Override
    public String getOperationID() {
        return mOperationID;
    }

    @Override
    public String getOperationName(){
        return mOperationName;
    }

    @Override
    public String getJobOrderID() {
        // Read from the fetched info list rather than from the intent, so it is only available
        // once the operation has been loaded.
        return mOperationInfos.get(EOperationUI.JO_ID.ordinal());
    }

    @Override
    public String getResourceID() {
        return mResourceID;
    }

    @Override
    public String getUserID() {
        return mUserID;
    }

    @Override
    public String getOperationDescription() {
        return mOperationInfos.get(EOperationUI.DESCRIPTION.ordinal());
    }

    @Override
    public String getOperationShortDescription() {
        return mOperationInfos.get(EOperationUI.SHORT_DESCRIPTION.ordinal());
    }

    @Override
    public String getTimeBlockFinishButton() {
        // The configured value is returned as text; the key must be present, because toString on a
        // missing value throws NullPointerException.
        return mResourceSpecificConfigMap.get(TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION).toString();
    }

    /**
     * The given tab name is trimmed before the lookup, but the comparison stays case-sensitive.
     * Example: " SETUP " matches a configured "SETUP", while "setup" does not.
     */
    @Override
    public boolean mIsTabVisibleFromConfiguration(String pGivenTab) {
        // No tab configuration or no tab name: visible
        if (aConfiguredVisibleTabs == null)
            return true;
        else if (pGivenTab == null)
            return true;
        else if (aConfiguredVisibleTabs.contains(pGivenTab.trim()))
            return true;
        else
            return false;
    }

    @Override
    public Long getOperationWUTime() {
        // The stored long is boxed into a Long for the interface.
        return mWUTime;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation des listeners de viewPager
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows only the pages allowed by licence and configuration, with a list mapping each shown
     * position to an EOperationPage ordinal. Example: pages 0 to 4 with INSPECTION at 2 unlicensed
     * give [0, 1, 3, 4], so position 2 shows page 3.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position i of the pager shows the page whose ordinal is stored at index i.
         */
        ArrayList<Integer> aTranslatedIndexForTabVisibilty = new ArrayList<Integer>();

        public PagerAdapter(com.welrenix.mes.activities.OperationTabbedActivity operationTabbedActivity, FragmentManager pFm) {
            super(pFm);

            //Load the Index according to configuration
            //If pages are hidden, they are skipped and page index displayed in top are changed
            GeneralMESConfigurationRepresentation licenseConfig = SharedPrefsUtil.getLicenseConfig(OperationTabbedActivity.this);
            // Pages are tested in enum declaration order, so the tab order follows the enum.
            for (EOperationPage onePAge : EOperationPage.values()) {

                // The inspection page needs the inspection module's licence, like the operation page's inspection button.
                if (onePAge == EOperationPage.INSPECTION && (licenseConfig == null || !licenseConfig.inspectionModuleIsEnabled())) {
                    continue;
                }

                // The page's server-side tab name is checked against aConfiguredVisibleTabs; with
                // no configuration every licensed page is kept.
                if (mIsTabVisibleFromConfiguration(onePAge.mGetServerTabNameForConfiguration())) {
                    aTranslatedIndexForTabVisibilty.add( onePAge.ordinal());
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            //Based on configuration
            return mMESFragmentManager.getPageName(aTranslatedIndexForTabVisibilty.get(position), OperationTabbedActivity.this);
        }

        @Override
        public Fragment getItem(int position) {
            //Based on configuration
            return mMESFragmentManager.getPageFragement(aTranslatedIndexForTabVisibilty.get(position), OperationTabbedActivity.this);
        }

        @Override
        public int getCount() {
            // The tab count equals the number of pages that passed both filters.
            return aTranslatedIndexForTabVisibilty.size();
        }
    }

    /**
     * Parses a decimal long and returns -1 when parsing fails, including for null or blank text; a
     * real "-1" cannot be told apart from a failure.
     */
    public long getLongFromString(String value) {
        long l;
        try {
            l = Long.parseLong(value);
        }
        catch (NumberFormatException e) {
            System.out.println("NumberFormatException: " + e.getMessage());
            l = -1;
        }
        return l;
    }

    private void showFileChooser() {
        // Any MIME type is accepted; the chosen file comes back as PICK_FILE_REQUEST in
        // onActivityResult.
        Intent intent = new Intent();
        //sets the select file to all types of files
        intent.setType("*/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.dialog_choose_file_title)), PICK_FILE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the read-media and camera requests update a flag here.
        switch (requestCode) {
            // When the camera is granted, the menu is emptied and built again so the picture
            // buttons appear without duplicating the others.
            case RC_HANDLE_CAMERA_PERM:
                isCameraPermissionGranted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isCameraPermissionGranted) {
                    ((FloatingActionMenu) findViewById(R.id.fam_operation_options)).removeAllMenuButtons();
                    mCreateFloatingActionMenu();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_MEDIA:
                // A dismissed request arrives with an empty result array and counts as denied.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermissionToRead = true;
                }
                else {
                    isPermissionToRead = false;
                }
                break;
        }
    }

    /**
     * Asks for the camera only when the system says no rationale is due; when a rationale is due,
     * no request is made and the flag stays false until a later grant.
     */
    private void mCheckCameraPermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // camera permission is not granted. If it's not already granted, request permission
            final String[] perms = new String[] {Manifest.permission.CAMERA};
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

            // If it's not already granted, request permission to use the camera.
            if (!shouldProvideRationale) {
                // camera permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, perms, RC_HANDLE_CAMERA_PERM);
            }

            // requestPermissions is asynchronous, so this check usually still reads denied;
            // onRequestPermissionsResult updates the flag when the user answers.
            isCameraPermissionGranted = isCameraPermissionGranted();
        } else {
            // camera permission is already granted.
            isCameraPermissionGranted = true;
        }
    }

    private void mCreateToolBar (){
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the action bar before getSupportActionBar can return it and
        // enable the Up arrow.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void mCheckWritePermissionRequest(){
        // Check for the external storage permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Runtime permission requests exist only from Android M on; below that this branch
            // changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    isPermissionToWrite = true;
                }
                else {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        else {
            // permission already granted
            isPermissionToWrite = true;
        }
    }

    /**
     * Builds one mini button per enabled add-on, with the add-on's ordinal as the view id, and
     * leaves out both picture add-ons while the camera is not granted. The label list and add-on
     * list grow in step, so a label's index points to its add-on.
     */
    private void mCreateFloatingActionMenu(){
        FloatingActionMenu aOperationMenu = (FloatingActionMenu) findViewById(R.id.fam_operation_options);
        List<EAddOn> list = getEnabledAddOns();
        final ArrayList<String> addOnsLabels = new ArrayList<>();
        final ArrayList<EAddOn> addedAddOns = new ArrayList<>();

        for (EAddOn addon : list) {
            if (!isCameraPermissionGranted && (addon.ordinal() == EAddOn.JOBORDER_PICTURE.ordinal() || addon.ordinal() == EAddOn.OPERATION_PICTURE.ordinal())) {
                continue;
            }
            addOnsLabels.add(getString(addon.getLabel()));
            addedAddOns.add(addon);
            FloatingActionButton aButton = new FloatingActionButton(this);
            aButton.setId(addon.ordinal());
            aButton.setButtonSize(FloatingActionButton.SIZE_MINI);
            aButton.setImageResource(addon.getIcon());
            aButton.setLabelText(getString(addon.getLabel()));
            aButton.setColorNormalResId(R.color.color_orange_welrenix);
            aButton.setColorPressedResId(R.color.color_blue_welrenix);
            aButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the button gives the ordinal through its view id; a click on its
                    // label is resolved by finding the label text in addOnsLabels.
                    int id = -1;
                    if (view instanceof FloatingActionButton) {
                        id = ((FloatingActionButton) view).getId();
                    } else if (view instanceof Label) {
                        String text = ((Label) view).getText().toString();
                        int index = addOnsLabels.indexOf(text);
                        // Example: labels ["Upload", "Photo"] and a click on "Photo" give index 1,
                        // so the id is the ordinal of addedAddOns.get(1); unknown text gives -1.
                        id = index < 0 ? -1 : addedAddOns.get(index).ordinal();
                    }

                    // A negative id means the action could not be resolved and leads to the
                    // unknown-action toast.
                    EAddOn type = id < 0 ? null : EAddOn.values()[id];
                    if (type != null)

                                    switch (type) {
                                    case INSPECTION_MODULE:
                                        openInspectionView();
                                        break;
                                    case ADD_IN_INVENTORY:
                                        addInInventoryAction();
                                        break;
                                    case UPLOAD_FILE:
                                        showFileChooser();
                                        break;
                                    case CONSUMPTION_INVENTORY_MODULE:
                                        inInventoryAction();
                                        break;
                                    case RETURN_INVENTORY_MODULE:
                                        outInventoryAction();
                                        break;
                                    case JOBORDER_PICTURE:
                                        // The flag is checked again at click time, since
                                        // permission may change after the menu was built.
                                        if (OperationTabbedActivity.this.isCameraPermissionGranted) {
                                            String endName = mOperationInfos.get(EOperationUI.JO_NAME.ordinal());
                                            // Adding the current milliseconds to the name keeps
                                            // repeated pictures of the same job order from reusing
                                            // one file.
                                            endName = endName + "_" + String.valueOf(System.currentTimeMillis());
                                            OperationTabbedActivity.this.pictureAction(CAMERA_REQUEST_JOBORDER, endName);
                                        }
                                        break;
                                    case OPERATION_PICTURE:
                                        if (OperationTabbedActivity.this.isCameraPermissionGranted) {
                                            String endName = mOperationInfos.get(EOperationUI.NAME.ordinal());
                                            endName = endName + "_" + String.valueOf(System.currentTimeMillis());
                                            OperationTabbedActivity.this.pictureAction(CAMERA_REQUEST_OPERATION, endName);
                                        }
                                        break;
                                    // Add-ons without a case here only show the unknown-action
                                    // toast.
                                    default:
                                        Toast.makeText(OperationTabbedActivity.this, OperationTabbedActivity.this.getResources().getText(R.string.str_unknown_action), Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(OperationTabbedActivity.this, OperationTabbedActivity.this.getResources().getText(R.string.str_unknown_action), Toast.LENGTH_SHORT).show();
                                }
                }
            });

            aOperationMenu.addMenuButton(aButton);

            // Clicks outside the open menu close it.
            aOperationMenu.setClosedOnTouchOutside(true);
        }
    }

    private void showInstructionIfNeeded() {

        String instruction = mOperationInfos.get(EOperationUI.INSTRUCTION.ordinal());

        // Null or empty instructions show no dialog; otherwise the text is rendered as HTML.
        if (instruction != null && !instruction.isEmpty()) {
            DialogUtil.showDialog(this, R.drawable.ic_info_black_24dp, "Instruction", Html.fromHtml(instruction));
        }

    }

    private boolean showNoLicenseMessageDialog() {
        DialogUtil.showDialog(this, R.drawable.ic_warning_black_24dp, getString(R.string.no_license_text), getString(R.string.no_license_message));
        // Always returns false; the callers ignore the value.
        return false;
    }

    private void mGetValuesFromIntent (){
        // Missing extras leave these fields null, and the scan flag defaults to false.
        mOperationID = getIntent().getStringExtra(OPERATION_ID);
        mOperationName = getIntent().getStringExtra(OPERATION_NAME);

        mResourceID = getIntent().getStringExtra(RESOURCE_ID);
        mUserID = getIntent().getStringExtra(USER_ID);
        aScanAction = getIntent().getBooleanExtra(SCAN_ACTION, false);
    }

    public boolean aScanAction = false;
    public String aScanActionToDoText = "";
    /**
     * Tab names sent by the server; null means every tab is shown. It is saved with the instance
     * state so restored tabs match.
     */
    public ArrayList<String> aConfiguredVisibleTabs;

    @Override
    public void OnInspectionButtonSelected() {
        // indexOf returns -1 when the inspection tab is hidden, and then the current page is left
        // unchanged.
        int position = mPageAdapter.aTranslatedIndexForTabVisibilty.indexOf(EOperationPage.INSPECTION.ordinal());
        if (position >= 0)
            mViewPager.setCurrentItem(position);
    }

}
