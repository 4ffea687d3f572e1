/*
 * Starts a MesServer on a free port before each test and shuts it down after. The tests check that
 * Task.parseError turns a refused REST call into the reason phrase the server replied with. Both a
 * plain ClientResource GET and a call through a wrapped resource interface are checked.
 */
package com.welrenix.mes.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrenix.common.mes.restlet.resource.IMESSystemConfigResource;
import com.welrenix.stub.MesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.robolectric.RobolectricTestRunner;

/**
 * Task.parseError on the error replies of the MES server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskParseErrorTest {

	private MesServer server;
	private int port;

	@Before
	public void startServer() throws Exception {
		server = new MesServer();
		// Port 0 lets the server pick a free port, and start returns the port it bound.
		port = server.start(0);
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	/**
	 * Sends a GET to the path and returns what parseError makes of the error reply. fail() throws
	 * when the call succeeds, so the final return only satisfies the compiler.
	 */
	private String errorOf(String path) {
		ClientResource client = new ClientResource("http://127.0.0.1:" + port + path);
		try {
			client.get();
		} catch (ResourceException e) {
			return Task.parseError(e, client);
		}
		fail("no error reply for " + path);
		return null;
	}

	@Test
	public void refusedTokenGivesTheServersReasonPhrase() {
		assertEquals("Jeton invalide", errorOf("/v2/system/preferences/mes/general?token=unknown"));
		// A call without any token must give the same reason as a call with an unknown token.
		assertEquals("Jeton invalide", errorOf("/v2/system/preferences/mes/general"));
	}

	@Test
	public void refusedWrappedCallGivesTheServersReasonPhrase() {
		ClientResource client = new ClientResource("http://127.0.0.1:" + port + "/v2/system/preferences/mes/general");
		// The token is added through addQueryParameter rather than written into the URL. The
		// wrapped proxy's request must still carry it.
		client.addQueryParameter("token", "unknown");
		try {
			client.wrap(IMESSystemConfigResource.class).getSystemConfig();
			fail("no error reply");
		} catch (ResourceException e) {
			assertEquals("Jeton invalide", Task.parseError(e, client));
		}
	}
}
