/*
 * Holds the header fields of one meter and converts the manufacturer between its packed number and
 * three-letter text. setManufacturer and setManufacturerText each compute the other form, so both
 * stay consistent. The Rechenwerks number starts at 0 and is filled in by MBusData.
 */
package torronex.Device.Common.MBus;

import torronex.Debug;

public class MBusHeader {

	int serialNr = 0;
	int manufacturer = 0;
	int generation = 0;
	int medium = 0;
	int accessMeter = 0;
	int status = 0;
	int signature = 0;
	long rechenWerksNr = 0;
	/**
	 * Empty until a manufacturer setter runs, although the number starts at 0.
	 */
	String manufacturerText = "";
	int address =0;
	public MBusHeader(int address) {
		this.address = address;
	}

	public int getSerialNr() {
		return serialNr;
	}

	public void setSerialNr(int serialNr) {
		this.serialNr = serialNr;
	}

	public int getSignature() {
		return signature;
	}

	public void setSignature(int signature) {
		this.signature = signature;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAccessMeter() {
		return accessMeter;
	}

	public void setAccessMeter(int accessMeter) {
		this.accessMeter = accessMeter;
	}

	public int getMedium() {
		return medium;
	}

	/**
	 * Medium 0x02 gives fixed text; any other medium gives its decimal number, so 7 becomes "7".
	 */
	public String getMediumText() {
		String ret = ""+getMedium();
		if (getMedium() == 0x02)
			ret = "Elektrizität";
		return ret;
	}
	
	public void setMedium(int medium) {
		this.medium = medium;
	}

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public int getManufacturer() {
		return manufacturer;
	}

	public String getManufacturerText() {
		return manufacturerText;
	}

	public void setManufacturer(int manufacturer) {
		this.manufacturer = manufacturer;
		manufacturerText = calcText(manufacturer);
	}

	public void setManufacturerText(String manufacturerText) {
		this.manufacturerText = manufacturerText;
		manufacturer = calcNR(manufacturerText);
	}

	public long getRechenWerksNr() {
		return rechenWerksNr;
	}

	/**
	 * Packs three letters into 5 bits each, with 'A' as 1: "ABC" gives 1*1024 + 2*32 + 3 = 1091.
	 * Fewer than three characters make charAt throw. Only 'A' to 'Z' keep each letter within its 5
	 * bits.
	 */
	public static int calcNR(String text) {
		int ret = 0;

		char c1 = text.charAt(0);
		char c2 = text.charAt(1);
		char c3 = text.charAt(2);
	
		ret = (c1 - 64) * 32 * 32 + (c2 - 64) * 32 + (c3 - 64);

		return ret;
	}
	
	/**
	 * 1091 gives 1091/1024 = 1 ('A'), a remainder of 67, 67/32 = 2 ('B') and a final remainder of
	 * 3 ('C').
	 */
	public static String calcText(int nr) {
		String ret = "";
		// inverse of calcNR: three 5-bit letters
		int v1 = nr / 1024;
		int r1 = (nr - (v1 * 1024));
		int v2 = r1 / 32;
		int r2 = r1 - (v2 * 32);

		char c1 = (char) (v1 + 64);
		char c2 = (char) (v2 + 64);
		char c3 = (char) (r2 + 64);
		
		ret = ""+c1+c2+c3;
		
		return ret;
	}

	public void setRechenWerksNr(long rechenWerksNr) {
		this.rechenWerksNr = rechenWerksNr;
	}

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}

	/**
	 * Standalone entry that runs Debug.init and then prints the packed number of a fixed
	 * three-letter code, using the same arithmetic as calcNR.
	 */
	public static void main(String[] args) {
		Debug.init();
		String text = "RKE";
		int ret = 0;
		char c1 = text.charAt(0);
		char c2 = text.charAt(1);
		char c3 = text.charAt(2);
		ret = (c1 - 64)*32*32 + (c2-64)*32 + (c3-64);
		Debug.println("RKE:"+ret);
	}

}
