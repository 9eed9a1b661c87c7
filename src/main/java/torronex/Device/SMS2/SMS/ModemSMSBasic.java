/*
 * Base for the SMS commands: it passes the command string to ModemBasic and gives each one an end
 * finder with a 20000 timeout.
 */
package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.EndFinder;

public class ModemSMSBasic 
	extends ModemBasic
	{
	public ModemSMSBasic(String command)
		{
		super(command);
		}
	public ModemSMSBasic(int commandID,String command)
		{
		super(commandID,command);
		}
	public EndFinder getEndFinder()
		{
		ModemEndFinder endFinder=new ModemEndFinder(command);
		endFinder.setMaxTimeOut(20000);
		return  endFinder;
		}

	}
