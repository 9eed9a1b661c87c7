/*
 * Runs one stored command on a U1600. It logs on with the net address in the same way as the
 * channel reader, then sends the device's command text framed by STX and ETX and waits with long
 * timeouts for the reply. The reply and its trimmed lines are stored in this reader and on the
 * device before CHANGE_COMMAND is reported. Replies come in through deviceReceive and are read
 * back with getLastData.
 */
package torronex.Device.U1600;

import torronex.ControlChars;
import torronex.Device.Common.BasicReader;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class U1600CommandReader extends BasicReader implements ControlChars 
{
    U1600Device device = null;

    public static final int MAX_WAIT = 10;

    protected byte[] lastData = null;
    char endChar = '\n';
    public static final String CRLF = "\r\n";

    ArrayList<String> textList = null;
    String text = null;
    U1600LineParser parser = null;
    
    
    public U1600CommandReader(U1600Device device)
    {
        super(device, "U1600CommandReader");
        this.device = device;
    }
    
	@Override
	public void startReading()
	{
	  U1600EndFinder endfinder = new U1600EndFinder( this );
      device.setTimeOut( 5000 );	
      
	  String address = device.getNetAddress();
      if( address.indexOf(":") < 0 ) {
    	  address += ":";
      }
	  String netAddress  = address + "\r";
	  int x = 0;
	  String answer = null;

	  // Sending stops after six sends. Unlike the channel reader, any reply containing "<" plus
	  // the upper-cased first address character is accepted, whatever its length.
	  do {
          lastData = null;
          try {
			device.send( netAddress, endfinder );
		} catch (TimeOutException e) {
			e.printStackTrace();
		}
          answer = getLastData();
	  } while ( x++ < 5 && ( answer == null || answer.indexOf( "<" + netAddress.substring(0, 1).toUpperCase()) < 0 ) );
	  if( answer != null && answer.indexOf( "<" + netAddress.substring(0, 1).toUpperCase()) < 0 ) {
		  answer = null;
	  }

      if( answer != null ) {
    	  
	      textList = new ArrayList<String>();  
	      String cmdReadUnit  = U1600Device.STX + device.getCommand() + U1600Device.ETX;
	      sendWaitForEndChar( cmdReadUnit );
	      answer = getLastData();
	      initText( answer );
	      // Reported only after initText has put the answer on the device, so a listener reacting
	      // to CHANGE_COMMAND can read it there.
	      device.dataChanged( this, U1600Device.CHANGE_COMMAND );
      }
      else {
    	  writeError( this, 0, "no answer" );
      }
	}
	
	/**
	 * Stores the raw reply, then splits it at line feeds into trimmed lines; empty lines are
	 * skipped by StringTokenizer. A null reply is reported on stderr and adds no lines. The device
	 * receives the same list object this reader holds in textList.
	 */
	public void initText( String answer )
	{
		text = answer;
		device.setCommandAnswer( text );
		String t = null;
		// Generate a token for each line
		if( answer != null ) {
		    StringTokenizer s = new StringTokenizer(answer, "\n");
		    int i = 0;
		    while (s.hasMoreTokens()) {
		        i++;
		        t = s.nextToken().trim();
		        textList.add( t );
		   }
		}
		else {
			System.err.println("Error: Answer null");
		}
		device.setCommandAnswerList( textList );
	}
	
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
    
    public void sendWaitForEndChar( String data )
    {
      lastData = null;
      try {
			// Allows 20 s before the first data and 20 s between data, and up to one hour in
			// total, against the finder's defaults of 5 s, 1 s and 12 s.
			device.send( data, new U1600EndFinder( this, 20000, 20000, 60 * 60 * 1000 ) );
		} catch (TimeOutException e) {
			e.printStackTrace();
		}
    }

    /**
     * Unlike the channel reader's timed send, this leaves the device timeout unchanged.
     */
    public void send( String data , int time)
    {
      lastData = null;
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
    	  ret = ( new String( lastData, Toolbox.getDefaultCharset() ).trim() );
      }
      return ret;
    }
    

	@Override
	public void deviceReceive( byte[] data )
	{
      lastData = new byte[ data.length ];
      System.arraycopy( data, 0, lastData, 0, data.length );
	}
	
	public ArrayList<String> getTextList()
	{
		return textList;
	}

	public void setTextList( ArrayList<String> textList )
	{
		this.textList = textList;
	}
	
	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
	}
}
