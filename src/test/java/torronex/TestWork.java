package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Test helper: the program's work folder (~/ComServerData under target/home, see the pom) with one
 * marker file, and the program type cache cleared so that Main.getType() reads the markers again.
 */
public class TestWork {

	public static File dir() {
		File d = new File(Toolbox.getWorkPath());
		d.mkdirs();
		return d;
	}

	/** Deletes the device and address files of earlier tests and reloads both lists. */
	public static void noDevices() {
		for (String f : new String[] { BasicDevice.getDeviceFolderPath(), Address.getAddressFolderPath() }) {
			File[] l = new File(f).listFiles();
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
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					new Thread(() -> {
						try (Socket c = s) {
							standIn.serve(c.getInputStream(), c.getOutputStream());
						} catch (IOException e) {
						}
					}).start();
				}
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}
}
