/*
 * Checks the Arbergen and Borgfeld flat-list imports against real MSL3 devices. msl3 creates and
 * saves a device with one M-Bus meter of two channels, and cells writes spreadsheet rows through
 * jxl. Each test builds a temporary .xls file, runs the parser, and reads the channel names back
 * from the reloaded device list with channelNames. The parsers return the rows they could not
 * place, and the tests check these beside the renamed channels.
 */
package torronex.Arbergen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import torronex.TestWork;
import torronex.Borgfeld.BorgfeldData;
import torronex.Borgfeld.BorgfeldExcel;
import torronex.Borgfeld.BorgfeldParser;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.ProEnergy.PEAddress;

/**
 * Extras -> Import Wohnungsliste Arbergen / Borgfeld: the .xls flat lists rename the M-Bus
 * channels of the MSL3 devices.
 */
public class ChannelListJobsTest {

	@BeforeAll
	static void type() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		TestWork.noDevices();
	}

	@AfterAll
	static void reset() throws Exception {
		// This clears the marker that type set before all tests.
		TestWork.marker(null, null);
	}

	/** An MSL3 with one M-Bus meter (address 0): an energy channel in kWh and a volume channel in l. */
	static String msl3(int serial) throws Exception {
		// System.nanoTime() makes every address and device name new, so the devices of separate
		// calls never share a name.
		String name = "MSL3-Liste " + System.nanoTime();
		MSL3Device d = (MSL3Device) PEAddress.createNew("Liste " + System.nanoTime())
				.createDevice(BasicDeviceType.getDefault().get(25, 0), null, name);
		MSL3MBusDevice mb = d.getMBusConfig().createMSL3MBusDevice("Zaehler", 0);
		mb.setSerialNr(serial);
		String[] units = { "kWh", "l" };
		for (int i = 0; i < units.length; i++) {
			MSL3MBusChannel c = new MSL3MBusChannel(mb);
			c.setIndex(i);
			c.setDif(4);
			c.setVif(i == 0 ? 6 : 0x13);
			c.setUnit(units[i]);
			c.setLogData(true);
			mb.mBusChannel().add(c);
		}
		d.save();
		BasicDevice.relodedList();
		return name;
	}

	static List<String> channelNames(String device) {
		BasicDevice.relodedList();
		List<String> l = new ArrayList<>();
		// Only the first M-Bus device is read; msl3 adds just one, so the names come in the order
		// the channels were added, index 0 then 1.
		for (MSL3MBusChannel c : ((MSL3Device) BasicDevice.find(device)).getMBusConfig().mBusDevices().get(0).mBusChannel()) {
			l.add(c.getName());
		}
		return l;
	}

	static void cells(WritableSheet s, int row, Object... v) throws Exception {
		for (int i = 0; i < v.length; i++) {
			// An Integer becomes a number cell and a String a text cell. A null leaves its column
			// empty, so later values keep their column index. Any other type fails the String
			// cast.
			if (v[i] instanceof Integer) {
				s.addCell(new Number(i, row, (Integer) v[i]));
			} else if (v[i] != null) {
				s.addCell(new Label(i, row, (String) v[i]));
			}
		}
	}

	@Test
	void arbergenListRenamesChannelsBySerialAndUnit() throws Exception {
		String device = msl3(12345678);
		File xls = File.createTempFile("arbergen", ".xls");
		WritableWorkbook w = Workbook.createWorkbook(xls);
		WritableSheet s = w.createSheet("Wärme", 0);
		// Row 0 is the header. Rows 1 and 2 carry the meter's serial 12345678 in the Sekundär
		// column, once with kWh and once with m³. Row 3 has a serial no device has.
		cells(s, 0, "Nr", "Wohnung", "Medium", "Bezeichnung", "Seriennummer", "", "Einheit", "Primär", "Sekundär", "", "", "", "Datenlogger");
		cells(s, 1, "1", "W 1.01", "Wärme", "WMZ", "111", null, "kWh", 1, 12345678, null, null, null, "MSL3");
		cells(s, 2, "2", "W 1.01", "Wasser", "WZ", "222", null, "m³", 2, 12345678, null, null, null, "MSL3");
		cells(s, 3, "3", "W 1.02", "Wasser", "WZ", "333", null, "m³", 3, 87654321, null, null, null, "MSL3");
		w.createSheet("Strom", 1);
		w.createSheet("Wasser", 2);
		w.write();
		w.close();

		ArrayList<ArbergenData> notFound = new ArbergenParser(new ArbergenExcel(xls)).parse();
		// Both channels take Wohnung plus Medium: the kWh row names the kWh channel and the m³ row
		// names the channel in l.
		assertEquals(List.of("W 1.01 Wärme", "W 1.01 Wasser"), channelNames(device));
		assertEquals(1, notFound.size());
		assertEquals("87654321", notFound.get(0).getSekundaer());
	}

	@Test
	void borgfeldListRenamesTheLoggedChannelByLoggerAndPrimaryAddress() throws Exception {
		String device = msl3(55555555);
		File xls = File.createTempFile("borgfeld", ".xls");
		WritableWorkbook w = Workbook.createWorkbook(xls);
		WritableSheet s = w.createSheet("Strom", 0);
		// Here the header is row 2, Primär holds the M-Bus address and column 7 the device name.
		// Address 0 matches the meter and address 7 matches none.
		cells(s, 2, "Nr", "Wohnung", "Seriennummer", "Primär", "", "", "", "MSL");
		cells(s, 3, "1", "W 2.02", "444", 0, null, null, null, device);
		cells(s, 4, "2", "W 2.03", "555", 7, null, null, null, device);
		w.createSheet("Wärme", 1);
		w.createSheet("Wasser", 2);
		w.write();
		w.close();

		ArrayList<BorgfeldData> notFound = new BorgfeldParser(new BorgfeldExcel(xls)).parse();
		// Only the first channel is renamed, to Wohnung plus the sheet name; the second keeps
		// M0_2.
		assertEquals(List.of("W 2.02 Strom", "M0_2"), channelNames(device));
		assertEquals(1, notFound.size());
		assertEquals("W 2.03", notFound.get(0).getWohnung());
	}

	/** A row too short for its sheet's MSL column is left out; the rows after it are still read. */
	@Test
	void borgfeldShortRowDoesNotEndTheList() throws Exception {
		File xls = File.createTempFile("borgfeld", ".xls");
		WritableWorkbook w = Workbook.createWorkbook(xls);
		w.createSheet("Strom", 0);
		// This Wärme row ends at column 7 with "-", short of its sheet's MSL column, while the
		// Wasser row reaches column 12.
		cells(w.createSheet("Wärme", 1), 3, "1", "W 3.01", "666", 1, null, null, null, "-");
		cells(w.createSheet("Wasser", 2), 3, "2", "W 3.02", "777", 2, null, null, "Kaltwasser", null, null, null, null, "MSL3");
		w.write();
		w.close();

		List<BorgfeldData> l = new BorgfeldExcel(xls).list();
		assertEquals(1, l.size());
		assertEquals("W 3.02", l.get(0).getWohnung());
	}
}
