package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which can't be had here. Plain Java, no dependencies:
 * <ul>
 * <li>GET or POST of a file under DIR serves it (gzip when asked, a Range request answered 206).</li>
 * <li>GET /vcode answers a fresh verification-code PNG and a fresh Set-Cookie.</li>
 * <li>Any other POST is a form or a multipart upload: what it got is saved under DIR/received/ and the
 * answer is true when every field and file it got has content, else false.</li>
 * </ul>
 * Run: java stubs/server/src/stubserver/TorvivexServer.java DIR PORT
 */
public class TorvivexServer {

	private static final Random RANDOM = new Random();

	public static HttpServer start(final File dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(dir, exchange);
			} catch (Exception e) {
				answer(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void handle(File dir, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(dir, path);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.equals("/vcode")) {
			BufferedImage img = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 60; x++) {
				for (int y = 0; y < 20; y++) {
					img.setRGB(x, y, RANDOM.nextInt(0xffffff));
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			ex.getResponseHeaders().add("Set-Cookie", "vcode=" + Long.toHexString(RANDOM.nextLong()) + "; Path=/");
			answer(ex, 200, png.toByteArray());
		} else if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
			serveFile(ex, file);
		} else if (ex.getRequestMethod().equals("POST")) {
			File received = new File(dir, "received");
			received.mkdirs();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			boolean ok = type.startsWith("multipart/") ? saveParts(received, type, body) : saveForm(received, path, body);
			answer(ex, 200, String.valueOf(ok).getBytes(StandardCharsets.UTF_8));
		} else {
			answer(ex, 404, new byte[0]);
		}
	}

	private static void serveFile(HttpExchange ex, File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[Math.max(0, to - from + 1)];
			System.arraycopy(data, from, part, 0, part.length);
			answer(ex, 206, part);
			return;
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(data);
			}
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			data = zipped.toByteArray();
		}
		answer(ex, 200, data);
	}

	/** Appends the decoded form to received/NAME.txt, NAME being the request path. */
	private static boolean saveForm(File received, String path, byte[] body) throws IOException {
		String form = new String(body, StandardCharsets.UTF_8);
		StringBuilder saved = new StringBuilder();
		boolean ok = !form.isEmpty();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
			ok &= !value.isEmpty();
			saved.append(URLDecoder.decode(kv[0], "UTF-8")).append('=').append(value).append('\n');
		}
		Files.write(new File(received, path.replaceAll("\\W", "") + ".txt").toPath(),
				saved.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return ok;
	}

	/** Saves each file part under received/ by its file name. */
	private static boolean saveParts(File received, String type, byte[] body) throws IOException {
		String boundary = "--" + type.replaceAll(".*boundary=([^;]+).*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		boolean ok = true;
		for (String part : all.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			ok &= !content.isEmpty();
			Matcher name = Pattern.compile("filename=\"([^\"/\\\\]+)\"").matcher(head);
			if (name.find()) {
				Files.write(new File(received, name.group(1)).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return ok;
	}

	private static void answer(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
