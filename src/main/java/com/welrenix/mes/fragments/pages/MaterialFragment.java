/*
 * Shows the materials of one job order in a list and lets the user open their attached documents.
 * The hosting activity must implement IMESOperationControler and supplies the job order ID. A
 * MaterialCollectionTask fetches the materials, and onTaskComplete stores them as rows of strings
 * in mMaterials. onRefresh turns those rows into name-sorted models for the adapter. Tapping a
 * material's documents runs a DocumentListTask, and a finished FileDownloadTask opens the file.
 * The rows, the job order ID and the write-permission flag are saved in the instance state and
 * rebuilt from it without a new fetch.
 */
package com.welrenix.mes.fragments.pages;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.DocumentRepresentation;
import com.welrenix.common.mes.restlet.representation.MaterialCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.MaterialRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.adapters.MaterialAdapter;
import com.welrenix.mes.asynctasks.FileDownloadTask;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.dialog.ListDocumentDialog;
import com.welrenix.mes.enums.EMaterialUI;
import com.welrenix.mes.model.Document;
import com.welrenix.mes.model.MaterialInfoModel;
import com.welrenix.mes.tasks.DocumentListTask;
import com.welrenix.mes.tasks.MaterialCollectionTask;
import com.welrenix.mes.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives adapter taps through onShowDocs and dialog choices through onDownloadDoc; every task
 * result arrives through onTaskComplete.
 */
public class MaterialFragment extends TaskFragment implements MaterialAdapter.OnSelectDocListener,ListDocumentDialog.OnDownloadDocListener {

    /**
     * Bundle key under which the job order ID is saved and restored.
     */
    public static final String JOB_ORDER_ID = "JOB_ORDER_ID";
    private static final String PERMISSION_W = "PERMISSION_W";
    /**
     * Bundle key for the ordered list of material IDs; each ID is in turn the key of that
     * material's own string list.
     */
    private static final String MATERIAL_KEYS = "MATERIAL_KEYS";
    /**
     * Request code sent with the storage permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * True once the write permission is known to be granted; onDownloadDoc reads it together with
     * a fresh permission check.
     */
    private boolean mIsPermissionToWrite = false;

    /**
     * Set in onAttach and cleared in onDetach; onCreateView uses it only when nothing was
     * restored.
     */
    private IMESOperationControler mController;
    private String mJobOrderID;

    private MaterialAdapter mAdapter;
    /**
     * One row per material, each a list of strings indexed by EMaterialUI ordinals.
     */
    private List<ArrayList<String>> mMaterials = new ArrayList<>();

    @BindView(R.id.tv_no_materials)
    TextView tvNoData;

    @BindView(R.id.listView_materials)
    ListView lvMaterials;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_material, null);
        // Binding fills tvNoData and lvMaterials, so it must run before the adapter is attached
        // and before onRefresh touches tvNoData.
        ButterKnife.bind(this, rootView);

        mAdapter = new MaterialAdapter(getActivity(), this);
        lvMaterials.setAdapter(mAdapter);


        // On restore, the saved PERMISSION_W flag replaces whatever checkPermission sets here; a
        // download tap checks the permission again while the flag is false.
        checkPermission();

        // For saved IDs ["a","b"], the lists stored under "a" and "b" are appended in that order,
        // and onRefresh redraws them without a new fetch.
        if (savedInstanceState != null) {
            mJobOrderID = savedInstanceState.getString(JOB_ORDER_ID);
            mIsPermissionToWrite = savedInstanceState.getBoolean(PERMISSION_W);
            ArrayList<String> materialkeys=savedInstanceState.getStringArrayList(MATERIAL_KEYS);
            for(String materialkey:materialkeys)
            {
                ArrayList<String> keys=savedInstanceState.getStringArrayList(materialkey);
                mMaterials.add(keys);
            }

            onRefresh();
        } else {
            // onAttach normally runs before onCreateView and sets mController; without it no fetch
            // starts and the list stays empty.
            if (mController != null) {
                mJobOrderID = mController.getJobOrderID();
                if (mJobOrderID == null) {
                    throw new IllegalArgumentException("The joborder id can't be null");
                }

                // The fetch runs asynchronously, and its result comes back through onTaskComplete.
                mTaskManager.executeTask(new MaterialCollectionTask(getContext(), this, mJobOrderID));
            }
        }

        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(JOB_ORDER_ID, mJobOrderID);
        outState.putBoolean(PERMISSION_W, mIsPermissionToWrite);
        // Each row is stored under its own ID, and the IDs are kept in order so onCreateView can
        // find the rows again; two rows with the same ID share one bundle entry.
        ArrayList<String> keys=new ArrayList<>(mMaterials.size());

        for(ArrayList<String> key:mMaterials)
        {
            keys.add(key.get(EMaterialUI.ID.ordinal()));
            outState.putStringArrayList(key.get(EMaterialUI.ID.ordinal()),key);
        }

        outState.putStringArrayList(MATERIAL_KEYS,keys);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMESOperationControler) {
            mController = (IMESOperationControler) context;
        } else {
            throw new IllegalStateException(getResources().getString(R.string.must_implement_IMESOperationController));
        }
        Log.e(getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mController = null;
    }

    /**
     * Reads only the fields the models need; DESCRIPTION, QTY_UNIT and RELATED_OPERATION_ID stay
     * in the row unused here.
     */
    private void onRefresh() {
        List<MaterialInfoModel> list = new ArrayList<MaterialInfoModel>();
        for (ArrayList<String> material : mMaterials) {
            MaterialInfoModel m = new MaterialInfoModel();
            m.setAdoID(material.get(EMaterialUI.ID.ordinal()));
            m.setName(material.get(EMaterialUI.NAME.ordinal()));
            m.setOperationName(material.get(EMaterialUI.RELATED_OPERATION_NAME.ordinal()));
            m.setType(material.get(EMaterialUI.TYPE.ordinal()));
            m.setQty(material.get(EMaterialUI.QTY.ordinal()));
            m.setQtyTextRep(material.get(EMaterialUI.QTY_TEXT_REPRESENTATION.ordinal()));
            m.setQtyInInventory(material.get(EMaterialUI.QTY_IN_INVENTORY.ordinal()));
            m.setBriefDescription(material.get(EMaterialUI.SHORT_DESCRIPTION.ordinal()));
            list.add(m);

        }

        // sort materials by name
        Collections.sort(list, new MaterialNameComparator());

        // An empty list shows the no-materials text instead of a blank list.
        if (list.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        mAdapter.setModels(list);
    }

    /**
     * Replaces the stored materials with the given ones and refreshes the view
     */
    public void onRefresh(MaterialCollectionRepresentation materials) {
        // Old rows are dropped first; in the null case onRefresh() is not called, so the screen is
        // not redrawn.
        mMaterials.clear();
        if (materials == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.toast_empty_list), Toast.LENGTH_SHORT).show();
        } else {

            for (MaterialRepresentation material : materials.getList()) {
                ArrayList<String> volet = new ArrayList<String>();

                // add(index, value) inserts rather than sets, so each value lands at its ordinal
                // only if every smaller index is already filled; an index past the current size
                // throws IndexOutOfBoundsException.
                volet.add(EMaterialUI.ID.ordinal(), material.getId());
                volet.add(EMaterialUI.NAME.ordinal(), material.getName());
                volet.add(EMaterialUI.SHORT_DESCRIPTION.ordinal(), material.getShortDescription());
                volet.add(EMaterialUI.DESCRIPTION.ordinal(), material.getDescription());
                volet.add(EMaterialUI.TYPE.ordinal(), material.getType());
                volet.add(EMaterialUI.RELATED_OPERATION_ID.ordinal(), material.getRelatedOperationID());
                volet.add(EMaterialUI.RELATED_OPERATION_NAME.ordinal(), material.getRelatedOperationName());
                volet.add(EMaterialUI.QTY_TEXT_REPRESENTATION.ordinal(), material.getQuantityTextRepresentation());
                volet.add(EMaterialUI.QTY_UNIT.ordinal(), material.getQuantityUnit());
                // Quantities become text through string concatenation because rows hold only
                // strings.
                volet.add(EMaterialUI.QTY.ordinal(), material.getQuantity() + "");
                volet.add(EMaterialUI.QTY_IN_INVENTORY.ordinal(), material.getQuantityInInventory() + "");
                mMaterials.add(volet);
            }
            onRefresh();
        }

    }

    /**
     * The adapter calls this for a material; oa_id goes to DocumentListTask, and its result is
     * handled in onTaskComplete.
     */
    @Override
    public void onShowDocs(String oa_id) {
        mTaskManager.executeTask(new DocumentListTask(getContext(), oa_id));
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // A null task is ignored, and so is any task that did not succeed.
        if (task == null) {
            return;
        }

        if(task.isSuccess()) {
            if (task instanceof MaterialCollectionTask) {
                MaterialCollectionRepresentation materials = ((MaterialCollectionTask)task).getResult();
                // A non-empty result replaces the stored rows; an empty one only shows the
                // no-materials text and keeps the rows already stored.
                if (materials.getList().size() != 0) {
                    onRefresh(materials);
                } else
                {
                    if (materials.getList().size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }
            } else if (task instanceof DocumentListTask) {
                DocumentCollectionRepresentation documents = ((DocumentListTask) task).getResult();


                ArrayList<Document> alDocuments=getListDocs(documents.getList());
                // With zero documents a toast is shown. Exactly one is downloaded without asking.
                // Two or more open a dialog whose choice comes back through onDownloadDoc.
                if (alDocuments.size()==0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_no_attched_document), Toast.LENGTH_SHORT).show();
                }
                else if(alDocuments.size()==1){
                    onDownloadDoc(alDocuments.get(0).getId());
                }else{
                    ListDocumentDialog.showListDocsDialog(this, getListDocs(documents.getList()));
                }
            } else if (task instanceof FileDownloadTask) {
                java.io.File file = ((FileDownloadTask) task).getResult();
                FileUtil.openFile(file, getContext());
            }
        }
    }

    /**
     * pass arraydocument representation to array document
     */
    public ArrayList<Document> getListDocs(ArrayList<DocumentRepresentation> docRepreList){
        // Wraps each representation in a Document, keeping the input order; an empty input gives
        // an empty list.
        ArrayList<Document> alDocs=new ArrayList();
        for(DocumentRepresentation docR:docRepreList){
            alDocs.add(new Document(docR));
        }
        return alDocs;
    }

    /**
     * Sorts models in ascending order by calling compareTo on the left name with the right name;
     * onRefresh applies it before the models reach the adapter.
     */
    public class MaterialNameComparator implements Comparator<MaterialInfoModel> {

        @Override
        public int compare(MaterialInfoModel left, MaterialInfoModel right) {
            return left.getName().compareTo(right.getName());
        }

    }

    /**
     * mIsPermissionToWrite is set to true only when permission is already granted, and to false
     * when a rationale is due. Sending the request leaves the flag unchanged.
     */
    private void checkPermission() {
        // On API levels below M with the permission missing, nothing is requested and the flag
        // keeps its current value.
        if(ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mIsPermissionToWrite = false;
                } else {
                    // No explanation needed; request the permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            mIsPermissionToWrite = true;
        }
    }

    /**
     * Reached from the dialog or directly for a single document; doc_id is passed as the task's
     * execute argument, and the file returns through onTaskComplete.
     */
    @Override
    public void onDownloadDoc(String doc_id) {
        // Downloads are blocked with a toast while the flag is false and the permission is still
        // not granted (a grant answered after checkPermission counts). A null doc_id is ignored.
        if (!mIsPermissionToWrite && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_user_data_write_permission), Toast.LENGTH_LONG).show();
        } else if (doc_id != null) {
            mTaskManager.executeTask(new FileDownloadTask(getContext()), doc_id);
        }
    }
}
