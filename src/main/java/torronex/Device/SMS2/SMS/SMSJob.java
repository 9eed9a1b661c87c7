/*
 * Runs a worker thread that drives an SMS modem through a ComHandler. It opens the port, sends an
 * init sequence, and then loops: on each pass it either sends the requests queued in
 * requestListBuffer or polls storage slots 1 to MAX_SMS_COUNT with read commands. Modem replies
 * arrive in receive(), which switches the pause flag, queues delete commands for messages it has
 * read, and passes messages from the device's own telephone to the listener. addCall and receive
 * fill requestListBuffer, and the loop copies and clears it on each pass. Modem traffic goes
 * through filter() before reaching the SMSJobListener or the debug output.
 */
package torronex.Device.SMS2.SMS;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SMS2.SMS.Serial.IProtocol;
import torronex.Device.SMS2.SMS.Serial.IProtocolListener;
import torronex.Device.SMS2.SMS.Serial.PortOwner;
import torronex.Device.SMS2.SMS2Device;
import torronex.Port;
import torronex.Tools.LineReader;

import frontoffice.Database.DBFactory;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class SMSJob extends Thread implements IProtocolListener, PortOwner {
	boolean active = true;
	DBFactory factory = null;
	SMS2Device smsDevice = null;
	ComHandler handler = null;
	CountDownLatch latch = null;
	/**
	 * Holds the most recently constructed instance, which getDefault returns; it is null until an
	 * SMSJob has been created.
	 */
	static SMSJob smsJob = null;

	String portName = "/dev/ttyACM2";

	/**
	 * Number of storage slots polled on each pass, read as positions 1 to 10.
	 */
	int MAX_SMS_COUNT = 10;

	SMSJobListener smsJobListener = null;

	ArrayList<ModemReadSMS> listSMSRead = new ArrayList<ModemReadSMS>();
	/**
	 * Queue for addCall and receive; doWork drains it into requestList on each pass.
	 */
	ArrayList<IProtocol> requestListBuffer = new ArrayList<IProtocol>();
	ArrayList<IProtocol> requestList = new ArrayList<IProtocol>();

	/**
	 * Starts true, so doWork waits until receive sees a non-empty read-all answer and clears it.
	 */
	boolean pause = true;

	boolean first = true;

	/**
	 * Set after a batch of queued requests has been sent; it stays 0 until then, so getWaitTime
	 * counts from the epoch.
	 */
	long startTime = 0;
	boolean isConnected = false;

	public SMSJob(SMS2Device smsDevice) {
		super("SMSJob");
		this.smsDevice = smsDevice;
		this.smsJob = this;
	}

	public static SMSJob getDefault() {
		return smsJob;
	}

	/**
	 * Takes the port name from the device's modem and closes any earlier handler before creating a
	 * new one. The result is false when open() reports failure or handler creation throws.
	 */
	public boolean openPort() {

		boolean error = false;
		try {
			portName = smsDevice.getModem().getPort().getName();
			close();

			Debug.p("######################### TRY OPEN " + portName
					+ " ####################################");
			int count = 0;
			try {
				// a modem on a TCP port is opened at its address host:port
				int portType = smsDevice.getModem().getPort().getPortType();
				handler = ComHandler.getComHandler(portType, portName, portType == Port.PORT_TCPIP ? portName : "9600:8:1:0");
				Debug.p("handler: "+handler);
				
				error = !handler.open(this);

				Debug.p("######################### OPEN " + portName + " Error: " + error
						+ " ####################################");
			} catch (Exception e) {
				error = true;
				e.printStackTrace();
				sleep(2000);
			}
			// The listener is registered after the open attempt, whether it succeeded or not.
			handler.setListener(this);
			sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !error;

	}

	/**
	 * The handler reference is kept, so callers must test isClosed() rather than null.
	 */
	public void close() {
		if (handler != null && !handler.isClosed()) {
			handler.close();
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isConnected = false;
	}

	@Override
	public String getOwnerName() {
		return getName();
	}

	@Override
	public void openState(int state, String text) {

	}

	@Override
	public void writeRequest(String text) {
		write(text + "\r\n");
	}

	@Override
	public void writeAnswer(String text) {
		write(text + "\r\n");
	}

	@Override
	public void sendReady(IProtocol protocol, boolean failed) {

	}

	/**
	 * Clearing active ends the loops in run and doWork, and closing the handler also ends doWork's
	 * inner loop, which checks isClosed().
	 */
	public void stopIt() {
		active = false;
		close();

	}

	@Override
	public void run() {
		try {

			if (openPort()) {
				isConnected = true;
				smsDevice.setSMSConnectState(true);
				// Each doWork call sends the init sequence again, so the modem is re-initialised
				// whenever doWork's inner loop ends.
				while (active) {
					try {
						doWork();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else {
				smsDevice.setSMSConnectState(false);
				active = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the text "description value", trims it, and queues two requests in order: the connect
	 * to the target, then the text. Both requests make one try and stop on error.
	 */
	public void addCall(MyMessage dbMessage) {
		String telephone = dbMessage.getTarget();
		String message = dbMessage.getDescription();
		String value = dbMessage.getValue();

		String smsText = message + " " + Toolbox.nvl(value);
		smsText = smsText.trim();
		// For example, a 170-character text keeps its first 160 characters, and any trailing
		// spaces are trimmed off.
		if (smsText.length() > 160) {
			smsText = smsText.substring(0, 160).trim();
		}

	    Debug.p("######## ADD CALL " + telephone+" Text: "+ smsText+"##########");

		int type = 145;
		if (!telephone.startsWith("+")) {
			type = 129;
		}
		ModemWriteSMSConnect modemWriteSMSConnect = new ModemWriteSMSConnect(smsDevice, telephone);

		modemWriteSMSConnect.setBreakOnError();
		modemWriteSMSConnect.setTryCount(1);
		modemWriteSMSConnect.setWaitAfter(1000);
		requestListBuffer.add(modemWriteSMSConnect);

		

		ModemWriteSMSText modemWriteSMSText = new ModemWriteSMSText(dbMessage, smsText);
		modemWriteSMSText.setTryCount(1);

		modemWriteSMSText.setBreakOnError();
		requestListBuffer.add(modemWriteSMSText);

	}

	/**
	 * Sends the four commands as one batch in this order. The read-all answer that comes back
	 * through receive decides whether polling stays paused.
	 */
	public void initModem() {
		ArrayList<IProtocol> requestListLocal = new ArrayList<IProtocol>();

		ModemSMSCSNS modemSMSCSNS = new ModemSMSCSNS();
		ModemSMSCMGF modemSMSCMGF = new ModemSMSCMGF();

		ModemSMSCNMI modemSMSCNMI = new ModemSMSCNMI();
		ModemReadAllSMS2 modemReadAll = new ModemReadAllSMS2();

		requestListLocal.add(modemSMSCSNS);
		requestListLocal.add(modemSMSCMGF);
		requestListLocal.add(modemSMSCNMI);

		requestListLocal.add(modemReadAll);

		Debug.p("############### INIT MODEM ############################");

		handler.send(requestListLocal);
	}

	public void doWork() {

		try {

			if (active && handler != null && !handler.isClosed()) {
				initModem();
			} else {
				Thread.dumpStack();
			}

			

			int w = 0;
			while (pause && active) {
				sleep(500);
				// The log line appears on every 10th wait of 500 ms, which is once every 5
				// seconds.
				if (w++ % 10 == 0) {
					Debug.p("PAUSE");
				}
			}

			ModemReadSMS modemReadSMS = null;
			w = 0;

			while (active && handler != null && !handler.isClosed()) {

				// The read requests are rebuilt on every pass because receive removes failed reads
				// from listSMSRead.
				listSMSRead.clear();
				for (int pos = 1; pos <= MAX_SMS_COUNT; pos++) {
					modemReadSMS = new ModemReadSMS(pos);
					modemReadSMS.setTryCount(1);
					modemReadSMS.setWaitAfter(500);
					listSMSRead.add(modemReadSMS);
				}

				// The queue is copied and then cleared, so requests added while this batch is sent
				// go out on the next pass.
				requestList = new ArrayList<IProtocol>(requestListBuffer);
				requestListBuffer.clear();

				if (requestList.size() > 0) {
					

					
					
					// Reading is interrupted, followed by a one-second wait, before the queued
					// requests are sent.
					handler.breakReading();
					sleep(1000);

					for (IProtocol p : requestList) {
						if (!active) {
							break;
						}
						handler.send(p);
						sleep(100);
					}

					requestList.clear();
					startTime = System.currentTimeMillis();
				} else {

					// Polling stops as soon as something is queued, for example deletes that
					// receive queues after reading a message. That queued work is then sent on the
					// next pass.
					for (int index = 0; index < listSMSRead.size() && requestListBuffer.size() == 0
							&& !handler.isClosed(); index++) {

						if (active && !pause) {
							handler.send(listSMSRead.get(index));
						}
					}
					Debug.p("listSMSRead.size(): " + listSMSRead.size() + " handler.isClosed():"
							+ handler.isClosed() + " requestListBuffer.size():" + requestListBuffer.size());

				}

				w = 0;
				// While paused, this loop waits only until something is queued, so addCall still
				// gets its requests sent.
				while (pause && active && requestListBuffer.size() == 0) {
					sleep(500);
					if (w++ % 10 == 0) {
						Debug.p("PAUSE");
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Numbers match if equal, or if one ends with the other once a leading '+' and zeros are dropped (ignores differing prefixes)
	public boolean isMyTelephone(String t1) {
		boolean ret = false;

		String t2 = smsDevice.getTelephone();

		// If either number has 4 characters or fewer, the result is false.
		if (t1 != null && t1.length() > 4 && t2 != null && t2.length() > 4) {
			if (t1.equalsIgnoreCase(t2)) {
				ret = true;
			} else {

				int l1 = t1.length();
				int l2 = t2.length();
				int max = l1;
				if (l1 > l2) {
					max = l2;
				}
				// For example, with "+49123456" (9) and "0123456" (7), max is 7 - 3 = 4. The
				// stripped numbers are "49123456" and "123456", and since 6 ≥ 4 and the first ends
				// with the second, the result is true.
				max = max - 3;

				t1 = stripPrefix(t1);
				t2 = stripPrefix(t2);
				if (t1.length() > t2.length()) {
					String tmp = t1;
					t1 = t2;
					t2 = tmp;
				}

				ret = t1.length() > 0 && t1.length() >= max
						&& t2.toUpperCase().endsWith(t1.toUpperCase());

			}

		}
		return ret;
	}

	/**
	 * Removes any mix of leading '+' and '0' characters, so "+0049" becomes "49" and "000" becomes
	 * "".
	 */
	private static String stripPrefix(String t) {
		int i = 0;
		while (i < t.length() && (t.charAt(i) == '+' || t.charAt(i) == '0')) {
			i++;
		}
		return t.substring(i);
	}

	/**
	 * Pads a single character to two, so 5 becomes "05", while 125 stays "125" and -5 stays "-5".
	 */
	public String fill(int nr) {
		String ret = "" + nr;
		if (ret.length() == 1) {
			ret = "0" + ret;
		}
		return ret;
	}

	/**
	 * Formats the seconds since startTime as mm:ss, so 125 s gives "02:05". Minutes do not wrap at
	 * 60.
	 */
	public String getWaitTime() {

		int t = (int) ((System.currentTimeMillis() - startTime) / 1000);
		int min = t / 60;
		int sec = t % 60;
		return fill(min) + ":" + fill(sec);
	}

	@Override
	public void receive(IProtocol protocol) {
		if (smsJobListener != null) {
			Debug.p("# "+"###### ## SMSJob receive: " + protocol.getClass() + " #");
		} else {
			Debug.p("# "+"SMSJob receive: " + protocol.getClass() + " #");
		}

		if (protocol instanceof ModemWriteSMSText) {
			ModemWriteSMSText m = (ModemWriteSMSText) protocol;

			// A failed send sets pause, so doWork waits until new work is queued.
			if (m.getErrorCode() > 0) {
				setPause(true);
			}

		} else if (protocol instanceof ModemReadAllSMS2) {
			ModemReadAllSMS2 m = (ModemReadAllSMS2) protocol;

			// A non-empty read-all answer starts polling, and an empty one keeps it paused.
			if (m != null && m.getMessage() != null && m.getMessage().length() > 0) {
				Thread.dumpStack();
				Debug.p("m.getMessage():" + m.getMessage());
				setPause(false);
			} else {
				setPause(true);
			}

		} else if (protocol instanceof ModemReadSMS) {
			ModemReadSMS m = (ModemReadSMS) protocol;
			Debug.p("SMSJob ModemReadSMS: m.getErrorCode():" + m.getErrorCode() + " #" + m.getMessage() + "#");

			// A failed read drops that slot from the current pass's list.
			if (m.getErrorCode() > 0) {
				listSMSRead.remove(m);
			} else {
				Debug.p("ModemReadSMS:" + m.getTelephone() + " " + m.getMessage() + " telephone ok:"
						+ isMyTelephone(m.getTelephone()) + " smsJobListener:" + smsJobListener);

				if (m.getMessage() != null && m.getMessage().length() > 1 && isMyTelephone(m.getTelephone())) {

					// The delete for slot getIndex()+1 is queued twice, with a 1000 ms wait after
					// the first. Only messages from the device's own telephone reach the listener.
					ModemDeleteSMS modemDeleteSMS1 = new ModemDeleteSMS(m.getIndex() + 1);
					modemDeleteSMS1.setBreakOnError();
					modemDeleteSMS1.setTryCount(1);
					modemDeleteSMS1.setWaitAfter(1000);

					ModemDeleteSMS modemDeleteSMS2 = new ModemDeleteSMS(m.getIndex() + 1);
					modemDeleteSMS2.setBreakOnError();
					modemDeleteSMS2.setTryCount(1);

					requestListBuffer.add(modemDeleteSMS1);
					requestListBuffer.add(modemDeleteSMS2);

					if (smsJobListener != null) {
						write("Receive: " + m.getMessage() + "\r\n");
						smsJobListener.smsJobReceive(m);
					}
				} else if (m.getMessage() != null && m.getMessage().length() > 1) {
					ModemDeleteSMS modemDeleteSMS1 = new ModemDeleteSMS(m.getIndex() + 1);
					modemDeleteSMS1.setBreakOnError();
					modemDeleteSMS1.setTryCount(1);
					modemDeleteSMS1.setWaitAfter(1000);

					ModemDeleteSMS modemDeleteSMS2 = new ModemDeleteSMS(m.getIndex() + 1);
					modemDeleteSMS2.setBreakOnError();
					modemDeleteSMS2.setTryCount(1);

					requestListBuffer.add(modemDeleteSMS1);
					requestListBuffer.add(modemDeleteSMS2);

					write("Delete: " + m.getMessage() + "\r\n");
				}
			}
		} else if (protocol instanceof ModemWriteSMSConnect) {
			ModemWriteSMSConnect m = (ModemWriteSMSConnect) protocol;
		} else if (protocol instanceof ModemWriteSMSText) {

			ModemWriteSMSText m = (ModemWriteSMSText) protocol;

			write(m.getAnswerText() + "\r\n");
		}
	}

	/**
	 * Holds the last mm:ss shown by filter, so each value appears only once.
	 */
	String oldWaitTime = "";

	// Suppresses modem read/delete chatter; the first read command is shown as elapsed time instead
	public String filter(String t) {
		String org = t;
		// This check must come before the general AT+CMGR prefix, which would also match it.
		if (t.toUpperCase().startsWith("AT+CMGR=1")) {
			String w = getWaitTime();
			if (!oldWaitTime.equals(w)) {
				t = "READ " + w + "\r\n";
			} else {
				t = "";
			}
			oldWaitTime = w;
		} else if (t.toUpperCase().startsWith("AT+CMGR")) {
			t = "";
		} else if (t.toUpperCase().startsWith("AT+CMGD")) {
			t = "";
		} else if (t.toUpperCase().startsWith("\r\n+CMGR")) {
			t = "";
		} else if (t.toUpperCase().startsWith("+CMGR")) {
			t = "";
		}
		// Only lines whose trimmed content is not empty are kept, and they are joined together.
		LineReader r = new LineReader(t);
		String ret = "";
		String x = null;
		while ((x = r.next()) != null) {
			if (x.trim().length() > 0) {
				ret += x;
			}
		}
		return ret;
	}

	/**
	 * Requests and answers from writeRequest, writeAnswer and receive all pass through here.
	 */
	public void write(String text) {
		text = filter(text);

		if (smsJobListener != null) {

			smsJobListener.smsJobWrite(text);
		} else {
			Debug.p("Write: "+text+"#");
		}
	}

	/**
	 * Looks up the device "smstest", runs the job for 400 seconds and then exits the JVM.
	 */
	public static void main(String[] args) {
		Debug.init();

		try {
			SMS2Device smsDevice = (SMS2Device) BasicDevice.find("smstest");
			SMSJob smsJob = new SMSJob(smsDevice);
			smsJob.start();
			Thread.sleep(400000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	public SMSJobListener getSmsJobListener() {
		return smsJobListener;
	}

	public void setSmsJobListener(SMSJobListener smsJobListener) {
		this.smsJobListener = smsJobListener;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isConnected() {
		return isConnected;
	}
}
