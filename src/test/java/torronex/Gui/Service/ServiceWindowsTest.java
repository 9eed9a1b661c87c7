package torronex.Gui.Service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestDB;
import torronex.TestWork;
import torronex.Device.Common.DBHandler;
import torronex.Log.MainLogService;
import torronex.Log.Gui.LogFrame;
import torronex.Log.Gui.LogReader;

/**
 * The service options (menu Dienst, ServiceConfigDialog) as a user fills them in and saves: init.txt
 * through ServicePara, then the database check (DBHandler.check) against the MariaDB of TestDB; and
 * the log monitor (menu Ueberwachung, LogFrame) reading from the log server host set in its
 * Einstellungen/Server dialog (initlogclient.txt).
 */
public class ServiceWindowsTest {

	/**
	 * Values from before the tests, put back in restore.
	 */
	static int port;
	static boolean logData;
	static boolean readData;

	@BeforeAll
	static void db() throws Exception {
		TestDB.open();
		ServicePara p = ServicePara.getDefault();
		port = p.getPort();
		logData = p.logData();
		readData = p.readData();
	}

	@AfterAll
	static void restore() throws Exception {
		ServicePara p = ServicePara.getDefault();
		p.setPort(port);
		p.setLogData(logData);
		p.setReadData(readData);
		TestDB.open();
	}

	/**
	 * Polls every 50 ms until the condition holds or ms have passed; the callers assert
	 * afterwards.
	 */
	static void waitFor(BooleanSupplier s, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!s.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	/** Types the settings into the dialog and clicks Speichern, as the user does. */
	static void save(ServiceConfigDialog d, String password) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The background is cleared before the click, so a color left by the last save can't
			// satisfy the wait for this one.
			d.jBSave.setBackground(null);
			d.jTFHost.setText("127.0.0.1");
			d.jTFInstance.setText("torronex");
			d.jTFUser.setText("torronex");
			d.jPassword.setText(password);
			// Port 41750 is written to init.txt as ComServerPort and checked there below.
			d.jTFPort.setText("41750");
			d.jBSave.doClick();
		});
	}

	@Test
	void savesInitTxtAndTheCheckTellsAWrongPasswordFromTheRightOne() throws Exception {
		ServiceConfigDialog[] dialog = new ServiceConfigDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ServiceConfigDialog((Frame) null, "Einstellungen", false);
			dialog[0].setBounds(100, 20, 400, 310);
			dialog[0].setVisible(true);
		});
		ServiceConfigDialog d = dialog[0];
		try {
			// a mistyped password: red, the dialog stays open
			save(d, "falsch");
			// Red is set when the check fails; the wait ends on red or after 10 s.
			waitFor(() -> Color.red.equals(d.jBSave.getBackground()), 10000);
			assertEquals(Color.red, d.jBSave.getBackground());
			assertFalse(DBHandler.getDefault().isActive());
			// The dialog must still be open 1.5 s later, so a delayed close after the failed check
			// would show up here.
			Thread.sleep(1500);
			assertTrue(d.isDisplayable());

			// corrected: green, the dialog closes
			save(d, "torronex");
			// A passing check closes the dialog, and the button is then expected to be green.
			waitFor(() -> !d.isDisplayable(), 10000);
			assertEquals(Color.green, d.jBSave.getBackground());
			assertTrue(DBHandler.getDefault().isActive());
		} finally {
			SwingUtilities.invokeAndWait(d::dispose);
		}

		List<String> lines = Files.readAllLines(new File(TestWork.dir(), "init.txt").toPath());
		assertEquals(List.of("Host=127.0.0.1", "Instance=torronex", "user=torronex"), lines.subList(0, 3));
		assertTrue(lines.get(3).startsWith("Password=PWD_"), lines.get(3));
		// Logdata: forced on for FO (its box is hidden there)
		assertEquals(List.of("Logdata=true", "Readdata=true", "ComServerPort=41750", "PollIntervall=120"), lines.subList(4, 8));
		// the service reads the crypted password back in plain
		ServicePara p = ServicePara.getDefault();
		// The password is set to null first, so the value checked must come from readPara reading
		// the file.
		p.setPassword(null);
		p.readPara();
		assertEquals("torronex", p.getPassword());
	}

	@Test
	void theMonitorAsksTheLogServerOnTheConfiguredHost() throws Exception {
		// PORT_PROGRAM is static; it is saved here and put back in finally, so other tests use the
		// usual port.
		int programPort = MainLogService.PORT_PROGRAM;
		File para = LogReader.getParaFile();
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// a listener on 127.0.0.2 only: what reaches it was asked of that host
		try (ServerSocket server = new ServerSocket(41757, 50, InetAddress.getByName("127.0.0.2"))) {
			Thread t = new Thread(() -> {
				try {
					while (true) {
						// One line per connection is kept, and a connection that sends nothing
						// within 2 s is dropped.
						try (Socket c = server.accept()) {
							c.setSoTimeout(2000);
							String line = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
							if (line != null) {
								requests.add(line);
							}
						} catch (java.net.SocketTimeoutException e) {
							// a probe that sends nothing
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			// The monitor connects to PORT_PROGRAM on the host named in its parameter file.
			MainLogService.PORT_PROGRAM = 41757;
			try (FileWriter w = new FileWriter(para)) {
				w.write("Host=127.0.0.2\r\n");
			}
			LogFrame[] frame = new LogFrame[1];
			SwingUtilities.invokeAndWait(() -> {
				frame[0] = new LogFrame();
				frame[0].setBounds(100, 50, 900, 800);
				frame[0].setVisible(true);
			});
			try {
				waitFor(() -> !requests.isEmpty(), 10000);
			} finally {
				SwingUtilities.invokeAndWait(frame[0]::dispose);
			}
			assertFalse(requests.isEmpty());
			// Only the first request is checked, and its prefix must be GET_LOG;0;.
			assertTrue(requests.get(0).startsWith("GET_LOG;0;"), requests.get(0));
		} finally {
			MainLogService.PORT_PROGRAM = programPort;
			para.delete();
			// initPara writes Host=localhost, so the monitor is left pointing at the local host
			// after the test.
			new LogReader(programPort).initPara("Host=localhost");
		}
	}
}
