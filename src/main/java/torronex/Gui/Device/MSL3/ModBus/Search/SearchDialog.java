/*
 * A modal dialog that reads a chosen range of Modbus registers, either holding or input, and lists
 * each value in a table. The constructor builds the controls and starts a background thread that
 * runs init, which creates the model and table. Pressing the toggle button runs search on a new
 * thread. search builds one MSL3ModbusReader per register and hands the whole list to BasicReader,
 * with the dialog as the listener arguments. Each reader that later reports through dataChanged
 * adds its RegisterValue as a row. cancel and dispose stop the reader and unregister the dialog,
 * and isReady puts the button back to its start state.
 */
package torronex.Gui.Device.MSL3.ModBus.Search;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Device.MSL3.Reader.MSL3ModbusReader;
import torronex.Device.MSL3.Reader.RegisterValue;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Eine Klasse zur Suche von Werten in einem Bereich von Registern.
 */
public class SearchDialog extends JDialog implements DataChangeListener,
		ErrorListener, WriteListener, ReceiveListener,
		ReadyListener {
	SearchTable table = null;
	SearchTableModel model = null;
	/**
	 * The dialog registers itself on this device as a change listener for the length of a search.
	 */
	MSL3Device device = null;
	/**
	 * Every reader built in search gets this device.
	 */
	MSL3ModbusDevice modbusDevice = null;
	RTIntField rtRegister = null;
	JScrollPane scrollPane = null;
	SelectRegisterType selectRegisterType = null;
	RTIntField rtCount = null;
	JInfoPanel infoPanel = null;
	JToggleButton bSearch = null;

	public SearchDialog(JFrame frame, MSL3Device device,
			MSL3ModbusDevice modbusDevice) {
		super(frame, "Suche", true);
		this.device = device;
		this.modbusDevice = modbusDevice;
		setBounds(100, 100, 741, 449);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.NORTH);
		panel.setPreferredSize(new Dimension(10, 50));
		panel.setLayout(null);

		bSearch = new JToggleButton("Suchen");
		// The button is disabled first, so a second click cannot start overlapping work. search or
		// cancel enables it again. Both of them run on a fresh thread rather than on the event
		// thread.
		bSearch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				bSearch.setEnabled(false);
				if (bSearch.isSelected()) {
					new Thread(() -> {
						bSearch.setText("Abbrechen");
						search();
					}).start();
				} else {
					new Thread(() -> {
						cancel();
						bSearch.setText("Suchen");
					}).start();
				}
			}
		});

		bSearch.setBounds(425, 11, 123, 23);
		panel.add(bSearch);

		JButton bClose = new JButton("Schliessen");
		bClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		bClose.setBounds(611, 11, 108, 23);
		panel.add(bClose);

		JLabel lblNewLabel = new JLabel("ab Register:");
		lblNewLabel.setBounds(145, 13, 76, 19);
		panel.add(lblNewLabel);

		// Start register accepted from 0 to 65000.
		rtRegister = new RTIntField(0, 65000);
		rtRegister.setText("0");
		rtRegister.setBounds(219, 8, 63, 28);
		panel.add(rtRegister);

		selectRegisterType = new SelectRegisterType();
		selectRegisterType.setBounds(19, 9, 114, 26);
		panel.add(selectRegisterType);

		JLabel lblNewLabel_1 = new JLabel("Anzahl:");
		lblNewLabel_1.setBounds(294, 14, 55, 16);
		panel.add(lblNewLabel_1);

		// Count accepted from 0 to 1000. With the defaults (start 0, count 100), search reads
		// registers 0 through 99.
		rtCount = new RTIntField(0, 1000);
		rtCount.setText("100");
		rtCount.setBounds(345, 8, 55, 28);
		panel.add(rtCount);

		infoPanel = new JInfoPanel();

		infoPanel.setFont(new Font("Arial", Font.PLAIN, 10));
		infoPanel.setPreferredSize(new Dimension(18, 150));
		getContentPane().add(infoPanel, BorderLayout.SOUTH);

		// model and table stay null until this thread has run init.
		Thread t = new Thread() {

			@Override
			public void run() {
				init();
			}
		};
		t.start();
	}

	@Override
	public void dispose() {
		// Reading is stopped and the listener removed before the window goes, so no further
		// dataChanged call adds rows to a closed dialog.
		BasicReader.stopReader();
		removeListener();
		super.dispose();
	}

	/**
	 * If building the model or table throws, the exception is printed and swallowed, and the
	 * scroll pane stays empty.
	 */
	public void init() {
		try {
			model = new SearchTableModel();
			table = new SearchTable(this);
			table.setModel(model);
			scrollPane.setViewportView(table);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Stops reading, unregisters the dialog and puts the button back to unselected, "Suchen" and
	 * enabled, the same state that isReady sets.
	 */
	public void cancel() {
		BasicReader.stopReader();
		removeListener();
		bSearch.setSelected(false);
		bSearch.setText("Suchen");
		bSearch.setEnabled(true);

	}

	public void search() {
		// Clearing the old results is queued on the event thread, like every later model.add.
		SwingUtilities.invokeLater(() -> model.reset());
		// Enabled again here so the same button can now cancel the running search.
		bSearch.setEnabled(true);
		// Registered before the readers start, so the first results are not lost.
		device.addChangeListener(this);
		MSL3ModbusReader m = null;
		ArrayList<BasicReader> list = new ArrayList<>();
		int register = rtRegister.getInt();
		int type = selectRegisterType.getSelected(); // 0: holding 1 Input
		int count = rtCount.getInt();
		// max is exclusive. For example, register 10 and count 5 give readers for registers 10 to
		// 14, and count 0 gives an empty list.
		int max = register + count;
		for (int r = register; r < max; r++) {
			// Type 1 (Input) passes true. Any other value reads holding registers.
			m = new MSL3ModbusReader(modbusDevice, (type == 1 ? true : false),
					r);
			list.add(m);
		}
		Debug.p("list:" + list.size());
		BasicReader.startReader(this, this, this, list);

	}

	public void isReady(Object object) throws Exception {
		bSearch.setEnabled(true);
		bSearch.setSelected(false);
		bSearch.setText("Suchen");
	}

	public void receive(byte[] data) {
	}

	public void write(Object source, String s) {
	}

	public void writeError(Object source, int type, String name) {

	}

	/**
	 * Only MSL3ModbusReader sources add a row. The value is taken on the calling thread and
	 * appended on the event thread, in the order the notifications arrive.
	 */
	public void dataChanged(Object source, int type) {
		Debug.p("source:" + source.getClass() + " " + type);

		if (source instanceof MSL3ModbusReader) {
			MSL3ModbusReader m = ((MSL3ModbusReader) source);
			RegisterValue v = m.getRegisterValue();
			SwingUtilities.invokeLater(() -> model.add(v));
		}

	}
}
