package com.welrenix.inspector.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Each page is a fragment added ahead of time, and its position equals its insertion order.
 */
public class CategoryTabsPagerAdapter extends FragmentStateAdapter {
	
	/** The a fragment list. */
	private ArrayList<Fragment> aFragmentList = new ArrayList<Fragment>();

	/**
	 * The Constructor.
	 *
	 * @param activity the activity
	 */
	public CategoryTabsPagerAdapter(@NonNull FragmentActivity activity) {
		super(activity);
	}

	@NonNull
	@Override
	public Fragment createFragment(int position) {
		// Returns the stored instance rather than building a new one. position must be below
		// getItemCount().
		return aFragmentList.get(position);
	}

	@Override
	public int getItemCount() {
		return aFragmentList.size();
	}

	/**
	 * Adds the fragment.
	 *
	 * @param fragment the fragment
	 */
	public void addFragment(Fragment fragment){
		// No change notification is sent, so add pages before the adapter is attached.
		aFragmentList.add(fragment);
	}

}
