/*
 * Sends one SMS on its own thread. run takes the modem directly, installs itself as receive
 * listener and sends AT+CMGS with the number. Only after the '>' prompt does it send the text,
 * ended by Ctrl-Z, and then it reports SEND_OK or 0 to the DialerListener. The received flag and
 * lastData, written by receive and polled by waitForReceive, carry each modem answer back to run.
 */
package torronex.SMS;

import torronex.Modem;
import torronex.PortOwner;
import torronex.Tools.DialerListener;
import torronex.Tools.ReceiveListener;

/**
 * Sends an SMS through the modem in a separate thread.
 */
public class SMSModemDialer extends Thread implements
		ReceiveListener,
		PortOwner
		{

	public static final int								SEND_OK = 1;

	Modem modem = null;
	DialerListener listener = null;
	String text = null;
	String lastData = null;
	boolean received = false;
	String telephone = null;

	boolean active = true;

	public SMSModemDialer(Modem modem, String telephone, String text) {
		super("SMSModemDialer_" + modem.getName());
		this.text = text;
		this.modem = modem;
		this.telephone = telephone;
	}

	@Override
	public String getOwnerName() {
		return "SMSModemDialer_" + modem.getName();
	}

	public void setDialerListener(DialerListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		int ret = 0;
		// Kept so that the modem's previous listener is put back after the modem is closed.
		ReceiveListener receiveTemp = modem.getReceiveListener();
		try {

			modem.openDirect(this);
			modem.setTimeOut(2000);
			modem.setReceiveListener(this);			
			String command = "AT+CMGS=" + telephone;
			// Ctrl-Z terminates the message text
			char ctrlZ = 26;
			modem.sendEcho(command + "\r\n");
			waitForReceive();
			if (lastData != null && lastData.indexOf(">")>=0) {
				// Cleared so the wait below sees the answer to the text, not the earlier prompt.
				received = false;
				modem.sendEcho(text + ctrlZ);
				waitForReceive();
				if (lastData != null && lastData.toUpperCase().indexOf("+CMGS")>=0) {
					ret = SMSModemDialer.SEND_OK;
				}
			}
			// Not reached when an exception is thrown, so the listener then gets no callback.
			if (listener != null)
				listener.dialFinished(ret);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				modem.close(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		modem.setReceiveListener(receiveTemp);

	}

	public void stopIt() {
		active = false;
	}

	/**
	 * Polls every 500 ms up to 20 times, about 10 s, unless the answer came in already during
	 * sendEcho. It returns false on timeout.
	 */
	public boolean waitForReceive() {
		int count = 0;
		while (!received && count++ < 2 * 10) {
			try {
				sleep(500);
			} catch (InterruptedException e) {
			}
		}
		return received;
	}

	@Override
	public void receive(byte[] data) {
		received = true;
		if (data != null)
			lastData = new String(data);
	}

}
