/*
 * Shows one text message, taken from restored state or else from the BUNDLE_TEXT_KEY argument, and
 * keeps it across recreation under BUNDLE_MESSAGE.
 */
package com.welrenix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welrenix.R;
import com.welrenix.mes.utils.GeneralUtil;

public class MessageFragment extends Fragment {
	public static final String BUNDLE_TEXT_KEY = "BUNDLE_TEXT_KEY";
	public static final String BUNDLE_MESSAGE = "MESSAGE";
	private String msg;
	private TextView tv_message;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		
		if(savedInstanceState != null) {
			msg = savedInstanceState.getString(BUNDLE_MESSAGE);
		}
		// The arguments must contain BUNDLE_TEXT_KEY. Its value is used when no message was restored
		// just above or set earlier.
		Bundle extras = getArguments();
		if(msg == null) {
			msg = extras.getString(BUNDLE_TEXT_KEY);
		}
		tv_message = (TextView)view.findViewById(R.id.tv_message);
		tv_message.setText(msg);
		GeneralUtil.hideKeyboard(getContext());
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// This key differs from the argument key, so on recreation the saved message wins over the
		// original argument.
		outState.putString(BUNDLE_MESSAGE, msg);
	}
	
	/**
	 * Updates the stored text, shows it as a long toast and writes it to the view. tv_message is
	 * used directly, so onCreateView must have run first.
	 */
	public void setMessage(String msg) {
		this.msg = msg;
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
		tv_message.setText(msg);
	}

}
