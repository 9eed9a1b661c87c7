package torronex.Device.U1600;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.U1600.U1600CommandPanel;
import torronex.Tools.Toolbox;

/**
 * The U1600 jobs (Kanäle read, Lastprofil read, the special job's command, its answer shown in
 * the Info area) as U1600ChannelPanel, U1600LPPanel and U1600CommandPanel start their readers, over
 * TCP against the U1600 stand-in, and the rules of its ASCII answers.
 */
public class U1600JobsTest {

	static Slave slave;
	static U1600Device d;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("U1600", 41355);
		d = slave.device(U1600Device.class, 12);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsChannelsLoadProfileAndCommand() throws Exception {
		d.setNetAddress("A");
		d.setFromCannel(1);
		d.setTillCannel(8);
		assertTrue(slave.run(new U1600ChannelReader(d)).isEmpty());
		ArrayList<ChannelName> names = d.allChannelNames();
		assertEquals(16, names.size());
		assertEquals("Einspeisung", names.get(0).getName());
		assertEquals("kvarh", names.get(3).getUnit());
		assertTrue(names.get(1).getEGes().startsWith("24"), names.get(1).getEGes());

		long till = System.currentTimeMillis(), from = till - 3 * 3600000L;
		assertTrue(slave.run(new U1600LPReader(d, from, till)).isEmpty());
		ArrayList<DataRow> lp = d.lpData();
		assertTrue(lp.size() >= 10 && lp.size() <= 13, "rows " + lp.size());
		DataRow r = lp.get(0);
		assertTrue(r.getTime() >= from && r.getTime() <= till);
		double v = 100 + r.getTime() / 900000L % 96 / 10.0;
		assertEquals(v, r.getDouble(0), 0.001);
		assertEquals(v + 700, r.getDouble(7), 0.001);

		d.setCommand("Kanal## **");
		U1600CommandPanel p = new U1600CommandPanel(null, new TestWork.MainPanel(), d);
		p.initComponents();
		assertTrue(slave.run(new U1600CommandReader(d)).isEmpty());
		assertTrue(d.getCommandAnswer().startsWith("Einspeisung;Abgang 1;"), d.getCommandAnswer());
		JTextArea info = (JTextArea) ((JScrollPane) ((JInfoPanel) p.getComponent(1)).getComponent(0)).getViewport().getView();
		for (int i = 0; i < 50 && info.getText().isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(info.getText().startsWith("Einspeisung;Abgang 1;"), info.getText());
		p.removeListener();
	}

	@Test
	void answersEndAtSubOrPromptAndLinesParse() {
		U1600EndFinder f = new U1600EndFinder(this);
		assertFalse(f.isEnd("kWh;kWh".getBytes()));
		assertTrue(f.isEnd("kWh;kWh\u001a".getBytes()));
		assertTrue(f.isEnd("<A>".getBytes()));
		assertFalse(f.isEnd(">A".getBytes()));

		// standard time (GMT+01:00) without the summer time flag, local time with it
		DataRow gmt = new U1600LineParser(2, false).read("14.12.26;10:15:00;12,5;kWh 3,25");
		assertEquals(Toolbox.getUTCGMT("14.12.26 10:15:00", "dd.MM.yy HH:mm:ss"), gmt.getTime());
		assertEquals(12.5, gmt.getDouble(0), 1e-9);
		assertEquals(3.25, gmt.getDouble(1), 1e-9);
		DataRow local = new U1600LineParser(1, true).read("14.07.26;10:15:00;1");
		assertEquals(Toolbox.getUTC("14.07.26 10:15:00", "dd.MM.yy HH:mm:ss"), local.getTime());
		// a line with fewer values than channels: no value for the missing channel
		assertEquals(2, new U1600LineParser(3, false).read("14.12.26;10:15:00;12,5;3,25").size());

		long t = Toolbox.getUTCGMT("14.12.2026 10:20", "dd.MM.yyyy HH:mm");
		String cmd = d.getCMT_Index(t, t);
		assertEquals('\u0002', cmd.charAt(0));
		assertEquals('\n', cmd.charAt(cmd.length() - 1));
		assertTrue(cmd.matches("(?s)\u0002index~// \\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:00:00,!,index~// \\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:00:00,!\n"), cmd);
	}

	@Test
	void storedNamesOfFewerChannelsThanTillChannel() throws Exception {
		java.util.HashMap<String, String> para = new java.util.HashMap<String, String>();
		para.put("fromchannel", "1");
		para.put("tillchannel", "8");
		for (int i = 1; i <= 4; i++)
			para.put("channelname" + i, "Abgang " + i + ";kWh");
		U1600Device s = new U1600Device(java.io.File.createTempFile("u1600", ".txt"), para);
		assertEquals(8, s.channelNames().size());
	}
}
