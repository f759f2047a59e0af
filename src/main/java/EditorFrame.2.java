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
   public JButton deleteMaterialButton;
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

   /**
    * The order of steps matters. Settings are loaded before the widgets that depend on them. The
    * old log is archived before the new one is opened. Locale texts are applied before the labels
    * read them. The frame is made visible only after the default document and menus exist.
    */
   public EditorFrame() {

      super("am");

      // Kept so that maxMemory can be stored on the default document at line 722.
      runtime = Runtime.getRuntime();

      /** Определение текущего пути
       */

      basePath = ClassLocator.getClassLocation("am");


      /** Загрузка конфигурационных данных
       */

      settings = new OptionsStore(basePath);
      // Must run before line 693, which reads showPreview and debugMode from the loaded settings.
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

              loadingIcon = new ImageIcon (basePath+"/Icon/load.gif");

              addButton = new JButton(new ImageIcon (basePath + "/Icon/new_mat.gif"));
              deleteMaterialButton = new JButton(new ImageIcon (basePath+"/Icon/del_mat.gif"));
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
                 pageSpinner.addChangeListener(new PageSpinnerListener());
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
              pageTree.setCellRenderer(new ExtensionFilter());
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
              pageList.addListSelectionListener(new AreaTestFrame());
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

              mainToolBar.add (deleteMaterialButton);
              deleteMaterialButton.addActionListener(new ActionHandler());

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
                              MaketFrame docFrame = realDocument.frame;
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

   }}
