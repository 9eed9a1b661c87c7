/*
 * Operates three relays of an SV9Device: switching them, triggering a power cycle per relay, and
 * reading or setting an active mask. Relay reads and mask operations each start one reader or
 * writer through BasicReader. Relay switching and power cycling run on a new thread that sends one
 * writer per changed entry and polls isReceived before moving on. dataChanged sets that flag,
 * refreshes the relay or mask switches depending on the event, clears the pending power-cycle
 * switch and reactivates the panel. The listener is registered in initComponents and removed by
 * removeListener.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9RelaisMaskReader;
import torronex.Device.SV9.Reader.SV9RelaisReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9PowerCycleWriter;
import torronex.Device.SV9.Writer.SV9RelaisMaskWriter;
import torronex.Device.SV9.Writer.SV9RelaisWriter;
import torronex.Device.SV9.Writer.SV9SingleRelaisWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Relais mit Eingängen
 */
public class SV3RelaisPanel
    extends DeviceSubPanel
    implements
        DataChangeListener,
        ErrorListener,
        WriteListener,
        ReceiveListener
{
    /**
     * Created by getInfoPanel; write and the button handlers use this field directly, so it must
     * exist before they run.
     */
    private JInfoPanel infoPanel;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");

    SV9Device device = null;

    SV9RelaisWriter gsmRelaisWriter = null;
    SV9RelaisReader gsmRelaisReader = null;
    /**
     * Volatile because dataChanged sets it on the notifying thread while the worker threads of
     * jBWriteRelais and jBPowerCycle poll it.
     */
    public volatile boolean isReceived = false;

    int toogle = 0;
    /**
     * Three relay switches; indices 0 to 2 are the relay numbers passed to the single-relay
     * writer.
     */
    OnOffPanel onOffPanelRelais = new OnOffPanel(3);
    JPanel jPRelais = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledRelaisBorder = new TitledBorder("");
    JPanel jPanel1 = new JPanel();
    JButton jBReadRelais = new JButton();
    Component component1 = Box.createHorizontalStrut(8);
    JButton jBWriteRelais = new JButton();

    TitledBorder titledBorderInput = new TitledBorder("");

    /**
     * One power-cycle switch per relay; init limits it to one selected at a time.
     */
    SwitchPanel switchPanelPowerCycle = new SwitchPanel(3);
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    TitledBorder titledBorderPowerCycle = new TitledBorder("PowerCycle");
    JPanel jPanel3 = new JPanel();
    JButton jBPowerCycle = new JButton();
    /**
     * Index of the power-cycle switch awaiting an answer, or -1 for none; dataChanged switches
     * that entry back off.
     */
    int powerCycleIndex = -1;
    JPanel jPanel4 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("Aktiv");
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel5 = new JPanel();
    JButton jBReadMask = new JButton();
    JButton jBSetMask = new JButton();
    /**
     * Mask switches, filled from device.getRelaisMaskFlags() when event 38 arrives.
     */
    SwitchPanel switchMaskPanel = new SwitchPanel(3);

    /**
     * Builds the layout without a device; init is not run.
     */
    public SV3RelaisPanel()
    {
        try
        {
            titledRelaisBorder.setTitle("Relais");
            titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
            titledBorderPowerCycle.setTitleJustification(TitledBorder.CENTER);
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public SV3RelaisPanel(MainFrame frame, BasicMainPanel basicMainFrame, SV9Device device)
    {
        super(frame, basicMainFrame, device);
        this.device = device;
    }

    /**
     * The listener is registered before jbInit and init, so it stays registered even if jbInit
     * throws.
     */
    public void initComponents()
    {
        try
        {
            titledRelaisBorder.setTitle("Relais");
            titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
            titledBorderPowerCycle.setTitleJustification(TitledBorder.CENTER);
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            device.addChangeListener(this);

            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public String getPanelName()
    {
        return res.getString("relais_eingaenge");
    }

    /**
     * The panel uses a null layout with three blocks side by side at fixed pixels: relays x
     * 12–234, power cycle 244–373, mask 383–554. The info panel lies below at y 331.
     */
    private void jbInit() throws Exception
    {
        component1 = Box.createHorizontalStrut(8);
        this.setLayout(null);
        jPRelais.setLayout(borderLayout1);
        jPRelais.setBorder(titledRelaisBorder);
        jPRelais.setBounds(new Rectangle(12, 16, 222, 296));
        jBReadRelais.setText(res.getString("lesen"));
        jBReadRelais.addActionListener(new SV3RelaisPanel_jBReadRelais_actionAdapter(this));
        jBWriteRelais.setText(res.getString("schalten"));
        jBWriteRelais.addActionListener(new SV3RelaisPanel_jBWriteRelais_actionAdapter(this));
        jPanel2.setLayout(borderLayout2);
        jPanel2.setBorder(titledBorderPowerCycle);
        jPanel2.setBounds(new Rectangle(244, 16, 129, 296));
        jPanel3.setMinimumSize(new Dimension(162, 33));
        jBPowerCycle.setText("Schalten");
        jBPowerCycle.addActionListener(new SV3RelaisPanel_jBPowerCycle_actionAdapter(this));
        jPanel4.setBorder(titledBorder1);
        jPanel4.setBounds(new Rectangle(383, 16, 171, 296));
        jPanel4.setLayout(borderLayout3);
        jBReadMask.setText("Lesen");
        jBReadMask.addActionListener(new SV3RelaisPanel_jBReadMask_actionAdapter(this));
        jBSetMask.setText("Setzen");
        jBSetMask.addActionListener(new SV3RelaisPanel_jBSetMask_actionAdapter(this));
        jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
        jPRelais.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jBReadRelais);
        jPanel1.add(component1);
        jPanel1.add(jBWriteRelais);
        jPanel2.add(switchPanelPowerCycle, BorderLayout.CENTER);
        jPanel2.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jBPowerCycle);
        jPanel4.add(jPanel5, BorderLayout.SOUTH);
        jPanel5.add(jBReadMask);
        jPanel5.add(jBSetMask);
        jPanel4.add(switchMaskPanel, BorderLayout.CENTER);
        this.add(jPRelais);
        this.add(jPanel2);
        this.add(jPanel4);
        this.add(getInfoPanel());
    }

    /**
     * Relay switches mirror the device, and every power-cycle switch starts off.
     */
    public void init()
    {
        onOffPanelRelais.setFlags(device.getRelaisFlags());

        boolean[] b = new boolean[3];
        for (int i = 0; i < b.length; i++)
            b[i] = false;
        switchPanelPowerCycle.setFlags(b);
        switchPanelPowerCycle.setOnlyOne();

        validate();
    }

    /**
     * Nothing to save; each button sends its change immediately.
     */
    public void save()
    {
    }

    public void removeListener()
    {
        if (device != null)
            device.removeChangeListener(this);
    }

    /**
     * Every event sets isReceived, so a waiting worker loop moves on even for an unrelated event.
     * Event 17 reloads the relay switches and event 38 the mask; any pending power-cycle switch is
     * then turned off.
     */
    public void dataChanged(Object source, int event)
    {
        isReceived = true;
        if (event == 17)
        {
            onOffPanelRelais.setFlags(device.getRelaisFlags());
        }
        else if (event == 38)
        {
            switchMaskPanel.setFlags(device.getRelaisMaskFlags());
        }
        if (powerCycleIndex > -1)
            switchPanelPowerCycle.setFlag(powerCycleIndex, false);
        panel.setActive();
    }

    /**
     * Shows only the text and drops the code. It reactivates the panel without setting isReceived,
     * so a waiting worker loop runs until its timeout.
     */
    public void writeError(Object source, int errorcode, String text)
    {
        write(source, text);
        panel.setActive();
    }

    public void write(Object source, String text)
    {
        if (!(source instanceof IPortReader))
            infoPanel.write(text);
    }

    /**
     * Only a null payload is reported, as "no data" through writeError; non-null bytes are
     * ignored.
     */
    public void receive(byte[] b)
    {
        try
        {
            if (b == null)
                writeError(this, 0, "no data");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setInActive()
    {
        jBReadRelais.setEnabled(false);
        jBWriteRelais.setEnabled(false);
        jBPowerCycle.setEnabled(false);
        jBReadMask.setEnabled(false);
        jBSetMask.setEnabled(false);
    }

    /**
     * All five buttons are enabled unconditionally, without a write-permission check.
     */
    public void setActive()
    {
        jBReadRelais.setEnabled(true);
        jBWriteRelais.setEnabled(true);
        jBPowerCycle.setEnabled(true);
        jBReadMask.setEnabled(true);
        jBSetMask.setEnabled(true);
    }

    /**
     * Sends one writer per changed relay, one after another, on a background thread that waits
     * for each answer.
     */
    public void jBWriteRelais_actionPerformed(ActionEvent e)
    {
        new Thread()
        {
            public void run()
            {
        // For each changed index the panel is deactivated and isReceived is cleared before the
        // writer starts. The loop then waits up to 70 polls of 200 ms (about 14 s) and moves to
        // the next relay whether or not an answer came.
        SV9SingleRelaisWriter singleRelaisWriter = null;
        for (Integer i: onOffPanelRelais.changed())
        {
            panel.setInActive();
            isReceived = false;
            singleRelaisWriter = new SV9SingleRelaisWriter(device, i.intValue(),
                                                       onOffPanelRelais.getFlags()[i.intValue()]);
            BasicReader.startReader(SV3RelaisPanel.this, SV3RelaisPanel.this, singleRelaisWriter);
            int count = 0;
            while (!isReceived && count++ < 70)
            {
                try
                {
                    Thread.currentThread().sleep(200);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        // Runs after every relay has been tried, including those whose write timed out.
        onOffPanelRelais.reset();
        powerCycleIndex = -1;
            }
        }.start();
    }

    /**
     * Clears old messages before reading; the answer reaches the switches through dataChanged with
     * event 17.
     */
    public void jBReadRelais_actionPerformed(ActionEvent e)
    {
        panel.setInActive();
        infoPanel.reset();
        gsmRelaisReader = new SV9RelaisReader(device);
        BasicReader.startReader(this, this, gsmRelaisReader);
        powerCycleIndex = -1;
    }

    public void jBPowerCycle_actionPerformed(ActionEvent e)
    {
        new Thread()
        {
            public void run()
            {
        SV9PowerCycleWriter powerCycleWriter = null;
        for (Integer i: switchPanelPowerCycle.changed())
        {
            // Here isReceived is cleared after the writer starts. The wait is at most 60 polls of
            // 200 ms (12 s). powerCycleIndex tells dataChanged which switch to turn off when the
            // answer comes.
            powerCycleWriter = new SV9PowerCycleWriter(device, i.intValue(),
                                                       switchPanelPowerCycle.getFlags()[i.intValue()]);
            panel.setInActive();
            BasicReader.startReader(SV3RelaisPanel.this, SV3RelaisPanel.this, powerCycleWriter);
            isReceived = false;
            int count = 0;
            powerCycleIndex = i.intValue();
            while (!isReceived && count++ < 60)
            {
                try
                {
                    Thread.currentThread().sleep(200);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        // Runs after all changed entries have been sent, including those that timed out.
        switchPanelPowerCycle.reset();
        powerCycleIndex = -1;
            }
        }.start();
    }

    /**
     * Stores the switch state in the device before the mask writer is created from that device.
     */
    public void jBSetMask_actionPerformed(ActionEvent e)
    {
        device.setRelaisMaskFlags(switchMaskPanel.getFlags());
        infoPanel.reset();
        panel.setInActive();
        SV9RelaisMaskWriter r = new SV9RelaisMaskWriter(device);
        BasicReader.startReader(this, this, r);
    }

    public void jBReadMask_actionPerformed(ActionEvent e)
    {
        readMask();
        powerCycleIndex = -1;
    }

    /**
     * Public entry for a mask read; the result arrives through dataChanged with event 38.
     */
    public void readMask()
    {
        infoPanel.reset();
        panel.setInActive();
        SV9RelaisMaskReader reader = new SV9RelaisMaskReader(device);
        BasicReader.startReader(this, this, reader);
        powerCycleIndex = -1;
    }

    /**
     * Bounds are set when the panel is created, because under the null layout an unsized info
     * panel would have zero size.
     */
    protected JInfoPanel getInfoPanel()
    {
        if (infoPanel == null)
        {
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(12, 331, 537, 118);
        }
        return infoPanel;
    }
}
