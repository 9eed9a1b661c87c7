/*
 * Prepares a database test and returns a freshly reset DBHandler. It writes an empty
 * initcomserver.bin marker and puts the connection settings into init.txt in the work folder.
 * ServicePara then reads them.
 */
package torronex;

import java.io.File;
import java.io.FileWriter;

import torronex.Device.Common.DBHandler;
import torronex.Gui.Service.ServicePara;

/**
 * Test helper: program type FO with init.txt pointing at the MariaDB that .ci/run starts
 * (database torronex, user torronex), and a fresh DBHandler.
 */
public class TestDB {

	public static DBHandler open() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		try (FileWriter w = new FileWriter(new File(TestWork.dir(), "init.txt"))) {
			w.write("Host=127.0.0.1\r\nInstance=torronex\r\nUser=torronex\r\nPassword=torronex\r\n");
		}
		// try-with-resources has closed init.txt before this line, so readPara sees the complete
		// settings.
		ServicePara.getDefault().readPara();
		DBHandler.reset();
		return DBHandler.getDefault();
	}
}
