/*
 * Exercises the inspection content provider through a ContentResolver with two inserts, a query
 * and a delete on its content URI, showing that it holds a single session row that each insert
 * overwrites.
 */
package com.welrenix.mes.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InspectionProviderTest {

	private ContentResolver resolver;

	@Before
	public void setUp() {
		// Registers the provider under this authority so the resolver routes CONTENT_URI to it.
		Robolectric.setupContentProvider(InspectionProvider.class, "com.welrenix.mes.providers.InspectionProvider");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Builds a full session row with the same id each time; only the token and the operation id
	 * vary between calls.
	 */
	private static ContentValues session(String token, String operationID) {
		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("ip", "127.0.0.1");
		values.put("token", token);
		values.put("operationID", operationID);
		values.put("jobOrderID", "JO1");
		values.put("userId", "marie");
		values.put("workUnitID", "WU1");
		return values;
	}

	@Test
	public void insertReplacesTheSessionRowQueryReadsItDeleteEmpties() {
		resolver.insert(InspectionProvider.CONTENT_URI, session("t1", "OP1"));
		resolver.insert(InspectionProvider.CONTENT_URI, session("t2", "OP2"));

		try (Cursor c = resolver.query(InspectionProvider.CONTENT_URI, null, null, null, "token")) {
			assertEquals(1, c.getCount());
			assertTrue(c.moveToFirst());
			// The one row holds the second insert's values, and the fields both inserts shared are
			// read back as well.
			assertEquals("t2", c.getString(c.getColumnIndex("token")));
			assertEquals("OP2", c.getString(c.getColumnIndex("operationID")));
			assertEquals("marie", c.getString(c.getColumnIndex("userId")));
			assertEquals("WU1", c.getString(c.getColumnIndex("workUnitID")));
		}

		// Delete with no selection reports one row removed, and a later query returns an empty
		// cursor rather than null.
		assertEquals(1, resolver.delete(InspectionProvider.CONTENT_URI, null, null));
		try (Cursor c = resolver.query(InspectionProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}
}
