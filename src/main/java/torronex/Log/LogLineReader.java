/*
 * Splits text made of LogData.toString records back into single records, one per call to next,
 * remembering where the last one ended.
 */
package torronex.Log;

public class LogLineReader 
{
  String text = null;
  int currentIndex = 0;
  
  public LogLineReader(String s)
  {
  	this.text = s.trim();
  }
  
  public String next()
  {
  	String ret = null;
  	
  	int startIndex = text.indexOf("{", currentIndex);
  	if (startIndex >= 0)
  	{
  		int lIndex = text.indexOf(";", startIndex);
  		String v = text.substring(startIndex + 1, lIndex);
  		int length = Integer.parseInt(v);
  		// The closing brace is searched from startIndex plus the declared length, which skips
  		// braces in most of the payload. For "{13;7;1000;2;->hi}" this finds index 17 and returns
  		// "13;7;1000;2;->hi" with the length prefix included. The method returns null when no
  		// further "{" or "}" is found.
  		int endIndex = text.indexOf("}", startIndex + length);
  		if (endIndex > 0)
  		{
  			ret = text.substring(startIndex+1, endIndex).trim();
    	  currentIndex = endIndex + 1;
      }
  	}
  	
  	return ret;
  }
}
