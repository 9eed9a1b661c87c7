/*
 * Creates an ABBDevice with an empty PEAddress under a marker, then removes it from
 * BasicDevice.list and clears the marker afterwards. The test sets modus 1, clicks the C radio
 * button, saves, and expects modus 1.
 */
package torronex.Gui.Device.ABB;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.Common.BasicDevice;
import torronex.ProEnergy.PEAddress;

/** The ABB meter's settings tab (Einstellungen). */
public class ABBPanelsTest {

	static ABBDevice device;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		device = ABBDevice.createDevice(new PEAddress(), null, "ABBPanelsTest");
	}

	@AfterAll
	static void stop() throws Exception {
		// The device is removed from the shared list so that later tests do not see it.
		BasicDevice.list().remove(device);
		TestWork.marker(null, null);
	}

	/** Clicking the selected mode C again keeps mode C, and save stores it. */
	@Test
	void modeCClickedAgainStaysC() throws Exception {
		device.setModus(1);
		ABBDataPanel[] p = new ABBDataPanel[1];
		// invokeAndWait runs building, clicking and saving on the event thread and returns when
		// they are done, so the assertion sees the saved modus.
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new ABBDataPanel(null, null, device);
			p[0].jRBModusC.doClick();
			p[0].save();
		});
		assertEquals(1, device.getModus());
	}
}
