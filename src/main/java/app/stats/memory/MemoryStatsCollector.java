/*
 * Collects RAM, internal storage, an optional secondary external volume and the heap limit into
 * the stats map as raw byte counts in decimal strings. Internal storage is read through two StatFs
 * passes over the data directory, one for capacity and one for free space. External figures are
 * measured only when the command output yields at least one matching token; otherwise zeros are
 * stored under the same keys. Percentages come from PercentUtil, and formatBytes turns counts into
 * readable text for the summary and debug lines.
 */
package app.stats.memory;

import app.security.StringDecryptor;
import app.security.util.PercentUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.gamesec.DataCollector;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import app.common.debug.log.DebugLogger;

public class MemoryStatsCollector {


    /**
     * Static, so each new instance replaces the Context used by every instance.
     */
    public static Context appContext;
    /**
     * collectStats fills and returns this same map, so repeated calls overwrite the same keys in
     * it.
     */
    public HashMap<String, String> stats;

    public MemoryStatsCollector(Context c) {
        appContext = c;
        stats = new HashMap<String, String>();
    }


    public HashMap<String, String> collectStats() {
        // ram memory
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(StringDecryptor.decrypt(""));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);

        Long availRam = memory.availMem;
        // totalMem exists only from API 16; below that total is 0, so used becomes negative, for
        // example 0 - 1,000 = -1,000.
        Long totalRam = (Build.VERSION.SDK_INT >= 16) ? memory.totalMem : 0;
        Long usedRam = totalRam - availRam;

        int percentRam = PercentUtil.percentOf(usedRam, totalRam);

        // internal flash memory
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        Long blockSize, blockCount, availableBlocks;

        // The long getters exist only from API 18; older versions fall back to the int getters.
        if (Build.VERSION.SDK_INT >= 18)
            blockSize = stat.getBlockSizeLong();
        else
            blockSize = (long) stat.getBlockSize();

        if (Build.VERSION.SDK_INT >= 18)
            blockCount = stat.getBlockCountLong();
        else
            blockCount = (long) stat.getBlockCount();
        // Multiplied as long so large volumes fit: 1,000,000 blocks of 4,096 bytes give
        // 4,096,000,000 bytes, beyond int range.
        Long internalCapacity = blockCount * blockSize;


        path = Environment.getDataDirectory();
        DebugLogger.newBuilder("").append(StringDecryptor.decrypt("")).append(path.getPath()).toString();


        stat = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT >= 18)
            blockSize = stat.getBlockSizeLong();
        else
            blockSize = (long) stat.getBlockSize();

        if (Build.VERSION.SDK_INT >= 18)
            availableBlocks = stat.getAvailableBlocksLong();
        else
            availableBlocks = (long) stat.getAvailableBlocks();

        // Available blocks times block size gives the free bytes, and capacity minus free gives
        // the used bytes.
        Long internalFree = Long.valueOf(availableBlocks * blockSize);
        Long internalUsed = internalCapacity - internalFree;
        int percentInternal = PercentUtil.percentOf(internalUsed, internalCapacity);
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");


        // Collect matching tokens from the command output; external storage is only read when some were found
        HashSet<String> tokenCollector = new HashSet<String>();
        // String.matches must match the whole row, not just part of it.
        String linePattern = StringDecryptor.decrypt("");
        String commandOutput = "";
        Process process = null;
        try {
            // redirectErrorStream merges stderr into stdout, so error text is parsed along with
            // the normal output.
            process = new ProcessBuilder().command(StringDecryptor.decrypt("")).redirectErrorStream(true).start();
            // The output is read to its end before waiting, so a full pipe cannot stall the command.
            InputStream processOutputStream = process.getInputStream();
            commandOutput = "";

            byte[] buffer = new byte[1024];
            int read;
            while ((read = processOutputStream.read(buffer)) != -1) {
                commandOutput = commandOutput + new String(buffer, 0, read);
            }
            processOutputStream.close();
            process.waitFor();
        } catch (Exception e) {
            Log.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
            DataCollector.mExceptionInfo.put(String.valueOf(System.currentTimeMillis()), Log.getStackTraceString(e));
        } finally {
            if (process != null)
                process.destroy();
        }

        for (String row : commandOutput.split("\n")) {
            // Lower-casing with Locale.US keeps the comparison free of locale-specific case rules.
            if (row.toLowerCase(Locale.US).contains(StringDecryptor.decrypt("")))
                continue;
            if (!row.matches(linePattern))
                continue;
            String[] parts = row.split(" ");

            // The HashSet counts each distinct token once: the same token on three rows gives a
            // counter of 1.
            for (String value : parts) {
                if (value.startsWith(StringDecryptor.decrypt("")) && !value.toLowerCase(Locale.US).contains(StringDecryptor.decrypt("")))
                    tokenCollector.add(value);
            }
        }
        int counter = tokenCollector.size();
        DebugLogger.newBuilder("").append(StringDecryptor.decrypt("")).append(counter).toString();

        int percentExternal = 0;
        Long externalFree = 0L;
        Long externalCapacity = 0L;
        Long externalUsed = 0L;

        if (counter > 0) {
            // Index 0 is the primary volume and index 1 the first secondary one, which can be null
            // when unavailable; only the secondary volume is measured.
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(appContext, null);
            if (externalFilesDirs.length > 1 && externalFilesDirs[1] != null) {
                StatFs statFs = new StatFs(externalFilesDirs[1].getPath());
                Long externalBlockSize;

                if (Build.VERSION.SDK_INT >= 18)
                    externalBlockSize = statFs.getBlockSizeLong();
                else
                    externalBlockSize = (long) statFs.getBlockSize();

                if (Build.VERSION.SDK_INT >= 18)
                    externalCapacity = statFs.getBlockCountLong();
                else
                    externalCapacity = (long) statFs.getBlockCount();

                externalCapacity = externalCapacity * externalBlockSize;
            }

            // When no secondary volume exists, capacity and free both stay 0, so used is 0 as
            // well.
            if (externalFilesDirs.length > 1 && externalFilesDirs[1] != null) {
                StatFs secondaryStatsDir = new StatFs(externalFilesDirs[1].getPath());
                Long secondaryBlockSize;
                if (Build.VERSION.SDK_INT >= 18)
                    secondaryBlockSize = secondaryStatsDir.getBlockSizeLong();
                else
                    secondaryBlockSize = (long) secondaryStatsDir.getBlockSize();

                Long availableExternalBlocks;
                if (Build.VERSION.SDK_INT >= 18)
                    availableExternalBlocks = secondaryStatsDir.getAvailableBlocksLong();
                else
                    availableExternalBlocks = (long) secondaryStatsDir.getAvailableBlocks();
                externalFree = availableExternalBlocks * secondaryBlockSize;
            }
            externalUsed = externalCapacity - externalFree;

            percentExternal = PercentUtil.percentOf(externalUsed, externalCapacity);
        }

        // max app memory
        final Long maxMemory = Runtime.getRuntime().maxMemory();


        StringDecryptor.decrypt("");
        // Human-readable summary built with formatBytes; the map below receives the raw values
        // instead.
        String collectedStats = StringDecryptor.decrypt("") + formatBytes(availRam) +
                StringDecryptor.decrypt("") + formatBytes(totalRam) +
                StringDecryptor.decrypt("") + formatBytes(usedRam) +
                StringDecryptor.decrypt("") + percentRam + StringDecryptor.decrypt("");

        stats.put(StringDecryptor.decrypt(""), String.valueOf(availRam));
        stats.put(StringDecryptor.decrypt(""), String.valueOf(totalRam));
        stats.put(StringDecryptor.decrypt(""), String.valueOf(usedRam));


        StringDecryptor.decrypt("");

        collectedStats += StringDecryptor.decrypt("") + formatBytes(internalFree)
                + StringDecryptor.decrypt("") + formatBytes(internalCapacity)
                + StringDecryptor.decrypt("") + formatBytes(internalUsed)
                + StringDecryptor.decrypt("") + percentInternal + StringDecryptor.decrypt("");

        stats.put(StringDecryptor.decrypt(""), String.valueOf(internalFree));
        stats.put(StringDecryptor.decrypt(""), String.valueOf(internalCapacity));
        stats.put(StringDecryptor.decrypt(""), String.valueOf(internalUsed));

        if (counter > 0) {
            DebugLogger.newBuilder("").append(StringDecryptor.decrypt("")).append(formatBytes(externalFree)).append(StringDecryptor.decrypt("")).append(formatBytes(externalCapacity)).append(StringDecryptor.decrypt("")).append(formatBytes(externalUsed)).append(StringDecryptor.decrypt("")).append(percentExternal).append(StringDecryptor.decrypt("")).toString();
            stats.put(StringDecryptor.decrypt(""), String.valueOf(externalFree));
            stats.put(StringDecryptor.decrypt(""), String.valueOf(externalCapacity));
            stats.put(StringDecryptor.decrypt(""), String.valueOf(externalUsed));
        } else {
            // Zeros keep the external keys present in the map even when nothing was measured.
            stats.put(StringDecryptor.decrypt(""), String.valueOf(0));
            stats.put(StringDecryptor.decrypt(""), String.valueOf(0));
            stats.put(StringDecryptor.decrypt(""), String.valueOf(0));
        }

        DebugLogger.newBuilder("").append(StringDecryptor.decrypt("")).append(formatBytes(maxMemory)).toString();

        stats.put(StringDecryptor.decrypt(""), String.valueOf(maxMemory));


        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");

        stats.toString();
        return stats;
    }

    /**
     * digitGroups is the whole part of log base 1024 of the count. Example: 1,572,864 gives about
     * 2.06, so 2, and 1,572,864 / 1024² = 1.5 shown with units[2]. The five units cover groups 0
     * to 4, that is, counts below 1024⁵.
     */
    public final String formatBytes(Long byteCount) {


        // Zero and negative counts, such as the negative RAM figure below API 16, return a fixed
        // string instead of reaching log10.
        if (byteCount <= 0)
            return StringDecryptor.decrypt("");

        String[] units = {StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")};
        int digitGroups = (int) (Math.log10(byteCount) / Math.log10(1024));
        return new DecimalFormat(StringDecryptor.decrypt("")).format(byteCount
                / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


}
