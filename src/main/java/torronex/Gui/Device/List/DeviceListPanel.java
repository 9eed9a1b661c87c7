/*
 * Shows a filterable device list, with nine text fields above a table. On every key release in a
 * field, the search runs again: a DeviceFilter is built from all fields and the table model is
 * reloaded. The first load runs through SwingStarter when the panel is created. A double-click on
 * a row hands the selected device's name to the main frame. The filter fields are created lazily
 * by their getters, so filter() works whether or not the header panel has been built yet.
 */
package torronex.Gui.Device.List;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DeviceFilter;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DeviceListPanel extends JPanel implements IHasTable {
	private DeviceListTable table;
	private DeviceListTableModel model;
	private JScrollPane scrollPane;
	MainFrame frame = null;
	private JPanel panel;
	private MyTextField jTFName;
	private MyTextField jTFPort;
	private MyTextField jTFTelephone;
	private MyTextField jTFObject;
	private MyTextField jTFType;
	private MyTextField jTFPostalCode;
	private MyTextField jTFCity;
	private MyTextField jTFStreet;
	private MyTextField jTFAddress;
	
	/**
	 * Create the panel.
	 */

	public DeviceListPanel(MainFrame frame) {
		// jbInit must run first because it creates the table that the model is set on below. frame
		// is assigned afterwards, which works because it is only read when a row is
		// double-clicked.
		jbInit();
		this.frame = frame;
		model = new DeviceListTableModel();
		table.setModel(model);
		// NORTH puts the filter fields above the table, which jbInit placed in the center by
		// adding the scroll pane with no constraint.
		add(getPanel(), BorderLayout.NORTH);
		
		Thread t = new Thread(){
			@Override
		    public void run()
		    {
				filter();
		    }
		};
		SwingStarter.start(t);
	}
	
	public void init() {
		// Runs the filter on the calling thread, unlike the load started by the constructor.
		filter();
	}
	
	@Override
	public SaveableJTable getSaveableJTable() {
		return table;
	}
	
	private void jbInit() {

		setLayout(new BorderLayout());

		scrollPane = new JScrollPane();
		add(scrollPane);

		table = new DeviceListTable();
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Only a click count above one opens the device; a single click is left to the
				// table's normal selection.
				if (event.getClickCount() > 1) {

					Thread t = new Thread(){
						@Override
					    public void run()
					    {
							loadDevice();
					    }
					};
					SwingStarter.start(t);					
				}
			}
		});
		scrollPane.setViewportView(table);
		
	}

	public void loadDevice() {
		// The returned row is used directly as an index into the model; a negative value means
		// nothing is selected, and nothing happens.
		int row = table.getRealSelectedRow();
		if (row >= 0) {
			BasicDevice device = model.getRow(row);
			if(device != null) {
				// Only the device name is passed to the frame.
				frame.reloadAddressDevice(device.getName());
			}		
		}
	}
	protected JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setPreferredSize(new Dimension(10, 60));
			// With a null layout, each field sits at the absolute bounds set in its getter, and
			// the 60-pixel preferred height leaves room for the fields at y=32.
			panel.setLayout(null);
			// By their x bounds, the fields run left to right as object (30), name (170), type
			// (370), postal code (470), city (550), street (670), port (790), address (910) and
			// telephone (990), the same order as the table columns after Nr.
			panel.add(getJTFName());
			panel.add(getJTFPort());
			panel.add(getJTFTelephone());
			panel.add(getJTFObject());
			panel.add(getJTFType());
			panel.add(getJTFPostalCode());
			panel.add(getJTFCity());
			panel.add(getJTFStreet());
			panel.add(getJTFAddress());
		}
		return panel;
	}
	protected MyTextField getJTFName() {
		if (jTFName == null) {
			jTFName = new MyTextField();
			// Every field uses this same listener, so any released key, including arrows or Shift,
			// triggers a full reload.
			jTFName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFName.setBounds(170, 32, 199, 20);
			jTFName.setColumns(10);
		}
		return jTFName;
	}
	protected MyTextField getJTFPort() {
		if (jTFPort == null) {
			jTFPort = new MyTextField();
			jTFPort.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFPort.setBounds(790, 32, 119, 20);
			jTFPort.setColumns(10);
		}
		return jTFPort;
	}
	protected MyTextField getJTFTelephone() {
		if (jTFTelephone == null) {
			jTFTelephone = new MyTextField();
			jTFTelephone.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFTelephone.setBounds(990, 32, 109, 20);
			jTFTelephone.setColumns(10);
		}
		return jTFTelephone;
	}
	
	public void filter() {
		// A fresh filter is built from all nine fields on each call, so clearing one field widens
		// the result on the next key release. Empty fields are passed on as their empty text.
		DeviceFilter filter = new DeviceFilter();
		filter.setObjectName(getJTFObject().getText());
		filter.setCity(getJTFCity().getText());
		filter.setPostalCode(getJTFPostalCode().getText());
		filter.setStreet(getJTFStreet().getText());
		filter.setType(getJTFType().getText());
		filter.setName(getJTFName().getText());
		filter.setPortText(getJTFPort().getText());
		filter.setTelephone(getJTFTelephone().getText());
		filter.setAddress(getJTFAddress().getText());
		// reload replaces the model's whole list and fires a data-changed event, so the table
		// redraws all rows.
		model.reload(filter);
	}
	protected MyTextField getJTFObject() {
		if (jTFObject == null) {
			jTFObject = new MyTextField();
			jTFObject.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFObject.setBounds(30, 32, 139, 20);
			jTFObject.setColumns(10);
		}
		return jTFObject;
	}
	protected MyTextField getJTFType() {
		if (jTFType == null) {
			jTFType = new MyTextField();
			jTFType.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFType.setBounds(370, 32, 99, 20);
			jTFType.setColumns(10);
		}
		return jTFType;
	}
	protected MyTextField getJTFPostalCode() {
		if (jTFPostalCode == null) {
			jTFPostalCode = new MyTextField();
			jTFPostalCode.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFPostalCode.setBounds(470, 32, 79, 20);
			jTFPostalCode.setColumns(10);
		}
		return jTFPostalCode;
	}
	protected MyTextField getJTFCity() {
		if (jTFCity == null) {
			jTFCity = new MyTextField();
			jTFCity.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFCity.setBounds(550, 32, 119, 20);
			jTFCity.setColumns(10);
		}
		return jTFCity;
	}
	protected MyTextField getJTFStreet() {
		if (jTFStreet == null) {
			jTFStreet = new MyTextField();
			jTFStreet.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFStreet.setBounds(670, 32, 119, 20);
			jTFStreet.setColumns(10);
		}
		return jTFStreet;
	}
	protected MyTextField getJTFAddress() {
		if (jTFAddress == null) {
			jTFAddress = new MyTextField();
			jTFAddress.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					filter();
				}
			});
			jTFAddress.setBounds(910, 32, 79, 20);
			jTFAddress.setColumns(10);
		}
		return jTFAddress;
	}
}
