/*
 * Sorts operations with the comparator the operation list task uses and checks the order it
 * yields. Collections.sort is stable, so operations the comparator ranks equal keep their input
 * order, which stands for the server's order. Ranking depends on the status and on the operation
 * ids stored for the multi-operation group, and the comparator returns 0 when stages, statuses or
 * the operation itself are missing.
 */
package com.welrenix.mes.tasks;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.mes.multioperation.MultiOperationSharedPrefs;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The operation list's order: the user's GO operations and those of the multi-operation group
 * first, the rest in the server's order.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationOrderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds an operation through Jackson from a map, so only the id, stage and status are set,
	 * and the keys must match the representation's property names.
	 */
	private static OperationRepresentation op(String id, String stage, String status) {
		Map<String, Object> row = new HashMap<>();
		row.put("id", id);
		row.put("currentUserStage", stage);
		row.put("currentFonctionStatus", status);
		return new ObjectMapper().convertValue(row, OperationRepresentation.class);
	}

	private List<String> sorted(OperationRepresentation... ops) {
		List<OperationRepresentation> list = new ArrayList<>(Arrays.asList(ops));
		Collections.sort(list, new OperationCollectionTask.OperationCurrenUserAssignedComparator(context));
		List<String> ids = new ArrayList<>();
		for (OperationRepresentation op : list) {
			ids.add(op.getId());
		}
		return ids;
	}

	@Test
	public void goFirstThenTheServersOrder() {
		assertEquals(Arrays.asList("C", "A", "B", "D"),
				sorted(op("A", "RUN", "NEW"), op("B", "SETUP", "PAUSE"), op("C", "RUN", "go"), op("D", "RUN", "NEW")));
	}

	@Test
	public void groupMembersGoFirstWithTheGoOnes() {
		SharedPrefsUtil.setResourceIDs(context, new ArrayList<>(Arrays.asList("R-CNC")));
		MultiOperationSharedPrefs.addOperationIDs(context, "B");
		List<String> ids = sorted(op("A", "RUN", "NEW"), op("B", "RUN", "PAUSE"), op("C", "RUN", "GO"), op("D", "SETUP", "NEW"));
		// The group member B and the GO operation C may come in either order, so only the first
		// two are checked, as a set.
		assertEquals(new HashSet<>(Arrays.asList("B", "C")), new HashSet<>(ids.subList(0, 2)));
		assertEquals(Arrays.asList("A", "D"), ids.subList(2, 4));
	}

	@Test
	public void aGroupMemberGoesBeforeAGoOperationOutsideTheGroupAndTwoGoOperationsTie() {
		SharedPrefsUtil.setResourceIDs(context, new ArrayList<>(Arrays.asList("R-CNC")));
		MultiOperationSharedPrefs.addOperationIDs(context, "B");
		assertEquals(Arrays.asList("B", "A"), sorted(op("B", "RUN", "PAUSE"), op("A", "RUN", "GO")));
		assertEquals(0, new OperationCollectionTask.OperationCurrenUserAssignedComparator(context)
				.compare(op("A", "RUN", "GO"), op("C", "RUN", "GO")));
	}

	@Test
	public void withoutStagesOrStatusesOnBothSidesTheyCompareEqual() {
		OperationCollectionTask.OperationCurrenUserAssignedComparator order =
				new OperationCollectionTask.OperationCurrenUserAssignedComparator(context);
		// Both stages null gives 0 despite GO against NEW; both statuses null, or a null
		// operation, gives 0 as well.
		assertEquals(0, order.compare(op("A", null, "GO"), op("B", null, "NEW")));
		assertEquals(0, order.compare(op("A", "RUN", null), op("B", "RUN", null)));
		assertEquals(0, order.compare(null, op("B", "RUN", "GO")));
	}
}
