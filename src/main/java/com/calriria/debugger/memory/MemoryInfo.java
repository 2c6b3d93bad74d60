/*
 * Collects a memory snapshot in whole megabytes. It combines ActivityManager's system memory
 * figures, the capacity of the storage holding the app's files directory, and the peak resident
 * size read from this process's status file.
 */
package com.calriria.debugger.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {
    public static class MemoryUsageResult {
        public long totalPhysicalMemory; // 应用文件目录所在存储的总容量
        public long availableMemory; // 当前可用内存
        public boolean isLowMemoryWarning; // 是否触发内存警告
        public long thresholdMemory; // 内存使用阈值
        public long currentAppHeapMemoryUsage; // 当前进程内存峰值（VmHWM）
    }

    public static MemoryUsageResult getMemoryUsage(Context context) {
        MemoryUsageResult result = new MemoryUsageResult();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills memoryInfo in place; the values below use integer division, so
        // 1,572,863 bytes becomes 1 MB.
        activityManager.getMemoryInfo(memoryInfo);

        result.totalPhysicalMemory = getTotalPhysicalMemory(context);
        result.availableMemory = memoryInfo.availMem / 1024 / 1024; // 转换为MB
        result.isLowMemoryWarning = memoryInfo.lowMemory;
        result.thresholdMemory = memoryInfo.threshold / 1024 / 1024; // 转换为MB
        result.currentAppHeapMemoryUsage = getCurrentHeapMemory(context);

        return result;
    }

    private static long getTotalPhysicalMemory(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getPath());
        long total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        return total / 1024 / 1024; // 转换为MB
    }

    private static long getCurrentHeapMemory(Context context) {
        // 读取当前进程的状态信息
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmHWM:")) { // VmHWM: 最高工作内存
                    String[] parts = line.split("\\s+");
                    // Fields are split on runs of whitespace, so "VmHWM:   204800 kB" yields
                    // 204800 kB, which becomes 200 MB.
                    return Long.parseLong(parts[1]) / 1024; // 转换为MB
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file cannot be read or has no VmHWM line; a non-numeric value throws
        // NumberFormatException, which this catch does not handle.
        return -1; // 如果无法获取，返回-1
    }
}
