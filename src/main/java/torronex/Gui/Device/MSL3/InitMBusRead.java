/*
 * Thread that starts a listener's init read, then polls its readiness about every 1.2 seconds.
 * Polling ends when the listener is ready, when stopIt is called, or after 100000 polls.
 */
package torronex.Gui.Device.MSL3;

public class InitMBusRead extends Thread {

	InitMBusReadListener p=null;
	boolean active = true;
	boolean attach = false;
	
	public InitMBusRead(InitMBusReadListener p,boolean attach) {
		this.p = p;
		this.attach = attach;
	}
	public void run() {
		
		if (active){
			p.readInit(attach);

			//Warten bis der Listener bereit ist
			int x=0;
			while (active && p.isMReady()==false && x++<100000)
			{
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();	
				}
				
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();	
				}
			}
		}
	}
	
	/**
	 * Sends a line break through the listener before clearing the flag that ends polling.
	 */
	public void stopIt()
	{
		p.write(this,"\r\n");
		active = false;
	}
}
