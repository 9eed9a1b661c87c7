/*
 * A PortOwner with a fixed name, "PortOwnerImpl" unless the constructor gives another.
 */
package torronex.Device.SMS2.SMS.Serial;

public class PortOwnerImpl 
implements PortOwner
{
	String name = "PortOwnerImpl";
	
	public PortOwnerImpl(){
		super();
	}
	
	public PortOwnerImpl(String name){
		this.name = name;
	}

	public String getOwnerName() {		
		return name;
	}

}
