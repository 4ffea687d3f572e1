/*
 * Maps the tab positions of the operation screen to titles and fragments. The constructor stores
 * the names of all EOperationPage constants in declaration order, so position i is the page with
 * ordinal i. getPageName and getPageFragement turn the stored name back into the constant and
 * switch on it. getPageFragement takes each fragment from the factory and fills its arguments from
 * the operation controller, so the controller must already hold the operation, job order and
 * resource data when pages are created.
 */
package com.welrenix.mes.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welrenix.inspector.fragments.cInspectionMainFragment;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.enums.EOperationPage;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.fragments.pages.DescriptionFragment;
import com.welrenix.mes.utils.Utils;
import com.welrenix.mes.utils.factories.FragmentFactory;

import java.util.ArrayList;

public class MESFragmentManager {

    /**
     * Holds the constant names, since EOperationPage does not override toString, so valueOf
     * restores the constant.
     */
    private ArrayList<String> mPages = new ArrayList<>();

    private ArrayList<String> mAddOns = new ArrayList<>();

    private FragmentFactory mFactory = new FragmentFactory();

    public MESFragmentManager() {
        for (EOperationPage aPage : EOperationPage.values()) {
            mPages.add(aPage.toString());
        }

    }

    /**
     * Always equals the number of EOperationPage constants, which is seven.
     */
    public int getPageCount() {
        return mPages.size();
    }

    public String getPageName(int iIndex, Context iContext) {

        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
        switch (EOperationPage.valueOf(mPages.get(iIndex))) {

            case HOME:
                return iContext.getResources().getString(R.string.operation_fragment);
            case DOCUMENTATION:
                return iContext.getResources().getString(R.string.documentation_fragment);
            case DESCRIPTION:
                return iContext.getResources().getString(R.string.description_fragment);
            case QUANTITY:
                return iContext.getResources().getString(R.string.quantity_fragment);
            case MATERIAL:
                return iContext.getResources().getString(R.string.material_fragment);
            case INSPECTION:
                return iContext.getResources().getString(R.string.inspection_fragment);
            case TRAVELER:
                return iContext.getResources().getString(R.string.job_order_fragment);
        }

        // Reached only by a page that has no case above, such as one newly added to
        // EOperationPage.
        return iContext.getResources().getString(R.string.unknown_fragment);
    }

    public Fragment getPageFragement(int iIndex, IMESOperationControler iController) {

        switch (EOperationPage.valueOf(mPages.get(iIndex))) {

            case HOME:
                Fragment lMainFragement = mFactory.createProductionFragment();
                // The home page gets an empty Bundle, so getArguments is not null.
                lMainFragement.setArguments(new Bundle());
                return lMainFragement;
            case DOCUMENTATION:
                Fragment lDocumentationFragment = mFactory.createDocumentationFragment();
                Bundle args = new Bundle();
                // With a non-empty operation ID, DocumentsFragment loads the documents of the
                // operation. The job order ID is what its uploads are sent against.
                args.putString(DocumentsFragment.OPERATION_ID, iController.getOperationID());
                args.putString(DocumentsFragment.JOB_ORDER_ID, iController.getJobOrderID());
                lDocumentationFragment.setArguments(args);
                return lDocumentationFragment;
            case DESCRIPTION:
                DescriptionFragment lDescriptionFragment = mFactory.createDescriptionFragment();
                Bundle lArgs = new Bundle();
                // The ID is passed under the literal key "EXTRA_OP_ID".
                lArgs.putString("EXTRA_OP_ID", iController.getOperationID());

                lDescriptionFragment.setArguments(lArgs);
                return lDescriptionFragment;
            case QUANTITY:
                // The quantity and material pages get no arguments here.
                return mFactory.createQuantityEditoFragment();
            case MATERIAL:
                return mFactory.createMaterialFragment();
            case INSPECTION:
                Fragment lInspectionFragment = mFactory.createInspectionFragment();
                Bundle lInspectionArgs = new Bundle();
                // The same operation ADOID and work unit the operation page sends to the inspection probe.
                lInspectionArgs.putString(cInspectionMainFragment.OPERATION_ID, Utils.mRetrieveOperationIDFromKey(iController.getOperationID())[0]);
                lInspectionArgs.putString(cInspectionMainFragment.WORK_UNIT_ID, iController.getResourceID());
                lInspectionArgs.putString(cInspectionMainFragment.JOB_ORDER_ID, iController.getJobOrderID());
                // getOperationInfos is read by EOperationUI ordinal, so the list must follow that
                // enum's order. For example, NAME is index 1 and RESOURCE_NAME is index 7.
                lInspectionArgs.putString(cInspectionMainFragment.OPERATION_NAME, iController.getOperationInfos().get(EOperationUI.NAME.ordinal()));
                lInspectionArgs.putString(cInspectionMainFragment.WORK_UNIT_NAME, iController.getOperationInfos().get(EOperationUI.RESOURCE_NAME.ordinal()));
                lInspectionFragment.setArguments(lInspectionArgs);
                return lInspectionFragment;
            case TRAVELER:

                Fragment lTravelerFragment = mFactory.createTravelerFragment();
                Bundle lTravelerArgs = new Bundle();
                // These literal keys hold the same text as DocumentsFragment.JOB_ORDER_ID and
                // DocumentsFragment.OPERATION_ID.
                lTravelerArgs.putString("JOB_ORDER_ID", iController.getJobOrderID());
                lTravelerArgs.putString("OPERATION_ID", iController.getOperationID());
                lTravelerFragment.setArguments(lTravelerArgs);


                return lTravelerFragment;
        }

        // As with the unknown label above, null is returned only for a page that has no case.
        return null;
    }

    /**
     * Receives the fragment and the controller but changes nothing.
     */
    public void onRefresh(Fragment iFragment, IMESOperationControler iController) {
        // nothing to do for now.
    }
}
