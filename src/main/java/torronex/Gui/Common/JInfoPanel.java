/*
 * Read-only scrolling log panel with a label, a copy/clear popup and key shortcuts. Text passed to
 * write is queued in toWrite, and a WriteThread is started when none is active. realWrite appends
 * to the text area, trims it when it grows too long and moves the caret to the end. Panels are
 * pre-built into a static pool, and create hands them out.
 */
package torronex.Gui.Common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public class JInfoPanel
	extends JPanel
	implements ClipboardOwner, ActionListener, KeyListener
{
	private JLabel infoLabel;

	private JTextArea jTA;

	private JScrollPane scrollPane;

	JPopupMenu popUpMenu = null;

	WriteThread writeThread = null;

	// Vorrat an vorab erzeugten Panels
	static ArrayList<JInfoPanel> list = new ArrayList<JInfoPanel>();

	public JInfoPanel()
	{
		jbInit();
		// The panel listens to its own key presses: C copies and F clears.
		addKeyListener(this);
		initPopup();
	}

	public static void init()
	{
		// Fills the pool only while it holds fewer than 50, but adds 50 each time, so a pool
		// holding 10 grows to 60.
		if (list.size() < 50)
			for (int i = 0; i < 50; i++)
				list.add(create());
	}

	/**
	 * create
	 *
	 * @return JInfoPanel
	 */
	public static synchronized JInfoPanel create()
	{
		JInfoPanel ret = null;

		// An empty pool is refilled with 50 new panels before one is taken. Each call removes and
		// returns the head.
		if (list.size() <= 0)
		{
			for (int i = 0; i < 50; i++)
			{
				list.add(new JInfoPanel());
			}
			ret = list.get(0);
			list.remove(0);
			return ret;
		}

		ret = list.get(0);
		list.remove(0);
		return ret;
	}

	private void jbInit()
	{
		setLayout(new BorderLayout());

		scrollPane = new JScrollPane();
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		add(scrollPane);

		jTA = new JTextArea();
		// The disabled text colour is set to black so the disabled area reads like normal text.
		jTA.setDisabledTextColor(Color.BLACK);
		jTA.setForeground(Color.BLACK);
		jTA.setEditable(false);
		jTA.setEnabled(false);

		scrollPane.setViewportView(jTA);

		infoLabel = new JLabel();
		infoLabel.setFont(new Font("", Font.PLAIN, 10));

		infoLabel.setText("Info:");
		add(infoLabel, BorderLayout.NORTH);

	}

	/**
	 * lostOwnership
	 *
	 * @param clipboard Clipboard
	 * @param contents Transferable
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}

	/**
	 * reset
	 */
	public void reset()
	{
		jTA.setText("");
	}

	boolean writeReady = true;

	ArrayList<String> toWrite = new ArrayList<String>(); // Array List zum Buffern von Strings, die geschrieben werden sollen

	/**
	 * write
	 *
	 * @param text String
	 */
	public void write(String text)
	{
		// Text is queued here. A new WriteThread is started only if there is none or the last one
		// is no longer active.
		toWrite.add(text);

		if (writeThread == null || !writeThread.isActive())
		{
			writeThread = new WriteThread(this);
			writeThread.start();
		}
	}

	/**
	 * Schreibt wirklich
	 *
	 * @param text String
	 */
	public void realWrite(String text)
	{
		// writeReady is false while the text area changes and is restored in finally, even after
		// an exception.
		writeReady = false;
		invalidate();
		try
		{
			jTA.getDocument().insertString(jTA.getDocument().getLength(), text, null);
		} catch (BadLocationException ex)
		{
			ex.printStackTrace();
		}
		try
		{
			// Text kuerzen, wenn er zu lang wird
			if (jTA.getText().length() > 150000)
			{
				// Cuts at the first line start after 130000 chars. If no newline follows, indexOf
				// gives -1 so pos is 0, and pos < 10 forces a cut at 140000. For example, at
				// 150001 chars with a newline at 130005, pos is 130006 and 19995 chars stay.
				int pos = jTA.getText().indexOf("\n", 130000) + 1;
				if (pos < 10 || pos > 140000) pos = 140000;
				jTA.setText(jTA.getText().substring(pos));
			}

			jTA.setCaretPosition(jTA.getDocument().getLength());

			jTA.validate();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			writeReady = true;
			validate();
		}
	}

	/**
	 * copyToClipboard
	 */
	public void copyToClipboard()
	{
		Clipboard c = this.getToolkit().getSystemClipboard();

		// erst wird geguckt, ob was markiert wurde
		String text = jTA.getSelectedText();
		if ((text == null || text.length() == 0))
		{
			// wenn nichts markiert wurde, wird alles kopiert
			text = jTA.getText();
		}

		StringSelection s = new StringSelection(text);
		// This panel registers as clipboard owner, and its lostOwnership does nothing.
		c.setContents(s, this);

	}

	/**
	 * initPopup
	 */
	public void initPopup()
	{
		popUpMenu = new JPopupMenu();

		// Menue zum Kopieren
		JMenuItem m1 = new JMenuItem("Kopieren");
		m1.setActionCommand("copy");
		m1.addActionListener(this);

		// Menue zum Loeschen
		JMenuItem m2 = new JMenuItem("L\u00f6schen");
		m2.addActionListener(this);
		m2.setActionCommand("delete");

		popUpMenu.add(m1);
		popUpMenu.add(m2);

		// popup zur jTA
		jTA.add(popUpMenu);

		// Listener fuer rechten mousebutton
		jTA.addMouseListener(
						new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Only right-button presses open the popup, at the click position in the text
				// area.
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.
								BUTTON3_MASK)
				{ // Wenn rechte Maustaste gedrueckt
					popUpMenu.show( (Component) e.getSource(), e.getX(), e.getY());
				}
			}
		});
	}

	public void keyPressed(KeyEvent e)
	{
		// Any key press with code C or F triggers the action, with or without modifiers.
		if (e.getKeyCode() == KeyEvent.VK_C)
			copyToClipboard();
		else
		if (e.getKeyCode() == KeyEvent.VK_F)
			reset();
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Aktiondings
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		String s = e.getActionCommand();
		// Dispatches on the action commands set in initPopup.
		if (s.equals("copy")) // copy to Clipboard
		{
			copyToClipboard();
		} else if (s.equals("delete")) // delete textpane
		{
			reset();
		}
	}

	public boolean isWriteReady()
	{
		return writeReady;
	}

	public void setWriteReady(boolean writeReady)
	{
		this.writeReady = writeReady;
	}

	/**
	 * Returns the live queue, not a copy.
	 */
	public ArrayList<String> getToWrite()
	{
		return toWrite;
	}

	public void setToWrite(ArrayList<String> toWrite)
	{
		this.toWrite = toWrite;
	}
}
