/*
 * Base for wizard step fragments, which reach their host through getController; that method casts
 * the attached context to IWizardController. onAttach rejects any context that does not implement
 * the interface, so the cast in getController holds once attachment has succeeded. Before attach
 * or after detach, getContext returns null and so does the controller. refresh does nothing here,
 * and subclasses may override it.
 */
package com.welrenix.mes.fragments.wizard;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class WizardFragment extends Fragment {


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public WizardFragment() {

    }

    public IWizardController getController() {
        return (IWizardController) getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs after super.onAttach, so a host of the wrong type fails at attachment
        // rather than at the first controller call.
        if (!(context instanceof IWizardController)) {
            throw new IllegalStateException("The context must implement IWizardController");
        }
    }

    public void refresh() {

    }

    public interface IWizardController {

        Map<String, ArrayList<String>> getOperationMap();

        void setGoodQty(String opId, Integer qty);

        void setScrapQty(String opId, Integer qty);

        void setTime(String opId, long ms);

        void setMustFinish(String opId, boolean mustFinish);

        int getGoodQty(String opId);

        int getScrapQty(String opId);

        long getTime(String opId);

        long getWorkingTime();

        boolean mustFinish(String opId);

        HashMap<OperationQuantitiesNamesEnum, Double> getQuantityMap(String opId);

        HashMap<OperationTimingNamesEnum, Long> getTimingMap(String opId);

    }

}
