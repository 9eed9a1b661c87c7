/*
 * Calls getDeviceID 1000 times in a tight loop on one ExcelDevice and requires every id to differ,
 * even when calls fall in the same millisecond.
 */
package torronex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The import of devices from a sheet (ExcelDevice): each row's device file gets a DeviceID of its own.
 */
public class ExcelDeviceTest {

	@Test
	void devicesWrittenInTheSameMillisecondGetDifferentIds() {
		ExcelDevice d = new ExcelDevice("devices.xls");
		Set<Long> ids = new HashSet<Long>();
		for (int i = 0; i < 1000; i++) {
			ids.add(d.getDeviceID());
		}
		assertEquals(1000, ids.size());
	}
}
