/*
 * Checks that column 1 of LPTableModel, the value column, is painted as its number. A JTable on
 * one ZEMData row with value 12.5 must render that cell as a JLabel with the text 12.5, and the
 * table is built and rendered on the event thread.
 */
package torronex.Gui.Device.ZEM;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import torronex.Device.ZEM.ZEMData;

/**
 * The load-profile table of the ZEM panel (ZEMLPPanel).
 */
public class ZEMPanelsTest {

	/** The value column is painted with the renderer of its column class. */
	@Test
	void loadProfileTablePaintsTheValue() throws Exception {
		ArrayList<ZEMData> l = new ArrayList<ZEMData>();
		l.add(new ZEMData(System.currentTimeMillis(), 12.5, 1));
		SwingUtilities.invokeAndWait(() -> {
			JTable t = new JTable(new LPTableModel(l));
			// getCellRenderer chooses the renderer by the column class, and prepareRenderer fills
			// it with the cell value, so the text shows what the renderer made of 12.5.
			JLabel c = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
			assertEquals("12.5", c.getText());
		});
	}
}
