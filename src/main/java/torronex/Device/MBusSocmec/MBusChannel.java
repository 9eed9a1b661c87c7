/*
 * Holds one configured meter channel: its record index, DIF/DIFE/VIF/VIFE codes, scale factor,
 * unit and logging flag, plus the last value, time and text. It is filled from a '#'-separated
 * parameter string, which getChannelPara writes back in the same field order, or copied from a
 * DataRow. The compare methods decide whether an incoming DataRow belongs to this channel, by
 * exact codes, by codes with the low VIF bits ignored, or by index alone.
 */
package torronex.Device.MBusSocmec;

import torronex.DataRow;
import torronex.Tools.MyTokenizer;

public class MBusChannel
{

		String name = null;
		long time = 0;
		double value;
		String textValue = "";
		
		/**
		 * Zero-based; getChannelNr and the generated name add 1.
		 */
		int index = 0;
		int dif = 0;
		int dife = 0;
		int vif = 0;
		int vife = 0;
		String channelPara = null;		
		MBusSocomecDevice device = null;
		
		String unit = null;
		
		double factor = 0;
		int mBusRowType = 0;
				
		boolean isLogged = false;				
		
		public MBusChannel(MBusSocomecDevice device)
		{
			this.device = device;			
		}
		
		public MBusChannel(MBusSocomecDevice device, String channelPara)
		{
			this.device = device;
			this.channelPara = channelPara;
			init();
		}
		
		/**
		 * isLogged, mBusRowType and channelPara are not copied and keep their defaults false, 0
		 * and null.
		 */
		public MBusChannel(MBusSocomecDevice device, DataRow dataRow)
		{
			this.device = device;
			name = dataRow.getName();
			index = dataRow.getIndex();
			value = dataRow.getValue();
			time = dataRow.getTime();
			dif = dataRow.getDIF();
			dife = dataRow.getDIFE();
			vif = dataRow.getVIF();
			vife = dataRow.getVIFE();
			factor = dataRow.getFactor();
			unit = dataRow.getUnit();
			textValue = dataRow.getText();
		}
		
		public MBusSocomecDevice getMSL3MBusDevice()
		{								
			return device;	
		}
		
		/**
		 * Field order is name#index#dif#dife#vif#vife#factor#unit#logged, e.g.
		 * "Energy#0#4#0#3#0#0.001#kWh#true". Only the ninth field is guarded: if reading it
		 * throws, isLogged keeps its old value.
		 */
		public void init()
		{
			MyTokenizer t = new MyTokenizer(channelPara, "#");
			name = t.get(0);
			index = t.getInt(1);
			dif = t.getInt(2);
			dife = t.getInt(3);
			vif = t.getInt(4);
			vife = t.getInt(5);
			factor = t.getDouble(6);
			unit = t.get(7);
			try
			{
				isLogged = t.getBoolean(8);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
						
		}
		
		public String getChannelPara()
		{
			// Goes through getName, so a blank name is saved as the generated one.
			String ret = getName()+"#"+index+"#"+dif+"#"+dife+"#"+vif+"#"+vife+
					"#"+factor+"#"+unit+"#"+isLogged;
			return ret;
		}
					
	
		public String getName()
		{
			// The generated name is stored, e.g. address 5 and index 0 give "5_1", and it stays
			// even if the index changes later.
			if(name == null || name.trim().length() == 0)
				name = ""+device.getAddress()+"_"+(index+1);
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}
		
		public int getIndex()
		{
			return index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public int getDif()
		{
			return dif;
		}

		public void setDif(int dif)
		{
			this.dif = dif;
		}

		public int getDife()
		{
			return dife;
		}

		public void setDife(int dife)
		{
			this.dife = dife;
		}

		public int getVif()
		{
			return vif;
		}

		public void setVif(int vif)
		{
			this.vif = vif;
		}

		public int getVife()
		{
			return vife;
		}

		public void setVife(int vife)
		{
			this.vife = vife;
		}
						
		public long getTime()
		{
			return time;
		}

		public void setTime(long time)
		{
			this.time = time;
		}

		public double getValue()
		{
			return value;
		}

		public void setValue(double value)
		{
			this.value = value;
		}				
		
		public double getFactor()
		{
			return factor;
		}

		public void setFactor(double factor)
		{
			this.factor = factor;
		}

		public String getUnit()
		{
			return unit;
		}

		public void setUnit(String unit)
		{
			this.unit = unit;
		}

		public int getMBusRowType()
		{
			return mBusRowType;
		}

		public void setMBusRowType(int busRowType)
		{
			mBusRowType = busRowType;
		}

		public boolean compareDIFVIF(DataRow row)
		{
			boolean ret = false;
			if(row.getDIF() == getDif() && row.getDIFE() == getDife() &&
			row.getVIF() == getVif() && row.getVIFE() == getVife())
				ret = true;
			return ret;
		}
		
		/**
		 * DIF and DIFE must match and VIFE is ignored. Equal top six VIF bits imply equal top
		 * five, so the result is true whenever VIF bits 3-7 agree: VIF 0x03 and 0x06 match, 0x03
		 * and 0x0B do not.
		 */
		public boolean compareVIF(DataRow row)
		{
			boolean ret = false;
			int v2 = (row.getVIF() & 0xFC)>>2;
			int v3 = (row.getVIF() & 0xF8)>>3;
			
			int mv2 = (getVif() & 0xFC)>>2;
			int mv3 = (getVif() & 0xF8)>>3;
			
			if(row.getDIF() == getDif() && row.getDIFE() == getDife() &&		
			v2 == mv2)
			{
				ret = true;					
			}else if(row.getDIF() == getDif() && row.getDIFE() == getDife() &&		
			v3 == mv3)
			{
				ret = true;
			}
			
			return ret;
		}
		
		public boolean compareIndex(DataRow row)
		{
			boolean ret = false;
			if(row.getIndex() == getIndex())
				ret = true;
			return ret;
		}
		
		public int getChannelNr()
		{			
			return index +1;
		}

		public boolean isLogged()
		{
			return isLogged;
		}

		public void setLogged(boolean isLogged)
		{
			this.isLogged = isLogged;
		}

		public String getTextValue()
		{
			return textValue;
		}

		public void setTextValue(String textValue)
		{
			this.textValue = textValue;
		}
		
}
