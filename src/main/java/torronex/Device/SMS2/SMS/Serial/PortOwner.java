/*
 * Supplies the owner name that PortControl.open hands to the serial library.
 */
package torronex.Device.SMS2.SMS.Serial;

public interface PortOwner {
	public String getOwnerName();
}
