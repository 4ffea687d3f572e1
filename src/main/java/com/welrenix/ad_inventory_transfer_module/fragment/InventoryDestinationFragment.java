/*
 * Runs the destination step of an inventory transfer: it shows a summary of a source model set
 * from outside, lets the user find a destination by typing or scanning, and starts the transfer
 * after a quantity check and a confirmation dialog. Typing three or more characters runs an
 * autocomplete task, picking a result or getting exactly one runs a destination model task, and
 * confirming runs the execution task; onTaskComplete handles each finished task by its type. The
 * host context must implement both listener interfaces. refreshUI redraws everything from
 * sourceModel and destinationModel.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.adapter.ItemListAdapter;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferBatch;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferDestinationModel;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferJobOrder;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferLocation;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferOccurrence;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferPlace;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferSourceModel;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouseItem;
import com.welrenix.ad_inventory_transfer_module.domain.SimpleItem;
import com.welrenix.ad_inventory_transfer_module.task.InventoryDestinationAutocompleteTask;
import com.welrenix.ad_inventory_transfer_module.task.InventoryTransferDestinationModelTask;
import com.welrenix.ad_inventory_transfer_module.task.InventoryTransferExecutionTask;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.ArrayList;
import java.util.List;

public class InventoryDestinationFragment extends TaskFragment {

    private static final String TAG_CONFIRM_TRANSFER_EXECUTION_DIALOG = "TAG_CONFIRM_TRANSFER_EXECUTION_DIALOG";

    /**
     * Set from outside through setSourceModel; while null the summary card is hidden.
     */
    private InventoryTransferSourceModel sourceModel;

    private View mDestinationSectionLayout, mLocationLabel, mBatchLabel, mOccurrenceLabel;
    private CardView mSourceModelSummaryCardView;
    private TextView mCurrentQtyForTransferTextView, mWarehouseItemTextView, mLocationTextView, mWarehouseTextView,
            mBatchTextView, mOccurrenceTextView, mCompanyTextView;
    private EditText mQtyToTransferEditText;
    private BarcodeAutoCompleteTextFragement<SimpleItem> mLocationScanner;
    private TextWatcher mTextWatcher;
    private ItemListAdapter<SimpleItem> destinationLocationAdapter;

    /**
     * Last value parsed from the quantity field; it starts at 0, so showExecuteConfirmationDialog
     * refuses the transfer until a positive number is entered.
     */
    private int qtyToTransfer;

    /**
     * Set only when a destination model task succeeds; while null the destination section is
     * hidden.
     */
    private InventoryTransferDestinationModel destinationModel;

    private OnDestinationSelectedListener destinationSelectedListener;
    private OnExecuteTransferSuccessListener executeTransferSuccessListener;

    public InventoryDestinationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inventory_destination, container, false);

        mDestinationSectionLayout = view.findViewById(R.id.layout_destination_section);
        mSourceModelSummaryCardView = (CardView) view.findViewById(R.id.cardView_source_model_summary);

        mQtyToTransferEditText = (EditText) view.findViewById(R.id.editText_qty_to_transfer);
        // Keeps qtyToTransfer in step with the field on every edit, so no separate read is needed
        // before the transfer.
        mQtyToTransferEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    qtyToTransfer = Integer.parseInt(String.valueOf(s));
                } catch (NumberFormatException nfe) {
                    // Empty or non-numeric text, e.g. "" after deleting the last digit, or a
                    // number beyond int range, is replaced with "0"; that setText fires this
                    // watcher again, which then parses 0.
                    mQtyToTransferEditText.setText("0");
                    // Moves the cursor after the new "0" so further typing appends to it.
                    mQtyToTransferEditText.setSelection(mQtyToTransferEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCurrentQtyForTransferTextView = (TextView) view.findViewById(R.id.textView_current_qty_for_transfer);

        mWarehouseItemTextView = (TextView) view.findViewById(R.id.textView_warehouse_item);
        mLocationTextView = (TextView) view.findViewById(R.id.textView_location);
        mWarehouseTextView = (TextView) view.findViewById(R.id.textView_warehouse);
        mBatchTextView = (TextView) view.findViewById(R.id.textView_batch);
        mOccurrenceTextView = (TextView) view.findViewById(R.id.textView_occurrence);
        mCompanyTextView = (TextView) view.findViewById(R.id.textView_company);

        mLocationLabel = view.findViewById(R.id.view_original_location_label);
        mBatchLabel = view.findViewById(R.id.view_batch_label);
        mOccurrenceLabel = view.findViewById(R.id.view_occurrence_label);

        // Quick-search watcher handed to the scanner fragment below.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = String.valueOf(s);
                // Need to have at least 3 letters
                if(query != null && query.length() >= 3) {
                    // Every qualifying change starts a new autocomplete task, e.g. typing "abcd"
                    // starts one for "abc" and another for "abcd".
                    mTaskManager.executeTask(new InventoryDestinationAutocompleteTask(getContext()), new String[]{query});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Starts empty and is filled with autocomplete results in onTaskComplete.
        destinationLocationAdapter = new ItemListAdapter<SimpleItem>(getContext(), new ArrayList<>());

        mLocationScanner = new BarcodeAutoCompleteTextFragement<>();
        mLocationScanner.setHintText(getString(R.string.scan_destination_model));
        mLocationScanner.setAdapter(destinationLocationAdapter);
        mLocationScanner.addQuickSearchTextWatcher(mTextWatcher);
        mLocationScanner.setQuickSearchItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleItem item = (SimpleItem) parent.getItemAtPosition(position);
                // A picked suggestion is only an id and label; the full destination model is
                // fetched by its id.
                mTaskManager.executeTask(new InventoryTransferDestinationModelTask(getContext()), new String[]{item.getId()});
            }
        });

        // replace swaps out any scanner already in the container instead of stacking a second one
        // when the view is built again.
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_location_search, mLocationScanner);
        ft.commit();

        // Draws whatever source and destination are already set and hides the sections that have
        // no data yet.
        refreshUI();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts throw ClassCastException unless the host context implements both listener
        // interfaces.
        this.destinationSelectedListener = (OnDestinationSelectedListener) getContext();
        this.executeTransferSuccessListener = (OnExecuteTransferSuccessListener) getContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment keeps no reference to its host.
        this.destinationSelectedListener = null;
        this.executeTransferSuccessListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mTaskManager.retainTask(outState);
    }

    /**
     * Replaces the source model and redraws at once, so the view must already have been created.
     */
    public void setSourceModel(InventoryTransferSourceModel sourceModel) {
        this.sourceModel = sourceModel;
        refreshUI();
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // A null task is ignored, and a task that did not succeed changes nothing and shows no
        // message.
        if(task == null) return;

        if(task.isSuccess()) {
            if(task instanceof InventoryDestinationAutocompleteTask) {
                List<SimpleItem> items = ((InventoryDestinationAutocompleteTask) task).getResult();

                destinationLocationAdapter.setItems(items);

                // Exactly one match is taken as the destination without a tap; zero or several
                // matches only fill the suggestion list.
                if (items.size() == 1) {
                    SimpleItem item = items.get(0);
                    mTaskManager.executeTask(new InventoryTransferDestinationModelTask(getContext()), new String[]{item.getId()});
                }
            } else if(task instanceof InventoryTransferDestinationModelTask) {
                destinationModel = ((InventoryTransferDestinationModelTask) task).getResult();

                // Notify listeners
                destinationSelectedListener.onDestinationSelected(destinationModel);
                refreshUI();
            } else if(task instanceof InventoryTransferExecutionTask) {
                Toast.makeText(getActivity(), R.string.msg_transfer_success, Toast.LENGTH_SHORT).show();
                // Only the toast and the host callback follow success; this fragment keeps its
                // source, destination and quantity.
                executeTransferSuccessListener.onExecuteTransferSuccess();
            }
        }
    }

    private void refreshUI() {
        // Each section's visibility is recomputed on every call, so setting a model back to null
        // hides its section again.
        mSourceModelSummaryCardView.setVisibility(sourceModel == null ? View.GONE : View.VISIBLE);
        mDestinationSectionLayout.setVisibility(destinationModel == null ? View.GONE : View.VISIBLE);

        // The original location label shows only when the source's related place is a location; a
        // warehouse or a missing place hides it.
        mLocationLabel.setVisibility(sourceModel == null || sourceModel.getRelatedPlace() == null || !(sourceModel.getRelatedPlace() instanceof InventoryTransferLocation) ? View.GONE : View.VISIBLE);

        if(sourceModel != null) {
            // Both labels are shown first and then hidden by type: a warehouse item hides batch
            // and occurrence, a batch hides occurrence, and an occurrence keeps both.
            mBatchLabel.setVisibility(View.VISIBLE);
            mOccurrenceLabel.setVisibility(View.VISIBLE);
            if (sourceModel instanceof InventoryTransferWarehouseItem) {
                mWarehouseItemTextView.setText(sourceModel.getName());
                mBatchLabel.setVisibility(View.GONE);
                mOccurrenceLabel.setVisibility(View.GONE);
            } else if (sourceModel instanceof InventoryTransferBatch) {
                InventoryTransferBatch batch = (InventoryTransferBatch) sourceModel;
                mBatchTextView.setText(batch.getName());
                mWarehouseItemTextView.setText(batch.getWarehouseItemName());
                mOccurrenceLabel.setVisibility(View.GONE);
            } else if (sourceModel instanceof InventoryTransferOccurrence) {
                InventoryTransferOccurrence occurrence = (InventoryTransferOccurrence) sourceModel;

                mOccurrenceTextView.setText(occurrence.getName());
                mBatchTextView.setText(occurrence.getBatchName());
                mWarehouseItemTextView.setText(occurrence.getWarehouseItemName());
            }

            // Shows the available quantity as a whole number, truncated by
            // calcCurrentQtyForTransfer.
            mCurrentQtyForTransferTextView.setText(String.valueOf(calcCurrentQtyForTransfer()));

            InventoryTransferPlace place = sourceModel.getRelatedPlace();

            if (place != null) {
                if (place instanceof InventoryTransferWarehouse) {
                    mWarehouseTextView.setText(place.getName());
                } else if (place instanceof InventoryTransferLocation) {
                    // A location named "null" in any letter case is shown with the not-allocated
                    // text instead; the warehouse name is taken from the location itself.
                    mLocationTextView.setText("null".equalsIgnoreCase(place.getName()) ? getString(R.string.not_allocated) : place.getName());
                    mWarehouseTextView.setText(((InventoryTransferLocation) place).getWarehouseName());
                }

                // The company row is filled for either kind of place.
                mCompanyTextView.setText(place.getCompanyName());
            }
        }

        if(destinationModel != null) {
            // Each refresh with a destination builds a fresh card fragment chosen by the model's
            // type and replaces the card shown before.
            Fragment fragment = null;

            if(destinationModel instanceof InventoryTransferWarehouse) {
                fragment = DestinationWarehouseFragment.newInstance((InventoryTransferWarehouse) destinationModel);
            } else if(destinationModel instanceof InventoryTransferLocation) {
                fragment = DestinationLocationFragment.newInstance((InventoryTransferLocation) destinationModel);
            } else if(destinationModel instanceof InventoryTransferJobOrder) {
                fragment = DestinationJobOrderFragment.newInstance((InventoryTransferJobOrder) destinationModel);
            }

            FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_destination_info, fragment);
            ft.commit();
        }

    }

    private int calcCurrentQtyForTransfer() {
        // Narrowing truncates toward zero, e.g. 12.7 becomes 12; values above the int range become
        // Integer.MAX_VALUE. The source model must be set.
        return (int) sourceModel.getCurrentQty().doubleValue();
    }

    /**
     * Validates the entered quantity against the available one before asking, e.g. with 10
     * available, 0 or a negative shows the greater-than-zero message, 12 shows the not-enough
     * message with 10, and 5 opens the dialog.
     */
    public void showExecuteConfirmationDialog() {
        int currentQtyForTransfer = calcCurrentQtyForTransfer();
        if(qtyToTransfer <= 0) {
            Toast.makeText(getContext(), R.string.msg_qty_must_be_greater_than_zero, Toast.LENGTH_SHORT).show();
        }
        else if(qtyToTransfer > currentQtyForTransfer) {
            Toast.makeText(getContext(), getString(R.string.msg_quantity_to_transfer_greater_than_available, currentQtyForTransfer), Toast.LENGTH_SHORT).show();
        } else {
            ConfirmTransferExecutionDialogFragment fragment = new ConfirmTransferExecutionDialogFragment();

            fragment.show(getActivity().getFragmentManager(), TAG_CONFIRM_TRANSFER_EXECUTION_DIALOG);
            // The transfer starts only from the dialog's execute button, and qtyToTransfer is read
            // when the button is pressed, not when the dialog opens.
            fragment.addOnExecuteTransferListener(() -> {
                // The source model needs a related place here, since its id is sent as the source
                // place.
                String sourcePlaceId = sourceModel.getRelatedPlace().getId();

                // Arguments are positional: source id, source place id, destination id, then the
                // quantity as text.
                mTaskManager.executeTask(new InventoryTransferExecutionTask(getContext()), new String[]{sourceModel.getId(), sourcePlaceId, destinationModel.getId(), String.valueOf(qtyToTransfer)});
            });
        }
    }

    /**
     * Implemented by the host context; called after each successful destination model task, before
     * the redraw.
     */
    public interface OnDestinationSelectedListener {
        void onDestinationSelected(InventoryTransferDestinationModel destinationModel);
    }

    /**
     * Implemented by the host context; called once for each successful execution task, after the
     * success toast.
     */
    public interface OnExecuteTransferSuccessListener {
        void onExecuteTransferSuccess();
    }
}
