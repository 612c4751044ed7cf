/*
 * Takes a snapshot of the running JVM's memory, thread, class-loading and runtime figures and
 * returns it as a map of six named sections, each a flat map from label to value. Memory figures
 * come from Runtime and from the heap and non-heap MemoryUsage objects, and are converted from
 * bytes to whole megabytes. getJvmInfoJSON serializes a fresh snapshot with fastjson, so every
 * call reads the beans again and no state is kept between calls.
 */
package com.welvono.hmonitor.system;

import com.alibaba.fastjson.JSON;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

public class JvmStat {
	private static final int	 B_MB_INT			= 1024 * 1024;				// 字节单位与MB的换算单位
	
	
	/**
	 * Only static methods are offered, so construction is blocked.
	 */
	private JvmStat() {
	}

	public static Map<String, Map<String, Object>> getJvmInfoMap() {

		Map<String, Map<String, Object>> jvmMap = new HashMap<String, Map<String, Object>>();
		Runtime runtime = Runtime.getRuntime();

		Map<String, Object> temp = new HashMap<String, Object>();
		// Long division by B_MB_INT truncates, so 1,572,864 bytes is reported as 1 MB and anything
		// under 1 MB as 0.
		temp.put("JVMTotalMemory(MB)", runtime.totalMemory() / B_MB_INT);
		temp.put("JVMFreeMemory(MB)", runtime.freeMemory() / B_MB_INT);
		temp.put("JVMMaxMemory(MB)", runtime.maxMemory() / B_MB_INT);
		jvmMap.put("JVMMonory", temp);

		// 堆
		MemoryMXBean mm = ManagementFactory.getMemoryMXBean();
		MemoryUsage heap = mm.getHeapMemoryUsage();

		temp = new HashMap<String, Object>();
		temp.put("HeapInit(MB)", heap.getInit() / B_MB_INT);
		temp.put("HeapUsed(MB)", heap.getUsed() / B_MB_INT);
		temp.put("HeapCommitted(MB)", heap.getCommitted() / B_MB_INT);
		// getMax returns -1 when no maximum is defined; since -1 / 1048576 is 0 in long
		// arithmetic, the sign is checked first so the -1 survives instead of looking like a zero
		// limit.
		temp.put("HeapMax(MB)", heap.getMax() < 0L ? -1L : heap.getMax() / B_MB_INT);

		jvmMap.put("HeapMonory", temp);

		// 非堆
		MemoryUsage nonHeap = mm.getNonHeapMemoryUsage();

		temp = new HashMap<String, Object>();
		temp.put("NonHeapInit(MB)", nonHeap.getInit() / B_MB_INT);
		temp.put("NonHeapUsed(MB)", nonHeap.getUsed() / B_MB_INT);
		temp.put("NonHeapCommitted(MB)", nonHeap.getCommitted() / B_MB_INT);
		temp.put("NonHeapMax(MB)", nonHeap.getMax() < 0L ? -1L : nonHeap.getMax() / B_MB_INT);

		jvmMap.put("NonHeapMonory", temp);

		// 线程信息
		ThreadMXBean tm = ManagementFactory.getThreadMXBean();
		temp = new HashMap<String, Object>();
		temp.put("ThreadTotalCount", tm.getThreadCount());
		temp.put("ThreadPeakCount", tm.getPeakThreadCount());
		temp.put("ThreadDeamonCount", tm.getDaemonThreadCount());
		jvmMap.put("ThreadInfo", temp);

		// JVM Class信息
		ClassLoadingMXBean clm = ManagementFactory.getClassLoadingMXBean();
		temp = new HashMap<String, Object>();
		temp.put("ClassTotalCount", clm.getTotalLoadedClassCount());
		temp.put("ClassLoadedCount", clm.getLoadedClassCount());
		temp.put("ClassunLoadedCount", clm.getUnloadedClassCount());
		jvmMap.put("ClassLoadInfo", temp);

		// 运行时信息
		RuntimeMXBean rmb = ManagementFactory.getRuntimeMXBean();
		temp = new HashMap<String, Object>();
		temp.put("ClassPath", rmb.getClassPath());
		temp.put("LibraryPath", rmb.getLibraryPath());
		// getBootClassPath throws when the JVM does not support a boot class path, so the key
		// holds null in that case.
		temp.put("BootClassPath", rmb.isBootClassPathSupported() ? rmb.getBootClassPath() : null);
		temp.put("VmVersion", rmb.getVmVersion());
		temp.put("VmArguments", rmb.getInputArguments());
		jvmMap.put("RuntimeInfo", temp);

		return jvmMap;
	}
	
	public static String getJvmInfoJSON() {
		return JSON.toJSONString(getJvmInfoMap());
	}
}
