/*
 * Tests two Extras dialogs and one address panel by calling their action handlers directly.
 * phoneListFromTheDatabase inserts a row with a town unique to the run into the anlagen table of a
 * local MariaDB. It runs the phone-list export first with a wrong password and then with the right
 * one, finds the row again through AddressData.list, and finally deletes it by town.
 * changedWritePasswordUnlocksWriting changes the write password in initcomserverebox.bin and
 * checks that the old password then fails and the new one grants writing. The last test needs
 * neither files nor the database.
 */
package torronex.Gui.AddressBook.ProEnergy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import torronex.Main;
import torronex.Gui.Device.AddressData;
import torronex.ProEnergy.PEAddress;

/**
 * Extras -> Adressbuch (the phone list from the ProEnergy database into adressbuch.txt) and
 * Extras -> Passwort (the write password kept in initcomserverebox.bin).
 */
public class ProEnergyJobsTest {

	/**
	 * Polls at most 100 × 100 ms = 10 s for the label to start with the text. On timeout it
	 * returns silently and leaves the failure to the caller's assert.
	 */
	static void waitForText(PETelephoneDialog d, String start) throws InterruptedException {
		for (int i = 0; i < 100 && !d.jLText.getText().startsWith(start); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	void phoneListFromTheDatabase() throws Exception {
		// The nanoTime suffix makes the town unique, so both the lookup and the cleanup hit only
		// this row.
		String city = "Ort " + System.nanoTime();
		// the ebox replacement creates its table on connect
		ebox.EBDatabase.Factory.getFactory("127.0.0.1", "ProEnergy", "torronex", "torronex", "torronex");
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/torronex", "torronex", "torronex")) {
			try (PreparedStatement p = c.prepareStatement("INSERT INTO anlagen (plz, ort, strasse, hausnr, rufnummer) VALUES (?,?,?,?,?)")) {
				p.setString(1, "28357");
				p.setString(2, city);
				p.setString(3, "Hauptstr.");
				p.setString(4, "5");
				p.setString(5, "4212345678");
				p.executeUpdate();
			}
			PETelephoneDialog d = new PETelephoneDialog();
			d.jTFServer.setText("127.0.0.1");
			d.jTFDatabase.setText("torronex");
			d.jTFUser.setText("torronex");
			// The wrong password must leave the label reading exactly NO CONNECTION.
			d.jPFPassword.setText("falsch");
			d.jBStart_actionPerformed(null);
			waitForText(d, "NO CONNECTION");
			assertEquals("NO CONNECTION", d.jLText.getText());

			d.jPFPassword.setText("torronex");
			d.jBStart_actionPerformed(null);
			waitForText(d, "READY");
			d.dispose();
			// After success the label names the absolute path of adressbuch.txt in the working
			// directory.
			assertEquals("READY. File: " + new File("adressbuch.txt").getAbsolutePath(), d.jLText.getText());
			AddressData mine = null;
			// The last entry with the unique town wins. If there is none, mine stays null and the
			// next line fails with a NullPointerException.
			for (AddressData a : AddressData.list()) {
				if (city.equals(a.getOrt())) {
					mine = a;
				}
			}
			assertEquals("Hauptstr.", mine.getStrasse());
			assertEquals("5", mine.getHausNr());
			assertEquals("28357", mine.getPLZ());
			// a number of 10 digits or more gets its leading zero
			assertEquals("04212345678", mine.getRufNummer());
		} finally {
			// The connection from the outer try is already closed when finally runs, so the
			// cleanup opens its own connection.
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/torronex", "torronex", "torronex");
					PreparedStatement p = c.prepareStatement("DELETE FROM anlagen WHERE ort = ?")) {
				p.setString(1, city);
				p.executeUpdate();
			}
		}
	}

	@Test
	void changedWritePasswordUnlocksWriting() throws Exception {
		File file = new File("initcomserverebox.bin");
		// Creates the settings file if it is missing, and the finally block deletes it afterwards.
		file.createNewFile();
		try {
			ProEnergyPasswordDialog d = new ProEnergyPasswordDialog();
			d.jPFPassword.setText("technik");
			d.jPFPassword2.setText("neu123");
			d.jPFPassword3.setText("neu123");
			d.jBChange_actionPerformed(null);
			d.dispose();

			ProEnergyPasswordDialog again = new ProEnergyPasswordDialog();
			again.jPFPassword.setText("technik");
			// The old password is now refused: the button turns red and the dialog stays open.
			again.jBOK_actionPerformed(null);
			assertEquals(Color.RED, again.jBOK.getForeground());
			assertTrue(again.isDisplayable());
			again.jPFPassword.setText("neu123");
			// The new password is accepted: the button turns green, the dialog closes and writing
			// is allowed.
			again.jBOK_actionPerformed(null);
			assertEquals(Color.GREEN, again.jBOK.getForeground());
			assertFalse(again.isDisplayable());
			assertTrue(Main.canWrite());

			// the relay password is kept when only the write password changes
			ProEnergyPasswordDialog relais = new ProEnergyPasswordDialog();
			relais.jPFPasswordRelais.setText("admin");
			relais.jBOK_actionPerformed(null);
			assertEquals(Color.GREEN, relais.jBOK.getForeground());
			assertFalse(relais.isDisplayable());
		} finally {
			file.delete();
		}
	}

	/** Speichern of an address whose name field is empty: the address is not saved, and the panel says so. */
	@Test
	void addressWithoutNameIsNotShownAsSaved() {
		// A new PEAddress has no name, so save must return false.
		PEAddressInputPanel p = new PEAddressInputPanel(null, null, new PEAddress());
		assertFalse(p.save());
		// The error text is read from the label placed in the SOUTH area of the panel's
		// BorderLayout.
		JLabel error = (JLabel) ((BorderLayout) p.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		assertTrue(error.getText().contains("Name is null"), error.getText());
	}
}
