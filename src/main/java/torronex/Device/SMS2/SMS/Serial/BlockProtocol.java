/*
 * Minimal protocol that sends nothing of its own and only keeps the reply handed to setResult,
 * exposing it as trimmed text; most other IProtocol queries return fixed values.
 */
package torronex.Device.SMS2.SMS.Serial;

public class BlockProtocol extends IProtocol {
    byte data[] = null;
    byte result[] = null;

    @Override
    public String getName() {
        return "BlockProtocol";
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void setResult(byte[] result) {
      // A null result is ignored and leaves any earlier result in place; otherwise the array is
      // copied, so later changes by the caller do not reach it.
      if (result != null) {
          this.result = new byte[result.length];
          System.arraycopy(result, 0, this.result, 0, result.length);
      }
    }

    @Override
    public byte[] getResult() {
        return result;
    }

    @Override
    public EndFinder getEndFinder() {
        return null;
    }

    @Override
    public boolean hasCRCError() {
        return false;
    }

    @Override
    public long getWaitAfter() {
        return 0;
    }

    @Override
    public String getRequestText() {
        return null;
    }

    @Override
    public String getAnswerText() {
        String ret = null;
        if (result != null) {
            // Decodes with the platform default charset and strips leading and trailing whitespace
            // such as a line ending.
            ret = new String(result).trim();
        }
        return ret;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public void setErrorCode(int errorCode) {

    }

    @Override
    public String getErrorCodeText() {
        return "";
    }

    @Override
    public boolean waitForResult() {
        return false;
    }

    @Override
    public void setBreakOnError() {

    }

    @Override
    public boolean isBreakOnError() {
        return false;
    }
}
