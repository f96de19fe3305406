/*
 * Checks the format of ErrorLogReport.getInfo: percent-encoded "&Key=value" lines (%26, %3D) each
 * ending in a newline (%0A). They start with Product, contain BASE with value 1 right before
 * MODEL, and end with USER.
 */
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogReportTest {

    @Test
    public void infoHoldsTheDeviceFactsPercentEncoded() {
        String info = ErrorLogReport.getInfo();
        assertTrue(info.startsWith("%26Product%3D" + Build.PRODUCT + "%0A%26CPU_ABI%3D"));
        assertTrue(info.contains("%26VERSION_CODES.BASE%3D1%0A%26MODEL%3D" + Build.MODEL + "%0A"));
        assertTrue(info.endsWith("%26USER%3D" + Build.USER + "%0A"));
    }
}
