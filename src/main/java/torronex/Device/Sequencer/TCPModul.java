/*
 * Holds four e-mail entries and eight mail texts for a SequencerDevice. init loads them from
 * parameters keyed TM_EMail_i and TM_MailText_i, and writeMap writes them back under the same keys
 * through device.nvl. Both loops run over the current array lengths, so arrays passed in through
 * the array setters change how many keys are read and written.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.util.HashMap;

public class TCPModul {

    SequencerDevice device = null;

    String email[] = new String[4];
    String mailText[] = new String[8];

    public TCPModul(SequencerDevice device) {
        this.device = device;
    }

    public void init() {
        for (int i = 0; i < email.length; i++) {
            email[i] = device.getParaString("TM_EMail_"+i);
        }
        for (int i = 0; i < mailText.length; i++) {
            mailText[i] = device.getParaString("TM_MailText_"+i);
        }
    }
    
    public void writeMap(HashMap<String,Object> map) throws IOException {
        for (int i = 0; i < email.length; i++) {
            map.put("TM_EMail_"+i,device.nvl(email[i]));
        }
        for (int i = 0; i < mailText.length; i++) {
            map.put("TM_MailText_"+i,device.nvl(mailText[i]));
        }
    }
    
    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    public String[] getEMail() {
        return email;
    }

    public void setEMail(String[] eMail) {
        this.email = eMail;
    }

    /**
     * The index must lie inside the current array, 0 to 3 for the initial one, or Java throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setEMail(int index, String eMail) {
        this.email[index] = eMail;
    }

    public String[] getMailText() {
        return mailText;
    }

    public void setMailText(String[] smsText) {
        this.mailText = smsText;
    }

    public void setMailText(int index, String smsText) {
        this.mailText[index] = smsText;
    }
    
}
