/*
 * Shows an editable form for one Address and writes it back. The three-argument constructor stores
 * the frame, owning panel and address, builds the layout and copies the address into the text
 * fields. save copies the fields back, stores the address and then stores every sub panel.
 * Subclasses supply those sub panels through subPanels(), which the init, active and inactive
 * helpers also walk. Messages and errors from other components arrive through the listener
 * callbacks and appear in a single label at the bottom.
 */
package torronex.Gui.AddressBook;

import torronex.Address;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.MainFrame;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AddressInputPanel extends JPanel implements ErrorListener, WriteListener {

	/**
	 * Shared by every instance and read in jbInit for the label texts. A key missing from the
	 * bundle makes getString throw, and the constructor then only prints the trace, leaving the
	 * form partly built.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.AddressBook.Res");

	JLabel jLabel1 = new JLabel();

	MyTextField jTFName = new MyTextField();

	JLabel jLError = new JLabel();

	MyTextField jTFTelephone = new MyTextField();

	/**
	 * Stays null when the no-argument constructor is used. init and save read and write it without
	 * a check, so both need the three-argument constructor.
	 */
	private Address address = null;

	protected MainFrame frame = null;

	protected BasicMainPanel panel = null;

	JPanel jPanel1 = new JPanel();

	JLabel jLTelephone = new JLabel();

	JLabel jLName = new JLabel();

	MyTextField jTFStreet = new MyTextField();

	JLabel jLStreet = new JLabel();

	MyTextField jTFCity = new MyTextField();

	JLabel jLCity = new JLabel();

	JPanel jPanel2 = new JPanel();

	JLabel jLabel2 = new JLabel();

	MyTextField jTFPostalCode = new MyTextField();

	JPanel jPanel3 = new JPanel();

	JLabel jLabel3 = new JLabel();

	MyTextField jTFFirstName = new MyTextField();

	JLabel jLabel4 = new JLabel();

	MyTextField jTFLastName = new MyTextField();

	JLabel jLabel5 = new JLabel();

	MyTextField jTFEMail = new MyTextField();

	private JPanel mainPanel = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * Supplies the tabs that follow the main form. initSubPanel, setSubActive, setSubInActive and
	 * save each walk this list in the order it is returned.
	 */
	public abstract ArrayList<AddressSubPanel> subPanels();

	public void initSubPanel() {
		for (AddressSubPanel p : subPanels()) {
			p.init();
		}
	}

	public void setSubActive() {
		for (AddressSubPanel p : subPanels()) {
			p.setActive();
		}
	}

	public void setSubInActive() {
		for (AddressSubPanel p : subPanels()) {
			p.setInActive();
		}
	}

	public AddressInputPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public AddressInputPanel(MainFrame frame, BasicMainPanel panel, Address address) {
		try {
			// The fields are set before jbInit and init run, because init copies the values of
			// address into the text fields.
			res = ResourceBundle.getBundle("res.Gui.AddressBook.Res");
			this.frame = frame;
			this.panel = panel;
			this.address = address;
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Copies the eight address fields into their text fields and overwrites anything typed; save
	 * does the reverse copy.
	 */
	public void init() {
		jTFName.setText(address.getName());
		jTFTelephone.setText(address.getTelephone());
		jTFCity.setText(address.getCity());
		jTFEMail.setText(address.getEMail());
		jTFFirstName.setText(address.getFirstName());
		jTFLastName.setText(address.getLastName());
		jTFPostalCode.setText(address.getPostalCode());
		jTFStreet.setText(address.getStreet());
	}

	public String getAddressName() {
		return jTFName.getText();
	}

	/**
	 * Uses absolute positions: mainPanel has no layout manager, so each component appears where
	 * its setBounds puts it, and bounds inside jPanel3 and jPanel2 are relative to those boxes.
	 * The name field sits at the top, the personal box (first and last name, e-mail, telephone) on
	 * the left at x 13, and the postal box (street, postal code, city) to its right at x 244.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);
		// The error line sits in the outer BorderLayout, outside the absolute layout, so it
		// stretches across the bottom below the form.
		this.add(jLError, BorderLayout.SOUTH);
		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
		jLabel1.setText(res.getString("name_"));
		jTFName.setText("");
		jTFName.setBounds(new Rectangle(13, 31, 199, 22));
		jLError.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
		jLError.setForeground(Color.red);
		jLError.setText("");
		jTFTelephone.setText("");
		jTFTelephone.setBounds(new Rectangle(10, 167, 205, 22));
		jLTelephone.setText(res.getString("telefonnr_"));
		jLTelephone.setBounds(new Rectangle(10, 147, 194, 21));
		jLName.setText(res.getString("bezeichnung_objektnummer_"));
		jLName.setBounds(new Rectangle(13, 8, 199, 21));
		jLStreet.setText(res.getString("strasse_"));
		jLStreet.setBounds(new Rectangle(8, 10, 199, 22));
		jLCity.setText(res.getString("ort_"));
		jLCity.setBounds(new Rectangle(8, 98, 199, 22));
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(244, 87, 209, 205));
		jLabel2.setText(res.getString("postleitzahl_"));
		jLabel2.setBounds(new Rectangle(8, 54, 199, 22));
		jPanel3.setLayout(null);
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setBounds(new Rectangle(13, 87, 223, 205));
		jLabel3.setText(res.getString("vorname_"));
		jLabel3.setBounds(new Rectangle(10, 10, 194, 22));
		jLabel4.setText(res.getString("nachname_"));
		jLabel4.setBounds(new Rectangle(10, 54, 194, 22));
		jLabel5.setText("EMail:");
		jLabel5.setBounds(new Rectangle(10, 98, 194, 22));
		jTFEMail.setBounds(new Rectangle(10, 120, 205, 22));
		jTFLastName.setBounds(new Rectangle(10, 76, 205, 22));
		jTFFirstName.setBounds(new Rectangle(10, 32, 205, 22));
		jTFCity.setBounds(new Rectangle(8, 120, 194, 22));
		jTFPostalCode.setBounds(new Rectangle(8, 76, 194, 22));
		jTFStreet.setBounds(new Rectangle(8, 32, 194, 22));
		mainPanel.add(jPanel2, null);
		mainPanel.add(jPanel3, null);
		mainPanel.add(jTFName, null);
		mainPanel.add(jLName, null);
		jPanel3.add(jLabel3, null);
		jPanel3.add(jTFFirstName, null);
		jPanel3.add(jLabel4, null);
		jPanel3.add(jTFLastName, null);
		jPanel3.add(jLabel5, null);
		jPanel3.add(jTFEMail, null);
		jPanel3.add(jLTelephone, null);
		jPanel3.add(jTFTelephone, null);
		jPanel2.add(jLStreet, null);
		jPanel2.add(jTFStreet, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(jTFPostalCode, null);
		jPanel2.add(jLCity, null);
		jPanel2.add(jTFCity, null);
	}

	/**
	 * Wraps the text in HTML so the label renders it in red after an Error prefix; a null text
	 * appears as the word null.
	 */
	public void writeError(Object source, int type, String text) {
		jLError.setText("<HTML><FONT COLOR=RED>" + "Error: " + text + "</FONT></HTML>");
	}

	/**
	 * Shows the text as it is; it is still red because jbInit sets that foreground on the label.
	 */
	public void write(Object source, String text) {
		jLError.setText(text);
	}

	/**
	 * Order matters: the form values go into address, address.save() runs, and only then do the
	 * sub panels save. The first exception stops all later steps, is shown in the error line and
	 * makes save return false.
	 */
	public boolean save() {
		// Clearing first means a successful save leaves no message from an earlier failure.
		jLError.setText("");
		try {
			/* 0 Daten */
			address.setName(jTFName.getText());
			address.setTelephone(jTFTelephone.getText());
			address.setCity(jTFCity.getText());
			address.setEMail(jTFEMail.getText());
			address.setFirstName(jTFFirstName.getText());
			address.setLastName(jTFLastName.getText());
			address.setPostalCode(jTFPostalCode.getText());
			address.setStreet(jTFStreet.getText());
			address.save();

			/* 1 Sub Panels */

			for (AddressSubPanel p : subPanels()) {
				p.save();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			writeError(this, 0, ex.getMessage());
			return false;
		}
		return true;
	}

	public Address getAddress() {
		return address;
	}
}
