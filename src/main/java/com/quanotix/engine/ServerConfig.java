/*
 * Hands out the server root by returning DataHandler.DOMAIN unchanged, so the two always agree.
 */
package com.quanotix.engine;

/**
 * 服务器配置
 */
public class ServerConfig {

	/**
	 * The server root without a trailing slash (R.string.server_root, the same as DataHandler.DOMAIN).
	 */
	public static String getServerRoot() {
		return DataHandler.DOMAIN;
	}
}
