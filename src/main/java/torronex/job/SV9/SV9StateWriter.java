/*
 * Stores a snapshot of an SV9 device on its own thread. run copies the device's first eleven state
 * values, its first two input flags and its power-on flag, together with name, description, time,
 * user, user IP and group name, into a new SV9State and stores it.
 */
package torronex.job.SV9;

import frontoffice.Database.Communication.SV9State;
import frontoffice.Database.Security.DBUser;

public class SV9StateWriter extends Thread
{
	String name = null;
	String description = null;
	DBUser dbUser = null;
	DBSV9Device device = null;
	/**
	 * The four-argument constructor keeps this default group name.
	 */
	String sourceGroupName = "";
	public SV9StateWriter(DBSV9Device device,DBUser dbUser,String name,String description)
	{
		this.device = device;
		this.dbUser = dbUser;
		this.name = name;
		this.description = description;
	}
	public SV9StateWriter(DBSV9Device device,DBUser dbUser,String name,String description,String sourceGroupName)
	{
		this.device = device;
		this.dbUser = dbUser;
		this.name = name;
		this.description = description;
		this.sourceGroupName = sourceGroupName;
	}
	public void run()
	{
		SV9State sv9State = null;
		boolean[] inputFlags = null;
		try
		{
			inputFlags = device.getSV9Device().getInputFlags();
			sv9State = device.getDBDevice().createSV9State();
			sv9State.setName(name);
			sv9State.setDescription(description);
			sv9State.setTimeStamp(System.currentTimeMillis());
			sv9State.setOwner(dbUser);
			sv9State.setUserIP(dbUser.getLastIP());
			// states must hold at least 11 values and inputFlags at least 2. A shorter or null
			// array, or a null dbUser, throws before store, so nothing is stored and the exception
			// is only printed.
			int[] state = device.getSV9Device().getStates();
			sv9State.setR1(state[0]);
			sv9State.setR2(state[1]);
			sv9State.setR3(state[2]);
			sv9State.setR4(state[3]);
			sv9State.setR5(state[4]);
			sv9State.setR6(state[5]);
			sv9State.setR7(state[6]);
			sv9State.setR8(state[7]);
			sv9State.setR9(state[8]);
			sv9State.setR10(state[9]);
			sv9State.setR11(state[10]);
			sv9State.setInput1(inputFlags[0]);
			sv9State.setInput2(inputFlags[1]);
			sv9State.setPowerOn(device.getSV9Device().getPowerOn());
			sv9State.setGroupName(sourceGroupName);
			sv9State.store();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
}
