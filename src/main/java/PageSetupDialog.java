/*
 * A modal dialog that edits a MaketDocument's layout settings on three tabs. The first tab holds
 * overall size, the row and column grid, font, lead, margins and page count. The second holds
 * foldings, which are groups of page indexes, and the third holds a free-text description. The
 * constructor copies each Group from document.pages into the local pages vector, fills every
 * control from current document values, then disables controls according to readOnly and the
 * document's margin fields. While the user edits, ActionHandler, ChangeHandler and
 * SelectionHandler keep the derived labels and the linked count, lead and font spinners in step.
 * Document fields are written only by the Ok branch and by refreshPages, which clears and rebuilds
 * the document's frames and pages whenever the page count spinner changes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Page setting's dialog window
// Диалоговое окно настройки параметров страниц

public class PageSetupDialog extends JDialog {
    // Components
    public JButton okButton = new JButton("Ok");
    public JButton cancelButton = new JButton("Cancel");

    public JPanel mainPanel;
    public JPanel buttonPanel;
    public JPanel sizePanel;
    public JPanel foldingsPanel;
    public JTabbedPane tabbedPane;

    public JFormattedTextField widthField;
    public JFormattedTextField heightField;
    public JFormattedTextField distanceField;

    public JSpinner countSpinner;
    public JSpinner gridCountSpinner;
    public JSpinner fontSizeSpinner;
    public JSpinner leadSpinner;
    public JSpinner pageCountSpinner;
    public JSpinner marginLeftSpinner;
    public JSpinner marginTopSpinner;
    public JSpinner marginRightSpinner;
    public JSpinner marginBottomSpinner;
    public ChangeListener changeListener;
    public JLabel heightValueLabel;
    public JLabel widthValueLabel;
    public JLabel totalHeightLabel;
    public JLabel totalWidthLabel;

    public JComboBox fontCombo = new JComboBox();
    /**
     * Width in mm last parsed from widthField. It is refreshed by the width value listener, the
     * horizontal count branch of ChangeHandler and the Ok branch.
     */
    public double widthValue;
    /**
     * Height in mm last parsed from heightField. It is refreshed by the height value listener, the
     * vertical count branch of ChangeHandler and the Ok branch.
     */
    public double heightValue;

    public JCheckBox fastenCheck;
    public JCheckBox verticalCheck;

    /**
     * The document being edited. The constructor reads its fields for initial values, the Ok
     * branch writes them back, and refreshPages rebuilds its frames and pages in place.
     */
    public MaketDocument document;
    public JTextArea descriptionArea;
    public JTextField nameField;
    /**
     * One row per folding in pages, with texts taken from pageNames. Its selected index is the
     * index into pages that every folding action (add, delete, vertical flag) works on.
     */
    public JList pagesList;
    /**
     * Display strings parallel to pages. Entry i lists the 1-based page numbers of folding i, each
     * followed by a space, so blockIndexes [0, 3] shows as "1 4 ".
     */
    public Vector pageNames = new Vector();
    /**
     * Items are the 1-based page numbers 1..frames.size(), so the combo's selected index equals
     * the 0-based page index stored in blockIndexes. The folding handlers compare against that
     * index directly.
     */
    public JComboBox pageCombo = new JComboBox();
    public JButton addButton;
    public JButton deleteButton;
    /**
     * Becomes true only after the Ok branch has written every field into the document, so a caller
     * can tell Ok from Cancel or from a failed parse.
     */
    public boolean changed;
    /**
     * When false, the constructor may disable controls based on document flags, and Ok compares
     * and replaces foldings. When true, no controls are disabled and Ok only builds foldings if
     * none exist.
     */
    public boolean readOnly;
    /**
     * Reference height in mm for recomputing the line count from the lead, with 0 meaning unset.
     * The next handler that reads heightField then captures the current value. A key press in
     * heightField or a failed height parse resets it to 0. Because it is not overwritten while
     * set, repeated lead changes keep dividing the same height even after heightField has been
     * rewritten.
     */
    public double lastHeight = 0;
    /**
     * These are copies, so Foldings-tab edits leave document.pages untouched until the Ok branch
     * swaps them in.
     */
    public Vector pages = new Vector(); // List of folding's pages // Список страниц
    /**
     * Localized strings from the "Desc" bundle, chosen by the language argument. Every visible
     * label text is looked up here, so each key used must exist in the bundle or getString throws
     * MissingResourceException.
     */
    ResourceBundle messages;
    /**
     * Shows the uuid of the folding selected in pagesList, set by SelectionHandler.
     */
    public JLabel guidLabel;

    /**
     * Builds all three tabs from the document's values, applies the lock rules, and only then
     * registers most listeners, so filling the controls does not trigger recalculation.
     */
    public PageSetupDialog(JFrame parent, MaketDocument document, String title, byte language, boolean readOnly) {
        super(parent, title, true);
        this.setSize(600, 520);
        this.readOnly = readOnly;
        changed = false;
        Locale locale;
        // Language code 0 selects English resources and any other value selects Russian.
        if (language == 0) {
            locale = new Locale("en");
            setLocale(locale);
        } else {
            locale = new Locale("ru");
            setLocale(locale);
        }
        messages = ResourceBundle.getBundle("Desc", locale);
        this.document = document;

        // Works on copies of each folding so that Cancel, which only disposes, discards folding
        // edits made on the second tab.
        for (int i = 0; i < this.document.pages.size(); ++i) {
            Group copy = ((Group) this.document.pages.elementAt(i)).copy();
            pages.add(copy);
        }

        String str = new String();
        cancelButton.setText(messages.getString("Cancel"));
        this.getContentPane().setLayout(new BorderLayout());
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Each control gets its own ActionHandler instance, but every instance dispatches on the
        // event source, so one class serves all buttons, checkboxes and the page combo.
        cancelButton.addActionListener(new ActionHandler());
        okButton.addActionListener(new ActionHandler());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        sizePanel = new JPanel();
        sizePanel.setBorder(new LineBorder(Color.BLACK, 1));
        // Main "General" panel
        JPanel topPanel = new JPanel();
        // Description panel
        JPanel descriptionPanel = new JPanel();
        // Foldings panel
        JPanel foldingsPanel = new JPanel();
        // Tabbed panel
        tabbedPane = new JTabbedPane();
        // Tab order is General, Foldings, Descript. The panels are plain JPanels filled further
        // down.
        tabbedPane.add(messages.getString("General"), topPanel);
        // Foldings tab
        tabbedPane.add(messages.getString("Foldings"), foldingsPanel);
        // Description tab
        tabbedPane.add(messages.getString("Descript"), descriptionPanel);
        mainPanel.setLayout(new GridLayout(1, 1));
        mainPanel.add(tabbedPane);
        // Top "General" panel creation
        topPanel.setLayout(new GridLayout(1, 1));
        topPanel.add(sizePanel);
        // Description
        descriptionPanel.setLayout(new GridLayout(1, 1));
        descriptionArea = new JTextArea();
        descriptionArea.setLineWrap(true);
        // The description tab edits document.company. The Ok branch writes the area's text back to
        // that field.
        descriptionArea.setText(this.document.company);
        descriptionPanel.add(descriptionArea);
        // Main grid
        SpringLayout springLayout = new SpringLayout();
        // Group "Maket size"
        sizePanel.setLayout(springLayout);
        str = messages.getString("SizeMaket");
        JLabel sizeLabel = new JLabel(str);
        sizeLabel.setForeground(Color.BLUE);
        sizePanel.add(sizeLabel);
        // Every component on this panel is pinned by a West and a North constraint to the panel or
        // to an earlier component. Moving or removing a component means re-anchoring the
        // components constrained to it.
        springLayout.putConstraint("West", sizeLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", sizeLabel, 5, "North", sizePanel);
        str = messages.getString("Width");
        JLabel widthLabel = new JLabel(str);
        sizePanel.add(widthLabel);
        springLayout.putConstraint("West", widthLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", widthLabel, 5, "South", sizeLabel);
        // Width editline
        NumberFormat widthFormat = NumberFormat.getNumberInstance();
        widthFormat.setMaximumFractionDigits(2);
        widthFormat.setMaximumIntegerDigits(10);
        widthField = new JFormattedTextField(widthFormat);
        widthField.setColumns(10);
        // The field starts at "0" and not at document.width. Pressing Ok without touching it
        // stores 0 as document.width.
        widthField.setText("0");
        sizePanel.add(widthField);
        springLayout.putConstraint("West", widthField, 7, "East", widthLabel);
        springLayout.putConstraint("North", widthField, 5, "South", sizeLabel);
        // Height editline
        str = messages.getString("Height");
        JLabel heightLabel = new JLabel(str);
        sizePanel.add(heightLabel);
        springLayout.putConstraint("West", heightLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", heightLabel, 5, "South", widthLabel);
        NumberFormat heightFormat = NumberFormat.getNumberInstance();
        heightFormat.setMaximumFractionDigits(2);
        heightFormat.setMaximumIntegerDigits(10);
        heightField = new JFormattedTextField(heightFormat);
        heightField.setColumns(10);
        heightField.setText("0");
        sizePanel.add(heightField);
        springLayout.putConstraint("West", heightField, 7, "East", widthLabel);
        springLayout.putConstraint("North", heightField, 5, "South", widthLabel);
        // Set zero Last Height value
        heightField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                lastHeight = 0;
            }
        });
        // Counts in vert.direction
        str = messages.getString("CountString");
        JLabel countLabel = new JLabel(str);
        sizePanel.add(countLabel);
        springLayout.putConstraint("West", countLabel, 20, "East", widthField);
        springLayout.putConstraint("North", countLabel, 5, "South", sizeLabel);
        // Rows in the vertical direction, 1 to 1000, starting at 1. The minimum of 1 keeps the
        // height / count division in the handlers away from zero.
        SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 1000, 1);
        countSpinner = new JSpinner(model);
        sizePanel.add(countSpinner);
        springLayout.putConstraint("West", countSpinner, 5, "East", countLabel);
        springLayout.putConstraint("North", countSpinner, 0, "North", countLabel);
        str = messages.getString("Height") + ", " + messages.getString("mm") + ": ";
        JLabel heightLabel2 = new JLabel(str);
        sizePanel.add(heightLabel2);
        springLayout.putConstraint("West", heightLabel2, 20, "East", widthField);
        springLayout.putConstraint("North", heightLabel2, 5, "South", countLabel);
        // Shows the per-row height in mm with two decimals. It starts at "0" and changes only
        // through the handlers. The Ok branch stores its text as rowHeightMm.
        heightValueLabel = new JLabel("0");
        sizePanel.add(heightValueLabel);
        springLayout.putConstraint("West", heightValueLabel, 10,
                "East", heightLabel2);
        springLayout.putConstraint("North", heightValueLabel, 5, "South", countLabel);
        // Fastening Height to baseline LEAD
        fastenCheck = new JCheckBox(messages.getString("FastentoPoint"));
        fastenCheck.setSelected(false);
        fastenCheck.addActionListener(new ActionHandler());
        sizePanel.add(fastenCheck);
        springLayout.putConstraint("West", fastenCheck, 10, "West", sizePanel);
        springLayout.putConstraint("North", fastenCheck, 5, "South", heightField);
        // Font size
        JLabel fontSizeLabel = new JLabel(messages.getString("SizeFont"));
        sizePanel.add(fontSizeLabel);
        springLayout.putConstraint("West", fontSizeLabel, 20, "West", sizePanel);
        springLayout.putConstraint("North", fontSizeLabel, 5, "South", fastenCheck);
        // Uses the double overload of SpinnerNumberModel. The constructor throws
        // IllegalArgumentException if document.fontSize lies outside 0 to 100.
        SpinnerNumberModel modelFont = new SpinnerNumberModel(document.fontSize, 0, 100, 1);
        fontSizeSpinner = new JSpinner(modelFont);
        sizePanel.add(fontSizeSpinner);
        springLayout.putConstraint("West", fontSizeSpinner, 20, "East", fontSizeLabel);
        springLayout.putConstraint("North", fontSizeSpinner, 5, "South", fastenCheck);
        fontSizeSpinner.addChangeListener(new ChangeHandler());
        // Baseline
        JLabel leadLabel = new JLabel(messages.getString("Lead"));
        sizePanel.add(leadLabel);
        springLayout.putConstraint("West", leadLabel, 20, "East", fontSizeSpinner);
        springLayout.putConstraint("North", leadLabel, 5, "South", fastenCheck);
        // The lead spinner ranges from 0 to 100 in steps of 0.1. The float step is widened to
        // double, and document.leading must lie in range or the model constructor throws.
        SpinnerNumberModel modelLead = new SpinnerNumberModel(document.leading, 0, 100, 0.1f);
        leadSpinner = new JSpinner(modelLead);
        sizePanel.add(leadSpinner);
        springLayout.putConstraint("West", leadSpinner, 20, "East", leadLabel);
        springLayout.putConstraint("North", leadSpinner, 5, "South", fastenCheck);
        leadSpinner.addChangeListener(new ChangeHandler());
        // Both spinners start disabled. ChangeHandler ignores their events while disabled, so the
        // values the count path writes into them do not feed back into the lead and font
        // calculations.
        leadSpinner.setEnabled(false);
        fontSizeSpinner.setEnabled(false);
        // Choice of the font from a drop-down list
        str = messages.getString("Font") + ": ";
        JLabel fontLabel = new JLabel(str);
        sizePanel.add(fontLabel);
        springLayout.putConstraint("West", fontLabel, 10, "West", sizePanel);
        springLayout.putConstraint("North", fontLabel, 5, "South", fontSizeSpinner);
        // Font family names from the local graphics environment. The Ok branch maps the selected
        // index back through a second call to the same method, which relies on both calls
        // returning the same order.
        String fontArray[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < fontArray.length; ++i) {
            fontCombo.addItem(fontArray[i]);
        }
        fontCombo.addActionListener(new ActionHandler());
        // For a non-editable combo, a name that is not in the list leaves the selection unchanged,
        // so the first family added stays selected.
        fontCombo.setSelectedItem(this.document.fontName);
        fontCombo.setEditable(false);
        sizePanel.add(fontCombo);
        springLayout.putConstraint("West", fontCombo, 5, "East", fontLabel);
        springLayout.putConstraint("North", fontCombo, 5, "South", fontSizeSpinner);
        // Document's name
        str = messages.getString("Name") + ": ";
        JLabel nameLabel = new JLabel(str);
        sizePanel.add(nameLabel);
        springLayout.putConstraint("West", nameLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", nameLabel, 7, "South", fontCombo);
        nameField = new JTextField(15);
        // The name field edits document.author, which the Ok branch writes back.
        nameField.setText(this.document.author);
        sizePanel.add(nameField);
        springLayout.putConstraint("West", nameField, 5, "East", nameLabel);
        springLayout.putConstraint("North", nameField, 7, "South", fontCombo);
        // Horizontal
        str = messages.getString("Horizontal") + ": ";
        JLabel horizontalLabel = new JLabel(str);
        horizontalLabel.setForeground(Color.BLUE);
        sizePanel.add(horizontalLabel);
        springLayout.putConstraint("West", horizontalLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", horizontalLabel, 7, "South", nameField);
        // Counts in hor.direction
        str = messages.getString("CountGrid");
        JLabel gridCountLabel = new JLabel(str);
        sizePanel.add(gridCountLabel);
        springLayout.putConstraint("West", gridCountLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", gridCountLabel, 7, "South", horizontalLabel);
        // Columns in the horizontal direction, 1 to 100. The minimum of 1 keeps the division in
        // the column width formula away from zero.
        SpinnerNumberModel gridModel = new SpinnerNumberModel(1, 1, 100, 1);
        gridCountSpinner = new JSpinner(gridModel);
        gridCountSpinner.addChangeListener(new ChangeHandler());
        sizePanel.add(gridCountSpinner);
        springLayout.putConstraint("West", gridCountSpinner, 5, "East", gridCountLabel);
        springLayout.putConstraint("North", gridCountSpinner, 0, "North", gridCountLabel);
        // Grid Width
        str = messages.getString("WidthGrid")
                + ", " + messages.getString("mm") + ": ";
        JLabel widthLabel2 = new JLabel(str);
        sizePanel.add(widthLabel2);
        springLayout.putConstraint("West", widthLabel2, 10, "East", gridCountSpinner);
        springLayout.putConstraint("North", widthLabel2, 7, "South", horizontalLabel);
        // Shows the computed column width in mm with two decimals, starting at "0". The Ok branch
        // stores its text as columnWidthMm.
        widthValueLabel = new JLabel("0");
        sizePanel.add(widthValueLabel);
        springLayout.putConstraint("West", widthValueLabel, 5, "East", widthLabel2);
        springLayout.putConstraint("North", widthValueLabel, 7, "South", horizontalLabel);
        // Distance between
        str = messages.getString("DistanceBetween") + ", " + messages.getString("mm");
        JLabel distanceLabel = new JLabel(str);
        sizePanel.add(distanceLabel);
        springLayout.putConstraint("West", distanceLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", distanceLabel, 7, "South", gridCountLabel);
        NumberFormat distanceFormat = NumberFormat.getNumberInstance();
        distanceFormat.setMaximumFractionDigits(1);
        distanceFormat.setMaximumIntegerDigits(10);
        // The gap between columns allows one fraction digit. Its text starts at "2.0", not from
        // document.columnGapMm, and Ok writes whatever it holds into columnGapMm.
        distanceField = new JFormattedTextField(distanceFormat);
        distanceField.setColumns(5);
        sizePanel.add(distanceField);
        springLayout.putConstraint("West", distanceField, 5, "East", distanceLabel);
        springLayout.putConstraint("North", distanceField, 0, "North", distanceLabel);
        distanceField.setText("2.0");

        // Margins
        JLabel marginLabel = new JLabel(messages.getString("Margin_Page"));
        sizePanel.add(marginLabel);
        springLayout.putConstraint("West", marginLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", marginLabel, 15, "South", distanceField);
        marginLabel.setForeground(Color.BLUE);
        JLabel marLeftLabel = new JLabel(messages.getString("Left"));
        sizePanel.add(marLeftLabel);
        springLayout.putConstraint("West", marLeftLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", marLeftLabel, 10, "South", marginLabel);
        // All four margin spinners start from document.sizeScaler, range from 0 to 1000 mm in 0.1
        // steps, and throw IllegalArgumentException from the model constructor if the stored
        // margin is out of range.
        SpinnerNumberModel marginLeftModel = new SpinnerNumberModel(document.sizeScaler.leftMm, 0, 1000, 0.1f);
        marginLeftSpinner = new JSpinner(marginLeftModel);
        sizePanel.add(marginLeftSpinner);
        springLayout.putConstraint("West", marginLeftSpinner, 5, "East", marLeftLabel);
        springLayout.putConstraint("North", marginLeftSpinner, 10, "South", marginLabel);
        JLabel marTopLabel = new JLabel(messages.getString("Top"));
        sizePanel.add(marTopLabel);
        springLayout.putConstraint("West", marTopLabel, 15, "East", marginLeftSpinner);
        springLayout.putConstraint("North", marTopLabel, 10, "South", marginLabel);
        SpinnerNumberModel marginTopModel = new SpinnerNumberModel(document.sizeScaler.topMm, 0, 1000, 0.1f);
        marginTopSpinner = new JSpinner(marginTopModel);
        sizePanel.add(marginTopSpinner);
        springLayout.putConstraint("West", marginTopSpinner, 5, "East", marTopLabel);
        springLayout.putConstraint("North", marginTopSpinner, 10, "South", marginLabel);
        JLabel marginRightLabel = new JLabel(messages.getString("Right"));
        sizePanel.add(marginRightLabel);
        springLayout.putConstraint("West", marginRightLabel, 15, "East", marginTopSpinner);
        springLayout.putConstraint("North", marginRightLabel, 10, "South", marginLabel);
        SpinnerNumberModel marginRightModel = new SpinnerNumberModel(document.sizeScaler.rightMm, 0, 1000, 0.1f);
        marginRightSpinner = new JSpinner(marginRightModel);
        sizePanel.add(marginRightSpinner);
        springLayout.putConstraint("West", marginRightSpinner, 5, "East", marginRightLabel);
        springLayout.putConstraint("North", marginRightSpinner, 10, "South", marginLabel);
        JLabel marginBottomLabel = new JLabel(messages.getString("Bottom"));
        sizePanel.add(marginBottomLabel);
        springLayout.putConstraint("West", marginBottomLabel, 15, "East", marginRightSpinner);
        springLayout.putConstraint("North", marginBottomLabel, 10, "South", marginLabel);
        SpinnerNumberModel marginBottomModel = new SpinnerNumberModel(document.sizeScaler.bottomMm, 0, 1000, 0.1f);
        marginBottomSpinner = new JSpinner(marginBottomModel);
        sizePanel.add(marginBottomSpinner);
        springLayout.putConstraint("West", marginBottomSpinner, 5, "East", marginBottomLabel);
        springLayout.putConstraint("North", marginBottomSpinner, 10, "South", marginLabel);
        // Page size
        JLabel maketSizeLabel = new JLabel(messages.getString("Page_size"));
        sizePanel.add(maketSizeLabel);
        springLayout.putConstraint("West", maketSizeLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", maketSizeLabel, 15, "South", marginBottomSpinner);
        maketSizeLabel.setForeground(Color.BLUE);
        // Total height equals content height plus top and bottom margins, truncated to two
        // decimals. For example, 100 + 10.25 + 10.129 gives 120.379, shown as "120.37".
        BigDecimal height = BigDecimal.valueOf(document.height + document.sizeScaler.topMm + document.sizeScaler.bottomMm);
        height = height.setScale(2, BigDecimal.ROUND_DOWN);
        totalHeightLabel = new JLabel(messages.getString("Height") + ": "
                + height.toString() + " " + messages.getString("mm"));
        sizePanel.add(totalHeightLabel);
        springLayout.putConstraint("West", totalHeightLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", totalHeightLabel, 15, "South", maketSizeLabel);
        // Total width equals content width plus left and right margins, truncated to two decimals
        // the same way as the height total.
        BigDecimal width = BigDecimal.valueOf(document.width + document.sizeScaler.leftMm + document.sizeScaler.rightMm);
        width = width.setScale(2, BigDecimal.ROUND_DOWN);
        totalWidthLabel = new JLabel(messages.getString("Width") + ": "
                + width.toString() + " " + messages.getString("mm"));
        sizePanel.add(totalWidthLabel);
        springLayout.putConstraint("West", totalWidthLabel, 10, "East", totalHeightLabel);
        springLayout.putConstraint("North", totalWidthLabel, 15, "South", maketSizeLabel);
        // Count of pages in booklet(maket/ folding)
        JLabel pageCountLabel = new JLabel(messages.getString("Page_count"));
        sizePanel.add(pageCountLabel);
        springLayout.putConstraint("West", pageCountLabel, 5, "West", sizePanel);
        springLayout.putConstraint("North", pageCountLabel, 15, "South", totalWidthLabel);
        pageCountLabel.setForeground(Color.BLUE);
        SpinnerNumberModel pageCountModel;
        int min = 1;
        // If the document already has frames, the spinner's minimum, maximum and value all equal
        // that count, so it cannot be stepped. With no frames it runs from 1 to 1000.
        if (document.frames.size() != 0) {
            int cntPages = document.frames.size();
            pageCountModel = new SpinnerNumberModel(cntPages, cntPages, cntPages, 1);
        } else {
            pageCountModel = new SpinnerNumberModel(min, min, 1000, 1);
        }
        pageCountSpinner = new JSpinner(pageCountModel);
        sizePanel.add(pageCountSpinner);
        springLayout.putConstraint("West", pageCountSpinner, 5, "East", pageCountLabel);
        springLayout.putConstraint("North", pageCountSpinner, 10, "South", totalWidthLabel);

        /*
         FOLDINGS PANEL
         */
        // Create foldings panel
        springLayout = new SpringLayout();
        foldingsPanel.setLayout(springLayout);
        JLabel pagesLabel = new JLabel(messages.getString("Foldings"));
        pagesLabel.setForeground(Color.BLUE);
        foldingsPanel.add(pagesLabel);
        springLayout.putConstraint("West", pagesLabel, 5, "West", foldingsPanel);
        springLayout.putConstraint("North", pagesLabel, 5, "North", foldingsPanel);
        // Fills pageNames from the local copies, one string per folding, converting each stored
        // 0-based index to a 1-based number. For example, indexes [2, 5] become "3 6 ".
        pageNames.clear();
        String frameString;
        for (int i = 0; i < pages.size(); ++i) {
            frameString = new String();
            Group folding = (Group) pages.elementAt(i);
            for (int j = 0; j < folding.blockIndexes.size(); ++j) {
                int index = ((Integer) folding.blockIndexes.elementAt(j)).intValue() + 1;
                String pageStr = Integer.toString(index);
                frameString = frameString + pageStr + " ";
            }
            pageNames.add(frameString);
        }
        // Later changes to pageNames are pushed into the list with setListData by refreshPages and
        // the add and delete branches.
        pagesList = new JList(pageNames);
        pagesList.setBorder(new LineBorder(Color.BLACK, 1));
        pagesList.setPreferredSize(new Dimension(200, 350));
        // Single selection, because every folding handler acts on getSelectedIndex() alone.
        pagesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pagesList.addListSelectionListener(new SelectionHandler());
        foldingsPanel.add(pagesList);
        springLayout.putConstraint("West", pagesList, 5, "West", foldingsPanel);
        springLayout.putConstraint("North", pagesList, 5, "South", pagesLabel);
        // Pages
        JLabel inPageLabel = new JLabel(messages.getString("Pages"));
        inPageLabel.setForeground(Color.BLUE);
        foldingsPanel.add(inPageLabel);
        springLayout.putConstraint("West", inPageLabel, 30, "East", pagesList);
        springLayout.putConstraint("North", inPageLabel, 5, "North", foldingsPanel);
        // One combo entry per frame, numbered from 1.
        for (int i = 0; i < this.document.frames.size(); ++i) {
            Integer outIndex = new Integer(i + 1);
            pageCombo.addItem(outIndex);
        }

        pageCombo.setPreferredSize(new Dimension(100, 20));
        foldingsPanel.add(pageCombo);
        springLayout.putConstraint("West", pageCombo, 30, "East", pagesList);
        springLayout.putConstraint("North", pageCombo, 5, "South", inPageLabel);
        // This selection runs before the combo's ActionHandler is registered further down, so it
        // triggers no folding logic.
        if (this.document.frames.size() > 0) {
            pageCombo.setSelectedIndex(0);
        }

        // Control
        JLabel controlLabel = new JLabel(messages.getString("Control"));
        controlLabel.setForeground(Color.BLUE);
        foldingsPanel.add(controlLabel);
        springLayout.putConstraint("West", controlLabel, 30, "East", pagesList);
        springLayout.putConstraint("North", controlLabel, 10, "South", pageCombo);
        addButton = new JButton(messages.getString("Add"));
        deleteButton = new JButton(messages.getString("Delete"));
        addButton.addActionListener(new ActionHandler());
        deleteButton.addActionListener(new ActionHandler());
        // Add and Delete stay disabled until a folding is selected and the combo page is checked
        // against it.
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        foldingsPanel.add(addButton);
        springLayout.putConstraint("West", addButton, 30, "East", pagesList);
        springLayout.putConstraint("North", addButton, 10, "South", controlLabel);
        foldingsPanel.add(deleteButton);
        springLayout.putConstraint("West", deleteButton, 10, "East", addButton);
        springLayout.putConstraint("North", deleteButton, 10, "South", controlLabel);
        // Flag "Vertical folding"
        verticalCheck = new JCheckBox(messages.getString("Vertical"));
        foldingsPanel.add(verticalCheck);
        springLayout.putConstraint("West", verticalCheck, 30, "East", pagesList);
        springLayout.putConstraint("North", verticalCheck, 10, "South", addButton);
        verticalCheck.setEnabled(false);
        // Guid
        guidLabel  = new JLabel("GIUD: ");
        foldingsPanel.add(guidLabel);
        springLayout.putConstraint("West", guidLabel, 30, "East", pagesList);
        springLayout.putConstraint("North", guidLabel, 7, "South", verticalCheck);

        // check Locked/Unlocked property // Проверка свойства Locked/Unlocked
        if (!this.readOnly && (this.document.modified || this.document.margins.leftMargin == 0)) {
            okButton.setEnabled(false);
            widthField.setEnabled(false);
            heightField.setEnabled(false);
            distanceField.setEnabled(false);
            countSpinner.setEnabled(false);
            gridCountSpinner.setEnabled(false);
            fontSizeSpinner.setEnabled(false);
            leadSpinner.setEnabled(false);
            pageCountSpinner.setEnabled(false);
            marginLeftSpinner.setEnabled(false);
            marginTopSpinner.setEnabled(false);
            marginRightSpinner.setEnabled(false);
            marginBottomSpinner.setEnabled(false);
            fontCombo.setEnabled(false);
            fastenCheck.setEnabled(false);
            verticalCheck.setEnabled(false);
            descriptionArea.setEnabled(false);
            nameField.setEnabled(false);
            pagesList.setEnabled(false);
            pageCombo.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            // document.fontMissing, the changed flag, is cleared whenever the dialog opens in the locked state.
            this.document.fontMissing = false;
        }
        // Number of pages
        if (!this.readOnly && this.document.margins.bottomMargin == 0) {
            // margins.bottomMargin == 0 blocks page count changes even when the rest of the dialog is
            // editable.
            pageCountSpinner.setEnabled(false);
        }
        // Order of pages
        if (!this.readOnly) {
            // Folding edits are blocked if any folding in the document itself, not in the local
            // copies, has options.leftMargin equal to 0.
            boolean accepted = true;
            for (int i = 0; i < this.document.pages.size(); ++i) {
                Group group = (Group) this.document.pages.elementAt(i);
                if (group.options.leftMargin == 0) {
                    accepted = false;
                    break;
                }
            }
            if (!accepted) {
                pagesList.setEnabled(false);
                pageCombo.setEnabled(false);
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }



        // Registration of listeners
        // Event "Vertical/Horizontal"
        verticalCheck.addActionListener(new ActionHandler());
        // Events from the "Margin" group changing the margin size and the format of the document
        marginLeftSpinner.addChangeListener(new ChangeHandler());
        // Margin changes only refresh the two total-size labels. The stored width, height and
        // derived row and column values are not touched.
        marginTopSpinner.addChangeListener(new ChangeHandler());
        marginRightSpinner.addChangeListener(new ChangeHandler());
        marginBottomSpinner.addChangeListener(new ChangeHandler());
        // The vertical count listener recomputes row height, lead and font size, or the height
        // field when the lead is fixed.
        countSpinner.addChangeListener(new ChangeHandler());
        // Event "Page count"
        pageCountSpinner.addChangeListener(new ChangeHandler());
        // Event "Combo in page for addition"
        pageCombo.addActionListener(new ActionHandler());
        // Event "Width"
        widthField.addPropertyChangeListener("value", new PropertyChangeListener() {
            // Recomputes the total width, then the column width as (width - gap * (count - 1)) /
            // count, truncated to two decimals.
            public void propertyChange(PropertyChangeEvent evt) {
                // The fields are read through getText() and Double.parseDouble. Text with a
                // decimal comma or grouping separators, which the number format accepts, ends in
                // the "Not define width!" message.
                try {
                    BigDecimal width = BigDecimal.valueOf(Double.parseDouble(widthField.getText())
                            + Double.parseDouble(marginLeftSpinner.getValue().toString())
                            + Double.parseDouble(marginRightSpinner.getValue().toString()));
                    width = width.setScale(2, BigDecimal.ROUND_DOWN);
                    String str = messages.getString("Width") + ": ";
                    totalWidthLabel.setText(str + width.toString() +
                            " " + messages.getString("mm"));
                    widthValue = Double.parseDouble(widthField.getText());
                    double count = Integer.parseInt((gridCountSpinner.getValue()).toString());
                    double space = Double.parseDouble(distanceField.getText());
                    // For example, a width of 200 with 3 columns and a gap of 2 gives (200 - 4) /
                    // 3 = 65.333, shown as "65.33". With one column the gap term drops out.
                    double work = widthValue - (space * (count - 1));
                    BigDecimal zoom = BigDecimal.valueOf(work / count);
                    zoom = zoom.setScale(2, BigDecimal.ROUND_DOWN);
                    widthValueLabel.setText(zoom.toString());
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,
                            "Not define width!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // Event "Height"
        heightField.addPropertyChangeListener("value", new PropertyChangeListener() {
            // Recomputes the height totals and row values in one of two modes, depending on
            // whether the lead spinner is enabled by fastenCheck.
            public void propertyChange(PropertyChangeEvent evt) {
                try {
                    BigDecimal height = BigDecimal.valueOf(Double.parseDouble(heightField.getText())
                            + Double.parseDouble(marginTopSpinner.getValue().toString())
                            + Double.parseDouble(marginBottomSpinner.getValue().toString()));
                    height = height.setScale(2, BigDecimal.ROUND_DOWN);
                    String str = messages.getString("Height") + ": ";
                    totalHeightLabel.setText(str + height.toString() +
                            " " + messages.getString("mm"));
                    heightValue = Double.parseDouble(heightField.getText());
                    double h = Double.parseDouble(heightField.getText());
                    // Captures the typed height as the reference for later lead-driven line
                    // counts, unless a reference is already set.
                    if (lastHeight == 0) {
                        lastHeight = h;
                    }
                    double count = Integer.parseInt((countSpinner.getValue()).toString());
                    // With the lead spinner disabled, height drives everything. Row height is
                    // height / count truncated to 2 decimals, lead is row height * 2.8328
                    // truncated to 1 decimal, and font size is lead / 1.2 truncated to an integer.
                    // For example, 100 mm and 10 rows give 10.00, then 28.3, then 23.
                    if (!leadSpinner.isEnabled()) {
                        // Format to two decimal places
                        BigDecimal spacing = BigDecimal.valueOf(heightValue / count);
                        spacing = spacing.setScale(2, BigDecimal.ROUND_DOWN);
                        h = spacing.doubleValue();
                        heightValueLabel.setText(spacing.toString());
                        // Base line
                        spacing = BigDecimal.valueOf(h * 2.8328);
                        spacing = spacing.setScale(1, BigDecimal.ROUND_DOWN);
                        // This fires ChangeHandler for the lead spinner, which does nothing
                        // because the spinner is disabled in this branch.
                        leadSpinner.setValue(spacing);
                        // Font height
                        spacing = BigDecimal.valueOf(spacing.doubleValue() / 1.2);
                        spacing = spacing.setScale(0, BigDecimal.ROUND_DOWN);
                        // SpinnerNumberModel.setValue does not check bounds, so a large row height
                        // can store a font size above the model's maximum of 100.
                        fontSizeSpinner.setValue(spacing);
                    } else {
                        // Given base line to determine line height
                        BigDecimal spacing = BigDecimal.valueOf(Double.parseDouble(leadSpinner.getValue().toString()) / 2.8328);
                        spacing = spacing.setScale(2, BigDecimal.ROUND_DOWN);
                        h = spacing.doubleValue();
                        heightValueLabel.setText(spacing.toString());
                        // recalculate maket height
                        spacing = BigDecimal.valueOf(h * count);
                        spacing = spacing.setScale(1, BigDecimal.ROUND_UP);
                        heightField.setText(spacing.toString());
                    }
                    // Recalculate total height value
                    height = BigDecimal.valueOf(Double.parseDouble(heightField.getText())
                            + Double.parseDouble(marginTopSpinner.getValue().toString())
                            + Double.parseDouble(marginBottomSpinner.getValue().toString()));
                    height = height.setScale(2, BigDecimal.ROUND_DOWN);
                    str = messages.getString("Height") + ": ";
                    totalHeightLabel.setText(str + height.toString() +
                            " " + messages.getString("mm"));
                } catch (NumberFormatException ex) {
                    // A failed parse clears the reference height, so the next valid entry becomes
                    // the new reference.
                    lastHeight = 0;
                    JOptionPane.showMessageDialog(null,
                            "Not define height!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    // Close the dialog // Окончание работы с диалоговым окном
    public void onOk() {
        // Ok and Cancel both end here. Only the Ok branch writes values into the document before
        // calling it.
        dispose();
    }

    // Refill folding's lists
    // Формируем заново список сфальцованных страниц разворота (страниц- сборн.)
    public void refreshPages() {
        // Rebuilds the document's page structure from the page count. It removes the shapes of
        // every frame, clears the frame list, clears and drops every folding, then inserts that
        // many new Page objects. It copies whatever document.pages holds afterwards and rebuilds
        // the list, names and combo. It changes the document directly, so Cancel does not restore
        // the old frames.
        pages.clear();
        // The value comes from pageCountSpinner, which is at least 1 when the spinner is editable.
        int cntPages = Integer.parseInt((pageCountSpinner.getValue()).toString());
        // Clear shapes list
        for (int i = 0; i < document.frames.size(); ++i) {
            Page page = (Page) document.frames.elementAt(i);
            // Shapes are removed from every frame before the frame list itself is cleared.
            page.removeAllShapes();
        }
        // Clear frames
        document.frames.clear();
        // Clear booklet pages
        for (int i = 0; i < document.pages.size(); ++i) {
            Group booklet = (Group) document.pages.elementAt(i);
            booklet.clear();
        }
        // Clear booklet
        document.pages.clear();
        // Refill frame list
        for (int i = 0; i < cntPages; ++i) {
            Page page = new Page(document);
            document.insertItem(-1, page, true);
        }
        // refill pages list (booklet)
        for (int i = 0; i < document.pages.size(); ++i) {
            // The local vector again holds copies, so folding edits after a rebuild still reach
            // the document only through Ok.
            Group copy = ((Group) document.pages.elementAt(i)).copy();
            pages.add(copy);
        }
        String str;
        pageNames.clear();
        for (int i = 0; i < pages.size(); ++i) {
            str = new String();
            Group folding = (Group) pages.elementAt(i);
            for (int j = 0; j < folding.blockIndexes.size(); ++j) {
                int index = ((Integer) folding.blockIndexes.elementAt(j)).intValue() + 1;
                String pageStr = Integer.toString(index);
                str = str + pageStr + " ";
            }
            pageNames.add(str);
        }
        pagesList.setListData(pageNames);
        // The selection is cleared because old list indexes no longer match the rebuilt foldings.
        pagesList.setSelectedIndex(-1);
        pagesList.repaint();

        // Each combo change fires ActionHandler, which returns at once because the list selection
        // was cleared above. That is why the list is reset before the combo is refilled.
        pageCombo.removeAllItems();
        for (int i = 0; i < document.frames.size(); ++i) {
            Integer outIndex = new Integer(i + 1);
            pageCombo.addItem(outIndex);
        }
        if (document.frames.size() > 0) {
            pageCombo.setSelectedIndex(0);
        }


    }

    /**
     * One ActionListener for Ok, Cancel, the vertical flag, the page combo, Add, Delete and
     * fastenCheck. Each block tests the event source, and at most one matches per event.
     */
    class ActionHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Ok writes the fields in order. A NumberFormatException shows a message and keeps the
            // dialog open, but fields assigned before the failing parse, such as author and
            // company, are already changed in the document.
            if (actionEvent.getSource() == okButton) {
                try {
                    document.author = nameField.getText();
                    document.company = descriptionArea.getText();
                    // Width and height come from the text, not the formatted field's committed
                    // value.
                    widthValue = Double.parseDouble(widthField.getText());
                    heightValue = Double.parseDouble(heightField.getText());
                    document.width = widthValue;
                    document.height = heightValue;
                    // The spinner value is read through its string form and parsed as an int.
                    Object o = countSpinner.getValue();
                    int num = Integer.parseInt(o.toString());
                    document.rowCount = num;
                    // rowHeightMm and columnWidthMm are taken from the derived labels, not from the inputs.
                    // Those labels start at "0" and change only through the handlers, so if
                    // nothing triggered a recalculation, both are stored as 0.
                    document.rowHeightMm = Double.parseDouble(heightValueLabel.getText());
                    document.leading = Double.parseDouble(leadSpinner.getValue().toString());
                    document.fontSize = Double.parseDouble(fontSizeSpinner.getValue().toString());
                    document.columnWidthMm = Double.parseDouble(widthValueLabel.getText());
                    document.columnGapMm = Double.parseDouble(distanceField.getText());
                    o = gridCountSpinner.getValue();
                    num = Integer.parseInt(o.toString());
                    document.columnCount = num;
                    // This depends on columnWidthMm being assigned just above.
                    document.columnWidthPt = document.columnWidthMm * document.pointsPerMm;
                    document.sizeScaler.leftMm = Double.parseDouble(marginLeftSpinner.getValue().toString());
                    document.sizeScaler.topMm = Double.parseDouble(marginTopSpinner.getValue().toString());
                    document.sizeScaler.rightMm = Double.parseDouble(marginRightSpinner.getValue().toString());
                    document.sizeScaler.bottomMm = Double.parseDouble(marginBottomSpinner.getValue().toString());
                    // A selected index is required here to pick the font name.
                    int i = fontCombo.getSelectedIndex();
                    String fontArray[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
                    document.fontName = fontArray[i];
                    // Set before the styles and foldings are rebuilt, so it is true whenever the
                    // branch gets past all the parses.
                    changed = true;
                    // Recreate styles
                    if (document.paragraphStyles.size() == 0) {
                        ParStyle parStyle_ = new ParStyle(document);
                        parStyle_.name = "basic";
                        document.paragraphStyles.add(parStyle_);
                    } else {
                        ParStyle parStyle_ = new ParStyle(document);
                        parStyle_.name = "basic";
                        document.paragraphStyles.set(0, parStyle_);
                    }
                    // The character styles follow the same rule: entry 0 becomes a fresh CharStyle
                    // named "basic", and later entries stay.
                    if (document.characterStyles.size() == 0) {
                        CharStyle charStyle_ = new CharStyle(document);
                        charStyle_.name = "basic";
                        document.characterStyles.add(charStyle_);
                    } else {
                        CharStyle charStyle_ = new CharStyle(document);
                        charStyle_.name = "basic";
                        document.characterStyles.set(0, charStyle_);
                    }

                    // Correct pages list
                    if (!readOnly) {
                        boolean isChanged = false;
                        // Same number of foldings: compare their pages
                        if (document.pages.size() == pages.size()) {
                            for (int i_ = 0; i_ < document.pages.size(); ++i_) {
                                Group group1 = (Group) document.pages.elementAt(i_);
                                Group group2 = (Group) pages.elementAt(i_);
                                if (group1.blockIndexes.size() != group2.blockIndexes.size()) {
                                    isChanged = true;
                                    break;
                                } else {
                                    for (int j_ = 0; j_ < group1.blockIndexes.size(); ++j_) {
                                        if (((Integer) group1.blockIndexes.elementAt(j_)).intValue() !=
                                                ((Integer) group2.blockIndexes.elementAt(j_)).intValue()) {
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                    if (isChanged) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            isChanged = true;
                        }
                        if (isChanged) {
                            // The document then holds the dialog's own vector, not a copy, and
                            // current page index 0.
                            document.pages.clear();
                            document.pages = pages;
                            document.currentPageIndex = 0;
                        }
                    } else {
                        // No foldings yet: build them from the page count
                        if (pages.size() == 0) {
                            // In read-only mode, foldings are created from the page count only
                            // when none exist yet.
                            refreshPages();
                        }
                    }
                    // The dialog closes only after every write succeeded.
                    onOk();
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,
                            "The value not the integer type!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // Cancel disposes without writing. Changes already made by refreshPages, or the
            // cleared fontMissing flag, stay in the document.
            if (actionEvent.getSource() == cancelButton) {
                onOk();
            }
            // Vertical// Horizontal
            if (actionEvent.getSource() == verticalCheck) {
                // Sets the direction of the selected folding's local copy. Nothing happens without
                // a selection.
                int index2 = pagesList.getSelectedIndex();
                if (index2 < 0) {
                    return;
                }
                Group folding = (Group) pages.elementAt(index2);
                if (verticalCheck.isSelected()) {
                    folding.direction = Group.verticalDirection;
                } else {
                    folding.direction = Group.horizontalDirection;
                }
            }
            // With a folding selected, Add is enabled unless the combo page is already in it. If
            // it is, Delete is enabled only when the folding holds more than one page. For
            // example, folding [0, 3] with page index 3 gives Add off and Delete on.
            if (actionEvent.getSource() == pageCombo) {
                int index = pageCombo.getSelectedIndex();
                int index2 = pagesList.getSelectedIndex();
                if (index2 < 0) {
                    return;
                }
                Group folding = (Group) pages.elementAt(index2);
                addButton.setEnabled(true);
                deleteButton.setEnabled(false);
                for (int i = 0; i < folding.blockIndexes.size(); ++i) {
                    if ((Integer) folding.blockIndexes.elementAt(i) == index) {
                        addButton.setEnabled(false);
                        if (folding.blockIndexes.size() > 1) {
                            deleteButton.setEnabled(true);
                        }
                    }
                }
            }
            // Delete moves the first occurrence of the combo page out of its folding and appends a
            // new single-page folding for it. For example, foldings "1 2 " and "3 " with page 2
            // deleted become "1 ", "3 " and "2 ".
            if (actionEvent.getSource() == deleteButton) {
                int index = pageCombo.getSelectedIndex();
                int index2 = pagesList.getSelectedIndex();
                if (index2 < 0) {
                    return;
                }
                int index_fold = -1;
                int index_pos = -1;
                int pageindex = -1;
                for (int i = 0; i < pages.size(); ++i) {
                    Group folding = (Group) pages.elementAt(i);
                    for (int j = 0; j < folding.blockIndexes.size(); ++j) {
                        // After the search, pageindex holds the matched page index, which the new
                        // folding below is built from.
                        pageindex = (Integer) folding.blockIndexes.elementAt(j);
                        if (pageindex == index) {
                            index_fold = i;
                            index_pos = j;
                            break;
                        }
                    }
                    if (index_fold >= 0) {
                        break;
                    }
                }
                // If no folding contains the page, nothing changes.
                if (index_fold < 0) {
                    return;
                }
                // Delete page from folding
                Group folding = (Group) pages.elementAt(index_fold);
                folding.blockIndexes.remove(index_pos);
                // Recreate folding name
                folding.selected = 0;
                String str2 = new String();
                for (int i = 0; i < folding.blockIndexes.size(); ++i) {
                    int index1 = (Integer) folding.blockIndexes.elementAt(i) + 1;
                    String pageStr = Integer.toString(index1);
                    str2 = str2 + pageStr + " ";
                }
                pageNames.setElementAt(str2, index_fold);
                // Add new folding
                Group folding_new = new Group(document, pageindex);
                pages.add(folding_new);
                str2 = Integer.toString(pageindex + 1);
                pageNames.add(str2);
                pagesList.setListData(pageNames);
                // Refresh form
                pagesList.setSelectedIndex(-1);
                pagesList.repaint();
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                verticalCheck.setSelected(false);
                verticalCheck.setEnabled(false);
                document.currentPageIndex = 0;
            }
            // Add moves the combo page from the folding that holds it into the selected folding,
            // at its end. If the source folding had only that page, the folding is removed, and
            // the target index shifts down when it came after it.
            if (actionEvent.getSource() == addButton) {
                int index = pageCombo.getSelectedIndex();
                int index2 = pagesList.getSelectedIndex();
                if (index2 < 0) {
                    return;
                }
                int index_fold = -1;
                int index_pos = -1;
                for (int i = 0; i < pages.size(); ++i) {
                    Group folding = (Group) pages.elementAt(i);
                    for (int j = 0; j < folding.blockIndexes.size(); ++j) {
                        if ((Integer) folding.blockIndexes.elementAt(j) == index) {
                            index_fold = i;
                            index_pos = j;
                            break;
                        }
                    }
                    if (index_fold >= 0) {
                        break;
                    }
                }
                if (index_fold < 0) {
                    return;
                }
                // Delete page from folding
                Group folding = (Group) pages.elementAt(index_fold);
                // For example, foldings "1 ", "2 ", "3 " with folding 2 selected and page index 0
                // give "2 ", "3 1 ": folding 0 is removed and index2 goes from 2 to 1.
                if (folding.blockIndexes.size() == 1) {
                    folding.clear();
                    pages.remove(index_fold);
                    pageNames.remove(index_fold);
                    if (index2 > index_fold) {
                        --index2;
                    }
                } else {
                    folding.blockIndexes.remove(index_pos);
                    // Recreate folding name
                    folding.selected = 0;
                    String str2 = new String();
                    for (int i = 0; i < folding.blockIndexes.size(); ++i) {
                        int index1 = (Integer) folding.blockIndexes.elementAt(i) + 1;
                        String pageStr = Integer.toString(index1);
                        str2 = str2 + pageStr + " ";
                    }
                    pageNames.setElementAt(str2, index_fold);
                }
                // Add page to folding
                folding = (Group) pages.elementAt(index2);
                Integer page_num = new Integer(index);
                folding.blockIndexes.add(page_num);
                folding.selected = 0;
                String str2 = new String();
                for (int i = 0; i < folding.blockIndexes.size(); ++i) {
                    int index1 = (Integer) folding.blockIndexes.elementAt(i) + 1;
                    String pageStr = Integer.toString(index1);
                    str2 = str2 + pageStr + " ";
                }
                pageNames.setElementAt(str2, index2);
                // The list is refreshed and its selection cleared, so the user must reselect a
                // folding before the next action.
                pagesList.setListData(pageNames);
                // Refresh form
                pagesList.setSelectedIndex(-1);
                pagesList.repaint();
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                verticalCheck.setSelected(false);
                verticalCheck.setEnabled(false);
                document.currentPageIndex = 0;
            }
            // Watch "Hold to baseline"
            if (actionEvent.getSource() == fastenCheck) {
                leadSpinner.setEnabled(fastenCheck.isSelected());
                fontSizeSpinner.setEnabled(fastenCheck.isSelected());
                if (fastenCheck.isSelected()) {
                    try {
                        double lead = Double.parseDouble(leadSpinner.getValue().toString());
                        lead = lead / 2.8328;
                        // Redraw field "Height per interval"
                        BigDecimal spacing = BigDecimal.valueOf(lead);
                        spacing = spacing.setScale(2, BigDecimal.ROUND_DOWN);
                        heightValueLabel.setText(spacing.toString());
                        // Recalculate number of lines
                        double height = Double.parseDouble(heightField.getText());
                        if (lastHeight == 0) {
                            lastHeight = height;
                        }
                        // This divides by the unrounded line height, while the leadSpinner branch
                        // divides by the two-decimal value. Near a boundary the two can give
                        // counts that differ by one. At least one line stays, the spinner's minimum.
                        int num = Math.max(1, (int) (lastHeight / lead));
                        // This fires the count branch of ChangeHandler, which now sees the lead
                        // enabled and rewrites heightField as row height * count.
                        countSpinner.setValue(num);
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(null,
                                "Not define height!", "Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * Handles spinner changes. Count, lead and font size are linked, so one user change can
     * cascade: font size sets the lead, the lead sets the count, and the count rewrites the
     * height.
     */
    class ChangeHandler implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            // Same two modes as the height field's value listener: height / count drives the lead,
            // or a fixed lead drives the height.
            if (changeEvent.getSource() == countSpinner) // Change of amount in vertical direction
            {
                try {
                    heightValue = Double.parseDouble(heightField.getText());
                    double h = Double.parseDouble(heightField.getText());
                    if (lastHeight == 0) {
                        // The reference height is taken only when unset, so it survives the
                        // heightField rewrites made below.
                        lastHeight = h;
                    }
                    double count = Integer.parseInt((countSpinner.getValue()).toString());
                    if (!leadSpinner.isEnabled()) {
                        // Format to two decimal places
                        BigDecimal spacing = BigDecimal.valueOf(heightValue / count);
                        spacing = spacing.setScale(2, BigDecimal.ROUND_DOWN);
                        h = spacing.doubleValue();
                        heightValueLabel.setText(spacing.toString());
                        // Set base line
                        spacing = BigDecimal.valueOf(h * 2.8328);
                        spacing = spacing.setScale(1, BigDecimal.ROUND_DOWN);
                        // This fires the lead branch, which is ignored here because this branch
                        // runs only while the lead spinner is disabled.
                        leadSpinner.setValue(spacing);
                        // Font height
                        spacing = BigDecimal.valueOf(spacing.doubleValue() / 1.2);
                        spacing = spacing.setScale(0, BigDecimal.ROUND_DOWN);
                        fontSizeSpinner.setValue(spacing);
                    } else {
                        // Given base line to determine line height
                        BigDecimal spacing = BigDecimal.valueOf(Double.parseDouble(leadSpinner.getValue().toString()) / 2.8328);
                        spacing = spacing.setScale(2, BigDecimal.ROUND_DOWN);
                        h = spacing.doubleValue();
                        heightValueLabel.setText(spacing.toString());
                        // Recalculate maket height
                        spacing = BigDecimal.valueOf(h * count);
                        spacing = spacing.setScale(1, BigDecimal.ROUND_UP);
                        // With the lead fixed, the height text follows the count. For example,
                        // 9.99 * 12 = 119.88, rounded up to "119.9".
                        heightField.setText(spacing.toString());
                    }
                    // Recalculate total height value
                    BigDecimal height = BigDecimal.valueOf(Double.parseDouble(heightField.getText())
                            + Double.parseDouble(marginTopSpinner.getValue().toString())
                            + Double.parseDouble(marginBottomSpinner.getValue().toString()));
                    height = height.setScale(2, BigDecimal.ROUND_DOWN);
                    String str = messages.getString("Height") + ": ";
                    totalHeightLabel.setText(str + height.toString() +
                            " " + messages.getString("mm"));
                } catch (NumberFormatException ex) {
                    lastHeight = 0;
                    JOptionPane.showMessageDialog(null,
                            "Not define height!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // Active only while fastenCheck has enabled the spinner. The lead sets the line count,
            // and the count branch then rewrites the height.
            if (changeEvent.getSource() == leadSpinner) // Change of interval
            {
                if (leadSpinner.isEnabled()) {
                    try {
                        double lead = Double.parseDouble(leadSpinner.getValue().toString());
                        lead = lead / 2.8328;
                        // Redraw field "Height per interval"
                        BigDecimal spacing = BigDecimal.valueOf(lead);
                        spacing = spacing.setScale(2, BigDecimal.ROUND_DOWN);
                        heightValueLabel.setText(spacing.toString());
                        // Recalculate number of lines
                        double height = Double.parseDouble(heightField.getText());
                        if (lastHeight == 0) {
                            lastHeight = height;
                        }
                        // Count = (int)(lastHeight / line height), using the two-decimal line
                        // height. A lead of 28.3 gives 9.99, and 100 / 9.99 = 10.01 truncates to
                        // 10. At least one line stays, the spinner's minimum.
                        int num = Math.max(1, (int) (lastHeight / spacing.doubleValue()));
                        // If the count is unchanged, the model fires no event and the height field
                        // keeps its text.
                        countSpinner.setValue(num);
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(null,
                                "Not define height!", "Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            // Font size sets the lead as size * 1.2 rounded up to 1 decimal, so 12 becomes 14.4
            // and 23 becomes 27.6. The lead branch then updates the count.
            if (changeEvent.getSource() == fontSizeSpinner) // Change of font
            {
                if (fontSizeSpinner.isEnabled()) {
                    try {
                        double lead = Double.parseDouble(fontSizeSpinner.getValue().toString());
                        lead = lead * 1.2;
                        BigDecimal spacing = BigDecimal.valueOf(lead);
                        spacing = spacing.setScale(1, BigDecimal.ROUND_CEILING);
                        leadSpinner.setValue(spacing);
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(null,
                                "Not define height!", "Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            // Recomputes the column width with the same formula as the width field's value
            // listener.
            if (changeEvent.getSource() == gridCountSpinner)    // Change of amount in horizontal direction
            {
                try {
                    widthValue = Double.parseDouble(widthField.getText());
                    double count = Integer.parseInt((gridCountSpinner.getValue()).toString());
                    double space = Double.parseDouble(distanceField.getText());
                    double work = widthValue - (space * (count - 1));
                    BigDecimal zoom = BigDecimal.valueOf(work / count);
                    zoom = zoom.setScale(2, BigDecimal.ROUND_DOWN);
                    widthValueLabel.setText(zoom.toString());
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,
                            "Not define width!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // Any margin change recomputes both total-size labels from the current text of the
            // width and height fields.
            if (changeEvent.getSource() == marginBottomSpinner ||
                    changeEvent.getSource() == marginTopSpinner ||
                    changeEvent.getSource() == marginLeftSpinner ||
                    changeEvent.getSource() == marginRightSpinner) {
                BigDecimal height = BigDecimal.valueOf(Double.parseDouble(heightField.getText())
                        + Double.parseDouble(marginTopSpinner.getValue().toString())
                        + Double.parseDouble(marginBottomSpinner.getValue().toString()));
                height = height.setScale(2, BigDecimal.ROUND_DOWN);
                String str = messages.getString("Height") + ": ";
                totalHeightLabel.setText(str + height.toString() +
                        " " + messages.getString("mm"));
                BigDecimal width = BigDecimal.valueOf(Double.parseDouble(widthField.getText())
                        + Double.parseDouble(marginLeftSpinner.getValue().toString())
                        + Double.parseDouble(marginRightSpinner.getValue().toString()));
                width = width.setScale(2, BigDecimal.ROUND_DOWN);
                str = messages.getString("Width") + ": ";
                totalWidthLabel.setText(str + width.toString() +
                        " " + messages.getString("mm"));
            }
            // Each step of the page count spinner rebuilds the document's frames and foldings at
            // once.
            if (changeEvent.getSource() == pageCountSpinner) // Change of "Page count"
            {
                refreshPages();
            }
        }
    }

    // List selection event handler
    class SelectionHandler implements ListSelectionListener {

        /**
         * Updates the Foldings controls for the folding just selected: the vertical flag, the GUID
         * label and whether Add, Delete and the flag are enabled for the current combo page.
         */
        @Override
        public void valueChanged(ListSelectionEvent listEvent) {
            String str = new String();
            int index = pageCombo.getSelectedIndex();
            int index2 = pagesList.getSelectedIndex();
            // A cleared selection gives -1, as after setSelectedIndex(-1) in the refresh paths,
            // and leaves the controls as they are.
            if (pagesList.getSelectedIndex() < 0) {
                return;
            }
            Group folding = (Group) pages.elementAt(index2);
            if (folding.direction == Group.verticalDirection) {
                verticalCheck.setSelected(true);
            } else {
                verticalCheck.setSelected(false);
            }
            // Show GUID
            guidLabel.setText("GUID: " + folding.uuid);
            // The vertical flag is disabled only when the folding consists of the combo page
            // alone. For example, folding [4] with page index 4 disables Add, Delete and the flag.
            verticalCheck.setEnabled(true);
            addButton.setEnabled(true);
            deleteButton.setEnabled(false);
            for (int i = 0; i < folding.blockIndexes.size(); ++i) {
                if ((Integer) folding.blockIndexes.elementAt(i) == index) {
                    addButton.setEnabled(false);
                    if (folding.blockIndexes.size() > 1) {
                        deleteButton.setEnabled(true);
                    } else {
                        verticalCheck.setEnabled(false);
                    }
                }
            }
        }
    }
}
