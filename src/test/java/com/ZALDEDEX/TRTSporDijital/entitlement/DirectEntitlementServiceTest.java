/*
 * Tests the direct-entitlement token request against an HttpServer on localhost at the port and
 * path of the DirectEntitlement endpoint setting. answer records each request as method, raw query
 * and body, and replies 200 with a token when the password right is in the XML body or the query,
 * else 401 with an error code. The tests cover version 2 posting XML, version 1 sending query
 * parameters, wrong credentials and an empty password.
 */
package com.ZALDEDEX.TRTSporDijital.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The direct-entitlement sign-in request, with the test answering as the server on the port that the settings name. */
@RunWith(RobolectricTestRunner.class)
public class DirectEntitlementServiceTest
{
	private final List<String> _requests = new ArrayList<String>();
	private HttpServer _server;
	private DirectEntitlementService _service;

	@Before
	public void setUp() throws Exception
	{
		// The service comes from the application graph, so it reads the same endpoint settings
		// used here.
		_service = MainApplication.getApplication().getApplicationGraph().get(DirectEntitlementService.class);
		URL endpoint = new URL(new SettingsService().getString("Endpoints/DirectEntitlement"));
		_server = HttpServer.create(new InetSocketAddress("localhost", endpoint.getPort()), 0);
		// Only the sign-in path under the endpoint's path is answered by this test.
		_server.createContext(endpoint.getPath() + "/SignInWithCredentials", this::answer);
		_server.start();
	}

	@After
	public void tearDown()
	{
		// A delay of 0 stops the server at once, freeing the port for the next test.
		_server.stop(0);
	}

	private void answer(HttpExchange exchange) throws java.io.IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body;
		_requests.add(request);
		// Both request forms pass: the XML body of version 2 and the query parameters of version
		// 1.
		boolean valid = request.contains("<password>right</password>") || request.contains("password=right");
		byte[] answer = (valid ? "<result httpResponseCode=\"200\"><authToken>token-1</authToken></result>"
			: "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>").getBytes(StandardCharsets.UTF_8);
		// The length sent is the byte count of the answer, which is then written in full before
		// the exchange closes.
		exchange.sendResponseHeaders(valid ? 200 : 401, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	@Test
	public void version2PostsTheCredentialsXmlAndReturnsTheToken() throws Exception
	{
		DirectEntitlementResponse response = _service.getToken("reader@example.com", "right");

		assertEquals("token-1", response.token);
		assertEquals(200, response.httpResponseCode);
		assertTrue(_requests.get(0), _requests.get(0).startsWith("POST "));
		assertTrue(_requests.get(0).endsWith(
			"<credentials><emailAddress>reader@example.com</emailAddress><password>right</password></credentials>"));
	}

	@Test
	public void version1SendsTheCredentialsAsQueryParameters() throws Exception
	{
		// Replaces the service's private settings by reflection with a subclass that gives 1 for
		// the version key and the real value for any other key.
		Field settings = DirectEntitlementService.class.getDeclaredField("_settingsService");
		settings.setAccessible(true);
		settings.set(_service, new SettingsService()
		{
			@Override
			public int getInteger(String key)
			{
				return "Endpoints/DirectEntitlementVersion".equals(key) ? 1 : super.getInteger(key);
			}
		});

		DirectEntitlementResponse response = _service.getToken("reader@example.com", "right");

		assertEquals("token-1", response.token);
		assertTrue(_requests.get(0), _requests.get(0).startsWith("GET "));
		// The '@' of the email address is sent URL-encoded as %40.
		assertTrue(_requests.get(0), _requests.get(0).contains("emailAddress=reader%40example.com&password=right"));
	}

	@Test
	public void wrongCredentialsGiveTheStatusCodeAndNoToken() throws Exception
	{
		DirectEntitlementResponse response = _service.getToken("reader@example.com", "wrong");

		assertEquals(401, response.httpResponseCode);
		assertNull(response.token);
	}

	@Test
	public void emptyCredentialsSendNothing() throws Exception
	{
		DirectEntitlementResponse response = _service.getToken("reader@example.com", "");

		// A code of -1 and no recorded request show that the service stops before sending anything
		// when the password is empty.
		assertEquals(-1, response.httpResponseCode);
		assertTrue(_requests.isEmpty());
	}
}
