/*
 * Fetches one production batch operation and the operations grouped under it from the REST server,
 * using two GET calls on the background thread, and merges them into a single PbOperation model.
 * The batch call fills the header and timing fields. The second call supplies the list that is
 * copied, entry by entry, into the model's operation list. Any failure in either call or in the
 * mapping is logged and turned into a user error message tagged with this task's code, and the
 * task then returns null.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationCollectionResource;
import com.welrenix.common.mes.restlet.resource.IProductionBatchOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.model.Operation;
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;

/**
 * Takes no execute parameters, since the batch id comes from the constructor; the result is the
 * assembled PbOperation, or null on error.
 */
public class ProductionBatchInfoTask extends Task<Void, Void, PbOperation> {

    private static final String TAG = ProductionBatchInfoTask.class.getSimpleName();
    /**
     * Code appended to the error text so that logs and messages point back to this task.
     */
    private static final String mErrorCode="T025";
    private String mPbOperationId;

    /**
     * Defaults to running without a progress display.
     */
    public ProductionBatchInfoTask(Context context,String pbOperationId) {
        this(context,false,pbOperationId);
    }

    public ProductionBatchInfoTask(Context context, boolean progressDisplayed,String pbOperationId) {
        super(context, progressDisplayed);
        mPbOperationId=pbOperationId;
    }

    @Override
    public String getProgressTitle() {
        return mContext.getString(
                R.string.production_batch_operation_info_title);
    }

    @Override
    protected PbOperation doInBackground(Void... parameters) {
        // Both resources are declared outside the try so the finally block can release whichever
        // were created; either stays null if an earlier step threw.
        ClientResource cr = null;
        ClientResource cr2 = null;
        try {
            cr = RestUtil.createClientResource(getContext(),"productionbatchs/"+mPbOperationId);
            // The session token from shared preferences travels as a query parameter on each of
            // the two requests.
            cr.addQueryParameter("token",SharedPrefsUtil.getToken(getContext()));
            IProductionBatchOperationResource ir = cr.wrap(IProductionBatchOperationResource.class);
            // First GET: header data of the batch operation itself.
            ProductionBatchOperationRepresentation pbor = ir.getProductionBatchOperation();

            cr2 = RestUtil.createClientResource(getContext(), "productionbatchs/"+mPbOperationId+"/operations");
            cr2.addQueryParameter("token",SharedPrefsUtil.getToken(getContext()));
            IOperationCollectionResource iOv = cr2.wrap(IOperationCollectionResource.class);
            // Second GET against the operations sub-path of the same batch; the reply is unwrapped
            // to a plain list before mapping.
            ArrayList<OperationRepresentation> listOperations=iOv.getOperations().getList();
            PbOperation op=new PbOperation();
                op.name=pbor.getName();
                op.id=pbor.getId();
                op.opName=pbor.getOpName();
                op.constraintName=pbor.getConstraintName();

                op.stage=pbor.getStage();
                op.state=pbor.getState();

                op.shortDescription=pbor.getShortDescription();
                op.description=pbor.getDescription();
                op.materialName=pbor.getMaterialName();
                op.materialThickness=pbor.getMaterialThickness();
                op.resourceName=pbor.getResourceName();
                // Timings are looked up by enum key in the representation's timing map; four keys
                // are read: setup and activity time and their estimates, all in milliseconds.
                op.setupTimeInMillis=pbor.getTimingMap().get(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS);
                op.activityTimeInMillis=pbor.getTimingMap().get(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);
                op.estimatedSetupTimeInMillis=pbor.getTimingMap().get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS);
                op.estimatedActivityTimeInMillis=pbor.getTimingMap().get(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS);
            // Each server operation becomes an Operation appended to op.listOperations in server
            // order; an empty collection adds nothing.
            for(OperationRepresentation o : listOperations){
                Operation oi=new Operation();
                    oi.id=o.getId();
                    oi.name=o.getName();
                    oi.shortDescription=o.getShortDescription();
                    oi.jobName=o.getJoborderName();
                    // Order item names are computed by the Operation model from the representation
                    // rather than read from a single getter.
                    oi.oIName=oi.getOrderItems(o);
                    oi.partRevName=o.getPartName();
                    oi.goodQty=o.getQuantityMap().get(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY);
                    oi.scrapQty=o.getQuantityMap().get(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY);
                    oi.reqQty=o.getQuantityMap().get(OperationQuantitiesNamesEnum.REQUIRED_QTY);
                    // The simplifier flag comes from the operation's configuration map under a
                    // string key and is cast to Boolean, so a value of another type there throws
                    // ClassCastException and ends the task through the catch below.
                    oi.aVueSimplifier=(Boolean)o.getOperationConfigHashMap().get("MES_VUE_PRODUCTION_BATCH_SIMPLIFIER");

                op.listOperations.add(oi);
            }

            return op;
        } catch (Exception e) {
            // The same prefix plus code is logged with the stack trace, while the user-facing
            // message also carries the exception text on a new line.
            Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
        } finally {
            if (cr != null) {
                cr.release();
            }
            if (cr2 != null) {
                cr2.release();
            }
        }
        // Reached only after the catch block, so null tells the caller the fetch failed.
        return null;
    }
}
