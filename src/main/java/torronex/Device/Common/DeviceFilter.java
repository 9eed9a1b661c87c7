/*
 * Carries the optional search texts for a device list as nine independent string properties. Each
 * starts null, and the getters and setters only store and return the value, with no checks or
 * trimming. Matching happens in the code that reads these values.
 */
package torronex.Device.Common;

/**
 * Search values of the device list. An empty or null value matches every device; "*" stands for
 * any text (see BasicDevice.list(DeviceFilter)).
 */
public class DeviceFilter {
	/**
	 * Every criterion is kept as text, so numbers such as postal code or telephone keep any
	 * leading zeros.
	 */
	private String name = null;
	private String portText = null;
	private String telephone = null;
	private String objectName = null;
	private String city = null;
	private String postalCode = null;
	private String street = null;
	private String type = null;
	private String address = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortText() {
		return portText;
	}

	public void setPortText(String portText) {
		this.portText = portText;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
