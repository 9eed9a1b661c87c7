/*
 * Background worker that writes import rows into stored addresses and devices. Each row's address
 * is looked up by its designation or created, and the device with the row's name is then found
 * under it or created. Both are filled from the row and saved, address first. Progress goes back
 * to the dialog after every row, and stopIt ends the loop before the next row. Serial port text of
 * the form name:baud:bit:parity is split by the small parsing helpers.
 */
package torronex.Gui.Device.Import;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Port;
import torronex.ProEnergy.PEAddress;

import java.util.ArrayList;

public class ImportThread extends Thread {

	/**
	 * Checked before each row, so a stop takes effect only after the current row finishes.
	 */
	boolean active = true;
	
	ArrayList<ImportData> list = null;
	
	ImportDialog dialog = null;
	
	int max = 0;
	
	public ImportThread(ImportDialog dialog, ArrayList<ImportData> list) {
		this.dialog = dialog;
		// Copied so that changes to the table's list during the run do not change the rows being
		// imported.
		this.list = new ArrayList<ImportData>(list);
		max = list.size();
	}

	public void run() {
		int count = 0;
		for(ImportData importData : list) {
			if(!active) break;
			try {
				importAddress(importData);
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Counted even when the row failed, so the bar still reaches max.
			count++;
			dialog.setProgress(count,max);
		}
		dialog.clearProgress();
	}

	public void importAddress(ImportData importData) throws Exception {
		
		// Adresse holen oder anlegen
		Address address = getAddress(importData);

		// Device holen oder anlegen
		BasicDevice device = getDevice(address,importData);
		
		// --------------------------------------------------------------
		// Adressdaten
		// --------------------------------------------------------------
		address.setPostalCode(importData.getPlz());
		address.setCity(importData.getOrt());
		address.setEMail(importData.getEMail());
		address.setFirstName(importData.getVorname());
		address.setLastName(importData.getNachname());
		address.setStreet(importData.getStrasse());
		address.setTelephone(importData.getTelefon());
		address.save();
		
		// --------------------------------------------------------------
		// Devicedaten
		// --------------------------------------------------------------
		device.setTelephone(importData.getAnwahl());
		
		Port port = getPort(importData);
		device.setPort(port);
		
		// Porttyp 3: TCP
		if((port != null) && (port.getPortType() == Port.PORT_TCPIP)) {
			device.setTCPAddress(importData.getPort());
		}
		
		// Pool modem use follows either the connection column or the port column reading POOL,
		// case ignored.
		if(importData.getVerbindung().equalsIgnoreCase("POOL") || importData.getPort().equalsIgnoreCase("POOL")) {
			device.setUsePoolModem(true);
		} else {
			device.setUsePoolModem(false);
		}
		
		// Porttyp 1: serieller Port mit Parametern "name:baud:bit:parity"
		if((port != null) && (importData.getPort() != null) && (port.getPortType() == Port.PORT_SERIAL)) {
			device.setBaud(getBaud(importData.getPort()));
			device.setBit(getBit(importData.getPort()));
			device.setParity(getParity(importData.getPort()));
		}
		
		device.setDeviceAddress(importData.getAdresse());
		device.setDevicetype(importData.getType());
		device.setSubType(importData.getSubType());
		device.setIsActive(importData.getAktiv());
		
		device.save();
	}
	
	/**
	 * Takes the text between the first and second colon, so COM1:9600:8:0 gives 9600; with fewer
	 * than two colons the default 8 is returned. A non-numeric field throws and fails the whole
	 * row.
	 */
	public int getBaud(String text) {
		int baud = 8;
		int i = text.indexOf(":");
		if(i>0) {
			int y = text.indexOf(":",i+1);
			if(y>0) {
				String b = text.substring(i+1,y);
				baud = Integer.parseInt(b);
			}
		}
		return baud;
	}

	/**
	 * Takes the text between the second and third colon, so COM1:9600:8:0 gives 8; without a third
	 * colon it falls back to 8.
	 */
	public int getBit(String text) {
		int bit = 8;
		int firstColon = text.indexOf(":");
		int secondColon = text.indexOf(":",firstColon+1);
		if(secondColon>0) {
			int y = text.indexOf(":",secondColon+1);
			if(y>0) {
				String b = text.substring(secondColon+1,y);
				bit = Integer.parseInt(b);
			}
		}
		return bit;
	}

	/**
	 * Takes the text after the last colon, so COM1:9600:8:0 gives 0; with no colon, or only one at
	 * index 0, the default 8 is kept.
	 */
	public int getParity(String text) {
		int parity = 8;
		int i = text.lastIndexOf(":");
		if(i>0) {
			String b = text.substring(i+1);
			parity = Integer.parseInt(b);
		}
		return parity;
	}

	
	public Port getPort(ImportData importData) {
		Port port      = null;
		int  type      = 1;
		String name    = importData.getPort();
		
		// 1: seriell, 2: Modem, 3: TCP
		if(importData.getVerbindung().equalsIgnoreCase("MODEM")) {
			type = 2;
		} else if(importData.getVerbindung().equalsIgnoreCase("TCP")) {
			type = 3;
		} else {
			// For serial rows only the part before the first colon names the port, so
			// COM1:9600:8:0 looks up COM1; modem and TCP rows use the full port text.
			int i = name.indexOf(":");
			if(i>0) {
				name = name.substring(0,i);
			}
		}
		
		port = Port.getPort(name,type);

		return port;
	}
	
	/**
	 * Trims and parses the text, returning 0 for null or non-numeric input.
	 */
	public int getInt(String text) {
		int ret = 0;
		
		try {
			ret = Integer.parseInt(text.trim());
		} catch(Exception ex) {
			// machen wir nichts, bleibt nun bei null
		}
		
		return ret;
	}
	
	/**
	 * Returns true only for text that reads true, case ignored, after trimming; null yields false
	 * through the caught exception.
	 */
	public boolean getBol(String text) {
		boolean ret = false;
		
		try {
			ret = Boolean.parseBoolean(text.trim());
		} catch(Exception ex) {
			// machen wir nichts, bleibt nun bei false
		}
		
		return ret;
	}
	
	public Address getAddress(ImportData importData) {
		Address address = Address.getByName(importData.getBezeichnung());
		if(address == null) {
			address = PEAddress.createNew(importData.getBezeichnung());
		}
		return address;
	}
	
	/**
	 * Matches device names under this address case-insensitively; without a match, a device of the
	 * default type for the row's type and subtype is created.
	 */
	public BasicDevice getDevice(Address address, ImportData importData) {
		BasicDevice device = null;
		for(BasicDevice d : address.devices()) {
			if(d.getName().equalsIgnoreCase(importData.getName())) {
				device = d;
				break;
			}
		}
		if(device == null) {
			BasicDeviceType type = BasicDeviceType.getDefault().get(importData.getType(),importData.getSubType());
			device = address.createDevice(type, null, importData.getName());
		}
		return device;
	}
	
	public void stopIt() {
		active = false;
	}
}
