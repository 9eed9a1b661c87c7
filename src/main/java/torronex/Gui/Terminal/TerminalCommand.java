/*
 * Holds one numbered terminal command and turns it into the bytes to send. A non-empty sourceName
 * takes precedence, and the bytes are then that file's contents. Otherwise the command text is
 * used: as its default-charset bytes, or, when it contains "^&", with each "^&" plus two hex
 * digits replaced by one byte. getHex builds the static lookup table on first use.
 */
package torronex.Gui.Terminal;

import torronex.Debug;
import torronex.Device.Common.BitTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * TerminalCommand 
 * 
 * sourceName == null and command = null ->(Dummy)
*/
public class TerminalCommand implements Serializable{
	
	int index = 0;
	String sourceName = null;
	String targetName = null;
	String command = null;
	/**
	 * Static table shared by all instances and filled lazily by initHex.
	 */
	public static HashMap<String,Integer> hex = null;
	
	public TerminalCommand(int index){
		this.index = index;
	}

	public int getIndex(){
		return(index);
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	
	

	public String getCommand() {
		return command;
	}

	public void setCommand(String string) {
		command = string;
	}

	public byte[] getCommandBytes(){
		byte[] b = null;
		if (sourceName != null &&  sourceName.length()>0) {
			try {
				File file = new File(sourceName);
				// The file length is cast to int and read in one call. On failure the exception is
				// printed and b is returned as it stands.
				int length = (int) file.length();
				b = new byte[length];
				FileInputStream s = new FileInputStream(file);
				s.read(b, 0, length); //from_offset,len
				s.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else if(command!= null){
			if (command.indexOf("^&") < 0) {
				b = command.getBytes();				
			} else {
				b = parseHex(command);
			}
		}
		// Null when neither a source file nor a command is set.
		return b;
	}
	
	
	/**
	 * Example: "A^&0Bz" yields three bytes, the BitTool.convertToByte results for 'A', for
	 * getHex("0B") = 11, and for 'z'.
	 */
	public byte[] parseHex(String value){
		 ArrayList<Byte> list = new ArrayList<>();
		 
		 byte[] b = null;
		 char start = '^';
		 char startOK = '&';
		 char c1 = 0;
		 char c2 = 0;
		 for(int i=0;i<value.length();i++){
			 c1 = value.charAt(i);
			 if( (i+1)<value.length() ){
				 c2 = value.charAt(i+1);
			 }
			 if ( (c1 == start) && (c2 == startOK) ) {
				String s = ""+value.charAt(i+2)+value.charAt(i+3);
				list.add(BitTool.convertToByte(getHex(s)));
				// Three increments plus the loop's own skip the '&' and both hex digits.
				i++;
				i++;
				i++;
			} else {
				list.add(BitTool.convertToByte(c1));
			}
		}
		b = new byte[list.size()];
		int i =0;
		for(byte by : list){
			b[i] = by;
			i++;
		}
		return b;
	}
	
	//TEST
	public static void main(String[] args){
		
		Debug.init();
		TerminalCommand t = new TerminalCommand(0);
		t.parseHex("^&10^&07^&0B^&00^&07^&0B^&16");
	}

	public void initHex(){
		hex = new HashMap<>();
		// Keys are two-digit uppercase hex mapped to their int value; for example, 10 is stored as
		// "0A" and 171 as "AB".
		for(int i=0;i<256;i++){
			if(i<16)
				hex.put("0"+Integer.toHexString(i).toUpperCase(), i);
			else
				hex.put(Integer.toHexString(i).toUpperCase(), i);
			
		}
	}
	
	/**
	 * Input is uppercased, so "0b" and "0B" both give 11, and a single digit is zero-padded, so
	 * "7" gives 7. A pair not in the table, such as "ZZ", makes the unboxing throw; the value is
	 * printed and 0 is returned.
	 */
	public int getHex(String hexText){ //2 digits
		String value = hexText.toUpperCase();
		if(hex == null){
			initHex();
		}
		if(value.length()==1){
			return(hex.get("0"+value));
		}
		int i =0;
		try{
		  i = hex.get(value);
		}catch (Exception ex) {
		  System.err.println("value:"+value);
		}
		return i;
	}
	

}
