/*
 * Modal Swing dialog that edits one Page's layout: content width and height, row and column grid,
 * font size, leading, font family, margins, title and description. The constructor builds a
 * General tab and a Description tab, loads the page's font size, leading, margins, font, title and
 * description into the controls, and wires listeners that keep the derived labels in step. Those
 * labels show row height from height and rows, column width from width, columns and spacing, and
 * page size including margins. The handlers share widthValue, heightValue and lastHeight and set
 * each other's spinners, so one edit can trigger a chain of recalculations. OK parses every
 * control into the page, or into every page of its group for an existing page, then resizes the
 * page's blocks and closes with confirmed set; Cancel just closes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
*	Окно параметров страницы основных (конкретных) описаний
*/

public class PageSetupDialog2
extends JDialog
{
	/**
	 * The OK caption stays fixed, while the constructor replaces the Cancel caption with the
	 * localized text from the bundle.
	 */
	public JButton okButton = new JButton("Ok");
	public JButton cancelButton = new JButton("Cancel");

	public JPanel centerPanel;
	public JPanel buttonPanel;

	public JPanel sizePanel;
	public JPanel extraPanel;

	public JTabbedPane tabs;

	/**
	 * Content width and height as typed. Both start with the text "0", not the page's stored size,
	 * and each recalculates its summaries through a "value" property listener, which runs when the
	 * field commits a new value.
	 */
	public JFormattedTextField widthField;
	public JFormattedTextField heightField;
	/**
	 * Gap placed between neighbouring columns. It starts as "2.0" and is formatted with one
	 * fraction digit.
	 */
	public JFormattedTextField spacingField;

	/**
	 * Row count, from 1 to 1000. Changing it recomputes the row height or the content height,
	 * depending on the fast-to-point mode.
	 */
	public JSpinner rowsSpinner;
	/**
	 * Column count, from 1 to 100, used with width and spacing to compute the width of one column.
	 */
	public JSpinner columnsSpinner;

	/**
	 * ratioSpinner holds the value saved to fontSizePt, and heightSpinner holds the value saved to
	 * leadingPt. In fast-to-point mode, ratio × 1.2 feeds heightSpinner. Outside that mode,
	 * heightSpinner / 1.2, truncated, feeds ratioSpinner.
	 */
	public JSpinner ratioSpinner;
	public JSpinner heightSpinner;

	public JSpinner leftMarginSpinner;
	public JSpinner topMarginSpinner;
	public JSpinner rightMarginSpinner;
	public JSpinner bottomMarginSpinner;

	public ChangeListener changeListener;

	/**
	 * columnWidthLabel shows the computed row height and widthResultLabel the computed width of
	 * one column. OK parses both label texts back into numbers, so they must always hold a plain
	 * decimal string.
	 */
	public JLabel columnWidthLabel;
	public JLabel widthResultLabel;
	/**
	 * Totals that include the margins: content height + top + bottom and content width + left +
	 * right, each truncated to two decimals.
	 */
	public JLabel heightSummaryLabel;
	public JLabel widthSummaryLabel;

	public JComboBox fontCombo = new JComboBox();

	/**
	 * Last width and height parsed from the fields; OK reparses both before saving.
	 */
	public double widthValue;
	public double heightValue;
	/**
	 * Reference height for fast-to-point mode, so the row count is derived from the height the
	 * user entered rather than from a height the dialog rounded up. Zero means unset: the next
	 * calculation captures the current heightField value. Key presses in heightField and height
	 * parse errors reset it to 0.
	 */
	public double lastHeight = 0;

	/**
	 * When ticked, leading and font size drive the row count and content height. When clear,
	 * content height and rows drive the leading and font size.
	 */
	public JCheckBox fastToPointCheckBox;

	public Page pageItem;
	public JTextArea descriptionArea;
	public JTextField nameField;

	/**
	 * Becomes true only after OK has written every value into the page; Cancel, close() and failed
	 * parses leave it false.
	 */
	public boolean confirmed;

	ResourceBundle bundle;
	/**
	 * Chooses the OK path: true writes only into pageItem, false writes into every page of the
	 * group that holds pageItem.
	 */
	boolean newItem;

	/**
	 * kind 0 selects English and any other value Russian, both for the dialog locale and for the
	 * "Desc" resource bundle. Every later bundle lookup needs that bundle to contain the key.
	 */
	public PageSetupDialog2( JFrame frame, Page page, String zag, byte kind, boolean newItem )
	{
		super( frame, zag, true );

		// The dialog was made modal by the super call, so the caller blocks in setVisible until
		// close() disposes it.
		setSize( 600, 520 );

		confirmed = false;

		if ( kind == 0 )
		{
			Locale locale = new Locale( "en" );
			setLocale( locale );

			bundle = ResourceBundle.getBundle( "Desc", locale );
		}
		else
		{
			Locale locale = new Locale( "ru" );
			setLocale( locale );

			bundle = ResourceBundle.getBundle( "Desc", locale );
		}

		this.pageItem = page;
		this.newItem = newItem;

		String str = new String();
		// Only the Cancel caption is localized here; OK keeps its fixed text.
		cancelButton.setText( bundle.getString( "Cancel" ) );

		getContentPane().setLayout( new BorderLayout() );

		centerPanel = new JPanel();
		buttonPanel = new JPanel();

		getContentPane().add( buttonPanel , BorderLayout.SOUTH );
		getContentPane().add( centerPanel , BorderLayout.CENTER );

		// One ActionHandler serves OK, Cancel, the fast-to-point box and the font combo. It
		// dispatches on the event source, so combo selections fall through without any effect.
		ActionHandler handler = new ActionHandler();
		cancelButton.addActionListener( handler );
		okButton.addActionListener( handler );

		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );

		// Every input on the General tab sits in this panel. SpringLayout places each control
		// relative to an earlier one, so moving or removing a control means re-anchoring every
		// control that refers to it.
		sizePanel = new JPanel();
		sizePanel.setBorder( new LineBorder( Color.BLACK, 1 ) );

		JPanel generalPanel = new JPanel();
		JPanel descriptionPanel = new JPanel();

		tabs = new JTabbedPane();

		tabs.add( bundle.getString( "General" ), generalPanel );
		tabs.add( bundle.getString( "Descript" ), descriptionPanel );

		centerPanel.setLayout( new GridLayout( 1, 1 ) );
		centerPanel.add( tabs );

		generalPanel.setLayout( new GridLayout( 1, 1 ) );
		generalPanel.add( sizePanel );

		descriptionPanel.setLayout( new GridLayout( 1, 1 ) );

		descriptionArea = new JTextArea();

		descriptionArea.setLineWrap( true );
		// Starts from the page's stored description; OK writes the edited text back.
		descriptionArea.setText( pageItem.description );

		descriptionPanel.add( descriptionArea );

		SpringLayout layout1 = new SpringLayout();

		sizePanel.setLayout( layout1 );

		String textString;
		JLabel label;

		// The page's uuid, shown as a read-only label and used as the top anchor for the rest of
		// the panel.
		textString = "GIUD: " + page.uuid;
		label = new JLabel( textString );
		sizePanel.add( label );
		layout1.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, label, 7, SpringLayout.NORTH, sizePanel );

		JLabel label1;
		String stringSizeMaket = bundle.getString( "SizeMaket" );
		label1 = new JLabel( stringSizeMaket );
		label1.setForeground( Color.BLUE );
		sizePanel.add( label1 );
		layout1.putConstraint( SpringLayout.WEST, label1, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, label1, 5, SpringLayout.SOUTH, label );

		JLabel labelWidth;
		textString = bundle.getString( "Width" );
		labelWidth = new JLabel( textString );
		sizePanel.add( labelWidth );
		layout1.putConstraint( SpringLayout.WEST, labelWidth, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, labelWidth, 5, SpringLayout.SOUTH, label1 );

		// Each formatted field gets its own NumberFormat instance. The handlers reparse the field
		// text with Double.parseDouble instead of using this format.
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits( 2 );
		numberFormat.setMaximumIntegerDigits( 10 );

		widthField = new JFormattedTextField( numberFormat );
		widthField.setColumns( 10 );
		widthField.setText( "0" );
		sizePanel.add( widthField );
		layout1.putConstraint( SpringLayout.WEST, widthField, 7, SpringLayout.EAST, labelWidth );
		layout1.putConstraint( SpringLayout.NORTH, widthField, 5, SpringLayout.SOUTH, label1 );

		JLabel labelHeight;
		textString = bundle.getString( "Height" );
		labelHeight = new JLabel( textString );
		sizePanel.add( labelHeight );
		layout1.putConstraint( SpringLayout.WEST, labelHeight, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, labelHeight, 5, SpringLayout.SOUTH, labelWidth );

		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits( 2 );
		numberFormat.setMaximumIntegerDigits( 10 );

		heightField = new JFormattedTextField( numberFormat );
		heightField.setColumns( 10 );
		heightField.setText( "0" );
		sizePanel.add( heightField );
		// Anchored to labelWidth's east edge, like widthField, so the two fields line up in one
		// column.
		layout1.putConstraint( SpringLayout.WEST, heightField, 7, SpringLayout.EAST, labelWidth );
		layout1.putConstraint( SpringLayout.NORTH, heightField, 5, SpringLayout.SOUTH, labelWidth );
		heightField.addKeyListener
		(
			new KeyAdapter()
			{
				public void keyPressed( KeyEvent evt )
				{
					// Any key typed into the height field clears the reference height, so the next
					// calculation captures the newly entered height.
					lastHeight = 0;
				}
			}
		);

		// Caption for rowsSpinner, placed to the right of widthField.
		final JLabel countLabel= new JLabel( "" );
		textString = bundle.getString( "CountString" );
		countLabel.setText( textString );
		sizePanel.add( countLabel );
		layout1.putConstraint(SpringLayout.WEST, countLabel, 20, SpringLayout.EAST, widthField );
		layout1.putConstraint(SpringLayout.NORTH, countLabel, 5, SpringLayout.SOUTH, label1 );

		SpinnerNumberModel modelRows = new SpinnerNumberModel( 1, 1, 1000, 1 );
		rowsSpinner = new JSpinner( modelRows );
		sizePanel.add( rowsSpinner );
		layout1.putConstraint(SpringLayout.WEST, rowsSpinner, 5, SpringLayout.EAST, countLabel );
		layout1.putConstraint(SpringLayout.NORTH, rowsSpinner, 0, SpringLayout.NORTH, countLabel );

		// Caption for columnWidthLabel, which shows the height of one row in millimetres.
		textString = bundle.getString( "Height" );
		textString += ", ";
		textString += bundle.getString( "mm" );
		textString += ": ";
		final JLabel columnWidthKeyLabel = new JLabel( textString );
		sizePanel.add( columnWidthKeyLabel );
		layout1.putConstraint(SpringLayout.WEST, columnWidthKeyLabel, 20, SpringLayout.EAST, widthField );
		layout1.putConstraint(SpringLayout.NORTH, columnWidthKeyLabel, 5, SpringLayout.SOUTH, countLabel );

		columnWidthLabel = new JLabel( "0" );
		sizePanel.add( columnWidthLabel );
		layout1.putConstraint(SpringLayout.WEST, columnWidthLabel, 10, SpringLayout.EAST, columnWidthKeyLabel );
		layout1.putConstraint(SpringLayout.NORTH, columnWidthLabel, 5, SpringLayout.SOUTH, countLabel );

		// Starts unticked, so the dialog opens with height and rows driving the leading.
		fastToPointCheckBox = new JCheckBox( bundle.getString( "FastentoPoint" ) );
		fastToPointCheckBox.setSelected( false );

		fastToPointCheckBox.addActionListener( handler );
		sizePanel.add( fastToPointCheckBox );
		layout1.putConstraint( SpringLayout.WEST, fastToPointCheckBox, 10, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, fastToPointCheckBox, 5, SpringLayout.SOUTH, heightField );

		textString = bundle.getString( "SizeFont" );
		final JLabel fontSizeLabel = new JLabel( textString );
		sizePanel.add( fontSizeLabel );
		layout1.putConstraint(SpringLayout.WEST, fontSizeLabel, 20, SpringLayout.WEST, sizePanel );
		layout1.putConstraint(SpringLayout.NORTH, fontSizeLabel, 5, SpringLayout.SOUTH, fastToPointCheckBox );

		// The value beside the font-size label is loaded from page.fontSizePt, and OK writes it
		// back to that field.
		SpinnerNumberModel modelFont = new SpinnerNumberModel( page.fontSizePt, 0.0, 100.0, 1.0 );
		ratioSpinner = new JSpinner( modelFont );
		sizePanel.add( ratioSpinner );
		layout1.putConstraint(SpringLayout.WEST, ratioSpinner, 20, SpringLayout.EAST, fontSizeLabel );
		layout1.putConstraint(SpringLayout.NORTH, ratioSpinner, 5, SpringLayout.SOUTH, fastToPointCheckBox );
		// The handler ignores ratioSpinner while it is disabled.
		ratioSpinner.addChangeListener( new SpinnerChangeHandler() );

		textString = bundle.getString( "Lead" );
		final JLabel fontSizeKeyLabel = new JLabel( textString );
		sizePanel.add( fontSizeKeyLabel );
		layout1.putConstraint(SpringLayout.WEST, fontSizeKeyLabel, 20, SpringLayout.EAST, ratioSpinner );
		layout1.putConstraint(SpringLayout.NORTH, fontSizeKeyLabel, 5, SpringLayout.SOUTH, fastToPointCheckBox );

		// Starts from page.leadingPt and is written back there on OK. This spinner and
		// ratioSpinner stay disabled until the fast-to-point box is ticked. Their change handlers
		// ignore them while disabled, so values set on them by the row calculation do not start
		// another recalculation.
		SpinnerNumberModel modelHeight = new SpinnerNumberModel( page.leadingPt, 0.0, 100.0, 0.1f );
		heightSpinner = new JSpinner( modelHeight );
		sizePanel.add( heightSpinner );
		layout1.putConstraint( SpringLayout.WEST, heightSpinner, 20, SpringLayout.EAST, fontSizeKeyLabel );
		layout1.putConstraint( SpringLayout.NORTH, heightSpinner, 5, SpringLayout.SOUTH, fastToPointCheckBox );
		heightSpinner.addChangeListener( new SpinnerChangeHandler() );
		heightSpinner.setEnabled( false );

		ratioSpinner.setEnabled( false );

		textString = bundle.getString( "Font" );
		textString += ": ";
		final JLabel fontLabel = new JLabel( textString );
		sizePanel.add( fontLabel );
		layout1.putConstraint(SpringLayout.WEST, fontLabel, 10, SpringLayout.WEST, sizePanel );
		layout1.putConstraint(SpringLayout.NORTH, fontLabel, 5, SpringLayout.SOUTH, ratioSpinner );

		// The combo lists the local font families in the order the environment returns them. OK
		// maps the selected index back through a fresh call, so that order must match.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] names = ge.getAvailableFontFamilyNames();

		for( int i = 0 ; i < names.length ; i ++ )
		{
			fontCombo.addItem ( names[i] );
		}

		// The listener is attached before the stored font name is selected. The selection event
		// reaches ActionHandler but matches no branch there.
		fontCombo.addActionListener( handler );
		fontCombo.setSelectedItem( pageItem.fontName );
		sizePanel.add( fontCombo );

		layout1.putConstraint(SpringLayout.WEST, fontCombo, 5, SpringLayout.EAST, fontLabel );
		layout1.putConstraint(SpringLayout.NORTH, fontCombo, 5, SpringLayout.SOUTH, ratioSpinner );

		textString = bundle.getString( "Name" );
		textString += ": ";
		final JLabel nameLabel = new JLabel( textString );
		sizePanel.add( nameLabel );
		layout1.putConstraint( SpringLayout.WEST, nameLabel, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, nameLabel, 7, SpringLayout.SOUTH, fontCombo );

		nameField = new JTextField( 15 );
		// Starts from the page's stored title; OK writes the edited text back.
		nameField.setText( pageItem.title );
		sizePanel.add( nameField );
		layout1.putConstraint( SpringLayout.WEST, nameField, 5, SpringLayout.EAST, nameLabel  );
		layout1.putConstraint( SpringLayout.NORTH, nameField, 7, SpringLayout.SOUTH, fontCombo  );

		JLabel label2;
		textString = bundle.getString( "Horizontal" );
		textString += ": ";
		label2 = new JLabel( textString );
		label2.setForeground( Color.BLUE );
		sizePanel.add( label2 );
		layout1.putConstraint( SpringLayout.WEST, label2, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, label2, 7, SpringLayout.SOUTH, nameField );

		textString = bundle.getString( "CountGrid" );
		final JLabel columnsLabel = new JLabel( textString );
		sizePanel.add( columnsLabel );
		layout1.putConstraint( SpringLayout.WEST, columnsLabel, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, columnsLabel, 7, SpringLayout.SOUTH, label2 );

		// One column by default. Its change handler recomputes the width of one column.
		SpinnerNumberModel modelColumns = new SpinnerNumberModel( 1, 1, 100, 1 );
		columnsSpinner = new JSpinner( modelColumns );
		columnsSpinner.addChangeListener( new SpinnerChangeHandler() );
		sizePanel.add( columnsSpinner );
		layout1.putConstraint( SpringLayout.WEST, columnsSpinner, 5, SpringLayout.EAST, columnsLabel );
		layout1.putConstraint( SpringLayout.NORTH, columnsSpinner, 0, SpringLayout.NORTH, columnsLabel );

		textString = bundle.getString( "WidthGrid" );
		textString += ", ";
		textString += bundle.getString( "mm" );
		textString += ": ";
		final JLabel widthKeyLabel = new JLabel( textString );
		sizePanel.add( widthKeyLabel );
		layout1.putConstraint(SpringLayout.WEST, widthKeyLabel, 10, SpringLayout.EAST, columnsSpinner );
		layout1.putConstraint(SpringLayout.NORTH, widthKeyLabel, 7, SpringLayout.SOUTH, label2 );

		widthResultLabel = new JLabel( "0" );
		sizePanel.add( widthResultLabel );
		layout1.putConstraint(SpringLayout.WEST, widthResultLabel, 5, SpringLayout.EAST, widthKeyLabel );
		layout1.putConstraint(SpringLayout.NORTH, widthResultLabel, 7, SpringLayout.SOUTH, label2 );

		textString = bundle.getString( "DistanceBetween" );
		textString += ", ";
		textString += bundle.getString( "mm" );
		final JLabel spacingLabel = new JLabel( textString );
		sizePanel.add( spacingLabel );
		layout1.putConstraint( SpringLayout.WEST, spacingLabel, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, spacingLabel, 7, SpringLayout.SOUTH, columnsLabel );

		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits( 1 );
		numberFormat.setMaximumIntegerDigits( 10 );

		spacingField = new JFormattedTextField( numberFormat );
		spacingField.setColumns( 5 );
		sizePanel.add( spacingField );
		layout1.putConstraint(SpringLayout.WEST, spacingField, 5, SpringLayout.EAST, spacingLabel );
		layout1.putConstraint(SpringLayout.NORTH, spacingField, 0, SpringLayout.NORTH, spacingLabel );
		spacingField.setText( "2.0" );

		final JLabel marginLabel = new JLabel( bundle.getString( "Margin_Page" ) );
		sizePanel.add( marginLabel );
		layout1.putConstraint( SpringLayout.WEST, marginLabel, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, marginLabel, 15, SpringLayout.SOUTH, spacingField );
		marginLabel.setForeground( Color.BLUE );

		textString = bundle.getString( "Left" );
		final JLabel leftLabel = new JLabel( textString );
		sizePanel.add( leftLabel );
		layout1.putConstraint(SpringLayout.WEST, leftLabel, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint(SpringLayout.NORTH, leftLabel, 10, SpringLayout.SOUTH, marginLabel );

		// The four margin spinners load the page's stored margins, range from 0 to 1000 with a
		// step of 0.1, and drive both summary labels through their change handlers.
		SpinnerNumberModel modelLeft = new SpinnerNumberModel( page.margins.leftMm, 0.0, 1000.0, 0.1f );
		leftMarginSpinner = new JSpinner( modelLeft );
		sizePanel.add( leftMarginSpinner );
		layout1.putConstraint(SpringLayout.WEST, leftMarginSpinner, 5, SpringLayout.EAST, leftLabel );
		layout1.putConstraint(SpringLayout.NORTH, leftMarginSpinner, 10, SpringLayout.SOUTH, marginLabel );

		textString = bundle.getString( "Top" );
		final JLabel topLabel = new JLabel( textString );
		sizePanel.add( topLabel );
		layout1.putConstraint(SpringLayout.WEST, topLabel, 15, SpringLayout.EAST, leftMarginSpinner );
		layout1.putConstraint(SpringLayout.NORTH, topLabel, 10, SpringLayout.SOUTH, marginLabel );

		SpinnerNumberModel modelTop = new SpinnerNumberModel( page.margins.topMm, 0.0, 1000.0, 0.1f );
		topMarginSpinner = new JSpinner( modelTop );
		sizePanel.add( topMarginSpinner );
		layout1.putConstraint(SpringLayout.WEST, topMarginSpinner, 5, SpringLayout.EAST, topLabel );
		layout1.putConstraint(SpringLayout.NORTH, topMarginSpinner, 10, SpringLayout.SOUTH, marginLabel );

		textString = bundle.getString( "Right" );
		final JLabel rightLabel = new JLabel( textString );
		sizePanel.add( rightLabel );
		layout1.putConstraint(SpringLayout.WEST, rightLabel, 15, SpringLayout.EAST, topMarginSpinner );
		layout1.putConstraint(SpringLayout.NORTH, rightLabel, 10, SpringLayout.SOUTH, marginLabel );

		SpinnerNumberModel modelRight = new SpinnerNumberModel( page.margins.rightMm, 0.0, 1000.0, 0.1f );
		rightMarginSpinner = new JSpinner( modelRight );
		sizePanel.add( rightMarginSpinner );
		layout1.putConstraint(SpringLayout.WEST, rightMarginSpinner, 5, SpringLayout.EAST, rightLabel );
		layout1.putConstraint(SpringLayout.NORTH, rightMarginSpinner, 10, SpringLayout.SOUTH, marginLabel );

		textString = bundle.getString( "Bottom" );
		final JLabel bottomLabel = new JLabel( textString );
		sizePanel.add( bottomLabel );
		layout1.putConstraint(SpringLayout.WEST, bottomLabel, 15, SpringLayout.EAST, rightMarginSpinner );
		layout1.putConstraint(SpringLayout.NORTH, bottomLabel, 10, SpringLayout.SOUTH, marginLabel );

		SpinnerNumberModel modelBottom = new SpinnerNumberModel( page.margins.bottomMm, 0.0, 1000.0, 0.1f );
		bottomMarginSpinner = new JSpinner( modelBottom );
		sizePanel.add( bottomMarginSpinner );
		layout1.putConstraint(SpringLayout.WEST, bottomMarginSpinner, 5, SpringLayout.EAST, bottomLabel );
		layout1.putConstraint(SpringLayout.NORTH, bottomMarginSpinner, 10, SpringLayout.SOUTH, marginLabel );

		final JLabel label3 = new JLabel( bundle.getString( "Page_size" ) );
		sizePanel.add( label3 );
		layout1.putConstraint( SpringLayout.WEST, label3, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint( SpringLayout.NORTH, label3, 15, SpringLayout.SOUTH, bottomMarginSpinner );
		label3.setForeground( Color.BLUE );

		// Initial page height is content height plus top and bottom margins, truncated to two
		// places. For example, 250 + 20 + 15 gives "285.00".
		BigDecimal bigDecimal = BigDecimal.valueOf( page.contentHeightMm + page.margins.topMm + page.margins.bottomMm );
		bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

		textString = bundle.getString( "Height" );
		textString += ": ";
		textString += bigDecimal.toString();
		textString += " ";
		textString += bundle.getString( "mm" );
		heightSummaryLabel = new JLabel( textString );
		sizePanel.add( heightSummaryLabel );
		layout1.putConstraint(SpringLayout.WEST, heightSummaryLabel, 5, SpringLayout.WEST, sizePanel );
		layout1.putConstraint(SpringLayout.NORTH, heightSummaryLabel, 15, SpringLayout.SOUTH, label3 );

		// Initial page width is content width plus left and right margins, truncated in the same
		// way.
		bigDecimal = BigDecimal.valueOf( page.contentWidthMm + page.margins.leftMm + page.margins.rightMm );
		bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

		textString = bundle.getString( "Width" );
		textString += ": ";
		textString += bigDecimal.toString();
		textString += " ";
		textString += bundle.getString( "mm" );
		widthSummaryLabel = new JLabel( textString );
		sizePanel.add( widthSummaryLabel );
		layout1.putConstraint(SpringLayout.WEST, widthSummaryLabel, 10, SpringLayout.EAST, heightSummaryLabel );
		layout1.putConstraint(SpringLayout.NORTH, widthSummaryLabel, 15, SpringLayout.SOUTH, label3 );

		// A page of a read-only document, or one whose styleFlags.leftMargin is zero, opens read-only. Every input and
		// OK are disabled, and the changed flag (fontMissing) is cleared here and again in close().
		if ( pageItem.settings.modified || pageItem.styleFlags.leftMargin == 0 )
		{
			okButton.setEnabled( false );

			widthField.setEnabled( false );
			heightField.setEnabled( false );
			spacingField.setEnabled( false );
			rowsSpinner.setEnabled( false );
			columnsSpinner.setEnabled( false );
			ratioSpinner.setEnabled( false );
			heightSpinner.setEnabled( false );
			leftMarginSpinner.setEnabled( false );
			topMarginSpinner.setEnabled( false );
			rightMarginSpinner.setEnabled( false );
			bottomMarginSpinner.setEnabled( false );
			fontCombo.setEnabled( false );
			fastToPointCheckBox.setEnabled( false );
			descriptionArea.setEnabled( false );
			nameField.setEnabled( false );

			pageItem.settings.fontMissing = false;
		}

		// These listeners, like the field listeners below, are attached after the read-only block.
		// For read-only pages the controls are already disabled, so users cannot start these
		// calculations.
		leftMarginSpinner.addChangeListener( new SpinnerChangeHandler() );
		topMarginSpinner.addChangeListener( new SpinnerChangeHandler() );
		rightMarginSpinner.addChangeListener( new SpinnerChangeHandler() );
		bottomMarginSpinner.addChangeListener( new SpinnerChangeHandler() );
		// Every SpinnerChangeHandler instance dispatches on the event source, so a separate
		// instance per spinner behaves like one shared handler.
		rowsSpinner.addChangeListener( new SpinnerChangeHandler() );

		// When the width commits, the width summary and the width of one column are recomputed. A
		// non-numeric width, spacing or margin shows an error and leaves both labels as they were.
		widthField.addPropertyChangeListener(
			"value",
			new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent event )
				{
					try
					{
						// Width plus left and right margins, truncated to two places. For example,
						// 180 + 20 + 20 gives "220.00".
						BigDecimal bigDecimal = BigDecimal.valueOf( Double.parseDouble( widthField.getText() ) +
							Double.parseDouble( leftMarginSpinner.getValue().toString() ) +
							Double.parseDouble( rightMarginSpinner.getValue().toString()) );

						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

						String str = bundle.getString( "Width" );
						str += ": ";
						str += bigDecimal.toString();
						str += " ";
						str += bundle.getString( "mm" );

						widthSummaryLabel.setText( str );

						widthValue = Double.parseDouble( widthField.getText() );
						double countCol = Integer.parseInt( columnsSpinner.getValue().toString() );
						// The spacing only counts between columns, so n columns have n − 1 gaps.
						// One column has no gap.
						double spase = Double.parseDouble( spacingField.getText() ) * ( countCol - 1 );

						// For example, width 180, 3 columns and spacing 2.0 give (180 − 4) / 3 =
						// 58.666…, shown as "58.66".
						bigDecimal = BigDecimal.valueOf( ( widthValue - spase ) / countCol  );
						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
						widthResultLabel.setText( bigDecimal.toString() );
					}
					catch ( NumberFormatException exc )
					{
						JOptionPane.showMessageDialog( null, "Not define width!" , "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
			}
		);

		// When the height commits, the height summary is updated and then the row figures are
		// recomputed in whichever direction the fast-to-point mode selects. The summary is rebuilt
		// at the end, because the fast branch may rewrite heightField.
		heightField.addPropertyChangeListener(
			"value",
			new PropertyChangeListener()
			{
				public void propertyChange( PropertyChangeEvent event )
				{
					try
					{
						BigDecimal bigDecimal = BigDecimal.valueOf( Double.parseDouble( heightField.getText() ) +
							Double.parseDouble( topMarginSpinner.getValue().toString() ) + Double.parseDouble( bottomMarginSpinner.getValue().toString() ) );

						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

						String str = bundle.getString( "Height" );
						str += ": ";
						str += bigDecimal.toString();
						str += " ";
						str += bundle.getString( "mm" );

						heightSummaryLabel.setText( str );

						heightValue = Double.parseDouble( heightField.getText() );
						double height = Double.parseDouble( heightField.getText() );

						// Captures the reference height only when none is set, so later rewrites
						// of heightField by the fast branch do not replace it.
						if( lastHeight == 0 )
						{
							lastHeight = height;
						}
						double countRow = Integer.parseInt( rowsSpinner.getValue().toString() );

						// The enabled state of heightSpinner serves as the mode switch. Disabled
						// means fast-to-point is off, so height and rows determine the row height
						// and the leading.
						if ( heightSpinner.isEnabled() == false )
						{
							// For example, height 100 and 20 rows give 5.0, shown as "5.00". 5.0 ×
							// 2.8328 = 14.164, truncated to 14.1 for heightSpinner. 14.1 / 1.2 =
							// 11.75, truncated to 11 for ratioSpinner.
							double rowHeightMm = heightValue / countRow;

							bigDecimal = BigDecimal.valueOf( rowHeightMm );
							bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
							String str2 = bigDecimal.toString();
							columnWidthLabel.setText( str2 );

							bigDecimal = BigDecimal.valueOf( rowHeightMm * 2.8328 );
							bigDecimal = bigDecimal.setScale( 1, BigDecimal.ROUND_DOWN );
							heightSpinner.setValue( bigDecimal );

							bigDecimal = BigDecimal.valueOf( bigDecimal.doubleValue() / 1.2 );
							bigDecimal = bigDecimal.setScale( 0, BigDecimal.ROUND_DOWN );
							ratioSpinner.setValue( bigDecimal );
						}
						else
						{
							// Fast-to-point branch: the leading fixes the row height, and the
							// content height is rebuilt from it. A leading of 14.1 gives 14.1 /
							// 2.8328 ≈ 4.977, shown as "4.97".
							double rowHeightMm = Double.parseDouble(heightSpinner.getValue().toString()) / 2.8328;

							bigDecimal = BigDecimal.valueOf( rowHeightMm );
							bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
							String str2 = bigDecimal.toString();
							columnWidthLabel.setText( str2 );

							bigDecimal = BigDecimal.valueOf( rowHeightMm * countRow );
							// Rounding up keeps the content height at least rows × row height. For
							// example, 4.977 × 20 = 99.548 becomes "99.6".
							bigDecimal = bigDecimal.setScale( 1, BigDecimal.ROUND_UP );
							String str3 = bigDecimal.toString();
							heightField.setText( str3 );
						}

						bigDecimal = BigDecimal.valueOf( Double.parseDouble( heightField.getText() ) + Double.parseDouble( topMarginSpinner.getValue().toString() ) + Double.parseDouble( bottomMarginSpinner.getValue().toString()) );
						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

						String str2 = bundle.getString( "Height" );
						str2 += ": ";
						str2 += bigDecimal.toString();
						str2 += " ";
						str2 += bundle.getString( "mm" );

						heightSummaryLabel.setText( str2 );
					}
					catch ( NumberFormatException exc )
					{
						// A parse failure clears the reference height, so the next successful
						// calculation captures a fresh one.
						lastHeight = 0;
						JOptionPane.showMessageDialog( null, "Not define height!" , "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
			}
		);
	}

	/**
	 * Clears the changed flag (fontMissing) again for read-only pages, so closing such a dialog by any path leaves
	 * it false, then disposes the window.
	 */
	public void close()
	{
		if ( pageItem.settings.modified || pageItem.styleFlags.leftMargin == 0 )
			pageItem.settings.fontMissing = false;

		dispose();
	}

	/**
	 * Handles OK, Cancel and the fast-to-point box. OK saves the controls only when every parse
	 * succeeds up to close(). Otherwise it shows an error and keeps the dialog open.
	 */
	class ActionHandler implements ActionListener
	{
	        public void actionPerformed( ActionEvent evt )
	        {
			if ( evt.getSource() == okButton )
			{
				try
				{
					// For an existing page, this finds its index in settings.frames, then the first
					// group whose blockIndexes contain that index. If either is missing, the
					// handler returns without saving, closing or setting confirmed.
					if ( newItem == false )
					{
						// Page identity here follows Page.equals: the first frame equal to
						// pageItem gives its index.
						int v = -1;
						for ( int i = 0; i < pageItem.settings.frames.size(); i ++ )
						{
							Page pg = (Page)pageItem.settings.frames.elementAt( i );
							if ( pg.equals( pageItem ) )
							{
								v = i;
								break;
							}
						}
						if ( v < 0 )
							return;
						int id = -1;
						// Groups are searched in order, and the first group whose blockIndexes
						// holds the frame index is used. The inner break only leaves the inner
						// loop, so the outer check stops the search.
						for ( int i = 0; i < pageItem.settings.pages.size(); i ++ )
						{
							Group gr = (Group)pageItem.settings.pages.elementAt( i );
							for ( int j = 0; j < gr.blockIndexes.size(); j ++ )
							{
								int blockIndex = (Integer)(Integer)gr.blockIndexes.elementAt( j );
								if ( blockIndex == v )
								{
									id = i;
									break;
								}
							}
							if ( id >= 0 )
								break;
						}
						if ( id < 0 )
							return;
						// Each member of the group gets the same size, grid, margins, leading,
						// font size and font. Only the member equal to pageItem also receives the
						// title and the description.
						Group group = (Group)pageItem.settings.pages.elementAt( id );
						for ( int i = 0; i < group.blockIndexes.size(); i ++ )
						{
							int pageIndex = (Integer)(Integer)group.blockIndexes.elementAt( i );
							Page page = (Page)pageItem.settings.frames.elementAt( pageIndex );
							if ( page.equals( pageItem ) )
							{
								page.title = nameField.getText();
								page.description = descriptionArea.getText();
							}
							// The controls are reparsed on every pass. Each pass produces the same
							// values, so every group member ends up with identical settings.
							widthValue = Double.parseDouble( widthField.getText() );
							heightValue = Double.parseDouble( heightField.getText() );
							page.contentWidthMm = widthValue;
							page.contentHeightMm = heightValue;
							page.rows = Integer.parseInt( rowsSpinner.getValue().toString() );
							// The row height and the width of one column come from the label
							// texts, so the values saved are the displayed ones, already truncated
							// to two decimals.
							page.rowHeightMm = Double.parseDouble( columnWidthLabel.getText() );
							page.leadingPt = Double.parseDouble( heightSpinner.getValue().toString() );
							page.fontSizePt = Double.parseDouble( ratioSpinner.getValue().toString() );
							// The row height in points is the millimetre value × the document's
							// pointsPerMm, cast to float. totalHeight is that row height × the row
							// count.
							page.rowHeight = (float)( page.rowHeightMm * page.settings.pointsPerMm );
							page.totalHeight = page.rowHeight * page.rows;
							// columnWidthMm takes the computed one-column width, and columnGapMm takes the
							// spacing field. columnGap and columnWidth are derived from those two
							// at the document's pointsPerMm.
							page.columnWidthMm = Double.parseDouble( widthResultLabel.getText() );
							page.columnGapMm = Double.parseDouble( spacingField.getText() );
							page.columns = Integer.parseInt( columnsSpinner.getValue().toString() );
							page.columnGap = (int)Math.round( page.columnGapMm * page.settings.pointsPerMm );
							page.columnWidth = (int)Math.round( page.columnWidthMm * page.settings.pointsPerMm );
							// The total counts every column plus every gap between them, which is
							// one columnGap fewer than columns × (columnGap + columnWidth). For
							// example, columnGap 8, columnWidth 126 and 3 columns give 134 × 3 - 8
							// = 394.
							page.totalWidth = ( page.columnGap + page.columnWidth ) * page.columns - page.columnGap;
							page.margins.leftMm = Double.parseDouble( leftMarginSpinner.getValue().toString() );
							page.margins.topMm = Double.parseDouble( topMarginSpinner.getValue().toString() );
							page.margins.rightMm = Double.parseDouble( rightMarginSpinner.getValue().toString() );
							page.margins.bottomMm = Double.parseDouble( bottomMarginSpinner.getValue().toString() );
							// The combo was filled from the same font-family list, so the selected
							// index maps back to a family name.
							int  i1 = 	fontCombo.getSelectedIndex();
							GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
							String[] names = ge.getAvailableFontFamilyNames();
							page.fontName = names [i1];
							// After the page geometry changes, every block in every Material box
							// is resized to its box's left, top, width and height.
							for ( int j = 0; j < page.boxes.size(); j ++ )
							{
								Material material = (Material)page.boxes.elementAt( j );
								for ( int k = 0; k < material.items.size(); k ++ )
								{
									LayoutBlock block = (LayoutBlock)(LayoutBlock)material.items.elementAt( k );
									block.resize( material.left, material.top, material.width, material.height, false );
								}
							}
						}
					}
					else
					{
						// New-page path: the same values are written once into pageItem alone,
						// with no group lookup.
						Page page = pageItem;
						page.title = nameField.getText();
						page.description = descriptionArea.getText();
						widthValue = Double.parseDouble( widthField.getText() );
						heightValue = Double.parseDouble( heightField.getText() );
						page.contentWidthMm = widthValue;
						page.contentHeightMm = heightValue;
						page.rows = Integer.parseInt( rowsSpinner.getValue().toString() );
						page.rowHeightMm = Double.parseDouble( columnWidthLabel.getText() );
						page.leadingPt = Double.parseDouble( heightSpinner.getValue().toString() );
						page.fontSizePt = Double.parseDouble( ratioSpinner.getValue().toString() );
						// Here the row height in points is rounded to a whole number, unlike the
						// float cast on the existing-page path.
						page.rowHeight = (int)Math.round( page.rowHeightMm * page.settings.pointsPerMm );
						page.totalHeight = page.rowHeight * page.rows;
						page.columnWidthMm = Double.parseDouble( widthResultLabel.getText() );
						page.columnGapMm = Double.parseDouble( spacingField.getText() );
						page.columns = Integer.parseInt( columnsSpinner.getValue().toString() );
						page.columnGap = (int)Math.round( page.columnGapMm * page.settings.pointsPerMm );
						page.columnWidth = (int)Math.round( page.columnWidthMm * page.settings.pointsPerMm );
						// The same column total as the existing-page path: all columns plus the
						// gaps between them.
						page.totalWidth = ( page.columnGap + page.columnWidth ) * page.columns - page.columnGap;
						page.margins.leftMm = Double.parseDouble( leftMarginSpinner.getValue().toString() );
						page.margins.topMm = Double.parseDouble( topMarginSpinner.getValue().toString() );
						page.margins.rightMm = Double.parseDouble( rightMarginSpinner.getValue().toString() );
						page.margins.bottomMm = Double.parseDouble( bottomMarginSpinner.getValue().toString() );
						int  i1 = 	fontCombo.getSelectedIndex();
						GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
						String[] names = ge.getAvailableFontFamilyNames();
						page.fontName = names [i1];
						for ( int j = 0; j < page.boxes.size(); j ++ )
						{
							Material material = (Material)page.boxes.elementAt( j );
							for ( int k = 0; k < material.items.size(); k ++ )
							{
								LayoutBlock block = (LayoutBlock)(LayoutBlock)material.items.elementAt( k );
								block.resize( material.left, material.top, material.width, material.height, false );
							}
						}
					}

					// Set only after every value has been written and every block resized; close()
					// then disposes the dialog.
					confirmed = true;

					close();
				}
				catch ( NumberFormatException exc )
				{
					// A parse error anywhere in the save lands here. The dialog stays open and
					// confirmed stays false.
					JOptionPane.showMessageDialog( null, "The value not the integer type!", "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
			if ( evt.getSource() == cancelButton )
				close();
			// Ticking the box makes leading and font size editable and derives the row count from
			// the reference height. Unticking only disables them; the next height or row change
			// recomputes them from the height instead.
			if ( evt.getSource() == fastToPointCheckBox )
			{
				heightSpinner.setEnabled( fastToPointCheckBox.isSelected() );
				ratioSpinner.setEnabled( fastToPointCheckBox.isSelected() );

				if ( fastToPointCheckBox.isSelected() )
				{
					try
					{
						// Same leading-to-row-height conversion as the fast branch. For example,
						// 14.1 / 2.8328 ≈ 4.977, shown as "4.97".
						double rowHeightMm = Double.parseDouble( heightSpinner.getValue().toString()) / 2.8328;

						BigDecimal bigDecimal = BigDecimal.valueOf( rowHeightMm );
						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
						columnWidthLabel.setText( bigDecimal.toString() );

						// A non-numeric height throws here, before the row count is touched, and
						// shows the height error.
						double height = Double.parseDouble( heightField.getText() );

						if( lastHeight == 0 )
						{
							lastHeight = height;
						}

						// The cast truncates, so a partial row is dropped, but one row stays as
						// the spinner's minimum. Setting rowsSpinner fires its change handler,
						// which rewrites heightField from the new row count.
						int countRow = Math.max( 1, (int)( lastHeight / rowHeightMm ) );

						rowsSpinner.setValue( countRow );
					}
					catch ( NumberFormatException exc )
					{
						JOptionPane.showMessageDialog( null, "Not define height!" , "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
			}
	        }
	}

	/**
	 * Recomputes derived values when a spinner changes. Its updates to rowsSpinner, heightSpinner
	 * and ratioSpinner can start further passes through this handler, and the isEnabled checks on
	 * heightSpinner and ratioSpinner end those chains.
	 */
	class SpinnerChangeHandler implements ChangeListener
	{
		public void stateChanged( ChangeEvent event )
		{
			// Row-count change: the same calculation as the height field listener, taking the row
			// count from the spinner.
			if ( event.getSource() == rowsSpinner )
			{
				try
				{
					heightValue = Double.parseDouble( heightField.getText() );
					double height = Double.parseDouble( heightField.getText() );

					if( lastHeight == 0 )
					{
						lastHeight = height;
					}

					double countRow = Integer.parseInt( rowsSpinner.getValue().toString() );

					// Disabled heightSpinner means fast-to-point is off. Height / rows gives the
					// row height, and from it the leading and the font size are derived. For
					// example, height 100 and 20 rows give 14.1 and 11.
					if ( heightSpinner.isEnabled() == false )
					{
						double rowHeightMm = heightValue / countRow;

						BigDecimal bigDecimal = BigDecimal.valueOf( rowHeightMm );
						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
						String str = bigDecimal.toString();
						columnWidthLabel.setText( str );

						bigDecimal = BigDecimal.valueOf( rowHeightMm * 2.8328 );
						bigDecimal = bigDecimal.setScale( 1, BigDecimal.ROUND_DOWN );
						heightSpinner.setValue( bigDecimal );

						bigDecimal = BigDecimal.valueOf( bigDecimal.doubleValue() / 1.2 );
						bigDecimal = bigDecimal.setScale( 0, BigDecimal.ROUND_DOWN );
						ratioSpinner.setValue( bigDecimal );
					}
					else
					{
						// Fast mode keeps the leading fixed and rebuilds the content height from
						// it, rounded up. For example, leading 14.1 and 20 rows give "99.6".
						double rowHeightMm = Double.parseDouble( heightSpinner.getValue().toString() ) / 2.8328;

						BigDecimal bigDecimal = BigDecimal.valueOf( rowHeightMm );
						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
						String str = bigDecimal.toString();
						columnWidthLabel.setText( str );

						bigDecimal = BigDecimal.valueOf( rowHeightMm * countRow );
						bigDecimal = bigDecimal.setScale( 1, BigDecimal.ROUND_UP );
						String str3 = bigDecimal.toString();
						heightField.setText( str3 );
					}

					// The height summary is rebuilt after the branch, because the fast branch may
					// have rewritten heightField.
					BigDecimal bigDecimal = BigDecimal.valueOf( Double.parseDouble( heightField.getText() ) + Double.parseDouble( topMarginSpinner.getValue().toString() ) + Double.parseDouble( bottomMarginSpinner.getValue().toString() ) );
					bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

					String str = bundle.getString( "Height" );
					str += ": ";
					str += bigDecimal.toString();
					str += " ";
					str += bundle.getString( "mm" );

					heightSummaryLabel.setText( str );
				}
				catch ( NumberFormatException exc )
				{
					lastHeight = 0;
					JOptionPane.showMessageDialog( null, "Not define height!" , "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
			// Runs only while heightSpinner is enabled, in fast-to-point mode, so values set by
			// the non-fast calculation do not come back here.
			if ( event.getSource() == heightSpinner )
			{
				if ( heightSpinner.isEnabled() )
				{
					try
					{
						double rowHeightMm = Double.parseDouble( heightSpinner.getValue().toString() ) / 2.8328;

						BigDecimal bigDecimal = BigDecimal.valueOf( rowHeightMm );
						bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
						String str = bigDecimal.toString();
						columnWidthLabel.setText( str );

						double height = Double.parseDouble( heightField.getText() );

						if( lastHeight == 0 )
						{
							lastHeight = height;
						}

						// For example, reference height 100 and row height 4.977 give 20.09, which
						// becomes 20 rows. Setting rowsSpinner re-enters this handler and rebuilds
						// the content height.
						int countRow = Math.max( 1, (int)( lastHeight / rowHeightMm ) );

						rowsSpinner.setValue( countRow );
					}
					catch ( NumberFormatException exc )
					{
						JOptionPane.showMessageDialog( null, "Not define height!" , "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
			}
			// Runs only in fast-to-point mode. The new font size sets the leading, which then
			// passes through the heightSpinner branch on its own change event.
			if ( event.getSource() == ratioSpinner )
			{
				if ( ratioSpinner.isEnabled() )
				{
					try
					{
						// Font size × 1.2, rounded toward positive infinity to one decimal. For
						// example, 10 gives 12.0.
						BigDecimal bigDecimal = BigDecimal.valueOf( Double.parseDouble( ratioSpinner.getValue().toString() ) * 1.2 );
						bigDecimal = bigDecimal.setScale( 1, BigDecimal.ROUND_CEILING );
						heightSpinner.setValue( bigDecimal );
					}
					catch ( NumberFormatException exc )
					{
						JOptionPane.showMessageDialog( null, "Not define height!" , "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
			}
			// Column-count change: the width of one column is recomputed with the same formula as
			// the width field listener, and the summaries are left alone.
			if  ( event.getSource() == columnsSpinner )
			{
				try
				{
					widthValue = Double.parseDouble( widthField.getText() );
					double countCol = Integer.parseInt( columnsSpinner.getValue().toString() );
					double spase = Double.parseDouble( spacingField.getText() ) * ( countCol - 1 );

					BigDecimal bigDecimal = BigDecimal.valueOf( ( widthValue - spase ) / countCol  );
					bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );
					widthResultLabel.setText( bigDecimal.toString() );
				}
				catch ( NumberFormatException exc )
				{
					JOptionPane.showMessageDialog( null, "Not define width!", "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
			// Any margin change rebuilds both page-size summaries from the current field texts and
			// margins. Unlike the other branches, this one has no parse-error handler.
			if ( ( event.getSource() == bottomMarginSpinner ) || ( event.getSource() == topMarginSpinner ) || ( event.getSource() == leftMarginSpinner  ) || ( event.getSource() == rightMarginSpinner ) )
			{
				// For example, height 250 with margins 20 and 15 gives "285.00".
				BigDecimal bigDecimal = BigDecimal.valueOf( Double.parseDouble( heightField.getText() ) + Double.parseDouble( topMarginSpinner.getValue().toString() ) + Double.parseDouble( bottomMarginSpinner.getValue().toString() ) );
				bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

				String str = bundle.getString( "Height" );
				str += ": ";
				str += bigDecimal.toString();
				str += " ";
				str += bundle.getString( "mm" );

				heightSummaryLabel.setText( str );

				bigDecimal = BigDecimal.valueOf( Double.parseDouble( widthField.getText() ) +
					Double.parseDouble( leftMarginSpinner.getValue().toString() ) +
					Double.parseDouble( rightMarginSpinner.getValue().toString() ) );

				bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_DOWN );

				str = bundle.getString( "Width" );
				str += ": ";
				str += bigDecimal.toString();
				str += " ";
				str += bundle.getString( "mm" );

				widthSummaryLabel.setText( str );
			}
		}
	}
}
