/*
 * Lets the user type text, send it through a Port and watch the replies in a second text area. The
 * panel registers itself as the port's ReceiveListener, so each receive call converts the incoming
 * bytes to a string, appends it as a line and scrolls the receive area. Close releases the port
 * under this panel's owner name and disposes the surrounding DeviceFrame. Sending and closing use
 * the port and frame passed to the two-argument constructor.
 */
package torronex.Gui.Device;

import torronex.Gui.Common.MyTextArea;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.ReceiveListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class DeviceTestPanel extends JPanel implements ReceiveListener, PortOwner
{
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	MyTextArea jTASend = new MyTextArea();
	MyTextArea jTAReceive = new MyTextArea();
	JButton jBSend = new JButton();
	JButton jBClose = new JButton();
	JLabel jLTitle = new JLabel();
	Port port = null;
	DeviceFrame frame = null;

	public DeviceTestPanel()
	{
		try
		{
			jbInit();
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public DeviceTestPanel(DeviceFrame frame, Port port)
	{
		this.frame = frame;
		this.port = port;

		// The listener is registered before the components are built, so data that arrives during
		// construction already reaches this panel.
		port.setReceiveListener(this);

		try
		{
			jbInit();
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public String getOwnerName()
	{
		// The owner name is the simple class name, "DeviceTestPanel", and it identifies this panel
		// to the port as a PortOwner.
		return this.getClass().getSimpleName();
	}

	private void jbInit() throws Exception
	{
		// With a null layout, each component is placed only by its setBounds rectangle and does
		// not move when the panel is resized.
		setLayout(null);
		jTASend.setText("");
		jTAReceive.setText("");
		jBSend.setBounds(new Rectangle(20, 282, 113, 26));
		jBSend.setText("Senden");
		jBSend.addActionListener(new DeviceTestPanel_jBSend_actionAdapter(this));
		jBClose.setBounds(new Rectangle(219, 281, 114, 26));
		jBClose.setText("Close");
		jBClose.addActionListener(new DeviceTestPanel_jBClose_actionAdapter(this));
		jLTitle.setText("");
		jLTitle.setBounds(new Rectangle(59, 7, 0, 0));
		jScrollPane2.setBounds(new Rectangle(217, 31, 166, 230));
		jScrollPane1.setBounds(new Rectangle(15, 30, 164, 229));
		jScrollPane1.getViewport().add(jTASend);
		jScrollPane2.getViewport().add(jTAReceive);
		add(jBSend, null);
		add(jScrollPane1, null);
		add(jScrollPane2, null);
		add(jBClose, null);
		add(jLTitle, null);
	}

	public void jBSend_actionPerformed(ActionEvent e)
	{
		// The whole contents of the send area go out as a single string on each click.
		port.send(jTASend.getText());
	}

	/**
	 * @see torronex.Tools.ReceiveListener#receive(byte[])
	 */
	public void receive(byte[] data)
	{
		// The bytes are decoded with the platform default charset, and each received block becomes
		// its own line in writeOut.
		String s = new String(data);
		writeOut(s);

	}

	public void writeOut(String s)
	{
		try
		{
			// Inserting at the document length appends the text after everything already shown,
			// followed by a newline.
			jTAReceive.getDocument().insertString(
					jTAReceive.getDocument().getLength(), s + "\n", null);
		} catch (BadLocationException ex)
		{
			ex.printStackTrace();
		}
		refreshPanel();
	}

	public void refreshPanel()
	{
		// Sichtbaren Ausschnitt ans Ende des Empfangsfensters verschieben
		Rectangle rect = jScrollPane2.getViewport().getViewRect();
		// For example, with a view rectangle of y=100 and height=230, delta is 130; if the text
		// area is 500 high, the rectangle becomes y=370 with height 500 before it is scrolled into
		// view.
		int delta = rect.height - rect.y;
		rect.height = jTAReceive.getHeight();
		rect.y = rect.height - delta;

		try
		{
			jTAReceive.scrollRectToVisible(rect);
		} catch (Exception e)
		{
			e.printStackTrace();
			// If scrolling throws, the panel is redrawn directly instead, so the new text still
			// shows.
			update(getGraphics());
		}

		jTAReceive.validate();
	}

	public void jBClose_actionPerformed(ActionEvent e)
	{
		// The port is closed before the frame is disposed, and this panel passes itself so the
		// port knows which owner is releasing it.
		port.close(this);
		frame.dispose();
	}
}
