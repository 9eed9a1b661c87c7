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

	/** A limit of 25 on an input of type 3 (-55..155) goes to the device as shown back: raw 2500. */
	@Test
	void analogLimitOfTypeThreeIsWrittenAsShown() {
		device.setAnalogOneType(3);
		device.setAnalogTwoType(3);
		DeviceAnalogPanel p = new DeviceAnalogPanel(null, new TestWork.MainPanel(), device);
		assertEquals(2500, p.getValueOne("25"));
		assertEquals(25.0, p.calcValueOne(p.getValueOne("25")), 0.001);
		assertEquals(2500, p.getValueTwo("25"));
		assertEquals(25.0, p.calcValueTwo(p.getValueTwo("25")), 0.001);
	}
}
