/*
 * Parses one text command into a request type and fields that are read through getters. The
 * constructor picks a parser by a case-insensitive prefix of the text, trying the prefixes in a
 * fixed order and falling back to BREAK. Each parser splits the text on semicolons and fills
 * fields by position, leaving missing trailing fields at their defaults. Fields that no parser
 * sets, such as setType and setValue, stay 0.
 */
package torronex.Service;

import java.util.StringTokenizer;

public class WebRequest {

    public final static int TEST = 99;
    public final static int READ_DATA = 1;
    public final static int GET_DEVICE_LIST = 2;
    public final static int BREAK = 3;
    public final static int SET_RELAIS=4;
    public final static int GET_RELAIS=5;

    public final static int SET_SOURCEGROUP_ON=10;
    public final static int SET_SOURCEGROUP_OFF=11;
    public final static int READ_SOURCEGROUP=12;

    public final static int RESTART = 9999;
    String text = null;

    String name = null;
    String command = null;

    long id = 0;
    long userId = 0;

    
    long from = 0;
    long till = 0;
    int type = 0;
    int setType = 0;
    int setValue = 0;
    int dataType = 0;
    int channelToMark = 0;
    int relaisIndex = 0;
    boolean relaisValue = false;

    public WebRequest(String text) {

	this.text = text;
	// These checks are prefix matches and TEST comes first, so any text starting with TEST becomes
	// a TEST request, whatever follows.
	if (text.toUpperCase().startsWith("TEST")) {

	    parseTest();
	} else if (text.toUpperCase().startsWith("GET_DEVICE_LIST")) {

	    parseGetDeviceList();
	 }
	else if (text.toUpperCase().startsWith("SET_RELAIS")) {

	    parseSetRelais();
	} else if (text.toUpperCase().startsWith("READ_DATA")) {

	    parseReadLP();
	} else if(text.toUpperCase().startsWith("GET_RELAIS")) {

	    parseGetRelais();
	} else if(text.toUpperCase().startsWith("SET_SOURCEGROUP_ON")) {

	    parseSetSourceGroupON();
	} else if(text.toUpperCase().startsWith("SET_SOURCEGROUP_OFF")) {

	    parseSetSourceGroupOFF();
	} else if(text.toUpperCase().startsWith("READ_SOURCEGROUP")) {

	    parseReadSourceGroup();
	} else if(text.toUpperCase().startsWith("RESTART")){
	    parseRestart();
	} else {

	   
	    type = BREAK;
	}
    }


    
    protected void parseGetDeviceList() {

	type = GET_DEVICE_LIST;

    }

    protected void parseTest()  {

	    type = TEST;
    }

    protected void parseReadLP()  {


	type = READ_DATA;

	// Expected shape is command;name;id;from;till;dataType;channelToMark. For example,
	// READ_DATA;meter;12;1000;2000;3;1 gives id 12, from 1000, till 2000, dataType 3 and
	// channelToMark 1. StringTokenizer merges adjacent semicolons, so an empty field shifts the
	// later ones left.
	StringTokenizer s = new StringTokenizer(text, ";");

	if (s.hasMoreTokens()) {

	    command = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    name = s.nextToken();
	}
        if (s.hasMoreTokens()) {

	    // A non-numeric id, from or till throws NumberFormatException out of the constructor,
	    // unlike the last two fields below.
	    id = Long.parseLong(s.nextToken().trim());
	}
	if (s.hasMoreTokens()) {

	    from = Long.parseLong(s.nextToken().trim());
	}
	if (s.hasMoreTokens()) {

	    till = Long.parseLong(s.nextToken().trim());
	}

         if (s.hasMoreTokens()) {

             // A bad dataType or channel is only printed, and the field stays 0.
             try{
	    dataType = Integer.parseInt(s.nextToken().trim());
             }catch(Exception e){
                 e.printStackTrace();
             }
	}

        if (s.hasMoreTokens()) {
             try{
            channelToMark = Integer.parseInt(s.nextToken().trim());
             }catch(Exception e){
                 e.printStackTrace();
             }
	}

    }

    /**
     * Needs no tokens: command, name and id get fixed values, whatever follows RESTART.
     */
    protected void parseRestart(){

        this.type=this.RESTART;
        command = "RESTART";
        name="RESTART";
        id=99999999;
    }

    protected void parseSetRelais()  {

	type = SET_RELAIS;

	// Expected shape is command;name;id;userId;relaisIndex;relaisValue. For example,
	// SET_RELAIS;x;5;7;2;1 gives id 5, userId 7, relaisIndex 2 and relaisValue true.
	StringTokenizer s = new StringTokenizer(text, ";");

	if (s.hasMoreTokens()) {

	    command = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    name = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    id = Long.parseLong(s.nextToken().trim());
	}
        if (s.hasMoreTokens()) {

	    userId = Long.parseLong(s.nextToken().trim());
	}

	if (s.hasMoreTokens()) {

	    relaisIndex = Integer.parseInt(s.nextToken().trim());
	}

        if (s.hasMoreTokens()) {

            relaisValue = getBoolean(s.nextToken().trim());
	}

    }

    public int getDataType(){

        return dataType;
    }

    public int getChannelToMark(){
         return channelToMark;
    }

    /**
     * Accepts "1" or any case of "true" as true; every other string, such as "0" or "yes", yields
     * false.
     */
    public boolean getBoolean(String t){

        boolean ret = false;

        if(t.equals("1")){

            ret = true;
        }else{
            try {
                ret = Boolean.parseBoolean(t);
            } catch (Exception ex) {

                ret = false;
            }
        }

        return ret;

    }

    protected void parseGetRelais()  {

	type = GET_RELAIS;

	// Uses the same leading layout as SET_RELAIS: command, name, id, userId.
	StringTokenizer s = new StringTokenizer(text, ";");

	if (s.hasMoreTokens()) {

	    command = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    name = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    id = Long.parseLong(s.nextToken().trim());
	}
	if (s.hasMoreTokens()) {

	    userId = Long.parseLong(s.nextToken().trim());
	}
    }

    protected void parseSetSourceGroupON()  {

	type = SET_SOURCEGROUP_ON;

	// Source group commands have no name token, so the second token is already the id. For
	// example, SET_SOURCEGROUP_ON;4;7 gives id 4 and userId 7.
	StringTokenizer s = new StringTokenizer(text, ";");

	if (s.hasMoreTokens()) {

	    command = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    id = Long.parseLong(s.nextToken().trim());
	}
	if (s.hasMoreTokens()) {

	    userId = Long.parseLong(s.nextToken().trim());
	}
    }

    protected void parseSetSourceGroupOFF()  {

	type = SET_SOURCEGROUP_OFF;

	StringTokenizer s = new StringTokenizer(text, ";");

	if (s.hasMoreTokens()) {

	    command = s.nextToken();
	}

	if (s.hasMoreTokens()) {

	    id = Long.parseLong(s.nextToken().trim());
	}
	if (s.hasMoreTokens()) {

	    userId = Long.parseLong(s.nextToken().trim());
        }
    }
    
    protected void parseReadSourceGroup()  {
        
        type = READ_SOURCEGROUP;
        
        StringTokenizer s = new StringTokenizer(text, ";");
        
        if (s.hasMoreTokens()) {
            
            command = s.nextToken();
        }
        
        if (s.hasMoreTokens()) {
            
            id = Long.parseLong(s.nextToken().trim());
        }
        if (s.hasMoreTokens()) {
            
            userId = Long.parseLong(s.nextToken().trim());
        }
    }
    
    public int getType() {

	return type;
    }

    public long getFrom() {

	return from;
    }

    public long getTill() {

	return till;
    }

    public long getID() {
	return id;
    }

    public String getText() {

	return text;
    }

    public String getName() {

	return name;
    }

    public int getSetType() {

	return setType;
    }

    public int getSetValue() {

	return setValue;
    }

    public int getRelaisIndex(){

        return relaisIndex;
    }

    /**
     * Returns the userId read by the relais and source group parsers, and 0 for other types.
     */
    public long getDBUserID(){

        return userId;
    }
    public boolean getRelaisValue(){

        return relaisValue;

    }

}
