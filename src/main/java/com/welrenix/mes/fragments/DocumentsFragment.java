/*
 * Shows the documents attached to an operation, an inventory item or a production batch, opens a
 * document the user picks, and uploads a local file for the job order. onCreateView reads the IDs
 * from the arguments, asks for external storage write permission and starts a
 * DocumentCollectionTask. onTaskComplete then fills the adapter with the result. A click starts a
 * FileDownloadTask only while the write permission flag is set, and the downloaded file is then
 * opened. The save callback of the adapter builds a path under the public Downloads folder, checks
 * that it stays inside that folder and starts a DocumentUploadTask.
 */
package com.welrenix.mes.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.DocumentRepresentation;
import com.welrenix.mes.adapters.DocumentsAdapter;
import com.welrenix.mes.asynctasks.DocumentCollectionTask;
import com.welrenix.mes.asynctasks.DocumentUploadTask;
import com.welrenix.mes.asynctasks.FileDownloadTask;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.EUrlContext;
import com.welrenix.mes.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import sensortest.com.commonshare.R;

public class DocumentsFragment extends TaskFragment
        implements AdapterView.OnItemClickListener, DocumentsAdapter.OnSaveClickListener {

    /**
     * These are argument keys filled by the creator. OPERATION_ID is also the key for the
     * operation ID in the saved instance state.
     */
    public static final String OPERATION_ID = "OPERATION_ID";
    public static final String PRODUCTION_BATCH_ID = "PRODUCTION_BATCH_ID";
    public static final String JOB_ORDER_ID = "JOB_ORDER_ID";
    public static final String INVENTORY_ITEM_ID = "INVENTORY_ITEM_ID";

    private ListView lvDocuments;
    private DocumentsAdapter mAdapter;
    /**
     * Empty when the arguments carry no operation ID, and null when there are no arguments at all.
     * It chooses the document source and also names the upload folder.
     */
    private String operationID;
    private TextView tvNoResources;
    /**
     * Set by checkPermission, by the permission result callback or from the saved state. While it
     * is false, a click shows a toast and no download starts.
     */
    private boolean isPermissionToWrite = false;
    private String mProductionBatchId;
    private String joID;
    private String mInventoryItemID;

    private static final String PERMISSION_W = "PERMISSION_W";
    private static final String EXTRA_NAME = "EXTRA_NAME";
    private static final String EXTRA_PROTOTYPE = "EXTRA_PROTOTYPE";
    private static final String EXTRA_ADOID = "EXTRA_ADOID";

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private static final int PICK_FILE_REQUEST = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the permission is already granted, this sets the flag at once. Otherwise the answer
        // arrives later in onRequestPermissionsResult.
        checkPermission();
        View view = inflater.inflate(R.layout.fragment_documents, null);
        mAdapter = new DocumentsAdapter(getActivity(), this);
        if (getArguments() != null) {
            // A missing operation ID becomes an empty string, so executDocumentsTask moves on to
            // the inventory item ID or the batch ID.
            operationID = getArguments().getString(OPERATION_ID, "");
            mProductionBatchId = getArguments().getString(PRODUCTION_BATCH_ID);
            joID = getArguments().getString(JOB_ORDER_ID);
            mInventoryItemID = getArguments().getString(INVENTORY_ITEM_ID);
        }
        tvNoResources = (TextView) view.findViewById(R.id.tv_no_data_resources);
        lvDocuments = (ListView) view.findViewById(R.id.lv_doc);
        lvDocuments.setAdapter(mAdapter);
        lvDocuments.setOnItemClickListener(this);
        // The restored values replace both the operation ID from the arguments and the flag that
        // checkPermission has just set.
        if (savedInstanceState != null) {
            operationID = savedInstanceState.getString(OPERATION_ID);
            isPermissionToWrite = savedInstanceState.getBoolean(PERMISSION_W);
        }
        // This runs on every view creation, including after a configuration change, so the list is
        // fetched again each time.
        executDocumentsTask();
        return view;
    }

    private void checkPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Below Android M, when the permission is not
        // granted, no request is made and the flag stays false.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            isPermissionToWrite = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Both branches send the same request. The answer comes back to
                // onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(OPERATION_ID, operationID);
        outState.putBoolean(PERMISSION_W, isPermissionToWrite);
    }

    /**
     * Document files collection task is started and executed in this method
     */
    private void executDocumentsTask() {
        // Picks one source in priority order: operation, then inventory item, then production
        // batch. The EUrlContext name tells the task which kind of ID it was given. If all three
        // are null or empty, no task runs and the list stays empty.
        if (operationID != null && !operationID.isEmpty())
            mTaskManager.executeTask(new DocumentCollectionTask(getContext(), mAdapter, operationID),
                    new String[]{EUrlContext.OPERATION.name()});
        else if (mInventoryItemID != null && !mInventoryItemID.isEmpty())
            mTaskManager.executeTask(new DocumentCollectionTask(getContext(), mAdapter, mInventoryItemID),
                    new String[]{EUrlContext.INVENTORY_ITEM.name()});
        else if (mProductionBatchId != null && !mProductionBatchId.isEmpty())
            mTaskManager.executeTask(new DocumentCollectionTask(getContext(), mAdapter, mProductionBatchId),
                    new String[]{EUrlContext.PRODUCTION_BATCH.name()});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DocumentRepresentation document = mAdapter.getItem(position);
        // The permission is checked first, so without it the toast appears even when the item is
        // null.
        if (!isPermissionToWrite) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_user_data_write_permission),
                    Toast.LENGTH_LONG).show();
        } else if (document != null) {
            // Passes only the document ID, unlike onClickItem, which also passes the operation ID.
            mTaskManager.executeTask(new FileDownloadTask(getContext()), new String[]{document.getId()});
        }

    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        try {
            // Failed tasks are ignored, and only successful results reach the UI.
            if (task.isSuccess()) {
                if (task instanceof DocumentCollectionTask) {
                    DocumentCollectionRepresentation docsCol = ((DocumentCollectionTask) task).getResult();
                    // The no-data label is shown only for an empty list and hidden otherwise.
                    tvNoResources.setVisibility(docsCol.getList().size() == 0 ? View.VISIBLE : View.GONE);
                    mAdapter.setModels(docsCol.getList());
                } else if (task instanceof FileDownloadTask) {
                    File fileResventt = ((FileDownloadTask) task).getResult();
                    FileUtil.openFile(fileResventt, getContext());
                }
            }
        } catch (Throwable e) {
            // Any error while handling a result, such as a null result, is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermissionToWrite = true;
                } else {
                    isPermissionToWrite = false;
                }
            }
        }
    }

    @Override
    public void onClickItem(int position) {
        DocumentRepresentation document = mAdapter.getItem(position);
        if (!isPermissionToWrite) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_user_data_write_permission),
                    Toast.LENGTH_LONG).show();
        } else if (document != null) {
            // Runs the same checks as onItemClick, but the download also receives operationID as a
            // second parameter.
            mTaskManager.executeTask(new FileDownloadTask(getContext()), new String[]{document.getId(), operationID});
        }
    }

    @Override
    public void onSaveDocument(String name, String filePath) {
        // The adapter calls this when the user saves a document. name is the display title and
        // filePath is the file name inside it.
        saveFileToServer(name, filePath);
    }

    /**
     * Upload file into server.
     * @param fileTitleToDisplay title of the file, also used as the local sub folder.
     * @param filePath name of the file inside that folder.
     */
    private void saveFileToServer(String fileTitleToDisplay, String filePath) {
        // The target path is Downloads/Welrenix/<operation>/<title>/<filePath>, with each '|' in
        // the operation ID replaced by '_'. For example, operation "A|1" gives folder "A_1".
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Welrenix");
        // Without an operation (a batch's or an inventory item's documents) the folder is
        // Downloads/Welrenix//<title>, the one FileDownloadTask uses without one.
        String replaceOperationId = operationID.replace("|","_");
        // The title becomes a subfolder under the operation folder.
        File dir = new File(root.getAbsolutePath()+"/"+replaceOperationId+"/"+fileTitleToDisplay);
        String filePathURI = dir.getAbsolutePath() + "/" + filePath;
        try {
            // The canonical path check rejects a title or file name that climbs out with "..". For
            // example, filePath "../../../x" resolves above Downloads/Welrenix, so the error toast
            // is shown instead of starting an upload.
            if(filePathURI != null && !filePathURI.isEmpty() && isInsideFolder(root, new File(filePathURI))) {
                File file = new File(filePathURI);
                // Creates an empty file only if none exists yet. Parent folders are not created,
                // so a missing folder throws IOException, which is logged and stops the upload.
                file.createNewFile();
                // Uploads against the job order ID with the literal type "joborder", whatever
                // source the list came from. The task is started directly rather than through
                // mTaskManager.
                new DocumentUploadTask(getContext()).execute(new String[]{joID, "joborder", filePathURI, fileTitleToDisplay});
            }else{
                Toast.makeText(getContext(), getResources().getString(R.string.error_file_not_uploaded), Toast.LENGTH_SHORT).show();
            }
        }catch(IOException e){
            e.printStackTrace();
        }catch(NullPointerException e){
            // A null operationID makes replace throw above. That is only logged, and nothing is
            // uploaded.
            e.printStackTrace();
        }
    }

    /**
     * True only when the candidate resolves strictly inside base; base itself does not count.
     * Appending the separator stops "/x/Welrenix2" from matching base "/x/Welrenix".
     */
    private static boolean isInsideFolder(File base, File candidate) throws IOException {
        // getCanonicalPath resolves ".." segments and symbolic links. For example, with base
        // /d/Welrenix, /d/Welrenix/A_1/t/f.pdf gives true, while /d/Welrenix/../f.pdf resolves to
        // /d/f.pdf and gives false.
        String basePath = base.getCanonicalPath();
        String candidatePath = candidate.getCanonicalPath();
        return candidatePath.startsWith(basePath + File.separator);
    }
}
