package torronex.SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModemStandIn;
import torronex.TestWork;
import torronex.Modem;
import torronex.TCPPort;
import torronex.TestDB;
import torronex.job.ModemJob;

/**
 * The service's alarm SMS (NTCJob hands it to ModemJob, which sends it with SMSModemDialer) through
 * a modem on a TCP port: the modem stand-in.
 */
public class SMSModemDialerTest {

	static final int MODEM = 41750;
	static ServerSocket server;
	static ModemStandIn standIn;
	static Modem modem;

	@BeforeAll
	static void start() throws Exception {
		// program type FO with its init.txt, as TestDB sets it up (read once by ServicePara)
		TestDB.open();
		// Cast to ModemStandIn so the test can read sent().
		standIn = (ModemStandIn) standin.StandIn.create("modem");
		server = TestWork.serve(standIn, MODEM);
		modem = Modem.createNew(TCPPort.findTCPPort("127.0.0.1:" + MODEM), "GSM " + System.nanoTime());
	}

	@AfterAll
	static void stop() throws Exception {
		modem.delete();
		server.close();
	}

	@Test
	void alarmSmsGoesOutThroughTheModemJob() throws Exception {
		ModemJob job = ModemJob.initDefault(modem);
		try {
			job.add(new SMSMessage("+491700000009", "NTC Alarm\r\n1: 23 C"));
			long end = System.currentTimeMillis() + 15000;
			// Polls for up to 15 s, since the job sends on its own thread.
			while (standIn.sent().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertEquals(List.of("+491700000009: NTC Alarm\r\n1: 23 C"), standIn.sent());
		} finally {
			// The job is stopped and joined even when the assertion fails, before the modem state
			// is checked.
			job.stopIt();
			job.join(10000);
		}
		// The modem is closed once the job has ended.
		assertEquals(true, modem.isClosed());
	}
}
