/*
 * Shows a window with an AD44TreePanel for the device on the left and a DateValueChart on the
 * right, both tied to one ChartSourceHandler. Selecting an AD44Channel in the tree adds that
 * channel's data from 1 ms up to now as a chart source. A background thread calls reload every
 * period milliseconds, which moves every source's window end to the current time. The constructor
 * must create the handler before jbInit and init, because init hands it to the chart and uses the
 * panels that jbInit builds.
 */
package torronex.Gui.Device.AD44.Chart;

import torronex.Device.AD44.AD44Channel;
import torronex.Device.AD44.AD44Device;
import torronex.Gui.MainFrame;
import torronex.Gui.SimpleTree.AD44TreePanel;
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

public class AD44ChartFrame extends JFrame implements SimpleTreeListener
	{
	private JButton entfernenButton;
	private JPanel panel;

	private JPanel chartPanel;
	private AD44TreePanel treePanel;
	private JSplitPane splitPane;
	MainFrame frame = null;
	AD44Device device = null;
	ChartSourceHandler chartSourceHandler = null;
	long period = 0;
	/**
	 * Volatile so the reload thread sees the flag that dispose sets on the Swing thread.
	 */
	private volatile boolean disposed = false;

	public AD44ChartFrame(MainFrame frame, AD44Device device, long period)
		{
		super();
		this.frame = frame;
		this.device = device;
		this.period = period;
		this.setBounds(100, 100, 500, 375);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		chartSourceHandler = new ChartSourceHandler();
		jbInit();
		init();
		startReload();
		}

	public void startReload()
		{
		Thread t = new Thread()
			{
			public void run()
				{
				// reload runs on this worker thread, so the changeTime and listener calls it
				// triggers happen off the Swing event thread; a period of 0 makes sleep return at
				// once and reload repeat without pause.
				while(!disposed)
					{
					try
						{
						sleep(period);
						}
					catch (InterruptedException e)
						{
						e.printStackTrace();
						}
					// Checked again after the sleep so that a dispose during the wait skips the
					// last reload.
					if(!disposed)
						reload();
					}
				}

			};
		t.start();
		}

	public void dispose()
		{
		// Set before super.dispose so the loop stops within one period.
		disposed = true;
		super.dispose();
		}

	public void init()
		{
		chartPanel.invalidate();
		DateValueChart c = new DateValueChart(true, "Chart");
		c.setMinMaxEnabled(false);
		c.setChartSourceHandler(chartSourceHandler);
		chartPanel.add(c, BorderLayout.CENTER);
		chartPanel.validate();

		splitPane.setDividerLocation(200);
		}

	private void jbInit()
		{
		splitPane = new JSplitPane();
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		treePanel = new AD44TreePanel(device);
		treePanel.addListener(this);
		splitPane.setLeftComponent(treePanel);
		chartPanel = new JPanel();
		chartPanel.setLayout(new BorderLayout());
		splitPane.setRightComponent(chartPanel);

		panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 30));
		// Null layout positions the button absolutely; the 30 px preferred height reserves a strip
		// above the chart.
		panel.setLayout(null);
		chartPanel.add(panel, BorderLayout.NORTH);

		entfernenButton = new JButton();
		entfernenButton.addActionListener(new EntfernenButtonActionListener());
		entfernenButton.setText("Entfernen");
		entfernenButton.setBounds(10, 10, 106, 16);
		panel.add(entfernenButton);
		}

	public void simpleTreeDoubleClick(MouseEvent e, Object source)
		{

		}

	public void simpleTreeRightMouse(MouseEvent e, Object source)
		{

		}

	public void simpleTreeValueChanged(Object source)
		{
		// Other tree nodes are ignored; the handler drops a channel that is already charted,
		// because sources compare equal by their source object.
		if(source instanceof AD44Channel)
			{
			AD44Channel c = (AD44Channel)source;
			long from = 1;
			long till = System.currentTimeMillis();
			chartSourceHandler.add(c, from, till, c.getName(), "Zeit", c.getUnit());
			}
		}

	public void reload()
		{
		long from = 1;
		long till = System.currentTimeMillis();
		chartSourceHandler.changeTime(from, till);
		}

	public void clear()
		{
		chartSourceHandler.clear();
		}

	private class EntfernenButtonActionListener implements ActionListener
		{
		public void actionPerformed(ActionEvent arg0)
			{
			clear();
			
			}
		}
	}
