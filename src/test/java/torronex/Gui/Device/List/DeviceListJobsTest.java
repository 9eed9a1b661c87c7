/*
 * Builds three addresses with one device each, then sets DeviceListPanel's filter fields and
 * checks which device names remain; rows() applies the filter and returns the names sorted. Two
 * more tests check that DeviceListTableModel shows the old active flag when the save fails, and
 * that a device file without address and ID keeps one ID across reloads and is found by its full
 * name.
 */
package torronex.Gui.Device.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.Address;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.ProEnergy.PEAddress;

/**
 * The device list (Verbindung -> Gerätetabelle): each filter field above the table narrows the
 * rows, "*" stands for any text.
 */
public class DeviceListJobsTest {

	static String tag;

	@BeforeAll
	static void devices() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		// A per-run prefix on every name, so the tag* name filter can single out the devices made
		// here.
		tag = "L" + System.nanoTime();
		String[][] rows = { { "Nord", "28357", "Bremen", "Hauptstr. 5" }, { "Sued", "80331", "München", "Marienplatz 1" },
				{ "West", "28359", "Bremen", "Am Wall 12" } };
		for (String[] r : rows) {
			PEAddress a = PEAddress.createNew(tag + " " + r[0]);
			a.setPostalCode(r[1]);
			a.setCity(r[2]);
			a.setStreet(r[3]);
			a.save();
			a.createDevice(BasicDeviceType.getDefault().get(6, 0), null, tag + " " + r[0] + " EA").save();
		}
		// Both lists are reloaded so that a new DeviceListPanel sees the saved addresses and
		// devices.
		Address.reloadList();
		BasicDevice.relodedList();
	}

	@AfterAll
	static void reset() throws Exception {
		TestWork.marker(null, null);
	}

	static List<String> rows(DeviceListPanel p) {
		p.filter();
		List<String> l = new ArrayList<>();
		// Column 2 holds the device name; sorting makes the comparisons independent of row order.
		for (int i = 0; i < p.getSaveableJTable().getModel().getRowCount(); i++) {
			l.add((String) p.getSaveableJTable().getModel().getValueAt(i, 2));
		}
		Collections.sort(l);
		return l;
	}

	@Test
	void filterFieldsNarrowTheList() throws Exception {
		DeviceListPanel p = new DeviceListPanel(null);
		p.getJTFName().setText(tag + "*");
		assertEquals(3, rows(p).size());

		// In lower case and without a trailing *, this still matches "Am Wall 12" and leaves only
		// West.
		p.getJTFStreet().setText("am wall");
		assertEquals(List.of(tag + " West EA"), rows(p));

		p.getJTFStreet().setText("");
		p.getJTFCity().setText("Bremen");
		// Bremen drops Sued, and 283* keeps 28357 and 28359, so Nord and West remain.
		p.getJTFPostalCode().setText("283*");
		assertEquals(List.of(tag + " Nord EA", tag + " West EA"), rows(p));

		p.getJTFType().setText("ModBus");
		assertEquals(List.of(), rows(p));
	}

	@Test
	void anActiveFlagThatCannotBeSavedIsShownAsBefore() throws Exception {
		BasicDevice d = PEAddress.createNew("Ost " + tag).createDevice(BasicDeviceType.getDefault().get(25, 0), null, "Ost " + tag);
		// a folder in the place of the device's temp file: save() fails
		File f = d.getTempFile();
		f.mkdir();
		try {
			DeviceListTableModel m = new DeviceListTableModel();
			m.values().add(d);
			boolean was = d.isActive();
			// Column 10 holds the active flag; the failed save must leave the shown value as it
			// was.
			m.setValueAt(!was, 0, 10);
			assertEquals(was, m.getValueAt(0, 10));
		} finally {
			// Removing the folder frees the temp file path for later saves.
			f.delete();
		}
	}

	static long id(String name) {
		return TestWork.reloaded(name).getDeviceID();
	}

	@Test
	void aDeviceFileWithoutAddressAndIdKeepsItsIdAndIsFoundByItsName() throws Exception {
		String name = "Lager " + tag + " (alt)";
		File f = new File(BasicDevice.getDeviceFolderPath(), name + ".txt");
		Files.writeString(f.toPath(), "Geraetetyp=6\r\nName=" + name + "\r\nIsActive=false\r\n");
		try {
			long id = id(name);
			// The pause between the two loads means an ID made anew on each load would likely
			// differ, so equality shows it is kept.
			Thread.sleep(5);
			assertEquals(id, id(name));

			DeviceListPanel p = new DeviceListPanel(null);
			p.getJTFName().setText(name);
			assertEquals(List.of(name), rows(p));
		} finally {
			f.delete();
			// Reloading after the delete drops this device from the shared list for later tests.
			BasicDevice.relodedList();
		}
	}
}
