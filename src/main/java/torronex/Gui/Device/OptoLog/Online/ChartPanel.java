/*
 * Shows a live chart of a device's impulse factor above a read-only text area for status messages.
 * The panel registers itself as a change listener on the device. On each online-value notification
 * it passes three things to the FreeChart it holds: the device's calculated max, its trend, and
 * the current impulse factor keyed by the value's actual time. jbInit must run before init,
 * because init adds the chart into jPMain, whose BorderLayout jbInit installs.
 */
package torronex.Gui.Device.OptoLog.Online;

import torronex.Device.OptoLog.CalcOnline;
import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Device.OptoLog.SecValue;
import torronex.Tools.DataChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ChartPanel extends JPanel implements DataChangeListener {
    private static final long serialVersionUID = -2408196745111093168L;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPMain = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPInfo = new JPanel();
    MyTextArea MyTextArea1 = new MyTextArea();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    FreeChart freeChart = null;
    OptoLogDevice device = null;
    boolean isReceived = false;

    public ChartPanel() {
        try {
            jbInit();
            init();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public ChartPanel(OptoLogDevice device) {
        try {
            this.device = device;
            device.addChangeListener(this);
            jbInit();
            init();
            // System parameters may be null; then the max and trend lines stay flat at zero until
            // the first online value arrives.
            if (device.getSysPara() != null) {
                freeChart.setMax(device.getSysPara().getMaxUnitValue1());
                freeChart.setTrend(device.getSysPara().getTrendInterval());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Actual time of the most recently charted value.
     */
    long lastTime = 0;

    @Override
    public void dataChanged(Object source, int type) {
        isReceived = true;
        // type 31: new online value available
        if (type == OptoLogDevice.CHANGE_ONLINEVALUE) {
            OnlineValue v = device.getOnlineValue();
            CalcOnline calcOnline = device.getCalcOnline();
            // The calculated max is rounded to the nearest whole number before charting, so 187.6
            // is drawn as 188, while the trend is passed unrounded.
            freeChart.setMax((int) Math.round(calcOnline.getMax()));
            freeChart.setTrend(calcOnline.getTrend());
            // A time lower than the previous one makes FreeChart clear its values and start a new
            // interval.
            freeChart.setValue(new SecValue(v.getActTime(), calcOnline.getIstImpulseFactor()));
            lastTime = v.getActTime();
        }
    }

    public void setText(String text) {
        MyTextArea1.setText(text);
    }

    public void init() {
        freeChart = new FreeChart(device);
        jPMain.invalidate();
        jPMain.add(freeChart, BorderLayout.CENTER);
        jPMain.validate();
    }

    /**
     * Builds the fixed layout: a south strip 50 pixels high, filled by the text area with insets
     * and extra internal padding of 336 by 9 pixels.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPMain.setLayout(borderLayout2);
        jPInfo.setPreferredSize(new Dimension(10, 50));
        jPInfo.setLayout(gridBagLayout1);
        MyTextArea1.setBorder(BorderFactory.createEtchedBorder());
        MyTextArea1.setEditable(false);
        this.add(jPMain, BorderLayout.CENTER);
        jPMain.add(jPInfo, BorderLayout.SOUTH);
        jPInfo.add(MyTextArea1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 7, 14, 6), 336, 9));
    }
}
