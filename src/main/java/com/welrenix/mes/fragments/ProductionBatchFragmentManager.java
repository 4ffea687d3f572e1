/*
 * Maps the page indexes of a production-batch pager to titles and fragments. The constructor
 * stores the names of the nested enum's constants in declaration order, so index 0 is HOME, index
 * 1 is DOCUMENTATION and getPageCount returns 2. Both lookup methods turn the stored name back
 * into a constant with valueOf and then switch on it. For DOCUMENTATION, the fragment from
 * FragmentFactory gets the controller's production batch ID as an argument.
 */
package com.welrenix.mes.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESProductionBatchController;
import com.welrenix.mes.utils.factories.FragmentFactory;

import java.util.ArrayList;

public class ProductionBatchFragmentManager {
    private ArrayList<String> mPages = new ArrayList<>();
    private FragmentFactory mFactory;

    public ProductionBatchFragmentManager() {
        mFactory = new FragmentFactory();

        ProductionBatchPageEnum[] enumValues = ProductionBatchPageEnum.values();
        for (ProductionBatchPageEnum enumValue : enumValues) {
            mPages.add(enumValue.toString());
        }
    }

    public int getPageCount() {
        return mPages.size();
    }

    public String getPageName(int enumIndex, Context context) {
        // An index outside 0..1 throws IndexOutOfBoundsException from ArrayList.get.
        ProductionBatchPageEnum pageEnum = ProductionBatchPageEnum.valueOf(mPages.get(enumIndex));

        switch (pageEnum) {
            case HOME:
                return context.getResources().getString(R.string.operation_fragment);
            case DOCUMENTATION:
                return context.getResources().getString(R.string.documentation_fragment);
            default:
                return context.getResources().getString(R.string.unknown_fragment);
        }
    }

    /**
     * The controller is read only for DOCUMENTATION; the HOME fragment takes no arguments.
     */
    public Fragment getPageFragment(int index, IMESProductionBatchController controller) {
        ProductionBatchPageEnum pageEnum = ProductionBatchPageEnum.valueOf(mPages.get(index));

        switch (pageEnum) {
            case HOME:
                return mFactory.createPBFragment();
            case DOCUMENTATION: {
                Fragment fragment = mFactory.createDocumentationFragment();

                Bundle bundle = new Bundle();
                bundle.putString("PRODUCTION_BATCH_ID", controller.getProductionBatchId());

                fragment.setArguments(bundle);

                return fragment;
            }
            // Only the two constants exist, so this null return is reached only if a constant is
            // added without a case.
            default:
                return null;
        }
    }


    private enum ProductionBatchPageEnum {
        HOME,
        DOCUMENTATION
    }
}
