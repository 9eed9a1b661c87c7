/*
 * Holds manual test drivers that repeatedly launch probe threads, plus an entry point. Each test
 * loop runs 500 rounds spaced 500 ms apart and starts a new thread for the first matching device
 * in each round, so rounds can overlap while earlier threads still run. main only initialises
 * Debug, prints the local host address and exits.
 */
package torronex.Test;

import torronex.Debug;
import torronex.IPortControl;
import torronex.Modem;
import torronex.PortControl;
import torronex.Tools.Toolbox;

public class TestMain {

	public void testModem() {
		try {
			ModemTest modemTest = null;
			for (int i = 0; i < 500; i++) {
				for (Modem modem : Modem.list()) {
					if (modem.getName().startsWith("Def")) {
						modemTest = new ModemTest(modem);
						modemTest.start();
						break;
					}
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testPortControl() {
		try {
			ComTest comTest = null;
			for (int i = 0; i < 500; i++) {
				for (IPortControl p : PortControl.list()) {
					comTest = new ComTest(p);
					comTest.start();
					break;
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {
		try {
			Debug.init();

			Debug.p("Local:" + Toolbox.getHost().getHostAddress() + " ");


		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
