package ji.applet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * Panel with a heading label above a text label.
 */
public class Layout extends Panel {

	private static final long	serialVersionUID	= 1L;
	private Panel	textArea	= null;
	private Panel	heading	= null;
	private Label label = null;
	private Label label1 = null;



	/**
	 * This is the default constructor
	 */
	public Layout() {
		super();
		initialize();
	}



	/**
	 * Lays out two rows in one column: the heading at gridy 0 and the text area at gridy 1. Rows
	 * follow gridy, not the order of the add calls below.
	 */
	private void initialize()
	{
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();

		
		gridBagConstraints21.gridx = 0;

		gridBagConstraints21.anchor = GridBagConstraints.NORTH;

		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;

		gridBagConstraints21.gridwidth = 1;

		gridBagConstraints21.weightx = 1.0;

		// With weight 0 the heading keeps its preferred height, and all spare height goes to the
		// text area.
		gridBagConstraints21.weighty = 0;

		gridBagConstraints21.gridy = 0;

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

		
		gridBagConstraints2.gridx = 0;

		gridBagConstraints2.anchor = GridBagConstraints.CENTER;

		// Keeps the text area 50 pixels from each side and 5 from top and bottom.
		gridBagConstraints2.insets = new Insets(5, 50, 5, 50);

		gridBagConstraints2.fill = GridBagConstraints.BOTH;

		gridBagConstraints2.gridwidth = 1;

		gridBagConstraints2.gridheight = 1;

		gridBagConstraints2.ipadx = 0;

		gridBagConstraints2.weighty = 1.0;

		gridBagConstraints2.weightx =1.0;

		gridBagConstraints2.gridy = 1;

		this.setSize(402, 262);

		this.setLayout(new GridBagLayout());

		this.add(getTextArea(), gridBagConstraints2);

		this.add(getHeading(), gridBagConstraints21);
	}

	/**
	 * This method initializes textArea	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getTextArea() {
		// Built once; later calls return the same panel.
		if (textArea == null) {

			label1 = new Label();

			label1.setText("Label ew efe fw");

			textArea = new Panel();

			textArea.setLayout(new GridBagLayout());

			textArea.add(label1, new GridBagConstraints());
		}
		return textArea;
	}

	/**
	 * This method initializes heading	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getHeading() {
		if (heading == null) {

			label = new Label();

			label.setText("Label");

			heading = new Panel();

			heading.setLayout(new GridBagLayout());

			heading.add(label, new GridBagConstraints());

		}
		return heading;
	}

}
