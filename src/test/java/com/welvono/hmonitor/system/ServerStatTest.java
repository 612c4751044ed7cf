/*
 * Checks ServerStat's server report against the Linux host it runs on, using uname, /proc/meminfo,
 * /proc/cpuinfo, /proc/self/mounts, df and utmp. Each reading is compared with the matching map or
 * list entry, and each JSON form is parsed back to check its size or keys. The user test swaps out
 * /var/run/utmp, restores it afterwards, and catches ServerStat's log output through a
 * java.util.logging handler. The tests need uname, utmpdump and GNU df on the path and write
 * access to utmp.
 */
package com.welvono.hmonitor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hyperic.sigar.FileSystem;
import org.junit.Test;

public class ServerStatTest {
	/**
	 * Runs the command and sends input on stdin, closing it so the command sees end of input. It
	 * reads all of stdout as one token, since "\\A" matches only at the start, and trims it. Empty
	 * output gives an empty string, and the test fails unless the exit code is 0.
	 */
	private static String run(String input, String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).start();
		p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		Scanner out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
		String text = out.hasNext() ? out.next().trim() : "";
		assertEquals(0, p.waitFor());
		return text;
	}

	// kB of a /proc/meminfo line, in MB
	private static long meminfoMB(String key) throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith(key + ":")) {
				// Stripping non-digits leaves the kB figure, so "MemTotal: 8048576 kB" gives
				// 8048576, and integer division gives 7859 MB.
				return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
			}
		}
		// The key was not found, so the test fails and names the key.
		throw new AssertionError(key);
	}

	@Test
	public void osInfoIsUname() throws Exception {
		Map<String, Object> os = ServerStat.getOSInfoMap();
		assertEquals(run("", "uname", "-m"), os.get("Machine"));
		assertEquals(run("", "uname", "-r"), os.get("Version"));
		// Compares one field parsed back from the JSON to show it carries the same map.
		assertEquals(os.get("Machine"), JSON.parseObject(ServerStat.getOSInfoJSON()).get("Machine"));
	}

	@Test
	public void memoryIsMeminfoInMB() throws Exception {
		Map<String, Object> mem = ServerStat.getMemoryMap();
		// Compared as Long, so the map must hold a Long produced by the same truncating division.
		assertEquals(meminfoMB("MemTotal"), mem.get("MemoryTotal(MB)"));
		assertEquals(meminfoMB("SwapTotal"), mem.get("SwapTotal(MB)"));
	}

	@Test
	public void oneCpuEntryPerProcessor() throws Exception {
		int processors = 0;
		// Counts lines that begin with "processor", one for each logical CPU entry.
		for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
			if (line.startsWith("processor")) {
				processors++;
			}
		}
		assertEquals(processors, ServerStat.getCpuCount());
		assertEquals(processors, ServerStat.getCpuInfoList().size());
		assertEquals(processors, JSON.parseArray(ServerStat.getCpuInfoJSON()).size());

		List<Map<String, Object>> perc = ServerStat.getCpuPercList();
		assertEquals(processors, perc.size());
		for (Map<String, Object> cpu : perc) {
			// Each per-CPU map must hold six values, and each must be a number with optional
			// decimals followed by %, such as "12.5%" or "0%".
			assertEquals(6, cpu.size());
			for (Object v : cpu.values()) {
				assertTrue(String.valueOf(v), String.valueOf(v).matches("[0-9]+(\\.[0-9]+)?%"));
			}
		}
	}

	@Test
	public void usersAreTheUtmpRecords() throws Exception {
		File utmp = new File("/var/run/utmp");
		// The host's utmp bytes are saved first so the finally block can put them back.
		byte[] found = utmp.exists() ? Files.readAllBytes(utmp.toPath()) : null;
		final List<LogRecord> logged = new ArrayList<LogRecord>();
		// Collects every record ServerStat logs, so the test can see the missing-file error and
		// its exception.
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				logged.add(r);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(ServerStat.class.getName());
		logger.addHandler(handler);
		try {
			// With utmp deleted, getUsersList must return an empty list and log exactly one record
			// that carries a Throwable.
			utmp.delete();
			assertTrue(ServerStat.getUsersList().isEmpty());
			assertEquals(1, logged.size());
			assertTrue(logged.get(0).getThrown() != null);

			// utmpdump -r turns these text records back into binary utmp entries in the file, and
			// both are type 7 user-process records.
			run("[7] [01234] [ts/0] [alice   ] [pts/0       ] [10.0.0.1            ] [10.0.0.1       ] [2026-12-12T06:00:00,000000+00:00]\n"
					+ "[7] [01235] [ts/1] [bob     ] [pts/1       ] [host.example        ] [0.0.0.0        ] [2026-12-12T07:00:00,000000+00:00]\n",
					"utmpdump", "-r", "-o", utmp.getPath());
			List<Map<String, Object>> users = ServerStat.getUsersList();
			assertEquals(2, users.size());
			assertEquals("alice", users.get(0).get("User"));
			assertEquals("pts/0", users.get(0).get("Device"));
			assertEquals("10.0.0.1", users.get(0).get("Host"));
			// Time must be stored as a Long equal to the record's timestamp.
			assertEquals(1797055200L, users.get(0).get("Time"));
			assertEquals("bob", users.get(1).get("User"));
			assertEquals("host.example", users.get(1).get("Host"));
			assertEquals(2, JSON.parseArray(ServerStat.getUsersJSON()).size());
		} finally {
			// Removes the handler and restores the saved utmp, or leaves it deleted if none
			// existed before.
			logger.removeHandler(handler);
			utmp.delete();
			if (found != null) {
				Files.write(utmp.toPath(), found);
			}
		}
	}

	@Test
	public void rootDiskMatchesDf() throws Exception {
		List<Map<String, Object>> fsList = ServerStat.getFileSystemInfoList();
		// One entry is expected for each line of /proc/self/mounts, that is, one for each mount.
		assertEquals(Files.readAllLines(Paths.get("/proc/self/mounts")).size(), fsList.size());
		Map<String, Object> root = null;
		for (Map<String, Object> fs : fsList) {
			if ("/".equals(fs.get("DirName"))) {
				root = fs;
			} else if (!Integer.valueOf(FileSystem.TYPE_LOCAL_DISK).equals(fs.get("Type"))) {
				assertFalse(fs.containsKey("Total") || fs.containsKey("Usage"));
			}
		}
		// Total is whole MB from total bytes, so 53687091200 / 1048576 gives 51200. This fails
		// with an exception if no entry has DirName "/".
		assertEquals(new File("/").getTotalSpace() / (1024 * 1024), root.get("Total"));
		// The trimmed df output is "Use%" followed by something like "42%", so index 1 after
		// splitting on whitespace is the percentage.
		String pcent = run("", "df", "--output=pcent", "/").split("\\s+")[1];
		// The tolerance is zero, so Usage must be a Double that exactly equals df's figure.
		assertEquals(Double.parseDouble(pcent.replace("%", "")), (Double) root.get("Usage"), 0.0);
		assertEquals(fsList.size(), JSON.parseArray(ServerStat.getFileSystemInfoJSON()).size());
	}

	@Test
	public void serverInfoHasSixSections() {
		Map<String, Object> server = ServerStat.getServerInfoMap();
		// Set equality demands exactly these six sections and no others.
		assertEquals(new HashSet<String>(Arrays.asList("OS", "Memory", "CpuInfo", "CpuPerc", "FileSystem", "User")),
				server.keySet());
		assertEquals(server.keySet(), JSON.parseObject(ServerStat.getServerInfoJSON()).keySet());
	}
}
