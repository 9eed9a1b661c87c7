package torronex.Device.U1600;

import torronex.Address;
import torronex.ControlChars;
import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class U1600Device extends BasicDevice implements ControlChars 
{
	  public static final int CHANGE_LP = 10;

	  public static final int CHANGE_CHANNEL = 11;
	  public static final int CHANGE_COMMAND = 12;

	  public static final char STX = (char)0x02;
	  public static final char ETX = (char)0x0A;
	  public static final char STP = (char)0x1A;

	  ArrayList<ChannelName>    channelNameList      = null;
	  ArrayList<DataRow>  lpDataList     = null;

     String passWord = "00000000";
     String netAddress = "";
     String command = null;
     String commandFolder = null;
     String commandAnswer = null;
     ArrayList<String> commandAnswerList = null;
     
     byte[]               fwData                = null;
     
     int fromChannel = 1;
     int tillChannel = 8;
     boolean dstTime = false; 

     int timeOutLP = 500;
     int timeOutSpecial = 500;
     
     boolean check15Min = true;
    
    protected U1600Device(Address address, BasicDevice parentDevice){
      super(address, parentDevice);
      init();
      deviceType = DEVICE_U1600;
    }

    public U1600Device(File file, HashMap<String, String> paraMap) throws Exception{
      super(file, paraMap);
      init();
      paraMap.clear();
      paraMap = null;
      deviceType = DEVICE_U1600;
    }
    
    @Override
    public int getMaxTimeOutErrors()
    {
      return 5;
    }
    
    @Override
    public boolean needDeviceAddress()
    {
      return false;  
    }

    public static U1600Device createDevice( Address address, BasicDevice parentDevice, String name )
    {
      U1600Device d = null;
      try  {
        d = new U1600Device( address, parentDevice );
        d.setName( name );
        list().add( d );
        d.setFromCannel( 1 );
        d.setTillCannel( 8 );
        d.setNetAddress( "A" );
      }
      catch( Exception ex ) {
        ex.printStackTrace();
      }
      return d;
    }
    

    @Override
    public String getDeviceTypeName()
    {
      String ret = null;
      ret = "U1600";
      return ret;
    }


    public boolean isDST()
    {
      return dstTime;
    }

    
    public void setDST( boolean dstTime)
    {
      this.dstTime = dstTime;  
    }

    
    public void readLP( WriteListener writeListener, ErrorListener errorListener, long from, long till ) 
    {
      lpDataList = null;
      U1600LPReader reader = new U1600LPReader( this, from, till );
      BasicReader.startReader(writeListener, errorListener, reader);
    }

    
    public ArrayList<DataRow> lpData(){
      return lpDataList;
    }

    @Override
    public boolean isDirectable(){
      return true;
    }

    @Override
    public boolean isModemable(){
      return true;
    }

    @Override
    public boolean isTCPable()
    {
      return true;
    }
    
    public void initLP( ArrayList<DataRow> l )
    {
      lpDataList = new ArrayList<DataRow>( l );
      dataChanged( this, CHANGE_LP );
    }
    
    public void initChannelNames( ArrayList<ChannelName> l )
    {
      if( l.size() > 0 ) {
        channelNameList = new ArrayList<ChannelName>(l);
      }
      dataChanged( this, CHANGE_CHANNEL );
    }
    
    public void write( String fileName, byte[] data )
    {
      try {
    	  FileOutputStream file = new FileOutputStream( fileName );
    	  file.write( data );
    	  file.close();
      }
      catch( Exception e ) {
    	  e.printStackTrace();
      }
    }
    
    public String getHexString( String value )
    {
      String ret = "";
      String[] s = {"00", "00", "00", "00", "00"};
      if( value != null ) {
    	 try {
    		 ret = Integer.toHexString( Integer.parseInt( value ) );
    		 if( ret.length() % 2 != 0 ) {
                ret = "0" + ret;
    		 }
                 
    		 for( int i = ret.length(); i > 1; i -= 2) {
    			 s[ 4 - ( ret.length() - i ) / 2 ] = ret.substring( i - 2, i );
    		 }
    		 ret = "";
    		 for( int i = 0; i < 5; i++ ) {
    			 ret += s[i];
    		 }
    	}
         catch( NumberFormatException e ){}
      }
      
      return ret;
    }

    public boolean isCheck15Min()
	{
		return check15Min;
	}

	public void setCheck15Min( boolean check15Min )
	{
		this.check15Min = check15Min;
	}

    public void setPassword(String passWord){
      this.passWord = passWord;
    }

    public String getPassword(){
      return passWord;
    }


    public void setNetAddress(String iecAddress){
      this.netAddress = iecAddress;
    }

    public String getNetAddress(){
      return netAddress;
    }

    public void setCommand(String command){
        this.command = command;
    }

    public String getCommand(){
        return command;
    }
    
    public void setCommandFolder(String commandFolder){
        this.commandFolder = commandFolder;
    }

    public String getCommandFolder(){
        return commandFolder;
    }
    

    @Override
    public void init()
    {
      super.init();

      passWord     = getParaString("Password");
      netAddress        = nvl(getParaString("NETAddress"));
      fromChannel  = getParaInt("FromChannel");
      tillChannel  = getParaInt("TillChannel");
      dstTime      = getParaBoolean("DSTTime");
      check15Min   = getParaBoolean("Check15Min", true );
      
      command       = getParaString("Command");
      commandFolder = getParaString("CommandFolder");
      
      String nameUnit = null;
      String name = null;
      String unit = null;
      ChannelName channelName = null;
      int max = 0;
      int pos = 0;
      // Channel names are stored as "name;unit"
      for( int i = 1; i <= 64; i++ ) {
          nameUnit = getParaString("ChannelName" + i);
          if( nameUnit != null ) {
             pos = nameUnit.indexOf( ";" );
             if( pos > 0 ) {
            	 name = nameUnit.substring( 0 , pos );
            	 unit = nameUnit.substring( pos + 1);
             }
             else {
            	 name = nameUnit;
            	 unit = "kWh";
             }
             channelName = new ChannelName( i, name, unit );
             allChannelNames().set( i - 1, channelName );
             max = i;
          }
      }
      if( max > 0 ) {
    	  int start = allChannelNames().size() - 1;
    	  for( int i = start; i >= Math.max( max, tillChannel ); i -- ) {
    		  allChannelNames().remove( i );  
    	  }
      }
      	      
    }


    @Override
    public synchronized void save() throws Exception
    { 
      if( getName() == null || getName().trim().length() == 0 ) {
        throw new Exception("Name is null");
      }
      if( isDeleted ) {
        return;
      }
      OutputStreamWriter f = null;
      try {
        Charset charSet = Toolbox.getDefaultCharset();
        CharsetEncoder encoder = charSet.newEncoder();
    	FileOutputStream fo = new FileOutputStream( getTempFile() );
        f = new OutputStreamWriter (fo, encoder );
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Password",       nvl(passWord));
        map.put("NETAddress",     nvl(netAddress));
        map.put("Command",        nvl(command));
        map.put("CommandFolder",  nvl(commandFolder));
        map.put("FromChannel", new Integer(fromChannel));
        map.put("TillChannel", new Integer(tillChannel));
        map.put("DSTTime", new Boolean(dstTime));
        map.put("Check15Min", new Boolean(check15Min));
        
        for( ChannelName n : allChannelNames() ) {
            map.put("ChannelName" + n.getNr(), n.getName() + ";" + n.getUnit() );
  	  }
        
        super.save( f, map );
      }
      catch( Exception e ) {
        e.printStackTrace();
        throw e;
      }
      finally {
    	  if( f != null ) {
    		  f.close();
    	  }
      }
      try {
      
    	  if( getTempFile().exists() && getTempFile().length() > 0 ) {
    		  if(getFile().exists()) {
    			  getFile().delete();
    		  }
    	      getTempFile().renameTo( getFile() );
    	  }

      }
      catch( Exception e ) {
    	  e.printStackTrace();
      }
    }


    public char calcCheckSum(byte[] byBuf, int From, int Cnt, int Mode)
    {
           short sCheckSum;
         
           sCheckSum = 0;
         
           switch(Mode)
              {
                 case 0:
                   while (Cnt-- > 0)
                        sCheckSum += (byBuf[From++] & 0xFF);

                    sCheckSum = (short)(sCheckSum & 0xFF);
                 break; 

                 case 1:
                  while (Cnt-- > 0)
                     sCheckSum ^= (byBuf[From++] & 0xFF);
         
                    sCheckSum = (short)(sCheckSum & 0xFF);
                 break;

                 default:
                 break;     
              
              }  
         
         return (char)sCheckSum;
    }

    public String replace( String text  )
    {
    	String ret = "";
    	if( text != null ) {
    		ret = text.replaceAll( "\r\n", "<CRLF>" );
    		ret = ret.replaceAll( "\u0001", "<SOH>" );
    		ret = ret.replaceAll( "" + STX, "<STX>" );
    		ret = ret.replaceAll( "" + ETX, "<ETX>" );
    		ret = ret.replaceAll( "\u0006", "<ACK>" );
    		ret = ret.replaceAll( "\u0080", "<PLC>" );
    	}
    	return ret;
    }

    public String getCMT_ReadLP( long from, long till )
    {
        String sFrom = "";
        String sTill = "";
        Calendar c = Calendar.getInstance();
        
        if( from > 0 ) {
            c.setTimeInMillis( from );
            c.set( Calendar.HOUR_OF_DAY, 0 );
            c.set( Calendar.MINUTE, 0 );
            c.set( Calendar.SECOND, 0 );
            from = c.getTimeInMillis();
            sFrom = Toolbox.getTimeString( "dd.MM.yy HH:mm:ss", from );
        }
        if( till > 0 ) {
            c.setTimeInMillis( till );
            c.add( Calendar.HOUR,  1 );
            c.set( Calendar.MINUTE, 0 );
            c.set( Calendar.SECOND, 0 );
            till = c.getTimeInMillis();
            sTill = Toolbox.getTimeString( "0yyMMddHHmm", till );
        }
        return STX + "index " + sFrom +";eint/##& *" + ETX;
    }

    public String getCMT_Index( long from, long till )
    {
        String sFrom = "";
        String sTill = "";
        Calendar c = Toolbox.getGMTCalendar();
        
        if( from > 0 ) {
            c.setTimeInMillis( from );
            c.add( Calendar.HOUR, -1 );
            c.set( Calendar.MINUTE, 0 );
            c.set( Calendar.SECOND, 0 );
            from = c.getTimeInMillis();
            sFrom = Toolbox.getTimeString( "dd.MM.yy HH:mm:ss", from );
        }
        if( till > 0 ) {
            c.setTimeInMillis( till );
            c.add( Calendar.HOUR,  1 );
            c.set( Calendar.MINUTE, 0 );
            c.set( Calendar.SECOND, 0 );
            till = c.getTimeInMillis();
            sTill = Toolbox.getTimeString( "dd.MM.yy HH:mm:ss", till );
        }
        
        String s = STX + "index~// " + sFrom + ",!,index~// " + sTill + ",!" + ETX;
        Debug.println(getName() + s);
        return s;
    }

    
    @Override
    public void ringReceived()
    {
    }


    public void waitForReceive()
    {
      int i = 0;
      while( lastData == null && i++ < 10 ) {
        try
        {
          Thread.sleep(500);
        }
        catch (InterruptedException e)
        {}
      }
    }

	public int getFromChannel()
	{
		return fromChannel;
	}

	public void setFromCannel( int fromChannel )
	{
		this.fromChannel = fromChannel;
	}

	public int getTillChannel()
	{
		return tillChannel;
	}

	public void setTillCannel( int tillChannel )
	{
		this.tillChannel = tillChannel;
	}

	public int getChannelCount()
	{
		return tillChannel - fromChannel + 1;
	}
	
	public ArrayList<ChannelName> allChannelNames()
	{
		if( channelNameList == null ) {
			channelNameList = new ArrayList<ChannelName>();
			for( int i = 1; i <= 64; i++ ){
				channelNameList.add( new ChannelName( i, "K" + i ) );
			}
		}
		return channelNameList;
	}
	
	public ArrayList<ChannelName> channelNames()
	{
		ArrayList<ChannelName> list = new ArrayList<ChannelName>();
		for( int i = getFromChannel(); i <= getTillChannel(); i++ ){
			list.add( allChannelNames().get( i - 1 ) );
		}
		return list;
	}

	public String getCommandAnswer()
	{
		return commandAnswer;
	}

	public void setCommandAnswer( String commandAnswer )
	{
		this.commandAnswer = commandAnswer;
	}

	public ArrayList<String> getCommandAnswerList()
	{
		return commandAnswerList;
	}

	public void setCommandAnswerList( ArrayList<String> commandAnswerList )
	{
		this.commandAnswerList = commandAnswerList;
	}
}
