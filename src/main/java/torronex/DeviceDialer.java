/*
 * A background thread that opens a device's connection with itself as the port owner. It reports
 * open's result to the listener and then sets status to 1. stopIt() lets another thread cancel a
 * dial in progress and wait for run to finish.
 */
package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Tools.DialerListener;

public class DeviceDialer extends Thread implements PortOwner {
	BasicDevice device = null;
	DialerListener listener = null;
	int status = 0;

	public DeviceDialer(BasicDevice device){
		super("DeviceDialer_"+device.getName());
		this.device = device;
	}

	public String getOwnerName(){
		return "DeviceDialer_"+device.getName();
	}

	public void setDialerListener(DialerListener listener){
		this.listener = listener;
	}

	public void run(){
		int ret = device.open(this);
		if(listener!=null)
			listener.dialFinished(ret);

		status = 1;
	}

	/**
	 * Acts only while status is still 0. For a modem it breaks the dial and waits up to 100 × 500
	 * ms = 50 s; for any other port it breaks reading and waits up to 10 × 500 ms = 5 s. It
	 * returns early once run sets status to 1.
	 */
	public void stopIt(){
		Debug.println("DeviceDialer stopIt");
		if(status==0){
			if(device.getPort() instanceof Modem){
				Modem modem = (Modem)device.getPort();
				Debug.println("DeviceDialer break");
				modem.breakDial();

				int count = 0;
				while(status==0 && count<100){
					count++;
					try{
						sleep(500);
					}catch(InterruptedException ex){}
				}
			}
			else{
				device.getPort().breakReading();

				int count = 0;
				while(status==0 && count<10){
					count++;
					try{
						sleep(500);
					}catch(InterruptedException ex){}
				}
			}
		}
	}
}
