/*
 * Runs comHandler.sendReal on a maximum-priority thread over its own copy of the protocol list, so
 * later changes to the caller's list do not alter this send.
 */
package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.IProtocol;

import java.util.ArrayList;

class MySend
	extends Thread
	{
	ComHandler comHandler=null;
	ArrayList<IProtocol> list=null;
	boolean active=true;
	
	public MySend(ComHandler comHandler,ArrayList<IProtocol> list)
		{
		this.comHandler=comHandler;
		this.list=new ArrayList<IProtocol>(list);
		setPriority(MAX_PRIORITY);
		}
	public void run()
		{
		try
			{
			// Clearing active before the thread starts skips the send; active is false once run
			// ends, whether sendReal returned or threw.
			if (active) comHandler.sendReal(list);
			}
		catch (Exception e) {e.printStackTrace();}
		finally { active=false;}
		}
	public boolean isActive()
		{
		return active;
		}
	public void setActive(boolean active)
		{
		this.active=active;
		}
	public void stopIt()
		{
		active=false;
		}
	}
