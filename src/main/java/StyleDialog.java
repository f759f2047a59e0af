/*
 * Edits one ParStyle in place through a modal dialog. The constructor copies the style's fields
 * into Swing controls and lays them out with SpringLayout on one panel, with labels taken from the
 * "Desc" resource bundle for the chosen language. Listeners keep related controls in step: font
 * size drives line spacing, the spacing checkbox switches spacing between line and point units,
 * the border sides enable pen width, and the chosen font's faces decide how the bold and italic
 * toggles behave. OK sets confirmed and calls applyChanges, which writes every control back into
 * the same ParStyle and disposes the dialog. Cancel clears confirmed and only disposes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Control names often differ from the ParStyle field they edit; the constructor and applyChanges
 * pair them, e.g. fontSizeSpinner with format.spaceBefore, spaceInCheckBox with format.bold,
 * justifyCombo with format.outlineLevel and hyphenateCheckBox with format.underlined.
 */
public class StyleDialog extends JDialog
{

  // основные кнопки
  public JButton okButton     = new JButton( "Ok");
  /**
   * The constructor replaces the "Cancel" and "Change" texts from the bundle; okButton keeps its
   * literal text.
   */
  public JButton cancelButton = new JButton( "Cancel");
  public JButton colorButton  = new JButton( "Change");

  // панели для размещения компонентов
  public JPanel centerPanel, buttonPanel;

  // цветовой образец
  public JPanel colorSwatch = new JPanel();

  // текстовое поле ввода имени стиля
  public JTextField nameField;

  // комбо-бокс с перечнем шрифтов
  public JComboBox fontCombo = new JComboBox();

  // спинеры для выбора размера шрифта, междустрочного и между абзацного интервала
  public JSpinner fontSizeSpinner, spacingSpinner, paragraphSpinner;

  // спинеры для установки отступов параграфа
  public JSpinner leftMarginSpinner, topMarginSpinner, rightMarginSpinner, bottomMarginSpinner;

  // спинер для выбора толщины пера и неиспользуемый спинер
  public JSpinner penWidthSpinner, unusedSpinner;

  // спинер для выбора ширины по горизонтали в процентах
  public JSpinner widthSpinner;

  // чек-боксы для установки  курсивного и полужирного написания
  public JCheckBox leadInCheckBox, spaceInCheckBox;

  // чек-боксы для установки рамки вокруг текста
  public JCheckBox leftBorderCheckBox, topBorderCheckBox, rightBorderCheckBox, bottomBorderCheckBox;

  // чек-бокс для переноса слов
  public JCheckBox hyphenateCheckBox;

  // надпись для указания единицы измерения в спинере устанавливающем
  // расстояние между абзацами: str - строк, pt - пунктов 
  public JLabel spacingLabel;

  // кнопки выбора симв.стилей
  public JToggleButton boldToggle      = new JToggleButton(),
                       italicToggle    = new JToggleButton(),
                       underlineToggle = new JToggleButton();

  // флажки указывающие, является ли стиль нужного начертания
  // отдельным шрифтом или нет
  // если стиль нужного начертания не является отдельным шрифтом, то нужно имитировать
  // такое начертание
  public boolean boldSupported    = false;
  /**
   * These flags are recomputed by the fontCombo handler each time a font is chosen, including the
   * selection made in the constructor.
   */
  public boolean italicSupported  = false;
  /**
   * When true and a face is missing, the bold and italic toggles mirror each other instead of
   * being disabled; see the toggle branches of EventHandler.
   */
  public boolean fontStyleLinked  = false;

  // выбор типа , т.е. способа установки горизонтального положения строк текста
  public JComboBox justifyCombo = new JComboBox();

  /**
   * Index in this array is the justification code kept in format.outlineLevel (0 to 4), so the
   * combo's item order must match both switch statements.
   */
  ImageIcon justifyIcons[] = new ImageIcon[5];

  // строка содержащая подсказку о способе установки горизонтального отступа
  // выбира текущее значения в списке для установки типа выравнивания
  String justifyText = new String("Left");

  /**
   * Loaded in the constructor; the renderer and every handler read it, so it must be set before
   * any listener can fire.
   */
  ResourceBundle bundle;

  // диалог выбора цвета
  public JColorChooser colorChooser = new JColorChooser();

  // переменная описывающая выбранный пользователем цвет 
  Color color;

  /**
   * Edited in place: the constructor may change bold and italic for the "basic" style, and
   * applyChanges overwrites nearly every field.
   */
  public ParStyle format;
  /**
   * Supplies mainWindow.basePath for the icon files and leading for converting font size into a
   * number of lines.
   */
  public MaketDocument context;
  // переменная указывающая на то, подтвердил пользователь внесение изменений или нет
  public boolean confirmed;

  ///////////////////////////////////////////////////////////////////
  //  стилевой редактор
  ///////////////////////////////////////////////////////////////////
  public StyleDialog( JFrame parent, ParStyle format, MaketDocument context, String title, byte language)
  {
    // The third argument makes the dialog modal, so once shown, setVisible blocks until
    // applyChanges or cancelChanges disposes it, and confirmed then tells which happened.
    super( parent, title, true);
    setSize( 500, 550);
    Locale currentLocale;
    // A language value of 0 selects English; any other value selects Russian for both the dialog
    // locale and the bundle.
    if ( language == 0)
    {
      currentLocale = new Locale( "en");
      setLocale( currentLocale);
    }
    else
    {
      currentLocale = new Locale("ru");
      setLocale( currentLocale);
    }
    // getBundle throws MissingResourceException if no "Desc" bundle is found, and each later
    // getString does the same for a missing key.
    bundle = ResourceBundle.getBundle( "Desc", currentLocale);
    this.format  = format;
    this.context = context;

    // Buttons go south and the centre holds a 1x1 GridLayout, so the single control panel fills
    // all remaining space.
    getContentPane().setLayout( new BorderLayout());
    centerPanel  = new JPanel();
    buttonPanel  = new JPanel();

    getContentPane().add( buttonPanel, BorderLayout.SOUTH);
    getContentPane().add( centerPanel, BorderLayout.CENTER);
    buttonPanel.add( okButton);
    buttonPanel.add( cancelButton);

    JPanel panel = new JPanel();
    // устанавливаем блочную компоновку
    centerPanel.setLayout(new GridLayout(1, 1));
    centerPanel.add(panel);

    cancelButton.setText(bundle.getString("Cancel"));
    colorButton.setText(bundle.getString("Change"));

    // EventHandler keeps no state of its own, so giving each source a separate instance behaves
    // the same as sharing one.
    cancelButton.addActionListener( new EventHandler());
    okButton.addActionListener( new EventHandler());
    colorButton.addActionListener( new EventHandler());
    boldToggle.addActionListener( new EventHandler());
    italicToggle.addActionListener( new EventHandler());
    underlineToggle.addActionListener( new EventHandler());


    // The working colour starts from the style; only the colour chooser changes it, and
    // applyChanges copies it back.
    color = this.format.color;

    // Every control is pinned by its WEST and NORTH edges to the panel or to an earlier control,
    // so moving or removing one shifts all that hang off it.
    SpringLayout layout = new SpringLayout();
    panel.setLayout( layout);

    String basic = new String("basic");
    // These bounds are reassigned later (width and margin sections), so each model uses the values
    // current when it is built; being floats, they select SpinnerNumberModel's double constructor,
    // so the values are Doubles.
    float minSize = 1, maxSize = 100, step = 1;
    JLabel nameLabel = new JLabel( this.bundle.getString("NameStyle") + ": ");
    panel.add( nameLabel);
    layout.putConstraint( SpringLayout.WEST, nameLabel, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, nameLabel, 7, SpringLayout.NORTH, panel);
    nameField = new JTextField( 20);
    nameField.setText( this.format.name);
    panel.add(nameField);
    layout.putConstraint( SpringLayout.WEST, nameField, 5, SpringLayout.EAST, nameLabel);
    layout.putConstraint( SpringLayout.NORTH, nameField, 7, SpringLayout.NORTH, panel);
    // The check ignores case, so "Basic" also locks the name and the other controls disabled
    // below.
    if ( this.format.name.equalsIgnoreCase(basic)) nameField.setEnabled(false);

    JLabel label = new JLabel( this.bundle.getString("Font"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, nameLabel);

    GraphicsEnvironment ge =
    GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The index of a name here is its combo index; applyChanges and the font handler map indices
    // back through a fresh call, assuming the list order is unchanged.
    String[] fontName = ge.getAvailableFontFamilyNames();
    for (int i = 0; i < fontName.length; i++)
    {
      fontCombo.addItem(fontName[i]);
    }
    // The listener is added before setSelectedItem, which fires an action event, so the font
    // handler runs once now: it sets the support flags and clears the bold and italic toggles.
    fontCombo.addActionListener(new EventHandler());
    fontCombo.setSelectedItem(this.format.fontName);
    panel.add( fontCombo);
    layout.putConstraint( SpringLayout.WEST, fontCombo, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, fontCombo, 10, SpringLayout.SOUTH, nameLabel);
    if ( this.format.name.equalsIgnoreCase(basic)) fontCombo.setEnabled(false);

    label = new JLabel( this.bundle.getString("SizeFont"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.EAST, fontCombo);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, nameLabel);

    // SpinnerNumberModel rejects a starting value outside its bounds with
    // IllegalArgumentException, so format.spaceBefore must lie between 1 and 100.
    SpinnerNumberModel fontModel = new SpinnerNumberModel( this.format.spaceBefore, minSize, maxSize, step);
    fontSizeSpinner = new JSpinner(fontModel);
    panel.add( fontSizeSpinner);
    layout.putConstraint( SpringLayout.WEST, fontSizeSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, fontSizeSpinner, 10, SpringLayout.SOUTH, nameLabel);
    if ( this.format.name.equalsIgnoreCase(basic)) fontSizeSpinner.setEnabled(false);

    label = new JLabel( this.bundle.getString("pt"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.EAST, fontSizeSpinner);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, nameLabel);

    label = new JLabel( this.bundle.getString("Lead"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, fontCombo);
    label.setForeground(Color.blue);

    spaceInCheckBox  = new JCheckBox( this.bundle.getString("SpaceIn"));
    panel.add( spaceInCheckBox);
    layout.putConstraint( SpringLayout.WEST, spaceInCheckBox, 15, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, spaceInCheckBox, 10, SpringLayout.SOUTH, fontCombo);
    // For the basic style this writes false into format.bold itself, before the user confirms
    // anything.
    if ( this.format.name.equalsIgnoreCase(basic)) this.format.bold = false;
    // Selected means spacing is counted in lines ("str") and cleared means points ("pt"); the
    // label and spinner model are switched to match.
    if ( this.format.bold == true) spaceInCheckBox.setSelected(true);
    else spaceInCheckBox.setSelected(false);
    spaceInCheckBox.addActionListener( new EventHandler());
    if ( this.format.name.equalsIgnoreCase(basic)) spaceInCheckBox.setEnabled(false);

    // Built with step 1 for line units; the branch below replaces it with a 0.1-step model when
    // the style is in point units, and format.spaceAfter must lie between 1 and 100 either way.
    SpinnerNumberModel spacingModel = new SpinnerNumberModel( this.format.spaceAfter, minSize, maxSize, step);
    spacingSpinner = new JSpinner(spacingModel);
    panel.add( spacingSpinner);
    layout.putConstraint( SpringLayout.WEST, spacingSpinner, 5, SpringLayout.EAST, spaceInCheckBox);
    layout.putConstraint( SpringLayout.NORTH, spacingSpinner, 10, SpringLayout.SOUTH, fontCombo);
    if ( this.format.name.equalsIgnoreCase(basic)) spacingSpinner.setEnabled(false);

    spacingLabel = new JLabel( this.bundle.getString("str"));
    panel.add( spacingLabel);
    layout.putConstraint( SpringLayout.WEST, spacingLabel, 5, SpringLayout.EAST, spacingSpinner);
    layout.putConstraint( SpringLayout.NORTH, spacingLabel, 10, SpringLayout.SOUTH, fontCombo);

    if ( this.format.bold == true)
    {
      spacingLabel.setText( this.bundle.getString("str"));
    }
    else
    {
      // In point units the spacing is fractional, e.g. 14.4, so the finer step is needed.
      spacingModel = new SpinnerNumberModel(this.format.spaceAfter, minSize, maxSize, 0.1);
      spacingSpinner.setModel(spacingModel);
      spacingLabel.setText( this.bundle.getString("pt"));
    }

    leadInCheckBox   = new JCheckBox( this.bundle.getString("LeadIn"));
    panel.add( leadInCheckBox);
    layout.putConstraint( SpringLayout.WEST, leadInCheckBox, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, leadInCheckBox, 10, SpringLayout.SOUTH, spacingSpinner);
    // For the basic style format.italic is forced to true on the passed object; this checkbox has
    // no listener and is read only by applyChanges.
    if ( this.format.name.equalsIgnoreCase(basic)) this.format.italic = true;
    if ( this.format.italic == true) leadInCheckBox.setSelected(true);
    else leadInCheckBox.setSelected(false);
    if ( this.format.name.equalsIgnoreCase(basic)) leadInCheckBox.setEnabled(false);

    label = new JLabel( this.bundle.getString("Style"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, leadInCheckBox);

    // Icons are read from files under basePath + "/Icon/".
    ImageIcon boldIcon = new ImageIcon(this.context.mainWindow.basePath + "/Icon/bold.gif"),
              italicIcon = new ImageIcon(this.context.mainWindow.basePath + "/Icon/italic.gif"),
              underIcon = new ImageIcon(this.context.mainWindow.basePath + "/Icon/underline.gif");

    boldToggle.setIcon( boldIcon);
    panel.add( boldToggle);
    layout.putConstraint( SpringLayout.WEST, boldToggle, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, boldToggle, 10, SpringLayout.SOUTH, leadInCheckBox);
    italicToggle.setIcon( italicIcon);
    panel.add( italicToggle);
    layout.putConstraint(SpringLayout.WEST, italicToggle, 5, SpringLayout.EAST, boldToggle);
    layout.putConstraint( SpringLayout.NORTH, italicToggle, 10, SpringLayout.SOUTH, leadInCheckBox);
    underlineToggle.setIcon( underIcon);
    panel.add( underlineToggle);
    layout.putConstraint(SpringLayout.WEST, underlineToggle, 5, SpringLayout.EAST, italicToggle);
    layout.putConstraint( SpringLayout.NORTH, underlineToggle, 10, SpringLayout.SOUTH, leadInCheckBox);

    // биты начертания: 1 - полужирный, 2 - курсив, 4 - подчёркнутый
    if ((this.format.alignment & 1) == 1) boldToggle.setSelected(true);
    else boldToggle.setSelected(false);
    // These lines run after the font handler already cleared the toggles, so they decide the shown
    // state; they must stay after setSelectedItem on fontCombo.
    if ((this.format.alignment & 2) == 2) italicToggle.setSelected(true);
    else italicToggle.setSelected(false);
    if ((this.format.alignment & 4) == 4) underlineToggle.setSelected(true);
    else underlineToggle.setSelected(false);

    label = new JLabel( this.bundle.getString("HorWidth"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label,5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 12, SpringLayout.SOUTH, underlineToggle);

    // The width percentage may go up to 1000 but not below 1, and format.leftIndent must fit that
    // range.
    maxSize = 1000;
    SpinnerNumberModel widthModel = new SpinnerNumberModel( this.format.leftIndent, minSize, maxSize, step);
    widthSpinner = new JSpinner(widthModel);
    panel.add( widthSpinner);
    layout.putConstraint( SpringLayout.WEST, widthSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, widthSpinner, 10, SpringLayout.SOUTH, underlineToggle);

    label = new JLabel( "%");
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.EAST, widthSpinner);
    layout.putConstraint( SpringLayout.NORTH, label, 12, SpringLayout.SOUTH, underlineToggle);

    label = new JLabel( this.bundle.getString("Justification"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, widthSpinner);

    // Order follows codes 0 left, 1 center, 2 right, 3 justify, 4 full, matching the renderer and
    // the switch below.
    justifyIcons[0] = new ImageIcon(this.context.mainWindow.basePath + "/Icon/left.gif");
    justifyIcons[1] = new ImageIcon(this.context.mainWindow.basePath + "/Icon/center.gif");
    justifyIcons[2] = new ImageIcon(this.context.mainWindow.basePath + "/Icon/right.gif");
    justifyIcons[3] = new ImageIcon(this.context.mainWindow.basePath + "/Icon/just.gif");
    justifyIcons[4] = new ImageIcon(this.context.mainWindow.basePath + "/Icon/full.gif");

    justifyCombo.addItem( justifyIcons[0]);
    justifyCombo.addItem( justifyIcons[1]);
    justifyCombo.addItem( justifyIcons[2]);
    justifyCombo.addItem( justifyIcons[3]);
    justifyCombo.addItem( justifyIcons[4]);

    // The renderer adds the localized justification name next to each icon.
    JustifyRenderer renderer = new JustifyRenderer();
    justifyCombo.setRenderer(renderer);
    justifyCombo.setPreferredSize( new Dimension( 100, 25));
    panel.add( justifyCombo);
    layout.putConstraint( SpringLayout.WEST, justifyCombo, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, justifyCombo, 10, SpringLayout.SOUTH, widthSpinner);
    // Sets the closed combo's text for the initial choice, since the renderer updates justifyText
    // only when it draws a selected popup row; other codes keep the "Left" default.
    switch (this.format.outlineLevel)
    {
      case 0:
        justifyText = this.bundle.getString("JustificationLeft");
        break;
      case 1:
        justifyText = this.bundle.getString("JustificationCenter");
        break;
      case 2:
        justifyText = this.bundle.getString("JustificationRight");
        break;
      case 3:
        justifyText = this.bundle.getString("JustificationJustify");
        break;
      case 4:
        justifyText = this.bundle.getString("JustificationFull");
        break;
      default:
        break;
    }
    // JComboBox.setSelectedIndex throws IllegalArgumentException for an index other than -1 to 4,
    // so outlineLevel must be in that range.
    justifyCombo.setSelectedIndex(this.format.outlineLevel);

    // цвет символов обрабатываемого участка
    label = new JLabel( this.bundle.getString("Color"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 12, SpringLayout.SOUTH,      justifyCombo);

    panel.add( colorSwatch);
    // The swatch background doubles as the colour store shown to the chooser as its starting
    // colour.
    colorSwatch.setBackground( color);
    layout.putConstraint( SpringLayout.WEST, colorSwatch, 5, SpringLayout.EAST, label);
    layout.putConstraint(SpringLayout.NORTH, colorSwatch, 10, SpringLayout.SOUTH,
                         justifyCombo);
    colorSwatch.setPreferredSize( new Dimension( 30, 30));
    // кнопка для вызова окна внесения изменений в цвет символов обрабатываемого участка
    panel.add( colorButton);
    layout.putConstraint( SpringLayout.WEST, colorButton, 5, SpringLayout.EAST, colorSwatch);
    layout.putConstraint( SpringLayout.NORTH, colorButton, 10, SpringLayout.SOUTH, justifyCombo);

    JLabel paragraphLabel = new JLabel( this.bundle.getString("Paragraph"));
    panel.add( paragraphLabel);
    layout.putConstraint( SpringLayout.WEST, paragraphLabel, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, paragraphLabel, 10, SpringLayout.SOUTH, colorButton);

    // From here the models accept 0 to 100 in steps of 0.1, for paragraph spacing, all four
    // margins and pen width.
    minSize = 0;
    maxSize = 100;
    step = 0.1F;
    // Seeded from format.lineSpacing and written back to it by applyChanges.
    SpinnerNumberModel paragraphModel = new SpinnerNumberModel( this.format.lineSpacing, minSize, maxSize, step);
    paragraphSpinner = new JSpinner(paragraphModel);
    panel.add( paragraphSpinner);
    layout.putConstraint( SpringLayout.WEST, paragraphSpinner, 5, SpringLayout.EAST, paragraphLabel);
    layout.putConstraint( SpringLayout.NORTH, paragraphSpinner, 10, SpringLayout.SOUTH, colorButton);

    JLabel marginLabel = new JLabel( this.bundle.getString("Margin"));
    panel.add( marginLabel);
    layout.putConstraint( SpringLayout.WEST, marginLabel, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, marginLabel, 15, SpringLayout.SOUTH, paragraphLabel);
    marginLabel.setForeground(Color.blue);

    label = new JLabel( this.bundle.getString("Left"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 10, SpringLayout.SOUTH, marginLabel);

    // Each margin spinner reads and writes the matching side of format.spacing.
    SpinnerNumberModel leftMarginModel = new SpinnerNumberModel( this.format.spacing.left, minSize, maxSize, step);
    leftMarginSpinner = new JSpinner(leftMarginModel);
    panel.add( leftMarginSpinner);
    layout.putConstraint( SpringLayout.WEST, leftMarginSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, leftMarginSpinner, 10,SpringLayout.SOUTH, marginLabel);

    label = new JLabel( this.bundle.getString("Top"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 15, SpringLayout.EAST, leftMarginSpinner);
    layout.putConstraint( SpringLayout.NORTH, label, 10,SpringLayout.SOUTH, marginLabel);

    SpinnerNumberModel topMarginModel = new SpinnerNumberModel( this.format.spacing.top, minSize, maxSize, step);
    topMarginSpinner = new JSpinner(topMarginModel);
    panel.add(topMarginSpinner);
    layout.putConstraint( SpringLayout.WEST, topMarginSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, topMarginSpinner, 10,SpringLayout.SOUTH, marginLabel);

    label = new JLabel( this.bundle.getString("Right"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 15, SpringLayout.EAST, topMarginSpinner);
    layout.putConstraint( SpringLayout.NORTH, label, 10,SpringLayout.SOUTH, marginLabel);

    SpinnerNumberModel rightMarginModel = new SpinnerNumberModel( this.format.spacing.right, minSize, maxSize, step);
    rightMarginSpinner = new JSpinner(rightMarginModel);
    panel.add( rightMarginSpinner);
    layout.putConstraint( SpringLayout.WEST, rightMarginSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, rightMarginSpinner, 10,SpringLayout.SOUTH, marginLabel);

    label = new JLabel( this.bundle.getString("Bottom"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 15, SpringLayout.EAST, rightMarginSpinner);
    layout.putConstraint( SpringLayout.NORTH, label, 10,SpringLayout.SOUTH, marginLabel);

    SpinnerNumberModel bottomMarginModel = new SpinnerNumberModel( this.format.spacing.bottom, minSize, maxSize, step);
    bottomMarginSpinner = new JSpinner(bottomMarginModel);
    panel.add( bottomMarginSpinner);
    layout.putConstraint( SpringLayout.WEST, bottomMarginSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, bottomMarginSpinner, 10,SpringLayout.SOUTH, marginLabel);

    JLabel linesLabel = new JLabel( this.bundle.getString("Lines"));
    panel.add( linesLabel);
    layout.putConstraint( SpringLayout.WEST, linesLabel, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, linesLabel, 15, SpringLayout.SOUTH, bottomMarginSpinner);
    linesLabel.setForeground(Color.blue);

    // биты линий рамки: 1 - левая, 2 - верхняя, 4 - правая, 8 - нижняя
    leftBorderCheckBox = new JCheckBox( this.bundle.getString("Left"));
    panel.add( leftBorderCheckBox);
    // Each checkbox tests one bit of format.border.sides; a value of 5, for example, checks Left
    // and Right.
    if (( this.format.border.sides & 1) == 1)
    {
      leftBorderCheckBox.setSelected(true);
    }
    else leftBorderCheckBox.setSelected(false);
    leftBorderCheckBox.addActionListener( new EventHandler());
    layout.putConstraint( SpringLayout.WEST, leftBorderCheckBox, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, leftBorderCheckBox, 7, SpringLayout.SOUTH, linesLabel);

    topBorderCheckBox = new JCheckBox( this.bundle.getString("Top"));
    panel.add( topBorderCheckBox);
    if (( this.format.border.sides & 2) == 2)
    {
      topBorderCheckBox.setSelected(true);
    }
    else topBorderCheckBox.setSelected(false);
    topBorderCheckBox.addActionListener( new EventHandler());
    layout.putConstraint( SpringLayout.WEST, topBorderCheckBox, 5, SpringLayout.EAST, leftBorderCheckBox);
    layout.putConstraint( SpringLayout.NORTH, topBorderCheckBox, 7, SpringLayout.SOUTH, linesLabel);

    rightBorderCheckBox = new JCheckBox( this.bundle.getString("Right"));
    panel.add( rightBorderCheckBox);
    if (( this.format.border.sides & 4) == 4)
    {
      rightBorderCheckBox.setSelected(true);
    }
    else rightBorderCheckBox.setSelected(false);
    rightBorderCheckBox.addActionListener( new EventHandler());
    layout.putConstraint( SpringLayout.WEST, rightBorderCheckBox, 5, SpringLayout.EAST, topBorderCheckBox);
    layout.putConstraint( SpringLayout.NORTH, rightBorderCheckBox, 7, SpringLayout.SOUTH, linesLabel);

    bottomBorderCheckBox = new JCheckBox( this.bundle.getString("Bottom"));
    panel.add( bottomBorderCheckBox);
    if (( this.format.border.sides & 8) == 8)
    {
      bottomBorderCheckBox.setSelected(true);
    }
    else bottomBorderCheckBox.setSelected(false);
    bottomBorderCheckBox.addActionListener( new EventHandler());
    layout.putConstraint( SpringLayout.WEST, bottomBorderCheckBox, 5, SpringLayout.EAST, rightBorderCheckBox);
    layout.putConstraint( SpringLayout.NORTH, bottomBorderCheckBox, 7, SpringLayout.SOUTH, linesLabel);

    label = new JLabel( this.bundle.getString("PenWidth"));
    panel.add( label);
    layout.putConstraint( SpringLayout.WEST, label, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, label, 15, SpringLayout.SOUTH, bottomBorderCheckBox);

    // Seeded from format.border.width; its value is saved even when disabled.
    SpinnerNumberModel penModel = new SpinnerNumberModel( this.format.border.width, minSize, maxSize, step);
    penWidthSpinner = new JSpinner(penModel);
    panel.add(penWidthSpinner);
    layout.putConstraint( SpringLayout.WEST, penWidthSpinner, 5, SpringLayout.EAST, label);
    layout.putConstraint( SpringLayout.NORTH, penWidthSpinner, 10, SpringLayout.SOUTH, bottomBorderCheckBox);

    // Pen width is editable only when at least one side is drawn; the border branch of
    // EventHandler reapplies this on every click.
    if ((!leftBorderCheckBox.isSelected()) && (!topBorderCheckBox.isSelected()) &&
        (!rightBorderCheckBox.isSelected()) && (!bottomBorderCheckBox.isSelected()))
    {
      penWidthSpinner.setEnabled(false);
    }

    hyphenateCheckBox = new JCheckBox( this.bundle.getString("Hyphenate"));
    panel.add( hyphenateCheckBox);
    // The hyphenation checkbox mirrors format.underlined and has no listener.
    if (this.format.underlined == true) hyphenateCheckBox.setSelected(true);
    else hyphenateCheckBox.setSelected(false);
    layout.putConstraint( SpringLayout.WEST, hyphenateCheckBox, 5, SpringLayout.WEST, panel);
    layout.putConstraint( SpringLayout.NORTH, hyphenateCheckBox, 7, SpringLayout.SOUTH, penWidthSpinner);

    // Added last, once spaceInCheckBox, spacingSpinner and spacingLabel, which the listener reads,
    // all exist.
    fontSizeSpinner.addChangeListener( new SizeChangeListener());
  }

  /**
   * Recomputes the spacing spinner whenever the font size changes, in whichever unit
   * spaceInCheckBox currently selects.
   */
  class SizeChangeListener implements ChangeListener
  {
    public void stateChanged(ChangeEvent e)
    {
      if (e.getSource() == fontSizeSpinner)
      {
        // Going through toString and parseFloat handles both Integer and Double spinner values.
        String val = new String(fontSizeSpinner.getValue().toString());
        float size = Float.parseFloat(val);
        if ( spaceInCheckBox.isSelected())
        {
          int newVal;
          // Example: size 10 and leading 12 give 1200 on both sides, so 1 line; size 12 and
          // leading 10 differ, the quotient 1.44 truncates to 1, giving 2 lines.
          if ((( int)(size*1.2*100)) == ((int)(context.leading * 100))) newVal = 1;
          else newVal = ((int)(float)(size * 1.2/context.leading)) + 1;
          // The constructor's models hold Doubles and the checkbox handler's line model holds
          // Integers, so the value is boxed to match the model's bound type.
          if (((SpinnerNumberModel) spacingSpinner.getModel()).getMaximum() instanceof Double)
            spacingSpinner.setValue(new Double(newVal));
          else spacingSpinner.setValue(new Integer(newVal));
        }
        else
        {
          // In point units the spacing becomes 1.2 times the size capped at 100, e.g. size 12
          // gives 14.4.
          spacingSpinner.setValue( new Double(Math.min(size*1.2, 100)));
        }
      }
    }
  }

  /**
   * Shows an icon plus text in each justification row, and keeps justifyText current for the
   * closed combo.
   */
  class JustifyRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent( JList list, Object value, int index,
                                                   boolean isSelected, boolean cellHasFocus)
    {
      // DefaultListCellRenderer sets an Icon value as the icon with empty text, so the setText
      // calls below only add the name.
      Component c = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
      switch (index)
      {
        // Index -1 is the combo's closed display, which shows the text remembered from the last
        // selected row drawn.
        case -1:
          setText(justifyText);
          break;
        case 0:
          // Drawing the selected popup row records its name so the closed display follows the
          // selection.
          if (isSelected) justifyText = bundle.getString("JustificationLeft");
          setText( bundle.getString("JustificationLeft"));
          break;
        case 1:
          if (isSelected) justifyText = bundle.getString("JustificationCenter");
          setText( bundle.getString("JustificationCenter"));
          break;
        case 2:
          if (isSelected) justifyText = bundle.getString("JustificationRight");
          setText( bundle.getString("JustificationRight"));
          break;
        case 3:
          if (isSelected) justifyText = bundle.getString("JustificationJustify");
          setText( bundle.getString("JustificationJustify"));
          break;
        case 4:
          if (isSelected) justifyText = bundle.getString("JustificationFull");
          setText( bundle.getString("JustificationFull"));
          break;
        default:
          break;
      }
      return (c);
    }
  }


  /**
   * Copies every control into format, rebuilding the bit fields from zero so cleared toggles drop
   * their bits, then disposes the dialog.
   */
  public void applyChanges()
  {
    Object val = fontSizeSpinner.getValue();
    String str = val.toString();
    float size = Float.parseFloat(str);
    // Multiplying then dividing by 100 in float arithmetic returns the spinner value, e.g. 14.4
    // stays 14.4.
    format.spaceBefore = (100*size)/100;
    val = spacingSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.spaceAfter = (100*size)/100;
    format.name = nameField.getText();
    format.color = color;
    // Bits 1, 2 and 4 come from the bold, italic and underline toggles; all three selected give 7.
    format.alignment = 0x0000;
    if (boldToggle.isSelected()) format.alignment |= 1;
    if (italicToggle.isSelected()) format.alignment |= 2;
    if (underlineToggle.isSelected()) format.alignment |= 4;

    // Maps the combo index to a name through a fresh font list, so it needs a selection; an index
    // of -1 would throw ArrayIndexOutOfBoundsException.
    int index = fontCombo.getSelectedIndex();
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String fontList[] = ge.getAvailableFontFamilyNames();
    format.fontName = fontList[index];

    // The two checkboxes write format.bold and format.italic, the fields they were loaded from.
    format.bold = spaceInCheckBox.isSelected();
    format.italic = leadInCheckBox.isSelected();

    val = paragraphSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.lineSpacing = (100*size)/100;
    val = leftMarginSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.spacing.left = (100*size)/100;
    val = topMarginSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.spacing.top = (100*size)/100;
    val = rightMarginSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.spacing.right = (100*size)/100;
    val = bottomMarginSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.spacing.bottom = (100*size)/100;

    index = justifyCombo.getSelectedIndex();
    // Index 0 to 4 becomes the justification code.
    format.outlineLevel = ( byte)index;

    format.underlined = hyphenateCheckBox.isSelected();

    // Sides are rebuilt from the four checkboxes: left 1, top 2, right 4, bottom 8, e.g. top and
    // bottom give 10.
    format.border.sides = 0;
    if (leftBorderCheckBox.isSelected()) format.border.sides |= 1;
    if (topBorderCheckBox.isSelected()) format.border.sides |= 2;
    if (rightBorderCheckBox.isSelected()) format.border.sides |= 4;
    if (bottomBorderCheckBox.isSelected()) format.border.sides |= 8;

    val = penWidthSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    format.border.width = (100*size)/100;

    val = widthSpinner.getValue();
    str = val.toString();
    size = Float.parseFloat(str);
    // The cast applies to 100*size before the integer division, so the fraction is dropped: 37.6
    // becomes 3760, then 37.
    format.leftIndent = (int)(100*size)/100;

    // Disposing ends the modal wait in the caller.
    dispose();
  }

  /**
   * Only closes the dialog; changes the constructor made to format for the basic style are kept.
   */
  public void cancelChanges()
  {
    dispose();
  }

  /**
   * Each branch tests the event source separately, so exactly one block acts on any event.
   */
  class EventHandler implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource() == okButton)
      {
        // confirmed is set before applyChanges disposes the dialog, so it is already valid when
        // the modal wait returns.
        confirmed = true;
        applyChanges();
      }

      if (e.getSource() == cancelButton)
      {
        confirmed = false;
        cancelChanges();
      }

      /////////////////////////////////////////////////////////////////////
      //
      // Отрабатываем событие изменения цвета участка текста
      //
      /////////////////////////////////////////////////////////////////////
      if (e.getSource() == colorButton)
      {
        JColorChooser ccf = colorChooser;
        Color cc;
        // showDialog returns null when the chooser is cancelled, leaving the colour and swatch
        // unchanged.
        cc = JColorChooser.showDialog( null, bundle.getString("ChooseColor"), colorSwatch.getBackground());
        if (cc != null)
        {
          color = cc;
          colorSwatch.setBackground(color);
        }
      }

      /////////////////////////////////////////////////////////////////////
      // Изменение состояния чек-бокса полужирное начертание
      /////////////////////////////////////////////////////////////////////
      if (e.getSource() == spaceInCheckBox)
      {
        // Switching units rebuilds the spinner model instead of converting the current spacing
        // value.
        String val = new String(fontSizeSpinner.getValue().toString());
        float size = Float.parseFloat(val);
        if (spaceInCheckBox.isSelected())
        {
          int newVal;
          if (((int)(size*1.2*100)) == ((int)(context.leading * 100))) newVal = 1;
          else newVal = ((int)(float)(size * 1.2/context.leading)) + 1;
          // Line units use an Integer model from 1 to 100 with step 1; same formula as the size
          // listener, e.g. size 12 with leading 10 gives 2.
          SpinnerNumberModel spacingModel = new SpinnerNumberModel( newVal, 1, 100, 1);
          spacingSpinner.setModel(spacingModel);
          spacingLabel.setText( bundle.getString("str"));
        }
        else
        {
          // Switching back to points starts at 1.2 times the font size, at most 100.
          SpinnerNumberModel spacingModel = new SpinnerNumberModel(Math.min(size*1.2, 100), 1, 100, 0.1);
          spacingSpinner.setModel(spacingModel);
          spacingLabel.setText( bundle.getString("pt"));
        }
      }

      /////////////////////////////////////////////////////////////////////
      //
      // изменение состояния линий для обрисовки рамки
      //
      /////////////////////////////////////////////////////////////////////
      if ((e.getSource() == leftBorderCheckBox) || (e.getSource() == topBorderCheckBox) ||
          (e.getSource() == rightBorderCheckBox)|| (e.getSource() == bottomBorderCheckBox))
      {
        // Same rule as in the constructor: with no side checked, pen width is disabled.
        if ((!leftBorderCheckBox.isSelected()) && (!topBorderCheckBox.isSelected()) &&
            (!rightBorderCheckBox.isSelected()) && (!bottomBorderCheckBox.isSelected()))
        {
          penWidthSpinner.setEnabled(false);
        }
        else
        {
          penWidthSpinner.setEnabled(true);
        }
      }

      //////////////////////////////////////////////////////////////////
      // Устанавливаем режим  полужирного накертания шрифта
      //////////////////////////////////////////////////////////////////
      if ((e.getSource() == boldToggle)&&( boldSupported == false)&&( fontStyleLinked == true)&&
          ( italicToggle.isEnabled() == true))
      {
        // For a font whose bold face is simulated through a linked bold-italic face, bold and
        // italic switch together.
        italicToggle.setSelected( boldToggle.isSelected());
      }

      //////////////////////////////////////////////////////////////////
      // Устанавливаем режим курсивного накертания шрифта
      //////////////////////////////////////////////////////////////////
      if ((e.getSource() == italicToggle)&&( italicSupported == false)&&( fontStyleLinked == true)&&
          ( boldToggle.isEnabled() == true))
      {
        // Mirror of the bold case: italic drags bold along when italic has no face of its own and
        // styles are linked.
        boldToggle.setSelected( italicToggle.isSelected());
      }

      //////////////////////////////////////////////////////////////////
      // Выбор шрифта отображения текста
      /////////////////////////////////////////////////////////////////
      if (e.getSource() == fontCombo)
      {
        // The index is mapped through a fresh font list, as in applyChanges.
        int index = fontCombo.getSelectedIndex();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String fontList[] = ge.getAvailableFontFamilyNames();
        String fontName = fontList[index];

        Font fn;
        // State is reset to all faces supported and linked, then narrowed by the name comparisons
        // below.
        boldToggle.setEnabled( true);
        italicToggle.setEnabled( true);
        boldToggle.setSelected( false);
        italicToggle.setSelected( false);
        boldSupported = true;
        italicSupported = true;
        fontStyleLinked = true;

        // The family name of the plain font is compared with the face names of styled fonts; a
        // styled font whose face name equals the family name has no separate face.
        fn = new Font(fontName, Font.PLAIN, 10);
        String normalName = fn.getFamily();
        fn = new Font(fontName, Font.BOLD, 10);
        String boldName = fn.getFontName();
        fn = new Font(fontName, Font.ITALIC, 10);
        String italicName = fn.getFontName();
        fn = new Font(fontName, Font.BOLD | Font.ITALIC, 10);
        String bolditalicName = fn.getFontName();
        // Example: if the bold font reports only the family name, bold has no face of its own and
        // boldSupported becomes false.
        if (normalName.trim().equals(boldName.trim())) boldSupported = false;
        if (normalName.trim().equals(italicName.trim())) italicSupported = false;
        // Linking is dropped when bold-italic resolves to the plain, bold-only or italic-only
        // face.
        if (normalName.trim().equals(bolditalicName.trim()))
        {
          // не поддерживаются все возможные начертания шрифта
          fontStyleLinked = false;
        }
        else
        {
          if (boldName.trim().equals(bolditalicName.trim()))
          {
            fontStyleLinked = false;
          }
          else
          {
            if (italicName.trim().equals(bolditalicName.trim()))  fontStyleLinked = false;
          }
        }

        // If bold, italic and bold-italic all resolve to one face distinct from the plain family,
        // both toggles are treated as missing a face but linked, so they stay enabled and mirror
        // each other.
        if ((boldName.trim().equals(bolditalicName.trim()))&&
            (italicName.trim().equals(bolditalicName.trim()))&&
            (!normalName.trim().equals(bolditalicName.trim())))
        {
          fontStyleLinked = true;
          boldSupported = false;
          italicSupported = false;
        }

        // A toggle is disabled only when its face is missing and linking cannot stand in for it.
        if ((boldSupported == false) && (fontStyleLinked != true)) boldToggle.setEnabled( false);
        if ((italicSupported == false) && (fontStyleLinked != true)) italicToggle.setEnabled( false);
        return;
      }
    }
  }
}
