import com.welvono.hmonitor.system.JvmStat;
import com.welvono.hmonitor.system.ServerStat;
import com.welvono.hmonitor.system.SystemStat;

/**
 * Calls hmonitor as a caller would and prints what it reports.
 */
public class Example {
	/**
	 * getCpuCount returns a number; the other three calls return JSON text, printed as is.
	 */
	public static void main(String[] args) {
		System.out.println("CPU count: " + ServerStat.getCpuCount());
		System.out.println("JVM: " + JvmStat.getJvmInfoJSON());
		System.out.println("System: " + SystemStat.getSystemInfoJSON());
		System.out.println("Server: " + ServerStat.getServerInfoJSON());
	}
}
