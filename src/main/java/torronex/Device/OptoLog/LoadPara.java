/*
 * Holds one load's parameter record: init() decodes fields from fixed offsets in a 48-byte buffer,
 * and getData() re-encodes every field into that buffer through setAll() before returning it, so
 * values changed with the setters show up in the returned bytes. Only the byte-array constructor
 * decodes data and marks the record valid; the device-only constructor leaves all fields at their
 * defaults. getFactor derives a scale from the device's pulse ratio and interval.
 */
package torronex.Device.OptoLog;

import torronex.Device.Common.BitTool;

public class LoadPara {
	byte []data = new byte [48];
	
	OptoLogDevice device = null;
	
	/**
	 * True only for records built from received bytes.
	 */
	boolean isValid = false;
	
	String name = null; 
	int loadNr = 0;
	int priority = 0;
	int connectValue = 0;
	int minTurnOnTime = 0;
	
	int maxTurnOffTime = 0;
	int minTurnOffTime = 0;
	int boxNr = 0;
	int inOutNr = 0;
	int recallNr = 0;
	int state = 0;
	int operationalMode = 0;
	
	int connectUnitValue = 0;
	double factor = 0;
	
	public LoadPara (OptoLogDevice device, byte [] d){
		this.device = device;
		// Input longer than 48 bytes makes arraycopy throw; shorter input leaves the remaining
		// bytes zero.
		System.arraycopy(d, 0, this.data, 0, d.length);
		init();
		isValid = true;
	}
	public LoadPara (OptoLogDevice device){
		this.device = device;
	}

	public OptoLogDevice getDevice(){
		return device;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the loadNr
	 */
	public int getLoadNr() {
		return loadNr;
	}
	/**
	 * @param loadNr the loadNr to set
	 */
	public void setLoadNr(int loadNr) {
		this.loadNr = loadNr;
	}
	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	/**
	 * @return the connectValue
	 */
	public int getConnectValue() {
		return connectValue;
	}
	/**
	 * @param connectValue the connectValue to set
	 */
	public void setConnectValue(int connectValue) {
		this.connectValue = connectValue;
	}
	/**
	 * @return the minTurnOnTime
	 */
	public int getMinTurnOnTime() {
		return minTurnOnTime;
	}
	/**
	 * @param minTurnOnTime the minTurnOnTime to set
	 */
	public void setMinTurnOnTime(int minTurnOnTime) {
		this.minTurnOnTime = minTurnOnTime;
	}
	/**
	 * @return the maxTurnOffTime
	 */
	public int getMaxTurnOffTime() {
		return maxTurnOffTime;
	}
	/**
	 * @param maxTurnOffTime the maxTurnOffTime to set
	 */
	public void setMaxTurnOffTime(int maxTurnOffTime) {
		this.maxTurnOffTime = maxTurnOffTime;
	}
	/**
	 * @return the minTurnOffTime
	 */
	public int getMinTurnOffTime() {
		return minTurnOffTime;
	}
	/**
	 * @param minTurnOffTime the minTurnOffTime to set
	 */
	public void setMinTurnOffTime(int minTurnOffTime) {
		this.minTurnOffTime = minTurnOffTime;
	}
	
	public void setBoxNr(int boxNr) {
		this.boxNr = boxNr;
	}
	public int getBoxNr() {
		return boxNr;
	}
	
	public void setInOutNr(int inOutNr) {
		this.inOutNr = inOutNr;
	}
	public int getInOutNr() {
		return inOutNr;
	}
	public void setRecallNr(int recallNr) {
		this.recallNr = recallNr;
	}
	public int getRecallNr() {
		return recallNr;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getState() {
		return state;
	}
	public int getOperationalMode() {
		return operationalMode;
	}
	public void setOperationalMode(int operationalMode) {
		this.operationalMode = operationalMode;
	}
	public int getConnectUnitValue() {
		return connectUnitValue;
	}
	public void setConnectUnitValue(int connectUnitValue) {
		this.connectUnitValue = connectUnitValue;
	}
	/**
	 * Layout: number at 0, name in bytes 1-15, byte 16 not read, then priority at 17 and two-byte
	 * or one-byte fields up to connectUnitValue in bytes 31-32; bytes 33-47 are not decoded.
	 */
	public void init () {
		loadNr = BitTool.getInt (data, 0, 1);
		name = BitTool.getString (data, 1, 15);
		priority = BitTool.getInt (data, 17, 1);
		connectValue = BitTool.getInt (data, 18, 2);
		minTurnOnTime = BitTool.getInt (data, 20, 2);
		maxTurnOffTime = BitTool.getInt (data, 22, 2);
		minTurnOffTime = BitTool.getInt (data, 24, 2);
		boxNr = BitTool.getInt (data, 26, 1);
		inOutNr = BitTool.getInt (data, 27, 1);
		recallNr = BitTool.getInt (data, 28, 1);
		state = BitTool.getInt (data, 29, 1);
		operationalMode = BitTool.getInt (data, 30, 1);
		connectUnitValue = BitTool.getInt (data, 31, 2);
	}
	/**
	 * Writes with the same offsets and widths as init(), so a decode-then-encode round trip keeps
	 * the layout; bytes that neither method touches keep whatever was copied in.
	 */
	public void setAll () {
		BitTool.setInt(data, 0, 1, loadNr);
		BitTool.setString(data, 1, 15, name);
		BitTool.setInt(data, 17, 1, priority);
		BitTool.setInt(data, 18, 2, connectValue);
		BitTool.setInt(data, 20, 2, minTurnOnTime);
		BitTool.setInt(data, 22, 2, maxTurnOffTime);
		BitTool.setInt(data, 24, 2, minTurnOffTime);
		BitTool.setInt(data, 26, 1, boxNr);
		BitTool.setInt(data, 27, 1, inOutNr);
		BitTool.setInt(data, 28, 1, recallNr);
		BitTool.setInt(data, 29, 1, state);
		BitTool.setInt(data, 30, 1, operationalMode);
		BitTool.setInt(data, 31, 2, connectUnitValue);
	}
	/**
	 * Example: pulseRation 500 gives 0.5, inverted to 2, and for an interval other than 60
	 * multiplied by 0.25, giving 0.5. The result is also cached in the factor field.
	 */
	public double getFactor() {
		double f = device.getSysPara().getPulseRation() / 1000.0;
		f = 1 / f;
		if (device.getInterval() != 60)
			f = f * 0.25;
		factor = f;
		return factor;
	}
	/**
	 * The internal buffer itself is returned, so callers share and can alter it.
	 */
	public byte[] getData() {
		this.setAll();
		return data;
	}
	public boolean isValid() {
		return isValid;
	}

}
