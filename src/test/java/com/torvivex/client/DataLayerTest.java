/*
 * Robolectric tests of the data layer against TestServer, a local HTTP server started before each
 * test and stopped after it, preloaded with a two-deal JSON file. They check JSON decoding for GET
 * and POST, and null for missing files or bad JSON. They also check that log upload deletes only
 * accepted files, form posting, cookie merging after a verification image request, and the cookie
 * string rules.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.torvivex.client.bean.DealBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.util.CookieUtils;
import com.torvivex.client.util.SharedPreUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String url;

	@Before
	public void setUp() throws Exception {
		url = TestServer.start();
		TestServer.put("deals.json", "[{\"name\":\"Noodles\"},{\"name\":\"Coffee\"}]");
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * Reads, as UTF-8, a file the server saved under received/, to check what a request actually
	 * sent.
	 */
	private static String received(String name) throws Exception {
		return new String(Files.readAllBytes(new File(TestServer.root, "received/" + name).toPath()), "utf-8");
	}

	@Test
	public void getAndPostReturnServedJsonAsBean() {
		DealBean[] got = (DealBean[]) DataService.getData(url + "/deals.json", DealBean[].class);
		assertEquals("Coffee", got[1].toString());
		// postData asks for gzip, and the server stand-in then compresses its answer
		got = (DealBean[]) DataService.postData(url + "/deals.json", DealBean[].class, new HashMap<String, String>());
		assertEquals("Noodles", got[0].toString());
	}

	@Test
	public void failedOrBadAnswersGiveNull() throws Exception {
		long start = System.currentTimeMillis();
		assertNull(DataService.getData(url + "/missing.json", DealBean[].class));
		// Getting null for the missing file must take at least 400 ms, which the test counts as
		// three attempts with pauses between them.
		assertTrue("three tries", System.currentTimeMillis() - start >= 400);
		TestServer.put("bad.json", "not json");
		assertNull(DataService.getData(url + "/bad.json", DealBean[].class));
	}

	@Test
	public void uploadLogDeletesAcceptedFiles() throws Exception {
		File logDir = new File(app.getApplicationInfo().dataDir, "torvivex/log");
		logDir.mkdirs();
		final File accepted = new File(logDir, "a.log");
		Files.write(accepted.toPath(), "crash at start".getBytes());
		File refused = new File(logDir, "b.log");
		Files.write(refused.toPath(), new byte[0]);
		DataService.uploadLog(app);
		// Waits until the non-empty log is deleted, then 1.5 s more, so a deletion of the empty
		// log would also have happened by the check.
		TestServer.waitFor(() -> !accepted.exists());
		Thread.sleep(1500);
		assertTrue(refused.exists());
		assertEquals("crash at start", received("a.log"));
	}

	@Test
	public void sendDataPostsParamsAsForm() throws Exception {
		// LinkedHashMap keeps a before b, so the body saved as form.txt can be compared exactly.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1");
		params.put("b", "2");
		assertEquals("true", HttpDataUtil.sendData(url + "/form", params));
		assertEquals("a=1\nb=2\n", received("form.txt"));
	}

	@Test
	public void vcodeImageMergesNewCookie() throws Exception {
		SharedPreUtil.saveCookie(app, "vcode=old;sid=1;");
		Bitmap img = HttpDataUtil.getVcodeImageData(app, url + "/vcode", null, null);
		assertEquals(60, img.getWidth());
		String cookie = SharedPreUtil.getCookie(app);
		// The server's new vcode must replace the old one at its position while sid=1 is kept.
		assertTrue(cookie, cookie.matches("vcode=\\w+;sid=1;"));
		assertNotEquals("vcode=old;sid=1;", cookie);
	}

	@Test
	public void cookieRules() {
		assertEquals("sid=9;", CookieUtils.subCookie("sid=9; Path=/; HttpOnly"));
		// "a=1;b=2;a=3;" keeps a in first place with its last value 3, and an empty string yields
		// no pair at all.
		assertEquals("a=3;b=2;", CookieUtils.filterCookie("a=1;b=2;a=3;"));
		assertFalse(CookieUtils.filterCookie("").contains("="));
	}
}
