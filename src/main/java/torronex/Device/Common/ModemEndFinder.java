/*
 * Decides when a modem's reply is complete and supplies the start, data and maximum timeouts (70,
 * 65 and 80 seconds by default, each settable) through the EndFinder getters. isEnd on bytes
 * returns true at once once dialing has been broken off. Otherwise it decodes more than two bytes,
 * cuts off the echoed command and hands the text to isEnd on text. That method looks for modem
 * result words, and checkCount, which counts calls over the life of the instance, lets later calls
 * accept looser endings.
 */
package torronex.Device.Common;

import torronex.EndFinder;
import torronex.Modem;
import torronex.Tools.Toolbox;

public class ModemEndFinder extends EndFinder {

	
	static final byte endByte1= 75; // K
	static final byte endByte2 = 13;
	static final byte endByte3 = 10;
	
	String echo = null;
	Modem  modem = null;
	boolean breakDial = false;
	int checkCount = 0;

	long startTimeOut = 70000L;
	long dataTimeOut = 65000L;
	long maxTimeOut = 80000L;
	
	public ModemEndFinder(Modem modem, String echo) {
		super(modem);
		this.echo = echo;
		this.modem = modem;
	}
	
	public ModemEndFinder(Object owner, String echo) {
		super(owner);
		this.echo = echo;
	}

	@Override
	public long getStartTimeOut() {
		return startTimeOut;
	}
	
	@Override
	public long getDataTimeOut() {
		return dataTimeOut;
	}
	
	@Override
	public long getMaxTimeOut() {
		return maxTimeOut;
	}
	public void setMaxTimeOut(long maxTimeOut) {
		this.maxTimeOut = maxTimeOut;
	}
	
	public void setStartTimeOut(long startTimeOut) {
		this.startTimeOut = startTimeOut;
	}

	public void setDataTimeOut(long dataTimeOut) {
		this.dataTimeOut = dataTimeOut;
	}
	
	public boolean isEnd(byte[] data) {
		
		boolean ret = false;
		String s = null;
		
		if (isBreakDial()){
			return true;
		}
		
		if (data != null && data.length > 2) {
			s = new String(data, Toolbox.getDefaultCharset());
			
			if (echo != null && echo.length() > 0 
					&& s.indexOf(echo) >= 0) {
				// Removes as many leading characters as the echo is long, once the echo appears
				// anywhere in the text.
				s = s.substring(echo.length());
			}
			ret = isEnd(s);
		}  
		
		return ret;
		
	}
	
	public boolean isEnd(String text) {
		int index = 0;
		boolean ret = false;
		
		// The words are tried in this order, and the first one found sets index; ">" is the
		// prompt.
		index = text.toUpperCase().indexOf("OK");
		if (index < 0) {
			index = text.toUpperCase().indexOf("CONNECT");	
		}
		
		if (index < 0) {
			index = text.toUpperCase().indexOf("NO CARRI");	
		}
		
		if (index < 0) {
			index = text.toUpperCase().indexOf("ERROR");
		}
		if (index < 0) {
			index = text.toUpperCase().indexOf("BUSY");
		}
		
		if (index < 0) {
			index = text.toUpperCase().indexOf("BLACKLISTED");
		}
		
		if (index < 0) {
			index = text.toUpperCase().indexOf("NO DIALT");
		}
		
		if (index < 0) {
			index = text.toUpperCase().indexOf("NO ANSWER");
		}
		
		if (index < 0) {
			index = text.toUpperCase().indexOf(">");
		}
		
		checkCount++;
		if (index < 0) {
			// With no known word, from the second call on, text holding both a line feed and a
			// carriage return counts as complete.
			if (checkCount > 1 && text.indexOf("\n") > 0 && text.indexOf("\r") > 0) {
				ret = true;
			}
		} else {
			
			// A CONNECT reply counts only once a line break follows the matched position.
			if (text.toUpperCase().indexOf("CONNECT") >= 0) {
				if ( (text.indexOf("\n", index) > 0 || text.indexOf("\r", index) > 0)) {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		
		// After more than four calls, any CONNECT ends the reply even without a line break.
		if (!ret && checkCount > 4) {
			if (text.toUpperCase().indexOf("CONNECT") >= 0) {			
				ret = true;
			}
		}
		
		// From the second call on, a reply that is only a number ends it, e.g. " 3\r\n" trims to
		// "3".
		if (!ret && checkCount > 1) {
			try { 
				Integer.parseInt(text.trim());
				ret = true;
			} catch (Exception e) { 
				ret = false;
			}
		}
		
		return ret;
	}
	public boolean isBreakDial() {
		return breakDial;
	}
	
	public void setBreakDial(boolean breakDial) {
		this.breakDial = breakDial;
	}

}
