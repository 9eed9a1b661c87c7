package torronex.Device.MSL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class parses the whole input data to several single day blocks
 * 
 *
 */
public class MslParser
{
	MSLPara para=null; // profile Parameter
	byte[] data=null; // MSL data
	ArrayList<MslDayBlock> dayBlocks=null; // all day blocks
	ArrayList<MSLEventData> mslEventDataList = null; //EWE: list for events
	
	int tempChannelPos = 0;
	
	/**
	 * Constructor
	 * @param para
	 */
	public MslParser(MSLPara para)
	{
		// Both parse paths pass this value to every day block, so it is read before dispatching.
		tempChannelPos = para.getMSLDevice().getTempChannelPos();
		
		this.para=para;
		data=para.getMslData();
		
		//EWE
		if (para.getMSLDevice().useEvents()) {
			parseEWE();
		}else {				
			parseDefault();
		}
	}
	
	/**
	 * Parse the data 
	 */
	public void parseDefault()
	{
		dayBlocks = new ArrayList<MslDayBlock>();
		byte[] b = null;
		MslDayBlock block = null;
		// 1649 = 17 header bytes + 96 records of 17 bytes. data.length must be a multiple of 1649,
		// or the last copy throws.
		b = new byte[1649]; //each day has 1649 Bytes
		for (int i=0;i<data.length;i+=1649)
		{
			// b is reused for each block; MslDayBlock keeps its own copy.
			System.arraycopy(data, i, b, 0, 1649);
			block = new MslDayBlock(para.getMSLDevice(), b, tempChannelPos);
			dayBlocks.add(block);
		}
		
		sortByTime(dayBlocks);
		
	}
	
	public void parseEWE() {
		parseEWEData();
		parseEvent();
	}
	
	public void parseEWEData() {
		dayBlocks = new ArrayList<MslDayBlock>();
		byte[] b = null;
		MslDayBlock block = null;
		b = new byte[1649]; //each day has 1649 Bytes
		
		//only parse the first 32768 bytes, the event data starts at 32768
		
		for (int i=0;i+1649<=32768;i+=1649)
		{
			System.arraycopy(data, i, b, 0, 1649);
			block = new MslDayBlock(para.getMSLDevice(), b, tempChannelPos);
			dayBlocks.add(block);
		}
		
		sortByTime(dayBlocks);		
	}
	

	/**
	 * Never returns null; it gives an empty list when no events were parsed.
	 */
	public ArrayList<MSLEventData> mslEventData() {
		if (mslEventDataList == null) {
			mslEventDataList = new ArrayList<MSLEventData>();
		}
		return mslEventDataList;
	}
	
	/**
	 * Parse all event data
	 */	
	public void parseEvent(){
		mslEventDataList = new ArrayList<MSLEventData>();
		
		MSLEventData row = null;
		
		// 26590 bytes = 2659 event records of 10 bytes. data must hold at least 32768 + 26590 =
		// 59358 bytes.
		byte[] eventData = new byte [26590];
		byte[] d = new byte[10]; 

		//first copy all event-data to a own array:
		  
		System.arraycopy(data, 32768, eventData, 0, eventData.length);
		
		for (int i=0;i<eventData.length;i+=10) {
			System.arraycopy(eventData, i, d, 0, 10);
			row = new MSLEventData(d);
			// Rows that fail isOK are dropped, so the list can be shorter than 2659.
			if (row.isOK()) {
				mslEventDataList.add(row);
			}
		}
		
		sortByDate(mslEventDataList);
	}

	public synchronized void sortByDate(ArrayList<MSLEventData> list) {
       Comparator<MSLEventData> myComparator = new Comparator<MSLEventData>()
       {
          @Override
          public int compare(MSLEventData o1, MSLEventData o2)
          {
             int result=0;
             // Sorts in descending order, so the newest event comes first.
             result=o2.getTimeInt()-o1.getTimeInt();
             return result;
          }
       };
       Collections.sort(list, myComparator);

   }

	
   public static synchronized void sortByTime(ArrayList<MslDayBlock> list) {
       Comparator<MslDayBlock> myComparator = new Comparator<MslDayBlock>()
       {
          @Override
          public int compare(MslDayBlock o1, MslDayBlock o2)
          {
             int result=0;
             // Sorts in ascending order of day start in seconds, so the oldest day comes first.
             result=o1.getTimeInt()-o2.getTimeInt();
             return result;
          }
       };
       Collections.sort(list, myComparator);
   }
	
	/**
	 * Get all day blocks from this MSL file
	 * @return
	 */
	public ArrayList<MslDayBlock> dayBlocks()
	{
		return dayBlocks;
	}
	
}
