package torronex.Gui.Device.AD44;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.BasicDevice;
import torronex.Gui.Common.MyTextField;
import torronex.ProEnergy.PEAddress;

/** The AD44 tabs, without a connection. */
public class AD44PanelsTest {

	static AD44Device device;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		device = AD44Device.createDevice(new PEAddress(), null, "AD44PanelsTest");
	}

	@AfterAll
	static void stop() throws Exception {
		BasicDevice.list().remove(device);
		TestWork.marker(null, null);
	}

	/** The text field of the container that shows text. */
	static MyTextField field(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof MyTextField && ((MyTextField) k).getText().equals(text))
				return (MyTextField) k;
			if (k instanceof Container) {
				MyTextField f = field((Container) k, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** System -> Schreiben with a mistyped offset keeps the device's offset (no 0 is written). */
	@Test
	void systemWriteWithMistypedOffsetKeepsTheOffset() throws Exception {
		device.setSystemOffset(7);
		device.setSystemSlope(3);
		SwingUtilities.invokeAndWait(() -> {
			AD44SystemPanel p = new AD44SystemPanel(null, null, device);
			p.initComponents();
			field(p, "7").setText("7o");
			p.writeData();
		});
		assertEquals(7, device.getSystemOffset());
	}

	/** A term chosen as "&gt;=" is shown as "&gt;=" again when its saved code is selected. */
	@Test
	void greaterOrEqualTermIsSelectedAgain() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SelectTerm t = new SelectTerm();
			t.setSelectedItem(">=");
			int code = t.getSelected();
			t.setSelectedItem("=");
			t.select(code);
			assertEquals(">=", t.getSelectedItem());
		});
	}
}
