/*
 * Modal dialog with a serial-number field, a read-only code field and a close button, all placed
 * by absolute bounds on a null layout. The constructor builds the whole layout once through
 * jbInit, and the close button disposes the dialog; nothing here reads the serial field.
 */
package torronex.Gui.MSL3LightCode;

import torronex.Gui.MainFrame;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for MSL3-Light unlock codes. The unlock is a licence check and no code scheme is known
 * here, so the dialog takes a serial number but makes no code; the code field stays empty.
 */
public class MSL3LightCodeDialog extends JDialog
{
	private JTextField jTFSerialNr = new JTextField();
	private JTextField jTFCode = new JTextField();
	private JButton jBClose = new JButton("Schlie\u00dfen");

	public MSL3LightCodeDialog(MainFrame frame)
	{
		// The true argument makes the dialog modal, so setVisible blocks the caller until the
		// dialog is disposed.
		super(frame, "MSL3-Light Code-Generator", true);
		jbInit();
	}

	private void jbInit()
	{
		this.getContentPane().setLayout(null);
		JLabel jLSerialNr = new JLabel("Seriennummer:");
		jLSerialNr.setBounds(new Rectangle(20, 20, 120, 22));
		this.getContentPane().add(jLSerialNr);
		jTFSerialNr.setBounds(new Rectangle(150, 20, 200, 22));
		this.getContentPane().add(jTFSerialNr);
		JLabel jLCode = new JLabel("Code:");
		jLCode.setBounds(new Rectangle(20, 55, 120, 22));
		this.getContentPane().add(jLCode);
		// Read-only, so its text can be selected and copied but not typed over.
		jTFCode.setEditable(false);
		jTFCode.setBounds(new Rectangle(150, 55, 200, 22));
		this.getContentPane().add(jTFCode);
		jBClose.setBounds(new Rectangle(150, 100, 120, 24));
		jBClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		this.getContentPane().add(jBClose);
	}
}
