/*
 * Closes streams and files quietly. Every wrapper goes through one helper that skips null and
 * swallows any exception from close, so callers can use them in finally blocks.
 */
package com.torvivex.client.util;

import java.io.Closeable;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * @Description: 关闭文件流, 可为null, 不抛异常
 */
public class FileUtil {

	public static void fopStreamClose(OutputStream fop) {
		close(fop);
	}

	public static void ipStreamClose(Closeable ips) {
		close(ips);
	}

	public static void raFileClose(RandomAccessFile ran) {
		close(ran);
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
