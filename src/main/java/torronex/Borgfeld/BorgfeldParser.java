/*
 * Matches spreadsheet rows to the M-Bus devices of the 0x19-type devices by MSL device name and
 * M-Bus primary address. Each match renames a log-data channel, and every listed device is saved.
 * parse returns the rows that found no channel. The returned list is the BorgfeldExcel's own list,
 * so matched rows are removed from it as well.
 */
package torronex.Borgfeld;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;

import java.io.File;
import java.util.ArrayList;

public class BorgfeldParser
{
	BorgfeldExcel borgfeldExcel = null;
	ArrayList<BorgfeldData> foundList = new ArrayList<>();

	public BorgfeldParser(BorgfeldExcel borgfeldExcel)
	{
		this.borgfeldExcel = borgfeldExcel;
	}


    public ArrayList<BorgfeldData> parse ()
    {
    	ArrayList<BorgfeldData> borgfeldList = null;

    	try {

    		MSL3Device     msl3Device = null;

    		ArrayList<BorgfeldData>   myList = new ArrayList<>();

    		foundList.clear();
    		borgfeldList = borgfeldExcel.list();

        	for (BasicDevice device:BasicDevice.list())
    		{
        		// Only these devices are cast to MSL3Device; all devices are still saved below.
        		if (device.getDeviceType() == 0x19)
        		{
        			msl3Device = (MSL3Device)device;

        			Debug.println("Device:"+msl3Device.getName());

        			for (MSL3MBusDevice mb : msl3Device.getMBusConfig().mBusDevices()) {

        				Debug.println("MBusDevice:"+mb.getName()+" "+mb.getSerialNr());

        				// myList is reused for each M-Bus device; edit consumes it before the next
        				// clear.
        				myList.clear();

        				for (BorgfeldData d:borgfeldList) {
        					// The address is compared as decimal text, so address 5 matches a
        					// primary of 5; the name match ignores case.
        					if (d.getMSLName().equalsIgnoreCase(device.getName()) && d.getPrimaer().equalsIgnoreCase(""+mb.getAddress())) {
        						myList.add(d);
        						Debug.println("Data        :"+d);
        					}
        				}

        				edit(mb, myList);
        			}
        		}

    			device.save();

    			// Runs after each device, so rows matched so far leave the shared list early; the
    			// next devices still find rows not yet matched.
    			borgfeldList.removeAll(foundList);

    			for (BorgfeldData d : borgfeldList) {
    				Debug.println("NF:"+d);
    			}
    		}

    		return borgfeldList;

    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	return borgfeldList;
    }

    /**
     * Each row renames the first channel with log data enabled, so with two matching rows the
     * second name stays. A device without such a channel leaves its rows out of foundList, and
     * they are reported as not found.
     */
    public void edit(MSL3MBusDevice mb, ArrayList<BorgfeldData> list)
    {
    	for (BorgfeldData d:list) {
			for (MSL3MBusChannel c:mb.mBusChannel()) {
				if (c.isLogData() == false) {
					continue;
				}
				c.setName(d.getWohnung()+" "+d.getMedium());
				foundList.add(d);
				break;
			}
		}
    }

	public static void main(String[] args)
	{
		try
		{
			Debug.init();
			File file = new File("c:\\work\\WS_FOF\\BorgFeld\\Zählerinformationen Borgfeld.xls");
			BorgfeldExcel borgfeldExcel = new BorgfeldExcel(file);
			BorgfeldParser p = new BorgfeldParser(borgfeldExcel);
			p.parse();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.exit(0);
	}
}
