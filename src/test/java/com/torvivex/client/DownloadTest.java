/*
 * Tests downloading the APK from the local test server: direct downloads into cache files,
 * resuming from a partial file, and the update check that a connectivity broadcast sets off. Each
 * test starts with a fresh server folder holding the same 300 KiB payload. It runs the code
 * directly or through the service that gets started, then compares file bytes and the order of the
 * download status broadcasts.
 */
package com.torvivex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.torvivex.client.activity2197.UpdateService;
import com.torvivex.client.config.AppConfig;
import com.torvivex.client.download.DownloadOptions;
import com.torvivex.client.download.TorvivexDownload;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * 300 KiB, so half of it, 153600 bytes, makes a sizeable partial file for the resume tests.
	 */
	private final byte[] apk = new byte[300 * 1024];
	private String url;

	@Before
	public void setUp() throws Exception {
		// start must come first, because put writes under the folder that start creates.
		url = TestServer.start();
		// A fixed seed gives the same bytes on every run, so a failure repeats exactly.
		new Random(7).nextBytes(apk);
		TestServer.put("torvivex.apk", apk);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/** The statuses of the download broadcasts sent so far. */
	private List<String> statuses() {
		List<String> list = new ArrayList<String>();
		// Robolectric keeps every broadcast sent during the test, in order, so a later call
		// returns the earlier statuses again; indexes count from the test's first broadcast.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (DownloadOptions.ACTION_DOWNLOAD.equals(i.getAction())) {
				list.add(i.getStringExtra("status"));
			}
		}
		return list;
	}

	private File download(File f) {
		return TorvivexDownload.download(new DownloadOptions(app, url + "/torvivex.apk", f.getPath(), null));
	}

	/** Broadcasts a network change and runs the service it starts, if any, to its end. */
	private Intent networkChanged() throws Exception {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			final UpdateService service = Robolectric.buildService(UpdateService.class, started).create().get();
			// Building the service runs only onCreate, so onStartCommand is called by hand. The
			// wait then runs the looper until the service calls stopSelf, for at most fifteen
			// seconds.
			service.onStartCommand(started, 0, 1);
			TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
		}
		return started;
	}

	@Test
	public void networkChangeDownloadsNewerApk() throws Exception {
		// versionCode 2 leads to a download, while the next test shows that versionCode 1 leaves
		// no APK file.
		TestServer.put("update.json", "{\"versionCode\":2,\"apkUrl\":\"torvivex.apk\"}");
		Intent started = networkChanged();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(5, started.getIntExtra("op", 0));
		assertArrayEquals(apk, Files.readAllBytes(AppConfig.getInstance().getAPKFile().toPath()));
		List<String> statuses = statuses();
		assertEquals("ONSTART", statuses.get(0));
		assertEquals("ONCOMPLETE", statuses.get(statuses.size() - 1));
	}

	@Test
	public void noUpdateWhenOfflineOrNotNewer() throws Exception {
		TestServer.put("update.json", "{\"versionCode\":1,\"apkUrl\":\"torvivex.apk\"}");
		networkChanged();
		assertFalse(AppConfig.getInstance().getAPKFile().exists());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// With no active network the receiver starts no service, so networkChanged returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(networkChanged());
	}

	@Test
	public void plainDownloadWritesFile() throws Exception {
		File f = new File(app.getCacheDir(), "plain");
		assertEquals(f, TorvivexDownload.download(url + "/torvivex.apk", f, app));
		assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void downloadResumesPartialFile() throws Exception {
		File f = new File(app.getCacheDir(), "part");
		// Half of the payload is already on disk. TorvivexServer answers a Range request with 206,
		// so only the remaining 153600 bytes need to be sent.
		Files.write(f.toPath(), Arrays.copyOf(apk, apk.length / 2));
		assertEquals(f, download(f));
		assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
		List<String> statuses = statuses();
		assertEquals("ONCOMPLETE", statuses.get(statuses.size() - 1));
	}

	@Test
	public void resumeAgainstServerIgnoringRangeRewritesFile() throws Exception {
		// This server ignores Range and always sends all 307200 bytes with 200. Appending that to
		// the partial file would give 460800 bytes, so the byte comparison shows the file was
		// written again from the start.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		plain.start();
		try {
			File f = new File(app.getCacheDir(), "norange");
			Files.write(f.toPath(), Arrays.copyOf(apk, apk.length / 2));
			String uri = "http://127.0.0.1:" + plain.getAddress().getPort() + "/torvivex.apk";
			assertEquals(f, TorvivexDownload.download(new DownloadOptions(app, uri, f.getPath(), null)));
			assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void wholeFileIsNotRewrittenAndMissingOneFails() throws Exception {
		File f = new File(app.getCacheDir(), "whole");
		Files.write(f.toPath(), apk);
		// A marked modification time: if it is unchanged after the call, the complete file was not
		// written again.
		f.setLastModified(1000);
		assertEquals(f, download(f));
		assertEquals(1000, f.lastModified());
		assertEquals(Arrays.asList("ONSTART", "ONCOMPLETE"), statuses());

		new File(TestServer.root, "torvivex.apk").delete();
		// With the served file gone, the server answers 404 and the call returns null.
		assertNull(download(f));
		// Indexes 0 and 1 hold the first run's two statuses, so ONFAIL is expected as the second
		// broadcast of the failed run.
		assertEquals("ONFAIL", statuses().get(3));
	}
}
