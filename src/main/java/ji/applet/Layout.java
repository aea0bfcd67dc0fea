/*
 * Builds an AWT panel laid out by GridBagLayout, with a heading panel in row 0 that stretches only
 * sideways above a text panel in row 1. The text panel takes all extra space inside 50-pixel side
 * insets and 5-pixel top and bottom insets. Each child panel is built once, on first request, and
 * holds one label.
 */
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
	private Label headingLabel = null;
	private Label textLabel = null;



	/**
	 * This is the default constructor
	 */
	public Layout() {
		super();
		initialize();
	}



	private void initialize()
	{
		GridBagConstraints headingConstraints = new GridBagConstraints();

		
		headingConstraints.gridx = 0;

		headingConstraints.anchor = GridBagConstraints.NORTH;

		headingConstraints.fill = GridBagConstraints.HORIZONTAL;

		headingConstraints.gridwidth = 1;

		headingConstraints.weightx = 1.0;

		// A zero vertical weight keeps the heading at its preferred height, so all spare height
		// goes to the text panel, whose weighty is 1.0.
		headingConstraints.weighty = 0;

		headingConstraints.gridy = 0;

		GridBagConstraints textAreaConstraints = new GridBagConstraints();

		
		textAreaConstraints.gridx = 0;

		textAreaConstraints.anchor = GridBagConstraints.CENTER;

		textAreaConstraints.insets = new Insets(5, 50, 5, 50);

		textAreaConstraints.fill = GridBagConstraints.BOTH;

		textAreaConstraints.gridwidth = 1;

		textAreaConstraints.gridheight = 1;

		textAreaConstraints.ipadx = 0;

		textAreaConstraints.weighty = 1.0;

		textAreaConstraints.weightx =1.0;

		textAreaConstraints.gridy = 1;

		this.setSize(402, 262);

		this.setLayout(new GridBagLayout());

		// Adding the text panel first does not place it first: gridy 1 against gridy 0 puts it
		// below the heading.
		this.add(getTextArea(), textAreaConstraints);

		this.add(getHeading(), headingConstraints);
	}

	/**
	 * This method initializes textArea	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getTextArea() {
		// The null check builds the panel and its label once; later calls return the same panel.
		if (textArea == null) {

			textLabel = new Label();

			textLabel.setText("Label ew efe fw");

			textArea = new Panel();

			textArea.setLayout(new GridBagLayout());

			// Default constraints leave the label at its preferred size, centred in the panel.
			textArea.add(textLabel, new GridBagConstraints());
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

			headingLabel = new Label();

			headingLabel.setText("Label");

			heading = new Panel();

			heading.setLayout(new GridBagLayout());

			heading.add(headingLabel, new GridBagConstraints());

		}
		return heading;
	}

}
