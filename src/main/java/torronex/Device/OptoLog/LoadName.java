/*
 * Splits a 128-byte block into eight 16-byte slots and keeps every slot string BitTool returns
 * that is not null, so a skipped slot shifts later names to lower indexes.
 */
package torronex.Device.OptoLog;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;

public class LoadName {
	byte []data = new byte [128];
	ArrayList <String> list = new ArrayList<String>();
	OptoLogDevice device = null;
	public LoadName(OptoLogDevice device, byte [] d){
		this.device = device;
		// Input longer than 128 bytes makes arraycopy throw; shorter input leaves trailing zeros.
		System.arraycopy(d, 0, this.data, 0, d.length);
		init ();
	}
	public LoadName(OptoLogDevice device){
		this.device = device;
	}
	public OptoLogDevice getDevice(){
		return device;
	}
	public String getName(int index){
		return list.get (index);
	}
	public void init (){
		String s = null;
		for (int i = 0; i < 8; i++){
			s = BitTool.getString (data, i * 16, 16);
			if (s != null)
				list.add(s);
		}
	}
}
