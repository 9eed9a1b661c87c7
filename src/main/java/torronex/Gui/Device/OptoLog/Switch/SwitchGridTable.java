/*
 * Shows an OptoLog device's switch records in a grid with two header rows and 17 columns: a time
 * column, then a count/time column pair for each of eight loads. The device constructor copies the
 * switch data and load names, then init fills the header, the data cells and the header style.
 * After that initPopup attaches a right-click menu. copyToClipboard and writeFile render the same
 * grid contents as one HTML table and send it to the system clipboard or to a file. The
 * no-argument constructor builds the same layout with blank data rows.
 */
package torronex.Gui.Device.OptoLog.Switch;

import torronex.Device.OptoLog.LoadName;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.SwitchData;
import torronex.Gui.Common.HTMLFileFilter;
import torronex.Gui.Common.grid.CellSpan;
import torronex.Gui.Common.grid.CellStyle;
import torronex.Gui.Common.grid.DefaultCellStyle;
import torronex.Gui.Common.grid.DefaultSpanModel;
import torronex.Gui.Common.grid.DefaultStyleModel;
import torronex.Gui.Common.grid.JGrid;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class SwitchGridTable extends JPanel implements ClipboardOwner,
		KeyListener, ActionListener {

	private static final long serialVersionUID = 7540951323689315007L;
	JGrid grid = null;
	CellStyle style = null;
	/**
	 * Default used only by the no-argument constructor; the device constructor replaces it.
	 */
	int rowCount = 50;
	ArrayList<SwitchData> valueList = null;
	BorderLayout borderLayout1 = new BorderLayout();
	LoadName loadName = null;
	public JPopupMenu popUpMenu = null;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.OptoLog.Res");

	public SwitchGridTable() {
		grid = new JGrid(rowCount, 17);
		style = new DefaultCellStyle();
		initEmpty();

	}

	public SwitchGridTable(OptoLogDevice device) {
		// Two extra rows for the header lines; grid row r >= 2 shows valueList entry r - 2.
		rowCount = device.switchData().size() + 2;
		valueList = new ArrayList<SwitchData>(device.switchData());
		loadName = device.getLoadName();
		this.addKeyListener(this);
		init();
		initPopup();
	}

	public void init() {
		grid = new JGrid(rowCount, 17);
		style = new DefaultCellStyle();
		initHeader();
		// Cell text is set once here, so the grid shows the records present at construction.
		for (int row = 2; row < rowCount; row++) {
			for (int col = 0; col < 17; col++) {
				grid.setValueAt(getStringValue(row - 2, col), row, col);
			}
		}

		// One shared style object is applied to all 34 header cells; the cast requires the grid's
		// style model to be a DefaultStyleModel.
		DefaultStyleModel styleModel = (DefaultStyleModel) grid.getStyleModel();
		style.setHorizontalAlignment(SwingConstants.CENTER);
		style.setVerticalAlignment(SwingConstants.CENTER);
		style.setBackgroundColor(Color.LIGHT_GRAY);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 17; col++) {
				styleModel.setCellStyle(style, row, col);
			}
		}

		this.setLayout(borderLayout1);
		JScrollPane scrollPane = new JScrollPane(grid);
		grid.setPreferredScrollableViewportSize(grid.getMaximumSize());
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * valueList is null on this path, so getStringValue returns "" and the 48 data rows of the
	 * default 50 stay blank.
	 */
	public void initEmpty() {
		this.setLayout(borderLayout1);
		grid = new JGrid(rowCount, 17);
		style = new DefaultCellStyle();
		initHeader();
		for (int row = 2; row < rowCount; row++) {
			for (int col = 0; col < 17; col++) {
				grid.setValueAt(getStringValue(row - 2, col), row, col);
			}
		}

		DefaultStyleModel styleModel = (DefaultStyleModel) grid.getStyleModel();
		style.setHorizontalAlignment(SwingConstants.CENTER);
		style.setVerticalAlignment(SwingConstants.CENTER);
		style.setBackgroundColor(Color.LIGHT_GRAY);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 17; col++) {
				styleModel.setCellStyle(style, row, col);
			}
		}

		JScrollPane scrollPane = new JScrollPane(grid);
		grid.setPreferredScrollableViewportSize(grid.getMaximumSize());
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Column 0 holds the record time. For column >= 1, c = (column - 1) / 2 picks the switch
	 * state: odd columns give its count and even columns its time. Example: column 3 gives count
	 * and column 4 gives time, both of state 1 (K2). A value of -1 is shown blank. row is a record
	 * index, not a grid row.
	 */
	public String getStringValue(int row, int column) {
		String ret = "";
		if (valueList != null) {
			SwitchData r = valueList.get(row);
			if (column == 0) {
				ret = Toolbox.getTimeString(r.getTime());
			} else {
				int c = (column - 1) / 2;
				if (column % 2 != 0) {
					ret = "" + r.switchStates().get(c).getSwitchCount();
				} else {
					ret = "" + r.switchStates().get(c).getSwitchTime();
				}
				if (ret.equalsIgnoreCase("-1")) {
					ret = "";
				}
			}
		}
		return ret;
	}

	public void initHeader() {
		// Setup the dynamic Table Header
		String[][] columnNames = new String[2][17];
		// First line

		columnNames[0][0] = "";
		// Load labels sit on odd columns of row 0; the even cells stay empty because each label
		// spans the pair.
		columnNames[0][1] = res.getString("verbraucher") + " 1";
		columnNames[0][2] = "";
		columnNames[0][3] = res.getString("verbraucher") + " 2";
		columnNames[0][4] = "";
		columnNames[0][5] = res.getString("verbraucher") + " 3";
		columnNames[0][6] = "";
		columnNames[0][7] = res.getString("verbraucher") + " 4";
		columnNames[0][8] = "";
		columnNames[0][9] = res.getString("verbraucher") + " 5";
		columnNames[0][10] = "";
		columnNames[0][11] = res.getString("verbraucher") + " 6";
		columnNames[0][12] = "";
		columnNames[0][13] = res.getString("verbraucher") + " 7";
		columnNames[0][14] = "";
		columnNames[0][15] = res.getString("verbraucher") + " 8";
		columnNames[0][16] = "";
		// Second line
		columnNames[1][0] = res.getString("zeit");
		columnNames[1][1] = res.getString("anzahl") + " K1";
		columnNames[1][2] = res.getString("zeit") + " K1";
		columnNames[1][3] = res.getString("anzahl") + " K2";
		columnNames[1][4] = res.getString("zeit") + " K2";
		columnNames[1][5] = res.getString("anzahl") + " K3";
		columnNames[1][6] = res.getString("zeit") + " K3";
		columnNames[1][7] = res.getString("anzahl") + " K4";
		columnNames[1][8] = res.getString("zeit") + " K4";
		columnNames[1][9] = res.getString("anzahl") + " K5";
		columnNames[1][10] = res.getString("zeit") + " K5";
		columnNames[1][11] = res.getString("anzahl") + " K6";
		columnNames[1][12] = res.getString("zeit") + " K6";
		columnNames[1][13] = res.getString("anzahl") + " K7";
		columnNames[1][14] = res.getString("zeit") + " K7";
		columnNames[1][15] = res.getString("anzahl") + " K8";
		columnNames[1][16] = res.getString("zeit") + " K8";

		// Names from the device replace the default numbered labels.
		if (loadName != null) {
			columnNames[0][1] = loadName.getName(0);
			columnNames[0][3] = loadName.getName(1);
			columnNames[0][5] = loadName.getName(2);
			columnNames[0][7] = loadName.getName(3);
			columnNames[0][9] = loadName.getName(4);
			columnNames[0][11] = loadName.getName(5);
			columnNames[0][13] = loadName.getName(6);
			columnNames[0][15] = loadName.getName(7);
		}

		// Set the size of the Columns ( add the width of the colum below )

		int TIMESTAMP = 90;
		int COUNT = 70;
		int TIME = 50;

		// The trailing numbers are each column's left edge, the running sum of the widths before
		// it.
		grid.setColumnWidth(0, TIMESTAMP); // 0
		grid.setColumnWidth(1, COUNT); // 90
		grid.setColumnWidth(2, TIME); // 160
		grid.setColumnWidth(3, COUNT); // 210
		grid.setColumnWidth(4, TIME); // 280
		grid.setColumnWidth(5, COUNT); // 330
		grid.setColumnWidth(6, TIME); // 400
		grid.setColumnWidth(7, COUNT); // 450
		grid.setColumnWidth(8, TIME); // 520
		grid.setColumnWidth(9, COUNT); // 570
		grid.setColumnWidth(10, TIME); // 640
		grid.setColumnWidth(11, COUNT); // 690
		grid.setColumnWidth(12, TIME); // 760
		grid.setColumnWidth(13, COUNT); // 810
		grid.setColumnWidth(14, TIME); // 880
		grid.setColumnWidth(15, COUNT); // 930
		grid.setColumnWidth(16, TIME); // 1000

		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 17; col++) {
				grid.setValueAt(columnNames[row][col], row, col);
			}
		}
		DefaultSpanModel spanModel = (DefaultSpanModel) grid.getSpanModel();
		// i runs over 1, 3, ..., 15, giving eight spans, one per load label. These match the
		// COLSPAN=2 cells of the HTML export.
		for (int i = 1; i < 16; i += 2) {
			spanModel.addSpan(new CellSpan(0, i, 1, 2));
		}
	}

	public void lostOwnership(Clipboard c, Transferable t) {
	}

	/**
	 * Receives the two popup commands set in initPopup.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		if (s.equals("copy")) {
			copyToClipboard();
		} else if (s.equals("save")) {
			saveToFile();
		}
	}

	public void saveToFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(res.getString("speichern"));
		HTMLFileFilter filter = new HTMLFileFilter();
		chooser.setFileFilter(filter);

		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			writeFile(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	protected void writeFile(String fileName) {
		try {
			// ".html" is appended only when the path contains no dot, e.g. "C:\data\log" becomes
			// "C:\data\log.html".
			if (fileName.indexOf(".") < 0) {
				fileName = fileName + ".html";
			}

			OutputStreamWriter f = Toolbox.getFileWriter(fileName);

			String text = "";
			String t = null;
			String subText = "";
			SimpleDateFormat sdf = getSimpleDateFormat("dd.MM.yyyy HH:mm:ss");

			text = "<TABLE border=1>\r\n";
			text += "<TR><TD></TD>";
			// k * 2 + 1 visits columns 1, 3, ..., 15, the row 0 cells that hold the load labels;
			// the leading empty cell covers the time column.
			for (int k = 0; k < 8; k++) {
				text += "<TD COLSPAN=2>" + grid.getValueAt(0, k * 2 + 1)
						+ "</TD>";
			}
			text += "</TR>\r\n";

			text += "<TR>";
			for (int k = 0; k < 17; k++) {
				text += "<TD>" + grid.getValueAt(1, k) + "</TD>";
			}
			text += "</TR>\r\n";

			Object o = null;
			// Data rows start at 2 and run to the grid's row count, so header rows are not
			// repeated.
			for (int i = 2; i < grid.getRowCount(); i++) {
				subText = "<TR>";
				for (int k = 0; k < 17; k++) {
					o = grid.getValueAt(i, k);
					// Null cells become empty, Date values use the dd.MM.yyyy HH:mm:ss pattern,
					// and anything else uses toString.
					if (o != null) {
						if (o instanceof Date) {
							t = sdf.format((Date) o);
						} else {
							t = o.toString();
						}
					} else {
						t = "";
					}
					subText += "<TD>" + t + "</TD>";
				}
				subText += "</TR>\r\n";
				text += subText;
			}
			text += "</TABLE>\r\n";
			f.write(text);
			f.flush();
			f.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same HTML as writeFile but hands it over as a plain string, with this panel as
	 * the clipboard owner.
	 */
	public void copyToClipboard() {
		Clipboard c = getToolkit().getSystemClipboard();

		String text = "";
		String t = null;
		String subText = "";
		SimpleDateFormat sdf = getSimpleDateFormat("dd.MM.yyyy HH:mm:ss");

		text = "<TABLE border=1>\r\n";
		text += "<TR><TD></TD>";
		for (int k = 0; k < 8; k++) {
			text += "<TD COLSPAN=2>" + grid.getValueAt(0, k * 2 + 1) + "</TD>";
		}
		text += "</TR>\r\n";

		text += "<TR>";
		for (int k = 0; k < 17; k++) {
			text += "<TD>" + grid.getValueAt(1, k) + "</TD>";
		}
		text += "</TR>\r\n";

		Object o = null;
		for (int i = 2; i < grid.getRowCount(); i++) {
			subText = "<TR>";
			for (int k = 0; k < 17; k++) {
				o = grid.getValueAt(i, k);
				if (o != null) {
					if (o instanceof Date) {
						t = sdf.format((Date) o);
					} else {
						t = o.toString();
					}
				} else {
					t = "";
				}
				subText += "<TD>" + t + "</TD>";
			}
			subText += "</TR>\r\n";
			text += subText;
		}
		text += "</TABLE>\r\n";
		StringSelection s = new StringSelection(text);

		// The panel is the clipboard owner; lostOwnership does nothing, so losing the clipboard
		// needs no cleanup.
		c.setContents(s, this);
	}

	protected static SimpleDateFormat getSimpleDateFormat(String format) {
		SimpleDateFormat simpleDateFormat = null;
		// A new formatter is created on each call with the default calendar, so callers do not
		// share one instance.
		simpleDateFormat = new SimpleDateFormat(format);
		simpleDateFormat.setCalendar(Calendar.getInstance());
		return simpleDateFormat;
	}

	public void keyPressed(KeyEvent e) {
		// Any press of the C key triggers a copy, whether or not a modifier is held.
		if (e.getKeyCode() == KeyEvent.VK_C) {
			copyToClipboard();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * grid must already exist, so this runs after init; each menu item's action command routes to
	 * actionPerformed.
	 */
	public void initPopup() {
		popUpMenu = new JPopupMenu();
		JMenuItem m1 = new JMenuItem(res.getString("kopieren"));
		m1.setActionCommand("copy");
		m1.addActionListener(this);
		JMenuItem m2 = new JMenuItem(res.getString("speichern"));
		m2.addActionListener(this);
		m2.setActionCommand("save");
		popUpMenu.add(m1);
		popUpMenu.add(m2);
		grid.add(popUpMenu);

		grid.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				// Only presses that include the third mouse button open the menu, at the click
				// position on the grid.
				if ((e.getModifiers() & e.BUTTON3_MASK) == e.BUTTON3_MASK) {
					popUpMenu.show((Component) e.getSource(), e.getX(), e
							.getY());
				}
			}

		});
	}
}
