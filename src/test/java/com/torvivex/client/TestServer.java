/*
 * Tests call start before put, because put writes under the static root that start sets, and they
 * call stop after each test. waitFor lets work on background threads finish by repeatedly idling
 * Robolectric's main looper.
 */
package com.torvivex.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.TorvivexServer;

/** Test helper: the server stand-in over a fresh folder, and waiting on the main looper. */
public class TestServer {
	public static File root;
	private static HttpServer server;

	/** Starts the stand-in on a free port and points the app at it. */
	public static String start() throws Exception {
		// A new folder under target on every start, so files from one test never reach the next.
		root = Files.createTempDirectory(new File("target").toPath(), "server").toFile();
		server = TorvivexServer.start(root, 0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("torvivex.server", url);
		return url;
	}

	public static void stop() {
		server.stop(0);
	}

	public static File put(String path, byte[] data) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	public static File put(String path, String text) throws Exception {
		return put(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 750 rounds with a 20 ms sleep give the 15 s limit. The looper is idled each round so
		// that callbacks posted by background threads run.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", false);
	}
}
