/*
 * Represents one M-Bus device of an MSL3Device: its serial settings, meter identity and its list
 * of MSL3MBusChannel objects. It is filled either from a stored parameter string, with device
 * fields split by '#' and channels after each ';', or from a live read through init(MBusData,
 * boolean). getDevicePara writes the same format back. Channels are found by their DIF, DIFE, VIF
 * and VIFE codes. In offset mode channels with the same codes are kept side by side; otherwise
 * duplicates are merged on read and dropped on save. setIndex sets the index only once, and
 * setIndexOnError overrides it.
 */
package torronex.Device.MSL3;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.MBus.CMBusType;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusFilter;
import torronex.Tools.MyTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MSL3MBusDevice
        {
        String name=null;
        int address=0;
        int addressNew=0;
        int period=0;
        /**
         * -1 means unassigned; setIndex only accepts a new value while this is negative.
         */
        int index=-1;
        int baud=2400;
        int baudNew=2400;
        int parity=69;
        int status=0;
        /**
         * When true, channels with equal DIF, DIFE, VIF and VIFE may coexist, and lookups with DIF
         * and DIFE both 255 go by channel index instead.
         */
        boolean useOffset=false;
        boolean allowNegativeValue=false;
        String manufactor=null;
        
        MSL3MBusConfig config=null;
        ArrayList<MSL3MBusChannel> mBusChannel=new ArrayList<MSL3MBusChannel>();
        /**
         * Stored parameter string read by init(); it stays null for devices built with the
         * one-argument constructor.
         */
        String initPara=null;
        MSL3Device msl3Device=null;
        
        int rechenwerksNr=0;
        int serialNr=0;
        
        boolean needInit=false;
        
        public boolean getAllowNegativeValue() {
        	return allowNegativeValue;
        }
        
        public void setAllowNegativeValue(boolean allowNegativeValue) {
        	this.allowNegativeValue = allowNegativeValue;
        	// Every call also prints a stack trace and the new value to the debug output.
        	Thread.dumpStack();
        	Debug.p("this.allowNegativeValue: " + this.allowNegativeValue);
        }
        
        public int getRechenwerksNr()
            {
            return rechenwerksNr;
            }
        
        public void setRechenwerksNr(int rechenwerksNr)
            {
            this.rechenwerksNr=rechenwerksNr;
            }
        
        public int getSerialNr()
            {
            return serialNr;
            }
        
        public void setSerialNr(int serialNr)
            {
            this.serialNr=serialNr;
            }
        
        public String getManufactor()
            {
            return manufactor;
            }
        
        public void setManufactor(String manufactor)
            {
            this.manufactor=manufactor;
            }
        
        /**
         * Parses initPara at once. config must not be null, because the owning device is read from
         * it.
         */
        public MSL3MBusDevice(MSL3MBusConfig config,String initPara)
            {
            this.config=config;
            this.msl3Device=config.getMSL3Device();
            this.initPara=initPara;
            init();
            }
        
        /**
         * Leaves all fields at their defaults with no channels; createMSL3MBusDevice then sets the
         * name, index, baud and address.
         */
        public MSL3MBusDevice(MSL3MBusConfig config)
            {
            this.config=config;
            this.msl3Device=config.getMSL3Device();
            }
        
        public MSL3Device getMSL3Device()
            {
            return msl3Device;
            }
        
        public void init()
            {
            MSL3MBusChannel channel=null;
            String devicePara=null;
            String channelPara=null;
            
            // The first ';' part is the device part and each later part is one channel; for
            // example 'M1#5#...;c1;c2' gives the device part 'M1#5#...' and the channels c1 and
            // c2.
            MyTokenizer t=new MyTokenizer(initPara,";");
            
            devicePara=t.get(0);
            
            MyTokenizer td=new MyTokenizer(devicePara,"#");
            
            // Fields 0 to 7 are always read, in this fixed order, and getDevicePara writes them in
            // the same order.
            name=td.get(0);
            address=td.getInt(1);
            baud=td.getInt(2);
            period=td.getInt(3);
            parity=td.getInt(4);
            manufactor=td.get(5);
            rechenwerksNr=td.getInt(6);
            serialNr=td.getInt(7);
                    
            // Index, useOffset and allowNegativeValue are optional trailing fields, so shorter
            // strings keep the current values, which on a new device are -1 and false.
            if(td.values().size()>8)
                {
                index=td.getInt(8);
                }
            
            if(td.values().size()>9)
                {
                useOffset=td.getBoolean(9);
                }
            if(td.values().size()>10)
				{
            	allowNegativeValue=td.getBoolean(10);
				}
            
            
            // Starts at 1 to skip the device part; null or empty channel parts are skipped.
            for(int i=1;i<t.values().size();i++)
                {
                channelPara=t.get(i);
                if(channelPara!=null && channelPara.length()>0)
                    {
                    channel=new MSL3MBusChannel(this,channelPara);
                    mBusChannel.add(channel);
                    }
                }
            }
        
        public String getDevicePara()
	        {
	        // Same field order that init reads, so the string loads back the same way; index and
	        // both flags are always written.
	        String ret=name+"#"+address+"#"+baud+"#"+period+"#"+parity+"#"+manufactor+"#"+rechenwerksNr+"#"+serialNr+"#"+index+"#"+useOffset+"#"+allowNegativeValue;
	
	        // without offset mode, drop channels with duplicate DIF/DIFE/VIF/VIFE
	        if(!isUseOffset())
		        {
		        // Rebuilds the live channel list, keeping only the first channel of each code set,
		        // so saving also changes mBusChannel itself.
		        ArrayList<MSL3MBusChannel> myList=new ArrayList<MSL3MBusChannel>(mBusChannel);
		        mBusChannel.clear();
		
		        for(MSL3MBusChannel old : myList)
			        {
			        if(!checkContains(mBusChannel,old))
				        {
				        mBusChannel.add(old);
			        }
			        }
		        }
	
	        for(MSL3MBusChannel channel: mBusChannel)
		        {
		        // Dummy channels stay in the list but are not written to the parameter string.
		        if(!channel.isDummy())
			        {
			        ret+=";"+channel.getChannelPara();
		        }
		        }
	        return ret;
	        
	        }
        
        /**
         * True if any channel in l has the same DIF, DIFE, VIF and VIFE as c; names and indices
         * are not compared.
         */
        public boolean checkContains(ArrayList<MSL3MBusChannel> l,MSL3MBusChannel c)
        	{
	        boolean ret=false;
	        for(MSL3MBusChannel old : l)
		        {
		        if(old.getDif()==c.getDif() && old.getDife()==c.getDife() && old.getVif()==c.getVif() && old.getVife()==c.getVife())
		            {
		            ret=true;
		            break;
		            }
		        }
	        return ret;
	        }
        
        public String getName()
            {
            return name;
            }
        
        public void setName(String name)
            {
            this.name=name;
            }
        
        public int getBaud()
            {
            return baud;
            }
        
        public void setBaud(int baud)
            {
            this.baud=baud;
            }
        
        public int getBaudNew()
            {
            return baudNew;
            }
        
        public void setBaudNew(int baudNew)
            {
            this.baudNew=baudNew;
            }
        
        public ArrayList<MSL3MBusChannel> mBusChannel()
            {
            return mBusChannel;
            }
        
        /**
         * Returns the first channel with this index, or null.
         */
        public MSL3MBusChannel getMSL3MBusChannelByIndex(int index)
            {
            MSL3MBusChannel ret=null;
            for(MSL3MBusChannel r:mBusChannel)
                {
                if(r.getIndex()==index)
                    {
                    ret=r;
                    break;
                    }
                }
            return ret;
            }
        public MSL3MBusChannel getMSL3MBusChannel(int dif,int dife,int vif,int vife)
            {
            MSL3MBusChannel ret=null;
            
            // in offset mode DIF/DIFE 255 marks a lookup by channel index given in vife
            if(dif==255 && dife==255 && isUseOffset())
                {
                // vife carries the channel index here, for example dif 255, dife 255, vife 3
                // returns channel index 3. With offset mode off the same call instead looks for a
                // channel coded 255/255/vif/3.
                for(MSL3MBusChannel r:mBusChannel)
                    {
                    if(r.getIndex()==vife)
                        {
                        ret=r;
                        break;
                        }
                    }
                }
            else
                {
                for(MSL3MBusChannel r:mBusChannel)
                    {
                    if(r.getDif()==dif && r.getDife()==dife && r.getVif()==vif && r.getVife()==vife)
                        {
                        ret=r;
                        break;
                        }
                    }
                }
            return ret;
            }
        
        
        /**
         * Matches only DIF and DIFE, so when several VIF variants exist the first in list order is
         * returned.
         */
        public MSL3MBusChannel getMSL3MBusChannel(int dif,int dife)
            {
            MSL3MBusChannel ret=null;
            for(MSL3MBusChannel r:mBusChannel)
                {
                if(r.getDif()==dif && r.getDife()==dife)
                    {
                    ret=r;
                    break;
                    }
                }
            return ret;
            }
        
        
        /**
         * Matches only DIF; the first channel in list order wins, or null.
         */
        public MSL3MBusChannel getMSL3MBusChannel(int dif)
            {
            MSL3MBusChannel ret=null;
            for(MSL3MBusChannel r:mBusChannel)
                {
                if(r.getDif()==dif)
                    {
                    ret=r;
                    break;
                    }
                }
            return ret;
            }
        
        
        
        public int getAddress()
            {
            return address;
            }
        
        public void setAddress(int address)
            {
            this.address=address;
            }
        
        public int getAddressNew()
            {
            return addressNew;
            }
        
        public void setAddressNew(int addressNew)
            {
            this.addressNew=addressNew;
            }
        
        public int getIndex()
            {
            return index;
            }
        
        public void setIndex(int index)
            {
            if(this.index<0)
                            {
                            this.index=index;
                            }
            }
        
        /**
         * Unconditional assignment, used when MSL3MBusConfig.init renumbers duplicate indices.
         */
        public void setIndexOnError(int index)
	        {
	        this.index=index;
	        }
        
        public int getPeriod()
            {
            return period;
            }
        
        public void setPeriod(int period)
            {
            this.period=period;
            }
        
        public int getParity()
            {
            return parity;
            }
        
        public void setParity(int parity)
            {
            this.parity=parity;
            }
        
        public int getStatus()
            {
            return status;
            }
        
        public void setStatus(int status)
            {
            this.status=status;
            }
        
        public boolean isUseOffset()
            {
            return useOffset;
            }
        
        public void setUseOffset(boolean useOffset)
            {
            this.useOffset=useOffset;
            }
        
        
        /**
         * Channels seen before each isInit read, keyed by channel ID, so a later read can reuse
         * the same objects with their settings; this code only ever adds entries.
         */
        HashMap<Long, MSL3MBusChannel> map=new HashMap<Long, MSL3MBusChannel>();
        /**
         * With isInit, the current channels are moved into map and the list is cleared. Without
         * it, new rows are added to the existing list.
         */
        public void init(MBusData mbusData,boolean isInit)
            {
            MSL3MBusChannel channel=null;
	        if(isInit)
		        {
		        for(MSL3MBusChannel old : mBusChannel)
			        {
			        map.put(old.getID(), old);
			        }
		        mBusChannel.clear();
		        }
            
            boolean ok=true;
            
            // Meter type recognised from this read, or null; when known it supplies a display name
            // and a value type for each code set.
            CMBusType cMBusType=CMBusType.find(mbusData);
            MSL3ChannelConfig c=getMSL3Device().getChannelConfig();
            MBusFilter filter=null;
            String mBusName=null;
            
            for(DataRow d:mbusData.mBusDataList())
                {
            	mBusName=null;
            	filter=null;
                if(cMBusType!=null)
					{
					filter=cMBusType.getMBusRowType(d.getDIF(),d.getDIFE(),d.getVIF(),d.getVIFE());
					if(filter!=null )
					{
						mBusName=filter.getName();
					}
					}
	
                // The new channel's index is the current list size; if a channel with the same ID
                // was kept from an earlier read, that object is reused and only its data row is
                // replaced.
                channel=new MSL3MBusChannel(this,mBusName,d,mBusChannel.size());
                MSL3MBusChannel fromMap=map.get(channel.getID());
                
                if(fromMap!=null)
	                {
	                channel=fromMap;
	                channel.setDataRow(d);
	                }
                
                ok=true;
                // Without offset mode, a row equal to a channel already in the list only refreshes
                // that channel's data row and is not added. With offset mode every row becomes its
                // own channel.
                if(!isUseOffset())
                    {
                    for(MSL3MBusChannel old : mBusChannel)
                        {
                        if(old.isEqual(channel))
                            {
                            old.setDataRow(d);
                            ok=false;
                            Debug.println("equal DataRow:"+d.getIndex()+" "+old.getDif()+"="+channel.getDif()+" "+old.getDife()+"="+channel.getDife()+" "+old.getVif()+"="+channel.getVif()+" "+old.getVife()+"="+channel.getVife());
                            break;
                            }
                        }
                    }
                
                
                    if(ok)
						    {
						    if(filter!=null)
							    {
							    channel.setMBusRowType(filter.getMBusValueType());
							    }
						    
						
						    // Each channel that is added is passed to the device's channel config,
						    // if present, through checkLogMBus.
						    if(c!=null)
							    {
							    c.checkLogMBus(channel);
							    }
						    
						    mBusChannel.add(channel);
						    }
                }
            // Identity and status are copied from the read after the rows, overwriting any values
            // loaded from the stored string.
            rechenwerksNr=mbusData.getRechenwerksNr();
            manufactor=mbusData.getMBusHeader().getManufacturerText();
            serialNr=mbusData.getMBusHeader().getSerialNr();
            status=mbusData.getMBusHeader().getStatus();
            }
        
        
        public boolean needInit()
            {
            return needInit;
            }
        
        public void setNeedInit(boolean needInit)
            {
            this.needInit=needInit;
            }
        }
