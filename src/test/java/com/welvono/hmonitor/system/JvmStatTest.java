/*
 * Checks that the JVM report has six groups, gives the heap limit as a Long in MB, keeps an absent
 * boot class path as a null entry, and serializes with the same group names.
 */
package com.welvono.hmonitor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.junit.Test;

public class JvmStatTest {
	@Test
	public void jvmInfoHasSixGroupsAndTheHeapLimit() {
		Map<String, Map<String, Object>> map = JvmStat.getJvmInfoMap();
		assertEquals(6, map.size());
		// surefire starts this JVM with -Xmx64m
		assertEquals(64L, map.get("HeapMonory").get("HeapMax(MB)"));
		// no boot class path since Java 9
		assertTrue(map.get("RuntimeInfo").containsKey("BootClassPath"));
		assertNull(map.get("RuntimeInfo").get("BootClassPath"));

		// Only top-level group names are compared here, so inner values such as the null entry
		// aren't checked.
		Map<?, ?> parsed = JSON.parseObject(JvmStat.getJvmInfoJSON());
		assertEquals(map.keySet(), parsed.keySet());
	}
}
