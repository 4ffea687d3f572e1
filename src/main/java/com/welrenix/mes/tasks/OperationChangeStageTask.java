/*
 * Sends a stage and function-status change for one operation to "operations/<id>/changestage" on a
 * background thread and returns the server's updated operation. The constructor copies the
 * requested stage and status out of the update representation so callers can read them back once
 * the task ends. After a successful call, the response's configuration map decides what the user
 * sees: server-supplied success and error texts, or a generic toast chosen from the current
 * function status. Any failure becomes an error message prefixed with this task's code, and null
 * is returned.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationChangeStageResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;

import java.util.HashMap;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class OperationChangeStageTask extends Task<Void, Void, OperationRepresentation> {

	/**
	 * Appended to the localized error text so a failure shown to the user can be traced to this
	 * task.
	 */
	private static final String mErrorCode = "T014";

	private String mOperationID;
	private OperationRepresentation mOpUpdateRep ;
	private String mRequestedStage;
	private String mRequestedState;


    public OperationChangeStageTask(Context context, String operationID,
			OperationRepresentation opUpdateRep) {
		super(context);
		mOperationID = operationID;
		mOpUpdateRep = opUpdateRep ;
        // Reads from opUpdateRep, so a null representation throws here in the constructor rather
        // than later in the background call.
        mRequestedStage = opUpdateRep.getStage();
        mRequestedState = opUpdateRep.getFonctionStatus();
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.change_state_title);
	}

    public String getRequestedStage() {
        return mRequestedStage;
    }

    public String getRequestedState() {
        return mRequestedState;
    }

	@Override
	protected OperationRepresentation doInBackground(Void... arg0) {

	    ClientResource clientResource = null ;
		try {
			
			// With a null operation ID no request is sent and null is returned without any error
			// message being set.
			if (mOperationID != null) {
				clientResource = RestUtil.createClientResource(getContext(), "operations/"+mOperationID+"/changestage");
				IOperationChangeStageResource resource = clientResource.wrap(IOperationChangeStageResource.class);
				OperationRepresentation opRepResult = resource.updateResource(mOpUpdateRep);
                // The user message is chosen from the server response before it is returned, so a
                // null response is handled inside mShowMessage.
                mShowMessage(opRepResult);

				return opRepResult;
			}
			
		} catch (ResourceException e) {
            // clientResource is still null if createClientResource itself threw, and it is passed
            // to parseError as it is.
            String resourceError = parseError(e,clientResource);
            Log.e(OperationChangeStageTask.class.getSimpleName(),"RESOURCE EXCEPTION: "+resourceError,e);

            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+resourceError);
		}
		catch (Exception e) {
            String resourceError = parseError(e,clientResource);
            Log.e(OperationChangeStageTask.class.getSimpleName(),"ERROR WHEN ASSIGN OR UNASSIGN OR FINISH State: "+resourceError,e);

            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+resourceError);
		}
		
		return null;
	}

    /**
     * Example: configurations {"MES_MESSAGE_TO_SHOW":"Done", "MES_ERROR_MESSAGE_TO_SHOW":""} enter
     * the first branch because one key is non-blank; "Done" becomes the success message and, since
     * the error key is non-null, its blank value is also set as the error message. When both keys
     * are missing or blank, the generic status toast is used instead.
     */
    private void  mShowMessage(OperationRepresentation opRepresentation )
    {
        if (opRepresentation  != null ) {
            // si le message a afficher n'est pas vide, on l'affiche
            HashMap<String,Object> configurations = opRepresentation.getOperationConfigHashMap();
            if (configurations != null) {
                if ( (configurations.get("MES_MESSAGE_TO_SHOW")!= null && ! configurations.get("MES_MESSAGE_TO_SHOW").toString().trim().isEmpty())
                        || (configurations.get("MES_ERROR_MESSAGE_TO_SHOW") != null && ! configurations.get("MES_ERROR_MESSAGE_TO_SHOW").toString().trim().isEmpty())
                        ) {

                    if (configurations.get("MES_MESSAGE_TO_SHOW")!= null) {
                        // Concatenating with an empty string turns any stored object into its
                        // text.
                        String succesMessage = ""+configurations.get("MES_MESSAGE_TO_SHOW");
                        mSetSuccesMessageToShow(succesMessage);
                        System.out.println(" Message a afficher a l'usager : "+succesMessage);
                    }
                    if (configurations.get("MES_ERROR_MESSAGE_TO_SHOW") != null) {
                        String errorMessage = ""+configurations.get("MES_ERROR_MESSAGE_TO_SHOW");
                        setErrorMessage(errorMessage);
                        System.out.println(" Message a afficher a l'usager : "+errorMessage);
                    }
                } else {
                    mShowGenericMessage(opRepresentation);
                }

            } else {
                mShowGenericMessage(opRepresentation);
            }
        } else {
            // A null response is passed on to mShowGenericMessage, which dereferences it; the
            // exception thrown there is caught by the generic handler in doInBackground, which
            // sets the error message and returns null.
            mShowGenericMessage(opRepresentation);
        }
    }

    private void mShowGenericMessage (OperationRepresentation opRepresentation)
    {
        // Exact, case-sensitive match: "GO" shows the go text, "PAUSE" the pause text, and any
        // other value shows the stop text; a null status throws.
        if (opRepresentation.getCurrentFonctionStatus().equals("GO")) {
            setInfoMessageToast( mContext.getResources().getString(R.string.string_go) );
        } else if (opRepresentation.getCurrentFonctionStatus().equals("PAUSE")) {
            setInfoMessageToast( mContext.getResources().getString(R.string.string_pause) );
        } else {
            setInfoMessageToast( mContext.getResources().getString(R.string.string_stop) );
        }
    }
}
