package torronex.Gui.Device;

/**
 * Implemented by windows that must follow a change of the current device address.
 */
public interface IDeviceAddressChange
{
	/** Wird aufgerufen, wenn sich die Adresse des vorhandenen Gerätes ändert. 
	 * 	Werden dann nun andere Funktionen dieser Schnittstelle aufgerufen, sollten die exisitierdene Eingabefenster
	 * 	(MSL, NAS etc.) den Empfang mit dieser neuen Adresse anfordern. 
	 * 
	 * 	@param deviceAddress
	 */
	public void changeDeviceAddress(int deviceAddress);
}
