/*
 * Recognises data by its manufacturer number and supplies the filter table for this meter type.
 * The base class builds its rows from this table and resolves value getters against it.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeACW extends CMBusType
{
	final static int manufactors[] =
	{ 1143 };	// ACW

	@Override
	public String getName()
	{
		return "ACW";
	}

	@Override
	public String getDescription()
	{
		return "Wasserz\u00e4hler";
	}

	@Override
	public int getType()
	{
		return TYPE_ACW;
	}

	/**
	 * Checks the header's manufacturer against each entry in manufactors; the header must be
	 * present.
	 */
	public static boolean isMyType( MBusData mBusData )
	{
		boolean ret = false;
		int manufactor = mBusData.getMBusHeader().getManufacturer();
		
		for (int i = 0; i < manufactors.length; i++)
		{
			if (manufactor == manufactors[i])
			{
				ret = true;
				break;
			}
		}

		return ret;
	}


	@Override
	public ArrayList<MBusFilter> mBusFilter()
	{
		// The table is built once and then shared by every later call on this instance.
		if (filterList == null)
		{
			filterList = new ArrayList<MBusFilter>();
			int i = 0;

			// entries without ++i are alternatives for the previous value type
			filterList.add(new MBusFilter(2, 4, 0, 20, 0, ++i));
			filterList.add(new MBusFilter(8, 9, 0, 116, 0, ++i));
			filterList.add(new MBusFilter(8, 4, 0, 19, 0, i));
			filterList.add(new MBusFilter(34, 9, 0, 112, 0, ++i));
			filterList.add(new MBusFilter(3, 12, 0, 6, 0, ++i));
			filterList.add(new MBusFilter(2, 12, 0, 20, 0, ++i));
			filterList.add(new MBusFilter(16, 11, 0, 45, 0, ++i));
			filterList.add(new MBusFilter(14, 4, 0, 6, 0, ++i));
			filterList.add(new MBusFilter(29, 11, 0, 59, 0, ++i));
			filterList.add(new MBusFilter(9, 10, 0, 91, 0, ++i));
			filterList.add(new MBusFilter(10, 10, 0, 95, 0, ++i));
			filterList.add(new MBusFilter(9, 10, 0, 90, 0, ++i));
			// This entry is value type 12, which getStichtagsWert reads as the time of the
			// Stichtagswert.
			filterList.add(new MBusFilter(10, 10, 0, 94, 0, ++i));
			// Value type 13 has three entries here, and getDeviceTime uses the first one that
			// matches.
			filterList.add(new MBusFilter(21, 10, 0, 98, 0, ++i));
			filterList.add(new MBusFilter(21, 2, 0, 96, 0, i));
			filterList.add(new MBusFilter(21, 11, 0, 97, 0, i));
			filterList.add(new MBusFilter(2, 76, 0, 20, 0, ++i));
			filterList.add(new MBusFilter(1, 76, 0, 6, 0, ++i));
			filterList.add(new MBusFilter(1, 68, 0, 5, 0, i));
			filterList.add(new MBusFilter(1, 68, 0, 19, 0, i));
			filterList.add(new MBusFilter(13, 4, 0, 109, 0, ++i));
			filterList.add(new MBusFilter(11, 2, 0, 39, 0, ++i));
			filterList.add(new MBusFilter(11, 60, 0, 34, 0, ++i));
			filterList.add(new MBusFilter(11, 124, 0, 34, 0, ++i));
			filterList.add(new MBusFilter(12, 66, 0, 108, 0, ++i));
			filterList.add(new MBusFilter(4, 140, 1, 6, 0, ++i));
			filterList.add(new MBusFilter(51, 9, 0, 253, 14, 18));
			filterList.add(new MBusFilter(52, 9, 0, 253, 15, 19));
			filterList.add(new MBusFilter(18, 12, 0, 120, 0, 20));
		}

		return filterList;
	}

	
}
