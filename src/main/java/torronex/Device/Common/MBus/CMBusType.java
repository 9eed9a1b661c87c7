/*
 * Abstract base for meter types. Each subclass supplies a filter table that maps bus data fields
 * to numbered value types, and the constructor turns that table into one row per distinct value
 * type, sorted by name. find(MBusData) picks the first subclass that recognises the data and
 * attaches the data to it. The value getters then pull the first matching data row for a value
 * type, stamp it with a time and scale it by unit. mBusData must be attached before any getter
 * that reads data.
 */
package torronex.Device.Common.MBus;

import torronex.DataRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public abstract class CMBusType
{
	/**
	 * Built lazily by each subclass's mBusFilter() and reused afterwards.
	 */
	protected ArrayList<MBusFilter> filterList = null;

	/**
	 * These numbers are what getType returns and what find(int) matches against.
	 */
	public final static int TYPE_SENSONIC = 1;

	public final static int TYPE_ULTRAHEAT = 2;

	public final static int TYPE_TECHEM = 3;

	public final static int TYPE_ISTA_WASSER = 4;

	public final static int TYPE_NZRDHZ = 5;

	public final static int TYPE_SPX_POLLUCOME = 6;

	public final static int TYPE_LUG = 7;

	public final static int TYPE_ACW = 8;
	
	public final static int TYPE_SCHLUMBERGER = 9;
	
	public final static int TYPE_ELSTER = 10;
	
	public final static int TYPE_EMA_STROM = 11;
	
	public final static int TYPE_HUB_KAELTE = 12;

	public final static int TYPE_METRA = 13;

	public final static int TYPE_FWS = 14;
	
	public final static int TYPE_ESY = 15;
	
	public final static int TYPE_FIN = 16;
	
	public final static int TYPE_EMU = 17;
	
	public final static int TYPE_TIP = 18;
	
	public final static int TYPE_ENGELMANN = 19;
	
	public final static int TYPE_ITRON = 20;
	
	public final static int TYPE_ELV = 21;

	
	/**
	 * Attached by find(MBusData) or setMBusData; getDataRow and getRechenwerksNr dereference it.
	 */
	protected MBusData mBusData = null;

	protected ArrayList<MBusRow> list = new ArrayList<>();

	/**
	 * Cache for getDeviceTime; it is filled on the first call and kept afterwards.
	 */
	DataRow deviceTimeRow = null;
	
	private boolean isOldVersion = false;	

	/**
	 * initMBusRows calls the subclass's mBusFilter() while this base constructor is running,
	 * before subclass instance fields are initialised. mBusFilter() may therefore rely only on
	 * static data and base fields such as filterList.
	 */
	public CMBusType()
	{
		initMBusRows();
	}

	/**
	 * pos counts every filter from 1, alternatives included, and only the first filter of each
	 * value type adds a row. In ACW, for example, the second filter gives value type 2 at pos 2,
	 * the third is skipped, and the fourth gives value type 3 at pos 4.
	 */
	public void initMBusRows()
	{
		int pos = 0;

		boolean ok = true;
		for (MBusFilter f : mBusFilter())
		{
			pos++;
			ok = true;
			for (MBusRow r : list)
			{
				if (r.getMBusValueType() == f.getMBusValueType())
				{
					ok = false;
					break;
				}
			}

			if (ok)
				list.add(new MBusRow(f.getMBusValueType(), pos));
		}

		sortByName(list);
	}

	protected static synchronized void sortByName(ArrayList<MBusRow> list)
	{
		Comparator<MBusRow> myComparator = new Comparator<MBusRow>()
		{
			@Override
			public int compare(MBusRow o1, MBusRow o2)
			{
				int result = 0;

				// Sorts by row name case-insensitively, so "abc" and "ABC" compare equal and keep
				// no defined relative order.
				result = o1.getName().compareToIgnoreCase(o2.getName());
				return result;
			}
		};

		Collections.sort(list, myComparator);
	}

	public abstract String getName();

	public abstract String getDescription();

	public ArrayList<MBusRow> mBusRows()
	{
		return list;
	}

	public MBusRow findMBusRow(int valueType)
	{
		MBusRow mBusRow = null;
		for (MBusRow r : mBusRows())
		{
			if (r.getMBusValueType() == valueType)
			{
				mBusRow = r;
				break;
			}
		}

		return mBusRow;
	}

	/**
	 * The checks run in order and the first isMyType that accepts wins, so a subclass placed
	 * earlier shadows any later one that would also match. Unrecognised data gets
	 * CMBusTypeDefault, and the data is attached to whichever type is chosen.
	 */
	static public CMBusType find(MBusData mBusData)
	{
		CMBusType mBusType = null;

		if (CMBusTypeLUG.isMyType(mBusData))
			mBusType = new CMBusTypeLUG();
		else if (CMBusTypeACW.isMyType(mBusData))
			mBusType = new CMBusTypeACW();
		else if (CMBusTypeELV.isMyType(mBusData))
			mBusType = new CMBusTypeELV();
		else if (CMBusTypeTIP.isMyType(mBusData))
			mBusType = new CMBusTypeTIP();
		else if (CMBusTypeFWS.isMyType(mBusData))
			mBusType = new CMBusTypeFWS();
		else if (CMBusTypeUltraheat.isMyType(mBusData))
			mBusType = new CMBusTypeUltraheat();
		else if (CMBusTypeSensonic.isMyType(mBusData))
			mBusType = new CMBusTypeSensonic();
		else if (CMBusTypeTechem.isMyType(mBusData))
			mBusType = new CMBusTypeTechem();
		else if (CMBusTypeISTAWasser.isMyType(mBusData))
			mBusType = new CMBusTypeISTAWasser();
		else if (CMBusTypeNZRDHZ.isMyType(mBusData))
			mBusType = new CMBusTypeNZRDHZ();
		else if (CMBusTypeSPXPolluComE.isMyType(mBusData))
			mBusType = new CMBusTypeSPXPolluComE();
		else if (CMBusTypeSchlumberger.isMyType(mBusData))
			mBusType = new CMBusTypeSchlumberger();
		else if( CMBusTypeElster.isMyType(mBusData))
			mBusType = new CMBusTypeElster();
		else if( CMBusTypeEMH.isMyType(mBusData))
			mBusType = new CMBusTypeEMH();
		else if( CMBusTypeHUB.isMyType(mBusData))
			mBusType = new CMBusTypeHUB();
		else if( CMBusTypeMET.isMyType(mBusData))
			mBusType = new CMBusTypeMET();
		else if( CMBusTypeESY.isMyType(mBusData))
			mBusType = new CMBusTypeESY();
		else if( CMBusTypeFIN.isMyType(mBusData))
			mBusType = new CMBusTypeFIN();
		else if( CMBusTypeEMU.isMyType(mBusData))
			mBusType = new CMBusTypeEMU();
		else if( CMBusTypeEngelmann.isMyType(mBusData))
			mBusType = new CMBusTypeEngelmann();
		else
			mBusType = new CMBusTypeDefault();

		if (mBusType != null)
			mBusType.setMBusData(mBusData);

		return mBusType;
	}

	/**
	 * Builds fresh instances on every call, and each one constructs its own filters and rows;
	 * CMBusTypeDefault is not included.
	 */
	public static ArrayList<CMBusType> listMBusTypes()
	{
		ArrayList<CMBusType> list = new ArrayList<>();
		
		list.add(new CMBusTypeSensonic());
		list.add(new CMBusTypeUltraheat());
		list.add(new CMBusTypeTechem());
		list.add(new CMBusTypeISTAWasser());
		list.add(new CMBusTypeNZRDHZ());
		list.add(new CMBusTypeSPXPolluComE());
		list.add(new CMBusTypeEMH());
		list.add(new CMBusTypeHUB());
		list.add(new CMBusTypeMET());
		list.add(new CMBusTypeESY());
		list.add(new CMBusTypeFIN());
		list.add(new CMBusTypeEMU());
		list.add(new CMBusTypeTIP());
		list.add(new CMBusTypeACW());
		list.add(new CMBusTypeELV());
		list.add(new CMBusTypeEngelmann());
		list.add(new CMBusTypeLUG());
		list.add(new CMBusTypeFWS());
		list.add(new CMBusTypeSchlumberger());
		list.add(new CMBusTypeElster());


		return list;
	}

	/**
	 * Returns a new instance without data attached, falling back to CMBusTypeDefault for an
	 * unknown number. setMBusData must be called before reading values from it.
	 */
	public static CMBusType find(int type)
	{
		CMBusType mBusType = null;

		for (CMBusType t : listMBusTypes())
		{
			if (t.getType() == type)
			{
				mBusType = t;
				break;
			}
		}

		if (mBusType == null)
			mBusType = new CMBusTypeDefault();

		return mBusType;
	}

	public void setMBusData(MBusData mBusData)
	{
		this.mBusData = mBusData;
	}

	public abstract int getType();

	public static void main(String[] args)
	{

	}

	/**
	 * Indices 1 to 11 each select the getter that reads the value type with the same number; any
	 * other index returns null.
	 */
	public DataRow getValue(int mBusRowIndex)
	{
		DataRow ret = null;

		if (mBusRowIndex == 1)
			ret = getStichtagsWert();
		else if (mBusRowIndex == 2)
			ret = getAktuellesVolumen();
		else if (mBusRowIndex == 3)
			ret = getAktuellerVerbrauch();

		else if( mBusRowIndex == 5)
			ret = getMonatsEndWertVerbrauch();
		else if( mBusRowIndex == 4)
			
			ret = getMonatsEndWertVolumen();

		else if( mBusRowIndex == 6)
			ret = getMaxDurchfluss();
		else if( mBusRowIndex == 7)
			ret = getMinDurchfluss();
		else if( mBusRowIndex == 8)
			ret = getAktuellerDurchfluss();
		else if( mBusRowIndex == 9)
			ret = getVorlauftemperatur();
		else if( mBusRowIndex == 10)
			ret = getRuecklauftemperatur();
		else if( mBusRowIndex == 11)
			ret = getBetriebsstunden();

		return ret;
	}

	public int getRechenwerksNr()
	{
		return mBusData.getRechenwerksNr();
	}
	
	/**
	 * If the data has no device-time row, the current system time is used instead. The cached row
	 * is kept even when setMBusData later attaches other data.
	 */
	public DataRow getDeviceTime()
	{
		if( deviceTimeRow == null )
		{
			// value type 13: device time
			deviceTimeRow = getDataRow(13);
			
	    	if( deviceTimeRow == null )
	    	{
	    		deviceTimeRow = new DataRow();
	    		deviceTimeRow.setTime(System.currentTimeMillis());
	    	}
		}
    	
    	return deviceTimeRow;
	}
	

	public DataRow getStichtagsWert()
	{
		DataRow row = getDataRow(1);
		// value type 12: time of the Stichtagswert
		DataRow rowTime = getDataRow(12);
		
		// When no time row exists, the row keeps whatever time it already had.
		if( row != null && rowTime != null )
			row.setTime(rowTime.getTime());
		
		return correctkW(row);
	}

	
	public DataRow getAktuellesVolumen()
	{
		DataRow row = getDataRow(2);
		if( row != null )
			row.setTime(getDeviceTime().getTime());

		return correctLiter(row);
	}

	public DataRow getAktuellerVerbrauch()
	{
		DataRow row = getDataRow(3);
		if( row != null )
			row.setTime(getDeviceTime().getTime());

		return row;
	}

	public DataRow getMaxDurchfluss()
	{
		DataRow row = getDataRow(6);
		if( row != null )
			row.setTime(getDeviceTime().getTime());

		return correctLiter(row);
	}

	public DataRow getMinDurchfluss()
	{
		DataRow row = getDataRow(7);
		if( row != null )
			row.setTime(getDeviceTime().getTime());

		return correctLiter(row);
	}

	public DataRow getAktuellerDurchfluss()
	{
		DataRow row = getDataRow(8);
		if( row != null )
			row.setTime(getDeviceTime().getTime());

		return correctLiter(row);
	}

	public DataRow getVorlauftemperatur()
	{
		DataRow row = getDataRow(9);
		if( row != null )
			row.setTime(getDeviceTime().getTime());

		return row;
	}

	public DataRow getRuecklauftemperatur()
	{
		DataRow row = getDataRow(10);
		if( row != null )
			row.setTime(getDeviceTime().getTime());
		
		return row;
	}


	/**
	 * The time is set to midnight on the last day of the previous month. For example, a call on 15
	 * March stamps 00:00:00 on the last day of February. The value is scaled with correctkW like
	 * the consumption variant.
	 */
	public DataRow getMonatsEndWertVolumen()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -1);

		DataRow rowMonthValue = getDataRow(4);
		if( rowMonthValue != null )
			rowMonthValue.setTime(c.getTimeInMillis());
		
		return correctkW(rowMonthValue);
	}
	
	public DataRow getMonatsEndWertVerbrauch()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -1);

		DataRow rowMonthValue = getDataRow(5);
		if( rowMonthValue != null )
			rowMonthValue.setTime(c.getTimeInMillis());
		
		return correctkW(rowMonthValue);
	}
	

	public DataRow getBetriebsstunden()
	{
		DataRow row = getDataRow(11);
		if( row != null )
			row.setTime(getDeviceTime().getTime());
			
		return row;
	}


	public abstract ArrayList<MBusFilter> mBusFilter();

	/**
	 * Normalises to the kWh scale: kWh keeps value times factor, Wh divides it by 1000 and any
	 * other unit multiplies it by 1000. For example, 2500 Wh with factor 1 gives 2.5. getUnit must
	 * not return null.
	 */
	public DataRow correctkW( DataRow row)
	{
		double v = 0;
		
		if( row != null )
		{
			if( row.getUnit().equalsIgnoreCase("kWh"))
			{
				v = row.getDouble(0)*row.getFactor();
			}
			else if(row.getUnit().equalsIgnoreCase("Wh") )
			{
				v = (row.getDouble(0)*row.getFactor())/1000.0;
			}
			else
			{
				v = row.getDouble(0)*row.getFactor()*1000.0;
			}
			
			row.setValue(v);
		}
		
		return row;
	}

	/**
	 * A value in "l" becomes value times factor divided by 1000, so 2500 l with factor 1 gives
	 * 2.5. Any other unit keeps its value times factor.
	 */
	public DataRow correctLiter( DataRow row)
	{
		double v = 0;
		
		if( row != null )
		{
			if( row.getUnit().equalsIgnoreCase("l"))
			{
				v = row.getDouble(0)*row.getFactor()/1000.0;
			}
			else
			{
				v = row.getDouble(0)*row.getFactor();
			}
			
			row.setValue(v);
		}
		
		return row;
	}
	
	
	/**
	 * Keeps list order, so the main filter for a value type comes before any alternatives appended
	 * after it.
	 */
	public ArrayList<MBusFilter> mBusFilter(int mbusRowType)
	{
		ArrayList<MBusFilter> list = new ArrayList<>();

		for (MBusFilter f : mBusFilter())
		{
			if (f.getMBusValueType() == mbusRowType)
			{
				list.add(f);
			}
		}

		return list;
	}

	/**
	 * Filter order takes priority over data order. The first filter, in table order, that matches
	 * any data row decides the result, even if a later filter would match an earlier row. Returns
	 * null when nothing matches.
	 */
	public DataRow getDataRow(int mbusRowType)
	{
		DataRow ret = null;
		for (MBusFilter filter : mBusFilter(mbusRowType))
		{
			for (DataRow row : mBusData.mBusDataList())
			{
				if (filter.compare(row))
				{
					ret = row;
					break;
				}
			}

			if (ret != null)
				break;
		}

		return ret;
	}

	/**
	 * Returns 0 when no filter of this type matches the row.
	 */
	public int getMBusRowType(DataRow dataRow)
	{
		int ret = 0;

		for (MBusFilter filter : mBusFilter())
		{
			if (filter.compare(dataRow))
			{
				ret = filter.getMBusValueType();
				break;
			}
		}

		return ret;
	}
	

	/**
	 * Tries six passes and returns the first filter found. First come exact matches in this type's
	 * table, then exact matches in the default table, then compare2 and compareVif on this type's
	 * table. The last two passes use default filters with a negative dif via compareVifShift3 and
	 * then compareVifShift2, skipping dif 10 and 15. Returns null if all six passes fail.
	 */
	public MBusFilter getMBusRowType(int dif, int dife, int vif, int vife)
	{
		MBusFilter ret = null;
		
		for (MBusFilter filter : mBusFilter())
		{
			if (filter.compare( dif, dife, vif, vife))
			{
				ret = filter;
				break;
			}
		}
		
		if( ret == null )
		{
			for (MBusFilter filter : CMBusTypeDefault.defaultMBusFilter() )
			{
				if (filter.compare( dif, dife, vif, vife))
				{
					ret = filter;
					break;
				}
			}
		}

		if( ret == null )
		{
			for (MBusFilter filter : mBusFilter())
			{
				if (filter.compare2( dif, dife, vif, vife))
				{
					ret = filter;
					break;
				}
			}
		}
		
		if( ret == null )
		{
			for (MBusFilter filter : mBusFilter())
			{
				if (filter.compareVif( dif, dife, vif, vife))
				{
					ret = filter;
					break;
				}
			}
		}
		
		if( ret == null )
		{
			for (MBusFilter filter : CMBusTypeDefault.defaultMBusFilter())
			{
				if ( filter.getDif() < 0 && filter.compareVifShift3( vif) )
				{
					if( dif != 10 && dif != 15)
					{
						ret = filter;
						break;
					}
				}
			}			
		}
		
		if( ret == null )
		{
			for (MBusFilter filter : CMBusTypeDefault.defaultMBusFilter())
			{
				if ( filter.getDif() < 0 && filter.compareVifShift2( vif) )
				{
					if( dif != 10 && dif != 15)
					{
						ret = filter;
						break;
					}
				}
			}			
		}
		
		return ret;
	}

	/**
	 * The flag is only stored and read here.
	 */
	public boolean isOldVersion()
	{
		return isOldVersion;
	}

	public void setOldVersion(boolean isOldVersion)
	{
		this.isOldVersion = isOldVersion;
	}
	

}
