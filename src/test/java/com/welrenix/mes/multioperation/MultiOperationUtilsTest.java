/*
 * Checks how the multi-operation group's recorded status entries turn into a work time and a
 * current status, with the entries added out of time order. Each test starts with a user name and
 * one resource id in shared preferences.
 */
package com.welrenix.mes.multioperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrenix.mes.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The group's work time and status, from the status entries the operation list records.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiOperationUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void oneWorkUnit() {
		SharedPrefsUtil.setUserName("operateur", context);
		SharedPrefsUtil.setResourceIDs(context, new ArrayList<>(Arrays.asList("R-PLIEUSE")));
	}

	@Test
	public void theWorkTimeSumsTheRunSpansInTimeOrder() {
		// Sorted by time the entries are GO 100, PAUSE 160, GO 200, FINISH 1230, giving the spans
		// 160 - 100 = 60 and 1230 - 200 = 1030; the status is that of the latest entry.
		MultiOperationSharedPrefs.addGoupOperationInterval(context, 1230, "FINISH");
		MultiOperationSharedPrefs.addGoupOperationInterval(context, 200, "GO");
		MultiOperationSharedPrefs.addGoupOperationInterval(context, 160, "PAUSE");
		MultiOperationSharedPrefs.addGoupOperationInterval(context, 100, "GO");
		assertEquals(60 + 1030, MultiOperationUtils.getExecutionTime(context));
		assertEquals("FINISH", MultiOperationUtils.getGroupStatus(context));

		// a run still open counts for nothing
		assertTrue(MultiOperationUtils.removeLastGroupStatusEntry(context));
		// Removing the FINISH entry leaves GO at 200 as the latest, and the total is then 0, the
		// closed 60 span included.
		assertEquals("GO", MultiOperationUtils.getGroupStatus(context));
		assertEquals(0, MultiOperationUtils.getExecutionTime(context));

		MultiOperationSharedPrefs.clearGroupOperationInterval(context);
		// With no entries left, removal reports false, the status is the empty string and the time
		// 0.
		assertFalse(MultiOperationUtils.removeLastGroupStatusEntry(context));
		assertEquals("", MultiOperationUtils.getGroupStatus(context));
		assertEquals(0, MultiOperationUtils.getExecutionTime(context));
	}
}
