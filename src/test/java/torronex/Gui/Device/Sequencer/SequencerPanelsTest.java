/*
 * Checks that the Sequencer Vario tab, under program type 1, shows the online average temperature
 * in the same format as the loaded tab. The panel is built on the event thread together with its
 * digital and analog sibling panels. Its private jTFTemp field is read by reflection, and an
 * online status event is then sent with the status button selected. After each test the device is
 * removed from BasicDevice.list and the marker is reset.
 */
package torronex.Gui.Device.Sequencer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Gui.Common.MyTextField;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.FOFormat;

/**
 * The Vario tab of a Sequencer in program type 1: what it shows of the device.
 */
public class SequencerPanelsTest {

	SequencerDevice device;

	@AfterEach
	void remove() throws Exception {
		BasicDevice.list().remove(device);
		TestWork.marker(null, null);
	}

	/** Online status polling shows the average temperature as the loaded tab shows it (raw 2350 is 23.5). */
	@Test
	void varioOnlineTemperatureShowsAsLoaded() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1\n");
		device = SequencerDevice.createDevice(new PEAddress(), null, "SequencerPanelsTest", 0);
		TestWork.MainPanel main = new TestWork.MainPanel();
		// A one-element array lets the lambda on the event thread hand the new panel back to the
		// test thread.
		SequencerVarioPanel[] p = new SequencerVarioPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new SequencerVarioPanel(null, main, new SequencerDigitalPanel(null, main, device),
					new SequencerAnalogPanel(null, main, device), device);
			p[0].initComponents();
		});
		java.lang.reflect.Field f = SequencerVarioPanel.class.getDeclaredField("jTFTemp");
		f.setAccessible(true);
		MyTextField temp = (MyTextField) f.get(p[0]);

		device.setTempAVG(2350);
		SwingUtilities.invokeAndWait(() -> {
			// The online button is selected before dataChanged is sent with code 1005, both on the
			// event thread.
			p[0].getOnlineStatusButton().setSelected(true);
			p[0].dataChanged(device, 1005);
		});
		// The expected text comes from FOFormat.formatNumber(23.5), so the check holds whatever
		// number format FOFormat applies.
		assertEquals(FOFormat.formatNumber(23.5), temp.getText());
	}
}
