/*
 * Gathers operating-system, memory, CPU, file-system and logged-in-user data through the Sigar
 * native library and returns it as maps and lists, with JSON variants that pass the same result to
 * fastjson. Each Sigar-based getter creates its own Sigar, reads one kind of data and closes it in
 * finally, so no native handle is shared between calls. When such a getter catches an exception it
 * logs it and returns an empty map or list, or -1 for the CPU count, instead of partial data.
 * getServerInfoMap calls six getters in turn, five of which open and close their own Sigar.
 */
package com.welvono.hmonitor.system;

import com.alibaba.fastjson.JSON;
import com.welvono.hlog.Log;
import com.welvono.hlog.LogFactory;
import com.welvono.hutils.BigDecimalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.OperatingSystem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.Swap;
import org.hyperic.sigar.Who;

public class ServerStat {
	private static final int	 PERCENT_HUNDRED	= 100;
	private static final int	 B_MB_INT			= 1024 * 1024;				// 字节单位与MB的换算单位
	/**
	 * Divisor used only for FileSystemUsage values, which this class treats as kilobytes; for
	 * example 10,485,760 becomes 10240 MB.
	 */
	private static final int	 KB_MB_INT			= 1024;						// KB单位与MB的换算单位
	/**
	 * One logger shared by all static methods; failures caught by the Sigar getters are logged
	 * here and not rethrown.
	 */
	private static Log			  log				= LogFactory.getLog(ServerStat.class);

	private ServerStat() {
	}

	public static Map<String, Object> getServerInfoMap() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("OS", getOSInfoMap());
		retMap.put("Memory", getMemoryMap());
		retMap.put("CpuInfo", getCpuInfoList());
		retMap.put("CpuPerc", getCpuPercList()); 
		retMap.put("FileSystem", getFileSystemInfoList());
		retMap.put("User", getUsersList());

		return retMap;
	}

	public static String getServerInfoJSON() {
		return JSON.toJSONString(getServerInfoMap());
	}

	// 获取CPU个数
	public static int getCpuCount() {
		// Stays -1 when getCpuInfoList throws, so callers can tell a failure from a real count.
		int cpuCnt = -1;

		Sigar sigar = new Sigar();
		try {
			CpuInfo[] cpuList = sigar.getCpuInfoList();
			cpuCnt = cpuList.length;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			// Runs on both paths so the native Sigar resources are released even after an error.
			sigar.close();
		}
		return cpuCnt;
	}

	/**
	 * @return -返回CPU基础信息列表
	 */
	public static List<Map<String, Object>> getCpuInfoList() {
		Sigar sigar = new Sigar();
		try {
			List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();

			CpuInfo infos[] = sigar.getCpuInfoList();
			for (int i = 0; i < infos.length; i++) {// 不管是单块CPU还是多CPU都适用
				CpuInfo info = infos[i];

				Map<String, Object> tmpMap = new HashMap<String, Object>();
				tmpMap.put("MHZ", info.getMhz());
				tmpMap.put("Vendor", info.getVendor());
				tmpMap.put("Model", info.getModel());
				tmpMap.put("CacheSize", info.getCacheSize());
				retList.add(tmpMap);
			}
			return retList;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}

		// Reached only when the try block threw, since the success path returns inside it; callers
		// get an empty list, never null.
		return new ArrayList<Map<String, Object>>();
	}

	public static String getCpuInfoJSON() {
		return JSON.toJSONString(getCpuInfoList());
	}
	
	/**
	 * @return -返回CPU使用信息列表
	 */
	public static List<Map<String, Object>> getCpuPercList() {
		Sigar sigar = new Sigar();
		try {
			List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();

			CpuPerc cpuList[] = sigar.getCpuPercList();
			for (int i = 0; i < cpuList.length; i++) {// 不管是单块CPU还是多CPU都适用
				CpuPerc cpu = cpuList[i];

				Map<String, Object> tmpMap = new HashMap<String, Object>();
				// CpuPerc.format returns a String, so every value in these maps is text rather
				// than a number, and Total carries the combined figure.
				tmpMap.put("User", CpuPerc.format(cpu.getUser()));
				tmpMap.put("Sys", CpuPerc.format(cpu.getSys()));
				tmpMap.put("Total", CpuPerc.format(cpu.getCombined()));
				tmpMap.put("Idle", CpuPerc.format(cpu.getIdle()));
				tmpMap.put("Wait", CpuPerc.format(cpu.getWait()));
				tmpMap.put("Nice", CpuPerc.format(cpu.getNice()));

				retList.add(tmpMap);
			}
			return retList;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}

		return new ArrayList<Map<String, Object>>();
	}

	public static String getCpuPercJSON() {
		return JSON.toJSONString(getCpuPercList());
	}

	public static Map<String, Object> getMemoryMap() {
		Sigar sigar = new Sigar();

		try {
			Mem mem = sigar.getMem();

			Map<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("MemoryTotal(MB)", mem.getTotal() / B_MB_INT);
			retMap.put("MemoryUsed(MB)", mem.getUsed() / B_MB_INT);
			retMap.put("MemoryFree(MB)", mem.getFree() / B_MB_INT);

			// Swap is read in the same try as memory, so if getSwap throws, the memory keys
			// already put are dropped and an empty map is returned.
			Swap swap = sigar.getSwap();
			retMap.put("SwapTotal(MB)", swap.getTotal() / B_MB_INT);
			retMap.put("SwapUsed(MB)", swap.getUsed() / B_MB_INT);
			retMap.put("SwapFree(MB)", swap.getFree() / B_MB_INT);

			return retMap;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}

		return new HashMap<String, Object>();
	}

	public static String getMemoryJSON() {
		return JSON.toJSONString(getMemoryMap());
	}

	public static Map<String, Object> getOSInfoMap() {
		// No Sigar instance is created here, so there is nothing to close and no catch; any
		// exception from this lookup reaches the caller.
		OperatingSystem os = OperatingSystem.getInstance();

		Map<String, Object> retMap = new HashMap<String, Object>();

		retMap.put("Arch", os.getArch());
		retMap.put("CpuEndian", os.getCpuEndian());
		retMap.put("DataModel", os.getDataModel());
		retMap.put("Description", os.getDescription());
		retMap.put("Machine", os.getMachine());
		retMap.put("OSType", os.getName());
		retMap.put("PatchLevel", os.getPatchLevel());
		retMap.put("Vendor", os.getVendor());
		retMap.put("VendorCodeName", os.getVendorCodeName());
		retMap.put("VendorName", os.getVendorName());
		retMap.put("VendorVersion", os.getVendorVersion());
		retMap.put("Version", os.getVersion());

		return retMap;
	}

	public static String getOSInfoJSON() {
		return JSON.toJSONString(getOSInfoMap());
	}

	public static List<Map<String, Object>> getUsersList() {
		Sigar sigar = new Sigar();
		try {
			List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
			Who[] whoList = sigar.getWhoList();
			// A null or empty who list yields an empty list rather than an error.
			if (whoList != null && whoList.length > 0) {
				for (int i = 0; i < whoList.length; i++) {
					Who who = whoList[i];

					Map<String, Object> tmpMap = new HashMap<String, Object>();
					tmpMap.put("User", who.getUser());
					tmpMap.put("Device", who.getDevice());
					tmpMap.put("Host", who.getHost());
					// Time is stored as returned by Sigar, with no conversion.
					tmpMap.put("Time", who.getTime());

					retList.add(tmpMap);
				}
			}

			return retList;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}

		return new ArrayList<Map<String, Object>>();
	}

	public static String getUsersJSON() {
		return JSON.toJSONString(getUsersList());
	}

	// 取得磁盘信息
	public static List<Map<String, Object>> getFileSystemInfoList() {
		Sigar sigar = new Sigar();
		try {
			List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();

			FileSystem fslist[] = sigar.getFileSystemList();

			for (int i = 0; i < fslist.length; i++) {
				FileSystem fs = fslist[i];

				Map<String, Object> tmpMap = new HashMap<String, Object>();
				tmpMap.put("DevName", fs.getDevName());
				tmpMap.put("DirName", fs.getDirName());
				tmpMap.put("Flags", fs.getFlags());
				tmpMap.put("SysTypeName", fs.getSysTypeName());
				tmpMap.put("TypeName", fs.getTypeName());
				tmpMap.put("Type", fs.getType());

				// Usage is read only for local disks; other types keep just the
				// descriptive keys, so callers must not expect Total, Free, Avail, Used or Usage
				// on every entry.
				if (fs.getType() == FileSystem.TYPE_LOCAL_DISK) {
					// This read sits inside the single try around the whole loop, so if one local
					// disk fails, entries already built are discarded and the method returns an
					// empty list.
					FileSystemUsage usage = sigar.getFileSystemUsage(fs.getDirName());

					tmpMap.put("Total", usage.getTotal() / KB_MB_INT);
					tmpMap.put("Free", usage.getFree() / KB_MB_INT);
					tmpMap.put("Avail", usage.getAvail() / KB_MB_INT);
					tmpMap.put("Used", usage.getUsed() / KB_MB_INT);
					// Usage is getUsePercent multiplied by PERCENT_HUNDRED, with the result
					// produced by BigDecimalUtil.mulRound2.
					tmpMap.put("Usage", BigDecimalUtil.mulRound2(usage.getUsePercent(), PERCENT_HUNDRED));
				}

				retList.add(tmpMap);
			}
			return retList;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}

		return new ArrayList<Map<String, Object>>();
	}

	public static String getFileSystemInfoJSON() {
		return JSON.toJSONString(getFileSystemInfoList());
	}
}
