package com.welvono.hlog;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes through java.util.logging under the name of the class that asked for it.
 */
public class Log {
	private final Logger	logger;

	Log(String name) {
		// Logger.getLogger gives one shared logger per name, so handlers added under that name
		// receive these records.
		logger = Logger.getLogger(name);
	}

	// 记录错误信息及其堆栈
	public void error(String msg, Throwable t) {
		logger.log(Level.SEVERE, msg, t);
	}
}
