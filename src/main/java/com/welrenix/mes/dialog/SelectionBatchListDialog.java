/*
 * Lets the user pick one batch from a list and reports the choice to the host activity.
 * showSelectionListDialog puts the batches into the arguments and shows the dialog through the
 * activity's support fragment manager. onCreateDialog reads them back and displays them with a
 * WarehouseItemAdapter. A tap passes the batch at that position to the activity and closes the
 * dialog.
 */
package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;
import com.welrenix.mes.adapters.WarehouseItemAdapter;

import java.util.ArrayList;

public class SelectionBatchListDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String EXTRA_BATCHS = "EXTRA_BATCHS";

    /**
     * Found by id in onCreateDialog from the inflated layout, not bound through annotations.
     */
    ListView lvBatchs;

    private ArrayList<Batch> mBatchs;

    public static void showSelectionListDialog(AddInInventoryActivity activity, ArrayList<Batch> listBatchs){
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_BATCHS, listBatchs);
        DialogFragment f = new SelectionBatchListDialog();
        f.setArguments(args);
        f.show(activity.getSupportFragmentManager(), "tag");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        android.app.AlertDialog.Builder builder = null;
        builder = new android.app.AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.dialog_add_in_inventory_select_batch_str))
                .setNegativeButton(getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel closes the dialog without calling the activity.
                        dialog.dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The same list is passed to the adapter and indexed in onItemClick, so a row position
        // maps directly to a batch.
        mBatchs = getArguments().getParcelableArrayList(EXTRA_BATCHS);

        View dialogView = inflater.inflate(R.layout.fragment_selection_list_dialog, null, false);
        lvBatchs = (ListView) dialogView.findViewById(R.id.lv_names);
        // Create and specify the adapter for the options
        WarehouseItemAdapter itemsAdapter = new WarehouseItemAdapter(mBatchs, getContext());
        lvBatchs.setAdapter(itemsAdapter);

        lvBatchs.setOnItemClickListener(this);

        builder.setView(dialogView);

        // Create the alert dialog
        return builder.create();
    }

    /**
     * A host activity that does not implement SelectionBatchListener fails here with a
     * ClassCastException; the listener is called before the dialog is dismissed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ((SelectionBatchListener)getActivity()).onSelectionBatch(mBatchs.get(position));
        dismiss();
    }

    public interface SelectionBatchListener{
        void onSelectionBatch(Batch batch);
    }
}
