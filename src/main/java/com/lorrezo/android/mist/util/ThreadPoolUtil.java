/*
 * Lazily created process-wide executor: getInstance builds the single instance under a static
 * lock, and execute hands each runnable to a scheduled pool with five core threads, which runs it
 * without delay.
 */
package com.lorrezo.android.mist.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 线程池工具类
 */
public final class ThreadPoolUtil {
	private static ThreadPoolUtil instance;

	private ExecutorService executor;
	
	private static final Object lock = new Object();
	
	public static ThreadPoolUtil getInstance(){
		synchronized (lock) {
			if(instance == null){
				instance = new ThreadPoolUtil();
			}
		}
		return instance;
	}
	
	private ThreadPoolUtil(){
		executor = new ScheduledThreadPoolExecutor(5);
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
