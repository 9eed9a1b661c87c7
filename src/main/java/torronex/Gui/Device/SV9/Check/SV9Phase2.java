/*
 * Panel for the switch test, in which the operator sets one switch on the device and presses that
 * row's Lesen button. readSwitch stores the row in currentIndex, disables all four buttons and
 * queues a read of the input states and a read of the online data. dataChanged writes each reply
 * into the row at currentIndex, and after the online data checkRow tests current, temperature and
 * both input states against that row's limits. It colours the button green or red and records the
 * result in switchOK. isReady reports the phase as OK only when all four rows have passed, then
 * enables the buttons again.
 */
package torronex.Gui.Device.SV9.Check;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9InputSpecialStateReader;
import torronex.Device.SV9.Reader.SV9OnlineReader;
import torronex.Device.SV9.SV9OnlineData;
import torronex.Gui.Device.SV9.SV9CheckPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.ReadyListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Testet, ob alle verfügbaren Schalter richtig arbeiten.
 * Dazu muss man je einen Schalter bedienen. Bei richtigem Arbeiten
 * wird der zugehörige Lesen-Knopf grün, sonst rot.
 * 
 *
 */
public class SV9Phase2
    extends SV9BasicPhase implements ReadyListener {
    private JLabel status1Label;
    private JButton lesenButton4;
    private JButton lesenButton3;
    private JButton lesenButton2;
    private JButton lesenButton1;
    private SV9SwitchRowPanel switchRowPanel4;
    private SV9SwitchRowPanel switchRowPanel3;
    private SV9SwitchRowPanel switchRowPanel2;
    private SV9SwitchRowPanel switchRowPanel1;
    private JLabel strom3Label;
    private JLabel strom2Label;
    private JLabel strom1Label;
    /**
     * buttonList and switchPanel use the same row index 0–3 as currentIndex, MIN, MAX and
     * switchOK.
     */
    ArrayList<JButton> buttonList = new ArrayList<JButton>();;
    ArrayList<SV9SwitchRowPanel> switchPanel = 
        new ArrayList<SV9SwitchRowPanel>();

    /**
     * Captured in the constructor after jbInit, so initStart can restore the buttons after
     * checkRow has coloured them.
     */
    Color dColor = null;
    // Grenzwerte für den Strom je Schalter (Index = Schalter):
    double[] MAX={1.0,4.5,10.5,20.5};
    double[] MIN={-0.1,3.5,9.5,19.5};
    
    boolean[] switchOK=new boolean[4];
    MainFrame mainFrame=null;
    
    /**
     * Set by readSwitch1 to readSwitch4 before a read; the replies are routed to this row, and
     * disableButton keeps it from changing while a read is running.
     */
    int currentIndex=0;
    
    public SV9Phase2(SV9CheckPanel s) {
        super(s);
        jbInit();
        
        buttonList.add(lesenButton1);
        buttonList.add(lesenButton2);
        buttonList.add(lesenButton3);
        buttonList.add(lesenButton4);
        // Read after jbInit has created the buttons, so this is the button's original background.
        dColor = lesenButton1.getBackground();
        initPanel();
    }
    /**
     * Fills switchPanel in row order; dataChanged, checkRow and initStart rely on these four
     * entries.
     */
    public void initPanel() {
        switchPanel.add(switchRowPanel1);
        switchPanel.add(switchRowPanel2);
        switchPanel.add(switchRowPanel3);
        switchPanel.add(switchRowPanel4);
    }
    
    public void dataChanged(Object from,int type) {
        invalidate();
        // Only the online-data branch calls checkRow, so a row is judged on the status values it
        // holds when that reply arrives.
        if(type==36) {
        	// Spezialzustände der Eingänge
            SV9SwitchRowPanel p=switchPanel.get(currentIndex);
            // Only the first two entries of the state array are used, one for each input.
            int[] s=device.getInputSpecialState();
            p.setStatus1(s[0]);
            p.setStatus2(s[1]);
        } else if(type==35) {
            // Online-Daten
            SV9OnlineData d=device.getSV9OnlineData();

            SV9SwitchRowPanel p=switchPanel.get(currentIndex);
            p.setCurrent(d.getCurrent());
            p.setTemp(d.getTemperature());
            checkRow(p);
        }
        validate();
    }

    public void checkRow(SV9SwitchRowPanel p) {
    	double min=MIN[currentIndex];
    	double max=MAX[currentIndex];
    	
    	boolean currentOK=false;
    	boolean tempOK=false;
    	boolean statusOK=false;
    	
    	if(p.getCurrent()>=min && p.getCurrent() <=max)
    		currentOK=true;
        // The temperature bounds are exclusive: 25.0 passes, while 23.0 and 27.0 fail.
        if(p.getTemp()>23 && p.getTemp()<27)
        	tempOK=true;
        // Erwarteter Zustand beider Eingänge je Schalter:
        if(currentIndex==0) {
        	if(p.getStatus1()==4 && p.getStatus2()==4)
        		statusOK=true;
        } else if(currentIndex==1) {
        	if(p.getStatus1()==3 && p.getStatus2()==3)
        		statusOK=true;
        } else if(currentIndex==2) {
        	if(p.getStatus1()==1 && p.getStatus2()==1)
        		statusOK=true;
        } else if(currentIndex==3) {
        	if(p.getStatus1()==2 && p.getStatus2()==2)
        		statusOK=true;
        }
        
        // All three checks must pass; each read overwrites the row's result, so rereading a passed
        // row can turn it red.
        if(tempOK && currentOK && statusOK) {
        	buttonList.get(currentIndex).setBackground(Color.GREEN);
        	switchOK[currentIndex]=true;
        } else {
        	buttonList.get(currentIndex).setBackground(Color.RED);
        	switchOK[currentIndex]=false;
        }
    }
    
    /**
     * The header labels sit at fixed x positions above the status, current and temperature columns
     * of the row panels.
     */
    private void jbInit() {
        setLayout(null);
        strom1Label = new JLabel();
        strom1Label.setText("Status 2");
        strom1Label.setBounds(189, 25, 66, 16);
        add(strom1Label);

        strom2Label = new JLabel();
        strom2Label.setText("Strom");
        strom2Label.setBounds(261, 25, 77, 16);
        add(strom2Label);

        strom3Label = new JLabel();
        strom3Label.setText("Temperatur");
        strom3Label.setBounds(357, 25, 77, 16);
        add(strom3Label);

        switchRowPanel1 = new SV9SwitchRowPanel(this,0);
        switchRowPanel1.setBounds(10, 56, 427, 26);
        add(switchRowPanel1);

        switchRowPanel2 = new SV9SwitchRowPanel(this,1);
        switchRowPanel2.setBounds(10, 95, 427, 26);
        add(switchRowPanel2);

        switchRowPanel3 = new SV9SwitchRowPanel(this,2);
        switchRowPanel3.setBounds(10, 127, 427, 26);
        add(switchRowPanel3);

        switchRowPanel4 = new SV9SwitchRowPanel(this,3);
        switchRowPanel4.setBounds(10, 159, 427, 26);
        add(switchRowPanel4);

        lesenButton1 = new JButton();
        lesenButton1.addActionListener(new LesenButton1ActionListener());
        lesenButton1.setText("Lesen");
        lesenButton1.setBounds(445, 56, 106, 26);
        add(lesenButton1);

        lesenButton2 = new JButton();
        lesenButton2.addActionListener(new LesenButton2ActionListener());
        lesenButton2.setText("Lesen");
        lesenButton2.setBounds(445, 95, 106, 26);
        add(lesenButton2);

        lesenButton3 = new JButton();
        lesenButton3.addActionListener(new LesenButton3ActionListener());
        lesenButton3.setText("Lesen");
        lesenButton3.setBounds(445, 127, 106, 26);
        add(lesenButton3);

        lesenButton4 = new JButton();
        lesenButton4.addActionListener(new LesenButton4ActionListener());
        lesenButton4.setText("Lesen");
        lesenButton4.setBounds(445, 159, 106, 26);
        add(lesenButton4);

        status1Label = new JLabel();
        status1Label.setText("Status 1");
        status1Label.setBounds(117, 25, 66, 16);
        add(status1Label);
    }
    
    /**
     * Clears all rows, colours and results and selects row 0; the loop depends on initPanel having
     * filled switchPanel in the constructor.
     */
    public void initStart() {
        currentIndex=0;
        enableButton();
        for(SV9SwitchRowPanel p : switchPanel) {
            p.setStatus1(4);
            p.setStatus2(4);
            p.setCurrent(0.0);
            p.setTemp(0.0);
        }
        
        lesenButton1.setBackground(dColor);
        lesenButton2.setBackground(dColor);
        lesenButton3.setBackground(dColor);
        lesenButton4.setBackground(dColor);
        for(int i=0;i<switchOK.length;i++) {
        	switchOK[i]=false;
        }
    }
    
    public void deviceIsOpen() {
        initStart();
    }
    public void connectionWasClosed() {
        // hierbei noch nichts machen
    }
    
    /**
     * All four buttons stay disabled until isReady, so replies cannot be routed to a row chosen in
     * the meantime.
     */
    public void readSwitch() {
        disableButton();
        ArrayList<BasicReader> list=new ArrayList<BasicReader>();
        
        SV9InputSpecialStateReader rE=
            new SV9InputSpecialStateReader(device);
        list.add(rE);

        SV9OnlineReader sOR=new SV9OnlineReader(device);
        list.add(sOR);
        
        BasicReader.startReader(this,this,this, list);
        
    }
    public void readSwitch1() {
        currentIndex=0;
        readSwitch();
    }
    public void readSwitch2() {
        currentIndex=1;
        readSwitch();
    }
    public void readSwitch3() {
        currentIndex=2;
        readSwitch();
    }
    public void readSwitch4() {
        currentIndex=3;
        readSwitch();
    }
    
    private class LesenButton1ActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            readSwitch1();
        }
    }
    
    private class LesenButton2ActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            readSwitch2();
        }
    }
    
    private class LesenButton3ActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            readSwitch3();
        }
    }
    
    private class LesenButton4ActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            readSwitch4();
        }
    }
    /**
     * The status is reported after every read, so the phase stays not OK until each of the four
     * rows has passed at least once since initStart.
     */
    public void isReady(Object from) {
        if(checkOK())
        	mainPanel.setPhaseStatusOK(this);
        else
        	mainPanel.setPhaseStatusNotOK(this);
        enableButton();
    }
    public void enableButton() {
    	lesenButton1.setEnabled(true);
        lesenButton2.setEnabled(true);
        lesenButton3.setEnabled(true);
        lesenButton4.setEnabled(true);
    }
    public void disableButton() {
    	lesenButton1.setEnabled(false);
        lesenButton2.setEnabled(false);
        lesenButton3.setEnabled(false);
        lesenButton4.setEnabled(false);
    }
    /**
     * Stops at the first failed row: with rows 0, 1 and 3 passed but row 2 failed, the result is
     * false.
     */
    public boolean checkOK() {
    	boolean ret=true;
        for(int i=0;i<switchOK.length;i++) {
        	if(!switchOK[i]) {
        		ret=false;
        		break;
        	}
            
        }
        return ret;
    }


    
}
