/*
 * Runs a single modem check on its own thread. When the modem is closed, run registers this object
 * for received data, calls check with itself as owner, and waits 200 ms before logging the end.
 * Replies are only logged, and unlike the port probe, receive does not interrupt the thread.
 */
package torronex.Test;

import torronex.Debug;
import torronex.Modem;
import torronex.PortOwner;
import torronex.Tools.ReceiveListener;

public class ModemTest extends Thread implements PortOwner,ReceiveListener{
	long id = 0;
	Modem modem = null;

	public ModemTest(Modem modem) {
		this.id = System.currentTimeMillis();
		this.modem = modem;
	}
	public long getID(){
		return id;
	}
	
	@Override
	public void run() {
		Debug.println("Start: " + modem.getName() + " " + id);
		try {
			if(modem.isClosed()){
				modem.setReceiveListener(this);
					modem.check(this);
					try {
						sleep(200);
					} catch (Exception e) {

					}
			}
			Debug.println("END : " + modem.getName() + " " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getOwnerName() {
		return "ModemTest" + id;
	}

	@Override
	public void receive(byte[] data) {
		if(data!=null)
		{
			Debug.println("Modem RECEIVE:" + new String(data).trim());
		}else{
			Debug.println("Modem RECEIVE NULL");
		}
	}

}
