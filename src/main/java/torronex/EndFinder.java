/*
 * Subclasses decide when a received byte stream is complete through three timeouts and isEnd, and
 * the base class holds the owner, a break flag and byte helpers.
 */
package torronex;

public abstract class EndFinder { 
	Object owner = null;

	public EndFinder(Object owner) {
		this.owner = owner;
	}
	public abstract long getStartTimeOut();
	public abstract long getDataTimeOut();
	public abstract long getMaxTimeOut();
	public abstract boolean isEnd(byte[] data);
	boolean breaked = false;

	
	public boolean isBreaked() {
		return breaked;
	}


	public void setIsBreaked(boolean b) {
		breaked = b;
	}
	
	/**
	 * This returns the index of the first byte equal to the low 8 bits of startByte, or -1; for
	 * example 0x168 matches 0x68.
	 */
	public int getStart(byte[] data,int startByte) {
		int ret = -1;
		byte b = getByte(startByte);
		for(int i=0;i<data.length;i++) {
			if(data[i] == b) {
				ret = i;
				break;
			}
		}
		return ret;
	}


	/**
	 * A signed byte maps to 0..255, so -1 becomes 255.
	 */
	public static synchronized int uInt(byte b) {
		int i = 0;
		if (b >= 0)   i = b;
		else          i = 256 + b;
		return i;
   }

	public byte getByte(int v) {
		byte b = 0;
		b = (byte)(v & 0x000000ff);
		return b;
	}


	public Object getOwner() {
		return owner;
	}


	public void setOwner(Object owner) {
		this.owner = owner;
	}
}
