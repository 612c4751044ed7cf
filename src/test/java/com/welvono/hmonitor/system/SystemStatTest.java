/*
 * Checks that SystemStat reports the current time, keeps an unset property as a null entry, and
 * passes java.version through its JSON.
 */
package com.welvono.hmonitor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Test;

public class SystemStatTest {
	@Test
	public void systemDateIsNowAndUnsetPropertiesAreNull() throws Exception {
		// The date string has no milliseconds, so before is truncated to the whole second: 12345
		// becomes 12000, and a time parsed within that second still passes.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Map<String, Object> map = SystemStat.getSystemInfoMap();
		long after = System.currentTimeMillis();

		// Parsed with the same pattern in the default time zone, so the parsed value lands on a
		// whole second.
		long date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) map.get("SystemDate")).getTime();
		assertTrue(date >= before && date <= after);
		// sun.boot.class.path is not set on Java 9 and later
		assertTrue(map.containsKey("BootClasspath"));
		assertNull(map.get("BootClasspath"));
		assertEquals(System.getProperty("java.version"), JSON.parseObject(SystemStat.getSystemInfoJSON()).get("JavaVersion"));
	}
}
