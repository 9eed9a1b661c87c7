/*
 * Checks where SaveValuesPanel.writeFile puts its file when it is given a path without an
 * extension inside a folder whose name contains a dot. The extension must be added to the file
 * name, so the file lands at optolog.werte/zaehler.csv and not beside the folder as optolog.csv.
 */
package torronex.Gui.Device.OptoLog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import torronex.TestWork;

/**
 * The OptoLog tabs' Speichern: the file the values go to.
 */
public class OptoLogPanelsTest {

	/** A name without extension in a folder whose name has a dot is saved as name.csv in that folder. */
	@Test
	void savesIntoTheChosenFolder() {
		File folder = new File(TestWork.dir(), "optolog.werte");
		folder.mkdirs();
		File wrong = new File(TestWork.dir(), "optolog.csv");
		File file = new File(folder, "zaehler.csv");
		// Both files are deleted first, so a leftover from an earlier run can neither pass nor
		// fail the checks below.
		wrong.delete();
		file.delete();
		// the panels that earlier tests opened stay listed; only the file name is checked here
		ArrayList<SaveValuesPanel> listed = new ArrayList<SaveValuesPanel>(SaveValuesPanel.list);
		// The static list is emptied for the write and restored in finally, even when writeFile
		// throws.
		SaveValuesPanel.list.clear();
		try {
			new SaveValuesPanel(null, null, null).writeFile(new File(folder, "zaehler").getAbsolutePath());
		} finally {
			SaveValuesPanel.list.addAll(listed);
		}
		assertTrue(file.isFile(), file.getPath());
		assertFalse(wrong.exists(), wrong.getPath());
		file.delete();
		folder.delete();
	}
}
