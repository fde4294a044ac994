/*
 * Holds an optional static logger set through setLogger, in the same pattern as the other API
 * classes.
 */
package com.e1858.wechat.api;

import org.apache.log4j.Logger;

public class ApiFile {

	private static Logger logger = null;

	private static void loggerInfo(String log) {
		if (logger != null) {
			logger.info(log);
		}
	}

	public static void setLogger(Logger logger) {
		ApiFile.logger = logger;
	}

	public String Upload() {
		return "";
	}

	public String Download() {
		return "";
	}
}
