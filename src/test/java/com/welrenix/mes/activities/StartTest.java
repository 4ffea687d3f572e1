package com.welrenix.mes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welrenix.mes.R;
import com.welrenix.mes.fragments.ResourceListFragment;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.stub.ServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public ServerSession session = new ServerSession();

	@Test
	public void logInOpensTheDrawerWithTheWorkUnits() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_user_name)).setText("operateur");
		((EditText) login.findViewById(R.id.et_login_password)).setText("operateur");
		login.findViewById(R.id.btn_login).performClick();
		ServerSession.settle();

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MESDrawerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("operateur", SharedPrefsUtil.getUserName(login));

		MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class, next).setup().get();
		ServerSession.settle();
		ResourceListFragment fragment = (ResourceListFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
		assertNotNull(fragment);
		ListView list = fragment.getView().findViewById(R.id.lv_resources);
		assertEquals(4, list.getAdapter().getCount());
	}
}
