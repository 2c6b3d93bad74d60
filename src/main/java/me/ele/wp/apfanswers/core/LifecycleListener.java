/*
 * Caps the number of locally cached log files at startup and reports how many were over the cap.
 * beforeCreate deletes the oldest "_"-prefixed files in the cache's apfanswers folder beyond
 * ApmConfig.getMaxLocalCount() and stores the excess; onCreate later records it as a "timing"
 * event, so beforeCreate has to run first.
 */
package me.ele.wp.apfanswers.core;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.ele.wp.apfanswers.APFAnswers;

public class LifecycleListener {
    /**
     * -1 means no trim happened; onCreate records only values above 0.
     */
    private int exceededCount = -1;

    void beforeCreate(Application application) {
        trimLocalCache(application);
    }

    void onCreate(Application application) {
        if (exceededCount > 0) {
            HashMap<String, Object> attrs = new HashMap<>();
            attrs.put("id", "apfans_local_exceed");
            attrs.put("value", exceededCount);
            APFAnswers.getDefaultInstance().record("timing", attrs);
        }
    }

    private void trimLocalCache(Application application) {
        String cacheDir = application.getCacheDir().toString() + "/apfanswers";
        File file = new File(cacheDir);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        List<File> logfiles = new ArrayList<>();
        for (File logfile : files) {
            if (logfile.getName().startsWith("_")) {
                logfiles.add(logfile);
            }
        }
        if (logfiles.size() <= ApmConfig.getMaxLocalCount()) {
            return;
        }

        File[] logs = new File[logfiles.size()];
        logfiles.toArray(logs);
        // Sorts newest first; mapping the long difference to -1, 0 or 1 avoids casting it to int.
        Arrays.sort(logs, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        // Example: a max of 100 and 130 files keeps the 100 newest, deletes 30 and sets
        // exceededCount to 30, whether or not each delete succeeds.
        for (int i = ApmConfig.getMaxLocalCount(); i < logs.length; i++) {
            logs[i].delete();
        }
        exceededCount = logs.length - ApmConfig.getMaxLocalCount();
    }
}
