/*
 * Declares native device and process queries; the Java side keeps the process id, user id and
 * package name and has one fallback routine. The constructor needs Paganini.getContext() to be
 * non-null. It writes the static pid, uid and packageName, replacing the -1 defaults set after the
 * library load. collectProcesses passes pid to the native list query and switches to
 * ProcessCollector when that gives nothing. It records in nativeProcessesFound which source
 * answered.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.ele.paganini.Paganini;
import me.ele.paganini.core.collect.environment.emulator.ProcessCollector;

public class DeviceInfoCollector {
    private static final String TAG = "Paganini";

    private static DeviceInfoCollector instance;
    private boolean initialized = false;
    private List<String> processList;
    private List<String> appList;
    private List<String> moduleList;
    private static int pid;
    private static int uid;
    private static String packageName;
    private static String processName;
    private boolean nativeProcessesFound = false;

    public static native DeviceInfoCollector a();

    private DeviceInfoCollector() {
        pid = android.os.Process.myPid();
        uid = android.os.Process.myUid();
        // getPackageName is called on the result directly, so a null context here throws
        // NullPointerException.
        packageName = Paganini.getContext().getPackageName();
    }

    public native boolean b();

    public native boolean e();

    public native boolean f();

    public native int c();

    public native int d();

    public native String a(String key);

    private native boolean b(String prefix);

    private static native String u();

    private static native String a(final byte[] bytes);

    private native boolean q();

    private native boolean t();

    private native ArrayList<String> a(int pid);

    private native List<String> l();

    private native List<String> m();

    private native List<String> n();

    private native List<String> o();

    private native List<String> p();

    private native List<String> r();

    private native String b(int pid);

    public native Map<String, Object> g();

    public native List<String> h();

    public native Map<String, Object> i();

    // Uses the native process list, or the collector's set when the native one is empty.
    private List<String> collectProcesses() {
        List<String> result = a(pid);
        // Null and empty both count as no result. The fallback set is copied into a new ArrayList
        // in the set's own iteration order. If ProcessCollector.b() returns null, result keeps the
        // native null or empty list, so callers can get null.
        if (result == null || result.isEmpty()) {
            Set<String> fallback = ProcessCollector.b();
            if (fallback != null) {
                result = new ArrayList<>(fallback);
            }
            // False whenever the fallback path ran, even when the fallback itself was null.
            nativeProcessesFound = false;
        } else {
            nativeProcessesFound = true;
        }
        return result;
    }

    public static native String k();

    public static native int j();

    // Loads the native library that implements the methods above.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        pid = -1;
        uid = -1;
    }
}
