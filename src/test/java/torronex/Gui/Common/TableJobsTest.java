/*
 * Exercises the clipboard, CSV and Excel output of SaveableJTable, the ByteTimeFrame conversion,
 * the format and event-thread behaviour of MyDateField, and number editing in table cells. table()
 * supplies a header with HTML, a decimal written with a dot and a null cell, so each test can see
 * how its output rewrites them. The copy test reads the system clipboard, so it needs a toolkit
 * that offers one.
 */
package torronex.Gui.Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import jxl.Sheet;
import jxl.Workbook;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Tools.Toolbox;

/**
 * The table menu (print, copy, save act on the SaveableJTable of the panel on screen) and the
 * Byte-Zeit tool.
 */
public class TableJobsTest {

	/**
	 * "12.5" is a string, and the null Typ cell becomes an empty field in every output form.
	 */
	static SaveableJTable table() {
		DefaultTableModel m = new DefaultTableModel(new Object[][] { { "Halle 1", "12.5", "MSL3" }, { "Halle 2", "-3", null } },
				new Object[] { "Objekt", "<html>Wert<br>kWh</html>", "Typ" });
		return new SaveableJTable(m);
	}

	@Test
	void copySavesCsvAndExcel() throws Exception {
		SaveableJTable t = table();
		t.copyToClipboard();
		// Cells are separated by tabs and each line ends with a newline. The header keeps its HTML
		// here, while 12.5 is written with a decimal comma.
		assertEquals("Objekt\t<html>Wert<br>kWh</html>\tTyp\nHalle 1\t12,5\tMSL3\nHalle 2\t-3\t\n",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		File dir = Files.createTempDirectory("table").toFile();
		// any other ending is saved as .csv with ';'
		t.writeFile(new File(dir, "liste.dat").getAbsolutePath());
		// The file is read with the default charset from Toolbox, the charset it is expected to be
		// written in.
		List<String> csv = Files.readAllLines(new File(dir, "liste.csv").toPath(), Toolbox.getDefaultCharset());
		// In the CSV the HTML tags are dropped and the <br> becomes a space. The final "" means
		// the file ends with an empty line.
		assertEquals(List.of("Objekt;Wert kWh;Typ", "Halle 1;12,5;MSL3", "Halle 2;-3;", ""), csv);

		t.writeExcelFile(new File(dir, "liste.xls").getAbsolutePath());
		Workbook w = Workbook.getWorkbook(new File(dir, "liste.xls"));
		Sheet s = w.getSheet(0);
		// In Excel the <br> becomes a line break, and 12.5 is stored as a number cell, not as
		// text.
		assertEquals("Wert\nkWh", s.getCell(1, 0).getContents());
		assertEquals(12.5, ((jxl.NumberCell) s.getCell(1, 1)).getValue());
		assertEquals("MSL3", s.getCell(2, 1).getContents());
		// There are 3 rows: the header plus the two data rows.
		assertEquals(3, s.getRows());
		w.close();
	}

	@Test
	void byteTimeReadsSecondsFromTheYearAndMillisecondNumbers() throws Exception {
		ByteTimeFrame f = new ByteTimeFrame();
		// 0x00000100 = 256 s, which is 00:04:16 after the 1970 base.
		f.jTFBytes.setText("00 00 01 00");
		f.calc();
		assertEquals("01.01.1970 00:04:16", f.jTFTime.getText());
		// With 2000 as the base year, 0x015180 = 86400 s is exactly one day, giving 2 January
		// 2000.
		f.getJTFTimeBase().setValue(2000);
		f.jTFBytes.setText("00 01 51 80");
		f.calc();
		assertEquals("02.01.2000 00:00:00", f.jTFTime.getText());
		// A trailing L marks the number as milliseconds, and the expected text is formatted in the
		// local zone.
		f.jTFBytes.setText("946684800000L");
		f.calc();
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(946684800000L)), f.jTFTime.getText());
		f.dispose();
	}

	@Test
	void dateFieldShowsTheDateInTheGivenFormat() {
		Date d = new Date(946684800000L);
		MyDateField f = new MyDateField(d, "dd.MM.yyyy");
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(d), ((JFormattedTextField) f.getComponent(0)).getText());
		f.changeFormat("yyyy-MM-dd");
		// After changeFormat the field's text box is read at child index 1 instead of 0.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(d), ((JFormattedTextField) f.getComponent(1)).getText());
	}

	/** Typing in the date field handles the text and tells the field's listeners on the event thread. */
	@Test
	void dateFieldHandlesTypingOnTheEventThread() throws Exception {
		// The list is synchronized because the entries may be added from different threads.
		List<Boolean> onEdt = Collections.synchronizedList(new ArrayList<>());
		MyDateField[] f = new MyDateField[1];
		SwingUtilities.invokeAndWait(() -> {
			f[0] = new MyDateField(new Date(946684800000L), "dd.MM.yyyy") {
				@Override
				public void notifyListener() {
					onEdt.add(SwingUtilities.isEventDispatchThread());
					super.notifyListener();
				}
			};
			f[0].addListener(x -> onEdt.add(SwingUtilities.isEventDispatchThread()));
			JFormattedTextField t = (JFormattedTextField) f[0].getComponent(0);
			for (KeyListener l : t.getKeyListeners()) {
				// A released '1' key is handed directly to every key listener of the text box, all
				// on the event thread.
				l.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '1'));
			}
		});
		// The sleep lets delayed handling run, and the empty invokeAndWait then flushes work still
		// queued on the event thread.
		Thread.sleep(3500);
		SwingUtilities.invokeAndWait(() -> { });
		// Exactly two entries are expected, one from the overridden notifyListener and one from
		// the listener, and both must report the event thread.
		assertEquals(List.of(true, true), onEdt);
	}

	@Test
	void decimalCellKeepsTheEnteredTenth() {
		DefaultTableModel m = new DefaultTableModel(new Object[][] { { new BigDecimal("2") } }, new Object[] { "Wert" }) {
			@Override
			public Class<?> getColumnClass(int c) {
				return BigDecimal.class;
			}
		};
		SaveableJTable t = new SaveableJTable(m);
		t.editCellAt(0, 0);
		((JTextField) t.getEditorComponent()).setText("0,1");
		t.getCellEditor().stopCellEditing();
		assertEquals(new BigDecimal("0.1"), m.getValueAt(0, 0));
	}

	@Test
	void numberCellKeepsItsThousandsAndTakesADotAsDecimalMark() {
		DefaultTableModel m = new DefaultTableModel(new Object[][] { { 1500.0 } }, new Object[] { "Wert" }) {
			@Override
			public Class<?> getColumnClass(int c) {
				return Double.class;
			}
		};
		JTable t = new JTable(m);
		t.setDefaultEditor(Double.class, new DoubleCellEditor());
		t.editCellAt(0, 0);
		// 1500 is shown with a dot grouping the thousands, and ending the edit unchanged leaves
		// 1500.0 in the model.
		assertEquals("1.500", ((JTextField) t.getEditorComponent()).getText());
		t.getCellEditor().stopCellEditing();
		assertEquals(1500.0, m.getValueAt(0, 0));

		t.editCellAt(0, 0);
		((JTextField) t.getEditorComponent()).setText("3.5");
		t.getCellEditor().stopCellEditing();
		assertEquals(3.5, m.getValueAt(0, 0));

		// a cleared cell keeps its value and the editor closes
		t.editCellAt(0, 0);
		((JTextField) t.getEditorComponent()).setText("");
		t.getCellEditor().stopCellEditing();
		assertFalse(t.isEditing());
		assertEquals(3.5, m.getValueAt(0, 0));
	}
}
