/*
 * Shows a device tree beside a date-value chart. Selecting a sub-channel in the tree adds it as a
 * chart source covering its history up to now, and the button clears every source. A background
 * thread re-reads all sources to the current time each period. The tree, the chart and that thread
 * share one ChartSourceHandler. The constructor must build the components in jbInit before init
 * adds the chart to them, and it starts the reload thread last.
 */
package torronex.Gui.Device.AD08.Chart;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AD08SubChannel;
import torronex.Gui.MainFrame;
import torronex.Gui.SimpleTree.AD08TreePanel;
import torronex.Gui.SimpleTree.SimpleTreeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class AD08ChartFrame extends JFrame implements SimpleTreeListener {

	MainFrame frame = null;
	AD08Device device = null;
	ChartSourceHandler chartSourceHandler = null;
	private JButton entfernenButton;
	private JPanel panel;
	private JPanel chartPanel;
	private AD08TreePanel treePanel;
	private JSplitPane splitPane;
	long period = 0;
	/**
	 * Written by dispose on the Swing thread and read by the reload thread; volatile makes the
	 * write visible there so the loop ends.
	 */
	private volatile boolean disposed = false;

	public AD08ChartFrame(MainFrame frame, AD08Device device, long period) {
		this.frame = frame;
		this.device = device;
		this.period = period;
		setBounds(100, 100, 500, 375);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		chartSourceHandler = new ChartSourceHandler();
		// jbInit must run first because init uses chartPanel and splitPane; in the other order
		// they are still null.
		jbInit();
		init();
		startReload();
	}

	public void startReload() {
		// Runs until disposed and re-reads every source each period milliseconds, off the Swing
		// event thread. A period of 0 reloads without pause, and a negative one makes sleep throw.
		Thread t = new Thread() {

			@Override
			public void run() {
				while (!disposed) {
					try {
						sleep(period);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked again after the sleep so that a frame disposed while the thread
					// slept skips that last reload.
					if (!disposed)
						reload();
				}

			}

		};
		t.start();
	}

	@Override
	public void dispose() {
		// Set before the window is torn down so the reload thread stops at its next check.
		disposed = true;
		super.dispose();
	}

	public void init() {
		chartPanel.invalidate();
		DateValueChart c=new DateValueChart(true, "Chart");
		c.setMinMaxEnabled(false);
		c.setChartSourceHandler(chartSourceHandler);
		chartPanel.add(c, BorderLayout.CENTER);
		chartPanel.validate();
		splitPane.setDividerLocation(200);
	}

	private void jbInit() {
		splitPane = new JSplitPane();
		getContentPane().add(splitPane, BorderLayout.CENTER);

		treePanel = new AD08TreePanel(device);
		treePanel.addListener(this);
		splitPane.setLeftComponent(treePanel);
		chartPanel = new JPanel();
		chartPanel.setLayout(new BorderLayout());
		splitPane.setRightComponent(chartPanel);
		panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 30));
		// With a null layout the button is placed only by its setBounds, and the preferred height
		// of 30 keeps this strip visible in the NORTH slot.
		panel.setLayout(null);
		chartPanel.add(panel, BorderLayout.NORTH);
		entfernenButton = new JButton();
		entfernenButton.addActionListener(new EntfernenButtonActionListener());
		entfernenButton.setText("Entfernen");
		entfernenButton.setBounds(10, 10, 106, 16);
		panel.add(entfernenButton);
	}

	@Override
	public void simpleTreeDoubleClick(MouseEvent e, Object source) {
	}

	@Override
	public void simpleTreeRightMouse(MouseEvent e, Object source) {
	}

	@Override
	public void simpleTreeValueChanged(Object source) {
		// Any other node type selected in the tree is ignored. Selecting the same sub-channel
		// twice adds nothing, because the handler drops a source whose object equals one already
		// listed.
		if (source instanceof AD08SubChannel) {
			AD08SubChannel c = (AD08SubChannel) source;
			// Requests everything from 1 ms after the epoch up to the current moment.
			long from=1;
			long till=System.currentTimeMillis();
			chartSourceHandler.add(c, from, till, c.getFullName(), "Zeit", c
					.getUnit());
		}
	}
	
	public void reload()
	{
		long from=1;
		long till=System.currentTimeMillis();
		// Uses the same window as a newly added channel, so each tick moves every source's end to
		// the present.
		chartSourceHandler.changeTime(from, till);
	}
	public void clear()
	{
		chartSourceHandler.clear();
	}

	private class EntfernenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			clear();
		}
	}
}
