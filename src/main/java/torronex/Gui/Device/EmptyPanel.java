/*
 * Builds a panel with one empty JPanel filling its centre. For the two COMSERVER_GMC types from
 * Main, every nested JComponent is given the same light grey background.
 */
package torronex.Gui.Device;

import torronex.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EmptyPanel extends JPanel
{
	private JPanel panel;

	/**
	 * Create the panel.
	 */
	public EmptyPanel()
	{
		jbInit();
		// The colour is applied after jbInit, because setColor only reaches components that have
		// already been added.
		if ((Main.getType() == Main.COMSERVER_GMC) || (Main.getType() == Main.COMSERVER_GMC_JSON))
		{
			setColor(this, new Color(237, 237, 237));
		}
		
	}
	
	public void setColor(JComponent parent, Color color)
	{
		Component[] c = parent.getComponents();
		
		for (Component cc : c)
		{
			if (cc instanceof JComponent)
			{
				((JComponent) cc).setBackground(color);
				Component[] cc2 = ((JComponent) cc).getComponents();
				if (cc2 != null)
				{
					setColor(((JComponent)cc), color);
				}
				
			}
		}			
		
	}

	private void jbInit()
	{
		setLayout(new BorderLayout(0, 0));
		add(getPanel(), BorderLayout.CENTER);
	}

	protected JPanel getPanel()
	{
		// The inner panel is created on first request and the same instance is returned
		// afterwards.
		if (panel == null)
		{
			panel = new JPanel();
		}
		return panel;
	}
}
