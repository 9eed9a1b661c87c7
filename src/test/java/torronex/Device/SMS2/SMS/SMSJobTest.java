package torronex.Device.SMS2.SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModemStandIn;
import torronex.Modem;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestDB;
import torronex.TestWork;
import torronex.TimeOutException;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMSHandler;
import torronex.ProEnergy.PEAddress;

/**
 * An SMS2 device read over SMS (SMS2Device.open starts the SMSJob, the panels read through
 * SMSHandler) with a modem on a TCP port: the modem stand-in, into which the device's answer is put
 * as a received message.
 */
public class SMSJobTest {

	static final int MODEM = 41760;
	static final String DEVICE = "+491700000002";
	static ServerSocket server;
	static ModemStandIn standIn;
	static Modem modem;

	@BeforeAll
	static void start() throws Exception {
		// init.txt as TestDB writes it (read once by ServicePara), then the SMS2 program type
		TestDB.open();
		TestWork.marker("initcomserversms2.bin", null);
		standIn = (ModemStandIn) standin.StandIn.create("modem");
		server = TestWork.serve(standIn, MODEM);
		modem = Modem.createNew(TCPPort.findTCPPort("127.0.0.1:" + MODEM), "GSM " + System.nanoTime());
	}

	@AfterAll
	static void stop() throws Exception {
		modem.delete();
		server.close();
	}

	/** Sends AT commands on a line of its own to the modem stand-in and returns the answer. */
	static String at(String... commands) throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), MODEM)) {
			s.setSoTimeout(300);
			OutputStream o = s.getOutputStream();
			InputStream in = s.getInputStream();
			StringBuilder r = new StringBuilder();
			byte[] b = new byte[1000];
			for (String c : commands) {
				o.write(c.getBytes("ISO-8859-1"));
				o.flush();
				try {
					int n;
					while ((n = in.read(b)) > 0) {
						r.append(new String(b, 0, n, "ISO-8859-1"));
					}
				} catch (java.net.SocketTimeoutException e) {
					// answer complete
				}
			}
			return r.toString();
		}
	}

	@Test
	void sms2DeviceReadOverSms() throws Exception {
		PEAddress a = PEAddress.createNew("SMS-Ort " + System.nanoTime());
		SMS2Device d = (SMS2Device) a.createDevice(BasicDeviceType.getDefault().get(1, 0), null, "SMS2 " + System.nanoTime());
		// as DeviceInputPanel.connect does for a modem with "SMS" ticked
		d.setPort(modem);
		d.setUsePoolModem(false);
		d.setUseSMSConnection(true);
		d.setTelephone(DEVICE);
		d.setWriteListener((s, t) -> { });
		d.setErrorListener((s, y, t) -> { });
		PortOwner owner = () -> "SMSJobTest";
		assertEquals(10, d.open(owner));
		try {
			// the outcomes reported; a slow listener must not let run report the matching answer as failed
			List<Boolean> ready = new java.util.concurrent.CopyOnWriteArrayList<Boolean>();
			SMSHandler h = new SMSHandler(status -> {
				ready.add(status);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}, d, 1, false);
			h.start();
			long end = System.currentTimeMillis() + 10000;
			while (standIn.sent().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertEquals(List.of(DEVICE + ": PARA*1;"), standIn.sent());

			// the device answers: the message arrives in the modem's memory
			at("ATE0\r", "AT+CMGW=\"" + DEVICE + "\",145,\"REC UNREAD\"\r",
					"*11348193711119999ROTest;012345678901;;;;;300000;;\u001a");
			h.join(20000);

			assertEquals(List.of(true), ready);
			assertEquals(1348, d.getVersion());
			assertEquals("19371111", d.getSerialNr());
			assertEquals("ROTest", d.getUniqueName());
			assertEquals("012345678901", d.getAnswerCall_1());
			assertEquals(30, d.getStatusPeriod());
			// the job deletes the answer it has read
			end = System.currentTimeMillis() + 5000;
			while (at("AT+CMGL=\"ALL\"\r").contains("+CMGL:") && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertFalse(at("AT+CMGL=\"ALL\"\r").contains("+CMGL:"));
		} finally {
			d.close(owner);
		}
	}

	/**
	 * Modem replies: a body with commas or with words holding ok/error is read whole, also under a list
	 * header without timestamp, and a bare OK (modem with echo off) counts as success.
	 */
	@Test
	void modemRepliesAreReadWhole() {
		ModemReadSMS r = new ModemReadSMS(1);
		r.setResult(("AT+CMGR=1\r\r\n+CMGR: \"REC UNREAD\",\"" + DEVICE + "\",,\"24/05/01,10:00:00+08\"\r\n"
				+ "Pumpe aus, Druck 2,5\r\n\r\nOK\r\n").getBytes());
		assertEquals("Pumpe aus, Druck 2,5", r.getMessage());
		String list = "AT+CMGL=\"ALL\"\r\r\n+CMGL: 2,\"STO UNSENT\",\"" + DEVICE + "\",,\r\nBooking Terror\r\n";
		ModemEndFinder end = new ModemEndFinder("AT+CMGL=\"ALL\"\r");
		assertFalse(end.isEnd(list.getBytes()));
		assertTrue(end.isEnd((list + "\r\nOK\r\n").getBytes()));
		ModemReadAllSMS2 all = new ModemReadAllSMS2();
		all.setResult((list + "\r\nOK\r\n").getBytes());
		assertEquals("Booking Terror", all.getMessage());
		ModemDeleteSMS delete = new ModemDeleteSMS(2);
		delete.setResult("\r\nOK\r\n".getBytes());
		assertEquals(0, delete.getErrorCode());
	}

	/** A received message counts as the device's when its number is the device's in another form. */
	@Test
	void answersAreMatchedToTheDeviceByNumber() throws Exception {
		PEAddress a = PEAddress.createNew("SMS-Ort " + System.nanoTime());
		SMS2Device d = (SMS2Device) a.createDevice(BasicDeviceType.getDefault().get(1, 0), null, "SMS2 " + System.nanoTime());
		d.setTelephone("01700000002");
		SMSJob job = new SMSJob(d);
		assertTrue(job.isMyTelephone("01700000002"));
		assertTrue(job.isMyTelephone("+491700000002"));
		assertTrue(job.isMyTelephone("00491700000002"));
		assertFalse(job.isMyTelephone("+491700000003"));
		assertFalse(job.isMyTelephone("+4917000"));
	}

	/** A modem whose connection is reset while it answers: the command fails, as one without an answer does. */
	@Test
	void resetConnectionFailsTheCommand() throws Exception {
		try (ServerSocket reset = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = reset.accept()) {
					s.getInputStream().read();
					s.setSoLinger(true, 0);
				} catch (Exception e) {
				}
			}).start();
			torronex.Device.SMS2.SMS.TCP.TCPPort port = torronex.Device.SMS2.SMS.TCP.TCPPort.findTCPPort("127.0.0.1:" + reset.getLocalPort());
			assertEquals(torronex.Device.SMS2.SMS.Serial.Port.PORT_OK, port.open(port));
			try {
				assertThrows(TimeOutException.class, () -> port.send(new ModemSMSCMGF()));
			} finally {
				port.close(port);
			}
		}
	}
}
