/*
 * Loads torvivex.properties from the classpath once, when the class loads, and builds server URLs
 * from it. getTorvivexPath joins the server base with the named path entry by plain concatenation.
 * The system property torvivex.server overrides that base. Any exception while loading is ignored,
 * so entries that were not read come back as null.
 */
package com.torvivex.client.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * @Description: 服务器地址与路径, 读自torvivex.properties
 */
public class TorvivexConfig {

	private static final Properties PROPS = new Properties();

	static {
		try {
			InputStream in = TorvivexConfig.class.getResourceAsStream("/torvivex.properties");
			PROPS.load(in);
			in.close();
		} catch (Exception e) {
		}
	}

	/** 服务器地址加上名为name的路径 */
	public static String getTorvivexPath(String name) {
		return System.getProperty("torvivex.server", PROPS.getProperty("server")) + PROPS.getProperty(name);
	}

	public static String getUid() {
		return PROPS.getProperty("uid");
	}
}
