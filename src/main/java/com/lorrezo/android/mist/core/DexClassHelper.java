/*
 * Writes resolver package bytes into app-private storage, builds one class loader per resolver
 * class name after checking the package signature, and creates resolver instances from it. The
 * entry point is newResolverFromPath, which calls newResolverFromPathInternal, then
 * getTemplateClassLoader, then createInstance. If that yields nothing, it falls back to a built-in
 * class named by the resolver name without its first three characters, and shows a debug-only
 * toast. Failures are logged and sent to the configured monitor instead of being thrown. The
 * static sCachedClassLoader map is read and written here only inside the synchronized
 * getTemplateClassLoader.
 */
package com.lorrezo.android.mist.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.MistDexOptimizer;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.KbdUtils;
import com.lorrezo.android.mist.util.VerifySignHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

public class DexClassHelper {
    // 存放解压后的apk文件

    static final String BASE_DIR = "lorrezo";
    static final String FILE_DIR = "files";
    public static String TEMPLATE_DEX_EXT = "zip";

    /**
     * Returns the absolute path of the new file, or null on any failure. The name is
     * System.nanoTime() plus "." plus the current TEMPLATE_DEX_EXT, for example "123456789.zip"
     * with the default value.
     */
    public static String saveResolverFromBytes(Context context, String tempName, byte[] apkData) {

        // Context.getDir creates the directory when it is missing; this check only catches the
        // case where it still is not a usable directory.
        File dir = context.getDir(BASE_DIR, Context.MODE_PRIVATE);
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            MistCore.getInstance().getConfig().getMonitor().monitor("click",
                    "UC-KB-20160812", "resolver", null, "save_apk_fail_create_path",
                    "lorrezo");
            KbdLog.e("Error occur while save file : create '" + dir + "' fail.");
            return null;
        }

        // Packages are stored in the "files" subdirectory, which is created on first use.
        File fileDir = new File(dir, FILE_DIR);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            MistCore.getInstance().getConfig().getMonitor().monitor("click",
                    "UC-KB-20160812", "resolver", null, "save_apk_fail_create_path",
                    "files");
            KbdLog.e("Error occur while save file : create '" + fileDir + "' fail.");
            return null;
        }

        File file = new File(fileDir, System.nanoTime() + "." + DexClassHelper.TEMPLATE_DEX_EXT);
        String path = file.getAbsolutePath();
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(apkData);
            fos.flush();
            // The finally block closes the stream before this path reaches the caller. A close
            // failure is only logged and reported, so the path is still returned.
            return file.getAbsolutePath();
        } catch (Throwable t) {
            MistCore.getInstance().getConfig().getMonitor().monitor("click",
                    "UC-KB-20160812", "resolver", null, "save_apk_fail_write_content",
                    path);
            KbdLog.e("Error occur while save file to path : '" + path + "' fail.", t);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    KbdLog.e("Error occur while close file output : " + path, e);
                    MistCore.getInstance().getConfig().getMonitor().monitor("click",
                            "UC-KB-20160812", "resolver", null, "save_apk_fail_close_file",
                            path);
                }
            }
        }
        // Reached only when opening or writing the file threw.
        return null;
    }


    /**
     * Keyed by resolver class name. Each loader remembers its package path, so a call with a
     * different path builds a new loader that replaces the entry.
     */
    static HashMap<String, MistClassLoader> sCachedClassLoader = new HashMap<>();

    /**
     * 根据apk包路径，构造出相应的 Resolver；失败时回退到内置类（类名去掉前3个字符）
     * @param apkPath resolver代码所在的apk包路径
     * @param realResolverName 要加载的Resolver对应的类名
     * @param androidClassLoader 父 ClassLoader
     * @return Resolver 实例，失败时为 null
     */
    public static Object newResolverFromPath(String apkPath, String realResolverName, ClassLoader androidClassLoader) {

        Object result = null;

        // A null or empty path skips package loading and goes straight to the built-in class.
        if (!TextUtils.isEmpty(apkPath)) {
            result = newResolverFromPathInternal(apkPath, realResolverName, androidClassLoader);
        }

        String s = "load_internal_class";
        // Computed before the fallback changes result. It is true only when a package path was
        // given but produced no instance, even if the fallback later succeeds.
        final boolean sendToast = result == null && !TextUtils.isEmpty(apkPath);
        if (result == null) {
            try {
                // Drops the first three characters, for example "abcFoo" becomes "Foo". Names
                // shorter than three characters, or a null name, throw and are caught below with
                // result left null.
                String classSimpleName = realResolverName.substring(3);
                result = createCompatInstance(androidClassLoader, classSimpleName);
            } catch (Throwable e) {
                KbdLog.e("Error occur while new instance of [" + realResolverName + "]" + apkPath , e);
            }
            // A monitor event is sent on every fallback attempt, tagged "success" or "fail".
            MistCore.getInstance().getConfig().getMonitor().monitor("click", "UC-KB-20160812",
                    "resolver", null, s, result != null ? "success" : "fail" , realResolverName);
        }

        if (sendToast) {
            // Outside debug mode the failure is only logged, and the fallback result, possibly
            // null, is returned.
            if (!MistCore.getInstance().isDebug()) {
                KbdLog.e("load resolver fail or the class which packed in apk was been loaded:" + realResolverName);
                return result;
            }

            // Toasts must be shown on the main thread, so the work is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Context context = MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext();
                    SpannableStringBuilder tips = new SpannableStringBuilder("注意!resolver加载失败或加载了apk中的生成产物:\n"
                            + realResolverName +"\n请清理上述类所在bundle并重新打包(本toast仅在debug时展示)");
                    tips.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Toast toast = Toast.makeText(context, tips, 10000);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.getView().setBackgroundColor(Color.parseColor("#dddddd"));
                    int padding = KbdUtils.dp2Px(context, 10);
                    toast.getView().setPadding(padding, padding, padding, padding);
                    toast.show();
                }
            });
        }
        return result;
    }

    /**
     * Signature verification runs on every call, even on a cache hit. Returns null when
     * verification fails or loader construction throws.
     */
    public static synchronized ClassLoader getTemplateClassLoader(String apkPath, String realResolverName, ClassLoader androidClassLoader) {
        if (!VerifySignHelper.verifyApk(MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext(), apkPath,"classes.dex")) {
            KbdLog.e("apk verify fail. apkFile:" + apkPath);
            MistCore.getInstance().getConfig().getMonitor().monitor("click", "UC-KB-20160812", "resolver", null,
                    "apk_verify_fail", realResolverName, apkPath);
            return null;
        }
        MistClassLoader dexClassLoader = null;

        if (sCachedClassLoader.containsKey(realResolverName)) {
            dexClassLoader = sCachedClassLoader.get(realResolverName);
            // A cached loader is reused only when its path string is equal. Otherwise execution
            // continues and a new loader is built for the new path.
            if (dexClassLoader.filepath.equals(apkPath)) {
                // 如果 dex 路径一致, 直接返回即可.
                return dexClassLoader;
            }
        }

        // For "/a/b/123.zip" this gives apkDirPath "/a/b/" and optDirPath "/a/b/opt/". With no
        // separator, lastIndexOf is -1, apkDirPath is "" and optDirPath is the relative "opt/".
        String apkDirPath = apkPath.substring(0, apkPath.lastIndexOf(File.separator) + 1);
        String optDirPath = apkDirPath + "opt/" ;
        File optimizedDirectory = new File(optDirPath);
        if (!optimizedDirectory.exists()) {
            optimizedDirectory.mkdirs();
        }

        MistDexOptimizer optimizer = null;
        try {
            optimizer = MistCore.getInstance().getConfig().getClientInfoProvider().getMistDexOptimizer();
            if (optimizer != null) {
                // dex2oat is paused only while the loader is built. The finally block always calls
                // resumeDex2Oat when an optimizer was obtained, even if loading throws, so pause
                // and resume stay paired.
                optimizer.pauseDex2Oat(apkPath, optDirPath, apkDirPath, androidClassLoader, realResolverName);
            }
            // The package directory is passed as the native library search path.
            MistClassLoader loader = loaderClass(apkPath, optDirPath, apkDirPath, androidClassLoader);
            // Overwrites any loader cached for this name, including one built from an older path.
            sCachedClassLoader.put(realResolverName, loader);
            dexClassLoader = loader;
        } catch (Throwable e) {
            KbdLog.e("Error occur while load class [" + realResolverName + "] from path:" + apkPath, e);
            MistCore.getInstance().getConfig().getMonitor().monitor("click", "UC-KB-20160812",
                    "resolver", null, "class_not_found");
            return null;
        } finally {
            if (optimizer != null) {
                optimizer.resumeDex2Oat();
            }
        }
        return dexClassLoader;
    }

    public static synchronized MistClassLoader loaderClass(String apkPath, String optDirPath, String apkDirPath, ClassLoader androidClassLoader) {

        return new MistClassLoader(apkPath, optDirPath, apkDirPath, androidClassLoader);
    }

    /**
     * ClassLoader.loadClass + Constructor.newInstance;
     * @param classLoader 加载类所用的 ClassLoader
     * @param cls 类名
     * @param getter 可为空，为空时调用无参构造函数
     * @param params 构造参数，可不传
     * @param <T>
     * @return 创建的实例，失败时为 null
     */
    public static <T> T createInstance(ClassLoader classLoader, String cls,
                                       ConstructorFinder<T> getter, Object ... params) {
        // Class.forName with initialize=true runs static initializers. Any exception from lookup,
        // initialization, the finder or the constructor is logged and gives null.
        try {
            Class<?> clazz = Class.forName(cls, true, classLoader);
            if (getter == null) {
                return (T) clazz.newInstance();
            } else {
                // params are passed unchanged to the constructor the finder returns, so their
                // count and types must match it.
                return getter.findConstructor((Class<T>) clazz).newInstance(params);
            }
        } catch (Throwable e) {
            KbdLog.e("Error occur while create instance of class[" + cls + "].", e);
        }
        return null;
    }

    /**
     * Lets callers choose which constructor createInstance invokes, instead of the no-arg one.
     */
    public interface ConstructorFinder<T> {

        Constructor<T> findConstructor(Class<T> source);

    }

    /**
     * Stores the dex path so getTemplateClassLoader can tell whether a cached loader still matches
     * the requested package.
     */
    static class MistClassLoader extends DexClassLoader {

        String filepath;
        MistClassLoader(String dexPath, String optimizedDirectory,
                        String librarySearchPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
            this.filepath = dexPath;
        }
    }

    /**
     * Returns null when no verified loader is available. Otherwise it creates the instance through
     * the no-arg constructor.
     */
    public static Object newResolverFromPathInternal(String apkPath, String resolverName, ClassLoader androidClassLoader) {
        ClassLoader classLoader = getTemplateClassLoader(apkPath, resolverName, androidClassLoader);
        if (classLoader == null) {
            return null;
        }
        return createInstance(classLoader, resolverName, null);
    }

    /**
     * Unlike createInstance, a failed class lookup is thrown to the caller, while a failed
     * instantiation is logged and returns null. newResolverFromPath catches the thrown case.
     */
    static Object createCompatInstance(ClassLoader classLoader, String resolverName) throws Throwable {
        Class<?> clazz = Class.forName(resolverName, true, classLoader);
        Object instance = null;
        try {
            instance = clazz.newInstance();
        } catch (Throwable e) {
            KbdLog.e("Error occur while create instance of class[" + resolverName + "].", e);
        }
        return instance;
    }

}
