/*
 * Keeps one shared list of SV9 update entries plus a firmware file name, stored in
 * sv9updatelist.txt. The file's first line holds the firmware name and each later non-blank line
 * one entry as "deviceID;writeOK", the layout write produces. If there is no file, the list is
 * built from the active SV9 devices and saved at once. currentIndex walks the list: getCurrent
 * skips entries already written, step advances, and check tells whether all are done.
 */
package torronex.Gui.Device.SV9.Update;

import torronex.Device.Common.BasicDevice;
import torronex.Device.SV9.SV9Device;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UpdateList {
    /**
     * A relative path, resolved against the working directory.
     */
    File file=new File("sv9updatelist.txt");
    String firmwareName=null;
    ArrayList<UpdateData> list=null;
    static UpdateList defaultUpdateList=null;
    /**
     * Position of the entry being updated; only generateNew and setCurrentIndex reset it, and init
     * leaves it as it is.
     */
    int currentIndex=0;

    private UpdateList() {
    }

    public static UpdateList getDefault(){
        if(defaultUpdateList==null){
            defaultUpdateList = new UpdateList();
            try {
                // If init fails the error is printed and the instance is kept; list() retries init
                // while the list is still null.
                defaultUpdateList.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // end of if ()
        return defaultUpdateList;
    }

    
    public void init() throws Exception{
        String line=null;
        UpdateData u=null;
        if (file!=null&&file.exists()) {
            BufferedReader f=new BufferedReader(new FileReader(file));
            list=new ArrayList<UpdateData>(); 
            int i=0;
            while((line=f.readLine())!=null) {
            	i++;
                line=line.trim();
                if(line.length()>0){
                    try {
						if (i==1) {
							firmwareName=line.trim();
						} else {
							u = new UpdateData(line);
							list.add(u);
						}
					} catch (Exception ex) {
						// A malformed entry line is printed and skipped while reading goes on.
						ex.printStackTrace();
					}//try
                }//if
            }//while
            f.close();
            // Sorting resolves each stored ID to its device to compare names.
            sortByName(list);
        } else {
        	generateNew();
        } // end of else
    }
    
    /**
     * Takes only SV9Device instances whose isActive is true, in BasicDevice.list order, and saves
     * the result straight away.
     */
    public void generateNew(){
    	currentIndex=0;
        list=new ArrayList<UpdateData>(); 
        UpdateData u=null;
        SV9Device device=null;
        for (BasicDevice d:BasicDevice.list()) {
        	if(d instanceof SV9Device) {
        		device=(SV9Device)d;
        		if(device.isActive()){
        			u=new UpdateData(device);
        			list.add(u);
        		} // end of if ()
        		
        	}//end of if ()
        }//end of for ()
        write();
    }
    
    /**
     * Rewrites the whole file with CRLF line endings; an unset firmware name is written as an
     * empty first line.
     */
    public void write(){
        try {
            BufferedWriter f=new BufferedWriter(new FileWriter(file));
            f.write(getFirmwareName()+"\r\n");
            for (UpdateData u:list) {
                f.write(u.toString()+"\r\n");
            }//end of for ()
            f.close();
        } catch (IOException e) {
            
        }
    }
    /**
     * Case-sensitive String order of the resolved device names.
     */
    public static synchronized void sortByName(ArrayList<UpdateData>  list)
    {
    	Comparator<UpdateData> myComparator=new Comparator<UpdateData>(){
    	    
    		public  int compare(UpdateData o1, UpdateData o2) {
    		  int result=0;
    		  result=o1.getDevice().getName().compareTo(o2.getDevice().getName());
    		  return result;
    		}
    	};
    	Collections.sort(list,myComparator);
    }	
    
    
    /**
     * Re-sorting after the add can move existing entries, so indexes taken before may now point
     * elsewhere.
     */
    public UpdateData creatUpdateData(SV9Device device){
        UpdateData u=new UpdateData(device);
        list.add(u);
        sortByName(list);
        return u;
    }
    
    public ArrayList<UpdateData> list(){
        if(list==null){
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//end of if ()
        return list;
    }
    
    public static void main(String[] args) {

    }

    public String getFirmwareName() {
        if (firmwareName==null) {
            firmwareName="";
        } // end of if ()
        return firmwareName;
    }

    public void setFirmwareName(String firmwareName) {
        this.firmwareName= firmwareName;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex= currentIndex;
    }
    /**
     * With 3 entries and index 2, the index becomes 3 and false is returned; it stays past the end
     * until reset.
     */
    public boolean step(){
        currentIndex++;
        if(currentIndex<list.size()){
            return true;
        }
        return false;
    }
    
    /**
     * Flags [true, false, true, false] at index 0: entry 0 is written, so the search from 1
     * returns entry 1 and sets the index to 1. If no unwritten entry follows, it returns null and
     * the index is unchanged; entries before the index are never revisited.
     */
    public UpdateData getCurrent(){
        UpdateData r=null;
        UpdateData ret=null;
        if (list.size()>currentIndex) {
            ret=list.get(currentIndex);
            if(ret.isWriteOK()){
                ret=null;
            }//end of if ()
        } // end of if ()
            
        if(ret==null){
            for(int i=currentIndex+1;i<list.size();i++){
                r=list.get(i);
                if(!r.isWriteOK()){
                    currentIndex=i;
                    ret=r;
                    break;
                }//end of if ()
            }//end of for ()
        } // end of if ()
        return ret;
    }

    /**
     * True only if no entry is unwritten, so an empty list gives true.
     */
    public boolean check() {
        boolean ret=true;
        for(UpdateData u:list){
            if(!u.isWriteOK()){
                ret=false;
                break;
            }
        }
        return ret;
    }
    
    
    
}
