package torronex.Gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.Device;
import torronex.Address;
import torronex.Config;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestDB;
import torronex.TestWork;
import torronex.Backup.BackupThread;
import torronex.Connect.ConnectDevice;
import torronex.Connect.ConnectServerHandler;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.DBHandler;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3IdentifierReader;
import torronex.Gui.Device.ConnectServer.ConnectServerDialog;
import torronex.Gui.Device.Export.ExportThread;
import torronex.Gui.Device.Import.ImportDialog;
import torronex.Gui.Restore.RestoreDialog;
import torronex.Gui.Service.ServicePara;
import torronex.ProEnergy.PEAddress;
import torronex.TCPIP_Discoverer.ReceiveUDPThread;
import torronex.TCPIP_Discoverer.SVFinder;
import torronex.TCPIP_Discoverer.SVTCPDevice;
import torronex.Tools.InitPara;
import torronex.Tools.Toolbox;

/**
 * The main window's own jobs (menus of MainFrame) through the program's classes: options and the
 * connect server, the update download and the next start's update step, export/import, backup,
 * the restore from the database, the UDP discoverer.
 */
public class MainWindowJobsTest {

	/**
	 * The tests also use 41134 to 41137 as literals, so a new port must avoid all eight.
	 */
	static final int HTTP = 41130, TUNNEL = 41131, UPDATE = 41132, UDP = 41133;
	/**
	 * Passed to every open and close so the port knows who holds it.
	 */
	static final PortOwner owner = () -> "MainWindowJobsTest";

	@BeforeAll
	static void type() throws Exception {
		TestWork.marker("initcomserver.bin", null);
	}

	@AfterAll
	static void reset() throws Exception {
		// Reloads once more so no connect-server state from these tests outlives the class.
		ConnectServerHandler.reload();
		TestWork.marker(null, null);
	}

	/**
	 * Polls every 100 ms until s is true or ms pass; it never fails by itself, so each caller
	 * asserts afterwards. With 10000 ms that is about 100 checks.
	 */
	static void waitFor(BooleanSupplier s, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!s.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	/**
	 * The fixed city and street are what the import and restore tests compare against.
	 */
	static PEAddress address(String name) throws Exception {
		PEAddress a = PEAddress.createNew(name);
		a.setCity("Bremen");
		a.setPostalCode("28357");
		a.setStreet("Hauptstr. 5");
		a.setLastName("Muster");
		a.save();
		return a;
	}

	/** An EABox on TCP 127.0.0.1:port, saved to device/<name>.txt. */
	static BasicDevice device(Address a, String name, int port) throws Exception {
		// Type 6, variant 0 from the default list; the import test expects getDeviceType 6 back.
		BasicDevice d = a.createDevice(BasicDeviceType.getDefault().get(6, 0), null, name);
		// as DeviceInputPanel.connect sets a TCP connection
		d.setPort(TCPPort.findTCPPort("127.0.0.1:" + port));
		d.setTCPAddress("127.0.0.1:" + port);
		d.setUsePoolModem(false);
		d.setIsActive(true);
		// Saving writes device/<name>.txt, which deviceFile locates and the tests check for.
		d.save();
		return d;
	}

	/**
	 * Only builds the path; callers test exists() to see whether a job wrote or removed the file.
	 */
	static File deviceFile(String name) {
		return new File(BasicDevice.getDeviceFolder(), name + ".txt");
	}

	static File addressFile(String name) {
		return new File(Address.getAddressFolder(), name + ".txt");
	}

	@Test
	void optionsReachTheConnectServerLoginListAndTunnel() throws Exception {
		standin.ConnectServerStandIn server = new standin.ConnectServerStandIn("techniker", "geheim");
		server.addDevice(4711, "MSL3", "Technikraum", 25, "28357", "Bremen", "Hauptstr. 5");
		server.start(HTTP, TUNNEL);
		try {
			OptionDialog o = new OptionDialog();
			o.getJTFConnectServer().setText("127.0.0.1:" + HTTP);
			o.getRtConnectPort().setValue(TUNNEL);
			o.getJTFConnectUser().setText("techniker");
			o.getJPFConnectPassword().setText("geheim");
			o.save();
			o.dispose();
			// Reloading after save reads the values back from what save wrote, not from the
			// dialog.
			Config.reload();
			assertEquals("geheim", Config.getDefault().getConnectPassword());
			assertEquals(TUNNEL, Config.getDefault().getConnectPort());

			// asked at once, as TCPPanel.checkConnectServer does right after the options change
			ConnectServerHandler.reload();
			assertTrue(ConnectServerHandler.getDefault().isActive());
			ArrayList<ConnectDevice> list = ConnectServerHandler.getDefault().connectDevices();
			assertEquals(1, list.size());
			assertEquals("Technikraum", list.get(0).getName());
			assertEquals(4711, list.get(0).getSerialNr());
			assertEquals("Bremen", list.get(0).getCity());

			// the address TCPPanel builds from the chosen device: "<serial>:<connect port>"
			MSL3Device d = (MSL3Device) PEAddress.createNew("Tunnel " + System.nanoTime())
					.createDevice(BasicDeviceType.getDefault().get(25, 0), null, "Tunnel-MSL3 " + System.nanoTime());
			// With the constants above this gives "4711:41131".
			String tunnel = list.get(0).getSerialNr() + ":" + Config.getDefault().getConnectPort();
			d.setPort(TCPPort.findTCPPort(tunnel));
			d.setTCPAddress(tunnel);
			d.setUsePoolModem(false);
			d.setDeviceAddress(1);
			d.setWriteListener((s, t) -> { });
			d.setErrorListener((s, y, t) -> { });
			// The same result 10 is what the unknown serial 4712 below must not give.
			assertEquals(10, d.open(owner));
			MSL3IdentifierReader reader = new MSL3IdentifierReader(d);
			BasicReader.startReader((s, t) -> { }, (s, y, t) -> { }, reader);
			// The join is bounded at 15 s; the identifier check afterwards shows whether the
			// reader finished.
			reader.join(15000);
			d.close(owner);
			assertEquals("MSL3 Standin Technikraum", d.getIdentifier().trim());

			TCPPort unknown = new TCPPort("4712:" + TUNNEL);
			assertFalse(unknown.open(owner) == 10);
			unknown.close(owner);

			// With the wrong password the reload must leave the handler inactive.
			Config.getDefault().setConnectPassword("falsch");
			Config.getDefault().save();
			ConnectServerHandler.reload();
			assertFalse(ConnectServerHandler.getDefault().isActive());
		} finally {
			server.stop();
			// Clearing the server setting in finally keeps later tests from logging in, even after
			// a failed assertion.
			Config.getDefault().setConnectServer("");
			Config.getDefault().save();
			ConnectServerHandler.reload();
		}
	}

	/** A device list the handler cannot read (a device without its city) leaves the server inactive. */
	@Test
	void unreadableDeviceListLeavesTheConnectServerInactive() throws Exception {
		standin.ConnectServerStandIn server = new standin.ConnectServerStandIn("techniker", "geheim");
		// The city is null, which makes the list unreadable for the handler.
		server.addDevice(4711, "MSL3", "Technikraum", 25, "28357", null, "Hauptstr. 5");
		server.start(41136, 41137);
		try {
			Config.getDefault().setConnectServer("127.0.0.1:41136");
			Config.getDefault().setConnectUser("techniker");
			Config.getDefault().setConnectPassword("geheim");
			Config.getDefault().save();
			ConnectServerHandler.reload();
			assertFalse(ConnectServerHandler.getDefault().isActive());
		} finally {
			server.stop();
			Config.getDefault().setConnectServer("");
			Config.getDefault().save();
			ConnectServerHandler.reload();
		}
	}

	/** A device clicked in the connect server dialog is dropped when the dialog is closed by its window. */
	@Test
	void connectServerDialogClosedByItsWindowChoosesNoDevice() throws Exception {
		ConnectServerDialog[] d = new ConnectServerDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new ConnectServerDialog(new JFrame());
			d[0].setConnectDevice(new ConnectDevice());
			// WINDOW_CLOSING is dispatched on the event thread right after a device was set, so
			// the null check shows closing drops it.
			d[0].dispatchEvent(new WindowEvent(d[0], WindowEvent.WINDOW_CLOSING));
		});
		assertNull(d[0].getConnectDevice());
	}

	@Test
	void updateDownloadFromTheSettingThenTheNextStartMovesItInPlace() throws Exception {
		// Skipped unless Toolbox.isAdmin is true.
		assumeTrue(Toolbox.isAdmin());
		File root = Files.createTempDirectory("update").toFile();
		File lib = new File(root, "download/comserver/lib");
		lib.mkdirs();
		byte[] jar = new byte[150000];
		// Seed 7 fills the 150000 bytes, and each lib jar holds its own name, so every file is
		// checked by content.
		new java.util.Random(7).nextBytes(jar);
		Files.write(new File(root, "download/comserver/TorroNex.jar").toPath(), jar);
		for (String n : new String[] { "purejavacomm", "Database", "commonsnet", "jfreechart", "mysql", "jna" }) {
			Files.write(new File(lib, n + ".jar").toPath(), n.getBytes());
		}
		standin.UpdateServerStandIn server = new standin.UpdateServerStandIn(root);
		server.start(UPDATE);
		File dir = new File("update");
		UpdateDialog dialog = null;
		try {
			// the server address is the dialog's setting WEBSERVER
			InitPara.getInitPara(UpdateDialog.class.getCanonicalName()).setValue("WEBSERVER", "127.0.0.1:" + UPDATE);
			dialog = new UpdateDialog(null);
			dialog.update();
			// The download runs in the background; ok.bin in the update folder marks its end.
			waitFor(() -> new File(dir, "ok.bin").exists(), 10000);
			assertTrue(new File(dir, "ok.bin").exists());
			assertArrayEquals(jar, Files.readAllBytes(new File(dir, "TorroNex.jar").toPath()));
			assertEquals("jna", new String(Files.readAllBytes(new File(dir, "lib/jna.jar").toPath())));

			// the next start: Main deletes ok.bin and runs the updater in the program folder
			new File(dir, "ok.bin").delete();
			new File("lib").mkdirs();
			// Updater must move update/TorroNex.jar and update/lib into the working folder; the
			// last two checks show the copies in update are gone.
			update.Updater.main(new String[0]);
			assertArrayEquals(jar, Files.readAllBytes(new File("TorroNex.jar").toPath()));
			assertEquals("mysql", new String(Files.readAllBytes(new File("lib/mysql.jar").toPath())));
			assertFalse(new File(dir, "TorroNex.jar").exists());
			assertFalse(new File(dir, "lib").exists());
		} finally {
			server.stop();
			if (dialog != null) {
				dialog.dispose();
			}
			// The moved jar and lib files are removed so they do not stay beside the running
			// program.
			new File("TorroNex.jar").delete();
			File[] l = new File("lib").listFiles();
			for (int i = 0; l != null && i < l.length; i++) {
				l[i].delete();
			}
		}
	}

	@Test
	void exportedListImportsBackAddressesAndDevices() throws Exception {
		String n = "Export " + System.nanoTime();
		PEAddress a = address(n);
		ArrayList<BasicDevice> list = new ArrayList<>();
		list.add(device(a, n + " EA", 41134));
		File xls = File.createTempFile("export", ".xls");
		// run() rather than start(), so the xls is written before the address is deleted.
		new ExportThread(null, list, xls).run();

		a.delete();
		Address.reloadList();
		BasicDevice.relodedList();
		// Deleting the address also removed its device file, so the import below must recreate it.
		assertFalse(deviceFile(n + " EA").exists());

		ImportDialog d = new ImportDialog(null);
		d.readFile(xls.getAbsolutePath());
		d.startImport();
		// Both conditions are needed: the device file alone appears before hasImport reports the
		// end.
		waitFor(() -> deviceFile(n + " EA").exists() && d.hasImport(), 10000);
		Thread.sleep(500);
		d.dispose();
		Address.reloadList();
		BasicDevice.relodedList();
		Address back = Address.getByName(n);
		assertNotNull(back);
		assertEquals("Bremen", back.getCity());
		assertEquals("Hauptstr. 5", back.getStreet());
		BasicDevice dev = BasicDevice.find(n + " EA");
		assertNotNull(dev);
		assertEquals(6, dev.getDeviceType());
		assertEquals("127.0.0.1:41134", dev.getTCPAddress());
		assertEquals(3, dev.getPort().getPortType());
		assertTrue(dev.isActive());
		// The device links to the imported address, not to a second one.
		assertEquals(back.getAddressID(), dev.getAddress().getAddressID());
		back.delete();
	}

	@Test
	void failedExportIsToldToTheUser() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		// A directory as the target makes the export fail; start() runs it on its own thread, and
		// the test then waits for the error dialog.
		new ExportThread(null, new ArrayList<BasicDevice>(), dir).start();
		waitFor(() -> errorDialog() != null, 10000);
		java.awt.Window w = errorDialog();
		assertNotNull(w);
		w.dispose();
	}

	/**
	 * Returns the first showing Dialog titled "Fehler", or null if none is open.
	 */
	private static java.awt.Window errorDialog() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w.isShowing() && w instanceof java.awt.Dialog && "Fehler".equals(((java.awt.Dialog) w).getTitle())) {
				return w;
			}
		}
		return null;
	}

	@Test
	void backupThenRestoreBringsBackTheFiles() throws Exception {
		File folder = Files.createTempDirectory("backup").toFile();
		Config.getDefault().setBackupFolder(folder.getAbsolutePath());
		Config.getDefault().save();
		String n = "Backup " + System.nanoTime();
		address(n);
		File af = addressFile(n);
		byte[] before = Files.readAllBytes(af.toPath());

		new BackupThread(null, null).run();
		// Each run writes one Backup_*.zip, so the fresh folder must hold exactly one.
		File[] zips = folder.listFiles((x, name) -> name.startsWith("Backup_") && name.endsWith(".zip"));
		assertEquals(1, zips.length);

		BackupThread restore = new BackupThread(null, null);
		// removeOld deletes the address file, so only the unzip can bring it back.
		restore.removeOld();
		assertFalse(af.exists());
		// unzip returns the folder it wrote into, here the work path.
		assertEquals(new File(Toolbox.getWorkPath()), restore.unzip(zips[0], new File(Toolbox.getWorkPath())));
		assertArrayEquals(before, Files.readAllBytes(af.toPath()));
	}

	@Test
	void restoreFromTheDatabaseWritesTheFilesAndReportsReady() throws Exception {
		TestDB.open();
		// init.txt is read once; an earlier test may have read it before TestDB wrote it
		ServicePara.getDefault().readPara();
		// Reset after TestDB.open and readPara so the handler is built with the database settings
		// just read.
		DBHandler.reset();
		DBHandler h = DBHandler.getDefault();
		assertTrue(h.isActive());
		String n = "Restore " + System.nanoTime();
		PEAddress a = address(n);
		BasicDevice d = device(a, n + " EA", 41135);
		Device db = h.createDBDevice(d);
		db.setName(d.getName());
		db.setSourceName(d.getName());
		db.setSourceID("" + d.getDeviceID());
		db.setType(d.getDeviceType());
		db.store();
		// After the pause the device is saved again, and the wait below polls until more than 10
		// parameters are stored.
		Thread.sleep(3100);
		d.save();
		waitFor(() -> {
			try {
				return db.deviceParas().size() > 10;
			} catch (Exception e) {
				// Exceptions while the parameters are still missing count as not yet.
				return false;
			}
		}, 10000);
		File af = addressFile(n);
		File df = deviceFile(n + " EA");
		// Both files are deleted so any copy found afterwards comes only from the restore.
		af.delete();
		df.delete();

		List<Object> ready = new ArrayList<>();
		// The subclass collects isReady calls, and the size check proves the restore reports
		// exactly once.
		RestoreDialog dialog = new RestoreDialog(null, h.getDBFactory()) {
			@Override
			public void isReady(Object o) {
				ready.add(o);
			}
		};
		dialog.doRestore();
		waitFor(() -> !ready.isEmpty(), 15000);
		dialog.dispose();
		assertEquals(1, ready.size());
		assertTrue(af.exists());
		assertTrue(df.exists());
		Address.reloadList();
		BasicDevice.relodedList();
		BasicDevice back = BasicDevice.find(n + " EA");
		assertEquals("127.0.0.1:41135", back.getTCPAddress());
		assertEquals(n, back.getAddress().getName());
		assertEquals("Bremen", back.getAddress().getCity());
		back.getAddress().delete();
	}

	@Test
	void discovererHandsEachReplyToItsListener() throws Exception {
		List<SVTCPDevice> found = new ArrayList<>();
		SVFinder finder = new SVFinder(found::add);
		// The socket is bound before the receiver starts, so no packet arrives before it listens.
		finder.setSocket(new DatagramSocket(UDP, InetAddress.getLoopbackAddress()));
		ReceiveUDPThread receiver = new ReceiveUDPThread(finder);
		receiver.start();
		try (DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The discovery request itself is sent first; only the reply may reach the listener,
			// hence the size of 1.
			byte[] echo = ("Discovery: Who is out there?" + '\0' + '\n').getBytes();
			// CRLF-separated name, MAC and description; the IP is taken from the sender's address.
			byte[] reply = "SV9-Halle2\r\n00-04-A3-12-34-56\r\nSV9 Steuerung\r\n".getBytes();
			for (byte[] b : new byte[][] { echo, reply }) {
				device.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), UDP));
			}
			waitFor(() -> !found.isEmpty(), 3000);
		} finally {
			// Stopped and joined in finally so the receiver thread does not outlive the test.
			receiver.stopIt();
			receiver.join(2000);
		}
		assertEquals(1, found.size());
		assertEquals("SV9-Halle2", found.get(0).getName());
		assertEquals("00-04-A3-12-34-56", found.get(0).getMac());
		assertEquals("127.0.0.1", found.get(0).getIp());
		assertEquals("SV9 Steuerung", found.get(0).getDescription());
	}
}
