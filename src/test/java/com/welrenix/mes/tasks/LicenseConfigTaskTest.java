/*
 * Runs the licence configuration task against a local MES server whose configuration enables no
 * module, then checks the result, its round trip through shared preferences and the defaults of an
 * empty configuration. Before each test the server starts on a free port and the app's host and
 * port settings point at it; after each it is shut down. A token the server did not issue yields
 * no configuration and an unsuccessful task.
 */
package com.welrenix.mes.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.stub.MesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence check against the MES server stand-in, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseConfigTaskTest {

	private MesServer server;
	private Context context;

	@Before
	public void pointAppAtServer() throws Exception {
		server = new MesServer();
		// Port 0 asks for any free port; start returns the one bound, which the app is then given.
		int port = server.start(0);
		context = RuntimeEnvironment.getApplication();
		SharedPrefsUtil.setIP(context, "127.0.0.1");
		SharedPrefsUtil.setPortNumber(context, String.valueOf(port));
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	private GeneralMESConfigurationRepresentation runTask() throws Exception {
		LicenseConfigTask task = new LicenseConfigTask(context);
		task.execute();
		// get blocks until the background work ends; idling the main looper afterwards runs what
		// the task posted to the main thread.
		GeneralMESConfigurationRepresentation result = task.get();
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * Every module must be both disabled and hidden.
	 */
	private static void assertNoModule(GeneralMESConfigurationRepresentation c) {
		assertFalse(c.workUnitModuleIsEnabled());
		assertFalse(c.operationModuleIsEnabled());
		assertFalse(c.productionBatchModuleIsEnabled());
		assertFalse(c.inventoryModuleIsEnabled());
		assertFalse(c.returnInventoryModuleIsEnabled());
		assertFalse(c.consumptionInventoryModuleIsEnabled());
		assertFalse(c.packingSlipModuleIsEnabled());
		assertFalse(c.inventoryMovementModuleIsEnabled());
		assertFalse(c.inspectionModuleIsEnabled());
		assertFalse(c.workUnitModuleIsVisible());
		assertFalse(c.operationModuleIsVisible());
		assertFalse(c.productionBatchModuleIsVisible());
		assertFalse(c.inventoryModuleIsVisible());
		assertFalse(c.returnInventoryModuleIsVisible());
		assertFalse(c.consumptionInventoryModuleIsVisible());
		assertFalse(c.packingSlipModuleIsVisible());
		assertFalse(c.inventoryMovementModuleIsVisible());
		assertFalse(c.inspectionModuleIsVisible());
	}

	@Test
	public void refusingConfigIsReadStoredAndReadBack() throws Exception {
		SharedPrefsUtil.setToken(server.issueToken("operateur"), context);

		GeneralMESConfigurationRepresentation config = runTask();

		assertNotNull(config);
		assertNoModule(config);
		// The raw value map holds the string false for this key rather than lacking the entry.
		assertEquals("false", config.getValueMap().get(GeneralMESConfigurationRepresentation.MOBILE_OPERATION_MODULE));

		SharedPrefsUtil.setLicenseConfig(context, config);
		GeneralMESConfigurationRepresentation stored = SharedPrefsUtil.getLicenseConfig(context);
		assertNotNull(stored);
		// Stored and read back, the configuration compares equal to the original.
		assertEquals(config, stored);
		assertNoModule(stored);
	}

	@Test
	public void keyMissingFromTheConfigCountsAsEnabledButHidden() {
		GeneralMESConfigurationRepresentation c = new GeneralMESConfigurationRepresentation();
		assertTrue(c.workUnitModuleIsEnabled());
		// An absent key reads as enabled but not visible, so the two accessors default
		// differently.
		assertFalse(c.workUnitModuleIsVisible());
	}

	@Test
	public void withoutAValidTokenThereIsNoConfig() throws Exception {
		SharedPrefsUtil.setToken("unknown", context);
		LicenseConfigTask task = new LicenseConfigTask(context);
		task.execute();
		assertNull(task.get());
		shadowOf(Looper.getMainLooper()).idle();
		// The result is null, and isSuccess is false once the main looper has run the task's
		// posted work.
		assertFalse(task.isSuccess());
	}
}
