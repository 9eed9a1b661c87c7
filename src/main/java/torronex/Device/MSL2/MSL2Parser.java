package torronex.Device.MSL2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Splits the MSL memory image into day blocks and, in event mode, into 10-byte events.
 */
public class MSL2Parser
{
	MSL2Para para = null;
	byte[] data = null; // Nur entsprechend MSL2Para.getMslData
	ArrayList<MSL2DayBlock> dayBlocks = null;
	ArrayList<MSL2EventData> mslEventDataList = null;
	MSL2Config msl2Config = null;
	
	public MSL2Parser(MSL2Config msl2Config, MSL2Para para)
	{
		this.msl2Config = msl2Config;
		this.para = para;
		data = para.getMslData();
		
		// useEvents selects the layout: measurements below 32768 and events after that, or day
		// blocks across the whole image.
		if ( para.getMSLDevice().useEvents() == true )
			parseEWE();
		else 
			parseDefault();
	} //MSL2Parser

	
	public void parseDefault()
	{
		dayBlocks = new ArrayList<MSL2DayBlock>();
		
		// Konfiguration der Eingaenge beruecksichtigen:

		int channelCount = para.getMSLDevice().getMSL2Config().getChannelCount(); 
		MSL2DayBlock block = null;

		// TODO: konfigurieren ! Wirklich 15min / 24h pro MSL-Para zulaessig ?

		// 97 Datensaetze je Tagesblock
		int blockLength = 97*(channelCount*2+1);
		byte[] b = new byte[blockLength];
		
		// With 8 channels, 37 blocks of 1649 bytes fill the 61013-byte image exactly. Other
		// channel counts leave a remainder shorter than a block, which is skipped.
		for (int i = 0; i + blockLength <= data.length; i+= blockLength)
		{
			System.arraycopy(data, i, b, 0, blockLength);
					
			// b is reused on each pass; MSL2DayBlock copies it.
			block = new MSL2DayBlock(msl2Config, b, channelCount); 
			dayBlocks.add(block);
		}
		
		sortByTime(dayBlocks); //TODO: erst nach Fehlerbehandlung ?
	} //parseDefault

	public void parseEWE()
	{
		parseEWEData();
		parseEvent();
	} //parseEWE

	
	public void parseEWEData()
	{
		dayBlocks = new ArrayList<MSL2DayBlock>();
		
		int channelCount = para.getMSLDevice().getMSL2Config().getChannelCount(); 
		MSL2DayBlock block = null;

		// 97 Datensaetze je Tagesblock
		int blockLength = 97*(channelCount*2+1);
		byte[] b = new byte[blockLength];
		
		// Messwerte liegen vor dem Ereignisbereich ab 32768
		for (int i = 0; i + blockLength <= 32768; i+= blockLength)
		{
			System.arraycopy(data, i, b, 0, blockLength);
					
			block = new MSL2DayBlock(msl2Config, b, channelCount); 
			dayBlocks.add(block);
		}
		
		sortByTime(dayBlocks);
	} //parseEWEData

	
	/**
	 * @return Ereignisdaten
	 */
	public ArrayList<MSL2EventData> mslEventData()
	{
		// Gives an empty list when parseEvent has not run, as in default mode.
		if ( mslEventDataList == null )
		{
			mslEventDataList = new ArrayList<MSL2EventData>();
		}
		
		return mslEventDataList;
	} //mslEventData

	
	/**
	 * Liest alle Ereignisse aus dem Ereignisbereich, je 10 Byte
	 */
	public void parseEvent()
	{

		mslEventDataList = new ArrayList<MSL2EventData>();
		
		MSL2EventData row = null;
		
		// 26590 bytes are 2659 events, taken from bytes 32768..59357.
		byte[] b = new byte[26590];
		byte[] d = new byte[10];
		
		System.arraycopy(data, 32768, b, 0, b.length);
		
		for (int i = 0; i < b.length; i+=10)
		{
			System.arraycopy(b, i, d, 0, 10);
			row = new MSL2EventData(d);
			
			if (row.isOK() )
			{
				mslEventDataList.add(row);
			}
		}

		// Events end up newest first, while day blocks are sorted oldest first.
		sortByDate(mslEventDataList);
	} //parseEvent

	
	public synchronized void sortByDate(ArrayList<MSL2EventData> list)
	{
		Comparator<MSL2EventData> myComparator = new Comparator<MSL2EventData>() 
		{
				@Override
				public int compare(MSL2EventData o1, MSL2EventData o2) 
				{
					int result = 0;
				
					// Descending by seconds, so the newest event comes first.
					result = o2.getTimeInt() - o1.getTimeInt();
				
					return result;
				}
		};
	
		Collections.sort(list, myComparator);
	} //sortByDate

	
	public static synchronized void sortByTime(ArrayList<MSL2DayBlock> list)
	{
			Comparator<MSL2DayBlock> myComparator = new Comparator<MSL2DayBlock>() 
			{
				@Override
				public int compare(MSL2DayBlock o1, MSL2DayBlock o2) 
				{
					int result = 0;
					
					// Ascending by seconds, so the oldest day comes first.
					result = o1.getTimeInt() - o2.getTimeInt();
					
					return result;
				}
			};
		
			Collections.sort(list, myComparator);
	} //sortByTime

	
	public ArrayList<MSL2DayBlock> dayBlocks()
	{
		return dayBlocks;
	} //dayBlocks

	
} // MSL2Parser
