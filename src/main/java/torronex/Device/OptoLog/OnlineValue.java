/*
 * Decodes one online sample from a 34-byte buffer into fields using big-endian reads, and lets
 * callers set fields directly or pack relay and input flags into bits. The field setters do not
 * write back into data, and setInt and setBoolean change data without refreshing the fields, so
 * the two views can drift apart. Only the first byte of relaisState is used for the relay bits.
 */
package torronex.Device.OptoLog;

public class OnlineValue {
	int actTime = 0;
	int restImpulse = 0;
	
	int istImpulse = 0;
	
	int trend = 0;
	int korr = 0;
	/**
	 * Filled from bytes 10-17 of the buffer; setRelais and relais use only element 0.
	 */
	byte []relaisState = new byte [8];
	int maxImpuls = 0;
	int trendInterval = 0;
	int basicLockTime = 0;
	int stateSync = 0;
	byte stateInput = 0;
	byte []data = new byte [34];
	 
	OptoLogDevice device = null;
	
	public OnlineValue(OptoLogDevice device, byte []d){
		this.device = device;
		// Input longer than 34 bytes makes arraycopy throw.
		System.arraycopy(d, 0, this.data, 0, d.length);
		init();
	}
	/**
	 * Leaves device null and every field and buffer byte at zero.
	 */
	public OnlineValue(){
		
	}
	public int getActTime() {
		return actTime;
	}
	public void setActTime(int actTime) {
		this.actTime = actTime;
	}
	public int getRestImpulse() {
		return restImpulse;
	}
	public void setRestImpulse(int restImpulse) {
		this.restImpulse = restImpulse;
	}
	public int getIstImpulse() {
		return istImpulse;
	}
	public void setIstImpulse(int istImpulse) {
		this.istImpulse = istImpulse;
	}
	public int getTrend() {
		return trend;
	}
	public void setTrend(int trend) {
		this.trend = trend;
	}
	public int getKorr() {
		return korr;
	}
	public void setKorr(int korr) {
		this.korr = korr;
	}
	
	public int getMaxImpuls() {
		return maxImpuls;
	}
	public void setMaxImpuls(int maxImpuls) {
		this.maxImpuls = maxImpuls;
	}
	
	public int getTrendInterval() {
		return trendInterval;
	}
	public void setTrendInterval(int trendInterval) {
		this.trendInterval = trendInterval;
	}	
	public void setBasicLockTime(int basicLockTime) {
		this.basicLockTime = basicLockTime;
	}
	public int getBasicLockTime() {
		return basicLockTime;
	}
	public void setStateSync(int stateSync) {
		this.stateSync = stateSync;
	}
	public int getStateSync() {
		return stateSync;
	}	
	public void setStateInput(int stateInput) {
		this.stateInput = (byte)stateInput;
	}
	/**
	 * stateInput is a byte, so when bit 7 is set the returned int is negative.
	 */
	public int getStateInput() {
		return stateInput;
	}
	
	public void setRelaisState(byte []relaisState){
		// Replaces the array with the caller's reference; relais() and setRelais need at least one
		// element.
		this.relaisState = relaisState;
	}
	/**
	 * Bit i of relaisState[0] is set when relais[i] is true; e.g. only entries 0 and 2 true gives
	 * 5. The array needs at least 8 entries.
	 */
	public void setRelais (boolean [] relais) {
		relaisState[0] = 0;
		for (int i = 0; i < 8; i++){ 
			if (relais[i]){
				relaisState[0] = (byte)(relaisState[0] | (1 << i));
			}
		}
	}
	public void setInput (boolean [] relais) {
		stateInput = 0;
		for (int i = 0; i < 8; i++){ 
			if (relais[i]){
				stateInput = (byte) (stateInput | (1 << i));
			}
		}
	}
	public byte [] getRelaisState(){
		return relaisState;
	}
	public int getInt(int index, int length){
		byte [] b = new byte [length];
		System.arraycopy(data, index, b, 0, length);
		return readInt (b, length);
	}
	/**
	 * The first byte is sign-extended and the second taken unsigned: bytes 0xFF 0x38 give -200.
	 * Only the first two bytes matter for lengths above 2.
	 */
	public int getSigInt (int index, int length){
		byte [] b = new byte [length];
		System.arraycopy(data, index, b, 0, length);
		int ret = 0;
		if (b.length == 1){
			return b[0];
		}
		ret = b[0] << 8 | (0xff & b[1]);
		return ret;
	}
	/**
	 * Big-endian: bytes 0x01 0x2C give 300.
	 */
	public int readInt (byte []buf, int length ){
		int ret = 0;
		for (int i = 0; i < length; i++){
			ret = ret + (uInt(buf[i]) << ((length - i - 1) * 8));
		}
		return ret;
	}
	/**
	 * Maps a signed byte to 0-255, e.g. -1 to 255.
	 */
	public static synchronized int uInt(byte b) {
		int i = 0;
		if (b >= 0)
			i = b;
		else
			i = 256 + b;
		return i;
	}
	public static synchronized byte toByte(char c) {
		byte b = (byte)(0xff & c);
		return b;
	}
	public void setInt (int index, int length, int value){
		byte [] b = getBytes(length, value);
		for (int i = 0; i < b.length; i++){
			data[index + i] = b[i];
		}
	}
	public void setBoolean(int index, boolean v){
		int value = 0;
		if (v){
			value = 1;
		}
		byte [] b = getBytes(1, value);
		for (int i = 0; i < b.length; i++){
			data[index + i] = b[i];
		}
	}
	/**
	 * Big-endian, keeping only the low 8 * length bits: length 2 and value 300 give 0x01 0x2C.
	 */
	public static synchronized byte[] getBytes(int length, long v) {
		byte[] b = new byte[length];
		int toShift = 0;
		for (int i = length - 1; i >= 0; i--) {
			toShift = 8 * (length - i - 1);
			b[i] = (byte) ((v >> toShift) & 0xFF);
		}
		return b;
	}
	/**
	 * Every field is read unsigned except korr, which is signed; bytes 26-33 are not decoded.
	 */
	public void init(){
		actTime = getInt (0, 2);
		restImpulse = getInt (2, 2);
		istImpulse = getInt (4, 2);
		trend = getInt (6, 2);
		korr = getSigInt (8, 2);
		System.arraycopy(data, 10, relaisState, 0, relaisState.length);
		maxImpuls = getInt (18, 2);
		trendInterval = getInt (20, 2);
		basicLockTime = getInt (22, 2);
		stateSync = getInt (24, 1);
		stateInput = data[25];
	}
	
	/**
	 * Entry k is true when bit k of the first relay byte is set.
	 */
	public boolean [] relais (){
		byte b = relaisState[0];
		boolean []f = new boolean [8];
		int pos = 0;
		for (int k = 0; k < 8; k++) 
		{
			if (((b >> k) & 1) > 0){
				f[pos] = true;
			}
			else {
				f[pos] = false;
			}
			pos++;
		} 
		return f;
	}
	
	public boolean [] inputs (){
		byte b = stateInput;
		boolean []f = new boolean [8];
		int pos = 0;
		for (int k = 0; k < 8; k++) 
		{
			if (((b >> k) & 1) > 0){
				f[pos] = true;
			}
			else {
				f[pos] = false;
			}
			pos++;
		} 
		return f;
	}
	
	/**
	 * Returns the internal buffer, not a copy.
	 */
	public byte []getData(){
		return this.data;
	}
}
