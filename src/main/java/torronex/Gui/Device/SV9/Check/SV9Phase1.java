/*
 * Panel for the first check phase, which writes the device address, clock, serial number and
 * measure period and reads each back together with the version number. Start checks that the
 * serial field holds at least 8 characters, then startWork queues writers and readers and hands
 * them to BasicReader.startReader with this panel as listener. Each reply arrives in dataChanged
 * with a type code; the matching field shows the value, the LED turns green (or yellow for a clock
 * that is off), and an OK flag is set. When the run ends, isReady reports the phase to the main
 * panel as OK only if the serial, time, period and version flags are all set. deviceIsOpen clears
 * LEDs, fields and flags through initStart.
 */
package torronex.Gui.Device.SV9.Check;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9DateReader;
import torronex.Device.SV9.Reader.SV9MeasurePeriodReader;
import torronex.Device.SV9.Reader.SV9SerialReader;
import torronex.Device.SV9.Reader.SV9VersionNrReader;
import torronex.Device.SV9.Writer.SV9AddressWriter;
import torronex.Device.SV9.Writer.SV9DateWriter;
import torronex.Device.SV9.Writer.SV9MeasurePeriodWriter;
import torronex.Device.SV9.Writer.SV9SerialWriter;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.SV9.SV9CheckPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.ReadyListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.DateFormatter;

/**
 * Setzen der Geräteadresse und Initialisierung des Geräts.
 * Dies wird verwendet, um festzustellen, ob die Kommunikation möglich ist.
 * 
 */
public class SV9Phase1 extends SV9BasicPhase implements ReadyListener {

    private MyLED ledDeviceAddress;
    private MyTextField jTFDeviceAddress;
    private JLabel label_1;
    private JButton startButton;
    private MyLED ledPeriod;
    private MyLED ledTime;
    private MyLED ledSerial;
    private MyLED ledVersion;
    private MyTextField jTFMeasurePeriod;
    private JLabel messperiodeLabel;
    private MyTextField jTFSerial;
    private JLabel seriennummerLabel;
    private MyTextField jTFVersion;
    private JLabel versionLabel;
    private JLabel label;
    private JFormattedTextField jFTTime;
    /**
     * These flags are set only in dataChanged and cleared in initStart; checkOK reads all of them
     * except addressOK.
     */
    boolean addressOK=false;
    boolean timeOK=false;
    boolean serialOK=false;
    boolean measurePeriodOK=false;
    boolean versionOK=false;
    MainFrame mainFrame=null;
    
    
    public SV9Phase1(SV9CheckPanel s) {
        super(s);
        jbInit();
        
    }
    public void dataChanged(Object from,int type) {
        invalidate();
        // The branch is chosen by the type code sent with the notification; an unmatched code
        // changes nothing but the layout pass.
        if(type==23) {
        	// Geräteadresse
        	jTFDeviceAddress.setText(""+device.getDeviceAddress());
            ledDeviceAddress.setSignal(MyLED.GREEN );
            ledDeviceAddress.setText("OK");
            // Und die Adresse wieder zurücksetzen:
            device.setDeviceAddress(1);
            addressOK=true;
        } else if(type==11) {
            // Gerätezeit
            jTFDeviceAddress.setText(""+device.getDeviceAddress());
            jFTTime.setValue(new Date(device.getTime()));
            long t=System.currentTimeMillis();
            // The device clock passes if it lies strictly within 5000 ms of the local clock: a
            // device time 3000 ms ahead is green, 6000 ms ahead is yellow. The yellow branch
            // leaves timeOK unchanged, so it stays false after initStart.
            if(device.getTime()>t-5000 && device.getTime()<t+5000) {
                ledTime.setSignal(MyLED.GREEN );
                ledTime.setText("OK");
                timeOK=true;
            } else {
                ledTime.setSignal(MyLED.YELLOW );
                ledTime.setText("Zeit nicht OK");
            }
        } else if(type==15) {
            // Versionsnummer
            jTFVersion.setText(""+device.getVersionNr());
                ledVersion.setSignal(MyLED.GREEN );
                ledVersion.setText("OK");
                versionOK=true;
        } else if(type==27) {
            // Seriennummer
            jTFSerial.setText(device.getSerialNr());
        	ledSerial.setSignal(MyLED.GREEN );
            serialOK=true;
            ledSerial.setText("OK");
        } else if(type==29) {
            // Messperiode
            jTFMeasurePeriod.setText(""+device.getMeasurePeriod());
            ledPeriod.setSignal(MyLED.GREEN );
            ledPeriod.setText("OK");
            measurePeriodOK=true;
        }
        validate();
    }

    /**
     * The layout is absolute, so every component has fixed pixel bounds: values in a column at
     * x=23 and the matching LED at x=179 on the same row.
     */
    private void jbInit() {
        setLayout(null);
        
        // The formatter only displays the device time; the field is read-only.
        DateFormat dateformat=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        DateFormatter df=new DateFormatter(dateformat);

        jFTTime=new JFormattedTextField(df);
        jFTTime.setEditable(false);
        jFTTime.setBounds(23, 72, 134, 20);
        add(jFTTime);
        
        label = new JLabel();
        label.setText("Gerätezeit:");
        label.setBounds(23, 50, 143, 16);
        add(label);

        versionLabel = new JLabel();
        versionLabel.setText("Version:");
        versionLabel.setBounds(23, 146, 66, 16);
        add(versionLabel);

        jTFVersion = new MyTextField();
        jTFVersion.setEditable(false);
        jTFVersion.setBounds(23, 168, 87, 20);
        add(jTFVersion);

        seriennummerLabel = new JLabel();
        seriennummerLabel.setText("Seriennummer:");
        seriennummerLabel.setBounds(23, 98, 126, 16);
        add(seriennummerLabel);

        jTFSerial = new MyTextField();
        // Unlike the other value fields, the serial field stays editable, because startWork copies
        // its text into the device before writing it.
        jTFSerial.setBounds(23, 120, 87, 20);
        add(jTFSerial);

        messperiodeLabel = new JLabel();
        messperiodeLabel.setText("Messperiode:");
        messperiodeLabel.setBounds(23, 194, 126, 16);
        add(messperiodeLabel);

        jTFMeasurePeriod = new MyTextField();
        jTFMeasurePeriod.setEditable(false);
        jTFMeasurePeriod.setBounds(23, 216, 66, 20);
        add(jTFMeasurePeriod);
        
        ledVersion = new MyLED();
        ledVersion.setText("Nicht gelesen");
        ledVersion.setBounds(179, 162, 209, 32);
        add(ledVersion);

        ledSerial = new MyLED();
        ledSerial.setText("Nicht geschrieben");
        ledSerial.setBounds(179, 114, 209, 32);
        add(ledSerial);

        ledTime = new MyLED();
        ledTime.setText("Nicht geschrieben");
        ledTime.setBounds(179, 66, 209, 32);
        add(ledTime);

        ledPeriod = new MyLED();
        ledPeriod.setText("Nicht geschrieben");
        ledPeriod.setBounds(179, 210, 209, 32);
        add(ledPeriod);

        startButton = new JButton();
        startButton.addActionListener(new StartButtonActionListener());
        startButton.setText("Start");
        startButton.setBounds(23, 265, 106, 26);
        add(startButton);

        label_1 = new JLabel();
        label_1.setText("Geräteadresse:");
        label_1.setBounds(23, 0, 106, 16);
        add(label_1);

        jTFDeviceAddress = new MyTextField();
        jTFDeviceAddress.setEditable(false);
        jTFDeviceAddress.setBounds(23, 24, 87, 20);
        add(jTFDeviceAddress);

        ledDeviceAddress = new MyLED();
        ledDeviceAddress.setText("Nicht geschrieben");
        ledDeviceAddress.setBounds(179, 18, 192, 32);
        add(ledDeviceAddress);
    }
    
    public void initStart() {
    	startButton.setEnabled(true);

        // Grey marks a value not yet handled in this run; the second setText for the version LED
        // leaves "Nicht gelesen", as set in jbInit.
        ledDeviceAddress.setSignal(MyLED.GREY );
        ledVersion.setText("Nicht geschrieben");
        ledVersion.setSignal(MyLED.GREY );
        ledVersion.setText("Nicht gelesen");
        ledSerial.setSignal(MyLED.GREY );
        ledSerial.setText("Nicht geschrieben");
        ledTime.setSignal(MyLED.GREY );
        ledTime.setText("Nicht geschrieben");
        ledPeriod.setSignal(MyLED.GREY );
        ledPeriod.setText("Nicht geschrieben");

     // Bislang eingelesene Daten wieder zurücksetzen:
        jTFDeviceAddress.setText("");
        // The time field is set to the current date rather than cleared, so it always holds a
        // valid Date value.
        jFTTime.setValue(new Date());
        jTFVersion.setText("");
        jTFSerial.setText("");
        jTFMeasurePeriod.setText("");
        addressOK=false;
        timeOK=false;
        serialOK=false;
        measurePeriodOK=false;
        versionOK=false;
    }
    
    public void deviceIsOpen() {
    	// Zustand initialisieren:
    	initStart();
    }
    public void connectionWasClosed() {
    	// hierbei noch nichts machen
    }
    public void startWork() {
    	// bis zum Ende der Arbeit nur den Knopf sperren:
        startButton.setEnabled(false);
        
        // Except for the address and version, each value gets a writer followed by a reader for
        // the same value, so the panel only shows what the device returns.
        ArrayList<BasicReader> list=new ArrayList<BasicReader>();
        
        SV9AddressWriter adrW=new SV9AddressWriter(device,(char)1);
        list.add(adrW);
        
        // The time written is 2000 ms ahead of the local clock at queue time; the read-back is
        // later compared with the local clock within ±5000 ms in dataChanged.
        device.setTime(System.currentTimeMillis()+2000);
        SV9DateWriter dW=new SV9DateWriter(device);
        list.add(dW);
        
        SV9DateReader dR=new SV9DateReader(device);
        list.add(dR);

        // The serial number is taken from the field as typed; the action listener has already
        // checked that it has at least 8 characters.
        device.setSerialNr(jTFSerial.getText());
        SV9SerialWriter sW=new SV9SerialWriter(device);
        list.add(sW);
        
        SV9SerialReader sR=new SV9SerialReader(device);
        list.add(sR);
        
        SV9VersionNrReader vR=new SV9VersionNrReader(device);
        list.add(vR);
        
        // The measure period written is always 15; the read-back value is shown in the read-only
        // period field.
        device.setMeasurePeriod(15);
        SV9MeasurePeriodWriter mW=new SV9MeasurePeriodWriter(device);
        list.add(mW);
        
        SV9MeasurePeriodReader mR=new SV9MeasurePeriodReader(device);
        list.add(mR);
        
        // This panel is passed for all three listener arguments; its inherited write and
        // writeError forward to the main panel, and isReady finishes the run.
        BasicReader.startReader(this,this,this, list);
    	
    }
    
    private class StartButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        		// An empty field or one such as "1234567" (7 characters) only shows the error
        		// dialog and nothing is sent; 8 or more characters start the run.
        		if(jTFSerial.getText().length()<8) {
        			JOptionPane.showMessageDialog(mainFrame,
            	             "Bitte die Seriennummer eingeben.",
            	             "Fehler",
            	             JOptionPane.ERROR_MESSAGE);
        		} else {
                startWork();
        		}	
        }
    }
    /**
     * The button is enabled before the result is reported, so a failed run can be repeated at
     * once.
     */
    public void isReady(Object from) {
        startButton.setEnabled(true);
        if(checkOK())
        	mainPanel.setPhaseStatusOK(this);
        else
        	mainPanel.setPhaseStatusNotOK(this);
    }
    public boolean checkOK() {
        return serialOK && timeOK && measurePeriodOK && versionOK;
        
    }

}
