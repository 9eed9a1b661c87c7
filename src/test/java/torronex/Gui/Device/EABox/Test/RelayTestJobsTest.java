/*
 * Runs EABox jobs against the device that standin.StandIn.create("EABox") returns, served on a
 * fixed loopback port; start() serves it and stop() closes the server. Each test builds a fresh
 * address and EABox device aimed at that port. One test runs EABoxTestJob on its own thread with
 * an EATestDialog collecting the log text; the other does a MeterObject read. Both poll until the
 * expected result shows.
 */
package torronex.Gui.Device.EABox.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Device.EABox.Camping.MeterObject;
import torronex.ProEnergy.PEAddress;

/**
 * The EABox jobs of the main window against the EABox stand-in: Intern -> EABoxTest ("Alle
 * starten", one pass of the relay test) and the camping frame's meter rows.
 */
public class RelayTestJobsTest {

	/**
	 * One fixed loopback port, shared by serve() and every device eaBox() makes.
	 */
	static final int EABOX = 41140;
	static ServerSocket server;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		standin.Device d = standin.StandIn.create("EABox");
		server = TestWork.serve(d, EABOX);
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
		TestWork.marker(null, null);
	}

	static EABoxDevice eaBox() {
		// nanoTime in both names keeps the addresses and devices of repeated calls distinct.
		PEAddress a = PEAddress.createNew("Relais " + System.nanoTime());
		EABoxDevice d = (EABoxDevice) a.createDevice(BasicDeviceType.getDefault().get(6, 0), null, "EABoxRelais " + System.nanoTime());
		d.setPort(TCPPort.findTCPPort("127.0.0.1:" + EABOX));
		d.setTCPAddress("127.0.0.1:" + EABOX);
		// Pool modem use is switched off; the device is given only the direct TCP port set above.
		d.setUsePoolModem(false);
		return d;
	}

	/**
	 * Polls every 100 ms for at most about 10 s and returns quietly on timeout, so the caller's
	 * assertions report the failure.
	 */
	static void waitFor(BooleanSupplier s) throws InterruptedException {
		for (int i = 0; i < 100 && !s.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	void relayPatternIsSentAndReadBack() throws Exception {
		EABoxDevice d = eaBox();

		EATestDialog dialog = new EATestDialog(null, "Relais Test", false, d);
		EABoxTestJob job = new EABoxTestJob(new EATestAllThread(dialog), d);
		Thread t = new Thread(job);
		job.reset();
		t.start();
		String want = "Receive [" + d.getName() + "]";
		// Waits at most about 10 s until the dialog's log shows the receive line for this device.
		for (int i = 0; i < 100 && !dialog.jTAText.getText().contains(want); i++) {
			Thread.sleep(100);
		}
		// The job is stopped and its thread joined before the text is read, so the checks see the
		// text as it stands after the run.
		job.stopIt();
		t.join(10000);
		dialog.dispose();
		String text = dialog.jTAText.getText();
		assertTrue(text.contains("Send [" + d.getName() + "]:\t01010101"), text);
		assertTrue(text.contains("OK"), text);
		// (?s) lets .* cross line breaks and the ID may be any number; the device name goes in
		// unescaped, which works because "EABoxRelais" plus digits has no regex metacharacters.
		assertTrue(text.matches("(?s).*Receive \\[" + d.getName() + "\\] \\[ID=\\d+\\]:\t01010101.*"), text);
	}

	/** Verbindung -> Zählerstatus: the "Read" button of a row of the camping table. */
	@Test
	void campingMeterRowReadsCountAndRelayState() throws Exception {
		EABoxDevice d = eaBox();
		MeterObject m = new MeterObject(d, 3, null);
		// Both listeners are set to no-ops before reading, so the read's callbacks do nothing in
		// the test.
		m.setListener((s, t) -> { });
		m.setErrorListener((s, y, t) -> { });
		assertEquals("unbekannt", m.getStatus().getText());
		m.buttonRead(null);
		// Waits for both the count of 3000 and a status text other than "unbekannt", since each is
		// asserted on its own below.
		waitFor(() -> m.getMeterCount() == 3000 && !"unbekannt".equals(m.getStatus().getText()));
		assertEquals(3000, m.getMeterCount());
		// The status text must agree with the relay state read: AN when on, AUS when off.
		assertEquals(m.getRelaisStatus() ? "AN" : "AUS", m.getStatus().getText());
	}
}
