package torronex.Log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TCPPort;
import torronex.TestWork;
import torronex.Log.Gui.LogFrame;
import torronex.Log.Gui.LogReader;

/**
 * The log server that the service starts (MainLogService) answering the monitor's requests
 * (LogReader: "TEST", "GET_LOG;type;port;from;till") with the entries of the LogCenter.
 */
public class LogServerTest {

	static final int PORT = 41670;
	static MainLogService service;

	@BeforeAll
	static void start() throws Exception {
		service = new MainLogService(PORT);
		service.start();
	}

	@AfterAll
	static void stop() throws Exception {
		service.stopIt();
	}


	@Test
	void answersTheMonitorsRequestsWithTheEntriesOfTheService() throws Exception {
		assertEquals("START\r\nTest 1\r\nTest 2\r\nTest 3\r\nTest _READY_", TestWork.ask(PORT, "TEST", "_READY_").trim());

		LogCenter.getDefault().add(2, null, "START JOB:MSLJob-Halle 1");
		LogCenter.getDefault().add(1, TCPPort.findTCPPort("127.0.0.1:41671"), "TCP CONNECT: 127.0.0.1:41671");
		String all = TestWork.ask(PORT, "GET_LOG;0;;0;0", "_READY_");
		assertTrue(all.contains(";2;->START JOB:MSLJob-Halle 1}"), all);
		assertTrue(all.contains(";1;127.0.0.1:41671>TCP CONNECT: 127.0.0.1:41671}"), all);
		// what was sent is not sent again
		assertEquals("START\r\n_READY_", TestWork.ask(PORT, "GET_LOG;0;;0;0", "_READY_").trim());

		long from = System.currentTimeMillis() - 1;
		LogCenter.getDefault().add(2, null, "READY JOB:MSLJob-Halle 1");
		LogCenter.getDefault().add(1, TCPPort.findTCPPort("127.0.0.1:41671"), "TCP CLOSED: 127.0.0.1:41671");
		Thread.sleep(2);
		long till = System.currentTimeMillis();
		// jobs only (type 2) of this time range
		String jobs = TestWork.ask(PORT, "GET_LOG;2;;" + from + ";" + till, "_READY_");
		assertTrue(jobs.contains(";2;->READY JOB:MSLJob-Halle 1}"), jobs);
		assertFalse(jobs.contains("TCP CLOSED"), jobs);
	}

	@Test
	void aStopReaderEndsTheLogServerOnItsPort() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		LogSocket other = new LogSocket(port);
		other.start();
		long end = System.currentTimeMillis() + 5000;
		while (!LogReader.check(port) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(LogReader.check(port));
		try {
			// as MainLogService.startServer stops a log server that holds its port
			LogReader stop = new LogReader(port);
			stop.start();
			stop.join(10000);
			assertFalse(stop.isAlive());
			end = System.currentTimeMillis() + 5000;
			while (LogReader.check(port) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertFalse(LogReader.check(port));
		} finally {
			other.stopIt();
		}
	}

	/** The monitor started on its own (LogFrame.main) ends its program when its window is closed. */
	@Test
	void closingTheStandAloneMonitorEndsItsProgram() throws Exception {
		Process p = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
				LogServerTest.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
		}
	}

	/** Run by the case above in a JVM of its own: starts the monitor as its main does and closes its window. */
	public static void main(String[] args) throws Exception {
		LogFrame.main(args);
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) {
				f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
