/*
 * Loads and shows inspection data for a job order, work unit, operation and warehouse batch as a
 * set of category tabs. onCreateView takes those keys from the arguments or saved state, writes
 * them to shared preferences and starts a cInspectionTask. The selection and refresh callbacks
 * start further tasks, each swapping one key for the passed value. The task posts the keys with
 * the stored token and user name on a background thread, maps the reply with Jackson, and on the
 * main thread hands it to finish, which turns each column into a page with a tab. Shared
 * preferences hold the current keys for all these paths and for onSaveInstanceState.
 */
package com.welrenix.inspector.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.example.ad_inspection_module.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.listeners.OnRefreshViewListener;
import com.welrenix.inspector.listeners.OnResourceSelectedListener;
import com.welrenix.inspector.models.Category;
import com.welrenix.inspector.models.ColumnInfo;
import com.welrenix.inspector.models.Question;
import com.welrenix.inspector.models.cInspectionHistory;
import com.welrenix.inspector.models.cInspectionInfoJson;
import com.welrenix.inspector.task.Task;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class cInspectionMainFragment extends TaskFragment implements OnResourceSelectedListener, OnRefreshViewListener {

    /**
     * Each key names the same value in the arguments bundle and in the saved instance state, so
     * one set of constants serves both reads in onCreateView and the writes in
     * onSaveInstanceState.
     */
    public static final String WORK_UNIT_ID = "WORK_UNIT_ID";
    public static final String JOB_ORDER_ID = "JOB_ORDER_ID";
    public static final String OPERATION_ID = "OPERATION_ID";
    public static final String WORK_UNIT_NAME = "WORK_UNIT_NAME";

    public static final String OPERATION_NAME = "OPERATION_NAME";

    /**
     * The pager is taken from the inflated layout in onCreateView, and the adapter is replaced on
     * every call to finish.
     */
    ViewPager2 categoryViewPager;
    CategoryTabsPagerAdapter categoryAdapter;

    private String joID;

    private String workUnitID;

    private String operationID;

    private String workUnitName;

    private String operationName;

    /**
     * Holds the reply most recently passed to finish.
     */
    cInspectionInfoJson aInspectionInfoJson;

    /**
     * Both permission requests go through the activity, so their results reach the activity's
     * callback, not this fragment.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * onCreateView sets both fields to this instance so code holding the class can reach it;
     * onDetach clears only resourceSelectedListener.
     */
    public static OnResourceSelectedListener resourceSelectedListener;
    public static OnRefreshViewListener refreshViewListener;

    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // There are three cases: a fresh start with arguments loads data, a fresh start without
        // arguments clears the stored selection, and a re-creation restores the keys from the
        // bundle and loads again.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                operationID = getArguments().getString(OPERATION_ID);
                workUnitID = getArguments().getString(WORK_UNIT_ID);
                joID = getArguments().getString(JOB_ORDER_ID);
                operationName = getArguments().getString(OPERATION_NAME);
                workUnitName  = getArguments().getString(WORK_UNIT_NAME);

                // The keys are stored before the load so the task and any later callback read the
                // same values; the warehouse batch ID and the history flag are not in the
                // arguments and come from whatever preferences already hold.
                cSharedPrefsUtil.setResourceIDs(workUnitID, getContext());
                cSharedPrefsUtil.setResourceName(workUnitName, getContext());
                cSharedPrefsUtil.setOperationIDs(operationID, getContext());
                cSharedPrefsUtil.setJobOrderID(joID, getContext());
                cSharedPrefsUtil.setOperationName(operationName, getContext());
                // execute runs onPreExecute at once, so the dialog appears before the view is
                // inflated; onPostExecute is posted to the main thread and so runs after this
                // method returns, when the pager has been assigned.
                executeResourceListInspectionTask(cSharedPrefsUtil.getJobOrderID(getContext()),
                        cSharedPrefsUtil.getResourceIDs(getContext()),
                        cSharedPrefsUtil.getOperationIDs(getContext()),
                        cSharedPrefsUtil.getWarehouseBatchID(getContext()),
                        cSharedPrefsUtil.getHistoryInfo(getContext()));
            } else {
                // No load starts in this branch, so the pager stays empty until a selection or
                // refresh callback starts one.
                cSharedPrefsUtil.setResourceName("", getContext());
                cSharedPrefsUtil.setOperationName("", getContext());
                cSharedPrefsUtil.setWarehouseItemName("", getContext());
                cSharedPrefsUtil.setWarehouse("", getContext());
                cSharedPrefsUtil.setDescription("", getContext());
                cSharedPrefsUtil.setOperationIDs( "", getContext());
                cSharedPrefsUtil.setJobOrderID("", getContext());
                cSharedPrefsUtil.setResourceIDs("", getContext());
            }
        }
        else {
            // Restored values go through preferences just as arguments do, so a re-created
            // fragment reloads with the keys it saved.
            operationID = savedInstanceState.getString(OPERATION_ID);
            workUnitID = savedInstanceState.getString(WORK_UNIT_ID);
            joID = savedInstanceState.getString(JOB_ORDER_ID);
            operationName = savedInstanceState.getString(OPERATION_NAME);
            workUnitName  = savedInstanceState.getString(WORK_UNIT_NAME);

            cSharedPrefsUtil.setResourceIDs(workUnitID, getContext());
            cSharedPrefsUtil.setResourceName(workUnitName, getContext());
            cSharedPrefsUtil.setOperationIDs(operationID, getContext());
            cSharedPrefsUtil.setJobOrderID(joID, getContext());
            cSharedPrefsUtil.setOperationName(operationName, getContext());
            executeResourceListInspectionTask(cSharedPrefsUtil.getJobOrderID(getContext()),
                    cSharedPrefsUtil.getResourceIDs(getContext()),
                    cSharedPrefsUtil.getOperationIDs(getContext()),
                    cSharedPrefsUtil.getWarehouseBatchID(getContext()),
                    cSharedPrefsUtil.getHistoryInfo(getContext()));
        }

        View view = inflater.inflate(R.layout.activity_main, container, false);

        // setHasOptionsMenu lets this fragment take part in the menu that invalidateOptionsMenu
        // rebuilds after a successful load.
        setHasOptionsMenu(true);

        cInspectionMainFragment.resourceSelectedListener = this;
        cInspectionMainFragment.refreshViewListener = this;

        categoryViewPager = (ViewPager2) view.findViewById(R.id.view_pager);
        categoryAdapter = new CategoryTabsPagerAdapter(getActivity());

        int rc = ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The request is made only when the system does not flag a rationale; when it does,
        // nothing is requested here and the permission stays denied.
        if (rc != PackageManager.PERMISSION_GRANTED) {
            final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), permissions, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        rc = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        // The camera check follows the storage check and uses the same rule about the rationale,
        // with its own request code.
        if (rc != PackageManager.PERMISSION_GRANTED) {
            final String[] permissions = new String[]{Manifest.permission.CAMERA};

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(), permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        }

        if (savedInstanceState != null) {
            cSharedPrefsUtil.getResourceName(getContext());
            cSharedPrefsUtil.getOperationName(getContext());
            cSharedPrefsUtil.getWarehouseBatchName(getContext());
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved values come from preferences, not from the fields, so they match the keys last
        // stored there.
        outState.putString(OPERATION_ID, cSharedPrefsUtil.getOperationIDs(getContext()));
        outState.putString(WORK_UNIT_ID, cSharedPrefsUtil.getResourceIDs(getContext()));
        outState.putString(JOB_ORDER_ID, cSharedPrefsUtil.getJobOrderID(getContext()));
        outState.putString(OPERATION_NAME, cSharedPrefsUtil.getOperationName(getContext()));
        outState.putString(WORK_UNIT_NAME, cSharedPrefsUtil.getResourceName(getContext()));
    }

    @Override
    public void onRefreshView(boolean aWithHistoric) {
        // Only this path lets the caller choose the history flag; the other callbacks reuse the
        // stored one.
        executeResourceListInspectionTask(cSharedPrefsUtil.getJobOrderID(getContext()),
                cSharedPrefsUtil.getResourceIDs(getContext()),
                cSharedPrefsUtil.getOperationIDs(getContext()),
                cSharedPrefsUtil.getWarehouseBatchID(getContext()),
                aWithHistoric);
    }

    @Override
    public void onResourcesSelected(String resourceID) {
        // The passed resource ID is used for this load only; this method does not store it, so a
        // later load built from preferences uses whatever they hold.
        executeResourceListInspectionTask(cSharedPrefsUtil.getJobOrderID(getContext()),
                                resourceID,
                                cSharedPrefsUtil.getOperationIDs(getContext()),
                                cSharedPrefsUtil.getWarehouseBatchID(getContext()),
                                cSharedPrefsUtil.getHistoryInfo(getContext()));
    }

    @Override
    public void onOperationSelected(String operationID) {
        // Same pattern as onResourcesSelected, with the passed operation ID in place of the stored
        // one.
        executeResourceListInspectionTask(cSharedPrefsUtil.getJobOrderID(getContext()),
                cSharedPrefsUtil.getResourceIDs(getContext()),
                operationID,
                cSharedPrefsUtil.getWarehouseBatchID(getContext()),
                cSharedPrefsUtil.getHistoryInfo(getContext()));
    }

    @Override
    public void onWarehouseItemBatchSelected(String warehouseItemBatchID) {
        // Same pattern again, with the passed batch ID in place of the stored one.
        executeResourceListInspectionTask(cSharedPrefsUtil.getJobOrderID(getContext()),
                cSharedPrefsUtil.getResourceIDs(getContext()),
                cSharedPrefsUtil.getOperationIDs(getContext()),
                warehouseItemBatchID,
                cSharedPrefsUtil.getHistoryInfo(getContext()));
    }

    /**
     * Runs one inspection load: the request on a background thread, then the dialog and the view
     * on the main thread. execute is called with no arguments, and the String params are not read.
     */
    public class cInspectionTask extends AsyncTask<String, String, cInspectionInfoJson> {

        ClientResource cr = null;
        // Each load has its own dialog, so a load started before another finishes closes its own.
        ProgressDialog progressDialog;

        String pJobOrderADOID;
        String pWorkUnitADOID;
        String pOperationADOID;
        String pCustomerADOID;
        String pUserADOID;
        String warehouseItemBatchID;
        boolean aWithHistoric;

        /**
         * executeResourceListInspectionTask passes null for the customer and user IDs.
         */
        cInspectionTask(String pJobOrderADOID, String pWorkUnitADOID, String pOperationADOID,
                        String pCustomerADOID, String pUserADOID, String warehouseItemBatchID,
                        boolean aWithHistoric) {

            this.pJobOrderADOID = pJobOrderADOID;
            this.pWorkUnitADOID = pWorkUnitADOID;
            this.pOperationADOID = pOperationADOID;
            this.pCustomerADOID = pCustomerADOID;
            this.pUserADOID = pUserADOID;
            this.warehouseItemBatchID = warehouseItemBatchID;
            this.aWithHistoric = aWithHistoric;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user, so it stays until onPostExecute
            // dismisses or hides it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage( getContext().getResources().getString(R.string.str_progress_bar_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected cInspectionInfoJson doInBackground(String... params) {
            try {

                JSONObject jsonRequest = new JSONObject();

                cr = cRestConfig.createClientResource(getContext(), cRestConfig.URL_INSPECTION_INFO);

                cr.setMethod(Method.POST);

                // The token and the user name are read from preferences on the background thread
                // at request time.
                jsonRequest.put("token", cSharedPrefsUtil.getToken(getContext()));
                jsonRequest.put("pJobOrderADOID", pJobOrderADOID);
                jsonRequest.put("pWorkUnitADOID", pWorkUnitADOID);
                jsonRequest.put("pOperationADOID", pOperationADOID);
                jsonRequest.put("pWarehouseItemBatch", warehouseItemBatchID);
                // The flag is sent as a JSON boolean, not as text.
                jsonRequest.put("pWithHistoric", aWithHistoric);
                // The request's pUserADOID is filled from the stored user name, not from the
                // constructor field.
                jsonRequest.put("pUserADOID", cSharedPrefsUtil.getUserName(getContext()));

                Representation response = cr.post(jsonRequest.toString());
                // The reply must contain inspectionInfo, columNumber and history; a missing key, a
                // parse error or a failed request throws and ends in the catch, which returns
                // null.
                JSONObject jsonResponse = new JSONObject(response.getText());
                ObjectMapper mapper = new ObjectMapper();
                cInspectionInfoJson aInspectionInfoJson = mapper.readValue(jsonResponse.get("inspectionInfo").toString(),cInspectionInfoJson.class);
                int columNumber = jsonResponse.getInt("columNumber");
                cInspectionHistory aHistory = mapper.readValue(jsonResponse.get("history").toString(), cInspectionHistory.class);
                // The column count comes from the top level of the reply and is copied onto the
                // mapped object along with the history.
                aInspectionInfoJson.setColumnNumber(columNumber);
                aInspectionInfoJson.setInspectionHistories(aHistory);
                // When columns exist, opt returns null for an absent key, so an absent key leaves
                // the earlier stored value in place; when no columns come back, all three stored
                // values are cleared.
                if (!aInspectionInfoJson.getColumns().isEmpty()) {
                    if (jsonResponse.opt("inventoryItem")!=null){
                        cSharedPrefsUtil.setWarehouseItemName(jsonResponse.opt("inventoryItem").toString(), getContext());
                    }
                    if (jsonResponse.opt("warehouse")!=null){
                        cSharedPrefsUtil.setWarehouse(jsonResponse.opt("warehouse").toString(), getContext());
                    }
                    if (jsonResponse.opt("shortDescription")!=null){
                        cSharedPrefsUtil.setDescription(jsonResponse.opt("shortDescription").toString(), getContext());
                    }
                } else {
                    cSharedPrefsUtil.setWarehouseItemName("", getContext());
                    cSharedPrefsUtil.setWarehouse("", getContext());
                    cSharedPrefsUtil.setDescription("", getContext());
                }
                return aInspectionInfoJson;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(cInspectionInfoJson aInspectionInfoJson) {
            super.onPostExecute(aInspectionInfoJson);

            // A fragment whose view is gone (screen rotated or left while the request ran) has
            // nothing to show the result in: its dialog is hidden and the result dropped.
            if (getView() == null) {
                progressDialog.hide();
                return;
            }

            // On success the pages are built before the dialog closes. The batch fragment is then
            // told to refresh through its static listener, the visibility flag is set, and
            // invalidateOptionsMenu makes the activity rebuild its menu.
            if(aInspectionInfoJson != null){

                finish(aInspectionInfoJson);
                progressDialog.dismiss();
                BatchFragment.refreshBatchInfoViewListener.onRefreshView();
                cSharedPrefsUtil.setIsInspectionVisible(true, getContext());
                getActivity().invalidateOptionsMenu();

            } else {
                // On failure the current pages are left as they are, and only the visibility flag
                // is cleared.
                progressDialog.dismiss();
                cSharedPrefsUtil.setIsInspectionVisible(false, getContext());
            }
        }
    }

    /**
     * Starts loading the inspection info for the given job order, work unit, operation and batch.
     */
    public void executeResourceListInspectionTask(String pJobOrderADOID, String pWorkUnitADOID, String pOperationADOID,
                                                  String warehouseItemBatchID, boolean aWithHistoric) {
        // A new task is built for every call because an AsyncTask instance can execute only once;
        // execute uses the default serial executor, so overlapping loads run one after another.
        cInspectionTask aTask = new cInspectionTask(pJobOrderADOID, pWorkUnitADOID, pOperationADOID, null, null, warehouseItemBatchID, aWithHistoric);
        aTask.execute();
    }

    /**
     * Called on the main thread only after onPostExecute has checked that the view exists, since
     * the tab layout is looked up through getView.
     */
    public void finish(cInspectionInfoJson aInspectionInfoJson) {
        this.aInspectionInfoJson = aInspectionInfoJson;
        // A new adapter per load means setAdapter below replaces every page from the previous
        // load.
        categoryAdapter = new CategoryTabsPagerAdapter(getActivity());
        List<Category> aCategorys = new ArrayList<Category>();
        Category aCategory;
        List<cInspectionInfoJson.Column> columns = aInspectionInfoJson.getColumns();
        for (cInspectionInfoJson.Column aColumn : columns) {
            // Only the first category of each column is used, so each column yields exactly one
            // page; a column with no categories throws here.
            cInspectionInfoJson.Category aCategoryCol = aColumn.getCategories().get(0);
            aCategory = new Category();
            aCategory.aCategoryKey = aCategoryCol.getCategoryKey();
            aCategory.aCategoryLabel = aCategoryCol.getCategoryLabel();
            aCategory.aCategoryWeight = aCategoryCol.getCategoryWeight();
            aCategory.setColumnNumber(aCategoryCol.getColumnNumber());
            ArrayList<cInspectionHistory.QuestionHistory> questionHistories = aCategory.getQuestionHistories();
            // Histories are matched to the category by key, ignoring case: with history keys "A",
            // "b" and "B" and category key "B", the last two are added.
            for (cInspectionHistory.QuestionHistory aQuestionHistory : aInspectionInfoJson.getInspectionHistories().getQuestionHistories()) {
                if (aQuestionHistory.getCategoryKey().equalsIgnoreCase(aCategory.aCategoryKey))
                    questionHistories.add(aQuestionHistory);
            }
            aCategory.setQuestionHistories(questionHistories);
            ArrayList<Question> questions = new ArrayList<>();
            for (cInspectionInfoJson.QuestionInfo aQuestion : aCategoryCol.getQuestionInfo()) {
                Question aQuestion1 = new Question();
                aQuestion1.aQuestionKey = aQuestion.getQuestionKey();
                aQuestion1.aQuestionLabel = aQuestion.getQuestionLabel();
                aQuestion1.aDropListValues = aQuestion.getaDropListValues();
                // valueOf needs the type string to match a constant name exactly, case included,
                // and throws IllegalArgumentException otherwise.
                aQuestion1.aType = Question.InputType.valueOf(aQuestion.getQuestionType());
                aQuestion1.aMandatoryQuestion = aQuestion.isaMandatoryQuestion();
                aQuestion1.aQuestionDefaultValue = aQuestion.getaQuestionDefaultValue();
                questions.add(aQuestion1);
            }
            aCategory.setaQuestions(questions);
            ArrayList<ColumnInfo> columnInfos = new ArrayList<>();
            // Each identifier column and quantity is copied into the page's own ColumnInfo model.
            for (cInspectionInfoJson.ColumnInfo columnInfo : aCategoryCol.getColumnInfo()) {
                ColumnInfo aColumnInfo = new ColumnInfo();
                aColumnInfo.identifierColumn = columnInfo.getIdentifierColumn();
                aColumnInfo.quantity = columnInfo.getQuantity();
                columnInfos.add(aColumnInfo);
            }
            aCategory.setaColumnInfo(columnInfos);

            aCategorys.add(aCategory);
        }

        for (Category category : aCategorys) {
            // Pages are added in column order, so page position n matches column n, which the tab
            // titles below rely on.
            categoryAdapter.addFragment(InspectorTableFragment.newInstance(category));
        }

        categoryViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        categoryViewPager.setAdapter(categoryAdapter);

        // Swiping is turned off, so pages change only when a tab is selected.
        categoryViewPager.setUserInputEnabled(false);

        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, categoryViewPager,
                (tab, position) -> {
                    // The size check keeps a tab past the last column untitled. A blank or
                    // whitespace-only label falls back to the key: a label of "  " with key "GEN"
                    // shows "GEN".
                    if (aInspectionInfoJson.getColumns().size() > position) {
                        String categoryLabel = aInspectionInfoJson.getColumns().get(position).getCategories().get(0).getCategoryLabel();
                        tab.setText(categoryLabel.trim().isEmpty() ? aInspectionInfoJson.getColumns().get(position).getCategories().get(0).getCategoryKey() : categoryLabel);
                    }
                });
        tabLayoutMediator.attach();

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.accent));
        // The indicator height is 5 dp turned into pixels and truncated: at density 2.0 that is 10
        // px, and at 2.625 it is 13 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));
        // The first colour is for unselected tab text and the second, white, is for the selected
        // tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab), ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Loads report through cInspectionTask.onPostExecute, so this callback does nothing.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // refreshViewListener is not cleared here and keeps pointing at this instance after
        // detach.
        cInspectionMainFragment.resourceSelectedListener = null;
    }
}
