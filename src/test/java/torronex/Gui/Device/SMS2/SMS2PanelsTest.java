/*
 * Checks that writing the SMS2 Digital, Stulz Digital and Analog tabs stores in the device the
 * values that a read put there. One SMS2Device is made before all tests under program type 1 and
 * is removed from BasicDevice.list afterwards. The tests share it, so each one first sets the
 * device fields it relies on. The digital tests call save and read the channel states back, and
 * the analog test checks the conversion of a limit to raw and back.
 */
package torronex.Gui.Device.SMS2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SMS2.SMS2Device;
import torronex.ProEnergy.PEAddress;

/**
 * The SMS2 tabs Digital and Analog: what a write stores into the device image from the values
 * that a read put there.
 */
public class SMS2PanelsTest {

	static SMS2Device device;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		device = SMS2Device.createDevice(new PEAddress(), null, "SMS2PanelsTest");
	}

	@AfterAll
	static void stop() {
		BasicDevice.list().remove(device);
	}

	/** Input open (0) on channel one and closed (1) on channel two, then Schreiben unchanged. */
	@Test
	void digitalContactStateIsWrittenAsRead() {
		// Both channels get the same modus, so any difference after save comes from the states 0
		// and 1 alone.
		device.setChannelOneModus(1);
		device.setChannelTwoModus(1);
		device.setChannelOneState(0);
		device.setChannelTwoState(1);
		DeviceDigitalPanel p = new DeviceDigitalPanel(null, new TestWork.MainPanel(), device);
		p.initComponents();
		// the status display that the tab sets up when it is shown
		p.setStatusOne(1);
		p.setStatusTwo(1);
		// save must write back the read states 0 and 1, not the status display's value of 1 on
		// both channels.
		p.save();
		p.removeListener();
		assertEquals(0, device.getChannelOneState());
		assertEquals(1, device.getChannelTwoState());

		// a write from the Allgemein tab saves this tab too, though it was never shown
		device.setChannelOneState(0);
		device.setChannelTwoState(0);
		DeviceDigitalPanel hidden = new DeviceDigitalPanel(null, new TestWork.MainPanel(), device);
		hidden.initComponents();
		// With no status display set up, save must still leave both states at the 0 they were
		// given.
		hidden.save();
		hidden.removeListener();
		assertEquals(0, device.getChannelOneState());
		assertEquals(0, device.getChannelTwoState());
	}

	/** The same on the Stulz Digital tab. */
	@Test
	void stulzDigitalContactStateIsWrittenAsRead() {
		device.setChannelOneModus(1);
		device.setChannelTwoModus(1);
		device.setChannelOneState(0);
		device.setChannelTwoState(1);
		StulzDeviceDigitalPanel p = new StulzDeviceDigitalPanel(null, new TestWork.MainPanel(), device);
		p.initComponents();
		p.save();
		p.removeListener();
		assertEquals(0, device.getChannelOneState());
		assertEquals(1, device.getChannelTwoState());
	}

	/** A limit of 25 on an input of type 3 (-55..155) goes to the device as shown back: raw 2500. */
	@Test
	void analogLimitOfTypeThreeIsWrittenAsShown() {
		device.setAnalogOneType(3);
		device.setAnalogTwoType(3);
		DeviceAnalogPanel p = new DeviceAnalogPanel(null, new TestWork.MainPanel(), device);
		// With type 3 on both inputs, 25 becomes raw 2500, and calcValue must turn 2500 back into
		// 25.0 within 0.001.
		assertEquals(2500, p.getValueOne("25"));
		assertEquals(25.0, p.calcValueOne(p.getValueOne("25")), 0.001);
		assertEquals(2500, p.getValueTwo("25"));
		assertEquals(25.0, p.calcValueTwo(p.getValueTwo("25")), 0.001);
	}
}
