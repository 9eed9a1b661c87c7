/*
 * Checks that the terminal's connection settings and hex mode survive a reload from TerminalPara's
 * option file. Each test writes the file by hand, clears the cached static terminalPara so
 * getDefault builds a fresh instance from that file, changes values, saves, then clears the cache
 * again and reads everything back. forget deletes the file and drops the cached instance after
 * every test, so no test starts with another test's settings.
 */
package torronex.Gui.Terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileWriter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torronex.Serial;

/**
 * Extras -> Terminal: the connection settings and the hex mode are kept in terminal.cfg of the
 * work folder and come back on the next start.
 */
public class TerminalJobsTest {

	@AfterEach
	void forget() {
		TerminalPara.getOptionFile().delete();
		TerminalPara.terminalPara = null;
	}

	@Test
	void settingsAndHexModeAreKeptInTerminalCfg() throws Exception {
		try (FileWriter w = new FileWriter(TerminalPara.getOptionFile())) {
			w.write("Portname=127.0.0.1:41145\r\nPorttype=3\r\n");
		}
		// Without clearing the cached instance, getDefault would return whatever an earlier call
		// built and ignore the file just written.
		TerminalPara.terminalPara = null;
		TerminalPara p = TerminalPara.getDefault();
		// The seeded file has no Baud or Bit key, so these values are the ones getDefault fills in
		// when the file leaves them out.
		assertEquals(9600, p.getBaud());
		assertEquals(8, p.getBit());
		p.setBaud(2400);
		p.setBit(7);
		p.setParity(Serial.PARITY_EVEN);
		p.setHexMode(true);
		p.save();

		TerminalPara.terminalPara = null;
		TerminalPara again = TerminalPara.getDefault();
		assertEquals(2400, again.getBaud());
		assertEquals(7, again.getBit());
		assertEquals(Serial.PARITY_EVEN, again.getParity());
		assertTrue(again.isHexMode());
		assertEquals("127.0.0.1:41145", again.getPort().getName());
		assertEquals(3, again.getPort().getPortType());
	}

	@Test
	void settingsAreKeptWhenThePortIsMissing() throws Exception {
		try (FileWriter w = new FileWriter(TerminalPara.getOptionFile())) {
			w.write("Portname=Kein Modem\r\nPorttype=2\r\nBaud=4800\r\n");
		}
		TerminalPara.terminalPara = null;
		TerminalPara p = TerminalPara.getDefault();
		p.setHexMode(true);
		p.save();

		TerminalPara.terminalPara = null;
		TerminalPara again = TerminalPara.getDefault();
		assertEquals(4800, again.getBaud());
		assertTrue(again.isHexMode());
		// The stored fields portName and portType are read directly, so the file's name and type
		// are checked even though no such port is set up.
		assertEquals("Kein Modem", again.portName);
		assertEquals(2, again.portType);
	}
}
