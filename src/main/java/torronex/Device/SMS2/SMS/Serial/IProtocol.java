/*
 * Describes one request and reply exchange: subclasses supply the bytes to send, store and
 * interpret the result, report errors and name the EndFinder that decides when the reply is
 * complete, while this class keeps retry and list-position counters for the caller.
 */
package torronex.Device.SMS2.SMS.Serial;

public abstract class IProtocol {
    /**
     * Defaults to one attempt; currentTryCount starts at 0 and changes only through its setter.
     */
    int tryCount = 1;
    int currentTryCount = 0;
    /**
     * listSize and listPosition are plain holders set by the caller, with no check of one against
     * the other.
     */
    int listSize = 0;
    int listPosition = 0;
    protected int errorCode = 0;
    public abstract String getName();
    public abstract byte[] getData();
    public abstract void setResult(byte result[]);
    public abstract byte[] getResult();
    public abstract EndFinder getEndFinder();
    public abstract boolean hasCRCError();
    public abstract long getWaitAfter();
    public abstract String getRequestText();
    public abstract String getAnswerText();
    public abstract int getErrorCode();
    public abstract void setErrorCode(int errorCode);
    public abstract String getErrorCodeText();
    public abstract boolean waitForResult();
    public abstract void setBreakOnError();
    public abstract boolean isBreakOnError();

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void setListSize(int size){
        listSize = size;
    }


    public int getListSize(){
        return listSize;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int pos) {
        this.listPosition = pos;
    }

    public int getCurrentTryCount() {
        return currentTryCount;
    }

    public void setCurrentTryCount(int currentTryCount) {
        this.currentTryCount = currentTryCount;
    }
}
