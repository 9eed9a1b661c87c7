/*
 * Writes spreadsheet names onto the M-Bus channels of the type-25 devices in BasicDevice.list().
 * For each M-Bus device, parse collects the rows whose secondary value equals its serial number.
 * edit then names one matching channel per row "wohnung medium" and records the row in foundList.
 * After each device, of any type, parse saves it and removes the found rows from ArbergenExcel's
 * list. The returned list therefore holds only the rows that matched no channel.
 */
package torronex.Arbergen;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;

import java.io.File;
import java.util.ArrayList;

public class ArbergenParser {
    ArbergenExcel arbergenExcel = null;
    ArrayList<ArbergenData> foundList = new ArrayList<ArbergenData>();
    
    public ArbergenParser(ArbergenExcel arbergenExcel) {
        this.arbergenExcel = arbergenExcel;
    }

    public ArrayList<ArbergenData> parse() {
        MSL3Device msl3Device = null;
        ArrayList<ArbergenData> dataList = null;
        ArrayList<ArbergenData> myList = new ArrayList<ArbergenData>();
        foundList.clear();
        try {
            dataList = arbergenExcel.list();
            for (BasicDevice device:BasicDevice.list()) {
                
                // 25: MSL3 device type
                if (device.getDeviceType()==25) {
                    msl3Device = (MSL3Device)device;
                    Debug.println("Devcice:"+msl3Device.getName());
                    for (MSL3MBusDevice mb1:msl3Device.getMBusConfig().mBusDevices()) {
                        Debug.println("MBusDevice:"+mb1.getName()+" "+mb1.getSerialNr());
                        // One list is reused for every M-Bus device, so it is cleared before
                        // collecting that device's rows.
                        myList.clear();
                        for (ArbergenData d:dataList) {
                            // Serials are compared as text, ignoring case; a number cell holding
                            // 12345678 reads as "12345678" and matches serial 12345678.
                            if (d.getSekundaer().equalsIgnoreCase(""+mb1.getSerialNr())) {
                                myList.add(d);
                                Debug.println("Data        :"+d);
                            }
                        }
                        edit(mb1,myList);
                    }
                }
                // save runs for every device, whether or not it is type 25.
                device.save();
                // ArbergenData does not override equals, so rows are removed by identity. dataList
                // is ArbergenExcel's own list, so that list shrinks too.
                dataList.removeAll(foundList);
                for (ArbergenData d:dataList) {
                    Debug.println("NF:"+d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }
    
    public void edit(MSL3MBusDevice mb,ArrayList<ArbergenData> list) {
        for (ArbergenData d:list) {
            for(MSL3MBusChannel c:mb.mBusChannel()){
                if (c.getUnit()!=null) {
                    // Only the first channel with a matching unit is renamed for each row; a row
                    // in m³ also matches a channel in l. If several rows match the same channel,
                    // the last one's name stays.
                    if (c.getUnit().equalsIgnoreCase(d.getEinheit())||(d.getEinheit().toLowerCase().equals("m³")&&c.getUnit().equalsIgnoreCase("l"))) {
                        c.setName(d.getWohnung()+" "+d.getMedium());
                        foundList.add(d);
                        break;
                    }
                }
            }
        }
    }
    
    public static void main(String[] args) {
        try {
            Debug.init();
            File file = new File("Arbergen.xls");
            ArbergenExcel arbergenExcel = new ArbergenExcel(file);
            ArbergenParser p = new ArbergenParser(arbergenExcel);
            p.parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

}
