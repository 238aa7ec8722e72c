/*
 * Holds one shared executor that runs background Runnables queued through addTask.
 */
package cn.nordador.reader.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background downloads.
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	/**
	 * At most three tasks run at once, and later tasks wait in the executor's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
