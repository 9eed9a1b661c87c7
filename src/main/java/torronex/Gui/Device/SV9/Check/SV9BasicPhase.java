package torronex.Gui.Device.SV9.Check;

import torronex.Device.SV9.SV9Device;
import torronex.Gui.Device.SV9.SV9CheckPanel;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import javax.swing.JPanel;

/**
 * Basisklasse der Prüfphasen; Meldungen und Fehler werden
 * an das Hauptpanel weitergeleitet.
 * Die Methode dataChanged muss in jede abgeleitete Klasse
 * implementiert werden.
 */

public abstract class SV9BasicPhase extends JPanel implements ErrorListener, WriteListener, DataChangeListener {
    SV9CheckPanel mainPanel=null;
    SV9Device device=null;
   
    
    /**
     * The device is fetched once here, so the check panel must already hold its device when a
     * phase is built.
     */
    public SV9BasicPhase(SV9CheckPanel s) {
        mainPanel=s;
        device=mainPanel.getSV9Device();
    }
	
    /**
     * Error and message output is only forwarded to the check panel.
     */
    public void writeError(Object from, int type, String text) {
        mainPanel.writeError(from, type, text);
    }

    public void write(Object from, String text) {
        mainPanel.write(from, text);
    }
        
    public abstract void dataChanged(Object from,int type);
}
