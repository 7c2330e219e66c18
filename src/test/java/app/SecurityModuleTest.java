package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import app.common.debug.log.DebugLogger;
import app.security.root.RootChecker;
import app.security.system.SystemInfo;
import app.security.util.DetectionConstants;
import app.security.util.PercentUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SecurityModuleTest {

    @Test
    public void installedPackageIsFoundAbsentOneIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        RootChecker.appContext = context;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(RootChecker.hasInstalledPackage(Arrays.asList("com.example.absent", "com.example.installed")));
        assertFalse(RootChecker.hasInstalledPackage(Arrays.asList("com.example.absent")));
    }

    @Test
    public void searchPathsFindAnExistingExecutable() throws Exception {
        File dir = Files.createTempDirectory("bin").toFile();
        assertTrue(new File(dir, "tool").createNewFile());
        String[] saved = DetectionConstants.searchPaths;
        DetectionConstants.searchPaths = new String[]{"/no/such/dir/", dir.getPath() + "/"};
        try {
            assertTrue(RootChecker.existsInSearchPaths("tool"));
            assertFalse(RootChecker.existsInSearchPaths("other"));
        } finally {
            DetectionConstants.searchPaths = saved;
        }
    }

    @Test
    public void systemInfoReadsPropertiesAndCommandOutput() {
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), SystemInfo.query("ro.build.version.sdk"));
        assertNull(SystemInfo.query("no.such.property"));
        assertFalse(RootChecker.hasFlaggedValue());

        assertEquals("line one\nline two", SystemInfo.readOutput(new String[]{"cat"}, "line one\nline two"));
        assertNull(SystemInfo.readOutput(new String[]{"/no/such/command"}, null));
        assertFalse(RootChecker.hasSuspiciousSystemEntry());
    }

    @Test
    public void percentOfIsWholePercentageAndZeroForEmptyTotal() {
        Long total = 3000L, used = total - 2000L;
        assertEquals(33, PercentUtil.percentOf(used, total));
        assertEquals(100, PercentUtil.percentOf(total, total));
        assertEquals(0, PercentUtil.percentOf(5L, 0L));
        Long bigTotal = 128L * 1024 * 1024 * 1024;
        assertEquals(75, PercentUtil.percentOf(bigTotal / 4 * 3, bigTotal));
    }

    @Test
    public void debugLoggerBuilderLogsAndReturnsText() {
        ShadowLog.clear();
        String text = DebugLogger.newBuilder("Stats").append("tokens: ").append(3).toString();
        assertEquals("tokens: 3", text);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Stats").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("tokens: 3", item.msg);
    }
}
