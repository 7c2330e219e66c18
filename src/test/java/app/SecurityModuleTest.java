/*
 * Robolectric tests of RootChecker's two lookups: whether any name in a list is an installed
 * package, and whether a file of a given name exists under one of DetectionConstants.searchPaths.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.security.root.RootChecker;
import app.security.util.DetectionConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityModuleTest {

    @Test
    public void installedPackageIsFoundAbsentOneIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        // The test's context is handed over through this static field before any package lookup is
        // made.
        RootChecker.appContext = context;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(info);
        // One installed name in the list is enough for true; the absent name on its own gives
        // false.
        assertTrue(RootChecker.hasInstalledPackage(Arrays.asList("com.example.absent", "com.example.installed")));
        assertFalse(RootChecker.hasInstalledPackage(Arrays.asList("com.example.absent")));
    }

    @Test
    public void searchPathsFindAnExistingExecutable() throws Exception {
        File dir = Files.createTempDirectory("bin").toFile();
        assertTrue(new File(dir, "tool").createNewFile());
        // searchPaths is a static array shared by all tests, so the original is saved and put back
        // in finally; the missing first directory has to be passed over without failing.
        String[] saved = DetectionConstants.searchPaths;
        DetectionConstants.searchPaths = new String[]{"/no/such/dir/", dir.getPath() + "/"};
        try {
            assertTrue(RootChecker.existsInSearchPaths("tool"));
            assertFalse(RootChecker.existsInSearchPaths("other"));
        } finally {
            DetectionConstants.searchPaths = saved;
        }
    }
}
