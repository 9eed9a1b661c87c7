/*
 * Wraps a ThreadPoolExecutor with 20 core threads, up to 200 threads and a 500-slot queue. Extra
 * threads start only once the queue is full, and execute throws RejectedExecutionException when
 * both are full. Each submit reports the queue length to Toolbox and logs the queued tasks when
 * more than 200 are waiting.
 */
package torronex.Tools;

import torronex.Debug;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class MyThreadPoolExecutor {

	int poolSize = 20;
	int maxPoolSize = 200;
	long keepAliveTime = 10;
	ThreadPoolExecutor threadPool = null;
	final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(500);

	public MyThreadPoolExecutor() {
		threadPool = new ThreadPoolExecutor(poolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
				queue);
	}

	public void execute(Runnable task) {
		threadPool.execute(task);
		Toolbox.setQueueSize(queue.size());
		if (queue.size() > 200) {
			Debug.println("Pool Size after assigning the   task.."
					+ threadPool.getActiveCount());
			Debug.println("Task count.."
					+ queue.size());
			for (Runnable r : queue) {
				Debug.println("Task: " + r);
			}
		}
	}

	public void shutDown() {
		Thread.dumpStack();
		threadPool.shutdown();
	}

}
