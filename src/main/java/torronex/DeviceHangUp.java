/*
 * A thread that closes a device with itself as the port owner and prints any failure instead of
 * passing it on. It then notifies the listener and clears active, so callers can poll isActive to
 * see when the hang-up has finished.
 */
package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Tools.DialerListener;

public class DeviceHangUp extends Thread implements PortOwner {
	BasicDevice device = null;
	DialerListener listener = null;
	boolean active = true;

	public DeviceHangUp(BasicDevice device){
		this.device = device;
		active = true;
	}

	public String getOwnerName(){
		return this.getClass().getSimpleName();
	}

	public void setDialerListener(DialerListener listener){
		this.listener = listener;
	}

	public void run(){
		try{
			device.close(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(listener!=null)
			listener.connectionClosed();

		active = false;
	}

	public boolean isActive(){
		return active;
	}

	public void setActive(boolean active){
		this.active = active;
	}

}
