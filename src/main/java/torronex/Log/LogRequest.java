/*
 * Parses one text line from a log client into a request kind and its parameters. A line starting
 * with TEST or GET_LOG selects that kind, and any other line becomes BREAK. A GET_LOG line is
 * split on ';' into fields read by position.
 */
package torronex.Log;

import torronex.Tools.MyTokenizer;

public class LogRequest
{

  public final static int TEST    = 99;
  public final static int GET_LOG = 1;
  public final static int BREAK   = 2;

  String  text          = null;
  String  name          = null;
  String  command       = null;
  int     requestType   = 0;
  String  portName      = "";
  long    from          = 0;
  long    till          = 0;
  int     type          = 0;

  int     relaisIndex   = 0;
  boolean relaisValue   = false;


  public LogRequest(String text)
  {
    this.text = text;
    // The prefix checks ignore case, so "get_log;..." also matches; any other text, even an empty
    // line, is treated as BREAK.
    if(text.toUpperCase().startsWith("TEST"))
    {
      requestType = TEST;
      parseTest();
    }
    else
    if(text.toUpperCase().startsWith("GET_LOG"))
    {
      requestType = GET_LOG;
      parseGetLog();
    }
    else
    {
      requestType = BREAK;
    }
  }

  protected void parseGetLog()
  {
    // Positions: 0 command, 1 type, 2 port name, 3 from, 4 till, so "GET_LOG;3;P;100;200" gives
    // type 3, port P, from 100 and till 200.
    MyTokenizer s = new MyTokenizer(text, ";");
    command = s.get(0);
    type     = s.getInt(1);
    portName = s.get(2);
    from     = s.getLong(3);
    till     = s.getLong(4);
  }

  protected void parseTest()
  {
    // TEST reads no fields and only sets type to the TEST code.
    type = TEST;
  }

  public int getRequestType()
  {
    return requestType;
  }

  public long getFrom()
  {
    return from;
  }
  public long getTill()
  {
    return till;
  }
  public int getType()
  {
    return type;
  }
  public String getText()
  {
    return text;
  }
  public String getName()
  {
    return name;
  }
  public String getPortName()
  {
    return portName;
  }
}
