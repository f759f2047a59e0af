import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import java.awt.Graphics;
import java.util.ResourceBundle;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JSplitPane;
import java.awt.event.InputEvent;
import java.util.Locale;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import java.awt.Cursor;
import java.io.DataInputStream;
import java.awt.Graphics2D;
import java.awt.print.PrinterJob;
import java.security.AccessControlException;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.UUID;
import javax.print.attribute.standard.PrintQuality;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import javax.swing.ListCellRenderer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.tree.TreeCellRenderer;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;

/**
 * Main application window: it builds the menus, toolbars, status bar and the desktop that holds
 * the document frames, and sends this session's console output to a log file under basePath.
 */
public class EditorFrame extends javax.swing.JFrame {

   // Constants
   final static byte   FLAG_OFF =               0;
   final static byte   FLAG_ON =                1;

   String markerText = "rrrrr";

   // Пункты главного меню
   public JMenuItem newItem2 = new JMenuItem("New");
   public JMenuItem openItem = new JMenuItem("Open");
   public JMenuItem saveItem = new JMenuItem("Save");
   public JMenuItem saveAsItem = new JMenuItem("Save as..");
   public JMenuItem exitItem = new JMenuItem("Exit");
   public JMenuItem propertyItem = new JMenuItem("Property");
   public JMenuItem templateItem = new JMenuItem("Template");
   public JMenu exportMenu = new JMenu("Export");
   public JMenuItem inDesignItem = new JMenuItem("InDesign CS3");
   public JMenuItem printItem = new JMenuItem("Print");
   public JMenuItem addItem = new JMenuItem("New");
   public JMenuItem newObjectItem = new JMenuItem("New");
   public JMenuItem newItem = new JMenuItem("New");
   public JMenuItem pagePropertyItem = new JMenuItem("Property");
   public JMenuItem openPageItem = new JMenuItem("Open");
   public JMenuItem saveItem2 = new JMenuItem("Save");
   public JMenuItem applyItem = new JMenuItem("New");
   public JMenuItem deleteItem = new JMenuItem("Delete");
   public JMenuItem materialTemplateItem = new JMenuItem("Template");
   public JMenuItem materialPropertyItem = new JMenuItem("Property");
   public JMenuItem openMaterialItem = new JMenuItem("Open");
   public JMenuItem materialSaveItem = new JMenuItem("Save");
   public JMenuItem newObjectItem2 = new JMenuItem("New");
   public JMenuItem deleteObjectItem = new JMenuItem("Delete");
   public JMenuItem templateObjectItem = new JMenuItem("Template");
   public JMenuItem propertyObjectItem = new JMenuItem("Property");
   public JMenuItem objectOpenItem = new JMenuItem("Open");
   public JMenuItem objectSaveItem = new JMenuItem("Save");
   public JMenuItem optionPropertyItem = new JMenuItem("Property");
   public JMenuItem aboutItem = new JMenuItem("About");
   public JMenuItem helpItem = new JMenuItem("Help");
   public JMenu characterMenu = new JMenu("Character");
   public JMenu paragraphMenu = new JMenu("Paragraph");
   public JMenuItem characterPropertyItem = new JMenuItem("Property");
   public JMenuItem paragraphPropertyItem = new JMenuItem("Property");
   public JMenuItem characterOpenItem = new JMenuItem("Open");
   public JMenuItem openItem6 = new JMenuItem("Open");
   public JMenuItem characterSaveItem = new JMenuItem("Save");
   public JMenuItem paragraphSaveItem = new JMenuItem("Save");
   public JMenuItem enterItem = new JMenuItem("Enter");
   public JMenuItem usersItem = new JMenuItem("Users");
   public JMenuItem tasksItem = new JMenuItem("Tasks");
   public JMenuItem tasksMenuItem = new JMenuItem("Tasks");
   public JMenuItem serverItem = new JMenuItem("Server");
   public JMenuItem taskItem = new JMenuItem("Task");
   public JMenuItem secondTaskItem = new JMenuItem("Task");
   public JMenuItem materialTaskItem = new JMenuItem("Task");

   // Контекстное меню для текстового поля
   public JPopupMenu contextMenu = new JPopupMenu();
   public JMenuItem contextPropertyItem = new JMenuItem("Property");
   public JMenuItem contextNewItem = new JMenuItem("New");
   public JMenuItem contextDeleteItem = new JMenuItem("Delete");
   public JMenuItem exportItem = new JMenuItem("Export");
   public JMenuItem templateItem2 = new JMenuItem("Template");
   public JMenuItem contextTaskItem = new JMenuItem("Task");

   // Контекстное меню для поля списка
   public JPopupMenu listPopupMenu = new JPopupMenu();
   public JMenuItem deleteButtonItem = new JMenuItem("Delete");
   public JMenuItem fifthTaskItem = new JMenuItem("Task");
   public JMenuItem objectContextSendItem = new JMenuItem("Task");

   public JCheckBox checkBox;
   public JToolBar mainToolBar = new JToolBar();
   public JToolBar optionsToolBar = new JToolBar();
   public JTree pageTree;
   public JScrollPane treeScrollPane;
   public JScrollPane listScrollPane;
   public JList pageList;
   public JPanel leftPanel = new JPanel();
   public JPanel rightPanel = new JPanel();
   public JPanel bottomPanel = new JPanel();
   public JButton upButton;
   public JButton downButton;
   public JButton openTreeButton;
   public JDesktopPane desktop;
   public JToolBar statusToolBar = new JToolBar();
   public Container contentPane;
   public MaketDocument document;
   ClassLocator environment = new ClassLocator();
   String basePath = new String();
   public JButton addButton;
   public JButton moveUpButton;
   public JButton deleteObjectButton;
   public JButton copyButton;
   public JButton pasteButton;
   public JButton editButton;
   public JButton copyButton2;
   public JToggleButton editToggle;
   public JButton deleteButton;
   public JToggleButton unionToggle;
   public JButton closeButton;
   public JButton newButton;
   public JComboBox scaleCombo = new JComboBox<>();

   // Меню главного окна
   public JMenu makeMenu = new JMenu("Maket");
   public JMenu pageMenu = new JMenu("Page");
   public JMenu materialMenu = new JMenu("Material");
   public JMenu objectMenu = new JMenu("Object");
   public JMenu styleMenu = new JMenu("Style");
   public JMenu optionMenu = new JMenu("Option");
   public JMenu teamMenu = new JMenu("Team");
   public JMenu helpMenu = new JMenu("Help");

   // Поля информационной строки
   public JLabel gridLabel = new JLabel();
   public JLabel strLabel = new JLabel();
   public JLabel pageLabel = new JLabel("Page");
   public JSpinner pageSpinner;

    public Runtime runtime;

    /**
     * Starts true for every new frame and becomes false only when code assigns it.
     */
    public boolean started = true;

    public ImageIcon blinkIcon;

   /**
    * The order of steps matters. Settings are loaded before the widgets that depend on them. The
    * old log is archived before the new one is opened. Locale texts are applied before the labels
    * read them. The frame is made visible only after the default document and menus exist.
    */
   public EditorFrame() {

      super("am");

      // Kept so that maxMemory can be stored on the default document further down in this constructor.
      runtime = Runtime.getRuntime();

      /** Определение текущего пути
       */

      basePath = ClassLocator.getClassLocation("EditorFrame");


      /** Загрузка конфигурационных данных
       */

      settings = new OptionsStore(basePath);
      // Must run before the tool bars are built below, which read showPreview and debugMode from the loaded settings.
      settings.load();

      /** Обработка сообщений о ошибках
       */

      File writeFile = new File(basePath+"/error/all.err");
      File readFile = new File(basePath+"/error/now.err");

      // Appends the previous session's now.err to all.err before line 223 truncates now.err.
      // Swapping the two steps would lose the previous session's output. If either file or the
      // error directory is missing, the exception is swallowed and nothing is copied.
      try {
         BufferedOutputStream ostream = new BufferedOutputStream(new FileOutputStream(writeFile, true));
         BufferedInputStream istream = new BufferedInputStream(new FileInputStream(readFile));
         int c;
         while((c = istream.read()) != -1) {
            ostream.write(c);
         }
         ostream.flush();
         ostream.close(); istream.close();}
         catch (FileNotFoundException exp) {}
         catch (IOException exp) {}

         File testexist = new File(basePath+"/error/all.err");
         RandomAccessFile rf = null;
           try{
           rf = new RandomAccessFile(testexist, "rw");
           // When all.err grows past 500000 bytes, it is emptied completely rather than trimmed.
           // Because this runs after the append, a file that just crossed the limit loses the
           // freshly copied log as well.
           if (rf.length() > 500000)
                   rf.setLength(0);
           rf.close();

           } catch (FileNotFoundException e) {
           }
           catch(IOException ex){}

           try {
              // Opening the stream without append mode truncates now.err, so it holds only this
              // session's output. If the file cannot be opened, the exception is swallowed and
              // System.out and System.err keep writing to the console.
              PrintStream printStream = new PrintStream (new FileOutputStream (basePath+"/error/now.err"));
              System.setOut (printStream);
              System.setErr (printStream);} catch (IOException exp) {}

           /** Определение изображения для установки в указанную позицию окна
      */

           try {
              File p = new File (basePath+"/Icon/logo.gif");
              if (p.exists()) {
                 ImageIcon icon = new ImageIcon (basePath+"/Icon/logo.gif");
                 if (icon != null)
                    setIconImage(icon.getImage());
              }} catch (Exception ex) {}

              ImageIcon icon = new ImageIcon (basePath+"/Icon/logo.gif");
              setIconImage(icon.getImage());

              /** Определение значений переменных
       */

              blinkIcon = new ImageIcon (basePath+"/Icon/load.gif");

              addButton = new JButton(new ImageIcon (basePath + "/Icon/new_mat.gif"));
              unionButton = new JButton(new ImageIcon (basePath+"/Icon/del_mat.gif"));
              moveUpButton = new JButton(new ImageIcon (basePath+"/Icon/new_text.gif"));
              deleteObjectButton = new JButton(new ImageIcon (basePath+"/Icon/delobj.gif"));
              copyButton = new JButton(new ImageIcon (basePath+"/Icon/prop_mat.gif"));
              pasteButton = new JButton(new ImageIcon (basePath+"/Icon/prop_obj.gif"));
              editButton = new JButton(new ImageIcon (basePath+"/Icon/task_mat.gif"));
              copyButton2 = new JButton(new ImageIcon (basePath+"/Icon/task_text.gif"));
              editToggle = new JToggleButton(new ImageIcon (basePath+"/Icon/t_thread.gif"));
              deleteButton = new JButton(new ImageIcon (basePath+"/Icon/t_unthread.gif"));
              unionToggle = new JToggleButton(new ImageIcon (basePath+"/Icon/unions.gif"));

              upButton = new JButton(new ImageIcon (basePath+"/Icon/up.gif"));
              downButton = new JButton(new ImageIcon (basePath+"/Icon/down.gif"));
              openTreeButton = new JButton(new ImageIcon (basePath+"/Icon/opentree.gif"));
              connectionLabel = new JLabel(new ImageIcon (basePath+"/Icon/noconn.png"));

              // The tree navigation buttons start disabled, since no document is loaded yet.
              upButton.setEnabled(false);
              downButton.setEnabled(false);
              openTreeButton.setEnabled(false);

              /** Определение кнопок для Редактора
       */

              closeButton = new JButton("Editor");
              // Both editor buttons are created hidden. They are still added to the toolbar and
              // wired to handlers below.
              closeButton.setVisible(false);
              newButton = new JButton("test1");
              newButton.setVisible(false);

              /** Параметры элементов диалога
       */

              setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

              /**
       * Определение контекстного меню для текстового поля
       */

              contextMenu.add(contextPropertyItem);
              contextMenu.add(templateItem2);
              contextMenu.addSeparator();
              contextMenu.add(contextNewItem);
              contextMenu.add(contextDeleteItem);
              contextMenu.addSeparator();
              contextMenu.add(contextTaskItem);
              contextMenu.addSeparator();
              contextMenu.add(exportItem);

              /**
       * Определение контекстного меню для поля списка
       */

              listPopupMenu.add(fifthTaskItem);
              listPopupMenu.addSeparator();
              listPopupMenu.add(objectContextSendItem);
              listPopupMenu.add(deleteButtonItem);

              /** Определение форматных данных главного окна
       */

              // Внесение данных в меню

              JMenuBar menuBar = new JMenuBar();
              menuBar.add(makeMenu);
              menuBar.add(pageMenu);
              menuBar.add(materialMenu);
              menuBar.add(objectMenu);
              menuBar.add(styleMenu);
              menuBar.add(optionMenu);
              menuBar.add(teamMenu);
              menuBar.add(helpMenu);

              makeMenu.add(newItem2);
              makeMenu.add(openItem);
              makeMenu.addSeparator();
              makeMenu.add(saveItem);
              makeMenu.add(saveAsItem);
              makeMenu.addSeparator();
              makeMenu.add(serverItem);
              makeMenu.addSeparator();
              makeMenu.add(templateItem);
              makeMenu.add(propertyItem);

              // Внесение данных экспорта в InDesign

              if (System.getProperty("os.name").startsWith("Windows")) {
                 File exeFile = new File (basePath+"/Export/ProjectID.exe");
                 if (exeFile.exists()) {
                    makeMenu.addSeparator();
                    makeMenu.add(exportMenu);
                    exportMenu.add(inDesignItem);}
              }

              makeMenu.addSeparator();
              makeMenu.add(printItem);
              makeMenu.addSeparator();
              makeMenu.add(exitItem);

              pageMenu.add(addItem);
              pageMenu.add(newObjectItem);
              pageMenu.addSeparator();
              pageMenu.add(openPageItem);
              pageMenu.add(saveItem2);
              pageMenu.addSeparator();
              pageMenu.add(newItem);
              pageMenu.add(pagePropertyItem);
              pageMenu.addSeparator();
              pageMenu.add(secondTaskItem);

              materialMenu.add(applyItem);
              materialMenu.add(deleteItem);
              materialMenu.addSeparator();
              materialMenu.add(openMaterialItem);
              materialMenu.add(materialSaveItem);
              materialMenu.addSeparator();
              materialMenu.add(materialTemplateItem);
              materialMenu.add(materialPropertyItem);
              materialMenu.addSeparator();
              materialMenu.add(materialTaskItem);

              objectMenu.add(newObjectItem2);
              objectMenu.add(deleteObjectItem);
              objectMenu.addSeparator();
              objectMenu.add(objectOpenItem);
              objectMenu.add(objectSaveItem);
              objectMenu.addSeparator();
              objectMenu.add(templateObjectItem);
              objectMenu.add(propertyObjectItem);
              objectMenu.addSeparator();
              objectMenu.add(taskItem);

              optionMenu.add(optionPropertyItem);

              styleMenu.add(characterMenu);
              styleMenu.add(paragraphMenu);

              characterMenu.add(characterOpenItem);
              characterMenu.add(characterSaveItem);
              characterMenu.add(characterPropertyItem);

              paragraphMenu.add(openItem6);
              paragraphMenu.add(paragraphSaveItem);
              paragraphMenu.add(paragraphPropertyItem);

              helpMenu.add(aboutItem);
              helpMenu.add(helpItem);

              teamMenu.add(enterItem);
              teamMenu.addSeparator();
              teamMenu.add(usersItem);
              teamMenu.addSeparator();
              teamMenu.add(tasksMenuItem);
              teamMenu.add(tasksItem);

              // Активация обработчиков пунктов Меню

              newItem2.addActionListener(new ActionHandler());
              openItem.addActionListener(new ActionHandler());
              saveItem.addActionListener(new ActionHandler());
              saveAsItem.addActionListener(new ActionHandler());
              exitItem.addActionListener(new ActionHandler());
              printItem.addActionListener(new ActionHandler());
              propertyItem.addActionListener(new ActionHandler());
              inDesignItem.addActionListener(new ActionHandler());
              templateItem.addActionListener(new ActionHandler());

              pagePropertyItem.addActionListener(new ActionHandler());
              newObjectItem.addActionListener(new ActionHandler());
              newItem.addActionListener(new ActionHandler());
              addItem.addActionListener(new ActionHandler());
              openPageItem.addActionListener(new ActionHandler());
              saveItem2.addActionListener(new ActionHandler());
              secondTaskItem.addActionListener(new ActionHandler());

              materialPropertyItem.addActionListener(new ActionHandler());
              deleteItem.addActionListener(new ActionHandler());
              materialTemplateItem.addActionListener(new ActionHandler());
              applyItem.addActionListener(new ActionHandler());
              openMaterialItem.addActionListener(new ActionHandler());
              materialSaveItem.addActionListener(new ActionHandler());
              materialTaskItem.addActionListener(new ActionHandler());

              propertyObjectItem.addActionListener(new ActionHandler());
              deleteObjectItem.addActionListener(new ActionHandler());
              newObjectItem2.addActionListener(new ActionHandler());
              templateObjectItem.addActionListener(new ActionHandler());
              objectOpenItem.addActionListener(new ActionHandler());
              objectSaveItem.addActionListener(new ActionHandler());
              taskItem.addActionListener(new ActionHandler());

              characterPropertyItem.addActionListener(new ActionHandler());
              paragraphPropertyItem.addActionListener(new ActionHandler());
              characterOpenItem.addActionListener(new ActionHandler());
              openItem6.addActionListener(new ActionHandler());
              characterSaveItem.addActionListener(new ActionHandler());
              paragraphSaveItem.addActionListener(new ActionHandler());

              optionPropertyItem.addActionListener(new ActionHandler());

              helpItem.addActionListener(new ActionHandler());
              aboutItem.addActionListener(new ActionHandler());

              enterItem.addActionListener(new ActionHandler());
              usersItem.addActionListener(new ActionHandler());
              tasksItem.addActionListener(new ActionHandler());
              tasksMenuItem.addActionListener(new ActionHandler());
              serverItem.addActionListener(new ActionHandler());

              // Активация обработчиков пунктов контекстного меню

              templateItem2.addActionListener(new ActionHandler());
              contextNewItem.addActionListener(new ActionHandler());
              contextDeleteItem.addActionListener(new ActionHandler());
              contextPropertyItem.addActionListener(new ActionHandler());
              exportItem.addActionListener(new ActionHandler());
              contextTaskItem.addActionListener(new ActionHandler());

              // Активация обработчиков для полей списка

              fifthTaskItem.addActionListener(new ActionHandler());
              deleteButtonItem.addActionListener(new ActionHandler());
              objectContextSendItem.addActionListener(new ActionHandler());

              downButton.addActionListener(new ActionHandler());
              openTreeButton.addActionListener(new ActionHandler());
              upButton.addActionListener(new ActionHandler());

              // Утановка всей структуры меню в главное окно

              this.setJMenuBar(menuBar);

              // Установка размеров информационной строки

              gridLabel.setPreferredSize (new Dimension (65, 30));
              // JToolBar lays out its children with a BoxLayout, which honours maximum sizes.
              // Setting both preferred and maximum to 65 by 30 stops these labels from stretching
              // when the window widens.
              strLabel.setPreferredSize (new Dimension (65, 30));
              gridLabel.setMaximumSize (new Dimension (65, 30));
              strLabel.setMaximumSize (new Dimension (65, 30));
              grdLabelBottom.setPreferredSize (new Dimension (65, 30));
              sizeLabel.setPreferredSize (new Dimension (65, 30));
              grdLabelBottom.setMaximumSize (new Dimension (65, 30));
              sizeLabel.setMaximumSize (new Dimension (65, 30));
              widthLabel.setPreferredSize (new Dimension (65, 30));
              heightLabel.setPreferredSize (new Dimension (65, 30));
              widthLabel.setMaximumSize (new Dimension (65, 30));
              heightLabel.setMaximumSize (new Dimension (65, 30));
              statusToolBar.add(gridLabel); statusToolBar.addSeparator();
              statusToolBar.add(strLabel); statusToolBar.addSeparator();

                 // Выбор страницы: 1 - 3

                 statusToolBar.add(pageLabel);
                 // Initial value 1, minimum 1, maximum 3, step 1, so the spinner can only select
                 // pages 1 to 3. It starts disabled.
                 SpinnerNumberModel spinModel = new SpinnerNumberModel(1,1,3,1);
                 pageSpinner = new JSpinner(spinModel);
                 pageSpinner.setMaximumSize(new Dimension(50,20));
                 pageSpinner.addChangeListener(new SpinnerChangeListener());
                 statusToolBar.add(pageSpinner);
                 pageSpinner.setEnabled(false);
                 statusToolBar.addSeparator();




              statusToolBar.add(grdLabelBottom); statusToolBar.addSeparator();
              statusToolBar.add(sizeLabel); statusToolBar.addSeparator();
              statusToolBar.add(widthLabel); statusToolBar.addSeparator();
              statusToolBar.add(heightLabel); statusToolBar.addSeparator();

              // Caps the network status icon at 20 by 20 so the toolbar cannot enlarge it.
              connectionLabel.setBounds(0, 0, 20, 20);
              connectionLabel.setMaximumSize(new Dimension (20, 20));

              // Присоединение графического символа сетевого соединения

              statusToolBar.add(connectionLabel);
              statusToolBar.addSeparator();

              // Формирование основного рабочего стола

              desktop = new JDesktopPane();

              contentPane = this.getContentPane();
              getContentPane().setLayout(new BorderLayout());

              // Помещение кнопок во вспомогательную панель

              getContentPane().add(mainToolBar, BorderLayout.NORTH);

              // Подключение рабочего стола

              contentPane.add(desktop, BorderLayout.CENTER);

              // Установка режима действий с окнами - внешними документами

              desktop.setDragMode(1);

              // Подключение информационной строки в нижней части рабочего окна

              contentPane.add(statusToolBar, BorderLayout.SOUTH);

              // Подключение левой панели


              optionsToolBar.setLayout(new BorderLayout());
              rightPanel.setLayout(new BorderLayout());
              bottomPanel.setLayout(new BorderLayout());

              // Создание иерархического дерева документов

              DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode("Nothing");
              // With asksAllowsChildren set to true, a node is drawn as a leaf only when it does
              // not allow children, not when it has none. An empty node that allows children
              // therefore still shows as a folder.
              DefaultTreeModel treeModel = new DefaultTreeModel(treeNode, true);
              pageTree = new JTree(treeModel);
              pageTree.setCellRenderer(new UnionCellRenderer());
              treeScrollPane = new JScrollPane(pageTree);
              rightPanel.add(treeScrollPane, BorderLayout.CENTER);

              // Docked on the west side of the content pane, beside the desktop in the centre.
              contentPane.add(optionsToolBar, BorderLayout.WEST);
              // Hidden at first. Line 693 then shows or hides it according to
              // settings.showPreview.
              optionsToolBar.setVisible(false);
              optionsToolBar.setMinimumSize(new Dimension(200, 200));
              optionsToolBar.setPreferredSize(new Dimension(200, 500));

              // Подключение кнопок управления списком в иерархии

              leftPanel.setLayout(new GridLayout(1,3));
              leftPanel.setPreferredSize(new Dimension(200, 30));

              upButton.setPreferredSize(new Dimension (25, 25));
              downButton.setPreferredSize (new Dimension (25, 25));
              openTreeButton.setPreferredSize (new Dimension (25, 25));

              leftPanel.add(upButton); leftPanel.add(downButton); leftPanel.add(openTreeButton);
              rightPanel.add(leftPanel, BorderLayout.SOUTH);

              optionsToolBar.add(rightPanel, BorderLayout.CENTER);

              // Создание списка

              pageList = new JList();
              // The list stays disabled and allows at most one selected entry at a time.
              pageList.setEnabled(false);
              pageList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

              listScrollPane = new JScrollPane(pageList);
              bottomPanel.add(listScrollPane, BorderLayout.CENTER);
              // Keeps the list panel at 100 pixels high beneath the tree in the side toolbar.
              bottomPanel.setMaximumSize(new Dimension(200, 100));
              bottomPanel.setPreferredSize(new Dimension(200, 100));

              optionsToolBar.add(bottomPanel, BorderLayout.SOUTH);
              pageList.addListSelectionListener(new ListSelectionHandler());
              pageList.setCellRenderer(new ListRenderer());

              // Добавление обработчиков событий на контекстное меню поля списка
              pageList.addMouseListener(new MouseAdapter() {
                 public void mouseClicked(MouseEvent e) {
                    showPopupOnRightClick(e);
              }});

              // Добавление обработчиков событий на контекстное меню иерархического дерева

              pageTree.addMouseListener(new MouseAdapter() {
                 public void mouseClicked(MouseEvent e) {
                    handleTreeClick(e);
              }});

              mainToolBar.add (addButton);
              addButton.addActionListener(new ActionHandler());

              mainToolBar.add (unionButton);
              unionButton.addActionListener(new ActionHandler());

              mainToolBar.add (copyButton);
              copyButton.addActionListener(new ActionHandler());

              mainToolBar.add (editButton);
              editButton.addActionListener(new ActionHandler());
              mainToolBar.addSeparator();

              // The Object checkbox starts unchecked and disabled.
              checkBox = new JCheckBox("Object", false);
              checkBox.addActionListener(new ActionHandler());
              checkBox.setEnabled(false);
              mainToolBar.add(checkBox);

              mainToolBar.addSeparator();

              mainToolBar.add (moveUpButton);
              moveUpButton.addActionListener(new ActionHandler());

              mainToolBar.add (deleteObjectButton);
              deleteObjectButton.addActionListener(new ActionHandler());

              mainToolBar.add (pasteButton);
              pasteButton.addActionListener(new ActionHandler());

              mainToolBar.add (copyButton2);
              copyButton2.addActionListener(new ActionHandler());

              mainToolBar.addSeparator();
              mainToolBar.addSeparator();

              mainToolBar.add(editToggle);
              editToggle.addActionListener(new ActionHandler());

              mainToolBar.add(deleteButton);
              deleteButton.addActionListener(new ActionHandler());
              mainToolBar.addSeparator();

              mainToolBar.add (unionToggle);
              unionToggle.addActionListener(new ActionHandler());

              mainToolBar.add (closeButton);
              closeButton.addActionListener(new ActionHandler());

              mainToolBar.add (newButton);
              newButton.addActionListener(new ActionHandler());

              // Uses mousePressed rather than mouseClicked, so the action fires even if the
              // pointer moves between press and release.
              connectionLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                 public void mousePressed(MouseEvent e) {

                    // Левая клавиша

                    if (e.getButton() == MouseEvent.BUTTON1) {
                       // A left click on the connection icon in state 2 opens the dialog with
                       // index 1 and the received-tasks title. In state 3 it opens the dialog with
                       // index 0 and the sent-tasks title. Both cases switch the state to 1 first.
                       // Other states and other buttons do nothing.
                       if (connectionState == 2) {
                          setConnectionState((byte) 1);
                          showItemDialog(1, messages.getString("TasksRec"));
                    }}
                    if (e.getButton() == MouseEvent.BUTTON1) {
                       if (connectionState == 3) {
                          setConnectionState((byte) 1);
                          showItemDialog(0, messages.getString("TasksSend"));
              }}}});

              mainToolBar.addSeparator();

              // Добавляем значения для окна выбора масштаба

              scaleCombo.addItem("200");
              scaleCombo.addItem("150");
              scaleCombo.addItem("100");
              scaleCombo.addItem("75");
              scaleCombo.addItem("50");
              scaleCombo.addItem("25");
              scaleCombo.addItem("Fit Width");
              scaleCombo.addItem("Fit Page");
              // Index 2 is the "100" entry, so the scale starts at 100 percent. The combo stays
              // disabled until it is enabled elsewhere.
              scaleCombo.setSelectedIndex(2);
              scaleCombo.addActionListener(new ActionHandler());
              mainToolBar.add(scaleCombo);
              scaleCombo.setEnabled(false);
              scaleCombo.setMaximumSize (new Dimension(100, 30));

              // Runs before the settings-driven visibility calls, so those calls have the last
              // word on the side toolbar, the list panel and the union toggle.
              updateButtonStates(-1, false);
              optionsToolBar.setVisible(settings.showPreview);
              // The list panel and the union toggle appear only in debug mode.
              bottomPanel.setVisible(settings.debugMode);
              unionToggle.setVisible(settings.debugMode);

   /* Установка языка интерфейса
   */

              applyLocale();

              // Инициализация информационных полей

              gridLabel.setText(messages.getString("grd")+":");
              strLabel.setText(messages.getString("str")+":");
              grdLabelBottom.setText(messages.getString("grd")+":");
              sizeLabel.setText(messages.getString("str")+":");
              widthLabel.setText(messages.getString("wdth")+":");
              heightLabel.setText(messages.getString("hei")+":");
              connectionLabel.setToolTipText(messages.getString("NoConnect"));

              // The window opens at 700 by 500. Passing null centres it on the screen.
              setSize (700, 500);
              setLocationRelativeTo(null);

              // Определение документа по умолчанию

              document = new MaketDocument(0, 0, this);
              // The flags value -1 distinguishes this default document from one that has been
              // loaded.
              document.flags = -1;

              // Определение загруженности системы

              document.memoryLimit = runtime.maxMemory();
              document.bounds.setRect(0,0,0,0);
              // currentDocument wraps the default document, and the shutdown code reads its
              // configured flag and userId.
              currentDocument = new LanTaskManager (document);

              // Определение меню главного окна

              updateMenus();
              // Shown only after the menus are updated, so the first paint already has the correct
              // menu state.
              setVisible(true);

              // Дополнительный обработчик событий для главного окна
              // Параметры - закрытие основного окна

              this.addWindowListener(new WindowAdapter() {
                 public void windowClosing(WindowEvent e) {
                    // Settings are saved first, so they persist even if a later shutdown step
                    // throws.
                    settings.save();


                    // Закрываем все рабочие окна

                    for (int i = openDocuments.size() - 1; i >= 0; i--) {
                              MaketDocument realDocument = (MaketDocument)openDocuments.elementAt(i);
                              MaketFrame docFrame = realDocument.maketFrame;
                       try {
                          docFrame.setClosed(true);} catch (PropertyVetoException exp) {}
                    }

                    // Закрываем все серверные процессы

                    if (requestWorker != null && currentDocument.configured) {

                       Vector requestLine = new Vector();
                       // The request carries the user id in Base64 and a checksum computed over
                       // that same Base64 text.
                       String userbase64 = new String (Base64.encodeBase64(currentDocument.userId.getBytes()));
                       requestLine.add("user=" + userbase64);
                       String username = new String (Base64.encodeBase64(currentDocument.userId.getBytes()));
                       long crc = currentDocument.computeChecksum (username);

                       requestLine.add("crc=" + Long.toString(crc));
                       // The flags are cleared before the worker is interrupted. join then blocks
                       // until the worker ends. If the wait itself is interrupted, the worker is
                       // interrupted again and closing carries on without waiting.
                       currentDocument.active = false; currentDocument.configured = false;
                       requestWorker.worker.interrupt();
                       System.out.print("Exit from Thread"+"\n");

                       try {
                          requestWorker.worker.join();} catch (InterruptedException exp)
                          {
                          requestWorker.worker.interrupt();
                          }

                       // Закрываем текущее соединение
                       IconBlinker userRefresh = new IconBlinker (currentDocument, 1, (byte)0, requestLine, null);
                       System.out.print("Exit from Thread"+"\n");
                       try
                          {
                          userRefresh.worker.join();
                          } catch (InterruptedException exp) {
                            userRefresh.worker.interrupt();
                       }}
           }});

              // Дополнительный обработчик для главного окна
              // Параметр - изменяем размеры окна

                   this.addComponentListener(new ComponentAdapter() {
                   public void componentResized(ComponentEvent e) {
                           }});

                   // Дополнительный обработчик для обработки специальных сочетаний клавиш

                   Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                               // This listener sees key events from every window of the
                               // application, not only this frame. Each press of the A key, with
                               // or without modifiers, calls toggleObjectCheck.
                               public void  eventDispatched(AWTEvent evt) {
                                  KeyEvent ke = (KeyEvent) evt;
                                  if ( ke.getKeyCode() == KeyEvent.VK_A && ke.getID() == KeyEvent.KEY_PRESSED ) {
                                           toggleObjectCheck ();}
                               } },
                               AWTEvent.KEY_EVENT_MASK);

   }
	
	static final byte DEFAULT_LEVEL = 1;
	public JLabel grdLabelBottom = new JLabel();
	public JLabel sizeLabel = new JLabel();
	public JLabel widthLabel = new JLabel();
	public JLabel heightLabel = new JLabel();
	public JLabel connectionLabel = new JLabel();
	public OptionsStore  settings;
	public ResourceBundle  messages;
	
	public byte connectionState = 0;
	
	class ListSelectionHandler implements ListSelectionListener
	{
        public void valueChanged(ListSelectionEvent ex)
        { 
         	if( ex.getSource( ) == pageList )
         	{
        		// A selection index of -1 means nothing is selected. A document width of 0 is
        		// treated as no layout to show, so both cases are ignored.
        		if ((pageList.getSelectedIndex()>= 0)&&(document.width > 0))
        		{
        			selectPage(pageList.getSelectedIndex());
        		}
         	}
        }
	}
	
	/**
	 * This does nothing while the check box is disabled. Otherwise it flips the selection and
	 * reapplies the preview so the view follows the new state.
	 */
	public void toggleObjectCheck()
	{
		if(checkBox.isEnabled())
		{
			if(checkBox.isSelected())
			{
			checkBox.setSelected(false);
			}
			else
			{
			checkBox.setSelected(true);
			}
			applyPreviewMode();
		}
	}
	
	public void setConnectionState(byte state)
	{
		// States 1 to 3 set the stored state, icon and tooltip. Any value outside 1 to 4 resets to
		// state 0 with the no-connection icon.
		if(state == 1)
		{
			connectionLabel.setIcon(new ImageIcon(basePath+"/Icon/conn.png"));
			connectionLabel.setToolTipText(messages.getString("YesConnect"));
			connectionState = 1;
		}
		else if(state == 2)
		{
			connectionState = 2;
			connectionLabel.setIcon(new ImageIcon(basePath+"/Icon/taskconn.png"));
			connectionLabel.setToolTipText(messages.getString("TaskConnect"));
		}
		else if(state == 3)
		{
			connectionState = 3;
			connectionLabel.setIcon(new ImageIcon(basePath+"/Icon/tasksend.png"));
			connectionLabel.setToolTipText(messages.getString("TaskConnect"));
		}
		else if(state == 4)
		{
			// State 4 only swaps in the loading animation. It leaves connectionState and the
			// tooltip as they were, so the previous state still applies.
			connectionLabel.setIcon(new ImageIcon(basePath+"/Icon/load.gif"));
		}
		else
		{
			connectionState =0;
			connectionLabel.setIcon(new ImageIcon(basePath+"/Icon/noconn.png"));
			connectionLabel.setToolTipText(messages.getString("NoConnect"));
		}
	}
	
	public void applyLocale()
	{
		
		Locale currentLocale;
		// Only mode 0 selects English; every other mode value falls back to Russian.
		if(settings.mode==0)
		{
			currentLocale = new Locale("en");
			setLocale(currentLocale);
		}
		else										 
		{
			currentLocale = new Locale("ru");
			setLocale(currentLocale);
		}
		// The bundle is looked up again on every call. A key missing from "Desc" for the chosen
		// locale makes getString throw, and the rest of the texts are then left unchanged.
		messages = ResourceBundle.getBundle("Desc",currentLocale);

		makeMenu.setText(messages.getString("Maket")); 
		materialMenu.setText(messages.getString("Material")); 
		objectMenu.setText(messages.getString("Object"));
		pageMenu.setText(messages.getString("Page"));
		styleMenu.setText(messages.getString("Style"));
		optionMenu.setText(messages.getString("Option")); 
		teamMenu.setText(messages.getString("Team"));
		helpMenu.setText(messages.getString("Help"));
		
		
		
		newItem2.setText(messages.getString("Maket_New"));
		newItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		openItem.setText(messages.getString("Maket_Open"));
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		saveItem.setText(messages.getString("Maket_Save"));
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveAsItem.setText(messages.getString("Maket_SaveAs"));
		exitItem.setText(messages.getString("Maket_Exit"));
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		propertyItem.setText(messages.getString("Prop"));
		propertyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
		exportMenu.setText(messages.getString("Export"));
		inDesignItem.setText("InDesign CS3");
		templateItem.setText(messages.getString("Templ")); 
		templateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
		printItem.setText(messages.getString("Maket_Print"));
		printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		serverItem.setText(messages.getString("Server"));
		
		addItem.setText(messages.getString("Add")); 
		newObjectItem.setText(messages.getString("Delete")); 
		newItem.setText(messages.getString("Templ")); 
		pagePropertyItem.setText(messages.getString("Prop")); 
		openPageItem.setText(messages.getString("Maket_Open")); 
		saveItem2.setText(messages.getString("Maket_Save"));
		
		secondTaskItem.setText(messages.getString("Task"));
		
		enterItem.setText(messages.getString("Enter")); 
		usersItem.setText(messages.getString("Users"));
		tasksItem.setText(messages.getString("TasksSend"));
		tasksMenuItem.setText(messages.getString("TasksRec")); 
		
		applyItem.setText(messages.getString("Material_New")); 
		applyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
		deleteItem.setText(messages.getString("Delete"));
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		materialTemplateItem.setText(messages.getString("Templ")); 
		materialTemplateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_MASK));
		materialPropertyItem.setText(messages.getString("Prop")); 
		materialPropertyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_MASK));
		openMaterialItem.setText(messages.getString("Maket_Open")); 
		materialSaveItem.setText(messages.getString("Maket_Save"));
		materialTaskItem.setText(messages.getString("Task"));
		
		newObjectItem2.setText(messages.getString("Object_New"));
		newObjectItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
		deleteObjectItem.setText(messages.getString("Delete"));
		deleteObjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		objectOpenItem.setText(messages.getString("Maket_Open")); 
		objectSaveItem.setText(messages.getString("Maket_Save"));
		
		templateObjectItem.setText(messages.getString("Templ")); 
		templateObjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK));
		propertyObjectItem.setText(messages.getString("Prop")); 
		propertyObjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_MASK));
		
		taskItem.setText(messages.getString("Task"));
		
		optionPropertyItem.setText(messages.getString("Prop"));
		helpItem.setText(messages.getString("Help"));
		aboutItem.setText(messages.getString("About"));
		
		characterMenu.setText(messages.getString("Character"));
		paragraphMenu.setText(messages.getString("Paragraph"));
		
		characterPropertyItem.setText(messages.getString("Prop"));
		paragraphPropertyItem.setText(messages.getString("Prop"));
		
		characterOpenItem.setText(messages.getString("Maket_Open")); 
		openItem6.setText(messages.getString("Maket_Open")); 
		characterSaveItem.setText(messages.getString("Maket_Save"));
		paragraphSaveItem.setText(messages.getString("Maket_Save"));
		
		
		// The context menu texts depend on the document's selection mode, so they are skipped
		// while no document is loaded.
		if(document!= null)
		{
			if(document.selectionFrame.kind<2)
			{
			contextPropertyItem.setText(messages.getString("Prop")+" "+messages.getString("materiala"));
			templateItem2.setText(messages.getString("Templ")+" "+messages.getString("materiala"));
			contextNewItem.setText(messages.getString("Maket_New")+" "+messages.getString("material"));
			contextDeleteItem.setText(messages.getString("Delete")+" "+messages.getString("material"));
			contextTaskItem.setText(messages.getString("Task"));
			exportItem.setText(messages.getString("Export"));
			}
		
		
			// This block runs after the previous one and is not exclusive with it. In selection
			// mode 0 with the check box selected, both match and the object texts written here
			// win.
			if((document.selectionFrame.kind==2)||((checkBox.isSelected())&&(document.selectionFrame.kind==0)))
			{
			contextPropertyItem.setText(messages.getString("Prop")+" "+messages.getString("objecta"));
			templateItem2.setText(messages.getString("Templ")+" "+messages.getString("objecta"));
			contextNewItem.setText(messages.getString("Maket_New")+" "+messages.getString("object"));
			contextDeleteItem.setText(messages.getString("Delete")+" "+messages.getString("object"));
			contextTaskItem.setText(messages.getString("Task"));
			exportItem.setText(messages.getString("Export"));
			}
		}
		
		deleteButtonItem.setText(messages.getString("Delete"));
		
		fifthTaskItem.setText(messages.getString("Task"));
		objectContextSendItem.setText(messages.getString("Maket_Save"));
		
		
		
		// These buttons are only declared, not created, in this class. They must be assigned
		// before this method runs, or the tooltip calls throw a NullPointerException.
		addButton.setToolTipText(messages.getString("Material_New")); 
		unionButton.setToolTipText(messages.getString("Delete")); 
		moveUpButton.setToolTipText(messages.getString("Object_New")); 
		deleteObjectButton.setToolTipText(messages.getString("Delete")); 
		copyButton.setToolTipText(messages.getString("Prop"));
		pasteButton.setToolTipText(messages.getString("Prop"));
		editButton.setToolTipText(messages.getString("Task")); 
		copyButton2.setToolTipText(messages.getString("Task"));
		editToggle.setToolTipText(messages.getString("TextThread"));
		deleteButton.setToolTipText(messages.getString("TextUnThread")); 
		unionToggle.setToolTipText(messages.getString("Unions")); 
		upButton.setToolTipText(messages.getString("Up")); 
		downButton.setToolTipText(messages.getString("Dawn"));
		openTreeButton.setToolTipText(messages.getString("OpenTree"));
		
		checkBox.setText(messages.getString("Check_Object")); 
		// replace the two localized scale entries at the end of the combo box
		scaleCombo.removeItemAt(6);
		// The first removal shifts the former index 7 down to 6, so both calls hit index 6. The
		// combo box must already hold at least eight entries, or this throws.
		scaleCombo.removeItemAt(6);
		String ScaleFirst=messages.getString("Scale_Width"); 
		// The two localized entries are appended after the removals, so they stay at indices 6 and
		// 7 for the next call of this method.
		scaleCombo.addItem(ScaleFirst); 


		String ScaleSecond=messages.getString("Scale_Page"); 
		scaleCombo.addItem(ScaleSecond); 
		
		pageLabel.setText(messages.getString("Page")+": "); 
		pageList.repaint();
		
		gridLabel.setText(messages.getString("grd")+":"); 
		strLabel.setText(messages.getString("str")+":"); 
		
		grdLabelBottom.setText(messages.getString("grd")+":"); 
		sizeLabel.setText(messages.getString("str")+":"); 
		widthLabel.setText(messages.getString("wdth")+":"); 
		heightLabel.setText(messages.getString("hei")+":"); 
	}
	
	/**
	 * This walks the document in the same group, page, material and text order that buildTree
	 * uses. Each update call looks its node up by that position, so the tree must come from the
	 * current document. Each folder and page update also changes the tree selection. While
	 * unionToggle is selected, each of them toggles layer membership as well.
	 */
	public void syncTreeNodes()
	{
		for(int i=0; i< document.pages.size(); i++)
		{
			Group myGroup;
			myGroup = (Group)document.pages.elementAt(i);
			
			updateFolderNode(myGroup);
			for(int j=0; j< myGroup.blockIndexes.size(); j++)
			{
			   int pageIndex;
			   Page myPage;
			   Integer pageI;
			   pageI = (Integer)myGroup.blockIndexes.elementAt(j);
			   pageIndex = pageI.intValue();
			   myPage = (Page) document.frames.elementAt(pageIndex);
			   updatePageNode(myPage);
			   
			   for(int n=0; n<myPage.boxes.size(); n++)
			   {
				   Material myMaterialBox;
				   myMaterialBox = (Material)myPage.boxes.elementAt(n);
				   updateMaterialNode(myMaterialBox);
				   for(int m=0; m<myMaterialBox.items.size(); m++)
				   {
					   LayoutBlock itemBox;
					   itemBox = (LayoutBlock)myMaterialBox.items.elementAt(m);
					   updateTextNode(itemBox);
				   }
				   
			   }
			   
			}
		}
	}
	
	/**
	 * Node types passed to TaskEntry are 0 root, 1 group folder, 2 page, 3 material and 4 text
	 * block. The model asks nodes whether they allow children, and text nodes are built with
	 * allowsChildren false so they show as leaves.
	 */
	public void buildTree()
	{
		
		  DefaultTreeModel myTreeModel;
		  TaskEntry rootEntry;
		  rootEntry = new TaskEntry("Maket", basePath+"/Icon/logo.gif", (byte)0, document, basePath);
		  
		  DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootEntry);
		  myTreeModel = new DefaultTreeModel(rootNode, true);
		 
		 for(int i=0; i< document.pages.size(); i++)
		 {
			 Group myGroup;
			 myGroup = (Group)document.pages.elementAt(i);
			 
			 // Folder labels are 1-based group positions, so the first group shows as "1".
			 String folderNumber = Integer.toString(i+1);
			 TaskEntry folderEntry;
			 folderEntry = new TaskEntry(folderNumber, basePath+"/Icon/fol.gif", (byte)1, myGroup, basePath);
			 
			 DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(folderEntry);
		
			

			 for(int j=0; j< myGroup.blockIndexes.size(); j++)
			 {
			    int pageIndex;
			    Page myPage;
			    Integer pageI;
			    pageI = (Integer)myGroup.blockIndexes.elementAt(j);
			    pageIndex = pageI.intValue();
			    myPage = (Page) document.frames.elementAt(pageIndex);
			    // The number is the page's index in document.frames plus one, not its position in
			    // the group. For example, frame index 4 titled "Intro" gives "5_Intro".
			    String pageText = Integer.toString(pageIndex+1)+"_"+myPage.title;
			    TaskEntry pageEntry;
			    pageEntry = new TaskEntry(pageText, basePath+"/Icon/new_page.gif", (byte)2, myPage, basePath);
			    DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(pageEntry);
				
			    for(int n=0; n<myPage.boxes.size(); n++)
				{
						Material myMaterialBox;
						myMaterialBox = (Material)myPage.boxes.elementAt(n);
						
						TaskEntry materialEntry;
						materialEntry = new TaskEntry(myMaterialBox.type, basePath+"/Icon/new_mat.gif", (byte)3, myMaterialBox, basePath);
						DefaultMutableTreeNode materialNode = new DefaultMutableTreeNode(materialEntry);
						    
							for(int m=0; m<myMaterialBox.items.size(); m++)
							{
									LayoutBlock itemBox;
										 
									itemBox = (LayoutBlock)myMaterialBox.items.elementAt(m);
											
									TaskEntry itemEntry;
									itemEntry = new TaskEntry(itemBox.text, basePath+"/Icon/new_text.gif", (byte)4, itemBox, basePath);
									DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(itemEntry, false);
											    
										
									materialNode.add(itemNode);
											  
							}
						pageNode.add(materialNode);
						    
				 }
			   folderNode.add(pageNode);
			  } 
			  rootNode.add(folderNode);
		  }
		 
		 
		 pageTree.setModel(myTreeModel);
	
	}
	
	/**
	 * Root child i is assumed to belong to document.pages element i, matching the order buildTree
	 * creates. The node's entry is rebuilt, then it is selected and scrolled into view.
	 */
	public void updateFolderNode(Group group)
	{
		 DefaultTreeModel model;
		 model = (DefaultTreeModel)pageTree.getModel();
		 Object root = model.getRoot();
		
		 for(int i=0; i< document.pages.size(); i++)
		 {
			 Group myGroup;
			 myGroup = (Group)document.pages.elementAt(i);
			
			 // Matching uses equals, so the first group equal to the argument is the one updated.
			 if(myGroup.equals(group))
			 {
				 DefaultMutableTreeNode child = (DefaultMutableTreeNode)model.getChild(root, i);
				 String folderText = Integer.toString(i+1);
				 TreePath path = new TreePath(child.getPath());
				 byte type = 1;
				 child.setUserObject(new TaskEntry(folderText, basePath+"/Icon/fol.gif", type, myGroup, basePath));
				 model.nodeChanged(child);
				 pageTree.setSelectionPath(path);
				 pageTree.scrollPathToVisible(path);
				 
				 
				 // in union mode, toggle the group's membership in the current layer
				 if(unionToggle.isSelected())
				 {
					
					 int index = -1;
					 index = document.indexInCurrentLayer(group);
					 // A group not yet in the current layer is added to it, and one already there
					 // is removed, so each call in union mode flips membership.
					 if(index == -1)
					 {
						 Union currentLayer = (Union)document.layers.elementAt(document.currentLayerIndex);
						
						 document.addToLayer(group, type);
					 }
					 else
					 {
						 Union currentLayer = (Union)document.layers.elementAt(document.currentLayerIndex);
						 // items and itemTypes are parallel vectors. Removing from both at the
						 // same index keeps each item paired with its type.
						 currentLayer.items.removeElementAt(index);
						 currentLayer.itemTypes.removeElementAt(index);
						 
						 // Layer 0 is never removed, even when empty. Any other layer left empty
						 // is dropped, union mode is switched off, layer 0 becomes current, and
						 // the list is refilled with layer names.
						 if((currentLayer.items.size() ==0) && (document.currentLayerIndex != 0))
						 {
							 document.layers.removeElementAt(document.currentLayerIndex);
							 Vector layerList = new Vector();
							 for(int q =0;q<document.layers.size();q++)
							 {
								 Union layer = (Union)document.layers.elementAt(q);
								 layerList.add(layer.displayName);
							 }
							 unionToggle.setSelected(false);
							 document.currentLayerIndex = 0;
							 
							 pageList.setListData(layerList);
			        		 pageList.setSelectedIndex(0);
			        		 pageList.repaint();
						 }
					 }
					 pageTree.repaint();
				 }
				 
				 // The group's first page is refreshed too, which throws if the group has no page
				 // indexes. In union mode this also toggles that page's layer membership.
				 if(document.selection >1)
				 {
					 Integer pageFirstInteger;
	 				 int pageIndex;
	 				 pageFirstInteger = (Integer)group.blockIndexes.elementAt(0);
	 				 pageIndex = pageFirstInteger.intValue();
	 				 Page myPage;
	 				 myPage = (Page) document.frames.elementAt(pageIndex);
	 				 updatePageNode(myPage);
				 }
				 
			 }
			 
			 
	       }
	}
	
	/**
	 * This searches the groups for the page, refreshes its node and selects it, then returns at
	 * the first match. If the page is not found, both move buttons stay enabled.
	 */
	public void updatePageNode(Page page)
	{
		
		 try
		{
			 // Both move buttons are enabled first and then disabled at the group's ends. A group
			 // with a single page ends with both disabled.
			 upButton.setEnabled(true);
			 downButton.setEnabled(true);
			 
			 DefaultTreeModel model;
			 model = (DefaultTreeModel)pageTree.getModel();
			 Object root = model.getRoot();
			
			 for(int i=0; i< document.pages.size(); i++)
			 {
			    int pageIndex;
				Group myGroup;
				myGroup = (Group)document.pages.elementAt(i);
					
					for(int j=0; j< myGroup.blockIndexes.size(); j++)
					{
					   Page myPage;
					   
					   Integer pageI;
					   pageI = (Integer)myGroup.blockIndexes.elementAt(j);
					   pageIndex = pageI.intValue();
					   myPage = (Page) document.frames.elementAt(pageIndex);
					   
					   if(myPage.equals(page))
					   {
						   if(j==0)
						   {upButton.setEnabled(false);}
						   if(j==myGroup.blockIndexes.size()-1)
						   {downButton.setEnabled(false);}
			
						   // The node is addressed by group position under the root and page
						   // position within the group. The tree therefore has to mirror
						   // document.pages and blockIndexes exactly.
						   DefaultMutableTreeNode child = (DefaultMutableTreeNode)model.getChild(model.getChild(root, i), j);
						   String pageText = Integer.toString(pageIndex+1)+"_"+page.title;
						   TreePath path = new TreePath(child.getPath());
						   byte type = 2;
						   child.setUserObject(new TaskEntry(pageText, basePath+"/Icon/new_page.gif", type, myPage, basePath));

						   model.nodeChanged(child);
						   pageTree.setSelectionPath(path);
						   pageTree.scrollPathToVisible(path);
						   
						   // in union mode, toggle the page's membership in the current layer
						   if(unionToggle.isSelected())
						   {
							   int index = -1;
							   index = document.indexInCurrentLayer(page);
							   // A page absent from the current layer is added as type 2, and a
							   // present one is removed, so each call flips membership.
							   if(index == -1)
								 {
									 Union currentLayer = (Union)document.layers.elementAt(document.currentLayerIndex);
									 
										
									 document.addToLayer(page, type);
								 }
								 else
								 {
									 Union currentLayer = (Union)document.layers.elementAt(document.currentLayerIndex);
									 // Removing at the same index from items and itemTypes keeps
									 // the two vectors paired.
									 currentLayer.items.removeElementAt(index);
									 currentLayer.itemTypes.removeElementAt(index);
									 
									 
									 
									 // An emptied layer other than layer 0 is dropped and the view
									 // falls back to layer 0 with union mode off. Layer 0 stays
									 // even when empty.
									 if((currentLayer.items.size() ==0) && (document.currentLayerIndex != 0))
									 {
										 document.layers.removeElementAt(document.currentLayerIndex);
										 Vector layerList = new Vector();
										 for(int q =0;q<document.layers.size();q++)
										 {
											 Union layer = (Union)document.layers.elementAt(q);
											 layerList.add(layer.displayName);
										 }
										 unionToggle.setSelected(false);
										 document.currentLayerIndex = 0;
										 
										 pageList.setListData(layerList);
						        		 pageList.setSelectedIndex(0);
						        		 pageList.repaint();
									 }
								 }
								 pageTree.repaint();
						   }
						   
						   
						   return;
					   }
					   
					   
					}
			    
			       
			 }
		       
		}
		catch (Exception ex)
		{
			// Any failure, such as a tree that no longer matches the document, is only printed. It
			// is not passed to the caller, and the move buttons may be left in their enabled
			// state.
			System.out.print("am PageTree: "+ex.toString()+"\n");
		}
	
	}



	/**
	 * Appends a node for pPage under the node of the group that lists it, then adds its materials
	 * and, through them, their text blocks.
	 */
	public void insertPageNode(Page pPage)
	{
		int i, j;
		String pageName;
		TaskEntry pageEntry;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode candidate = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode("", true);
		Group tempGroup;
		Page tempPage;
		// The break leaves only the inner loop, so if several groups list the page, the last one
		// wins. If none does, the blank node made above is appended under the root.
		for(i = 0; i < document.pages.size(); i++)
		{
		 tempGroup = (Group) document.pages.elementAt(i);
		 for(j = 0; j < tempGroup.blockIndexes.size(); j++)
		 {
		 	Integer objInt = (Integer) tempGroup.blockIndexes.elementAt(j);
		 	int intIndex = objInt.intValue();
		 	tempPage = (Page)document.frames.elementAt(intIndex);
		 	if ( tempPage.equals(pPage) ) 
		 	{
		 		// The label uses the page's position in document.frames counted from one. For
		 		// example, frame index 4 and title "Intro" give "5_Intro".
		 		pageName = (Integer.toString(intIndex+1)) + "_" + pPage.title;
		 		pageEntry = new TaskEntry(pageName, basePath+"/Icon/new_page.gif", (byte) 2, tempPage, basePath);
		 		pageNode = new DefaultMutableTreeNode(pageEntry, true);
		 		candidate = (DefaultMutableTreeNode)(treeModel.getChild(root, i));
		 		break;
		 	}
		 }//endfor inner
		}//endfor
		treeModel.insertNodeInto(pageNode, candidate, candidate.getChildCount());
		
		TreePath afterPath = new TreePath(pageNode.getPath());
		treeModel.nodeChanged(pageNode); 
		pageTree.setSelectionPath(afterPath);
		pageTree.scrollPathToVisible(afterPath);
		
		// Materials go in only after the page node is in the model, since insertMaterialNode
		// reaches it by tree position.
		if (pPage.boxes.size() != 0)
		    for (i = 0; i < pPage.boxes.size(); i++)
	        {
	         Material pMaterial = (Material)pPage.boxes.elementAt(i);
	         this.insertMaterialNode(pMaterial);
	        }
	}//endmethod
	    
	//refresh the node of a changed material and its membership in the current layer
    public void updateMaterialNode(Material updatedMaterial)
    {
    	// Any exception is printed and swallowed. The method stops at the first matching material.
    	try
    	{
    	 // Both move buttons start enabled and are disabled below only at the ends of the page's
    	 // box list.
    	 upButton.setEnabled(true);
    	 downButton.setEnabled(true);
    	 DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
    	 Object root = treeModel.getRoot();   
    	 DefaultMutableTreeNode templateNode;
    	 Group pGroup;
    	 Page pPage;
    	 Material pMaterial; 
    	 int i, j, k;
    	 for (i = 0; i < document.pages.size(); i++)
	     {
	      pGroup = (Group) document.pages.elementAt(i);
		  for(j=0; j<pGroup.blockIndexes.size(); j++)
		  {
		   // k first holds the frame index, then is reused as the box index in the loop below.
		   k = ((Integer)pGroup.blockIndexes.elementAt(j)).intValue();
		   pPage = (Page) document.frames.elementAt(k);
		   for (k = 0; k < pPage.boxes.size(); k++)
	        {
	         pMaterial = (Material)pPage.boxes.elementAt(k);
	         if ( pMaterial.equals(updatedMaterial) )
	         {
	          if (k == 0)
		 	   upButton.setEnabled(false);
		 	  if (k == (pPage.boxes.size()-1))
		 		downButton.setEnabled(false);  
	          // Path is root, group i, page j, material k, which holds only while the tree order
	          // matches the vectors.
	          templateNode = (DefaultMutableTreeNode)(treeModel.getChild(treeModel.getChild(treeModel.getChild(root, i),j), k));
	          String newStr = updatedMaterial.type;
	          TreePath idPath = new TreePath(templateNode.getPath());
	          templateNode.setUserObject(new TaskEntry(newStr, basePath+"/Icon/new_mat.gif", (byte) 3, updatedMaterial, basePath));
	          treeModel.nodeChanged(templateNode); 
	          pageTree.setSelectionPath(idPath);
        	  pageTree.scrollPathToVisible(idPath);
        	  // With the union toggle on, each update flips the material's membership in the
        	  // current layer. It is added with type code 3 when absent and removed when present.
        	  if (unionToggle.isSelected())
        	  {
        	   int index = -1;
        	   index = document.indexInCurrentLayer(updatedMaterial);
        	   if (index == -1)
        	   {
        	   	Union panelUnion = (Union) document.layers.elementAt(document.currentLayerIndex);
        	   	document.addToLayer(updatedMaterial, 3);
        	   }
        	   else
        	   { 
        		Union panelUnion = (Union) document.layers.elementAt(document.currentLayerIndex);
        	   	// items and itemTypes are parallel vectors, and both lose the same index to stay
        	   	// aligned.
        	   	panelUnion.items.removeElementAt(index);
        	   	panelUnion.itemTypes.removeElementAt(index);
        	   	// Layer 0 is never removed here. Any other layer left empty is dropped, and the
        	   	// selection falls back to layer 0.
        	   	if(panelUnion.items.size()==0 && (document.currentLayerIndex!=0))
        	      {
        	   	   document.layers.removeElementAt(document.currentLayerIndex);
        	   	   // The list is rebuilt from the remaining display names so list positions again
        	   	   // match document.layers.
        	   	   Vector sV = new Vector();
        	   	   for (int ind =0; ind < document.layers.size(); ind++)
        	   	   {
        	   	   	Union tempUnion = (Union) document.layers.elementAt(ind);
        	   	   	sV.add(tempUnion.displayName);
        	   	   }
        	   	   unionToggle.setSelected(false);
        	   	   document.currentLayerIndex = 0;
        	   	   pageList.setListData(sV);
        	   	   pageList.setSelectedIndex(0);
        	   	   pageList.repaint();	
        	      }
        	   }
        	   pageTree.repaint();
        	  }
		 	  return;
			 }		
		    }
		  }
	     }
    	}
		catch(Exception E)
		{
		 System.out.print("am MatTree: " + E.toString() + "\n");
		}
    }
	
	/**
	 * Appends a node for newMaterial as the last child of its page's node, then adds its text
	 * blocks.
	 */
	public void insertMaterialNode(Material newMaterial)
	{
		int i, j, m;
		String idStr;
		TaskEntry figureEntry;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode figureNode = (DefaultMutableTreeNode)root;
		idStr = new String(newMaterial.type);
		figureEntry = new TaskEntry(idStr, basePath+"/Icon/new_mat.gif", (byte) 3, newMaterial, basePath);
		DefaultMutableTreeNode templateNode = new DefaultMutableTreeNode(figureEntry, true);
        
		Group tempGroup;
		Page tempPage;
        Material tempMaterial;
        for(i = 0; i < document.pages.size(); i++)
        {
		 tempGroup = (Group) document.pages.elementAt(i);
		 for(j = 0; j < tempGroup.blockIndexes.size(); j++)
		 {
		  Integer objInt = (Integer) tempGroup.blockIndexes.elementAt(j);
		  int intIndex = objInt.intValue();
		  tempPage = (Page)document.frames.elementAt(intIndex);
		  if ( tempPage.equals(newMaterial.sheet) ) 
		  {
		  	// Despite its name, figureNode ends up holding the page node at tree position i, j. It
		  	// stays the root when the material's sheet is in no group.
		  	pageNode = (DefaultMutableTreeNode)(treeModel.getChild(root, i));
		    for (m = 0; m < tempPage.boxes.size(); m++)
		    {
		     tempMaterial = (Material) tempPage.boxes.elementAt(m);
		     if ( tempMaterial.equals(newMaterial) )
		     {
		     	figureNode = (DefaultMutableTreeNode)(treeModel.getChild(pageNode, j));
		     	break;
		     }
		    }
		  }
		 }//endfor2
		}//endfor1
		treeModel.insertNodeInto(templateNode, figureNode, figureNode.getChildCount());
		TreePath afterPath = new TreePath(templateNode.getPath());
		treeModel.nodeChanged(templateNode); 
	    pageTree.setSelectionPath(afterPath);
        pageTree.scrollPathToVisible(afterPath);
		// Text nodes go in after the material node exists, since insertTextNode reaches it by tree
		// position.
		if (newMaterial.items.size() != 0)
		 for (i = 0; i < newMaterial.items.size(); i++)
		 {
		  LayoutBlock pText = (LayoutBlock)newMaterial.items.elementAt(i);
		  this.insertTextNode(pText);
		 }
	}

	/**
	 * Removes whatever node is currently selected, not a node found from delMaterial, so the
	 * material's node must be the selection when this is called. The search only finds the page
	 * node to select afterwards.
	 */
	public void removeMaterialNode(Material delMaterial)
	{
		int i, j, m;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode figureNode = (DefaultMutableTreeNode)root;
		Group tempGroup;
		Page tempPage;
        Material tempMaterial;
        for(i = 0; i < document.pages.size(); i++)
        {
		 tempGroup = (Group) document.pages.elementAt(i);
		 for(j = 0; j < tempGroup.blockIndexes.size(); j++)
		 {
		  Integer objInt = (Integer) tempGroup.blockIndexes.elementAt(j);
		  int intIndex = objInt.intValue();
		  tempPage = (Page)document.frames.elementAt(intIndex);
		  if ( tempPage.equals(delMaterial.sheet) ) 
		  {
		  	pageNode = (DefaultMutableTreeNode)(treeModel.getChild(root, i));
		    for (m = 0; m < tempPage.boxes.size(); m++)
		    {
		     tempMaterial = (Material) tempPage.boxes.elementAt(m);
		     if ( tempMaterial.equals(delMaterial) )
		     {
		     	figureNode = (DefaultMutableTreeNode)(treeModel.getChild(pageNode, j));
		     	break;
		     }
		    }
		  }
		 }//endfor2
		}//endfor1
		// With nothing selected, nothing is removed, but the page node, or the root, is still
		// selected.
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)pageTree.getLastSelectedPathComponent();
        if (currentNode != null)
         {                              
          treeModel.removeNodeFromParent(currentNode);
         }
		TreePath afterPath = new TreePath(figureNode.getPath());
		treeModel.nodeChanged(figureNode); 
	    pageTree.setSelectionPath(afterPath);
        pageTree.scrollPathToVisible(afterPath);
	}

	/**
	 * Same as updateMaterialNode one level down. It refreshes a text block's node and, with the
	 * union toggle on, flips the block's membership in the current layer, using type code 4.
	 */
	public void updateTextNode(LayoutBlock updatedText)
    {
    	try
    	{
    	 upButton.setEnabled(true);
    	 downButton.setEnabled(true);
    	 DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
    	 Object root = treeModel.getRoot();   
    	 DefaultMutableTreeNode textNode;
    	 Group pGroup;
    	 Page pPage;
    	 Material pMaterial;	
    	 LayoutBlock pBlock; 
    	 int i, j, k, m;
    	 for (i = 0; i < document.pages.size(); i++)
	     {
	      pGroup = (Group) document.pages.elementAt(i);
		  for(j=0; j<pGroup.blockIndexes.size(); j++)
		  {
		   // k is reused as in updateMaterialNode.
		   k = ((Integer)pGroup.blockIndexes.elementAt(j)).intValue();
		   pPage = (Page) document.frames.elementAt(k);
		   for (k = 0; k < pPage.boxes.size(); k++)
	        {
	         pMaterial = (Material)pPage.boxes.elementAt(k);
			 for (m = 0; m < pMaterial.items.size(); m++)
			 {
			  pBlock = (LayoutBlock)pMaterial.items.elementAt(m);
			  if (pBlock.equals(updatedText))
			  {
			   	  if (m == 0)
			   		  upButton.setEnabled(false);
			   	  if (m == (pMaterial.items.size()-1))
			   	   	  downButton.setEnabled(false);
				  // Path is root, group i, page j, material k, text m.
				  textNode = (DefaultMutableTreeNode)(treeModel.getChild(treeModel.getChild(treeModel.getChild(treeModel.getChild(root, i),j),k),m));
		    	  String newStr = updatedText.text;
		    	  TreePath idPath = new TreePath(textNode.getPath());
		    	  textNode.setUserObject(new TaskEntry(newStr, basePath+"/Icon/new_text.gif", (byte) 4, updatedText, basePath));
		    	  treeModel.nodeChanged(textNode); 
		    	  pageTree.setSelectionPath(idPath);
	        	  pageTree.scrollPathToVisible(idPath);
	        	  if (unionToggle.isSelected())
	        	  {
	        	   int index = -1;
	        	   index = document.indexInCurrentLayer(updatedText);
	        	   if (index == -1)
	        	   {
	        	   	Union panelUnion = (Union) document.layers.elementAt(document.currentLayerIndex);
	        	   	document.addToLayer(updatedText, 4);
	        	   }
	        	   else
	        	   { 
	        		Union panelUnion = (Union) document.layers.elementAt(document.currentLayerIndex);
	        	   	panelUnion.items.removeElementAt(index);
	        	   	panelUnion.itemTypes.removeElementAt(index);
	        	   	// Runs after the block is gone from both layer vectors.
	        	   	document.removeLinkedBlocks(updatedText, panelUnion);
	        	   	if(panelUnion.items.size()==0 && (document.currentLayerIndex!=0))
		     		 {
		       		  document.layers.removeElementAt(document.currentLayerIndex);
		       		  Vector sV = new Vector();
		       		  for (int ind =0; ind < document.layers.size(); ind++)
		       		  {
		       		   Union tempUnion = (Union) document.layers.elementAt(ind);
		       		   sV.add(tempUnion.displayName);
		       		  }
		       		  unionToggle.setSelected(false);
		       		  document.currentLayerIndex = 0;
		       		  pageList.setListData(sV);
		       		  pageList.setSelectedIndex(0);
		       		  pageList.repaint();	
		     		 }
	        	   }
	        	   pageTree.repaint();
	        	  }
		    	  return;
			 }
			 }   
	        }
		  }
		 }
    	}
		catch(Exception E)
		{
		 System.out.print("ObjTree am " + E.toString() + "\n");
		}
    }

	/**
	 * Appends a node for newText as the last child of its material's node.
	 */
	public void insertTextNode(LayoutBlock newText)
	{
		int i, j, m, n;
		Material ownMaterial = newText.layout;
		String idStr;
		TaskEntry compositeEntry;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode figureNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode compositeFigureNode = (DefaultMutableTreeNode)root;
		idStr = new String(newText.text);
		compositeEntry = new TaskEntry(idStr, basePath+"/Icon/new_text.gif", (byte) 4, newText, basePath);
		// false makes the text node a leaf that cannot take children.
		DefaultMutableTreeNode textNode = new DefaultMutableTreeNode(compositeEntry, false);
        
		Group tempGroup;
		Page tempPage;
        Material tempMaterial;
        for(i = 0; i < document.pages.size(); i++)
        {
		 tempGroup = (Group) document.pages.elementAt(i);
		 for(j = 0; j < tempGroup.blockIndexes.size(); j++)
		 {
		  Integer objInt = (Integer) tempGroup.blockIndexes.elementAt(j);
		  int intIndex = objInt.intValue();
		  tempPage = (Page)document.frames.elementAt(intIndex);
		  if ( tempPage.equals(ownMaterial.sheet) ) 
		  {
		  	pageNode = (DefaultMutableTreeNode)(treeModel.getChild(root, i));
		    for (m = 0; m < tempPage.boxes.size(); m++)
		    {
		     tempMaterial = (Material) tempPage.boxes.elementAt(m);
		     if ( tempMaterial.equals(ownMaterial) )
		     {
		     	figureNode = (DefaultMutableTreeNode)(treeModel.getChild(pageNode, j));
		     	for (n = 0; n < tempMaterial.items.size(); n++)
		     	{
		     		LayoutBlock tmpText = (LayoutBlock) tempMaterial.items.elementAt(n);
		     		if (tmpText.equals(newText))
		     		{
		     		  // figureNode is the page node here, so the material node is its child m. All
		     		  // three nodes stay the root if the block is not found.
		     		  compositeFigureNode = (DefaultMutableTreeNode)(treeModel.getChild(figureNode, m));
		     		  break;
		     		}//endifn
	        	}//endforn
		     }
		    }
		  }
		 }//endfor2
		}//endfor1
	    treeModel.insertNodeInto(textNode, compositeFigureNode, compositeFigureNode.getChildCount());
		TreePath afterPath = new TreePath(textNode.getPath());
		treeModel.nodeChanged(textNode); 
	    pageTree.setSelectionPath(afterPath);
        pageTree.scrollPathToVisible(afterPath);
	}

	/**
	 * As in removeMaterialNode, the selected node is removed, so the text node must be selected
	 * first. The search only finds the material node to select afterwards.
	 */
	public void removeTextNode(LayoutBlock delText)
	{
		int i, j, m, n;
		Material ownMaterial = delText.layout;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode figureNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode compositeFigureNode = (DefaultMutableTreeNode)root;
		Group tempGroup;
		Page tempPage;
        Material tempMaterial;
        for(i = 0; i < document.pages.size(); i++)
        {
		 tempGroup = (Group) document.pages.elementAt(i);
		 for(j = 0; j < tempGroup.blockIndexes.size(); j++)
		 {
		  Integer objInt = (Integer) tempGroup.blockIndexes.elementAt(j);
		  int intIndex = objInt.intValue();
		  tempPage = (Page)document.frames.elementAt(intIndex);
		  if ( tempPage.equals(ownMaterial.sheet) ) 
		  {
		  	pageNode = (DefaultMutableTreeNode)(treeModel.getChild(root, i));
		    for (m = 0; m < tempPage.boxes.size(); m++)
		    {
		     tempMaterial = (Material) tempPage.boxes.elementAt(m);
		     if ( tempMaterial.equals(ownMaterial) )
		     {
		     	figureNode = (DefaultMutableTreeNode)(treeModel.getChild(pageNode, j));
		     	for (n = 0; n < tempMaterial.items.size(); n++)
		     	{
		     		LayoutBlock tmpText = (LayoutBlock) tempMaterial.items.elementAt(n);
		     		if (tmpText.equals(delText))
		     		{
		     		  compositeFigureNode = (DefaultMutableTreeNode)(treeModel.getChild(figureNode, m));
		     		  break;
		     		}//endifn
	        	}//endforn
		     }
		    }
		  }
		 }//endfor2
		}//endfor1
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)pageTree.getLastSelectedPathComponent();
        if (currentNode != null)
         {                               
          treeModel.removeNodeFromParent(currentNode);
         }
		TreePath afterPath = new TreePath(compositeFigureNode.getPath()); 
		treeModel.nodeChanged(compositeFigureNode); 
	    pageTree.setSelectionPath(afterPath);
        pageTree.scrollPathToVisible(afterPath);
	}
	
	/**
	 * Level 1 is a group, 2 a page, 3 a material and 4 a text block. A flag of 0 means the action
	 * is not allowed. This only ever disables items, so callers must enable them beforehand.
	 * Levels 2 to 4 return silently on the wrong type, and otherwise recurse into the owner's
	 * level, so an object picks up every restriction of its ancestors. Level 1 casts without a
	 * check.
	 */
	public void updateMenuState(Object pObj, int level)
	{
		if (level == 1)
		{
			Group pGroup = (Group) pObj;
			if (pGroup.options.topMargin == 0)
			{
			  addItem.setEnabled(false);
		      openPageItem.setEnabled(false);
			}
			if (pGroup.options.leftMargin == 0)
			{
			}
			if (pGroup.options.bottomMargin == 0)
			{
			}
		}
		if (level == 2)
		{
		 if (! (pObj instanceof Page)) return;
		 Page pPage = (Page) pObj;
		 if (pPage.styleFlags.topMargin == 0)
		 {
		  applyItem.setEnabled(false);
		  openMaterialItem.setEnabled(false);
		  addButton.setEnabled(false);
		 }
		 if (pPage.styleFlags.leftMargin == 0)
		 {
		  newObjectItem.setEnabled(false);
		 }
		 if (pPage.styleFlags.bottomMargin == 0)
		 {
		  upButton.setEnabled(false);
		  downButton.setEnabled(false);
		 }
		 Object owner = document.getOwner(pPage, 2);
		 if ( (owner != null) && (owner instanceof Group)) 
		 {
		  updateMenuState(owner, 1);
		  Group pGroup = (Group) owner;
		  if (pGroup.options.topMargin == 0)
		  {
		   addItem.setEnabled(false);
		   openPageItem.setEnabled(false);
		  }
		 }
		}
		
		if (level == 3)
		{
		 if (! (pObj instanceof Material)) return;
		 Material pMaterial = (Material) pObj;
		 if (pMaterial.margins.topMargin == 0)
		 {
		  newObjectItem2.setEnabled(false);
		  objectOpenItem.setEnabled(false);
		  moveUpButton.setEnabled(false);
		 }
		 if (pMaterial.margins.leftMargin == 0)
		 {
		  deleteItem.setEnabled(false);
		  unionButton.setEnabled(false);
		 }
		 if (pMaterial.margins.bottomMargin == 0)
		 {
		  upButton.setEnabled(false);
		  downButton.setEnabled(false);
		 }
		 Object owner = document.getOwner(pMaterial, 3);
		 if ( (owner != null) && (owner instanceof Page)) 
		 {
		  updateMenuState(owner, 2);
		  Page pPage = (Page) owner;
		  if (pPage.styleFlags.topMargin == 0)
		   {
		    applyItem.setEnabled(false);
		    openMaterialItem.setEnabled(false);
		    addButton.setEnabled(false);
		   }
		 }
		}

		if (level == 4)
		{
		 if (! (pObj instanceof LayoutBlock)) return;
		 LayoutBlock pText = (LayoutBlock) pObj; 
		 if (pText.spacing.topMargin == 0)
		 {
		 }
		 if (pText.spacing.leftMargin == 0)
		 {
		  deleteObjectItem.setEnabled(false);
		  deleteObjectButton.setEnabled(false);
		 }
		 if (pText.spacing.bottomMargin == 0)
		 {
		  upButton.setEnabled(false);
		  downButton.setEnabled(false);
		  editToggle.setEnabled(false);
		  deleteButton.setEnabled(false); 
		 }
		 Object owner = document.getOwner(pText, 4);
		 if ( (owner != null) && (owner instanceof Material)) 
		 {
		  updateMenuState(owner, 3);
		  Material pMaterial = (Material) owner;
		  if (pMaterial.margins.topMargin == 0)
		  {
		   newObjectItem2.setEnabled(false);
		   objectOpenItem.setEnabled(false);
		   moveUpButton.setEnabled(false);
		  }
		 }
		}
	   // Any nonzero selection disables both New items. Through the recursion this check runs once
	   // per level.
	   if ( document.selection != 0 )
	   {
	   	newObjectItem.setEnabled(false);
	   	newItem.setEnabled(false);
	   }
	}
 	

    public JButton unionButton;
    /**
     * Supplies the configured flag and dayMask that gate the task buttons and items.
     */
    public LanTaskManager currentDocument;

    /**
     * Слушатель изменения спиннера страницы.
     */
    class SpinnerChangeListener implements ChangeListener {
        /**
         * Вызывается при изменении значения спиннера страницы.
         *
         * @param e событие изменения
         */
        public void stateChanged(ChangeEvent e) {
            // Runs only while needsRefresh is set. The spinner shows page numbers from 1, while
            // locateObject takes an index from 0, so a spinner value of 3 gives index 2. A spinner
            // value that is not an integer throws NumberFormatException here.
            if (e.getSource() == pageSpinner && needsRefresh) {
                int index = Integer.parseInt(pageSpinner.getValue().toString()) - 1;
                locateObject(index, true, true);
            }
        }
    }

    /**
     * Обновляет состояние кнопок и меню.
     *
     * @param mode режим отобр. документа
     * @param can разрешает действия, зависящие от режима
     */
    public void updateButtonStates(int mode, boolean can) {
        // These three menus and the tree button are re-enabled on every call. Selections 3 and 4
        // and mode -1 then switch some of them off again, so this step has to come first.
        pageMenu.setEnabled(true);
        materialMenu.setEnabled(true);
        objectMenu.setEnabled(true);
        openTreeButton.setEnabled(true);
        // Modes are checked with separate ifs, so a value outside -1..4 skips straight to the
        // document section. Mode -1 switches off almost every document action; only templateItem
        // stays enabled. This branch never dereferences document.
        if (mode == -1) {
            saveItem.setEnabled(false);
            saveAsItem.setEnabled(false);
            propertyItem.setEnabled(false);
            exportMenu.setEnabled(false);
            // Copies propertyItem's state, so it must follow the line that sets propertyItem.
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(false);
            addButton.setEnabled(false);
            unionButton.setEnabled(false);
            copyButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            pasteButton.setEnabled(false);
            editButton.setEnabled(false);
            copyButton2.setEnabled(false);
            unionToggle.setEnabled(false);
            // The page items mirror saveItem, which was just disabled. Moving them above the
            // saveItem line would let them copy a stale state.
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            // Copies pagePropertyItem, so it must come after it. Later steps overwrite it: the
            // mask check and the final block both decide it again.
            secondTaskItem.setEnabled(pagePropertyItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            materialTaskItem.setEnabled(editButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            objectOpenItem.setEnabled(templateObjectItem.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            taskItem.setEnabled(copyButton2.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            checkBox.setEnabled(false);
            openTreeButton.setEnabled(false);
        }
        // In mode 0 the flag can decides scaling, saving, export, printing and the add button.
        // Material and object editing stay off either way.
        if (mode == 0) {
            scaleCombo.setEnabled(can);
            saveItem.setEnabled(can);
            saveAsItem.setEnabled(can);
            propertyItem.setEnabled(can);
            exportMenu.setEnabled(can);
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(can);
            addButton.setEnabled(can);
            unionButton.setEnabled(false);
            copyButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            downButton.setEnabled(false);
            upButton.setEnabled(false);
            openTreeButton.setEnabled(true);
            unionToggle.setEnabled(false);
            // Modes 0 to 4 dereference document here. Calling them with a null document throws,
            // even though the later section checks for null.
            if (document.movingBlock != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            checkBox.setEnabled(false);
            contextMenu.setEnabled(saveItem.isEnabled());
            // When document is non-null, line 559 rewrites this from pageList's state, so that
            // later line decides the result.
            listPopupMenu.setEnabled(false);

            // getString throws MissingResourceException for a missing key. Each label text is the
            // localized word plus a colon.
            gridLabel.setText(messages.getString("grd") + ":");
            strLabel.setText(messages.getString("str") + ":");
            grdLabelBottom.setText(messages.getString("grd") + ":");
            sizeLabel.setText(messages.getString("str") + ":");
            widthLabel.setText(messages.getString("wdth") + ":");
            heightLabel.setText(messages.getString("hei") + ":");

        }
        // Mode 1 enables the file actions no matter what can is, and it clears the check box.
        // Material creation is allowed, while material deletion and all object actions are off.
        if (mode == 1) {
            checkBox.setEnabled(false);
            checkBox.setSelected(false);
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            propertyItem.setEnabled(true);
            exportMenu.setEnabled(propertyItem.isEnabled());
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(true);
            addButton.setEnabled(true);
            unionButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            copyButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(true);
            deleteItem.setEnabled(false);
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(false);
            newObjectItem2.setEnabled(false);
            deleteObjectItem.setEnabled(false);
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(false);
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.movingBlock != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            scaleCombo.setEnabled(true);
            contextMenu.setEnabled(saveItem.isEnabled());
        }
        // Mode 2 touches only material and object controls. File menu items keep whatever state
        // they had before this call.
        if (mode == 2) {
            addButton.setEnabled(true);
            unionButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            copyButton.setEnabled(false);
            pasteButton.setEnabled(false);
            applyItem.setEnabled(true);
            deleteItem.setEnabled(false);
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(false);
            newObjectItem2.setEnabled(false);
            deleteObjectItem.setEnabled(false);
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(false);
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            checkBox.setEnabled(false);
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.movingBlock != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
        }
        // This mode changes the model as well as the controls: it clears document.readOnly.
        // Material deletion and material properties follow can through unionButton and copyButton.
        if (mode == 3) {
            document.readOnly = false;
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            propertyItem.setEnabled(true);
            exportMenu.setEnabled(propertyItem.isEnabled());
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(true);
            addButton.setEnabled(true);
            unionButton.setEnabled(can);
            copyButton.setEnabled(can);
            moveUpButton.setEnabled(true);
            deleteObjectButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(true);
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.movingBlock != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            contextMenu.setEnabled(saveItem.isEnabled());
        }
        // In mode 4 only the object delete and paste buttons follow can. The object items copy
        // those buttons, so they must be set afterwards.
        if (mode == 4) {
            saveItem.setEnabled(true);
            saveAsItem.setEnabled(true);
            propertyItem.setEnabled(true);
            exportMenu.setEnabled(propertyItem.isEnabled());
            styleMenu.setEnabled(propertyItem.isEnabled());
            templateItem.setEnabled(true);
            printItem.setEnabled(true);
            addButton.setEnabled(false);
            unionButton.setEnabled(false);
            copyButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            deleteObjectButton.setEnabled(can);
            pasteButton.setEnabled(can);
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(addButton.isEnabled());
            deleteItem.setEnabled(unionButton.isEnabled());
            materialTemplateItem.setEnabled(addButton.isEnabled());
            materialPropertyItem.setEnabled(copyButton.isEnabled());
            newObjectItem2.setEnabled(moveUpButton.isEnabled());
            deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
            templateObjectItem.setEnabled(pasteButton.isEnabled());
            propertyObjectItem.setEnabled(pasteButton.isEnabled());
            openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
            materialSaveItem.setEnabled(unionButton.isEnabled());
            objectOpenItem.setEnabled(moveUpButton.isEnabled());
            objectSaveItem.setEnabled(deleteObjectButton.isEnabled());
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            if (document.movingBlock != null) {
                editToggle.setSelected(true);
            } else {
                editToggle.setSelected(false);
            }
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
            contextMenu.setEnabled(saveItem.isEnabled());
        }
        // This section runs after the mode branches and overrides them. Any nonzero selection
        // empties the page list by giving it an empty Vector, and disables the list and the union
        // toggle.
        if (document != null) {
            if (document.selection != 0) {
                Vector vector = new Vector();
                pageList.setListData(vector);
                pageList.repaint();
                unionToggle.setEnabled(false);
                pageList.setEnabled(false);

            } else {
                unionToggle.setEnabled(true);
                pageList.setEnabled(true);
            }
            // Selection 2 keeps the file actions on but switches off document properties and the
            // creation of pages and objects from the page menu. pagePropertyItem and saveItem2
            // copy saveItem, which was just enabled.
            if (document.selection == 2) {
                scaleCombo.setEnabled(true);
                newItem2.setEnabled(true);
                openItem.setEnabled(true);
                saveItem.setEnabled(true);
                saveAsItem.setEnabled(true);
                propertyItem.setEnabled(false);
                exportMenu.setEnabled(true);
                styleMenu.setEnabled(true);
                templateItem.setEnabled(true);
                printItem.setEnabled(true);
                serverItem.setEnabled(true);
                addItem.setEnabled(false);
                newObjectItem.setEnabled(false);
                newItem.setEnabled(false);
                pagePropertyItem.setEnabled(saveItem.isEnabled());
                openPageItem.setEnabled(false);
                saveItem2.setEnabled(saveItem.isEnabled());
                contextMenu.setEnabled(saveItem.isEnabled());
            }
            // Selection 3 disables the whole page menu and material creation and deletion. The
            // material items copy the buttons, so they follow them.
            if (document.selection == 3) {
                scaleCombo.setEnabled(true);
                newItem2.setEnabled(true);
                openItem.setEnabled(true);
                saveItem.setEnabled(true);
                saveAsItem.setEnabled(true);
                propertyItem.setEnabled(false);
                exportMenu.setEnabled(true);
                styleMenu.setEnabled(true);
                templateItem.setEnabled(true);
                printItem.setEnabled(true);
                serverItem.setEnabled(true);
                pageMenu.setEnabled(false);
                addButton.setEnabled(false);
                unionButton.setEnabled(false);
                applyItem.setEnabled(addButton.isEnabled());
                deleteItem.setEnabled(unionButton.isEnabled());
                materialTemplateItem.setEnabled(addButton.isEnabled());
                openMaterialItem.setEnabled(materialTemplateItem.isEnabled());
                contextMenu.setEnabled(saveItem.isEnabled());
            }
            // Selection 4 disables the page and material menus and object creation and deletion,
            // and leaves the check box selected but not editable.
            if (document.selection == 4) {
                scaleCombo.setEnabled(true);
                newItem2.setEnabled(true);
                openItem.setEnabled(true);
                saveItem.setEnabled(true);
                saveAsItem.setEnabled(true);
                propertyItem.setEnabled(false);
                exportMenu.setEnabled(true);
                styleMenu.setEnabled(true);
                templateItem.setEnabled(true);
                printItem.setEnabled(true);
                serverItem.setEnabled(true);
                pageMenu.setEnabled(false);
                materialMenu.setEnabled(false);
                moveUpButton.setEnabled(false);
                deleteObjectButton.setEnabled(false);
                newObjectItem2.setEnabled(moveUpButton.isEnabled());
                deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
                templateObjectItem.setEnabled(pasteButton.isEnabled());
                objectOpenItem.setEnabled(moveUpButton.isEnabled());
                editToggle.setEnabled(false);
                checkBox.setEnabled(false);
                checkBox.setSelected(true);
                deleteButton.setEnabled(false);
                contextMenu.setEnabled(saveItem.isEnabled());
            }
            if (document.selection == -2) {
            }
            // The context items are retitled only while the context menu is enabled. Kinds 0 and 1
            // take material wording, kind 2 takes object wording, and kinds 3 and 4 keep their
            // previous texts. Each title is two localized words joined by a space.
            if (contextMenu.isEnabled()) {
                if (document.selectionFrame.kind < 2) {
                    contextPropertyItem.setText(messages.getString("Prop") + " " + messages.getString("materiala"));
                    contextPropertyItem.setEnabled(materialPropertyItem.isEnabled());
                    templateItem2.setText(messages.getString("Templ") + " " + messages.getString("materiala"));
                    templateItem2.setEnabled(materialTemplateItem.isEnabled());
                    contextNewItem.setText(messages.getString("Maket_New") + " " + messages.getString("material"));
                    contextNewItem.setEnabled(applyItem.isEnabled());
                    contextDeleteItem.setText(messages.getString("Delete") + " " + messages.getString("material"));
                    contextDeleteItem.setEnabled(deleteItem.isEnabled());
                    exportItem.setText(messages.getString("Export"));
                    contextTaskItem.setText(messages.getString("Task"));
                }
                if (document.selectionFrame.kind == 2) {
                    contextPropertyItem.setText(messages.getString("Prop") + " " + messages.getString("objecta"));
                    contextPropertyItem.setEnabled(propertyObjectItem.isEnabled());
                    templateItem2.setText(messages.getString("Templ") + " " + messages.getString("objecta"));
                    templateItem2.setEnabled(templateObjectItem.isEnabled());
                    contextNewItem.setText(messages.getString("Maket_New") + " " + messages.getString("object"));
                    contextNewItem.setEnabled(newObjectItem2.isEnabled());
                    contextDeleteItem.setText(messages.getString("Delete") + " " + messages.getString("object"));
                    contextDeleteItem.setEnabled(deleteObjectItem.isEnabled());
                    exportItem.setText(messages.getString("Export"));
                    contextTaskItem.setText(messages.getString("Task"));
                }
            }
            // The page list popup is usable exactly when the page list is, so it must follow the
            // selection step that may disable the list.
            listPopupMenu.setEnabled(pageList.isEnabled());

            // Пункты задач доступны, только если в маске установлен 16-й символ
            if (currentDocument.configured) {
                // dayMask must hold at least 16 characters here, or charAt throws
                // StringIndexOutOfBoundsException. With the flag set, the task controls mirror the
                // copy and paste buttons and the page property item.
                if (currentDocument.dayMask.charAt(15) == '1') {
                    editButton.setEnabled(copyButton.isEnabled());
                    copyButton2.setEnabled(pasteButton.isEnabled());
                    secondTaskItem.setEnabled(pagePropertyItem.isEnabled());
                    materialTaskItem.setEnabled(copyButton.isEnabled());
                    taskItem.setEnabled(pasteButton.isEnabled());
                    contextTaskItem.setEnabled(true);
                    fifthTaskItem.setEnabled(true);
                } else {
                    editButton.setEnabled(false);
                    copyButton2.setEnabled(false);
                    secondTaskItem.setEnabled(false);
                    materialTaskItem.setEnabled(false);
                    taskItem.setEnabled(false);
                    contextTaskItem.setEnabled(false);
                    fifthTaskItem.setEnabled(false);
                }
            } else {
                editButton.setEnabled(false);
                copyButton2.setEnabled(false);
                secondTaskItem.setEnabled(false);
                materialTaskItem.setEnabled(false);
                taskItem.setEnabled(false);
                contextTaskItem.setEnabled(false);
                fifthTaskItem.setEnabled(false);
            }
            // Frame kinds map to levels passed with the owner: kind 4 gives 1, kind 3 gives 2,
            // kind 1 gives 3, and kind 2 gives 4. Kind 0 gives 3, but only in mode 4.
            if (document.selectionFrame.kind == 4) {
                updateMenuState(document.selectionFrame.owner, 1);
                // This runs after updateMenuState, so with a nonzero selection these two page
                // items end disabled whatever that call set.
                if (document.selection != 0) {
                    newObjectItem.setEnabled(false);
                    newItem.setEnabled(false);
                }
            }
            if (document.selectionFrame.kind == 3) {
                updateMenuState(document.selectionFrame.owner, 2);
            }
            if (document.selectionFrame.kind == 1) {
                updateMenuState(document.selectionFrame.owner, 3);
            }
            if (document.selectionFrame.kind == 2) {
                updateMenuState(document.selectionFrame.owner, 4);
            }
            if (document.selectionFrame.kind == 0 && mode == 4) {
                updateMenuState(document.selectionFrame.owner, 3);
            }
        }
        // These lines run last on every call, so these items always end disabled, whatever the
        // earlier branches or the mask set. fifthTaskItem, editButton and copyButton2 are not
        // listed, so they keep the state the mask check gave them.
        usersItem.setEnabled(false);
        tasksMenuItem.setEnabled(false);
        enterItem.setEnabled(false);
        tasksItem.setEnabled(false);
        taskItem.setEnabled(false);
        secondTaskItem.setEnabled(false);
        materialTaskItem.setEnabled(false);
        contextTaskItem.setEnabled(false);
        serverItem.setEnabled(false);
    }

    /**
     * Отображает контекстное меню списка страниц при щелчке правой кнопкой мыши
     * по выбранной странице, кроме первой.
     */
    public void showPopupOnRightClick(MouseEvent e) {
        // The popup opens only on a right click that lands on the row already selected, and never
        // for the first row. locationToIndex returns the nearest row, so a click below the last
        // row counts as a click on it. The empty-selection check stops index -1 from being
        // compared.
        if (SwingUtilities.isRightMouseButton(e)) {
            if (!pageList.isSelectionEmpty()) {
                if (pageList.locationToIndex(e.getPoint()) == pageList.getSelectedIndex() && pageList.getSelectedIndex() != 0) {
                    listPopupMenu.show(pageList, e.getX(), e.getY());
                }
            }
        }
    }


    String statusText = "rrrrr";
    public InsertDialog   newPageDialog;
    public TemplateDialog templateDialog;
    public OptionsDialog  propertyDialog;

    // ---- Toolbar buttons ----
    public JButton toolButton;

    public boolean clickEnabled = true;
    public boolean needsRefresh = true;
    public IconBlinker    requestWorker;

    public void handleTreeClick(MouseEvent clickEvent) {

        if (!clickEnabled) return;

        TreePath clickedPath = pageTree.getPathForLocation(clickEvent.getX(), clickEvent.getY());
        if (clickedPath == null) return;

        upButton.setEnabled(true);
        downButton.setEnabled(true);

        clickedPath.getPathCount();
        int selectedPageIndex    = 0;
        int selectedBlockIndex   = 0;
        int selectedMaterialIndex = 0;
        int selectedLayoutIndex  = 0;
        int selectedItemIndex    = 0;

        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
        if (selectedNode == null) return;

        int selectedLevel = selectedNode.getLevel();
        if (selectedLevel == 0 && document.selection > 0) {
            selectedLevel = document.selection;
        }
        if (selectedLevel == 0) {
            updateButtonStates(0, false);
        }

        // ---- Level 1: page node ----
        if (selectedLevel == 1) {
            selectedPageIndex = ((DefaultMutableTreeNode) selectedNode.getParent()).getIndex(selectedNode);

            if (document.selectionFrame.owner != null) {
                if (document.selectionFrame.kind == 1)
                    ((Material) document.selectionFrame.owner).selected = false;
                if (document.selectionFrame.kind == 2)
                    ((LayoutBlock) document.selectionFrame.owner).layout.selected = false;
            }

            Group selectedPage = (Group) document.pages.elementAt(selectedPageIndex);

            if (selectedPageIndex == 0)                          upButton.setEnabled(false);
            if (selectedPageIndex == document.pages.size() - 1)  downButton.setEnabled(false);

            document.currentPageIndex = selectedPageIndex;
            selectedPage.selected = -1;

            int firstBlockIndex = ((Integer) selectedPage.blockIndexes.elementAt(0)).intValue();
            locateObject(firstBlockIndex, false, true);

            Integer spinnerValue = new Integer(firstBlockIndex + 1);
            needsRefresh = false;
            pageSpinner.setValue(spinnerValue);
            needsRefresh = true;

            document.selectionFrame.width  = 0.0F;
            document.selectionFrame.height = 0.0F;
            document.selectionFrame.kind   = 4;
            document.selectionFrame.owner   = selectedPage;
            document.flags = 0;

            updateFolderNode(selectedPage);
            document.readOnly = false;
            updateButtonStates(selectedLevel, true);
            updateMenus();
            refreshPage();

            document.maketFrame.taskGrid.document = selectedPage;
            document.maketFrame.taskGrid.paintState     = 0;
            document.maketFrame.repaint();

            if (document.selection > 1) selectedLevel = 2;
        }

        // ---- Level 2: block entry of a page ----
        if (selectedLevel == 2) {
            selectedPageIndex = 0;
            selectedLayoutIndex = 0;
            if (document.selection <= 1) {
                DefaultMutableTreeNode folderNode = (DefaultMutableTreeNode) selectedNode.getParent();
                selectedLayoutIndex = folderNode.getIndex(selectedNode);
                selectedPageIndex   = ((DefaultMutableTreeNode) folderNode.getParent()).getIndex(folderNode);
            }

            Group selectedPage = (Group) document.pages.elementAt(selectedPageIndex);
            document.currentPageIndex = selectedPageIndex;

            int blockRefIndex = ((Integer) selectedPage.blockIndexes.elementAt(selectedLayoutIndex)).intValue();

            if (selectedLayoutIndex == 0)                                 upButton.setEnabled(false);
            if (selectedLayoutIndex == selectedPage.blockIndexes.size() - 1) downButton.setEnabled(false);

            locateObject(blockRefIndex, true, true);

            Integer spinnerValue = new Integer(blockRefIndex + 1);
            needsRefresh = false;
            pageSpinner.setValue(spinnerValue);
            needsRefresh = true;

            updateButtonStates(selectedLevel, true);
            updateMenus();

            document.maketFrame.taskGrid.paintState = 0;
            document.maketFrame.repaint();

            if (document.selection > 2) selectedLevel = 3;
        }

        // ---- Level 3: material of a block ----
        if (selectedLevel == 3) {
            if (document.selection <= 2) {
                DefaultMutableTreeNode folderNode = (DefaultMutableTreeNode) selectedNode.getParent();
                selectedMaterialIndex = folderNode.getIndex(selectedNode);
                DefaultMutableTreeNode blockNode = (DefaultMutableTreeNode) folderNode.getParent();
                selectedBlockIndex = blockNode.getIndex(folderNode);
                DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) blockNode.getParent();
                selectedPageIndex = pageNode.getIndex(blockNode);
            }

            if (document.selectionFrame.owner != null) {
                if (document.selectionFrame.kind == 1)
                    ((Material) document.selectionFrame.owner).selected = false;
                if (document.selectionFrame.kind == 2)
                    ((LayoutBlock) document.selectionFrame.owner).layout.selected = false;
            }

            int blockRefIndex = ((Integer) ((Group) document.pages.elementAt(selectedPageIndex)).blockIndexes.elementAt(selectedBlockIndex)).intValue();

            boolean needsPageSwitch = true;
            for (int pageNum = 0; pageNum < document.pages.size(); pageNum++) {
                Group pageCheck = (Group) document.pages.elementAt(pageNum);
                for (int blockNum = 0; blockNum < pageCheck.blockIndexes.size(); blockNum++) {
                    if (((Integer) pageCheck.blockIndexes.elementAt(blockNum)).intValue() == blockRefIndex &&
                        document.currentPageIndex == pageNum &&
                        pageCheck.selected == blockNum) {
                        needsPageSwitch = false;
                    }
                }
            }

            if (needsPageSwitch) {
                locateObject(blockRefIndex, false, true);
                Integer spinnerValue = new Integer(blockRefIndex + 1);
                needsRefresh = false;
                pageSpinner.setValue(spinnerValue);
                needsRefresh = true;
            }

            Page targetPage = (Page) document.frames.elementAt(blockRefIndex);
            Material selectedBox = (Material) targetPage.boxes.elementAt(selectedMaterialIndex);
            selectedBox.selected = true;

            if (selectedMaterialIndex == 0)                          upButton.setEnabled(false);
            if (selectedMaterialIndex == targetPage.boxes.size() - 1) downButton.setEnabled(false);

            Rectangle boxBounds = new Rectangle(
                (int) selectedBox.drawX, (int) selectedBox.drawY,
                (int) selectedBox.drawWidth, (int) selectedBox.drawHeight);

            if (!boxBounds.intersects(document.bounds)) {
                document.maketFrame.taskGrid.scrollRectToVisible(boxBounds);
            }

            document.selectionFrame.x   = selectedBox.drawX;
            document.selectionFrame.y    = selectedBox.drawY;
            document.selectionFrame.width  = selectedBox.drawWidth;
            document.selectionFrame.height = selectedBox.drawHeight;
            document.selectionFrame.kind   = 1;
            document.selectionFrame.owner   = selectedBox;
            selectedBox.selected = true;

            if (document.selection == 3) {
                document.selectionFrame.x   = 0.0F;
                document.selectionFrame.y    = 0.0F;
                document.selectionFrame.width  = 0.0F;
                document.selectionFrame.height = 0.0F;
            }

            updateMaterialNode(selectedBox);

            if (selectedBox.items.size() != 0) checkBox.setEnabled(true);
            else                               checkBox.setEnabled(false);

            checkBox.setSelected(false);
            updateButtonStates(selectedLevel, true);
            updateMenus();

            document.maketFrame.taskGrid.paintState = 0;
            document.maketFrame.repaint();

            if (document.selection > 3) selectedLevel = 4;
        }

        // ---- Level 4: layout block inside a material ----
        if (selectedLevel == 4) {
            if (document.selection <= 3) {
                DefaultMutableTreeNode materialNode = (DefaultMutableTreeNode) selectedNode.getParent();
                selectedLayoutIndex = materialNode.getIndex(selectedNode);
                DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) materialNode.getParent();
                selectedItemIndex = groupNode.getIndex(materialNode);
                DefaultMutableTreeNode blockFolderNode = (DefaultMutableTreeNode) groupNode.getParent();
                selectedMaterialIndex = blockFolderNode.getIndex(groupNode);
                DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) blockFolderNode.getParent();
                selectedPageIndex = pageNode.getIndex(blockFolderNode);
            }

            if (document.selectionFrame.owner != null) {
                if (document.selectionFrame.kind == 1)
                    ((Material) document.selectionFrame.owner).selected = false;
                if (document.selectionFrame.kind == 2)
                    ((LayoutBlock) document.selectionFrame.owner).layout.selected = false;
            }

            int blockRefIndex = ((Integer) ((Group) document.pages.elementAt(selectedPageIndex)).blockIndexes.elementAt(selectedMaterialIndex)).intValue();

            boolean needsPageSwitch = true;
            for (int pageNum = 0; pageNum < document.pages.size(); pageNum++) {
                Group pageCheck = (Group) document.pages.elementAt(pageNum);
                for (int blockNum = 0; blockNum < pageCheck.blockIndexes.size(); blockNum++) {
                    if (((Integer) pageCheck.blockIndexes.elementAt(blockNum)).intValue() == blockRefIndex &&
                        document.currentPageIndex == pageNum &&
                        pageCheck.selected == blockNum) {
                        needsPageSwitch = false;
                    }
                }
            }

            if (needsPageSwitch) {
                locateObject(blockRefIndex, false, true);
                Integer spinnerValue = new Integer(blockRefIndex + 1);
                needsRefresh = false;
                pageSpinner.setValue(spinnerValue);
                needsRefresh = true;
            }

            Material parentMaterial = (Material) ((Page) document.frames.elementAt(blockRefIndex)).boxes.elementAt(selectedItemIndex);
            parentMaterial.selected = true;
            LayoutBlock selectedItem = (LayoutBlock) parentMaterial.items.elementAt(selectedLayoutIndex);

            if (selectedLayoutIndex == 0)                              upButton.setEnabled(false);
            if (selectedLayoutIndex == parentMaterial.items.size() - 1) downButton.setEnabled(false);

            Rectangle itemBounds = new Rectangle(
                (int) selectedItem.x, (int) selectedItem.y,
                (int) selectedItem.width, (int) selectedItem.height);

            if (!itemBounds.intersects(document.bounds)) {
                document.maketFrame.taskGrid.scrollRectToVisible(itemBounds);
            }

            document.selectionFrame.x   = selectedItem.x;
            document.selectionFrame.y    = selectedItem.y;
            document.selectionFrame.width  = selectedItem.width;
            document.selectionFrame.height = selectedItem.height;
            document.selectionFrame.kind   = 2;
            document.selectionFrame.owner   = selectedItem;
            document.readOnly = true;

            if (document.selection == 4) {
                document.selectionFrame.x   = 0.0F;
                document.selectionFrame.y    = 0.0F;
                document.selectionFrame.width  = 0.0F;
                document.selectionFrame.height = 0.0F;
            }

            checkBox.setEnabled(true);
            checkBox.setSelected(true);
            updateTextNode(selectedItem);
            updateButtonStates(selectedLevel, true);

            if (document.selection != 4 && selectedItem.spacing.extraMargin == 1) {
                if (selectedItem.next == null) {
                    editToggle.setEnabled(true);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                    editToggle.setEnabled(false);
                }
            }

            updateMenus();

            document.maketFrame.taskGrid.paintState = 0;
            document.maketFrame.repaint();
        }
    }

    // Starts the updater jar, then downloads the update archive over HTTP and unpacks it to C:/
    public void downloadUpdate() {
        Runtime javaRuntime = Runtime.getRuntime();

        try {
            String runCommand;
            if (basePath.startsWith("/"))
                runCommand = basePath.substring(1);
            else
                runCommand = basePath;

            javaRuntime.exec("java -jar " + runCommand + "/update/Editor.jar");
            System.out.print("java -jar " + runCommand + "/update/Editor.jar");

            File outputFile = new File("C:/mura-newest.zip");

            try {
                long startTimestamp = System.currentTimeMillis();
                System.out.println("Connecting to Mura site...\n");
                URL downloadUrl = new URL("http://updates.example/am.zip");
                downloadUrl.openConnection();
                InputStream urlInputStream = downloadUrl.openStream();

                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                byte[] readBuffer = new byte[150 * 1024];
                int totalBytesRead = 0;
                int lastBytesRead  = 0;

                System.out.println("Reading ZIP file " + readBuffer.length / 1024 + "KB blocks at a time.\n");
                while ((lastBytesRead = urlInputStream.read(readBuffer)) > 0) {
                    fileOutputStream.write(readBuffer, 0, lastBytesRead);
                    readBuffer = new byte[150 * 1024];
                    totalBytesRead += lastBytesRead;
                }

                long endTimestamp = System.currentTimeMillis();
                System.out.println("Done. " + new Integer(totalBytesRead).toString() +
                                   " bytes read (" + new Long(endTimestamp - startTimestamp).toString() +
                                   " millseconds).\n");
                fileOutputStream.close();
                urlInputStream.close();
            } catch (MalformedURLException malformedException) {
                malformedException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            ZipFile archiveFile = null;
            InputStream archiveEntryStream = null;
            OutputStream bufferedOutputStream = null;
            try {
                archiveFile = new ZipFile(outputFile);
                Enumeration archiveEntries = archiveFile.entries();
                while (archiveEntries.hasMoreElements()) {
                    ZipEntry archiveEntry = (ZipEntry) archiveEntries.nextElement();
                    System.out.println("Extracting:" + archiveEntry.getName());
                    // Skip entries that would be written outside the target folder
                    if (!new File("C:/" + archiveEntry.getName()).getCanonicalPath()
                            .startsWith(new File("C:/").getCanonicalPath())) {
                        continue;
                    }
                    if (archiveEntry.isDirectory()) {
                        new File("C:/" + archiveEntry.getName()).mkdir();
                        continue;
                    }
                    archiveEntryStream    = archiveFile.getInputStream(archiveEntry);
                    bufferedOutputStream  = new BufferedOutputStream(new FileOutputStream("C:/" + archiveEntry.getName()));
                    byte[] extractBuffer  = new byte[1024];
                    int extractBytesRead  = 0;
                    while ((extractBytesRead = archiveEntryStream.read(extractBuffer)) >= 0) {
                        bufferedOutputStream.write(extractBuffer, 0, extractBytesRead);
                    }
                    archiveEntryStream.close();
                    bufferedOutputStream.close();
                }
                archiveFile.close();
            } catch (IOException zipIoException) {
                System.out.println("Exception:");
                zipIoException.printStackTrace();
                return;
            }

        } catch (Exception downloadException) {
            JOptionPane.showMessageDialog(null, "Export!", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void addDesktopWindow() {
        AreaTestFrame desktopWindow = new AreaTestFrame();
        this.desktop.add(desktopWindow, 2);
    }

    // Saves settings, offers to save the layout, stops the worker thread and closes the window
    public void exitApplication() {
        settings.save();
        if (document.file != null && !document.modified)
            document.file.setWritable(true);

        boolean shouldSave = document.fontMissing && (int)(document.width * 100.0) != 0 && !document.modified;
        if (shouldSave) {
            if (JOptionPane.showConfirmDialog(null, messages.getString("SaveMaketExit"), "Warning", JOptionPane.OK_CANCEL_OPTION) == 0) {
                if (!document.filePath.equalsIgnoreCase("Unknown") && saveItem.isEnabled())
                    saveFile(false, true);
                else
                    saveFile(true, true);
                document.file.setWritable(true);
            }
        }

        // Stop the running worker and start a final one with the user and its checksum
        if (requestWorker != null && currentDocument.configured) {
            LanTaskManager taskDoc = currentDocument;
            taskDoc.getClass();
            int requestKind = 0;
            Vector parameters = new Vector();
            parameters.add("user=" + new String(Base64.encodeBase64(currentDocument.userId.getBytes())));
            String authValue = new String(Base64.encodeBase64(currentDocument.userId.getBytes()));
            long authChecksum = currentDocument.computeChecksum(authValue);
            parameters.add("crc=" + Long.toString(authChecksum));
            currentDocument.active     = false;
            currentDocument.configured = false;
            requestWorker.worker.interrupt();
            System.out.print("Exit from Thread\n");
            try {
                requestWorker.worker.join();
            } catch (InterruptedException joinEx) {
                requestWorker.worker.interrupt();
            }
            IconBlinker exitWorker = new IconBlinker(currentDocument, 1, (byte) requestKind, parameters, null);
            System.out.print("Exit from Thread\n");
            try {
                exitWorker.worker.join();
            } catch (InterruptedException exitJoinEx) {
                exitWorker.worker.interrupt();
            }
        }

        dispose();
    }

    public void showAboutDialog() {
        HelpFrame helpDialog = new HelpFrame(basePath);
        helpDialog.setVisible(true);
    }

    public void showVersionMessage() {
        String versionText = "AM ";
        if (settings.mode == 0) {
            versionText = versionText + settings.formatVersion + " - AutoMaketing \n \n";
            versionText = versionText + "The application for prototyping printed editions \n \n";
        } else {
            versionText = versionText + settings.formatVersion + " - \u0410\u0432\u0442\u043e\u041c\u0430\u043a\u0435\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \n \n";
            versionText = versionText + "\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0434\u043b\u044f \u043c\u0430\u043a\u0435\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u044f \u043f\u0435\u0447\u0430\u0442\u043d\u044b\u0445 \u0438\u0437\u0434\u0430\u043d\u0438\u0439 \n \n";
        }
        JOptionPane.showMessageDialog(this, versionText);
    }

    public void showProperties() {
        byte previousMode = this.settings.mode;
        String propDialogTitle = messages.getString("Property");
        this.propertyDialog = new OptionsDialog(this, this.settings, propDialogTitle);
        this.propertyDialog.appDirectory = this.basePath;
        this.propertyDialog.setVisible(true);
        if (this.settings.showPreview)
            optionsToolBar.setVisible(true);
        else
            optionsToolBar.setVisible(false);
        if (this.settings.debugMode) {
            bottomPanel.setVisible(true);
            unionToggle.setVisible(true);
        } else {
            bottomPanel.setVisible(false);
            unionToggle.setVisible(false);
        }
        if (previousMode != this.settings.mode)
            applyLocale();
    }

    public void showNewPageDialog(Page sourcePage) {
        this.newPageDialog = new InsertDialog(this, this.document, sourcePage, messages.getString("NewPage"), this.settings.mode);
        this.newPageDialog.setVisible(true);
        if (this.newPageDialog.confirmed && this.newPageDialog.resultIndex >= 0) {
            buildTree();
            Integer targetPageIndex = new Integer(this.newPageDialog.resultIndex);
            this.needsRefresh = true;
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, this.document.frames.size(), 1);
            this.pageSpinner.setModel(spinnerModel);
            this.pageSpinner.setValue(targetPageIndex);
            this.needsRefresh = true;
        }
    }

    // ---- Save document: asks for a path when none is given and writes it as .amu ----
    public boolean saveDocument(String targetPath, boolean asNewFile) {

        boolean success     = true;
        String  savePath    = new String();
        JFileChooser chooser = new JFileChooser();
        ExtensionFilter amuFilter = new ExtensionFilter("amu", "AM union files");
        int choiceResult    = -1;

        if (targetPath.trim().equals("")) {
            chooser.setDialogTitle("Save..");
            chooser.setFileSelectionMode(0);
            chooser.addChoosableFileFilter(amuFilter);
            if (settings.workDir.length() != 0)
                chooser.setCurrentDirectory(new File(settings.workDir));
            else if (document.description.length() != 0)
                chooser.setCurrentDirectory(new File(document.description));
            choiceResult = chooser.showSaveDialog(this);
        } else {
            savePath = targetPath;
        }

        if (choiceResult != 0 && targetPath.trim().equals("")) {
            success = false;

        } else {

            if (targetPath.trim().equals("")) {
                File selectedFile = chooser.getSelectedFile();
                savePath = selectedFile.getPath();

                // Append .amu extension if not already present
                if (!selectedFile.getName().endsWith("amu") && !selectedFile.getName().endsWith("amu") &&
                    chooser.getFileFilter() == amuFilter) {
                    savePath = selectedFile.getPath() + ".amu";
                }

                File targetFile = new File(savePath);
                if (targetFile.exists()) {
                    String[] overwriteOptions = {
                        messages.getString("File") + " " + selectedFile.getName() + " " +
                        messages.getString("ReplaceFile")
                    };
                    int overwriteChoice = JOptionPane.showConfirmDialog(
                        null, overwriteOptions[0], "Warning", JOptionPane.OK_CANCEL_OPTION);
                    if (overwriteChoice != 0) return false;
                }
                File parentDir = chooser.getCurrentDirectory();
                document.description = parentDir.getPath();
                chooser.getSelectedFile();
            }

            try {
                FileOutputStream outputStream = new FileOutputStream(savePath);
                DataOutputStream dataOut      = new DataOutputStream(outputStream);
                try {
                    if (document.currentLayerIndex > 0 ||
                        (document.selection == -2 && document.currentLayerIndex >= 0)) {
                        if (!document.saveSelection(savePath, -1, false, false, asNewFile)) {
                            success = false;
                        }
                        dataOut.close();
                        outputStream.close();
                    }
                } catch (IOException writeException) {
                    success = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException fileNotFoundEx) {
                success = false;
                JOptionPane.showMessageDialog(null, "Cannot open file " + savePath + "!", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        return success;
    }


    /**
     * Documents shown in their own MaketFrame by openDocument and openMaterial. A document's
     * position here equals the index passed to its frame.
     */
    public Vector openDocuments = new Vector();
    String placeholderText = "rrrrr";

    /**
     * Reflection
     */
    static Class pageClass;
    /**
     * These class handles are filled lazily by loadClass on first use in deleteSelectedUnion and
     * reused afterwards.
     */
    static Class chapterClass;
    static Class figureClass;
    static Class compositeFigureClass;

    /**
     * Delete the selected union after confirmation and detach its members from it
     */
    public void deleteSelectedUnion() {
        // Layer 0 can never be deleted, and an out-of-range index returns silently.
        if (document.currentLayerIndex <= 0 || document.currentLayerIndex >= document.layers.size()) {
            return;
        }

        Union u = (Union) document.layers.elementAt(document.currentLayerIndex);
        // OK_OPTION and YES_OPTION share the same value, so only OK continues. Cancel and closing
        // the dialog both abort with nothing changed.
        if (JOptionPane.showConfirmDialog(
                null,
                new StringBuffer().append(messages.getString("DelUnion")).append(" ").append(u.displayName).append("?").toString(),
                "Warning",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        int i;
        int type;

        // items and itemTypes are parallel vectors. Type codes 1 to 4 choose which back-reference
        // to clear; any other code leaves the item untouched. The isInstance test guards each
        // cast, so a mismatched item is skipped instead of throwing ClassCastException.
        for (i = 0; i < u.items.size(); i++) {
            type = ((Integer) u.itemTypes.elementAt(i)).intValue();
            if (type == 1) {
                if ((chapterClass == null ? (chapterClass = loadClass("Group")) : chapterClass).isInstance(u.items.elementAt(i))) {
                    ((Group) u.items.elementAt(i)).marker = null;
                }
            }
            if (type == 2) {
                if ((pageClass == null ? (pageClass = loadClass("Page")) : pageClass).isInstance(u.items.elementAt(i))) {
                    ((Page) u.items.elementAt(i)).clipArea = null;
                }
            }
            if (type == 3) {
                if ((figureClass == null ? (figureClass = loadClass("Material")) : figureClass).isInstance(u.items.elementAt(i))) {
                    ((Material) u.items.elementAt(i)).owner = null;
                }
            }
            if (type == 4) {
                if ((compositeFigureClass == null ? (compositeFigureClass = loadClass("LayoutBlock")) : compositeFigureClass).isInstance(u.items.elementAt(i))) {
                    ((LayoutBlock) u.items.elementAt(i)).settings = null;
                }
            }
        }

        // The guard above keeps the index at 1 or more, so after the decrement the previous layer
        // is selected. For example, deleting index 3 of 5 leaves 4 layers with index 2 selected.
        document.layers.removeElementAt(document.currentLayerIndex);
        document.currentLayerIndex--;

        // The list is rebuilt from the remaining layers, so list positions keep matching layer
        // indexes.
        Vector strings = new Vector();
        for (i = 0; i < document.layers.size(); i++) {
            u = (Union) document.layers.elementAt(i);
            strings.add(u.displayName);
        }
        pageList.setListData(strings);
        pageList.setSelectedIndex(document.currentLayerIndex);
        pageList.repaint();
        document.fontMissing = true;
    }

    /**
     * Open document
     *
     * @param file file to open, or null to choose one
     */
    public boolean openDocument(File file, boolean centerPage, boolean closePreviousDocument) {
        boolean ok = true;
        int returnValue = -1;
        JFileChooser fileChooser = new JFileChooser();
        File F;

        if (file == null) {
            fileChooser.setDialogTitle("Open..");
            // Mode 0 is JFileChooser.FILES_ONLY.
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(new ExtensionFilter("am1", "AM page files"));
            // The chooser starts in settings.workDir, else in the last directory stored in
            // document.description.
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showOpenDialog(this);
        } else {
            F = file;
        }

        String FileName = new String();
        // Proceeds only when a file was given or the chooser was approved. Cancelling returns
        // false with no state changed.
        if ((returnValue == JFileChooser.APPROVE_OPTION) || (file != null)) {
            File Dir;
            if (file == null) {
                Dir = fileChooser.getCurrentDirectory();
                F = fileChooser.getSelectedFile();
            } else {
                Dir = file;
                F = file;
            }

            // description records the directory used, and later dialogs start there. With a given
            // file, it receives the file's own path.
            document.description = Dir.getPath();
            try {
                FileInputStream inputFileStream = new FileInputStream(F);
                DataInputStream inputStream = new DataInputStream(inputFileStream);
                try {
                    Page page = new Page(document);
                    // If the load returns false, only ok changes. The document and frames are left
                    // as they were.
                    if (page.load(inputStream, -1, true, true, true) == true) {
                        if (page != null) {
                            // With selection 0 the loaded page joins the current document, either
                            // appended to frames or handed to the new-page dialog. Any other
                            // selection builds a separate document and frame.
                            if (document.selection == 0) {
                                if (closePreviousDocument == true) {
                                    document.frames.add(page);
                                } else {
                                    showNewPageDialog(page);
                                    updatePageNode(page);
                                }
                            } else {
                                MaketDocument newDocument = page.createSettings(this);
                                // The new document shares sharedState and sharedOptions with the
                                // one it replaces. All later steps in this branch act on the new
                                // document.
                                newDocument.characterStyles = document.characterStyles;
                                newDocument.paragraphStyles = document.paragraphStyles;
                                document = newDocument;
                                document.selection = 2;
                                page.settings = document;
                                document.description = Dir.getPath();
                                document.filePath = F.getPath();

                                // The spinner runs from 1 to frames.size(). SpinnerNumberModel
                                // throws IllegalArgumentException when the maximum is below the
                                // value 1, so the loaded document must hold at least one frame.
                                SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
                                pageSpinner.setModel(spinnerModel);
                                pageSpinner.setEnabled(true);
                                updateButtonStates(2, false);
                                updateMenus();
                                updateButtonStates(0, true);
                                updateMenus();

                                // The bounds size comes from the current page group's startX and
                                // startY, so pages must contain currentPageIndex.
                                document.bounds.setRect(0, 0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
                                document.flags = 0;
                                document.selectionFrame.width = 0;
                                document.selectionFrame.kind = 3;
                                document.selectionFrame.owner = page;
                                document.selectionFrame.style = document;
                                document.readOnly = false;
                                document.flags = 0;
                                setTitle("am - " + document.filePath);
                                // The frame index is taken before openDocuments.add below, so it
                                // equals the new document's position in openDocuments. For
                                // example, with 2 documents already open, the frame gets 2 and the
                                // document becomes element 2.
                                MaketFrame frame = new MaketFrame(document, openDocuments.size());
                                desktop.add(frame);
                                // A veto is ignored, and the frame is simply left unselected.
                                try {
                                    frame.setSelected(true);
                                } catch (PropertyVetoException e) {
                                }
                                // New frames open at half the desktop size, at offset (10, 10).
                                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                                frame.setLocation(10, 10);
                                frame.show();
                                openDocuments.add(document);
                                scaleCombo.setSelectedIndex(2);

                                buildTree();
                                updateFolderNode((Group) document.pages.elementAt(0));
                                frame.northPanel.renderRuler();
                                frame.westPanel.drawGrid();
                                document.bounds = frame.taskGrid.getVisibleRect();
                                document.fontMissing = false;
                                // Cursor type 0 is Cursor.DEFAULT_CURSOR.
                                frame.taskGrid.setCursor(new Cursor(0));
                            }
                        }
                        // This runs after both branches, so the false set at the end of the
                        // new-document branch never survives a successful load.
                        document.fontMissing = true;
                    } else {
                        ok = false;
                    }

                    inputStream.close();
                    inputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(F.getPath()).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    public boolean saveMaterial(String fileName, boolean swap) {
        boolean ok = true;
        String FileName = new String();
        File F;
        JFileChooser fileChooser = new JFileChooser();
        ExtensionFilter fileFilter = new ExtensionFilter("am1", "AM material files");
        int returnValue = -1;

        // A blank or whitespace-only name opens the save dialog. Any other name is written
        // directly.
        if (fileName.trim().equals("")) {
            fileChooser.setDialogTitle("Save..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(fileFilter);
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showSaveDialog(this);
        } else {
            FileName = fileName;
        }

        if ((returnValue == JFileChooser.APPROVE_OPTION) || (!fileName.trim().equals(""))) {
            if (fileName.trim().equals("")) {
                F = fileChooser.getSelectedFile();
                FileName = F.getPath();
                // The extension is added only when the user kept the am1 filter. A name already
                // ending in "am1", with or without a dot, is kept as is. For example, "plan"
                // becomes "plan.am1".
                if (!F.getName().endsWith("am1") && !F.getName().endsWith("am1")) {
                    if (fileChooser.getFileFilter() == fileFilter) {
                        FileName = new StringBuffer().append(F.getPath()).append(".am1").toString();
                    }
                }
                // The overwrite prompt exists only on the chooser path. An explicit fileName
                // overwrites an existing file without asking.
                File test = new File(FileName);
                if (test.exists()) {
                    int ds = JOptionPane.showConfirmDialog(
                            null,
                            new StringBuffer().append(messages.getString("File")).append(" ").append(F.getName()).append(" ").append(messages.getString("ReplaceFile")).toString(),
                            "Warning",
                            JOptionPane.OK_CANCEL_OPTION);
                    if (ds != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                // The chooser directory is stored only after the overwrite check passes, so a
                // cancelled replace leaves description unchanged.
                File Dir = fileChooser.getCurrentDirectory();
                document.description = Dir.getPath();
                F = fileChooser.getSelectedFile();
            }

            try {
                FileOutputStream outputFileStream = new FileOutputStream(FileName);
                DataOutputStream outputStream = new DataOutputStream(outputFileStream);
                try {
                    int index = document.getCurrentItemIndex();
                    // An explicit fileName always saves frame 0, whatever item is current.
                    if (!fileName.trim().equals("")) {
                        index = 0;
                    }
                    // With a negative index nothing is written and ok stays true, although opening
                    // the stream above has already created or emptied the file.
                    if (index >= 0) {
                        Page page = null;
                        try {
                            page = (Page) document.frames.elementAt(index);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            return false;
                        }
                        // swap is passed unchanged to Page.save. A false result marks the save
                        // failed without any message.
                        if (page.save(outputStream, -1, true, true, swap, false, null) == false) {
                            ok = false;
                        }
                        outputStream.close();
                        outputFileStream.close();
                    }
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(FileName).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    public boolean openMaterial(File file, boolean mode1, boolean closePreviousDocument) {
        boolean ok = true;
        int returnValue = -1;
        JFileChooser fileChooser = new JFileChooser();
        File F;

        if (file == null) {
            fileChooser.setDialogTitle("Open..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(new ExtensionFilter("am2", "AM maket files"));
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showOpenDialog(this);
        } else {
            F = file;
        }

        String FileName = new String();
        if (((returnValue == JFileChooser.APPROVE_OPTION)) || (file != null)) {
            File Dir;
            if (file == null) {
                Dir = fileChooser.getCurrentDirectory();
                F = fileChooser.getSelectedFile();
            } else {
                Dir = file;
                F = file;
            }

            document.description = Dir.getPath();
            try {
                FileInputStream inputFileStream = new FileInputStream(F);
                DataInputStream inputStream = new DataInputStream(inputFileStream);
                try {
                    int index = document.getCurrentItemIndex();
                    System.out.print(new StringBuffer().append("maket.CurPage=").append(Integer.toString(index)).append("\n").toString());
                    Page page = null;
                    // page is taken from the current frame only when the chooser was used, or when
                    // a file was given together with closePreviousDocument. Otherwise the Material
                    // is built with a null page.
                    if ((index >= 0) && (file == null)) {
                        page = (Page) document.frames.elementAt(index);
                    }
                    if ((index >= 0) && (file != null) && closePreviousDocument) {
                        page = (Page) document.frames.elementAt(index);
                    }
                    Material material = new Material(0, 0, 0, 0, page);
                    if (material.load(inputStream, -1, true, true, true) == true) {
                        // This branch reads page fields, so page must have been resolved above.
                        // With a given file and closePreviousDocument false, page is null when
                        // this runs.
                        if (document.selection < 3) {
                            if (material != null) {
                                material.selected = false;
                            }
                            // The horizontal extent is pitch * width - columnGap, where pitch =
                            // columnGap + columnWidth. For example, columnGap 10, columnWidth 2 and
                            // width 3 give 12 * 3 - 10 = 26, and rowHeight 8 with height 4 gives
                            // 32.
                            float pitch = page.columnGap + page.columnWidth;
                            float rowHeight = page.rowHeight;
                            document.selectionFrame.width = pitch * material.width - page.columnGap;
                            document.selectionFrame.height = rowHeight * material.height;
                            document.selectionFrame.owner = material;
                            document.selectionFrame.kind = 0;
                            document.flags = 1;
                            document.fontMissing = true;
                            document.maketFrame.taskGrid.setCursor(new Cursor(0));
                        } else {
                            Page page1 = material.toSheet(document);
                            document = page1.createSettings(this);
                            document.selection = 3;
                            page1.settings = document;
                            document.description = Dir.getPath();
                            Material material1 = new Material(0, 0, 0, 0, page1);

                            // A DataInputStream cannot be rewound and the first load has used up
                            // the stream, so the file is reopened to read it again from the start
                            // into material1, which is bound to the new page1.
                            inputStream.close();
                            inputFileStream.close();
                            inputFileStream = new FileInputStream(F);
                            inputStream = new DataInputStream(inputFileStream);
                            // ok now reflects only this second load. If it fails, the document
                            // field has already been replaced at the createSettings step, but no
                            // frame, spinner or tree update follows.
                            ok = material1.load(inputStream, -1, true, true, true);
                            if (ok == true) {
                                document.selectionFrame.owner = material1;
                                page1.addShapeAt(0, 0, mode1, true);
                                document.filePath = F.getPath();
                                // Same range rule as in openDocument: frames must not be empty, or
                                // the model constructor throws.
                                SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
                                pageSpinner.setModel(spinnerModel);
                                pageSpinner.setEnabled(true);

                                updateButtonStates(3, false);
                                updateMenus();
                                updateButtonStates(0, true);
                                updateMenus();

                                document.bounds.setRect(0, 0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
                                document.flags = 0;
                                document.selectionFrame.width = 0;
                                document.selectionFrame.kind = 0;
                                // The material set as selection just after loading is cleared
                                // here, so no pending placement carries into the new frame.
                                document.selectionFrame.owner = null;
                                document.selectionFrame.style = document;
                                document.readOnly = false;
                                document.flags = 0;
                                setTitle("am - " + document.filePath);
                                MaketFrame frame = new MaketFrame(document, openDocuments.size());
                                desktop.add(frame);
                                try {
                                    frame.setSelected(true);
                                } catch (PropertyVetoException e) {
                                }
                                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                                frame.setLocation(10, 10);
                                frame.show();
                                openDocuments.add(document);
                                scaleCombo.setSelectedIndex(2);

                                buildTree();
                                updateMaterialNode(material1);
                                frame.northPanel.renderRuler();
                                frame.westPanel.drawGrid();
                                document.bounds = frame.taskGrid.getVisibleRect();
                                document.fontMissing = false;
                                frame.taskGrid.setCursor(new Cursor(0));
                            }
                        }
                    } else {
                        ok = false;
                    }

                    inputStream.close();
                    inputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(F.getPath()).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    public boolean saveMaket(String fileName, boolean mode) {
        boolean ok = true;
        String FileName = new String();
        File F;
        JFileChooser fileChooser = new JFileChooser();
        ExtensionFilter fileFilter = new ExtensionFilter("am2", "AM material files");
        int returnValue = -1;

        if (fileName.trim().equals("")) {
            fileChooser.setDialogTitle("Save..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(fileFilter);
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showSaveDialog(this);
        } else {
            FileName = fileName;
        }

        if ((returnValue == JFileChooser.APPROVE_OPTION) || (!fileName.trim().equals(""))) {
            if (fileName.trim().equals("")) {
                F = fileChooser.getSelectedFile();
                FileName = F.getPath();
                // Same rule as saveMaterial with the am2 extension: "plan" becomes "plan.am2" only
                // under the am2 filter.
                if (!F.getName().endsWith("am2") && !F.getName().endsWith("am2")) {
                    if (fileChooser.getFileFilter() == fileFilter) {
                        FileName = new StringBuffer().append(F.getPath()).append(".am2").toString();
                    }
                }
                File test = new File(FileName);
                if (test.exists()) {
                    int ds = JOptionPane.showConfirmDialog(
                            null,
                            new StringBuffer().append(messages.getString("File")).append(" ").append(F.getName()).append(" ").append(messages.getString("ReplaceFile")).toString(),
                            "Warning",
                            JOptionPane.OK_CANCEL_OPTION);
                    if (ds != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                File Dir = fileChooser.getCurrentDirectory();
                document.description = Dir.getPath();
                F = fileChooser.getSelectedFile();
            }

            try {
                FileOutputStream outputFileStream = new FileOutputStream(FileName);
                DataOutputStream outputStream = new DataOutputStream(outputFileStream);
                try {
                    Material material;
                    // On the chooser path the current selection is saved and must be a Material.
                    // With an explicit name, the first box of frame 0 is saved instead. Only an
                    // out-of-range index is caught.
                    if (fileName.trim().equals("")) {
                        material = (Material) document.selectionFrame.owner;
                    } else {
                        try {
                            material = (Material) (Material) ((Page) document.frames.elementAt(0)).boxes.elementAt(0);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            return false;
                        }
                    }
                    if (material.save(outputStream, -1, true, true, mode, false, null) == false) {
                        ok = false;
                    }
                    outputStream.close();
                    outputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(FileName).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Open a template
     *
     * @param file file to open, or null to choose one
     * @param doc  document to work on, or null for the current one
     */
    public boolean openTemplate(File file, boolean setBounds, boolean closePreviousDocument, MaketDocument doc) {
        boolean ok = true;
        MaketDocument d;
        if (doc == null) {
            d = document;
        } else {
            d = doc;
        }

        int returnValue = -1;
        JFileChooser fileChooser = new JFileChooser();
        File F;

        if (file == null) {
            fileChooser.setDialogTitle("Open..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(new ExtensionFilter("am3", "AM maket files"));
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (d.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(d.description));
            }
            returnValue = fileChooser.showOpenDialog(this);
        } else {
            F = file;
        }

        String FileName = new String();
        if ((returnValue == JFileChooser.APPROVE_OPTION) || (file != null)) {
            File Dir;
            if (file == null) {
                Dir = fileChooser.getCurrentDirectory();
                F = fileChooser.getSelectedFile();
            } else {
                Dir = file;
                F = file;
            }

            d.description = Dir.getPath();
            try {
                FileInputStream inputFileStream = new FileInputStream(F);
                DataInputStream inputStream = new DataInputStream(inputFileStream);
                try {
                    int index = d.getCurrentItemIndex();
                    Page page = null;
                    Material material1 = null;
                    Material material = null;
                    // page and material are resolved only for a non-negative index. Direction 2
                    // means the selection holds a LayoutBlock, whose layout is used. Direction 1
                    // means it holds a Material directly. Any other direction leaves material
                    // null.
                    if (index >= 0) {
                        page = (Page) d.frames.elementAt(index);
                        if (d.selectionFrame.kind == 2) {
                            material = ((LayoutBlock) d.selectionFrame.owner).layout;
                        }
                        if (d.selectionFrame.kind == 1) {
                            material = (Material) d.selectionFrame.owner;
                        }
                    }

                    LayoutBlock layout = new LayoutBlock(0, 0, 0, 0, material);

                    if (layout.load(inputStream, -1, true, true, true)) {
                        if (d.selection < 4 && d.selection >= 0) {
                            float rowHeight = page.rowHeight;
                            float pitch = page.columnGap + page.columnWidth;

                            // The same extent formula as openMaterial, using the template's
                            // columns and rows instead of the material's width and height.
                            d.selectionFrame.width = pitch * layout.columns - page.columnGap;
                            d.selectionFrame.height = rowHeight * layout.rows;
                            layout.layout = material;
                            layout.updateBounds(false);
                            // Leaves the selection in direction 2 with a LayoutBlock, which is the
                            // shape the lookup above expects on the next template open.
                            d.selectionFrame.owner = layout;
                            // The placed template leaves d read-only with flags 9 until the
                            // placement is finished.
                            d.readOnly = true;
                            d.flags = 9;
                            d.selectionFrame.kind = 2;
                            d.fontMissing = true;
                            d.maketFrame.taskGrid.setCursor(new Cursor(0));
                        } else {
                            // Reached when d.selection is 4 or more, or negative. Here document1
                            // stays local: neither the document field nor openDocuments is
                            // updated, so the frame index passed below is the current count.
                            material1 = layout.createMaterial(page);
                            Page page1 = material1.toSheet(d);
                            MaketDocument document1 = page1.createSettings(this);
                            document1.selection = 4;
                            page1.settings = document1;
                            document1.description = Dir.getPath();
                            document1.selectionFrame.owner = material1;
                            material1.sheet = page1;
                            page1.addShapeAt(0, 0, setBounds, true);

                            LayoutBlock layoutBlock = new LayoutBlock(0, 0, 0, 0, material1);

                            inputStream.close();
                            inputFileStream.close();
                            inputFileStream = new FileInputStream(F);
                            inputStream = new DataInputStream(inputFileStream);
                            // As in openMaterial, the file is reopened because the first load
                            // consumed the stream. This second pass fills layoutBlock, which is
                            // bound to material1 rather than to the old material.
                            layoutBlock.load(inputStream, -1, true, true, true);

                            ok = true;
                            if (ok == true) {
                                document1.flags = 9;
                                document1.selectionFrame.owner = layoutBlock;
                                material1.addItem(0, 0, setBounds, true);
                                document1.filePath = F.getPath();

                                SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, document1.frames.size(), 1);
                                pageSpinner.setModel(spinnerModel);
                                pageSpinner.setEnabled(false);
                                updateButtonStates(4, false);
                                updateMenus();
                                updateButtonStates(4, true);
                                updateMenus();

                                document1.bounds.setRect(0, 0, ((Group) document1.pages.elementAt(document1.currentPageIndex)).startX, ((Group) document1.pages.elementAt(document1.currentPageIndex)).startY);
                                document1.flags = 0;
                                document1.selectionFrame.width = 0;
                                document1.selectionFrame.kind = 2;
                                document1.selectionFrame.owner = layoutBlock;
                                document1.selectionFrame.style = document1;
                                document1.readOnly = true;
                                checkBox.setSelected(true);

                                document1.flags = 0;
                                setTitle("am - " + document1.filePath);
                                MaketFrame frame = new MaketFrame(document1, openDocuments.size());
                                desktop.add(frame);
                                try {
                                    frame.setSelected(true);
                                } catch (PropertyVetoException e) {
                                }
                                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                                frame.setLocation(10, 10);
                                frame.show();
                                scaleCombo.setSelectedIndex(2);

                                buildTree();
                                updateTextNode(layoutBlock);
                                frame.northPanel.renderRuler();
                                frame.westPanel.drawGrid();
                                document1.bounds = frame.taskGrid.getVisibleRect();
                                document1.fontMissing = false;
                                frame.taskGrid.setCursor(new Cursor(0));
                                frame.repaint();
                            }
                        }
                    } else {
                        ok = false;
                    }

                    inputStream.close();
                    inputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(F.getPath()).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }


	static final byte OBJECT_OFF = 0;
	String sampleText = "rrrrr";
	public JPopupMenu popupMenu = new JPopupMenu();
	public JMenuItem popupTaskItem = new JMenuItem("Task");
	public JButton primaryButton;
	public JButton secondaryButton;

	/**
	 * Saves a layout block. A blank fileName opens a dialog and saves the block held in
	 * selectionFrame.extra. Otherwise the first block of the first page is written to fileName.
	 * Returns false on cancel, on a refused overwrite, when no block exists, or on an I/O error.
	 */
	public boolean saveObjects(String fileName, boolean modUnion) {
		boolean success = true;
		String fileToSave = new String();
		JFileChooser chooser = new JFileChooser();
		ExtensionFilter extensions = new ExtensionFilter("am3","AM material files");
		int buttonId = -1;
		if (fileName.trim().equals("")) {
			chooser.setDialogTitle("Save..");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.addChoosableFileFilter(extensions);
			if (settings.workDir.length() != 0) {
				chooser.setCurrentDirectory(new File(settings.workDir));
			} else {
				if (document.description.length() != 0) {
					chooser.setCurrentDirectory(new File(document.description));
				}
			}
			buttonId = chooser.showSaveDialog(this);
		} else {
			fileToSave = fileName;
		}
		// buttonId stays -1 when a name was given, so the second test is what lets that path
		// through.
		if ((buttonId == JFileChooser.APPROVE_OPTION) || (!fileName.trim().equals(""))) {
			if (fileName.trim().equals("")) {
				File f = chooser.getSelectedFile();
				fileToSave = f.getPath();
				// ".am3" is added only while the am3 filter is the active one. Typing "report"
				// with that filter saves "report.am3".
				if ((!f.getName().endsWith("am3")) && (!f.getName().endsWith("am3")) && (chooser.getFileFilter() == extensions)) {
					fileToSave = f.getPath() + ".am3";
				}
				File file1 = new File(fileToSave);
				if (file1.exists()) {
					int retValue = JOptionPane.showConfirmDialog(null, messages.getString("File") + " " +
						f.getName() + " " +
						messages.getString("ReplaceFile"), "Warning",
			            JOptionPane.OK_CANCEL_OPTION);
					if (retValue != JOptionPane.OK_OPTION) {
						return false;
					}
				}
				// The dialog's directory is kept in description. The next dialog starts there when
				// settings.workDir is empty.
				File dir = chooser.getCurrentDirectory();
				document.description = dir.getPath();
				f = chooser.getSelectedFile();
			}
			try {
				FileOutputStream fos = new FileOutputStream(fileToSave);
				DataOutputStream dos = new DataOutputStream(fos);
				try {
					LayoutBlock layout;
					if (fileName.trim().equals("")) {
						layout = (LayoutBlock)document.selectionFrame.owner;
					} else {
						// without a dialog the first block of the first page is saved
						try {
							// An empty page, box or item list ends the save with false and no
							// message.
							layout = (LayoutBlock)((Material)((Page)document.frames.elementAt(0)).boxes.elementAt(0)).items.elementAt(0);
						} catch (ArrayIndexOutOfBoundsException ex) {
							return false;
						}
					}
					layout.save(dos, -1, true, true, modUnion, false, false, null);
					dos.close();
					fos.close();
				} catch (IOException err) {
					success = false;
					JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error",
			            JOptionPane.ERROR_MESSAGE);
				}
			} catch (FileNotFoundException error) {
				success = false;
				JOptionPane.showMessageDialog(null, "Cannot open file " + fileToSave + "!", "Error",
			            JOptionPane.ERROR_MESSAGE);
			}
		} else {
			success = false;
		}
		return success;
	}
	/**
	 * Loads a file into bmd. A null file opens a dialog filtered to union files. With switchFrame
	 * true, only the data is loaded: no frame is created and description is left as it was.
	 * Returns false on cancel or on a failed load.
	 */
	public boolean openFile(File file, boolean bImport, boolean switchFrame, MaketDocument bmd) {
		boolean success = true;
		String fileToSave;
		int buttonId = -1;
		JFileChooser chooser = new JFileChooser();
		if (file == null) {
			chooser.setDialogTitle("Open..");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.addChoosableFileFilter(new ExtensionFilter("amu","AM union files"));
			if (settings.workDir.length() != 0) {
				chooser.setCurrentDirectory(new File(settings.workDir));
			} else {
				if (bmd.description.length() != 0) {
					chooser.setCurrentDirectory(new File(bmd.description));
				}
			}
			buttonId = chooser.showOpenDialog(this);
		} else {
			file = file;
		}
		fileToSave = new String();
		if ((buttonId != JFileChooser.APPROVE_OPTION) && (file == null)) {
			success = false;
		} else {
			File dir;
			File f;
			if (file == null) {
				f = chooser.getSelectedFile();
				dir = chooser.getCurrentDirectory();
			} else {
				f = file;
				// For a given file, dir is the file itself, so description receives the file's
				// path, not its folder.
				dir = file;
			}
			if (!switchFrame) {
				bmd.description = dir.getPath();
			}
			try {
				FileInputStream fis = new FileInputStream(f);
				DataInputStream dis = new DataInputStream(fis);
				try {

					if (bmd.loadDocument(dis, -1, true, true)) {
						if (!switchFrame) {
							bmd.selection = -2;
							bmd.filePath = f.getPath();
							// At least one frame is needed. With none, the maximum 0 is below the
							// value 1 and the constructor throws IllegalArgumentException.
							SpinnerNumberModel snm = new SpinnerNumberModel(1, 1, bmd.frames.size(), 1);
							pageSpinner.setModel(snm);
							pageSpinner.setEnabled(true);
							updateMenus();
							// The bounds start as the current page's startX and startY. They are
							// replaced by the visible grid area once the frame exists.
							bmd.bounds.setRect(0.0,0.0,((Group)bmd.pages.elementAt(bmd.currentPageIndex)).startX,((Group)bmd.pages.elementAt(bmd.currentPageIndex)).startY);
							bmd.flags = 0;
							bmd.selectionFrame.width = 0f;
							bmd.selectionFrame.kind = 0;
							bmd.selectionFrame.owner = null;
							bmd.selectionFrame.style = bmd;
							bmd.readOnly = false;
							bmd.flags = 0;
							// The frame index is the count of documents open before this one, so
							// the first frame gets 0.
							MaketFrame mfrm = new MaketFrame(bmd,openDocuments.size());
							desktop.add(mfrm);
							try {
								mfrm.setSelected(true);
							} catch (PropertyVetoException error) {
							}
							mfrm.setSize(desktop.getWidth()/2,desktop.getHeight()/2);
							mfrm.setLocation(10,10);
							mfrm.show();
							// The scale combo must hold at least three entries, or
							// setSelectedIndex throws IllegalArgumentException.
							scaleCombo.setSelectedIndex(2);
							buildTree();
							updateFolderNode((Group)bmd.pages.elementAt(0));
							bmd.maketFrame.northPanel.renderRuler();
							bmd.maketFrame.westPanel.drawGrid();
							bmd.maketFrame.repaint();
							bmd.bounds = bmd.maketFrame.taskGrid.getVisibleRect();
							bmd.fontMissing = false;
							bmd.maketFrame.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							openDocuments.add(bmd);
							updateButtonStates(0,true);
							selectPage(0);
							dis.close();
							fis.close();
							// A document left unmodified by loading is tied to its file, and the
							// file is marked not writable on disk.
							if (!bmd.modified) {
								bmd.file = f;
								f.setWritable(false);
							}
						}
					} else {
						success = false;
					}
					// This second close follows the one above on the frame path. Closing these
					// streams again has no effect.
					dis.close();
					fis.close();
				} catch (IOException err) {
					success = false;
					JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error",
			            JOptionPane.ERROR_MESSAGE);
				}
			} catch (FileNotFoundException error) {
				success = false;
				JOptionPane.showMessageDialog(null, "Cannot open file " + f.getPath() + "!", "Error",
			            JOptionPane.ERROR_MESSAGE);
			}
		}
		return success;
	}

	/**
	 * Loads fileName into a new document. The first three bytes pick the loader ("amu", "am1",
	 * "am2" or "am3"), and paragraph and character style sections follow. When addToDesktop is
	 * true, the document also gets its own desktop frame.
	 */
	public boolean loadDocument(String fileName, boolean addToDesktop) {
		boolean success = true;
		document = new MaketDocument(0, 0, this);
		File dir;
		File f;
		f = new File(fileName);
		dir = new File(fileName);
		try {
			FileInputStream fis = new FileInputStream(f);
			DataInputStream dis = new DataInputStream(fis);
			try {
				try {
					// the first three bytes tell which kind of file this is
					char c0 = (char)dis.readByte();
					char c1 = (char)dis.readByte();
					char c2 = (char)dis.readByte();
					MaketDocument md;
					if (c0=='a' && c1=='m' && c2=='u') {
						// The stream is reopened so the loader reads the file from its first byte,
						// tag included.
						dis.close();
						fis.close();
						fis = new FileInputStream(f);
						dis = new DataInputStream(fis);
						document = new MaketDocument(0, 0, this);
						if (document.loadDocument(dis, -1, true, true)) {
							if (document != null) {
								String savedUUID = ((Union)document.layers.elementAt(0)).name;
								document.selection = -2;
								document.description = dir.getPath();
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.width = 0f;
								document.selectionFrame.kind = 0;
								document.selectionFrame.owner = null;
								document.selectionFrame.style = document;
								document.readOnly = false;
								document.flags = 0;
								document.currentLayerIndex = 0;
								if (addToDesktop) {
									pageSpinner.setEnabled(false);
									SpinnerNumberModel snm = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
									pageSpinner.setModel(snm);
									pageSpinner.setEnabled(true);
									updateMenus();
									MaketFrame mfrm = new MaketFrame(document,openDocuments.size());
									desktop.add(mfrm);
									try {
										mfrm.setSelected(true);
									} catch (PropertyVetoException error) {
									}
									mfrm.setSize(desktop.getWidth()/2,desktop.getHeight()/2);
									mfrm.setLocation(10,10);
									mfrm.show();
									openDocuments.add(document);
									scaleCombo.setSelectedIndex(2);
	        						buildTree();
	        						mfrm.northPanel.renderRuler();
									mfrm.westPanel.drawGrid();
				        			document.bounds = mfrm.taskGrid.getVisibleRect();
									document.fontMissing = false;
				        			mfrm.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					        		updateButtonStates(0,true);
									selectPage(0);
				        		}
							}
							document.fontMissing = true;
						} else {
							success = false;
						}
					}

					if (c0=='a' && c1=='m' && c2=='1') {
						dis.close();
						fis.close();
						fis = new FileInputStream(f);
						dis = new DataInputStream(fis);
						Page pg = new Page(document);
						if (pg.load(dis, -1, true, true, true)) {
							if (pg != null) {
								// pg.uuid is saved before createSettings and restored afterwards,
								// so it comes out of that step unchanged.
								String savedUUID = pg.uuid;
								md = pg.createSettings(this);
								// The styles are taken from the placeholder document before it is
								// replaced by md.
								md.characterStyles = document.characterStyles;
								md.paragraphStyles = document.paragraphStyles;
								document = md;
								document.selection = 2;
								pg.settings = md;
								document.description = dir.getPath();
								pg.uuid = savedUUID;
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.width = 0f;
								document.selectionFrame.kind = 0;
								document.selectionFrame.owner = null;
								document.selectionFrame.style = document;
								document.readOnly = false;
								document.flags = 0;
								if (addToDesktop) {
									pageSpinner.setEnabled(false);
									SpinnerNumberModel snm = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
									pageSpinner.setModel(snm);
									pageSpinner.setEnabled(true);
									updateButtonStates(2,false);
									updateMenus();
									updateButtonStates(0,true);
									updateMenus();
									MaketFrame mfrm = new MaketFrame(document,openDocuments.size());
									desktop.add(mfrm);
									try {
										mfrm.setSelected(true);
									} catch (PropertyVetoException error) {
									}
									mfrm.setSize(desktop.getWidth()/2,desktop.getHeight()/2);
									mfrm.setLocation(10,10);
									mfrm.show();
									openDocuments.add(document);
									scaleCombo.setSelectedIndex(2);
	        						buildTree();
	        						updateFolderNode((Group)document.pages.elementAt(0));
	        						mfrm.northPanel.renderRuler();
									mfrm.westPanel.drawGrid();
				        			document.bounds = mfrm.taskGrid.getVisibleRect();
									document.fontMissing = false;
				        			mfrm.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				        		}
							}
							document.fontMissing = true;
						} else {
							success = false;
						}
					}

					if (c0=='a' && c1=='m' && c2=='2') {
						dis.close();
						fis.close();
						fis = new FileInputStream(f);
						dis = new DataInputStream(fis);
						Material mat = new Material(0,0,0,0,null);
						if (mat.load(dis, -1, true, true, true)) {
							Page pg = mat.toSheet(document);
							md = pg.createSettings(this);
							document = md;
							document.selection = 3;
							pg.settings = md;
							document.description = dir.getPath();
							// The file is read a second time so that mat1 is built with pg as its
							// parent. The first pass only served to create the page and its
							// settings.
							Material mat1 = new Material(0,0,0,0,pg);
							dis.close();
							fis.close();
							fis = new FileInputStream(f);
							dis = new DataInputStream(fis);
							if (mat1.load(dis, -1, true, true, true)) {
								document.selectionFrame.owner = mat1;
								// The uuid is kept across addShapeAt so the loaded block keeps its
								// stored identity.
								String savedUUID = mat1.uuid;
								pg.addShapeAt(0,0,false,false);
								mat1.uuid = savedUUID;
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.width = 0f;
								document.selectionFrame.kind = 0;
								document.selectionFrame.owner = null;
								document.selectionFrame.style = document;
								document.readOnly = false;
								document.flags = 0;
								if (addToDesktop) {
									pageSpinner.setEnabled(false);
									SpinnerNumberModel snm = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
									pageSpinner.setModel(snm);
									pageSpinner.setEnabled(true);
									updateButtonStates(3,false);
									updateMenus();
									updateButtonStates(0,true);
									updateMenus();
									MaketFrame mfrm = new MaketFrame(document,openDocuments.size());
									desktop.add(mfrm);
									try {
										mfrm.setSelected(true);
									} catch (PropertyVetoException error) {
									}
									mfrm.setSize(desktop.getWidth()/2,desktop.getHeight()/2);
									mfrm.setLocation(10,10);
									mfrm.show();
									openDocuments.add(document);
									scaleCombo.setSelectedIndex(2);
	        						buildTree();
	        						updateMaterialNode(mat1);
									mfrm.northPanel.renderRuler();
									mfrm.westPanel.drawGrid();
									document.bounds = mfrm.taskGrid.getVisibleRect();
									document.fontMissing = false;
									mfrm.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
								}
							} else {
								success = false;
							}
						} else {
							success = false;
						}
					}

					if (c0=='a' && c1=='m' && c2=='3') {
						dis.close();
						fis.close();
						fis = new FileInputStream(f);
						dis = new DataInputStream(fis);
						Page pg = null;
						LayoutBlock layout = new LayoutBlock(0, 0, 0, 0, null);
						if (layout.load(dis, -1, true, true, false)) {
							Material mat = layout.createMaterial(pg);
							pg = mat.toSheet(document);
							md = pg.createSettings(this);
							document = md;
							document.selection = 4;
							pg.settings = md;
							document.description = dir.getPath();
							document.selectionFrame.owner = mat;
							mat.sheet = pg;
							pg.addShapeAt(0,0,false,false);
							LayoutBlock layout2 = new LayoutBlock(0, 0, 0, 0, mat);
							dis.close();
							fis.close();
							fis = new FileInputStream(f);
							dis = new DataInputStream(fis);
							layout2.load(dis, -1, true, true, false);
							if (layout2 != null) {
								String savedUUID = layout2.uuid;
								document.flags = 9;
								document.selectionFrame.owner = layout2;
								mat.addItem(0,0,false,false);
								layout2.uuid = savedUUID;
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.width = 0f;
								document.selectionFrame.style = document;
								document.flags = 0;
								document.selectionFrame.kind = 2;
								document.selectionFrame.owner = layout2;
								// Only this file kind is opened read-only, and it also ticks the
								// text check box.
								document.readOnly = true;
								checkBox.setSelected(true);
								if (addToDesktop) {
									pageSpinner.setEnabled(false);
									SpinnerNumberModel snm = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
									pageSpinner.setModel(snm);
									pageSpinner.setEnabled(true);
									updateButtonStates(4,false);
									updateMenus();
									updateButtonStates(4,true);
									updateMenus();
									MaketFrame mfrm = new MaketFrame(document,openDocuments.size());
									desktop.add(mfrm);
									try {
										mfrm.setSelected(true);
									} catch (PropertyVetoException error) {
									}
									mfrm.setSize(desktop.getWidth()/2,desktop.getHeight()/2);
									mfrm.setLocation(10,10);
									mfrm.show();
									openDocuments.add(document);
									scaleCombo.setSelectedIndex(2);
		        					buildTree();
		        					updateTextNode(layout2);
									mfrm.northPanel.renderRuler();
									mfrm.westPanel.drawGrid();
					    			document.bounds = mfrm.taskGrid.getVisibleRect();
									document.fontMissing = false;
					    			mfrm.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				        		}
							}
						} else {
							success = false;
						}
					}

					// paragraph styles stored after the body, merged by content and name
					if (success) {
						c0 = (char)dis.readByte();
						c1 = (char)dis.readByte();
						c2 = (char)dis.readByte();
						if (c0!='a' && c1!='m' && c2!='4') {
							success = false;
						}
						if (success) {
							int cryptVer = dis.readInt();
							int numCharStyles = dis.readInt();
							new ParStyle(document);
							// The list is cleared first, so only entries from this file are
							// compared with each other.
							document.paragraphStyles.clear();
							// Each stored style is merged into the list. If it matches an existing
							// style under both the true and the false test, it is dropped as a
							// duplicate. If it matches only under the true test, or if its name
							// equals one in the list (ignoring case and surrounding spaces), it is
							// renamed "ParStyle" plus the current list size. With three styles
							// already held, a clash gives "ParStyle3".
							for (int pc = 0; pc<numCharStyles; pc++ ) {
								ParStyle cs = new ParStyle(document);
								if (success) {
									success = cs.load(dis);
								}
								boolean match = false;
								for (int is=0; is< document.paragraphStyles.size(); is++) {
									ParStyle ecs = (ParStyle)document.paragraphStyles.elementAt(is);
									if (cs.matchesStyle(ecs,true)) {
										if (cs.matchesStyle(ecs,false)) {
											match = true;
										} else {
											cs.name = "ParStyle"+Integer.toString(document.paragraphStyles.size());
										}
									}
									if (cs.name.trim().toLowerCase().equals(ecs.name.trim().toLowerCase())) {
										cs.name = "ParStyle"+Integer.toString(document.paragraphStyles.size());
									}
								}
								if (!match) {
									document.paragraphStyles.add(cs);
								}
							}
						}
					}
					// character styles follow in the same way
					if (success) {
						c0 = (char)dis.readByte();
						c1 = (char)dis.readByte();
						c2 = (char)dis.readByte();
						if (c0!='a' && c1!='m' && c2!='5') {
							success = false;
						}
						if (success) {
							int cryptVer = dis.readInt();
							int numCharStyles = dis.readInt();
							new CharStyle(document);
							document.characterStyles.clear();
							// Merge rules are the same as for paragraph styles, with "CharStyle"
							// plus the list size as the new name. After one entry fails to read,
							// the remaining entries are still built and merged, but nothing more
							// is read for them.
							for (int pc = 0; pc<numCharStyles; pc++ ) {
								CharStyle cs = new CharStyle(document);
								if (success) {
									success = cs.read(dis);
								}
								boolean match = false;
								for (int is=0; is< document.characterStyles.size(); is++) {
									CharStyle ecs = (CharStyle)document.characterStyles.elementAt(is);
									if (cs.matches(ecs,true)) {
										if (cs.matches(ecs,false)) {
											match = true;
										} else {
											cs.name = "CharStyle"+Integer.toString(document.characterStyles.size());
										}
									}
									if (cs.name.trim().toLowerCase().equals(ecs.name.trim().toLowerCase())) {
										cs.name = "CharStyle"+Integer.toString(document.characterStyles.size());
									}
								}
								if (!match) {
									document.characterStyles.add(cs);
								}
							}
						}
					}

					if (success) {
						// Every text block's row handles are re-registered in order by their
						// stored index. The casts require every frame to be a Page, every box a
						// Material and every item a LayoutBlock.
						for (int i = 0; i<document.frames.size(); i++) {
							Page pg = (Page)document.frames.elementAt(i);
							for (int j = 0; j<pg.boxes.size(); j++) {
								Material mat = (Material)pg.boxes.elementAt(j);
								for (int k = 0; k<mat.items.size(); k++) {
									LayoutBlock layout = (LayoutBlock)mat.items.elementAt(k);
									for (int l = 0; l<layout.textLayout.chars.size(); l++) {
										Handle h = (Handle) layout.textLayout.chars.elementAt(l);
										layout.textLayout.setCharStyle(l,h.index);
									}
								}
							}
						}
					}
					System.out.print("OpenTask2 \n");

					dis.close();
					fis.close();
				} catch ( Exception err ) {
					dis.close();
					fis.close();
					System.out.print("OpenTask "+err+"\n");
					return false;
				}
			} catch (IOException err) {
				JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error",
			            JOptionPane.ERROR_MESSAGE);
			}
		} catch (FileNotFoundException error) {
			JOptionPane.showMessageDialog(null, "Cannot open file " + f.getPath() + "!", "Error",
		            JOptionPane.ERROR_MESSAGE);
		}
		// On failure the current document becomes the selected frame's document, or a fresh empty
		// one with a blank tree when no document is open.
		if (!success) {
			document = null;
			if (openDocuments.size() != 0) {
				document = ((MaketFrame)desktop.getSelectedFrame()).maket;
			} else {
				String selObjectName = "Nothing";
				setTitle("am");
				DefaultMutableTreeNode top = new DefaultMutableTreeNode(selObjectName);
				DefaultTreeModel treeModel = new DefaultTreeModel(top,true);
				pageTree.setModel(treeModel);
				document = new MaketDocument(0, 0, this);
			}
		} else {
			// Links are resolved and the layout rebuilt only after a full successful load.
			document.resolveLinks();
			document.refreshLayout();
		}
		return success;
	}


String defaultText = "rrrrr";
public JMenuItem alternateNewItem = new JMenuItem("New");
public JMenuItem extraNewItem = new JMenuItem("New");
public JButton actionButton;
/** Properties window */
public PageSetupDialog propertiesDialog;
/** For the application print settings */
public PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();

/**
 * Switches between preview, where the document is read-only and the selection cleared, and edit
 * mode, where the selection frame is rebuilt from the selected box or block.
 */
public void applyPreviewMode() {
  if (checkBox.isSelected()) {
    document.readOnly = true;
    document.flags = 0;
    document.selectionFrame.width = 0.0f;
    document.maketFrame.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    updateButtonStates(4, false);
    updateMenus();
  } else {
    document.readOnly = false;
    if (editToggle.isSelected()) {
      editToggle.setSelected(false);
      document.maketFrame.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    updateMenus();
    // Type 2 means a LayoutBlock is selected; the other branch searches the page for the first
    // selected box instead.
    if (document.selectionFrame.kind != 2) {
      int selectedObjectIdx = -1;
      // The current page group maps its selected entry through blockIndexes to an index in
      // document.frames.
      int docPageIdx = ((Integer) ((Group) document.pages.elementAt(document.currentPageIndex)).blockIndexes
          .elementAt(((Group) document.pages.elementAt(document.currentPageIndex)).selected)).intValue();
      Page page = (Page) document.frames.elementAt(docPageIdx);
      for (int i = 0; i < page.boxes.size(); i++) {
        if (((Material) page.boxes.elementAt(i)).selected) {
          selectedObjectIdx = i;
          break;
        }
      }
      
      // No box on the page is selected, so the selection frame is cleared and the object buttons
      // disabled.
      if (selectedObjectIdx < 0) {
        document.selectionFrame.kind = 0;
        document.selectionFrame.width = 0.0f;
        document.flags = 0;
        unionButton.setEnabled(false);
        copyButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        updateButtonStates(3, false);
        buildTree();
      } else {
        Material selectedObject = (Material) page.boxes.elementAt(selectedObjectIdx);
        document.selectionFrame.x = selectedObject.drawX;
        document.selectionFrame.y = selectedObject.drawY;
        document.selectionFrame.width = selectedObject.drawWidth;
        document.selectionFrame.height = selectedObject.drawHeight;
        document.selectionFrame.kind = 1;
        document.selectionFrame.owner = selectedObject;
        updateMaterialNode(selectedObject);
        updateButtonStates(3, true);
      }
    } else {
      // The selection moves from the block up to the material that holds it, copying that
      // material's bounds.
      Material selectedMaterial = ((LayoutBlock) document.selectionFrame.owner).layout;
      document.selectionFrame.x = selectedMaterial.drawX;
      document.selectionFrame.y = selectedMaterial.drawY;
      document.selectionFrame.width = selectedMaterial.drawWidth;
      document.selectionFrame.height = selectedMaterial.drawHeight;
      document.selectionFrame.kind = 1;
      document.selectionFrame.owner = selectedMaterial;
      updateMaterialNode(selectedMaterial);
      updateButtonStates(3, true);
    }
  }
  // Both branches end in artwork mode 1, whichever way the check box is set.
  document.maketFrame.taskGrid.paintState = 1;
  document.maketFrame.repaint();
}

/**
 * Deletes only after OK (result 0) and only while more than one page exists, so the last page is
 * never removed.
 */
public void deletePage() {
  if (JOptionPane.showConfirmDialog(null, messages.getString("DeleteSelPage"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
      JOptionPane.OK_CANCEL_OPTION) == 0 &&
      document.frames.size() > 1) {
    document.deleteItem(-1);
    Group page = (Group) document.pages.elementAt(document.currentPageIndex);
    int docPageIdx = ((Integer) page.blockIndexes.elementAt(page.selected)).intValue();
    // The spinner counts from 1 while frame indexes count from 0, so frame index 2 shows as page
    // 3.
    Integer nextPageIdx = new Integer(docPageIdx + 1);
    needsRefresh = true;
    // The spinner maximum is rebuilt from the page count after deletion, so it never offers a
    // removed page.
    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
    pageSpinner.setModel(model);
    pageSpinner.setValue(nextPageIdx);
    buildTree();
    locateObject(docPageIdx, true, true);
  }
}

/**
 * Removes every box equal to the selected material from all pages; the selection then falls back
 * to the page that held it (type 3).
 */
public void deleteMaterial() {
  Material selectedObject = (Material) document.selectionFrame.owner;
  if (JOptionPane.showConfirmDialog(null, messages.getString("DeleteSelMat"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
      JOptionPane.OK_CANCEL_OPTION) == 0) {
    for (int i = 0; i < document.frames.size(); i++) {
      Page docPage = (Page) document.frames.elementAt(i);
      for (int j = 0; j < docPage.boxes.size(); j++) {
        Material curObject = (Material) docPage.boxes.elementAt(j);
        if (selectedObject.equals(curObject)) {
          removeMaterialNode(selectedObject);
          docPage.removeShape(j);
          document.selectionFrame.width = 0.0f;
          document.selectionFrame.kind = 3;
          document.selectionFrame.owner = docPage;
          document.flags = 0;
          updateButtonStates(2, false);
          updateMenus();
          document.maketFrame.taskGrid.paintState = 0;
          docPage.clipOverlaps();
        }
      }
    }
  }
  document.maketFrame.repaint();
}

/**
 * Removes the selected block from its parent material; the selection then falls back to that
 * material (type 1).
 */
public void deleteObject() {
  LayoutBlock selectedObject = (LayoutBlock) document.selectionFrame.owner;
  Material object = selectedObject.layout;
  Page docPage = object.sheet;
  if (JOptionPane.showConfirmDialog(null, messages.getString("DeleteSelObj"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
      JOptionPane.OK_CANCEL_OPTION) == 0) {
    for (int j = 0; j < object.items.size(); j++) {
      LayoutBlock curObject = (LayoutBlock) object.items.elementAt(j);
      if (selectedObject.equals(curObject)) {
        removeTextNode(selectedObject);
        object.removeItem(j);
        document.selectionFrame.width = 0.0f;
        document.selectionFrame.kind = 1;
        document.selectionFrame.owner = object;
        document.flags = 0;
        updateButtonStates(3, true);
        updateMenus();
        document.maketFrame.taskGrid.paintState = 0;
        // Overlaps on the page are clipped again after removal so the remaining items are laid out
        // afresh.
        docPage.clipOverlaps();
      }
    }
  }
  document.maketFrame.repaint();
}

/**
 * Hiding and showing the rulers and the artwork view forces them to be laid out again; the rulers
 * are then painted straight away through their own Graphics rather than waiting for repaint.
 */
public void refreshPage() {
  document.maketFrame.repaint();
  document.maketFrame.scrollPane.setVisible(false);
  document.maketFrame.taskGrid.grow();
  document.maketFrame.taskGrid.refreshVisibleArea();
  document.maketFrame.taskGrid.setVisible(false);
  document.maketFrame.taskGrid.setVisible(true);
  document.maketFrame.scrollPane.setVisible(true);
  document.maketFrame.westPanel.drawGrid();
  document.maketFrame.northPanel.renderRuler();
  Graphics2D g2d = (Graphics2D) document.maketFrame.northPanel.getGraphics();
  document.maketFrame.northPanel.paintComponent(g2d);
  g2d = (Graphics2D) document.maketFrame.westPanel.getGraphics();
  document.maketFrame.westPanel.paintComponent(g2d);
  document.maketFrame.repaint();
}

/**
 * With isDocNewState a fresh document replaces the current one before the dialog opens; otherwise
 * the dialog is filled from the current document's values.
 */
public void showMaketDialog(boolean isDocNewState) {
  document.flags = 0;
  String DialogTitle = messages.getString("MaketProp"); //$NON-NLS-1$

  if (isDocNewState) {
    document = new MaketDocument(0, 0, this);
    document.modified = false;
    document.reset();
    document.selectionFrame.width = 0.0f;
    document.selectionFrame.kind = 0;
    document.flags = 0;
  }
  propertiesDialog = new PageSetupDialog(this, document, DialogTitle, settings.mode, isDocNewState);
  if (!isDocNewState) {
    propertiesDialog.widthField.setText(Double.toString(document.width));
    propertiesDialog.heightField.setText(Double.toString(document.height));
    propertiesDialog.distanceField.setText(Double.toString(document.columnGapMm));
    Integer countVal = new Integer(document.rowCount);
    propertiesDialog.countSpinner.setValue(countVal);
    Integer gridVal = new Integer(document.columnCount);
    propertiesDialog.gridCountSpinner.setValue(gridVal);
    saveItem.setEnabled(true);
    propertiesDialog.leadSpinner.setValue(document.leading);
    propertiesDialog.fontSizeSpinner.setValue(document.fontSize);
  } else {
    updateButtonStates(0, false);
    // A new document starts with a one-page spinner model (1 to 1) that stays disabled until pages
    // exist.
    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 1, 1);
    pageSpinner.setModel(model);
    pageSpinner.setEnabled(false);
    String TreeTitle = "Nothing"; //$NON-NLS-1$
    setTitle("am"); //$NON-NLS-1$
    DefaultMutableTreeNode managedFolder = new DefaultMutableTreeNode(TreeTitle);
    DefaultTreeModel treeModel = new DefaultTreeModel(managedFolder, true);
    pageTree.setModel(treeModel);
    upButton.setEnabled(false);
    downButton.setEnabled(false);
    updateMenus();
  }
  propertiesDialog.setVisible(true);
  // changed is read after setVisible returns, so these branches act on the values the dialog left
  // behind.
  if (isDocNewState && propertiesDialog.changed) {
    document.selection = 0;
    
    int pagesCount = Integer.parseInt(propertiesDialog.pageCountSpinner
                                                       .getValue()
                                                       .toString()
                                       );
    // Shapes are removed page by page before the list is cleared, then pagesCount empty pages are
    // inserted in their place.
    for (int i = 0; i < document.frames.size(); i++) {
      Page docPage = (Page) document.frames.elementAt(i);
      docPage.removeAllShapes();
    }
    document.frames.clear();
    for (int i = 0; i < pagesCount; i++) {
      Page docPage = new Page(document);
      document.insertItem(-1, docPage, true);
    }
    document.pages.clear();
    // The page groups are taken over from the dialog, replacing the document's own list.
    document.pages = propertiesDialog.pages;
    if (document.frames.size() > 0) {
      if (!pageSpinner.isEnabled()) {
        pageSpinner.setEnabled(true);
      }
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
      pageSpinner.setModel(model);
    }
    document.refreshLayout();
    document.currentPageIndex = 0;
    MaketFrame maketFrame = new MaketFrame(document, openDocuments.size());
    desktop.add(maketFrame);
    try {
      maketFrame.setSelected(true);
    } catch (PropertyVetoException e) {}
    // The internal frame opens at half the desktop size, e.g. a 1200x800 desktop gives 600x400,
    // placed at (10, 10).
    maketFrame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
    maketFrame.setLocation(10, 10);
    maketFrame.show();
    openDocuments.add(document);
    setTitle("am"); //$NON-NLS-1$
  } else if (propertiesDialog.changed) {
    if (document.frames.size() > 0) {
      if (!pageSpinner.isEnabled()) {
        pageSpinner.setEnabled(true);
      }
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
      pageSpinner.setModel(model);
    }
  } else if (isDocNewState) {
    for (int i = 0; i < document.frames.size(); i++) {
      Page docPage = (Page) document.frames.elementAt(i);
      docPage.removeAllShapes();
    }
    document.frames.clear();
    for (int i = 0; i < document.pages.size(); i++) {
      Group docPage = (Group) document.pages.elementAt(i);
      docPage.clear();
    }
    document.pages.clear();
  }
  // The rest runs only once the document has a view.
  if (document.maketFrame != null) {
    document.removeStaleLayerItems();
    updateButtonStates(0, true);
    updateMenus();
    document.bounds.setRect(0.0, 0.0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
    setTitle("am" + " - " + document.filePath); //$NON-NLS-1$ //$NON-NLS-2$
    document.maketFrame.taskGrid.paintState = 0;
    buildTree();
    if (isDocNewState) {
      this.scaleCombo.setSelectedIndex(2);
    } else {
      // The current page index is clamped after the dialog may have removed pages, e.g. index 4
      // with 3 pages left becomes 2.
      if (document.currentPageIndex >= document.pages.size()) {
        document.currentPageIndex = document.pages.size() - 1;
      }
      
      document.refreshLayout();
      Group page = (Group) document.pages.elementAt(document.currentPageIndex);
      int docPageIdx = ((Integer) page.blockIndexes.elementAt(page.selected)).intValue();
      Page docPage = (Page) document.frames.elementAt(docPageIdx);
      locateObject(docPageIdx, true, true);
      document.maketFrame.taskGrid.document = page;
      refreshPage();
      document.maketFrame.taskGrid.paintState = 0;
      document.maketFrame.repaint();
    }
    document.maketFrame.westPanel.drawGrid();
    document.maketFrame.northPanel.renderRuler();
    document.maketFrame.taskGrid.getGraphics();
    Graphics g2d = document.maketFrame.getGraphics();
    document.maketFrame.paintComponents(g2d);
    // For a maket document (selection 0) the layer list is rebuilt from the layers' display names,
    // and the first layer becomes current.
    if (document.selection == 0) {
      Vector objects = new Vector();
      for (int i = 0; i < document.layers.size(); i++) {
        Union curLayer = (Union) document.layers.elementAt(i);
        objects.add(curLayer.displayName);
      }
      unionToggle.setSelected(false);
      document.currentLayerIndex = 0;
      pageList.setListData(objects);
      pageList.setSelectedIndex(0);
      pageList.repaint();
    }
  }
}

/**
 * saveAs asks for a name and adds the extension for the document kind; otherwise the document is
 * written to document.filePath.
 */
public void saveFile(boolean saveAs, boolean force) {
  if (saveAs) {
    JFileChooser fileDialog = new JFileChooser();
    fileDialog.setDialogTitle("Save as.."); //$NON-NLS-1$
    fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
    ExtensionFilter filtero = new ExtensionFilter("am", "AM files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filtert = new ExtensionFilter("am1", "AM page files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filterm = new ExtensionFilter("am2", "AM material files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filterp = new ExtensionFilter("am3", "AM object files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filterU = new ExtensionFilter("amu", "AM union files"); //$NON-NLS-1$ //$NON-NLS-2$
    // Only the filter for the current kind is offered: 0 am, 2 am1, 3 am2, 4 am3, -2 amu.
    if (document.selection == 0) {
      fileDialog.addChoosableFileFilter(filtero);
    }
    if (document.selection == 2) {
      fileDialog.addChoosableFileFilter(filtert);
    }
    if (document.selection == 3) {
      fileDialog.addChoosableFileFilter(filterm);
    }
    if (document.selection == 4) {
      fileDialog.addChoosableFileFilter(filterp);
    }
    if (document.selection == -2) {
      fileDialog.addChoosableFileFilter(filterU);
    }
    if (settings.workDir.length() != 0) {
      fileDialog.setCurrentDirectory(new File(settings.workDir));
    }
    int fileResult = fileDialog.showSaveDialog(this);

    boolean addExtention = false;
    String nameWithExt = new String();
    if (fileResult == JFileChooser.APPROVE_OPTION) {
      File file = fileDialog.getCurrentDirectory();
      File realFileName = fileDialog.getSelectedFile();

      nameWithExt = new String();
      nameWithExt = realFileName.getPath();
      if (document.selection == -2) {
        if (!realFileName.getName().endsWith("amu")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".amu"; //$NON-NLS-1$
        }
      }
      if (document.selection == 0) {
        if (!realFileName.getName().endsWith("am")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am"; //$NON-NLS-1$
        }
      }
      if (document.selection == 2) {
        if (!realFileName.getName().endsWith("am1")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am1"; //$NON-NLS-1$
        }
      }
      if (document.selection == 3) {
        if (!realFileName.getName().endsWith("am2")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am2"; //$NON-NLS-1$
        }
      }
      if (document.selection == 4) {
        if (!realFileName.getName().endsWith("am3")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am3"; //$NON-NLS-1$
        }
      }
      // Cancelling the overwrite prompt returns before any document field changes.
      if (new File(nameWithExt).exists()) {
        if (JOptionPane.showConfirmDialog(null, messages.getString("File") + " " + realFileName.getName() + " " + messages.getString("ReplaceFile"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            JOptionPane.OK_CANCEL_OPTION) != 0) {
          return;
        } else {
          // Before an approved overwrite the previously opened file is made writable and
          // forgotten, so it can be written.
          if (document.file != null) {
            document.file.setWritable(true);
            document.file = null;
            document.modified = false;
          }
        }
      }
      // description keeps the chooser's directory and filePath the full path with extension.
      document.description = file.getPath();
      document.filePath = nameWithExt;
      if (document.selection == -2) {
        int p = -1;
        boolean all = false;
        document.saveSelection(nameWithExt, p, all, addExtention, force);
      }
      if (document.selection == 0) {
        int p = -1;
        boolean all = false;
        document.saveFile(nameWithExt, p, all, addExtention, force, null);
      }
      if (document.selection == 2) {
        saveMaterial(document.filePath, force);
      }
      if (document.selection == 3) {
        saveMaket(document.filePath, force);
      }
      if (document.selection == 4) {
        saveObjects(document.filePath, force);
      }
      // fontMissing is set whenever lastIndex is 0 or more after the save.
      if (document.lastIndex >= 0) {
        document.fontMissing = true;
      } else {
        document.fontMissing = false;
      }
    }
  } else {
    // A plain save of a maket document first makes its own file writable again, since opening or
    // saving marked it read-only.
    if (document.selection == 0 && document.file != null) {
      document.file.setWritable(true);
      document.file = null;
      document.modified = false;
    }
    if (document.selection == 0) {
      int p = -1;
      boolean all = false;
      boolean addExtention = false;
      document.saveFile(document.filePath, p, all, addExtention, force, null);
    }
    if (document.selection == -2) {
      saveDocument(document.filePath, force);
    }
    if (document.selection == 2) {
      saveMaterial(document.filePath, force);
    }
    if (document.selection == 3) {
      saveMaket(document.filePath, force);
    }
    if (document.selection == 4) {
      saveObjects(document.filePath, force);
    }
  }
  setTitle("am" + " - " + document.filePath); //$NON-NLS-1$ //$NON-NLS-2$
  // An unmodified document's file is marked read-only after every save and remembered in
  // document.file.
  if (!document.modified) {
    document.file = new File(document.filePath);
    document.file.setWritable(false);
  }
  Graphics g2d = document.maketFrame.getGraphics();
  document.maketFrame.paintComponents(g2d);
}

/**
 * Opens document selected using {@link javax.swing.JFileChooser <code>JFileChooser</code>} from a dialog or opens it from a file pointed by filePath
 * @param filePath file path, or empty to choose the file in a <code>JFileChooser</code>
 * @param selectedDocumentType document type to be opened when filePath is given
 * @param debugOn flag passed on to the page, material, object and union readers
 */
public void openFile(String filePath, int selectedDocumentType, boolean debugOn) {
  // fileResult starts at 0, which equals JFileChooser.APPROVE_OPTION, so when filePath is given
  // the open branch below runs without showing a chooser.
  int fileResult = 0;

  JFileChooser fileDialog = new JFileChooser();

  ExtensionFilter filtero = new ExtensionFilter("am", "AM maket files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filtert = new ExtensionFilter("am1", "AM page files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filterm = new ExtensionFilter("am2", "AM material files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filterp = new ExtensionFilter("am3", "AM object files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filterU = new ExtensionFilter("amu", "AM union files"); //$NON-NLS-1$ //$NON-NLS-2$
  
  // An empty filePath means the user picks the file; the maket filter is preselected.
  if (filePath.length() == 0) {
  
    fileDialog.setDialogTitle("Open.."); //$NON-NLS-1$
    fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileDialog.addChoosableFileFilter(filtero);
    fileDialog.addChoosableFileFilter(filtert);
    fileDialog.addChoosableFileFilter(filterm);
    fileDialog.addChoosableFileFilter(filterp);
    fileDialog.addChoosableFileFilter(filterU);
    fileDialog.setFileFilter(filtero);
    if (settings.workDir.length() != 0) {
      fileDialog.setCurrentDirectory(new File(settings.workDir));
    }
    fileResult = fileDialog.showOpenDialog(this);
  }
  String nameWithExt = new String();
  if (fileResult == JFileChooser.APPROVE_OPTION || filePath.length() != 0) {
    File file = null;
    // Every open starts from a fresh document, replacing the current one even if the user later
    // declines a read-only file.
    document = new MaketDocument(0, 0, this);
    if (filePath.length() == 0) {
      file = fileDialog.getCurrentDirectory();
      document.description = file.getPath();
    }
    document.reset();
    if (document.file != null) {
      document.file.setWritable(true);
      document.file = null;
      document.modified = false;
    }
    File realFileName = null;
    if (filePath.length() == 0) {
      realFileName = fileDialog.getSelectedFile();
    } else {
      realFileName =
          new File(filePath); 
    }
    // A file that cannot be written opens only after the user confirms; it is then flagged
    // modified, so the read-only marking after a successful load is skipped.
    if (!realFileName.canWrite()) {
      if (JOptionPane.showConfirmDialog(null,
          messages.getString("OpenOnlyRead"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
          JOptionPane.OK_CANCEL_OPTION) != 0) {
        // Declining to open a read-only file returns with nothing loaded.
        document.modified = false;
        return;
      } else {
        document.modified = true;
      }
    } else {
      document.modified = false;
    }
    // When filePath is given, the chooser was never set up and its filter is the accept-all one,
    // so only selectedDocumentType picks the reader: 0 maket, 2 page, 3 material, 4 object, -2
    // union.
    if (fileDialog.getFileFilter() == filtero || (filePath.length() != 0 && selectedDocumentType == 0)) {
      try {
        FileInputStream in = new FileInputStream(realFileName);
        DataInputStream is = new DataInputStream(in);
        try {
          // On a successful load the spinner is sized to the loaded page count, the selection is
          // cleared, and a new internal frame is opened for the document.
          if (document.loadFile(is, -1, true, false)) {
            document.selection = 0;
            document.filePath = realFileName.getPath();
            SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
            pageSpinner.setModel(model);
            pageSpinner.setEnabled(true);
            updateButtonStates(0, false);
            updateMenus();
            updateButtonStates(0, true);
            updateMenus();
            document.bounds.setRect(0.0, 0.0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
            document.flags = 0;
            document.selectionFrame.width = 0.0f;
            document.selectionFrame.kind = 0;
            document.selectionFrame.owner = null;
            document.selectionFrame.style = document;
            document.readOnly = false;
            document.flags = 0;
            MaketFrame maketFrame = new MaketFrame(document, openDocuments.size());
            desktop.add(maketFrame);
            try {
              maketFrame.setSelected(true);
            } catch (PropertyVetoException e) {}
            maketFrame.setSize(desktop.getWidth() / 2,
                desktop.getHeight() / 2);
            maketFrame.setLocation(10, 10);
            maketFrame.show();
            setTitle("am" + " - " + document.filePath); //$NON-NLS-1$ //$NON-NLS-2$
            this.scaleCombo.setSelectedIndex(2);
            buildTree();
            updateFolderNode((Group) document.pages.elementAt(0));
            document.maketFrame.westPanel.drawGrid();
            document.maketFrame.northPanel.renderRuler();
            document.maketFrame.repaint();
            // This replaces the bounds set from startX and startY above with the view's visible
            // rectangle, so the later value wins.
            document.bounds = document.maketFrame.taskGrid.getVisibleRect();
            document.fontMissing = false;
            document.maketFrame.taskGrid.setCursor(new Cursor(
                Cursor.DEFAULT_CURSOR));
            openDocuments.add(document);
            is.close();
            in.close();
            // An unmodified document remembers its file and marks it read-only; the save paths
            // make it writable again before writing.
            if (!document.modified) {
              document.file = realFileName;
              realFileName.setWritable(false);
            }
          } else {
            // loadFile returning false shows an error and adds no frame or open document.
            JOptionPane.showMessageDialog(null,
                "Cannot read from file!", "Error", 0); //$NON-NLS-1$ //$NON-NLS-2$
          }

        } catch (IOException e) {
          JOptionPane.showMessageDialog(null,
              "Cannot read from file !", "Error", 0); //$NON-NLS-1$ //$NON-NLS-2$
        }

      } catch (FileNotFoundException e) {
        JOptionPane
            .showMessageDialog(null, "Cannot open file " + realFileName.getPath() + "!", "Error", 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
    }
    // The page, material, object and union readers each get the chosen file; the read-only marking
    // happens only when they report success.
    if (fileDialog.getFileFilter() == filtert || (filePath.length() != 0 && selectedDocumentType == 2)) {
      document.selection = 2;
      if (openDocument(realFileName, debugOn, false)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }
    if (fileDialog.getFileFilter() == filterm || (filePath.length() != 0 && selectedDocumentType == 3)) {
      document.selection = 3;
      if (openMaterial(realFileName, debugOn, false)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }

    if (fileDialog.getFileFilter() == filterp || (filePath.length() != 0 && selectedDocumentType == 4)) {
      document.selection = 4;
      if (openTemplate(realFileName, debugOn, false, null)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }

    if (fileDialog.getFileFilter() == filterU || (filePath.length() != 0 && selectedDocumentType == -2)) {
      document.selection = -2;
      if (openFile(realFileName, debugOn, false, document)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }
  }

  Runtime.getRuntime();
}

/**
 * Displays page setup dialog from print settings
 */
public void showPageSetup() {
  // pageDialog updates printAttributes in place, so later print jobs reuse the chosen page
  // settings.
  try {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.pageDialog(printAttributes);
    int i = 1;
  } catch (AccessControlException ace) {
    JOptionPane
        .showMessageDialog(
            this,
            "Applet access control exception; to allow access to printer, run policytool and set\npermission for \"queuePrintJob\" in RuntimePermission.", //$NON-NLS-1$
            "Printer Access Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
  } catch (Exception ex) {
    ex.printStackTrace();
  }
}


    public JMenuItem createItem = new JMenuItem("New");
    public JMenuItem storeItem = new JMenuItem("Save");
    public JMenuItem jobItem = new JMenuItem("Task");
    public Container contentContainer;
    public LineStyleDialog materialPropsDialog;
    public TextEditorDialog objectPropsDialog;
    public PageSetupDialog2 pagePropsDialog;
    public JButton commandButton;
    public JButton controlButton;
    public JButton extraButton;
    static Class classCache;

    /**
     * Initiate printing process for the current document
     */
    public void printDocument() {

        PrintDialog printDialog = new PrintDialog(this, messages.getString("Maket_Print"), settings.mode);

        printDialog.setVisible(true);
        try {
            Book pageBook;
            PagePrinter printable;
            PageFormat format;
            PageFormat dummyPageFormat;
            PrinterJob dlg;
            Paper dummyPaper;

            pageBook = new Book();

            dlg = PrinterJob.getPrinterJob();

            printable = new PagePrinter(document, printDialog.printPages,
                            printDialog.scaleToFit);


            // The attribute set keeps one value per category, so repeated prints replace
            // PrintQuality rather than add a second value.
            printAttributes.add(PrintQuality.HIGH);


            dummyPaper = new Paper();
            format = dlg.defaultPage();

            // The page count follows the dialog's printPages choice: one page per entry of
            // document.frames, otherwise one per entry of document.pages. For example, 2 groups
            // holding 5 frames give 5 or 2 pages.
            if (printDialog.printPages) {
                pageBook.append(printable, format, document.frames.size());
            }
            else {
                pageBook.append(printable, format, document.pages.size());
            }


            dlg.setPageable(pageBook);

            // If the user cancels the system print dialog, nothing is printed and the canvas is
            // left untouched.
            if (dlg.printDialog()) {
                Rectangle2D.Float oldBounds;
                double oldScale;

                // Store canvas parameters, which are altered during
                // print process
                oldScale = document.scaleFactor;

                // A separate copy is needed because printing alters document.bounds in place;
                // keeping a reference would restore the altered values.
                oldBounds = new Rectangle2D.Float((float)document.bounds.getX(),
                                                  (float)document.bounds.getY(),
                                                  (float)document.bounds.getWidth(),
                                                  (float)document.bounds.getHeight());

                // Send the job to the printer
                dummyPageFormat = dlg.defaultPage();
                dummyPaper = dummyPageFormat.getPaper();
                // Use the whole sheet as the printable area

                dummyPaper.setImageableArea(0,0,dummyPaper.getWidth(),
                                            dummyPaper.getHeight());

                dummyPageFormat.setPaper(dummyPaper);

                // The format passed here has the whole sheet as its imageable area, unlike the
                // defaultPage format used in the Book.
                dlg.setPrintable(printable, dummyPageFormat);
                dlg.print();

                // Restore canvas parameters
                document.scaleFactor = oldScale;
                document.bounds.setRect(oldBounds);
                // The layout is recomputed from the restored scale and bounds, so the screen does
                // not keep the print geometry.
                document.refreshLayout();

                document.maketFrame.scrollPane.repaint();
            }
        }
        catch (AccessControlException e) {
            // AccessControlException is a subclass of Exception and must be caught first; any
            // other failure is printed to the error stream and shown.
            JOptionPane.showMessageDialog(this, "Applet access control exception; to allow "
                                                + "access to printer, run policytool and set\n"
                                          + "permission for \"queuePrintJob\" in RuntimePermission.",
                                          "Printer Access Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.toString(), "Print Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Display a dialog for the current page properties
     */
    public void showPageProperties(boolean newPageDialog) {
        Page dialogPageVector;
        document.maketFrame.taskGrid.paintState = -11;

        // Cancel any document and canvas flags
        document.flags = 0;

        String propName;

        propName = messages.getString("PageProp");

        // pages holds Groups. The group's selected entry in blockIndexes is an index into frames,
        // which holds the Page whose properties are shown.
        Group group = (Group)document.pages.elementAt(document.currentPageIndex);
        int currentPageIndex;
        currentPageIndex = ((Integer)group.blockIndexes.elementAt(group.selected)).intValue();
        dialogPageVector = (Page)document.frames.elementAt(currentPageIndex);

        pagePropsDialog = new PageSetupDialog2 (this, dialogPageVector,
                                               propName, settings.mode, false);
        pagePropsDialog.widthField.setText (Double.toString (dialogPageVector.contentWidthMm));

        pagePropsDialog.heightField.setText (Double.toString (dialogPageVector.contentHeightMm));
        pagePropsDialog.spacingField.setText(Double.toString (dialogPageVector.columnGapMm));
        pagePropsDialog.rowsSpinner.setValue (new Integer(dialogPageVector.rows));
        pagePropsDialog.columnsSpinner.setValue(new Integer(dialogPageVector.columns));
        pagePropsDialog.heightSpinner.setValue (dialogPageVector.leadingPt);
        pagePropsDialog.ratioSpinner.setValue(dialogPageVector.fontSizePt);


        pagePropsDialog.setLocation(200,200);

        pagePropsDialog.setVisible(true);
        // The page is updated after the dialog closes, whatever the user chose in it.
        updatePageNode(dialogPageVector);

        document.maketFrame.taskGrid.paintState = 0;
        refreshPage();
        // Global GUI update
        document.maketFrame.northPanel.renderRuler();
        document.maketFrame.westPanel.drawGrid();
        document.maketFrame.repaint();
    }

    /**
     * Display a dialog for the current material properties
     */
    public void showMaterialProperties(boolean newMaterialDialog) {
        Material dialogMaterialVector;
        document.maketFrame.taskGrid.paintState = -11;
        document.flags = 0;

        // The current selection must be a Material; any other selected object fails this cast.
        dialogMaterialVector = (Material)document.selectionFrame.owner;

        String propName;

        propName = messages.getString("MaterialProp");


        materialPropsDialog = new LineStyleDialog(this, dialogMaterialVector,
                                                      propName, settings.mode);

        materialPropsDialog.setLocation(200,200);
        materialPropsDialog.setVisible(true);
        document.maketFrame.taskGrid.paintState = 1;
        updateMaterialNode (dialogMaterialVector);


        Graphics g = getGraphics();


        Page page = (Page)document.frames.elementAt(document.getCurrentItemIndex());
        double offset = 1;

        // Global GUI update
        document.maketFrame.taskGrid.paintState = 1;
        document.maketFrame.repaint();

    }

    /**
     * Display a dialog for the current object properties
     */
    public void showObjectProperties() {
        LayoutBlock dialogMakeVector;
        // The document is marked changed before the dialog opens, so it counts as changed even if
        // nothing is edited.
        document.fontMissing = true;
        // Cancel any document and canvas flags
        document.flags = 0;
        // The current selection must be a LayoutBlock; any other selected object fails this cast.
        dialogMakeVector = (LayoutBlock)document.selectionFrame.owner;

        String propName;

        propName   = messages.getString("ObjectProp");
        document.maketFrame.taskGrid.paintState = -1;

        objectPropsDialog = new TextEditorDialog(this, dialogMakeVector, propName, settings.mode, false, 0);
        objectPropsDialog.setVisible(true);

        // Global GUI update
        document.maketFrame.taskGrid.paintState = 1;

        Graphics g = document.maketFrame.getGraphics();
        document.maketFrame.paintComponents(g);
        updateTextNode(dialogMakeVector);
    }

    /**
     * Export document to the one of the specified standard packages
     */
    public void exportProject(int exportPackage) {
        int j, layoutIsSimple = 1;
        String exportFile;
        exportFile = new String();
        // Before exporting document, create a copy of a savable
        // version of it.
        String oldDocumentName = document.filePath;
        // The export copy is written before any check, so it exists even when the layout check
        // refuses the export.
        document.saveFile(basePath + "/Export/id.am", -1, false, true, true, null);
        // docName is put back after the export save, so the open document keeps its name.
        document.filePath = oldDocumentName;

        Runtime r = Runtime.getRuntime();
        Process p = null;

        try {
            // Only package 0 is handled; any other value just writes the export copy.
            switch (exportPackage)  {
                case 0 : {
                    // Export is possible only when all pages share the same layout
                    for (int i = 0; i < document.frames.size(); i++) {
                        Page chainPage = (Page)document.frames.elementAt(i);
                        for (j = i; j < document.frames.size(); ++j)
                            if (!chainPage.sameLayoutAs((Page)document.frames.elementAt(j))) {
                                layoutIsSimple = 0;
                                break;
                            }
                        if (layoutIsSimple == 0) break;
                    }
                    if (layoutIsSimple == 1) {
                        // exec returns without waiting for the exporter; a failure to start it
                        // shows the "Export!" message.
                        p = r.exec(basePath + "/Export/ProjectID.exe");
                        break;
                    }
                    else {
                        JOptionPane.showMessageDialog(null, messages.getString("ExportCS3"), "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

            }
        }

        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Export!", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Display the template dialog of the given kind and apply the chosen template
     */
    public void createTemplate(int templateType) {
        if (document.maketFrame != null) {
            document.maketFrame.taskGrid.paintState = -1;
        }

        if (templateType == 0) {
            String title = messages.getString("MaketTemplate");
            templateDialog = new TemplateDialog(this, this, document, null, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.modified) {
                updateButtonStates(0, false);
                updateMenus();
                // The template must hold at least one page group, since group 0 and its first
                // entry are selected unconditionally.
                document.currentPageIndex = 0;
                ((Group)document.pages.elementAt(document.currentPageIndex)).selected = 0;
                updateButtonStates(0, true);
                updateMenus();
                document.bounds.setRect(0.0, 0.0, ((Group)document.pages.elementAt(document.currentPageIndex)).startX,
                                        ((Group)document.pages.elementAt(document.currentPageIndex)).startY);
                // Reset the selection and document state
                document.flags = 0;
                document.selectionFrame.width = 0.0F;
                document.selectionFrame.kind = 0;
                document.selectionFrame.owner = null;
                document.selectionFrame.style = document;
                document.readOnly = false;
                document.flags = 0;
                document.fontMissing = true;
                document.filePath = "Unknown";
                // A placeholder name and a new uuid give the new document its own identity rather
                // than the template's.
                document.title = UUID.randomUUID().toString();

                // Open the document in a new internal frame
                MaketFrame frame = new MaketFrame(document, openDocuments.size());
                desktop.add(frame);
                try {
                    frame.setSelected(true);
                }
                catch (PropertyVetoException e) {
                }
                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                frame.setLocation(10, 10);
                frame.show();
                openDocuments.add(document);

                if (document.frames.size() > 0) {
                    if (!pageSpinner.isEnabled()) pageSpinner.setEnabled(true);
                    // The spinner runs from 1 to the number of frames, e.g. 1 to 4 for four
                    // frames; with no frames it keeps its previous model.
                    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
                    pageSpinner.setModel(model);
                }

                setTitle("am - " + document.filePath);
                scaleCombo.setSelectedIndex(2);
                buildTree();
                document.maketFrame.northPanel.renderRuler();
                document.maketFrame.westPanel.drawGrid();
                saveItem.setEnabled(false);
                document.progress = 0;

                // Give every page, material and block of the template a new identifier
                for (int i = 0; i < document.pages.size(); i++) {
                    Group group = (Group)document.pages.elementAt(i);
                    for (int j = 0; j < group.blockIndexes.size(); j++) {
                        int pageIndex = ((Integer)group.blockIndexes.elementAt(j)).intValue();
                        Page page = (Page)document.frames.elementAt(pageIndex);
                        page.uuid = UUID.randomUUID().toString();
                        for (int k = 0; k < page.boxes.size(); k++) {
                            Material material = (Material)page.boxes.elementAt(k);
                            material.uuid = UUID.randomUUID().toString();
                            for (int l = 0; l < material.items.size(); l++) {
                                ((LayoutBlock)material.items.elementAt(l)).uuid = UUID.randomUUID().toString();
                            }
                        }
                    }
                }
            }
        }

        if (templateType == 1) {
            String title = messages.getString("PageTemplate");
            Page page = null;
            int itemIndex = document.getCurrentItemIndex();
            // A negative item index means there is no current page, and the template dialog is not
            // shown.
            if (itemIndex >= 0) page = (Page)document.frames.elementAt(itemIndex);
            if (page == null) return;

            templateDialog = new TemplateDialog(this, this, document, page, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.modified && templateDialog.pageTemplate != null) {
                showNewPageDialog(templateDialog.pageTemplate);
                updatePageNode(templateDialog.pageTemplate);
                templateDialog.pageTemplate.uuid = UUID.randomUUID().toString();
                for (int i = 0; i < templateDialog.pageTemplate.boxes.size(); i++) {
                    Material material = (Material)templateDialog.pageTemplate.boxes.elementAt(i);
                    material.uuid = UUID.randomUUID().toString();
                    for (int j = 0; j < material.items.size(); j++) {
                        ((LayoutBlock)material.items.elementAt(j)).uuid = UUID.randomUUID().toString();
                    }
                }
            }
        }

        if (templateType == 2) {
            String title = messages.getString("MaterialTemplate");
            Material material = null;
            Page page = null;
            int itemIndex = document.getCurrentItemIndex();
            if (itemIndex >= 0) page = (Page)document.frames.elementAt(itemIndex);
            if (page == null) return;
            if (document.selectionFrame.kind == 1) material = (Material)document.selectionFrame.owner;

            templateDialog = new TemplateDialog(this, this, document, page, material, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.modified && templateDialog.frameTemplate != null) {
                if (material != null) material.highlighted = false;
                // Place the selection frame over the cell of the chosen material
                float rowHeight = page.rowHeight;
                float columnStep = page.columnGap + page.columnWidth;
                // The frame spans the material's columns with the gaps between them and its rows.
                // With a gap (columnGap) of 5, columns (columnWidth) of 40 and a width of 2 it is
                // 45 * 2 - 5 = 85 wide; its height is rowHeight times the height.
                document.selectionFrame.width = columnStep * templateDialog.frameTemplate.width - page.columnGap;
                document.selectionFrame.height = rowHeight * templateDialog.frameTemplate.height;
                document.selectionFrame.owner = templateDialog.frameTemplate;
                document.selectionFrame.kind = 1;
                document.flags = 1;
                document.fontMissing = true;
                document.maketFrame.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                templateDialog.frameTemplate.uuid = UUID.randomUUID().toString();
                for (int i = 0; i < templateDialog.frameTemplate.items.size(); i++) {
                    ((LayoutBlock)templateDialog.frameTemplate.items.elementAt(i)).uuid = UUID.randomUUID().toString();
                }
            }
        }

        if (templateType == 3) {
            String title = messages.getString("ObjectTemplate");
            LayoutBlock block = null;
            Material material = null;
            Page page = null;
            int itemIndex = document.getCurrentItemIndex();
            if (itemIndex >= 0) page = (Page)document.frames.elementAt(itemIndex);
            if (page == null) return;
            if (document.selectionFrame.kind == 2) {
                block = (LayoutBlock)document.selectionFrame.owner;
                // With a block selected, its own material is used; with a material selected, that
                // material is used. Otherwise material stays null and is still assigned to the new
                // block.
                material = block.layout;
            }
            if (document.selectionFrame.kind == 1) material = (Material)document.selectionFrame.owner;

            templateDialog = new TemplateDialog(this, this, document, page, material, block, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.modified && templateDialog.objectTemplate != null) {
                // Place the selection frame over the cell of the chosen block
                float rowHeight = page.rowHeight;
                float columnStep = page.columnGap + page.columnWidth;
                // Same extent as for a material: 3 rows with rowHeight 20 give a height of 60.
                document.selectionFrame.width = columnStep * templateDialog.objectTemplate.columns - page.columnGap;
                document.selectionFrame.height = rowHeight * templateDialog.objectTemplate.rows;
                templateDialog.objectTemplate.layout = material;
                templateDialog.objectTemplate.updateBounds(false);
                document.selectionFrame.owner = templateDialog.objectTemplate;
                document.readOnly = true;
                document.flags = 9;
                document.selectionFrame.kind = 2;
                document.fontMissing = true;
                document.maketFrame.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                templateDialog.objectTemplate.uuid = UUID.randomUUID().toString();
            }
        }

        if (templateType == 4) {
            String title = messages.getString("Character");
            templateDialog = new TemplateDialog(this, this, document, null, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
        }

        if (templateType == 5) {
            String title = messages.getString("Paragraph");
            templateDialog = new TemplateDialog(this, this, document, null, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
        }

        // Runs after every template type, including a cancelled dialog; the relayout happens only
        // with a positive width and an existing canvas.
        if (document.width > 0.0 && document.maketFrame.taskGrid != null) {
            int itemIndex = document.getCurrentItemIndex();
            if (itemIndex >= 0) {
                document.refreshLayout();
                ((Page)document.frames.elementAt(itemIndex)).resizeShapes(-1, -1, 0, true, false);
            }
            document.maketFrame.taskGrid.paintState = 0;
            document.maketFrame.repaint();
        }
    }

    /**
     * Save the document's character styles to the specified file.
     */
    public void saveCharacterStyles(String filePath)
    {
        JFileChooser fc = new JFileChooser();
        int result = -1;
        // Use .am5 extension to provide more convenient file selection
        // later.
        ExtensionFilter filter5 = new ExtensionFilter("am5", "AM character style");

        // If the file name is not specified, we display the selection
        // dialog.
        if (filePath.trim().equals("")) {
            fc.setDialogTitle("Save..");

            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(filter5);
            // settings.workDir takes priority over the folder remembered in document.description.
            if (settings.workDir.length() != 0)
                fc.setCurrentDirectory(new File(settings.workDir));
            else
                if (document.description.length() != 0)  fc.setCurrentDirectory(new File(document.description));
            result = fc.showSaveDialog(this);
        }
        // Reached after the user approves the chooser or when a path was given; a cancelled
        // chooser leaves result at -1 and nothing is written.
        if ((result == JFileChooser.APPROVE_OPTION) || (!filePath.trim().equals(""))) {
            FileOutputStream out;
            DataOutputStream dis;
            String fileName;
            fileName = new String();
            int version = 1;
            try {
                // Consider the file name to be specified by the
                // method call or in the file open dialog.
                if (filePath.trim().equals("")) {
                    File file = fc.getSelectedFile();
                    fileName = file.getPath();
                    // If user have not specified the extension, assign
                    // the selected one.
                    if (!file.getName().endsWith("am5") && (!file.getName().endsWith("am5")))
                     if (fc.getFileFilter() == filter5)  fileName = file.getPath() + ".am5";

                    // If such file already exists, ask for the user's
                    // confirmation about its replacement
                    if (new File(fileName).exists()) {
                        int save2;
                        save2 = JOptionPane.showConfirmDialog(null, messages.getString("File") + " " +
                                                              file.getName() + " " + messages.getString("ReplaceFile"),
                                                                 "Warning", JOptionPane.OK_CANCEL_OPTION);
                        // showConfirmDialog returns 0 only for OK. Cancel or closing the dialog
                        // leaves the existing file untouched, and nothing is written.
                        if (save2 != 0) return;
                    }

                    File currDir = fc.getCurrentDirectory();
                    // The chosen folder is remembered in document.description and becomes the
                    // starting folder next time if settings.workDir is empty.
                    document.description = currDir.getPath();
                    fc.getSelectedFile();
                }
                else
                    fileName = filePath;

                out = new FileOutputStream(fileName);
                dis = new DataOutputStream(out);

                try {
                    CharStyle style;
                    // File layout: the three bytes 'a','m','5', an int version (1), an int style
                    // count, then each style as it writes itself. A file with no styles holds just
                    // those 3 + 4 + 4 = 11 bytes.
                    dis.writeByte('a');
                    dis.writeByte('m');
                    dis.writeByte('5');
                    dis.writeInt(version);
                    // Write a quantity of character styles in the document
                    int styleQuantity = document.characterStyles.size();
                    dis.writeInt(styleQuantity);
                    // Write the styles
                    for (int i = 0; i < styleQuantity; i++)  {
                        style = (CharStyle)document.characterStyles.elementAt(i);
                        // The first style is always stored as "basic". Because elementAt returns
                        // the document's own object, its name also changes in the open document.
                        if (i == 0)  style.name = "basic";
                        style.write(dis);
                    }

                    dis.close();
                    out.close();
                }
                catch (IOException e) {
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (FileNotFoundException e) {
                // Show an error message, if the file cannot be opened
                JOptionPane.showMessageDialog(null, "Cannot open file " + fileName + "!",
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Save paragraph styles to the specified file.
     */
    public void saveParagraphStyles(String filePath)
    {
        JFileChooser fc = new JFileChooser();
        int result = -1;
        ExtensionFilter filter4 = new ExtensionFilter("am4", "AM paragraph style");
        // If the file name is not specified, we display the selection
        // dialog.
        if (filePath.trim().equals("")) {
            fc.setDialogTitle("Save..");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(filter4);
            if (settings.workDir.length() != 0)
                fc.setCurrentDirectory(new File(settings.workDir));
            else
                if (document.description.length() != 0)  fc.setCurrentDirectory(new File(document.description));

            result = fc.showSaveDialog(this);
        }
        // A blank path with a cancelled chooser writes nothing; a given path skips the chooser and
        // the overwrite prompt.
        if ((result == JFileChooser.APPROVE_OPTION) || (!filePath.trim().equals(""))) {
            FileOutputStream out;
            DataOutputStream dis;
            String fileName;
            fileName = new String();
            int version = 1;
            try {
                // Consider the file name to be specified by the
                // method call or in the file open dialog.
                if (filePath.trim().equals("")) {
                    File file = fc.getSelectedFile();
                    fileName = file.getPath();
                    // If user have not specified the extension, assign
                    // the selected one.
                    if (!file.getName().endsWith("am4") && (!file.getName().endsWith("am4")))
                     if (fc.getFileFilter() == filter4)  fileName = file.getPath() + ".am4";

                    // If such file already exists, ask for the user's
                    // confirmation about its replacement
                    if (new File(fileName).exists()) {
                        int save2;
                        save2 = JOptionPane.showConfirmDialog(null, messages.getString("File") + " " +
                                                              file.getName() + " " + messages.getString("ReplaceFile"),
                                                                 "Warning", JOptionPane.OK_CANCEL_OPTION);
                        // Only OK overwrites an existing file.
                        if (save2 != 0) return;
                    }

                    File currDir = fc.getCurrentDirectory();
                    document.description = currDir.getPath();
                    fc.getSelectedFile();
                }
                else
                     fileName = filePath;

                out = new FileOutputStream(fileName);
                dis = new DataOutputStream(out);

                try {
                    ParStyle style;
                    // Same layout as the character style file, with '4' as the third byte;
                    // loadParagraphStyles checks for that byte before reading.
                    dis.writeByte('a');
                    dis.writeByte('m');
                    dis.writeByte('4');
                    dis.writeInt(version);
                    // Write a quantity of paragraph styles in the library
                    int styleQuantity = document.paragraphStyles.size();
                    dis.writeInt(styleQuantity);
                    // Write the styles to the disk
                    for (int i = 0; i < styleQuantity; i++) {
                        style = (ParStyle)document.paragraphStyles.elementAt(i);
                        // As with character styles, the first entry is renamed "basic" in the open
                        // document as well as in the file.
                        if (i == 0) style.name = "basic";
                        style.saveToStream(dis);
                    }

                    dis.close();
                    out.close();
                }
                catch (IOException e) {
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (FileNotFoundException e) {
                // Show an error message, if the file cannot be opened
                JOptionPane.showMessageDialog(null, "Cannot open file " +  fileName  + "!",
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

   }

    /**
     * Load paragraph styles from the file with the specified name.
     */
    public void loadParagraphStyles (String filePath) {

     File selectedFile;

     FileInputStream in;
     DataInputStream dis;

     JFileChooser fc = new JFileChooser();
     int result = -1;

     if (filePath.trim().equals("")) {
        fc.setDialogTitle("Open..");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.addChoosableFileFilter(new ExtensionFilter("am4","AM paragraph style"));
        if (settings.workDir.length() != 0)
            fc.setCurrentDirectory(new File(settings.workDir));
        else
            if (document.description.length() != 0)  fc.setCurrentDirectory(new File(document.description));
        result = fc.showOpenDialog(this);
     }

     // Only an approved chooser or a given path goes on; otherwise the library stays as it is.
     if ((result == JFileChooser.APPROVE_OPTION) || (!filePath.trim().equals(""))) {
         if (filePath.trim().equals("")) {
             File currDir = fc.getCurrentDirectory();
             document.description = currDir.getPath();
             selectedFile = fc.getSelectedFile();
         }
         else
             selectedFile = new File(filePath);

         // Call Java constructor used to open a file for
         // reading.
         try {
                in = new FileInputStream(selectedFile);
                dis = new DataInputStream(in);
                char c1,c2, c3;
                try {
                  c1 = (char)dis.readByte();
                  c2 = (char)dis.readByte();
                  c3 = (char)dis.readByte();
                  ParStyle pStyle;
                  // A file whose first three bytes are not 'a','m','4' is ignored without any
                  // message, and the library stays unchanged.
                  if (c1 == 'a' && c2 == 'm' && c3 == '4') {
                      int version;
                      // Read the version number
                      version = dis.readInt();
                      // Read a quantity of styles in the library
                      // from a file.
                      int styleQuantity = dis.readInt();
                      pStyle = new ParStyle(document);

                      // Initialize objects to be loaded from
                      // the disk.
                      for (int i = 0; i < styleQuantity; i++) {
                          pStyle = new ParStyle(document);
                          // Read current style from a disk
                          pStyle.load(dis);
                          boolean paragraphExists = false;
                          // Check if the style loaded
                          // matches some of the styles already
                          // in the library.
                          for (int j = 0; j < document.paragraphStyles.size(); j++) {
                              ParStyle libraryParStyle = (ParStyle)document.paragraphStyles.elementAt(j);
                              // A style that passes both matchesStyle checks against a library
                              // entry counts as already present and is not added. One that passes
                              // only the first check is kept but renamed "ParStyle" plus the
                              // current library size, e.g. "ParStyle3" when the library holds
                              // three styles.
                              if (pStyle.matchesStyle(libraryParStyle, true)) {
                                  if (pStyle.matchesStyle(libraryParStyle, false))  paragraphExists = true;
                                  else pStyle.name = "ParStyle" + Integer.toString(document.paragraphStyles.size());
                              }
                              // Names are compared trimmed and case-insensitively, so " Body" and
                              // "body" clash, and the loaded style is renamed the same way.
                              if (pStyle.name.trim().toLowerCase().equals(libraryParStyle.name.trim().toLowerCase()))  pStyle.name = "ParStyle" +
                                                                                                              Integer.toString(document.paragraphStyles.size());
                          }
                          // Insert the style into the library, if
                          // it doesn't match any other style
                          if (!paragraphExists)  document.paragraphStyles.add(pStyle);
                      }

                      // Set whenever the header matched, even if every loaded style was already
                      // present.
                      document.fontMissing = true;

                      dis.close();
                      in.close();
                  }
              }
              catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
            }
           }
        catch(FileNotFoundException e) {
              JOptionPane.showMessageDialog(null, "Cannot open file " + selectedFile.getPath() + "!",
                                            "Error", JOptionPane.ERROR_MESSAGE);
        }
     }
    }

    public boolean comboEvents = true;

    /**
     * An empty or blank path opens a chooser; any other path is opened directly with no dialog.
     */
    public void loadCharacterStyles(String filePath) {
        File file;
        // Starts at -1 so that a blank path whose dialog is never shown cannot pass the check
        // below.
        int result = -1;
        JFileChooser chooser = new JFileChooser();
        if (filePath.trim().equals("")) {
            chooser.setDialogTitle("Open..");
            // Mode 0 is JFileChooser.FILES_ONLY.
            chooser.setFileSelectionMode(0);
            chooser.addChoosableFileFilter(new ExtensionFilter("am5", "AM character style"));
            // The start folder prefers the saved work folder, then the folder of the last import.
            if (settings.workDir.length() != 0) {
                chooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                chooser.setCurrentDirectory(new File(document.description));
            }
            result = chooser.showOpenDialog(this);
        }
        // Result 0 is JFileChooser.APPROVE_OPTION. A cancelled dialog ends here and leaves the
        // document unchanged.
        if ((result == 0) || (!filePath.trim().equals(""))) {
            if (filePath.trim().equals("")) {
                // The chosen folder is kept in document.description, so the next import opens in
                // the same place.
                File directory = chooser.getCurrentDirectory();
                document.description = directory.getPath();
                file = chooser.getSelectedFile();
            } else {
                file = new File(filePath);
            }
            try {
                FileInputStream fileStream = new FileInputStream(file);
                DataInputStream dataStream = new DataInputStream(fileStream);
                try {
                    char first = (char) dataStream.readByte();
                    char second = (char) dataStream.readByte();
                    char third = (char) dataStream.readByte();
                    // file signature "am5"
                    if ((first == 97) && (second == 109) && (third == 53)) {
                        // The first int after the signature is read and ignored. The next int is
                        // the number of styles that follow.
                        dataStream.readInt();
                        int styleCount = dataStream.readInt();
                        new CharStyle(document);
                        // Each stored style is read in full before it is compared, so the stream
                        // stays aligned even when the style is dropped.
                        for (int i = 0; i < styleCount; i++) {
                            CharStyle style = new CharStyle(document);
                            style.read(dataStream);
                            boolean duplicate = false;
                            // A style that matches an existing one under both matches(..., true)
                            // and matches(..., false) is dropped. A style that matches only under
                            // true is kept under a new name.
                            for (int k = 0; k < document.characterStyles.size(); k++) {
                                CharStyle existing = (CharStyle) document.characterStyles.elementAt(k);
                                if (style.matches(existing, true)) {
                                    if (style.matches(existing, false)) {
                                        duplicate = true;
                                    } else {
                                        // New names use the count before this style is added. With
                                        // 4 styles present, the new name is "CharStyle4".
                                        style.name = "CharStyle" + Integer.toString(document.characterStyles.size());
                                    }
                                }
                                // Names are compared trimmed and case-insensitively, so " Bold"
                                // and "bold" count as the same name and force a rename.
                                if (style.name.trim().toLowerCase().equals(existing.name.trim().toLowerCase())) {
                                    style.name = "CharStyle" + Integer.toString(document.characterStyles.size());
                                }
                            }
                            if (!duplicate) {
                                document.characterStyles.add(style);
                            }
                        }
                        // Set after every successful import, whether or not any style was added.
                        document.fontMissing = true;
                        dataStream.close();
                        fileStream.close();
                    }
                } catch (IOException e) {
                    // Type 0 is JOptionPane.ERROR_MESSAGE. A read error part way through keeps the
                    // styles already added.
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", 0);
                }
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(null, "Cannot open file " + file.getPath() + "!", "Error", 0);
            }
        }
    }

    /**
     * Items controlled by the modified flag are only ever switched off here and never switched
     * back on. The task items at the end are switched off on every call.
     */
    public void updateMenus() {
        if (document.modified) {
            saveItem.setEnabled(false);
            // saveItem was just disabled, so each copy of its state also disables these items.
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(false);
            deleteItem.setEnabled(false);
            openMaterialItem.setEnabled(false);
            materialTemplateItem.setEnabled(false);
            templateObjectItem.setEnabled(false);
            newObjectItem2.setEnabled(false);
            deleteObjectItem.setEnabled(false);
            objectOpenItem.setEnabled(false);
            templateItem2.setEnabled(false);
            contextNewItem.setEnabled(false);
            contextDeleteItem.setEnabled(false);
            deleteButtonItem.setEnabled(false);
            fifthTaskItem.setEnabled(false);
            addButton.setEnabled(false);
            unionButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            styleMenu.setEnabled(false);
            // deleteObjectButton was just disabled, so both of these end up disabled too.
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
        }
        usersItem.setEnabled(false);
        tasksMenuItem.setEnabled(false);
        enterItem.setEnabled(false);
        tasksItem.setEnabled(false);
        taskItem.setEnabled(false);
        secondTaskItem.setEnabled(false);
        materialTaskItem.setEnabled(false);
        contextTaskItem.setEnabled(false);
    }

    /**
     * Searches every group for the first block entry equal to frameIndex, then selects that page
     * and returns. If nothing matches, no state changes.
     */
    public void locateObject(int frameIndex, boolean showNode, boolean scroll) {
        for (int j = 0; j < document.pages.size(); j++) {
            Group group = (Group) document.pages.elementAt(j);
            for (int k = 0; k < group.blockIndexes.size(); k++) {
                int l = ((Integer) group.blockIndexes.elementAt(k));
                if (frameIndex == l) {
                    document.currentPageIndex = j;
                    group.selected = k;
                    document.maketFrame.taskGrid.document = group;
                    refreshPage();
                    document.maketFrame.northPanel.renderRuler();
                    document.maketFrame.westPanel.drawGrid();
                    Page page = (Page) document.frames.elementAt(l);
                    // The old selection's own selected flag is cleared before the selection moves
                    // to the page. Type 1 holds a Material and type 2 holds a LayoutBlock.
                    if (document.selectionFrame.owner != null) {
                        String s = "class CMaterial";
                        if (document.selectionFrame.kind == 1) {
                            ((Material) document.selectionFrame.owner).selected = false;
                        }
                        String s1 = "class CObject";
                        if (document.selectionFrame.kind == 2) {
                            ((LayoutBlock) document.selectionFrame.owner).layout.selected = false;
                        }
                    }
                    document.selectionFrame.width = 0.0F;
                    document.selectionFrame.height = 0.0F;
                    // Type 3 marks the selected item as a Page. The rest of this file reads it the
                    // same way.
                    document.selectionFrame.kind = 3;
                    document.selectionFrame.owner = page;
                    document.flags = 0;
                    document.maketFrame.taskGrid.document = group;
                    document.maketFrame.taskGrid.paintState = 0;
                    if (scroll) {
                        // Scrolls so that the page origin is visible, using the document bounds as
                        // the size of the rectangle.
                        document.maketFrame.taskGrid.scrollRectToVisible(new Rectangle((int) page.originX, (int) page.originY, (int) document.bounds.getWidth(), (int) document.bounds.getHeight()));
                    }
                    document.maketFrame.repaint();
                    document.readOnly = false;
                    updateButtonStates(2, true);
                    updateMenus();
                    if (showNode) {
                        updatePageNode(page);
                    }
                    return;
                }
            }
        }

    }

    /**
     * Swaps the selected node's model element with the one at index - offset, so 1 moves it up by
     * one and -1 moves it down. The neighbour must exist, or Vector.elementAt throws
     * ArrayIndexOutOfBoundsException. Nothing happens at the root or when there is no selection.
     */
    public void moveSelectedNode(byte offset) {
        TreePath selectionPath = pageTree.getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
        if (node == null) {
            return;
        }
        selectionPath.getPathCount();
        // Tree depth maps to the model. Depth 1 is a group in pages, 2 is an entry in a group's
        // blockIndexes, 3 is a Material in page.boxes and 4 is a LayoutBlock in material.items.
        // Child positions in the tree must match these vector indices.
        int level = node.getLevel();
        if (level == 1) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) node.getParent();
            int index = root.getIndex(node);
            Group group = (Group) document.pages.elementAt(index - offset);
            Group movedGroup = (Group) document.pages.elementAt(index);
            document.pages.setElementAt(group, index);
            document.pages.setElementAt(movedGroup, index - offset);
            // The moved group stays the current one (the tree click made it current).
            document.currentPageIndex = index - offset;
            // The tree is rebuilt from the model, then the moved element is selected again.
            buildTree();
            updateFolderNode(movedGroup);
        }
        if (level == 2) {
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) node.getParent();
            int index = groupNode.getIndex(node);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) groupNode.getParent();
            int groupIndex = root.getIndex(groupNode);
            Group group = (Group) document.pages.elementAt(groupIndex);
            int frameIndex = ((Integer) group.blockIndexes.elementAt(index));
            Page page = (Page) document.frames.elementAt(frameIndex);
            // Only the two frame numbers in blockIndexes are swapped. The Page objects keep their
            // place in frames.
            int otherFrameIndex = ((Integer) group.blockIndexes.elementAt(index - offset));
            group.blockIndexes.setElementAt(new Integer(otherFrameIndex), index);
            group.blockIndexes.setElementAt(new Integer(frameIndex), index - offset);
            buildTree();
            updatePageNode(page);
        }
        if (level == 3) {
            DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) node.getParent();
            int index = pageNode.getIndex(node);
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) pageNode.getParent();
            int pageIndex = groupNode.getIndex(pageNode);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) groupNode.getParent();
            int groupIndex = root.getIndex(groupNode);
            Group group = (Group) document.pages.elementAt(groupIndex);
            int frameIndex = ((Integer) group.blockIndexes.elementAt(pageIndex));
            Page page = (Page) document.frames.elementAt(frameIndex);
            Material material = (Material) page.boxes.elementAt(index);
            Material otherMaterial = (Material) page.boxes.elementAt(index - offset);
            page.boxes.setElementAt(material, index - offset);
            page.boxes.setElementAt(otherMaterial, index);
            buildTree();
            updateMaterialNode(material);
        }
        if (level == 4) {
            DefaultMutableTreeNode materialNode = (DefaultMutableTreeNode) node.getParent();
            int index = materialNode.getIndex(node);
            DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) materialNode.getParent();
            int materialIndex = pageNode.getIndex(materialNode);
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) pageNode.getParent();
            int pageIndex = groupNode.getIndex(pageNode);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) groupNode.getParent();
            int groupIndex = root.getIndex(groupNode);
            Group group = (Group) document.pages.elementAt(groupIndex);
            int frameIndex = ((Integer) group.blockIndexes.elementAt(pageIndex));
            Page page = (Page) document.frames.elementAt(frameIndex);
            Material material = (Material) page.boxes.elementAt(materialIndex);
            LayoutBlock block = (LayoutBlock) material.items.elementAt(index);
            LayoutBlock otherBlock = (LayoutBlock) material.items.elementAt(index - offset);
            material.items.setElementAt(otherBlock, index);
            material.items.setElementAt(block, index - offset);
            buildTree();
            updateTextNode(block);
        }
    }

    /**
     * When the union toggle is on while layer 0 is current, the union is built before the layer
     * changes.
     */
    public void selectPage(int i) {
        if (document.currentLayerIndex == 0 && unionToggle.isSelected()) {
            unionToggle.setSelected(false);
            createUnion();
        }
        unionToggle.setSelected(false);
        document.currentLayerIndex = i;
        pageTree.repaint();
        Union union = (Union) document.layers.elementAt(document.currentLayerIndex);
        // itemTypes runs in parallel with items. The codes are 1 group, 2 page, 3 material and 4
        // text block, and any other code is skipped.
        for (int j = 0; j < union.items.size(); j++) {
            int k = ((Integer) union.itemTypes.elementAt(j));
            if (k == 1) {
                updateFolderNode((Group) union.items.elementAt(j));
            }
            if (k == 2) {
                updatePageNode((Page) union.items.elementAt(j));
            }
            if (k == 3) {
                updateMaterialNode((Material) union.items.elementAt(j));
            }
            if (k == 4) {
                updateTextNode((LayoutBlock) union.items.elementAt(j));
            }
        }

    }

    public void showUsers() {
        UserManagerDialog dialog = new UserManagerDialog(null, messages.getString("Users"), settings.mode, document, currentDocument);
        dialog.setVisible(true);
    }

    public void showTemplates() {
        MaketDialog dialog = new MaketDialog(null, messages.getString("Maket"), settings.mode, this, currentDocument);
        dialog.setVisible(true);
    }

    public void showItemDialog(int j, String s) {
        TaskDialog dialog = new TaskDialog(null, s, settings.mode, this, j);
        dialog.setVisible(true);
    }

    /**
     * A value of j below -5 means "use the current selection type". A value of -2 opens the
     * current layer. Values other than 1, 2, 3 and -2 open no dialog.
     */
    public void showTaskDialog(int j) {
        Object obj = null;
        if (j < -5) {
            j = document.selectionFrame.kind;
        }
        if (j == 3) {
            Group group = (Group) document.pages.elementAt(document.currentPageIndex);
            // For a page, the frame comes from the current group's selected entry, not from
            // selectedItem.
            int k = ((Integer) group.blockIndexes.elementAt(group.selected));
            obj = document.frames.elementAt(k);
        } else if (j == 1) {
            obj = document.selectionFrame.owner;
        } else if (j == 2) {
            obj = document.selectionFrame.owner;
        } else if (j == -2) {
            obj = document.layers.elementAt(document.currentLayerIndex);
        }
        if (obj != null) {
            TaskEntriesDialog dialog = new TaskEntriesDialog(null, messages.getString("Task"), settings.mode, document, j, obj);
            dialog.setVisible(true);
        }
    }

    /**
     * The selected internal frame must be a MaketFrame.
     */
    public void activateDocument() {
        document = ((MaketFrame) desktop.getSelectedFrame()).maket;
        // Click handling stays off while the tree is rebuilt and the selection is restored, so
        // these programmatic selections do not act as user clicks.
        clickEnabled = false;
        buildTree();
        // Selection types here are 4 group, 3 page, 1 material and 2 text block. Each type passes
        // the matching level number to updateButtonStates.
        if (document.selectionFrame.kind == 4) {
            for (int i = 0; i < document.pages.size(); i++) {
                if (document.pages.elementAt(i).equals(document.selectionFrame.owner)) {
                    updateButtonStates(1, true);
                    updateFolderNode((Group) document.pages.elementAt(i));
                }
            }

        }
        if (document.selectionFrame.kind == 3) {
            for (int j = 0; j < document.frames.size(); j++) {
                if (document.frames.elementAt(j).equals(document.selectionFrame.owner)) {
                    updateButtonStates(2, true);
                    updatePageNode((Page) document.frames.elementAt(j));
                }
            }

        }
        // Materials and text blocks are only looked for on the current page. A negative index
        // skips the search.
        if (document.selectionFrame.kind == 1 && document.getCurrentItemIndex() >= 0) {
            Page page = (Page) document.frames.elementAt(document.getCurrentItemIndex());
            for (int k = 0; k < page.boxes.size(); k++) {
                if (page.boxes.elementAt(k).equals(document.selectionFrame.owner)) {
                    updateButtonStates(3, true);
                    updateMaterialNode((Material) page.boxes.elementAt(k));
                }
            }

        }
        if (document.selectionFrame.kind == 2 && document.getCurrentItemIndex() >= 0) {
            Page page = (Page) document.frames.elementAt(document.getCurrentItemIndex());
            for (int l = 0; l < page.boxes.size(); l++) {
                Material material = (Material) page.boxes.elementAt(l);
                for (int i1 = 0; i1 < material.items.size(); i1++) {
                    if (material.items.elementAt(i1).equals(document.selectionFrame.owner)) {
                        updateButtonStates(4, true);
                        updateTextNode((LayoutBlock) material.items.elementAt(i1));
                    }
                }
            }

        }
        // comboEvents is off only while the combo box is set from the document, so its listener
        // can ignore this change.
        comboEvents = false;
        scaleCombo.setSelectedIndex(document.fontStyle);
        comboEvents = true;
        clickEnabled = true;
        // The page list is refilled with layer names only when document.selection is 0.
        if (document.selection == 0) {
            Vector vector = new Vector();
            for (int j1 = 0; j1 < document.layers.size(); j1++) {
                vector.add(((Union) document.layers.elementAt(j1)).displayName);
            }

            pageList.setListData(vector);
            pageList.setSelectedIndex(document.currentLayerIndex);
            pageList.repaint();
        }
        updateMenus();
        setTitle(document.filePath);
    }

    /**
     * The document is reset before it is removed from the open list.
     */
    public void closeDocument(MaketDocument closedDocument) {
        closedDocument.reset();
        openDocuments.removeElement(closedDocument);
        // After the last document closes, the tree shows a single "Nothing" root. An empty
        // document is also created so that later code reading the document field still has an
        // object.
        if (openDocuments.size() == 0) {
            String s = "Nothing";
            setTitle("am");
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(s);
            // asksAllowsChildren is true, so the placeholder root is drawn as a folder even though
            // it has no children.
            DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
            pageTree.setModel(treeModel);
            document = new MaketDocument(0, 0, this);
        }
    }

    /**
     * Counts the title, pages, materials and blocks that have a non-empty collection, a flag equal
     * to 1, and an id or title that differs from s once both are trimmed. For example, a
     * qualifying title plus two qualifying pages gives 3.
     */
    public int countModifiedItems(MaketDocument doc, String s) {
        int i = 0;
        try {
            if (doc.fontTable.size() != 0 && doc.endFlag == 1 && !doc.title.trim().equals(s.trim())) {
                i++;
            }
            for (int j = 0; j < doc.frames.size(); j++) {
                Page page = (Page) doc.frames.elementAt(j);
                if (page.tables.size() != 0 && page.taskState == 1 && !page.uuid.trim().equals(s.trim())) {
                    i++;
                }
                for (int k = 0; k < page.boxes.size(); k++) {
                    Material material = (Material) page.boxes.elementAt(k);
                    if (material.properties.size() != 0 && material.mode == 1 && !material.uuid.trim().equals(s.trim())) {
                        i++;
                    }
                    for (int l = 0; l < material.items.size(); l++) {
                        LayoutBlock block = (LayoutBlock) material.items.elementAt(l);
                        if (block.attributes.size() != 0 && block.attrMode == 1 && !block.uuid.trim().equals(s.trim())) {
                            i++;
                        }
                    }

                }

            }

        } catch (Exception exception) {
            System.out.print("GetCountSendTask " + exception + "\n");
            i = -1;
        }
        return i;
    }

  
  static final byte MODE_ALT = 1;
  
  /** Applies the matching task files from the send directory to the given document. */
  public boolean applyTasks(MaketDocument targetDocument) {
    boolean result = true;
    try {
      // From here on, document and targetDocument are the same object, so the calls that mix the
      // two names act on one document.
      document = targetDocument;
      File dir = new File(settings.sendDir);
      SuffixFilter suffix = new SuffixFilter(".");
      Vector files = new Vector();
      // listFiles returns null when the send directory is missing or isn't a directory. The loop
      // then throws, and the outer catch returns false.
      File[] fileList = dir.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        String fileBase = ((File)fileList[i]).getName().replaceAll("\\.am$", "");
        int startIndex = -1;
        DownloadTask newTask = new DownloadTask(currentDocument);
        newTask.path = ((File)fileList[i]).getPath();
        newTask.fileBase = fileBase;
        newTask.loadTaskInfo("", (byte) 0);
        // A task applies only when its flag is 1 and the document already carries task state,
        // meaning lastIndex is at least 0 or revision isn't "0". countTasks uses the same test, so
        // its count matches what this method would try.
        if (newTask.flag == 1 && (targetDocument.lastIndex >= 0 || !targetDocument.revision.trim().equals("0"))) {
          
          boolean checked = false;
          // There are two ways to match. With revision "0", the task's file name must equal the
          // document title and its status must be "0" or its own base name. With any other
          // revision, the task status must equal that revision.
          if (newTask.fileName.trim().equals(targetDocument.title.trim())) {
            if (newTask.status.trim().equals("0") || newTask.status.trim().equals(newTask.fileBase)) {
              if (targetDocument.revision.trim().equals("0"))
                checked = true;
            }
          }
          if (newTask.status.trim().equals(targetDocument.revision.trim()) && !targetDocument.revision.trim().equals("0"))
            checked = true; 
          if (checked) {
            if (newTask.formatVersion == -2) {
              ArrayList searchResult = targetDocument.findLayerIndex(newTask.fileBase);
              try {
                // Selecting the view can be vetoed. A veto skips this task and makes the whole
                // call return false, but later files are still processed.
                targetDocument.maketFrame.setSelected(true);
              } catch (PropertyVetoException ex) {
                System.err.print("SearchTaskUnion " + ex + "\n");
                searchResult = null;
                result = false;
              } 
              if (searchResult != null)
                try {
                  // The path is recorded before loading. Each catch below removes the last entry,
                  // so pendingItems lists only tasks that did not throw.
                  document.pendingItems.add(newTask.path);
                  MaketDocument tempDocument = new MaketDocument(0, 0, this);
                  openFile(new File(newTask.path), false, true, tempDocument);
                  // The loaded file's union is taken from the first layer of the scratch document
                  // that openFile filled.
                  Union maketUnion = (Union)tempDocument.layers.elementAt(0);
                  
                  Union editorUnion = (Union)targetDocument.layers.elementAt(0);
                  for (int j = 0; j < targetDocument.layers.size(); j++) {
                    editorUnion = (Union)targetDocument.layers.elementAt(j);
                    if (maketUnion.name.equals(editorUnion.name)) {
                      document.mergeLayer(maketUnion, editorUnion, tempDocument);
                      break;
                    } 
                  } 
                  // If no layer name matched, editorUnion is still the last layer the loop
                  // visited, and that layer gets the version and option marks.
                  editorUnion.version = 2;
                  for (int ii = 0; ii < editorUnion.attributes.size(); ii++) {
                    ((Option)editorUnion.attributes.elementAt(ii)).kind = 101;
                  }
                  buildTree();
                  targetDocument.refreshLayout();
                } catch (Exception ex) {
                  document.pendingItems.remove(document.pendingItems.size() - 1);
                }  
            } 
            if (newTask.formatVersion == 2) {
              ArrayList searchResult = targetDocument.findFrameIndex(newTask.fileBase);
              try {
                targetDocument.maketFrame.setSelected(true);
              } catch (PropertyVetoException ex) {
                System.err.print("ReplaceTaskPage " + ex + "\n");
                searchResult = null;
                result = false;
              } 
              if (searchResult != null)
                try {
                  targetDocument.pendingItems.add(newTask.path);
                  // For a page task, the first search entry is the index into frames.
                  Page targetPage = (Page)targetDocument.frames.elementAt(((Integer)searchResult.get(0)).intValue());
                  File file = new File(newTask.path);
                  FileInputStream inputStream = new FileInputStream(file);
                  DataInputStream storedData = new DataInputStream(inputStream);
                  targetPage.load(storedData, -1, true, true, false);
                  storedData.close();
                  inputStream.close();
                  targetPage.taskState = 2;
                  targetPage.settings = targetDocument;
                  for (int ii = 0; ii < targetPage.tables.size(); ii++) {
                    ((Option)targetPage.tables.elementAt(ii)).kind = 101;
                  }
                  // Recompute the text blocks at unit scale, then restore the previous scale
                  double currentScale = targetDocument.scaleFactor;
                  targetDocument.scaleFactor = 1.0D;
                  targetDocument.refreshLayout();
                  for (int j = 0; j < targetPage.boxes.size(); j++) {
                    Material tempMaterial = (Material)targetPage.boxes.elementAt(j);
                    for (int k = 0; k < tempMaterial.items.size(); k++) {
                      LayoutBlock tempBlock = (LayoutBlock)tempMaterial.items.elementAt(k);
                      if (tempBlock.showTop) {
                        if (tempBlock.showCellCount)
                          tempBlock.countFittingChars(false); 
                        if (tempBlock.showPercent)
                          tempBlock.computeFillPercent(0, false); 
                      } 
                    } 
                  } 
                  targetDocument.scaleFactor = currentScale;
                  targetDocument.refreshLayout();
                  boolean foundPage = false;
                  // currentPageIndex becomes the first group whose block indexes include the
                  // replaced page's frame index. If no group has it, the index is left unchanged.
                  for (int ii = 0; ii < targetDocument.pages.size(); ii++) {
                    Group tempGroup = (Group)targetDocument.pages.elementAt(ii);
                    for (int k = 0; k < tempGroup.blockIndexes.size(); k++) {
                      if (((Integer)tempGroup.blockIndexes.elementAt(k)).intValue() == ((Integer)searchResult.get(0)).intValue()) {
                        targetDocument.currentPageIndex = ii;
                        foundPage = true;
                        break;
                      } 
                    } 
                    if (foundPage)
                      break; 
                  } 
                  updatePageNode(targetPage);
                  document.maketFrame.taskGrid.paintState = 0;
                  document.maketFrame.repaint();
                  targetDocument.maketFrame.repaint();
                } catch (Exception ex) {
                  System.err.print("ReplaceTaskPage " + ex + "\n");
                  document.pendingItems.remove(document.pendingItems.size() - 1);
                }  
            } 
            if (newTask.formatVersion == 3) {
              ArrayList searchResult = targetDocument.findItemByName(newTask.fileBase);
              // A material task needs two search entries: index 0 is the material within the page
              // and index 1 is the page within frames.
              if (searchResult.size() > 1) {
                try {
                  targetDocument.maketFrame.setSelected(true);
                } catch (PropertyVetoException ex) {
                  System.err.print("SearchTaskMat " + ex + "\n");
                  searchResult = null;
                  result = false;
                } 
                if (searchResult != null)
                  try {
                    targetDocument.pendingItems.add(newTask.path);
                    Page targetPage = (Page)targetDocument.frames.elementAt(((Integer)searchResult.get(1)).intValue());
                    
                    updatePageNode(targetPage);
                    Material targetMaterial = (Material)targetPage.boxes.elementAt(((Integer)searchResult.get(0)).intValue());
                    // Loading overwrites the material's fields, so its placement on the page is
                    // saved here and put back after the load.
                    int oldLeft = targetMaterial.left;
                    int oldTop = targetMaterial.top;
                    File file = new File(newTask.path);
                    FileInputStream inputStream = new FileInputStream(file);
                    DataInputStream storedData = new DataInputStream(inputStream);
                    targetMaterial.load(storedData, -1, true, true, false);
                    storedData.close();
                    inputStream.close();
                    targetMaterial.left = oldLeft;
                    targetMaterial.top = oldTop;
                    targetMaterial.sheet = targetPage;
                    // Mode 2, like page flags 2 and block attrMode 2, is the value getIconPath
                    // shows with the taskr icon.
                    targetMaterial.mode = 2;
                    for (int ii = 0; ii < targetMaterial.properties.size(); ii++) {
                      ((Option)targetMaterial.properties.elementAt(ii)).kind = 101;
                    }
                    double currentScale = targetDocument.scaleFactor;
                    targetDocument.scaleFactor = 1.0D;
                    targetDocument.refreshLayout();
                    for (int j = 0; j < targetMaterial.items.size(); j++) {
                      LayoutBlock tempBlock = (LayoutBlock)targetMaterial.items.elementAt(j);
                      if (tempBlock.showTop) {
                        if (tempBlock.showCellCount)
                          tempBlock.countFittingChars(false); 
                        if (tempBlock.showPercent)
                          tempBlock.computeFillPercent(0, false); 
                      } 
                    } 
                    targetDocument.scaleFactor = currentScale;
                    targetDocument.refreshLayout();
                    updateMaterialNode(targetMaterial);
                    document.maketFrame.taskGrid.paintState = 0;
                    document.maketFrame.repaint();
                    targetDocument.maketFrame.repaint();
                  } catch (Exception ex) {
                    System.err.print("ReplaceTaskMat " + ex + "\n");
                    targetDocument.pendingItems.remove(document.pendingItems.size() - 1);
                  }  
              } 
            } 
            if (newTask.formatVersion == 4) {
              ArrayList searchResult = targetDocument.findElementByName(newTask.fileBase);
              // A block task needs three search entries: the block within the material, the
              // material within the page, and the page within frames.
              if (searchResult.size() > 2) {
                try {
                  targetDocument.maketFrame.setSelected(true);
                } catch (PropertyVetoException ex) {
                  System.err.print("SearchTaskObj " + ex + "\n");
                  result = false;
                  searchResult = null;
                } 
                if (searchResult != null)
                  try {
                    document.pendingItems.add(newTask.path);
                    Page page = (Page)document.frames.elementAt(((Integer)searchResult.get(2)).intValue());
                    Material material = (Material)page.boxes.elementAt(((Integer)searchResult.get(1)).intValue());
                    updateMaterialNode(material);
                    LayoutBlock targetBlock = (LayoutBlock)material.items.elementAt(((Integer)searchResult.get(0)).intValue());
                    // The loaded block keeps its current column and row, not the ones stored in
                    // the task file.
                    int oldColumn = targetBlock.column;
                    int oldRow = targetBlock.row;
                    File file = new File(newTask.path);
                    FileInputStream inputStream = new FileInputStream(file);
                    DataInputStream storedData = new DataInputStream(inputStream);
                    targetBlock.load(storedData, -1, true, true, false);
                    storedData.close();
                    inputStream.close();
                    targetBlock.column = oldColumn;
                    targetBlock.row = oldRow;
                    for (int ii = 0; ii < targetBlock.attributes.size(); ii++) {
                      ((Option)targetBlock.attributes.elementAt(ii)).kind = 101;
                    }
                    targetBlock.attrMode = 2;
                    material.items.setElementAt(targetBlock, ((Integer)searchResult.get(0)).intValue());
                    targetBlock.layout = material;
                    targetBlock.updateBounds(true);
                    // The block is fitted to its material's bounds before its counts and area are
                    // worked out.
                    targetBlock.resize(material.left, material.top, material.width, material.height, false);
                    targetBlock.countFittingChars(false);
                    targetBlock.updateTotalArea();
                    targetBlock.computeFillPercent(0, false);
                    // The counts are computed once at the current scale and again at scale 1.0.
                    // The values from the 1.0 pass are the ones left in place before the scale is
                    // restored.
                    double originalScale = document.scaleFactor;
                    document.scaleFactor = 1.0D;
                    document.refreshLayout();
                    targetBlock.countFittingChars(false);
                    targetBlock.updateTotalArea();
                    targetBlock.computeFillPercent(0, false);
                    document.scaleFactor = originalScale;
                    document.refreshLayout();
                    updateTextNode(targetBlock);
                    document.maketFrame.taskGrid.paintState = 0;
                    document.maketFrame.repaint();
                  } catch (Exception ex) {
                    System.err.print("ReplaceTaskObj2 " + ex + "\n");
                    document.pendingItems.remove(document.pendingItems.size() - 1);
                  }  
              } 
            } 
          } 
        } 
      } 
    } catch (Exception ex) {
      result = false;
      System.out.print("ReplaceTask " + ex + "\n");
    } 
    // Links are resolved even when the loop stopped on an exception.
    targetDocument.resolveLinks();
    return result;
  }
  
  /** Counts the task files in the send directory that match the given document; -1 on error. */
  public int countTasks(MaketDocument targetDocument) {
    // Returns the number of files that applyTasks would act on, or -1 if anything throws, for
    // example when the send directory is missing.
    int result = 0;
    try {
      File dir = new File(settings.sendDir);
      SuffixFilter suffix = new SuffixFilter(".");
      Vector files = new Vector();
      File[] fileList = dir.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        String fileBase = ((File)fileList[i]).getName().replaceAll("\\.am$", "");
        int startIndex = -1;
        DownloadTask newTask = new DownloadTask(currentDocument);
        newTask.path = ((File)fileList[i]).getPath();
        newTask.fileBase = fileBase;
        newTask.loadTaskInfo("", (byte) 0);
        if (newTask.flag == 1 && (targetDocument.lastIndex >= 0 || !targetDocument.revision.trim().equals("0"))) {
          
          boolean checked = false;
          if (newTask.fileName.trim().equals(targetDocument.title.trim())) {
            if (newTask.status.trim().equals("0") || newTask.status.trim().equals(newTask.fileBase)) {
              if (targetDocument.revision.trim().equals("0"))
                checked = true; 
            } 
          } 
          if (newTask.status.trim().equals(targetDocument.revision.trim()) && !targetDocument.revision.trim().equals("0"))
            checked = true; 
          if (checked) {
            // A page task counts when the frame search returns any list. applyTasks uses this same
            // non-null test.
            if (newTask.formatVersion == 2 && 
              targetDocument.findFrameIndex(newTask.fileBase) != null)
              result++; 
            if (newTask.formatVersion == 3) {
              ArrayList searchResult = targetDocument.findItemByName(newTask.fileBase);
              if (searchResult.size() > 1 && 
                searchResult != null)
                result++; 
            } 
            if (newTask.formatVersion == 4) {
              ArrayList searchResult = targetDocument.findElementByName(newTask.fileBase);
              if (searchResult.size() > 2 && 
                searchResult != null)
                result++; 
            } 
            if (newTask.formatVersion == -2) {
              ArrayList searchResult = targetDocument.findLayerIndex(newTask.fileBase);
              if (searchResult.size() > 0 && 
                searchResult != null)
                result++; 
            } 
          } 
        } 
      } 
    } catch (Exception ex) {
      result = -1;
      System.out.print("SearchTask " + ex + "\n");
    } 
    return result;
  }
  
  public void createUnion() {
    // Runs only while layer 0 is current, the union toggle is off, and layer 0 already holds
    // items.
    if (document.currentLayerIndex == 0 && !unionToggle.isSelected() && 
      ((Union)document.layers.elementAt(document.currentLayerIndex)).items.size() != 0) {
      String unionName = "Unknown_" + Integer.toString(document.layers.size());
      // The dialog result replaces the generated default name. A cancelled dialog returns null.
      unionName = JOptionPane.showInputDialog(this.messages.getString("NameOfUnion"));
      Union basicUnion = (Union)document.layers.elementAt(document.currentLayerIndex);
      if (unionName != null) {
        basicUnion.displayName = unionName;
        Union union = new Union(document);
        // The named union moves to index 1, and a new empty union takes index 0, which stays the
        // current layer.
        document.layers.insertElementAt(union, 0);
      } else {
        // Cancelling discards the collected items instead of keeping them unnamed.
        basicUnion.items.clear();
        basicUnion.itemTypes.clear();
      } 
      // The list is rebuilt from every layer's display name, so list indexes match layer indexes.
      Vector listData = new Vector();
      for (int i = 0; i < document.layers.size(); i++) {
        Union tempUnion = (Union)document.layers.elementAt(i);
        listData.add(tempUnion.displayName);
      } 
      pageList.setListData(listData);
      pageList.setSelectedIndex(document.currentLayerIndex);
      pageList.repaint();
    } 
  }
  
  public static void main(String[] args) {
    // The frame is created and shown on the event dispatch thread, as Swing requires.
    EventQueue.invokeLater(new Runnable() {
          public void run() {
            new EditorFrame().setVisible(true);
          }
        });
  }
  
  /**
   * One label is reused for every row, so each call sets the icon, background and text again.
   */
  class ListRenderer implements ListCellRenderer {
    private JLabel iconLabel;
    
    private final EditorFrame frame;
    
    ListRenderer() {
      this.frame = EditorFrame.this;
      this.iconLabel = new JLabel();
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // While there is no document, its width is zero, or the index is past the last layer, the
      // label is returned as it is, still showing the previous cell's content.
      if (this.frame.document == null)
        return this.iconLabel; 
      if (this.frame.document.width == 0.0D)
        return this.iconLabel; 
      if (this.frame.document.layers == null)
        return this.iconLabel; 
      if (this.frame.document.layers.size() <= index)
        return this.iconLabel; 
      Union union = (Union)this.frame.document.layers.elementAt(index);
      // A document without task state always shows the plain union icon. Otherwise version 0 gets
      // the plain icon, 2 gets union_b and any other value gets union_r.
      if (this.frame.document.lastIndex < 0 && this.frame.document.revision.trim().equals("0")) {
        this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union.gif"));
      } else {
        if (union.version == 0) {
          this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union.gif"));
        } else if (union.version == 2) {
          this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union_b.gif"));
        } else {
          this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union_r.gif"));
        } 
      } 
      if (isSelected) {
        this.iconLabel.setOpaque(true);
        this.iconLabel.setBackground(new Color(210, 210, 230));
      } else {
        this.iconLabel.setOpaque(false);
      } 
      String displayName = union.displayName;
      this.iconLabel.setText(displayName);
      return this.iconLabel;
    }
  }
  
  static Class loadClass(String name) {
    Class<?> found;
    try {
      found = Class.forName(name);
    } catch (ClassNotFoundException exception) {
      // The checked lookup failure becomes an unchecked error, and the original exception is kept
      // as the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
    } 
    return found;
  }
  
  /**
   * type selects what target holds: 0 uses path directly, 1 a Group, 2 a Page, 3 a Material, 4 a
   * LayoutBlock.
   */
  class TaskEntry {
    private String name;
    
    private String path;
    
    private byte type;
    
    private Object target;
    
    private final EditorFrame frame;
    
    private String baseDir;
    
    TaskEntry(String name, String path, byte type, Object target, String baseDir) {
      this.frame = EditorFrame.this;
      this.name = name;
      this.path = path;
      this.type = (byte)type;
      this.target = target;
      this.baseDir = baseDir;
    }
    
    public String getLabel() {
      return this.name;
    }
    
    public void setName(String name) {
      this.name = name;
    }
    
    /** Picks the tree icon for the entry from its kind and task state. */
    public String getIconPath() {
      // For each kind, a document without task state keeps the entry's own path. If the owning
      // union is the current layer, its version picks the icon: 0 gives new, 2 gives taskr,
      // anything else gives taskb.
      String iconPath = new String("");
      if (this.type == 0)
        iconPath = this.path; 
      if (this.type == 1) {
        Group targetGroup = (Group)this.target;
        if (targetGroup.sheet.lastIndex < 0 && targetGroup.sheet.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetGroup.marker != null) {
          // When the owning union is set but isn't the current layer, no branch assigns a path and
          // the result stays the empty string.
          int targetIndex = this.frame.document.layers.indexOf(targetGroup.marker);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetGroup.marker;
            if (targetUnion.version == 0) {
              iconPath = this.path;
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_union.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_union.gif";
            } 
          } 
        } else {
          iconPath = this.path;
        } 
      } 
      if (this.type == 2) {
        Page targetPage = (Page)this.target;
        if (targetPage.settings.lastIndex < 0 && targetPage.settings.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetPage.clipArea != null) {
          int targetIndex = this.frame.document.layers.indexOf(targetPage.clipArea);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetPage.clipArea;
            if (targetUnion.version == 0) {
              iconPath = this.baseDir + "/Icon/new_page.gif";
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_page.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_page.gif";
            } 
          } 
        } else if (targetPage.taskState == 0) {
          iconPath = this.baseDir + "/Icon/new_page.gif";
        } else if (targetPage.taskState == 2) {
          iconPath = this.baseDir + "/Icon/taskr_page.gif";
        } else {
          iconPath = this.baseDir + "/Icon/taskb_page.gif";
        } 
      } 
      if (this.type == 3) {
        Material targetMaterial = (Material)this.target;
        if (targetMaterial.sheet.settings.lastIndex < 0 && targetMaterial.sheet.settings.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetMaterial.owner != null) {
          int targetIndex = this.frame.document.layers.indexOf(targetMaterial.owner);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetMaterial.owner;
            if (targetUnion.version == 0) {
              iconPath = this.baseDir + "/Icon/new_mat.gif";
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_mat.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_mat.gif";
            } 
          } 
        } else if (targetMaterial.mode == 0) {
          iconPath = this.baseDir + "/Icon/new_mat.gif";
        } else if (targetMaterial.mode == 2) {
          iconPath = this.baseDir + "/Icon/taskr_mat.gif";
        } else {
          iconPath = this.baseDir + "/Icon/taskb_mat.gif";
        } 
      } 
      if (this.type == 4) {
        LayoutBlock targetBlock = (LayoutBlock)this.target;
        if (targetBlock.layout.sheet.settings.lastIndex < 0 && targetBlock.layout.sheet.settings.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetBlock.settings != null) {
          int targetIndex = this.frame.document.layers.indexOf(targetBlock.settings);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetBlock.settings;
            if (targetUnion.version == 0) {
              iconPath = this.baseDir + "/Icon/new_text.gif";
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_text.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_text.gif";
            } 
          } 
        } else if (targetBlock.attrMode == 0) {
          iconPath = this.baseDir + "/Icon/new_text.gif";
        } else if (targetBlock.attrMode == 2) {
          iconPath = this.baseDir + "/Icon/taskr_text.gif";
        } else {
          iconPath = this.baseDir + "/Icon/taskb_text.gif";
        } 
      } 
      return iconPath;
    }
    
    public void setPath(String path) {
      this.path = path;
    }
    
    public byte getType() {
      return this.type;
    }
    
    static Object getTarget(TaskEntry entry) {
      return entry.target;
    }
  }


    /**
     * One JLabel is reused for every row. Any property set for one row stays until the next row
     * sets it again, so each branch resets icon, text and foreground.
     */
    class UnionCellRenderer implements TreeCellRenderer {

        private JLabel iconLabel = new JLabel();

        UnionCellRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean selected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            // Every tree node must be a DefaultMutableTreeNode, or this cast throws.
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if(userObject instanceof TaskEntry) {
                TaskEntry entry = (TaskEntry)userObject;

                // An icon path that is empty or only whitespace clears the icon left over from the
                // previous row.
                if( !entry.getIconPath().trim().equals("") ) {
                    iconLabel.setIcon(new ImageIcon(entry.getIconPath()));
                } else {
                    iconLabel.setIcon(null);
                }

                if(selected) {
                    iconLabel.setOpaque(true);
                    iconLabel.setBackground(new Color(210, 210, 230));
                } else {
                    iconLabel.setOpaque(false);
                }

                iconLabel.setText(entry.getLabel());
                // entries already placed in the document are shown in blue
                if ( document.indexInCurrentLayer(TaskEntry.getTarget(entry)) >= 0 ) {
                    iconLabel.setForeground(Color.BLUE);
                } else {
                    iconLabel.setForeground(Color.BLACK);
                }
            } else {
                iconLabel.setForeground(Color.BLACK);
                iconLabel.setIcon(null);
                // Nodes that are not TreeEntry show their string form, and a null value shows as
                // "null".
                iconLabel.setText("" + value);
            }

            return iconLabel;
        }
    }

    class ActionHandler implements ActionListener {

        ActionHandler(){}

        /**
         * Each check is a separate if, not an else-if, so one event runs every block whose
         * condition it meets, in the order written. The context items and templateItem2 are routed
         * by selectionFrame.selectionType: 1 selects the material branch and 2 the object branch.
         * When the type is 0, the state of checkBox decides instead.
         */
        public void actionPerformed(ActionEvent ae){

            if(ae.getSource() == optionPropertyItem) {
                showProperties();
            }

            if(ae.getSource() == openMaterialItem) {
                openMaterial(null, true, false);
            }

            if(ae.getSource() == materialSaveItem) {
                saveMaket("", true);
            }

            if(ae.getSource() == objectOpenItem) {
                openTemplate(null, true, false, null);
            }

            if(ae.getSource() == objectSaveItem) {
                saveObjects("", true);
            }

            if(ae.getSource() == openPageItem) {
                openDocument(null, true, false);
            }

            if(ae.getSource() == saveItem2) {
                saveMaterial("", true);
            }

            if(ae.getSource() == aboutItem) {
                showVersionMessage();
            }

            if(ae.getSource() == helpItem) {
                showAboutDialog();
            }

            if(ae.getSource() == newItem2) {
                document.fontMissing = true;
                showMaketDialog(true);
            }

            if(ae.getSource() == addItem) {
                showNewPageDialog(null);
                document.fontMissing = true;
            }

            if(ae.getSource() == newObjectItem) {
                deletePage();
                document.removeStaleLayerItems();
                document.fontMissing = true;
            }

            // fontMissing is set before the dialog opens. If it was already true, it is set true
            // again afterwards, whatever the dialog did to it.
            if(ae.getSource() == propertyItem) {
                boolean missingSave = document.fontMissing;
                document.fontMissing = true;
                showMaketDialog(false);
                if(missingSave) {
                    document.fontMissing = true;
                }
            }

            if(ae.getSource() == openItem) {
                openFile("", -1, true);
            }

            // A trimmed revision other than "0" is committed, and on that path fontMissing is left
            // as is. Otherwise the document is stored locally. When stateName is "Unknown",
            // ignoring case, this is the same call Save as.. makes. Only the local path clears
            // fontMissing.
            if(ae.getSource() == saveItem) {
                if ( !document.revision.trim().equals("0") )
                    commitChanges(document, (byte)1);
                else {
                    String text = new String();
                    if(!document.filePath.equalsIgnoreCase("Unknown"))
                        saveFile(false, true);
                    else
                        saveFile(true, true);
                    document.fontMissing = false;
                }
            }

            if(ae.getSource() == saveAsItem) {
                saveFile(true, true);
                document.fontMissing = false;
            }

            if(ae.getSource() == objectContextSendItem) {
                saveDocument("", true);
            }

            if(ae.getSource() == deleteButtonItem) {
                deleteSelectedUnion();
            }

            if(ae.getSource() == fifthTaskItem) {
                showTaskDialog(-2);
            }

            if(ae.getSource() == exitItem) {
                exitApplication();
            }

            // contextDeleteItem deletes here only when a material is selected (type 1). After
            // every deletion, unused objects are purged and the document is marked.
            if( ae.getSource() == unionButton ||
                ae.getSource() == deleteItem ||
                ( ae.getSource() == contextDeleteItem && document.selectionFrame.kind == 1 ) ) {
                deleteMaterial();
                document.removeStaleLayerItems();
                document.fontMissing = true;
            }

            if( ae.getSource() == deleteObjectButton ||
                ae.getSource() == deleteObjectItem ||
                ( ae.getSource() == contextDeleteItem && document.selectionFrame.kind == 2 ) ) {
                deleteObject();
                document.removeStaleLayerItems();
                document.fontMissing = true;
            }

            if(   ae.getSource() == materialPropertyItem ||
                  ae.getSource() == copyButton ||
                  ( ae.getSource() == contextPropertyItem && document.selectionFrame.kind == 1 ) ) {
                document.fontMissing = true;
                showMaterialProperties(false);
            }

            if(ae.getSource() == pagePropertyItem) {
                document.fontMissing = true;
                showPageProperties(false);
            }

            if(   ae.getSource() == propertyObjectItem ||
                  ae.getSource() == pasteButton ||
                  ( ae.getSource() == contextPropertyItem && document.selectionFrame.kind == 2 ) ) {
                document.fontMissing = true;
                showObjectProperties();
            }

            if(ae.getSource() == printItem) {
                printDocument();
            }

            if(ae.getSource() == templateItem) {
                createTemplate(0);
            }

            if(ae.getSource() == newItem)
                createTemplate(1);

            if( ae.getSource() == materialTemplateItem ||
                ( ae.getSource() == templateItem2 &&
                  ( document.selectionFrame.kind == 1 || !checkBox.isSelected() ) ) ) {
                createTemplate(2);
            }

            if( ae.getSource() == templateObjectItem ||
                ( ae.getSource() == templateItem2 &&
                  ( document.selectionFrame.kind == 2 || checkBox.isSelected() ) ) ) {
                createTemplate(3);
            }

            if( ae.getSource() == characterPropertyItem ) {
                createTemplate(4);
                document.fontMissing = true;
            }

            if(ae.getSource() == paragraphPropertyItem){
                createTemplate(5);
                document.fontMissing = true;
            }

            if(ae.getSource() == characterSaveItem)
                saveCharacterStyles("");

            if(ae.getSource() == paragraphSaveItem)
                saveParagraphStyles("");
            if(ae.getSource() == characterOpenItem)
                loadCharacterStyles("");
            if(ae.getSource() == openItem6)
                loadParagraphStyles("");

            if(ae.getSource() == inDesignItem)
                exportProject(0);

            if( ae.getSource() == checkBox )
                applyPreviewMode();

            if( ae.getSource() == upButton || ae.getSource() == downButton )
            {
                // Up maps to +1 and down to -1.
                int direction = ( ae.getSource() == upButton ) ? 1 : -1;

                moveSelectedNode( (byte)direction );
            }

            if(ae.getSource() == unionToggle)
                createUnion();

            if(ae.getSource() == closeButton)
                addDesktopWindow();

            if(ae.getSource() == newButton)
                downloadUpdate();

            if(ae.getSource() == openTreeButton)
                syncTreeNodes();

            if(ae.getSource() == enterItem) {
                currentDocument.clearState();
            }

            if(ae.getSource() == usersItem) {
                showUsers();
            }

            if(ae.getSource() == serverItem) {
                showTemplates();
            }

            if(ae.getSource() == tasksItem){
                showItemDialog(0, messages.getString("TasksSend"));
            }

            if(ae.getSource() == tasksMenuItem){
                showItemDialog(1, messages.getString("TasksRec"));
            }

            if( ae.getSource() == contextTaskItem ) {
                showTaskDialog(-10);
            }

            // Starts placing a new material. Whatever is selected is first deselected according to
            // its type: type 1 is cast to Material and type 2 to LayoutBlock. Then the selection
            // is cleared.
            if( ae.getSource() == addButton ||
                  ae.getSource() == applyItem ||
                  ( ae.getSource() == contextNewItem &&
                  ( document.selectionFrame.kind == 1 || !checkBox.isSelected() ) ) ) {
                if( document.selectionFrame.owner != null) {

                    String materialClassName = "class CMaterial";
                    if( document.selectionFrame.kind == 1) {
                        ((Material)document.selectionFrame.owner).selected = false;
                    }

                    String objectClassName = "class CObject";
                    if( document.selectionFrame.kind == 2) {
                        ((LayoutBlock)document.selectionFrame.owner).layout.selected = false;
                    }
                }
                // group.selected indexes blockIndexes, and that entry in turn indexes
                // document.frames. This yields the frame that is current on the current page.
                Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                Page frameA = (Page)document.frames.elementAt(
                        ((Integer)group.blockIndexes.elementAt(group.selected)).intValue());

                document.selectionFrame.width = frameA.columnWidth;
                // A material is sized at three rows. For example, a rowHeight of 12 gives a
                // cellHeight of 36.
                document.selectionFrame.height = 3.0F * frameA.rowHeight;
                document.selectionFrame.owner = null;
                document.selectionFrame.kind = 0;
                document.flags = MODE_ALT;
            }

            // Unlike the material case, the current selection is kept here, the cell is one row
            // high, and flags is set to 7 rather than MODE_ALT.
            if( ae.getSource() == moveUpButton ||
                ae.getSource() == newObjectItem2 ||
                ( ae.getSource() == contextNewItem &&
                ( document.selectionFrame.kind == 2 || checkBox.isSelected() ) ) )
            {
                Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                Page frame  = (Page)document.frames.elementAt(
                              ((Integer)group.blockIndexes.elementAt(group.selected)).intValue());

                document.selectionFrame.width = frame.columnWidth;
                document.selectionFrame.height = frame.rowHeight;
                document.flags = 7;
            }

            // Turning the toggle off restores the default cursor and drops the active element.
            // Turning it on casts the selection to LayoutBlock, so another selected type throws,
            // and no selection leaves the active element null.
            if(ae.getSource() == editToggle)
            {
                if( !editToggle.isSelected() )
                {
                    editToggle.setSelected(false);

                    document.maketFrame.taskGrid.setCursor(new Cursor(0));

                    document.movingBlock = null;
                } else {
                    LayoutBlock tag = (LayoutBlock) document.selectionFrame.owner;

                    document.movingBlock = tag;
                }
            }

            // Breaks the chain link between the selected block and its next block. It needs a
            // LayoutBlock selected with a non-null next, or it throws.
            if(ae.getSource() == deleteButton)
            {
                LayoutBlock left = (LayoutBlock) document.selectionFrame.owner;

                if(left.settings != null)
                {
                    // items and itemTypes are parallel lists, so the same index is removed from both to
                    // keep them in step.
                    int i = left.settings.items.indexOf(left);
                    if(i >= 0)
                    {
                        left.settings.items.removeElementAt(i);
                        left.settings.itemTypes.removeElementAt(i);
                    }
                    // Unlinking is done while left.settings is still set, because the settings
                    // object is passed to it. The field is cleared only afterwards.
                    document.removeLinkedBlocks(left, left.settings);
                    left.settings = null;
                }
                LayoutBlock right = left.next;

                left.next = null;
                left.footerText = "";
                left.updateTotalArea();

                right.previous = null;
                right.headerText = "";
                // The detached block gets a fresh layout, and both halves then recount their
                // fitting characters, since neither continues the other any more.
                right.textLayout = new CharLayout(right);

                left.countFittingChars(false);
                right.countFittingChars(false);

                deleteButton.setEnabled(false);

                // Once the link is gone, deletion is disabled and editing is re-enabled, then the
                // canvas is repainted.
                editToggle.setEnabled(true);
                document.maketFrame.taskGrid.paintState = 1;
                document.maketFrame.repaint();
            }

            // Zoom changes are ignored while comboEvents is false or document.flags is negative.
            // fontStyle always ends up equal to the chosen index, from 0 to 7.
            if( ae.getSource() == scaleCombo && comboEvents ) {

                int selectedIndex = scaleCombo.getSelectedIndex();

                if( document.flags >= 0 ) {

                    switch( selectedIndex ) {
                        case 0: // Set zoom factor to 200%
                            document.scaleFactor  = 2.0;
                            document.fontStyle = 0;
                            break;
                        case 1: // Set zoom factor to 150%
                            document.scaleFactor  = 1.5;
                            document.fontStyle = 1;
                            break;
                        case 2: // Set zoom factor to 100%
                            document.scaleFactor  = 1.0;
                            document.fontStyle = 2;
                            break;
                        case 3: // Set zoom factor to 75%
                            document.scaleFactor  = 0.75;
                            document.fontStyle = 3;
                            break;
                        case 4: // Set zoom factor to 50%
                            document.scaleFactor  = 0.5;
                            document.fontStyle = 4;
                            break;
                        case 5: // Set zoom factor to 25%
                            document.scaleFactor  = 0.25;
                            document.fontStyle = 5;
                            break;
                        // Scale is forced to 1 and the page refreshed before group.startX is read.
                        // The width is then divided by startX plus a 10% margin. For example,
                        // startX 500 gives 550, and a 1100-pixel view gives a scale of 2.0.
                        case 6: // Fit the page width
                        {
                            document.fontStyle = 6;
                            Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                            document.scaleFactor = 1;

                            refreshPage();

                            double scale = group.startX + group.startX/10.0F;
                            scale = document.maketFrame.scrollPane.getWidth()/scale;
                            document.scaleFactor = scale;
                        }
                            break;
                        // The width and height fits are computed the same way, and the smaller one
                        // is used so that the whole page fits. For example, 2.0 across and 1.2
                        // down gives 1.2.
                        case 7: // Fit the whole page
                        {
                            document.fontStyle = 7;
                            Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                            document.scaleFactor = 1;

                            refreshPage();

                            double scaleA = group.startX + group.startX/10.0F;
                            scaleA = document.maketFrame.scrollPane.getWidth()/scaleA;

                            double scaleB = group.startY + group.startY/10.0F;
                            scaleB = document.maketFrame.scrollPane.getHeight()/scaleB;

                            if( scaleB < scaleA ) {
                                document.scaleFactor = scaleB;
                            } else {
                                document.scaleFactor = scaleA;
                            }
                        }
                            break;
                        default:
                            break;
                    }
                    // Runs for every index, including the default case, where the scale is left
                    // unchanged.
                    refreshPage();
                }
            }
        }
    }
    
    
    /**
     * Saves timpDoc to its filePath and appends the paragraph styles, then the character styles.
     * It then writes the task info, marks every pending item file, and sends the selected part to
     * the server when the task flag is 1. It always returns true; I/O failures are only printed.
     */
    public boolean commitChanges(MaketDocument timpDoc, byte taskType) {
        boolean success = true;
        int page;
        //Save document
        DownloadTask masterTask = new DownloadTask(timpDoc.mainWindow.currentDocument);
        masterTask.loadTaskInfo(timpDoc.filePath,taskType);
        timpDoc.mainWindow.saveFile(false,false);
        if (timpDoc.file!=null) timpDoc.file.setWritable(true);
        //Save Par Styles
        String FileName = timpDoc.mainWindow.settings.tmpDir+"tmp.am";
        timpDoc.mainWindow.saveParagraphStyles(FileName);
        try {
                File input=new File(FileName);
                File output=new File(timpDoc.filePath);
                page = 0;

                FileInputStream fis =
                        new FileInputStream(input);
                RandomAccessFile raf=new RandomAccessFile(output,"rw");
                // Taken before any style bytes are appended, so totalBytes is the length of the
                // saved document alone. For example, a 1200-byte document gives 1200, and the
                // paragraph styles then start at offset 1200.
                masterTask.totalBytes = raf.length();
                // Seeking to the current length makes every write below an append after the
                // existing content.
                raf.seek(output.length());
                DataInputStream inpst0 = new DataInputStream(fis);
                int i=0;
                // read() returns -1 only at end of stream, so zero bytes are copied like any other
                // byte.
                while ((i=inpst0.read())!=-1) {raf.write(i);}
                inpst0.close();
                fis.close();
                raf.close();
        } 
        catch (IOException e) {
          System.out.print(e);
        }
        //Save Char Styles
        timpDoc.mainWindow.saveCharacterStyles(FileName);
        try {
                File input=new File(FileName);
                File output=new File(timpDoc.filePath);
                page = 0;

                FileInputStream fis =
                        new FileInputStream(input);
                RandomAccessFile raf=new RandomAccessFile(output,"rw");
                // Appended after the paragraph styles, so the file is laid out as document, then
                // paragraph styles, then character styles.
                raf.seek(output.length());
                DataInputStream inpst0 = new DataInputStream(fis);
                int i=0;
                while ((i=inpst0.read())!=-1) {raf.write(i);}
                inpst0.close();
                fis.close();
                raf.close();
        } 
        catch (IOException e) {
          System.out.print(e);
        }
        //Save task data
        masterTask.revision = timpDoc.mainWindow.countModifiedItems(timpDoc, masterTask.fileBase);
        masterTask.saveTaskInfo(timpDoc.filePath, taskType, 0);
        //Mark removed
        for (int i=0;i<timpDoc.pendingItems.size(); i++) {
            try (RandomAccessFile raf=new RandomAccessFile(timpDoc.pendingItems.elementAt(i).toString(),"rw")) {
            // Overwrites the fifth byte from the end, e.g. offset 95 in a 100-byte file. A file
            // shorter than 5 bytes gives a negative seek, which throws IOException; it is printed
            // and the loop moves on to the next item.
            raf.seek(raf.length()-5);
            raf.writeByte(2);
            }
            catch (IOException e) {
              System.out.print(e);
            }            
        }
        //Execute Task
        if ((masterTask.flag == 1)&&(requestWorker!=null)&&(currentDocument.configured)) {
            currentDocument.active = true;
            if (currentDocument!=null) {
                //Save temp file
                String rezTemp = new String("");
                String paramTemp = new String("");
                // Only the part chosen by selection is serialized. For any other value, rezTemp
                // stays empty and the request is sent with empty data.
                if (timpDoc.selection==2) {
                    try {
                        // Selection 2 sends the first frame, which must be a Page, or the cast
                        // throws.
                        Page rezFrame = (Page) timpDoc.frames.elementAt(0);
                        String fileUrl = settings.tmpDir+"refresh.am";
                        File tFile = new File(fileUrl);
                        if (tFile.exists()) tFile.setWritable(true);
                        FileOutputStream fos = new FileOutputStream(tFile);
                        DataOutputStream outpst = new DataOutputStream(fos);
                        rezFrame.save(outpst, -1, false, true, false, false, null);
                        outpst.close();
                        fos.close();
                        // The serialized bytes are sent as a hex string, not Base64.
                        rezTemp = currentDocument.readHexRange(fileUrl, -1, -1);
                    }
                    catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                        "Cannot write to file !", "Error", JOptionPane.ERROR_MESSAGE);
                    }                    
                }      
                if (timpDoc.selection==3) {
                    try {
                        // Selection 3 sends the first box of the first page.
                        Material rezFrame = (Material) ((Page) timpDoc.frames.elementAt(0)).boxes.elementAt(0);
                        String fileUrl = settings.tmpDir+"refresh.am";
                        File tFile = new File(fileUrl);
                        if (tFile.exists()) tFile.setWritable(true);
                        FileOutputStream fos = new FileOutputStream(tFile);
                        DataOutputStream outpst = new DataOutputStream(fos);
                        rezFrame.save(outpst, -1, false, true, false, false, null);
                        outpst.close();
                        fos.close();
                        rezTemp = currentDocument.readHexRange(fileUrl, -1, -1);
                        tFile.delete();
                    }
                    catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                        "Cannot write to file !", "Error", JOptionPane.ERROR_MESSAGE);
                    }                    
                }
                if (timpDoc.selection==4) {
                    try {
                        // Selection 4 sends the first item of the first box of the first page;
                        // TextFrame.save takes one more flag than the other save calls.
                        LayoutBlock rezFrame = (LayoutBlock) ((Material) ((Page) timpDoc.frames.elementAt(0)).boxes.elementAt(0)).items.elementAt(0);
                        String fileUrl = settings.tmpDir+"refresh.am";
                        File tFile = new File(fileUrl);
                        if (tFile.exists()) tFile.setWritable(true);
                        FileOutputStream fos = new FileOutputStream(tFile);
                        DataOutputStream outpst = new DataOutputStream(fos);
                        rezFrame.save(outpst, -1, false, true, false, false, true, null);
                        outpst.close();
                        fos.close();
                        rezTemp = currentDocument.readHexRange(fileUrl, -1, -1);
                        tFile.delete();
                    }
                    catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                        "Cannot write to file !", "Error", JOptionPane.ERROR_MESSAGE);
                    }                    
                }

                
                page = 0;
            
                // Parameter values are Base64 of the strings' bytes, except data, which is already
                // hex.
                Vector<String> params = new Vector<String>();
                    
                params.add("user="+new String(Base64.encodeBase64(currentDocument.userId.getBytes())));
                params.add("id="+new String(Base64.encodeBase64(masterTask.fileBase.getBytes())));
                params.add("idobj="+new String(Base64.encodeBase64(masterTask.fileName.getBytes())));
                params.add("idpar="+new String(Base64.encodeBase64(masterTask.status.getBytes())));
                params.add("data="+rezTemp);

                String dataHex = "";
                    
                // The checksum input is the same values in the same order as params, joined with
                // no keys or separators. For example, userId "ab" contributes "YWI=". Any change
                // to the parameters must change this string the same way.
                String Test1 = new String("");
                String Test2 = new String("");
                
                Test2 = new String(Base64.encodeBase64(currentDocument.userId.getBytes()));
                Test1+=Test2;
                Test2 = new String(Base64.encodeBase64(masterTask.fileBase.getBytes()));
                Test1+=Test2;
                Test2 = new String(Base64.encodeBase64(masterTask.fileName.getBytes()));
                Test1+=Test2;
                Test2 = new String(Base64.encodeBase64(masterTask.status.getBytes()));
                Test1+=Test2;
                Test1+=rezTemp;
                    
                long crcCode = currentDocument.computeChecksum(Test1);
                    
                Test2 = "crc="+Long.toString(crcCode);
                System.out.print(Test2+"\n");
                params.add(Test2);
                //Execute                
                IconBlinker cleanupWorker = new IconBlinker(currentDocument, 1, (byte) 0, params, null);
                System.out.print("Get Temp\n");
            }
            
        }
        return success;
    } 

    /**
     * Requests the parts stored for the task named in szExtractFile and rebuilds the document from
     * the reply. When closeFile is false, the result is bound to szExtractFile and committed. When
     * it is true, the result is left as an unsaved document titled "Unknown". Returns false on any
     * failure.
     */
    public boolean loadView(String szExtractFile, boolean closeFile) {
        boolean success = false;
        if ((requestWorker!=null)&&(currentDocument.configured)) {  
            currentDocument.active = true;
            if (currentDocument!=null) {
                Vector<String> params = new Vector<String>();
                int i;
                boolean testSuccessfull = true;
                DownloadTask tempTask = new DownloadTask (currentDocument);
                // Task info is read with task type 0, the same type the later commit uses.
                tempTask.loadTaskInfo(szExtractFile,(byte) 0);

                testSuccessfull = true;
                params.add("user="+new String(Base64.encodeBase64(currentDocument.userId.getBytes())));
                params.add("id="+new String(Base64.encodeBase64(tempTask.fileBase.getBytes())));
                params.add("idmaket="+new String(Base64.encodeBase64(tempTask.fileName.getBytes())));

                // Same checksum scheme as in commitChanges: user, file base and name in Base64,
                // concatenated, with no data part.
                String Test1 = new String("");
                String Test2 = new String("");

                Test2 = new String(Base64.encodeBase64(currentDocument.userId.getBytes()));
                Test1+=Test2;
                Test2 = new String(Base64.encodeBase64(tempTask.fileBase.getBytes()));
                Test1+=Test2;
                Test2 = new String(Base64.encodeBase64(tempTask.fileName.getBytes()));
                Test1+=Test2;
                
                long crcCode = currentDocument.computeChecksum(Test1);

                Test2 = "crc="+Long.toString(crcCode);
                System.out.print(Test2+"\n");
                params.add(Test2);
                //Execute                
                IconBlinker cleanupWorker = new IconBlinker(currentDocument, 1, (byte) 0, params, null);
                System.out.print("Get View Temp\n");
                try {
                    // Blocks until the worker thread ends, so status is complete when read. If
                    // this thread is interrupted, the worker is interrupted and whatever status it
                    // holds is still parsed.
                    cleanupWorker.worker.join();
                }
                catch (InterruptedException i2) {
                    cleanupWorker.worker.interrupt();
                }
                if (!(cleanupWorker.status.trim().equals(""))) {
                    //create elements: first token is the count, then pairs of base64 name and hex data
                    StringTokenizer st = new StringTokenizer(cleanupWorker.status,";");
                    int i2 = 0;
                    int count=0;
                    boolean decode = false;
                    Vector<String> names=new Vector<String>();
                    Vector<String> fileUrls=new Vector<String>();
                    String fileUrl;
                    while (st.hasMoreTokens()) {
                            Test1 = st.nextToken().trim();
                            if (i2==0) {
                                // The first token must parse as an int, or NumberFormatException
                                // leaves this method. count must not exceed the number of
                                // name/data pairs that follow, because every pass below indexes
                                // fileUrls up to count-1.
                                count = Integer.parseInt(Test1);
                            }
                            else {
                                if (!decode) {
                                    decode = true;
                                    fileUrl = new String("");
                                    try {
                                        fileUrl = new String(Base64.decodeBase64(Test1),"utf-8");
                                    }
                                    catch (UnsupportedEncodingException uee) 
                                    {
                                        testSuccessfull = false;
                                    }
                                    // A name is added even when decoding fails, so names and
                                    // fileUrls stay paired by index.
                                    names.add(fileUrl);
                                }
                                else {
                                    //Save Data
                                    fileUrl = settings.tmpDir+"tmp"+Integer.toString(i2)+".am";
                                    if (!currentDocument.writeHexFile(fileUrl, Test1.trim())) testSuccessfull = false;
                                    fileUrls.add(fileUrl);
                                    decode = false;
                                }
                            }
                        i2++;
                    }
                    // A bad name or an unwritable data file stops here, before anything is loaded.
                    if (!testSuccessfull) return testSuccessfull;
                    //Add from files (may fail)
                    //Open Document
                    success = loadDocument(fileUrls.elementAt(0),true);
                    // Each pass finds its target in the document left by the previous one, so
                    // pages are replaced first, then boxes, then text frames. Once success is
                    // false, the remaining entries are skipped.
                    for (i=1; i<count;i++) {
                        if (success) {
                            try {
                                FileInputStream inStreamTest;
                                File file=new File(fileUrls.elementAt(i).toString());
                                inStreamTest=new FileInputStream(file);
                                DataInputStream dataStreamTest = new DataInputStream(inStreamTest);
                                try {
                                    try {
                                        char firstByteTest = (char) dataStreamTest.readByte();
                                        char secondByteTest = (char) dataStreamTest.readByte();
                                        char thirdByteTest = (char) dataStreamTest.readByte();
                                        // The first three bytes tag the file kind. A file shorter
                                        // than three bytes throws EOFException and counts as a
                                        // failure.
                                        if ((firstByteTest=='a')&&(secondByteTest=='m')&&(thirdByteTest=='1')) {
                                            dataStreamTest.close();
                                            inStreamTest.close();

                                            // When no frame carries this name, the entry is
                                            // skipped without marking failure.
                                            ArrayList fileLocationTemp = document.findFrameIndex(names.elementAt(i).toString());
                                            try {
                                                // A veto of the selection aborts this entry and
                                                // marks the load as failed.
                                                document.maketFrame.setSelected(true);
                                            } catch (PropertyVetoException PEV0)
                                            {
                                                System.out.print("ViewTask0 "+PEV0+"\n");
                                                success = false;
                                                fileLocationTemp = null;
                                            }
                                            
                                            if (fileLocationTemp!=null) {
                                                try {
                                                    //add page
                                                    openDocument(new File(fileUrls.elementAt(i).toString()),false,true);
                                                    // openDocument appends the loaded page at the end.
                                                    // It is moved into the old page's slot and the
                                                    // appended copy is removed, so the frame count is
                                                    // unchanged.
                                                    Page tPage = (Page) (document.frames.elementAt(document.frames.size()-1));
                                                    document.frames.setElementAt(tPage,(Integer) fileLocationTemp.get(0));
                                                    document.frames.removeElementAt(document.frames.size()-1);
                                                    //Set UUID
                                                    tPage.uuid = names.elementAt(i).toString();
                                                    updatePageNode(tPage);  
                                                } catch (Exception ee) {
                                                    System.out.print("ViewTask00 "+ee+"\n");
                                                    success = false;
                                                }
                                            }
                                        }
                                        dataStreamTest.close();
                                        inStreamTest.close();
                                    }
                                    catch (Exception ee) 
                                    {
                                        dataStreamTest.close();
                                        inStreamTest.close();
                                        System.out.print("ViewTask1 "+ee+"\n");
                                        success = false;
                                    }
                                } 
                                catch (IOException ioe) 
                                {
                                        System.out.print("ViewTask2 "+ioe+"\n");
                                        success = false;
                                }
                            }
                            catch (FileNotFoundException FNFE) 
                            {
                                System.out.print("ViewTask3 "+FNFE+"\n");
                                success = false;
                            }
                        }
                    }
                    for (i=1; i<count;i++) {
                        if (success) {
                            try {
                                FileInputStream inStreamTest;
                                File file=new File(fileUrls.elementAt(i).toString());
                                inStreamTest=new FileInputStream(file);
                                DataInputStream dataStreamTest = new DataInputStream(inStreamTest);
                                try {
                                    try {
                                        char firstByteTest = (char) dataStreamTest.readByte();
                                        char secondByteTest = (char) dataStreamTest.readByte();
                                        char thirdByteTest = (char) dataStreamTest.readByte();
                                        if ((firstByteTest=='a')&&(secondByteTest=='m')&&(thirdByteTest=='2')) {
                                            dataStreamTest.close();
                                            inStreamTest.close();
                            
                                            // The result holds the box index at 0 and the page
                                            // index at 1, so fewer than two entries means no
                                            // match, and the entry is skipped.
                                            ArrayList itemLocationTemp = document.findItemByName(names.elementAt(i).toString());
                                            if (itemLocationTemp.size()>1) {
                                                try {
                                                    document.maketFrame.setSelected(true);
                                                } catch (PropertyVetoException PEV0)
                                                {
                                                    System.out.print("ViewTask4 "+PEV0+"\n");
                                                    success = false;
                                                    itemLocationTemp = null;
                                                }
                                                
                                                if (itemLocationTemp!=null) {
                                                    try {
                                                        Page tPage = (Page) (document.frames.elementAt((Integer)itemLocationTemp.get(1)));
                                                        updatePageNode(tPage);
                                                        openMaterial(new File(fileUrls.elementAt(i).toString()),false,true);
                                                        document.flags = 0;
                                                        // The box just opened is taken from the selection.
                                                        // It keeps the old box's position and replaces it in
                                                        // the page.
                                                        Material tObject = (Material) document.selectionFrame.owner;
                                                        Material fixTFrame = (Material) tPage.boxes.elementAt((Integer)itemLocationTemp.get(0));
                                                        tObject.left = fixTFrame.left;
                                                        tObject.top = fixTFrame.top;
                                                        //Set UUID
                                                        tObject.uuid = names.elementAt(i).toString();
                                                        tPage.boxes.setElementAt(tObject,(Integer) itemLocationTemp.get(0));
                                                        // Fitting counts and fill percentages are recomputed
                                                        // at scale 1, then the user's scale is restored.
                                                        // Every item must be a TextFrame, or the cast fails
                                                        // the whole load.
                                                        double overHeldScale = document.scaleFactor;
                                                        document.scaleFactor = 1;
                                                        document.refreshLayout();
                                                        for(int k=0; k<tObject.items.size(); k++) {
                                                            LayoutBlock tItem2 = (LayoutBlock) (tObject.items.elementAt(k));
                                                            if (tItem2.showTop) {
                                                                if (tItem2.showCellCount) tItem2.countFittingChars(false);
                                                                if (tItem2.showPercent) tItem2.computeFillPercent(0,false);
                                                            }
                                                        }
                                                        document.scaleFactor = overHeldScale;
                                                        document.refreshLayout();
                                                        updateMaterialNode(tObject);
                                                    } catch (Exception ee) {
                                                        System.out.print("ViewTask5 "+ee+"\n");
                                                        success = false;
                                                    }
                                                }
                                            }
                                        }
                                        dataStreamTest.close();
                                        inStreamTest.close();
                                    }
                                    catch (Exception ee) 
                                    {
                                        dataStreamTest.close();
                                        inStreamTest.close();
                                        System.out.print("ViewTask1 "+ee+"\n");
                                        success = false;
                                    }
                                } 
                                catch (IOException ioe) 
                                {
                                        System.out.print("ViewTask2 "+ioe+"\n");
                                        success = false;
                                }
                            }
                            catch (FileNotFoundException FNFE) 
                            {
                                System.out.print("ViewTask3 "+FNFE+"\n");
                                success = false;
                            }
                        }
                    }
                    for (i=1; i<count;i++) {
                        if (success) {
                            try {
                                FileInputStream inStreamTest;
                                File file=new File(fileUrls.elementAt(i).toString());
                                inStreamTest=new FileInputStream(file);
                                DataInputStream dataStreamTest = new DataInputStream(inStreamTest);
                                try {
                                    try {
                                        char firstByteTest = (char) dataStreamTest.readByte();
                                        char secondByteTest = (char) dataStreamTest.readByte();
                                        char thirdByteTest = (char) dataStreamTest.readByte();
                                        if ((firstByteTest=='a')&&(secondByteTest=='m')&&(thirdByteTest=='3')) {
                                            dataStreamTest.close();
                                            inStreamTest.close();
                            
                                            // The result holds the item, box and page indices at
                                            // 0, 1 and 2, so all three must be present.
                                            ArrayList elementLocationTemp = document.findElementByName(names.elementAt(i).toString());
                                            if (elementLocationTemp.size()>2) {
                                                try {
                                                    document.maketFrame.setSelected(true);
                                                } catch (PropertyVetoException PEV0)
                                                {
                                                    System.out.print("ViewTask6 "+PEV0+"\n");
                                                    success = false;
                                                    elementLocationTemp = null;
                                                }
                                                
                                                if (elementLocationTemp!=null) {
                                                    try {
                                                        Material tAFrame = (Material) ((Page) document.frames.elementAt((Integer)elementLocationTemp.get(2))).boxes.elementAt((Integer)elementLocationTemp.get(1));
                                                        updateMaterialNode(tAFrame);
                                                        openTemplate(new File(fileUrls.elementAt(i).toString()),false,true, null);
                                                        document.flags = 0;
                                                        LayoutBlock tFrame = (LayoutBlock) document.selectionFrame.owner;
                                                        LayoutBlock fixTFrame = (LayoutBlock) tAFrame.items.elementAt((Integer)elementLocationTemp.get(0));
                                                        // The new frame takes over the old frame's grid
                                                        // cell, and then the old frame's slot in the box.
                                                        tFrame.column = fixTFrame.column;
                                                        tFrame.row = fixTFrame.row;
                                                        //Set UUID
                                                        tFrame.uuid = names.elementAt(i).toString();
                                                        tAFrame.items.setElementAt(tFrame,(Integer) elementLocationTemp.get(0));
                                                        // The frame is attached to its box and sized to the
                                                        // box's bounds before its text metrics are computed.
                                                        tFrame.layout = tAFrame;
                                                        tFrame.updateBounds(true);
                                                        tFrame.resize(tAFrame.left,tAFrame.top,tAFrame.width,tAFrame.height,false);
                                                        tFrame.countFittingChars(false);
                                                        tFrame.updateTotalArea();
                                                        tFrame.computeFillPercent(0,false);
                                                        // The metrics are computed again with scaleFactor at
                                                        // 1, which replaces the values just computed at the
                                                        // current scale.
                                                        double overHeldScale = document.scaleFactor;
                                                        document.scaleFactor = 1;
                                                        document.refreshLayout();
                                                        tFrame.countFittingChars(false);
                                                        tFrame.updateTotalArea();
                                                        tFrame.computeFillPercent(0,false);
                                                        document.scaleFactor = overHeldScale;
                                                        document.refreshLayout();
                                                        updateTextNode(tFrame);
                                                    } catch (Exception ee) {
                                                        System.out.print("ViewTask7 "+ee+"\n");
                                                        success = false;
                                                    }
                                                }
                                            }
                                        }
                                        dataStreamTest.close();
                                        inStreamTest.close();
                                    }
                                    catch (Exception ee) 
                                    {
                                        dataStreamTest.close();
                                        inStreamTest.close();
                                        System.out.print("ViewTask1 "+ee+"\n");
                                        success = false;
                                    }
                                } 
                                catch (IOException ioe) 
                                {
                                        System.out.print("ViewTask2 "+ioe+"\n");
                                        success = false;
                                }
                            }
                            catch (FileNotFoundException FNFE) 
                            {
                                System.out.print("ViewTask3 "+FNFE+"\n");
                                success = false;
                            }
                        }
                    }
                    //Delete tmp files
                    for (i=0; i<count;i++) {
                        File tmpFile = new File(fileUrls.elementAt(i).toString());
                        tmpFile.setWritable(true);
                        tmpFile.delete();
                        tmpFile = null;
                    }
                    if (!success) JOptionPane.showMessageDialog(null, document.mainWindow.messages.getString("ErrorViewTask"));
                    if (!closeFile) {
                        try {
                            // The marker byte is written before the commit. Any failure here
                            // returns false with no commit and no title change.
                            RandomAccessFile raf=new RandomAccessFile(szExtractFile,"rw");
                            try {
                                raf.seek(raf.length()-5);
                                raf.writeByte(3);
                                raf.close();
                            }
                            catch (Exception e2){
                                raf.close();
                                System.out.print("DeleteTask144 "+e2+"\n");
                                return false;
                            }
                        }
                        catch (FileNotFoundException e) {
                              System.out.print("DeleteTask24 "+e+"\n");
                            return false;
                        }
                        catch (IOException ioe) {
                          RandomAccessFile raf = null;
                          System.out.print("DeleteTask14 "+ioe+"\n");
                          return false;
                        }  
                        document.filePath = szExtractFile;
                        // Saves the rebuilt document back into szExtractFile; the result is
                        // ignored because commitChanges always returns true.
                        commitChanges(document, (byte) 0);
                        // Set after the commit, so the revision that commitChanges counts is not
                        // affected by it.
                        document.revision = tempTask.fileBase;
                        document.maketFrame.setTitle(document.filePath);
                    }
                    else {
                        //Set new document
                        document.filePath = "Unknown";
                        document.maketFrame.setTitle(document.filePath);
                        document.modified = true;
                    }
                }
                else {
                    // An empty reply counts as a failure.
                    JOptionPane.showMessageDialog(null, document.mainWindow.messages.getString("ErrorViewTask")+"!!");
                    success = false;
                }
                // The worker is interrupted after every reply that is parsed, whether the load
                // succeeded or not.
                cleanupWorker.worker.interrupt();
                cleanupWorker = null;
            }
        }
        return success;
    }    
    

}
