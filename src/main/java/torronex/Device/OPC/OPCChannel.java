/*
 * Holds one OPC item's settings (name, path, factor, medium, data type number and channel number)
 * and its latest time and value. The settings travel as one "#"-separated string: the two-argument
 * constructor parses it through init, and getChannelPara writes the fields back in the same order.
 */
package torronex.Device.OPC;

import torronex.Tools.MyTokenizer;

public class OPCChannel
{
	String name=null;
	String path=null;
  int channelNr=0;

  int type=0;  //OPCDataType
  
  String channelPara=null;
  OPCDevice device=null;

  OPCDataType opcDataType=null;
  double factor=0;

  MyMedium myMedium=null;
  int mediumType=0;
  
  /*Values*/
  long time=0;
  double value=0;

  public OPCChannel(OPCDevice device)
	{
		super();
		this.device=device;
	}

	public OPCChannel(OPCDevice device, String channelPara)
	{
		this.device=device;
		this.channelPara=channelPara;
		init();
	}

	public OPCDevice getOPCDevice()
	{
		return device;
	}

	public void init()
	{
		// For example, "Flow#Plant.Flow#0.5#3#5#7" gives name Flow, path Plant.Flow, factor 0.5,
		// medium type 3, data type 5 and channel 7. The medium and data type objects are looked up
		// and stay null when no entry matches.
		MyTokenizer t=new MyTokenizer(this.channelPara,"#");
		name=t.get(0);
		path=t.get(1);
		factor=t.getDouble(2);
		mediumType=t.getInt(3);
		myMedium=MyMedium.get(mediumType);
    type=t.getInt(4);
    opcDataType=OPCDataType.get(type);
    channelNr=t.getInt(5);
	}

  public String getChannelPara()
  {
  	// Without a medium, e.g. when init found none for the stored type, the stored number is kept.
  	return getName()+"#"+getPath()+"#"+factor+"#"+(myMedium!=null?myMedium.getType():mediumType)+"#"+type+"#"+channelNr;
  }

	public String getName()
	{
		// Blank names are stored back as an empty string, so getChannelPara never writes null.
		if(name==null||name.trim().length()==0)
			name="";
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getFactor()
	{
		return factor;
	}

	public void setFactor(double factor)
	{
		this.factor = factor;
	}

	public int getChannelNr()
	{
		return channelNr;
	}

	public void setChannelNr(int channelNr)
	{
		this.channelNr = channelNr;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Only the number changes here; opcDataType keeps its old object, unlike in setOPCDataType.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public MyMedium getMyMedium()
	{
		return myMedium;
	}

	public void setMyMedium(MyMedium myMedium)
	{
		this.myMedium = myMedium;
	}

	public OPCDataType getOPCDataType()
	{
		return opcDataType;
	}

	public void setOPCDataType(OPCDataType opcDataType)
	{
		this.opcDataType = opcDataType;
		if(opcDataType!=null)
			this.type=opcDataType.getType();
	}

	
	
  public String getPath()
	{
		if(path==null||path.trim().length()==0)
			path="";
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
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

	
}
