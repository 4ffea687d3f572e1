/*
 * Main screen shown after login: it hosts a navigation drawer whose entries swap fragments in the
 * frame layout, or start other activities, once the licence configuration stored in
 * SharedPrefsUtil allows it. On creation it checks for a stored token, sets up the drawer, may
 * start an automatic APK update check, and chooses the first view from the server default view or
 * the last view name saved in preferences. Background work goes through TaskActivity's task
 * manager (licence configuration, resource collection, APK update). Each result comes back in
 * onTaskComplete, which stores it, refreshes the menu or offers the update. Stored resource IDs
 * and names decide whether the operation and production-batch lists can open at all.
 */
package com.welrenix.mes.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.welrenix.ad_inventory_consumption_module.fragment.ConsumptionFragment;
import com.welrenix.ad_inventory_management_module.fragments.InventoryFragment;
import com.welrenix.ad_inventory_transfer_module.activity.InventoryTransferActivity;
import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;
import com.welrenix.fragment.HomeFragment;
import com.welrenix.fragment.ReturnInventoryJOFragment;
import com.welrenix.inspector.utils.cSharedPrefsUtil;
import com.welrenix.inventorycounting.InventoryActivity;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESDrawerController;
import com.welrenix.mes.activities.listeners.OnResourceSelectedListener;
import com.welrenix.mes.asynctasks.AsyncTaskManager;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.fragments.MESDrawerFragmentManager;
import com.welrenix.mes.fragments.OperationListFragment;
import com.welrenix.mes.fragments.PBOperationListFragment;
import com.welrenix.mes.fragments.ResourceListFragment;
import com.welrenix.mes.fragments.cPackingSlipListFragment;
import com.welrenix.mes.multioperation.MultiOperationSharedPrefs;
import com.welrenix.mes.providers.InspectionProvider;
import com.welrenix.mes.services.UpdateApkService;
import com.welrenix.mes.tasks.LicenseConfigTask;
import com.welrenix.mes.tasks.LogoutTask;
import com.welrenix.mes.tasks.ResourceCollectionTask;
import com.welrenix.mes.tasks.UpdateAPKTask;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.FileUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.UtilTCM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Serves as its own drawer item listener, as the drawer controller that fragments call to open the
 * operation lists, and as the listener that receives work-unit selections.
 */
public class MESDrawerActivity extends TaskActivity implements NavigationView.OnNavigationItemSelectedListener, IMESDrawerController, OnResourceSelectedListener {
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches its
     * answer against this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Bundle key that onCreate uses to restore a fragment through the support fragment manager
     * after recreation.
     */
    private static final String FRAGMENT = "FRAGMENT";
    private static final String LOG = MESDrawerActivity.class.getName();
    /**
     * Set from the permission check and its callback; true once write access is granted, or when a
     * rationale should be shown.
     */
    private boolean isPermissionToWrite = false;
    /**
     * Marks the pending update task as the automatic check from onCreate, so onTaskComplete asks
     * before installing instead of installing at once; it is reset on the first successful result.
     */
    private boolean mAutoUpdateApk = false;
    /**
     * Session token read from preferences in onCreate; it stays null when no token is stored, and
     * logout() then skips the logout task.
     */
    private String mToken = null;
    /**
     * Last drawer item that was checked, unchecked when another item is chosen, so only one item
     * looks selected.
     */
    private MenuItem mPreviousMenuItem;
    /**
     * Update progress bar; it is looked up in mShowUpdateAppDialog during onCreate, before
     * showProgressBar can be reached.
     */
    private ProgressBar pb_loading_update;
    private DrawerLayout mDrawer;
    private NavigationView mNavigationView;
    /**
     * Fragment last passed to replaceFragment, used to choose the action bar title.
     */
    private Fragment mFragment = null;
    private MaterialDialog mMaterialDialog;
    /**
     * Supplies the fragment instance for each view.
     */
    private MESDrawerFragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreatePermissionRequest();
        // With no stored token the user is sent back to login; finish() does not end onCreate, so
        // the layout and drawer setup below still runs.
        if (SharedPrefsUtil.getToken(this) == null) {
            DialogUtil.showToast(this, getString(R.string.str_authentication_needed));
            backToLoginActivity();
        } else mToken = SharedPrefsUtil.getToken(this);

        setContentView(R.layout.activity_mes_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer; the override hides the soft
        // keyboard as soon as the drawer starts sliding, so it does not cover the menu.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                GeneralUtil.hideKeyboard(MESDrawerActivity.this);
            }
        };

        mDrawer.addDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState();
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // set drawer title
        TextView drawer_title = mNavigationView.getHeaderView(0).findViewById(R.id.textView_title);
        // The drawer header shows the user name stored in preferences.
        drawer_title.setText(SharedPrefsUtil.getUserName(this));

        // The fragment manager is created before any view is shown, because both the restore path
        // and the default-view path below go through it.
        mFragmentManager = new MESDrawerFragmentManager(this);
        // May start the automatic update check before the first view is chosen.
        this.mShowUpdateAppDialog();

        // After recreation the saved fragment is shown again; replaceFragment ignores null.
        // Otherwise the start view comes from the licence configuration's default view, or from
        // the last view stored.
        if (savedInstanceState != null)
            replaceFragment(getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT));
        else
            mDisplayApplicationView(mGetDefaultUserView());
    }

    /**
     * this function is used to show  update dialog
     */
    private void mShowUpdateAppDialog() {
        // Runs in onCreate, so the progress bar reference is set before any update task shows or
        // hides it.
        pb_loading_update = findViewById(R.id.pb_loading);
        // The automatic check starts only with a network connection and when the preference helper
        // reports that 24 hours have passed; it sets mAutoUpdateApk so the result is offered in a
        // dialog.
        if (UtilTCM.verifyConnection(getApplicationContext())
                && SharedPrefsUtil.is24hrsDelayed(getApplicationContext())) {
            mAutoUpdateApk = true;
            this.updateAPK();
        }
    }

    private void mCreatePermissionRequest() {
        // The first step is to check if the permission has been granted
        int isGuaranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (isGuaranted != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from Android M. Below it, an ungranted permission is
            // neither requested nor flagged here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // We've already asked for the user's permission, and they probably didn't see our messages
                    isPermissionToWrite = true;
                } else {
                    // The answer arrives asynchronously in onRequestPermissionsResult under
                    // request code 0.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            isPermissionToWrite = true;
        }
    }

    /**
     * Shows or hides each licensed drawer entry from the stored licence configuration; with no
     * configuration stored the menu is left as it is. It is called once a LicenseConfigTask
     * completes.
     */
    private void refreshMenuItemVisibility(NavigationView navigationView) {
        GeneralMESConfigurationRepresentation licenseConfig = SharedPrefsUtil.getLicenseConfig(this);
        if (licenseConfig != null) {
            Menu navMenu = navigationView.getMenu();
            // Visibility uses the *IsVisible flags, while onNavigationItemSelected checks the
            // separate *IsEnabled flags, so an entry can be visible yet still answer with the
            // no-licence dialog.
            navMenu.findItem(R.id.nav_inventory_transfer).setVisible(licenseConfig.inventoryMovementModuleIsVisible());
            navMenu.findItem(R.id.nav_work_unit).setVisible(licenseConfig.workUnitModuleIsVisible());
            navMenu.findItem(R.id.nav_operations).setVisible(licenseConfig.operationModuleIsVisible());
            navMenu.findItem(R.id.nav_production_batch).setVisible(licenseConfig.productionBatchModuleIsVisible());
            navMenu.findItem(R.id.nav_inventory_counting).setVisible(licenseConfig.inventoryModuleIsVisible());
            navMenu.findItem(R.id.nav_inventory_return).setVisible(licenseConfig.returnInventoryModuleIsVisible());
            navMenu.findItem(R.id.nav_inventory_consumption).setVisible(licenseConfig.consumptionInventoryModuleIsVisible());
            navMenu.findItem(R.id.nav_packing_slip).setVisible(licenseConfig.packingSlipModuleIsVisible());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here and asks the user to confirm disconnecting; every
        // other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(this.getString(R.string.title_dialog_deconnexion));
            // The dialog cannot be cancelled by touching outside, so the user must choose Cancel
            // or Yes.
            alert.setMessage(this.getString(R.string.message_dialog_deconnexion))
                    .setIcon(R.drawable.ic_disconnect).setCancelable(false).setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(getResources().getString(R.string.str_dialog_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes runs the logout task with the current token on the application
                            // context and then returns to the login screen, which finishes this
                            // activity.
                            new LogoutTask(getApplicationContext(), false).execute(mToken);
                            backToLoginActivity();
                        }
                    });

            AlertDialog alertdialog = alert.create();
            alertdialog.show();
            // Returning true marks the back key event as handled.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise the task moves to the background without
        // finishing, so the session and the current fragment stay in place.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The returned value tells NavigationView whether to show the item as selected; it becomes
        // false for settings, logout, update and any refused or failed module.
        boolean bVal = true;
        // Handle navigation view item clicks here.
        updateCheckedItem(item);
        // The licence configuration is read fresh from preferences on each click; a null
        // configuration counts as unlicensed for every licensed module.
        GeneralMESConfigurationRepresentation licenseConfig = SharedPrefsUtil.getLicenseConfig(this);
        // Each drawer click also starts a resource collection task; its result in onTaskComplete
        // prunes the stored resources to those the server still returns.
        mTaskManager.executeTask(new ResourceCollectionTask(this, true));

        switch (item.getItemId()) {
            case R.id.nav_work_unit:
                // Each licensed module follows the same pattern: missing configuration or a
                // disabled module shows the no-licence dialog (which returns false); otherwise the
                // view opens.
                if (licenseConfig == null || !licenseConfig.workUnitModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    onDrawResourceListFragment();
                    // The inspection-only flag is cleared after the work-unit list opens; the
                    // operations case clears it before opening.
                    cSharedPrefsUtil.setInspectionOnly(false, getApplicationContext());
                }
                break;

            case R.id.nav_operations:

                if (licenseConfig == null || !licenseConfig.operationModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    cSharedPrefsUtil.setInspectionOnly(false, getApplicationContext());
                    // Returns false, showing a warning, when no work unit is selected.
                    bVal = onDrawOperationListFragment();
                }
                break;

            case R.id.nav_production_batch:
                if (licenseConfig == null || !licenseConfig.productionBatchModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    // The production-batch list uses the same resource check as the operation
                    // list, with the production-batch fragment.
                    bVal = onDrawOperationListFragment(true);
                }
                break;

            case R.id.nav_inventory_counting:
                if (licenseConfig == null || !licenseConfig.inventoryModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    getInventoryCounting();
                }
                break;

            case R.id.nav_inventory_return:
                if (licenseConfig == null || !licenseConfig.returnInventoryModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    getReturnInventory();
                }
                break;
            case R.id.nav_inventory_consumption:
                if (licenseConfig == null || !licenseConfig.consumptionInventoryModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    getInventoryConsumption();
                }
                break;

            case R.id.nav_packing_slip:
                if (licenseConfig == null || !licenseConfig.packingSlipModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    getPackingSlip();
                }
                break;

            case R.id.nav_inventory_transfer:
                if (licenseConfig == null || !licenseConfig.inventoryMovementModuleIsEnabled()) {
                    bVal = showNoLicenseMessageDialog();
                } else {
                    launchInventoryTransferActivity();
                }
                break;

            // Home needs no licence and keeps bVal true.
            case R.id.nav_home:
                getHomeFragment();
                break;

            // Settings, logout and update do not select a drawer entry, so they return false.
            case R.id.nav_setting:
                launchSettingActivity();
                bVal = false;
                break;

            case R.id.nav_deconnect:
                logout();
                bVal = false;
                break;

            case R.id.nav_update:
                this.updateAPK();
                bVal = false;
                break;
        }

        // The drawer is closed after every item, including refused ones.
        mDrawer.closeDrawer(GravityCompat.START);

        return bVal;
    }

    /**
     * The new item is checked before the previous one is unchecked; choosing the same item twice
     * leaves it unchecked, because mPreviousMenuItem is that same item.
     */
    private void updateCheckedItem(MenuItem item) {
        item.setCheckable(true);
        item.setChecked(true);
        // Highlight the selected item
        if (mPreviousMenuItem != null) {
            mPreviousMenuItem.setChecked(false);
        }
        mPreviousMenuItem = item;
    }

    /**
     * Always returns false, so callers can assign its result directly to the drawer's selection
     * flag.
     */
    private boolean showNoLicenseMessageDialog() {
        DialogUtil.showDialog(MESDrawerActivity.this, R.drawable.ic_warning_black_24dp,
                getString(R.string.no_license_text), getString(R.string.no_license_message));
        return false;
    }

    /**
     * Each get* helper below swaps in the matching fragment from the fragment manager;
     * replaceFragment also sets the action bar title.
     */
    private void getInventoryCounting() {
        replaceFragment(mFragmentManager.getInvetoryFragment());
    }

    private void getReturnInventory() {
        replaceFragment(mFragmentManager.getInventoryOfJO());
    }

    private void getInventoryConsumption() {
        replaceFragment(mFragmentManager.getConsumptionInventoryFragment());
    }

    private void getPackingSlip() {
        replaceFragment(mFragmentManager.getPackingSlipFragment());
    }

    private void getInspection() {
        replaceFragment(mFragmentManager.getInspectionFragment());
    }

    private void getHomeFragment() {
        replaceFragment(mFragmentManager.getHomeFragment());
    }

    /**
     * Opens the inventory activity; any exception from startActivity is logged and reported to the
     * user with a short toast.
     */
    private void lanchInventoryCounting() {
        // lancer l'activité inventaire
        Intent intent = new Intent(this, InventoryActivity.class);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(MESDrawerActivity.class.getSimpleName(), "", e);
            Toast.makeText(this, getResources().getString(R.string.error_start_inventory), Toast.LENGTH_SHORT).show();
        }
    }

    private void launchSettingActivity() {
        Intent sett = new Intent(MESDrawerActivity.this, SettingActivity.class);
        startActivity(sett);
    }

    private void launchInventoryTransferActivity() {
        Intent inventoryMovement = new Intent(MESDrawerActivity.this, InventoryTransferActivity.class);
        startActivity(inventoryMovement);
    }

    private void launchAboutActivity() {
        Intent about = new Intent(MESDrawerActivity.this, AboutActivity.class);
        startActivity(about);
    }

    /**
     * Inserts a row of session data into the inspection content provider before launching the
     * inspection package, so that package can read the server IP, token and user name; the
     * operation, job order and work unit fields are left empty.
     */
    private void launchInspectionActivity() {
        ContentValues values = new ContentValues();
        values.put("id", "1");
        values.put("ip", SharedPrefsUtil.getIP(this));
        values.put("token", SharedPrefsUtil.getToken(this));
        values.put("operationID", "");
        values.put("jobOrderID", "");
        values.put("userId", SharedPrefsUtil.getUserName(this));
        values.put("workUnitID", "");
        // The insert has to happen before the launch below, so the session row exists when the
        // inspection app starts.
        this.getContentResolver().insert(InspectionProvider.CONTENT_URI, values);

        this.startNewActivity(this, "com.welrenix.inspector");
    }

    private void logout() {
        // The logout task runs only with a token; the return to login happens in every case.
        if (mToken != null) {
            new LogoutTask(this, false).execute(mToken);
        }
        backToLoginActivity();
    }

    /**
     * finish() removes this screen, so back from login does not return here.
     */
    private void backToLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * start new activity by package name
     */

    public void startNewActivity(Context context, String packageName) {
        // The package manager returns null when no launchable app with that package name is
        // installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // Bring user to the market or let them choose an app?
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the given context is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Draw the {@link ResourceListFragment}
     */
    public void onDrawResourceListFragment() {
        // Opens the work-unit list; a selection there comes back through onResourcesSelected.
        replaceFragment(mFragmentManager.getResourceListFragment());
    }

    /**
     * Implementation of {@link IMESDrawerController} method
     * don't start the fragment if the system has no  resource id
     */
    public boolean onDrawOperationListFragment(boolean isPBEnabled) {
        boolean bVal = true;
        // The resource IDs stored in preferences decide the result: an empty list shows the
        // unknown-work-unit warning and returns false without changing the fragment.
        if (SharedPrefsUtil.getResourceIDs(this).isEmpty()) {
            DialogUtil.showWarningDialog(this, R.drawable.ic_warning_black_24dp,
                    getString(R.string.message_dialog_unknown_work_unit));
            bVal = false;
        } else {
            // isPBEnabled picks the production-batch list; otherwise the plain operation list is
            // shown.
            replaceFragment(isPBEnabled == true ? mFragmentManager.getProductionBatchFragment() :
                    mFragmentManager.getOperationListFragment());
        }
        // The drawer is closed whether or not the fragment changed, because fragments can call
        // this method directly.
        mDrawer.closeDrawer(GravityCompat.START);
        return bVal;
    }

    /**
     * Implementation of {@link IMESDrawerController} method
     */
    public boolean onDrawOperationListFragment() {
        // The plain operation list, with the same resource check and result.
        return onDrawOperationListFragment(false);
    }

    /**
     * Implementation of {@link OnResourceSelectedListener#onResourcesSelected(HashMap)}
     * call onDrawOperationListFragment operation if type === PRODUCTION_BATCH
     */
    @Override
    public void onResourcesSelected(HashMap<String, ResourceSpecificConfigurationRepresentation> resourceSpecificConfigurationRepresentationMap) {
        // The per-resource configuration is stored first, so the operation list opened next reads
        // the new values; the last view name then picks production batches or operations.
        mSetResourceConfigs(resourceSpecificConfigurationRepresentationMap);
        if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.PRODUCTION_BATCH.name()))
            onDrawOperationListFragment(true);
        else onDrawOperationListFragment();
    }

    /**
     * Same navigation as onResourcesSelected, but the stored resource configuration is kept.
     */
    @Override
    public void onResourcesSelectedNotChangeResourceConfig() {
        if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.PRODUCTION_BATCH.name()))
            onDrawOperationListFragment(true);
        else onDrawOperationListFragment();
    }

    /**
     * Copies each resource's configuration flags into preferences under the resource ID key; a
     * missing option falls back to a fixed default, and a value of another type throws
     * ClassCastException at the cast.
     */
    public void mSetResourceConfigs(HashMap<String, ResourceSpecificConfigurationRepresentation> resourceSpecificConfigurationRepresentationMap) {
        // The iteration order of a HashMap is not defined, which matters for the settings stored
        // under fixed names at the end of the loop.
        for (String key : resourceSpecificConfigurationRepresentationMap.keySet()) {
            ResourceSpecificConfigurationRepresentation entity = resourceSpecificConfigurationRepresentationMap.get(key);

            // Time tracker
            Boolean switchConfig = (Boolean) entity.getConfigOptionValuesMap().get("IS_SETUP_SWITCH_AVAILABLE");
            // Switch, countdown, time adjustment, go-previous-after-setup and grouped-operation
            // flags default to false when absent.
            SharedPrefsUtil.setSwitchAvailable(this, key, switchConfig != null ? switchConfig : false);

            Boolean countDownConfig = (Boolean) entity.getConfigOptionValuesMap().get("IS_COUNTDOWN_AVAILABLE");
            SharedPrefsUtil.setCountdownAvailable(this, key, countDownConfig != null ? countDownConfig : false);

            Boolean timeAdjustementConfig = (Boolean) entity.getConfigOptionValuesMap().get("IS_TIME_ADJUSTEMENT_AVAILABLE");
            SharedPrefsUtil.setTimeAdjustementAvailable(this, key, timeAdjustementConfig != null ? timeAdjustementConfig : false);

            // Work unit go prev initialization screen
            Boolean goPreviousNavigationAfterSetupFinishConfig = (Boolean) entity.getConfigOptionValuesMap().get("GO_PREVIOUS_NAVIGATION_AFTER_SETUP_FINISH");
            SharedPrefsUtil.setGoPreviousNavigationAfterSetupFinish(this, key, goPreviousNavigationAfterSetupFinishConfig != null ? goPreviousNavigationAfterSetupFinishConfig : false);

            // Manage activity end navigation
            Boolean goPreviousNavigationAfterActivityFinishConfig = (Boolean) entity.getConfigOptionValuesMap().get("GO_PREVIOUS_NAVIGATION_AFTER_ACTIVITY_FINISH");
            // Go-previous-after-activity and the finish summary default to true when absent.
            SharedPrefsUtil.setGoPreviousNavigationAfterActivityFinish(this, key, goPreviousNavigationAfterActivityFinishConfig != null ? goPreviousNavigationAfterActivityFinishConfig : true);

            // Summary when finish the operation
            Boolean showSummaryOperationFinish = (Boolean) entity.getConfigOptionValuesMap().get("IS_SHOW_SUMMARY_WHEN_FINISH_OPERATION");
            SharedPrefsUtil.setShowSummaryWhenFinishOperation(this, key, showSummaryOperationFinish != null ? showSummaryOperationFinish : true);

            // Allowed grouped operation, configured on the work unit
            Boolean groupedConfig = (Boolean) (entity.getConfigOptionValuesMap().get("IS_RESOURCE_ALLOW_GROUPED_OPERATION"));
            MultiOperationSharedPrefs.setAllowGroupedOperation(this, key, groupedConfig != null ? groupedConfig : false);

            // Job order auto selection
            Boolean jobOrderAutoSelectionConfig = (Boolean) (entity.getResourceSpecificConfigHashMap().get("MES_JOB_ORDER_AUTO_NAVIGATION"));
            // These three settings come from the resource-specific map and are stored under fixed
            // names, not under the resource key; with several resources, the entry iterated last
            // leaves its values.
            SharedPrefsUtil.mSetJobOrderAutoSelection(this, "MES_JOB_ORDER_AUTO_NAVIGATION", jobOrderAutoSelectionConfig != null ? jobOrderAutoSelectionConfig : true);
            Integer maximumNumberJobOrders = (Integer) (entity.getResourceSpecificConfigHashMap().get("MES_NUMBER_OF_JOB_ORDER_ALLOWED_TO_SELECTION"));
            // With no limit configured, 9999 is used, so the number of job orders that can be
            // selected is effectively unbounded.
            SharedPrefsUtil.mSetMaximumNumberOfJOSelection(this, "MES_NUMBER_OF_JOB_ORDER_ALLOWED_TO_SELECTION", maximumNumberJobOrders != null ? maximumNumberJobOrders : 9999);
            Boolean allowSelectAllOperation = (Boolean) (entity.getResourceSpecificConfigHashMap().get("MES_ALLOWED_SELECT_ALL_OPERATIONS_OF_MANY_RESOURCES"));
            // The select-all-operations flag is stored through the same setter as the job order
            // auto-selection flag, under its own name, and defaults to true.
            SharedPrefsUtil.mSetJobOrderAutoSelection(this, "MES_ALLOWED_SELECT_ALL_OPERATIONS_OF_MANY_RESOURCES", allowSelectAllOperation != null ? allowSelectAllOperation : true);
        }
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // Results are told apart by task class: update, licence configuration or resource
        // collection.
        if (task instanceof UpdateAPKTask) {
            UpdateAPKTask updateTask = (UpdateAPKTask) task;
            // Only a successful update task hides the progress bar and goes on to install or
            // report.
            if (updateTask.isSuccess()) {
                File apkFile = updateTask.getResult();
                showProgressBar(false);
                // Automatic check: a downloaded file opens the confirm dialog, and no file
                // produces no message. Manual check: a file installs at once, and no file shows
                // the no-update toast.
                if (mAutoUpdateApk) {
                    // automatic check: ask the user before installing
                    mAutoUpdateApk = false;
                    // The flag is cleared before the dialog, so a later manual update from the
                    // drawer installs without asking.
                    if (apkFile != null)
                        showUpdateAppDialog(apkFile);
                } else if (apkFile != null)
                    installAPK(apkFile);
                else {
                    Log.i("mAutoUpdateApk", "no_available_update-no_available_update-no_available_update");
                    Toast.makeText(this, getResources().getString(R.string.toast_no_available_update),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (task instanceof LicenseConfigTask) {
            // The licence result is stored, even when null, before the menu is refreshed, since
            // the refresh reads it back from preferences.
            SharedPrefsUtil.setLicenseConfig(this, ((LicenseConfigTask) task).getResult());
            refreshMenuItemVisibility(mNavigationView);
        } else if (task instanceof ResourceCollectionTask) {
            // A null resource collection leaves the stored resources untouched.
            ResourceCollectionRepresentation availableResources = ((ResourceCollectionTask) task).getResult();
            if (availableResources != null)
                updateSharedPrefResources(availableResources);
        }
    }

    /**
     * replace the current fragment and update the action bar titles
     *
     * @param fragment the fragment to display
     * @return false if the fragment is null
     */
    @Override
    public boolean replaceFragment(Fragment fragment) {
        // A null fragment changes nothing and returns false; any other fragment returns true.
        if (fragment == null) {
            return false;
        }
        // The fragment is recorded before the transaction so the title checks below see the new
        // fragment.
        mFragment = fragment;
        // Replace removes whatever fragment sits in frame_layout; commit() schedules the change
        // instead of running it at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, mFragment);
        ft.commit();

        // The title depends on the fragment class; a fragment not listed keeps the previous title
        // and subtitle.
        if (mFragment instanceof HomeFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_home);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_home));
            getSupportActionBar().setSubtitle(null);
        } else if (mFragment instanceof ResourceListFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_work_unit);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_fragment_work_units));
            getSupportActionBar().setSubtitle(null);
        } else if (mFragment instanceof OperationListFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_operations);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_fragment_operations));
            // For both operation lists the subtitle reflects the stored resource names: one name
            // gives the at-text plus that name, and any other count gives count plus the
            // selected-text, for example 3 names give "3 " followed by that text and 0 names give
            // "0 ".
            ArrayList<String> names = SharedPrefsUtil.getResourceNames(this);
            if (names.size() == 1)
                getSupportActionBar().setSubtitle(getString(R.string.at_text) + " " + names.get(0));
            else
                getSupportActionBar().setSubtitle(names.size() + " " + getString(R.string.selected_text));
        } else if (mFragment instanceof InventoryFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_inventory_counting);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_inventory_counting));
            getSupportActionBar().setSubtitle(null);
        } else if (mFragment instanceof ReturnInventoryJOFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_inventory_return);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_inventory_return));
            getSupportActionBar().setSubtitle(null);
        } else if (mFragment instanceof ConsumptionFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_inventory_consumption);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_inventory_consumption));
            getSupportActionBar().setSubtitle(null);
        } else if (mFragment instanceof PBOperationListFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_production_batch);
            getSupportActionBar().setTitle(getString(R.string.title_fragment_production_batch));
            ArrayList<String> names = SharedPrefsUtil.getResourceNames(this);
            if (names.size() == 1)
                getSupportActionBar().setSubtitle(getString(R.string.at_text) + " " + names.get(0));
            else
                getSupportActionBar().setSubtitle(names.size() + " " + getString(R.string.selected_text));
        } else if (mFragment instanceof cPackingSlipListFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_packing_slip);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_packing_slip_purchase_order));
            getSupportActionBar().setSubtitle(null);
        }
        return true;
    }

    /**
     * Runs the update check only when storage can be written; otherwise it shows a long toast and
     * starts no task.
     */
    private void updateAPK() {
        if (ContextCompat.checkSelfPermission(
                MESDrawerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The progress bar is shown here and hidden in onTaskComplete after a successful
            // result.
            showProgressBar(true);
            UpdateAPKTask task = new UpdateAPKTask(this);
            // its own manager: mTaskManager reports only its latest task (the licence and resource tasks run beside it)
            new AsyncTaskManager(this, this).executeTask(task);
        } else
            Toast.makeText(this, getResources().getString(R.string.authorize_write_storage),
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled; an empty result array, as on a cancelled
        // request, counts as denied.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // permission was granted
                    isPermissionToWrite = true;

                else isPermissionToWrite = false;
                return;
        }
    }

    /**
     * @param fileApk the downloaded APK to install
     */
    private void installAPK(File fileApk) {
        // A null file throws IllegalArgumentException; a missing file on disk shows the error
        // toast instead of opening.
        if (fileApk == null)
            throw new IllegalArgumentException("APK null");
        // FileUtil.openFile is handed the downloaded APK to open; callers such as the dialog catch
        // ActivityNotFoundException.
        if (fileApk.exists())
            FileUtil.openFile(fileApk, MESDrawerActivity.this);
        else
            Toast.makeText(this, getResources().getString(R.string.toast_update_apk_error),
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Stopping the update service when the activity is destroyed ends any download it is running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the APK update service when the activity is destroyed
        stopService(new Intent(this, UpdateApkService.class));
    }

    /**
     * update shared pref resources
     *
     * @param availableResources
     */
    public void updateSharedPrefResources(ResourceCollectionRepresentation availableResources) {
        // Keeps only the stored resources that the server still returns. For example, stored IDs
        // [A, B] and a server list of A and C give [A].
        ArrayList<String> resourceIDs = SharedPrefsUtil.getResourceIDs(this);
        ArrayList<String> resourceNames = SharedPrefsUtil.getResourceNames(this);

        // The new lists follow the server's order, not the stored order, and a resource listed
        // twice by the server is added twice.
        ArrayList<String> updatedResourceIDs = new ArrayList<>();
        ArrayList<String> updatedResourceNames = new ArrayList<>();
        // iterate on new resources and confirm that the old resources exist on it
        for (ResourceRepresentation resource : availableResources.getList()) {
            // IDs and names are filtered independently, so a resource renamed on the server keeps
            // its ID but loses its name entry.
            if (resourceIDs.contains(resource.getId()))
                updatedResourceIDs.add(resource.getId());
            if (resourceNames.contains(resource.getName()))
                updatedResourceNames.add(resource.getName());
        }
        // An empty server list clears both stored lists, which later sends the user to the
        // work-unit list.
        SharedPrefsUtil.setResourceIDs(this, updatedResourceIDs);
        SharedPrefsUtil.setResourceNames(this, updatedResourceNames);
    }

    /**
     * this function is used to show the dialog when checking the update
     */
    public void showUpdateAppDialog(final File apkFile) {
        // The dialog cannot be dismissed by touching outside it; the positive button installs the
        // given file and the negative one only dismisses the dialog.
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.dialog_message)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_positive_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ActivityNotFoundException from the install is caught and only logged.
                        try {
                            installAPK(apkFile);
                        } catch (ActivityNotFoundException anfe) {
                            Log.e(LOG, "Exception when updating the app'");
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_negative_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * @param bValue boolean value
     */
    public void showProgressBar(boolean bValue) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        int vi = bValue ? View.VISIBLE : View.GONE;
        pb_loading_update.setVisibility(vi);
    }

    /**
     * run the license configuration task and read the default user view from its result
     *
     * @return the default user view, or null
     */
    private String mGetDefaultUserView() {
        // Stays null when the task has no result or no value map, which makes the caller fall back
        // to the last view.
        String result = null;

        LicenseConfigTask task = new LicenseConfigTask(this);
        // The result is read right after executeTask on the same thread, so only whatever the task
        // holds at that point is used; the finished task also reaches onTaskComplete, which stores
        // the configuration and refreshes the menu.
        mTaskManager.executeTask(task);
        GeneralMESConfigurationRepresentation generalConfiguration = task.getResult();
        if (generalConfiguration != null) {
            // The value map is raw, and the default view value is cast to String, so a value of
            // another type throws ClassCastException.
            Map configMap = generalConfiguration.getValueMap();
            if (configMap != null)
                result = (String) configMap.get("DEFAULT_USER_MOBILE_VIEW");
        }

        return result;
    }

    /**
     * implement the display  the application view
     *
     * @param defaultUserview (null || EMPTY) : display according to last view
     */
    private void mDisplayApplicationView(String defaultUserview) {
        // A null value or the exact string "EMPTY" falls back to the last view; any other string,
        // such as "operation", goes to the default-view switch.
        boolean bValue = defaultUserview != null && !defaultUserview.equals("EMPTY");
        if (bValue)
            mDisplayDefaultUserView(defaultUserview);
        else
            mDisplayLastViewUser();
    }

    /**
     * display the last view of the user, or the work units when no resource is selected
     */
    private void mDisplayLastViewUser() {
        // With no stored resources the work-unit list opens whatever the last view was, because
        // most views depend on a selected resource.
        if (!SharedPrefsUtil.getResourceIDs(this).isEmpty()) {
            // The stored view name is matched against eViewNameEnum names; a name that matches
            // none opens the home fragment.
            if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.WORK_UNITS.name()))
                replaceFragment(mFragmentManager.getResourceListFragment());
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.OPERATION.name()))
                onDrawOperationListFragment();
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.PRODUCTION_BATCH.name()))
                onDrawOperationListFragment(true);
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.PACKING_SLIP.name()))
                getPackingSlip();
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.INVENTORY.name()))
                getInventoryCounting();
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.RETURN_INVENTORY.name()))
                getReturnInventory();
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.INVENTORY_CONSUMPTION.name()))
                getInventoryConsumption();
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.INVENTORY_MOVEMENT.name()))
                launchInventoryTransferActivity();
            else if (SharedPrefsUtil.getLastViewName(this).equals(eViewNameEnum.INSPECTION.name()))
                this.getInspection();
            else
                getHomeFragment();
        } else
            replaceFragment(mFragmentManager.getResourceListFragment());
    }

    private void mDisplayDefaultUserView(String defaultUserView) {
        // Upper-casing makes the match case-insensitive, so "operation" and "OPERATION" give the
        // same result.
        switch (defaultUserView.toUpperCase()) {
            case "WORK_UNITS":
                replaceFragment(mFragmentManager.getResourceListFragment());
                break;

            case "OPERATION":
                mGoDefaultUserOperationListView(false);
                break;

            case "PRODUCTION_BATCH":
                mGoDefaultUserOperationListView(true);
                break;

            case "INVENTORY":
                getInventoryCounting();
                break;

            case "RETURN_INVENTORY":
                getReturnInventory();
                break;

            case "INVENTORY_CONSUMPTION":
                getInventoryConsumption();
                break;

            case "INVENTORY_MOVEMENT":
                launchInventoryTransferActivity();
                break;

            case "PACKING_SLIP":
                getPackingSlip();
                break;

            // Unknown values go to home; INSPECTION has no case here, unlike in the last-view
            // path, so it also lands on home.
            default:
                getHomeFragment();
                break;
        }
    }

    /**
     * this function is used to check and describe the target of Default User View
     */
    private void mGoDefaultUserOperationListView(boolean isPBEnabled) {
        // Unlike onDrawOperationListFragment, an empty resource list silently opens the work-unit
        // list instead of warning.
        if (!SharedPrefsUtil.getResourceIDs(this).isEmpty())
            replaceFragment(isPBEnabled == true ? mFragmentManager.getProductionBatchFragment() :
                    mFragmentManager.getOperationListFragment());
        else
            replaceFragment(mFragmentManager.getResourceListFragment());
        // The drawer is closed here as in the controller method, although at startup it is
        // normally already closed.
        mDrawer.closeDrawer(GravityCompat.START);
    }

}
