/*
 * Runs a one-shot serial port probe on its own thread. If the port is closed and is a PortControl,
 * run opens it with this object as owner, registers for received data, sends "AT" and waits up to
 * two seconds, then closes the port.
 */
package torronex.Test;

import torronex.Debug;
import torronex.Port;
import torronex.PortControl;
import torronex.PortOwner;
import torronex.Tools.ReceiveListener;

public class ComTest extends Thread implements PortOwner,ReceiveListener{
	long id = 0;
	Port port = null;

	public ComTest(Port port) {
		this.id = System.currentTimeMillis();
		this.port = port;
	}
	public long getID(){
		return id;
	}
	
	@Override
	public void run() {
		Debug.println("Start: " + port.getName());
		try {
			if(port.isClosed()){
				if (port instanceof PortControl) {
					port.open(this,"9600:8:1:0");
					port.setReceiveListener(this);
					Debug.println("Send AT");

					port.send("AT\r\n");
					try {
						sleep(2000);
					} catch (Exception e) {

					}
				}
				
				port.close(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getOwnerName() {
		return "ComTest" + id;
	}

	@Override
	public void receive(byte[] data) {
		if(data!=null)
		{
			Debug.println("RECEIVE:" + new String(data).trim());
		}else{
			Debug.println("RECEIVE NULL");
		}

		// Interrupting ends the two-second sleep in run early, and the exception is swallowed
		// there, so the port is closed as soon as a reply arrives.
		interrupt();
	}

}
