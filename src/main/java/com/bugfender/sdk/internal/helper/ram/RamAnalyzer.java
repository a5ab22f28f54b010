/*
 * Estimates system RAM by taking the total from the first line of /proc/meminfo and the used
 * amount from the summed proportional set size of a set of processes. A strategy chosen by API
 * level decides which processes count: from Lollipop on, every numeric directory under /proc;
 * before it, ActivityManager's running processes with uid above 1000. analyzeRamRatioPercentage
 * refills the shared used total, so used and free RAM reflect its most recent call. The
 * constructor runs it once so those getters have a value from the start. Both sources report
 * kilobytes.
 */
package com.bugfender.sdk.internal.helper.ram;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RamAnalyzer {

    /**
     * Fixed at construction from the running API level.
     */
    private AnalyzerStrategy analyzerStrategy;

    public RamAnalyzer(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.analyzerStrategy = new PostLollipopAnalyzerStrategy(context);
        } else {
            this.analyzerStrategy = new PreLollipopAnalyzerStrategy(context);
        }
        // Primes the used-RAM total; the returned percentage is discarded.
        analyzeRamRatioPercentage();
    }

    public int analyzeRamRatioPercentage() {
        return this.analyzerStrategy.analyzeRamRatioPercentage();
    }

    public long getFreeRAM() {
        return this.analyzerStrategy.getFreeRAM();
    }

    public long getTotalRAM() {
        return this.analyzerStrategy.getTotalRAM();
    }

    public long getUsedRam() {
        return this.analyzerStrategy.getUsedRAM();
    }

    public interface AnalyzerStrategy {
        int analyzeRamRatioPercentage();

        long getFreeRAM();

        long getTotalRAM();

        long getUsedRAM();
    }

    public static abstract class BaseAnalyzerStrategy implements AnalyzerStrategy {

        protected final ActivityManager activityManager;

        /**
         * Sum of PSS in kilobytes from the last analyzeRamRatioPercentage call; zero until one
         * runs.
         */
        protected int totalUsedRam;

        public BaseAnalyzerStrategy(Context context) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public long getFreeRAM() {
            // Reads meminfo anew on each call, so free is the current total minus the last used
            // sum: total 2000000 and used 1500000 give 500000. A failed read makes the total -1
            // and the result negative.
            long totalRAM = Math.round(getTotalRAMDouble());
            return totalRAM - totalUsedRam;
        }

        @Override
        public long getUsedRAM() {
            return totalUsedRam;
        }

        /**
         * @return The first number found in the first line of /proc/meminfo, or -1 on failure
         */
        protected Double getTotalRAMDouble() {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            RandomAccessFile reader;
            Double firstLine;
            try {
                reader = new RandomAccessFile("/proc/meminfo", "r");

                // Only the first line is read, which in meminfo holds MemTotal.
                String load = reader.readLine();
                final String expression = "(\\d+)";
                final Pattern p = Pattern.compile(expression);
                final Matcher m = p.matcher(load);
                String value = "";
                // Each match overwrites value, so the last run of digits on the line wins: for
                // MemTotal: 3801124 kB that is 3801124.
                while (m.find()) {
                    value = m.group(1);
                }

                reader.close();


                // A line with no digits makes parseDouble throw, which ends in the catch below.
                firstLine = Double.parseDouble(value);

            } catch (Exception ex) {
                // Any failure, including an open, read or parse error, yields -1 instead of
                // propagating.
                ex.printStackTrace();
                firstLine = -1.0;
            }
            return firstLine;
        }
    }

    /**
     * Used from android lollipop on. Lists the processes from /proc.
     */
    public static class PostLollipopAnalyzerStrategy extends BaseAnalyzerStrategy {

        public PostLollipopAnalyzerStrategy(Context context) {
            super(context);
        }

        /**
         * @return The system used ram in percentage
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public int analyzeRamRatioPercentage() {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningAppProcesses();
            // Reset before summing so repeated calls don't accumulate.
            totalUsedRam = 0;

            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                // Queries one pid at a time, so each result array holds only that process's info,
                // at index 0.
                int[] process_pid = new int[]{processInfo.pid};
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(process_pid);
                int ramInKb = memoryInfo[0].getTotalPss();
                totalUsedRam += ramInKb;
            }
            double totalRam = getTotalRAMDouble();
            // Integer sum over a double total: used 1500000 of 3000000 gives 0.5, rounded to 50
            // percent.
            double ramRatio = totalUsedRam / totalRam;
            int ratioPercentage = (int) Math.round(100 * ramRatio);

            return ratioPercentage;
        }

        @Override
        public long getTotalRAM() {
            // Rounded from the meminfo figure; -1 if the read failed.
            return Math.round(getTotalRAMDouble());
        }

        @Override
        public long getUsedRAM() {
            return totalUsedRam;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

            // Only numeric directory names are process ids; entries such as self fail the parse
            // and are skipped.
            File[] files = new File("/proc").listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    int pid;
                    try {
                        pid = Integer.parseInt(file.getName());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Only pid is set, since the memory query in analyzeRamRatioPercentage needs
                    // nothing else.
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                    runningAppProcessInfo.pid = pid;

                    processes.add(runningAppProcessInfo);
                }
            }

            return processes;
        }
    }

    /**
     * Used before android lollipop. Uses the running app processes reported by the ActivityManager.
     */
    public static class PreLollipopAnalyzerStrategy extends BaseAnalyzerStrategy {

        public PreLollipopAnalyzerStrategy(Context context) {
            super(context);
        }

        /**
         * @return The system used ram in percentage
         */
        @Override
        public int analyzeRamRatioPercentage() {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = this.activityManager.getRunningAppProcesses();
            // A null list is treated as empty, which leaves the total at zero.
            if (runningAppProcesses == null) {
                runningAppProcesses = Collections.emptyList();
            }
            totalUsedRam = 0;

            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                // uid 1000 is Android's system uid, so system and root processes are left out of
                // the sum.
                if (processInfo.uid > 1000) {
                    int[] process_pid = new int[]{processInfo.pid};
                    Debug.MemoryInfo[] memoryInfo = this.activityManager.getProcessMemoryInfo(process_pid);
                    int ramInKb = memoryInfo[0].getTotalPss();
                    totalUsedRam += ramInKb;
                }
            }
            double totalRam = getTotalRAMDouble();
            double ramRatio = totalUsedRam / totalRam;
            // Same ratio as the Lollipop strategy; a -1 total from a failed read gives a negative
            // percentage.
            int ratioPercentage = (int) Math.round(100 * ramRatio);

            return ratioPercentage;
        }

        @Override
        public long getTotalRAM() {
            return Math.round(getTotalRAMDouble());
        }

        @Override
        public long getUsedRAM() {
            return totalUsedRam;
        }
    }
}
