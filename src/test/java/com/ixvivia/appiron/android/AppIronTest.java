package com.ixvivia.appiron.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The integrity check: AppIron asks the inspect server and keeps the session id and token it answers. */
@RunWith(RobolectricTestRunner.class)
public class AppIronTest {

	private static final String PATH = "/appiron-inspect-wallet/authCheck.call";

	private HttpServer server;
	private String url;
	private volatile String answer;
	private volatile String asked;

	@Before
	public void startInspectServer() throws Exception {
		AppIron.instance = null;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, exchange -> {
			asked = exchange.getRequestMethod() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	@After
	public void stopInspectServer() {
		server.stop(0);
		AppIron.instance = null;
	}

	@Test
	public void genuineAppGetsSessionIdAndToken() {
		answer = "{\"resultCode\":\"0000\",\"sessionId\":\"SID-1\",\"token\":\"TOKEN-1\"}";
		Context context = RuntimeEnvironment.getApplication();
		AppIron iron = AppIron.getInstance(context);

		assertEquals("0000", iron.authApp(url));
		assertEquals("SID-1", iron.getSessionId());
		assertEquals("TOKEN-1", iron.getToken());
		assertTrue(asked, asked.startsWith("POST appId=com.priralio.paynow&appVer="));
		assertTrue(asked, asked.endsWith("&rooted=N"));
	}

	@Test
	public void refusalAndUnreachableServerAreErrors() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppIron iron = AppIron.getInstance(context);
		answer = "{\"resultCode\":\"0000\",\"sessionId\":\"SID-1\",\"token\":\"TOKEN-1\"}";
		iron.authApp(url);

		answer = "{\"resultCode\":\"9001\",\"resultMessage\":\"faked app\"}";
		assertEquals(9001, authenticateError(iron, url).getErrorCode());
		assertEquals("", iron.getSessionId());
		assertEquals("", iron.getToken());

		server.stop(0);
		AppIronException unreachable = authenticateError(iron, url);
		assertEquals(11, unreachable.getErrorCode() / 100);
		assertTrue(unreachable.getErrorMessage(), unreachable.getErrorMessage().startsWith("Network error."));
	}

	/** authenticateApp must run off the main thread, as the app runs it. */
	private static AppIronException authenticateError(AppIron iron, String url) throws Exception {
		ExecutorService background = Executors.newSingleThreadExecutor();
		try {
			Future<AppIronResult> result = background.submit(() -> iron.authenticateApp(url, 5));
			try {
				result.get();
			} catch (java.util.concurrent.ExecutionException e) {
				if (e.getCause() instanceof AppIronException)
					return (AppIronException) e.getCause();
				throw e;
			}
			fail("authenticateApp passed");
			return null;
		} finally {
			background.shutdown();
		}
	}
}
