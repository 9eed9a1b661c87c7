/*
 * Signals the end of reception once more than 10 bytes have arrived whose text, decoded with the
 * default charset, contains "ok" after the first character. It also supplies fixed timeouts to
 * EndFinder.
 */
package torronex.Device.NTCModul;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class NTCModulWriteEndFinder extends EndFinder
{
	byte endByte=0;
	
	public NTCModulWriteEndFinder(Object owner)
	{
		super(owner);
		endByte=0x16;
	}
	
	
	
	public long getStartTimeOut()
	{
		return 5000;
	}
	
	public long getDataTimeOut()
	{	
		return 500;
	}
	
	public long getMaxTimeOut()
	{
		return 12000;
	}

	public boolean isEnd(byte[] data)
  {
		boolean ret=false;
		if(data!=null&&data.length>10)
		{
			String s=new String(data, Toolbox.getDefaultCharset());
			if(s.indexOf("ok")>0)
			 ret=true;
			
		}
		
		return ret;
  }	

}
