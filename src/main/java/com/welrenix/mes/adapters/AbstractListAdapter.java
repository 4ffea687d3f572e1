/*
 * Base list adapter that keeps the row models in one list, answers the count and item lookups from
 * it, and can sort it in place. Subclasses supply only getView and read rows through getItem.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
	
	protected Context mContext;
	protected LayoutInflater mInflater;

	protected List<T> mModels;
	
	public AbstractListAdapter(Context context)
	{
		// Starts with an empty mutable list, so rows appear only after setModels.
		this(context, new ArrayList<T>());
	}
	
	public AbstractListAdapter(Context context, List<T> models)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mModels = models;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	public List<T> getModels()
	{
		return mModels;
	}

	/**
	 * Keeps the given list itself, so it does not hold a separate copy, and redraws the attached
	 * list.
	 */
	public void setModels(List<T> models) {
		this.mModels = models;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mModels.size();
	}
	
	@Override
	public T getItem(int position)
	{
		return mModels.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id, so ids change whenever the list is re-sorted or
		// replaced.
		return position;
	}

	public void sort(Comparator<T> c) {
		sort(c, true);
	}

	/**
	 * Sorts ascending with the comparator, then reverses the result for descending order, so
	 * elements that compare equal also end up reversed.
	 */
	public void sort(Comparator<T> c, boolean ascendingOrder) {
		Collections.sort(mModels, c);
		if (!ascendingOrder) {
			Collections.reverse(mModels);
		}
		notifyDataSetChanged();
	}
}
