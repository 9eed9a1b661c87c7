/*
 * Reads the channel setup from a U1600. It sends the net address with ":" and a carriage return
 * until the device gives its logon reply, then sends three commands framed by STX and ETX: one for
 * units, one for energy counters and one for channel names. Each reply is semicolon separated.
 * initUnits and initEGes fill lists that initDevice pairs with the names by position before it
 * hands the resulting ChannelName list to the device. Replies reach deviceReceive, which stores a
 * copy in lastData, and getLastData reads it back as trimmed text, so each send clears lastData
 * before its reply is read.
 */
package torronex.Device.U1600;

import torronex.ControlChars;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Modem;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class U1600ChannelReader extends BasicReader implements ControlChars 
{
    U1600Device device = null;

    public static final int MAX_WAIT = 10;

    /**
     * Copy of the most recent reply stored by deviceReceive; every send method clears it first, so
     * getLastData returns null until a new reply arrives.
     */
    protected byte[] lastData = null;
    char endChar = '\n';
    public static final String CRLF = "\r\n";

    ArrayList<String> unitList = null;
    ArrayList<String> eGesList = null;
    U1600LineParser parser = null;
    
    public U1600ChannelReader(U1600Device device)
    {
        super(device, "U1600ChannelReader");
        this.device = device;
    }
    
	@Override
	public void startReading()
	{
	  U1600EndFinder endfinder = new U1600EndFinder( this );
      device.setTimeOut( 5000 );	
      boolean z = device.getPort() instanceof Modem;
	  String address = device.getNetAddress();
      // An address without ":" gets one appended, so "A" becomes "A:" and, with the carriage
      // return below, "A:\r".
      if( address.indexOf(":") < 0 ) {
    	  address += ":";
      }
	  String netAddress  = address + "\r";
	  int x = 0;
	  String answer = null;
	  
	  write( "\nSend: " + address );

	  // Repeat until the device answers with a short reply containing "<" and its address letter
	  do {
          // Replies are retried for at most six sends. A non-null reply is accepted only if
          // it has at most 10 characters and holds "<" plus the upper-cased first address
          // character, e.g. "<A" for address "a".
          lastData = null;
          try {
			device.send( netAddress, endfinder );
		} catch (TimeOutException e) {
			e.printStackTrace();
		}
          answer = getLastData();
          Debug.p( "Answer Channel: " + answer );
	  } while (  x++ < 5 && ( answer == null || answer.length() > 10 || answer.indexOf( "<" + netAddress.substring(0, 1).toUpperCase()) < 0) );
	  // The loop can also end after its sixth send with a reply that failed the check; such a
	  // reply is dropped here, so only a matching logon reply leads to the reads below.
	  if( answer != null && ( answer.length() > 10 || answer.indexOf( "<" + netAddress.substring(0, 1).toUpperCase()) < 0 ) ) {
		  answer = null;
	  }

      if( answer != null ) {
    	  
	      write( "\nAnswer: " + answer );
	  
	      // Get units
	      unitList = new ArrayList<String>();  
	      String cmdReadUnit  = U1600Device.STX + "eeinh## **" + U1600Device.ETX;
	      // The reply is read up to its end mark (U1600EndFinder), also on a TCP port.
	      sendWaitForEndChar( cmdReadUnit );
	      answer = getLastData();
	      // A missing reply is passed as an empty string, which yields no tokens and leaves the
	      // unit list empty.
	      initUnits( answer != null ? answer : "" );

	      // Get energy counters
	      eGesList = new ArrayList<String>();  
	      String cmdReadEGes  = U1600Device.STX + "eges## **" + U1600Device.ETX;
	      write( "\nSend: " + cmdReadEGes );
	      
	      sendWaitForEndChar( cmdReadEGes );
	      answer = getLastData();
	      
	      write( "\nAnswer: " + answer  );
	      initEGes( answer != null ? answer : "" );
	      
	      // Get names
	      String cmdReadChannel  = U1600Device.STX + "Kanal## **" + U1600Device.ETX;
	      
	      write( "\nSend: " + cmdReadChannel );
	      sendWaitForEndChar( cmdReadChannel );
	      answer = getLastData();
	      write( "\nAnswer: " + answer  );
	      // initDevice runs last because it reads unitList and eGesList, which the two calls above
	      // fill.
	      initDevice( answer != null ? answer : "" );
      }
      else {
    	  writeError( this, 0, "no answer" );
      }
	}
	
	/**
	 * Splits the reply at semicolons and appends each trimmed piece to unitList, which
	 * startReading must create first; StringTokenizer skips empty fields, so "kWh;;m3" yields two
	 * entries, not three.
	 */
	public void initUnits( String answer )
	{
		String unit = null;
		// Generate a token for each semicolon
	    StringTokenizer s = new StringTokenizer(answer, ";");
	    // Use the tokens
	    int i = 0;
	    while (s.hasMoreTokens()) {
	        i++;
	        unit = s.nextToken().trim();
	        unitList.add( unit );
	   }
	}
	

	/**
	 * Same splitting as initUnits, appending each trimmed counter text to eGesList, which must
	 * already exist.
	 */
	public void initEGes( String answer )
	{
		String eGes = null;
		// Generate a token for each semicolon
	    StringTokenizer s = new StringTokenizer(answer, ";");
	    // Use the tokens
	    int i = 0;
	    while (s.hasMoreTokens()) {
	        i++;
	        eGes = s.nextToken().trim();
	        eGesList.add( eGes );
	   }
	}
	
	/**
	 * Builds one ChannelName per semicolon-separated name, numbered from 1, taking unit and
	 * counter from the same position in unitList and eGesList and falling back to "kWh" and "0"
	 * where those lists are shorter. For "Main;Pump" with units [m3] and no counters this gives
	 * (1, Main, m3, 0) and (2, Pump, kWh, 0).
	 */
	public void initDevice( String answer )
	{
		ArrayList<ChannelName> list = new ArrayList<ChannelName>();
		ChannelName channelName = null;
		
		// Generate a token for each semicolon
	    StringTokenizer s = new StringTokenizer(answer, ";");
	    // Use the tokens
	    int i = 0;
	    String unit = null;
	    String eGes = null;
	    while (s.hasMoreTokens()) {
	    	if( unitList.size() > i ) {
	    		unit = unitList.get( i );
	    	}
	    	else {
	            	unit = "kWh";
	    	}
	    	if( eGesList.size() > i ) {
	    		eGes = eGesList.get( i );
	    	}
	    	else {
	            	eGes = "0";
	    	}
	        i++;
	        channelName = new ChannelName( i, s.nextToken().trim(), unit);
	        channelName.setEGes( eGes);
	        list.add( channelName );
	   }
	    
	   // initChannelNames keeps the device's previous list when this one is empty but still
	   // reports CHANGE_CHANNEL.
	   device.initChannelNames( list );
	
	}
	
    /**
     * Pads a one-digit hex code to two digits, so '\n' gives "0a" while 'A' gives "41" unchanged.
     */
    public String getHex( char c )
    {
      String ret = Integer.toHexString( c );	
      if( ret.length() == 2 ) {
        return ret;
      }
      else {
        return "0" + ret;
      }
    }
    
    /**
     * Polls every 500 ms for at most 200 rounds, about 100 seconds, and stops as soon as
     * deviceReceive stores data; clearing lastData first means only a reply arriving after the
     * call ends the wait.
     */
    public void waitForReceive()
    {
      lastData = null;
      int i = 0;
      while( lastData == null && i++ < 200 ) {
        try
        {
          sleep(500);
        }
        catch (InterruptedException e)
        {}
      }
    }

    /**
     * Same polling in one-second steps, so sec is the longest wait in seconds.
     */
    public void waitForReceive(int sec)
    {
      lastData = null;
      int i = 0;
      while( lastData == null && i++ < sec ) {
        try
        {
          sleep(1000);
        }
        catch (InterruptedException e)
        {}
      }
    }

    public void send( String data )
    {
      lastData = null;
      device.send( data );
      waitForReceive();
    }
    
    /**
     * Nothing is waited for here; the U1600EndFinder given to the device decides when the reply is
     * complete, and callers read it with getLastData afterwards. A timeout is only printed, not
     * passed on.
     */
    public void sendWaitForEndChar( String data )
    {
      lastData = null;
      try {
			device.send( data, new U1600EndFinder( this ) );
		} catch (TimeOutException e) {
			e.printStackTrace();
		}
    }

    public void send( String data , int time)
    {
      lastData = null;
      // The device timeout is two seconds shorter than the wait but at least 3 s: time 10 gives
      // 8000 ms, time 4 gives 3000 ms.
      long t = (time -2) * 1000L;
      if( t < 3000 ) {
    	  t = 3000;
      }
      device.setTimeOut( t );
      device.send( data );
      waitForReceive( time );
    }

    public void sendDontWait( String data )
    {
      lastData = null;
      device.send( data );
    }
    
    public String getLastData()
    {
      String ret = null;
      if( lastData != null ) {	
    	  // Decoded with the toolbox default charset and trimmed, which removes surrounding
    	  // whitespace and line ends.
    	  ret = ( new String( lastData, Toolbox.getDefaultCharset() ).trim() );
      }
      return ret;
    }
    

	@Override
	public void deviceReceive( byte[] data )
	{
      // Storing a copy keeps lastData unchanged if the caller later reuses its array.
      lastData = new byte[ data.length ];
      System.arraycopy( data, 0, lastData, 0, data.length );
	}
}
