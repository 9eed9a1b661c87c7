/*
 * Shows the device's online values as a row of bar charts and keeps them current as a
 * DataChangeListener. The constructor lays out the panel. init then builds seven BargraphFreeChart
 * instances from resource-bundle titles and adds the ones switched on by the device's barActive
 * flags. Each online-value change reads the device's OnlineValue and CalcOnline, rescales the
 * charts from the current maximum and interval, sets their values and repaints. The chart fields
 * are filled only by init, so dataChanged needs the constructor to have completed without error.
 */
package torronex.Gui.Device.OptoLog.Online.Bargraph;

import torronex.Device.OptoLog.CalcOnline;
import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Tools.DataChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class BargraphChartPanel extends JPanel implements DataChangeListener {
	private static final long serialVersionUID = 3041536616110758669L;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPMain = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	BargraphFreeChart chartPanelMax = null;
	BargraphFreeChart chartPanelMom = null;
	BargraphFreeChart chartPanelTrend = null;
	BargraphFreeChart chartPanelKorr = null;
	BargraphFreeChart chartPanelRestzeit = null;
	BargraphFreeChart chartPanelRestarbeit = null;
	BargraphFreeChart chartPanelBisherarbeit = null;
	boolean isReceived = false;
	/**
	 * Holds 900 until the first dataChanged, so init builds every chart, including the Restzeit
	 * range, from 900 rather than from the device interval.
	 */
	int periodLength = 900;
	OptoLogDevice device = null;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

	public BargraphChartPanel(OptoLogDevice device) {
		this.device = device;
		try {
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	long lastTime = 0;
	int gcTest = 0;
	private double lastVal;
	private boolean bEVU;

	@Override
	public void dataChanged(Object source, int type) {
		// Re-read on every event, so a changed interval applies at once; an interval of 15 gives
		// 900.
		periodLength = device.getInterval() * 60;
		isReceived = true;
		// 31: new online values published by the device
		if (type == OptoLogDevice.CHANGE_ONLINEVALUE) {
			OnlineValue v = device.getOnlineValue();
			CalcOnline calcOnline = device.getCalcOnline();
			double maxValue = calcOnline.getMax();

			// Power bars get 20% headroom, e.g. max 100 gives a range of 120, and the Korr bar
			// also reaches below zero by a quarter of the maximum, here -25.
			double maxRange = maxValue + maxValue / 5;
			chartPanelMax.setMaxRange(maxRange);
			chartPanelMom.setMaxRange(maxRange);
			chartPanelTrend.setMaxRange(maxRange);
			chartPanelKorr.setMaxRange(maxRange);

			double minRange = 0 - maxValue / 4;
			chartPanelKorr.setMinRange(minRange);

			chartPanelMax.setValue(maxValue);
			double mom = calcOnline.getIstValue();
			chartPanelMom.setValue(mom);
			double korr = calcOnline.getKorr();
			chartPanelKorr.setValue(korr);
			double trend = calcOnline.getTrend();

			chartPanelTrend.setValue(trend);
			// A trend equal to the maximum stays green; only a strictly higher trend turns red.
			if (trend > maxValue) {
				chartPanelTrend.setColor(Color.red);
			} else {
				chartPanelTrend.setColor(Color.green);
			}

			// With 900 and getActTime 300 this is 600, shown as "10 min 0 s"; the range is reset
			// here because init used the default period.
			int restzeit = periodLength - v.getActTime();
			int min = restzeit / 60;
			int sec = restzeit % 60;
			String text = min + " min " + sec + " s";
			chartPanelRestzeit.setValue(restzeit, text, true);
			chartPanelRestzeit.setMaxRange(periodLength);

			// Scales the maximum by period length over an hour: 900 s gives factor 4, so max 100
			// yields 25, and with getIstImpulseFactor 40 Bisherarbeit shows 10 and Restarbeit 15,
			// always summing to the range.
			double factor = 3600.0 / periodLength;
			maxRange = maxValue / factor;
			chartPanelRestarbeit.setMaxRange(maxRange);
			chartPanelBisherarbeit.setMaxRange(maxRange);

			double arbeit = calcOnline.getIstImpulseFactor() / factor;
			chartPanelRestarbeit.setValue(maxRange - arbeit);
			chartPanelBisherarbeit.setValue(arbeit);

			repaint();
		}
	}

	public void setText(String text) {

	}

	public void init() {
		// Indices 0 to 6 choose bars and 7 and 8 go to static BargraphFreeChart settings, so the
		// array needs at least nine entries.
		boolean[] barActive  = device.getBarActive();
		BargraphFreeChart.showDigi = barActive[7];
		BargraphFreeChart.showBar = barActive[8];
		BargraphFreeChart.setDevice(device);
		String[] titles = new String[] { res.getString("max_"), res.getString("mom"), res.getString("trend"),
				res.getString("korr"), res.getString("zeitrest"), res.getString("arbeitrest"),
				res.getString("arbeitbisher") };
		BargraphFreeChart.setOneDeviderForAll(titles);
		BargraphFreeChart.count = 0;

		chartPanelMax = new BargraphFreeChart(periodLength, res.getString("max_"),
				res.getString("kw"), Color.red, 0, 0, 1000);

		chartPanelMom = new BargraphFreeChart(periodLength, res.getString("mom"),
				res.getString("kw"), Color.blue, 0, 0, 1000);

		chartPanelTrend = new BargraphFreeChart(periodLength, res.getString("trend"),
				res.getString("kw"), Color.green, 0, 0, 1000);

		chartPanelKorr = new BargraphFreeChart(periodLength, res.getString("korr"),
				res.getString("kw"), Color.gray, 0, 0, 1000);

		chartPanelRestzeit = new BargraphFreeChart(periodLength, res.getString("zeitrest"),
				res.getString("s"), Color.cyan, 0, 0, periodLength);

		chartPanelRestarbeit = new BargraphFreeChart(periodLength, res.getString("arbeitrest"),
				res.getString("kwh"), Color.orange, 0, 0, 1000);

		chartPanelBisherarbeit = new BargraphFreeChart(periodLength, res.getString("arbeitbisher"),
				res.getString("kwh"), Color.yellow, 0, 0, 1000);

		// Replaces the BorderLayout set in jbInit; a no-argument GridLayout puts the active bars
		// side by side in one row.
		jPMain.setLayout(new GridLayout());
		addPanels(barActive);
	}

	/**
	 * Rebuilds the visible set from scratch, so it can be called again with new flags; bars keep
	 * the fixed order Max, Mom, Trend, Korr, Restzeit, Restarbeit, Bisherarbeit.
	 */
	public void addPanels(boolean[] barActive){
		jPMain.invalidate();
		jPMain.removeAll();
		if(barActive[0]) jPMain.add(chartPanelMax);
		if(barActive[1])jPMain.add(chartPanelMom);
		if(barActive[2])jPMain.add(chartPanelTrend);
		if(barActive[3])jPMain.add(chartPanelKorr);
		if(barActive[4])jPMain.add(chartPanelRestzeit);
		if(barActive[5])jPMain.add(chartPanelRestarbeit);
		if(barActive[6])jPMain.add(chartPanelBisherarbeit);
		jPMain.validate();
	}
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPMain.setLayout(borderLayout2);
		this.add(jPMain, java.awt.BorderLayout.CENTER);
	}
}
