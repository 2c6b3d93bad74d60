/*
 * Loads a native library by name and, when that fails to link, copies the packaged library file
 * into app storage and loads the copy by path. init stores the Application and writes it into
 * ActivityThread.mInitialApplication by reflection. loadJ2CSo records each requested name, tries
 * DPJ2CLoader.loadLibrary through realSoLoadLibrary, and on UnsatisfiedLinkError calls
 * soLoadInFile. soLoadInFile loads numbered copies through realSoLoad and DPJ2CLoader.load, using
 * the Context from init or one resolved through ActivityThread.
 */
package me.ele.paganini.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import p.r.o.x.y.PrivacyApi;

public class SoLoad {
    /**
     * One flag serves all names, and loadJ2CSo clears it whenever a new name arrives. So after
     * loading A and then B, another call for A goes through the load path again.
     */
    public static boolean soLoadedInThisClassLoader = false;
    private static boolean needforceCopySo = false;
    /**
     * Names are added before any load attempt, so presence means a name was requested, not that it
     * linked; soJ2CIsLoaded and soPaganiniIsLoaded read only this.
     */
    private static Vector<String> m_all_loaders =  new Vector<String>();

    private static Context mContext;
    /**
     * soLoadInFile tries copy indices 0 through Max_So_Number - 1, which is ten copies at this
     * value.
     */
    private static int Max_So_Number = 10;
    private static Method mEleSoLoadLibrary = null;
    private static Method mEleSoLoad = null;


    /**
     * Overwrites dest byte for byte. An IOException, including one from a missing source, is
     * rethrown as RuntimeException, which leaves soLoadInFile and is caught in loadJ2CSo.
     */
    private static void copyFileUsingFileStreams(File source, File dest){
        Log.v("soload", String.format("copy from %s to %s",source.getAbsolutePath(),dest.getAbsolutePath()));
        try {
            InputStream input = new FileInputStream(source);
            OutputStream output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            // read returns -1 at end of file; with the 1024-byte buffer a 2500-byte file is
            // written in chunks of 1024, 1024 and 452.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Used when init was not called: asks ActivityThread for the current thread object and then
     * its Application; any reflection failure is printed and null is returned.
     */
    private static Context getContextPrivate() {
        try {
            Class mClass = Class.forName("android.app.ActivityThread");
            Method mCurrentActivityThreadMethod = mClass.getDeclaredMethod("currentActivityThread");
            Object current_activity_thread = PrivacyApi.invoke(mCurrentActivityThreadMethod, null);
            Method mGetApplicationMethod = mClass.getDeclaredMethod("getApplication");
            return (Context) PrivacyApi.invoke(mGetApplicationMethod, current_activity_thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first public method of DPJ2CLoader whose name matches, counting those inherited
     * from Object, or null when none matches or lookup fails; overloads are not told apart.
     */
    private static Method getElePrivateMethod(String methodName) {
        try {
            Class mClass = Class.forName("me.ele.paganini.utils.DPJ2CLoader");
            Method[] methods = mClass.getMethods();
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    return method;
                }
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.v("EleSoLoad", stackTrace);
        }
        return null;
    }

    public static void init(Application application) {
        Log.v("soload", "enter Init Context context " + application);
        SoLoad.mContext = application;
        setContextPrivate(application);
    }

    public static void loadJ2CSo(String ajca_so, Class<?> mClazz) {
        // A name seen for the first time clears the loaded flag and enables loading. A repeated
        // name keeps the current flag, so a name that already loaded returns at the next check.
        if (!m_all_loaders.contains(ajca_so)) {
            m_all_loaders.add(ajca_so);
            Log.v("soload", "enter loadJ2cSo .... soLoadedInThisClassLoader is " + soLoadedInThisClassLoader);
            Log.v("soload", "enter loadJ2cSo .... current class is " + mClazz.getName());
            Log.v("soload", "enter loadJ2cSo .... current classloader is " + mClazz.getClassLoader().toString());
            if (soLoadedInThisClassLoader) {
                soLoadedInThisClassLoader = false;
            }
            needforceCopySo = true;
        }
        if (soLoadedInThisClassLoader) {
            return;
        }
        if (needforceCopySo) {
            try {
                Log.v("soload", "loadLibrary so " + ajca_so);
                realSoLoadLibrary(ajca_so);
                soLoadedInThisClassLoader = true;
            } catch (UnsatisfiedLinkError e) {
                Log.v("soload", "loadJ2CSo UnsatisfiedLinkError " + e);
                try {
                    soLoadInFile(mClazz);
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
        }
    }

    private static void realSoLoad(String ajca_so) {
        try {
            DPJ2CLoader.load(ajca_so);
        } catch (Exception e) {
            Log.v("EleSoLoad", "realSoLoad UnsatisfiedLinkError " + Log.getStackTraceString(e));
        }
    }

    private static void realSoLoadLibrary(String ajca_so) {
        try {
            DPJ2CLoader.loadLibrary(ajca_so);
        } catch (Exception e) {
            Log.v("EleSoLoad", "realSoLoadLibrary UnsatisfiedLinkError " + Log.getStackTraceString(e));
        }
    }

    private static void setContextPrivate(Application context) {
        try {
            Class mClass = Class.forName("android.app.ActivityThread");
            Method mCurrentActivityThreadMethod = mClass.getDeclaredMethod("currentActivityThread");
            Object currentActivityThread = PrivacyApi.invoke(mCurrentActivityThreadMethod, null);
            Field mInitialApplication = mClass.getDeclaredField("mInitialApplication");
            mInitialApplication.setAccessible(true);
            mInitialApplication.set(currentActivityThread, context);
            Log.v("soload", "set application successfull");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static Boolean soJ2CIsLoaded(){
        return m_all_loaders.contains("library-release_alijtca_plus");
    }

    public static Boolean soPaganiniIsLoaded(){
        return m_all_loaders.contains("paganini");
    }

    // Copies the packaged library under numbered names into files/ali-s and loads the first copy that links.
    private static void soLoadInFile(Class<?> clazz) {
        File group_file_path, sodist_file_now;
        int i;
        // mContext from init takes priority; with no Context at all the method returns without
        // loading and the flag stays false.
        if (mContext == null) {
            mContext = getContextPrivate();
        }
        if (mContext == null) {
            Log.v("soload", String.format("class [%s] run too early before get android Context," +
                    "you'd better to skip this class if meet crash ...", clazz.getName()));
            return;
        } else {
            group_file_path = new File(mContext.getFilesDir(), "ali-s");
            if (!new File(group_file_path.getAbsolutePath()).exists()) {
                new File(group_file_path.getAbsolutePath()).mkdirs();
            }
        }
        // For package com.example.app this is libcom.example.app_alijtca_plus.so, and the copies
        // are named libcom.example.app_alijtca_plus.so.0.so up to .9.so under files/ali-s.
        String original_so_file = "lib" + mContext.getPackageName() + "_alijtca_plus.so";
        String nativeLibraryDir = mContext.getApplicationInfo().nativeLibraryDir;
        File sodist_file_originspath = new File(nativeLibraryDir, original_so_file);

        for(i = 0; i<Max_So_Number; i++) {
            String sodist_file_nowname = original_so_file + "." + i + ".so";
            sodist_file_now = new File(group_file_path.getAbsolutePath(), sodist_file_nowname);
            // An existing copy older than the source or of a different size is removed so it is
            // copied again below.
            if (sodist_file_now.exists() && sodist_file_originspath.exists()
                    && (sodist_file_now.lastModified() < sodist_file_originspath.lastModified()
                    || sodist_file_now.length() != sodist_file_originspath.length())) {
                sodist_file_now.delete();
            }
            // A link failure reaches this catch because realSoLoad and DPJ2CLoader.load catch only
            // Exception. The file still exists, so the copy step below is skipped and the loop
            // moves to the next index.
            if (sodist_file_now.exists()) {
                try {
                    realSoLoad(sodist_file_now.getAbsolutePath());
                    soLoadedInThisClassLoader = true;
                    return;
                } catch (UnsatisfiedLinkError e) {
                    Log.v("soload", "[soLoadInFile-1] UnsatisfiedLinkError " + e);
                }
            }

            if (!sodist_file_now.exists()) {
                copyFileUsingFileStreams(sodist_file_originspath, sodist_file_now);
                try {
                    realSoLoad(sodist_file_now.getAbsolutePath());
                    soLoadedInThisClassLoader = true;
                    return;
                } catch (UnsatisfiedLinkError e) {
                    Log.v("soload", "[soLoadInFile-2] UnsatisfiedLinkError " + e);
                }
            }
        }
    }
}
