/*
 * Uses the DBHandler that TestDB opens to check four things: a device saved under a new location
 * gets a database record that can be found again, a second data set with the same period and
 * timestamp is refused, the check succeeds under the thi marker, and the devices-changed flag
 * keeps whatever value it was given.
 */
package torronex.Device.Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import frontoffice.Database.DBException;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Communication.Device;
import torronex.TestDB;
import torronex.TestWork;
import torronex.Device.MSL.MSLDevice;
import torronex.ProEnergy.PEAddress;
import torronex.job.MSL.DBMSLDevice;

public class DBHandlerTest {

	@Test
	void serviceRecordOfADeviceUnderItsLocation() throws Exception {
		DBHandler h = TestDB.open();
		assertTrue(h.isActive());
		PEAddress a = PEAddress.createNew("DB-Ort " + System.nanoTime());
		a.save();
		MSLDevice d = (MSLDevice) a.createDevice(BasicDeviceType.getDefault().get(5, 0), null, "DB-MSL " + System.nanoTime());
		d.save();

		// The record created through DBMSLDevice must be the same one that findDBDevice returns
		// later for the same device.
		Device db = new DBMSLDevice(d, h.getDBFactory()).getDBDevice();
		assertNotNull(db);
		assertEquals(db, h.findDBDevice(d));
		assertTrue(a.getDeviceLocationID() > 0);
		assertEquals(a.getName(), h.getDBFactory().findDeviceLocation(a.getName()).getName());

		DataSet s = db.createDataSet();
		s.setPeriod(900);
		s.setTimeStamp(1_700_000_100_000L);
		s.createChannelData(1).setValue(42);
		s.store();
		// This set has the same period and timestamp as the one just stored, so storing it must
		// fail with the UNIQUE error id instead of adding a second row.
		DataSet again = db.createDataSet();
		again.setPeriod(900);
		again.setTimeStamp(1_700_000_100_000L);
		again.createChannelData(1).setValue(43);
		assertEquals(DBException.UNIQUE, assertThrows(DBException.class, again::store).getID());
	}

	@Test
	void theCheckOpensTheDatabaseForTheThiVariant() throws Exception {
		DBHandler h = TestDB.open();
		TestWork.marker("initthi.bin", null);
		try {
			assertTrue(h.check());
			assertNotNull(h.getDBFactory());
		} finally {
			// Opens TestDB again whether or not the assertions pass, so the tests after this one
			// start from TestDB's setup rather than from the state the thi marker left.
			TestDB.open();
		}
	}

	@Test
	void devicesChangedFlagRoundTrips() throws Exception {
		DBHandler h = TestDB.open();
		h.setDevicesChanged(true);
		assertTrue(h.devicesChanged());
		h.setDevicesChanged(false);
		assertFalse(h.devicesChanged());
	}
}
