/*
 * Builds a modem request from a command string: the command's bytes are what gets sent, and the
 * answer is stored as the result. The end finder is a ModemEndFinder created on first use with the
 * command as its echo. Flags on the object control whether ComHandler waits for a result, how long
 * it pauses afterwards and whether an error stops the list.
 */
package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.EndFinder;
import torronex.Device.SMS2.SMS.Serial.IProtocol;

public class ModemBasic extends IProtocol {

    String command = null;
    byte[] data = null;
    byte[] result = null;
    long waitAfter = 0;
    boolean hasCRCError = false;
    boolean waitForResult = true;
    boolean breakOnError = false;
    ModemEndFinder endFinder = null;
    int commandID = 0;


    public int getCommandID() {
		return commandID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	/**
	 * The bytes use the platform default charset.
	 */
	public ModemBasic(String command) {
        data = command.getBytes();
        this.command = command;
    }

	public ModemBasic(int commandID, String command) {
	this.commandID = commandID;
    data = command.getBytes();
    this.command = command;
}

    public byte[] getData() {
        return data;
    }

    /**
     * Created once and cached, so setMaxTimeOut changes the same finder that later calls return.
     */
    public EndFinder getEndFinder() {
        if(endFinder == null)
        	endFinder = new ModemEndFinder(command);
        return endFinder;
    }

    public void setMaxTimeOut(long t) {
    	getEndFinder().setMaxTimeOut(t);
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public byte[] getResult() {
        return result;
    }

    public long getWaitAfter() {
        return waitAfter;
    }

    public void setWaitAfter(long time) {
        this.waitAfter = time;
    }

    /**
     * A command containing "+++" is only trimmed; any other is trimmed and gets CRLF. For example,
     * "AT+CMGD=1\r" becomes "AT+CMGD=1\r\n".
     */
    public String getRequestText() {
        if (command != null) {
        	if(command.indexOf("+++")>=0) {
                return command.trim();
        	}
        	else {
        		return command.trim() + "\r\n";

        	}
        }
        else {
            return null;
        }
    }

    /**
     * Never returns null. A missing or empty result gives just CRLF.
     */
    public String getAnswerText() {
        if (result != null && result.length > 0)  {
            String r = new String(result);
            return r.trim() + "\r\n";
        }
        else {
        	return "\r\n";
        }
    }

    public boolean hasCRCError() {
        return hasCRCError;
    }

    public void setHasCRCError(boolean hasCRCError) {
        this.hasCRCError = hasCRCError;
    }

    /**
     * errorCode is inherited, not declared here.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCodeText() {
        return "";
    }

    public String getName() {
        return "Modem";
    }
    public boolean waitForResult() {
        return waitForResult;
    }
    public void setWaitForResult(boolean waitForResult) {
        this.waitForResult = waitForResult;
    }


	public boolean isBreakOnError() {
		return breakOnError;
	}

	/**
	 * There is no matching setter to turn the flag off again.
	 */
	public void setBreakOnError() {
		this.breakOnError = true;
	}
}
