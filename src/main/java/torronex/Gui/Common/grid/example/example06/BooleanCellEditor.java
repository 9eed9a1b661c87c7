/*
 * Supplies a grid cell editor whose editing component is a check box, centered and on a white
 * background, created here and handed to GenericCellEditor.
 */
package torronex.Gui.Common.grid.example.example06;

import torronex.Gui.Common.grid.GenericCellEditor;

import java.awt.Color;

import javax.swing.JCheckBox;

public class BooleanCellEditor extends GenericCellEditor {

	private static final long serialVersionUID = -752883563744476019L;
	private JCheckBox        checkBox;

  public BooleanCellEditor () {
    super (new JCheckBox ());
    checkBox = (JCheckBox )editorComponent;
    checkBox.setHorizontalAlignment (JCheckBox.CENTER);
    checkBox.setBackground (Color.white);
  }
}
