package torronex.Gui.Device.EABox2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2RelaisKonfigReader;

/**
 * The EABox2 relay panels (EABox2RelaisPanel, EABox2TestRelaisPanel) against the EABox2 stand-in.
 */
public class EABox2PanelsTest {

	static boolean done(EABox2RelaisPanel p) throws InterruptedException {
		for (int i = 0; i < 200 && p.rwActive; i++)
			Thread.sleep(100);
		return !p.rwActive;
	}

	/** "Schreiben" twice: each run ends, and the buttons come back after the second one too. */
	@Test
	void relaysAreWrittenTwice() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		try (Slave slave = new Slave("EABox2", 41292)) {
			EABox2Device d = slave.device(EABox2Device.class, 34);
			EABox2RelaisPanel p = new EABox2RelaisPanel(null, new TestWork.MainPanel(), d);
			p.initComponents();
			p.panelGetFocus();
			try {
				p.rwActive = true;
				p.writeData();
				assertTrue(done(p), "first write done");
				p.rwActive = true;
				p.writeData();
				assertTrue(done(p), "second write done");
			} finally {
				p.panelLostFocus();
			}
		}
	}

	/**
	 * The stand-in reports one relay group (four relays): both panels open with its four rows, each
	 * row's An and Aus paired.
	 */
	@Test
	void panelsOpenWithTheReportedRelays() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		try (Slave slave = new Slave("EABox2", 41293)) {
			EABox2Device d = slave.device(EABox2Device.class, 34);
			assertTrue(slave.run(new EABox2RelaisKonfigReader(d)).isEmpty());
			assertEquals(1, d.getRelaisValue().getRelaisPresent());

			EABox2RelaisPanel p = new EABox2RelaisPanel(null, new TestWork.MainPanel(), d);
			p.initComponents();
			assertTrue(p.onList.get(3).isVisible());
			assertFalse(p.onList.get(4).isVisible());
			p.onList.get(0).setSelected(true);
			p.offList.get(0).setSelected(true);
			assertFalse(p.onList.get(0).isSelected());

			EABox2TestRelaisPanel t = new EABox2TestRelaisPanel(null, new TestWork.MainPanel(), d);
			t.initComponents();
			t.onList.get(0).setSelected(true);
			t.offList.get(0).setSelected(true);
			assertFalse(t.onList.get(0).isSelected());
		}
	}
}
