/*
 * Checks that Main.getType follows the marker file that TestWork.marker writes: no marker gives
 * COMSERVER_WEB, initcomserver.bin gives COMSERVER_FO, and initdefault.bin with InternType=12
 * gives 12. reset removes the marker after each test.
 */
package torronex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class MainTest {

	@AfterEach
	void reset() throws Exception {
		TestWork.marker(null, null);
	}

	@Test
	void typeFollowsTheMarkerFile() throws Exception {
		TestWork.marker(null, null);
		assertEquals(Main.COMSERVER_WEB, Main.getType());
		TestWork.marker("initcomserver.bin", null);
		assertEquals(Main.COMSERVER_FO, Main.getType());
		TestWork.marker("initdefault.bin", "InternType=12\n");
		assertEquals(12, Main.getType());
	}
}
