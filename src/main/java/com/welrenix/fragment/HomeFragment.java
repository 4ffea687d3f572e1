package com.welrenix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.R;
import com.welrenix.mes.utils.SharedPrefsUtil;

/**
 * The drawer's home screen: the logo, a welcome to the logged-in user and a pointer to the menu.
 */
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		TextView welcome = view.findViewById(R.id.tv_home_welcome);
		welcome.setText(getString(R.string.home_welcome, SharedPrefsUtil.getUserName(getContext())));
		return view;
	}
}
