/*
 * Builds a flat map of selected JVM system properties plus the current date-time formatted by
 * DateTimeUtil, and getSystemInfoJSON serializes a freshly built map with fastjson on each call.
 */
package com.welvono.hmonitor.system;

import com.alibaba.fastjson.JSON;
import com.welvono.hutils.DateTimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class SystemStat {
	private SystemStat() {
	}
	
	public static Map<String, Object> getSystemInfoMap() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		// System.getProperty returns null for a property that is not set, so any key here may map
		// to null, for example BootClasspath when the JVM defines no sun.boot.class.path.
		retMap.put("OS", System.getProperty("os.name"));
		retMap.put("UserName", System.getProperty("user.name"));
		retMap.put("UserTimeZone", System.getProperty("user.timezone"));
		retMap.put("SystemDate", DateTimeUtil.getDateTimeStr(new Date()));
		retMap.put("JVMName", System.getProperty("java.vm.name"));
		retMap.put("JVMVersion", System.getProperty("java.vm.version"));
		retMap.put("JVMVendor", System.getProperty("java.vm.vendor"));
		retMap.put("JavaVersion", System.getProperty("java.version"));
		retMap.put("JavaHome", System.getProperty("java.home"));
		retMap.put("SystemClasspath", System.getProperty("java.class.path"));
		retMap.put("BootClasspath", System.getProperty("sun.boot.class.path"));
		retMap.put("LibraryPath", System.getProperty("java.library.path"));
		
		return retMap;
	}
	
	public static String getSystemInfoJSON() {
		return JSON.toJSONString(getSystemInfoMap());
	}
}
