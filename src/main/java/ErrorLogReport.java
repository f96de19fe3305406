/*
 * Collects device build properties from android.os.Build into a single string of name=value
 * entries for an error report.
 */
import android.os.Build;

/*
 * ErrorLogReport 取得錯誤報告資訊
 */
public class ErrorLogReport {
	
	/*
	 * Android機器資訊
	 */
	public static String getInfo() {		
		// The string is built by repeated concatenation, starting empty, so entries appear in
		// exactly the order of the statements below.
		String info  = "";
		
		/* Android Build Info */
		info = info       + "%26Product%3D";
		// Each entry is a percent-encoded "&" (%26), the name, a percent-encoded "=" (%3D), the
		// raw Build value and a percent-encoded line feed (%0A); values are appended unencoded,
		// e.g. "%26MODEL%3DX%0A".
		info = info + Build.PRODUCT    + "%0A";
		info = info       + "%26CPU_ABI%3D";
		info = info + Build.CPU_ABI    + "%0A";
		info = info       + "%26TAGS%3D";
		info = info + Build.TAGS       + "%0A";
		info = info       + "%26VERSION_CODES.BASE%3D";
		// This entry's value is the constant 1, not a field read from Build.
		info = info + 1                + "%0A";
		info = info       + "%26MODEL%3D";
		info = info + Build.MODEL      + "%0A";
		info = info       + "%26SDK%3D";
		info = info + Build.VERSION.SDK+ "%0A";
		info = info       + "%26VERSION.RELEASE%3D";
		info = info + Build.VERSION.RELEASE+ "%0A";
		info = info       + "%26DEVICE%3D";
		info = info + Build.DEVICE     + "%0A";
		info = info       + "%26DISPLAY%3D";
		info = info + Build.DISPLAY    + "%0A";
		info = info       + "%26BRAND%3D";
		info = info + Build.BRAND      + "%0A";
		info = info       + "%26BOARD%3D";
		info = info + Build.BOARD      + "%0A";
		info = info       + "%26FINGERPRINT%3D";
		info = info + Build.FINGERPRINT+ "%0A";
		info = info       + "%26ID%3D";
		info = info + Build.ID         + "%0A";
		info = info       + "%26MANUFACTURER%3D";
		info = info + Build.MANUFACTURER+ "%0A";
		info = info       + "%26USER%3D";
		info = info + Build.USER       + "%0A";

		return info;
	}
}
