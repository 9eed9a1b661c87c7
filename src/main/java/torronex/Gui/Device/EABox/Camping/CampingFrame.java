/*
 * Window that shows one CampingPanel in its center and stores its own position and size in
 * DefaultOption whenever it is closed or disposed. When it has no MainFrame, as when started
 * through main, closing the window ends the process.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.DefaultOption;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class CampingFrame extends JFrame
{
	private static final long serialVersionUID = 715833825202928849L;
	BorderLayout borderLayout1 = new BorderLayout();
	CampingPanel camingPanel1 = new CampingPanel();
	/**
	 * Null marks standalone use, in which case this_windowClosing calls System.exit after saving.
	 */
	MainFrame mainFrame = null;

	public CampingFrame()
	{
		try
		{
			jbInit();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public CampingFrame(MainFrame mainFrame)
	{
		try
		{
			this.mainFrame = mainFrame;
			setTitle("Zählerstatus");
			// Replaces the field-initialized panel with one wired to both frames before jbInit
			// adds it to the content pane.
			this.camingPanel1 = new CampingPanel(mainFrame, this);
			jbInit();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public void saveSize()
	{
		try
		{
	        DefaultOption d = DefaultOption.getDefault();
	        d.setValue(DefaultOption.CF_X, this.getBounds().x);
	        d.setValue(DefaultOption.CF_Y, this.getBounds().y);
	        d.setValue(DefaultOption.CF_W, this.getBounds().width);
	        d.setValue(DefaultOption.CF_H, this.getBounds().height);
	        d.write();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(borderLayout1);
		this.addWindowListener(new CampingFrame_this_windowAdapter(this));
		this.getContentPane().add(camingPanel1, BorderLayout.CENTER);
	}

	public static void main(String[] args)
	{
		new CampingFrame();
	}

	public void this_windowClosing(WindowEvent e)
	{
		saveSize();
		if (mainFrame == null)
		{
			System.exit(0);
		}
	}

	/**
	 * Saving here also covers CampingPanel's end button, which disposes this frame instead of
	 * closing it.
	 */
	@Override
	public void dispose()
	{
		saveSize();
		super.dispose();
	}
}
