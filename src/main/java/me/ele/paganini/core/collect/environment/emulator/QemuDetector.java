/*
 * QemuDetector holds static tables next to static native checks. There are two lists of absolute
 * file paths, and an array of SystemProperty entries that each pair a property name with a value.
 * Overloads share names, for example b() and b(Context), so the argument list picks the method.
 * Everything is bound once by SLoad in the static block.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class QemuDetector {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Static and non-final, starting at 5.
     */
    private static int checkCount = 5;
    /**
     * Five paths; the reference is not final, so the whole array can be replaced at run time.
     */
    private static String[] qemuFiles = new String[]{
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    };
    /**
     * The reference is final but the array's fifteen elements can still be overwritten.
     */
    private static final String[] x86Files = new String[]{
            "/ueventd.android_x86.rc", "/x86.prop",
            "/ueventd.ttVM_x86.rc", "/init.ttVM_x86.rc",
            "/fstab.ttVM_x86", "/fstab.vbox86",
            "/init.vbox86.rc", "/ueventd.vbox86.rc",
            "/fstab.nox", "/init.nox.rc",
            "/ueventd.nox.rc", "/fstab.andy",
            "/ueventd.andy.rc",
            "/system/bin/enable_nox",
            "/system/bin/nox"
    };

    /**
     * Seven name and value pairs; the same name never appears twice in this table.
     */
    private static SystemProperty[] qemuProps = new SystemProperty[]{
            new SystemProperty("ro.bootloader", "unknown"), new SystemProperty("ro.bootmode", "unknown"),
            new SystemProperty("ro.hardware", "goldfish"), new SystemProperty("ro.kernel.qemu", "1"),
            new SystemProperty("ro.product.device", "generic"),  new SystemProperty("ro.product.model", "sdk"),
            new SystemProperty("ro.product.name", "sdk")
    };

    private native static boolean b();
    private native static boolean c();
    private native static boolean d();

    public native static long a(Context context);
    public native static boolean a();
    public native static boolean b(Context context);
    public native static boolean c(Context context);
}
