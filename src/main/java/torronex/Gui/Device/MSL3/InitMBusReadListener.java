/*
 * Callbacks used by InitMBusRead to start the read, poll readiness and send text.
 */
package torronex.Gui.Device.MSL3;

public interface InitMBusReadListener {

	public void readInit(boolean attach);
	
	public boolean isMReady();
	
	public void write(Object sender, String text);
	
}
