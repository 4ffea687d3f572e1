package com.welrenix.mes.asynctasks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskParseErrorTest {

	private static ClientResource replied(Status status, String body) {
		ClientResource client = new ClientResource("http://127.0.0.1/v2/x");
		Response response = new Response(client.getRequest());
		response.setStatus(status);
		if (body != null)
			response.setEntity(body, MediaType.APPLICATION_JSON);
		client.setResponse(response);
		return client;
	}

	@Test
	public void errorMessagePrefersReasonThenDescriptionThenStatus() {
		ResourceException e = new ResourceException(Status.CLIENT_ERROR_FORBIDDEN);
		assertEquals("Stage refused", Task.parseError(e, replied(Status.CLIENT_ERROR_FORBIDDEN,
				"{\"reasonPhrase\":\"Stage refused\",\"description\":\"d\"}")));
		assertEquals("d", Task.parseError(e, replied(Status.CLIENT_ERROR_FORBIDDEN, "{\"description\":\"d\"}")));
		assertEquals(Status.CLIENT_ERROR_FORBIDDEN.toString(),
				Task.parseError(e, replied(Status.CLIENT_ERROR_FORBIDDEN, "not json")));
		assertEquals("An unexpected error was returned: boom", Task.parseError(new Exception("boom"), null));
	}
}
