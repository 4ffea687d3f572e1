/*
 * Builds a home grid of four inventory tiles, each described by a cActivityStarter holding a class
 * name, title, icon and description. cImageAdapter draws each starter into a tile and attaches a
 * cOnClickListener that resolves the class by name at click time and starts it as an activity. All
 * four tiles carry the same class name, that of InventoryFragment, and differ only in text and
 * icon.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment provides access to the main inventory activities.
 */
public class InventoryBetaFragment extends TaskFragment {

	private cImageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_inventory, container, false);
		// Declares that this fragment takes part in the options menu.
		setHasOptionsMenu(true);

		// setup activity list
		List<cActivityStarter> activities = new ArrayList<cActivityStarter>();
		// Each entry gives the class name, a visible title, an icon resource and a description;
		// the text is literal French rather than string resources.
		activities.add(new cActivityStarter(InventoryFragment.class.getName(), "Consulter item d'inventaire", R.drawable.ic_consult_48,
				"Consulter, débiter et créditer  un item d'inventaire"));
		activities.add(new cActivityStarter(InventoryFragment.class.getName(), "Sortir inventaire d'un bon de travail", R.drawable.ic_consult_48,
				"Sortir l'inventaire assigné à un bon de travail"));
		activities.add(new cActivityStarter(InventoryFragment.class.getName(), "Retourner inventaire d'un bon de travail", R.drawable.ic_in_48,
				"Retourner l'inventaire non consommé d'un bon de travail "));
		activities.add(new cActivityStarter(InventoryFragment.class.getName(), "Prendre inventaire", R.drawable.ic_warehouse_update_48,
				"Prendre inventaire pour mettre à jour les quantités réelles en stock"));
		adapter = new cImageAdapter(getContext(), activities);

		GridView gridView = (GridView) rootView.findViewById(R.id.grid_home);
		gridView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onTaskComplete(Task<?, ?, ?> task) {}

	/**
	 * Holds one tile's data; an icon id of 0 means no icon, and the description stays empty unless
	 * the four-argument constructor is used.
	 */
	public class cActivityStarter {

		public String aClass = "";
		public String aTitle = "";
		public String aDescription = "";
		public int aIconID = 0;

		public cActivityStarter(String classname, String name) {
			super();
			this.aClass = classname;
			this.aTitle = name;
			this.aIconID = 0;
		}

		public cActivityStarter(String className, String title, int iconId) {
			super();
			this.aClass = className;
			this.aTitle = title;
			this.aIconID = iconId;
		}

		public cActivityStarter(String className, String title, int iconId, String description) {
			super();
			this.aClass = className;
			this.aTitle = title;
			this.aIconID = iconId;
			this.aDescription = description;
		}

	}

	public class cImageAdapter extends BaseAdapter {

		private Context context;
		private List<cActivityStarter> activities;

		public cImageAdapter(Context context, List<cActivityStarter> activities) {
			this.context = context;
			this.activities = activities;
		}

		/**
		 * Plain index access, so an index outside the list throws.
		 */
		public cActivityStarter mGetActivityStarter(int index) {
			return activities.get(index);
		}

		@Override
		public int getCount() {
			return activities.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem returns null and getItemId returns 0, so the tiles are told apart only by
			// position through activities.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Views are inflated only when none is recycled, and are filled for the current
			// position every time.
			if (convertView == null) {
				// Uses the fragment's context rather than the stored one, and the cast needs the
				// hosting activity to be an AppCompatActivity.
				LayoutInflater layoutInflater = ((AppCompatActivity) getContext()).getLayoutInflater();
				convertView = layoutInflater.inflate(R.layout.item_warehouse_home_activity, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_starterIcon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_ActivityTitle);
			TextView description = (TextView) convertView.findViewById(R.id.tv_ActivityDescription);

			// hide icon if not set
			if (activities.get(position).aIconID == 0) {
				iv.setVisibility(View.GONE);
				description.setGravity(Gravity.CENTER);
			} else {
				iv.setVisibility(View.VISIBLE);
			}
			// With an icon id of 0 the image is cleared, so a recycled view shows no stale icon.
			iv.setImageResource(activities.get(position).aIconID);
			title.setText(activities.get(position).aTitle);
			description.setText(activities.get(position).aDescription);

			// A new listener is bound on each call, so a recycled view starts the activity of its
			// current position.
			convertView.setOnClickListener(new cOnClickListener(context, activities.get(position)));
			return convertView;
		}
	}

	/**
	 * Listens to the item clicks and starts the associated activity.
	 */
	public class cOnClickListener implements View.OnClickListener {

		private Context context;
		private cActivityStarter activityStarter;

		public cOnClickListener(Context context, cActivityStarter activityStarter) {
			this.context = context;
			this.activityStarter = activityStarter;
		}

		@Override
		public void onClick(View v) {
			try {
				// The class is resolved by name at click time. An unknown name, or a class that is
				// no activity of the manifest, is only logged and nothing starts.
				Class<?> clazz = Class.forName(activityStarter.aClass);
				Intent intent = new Intent().setClass(context, clazz);
				// startActivity is the enclosing fragment's, reached because cOnClickListener is
				// an inner class.
				startActivity(intent);

			} catch (ClassNotFoundException | ActivityNotFoundException e) {
				// The log tag is this listener's class name, and the exception is logged with its
				// stack trace.
				Log.e(getClass().getName(), "Failure to start activity.", e);
			}
		}
	}

}
