/*
 * Shared fixtures for the tests. They locate the work folder, reset the init*.bin markers and
 * Main's cached type, and clear stored devices and addresses. They also build update files, serve
 * a standin.Device on a loopback port and send line requests to the program's own servers. serve
 * and ask are the two ends of the loopback traffic: serve gives each accepted connection its own
 * daemon thread, and ask keeps retrying until a server listens. MainPanel lets a test block on a
 * Semaphore until a panel calls setActive.
 */
package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

/**
 * Test helper: the program's work folder (~/ComServerData under target/home, see the pom) with one
 * marker file, and the program type cache cleared so that Main.getType() reads the markers again.
 */
public class TestWork {

	public static File dir() {
		File d = new File(Toolbox.getWorkPath());
		// mkdirs lets callers write on a fresh home. Its false result when the folder already
		// exists is ignored.
		d.mkdirs();
		return d;
	}

	/** The device of that name in the list read again from the device files. */
	public static BasicDevice reloaded(String name) {
		// get() throws NoSuchElementException when no reloaded device has that name. If several
		// share it, the first in list order is returned.
		return BasicDevice.relodedList().stream().filter(d -> d.getName().equals(name)).findFirst().get();
	}

	/** A firmware file of length bytes (byte i is i * 7) for the update writers, deleted on exit. */
	public static File updateFile(String prefix, int length) throws IOException {
		File f = File.createTempFile(prefix, ".bin");
		f.deleteOnExit();
		byte[] image = new byte[length];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) (i * 7);
		Files.write(f.toPath(), image);
		return f;
	}

	/** Deletes the device and address files of earlier tests and reloads both lists. */
	public static void noDevices() {
		for (String f : new String[] { BasicDevice.getDeviceFolderPath(), Address.getAddressFolderPath() }) {
			File[] l = new File(f).listFiles();
			// listFiles returns null for a missing folder, and the loop condition covers that
			// case.
			for (int i = 0; l != null && i < l.length; i++) {
				l[i].delete();
			}
		}
		BasicDevice.relodedList();
		Address.reloadList();
	}

	/** Removes every init*.bin marker, writes the given one (null = none) and clears Main's cache. */
	public static void marker(String name, String content) throws IOException {
		for (File d : new File[] { dir(), new File(Toolbox.getCurrentPath()) }) {
			// Markers are cleared from both the work folder and the current folder, so a leftover
			// in either place cannot decide the type.
			File[] l = d.listFiles((x, n) -> n.startsWith("init") && n.endsWith(".bin"));
			for (int i = 0; l != null && i < l.length; i++) {
				l[i].delete();
			}
		}
		if (name != null) {
			try (FileWriter w = new FileWriter(new File(dir(), name))) {
				w.write(content == null ? "" : content);
			}
		}
		Main.type = 0;
		Main.internType = 0;
	}

	/** Serves the stand-in on a loopback port, one thread a connection, until the socket is closed. */
	public static ServerSocket serve(standin.Device standIn, int port) throws IOException {
		// Backlog 50, bound to loopback only. If the port is taken, the constructor throws
		// BindException at once.
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				// The loop ends only when accept throws, which closing the returned socket causes.
				// The daemon flags keep these threads from holding the JVM open.
				while (true) {
					Socket s = server.accept();
					Thread c = new Thread(() -> {
						try (Socket x = s) {
							standIn.serve(x.getInputStream(), x.getOutputStream());
						} catch (IOException e) {
						}
					});
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	/** Sends one request line to a server of the program on a loopback port and reads until end. */
	public static String ask(int port, String request, String end) throws Exception {
		StringBuilder b = new StringBuilder();
		// Makes up to 50 attempts 100 ms apart, about 5 s, while the port refuses connections. A
		// connection that returns no bytes also leaves b empty, and the request is sent again.
		for (int x = 0; x < 50 && b.length() == 0; x++) {
			try (Socket c = new Socket("127.0.0.1", port)) {
				// Each read may block up to 60 s. A SocketTimeoutException is not caught here and
				// reaches the test.
				c.setSoTimeout(60000);
				c.getOutputStream().write((request + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				InputStream in = c.getInputStream();
				int n;
				byte[] buf = new byte[4096];
				// Reading stops once end appears anywhere in the collected text, or when the peer
				// closes the stream.
				while (b.indexOf(end) < 0 && (n = in.read(buf)) > 0) {
					b.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
				}
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		return b.toString();
	}

	/** The main panel of a device panel under test: a permit for each setActive (the panel's job is done). */
	public static class MainPanel extends Semaphore implements BasicMainPanel {
		public MainPanel() {
			// It starts with no permits, so acquire blocks until the first setActive.
			super(0);
		}

		public void setActive() {
			release();
		}

		public void setInActive() {
		}

		public void init() {
		}
	}
}
