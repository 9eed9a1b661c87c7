/*
 * Builds one numbered instance of a meter type. Each of the type's rows is copied with an
 * index-prefixed name and its own channel number. An optional saved row text can then override the
 * names and active flags of those copies, matched by value type.
 */
package torronex.Device.Common.MBus;

import torronex.Tools.MyTokenizer;

import java.util.ArrayList;

public class CMBusDefinition
{
	int index = 0;

	int mBusTypeNr = 0;

	CMBusType mBusType = null;

	ArrayList<MBusRow> mBusRowList = new ArrayList<>();

	public CMBusDefinition( int mBusIndex, int mBusTypeNr, String mbusRowsText )
	{
		this.index = mBusIndex;
		this.mBusTypeNr = mBusTypeNr;
		// For an unknown type number, find falls back to the default type, so mBusType is never
		// null here.
		mBusType = CMBusType.find(mBusTypeNr);
		
		// Each definition gets its own block of channels starting at 20 + 20*index. For example,
		// index 2 uses 60, 61 and so on, in the type's name-sorted row order.
		int channelNr = 20 + mBusIndex * 20;
		String n = null;
		for (MBusRow r : mBusType.mBusRows())
		{
			// An index below 10 is zero-padded, so index 3 with row X gives "03_X".
			if (index < 10)
				n = "0" + index + "_" + r.getName();
			else
				n = index + "_" + r.getName();

			mBusRowList.add(new MBusRow(r.getMBusValueType(), n, channelNr));
			channelNr++;
		}

		if (mbusRowsText != null)
		{
			MyTokenizer m = new MyTokenizer(mbusRowsText);

			MBusRow temp = null;
			for (String s : m.values())
			{
				if (s != null && s.length() > 0)
				{
					// Each non-empty token is parsed into a row and matched to a copy by value
					// type. A token with no matching copy is only reported on stderr and is
					// otherwise ignored.
					temp = new MBusRow(s);
					MBusRow r = findMBusRow(temp.getMBusValueType());
					if (r != null)
					{
						r.setName(temp.getName());
						r.setActive(temp.isActive());
					}
					else
					{
						System.err.println("temp.getValueType():" + temp.getMBusValueType());
					}
				}
			}
		}
	}

	public MBusRow findMBusRow(int index)
	{
		MBusRow ret = null;

		for (MBusRow r : mBusRowList)
		{
			if (r.getMBusValueType() == index)
			{
				ret = r;
				break;
			}
		}

		return ret;
	}

	/**
	 * Concatenates each row's string form, followed by ";", in list order.
	 */
	public String getMBusRowText()
	{
		String ret = "";

		for (MBusRow s : mBusRowList)
			ret += s + ";";

		return ret;
	}

	public int getIndex()
	{
		return index;
	}

	public CMBusType getMBusType()
	{
		return mBusType;
	}

	/**
	 * Returns the live list, so callers that change it change this definition.
	 */
	public ArrayList<MBusRow> mBusRows()
	{
		return mBusRowList;
	}

	public String getTypeName()
	{
		return mBusType.getName();
	}

}
