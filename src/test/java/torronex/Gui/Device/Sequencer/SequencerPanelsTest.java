/*
 * Checks three Sequencer panels against one SequencerDevice. Each test sets the marker and creates
 * the device, then builds the panels on the Swing event thread. It then either reads their private
 * text fields by reflection or calls save and compares the device's values. The device is kept in
 * a field so remove() can take it out of BasicDevice.list() and clear the marker after every test.
 */
package torronex.Gui.Device.Sequencer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Reader.SequencerDeviceAddressReader;
import torronex.Gui.Common.MyTextField;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.FOFormat;

/**
 * The Vario tab of a Sequencer in program type 1: what it shows of the device.
 */
public class SequencerPanelsTest {

	/**
	 * Set by each test; if a test fails before createDevice it stays null and remove() passes null
	 * on.
	 */
	SequencerDevice device;

	@AfterEach
	void remove() throws Exception {
		// Takes this test's device out of the shared list so the next test does not find it there.
		BasicDevice.list().remove(device);
		TestWork.marker(null, null);
	}

	/** Online status polling shows the average temperature as the loaded tab shows it (raw 2350 is 23.5). */
	@Test
	void varioOnlineTemperatureShowsAsLoaded() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1\n");
		device = SequencerDevice.createDevice(new PEAddress(), null, "SequencerPanelsTest", 0);
		TestWork.MainPanel main = new TestWork.MainPanel();
		// A one-element array lets the lambda run on the event thread hand the panel back, since
		// captured locals must be effectively final.
		SequencerVarioPanel[] p = new SequencerVarioPanel[1];
		// invokeAndWait blocks until construction and initComponents have run, so the reflection
		// below sees a finished panel.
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
			// The button is selected in the same event-thread task, before dataChanged is
			// delivered.
			p[0].getOnlineStatusButton().setSelected(true);
			p[0].dataChanged(device, 1005);
		});
		// The expected text comes from FOFormat.formatNumber rather than a literal, so it uses the
		// program's own number format.
		assertEquals(FOFormat.formatNumber(23.5), temp.getText());
	}

	/** The channel tabs save what they show: a limit with decimals (4.50 V) and the alarm delay of an input. */
	@Test
	void channelTabsSaveWhatTheyShow() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1\n");
		device = SequencerDevice.createDevice(new PEAddress(), null, "SequencerPanelsTest", 0);
		// Type, factor and raw limit are set before the panels exist, so their constructors show
		// these values.
		device.getAnalogInput().setType(0, 1);
		device.getAnalogInput().setFactor(0, 1000);
		device.getAnalogInput().setLimesMax(0, 4500);
		device.getDigitalAlert().setHystOn(0, 30);
		Object[] p = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new SequencerAnalogSubPanel(null, null, device, 0);
			p[1] = new SequencerDigitalSubPanel(null, null, device, 0);
		});
		java.lang.reflect.Field f = SequencerDigitalSubPanel.class.getDeclaredField("jTFAlertDelay");
		f.setAccessible(true);
		JTextField delay = (JTextField) f.get(p[1]);
		// The constructor alone filled the delay from HystOn 30; no initComponents call is needed
		// here.
		assertEquals("30", delay.getText());
		// Only the delay text is edited, so the analog save must write back the unchanged raw
		// 4500.
		delay.setText("45");
		SwingUtilities.invokeAndWait(() -> {
			((SequencerAnalogSubPanel) p[0]).save();
			((SequencerDigitalSubPanel) p[1]).save();
		});
		assertEquals(4500, device.getAnalogInput().getLimesMax()[0]);
		assertEquals(45, device.getDigitalAlert().getHystOn()[0]);
	}

	/** A device address read from the device (7) reaches the address listener, not the one shown before (0). */
	@Test
	void readDeviceAddressReachesTheListener() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1\n");
		device = SequencerDevice.createDevice(new PEAddress(), null, "SequencerPanelsTest", 0);
		SequencerDataPanel[] p = new SequencerDataPanel[1];
		// Starts at -1 so a listener that is never called fails the check against 7.
		int[] told = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new SequencerDataPanel(null, new TestWork.MainPanel(), device);
			p[0].initComponents();
			p[0].setDeviceAddressChangeListener(a -> told[0] = a);
			// The address is set on the device before the event, so panel and listener must take 7
			// from the device.
			device.setDeviceAddress(7);
			p[0].dataChanged(new SequencerDeviceAddressReader(device), SequencerDevice.CHANGE_DEVICEADDRESS);
			// removeListener runs after dataChanged in the same task, so the event is delivered
			// before detaching.
			p[0].removeListener();
		});
		assertEquals(7, told[0]);
		assertEquals("7", p[0].jTFDeviceAddress.getText());
	}
}
