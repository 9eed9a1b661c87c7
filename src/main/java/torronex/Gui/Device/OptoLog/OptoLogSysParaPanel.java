/*
 * Edits the system parameters of an OptoLog device and exchanges them with the hardware.
 * initComponents builds the radio panels, lays out the form and loads the device's stored
 * parameters into it through init. The read button starts an OptoLogSysParaReader, and the
 * resulting dataChanged callback refreshes the fields. The write button copies the fields back
 * through save, starts an OptoLogSysParaWriter and, if the pulse ratio changed, runs an LPUpdater
 * until updateReady. The flags readMode, isReceived and updateMode connect these asynchronous
 * steps, and getAllData exports the values as delimited text or as an Excel sheet.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Device.OptoLog.Writer.OptoLogSysParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.FOFormat;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class OptoLogSysParaPanel extends SaveValuesPanel implements DataChangeListener, ErrorListener, WriteListener,
        ReceiveListener, ActionListener {

    private JInfoPanel infoPanel;

    static ResourceBundle res = java.util.ResourceBundle
            .getBundle("res.Gui.Device.OptoLog.Res");

    OptoLogDevice device = null;

    /**
     * Set to 1 by dataChanged on any change event outside update mode; jBWrite_actionPerformed
     * clears it and polls it to learn whether the device answered.
     */
    int toogle = 0;

    TitledBorder titledBorder1 = new TitledBorder("");

    JButton jBRead = new JButton();

    /**
     * Set to 1 by dataChanged on any change event outside update mode; jBWrite_actionPerformed
     * clears it and polls it to learn whether the device answered.
     */
    public boolean isReceived = false;

    JButton jBWrite = new JButton();

    JPanel jPanel1 = new JPanel();

    JLabel jLImpulse = new JLabel();

    MyTextField jTFPulseRation = new MyTextField();

    JLabel jLabel1 = new JLabel();

    MyTextField jTFUnit = new MyTextField();

    JPanel jPanel2 = new JPanel();

    JLabel jLabel2 = new JLabel();

    JLabel jLabel3 = new JLabel();

    MyTextField jTFMaxUnitValue1 = new MyTextField();

    MyTextField jTFMaxUnitValue2 = new MyTextField();

    MyTextField jTFMaxImpulsValue1 = new MyTextField();

    MyTextField jTFMaxImpulsValue2 = new MyTextField();

    JLabel jLabel4 = new JLabel();

    JLabel jLabel5 = new JLabel();

    JPanel jPanel3 = new JPanel();

    JPanel jPanel4 = new JPanel();

    JPanel jPanel5 = new JPanel();

    JPanel jPanel6 = new JPanel();

    JCheckBox jCBAssume = new JCheckBox();

    JCheckBox jCBEVUZu = new JCheckBox();

    JCheckBox jCBSollIst = new JCheckBox();

    JCheckBox jCBInvert = new JCheckBox();

    JCheckBox jCBFlanke = new JCheckBox();

    RadioSelectPanel rSTrendIntervall = new RadioSelectPanel();

    RadioSelectPanel rSBasicIdlePeriod = new RadioSelectPanel();

    RadioSelectPanel rSEndIdlePeriod = new RadioSelectPanel();

    OptoLogSysParaReader optoLogSysParaReader = null;

    OptoLogSysParaWriter optoLogSysParaWriter = null;

    int pause = 1;

    /**
     * True from the start of a read until a system-parameter change event arrives in dataChanged;
     * getAllData's helper thread spins on it.
     */
    boolean readMode = false;

    /**
     * Becomes true after the first read and then stays true, so setActive enables the write button
     * only once the device has been read at least once.
     */
    boolean writeActive = false;

    /**
     * True while an LPUpdater runs after a pulse-ratio change; dataChanged and setActive ignore
     * their calls until updateReady clears it.
     */
    boolean updateMode = false;

    public OptoLogSysParaPanel(MainFrame frame, BasicMainPanel panel,
                               OptoLogDevice device) {
        super(frame, panel, device);
        this.device = device;
    }

    public void initComponents() {
        // The order matters: initSubPanel replaces the placeholder radio panels created with the
        // fields, and only then does jbInit position and add them; reversing the two would lay out
        // panels that are then discarded. Any exception is only printed, so a failure leaves the
        // panel partly built.
        try {
            titledBorder1.setTitle("Werte");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            initSubPanel();
            jbInit();
            init();
            initPopup();
            // The panel stays registered as a change listener until removeListener is called.
            addPanelToList(this);
            device.addChangeListener(this);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initSubPanel() {
        // Labels and values pair by index, so both arrays must keep the same length and order; the
        // trend interval and end idle period are in seconds and the basic idle period in minutes.
        String[] labels = {"15 Sec.", "30 Sec.", "45 Sec.", "60 Sec."};
        int[] values = {15, 30, 45, 60};
        rSTrendIntervall = new RadioSelectPanel(res.getString("trendintervall"),
                labels, values);
        rSTrendIntervall.setValue(device.getSysPara().getTrendInterval());
        labels = new String[]{"1 min.", "2 min.", "3 min.", "4 min.",
                "5 min.", "10 min.", "15 min.", "20 min.", "30 min."};
        values = new int[]{1, 2, 3, 4, 5, 10, 15, 20, 30};
        rSBasicIdlePeriod = new RadioSelectPanel(res
                .getString("grundsperrzeit"), labels, values, 2);
        rSBasicIdlePeriod.setValue(device.getSysPara().getBasicIdlePeriod());
        labels = new String[]{"0 Sec.", "15 Sec.", "30 Sec.", "45 Sec.",
                "60 Sec."};
        values = new int[]{0, 15, 30, 45, 60};
        rSEndIdlePeriod = new RadioSelectPanel(
                res.getString("endsperrzeit"), labels, values);
        rSEndIdlePeriod.setValue(device.getSysPara().getEndIdlePeriod());

    }

    @Override
    public String getPanelName() {
        return res.getString("system");
    }

    private void jbInit() throws Exception {
        // Absolute positioning: every component needs explicit bounds, and the info panel and
        // buttons sit below the last parameter panel at y 383.
        setLayout(null);
        jBRead.setBounds(new Rectangle(335, 433, 96, 24));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new OptoLogSysParaPanel_jBRead_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(437, 433, 108, 24));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite
                .addActionListener(new OptoLogSysParaPanel_jBWrite_actionAdapter(this));
        jPanel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(12, 11, 540, 37));
        jLImpulse.setText(res.getString("impulswertigkeit"));
        jLImpulse.setBounds(new Rectangle(10, 10, 117, 18));
        jLabel1.setText(res.getString("einheit"));
        jLabel1.setBounds(new Rectangle(300, 10, 55, 18));
        jPanel2.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(12, 53, 540, 72));
        jLabel2.setText(res.getString("maximumwert") + " 1:");
        jLabel2.setBounds(new Rectangle(10, 10, 95, 20));
        jLabel3.setText(res.getString("maximumwert") + " 2:");
        jLabel3.setBounds(new Rectangle(10, 39, 95, 20));
        jTFMaxImpulsValue1.setEditable(false);
        jTFMaxImpulsValue1.setBounds(new Rectangle(301, 10, 86, 20));
        jLabel4.setText(res.getString("impulse"));
        jLabel4.setBounds(new Rectangle(395, 10, 71, 20));
        jLabel5.setText(res.getString("impulse"));
        jLabel5.setBounds(new Rectangle(395, 39, 71, 20));
        jTFMaxImpulsValue2.setEditable(false);
        jTFMaxImpulsValue2.setBounds(new Rectangle(301, 39, 86, 20));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setBounds(new Rectangle(12, 128, 540, 159));
        jPanel3.setLayout(null);
        jPanel4.setLayout(null);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBounds(new Rectangle(12, 340, 540, 38));
        jPanel5.setLayout(null);
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setBounds(new Rectangle(12, 297, 540, 38));
        jPanel6.setLayout(null);
        jPanel6.setBorder(BorderFactory.createEtchedBorder());
        jPanel6.setBounds(new Rectangle(12, 383, 540, 38));
        jCBAssume.setText(res.getString("werte_uebernehmen"));
        jCBAssume.setBounds(new Rectangle(10, 9, 245, 20));
        jCBInvert.setText(res.getString("invert"));
        jCBInvert.setBounds(new Rectangle(257, 9, 245, 20));
        jCBEVUZu.setText(res.getString("evuzuschalten"));
        jCBEVUZu.setBounds(new Rectangle(10, 9, 245, 20));
        jCBFlanke.setText(res.getString("flanke"));
        jCBFlanke.setBounds(new Rectangle(257, 9, 245, 20));
        jCBSollIst.setText(res.getString("soll_ist"));
        jCBSollIst.setBounds(new Rectangle(10, 9, 447, 20));
        jTFPulseRation.addFocusListener(new OptoLogSysParaPanel_jTFPulseRation_focusAdapter(this));
        jTFMaxUnitValue1.addFocusListener(new OptoLogSysParaPanel_jTFMaxUnitValue1_focusAdapter(this));
        jTFMaxUnitValue2.addFocusListener(new OptoLogSysParaPanel_jTFMaxUnitValue2_focusAdapter(this));
        jTFUnit.setBounds(new Rectangle(360, 10, 116, 18));
        jTFPulseRation.setBounds(new Rectangle(147, 10, 132, 18));
        jTFMaxUnitValue2.setBounds(new Rectangle(107, 39, 114, 20));
        jTFMaxUnitValue1.setBounds(new Rectangle(107, 10, 114, 20));
        rSEndIdlePeriod.setBounds(new Rectangle(336, 4, 146, 150));
        rSBasicIdlePeriod.setBounds(new Rectangle(163, 3, 160, 149));
        rSTrendIntervall.setBounds(new Rectangle(9, 4, 138, 147));
        this.add(jPanel1, null);
        this.add(jPanel2, null);
        this.add(jBRead, null);
        this.add(jBWrite, null);
        this.add(jPanel4, null);
        this.add(jPanel3, null);
        this.add(jPanel5, null);
        // The target/actual checkbox is shown only in this configuration, but save still copies
        // jCBSollIst into the parameters; init loads it from the parameters, so a hidden checkbox
        // passes the stored value through unchanged.
        if (OptoLogInputPanel.SOLL_IST
                && Main.getType() == Main.COMSERVER_DEFAULT)
            this.add(jPanel6, null);
        jPanel1.add(jLImpulse, null);
        jPanel1.add(jTFPulseRation, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jTFUnit, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jLabel3, null);
        jPanel2.add(jTFMaxUnitValue1, null);
        jPanel2.add(jTFMaxImpulsValue1, null);
        jPanel2.add(jLabel4, null);
        jPanel2.add(jTFMaxUnitValue2, null);
        jPanel2.add(jTFMaxImpulsValue2, null);
        jPanel2.add(jLabel5, null);
        jPanel4.add(jCBAssume, null);
        jPanel4.add(jCBFlanke, null);
        jPanel5.add(jCBEVUZu, null);
        jPanel5.add(jCBInvert, null);
        jPanel6.add(jCBSollIst, null);
        jPanel3.add(rSTrendIntervall);
        jPanel3.add(rSBasicIdlePeriod);
        jPanel3.add(rSEndIdlePeriod);

        infoPanel = JInfoPanel.create();
        infoPanel.setBounds(10, 458, 540, 65);
        this.add(infoPanel);

    }

    /**
     * Pulse ratio in display units, as loaded by the last init; jBWrite_actionPerformed compares
     * it with the new stored value to decide whether the updater must run.
     */
    double oldPulse = 0d;

    /**
     * The device stores the pulse ratio as an integer in thousandths, so it is shown divided by
     * 1000; for example 2500 appears as 2.5. jCBAssume is not loaded here, so it keeps whatever
     * state the user left.
     */
    public void init() {
        this.invalidate();
        oldPulse = device.getSysPara().getPulseRation() / 1000d;
        jTFPulseRation.setText(oldPulse + "");
        jTFUnit.setText(device.getSysPara().getUnit());
        jTFMaxUnitValue1.setText(device.getSysPara().getMaxUnitValue1() + "");
        jTFMaxUnitValue2.setText(device.getSysPara().getMaxUnitValue2() + "");
        // The maximum impulse fields show the stored maxima divided by the scale factor that
        // setMaxValue chose.
        jTFMaxImpulsValue1.setText(FOFormat.formatNumber(device.getSysPara()
                .getMaxValue1()
                / device.getSysPara().getFactor(), 2));
        jTFMaxImpulsValue2.setText(FOFormat.formatNumber(device.getSysPara()
                .getMaxValue2()
                / device.getSysPara().getFactor(), 2));

        jCBEVUZu.setSelected(device.getSysPara().isEvuZuschalten());
        jCBSollIst.setSelected(device.getSysPara().getSollIst());
        jCBInvert.setSelected(device.getSysPara().isInvert());
        jCBFlanke.setSelected(device.getSysPara().isFlanke());
        rSTrendIntervall.setValue(device.getSysPara().getTrendInterval());
        rSBasicIdlePeriod.setValue(device.getSysPara().getBasicIdlePeriod());
        rSEndIdlePeriod.setValue(device.getSysPara().getEndIdlePeriod());
        this.validate();
        // Recomputes the impulse fields from the text just loaded, so they agree with the current
        // form contents.
        calcImpuls();
    }

    /**
     * Copies the form into the device's parameter object without sending it;
     * jBWrite_actionPerformed calls this before starting the writer.
     */
    public void save() {
        calcImpuls();
        // A decimal comma is accepted by turning it into a point; for example "2,5" becomes 2.5,
        // which is stored as ceil(2500.0) = 2500 thousandths. If the text does not parse, the
        // previous stored ratio stays.
        String pulsRatio = jTFPulseRation.getText().replace(',', '.');
        int ratio = 0;
        double orgRatio = 0;
        try {
            orgRatio = Double.parseDouble(pulsRatio);
            ratio = (int) Math.ceil(orgRatio * 1000);
            device.getSysPara().setPulseRation(ratio);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        device.getSysPara().setUnit(jTFUnit.getText());
        device.getSysPara().setAssume(jCBAssume.isSelected());
        device.getSysPara().setInvert(jCBInvert.isSelected());
        device.getSysPara().setEvuZuschalten(jCBEVUZu.isSelected());
        device.getSysPara().setFlanke(jCBFlanke.isSelected());
        device.getSysPara().setSollIst(jCBSollIst.isSelected());
        device.getSysPara().setBasicIdlePeriod(rSBasicIdlePeriod.getValue());
        device.getSysPara().setEndIdlePeriod(rSEndIdlePeriod.getValue());
        device.getSysPara().setTrendInterval(rSTrendIntervall.getValue());
        int max1 = 0;
        int max2 = 0;
        // If the first maximum does not parse, the second is not read either, because both sit in
        // one try block.
        try {
            max1 = Integer.parseInt(jTFMaxUnitValue1.getText());
            device.getSysPara().setMaxUnitValue1(max1);
            max2 = Integer.parseInt(jTFMaxUnitValue2.getText());
            device.getSysPara().setMaxUnitValue2(max2);
        } catch (NumberFormatException ex1) {
            ex1.printStackTrace();
        }

        // Recomputes the stored impulse maxima from the values just set, so the writer sends
        // consistent data.
        setMaxValue(device);

    }

    /**
     * Converts the maximum unit values into impulse counts using the device interval and the
     * stored pulse ratio. For an interval other than 60 the divisor is 4. For example, a maximum
     * of 500, a ratio of 2500 (2.5) and interval 15 give 500 / 4 / 2.5 = 50 impulses. The result
     * is truncated to an int.
     */
    public static void setMaxValue(OptoLogDevice device) {
        try {
            double leistungsFaktor = 4;
            if (device.getInterval() == 60)
                leistungsFaktor = 1;

            double orgRatio = 0;
            // With a stored ratio of 0 the double division gives infinity (or NaN for a zero
            // maximum), which the int cast turns into Integer.MAX_VALUE (or 0).
            orgRatio = device.getSysPara().getPulseRation() / 1000D;

            int m1 = (int) (device.getSysPara().getMaxUnitValue1()
                    / leistungsFaktor / orgRatio);
            int m2 = (int) (device.getSysPara().getMaxUnitValue2()
                    / leistungsFaktor / orgRatio);

            // Only m1 decides the scale: below 1000 impulses both maxima are stored times 10 with
            // factor 10, so 50 becomes 500; otherwise they are stored unscaled with factor 1. init
            // divides by the factor again for display.
            if (m1 < 1000) {
                device.getSysPara().setMaxValue1(m1 * 10);
                device.getSysPara().setMaxValue2(m2 * 10);
                device.getSysPara().setFactor(10);
            } else {
                device.getSysPara().setMaxValue1(m1);
                device.getSysPara().setMaxValue2(m2);
                device.getSysPara().setFactor(1);
            }

        } catch (NumberFormatException ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * A stored pulse ratio of 0 means the parameters have not been read yet. In that case a helper
     * thread starts a read and polls readMode every 300 ms until dataChanged clears it, then
     * builds the output, while the calling thread blocks polling every 100 ms until the helper
     * ends. Type 1 fills text with getSysString, and type 2 writes a sheet into workbook; the
     * returned text is whatever text holds at that point.
     */
    public String getAllData() {
        if (device.getSysPara().getPulseRation() == 0) {
            Thread t = new Thread("EABoxReaderSys") {
                public void run() {
                    jBRead_actionPerformed(null);
                    while (readMode) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (type == 1)
                        text = getSysString();
                    else if (type == 2)
                        getDataExcel();

                }
            };
            t.start();
            while (t.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        } else {
            if (type == 1)
                text = getSysString();
            else if (type == 2)
                getDataExcel();
        }
        return text;
    }

    /**
     * Each entry is a label, delemiter1, a value and delemiter2. Pulse ratio, unit and maxima come
     * from the text fields, so they include edits that have not been saved. The intervals and time
     * slots come from the stored parameters, and the time slots cannot be edited in this panel.
     */
    public String getSysString() {
        String text = "";
        text += res.getString("impulswertigkeit") + delemiter1;
        text += jTFPulseRation.getText() + delemiter2;
        text += res.getString("einheit") + delemiter1;
        text += jTFUnit.getText() + delemiter2;
        text += res.getString("maximumwert") + " 1:" + delemiter1;
        text += jTFMaxUnitValue1.getText() + delemiter2;
        text += res.getString("maximumwert") + " 2:" + delemiter1;
        text += jTFMaxUnitValue2.getText() + delemiter2;
        text += res.getString("trendintervall") + delemiter1;
        text += device.getSysPara().getTrendInterval() + delemiter2;
        text += res.getString("grundsperrzeit") + delemiter1;
        text += device.getSysPara().getBasicIdlePeriod() + delemiter2;
        text += res.getString("endsperrzeit") + delemiter1;
        text += device.getSysPara().getEndIdlePeriod() + delemiter2;
        text += res.getString("evuzuschalten") + delemiter1;
        if (jCBEVUZu.isSelected())
            text += res.getString("ja") + delemiter2;
        else
            text += res.getString("nein") + delemiter2;
        text += res.getString("vorregende") + delemiter1;
        text += device.getSysPara().getTimeslotBefore() + delemiter2;
        text += res.getString("nachregende") + delemiter1;
        text += device.getSysPara().getTimeslotAfter() + delemiter2;
        return text;
    }

    /**
     * Inserts the sheet at index 0 of workbook. Row 0 holds the two column headers, column 0 holds
     * the labels in rows 1 to 10, and column 1 holds the values in the same row order; a new
     * parameter needs matching entries in both blocks.
     */
    public void getDataExcel() {
        WritableSheet sheet = null;
        try {
            sheet = workbook.createSheet(res.getString("systemparameter"), 0);
            WritableFont wf;
            wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
            WritableCellFormat cf;
            cf = new WritableCellFormat(wf);
            cf.setWrap(false);
            Label l = null;
            int row = 0;
            int col = 0;
            double d = 0;
            l = new Label(col++, row, res.getString("parameter"), cf);
            sheet.addCell(l);
            l = new Label(col, row, res.getString("wert"), cf);
            sheet.addCell(l);
            col = 0;
            row = 1;
            l = new Label(col, row++, res.getString("impulswertigkeit"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("einheit"), cf);
            sheet.addCell(l);
            l = new Label(col, row++,
                    res.getString("maximumwert") + " 1:", cf);
            sheet.addCell(l);
            l = new Label(col, row++,
                    res.getString("maximumwert") + " 2:", cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("trendintervall"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("grundsperrzeit"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("endsperrzeit"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("evuzuschalten"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("vorregende"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, res.getString("nachregende"), cf);
            sheet.addCell(l);

            // The values follow the label order row by row, so row 1 pairs the pulse ratio with
            // its label.
            col = 1;
            row = 1;
            l = new Label(col, row++, jTFPulseRation.getText(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, jTFUnit.getText(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, jTFMaxUnitValue1.getText(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, jTFMaxUnitValue2.getText(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, ""
                    + device.getSysPara().getTrendInterval(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, ""
                    + device.getSysPara().getBasicIdlePeriod(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, ""
                    + device.getSysPara().getEndIdlePeriod(), cf);
            sheet.addCell(l);
            if (jCBEVUZu.isSelected())
                l = new Label(col, row++, res.getString("ja"), cf);
            else
                l = new Label(col, row++, res.getString("nein"), cf);
            sheet.addCell(l);
            l = new Label(col, row++, ""
                    + device.getSysPara().getTimeslotBefore(), cf);
            sheet.addCell(l);
            l = new Label(col, row++, ""
                    + device.getSysPara().getTimeslotAfter(), cf);
            sheet.addCell(l);
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * Every event outside update mode marks the write as answered and re-enables the main panel.
     * Only a system-parameter change or type 9999 reloads the form and ends read mode, which
     * releases getAllData's waiting thread.
     */
    public void dataChanged(Object source, int type) {
        if (!updateMode) {
            isReceived = true;
            if (type == OptoLogDevice.CHANGE_SYSPARA
                    || type == 9999) {
                init();
                this.readMode = false;
            }
            panel.setActive();
        }
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Reports the error and re-enables the main panel, so a failed read or write does not leave
     * the buttons disabled.
     */
    public void writeError(Object source, int type, String text) {
        write(source, text);
        panel.setActive();

    }

    public void write(Object source, String text) {
        // Messages whose source is an IPortReader are dropped, and all others go to the info
        // panel.
        if (!(source instanceof IPortReader))
            infoPanel.write(text);

    }

    /**
     * Only a null packet is handled; it is reported as an error, which also reactivates the panel.
     */
    public void receive(byte[] data) {
        try {
            if (data == null) {
                writeError(this, 0, "no data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setInActive() {
        this.jBRead.setEnabled(false);
        this.jBWrite.setEnabled(false);
    }

    public void setActive() {
        // During an update both buttons stay disabled until updateReady.
        if (!updateMode) {
            this.jBRead.setEnabled(true);
            this.jBWrite.setEnabled(writeActive);
        }
    }

    /**
     * Creates a fresh reader for each request and registers this panel as its listener, then
     * disables the main panel until dataChanged or writeError re-enables it.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        optoLogSysParaReader = new OptoLogSysParaReader(device);
        BasicReader.startReader(this, this, optoLogSysParaReader);
        readMode = true;
        writeActive = true;
        panel.setInActive();
    }

    /**
     * Saves first, so the writer sends the edited values.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        save();
        // Captured before the writer starts, because a change event during the wait below re-runs
        // init and overwrites oldPulse.
        double old = oldPulse;
        infoPanel.reset();
        isReceived = false;
        optoLogSysParaWriter = new OptoLogSysParaWriter(device);
        BasicReader.startReader(this, this, optoLogSysParaWriter);
        panel.setInActive();

        int x = 0;
        // Waits at most three one-second sleeps for isReceived, blocking the calling thread; the
        // code then continues whether or not an answer came.
        while (!isReceived && x++ < 3) {
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException e1) {
            }
        }

        // pulse value changed: start the updater
        if ((int) (old * 100000) != (device.getSysPara().getPulseRation() * 100)) {
            updateMode = true;
            panel.setInActive();
            LPUpdater l = new LPUpdater(this, device);
            l.start();
        }

        try {
            // Runs after every write attempt, whether or not the device answered.
            device.save();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Called when the updater finishes; it leaves update mode first so that the main panel's init
     * and setActive are no longer ignored by this panel.
     */
    public void updateReady() {
        updateMode = false;
        panel.init();
        panel.setActive();
    }

    public void jTFPulseRation_focusLost(FocusEvent e) {
        calcImpuls();
    }

    public void jTFMaxUnitValue1_focusLost(FocusEvent e) {
        calcImpuls();
    }

    public void jTFMaxUnitValue2_focusLost(FocusEvent e) {
        calcImpuls();
    }

    /**
     * Shows the impulse maxima as the maximum divided by the interval divisor and the entered
     * ratio, using the same divisor rule as setMaxValue but without truncation or scaling. For
     * example, a maximum of 500 and a ratio of 2.5 at interval 15 show 50.00. A field is updated
     * only when its ratio and maximum are both positive; otherwise it keeps its previous text.
     */
    public void calcImpuls() {
        double p = getDouble(jTFPulseRation);
        double m1 = getDouble(jTFMaxUnitValue1);
        double m2 = getDouble(jTFMaxUnitValue2);
        double leistungsFaktor = 4;
        if (device.getInterval() == 60)
            leistungsFaktor = 1;
        if (p > 0 && m1 > 0) {
            double i1 = m1 / leistungsFaktor / p;
            jTFMaxImpulsValue1.setText("" + FOFormat.formatNumber(i1, 2));
        }
        if (p > 0 && m2 > 0) {
            double i2 = m2 / leistungsFaktor / p;
            jTFMaxImpulsValue2.setText("" + FOFormat.formatNumber(i2, 2));
        }
    }

}
