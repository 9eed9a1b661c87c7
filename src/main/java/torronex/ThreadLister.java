/*
 * Thread that climbs to the top thread group and visits it and every subgroup recursively. For
 * each group it counts threads by class, adds JVM memory figures and appends the summary to a
 * timestamped file under ThreadLog, deleting files older than three days first.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ThreadLister extends Thread {

	public ThreadLister() {
		super("ThreadLister");
	}

	public void run() {

		ThreadGroup root = Thread.currentThread().getThreadGroup().getParent();

		// Find the root thread group
		while (root.getParent() != null) {
			root = root.getParent();
		}

		visit(root, 0);

	}

	public void visit(ThreadGroup group, int level) {
		// Get threads in `group'

		String text = group.getName() + "\r\n";

		int numThreads = group.activeCount();
		// activeCount is only an estimate, so the array is doubled; enumerate returns the real
		// count and, with false, skips subgroups, which are visited on their own.
		Thread[] threads = new Thread[numThreads * 2];
		numThreads = group.enumerate(threads, false);

		HashMap<String, ArrayList<Thread>> map = new HashMap<String, ArrayList<Thread>>();
		ArrayList<Thread> list = null;

		// Group threads by class
		String n = null;
		for (int i = 0; i < numThreads; i++) {
			// Get thread
			Thread thread = threads[i];

			// The key is Class.toString, e.g. "class java.lang.Thread", so all threads of one
			// class share a count.
			n = "" + thread.getClass();

			list = map.get(n);
			if (list == null) {
				list = new ArrayList<Thread>();
				map.put(n, list);
			}
			list.add(thread);
		}

		int count = 0;
		for (String key : map.keySet()) {
			list = map.get(key);
			// HashMap iteration order is unspecified, so class lines can appear in any order.
			text += key + " size:" + list.size() + "\r\n";
			count += list.size();
		}

		long mem = Runtime.getRuntime().totalMemory();
		long free = Runtime.getRuntime().freeMemory();
		long max = Runtime.getRuntime().maxMemory();

		// Memory figures are in bytes as reported by Runtime.
		text += "Count:" + count + " Memory:" + mem + " Free:" + free + "Max:"
				+ max + "\r\r";
		writeLog(text);

		// Get thread subgroups of `group'
		int numGroups = group.activeGroupCount();
		ThreadGroup[] groups = new ThreadGroup[numGroups * 2];
		numGroups = group.enumerate(groups, false);

		// Recursively visit each subgroup
		for (int i = 0; i < numGroups; i++) {
			visit(groups[i], level + 1);
		}

	}

	/**
	 * Exits after two seconds whether or not the lister has finished.
	 */
	public static void main(String args[]) {
		ThreadLister t = new ThreadLister();
		t.start();
		try {
			sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		System.exit(0);
	}

	File file = null;

	/**
	 * Creates ThreadLog under the working directory, deletes entries modified more than three days
	 * ago, and names a new file with a seconds-resolution timestamp.
	 */
	public File getLogFile() {

		File f = new File("ThreadLog");
		if (!f.exists()) {
			f.mkdir();
		}

		// Delete log files older than three days

		File[] l = f.listFiles();

		if (l != null) {
			try {
				Calendar c = Calendar.getInstance();

				c.add(Calendar.DAY_OF_YEAR, -3);

				for (File r : l) {
					if (r.lastModified() < c.getTimeInMillis()) {
						r.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		file = new File("ThreadLog" + File.separator + "Log"
				+ Toolbox.getCurrentTimeString("yyyyMMddHHmmss") + ".txt");

		return file;
	}

	public void writeLog(String text) {
		try {
			File file = getLogFile();

			// Append mode, so visits falling in the same second write into one file.
			BufferedWriter f = new BufferedWriter(new FileWriter(file, true));

			f.write(Toolbox.getTimeString(System.currentTimeMillis()) + ":"
					+ text + "\r\n");
			f.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
