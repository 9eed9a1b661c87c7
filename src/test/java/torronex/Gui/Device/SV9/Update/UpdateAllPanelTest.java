/*
 * Runs the SV9 update over the whole list under program type 5. Two SV9 devices are made on TCP
 * ports 41531 and 41532, each served by a local SV9 server, and a 300-byte file is set as the
 * firmware image. createNewList must list both devices. The panel's toggle button starts the
 * update, and the test polls until the button is deselected, then expects every row to be marked
 * written OK. The finally block closes the servers and removes every SV9 device from
 * BasicDevice.list, so later tests start without them.
 */
package torronex.Gui.Device.SV9.Update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SV9.SV9Device;
import torronex.ProEnergy.PEAddress;

/**
 * SV9-Update (Extras) in program type 5, where SV9Device.open probes the device type: two SV9
 * devices over TCP on the stand-in, each gets its image and its row ends written OK.
 */
public class UpdateAllPanelTest {

	@Test
	void updatesEveryDeviceOfTheListInType5() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=5");
		TestWork.noDevices();
		// The saved list file is deleted so that no list written by an earlier run is left in the
		// working folder.
		new File("sv9updatelist.txt").delete();
		List<ServerSocket> servers = new ArrayList<ServerSocket>();
		try {
			for (int i = 0; i < 2; i++) {
				int port = 41531 + i;
				servers.add(TestWork.serve(standin.StandIn.create("SV9"), port));
				SV9Device d = SV9Device.createDevice(new PEAddress(), null, "PDU " + i);
				d.setDeviceAddress(1);
				d.setTCPAddress("127.0.0.1:" + port);
				d.setPort(TCPPort.findTCPPort("127.0.0.1:" + port));
				d.setUpdateTimeOut(10);
			}
			File f = File.createTempFile("sv9", ".bin");
			f.deleteOnExit();
			Files.write(f.toPath(), new byte[300]);
			UpdateList.getDefault().setFirmwareName(f.getPath());

			UpdateAllPanel p = new UpdateAllPanel(null);
			p.createNewList();
			assertEquals(2, UpdateList.getDefault().list().size());
			JToggleButton start = null;
			// The start button is taken as the JToggleButton among the children of the panel's
			// first component; if there were several, the last one would be taken.
			for (Component c : ((JPanel) p.getComponent(0)).getComponents())
				if (c instanceof JToggleButton)
					start = (JToggleButton) c;
			SwingUtilities.invokeAndWait(start::doClick);
			// Polls every 100 ms for at most 900 rounds, about 90 s, and stops as soon as the
			// button is deselected.
			for (int i = 0; i < 900 && start.isSelected(); i++)
				Thread.sleep(100);
			assertFalse(start.isSelected(), "update still running");
			for (UpdateData u : UpdateList.getDefault().list())
				assertTrue(u.isWriteOK(), u.getDevice().getName());
		} finally {
			for (ServerSocket s : servers)
				s.close();
			for (BasicDevice d : new ArrayList<BasicDevice>(BasicDevice.list()))
				if (d instanceof SV9Device)
					BasicDevice.list().remove(d);
		}
	}
}
