/*
 * Lists purchase-order items with a line number, a name and an editable received quantity, and
 * writes typed quantities back into the item objects in the list. Each getView inflates a new row
 * and ignores convertView. The quantity field's view id is set to the row's position so that its
 * text watcher can find the item. A quantity above the ordered amount is still stored but raises
 * an alert dialog. Otherwise the position is appended to a list shared by all items, and that list
 * is handed to the item. getCount and getItem treat a null list as empty.
 */
package com.welrenix.mes.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.model.cPurchaseOrderItemPOJO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class cGenericItemAdapter extends BaseAdapter {

	private List<cPurchaseOrderItemPOJO> aPOitems;
	Context mContext;

	/**
	 * Gets one entry for each accepted text change, so a single row can appear several times:
	 * typing "1" then "12" adds its position twice.
	 */
	private List<Integer> aScannedPosition = new ArrayList<Integer>();
	LayoutInflater mInflater;

	public cGenericItemAdapter(Context mContext, ArrayList<cPurchaseOrderItemPOJO> aPOItems2) {
		this.aPOitems = aPOItems2;
		this.mContext = mContext;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call, so text watchers added here never stack up on a
		// reused field.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = mInflater.inflate(R.layout.list_add_generic_items_in_packing_slip, null);
		final ViewHolder holder = new ViewHolder(convertView);
		holder.QtyEditText.setTag(position);

		convertView.setTag(holder);
		
		cPurchaseOrderItemPOJO mPOItem = aPOitems.get(position);

		// Line numbers are 1-based: position 0 shows "1".
		holder.lineNumber.setText("" + (position + 1));

		holder.QtyEditText.setText((mPOItem.aReceivedQty != null ? "" + mPOItem.aReceivedQty : ""));

		// The name shown is the warehouse item name if set, then the long name, then the
		// generic-item string.
		String itemName = (mPOItem.mGetWarehouseItemLongName() != null ? mPOItem.mGetWarehouseItemLongName() : mContext.getString(R.string.generic_item));

		holder.itemNameTextView.setText(mPOItem.aWarehouseItemName != null ? mPOItem.aWarehouseItemName : itemName);


		// The position goes through the tag into the view id, and the watcher reads it back as the
		// index into aPOitems.
		int _Positin = ((Integer) holder.QtyEditText.getTag()).intValue();
		holder.QtyEditText.setId(_Positin);

		holder.QtyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int position = holder.QtyEditText.getId();
				EditText Caption = (EditText) holder.QtyEditText;
				// Empty text is skipped, so clearing the field leaves the item's last quantity in
				// place.
				if (Caption.getText().toString().length() > 0) {

					cPurchaseOrderItemPOJO mPOItem = (cPurchaseOrderItemPOJO) aPOitems.get(position);

					Double mReceivedQty;
					try {
						mReceivedQty = Double.parseDouble(Caption.getText().toString());
					} catch (NumberFormatException e) {
						// Text that does not parse, such as ".", leaves the item's quantity
						// unchanged.
						return;
					}

					// With 5 ordered, typing 7 stores 7 and shows the dialog, while typing 5
					// stores 5 and records the position.
					if (mReceivedQty > mPOItem.mGetOrderedQty()) {

						mPOItem.mSetReceivedQty(mReceivedQty);

						mShowErrorQtyDialog(mPOItem);
					} else {

						mPOItem.mSetReceivedQty(mReceivedQty);
						aScannedPosition.add(position);
						mPOItem.mSetScannedPosition(aScannedPosition);
						aPOitems.set(position, mPOItem);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return convertView;
	}
		private void mShowErrorQtyDialog(cPurchaseOrderItemPOJO mPOItem) {
			AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
			TextView myMsg = new TextView(mContext);

			myMsg.setText(mContext.getString(R.string.check_qty_received_title));
			myMsg.setBackgroundColor(mContext.getResources().getColor(R.color.color_blue_welrenix));
			myMsg.setPadding(10, 10, 10, 10);
			myMsg.setGravity(Gravity.CENTER);
			myMsg.setTextColor(Color.RED);
			myMsg.setTextSize(20);

			mDialog.setCustomTitle(myMsg);

			// Fills the string's placeholders with the received quantity and the warehouse item
			// name, in that order.
			String mMessage = MessageFormat.format(mContext.getResources().getString(R.string.item_quantity_received_is_greater),
					mPOItem.mGetReceivedQty(), mPOItem.aWarehouseItemName);

			mDialog.setMessage(mMessage);

			mDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			});
			mDialog.create().show();

		}

		@Override
		public int getCount() {

			return aPOitems != null ? aPOitems.size() : 0;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public cPurchaseOrderItemPOJO getItem(int position) {

			// An empty list or an out-of-range position yields a new blank item instead of null or
			// an exception.
			if (aPOitems == null || aPOitems.isEmpty()) {
				return new cPurchaseOrderItemPOJO();
			} else {
				if (position >= 0 && position < aPOitems.size()) {
					return (cPurchaseOrderItemPOJO) aPOitems.get(position);
				} else {
					return new cPurchaseOrderItemPOJO();
				}
			}

		}

}
