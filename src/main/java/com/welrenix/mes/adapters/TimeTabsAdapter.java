package com.welrenix.mes.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welrenix.mes.R;
import com.welrenix.mes.fragments.UsersTimeFragment;
import com.welrenix.mes.fragments.WUTimeFragment;
import com.welrenix.mes.utils.observers.FragmentObserver;

import java.util.Observable;
import java.util.Observer;

/**
 * The adapter for the time tabs.
 */
public class TimeTabsAdapter extends FragmentPagerAdapter {

    private int heightIcon;
    private String[] titles = new String[2];
    private Context mContext ;
    /**
     * Fragments that implement Observer are registered here so updateFragments can reach both
     * tabs.
     */
    private Observable mObservers = new FragmentObserver();

    public TimeTabsAdapter(FragmentManager fm, Context aContext) {
        super(fm);

        mContext = aContext;

        // Converts 24 dp to pixels, rounded to nearest. At density 2.0: 24 × 2.0 + 0.5 = 48.5,
        // cast down to 48.
        heightIcon = (int) (mContext.getResources().getDisplayMetrics().density * 24.0 + 0.5);
        titles[0] = mContext.getResources().getString(R.string.tab_work_force_title);
        titles[1] = mContext.getResources().getString(R.string.tab_resource_title);
    }

    /**
     * Get the fragment at the appropriate index.
     * @param position the position used to get the right fragment <strong> from 0 to getCount()-1 </strong>.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment result = null;

        // Only positions 0 and 1 produce a fragment. getCount returns 2, so the pager asks for no
        // other position.
        switch (position) {

            case 0:

                result = UsersTimeFragment.newInstance();

                if (result instanceof Observer)
                    mObservers.addObserver((Observer)result);

                break;

            case 1:
                result = WUTimeFragment.newInstance();

                if (result instanceof Observer)
                    mObservers.addObserver((Observer)result);

                break;
        }

        //Add the current position into the fragment's arguments
        Bundle args = new Bundle();
        // Stored under the "position" key of the fragment's arguments.
        args.putInt("position", position);
        result.setArguments(args);

        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);

        if (item instanceof Observer)
            mObservers.addObserver((Observer) item);

        return item;
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * @return the title of selected tab.
     * @param position the position to the selected page.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    public void updateFragments() {

        mObservers.notifyObservers();
    }
}
