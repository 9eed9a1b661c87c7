/*
 * Shows a window with the device's channel tree on the left and a date/value chart on the right,
 * both fed through one shared ChartSourceHandler. Selecting a sub-channel in the tree adds it to
 * the handler over a time range ending now. A background thread re-sets that range every period
 * milliseconds, so the chart keeps reaching up to the current time. The Entfernen button clears
 * the handler, and dispose stops the thread before the window is released.
 */
package torronex.Gui.Device.EABox2.Chart;

import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.EABox2SubChannel;
import torronex.Gui.MainFrame;
import torronex.Gui.SimpleTree.EABox2TreePanel;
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

public class EABox2ChartFrame extends JFrame
	implements SimpleTreeListener
{
	MainFrame 			frame			 	= null;	
	
	EABox2Device				device				= null;
	
	ChartSourceHandler			chartSourceHandler	= null;
	
	/**
	 * Milliseconds between reloads, passed straight to Thread.sleep in the reload loop.
	 */
	long						period				= 0;
	/**
	 * Volatile because dispose sets it on the event thread while the reload thread reads it.
	 */
	private volatile boolean	closed				= false;
	private Thread				reloadThread		= null;
	private JButton entfernenButton;
	private JPanel buttonPanel;
	private JPanel chartPanel;
	private EABox2TreePanel treePanel;
	private JSplitPane splitPane;

	public EABox2ChartFrame(MainFrame frame, EABox2Device device, long period)
	{
		this.frame 	= frame;
		this.device = device;
		this.period 	= period;
		
		setBounds(100, 100, 500, 375);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// Created before jbInit and init, because the tree listener and the chart added in init
		// both use it.
		chartSourceHandler = new ChartSourceHandler();
		
		// jbInit must run first, since init adds the chart to the chartPanel that jbInit creates;
		// the reload thread starts only once both are done.
		jbInit();
		init();
		
		startReload();
	}

	//Chart im Abstand von period Millisekunden neu lesen
	public void startReload()
	{
		// The thread sleeps before each reload, so the first reload comes one period after
		// construction. An interrupt ends the loop once the window is disposed; otherwise it is
		// only printed and the loop goes on.
		Thread t = new Thread()
			{
				public void run()
				{
					while(!closed)
					{
						try { sleep(period); } catch (InterruptedException e) { if(closed) return; e.printStackTrace(); }
						if(closed) return;
						reload();
					}
				}
			};
		reloadThread = t;
		t.start();
	}
	
	public void dispose()
	{
		// Set before the interrupt, so the sleeping reload thread finds closed true in its catch
		// block and returns without printing a trace.
		closed = true;
		if(reloadThread != null) reloadThread.interrupt();
		super.dispose();
	}
	
	
	public void init()
	{
		//Panels richten
		chartPanel.invalidate();
		DateValueChart c = new DateValueChart(true, "Chart");
		c.setMinMaxEnabled(false);
		
		c.setChartSourceHandler(chartSourceHandler);
		
		chartPanel.add(c, BorderLayout.CENTER);
		chartPanel.validate();
		
		// Gives the tree on the left a width of 200 pixels.
		splitPane.setDividerLocation(200);
	}
	
	private void jbInit()
	{
		splitPane = new JSplitPane();
		this.getContentPane().add(splitPane, BorderLayout.CENTER);

		treePanel = new EABox2TreePanel(device);
		treePanel.addListener(this);

		splitPane.setLeftComponent(treePanel);
		
		chartPanel = new JPanel();
		chartPanel.setLayout(new BorderLayout());
		splitPane.setRightComponent(chartPanel);
		
		buttonPanel = new JPanel();
		// BorderLayout.NORTH stretches the strip to full width and uses only the height of 30; the
		// null layout places the button purely by its setBounds.
		buttonPanel.setPreferredSize(new Dimension(0, 30));
		buttonPanel.setLayout(null);
		chartPanel.add(buttonPanel, BorderLayout.NORTH);
		
		entfernenButton = new JButton();
		entfernenButton.addActionListener(
			new EntfernenButtonActionListener());
		entfernenButton.setText("Entfernen");
		entfernenButton.setBounds(10, 10, 106, 16);
		buttonPanel.add(entfernenButton);

	}

	/**
	 * Double clicks and right clicks in the tree are ignored.
	 */
	public void simpleTreeDoubleClick(MouseEvent e, final Object source)
	{}
	
	public void simpleTreeRightMouse(MouseEvent e, Object source)
	{}
	
	public void simpleTreeValueChanged(final Object source)
	{
		System.out.println("simpleTreeValueChanged:"+source);
		//Value wurde ausgewählt
		if(source instanceof EABox2SubChannel)
		{
			System.out.println("simpleTreeValueChanged");
			EABox2SubChannel c = (EABox2SubChannel)source;
			// A start of 1 ms after the epoch takes in all stored data; for example, a selection
			// at time T adds the channel with the range 1..T.
			long from = 1;
			long till = System.currentTimeMillis();
			
			
			// The channel's full name and unit label the series, with "Zeit" as the time label.
			chartSourceHandler.add(c, from, till, c.getFullName(), "Zeit", c.getUnit());
			
		}
	}
	

	//Neu Lesen
	public void reload()
	{
		// Uses the same start as a new selection, so each reload only moves the end of every
		// series forward to the current time. This runs on the reload thread, not the event
		// thread.
		long from = 1;
		long till = System.currentTimeMillis();
		
		chartSourceHandler.changeTime(from, till);
	}
	
	//Löschen
	public void clear()
	{
		chartSourceHandler.clear();
	}
	
	
	private class EntfernenButtonActionListener implements
			ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			clear();
		}
	}

	
}
