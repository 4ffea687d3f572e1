/*
 * Shows description cards for one operation, its job order and its order items, and lets the user
 * edit and save the full description of the job order and, when the server allows it, of the
 * operation. On first creation the fragment reads the operation id from its arguments and starts a
 * DescriptionExtraInfoTask through the inherited task manager. onTaskComplete turns the result
 * into DescriptionParcel objects and hands them to the adapter. The parcel list and id are kept in
 * the saved instance state, and on re-creation they are restored without a new fetch. A card's
 * save button sends changed text to the server on an AsyncTask, and the server's reply updates the
 * matching parcel and redraws the list.
 */
package com.welrenix.mes.fragments.pages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.common.mes.restlet.representation.DescriptionExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.JobOrderRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IJobOrderResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.tasks.DescriptionExtraInfoTask;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Results of tasks started through mTaskManager come back to onTaskComplete, which the
 * TaskFragment base calls.
 */
public class DescriptionFragment extends TaskFragment {

    /**
     * Bundle key used both in the fragment arguments and in the saved instance state.
     */
    public static final String EXTRA_OP_ID = "EXTRA_OP_ID";
    /**
     * Bundle key under which the card list is saved and restored across re-creation.
     */
    public static final String EXTRA_DESCRIPTION_PARCELS = "EXTRA_DESCRIPTION_PARCELS";

    private static final String TAG = DescriptionFragment.class.getSimpleName();

    /**
     * Set only in onCreateView, from the arguments or the saved state, and written back in
     * onSaveInstanceState.
     */
    private String mOperationID;
    private DescriptionAdapter mAdapter;

    /**
     * The adapter holds this same list reference after refreshUI, so updateDescriptionParcel's
     * in-place edits are what the adapter shows. The list is replaced as a whole when a task
     * completes or the state is restored.
     */
    private List<DescriptionParcel> mDescriptionParcels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.description_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list, so nothing is shown until data arrives or is
        // restored.
        mAdapter = new DescriptionAdapter();
        recyclerView.setAdapter(mAdapter);

        // A null bundle means a first creation, which fetches; otherwise the saved cards are
        // reused and no request is made.
        if (savedInstanceState == null) {
            // The arguments must be present and carry EXTRA_OP_ID; a missing id fails fast with an
            // exception.
            mOperationID = getArguments().getString(EXTRA_OP_ID);
            if (mOperationID == null) {
                throw new IllegalArgumentException("The operation id can't be null");
            }
            // The result does not come back here but through onTaskComplete.
            mTaskManager.executeTask(new DescriptionExtraInfoTask(this.getContext(), mOperationID), new Void[0]);
        } else {
            mOperationID = savedInstanceState.getString(EXTRA_OP_ID);
            mDescriptionParcels = savedInstanceState.getParcelableArrayList(EXTRA_DESCRIPTION_PARCELS);
            refreshUI();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_OP_ID, this.mOperationID);
        // The cast holds because every value assigned to mDescriptionParcels is an ArrayList: the
        // initial one, the one built in descriptionRepresentationToParcel, and the one read back
        // from the bundle.
        outState.putParcelableArrayList(EXTRA_DESCRIPTION_PARCELS, (ArrayList<? extends Parcelable>) this.mDescriptionParcels);
    }

    private void refreshUI() {
        // Hands over the fragment's own list, not a copy; setDataset then redraws every row.
        mAdapter.setDataset(mDescriptionParcels);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // A failed fetch is dropped silently and the earlier list, empty on first load, stays on
        // screen.
        if (!task.isSuccess()) {
            return;
        }
        if (task instanceof DescriptionExtraInfoTask) {
            DescriptionExtraInfoRepresentation result = ((DescriptionExtraInfoTask) task).getResult();
            mDescriptionParcels = this.descriptionRepresentationToParcel(result);
            refreshUI();
        }
    }

    /**
     * Builds the cards in a fixed order: the operation first, the job order second, then one card
     * per order item. representation.id, name, shortDescription and fullDescription are used as
     * positions into each info list, the same positions for all three kinds. For example, if
     * representation.name is 1, each card's name is the second string of its list. A null
     * representation gives an empty list.
     */
    private List<DescriptionParcel> descriptionRepresentationToParcel(DescriptionExtraInfoRepresentation representation) {
        if (representation == null) {
            return new ArrayList<>(0);
        }
        List<DescriptionParcel> descriptionParcels = new ArrayList<>(0);

        // operation info description
        List<String> infos = representation.getOperationInfos();
        DescriptionParcel parcel = new DescriptionParcel();
        parcel.id = infos.get(representation.id);
        parcel.name = infos.get(representation.name);
        parcel.formattedType = this.getString(R.string.operation);
        parcel.shortDescription = infos.get(representation.shortDescription);
        parcel.fullDescription = infos.get(representation.fullDescription);
        // The operation is editable only when its list has exactly five entries and the fifth,
        // trimmed, parses as true, case-insensitively. For example " TRUE " gives true, while a
        // four-entry list or "yes" gives false.
        if (infos.size() == 5) {
            parcel.editable = Boolean.parseBoolean(infos.get(4).trim());
        } else {
            parcel.editable = false;
        }
        descriptionParcels.add(parcel);

        // the description of the joborder
        infos = representation.getJobOrderInfos();
        parcel = new DescriptionParcel();
        parcel.id = infos.get(representation.id);
        parcel.name = infos.get(representation.name);
        parcel.formattedType = this.getString(R.string.job_order);
        parcel.shortDescription = infos.get(representation.shortDescription);
        parcel.fullDescription = infos.get(representation.fullDescription);
        // The job order card is always editable, unlike the operation card.
        parcel.editable = true;
        descriptionParcels.add(parcel);

        // the description of the order items
        Map<String, List<String>> orderItemInfoMap = representation.getOrderItemInfoMap();
        // Order item cards follow the iteration order of the map's values.
        for (List<String> orderItemInfo: orderItemInfoMap.values()) {
            parcel = new DescriptionParcel();
            parcel.id = orderItemInfo.get(representation.id);
            parcel.name = orderItemInfo.get(representation.name);
            parcel.formattedType = this.getString(R.string.order_item);
            parcel.shortDescription = orderItemInfo.get(representation.shortDescription);
            parcel.fullDescription = orderItemInfo.get(representation.fullDescription);
            // Order items stay read-only; onClick has no branch that saves them.
            parcel.editable = false;
            descriptionParcels.add(parcel);
        }
        return descriptionParcels;
    }

    /**
     * Replaces the full description of the first card, in list order and of any kind, whose id
     * equals the given one. When none matches, the list is unchanged but the rows are still
     * redrawn.
     */
    private void updateDescriptionParcel(String id, String description) {
        for (DescriptionParcel descriptionParcel: mDescriptionParcels) {
            if (descriptionParcel.id.equals(id)) {
                descriptionParcel.fullDescription = description;
                break;
            }
        }
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Value holder for one card. It is Parcelable so the whole list can go into the saved instance
     * state.
     */
    public static class DescriptionParcel implements Parcelable {
        public String id;
        public String name;
        public String formattedType;
        public String shortDescription;
        public String fullDescription;
        public boolean editable;

        public DescriptionParcel() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so the two must change
         * together.
         */
        public DescriptionParcel(Parcel in) {
            id = in.readString();
            name = in.readString();
            formattedType = in.readString();
            shortDescription = in.readString();
            fullDescription = in.readString();
            // The boolean travels as a byte: 1 for true, 0 for false.
            editable = in.readByte() != 0;
        }

        public static final Creator<DescriptionParcel> CREATOR = new Creator<DescriptionParcel>() {
            @Override
            public DescriptionParcel createFromParcel(Parcel in) {
                return new DescriptionParcel(in);
            }

            @Override
            public DescriptionParcel[] newArray(int size) {
                return new DescriptionParcel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(formattedType);
            dest.writeString(shortDescription);
            dest.writeString(fullDescription);
            dest.writeByte((byte) (editable ? 1 : 0));
        }
    }

    /**
     * Inner adapter that shows one card per DescriptionParcel and switches each card between an
     * editable and a read-only description.
     */
    public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder> {

        private List<DescriptionParcel> mDataset;

        public DescriptionAdapter() {
            this(new ArrayList<DescriptionParcel>(0));
        }

        public DescriptionAdapter(List<DescriptionParcel> dataset) {
            this.mDataset = dataset;
        }

        /**
         * Keeps the given reference rather than copying it, then asks for a full redraw.
         */
        public void setDataset(List<DescriptionParcel> dataset) {
            this.mDataset = dataset;
            this.notifyDataSetChanged();
        }

        @Override
        public DescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_description, parent, false);
            return new DescriptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DescriptionViewHolder holder, int position) {
            DescriptionParcel descriptionParcel = mDataset.get(position);
            // Holders are recycled, so the click handler's model is reset on every bind to point
            // at the item now shown.
            holder.setModel(descriptionParcel);
            holder.mTitleTextView.setText(descriptionParcel.formattedType);
            holder.mTitleValueTextView.setText(descriptionParcel.name);
            holder.mShortDescriptionTextView.setText(descriptionParcel.shortDescription);
            // Both branches set the visibility and text of both description views, because a
            // recycled holder may last have shown the other mode.
            if (descriptionParcel.editable) {
                holder.mFullDescriptionEditText.setVisibility(View.VISIBLE);
                holder.mFullDescriptionNonEditableTextView.setVisibility(View.GONE);
                holder.mSaveButton.setVisibility(View.VISIBLE);
                holder.mFullDescriptionEditText.setText(descriptionParcel.fullDescription);
                holder.mFullDescriptionNonEditableTextView.setText("");
                // The listener is attached only in the editable branch. In the read-only branch
                // the button is hidden, so a listener left over from an earlier bind cannot be
                // reached.
                holder.mSaveButton.setOnClickListener(holder);
            } else {
                holder.mFullDescriptionEditText.setVisibility(View.GONE);
                holder.mFullDescriptionNonEditableTextView.setVisibility(View.VISIBLE);
                holder.mSaveButton.setVisibility(View.GONE);
                holder.mFullDescriptionEditText.setText("");
                holder.mFullDescriptionNonEditableTextView.setText(descriptionParcel.fullDescription);
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Holds a card's views and, as its own click listener, saves the edited full description
         * of the bound parcel.
         */
        public class DescriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView mTitleTextView;
            public TextView mTitleValueTextView;
            public TextView mShortDescriptionTextView;
            public TextView mFullDescriptionNonEditableTextView;
            public EditText mFullDescriptionEditText;
            public Button mSaveButton;

            private DescriptionParcel mParcel;

            public DescriptionViewHolder(View v) {
                super(v);
                this.mTitleTextView = v.findViewById(R.id.title_name);
                this.mTitleValueTextView = v.findViewById(R.id.title_value);
                this.mShortDescriptionTextView = v.findViewById(R.id.short_description_value);
                this.mFullDescriptionNonEditableTextView = v.findViewById(R.id.full_description_value_non_editable);
                this.mFullDescriptionEditText = v.findViewById(R.id.full_description_value_editable);
                this.mSaveButton = v.findViewById(R.id.save_button);
            }

            public void setModel(DescriptionParcel parcel) {
                this.mParcel = parcel;
            }

            @Override
            public void onClick(View v) {
                // A click before any bind, or with no text object, does nothing.
                if (this.mParcel == null) return;
                if (this.mFullDescriptionEditText.getText() == null) return;
                // The card's kind is found by comparing its formattedType with the same string
                // resources that descriptionRepresentationToParcel wrote into it.
                String operationType = getResources().getString(R.string.operation);
                String jobOrderType = getResources().getString(R.string.job_order);
                if (this.mParcel.formattedType.equals(operationType)) {
                    //it's an operation
                    String newFullDescription = this.mFullDescriptionEditText.getText().toString();
                    // Unchanged text sends no request and shows no toast.
                    if (!newFullDescription.equals(this.mParcel.fullDescription)) {
                        OperationRepresentation operationRepresentation = new OperationRepresentation();
                        operationRepresentation.setId(this.mParcel.id);
                        operationRepresentation.setShortDescription(this.mParcel.shortDescription);
                        operationRepresentation.setDescription(newFullDescription);
                        // The request carries the card id, the current short description and the
                        // new full description; the token is added in the background.
                        new UpdateOperationDescriptions().execute(operationRepresentation);
                    }
                }
                if (this.mParcel.formattedType.equals(jobOrderType)) {
                    //it's a joborder
                    String newFullDescription = mFullDescriptionEditText.getText().toString();
                    if (!newFullDescription.equals(this.mParcel.fullDescription)) {
                        JobOrderRepresentation jobOrderRepresentation = new JobOrderRepresentation();
                        jobOrderRepresentation.setId(this.mParcel.id);
                        jobOrderRepresentation.setShortDescription(this.mParcel.shortDescription);
                        jobOrderRepresentation.setDescription(newFullDescription);
                        new UpdateJobOrderDescriptions().execute(jobOrderRepresentation);
                    }
                }
            }
        }
    }

    /**
     * Saves an operation's description off the main thread and reports the outcome with a toast.
     */
    public class UpdateOperationDescriptions extends AsyncTask<OperationRepresentation, Void, OperationRepresentation> {

        @Override
        protected OperationRepresentation doInBackground(OperationRepresentation... representations) {
            // Only the first argument is used.
            OperationRepresentation operationRepresentation = representations[0];
            String operationId = operationRepresentation.getId();
            // A null id skips the request and returns null, which onPostExecute shows as the error
            // toast.
            if (operationId != null) {
                try {
                    IOperationResource resource = RestUtil.createClientResource(getContext(), "operations/" + operationId)
                            .wrap(IOperationResource.class);
                    operationRepresentation.setToken(SharedPrefsUtil.getToken(getContext()));
                    // The fragment updates its card from the representation the server returns,
                    // not from the text typed locally.
                    return resource.updateOperationDescription(operationRepresentation);
                } catch (Exception e) {
                    // Any failure is logged and turns into a null result, which shows the error
                    // toast.
                    Log.e(TAG, "", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(OperationRepresentation operation) {
            super.onPostExecute(operation);
            // The fragment may have been detached while the request ran; in that case no toast or
            // update is made.
            if (getContext() == null) {
                return;
            }
            if (operation != null) {
                Toast.makeText(getContext(), "Description sauvegardé", Toast.LENGTH_SHORT).show();
                // Updates the card from the server's id and description. refreshUI then hands the
                // same list to the adapter again and redraws.
                updateDescriptionParcel(operation.getId(), operation.getDescription());
                refreshUI();
            } else {
                Toast.makeText(getContext(), "Erreur la description n'a pas été sauvegardé", Toast.LENGTH_SHORT).show();
                // Redrawing on failure rebinds the edit field to the stored description, so the
                // unsaved typed text is replaced by the last saved value.
                refreshUI();
            }
        }
    }

    /**
     * Same flow as UpdateOperationDescriptions, but for a job order under the "joborders/" path.
     */
    public class UpdateJobOrderDescriptions extends AsyncTask<JobOrderRepresentation, Void, JobOrderRepresentation> {

        @Override
        protected JobOrderRepresentation doInBackground(JobOrderRepresentation... representations) {
            JobOrderRepresentation jobOrderRepresentation = representations[0];
            String jobOrderId = jobOrderRepresentation.getId();
            if (jobOrderId != null) {
                try {
                    // The path is the job order id appended to "joborders/", and wrap gives a
                    // client proxy for IJobOrderResource.
                    IJobOrderResource resource = RestUtil.createClientResource(getContext(), "joborders/" + jobOrderId)
                            .wrap(IJobOrderResource.class);
                    jobOrderRepresentation.setToken(SharedPrefsUtil.getToken(getContext()));
                    return resource.updateJobOrderDescription(jobOrderRepresentation);
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JobOrderRepresentation operation) {
            super.onPostExecute(operation);
            // As in the operation task, nothing is done once the fragment no longer has a context.
            if (getContext() == null) {
                return;
            }
            if (operation != null) {
                Toast.makeText(getContext(), "Description sauvegardé", Toast.LENGTH_SHORT).show();
                updateDescriptionParcel(operation.getId(), operation.getDescription());
                refreshUI();
            } else {
                // On failure the list is still redrawn, which puts the last saved job order
                // description back into the edit field.
                Toast.makeText(getContext(), "Erreur la description n'a pas été sauvegardé", Toast.LENGTH_SHORT).show();
                refreshUI();
            }
        }
    }
}
