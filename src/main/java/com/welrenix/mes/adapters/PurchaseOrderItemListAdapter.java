/*
 * Shows purchase order revision rows, each an ArrayList<String> indexed by EPackingSlipListUI
 * ordinals, in a list that a text filter can narrow. Every displayed row comes from filteredData:
 * the constructor and setModels point it at the full list, and the inner filter replaces it with a
 * matching subset. Clicks on a row's checkbox and photo button go to the
 * IPurchaseOrderItemSelectionHandler, which also decides the checked state. ADOIDs whose photo
 * button was pressed are remembered so their paper clip icon stays visible as rows are recycled.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.enums.EPackingSlipListUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseOrderItemListAdapter extends AbstractListAdapter<ArrayList<String>> implements Filterable {

    private PurchaseOrderListFilter filter = new PurchaseOrderListFilter();
    private IPurchaseOrderItemSelectionHandler mHandler;
    /**
     * Revision ADOIDs whose photo button was clicked in this adapter; only the photo click
     * listener fills it, and nothing here removes entries.
     */
    private final Set<String> mAttachedRevisions = new HashSet<>();


    /**
     * Rows currently displayed; getCount, getItem and removeItem read this instead of getModels(),
     * so a filter result limits what is shown.
     */
    public List<ArrayList<String>> filteredData;

    /**
     * Callbacks for the selection and photo actions of a row.
     */
    public interface  IPurchaseOrderItemSelectionHandler{

        /**
         * Receives the row and the checkbox state after the user's click; the returned value is
         * what the checkbox is then set to.
         */
        boolean onPurchaseOrderRevisionDeleteButtonSelected(ArrayList<String> aPackingSlip, boolean aIsADOIDSelected);

        boolean onPurchaseOrderRevisionPhotoButtonClicked(String aRevisionADOID , String aRevisionName );
        boolean isRevisionSelected(String aPORevADOID);

    }
    /**
     * Set the data model
     * @param aList the data model
     */
    @Override
    public void setModels(List<ArrayList<String>> aList) {
        super.setModels(aList);
        // Resets the displayed rows to the new full list, dropping any earlier filter result.
        filteredData = aList;
    }

    public PurchaseOrderItemListAdapter(Context context, List<ArrayList<String>> aModelsList, IPurchaseOrderItemSelectionHandler aHandler) {
        super(context, aModelsList);
        this.filteredData = aModelsList;
        this.mHandler = aHandler;
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup parent) {
        View returnResult = null;

        returnResult = getFullDisplayView( position, aConvertView);

        return returnResult;
    }


    private View getFullDisplayView(int position, View aConvertView) {

        final ViewHolder holder;

        // A new row is inflated and its holder is stored as the view's tag; a recycled row reuses
        // the holder from its tag.
        if (aConvertView == null) {

            aConvertView = mInflater.inflate(R.layout.list_purchase_order_item, null);

            holder = new ViewHolder(aConvertView);

            aConvertView.setTag(holder);

        } else {

            holder = (ViewHolder) aConvertView.getTag();

        }

        final ViewHolder holderWrapper = holder;

        final ArrayList<String> opList = getItem(position);

        holder.purhaseOrderRevisionName.setText(opList.get(EPackingSlipListUI.REVISION_NAME.ordinal()));
        holder.purchaseOrderRevisionSupplier.setText(opList.get(EPackingSlipListUI.REVISION_SUPPLIER.ordinal()));

        holder.purchaseOrderRevisionDescription.setText(opList.get(EPackingSlipListUI.REVISION_SHORT_DESCRIPTION.ordinal()));
        holder.purchaseOrderRevisionLifeCycle.setText(opList.get(EPackingSlipListUI.REVISION_LIFE_CYCLE.ordinal()));

        holder.lTVPORevisionContact.setText(opList.get(EPackingSlipListUI.REVISION_CONTACT_REFERENCE.ordinal()));
        holder.lTVPORevisionCreateDate.setText(opList.get(EPackingSlipListUI.REVISION_CREATE_DATE.ordinal()));
        // The paper clip shows only for revisions in mAttachedRevisions; setting GONE otherwise
        // clears state that a recycled row may carry from another revision.
        holder.paperClipImage.setVisibility(mAttachedRevisions.contains(opList.get(EPackingSlipListUI.REVISION_ADOID.ordinal())) ? View.VISIBLE : View.GONE);

        if (mHandler != null){

            final ViewHolder vh = holderWrapper;

            final String  aPORevADOID = opList.get(EPackingSlipListUI.REVISION_ADOID.ordinal());

            holder.pORevSelectionCheckBox.setVisibility(View.VISIBLE);
            // The checked state is taken from the handler on each bind, since a recycled checkbox
            // still holds the state of the row it showed before.
            holder.pORevSelectionCheckBox.setChecked(this.mHandler.isRevisionSelected(aPORevADOID));

            // Listeners are replaced on every bind so they act on this row's opList, not on the
            // row the view showed earlier.
            holder.pORevSelectionCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the checkbox has already toggled, so isChecked is
                    // the user's new choice; the handler may override it.
                    boolean anIsADOSelected = mHandler.onPurchaseOrderRevisionDeleteButtonSelected(opList, vh.pORevSelectionCheckBox.isChecked());
                    vh.pORevSelectionCheckBox.setChecked(anIsADOSelected);

                }
            });

            holder.packingSlipPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String aRevisionADOID = opList.get(EPackingSlipListUI.REVISION_ADOID.ordinal());
                    final String aRevisionName = opList.get(EPackingSlipListUI.REVISION_NAME.ordinal());
                    mHandler.onPurchaseOrderRevisionPhotoButtonClicked(aRevisionADOID,aRevisionName);
                    // The ADOID is recorded whatever the handler returns, and the icon is shown at
                    // once without waiting for a redraw.
                    mAttachedRevisions.add(aRevisionADOID);
                    vh.paperClipImage.setVisibility(View.VISIBLE);
                };
            });

        } else {
            holder.pORevSelectionCheckBox.setVisibility(View.GONE);
        }

        return aConvertView;
    }

    @Override
    public int getCount() {
        return filteredData != null ? filteredData.size() : 0;
    }

    @Override
    public ArrayList<String> getItem(int position) {

        // Returns an empty list rather than null when there are no rows or when position is
        // outside 0..size-1.
        if (filteredData == null || filteredData.isEmpty())
            return new ArrayList<String>();

        return position >= 0 && position < filteredData.size()
                ? filteredData.get(position)
                : new ArrayList<String>();
    }

    /**
     * Remove a specific item from the list
     */
    public void removeItem(ArrayList<String> aRemovedPackingSlip) {
        if (filteredData == null || filteredData.isEmpty())
            return;
        // Removes the first row equal element by element from the displayed rows only. After a
        // filter has run, filteredData is a separate new list, so the full model list keeps the
        // row.
        filteredData.remove(aRemovedPackingSlip);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }


    public class ViewHolder{

        @BindView(R.id.tv_po_rev_supplier_value) TextView purchaseOrderRevisionSupplier;
        @BindView(R.id.tv_po_rev_name) TextView purhaseOrderRevisionName;
        @BindView(R.id.tv_life_cycle) TextView purchaseOrderRevisionLifeCycle;
        @BindView(R.id.tv_description) TextView purchaseOrderRevisionDescription;
        @BindView(R.id.tv_po_contact_ref) TextView lTVPORevisionContact;
        @BindView(R.id.tv_po_create_date) TextView lTVPORevisionCreateDate;
        @BindView(R.id.po_rev_selection) CheckBox pORevSelectionCheckBox;
        @BindView (R.id.tv_life_attachment) ImageView packingSlipPhoto;
        @BindView(R.id.img_attachment) ImageView paperClipImage ;


        ViewHolder (View view) {
            ButterKnife.bind(this, view);
        }

    }


    private class PurchaseOrderListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            final String filterPattern = constraint.toString().toLowerCase();

            final FilterResults results = new Filter.FilterResults();

            // Filtering always starts from the full model list, so a new constraint can widen the
            // previous result as well as narrow it.
            final List<ArrayList<String>> list = getModels();

            final int count = list.size();

            final List<ArrayList<String>>  filteredList = new ArrayList<ArrayList<String>> (count);

            // An empty pattern keeps every row, undoing any earlier filter.
            if (filterPattern.isEmpty()) {
                filteredList.addAll(list);
            } else {

                String filterableString1;
                String filterableString2;

                ArrayList<String> filterableStringList;

                for (int i = 0; i < count; i++) {

                    filterableStringList = list.get(i);

                    filterableString1 = filterableStringList.get(EPackingSlipListUI.REVISION_NAME.ordinal());
                    filterableString2 = filterableStringList.get(EPackingSlipListUI.REVISION_ADOID.ordinal());

                    // Matching is case-insensitive: a row matches when its lower-cased name or
                    // ADOID contains the lower-cased pattern. For example, pattern "ab" keeps a
                    // row named "LAB-1" even if its ADOID lacks "ab".
                    if (filterableString1.toLowerCase().contains(filterPattern) ||
                        filterableString2.toLowerCase().contains(filterPattern)) {
                        filteredList.add(list.get(i));
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter calls this on the UI thread after performFiltering has run on a
            // worker thread, so filteredData is swapped and the list notified on the thread that
            // draws it.
            filteredData = (List<ArrayList<String>>) results.values;
            notifyDataSetChanged();
        }



    }

}
