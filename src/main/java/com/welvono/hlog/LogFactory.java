package com.welvono.hlog;

/**
 * Hands out a Log named after the calling class.
 */
public final class LogFactory {
	private LogFactory() {
	}

	public static Log getLog(Class<?> clazz) {
		// Each call makes a new Log, but calls with the same class share one Logger.
		return new Log(clazz.getName());
	}
}
