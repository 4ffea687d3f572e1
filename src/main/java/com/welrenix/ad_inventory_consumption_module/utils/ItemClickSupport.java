/*
 * Turns clicks on a RecyclerView's rows into calls of one listener, passing the row's adapter
 * position. The support object is stored as a tag on the view so that addTo can find and reuse it.
 * Its constructor gives every child view, as it attaches, one shared click handler. That handler
 * looks up the position at click time and forwards it.
 */
package com.welrenix.ad_inventory_consumption_module.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;

/**
 * Reports clicks on the rows of a RecyclerView. addTo reuses the support already attached to the
 * view, so calling it again on every list rebuild only replaces the listener.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at click time, not at attach time, so a row that moved since it
            // attached reports its current place; clicks with NO_POSITION or no listener are
            // dropped.
            int position = mRecyclerView.getChildViewHolder(v).getBindingAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing itself under this tag lets addTo find it again, so a second addTo adds no second
        // attach listener and so no duplicate click hookup.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
