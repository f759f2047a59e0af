/*
 * Shows a modal dialog for assigning one document object (Page, Material, LayoutBlock or Union,
 * chosen by taskType 3, 1, 2 or -2) to an ordered list of recipients, each with a priority, a term
 * and an action note. The constructor fills availableKeys from context.taskStore, then
 * loadTaskInfo builds taskEntries from the object's options and an IconBlinker reply, derives
 * selectedKeys and the owner, and drops assigned keys from availableKeys. selectedKeys and
 * taskEntries stay index-aligned through every move, and the refresh methods rebuild list text and
 * colors from them. On Ok, save writes the object file, appends style tables and sends Base64
 * parameters with a chained checksum.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.codec.binary.Base64;

/**
 * Keeps two lists side by side: the west list shows selected recipients (selectedKeys, one per
 * taskEntries element at the same index) and the east list shows the remaining store keys
 * (availableKeys). The display vectors are always rebuilt from these keys, never edited directly.
 */
public class TaskEntriesDialog extends JDialog {

    /**
     * The byte selects the locale (0 gives English, anything else Russian). The int becomes
     * taskType and decides how obj is cast in loadTaskInfo and save, so obj must be the matching
     * Page, Material, LayoutBlock or Union.
     */
    public TaskEntriesDialog(JFrame jframe, String s, byte byte0, MaketDocument makedocument, int i, Object obj) {
        // The true argument makes the dialog modal, so a caller that shows it blocks until the
        // dialog is disposed by close.
        super(jframe, s, true);
        okButton = new JButton("Ok");
        cancelButton = new JButton("Cancel");
        moveLeftButton = new JButton("<=");
        moveRightButton = new JButton("=>");
        upButton = new JButton("<");
        downButton = new JButton(">");
        clearButton = new JButton("Clear");
        actionCombo = new JComboBox();
        setSize(700, 420);
        setLocationRelativeTo(null);
        parent = makedocument;
        // Every store lookup, user identity and IconBlinker call below goes through this context,
        // so the parent's main window must already have a current document when the dialog is
        // built.
        context = parent.mainWindow.currentDocument;
        taskType = i;
        data = obj;
        
        // ownIndex starts at -1, meaning no entry with flag 1 or 2 has been found. loadTaskInfo
        // sets it to that entry's index, or to -2 when entries exist but none carries flag 1 or 2;
        // the selection handler and the constructor's final enabling read these values.
        ownIndex = -1;
        owner = new String("");
        // These icon buttons replace the text buttons created a few lines above, and the
        // listeners, sizes and layout constraints set further down are attached to these
        // replacements.
        upButton = new JButton(new ImageIcon(context.app.basePath + "/Icon/up.gif"));
        downButton = new JButton(new ImageIcon(context.app.basePath + "/Icon/down.gif"));
        moveLeftButton = new JButton(new ImageIcon(context.app.basePath + "/Icon/leftb.gif"));
        moveRightButton = new JButton(new ImageIcon(context.app.basePath + "/Icon/rightb.gif"));
        langCode = byte0;
        Locale locale;
        // The chosen locale is used both for the dialog itself and for loading the "Desc" resource
        // bundle, so every label text below comes from that bundle.
        if (byte0 == 0) {
            locale = new Locale("en");
            setLocale(locale);
        } else {
            locale = new Locale("ru");
            setLocale(locale);
        }
        // getBundle and getString throw MissingResourceException when the bundle or a key such as
        // "Cancel", "Task" or "ErrorTaskInfo" is absent, which would abort construction.
        bundle = ResourceBundle.getBundle("Desc", locale);
        cancelButton.setText(bundle.getString("Cancel"));
        getContentPane().setLayout(new BorderLayout());
        JPanel jpanel = new JPanel();
        JPanel jpanel1 = new JPanel();
        getContentPane().add(jpanel1, "South");
        getContentPane().add(jpanel, "Center");
        // One listener instance serves every button and the combo box, and dispatches on the event
        // source.
        ButtonListener buttonlistener = new ButtonListener();
        cancelButton.addActionListener(buttonlistener);
        okButton.addActionListener(buttonlistener);
        moveLeftButton.addActionListener(buttonlistener);
        moveRightButton.addActionListener(buttonlistener);
        upButton.addActionListener(buttonlistener);
        downButton.addActionListener(buttonlistener);
        clearButton.addActionListener(buttonlistener);
        cancelButton.setPreferredSize(new Dimension(100, 25));
        okButton.setPreferredSize(new Dimension(100, 25));
        clearButton.setPreferredSize(new Dimension(100, 25));
        clearButton.setText(bundle.getString("Clear"));
        jpanel1.add(okButton);
        jpanel1.add(cancelButton);
        jpanel1.add(clearButton);
        SpringLayout springlayout = new SpringLayout();
        jpanel.setLayout(springlayout);
        JLabel jlabel = new JLabel(bundle.getString("Task"));
        jpanel.add(jlabel);
        springlayout.putConstraint("West", jlabel, 5, "West", jpanel);
        springlayout.putConstraint("North", jlabel, 5, "North", jpanel);
        // availableKeys and selectedKeys hold raw identifiers, the Items vectors hold the display
        // strings, and the Cells vectors hold text and color at the same index for the renderers.
        availableItems = new Vector();
        availableCells = new Vector();
        availableKeys = new Vector();
        selectedKeys = new Vector();
        taskEntries = new Vector();
        // Both labels start as a bare heading with a colon; showEntry replaces them with sender
        // and receiver details when a selected entry is shown.
        sentLabel = new JLabel((new StringBuilder()).append(bundle.getString("Sent")).append(":").toString());
        receivedLabel = new JLabel((new StringBuilder()).append(bundle.getString("Received")).append(":").toString());
        // The list is handed the backing vector; refreshAvailable later calls setListData with the
        // same vector after rebuilding it.
        availableList = new JList(availableItems);
        availableList.setBorder(new LineBorder(Color.BLACK, 1));
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedIndex always names the one
        // row the move and edit methods act on.
        availableList.setSelectionMode(0);
        // The same handler is registered on both lists, but it only reacts to events from
        // selectedList.
        ListSelectionHandler listselectionhandler = new ListSelectionHandler();
        availableList.addListSelectionListener(listselectionhandler);
        // The renderer draws row i from availableCells, so availableCells must have one element
        // per row of availableItems.
        AvailableCellRenderer availablecellrenderer = new AvailableCellRenderer();
        availableList.setCellRenderer(availablecellrenderer);
        // availableKeys is filled only when the main window has a request worker and the context
        // is configured; otherwise the available list stays empty and the selected list holds only
        // what loadTaskInfo finds.
        if (makedocument.mainWindow.requestWorker != null && context.configured) {
            context.active = true;
            if (true != false) {
                // The store is reset and refreshed before its entries are copied, so the keys
                // reflect its state at the moment the dialog opens.
                context.taskStore.reset();
                context.taskStore.refresh();
                for (int k = 0; k < context.taskStore.entries.size(); k++)
                    availableKeys.add(context.taskStore.entryAt(k));

            }
        }
        JScrollPane jscrollpane = new JScrollPane(availableList);
        // Policies 30 and 20 are the ScrollPaneConstants "as needed" values for the horizontal and
        // vertical scroll bars.
        jscrollpane.setHorizontalScrollBarPolicy(30);
        jscrollpane.setVerticalScrollBarPolicy(20);
        jscrollpane.setPreferredSize(new Dimension(300, 200));
        jpanel.add(jscrollpane);
        // The available list is pinned to the east edge and the selected list to the west edge, so
        // "=>" (moveToAvailable) moves a recipient from west to east and "<=" (moveToSelected)
        // moves one from east to west.
        springlayout.putConstraint("East", jscrollpane, -5, "East", jpanel);
        springlayout.putConstraint("North", jscrollpane, 5, "South", jlabel);
        selectedItems = new Vector();
        selectedCells = new Vector();
        selectedList = new JList(selectedItems);
        selectedList.setBorder(new LineBorder(Color.BLACK, 1));
        selectedList.setSelectionMode(0);
        selectedList.addListSelectionListener(listselectionhandler);
        SelectedCellRenderer selectedcellrenderer = new SelectedCellRenderer();
        selectedList.setCellRenderer(selectedcellrenderer);
        // loadTaskInfo must run after availableKeys is filled, because it removes already assigned
        // keys from it, and before both refresh calls, which read selectedKeys and taskEntries it
        // builds.
        loadTaskInfo();
        refreshAvailable();
        refreshSelected();
        JScrollPane jscrollpane1 = new JScrollPane(selectedList);
        jscrollpane1.setHorizontalScrollBarPolicy(30);
        jscrollpane1.setVerticalScrollBarPolicy(20);
        jscrollpane1.setPreferredSize(new Dimension(300, 200));
        jpanel.add(jscrollpane1);
        springlayout.putConstraint("West", jscrollpane1, 5, "West", jpanel);
        springlayout.putConstraint("North", jscrollpane1, 5, "South", jlabel);
        jpanel.add(upButton);
        springlayout.putConstraint("West", upButton, 5, "West", jpanel);
        springlayout.putConstraint("North", upButton, 5, "South", jscrollpane1);
        jpanel.add(downButton);
        springlayout.putConstraint("West", downButton, 5, "East", upButton);
        springlayout.putConstraint("North", downButton, 5, "South", jscrollpane1);
        jpanel.add(moveLeftButton);
        springlayout.putConstraint("West", moveLeftButton, 5, "East", jscrollpane1);
        springlayout.putConstraint("North", moveLeftButton, 5, "North", jscrollpane1);
        moveLeftButton.setPreferredSize(new Dimension(72, 25));
        jpanel.add(moveRightButton);
        springlayout.putConstraint("West", moveRightButton, 5, "East", jscrollpane1);
        springlayout.putConstraint("North", moveRightButton, 15, "South", moveLeftButton);
        moveRightButton.setPreferredSize(new Dimension(72, 25));
        jpanel.add(sentLabel);
        springlayout.putConstraint("West", sentLabel, 5, "West", jpanel);
        springlayout.putConstraint("North", sentLabel, 10, "South", upButton);
        jpanel.add(receivedLabel);
        springlayout.putConstraint("West", receivedLabel, 5, "East", sentLabel);
        springlayout.putConstraint("North", receivedLabel, 10, "South", upButton);
        JLabel jlabel1 = new JLabel(bundle.getString("Priority"));
        jpanel.add(jlabel1);
        springlayout.putConstraint("West", jlabel1, 5, "West", jpanel);
        springlayout.putConstraint("North", jlabel1, 10, "South", sentLabel);
        // Priority runs from 1 to 10 in steps of 1 and starts at 5; the value is stored in each
        // entry's progress field.
        javax.swing.SpinnerNumberModel spinnernumbermodel = new javax.swing.SpinnerNumberModel(5, 1, 10, 1);
        prioritySpinner = new JSpinner(spinnernumbermodel);
        prioritySpinner.setMaximumSize(new Dimension(50, 20));
        jpanel.add(prioritySpinner);
        springlayout.putConstraint("West", prioritySpinner, 5, "East", jlabel1);
        springlayout.putConstraint("North", prioritySpinner, 10, "South", sentLabel);
        JLabel jlabel2 = new JLabel(bundle.getString("Term"));
        jpanel.add(jlabel2);
        springlayout.putConstraint("West", jlabel2, 15, "East", prioritySpinner);
        springlayout.putConstraint("North", jlabel2, 10, "South", sentLabel);
        // The date model has no lower or upper bound, and field 11 is Calendar.HOUR_OF_DAY, the
        // field the spinner arrows step by default.
        javax.swing.SpinnerDateModel spinnerdatemodel = new javax.swing.SpinnerDateModel(new Date(), null, null, 11);
        termSpinner = new JSpinner(spinnerdatemodel);
        jpanel.add(termSpinner);
        springlayout.putConstraint("West", termSpinner, 5, "East", jlabel2);
        springlayout.putConstraint("North", termSpinner, 10, "South", sentLabel);
        JLabel jlabel3 = new JLabel(bundle.getString("Task"));
        jpanel.add(jlabel3);
        springlayout.putConstraint("West", jlabel3, 5, "West", jpanel);
        springlayout.putConstraint("North", jlabel3, 15, "South", termSpinner);
        // The combo offers three preset action texts and is editable, so the note stored in an
        // entry can also be free text typed by the user.
        actionCombo.setPreferredSize(new Dimension(500, 24));
        actionCombo.addItem(new String("Набрать текст"));
        actionCombo.addItem(new String("Откорректировать текст"));
        actionCombo.addItem(new String("Обработать илюстрацию"));
        actionCombo.setEditable(true);
        jpanel.add(actionCombo);
        springlayout.putConstraint("West", actionCombo, 5, "East", jlabel3);
        springlayout.putConstraint("North", actionCombo, 10, "South", termSpinner);
        // The combo's action event, handled in ButtonListener, writes the current combo text into
        // the note of the entry selected in selectedList.
        actionCombo.addActionListener(buttonlistener);
        actionCombo.addKeyListener(new KeyHandler());
        // One change listener serves both spinners and copies their values into the selected entry
        // as soon as they change.
        SpinnerChangeListener spinnerchangelistener = new SpinnerChangeListener();
        prioritySpinner.addChangeListener(spinnerchangelistener);
        termSpinner.addChangeListener(spinnerchangelistener);
        // With zero or one selected item there is nothing to reorder; otherwise up and down are
        // enabled unless loadTaskInfo locked the dialog by setting ownIndex to -2.
        if (selectedItems.size() <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else
            if (ownIndex != -2) {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
            }
    }

    /**
     * Builds taskEntries for the object in data, optionally merges the IconBlinker reply for it,
     * then derives selectedKeys, owner, ownIndex and button states. Returns false when taskType is
     * not one of 3, 1, 2 or -2 (nothing is changed then) or when the reply is empty; otherwise
     * true.
     */
    public boolean loadTaskInfo() {
        String s = new String("");
        boolean flag = true;
        // i counts options of kind 101; j receives the number on the first line of the reply and,
        // when non-zero, disables Clear at the end.
        int i = 0;
        int j = 0;
        String s1;
        // The four branches differ only in the cast of data, the identifier taken into s1 and the
        // vector of Option objects read; each option becomes an entry with flag from kind, note
        // from optionValue and comment from label.
        if (taskType == 3) {
            Page page = (Page) data;
            s1 = page.uuid;
            for (int i1 = 0; i1 < page.tables.size(); i1++) {
                Option option = (Option) page.tables.elementAt(i1);
                DownloadTask downloadtask = new DownloadTask(context);
                downloadtask.flag = option.kind;
                downloadtask.note = option.optionValue;
                if (option.kind == 101)
                    i++;
                // retryCount -1 places these option entries before every entry with a larger
                // retryCount when taskEntries is sorted below.
                downloadtask.retryCount = -1;
                downloadtask.checksum = 0L;
                downloadtask.comment = option.label;
                taskEntries.add(downloadtask);
            }

        } else
            if (taskType == 1) {
                Material material = (Material) data;
                s1 = material.uuid;
                for (int j1 = 0; j1 < material.properties.size(); j1++) {
                    Option option1 = (Option) material.properties.elementAt(j1);
                    DownloadTask downloadtask1 = new DownloadTask(context);
                    downloadtask1.flag = option1.kind;
                    downloadtask1.note = option1.optionValue;
                    if (option1.kind == 101)
                        i++;
                    downloadtask1.retryCount = -1;
                    downloadtask1.checksum = 0L;
                    downloadtask1.comment = option1.label;
                    taskEntries.add(downloadtask1);
                }

            } else
                if (taskType == 2) {
                    LayoutBlock layoutblock = (LayoutBlock) data;
                    s1 = layoutblock.uuid;
                    for (int k1 = 0; k1 < layoutblock.attributes.size(); k1++) {
                        Option option2 = (Option) layoutblock.attributes.elementAt(k1);
                        DownloadTask downloadtask2 = new DownloadTask(context);
                        downloadtask2.flag = option2.kind;
                        downloadtask2.note = option2.optionValue;
                        if (option2.kind == 101)
                            i++;
                        downloadtask2.checksum = 0L;
                        downloadtask2.retryCount = -1;
                        downloadtask2.comment = option2.label;
                        taskEntries.add(downloadtask2);
                    }

                } else
                    if (taskType == -2) {
                        Union union = (Union) data;
                        s1 = union.name;
                        for (int l1 = 0; l1 < union.attributes.size(); l1++) {
                            Option option3 = (Option) union.attributes.elementAt(l1);
                            DownloadTask downloadtask3 = new DownloadTask(context);
                            downloadtask3.flag = option3.kind;
                            downloadtask3.note = option3.optionValue;
                            if (option3.kind == 101)
                                i++;
                            downloadtask3.checksum = 0L;
                            downloadtask3.retryCount = -1;
                            downloadtask3.comment = option3.label;
                            taskEntries.add(downloadtask3);
                            System.err.print((new StringBuilder()).append(downloadtask3.fileBase).append("\n").toString());
                        }

                    } else {
                        return false;
                    }
        // The reply is fetched only when the context is configured; otherwise taskEntries holds
        // just the option entries.
        if (context.configured) {
            context.active = true;
            if (true != false) {
                System.out.print((new StringBuilder()).append(Integer.toString(taskType)).append(" ").append(s1).append("\n").toString());
                context.getClass();
                int k = 0;
                Vector vector = new Vector();
                // Each parameter is "name=" followed by the Base64 of the value's default-charset
                // bytes, and the crc is computeChecksum over the two encoded values concatenated
                // without separator: userId "ab" and identifier "x" give the input "YWI=eA==".
                vector.add((new StringBuilder()).append("user=").append(new String(Base64.encodeBase64(context.userId.getBytes()))).toString());
                vector.add((new StringBuilder()).append("task=").append(new String(Base64.encodeBase64(s1.getBytes()))).toString());
                String s2 = new String(Base64.encodeBase64(context.userId.getBytes()));
                String s4 = (new StringBuilder()).append(s2).append(new String(Base64.encodeBase64(s1.getBytes()))).toString();
                long l = context.computeChecksum(s4);
                vector.add((new StringBuilder()).append("crc=").append(Long.toString(l)).toString());
                // The IconBlinker is created with mode 1, the byte 0 and the parameter vector; its
                // worker thread does the exchange and leaves the reply text in status.
                IconBlinker iconblinker = new IconBlinker(context, 1, (byte) k, vector, null);
                System.out.print("Get Task Info\n");
                // join blocks the calling thread until the worker ends; if that wait is
                // interrupted, the worker is interrupted too and status is read as it stands.
                try {
                    iconblinker.worker.join();
                } catch (InterruptedException interruptedexception1) {
                    iconblinker.worker.interrupt();
                }
                // A non-empty reply replaces the option entries of flag 100: they are removed
                // first, walking backwards so removals do not shift indices still to be visited,
                // and the reply lines are appended in their place.
                if (!iconblinker.status.trim().equals("")) {
                    for (int j2 = taskEntries.size() - 1; j2 >= 0; j2--)
                        if (((DownloadTask) taskEntries.elementAt(j2)).flag == 100)
                            taskEntries.removeElementAt(j2);

                    // first line holds a counter, each further line is a ';'-separated task entry
                    StringTokenizer stringtokenizer1 = new StringTokenizer(iconblinker.status, "\n");
                    int j3 = 0;
                    for (; stringtokenizer1.hasMoreTokens(); j3++) {
                        s2 = "";
                        String s5 = stringtokenizer1.nextToken().trim();
                        if (j3 != 0) {
                            // StringTokenizer skips empty fields, so "A;;2" yields only "A" and
                            // "2" and the 2 lands in comment, not flag; fields past the eleventh
                            // are ignored and missing trailing fields keep the entry's defaults.
                            StringTokenizer stringtokenizer2 = new StringTokenizer(s5, ";");
                            int j4 = 0;
                            DownloadTask downloadtask4 = new DownloadTask(context);
                            while (stringtokenizer2.hasMoreTokens()) {
                                s5 = stringtokenizer2.nextToken().trim();
                                // Fields map by position. Example: "A;B;2;30;60;5;0;3;F;R;N" gives
                                // title A, comment B, flag 2, timestamp 30, checksum 60, progress
                                // 5, createdDate at epoch millisecond 0, retryCount 3, fileName F,
                                // status R and note N.
                                if (j4 == 0)
                                    downloadtask4.title = s5;
                                if (j4 == 1)
                                    downloadtask4.comment = s5;
                                // A non-numeric value, or a flag outside -128..127, throws
                                // NumberFormatException, which nothing in this method catches.
                                if (j4 == 2)
                                    downloadtask4.flag = Byte.parseByte(s5);
                                if (j4 == 3)
                                    downloadtask4.timestamp = Integer.parseInt(s5);
                                if (j4 == 4)
                                    downloadtask4.checksum = Integer.parseInt(s5);
                                if (j4 == 5)
                                    downloadtask4.progress = Integer.parseInt(s5);
                                if (j4 == 6) {
                                    long l3 = Long.parseLong(s5);
                                    downloadtask4.createdDate = new Date();
                                    downloadtask4.createdDate.setTime(l3);
                                }
                                if (j4 == 7)
                                    downloadtask4.retryCount = Integer.parseInt(s5);
                                if (j4 == 8)
                                    downloadtask4.fileName = s5;
                                if (j4 == 9)
                                    downloadtask4.status = s5;
                                if (j4 == 10)
                                    downloadtask4.note = s5;
                                j4++;
                            }
                            // Every reply entry records the identifier of the object it was
                            // fetched for.
                            downloadtask4.fileBase = s1;
                            taskEntries.add(downloadtask4);
                        } else {
                            // An empty or non-numeric first line throws NumberFormatException here
                            // as well.
                            j = Integer.parseInt(s5);
                        }
                    }

                    // Exchange sort on retryCount, ascending: element k2 is re-read on each inner
                    // step and swapped with any later element holding a smaller value. Example:
                    // values 3, -1, 0 become -1, 3, 0 after the first outer pass and -1, 0, 3
                    // after the second.
                    for (int k2 = 0; k2 < taskEntries.size(); k2++) {
                        for (int k3 = k2; k3 < taskEntries.size(); k3++) {
                            DownloadTask downloadtask5 = (DownloadTask) taskEntries.elementAt(k2);
                            DownloadTask downloadtask8 = (DownloadTask) taskEntries.elementAt(k3);
                            if (downloadtask5.retryCount > downloadtask8.retryCount) {
                                taskEntries.set(k2, downloadtask8);
                                taskEntries.set(k3, downloadtask5);
                            }
                        }

                    }

                    // After sorting, ownIndex becomes the index of the last entry with flag 1 or
                    // 2; if there is none it keeps its earlier value, -1 on the first load.
                    int l4 = 0;
                    for (int k5 = 0; k5 < taskEntries.size(); k5++) {
                        DownloadTask downloadtask7 = (DownloadTask) taskEntries.elementAt(k5);
                        if (downloadtask7.flag == 1 || downloadtask7.flag == 2) {
                            l4 = k5;
                            ownIndex = k5;
                        }
                    }

                    // For each entry not of flag 101, at most one matching key is removed from
                    // availableKeys, scanning from the end; the entry's comment is trimmed, the
                    // key's text is compared as it is.
                    for (int l5 = 0; l5 < taskEntries.size(); l5++) {
                        for (int j6 = availableKeys.size() - 1; j6 >= 0; j6--) {
                            DownloadTask downloadtask9 = (DownloadTask) taskEntries.elementAt(l5);
                            if (downloadtask9.flag != 101 && downloadtask9.comment.trim().equals(availableKeys.elementAt(j6).toString())) {
                                availableKeys.removeElementAt(j6);
                                break;
                            }
                        }

                    }

                } else {
                    // On an empty reply the error is shown and false will be returned, but the
                    // option entries stay and the steps below still build selectedKeys from them.
                    JOptionPane.showMessageDialog(null, bundle.getString("ErrorTaskInfo"));
                    flag = false;
                }
            }
        }
        // selectedKeys is appended in taskEntries order, one key per entry, which sets up the
        // index alignment every other method relies on.
        for (int i2 = 0; i2 < taskEntries.size(); i2++) {
            DownloadTask downloadtask6 = (DownloadTask) taskEntries.elementAt(i2);
            // An entry naming the current user stores the trimmed userId, so refreshSelected can
            // recognise it and show userName instead.
            if (downloadtask6.comment.trim().equals(context.userId.trim())) {
                selectedKeys.add(context.userId.trim());
                // owner becomes the comment of the last entry whose flag lies between 1 and 99;
                // with no such entry owner stays the empty string set in the constructor.
                if (downloadtask6.flag > 0 && downloadtask6.flag < 100)
                    owner = context.userId.trim();
            } else {
                selectedKeys.add(downloadtask6.comment.trim());
                if (downloadtask6.flag > 0 && downloadtask6.flag < 100)
                    owner = downloadtask6.comment;
            }
        }

        // With any selected entries, reordering starts disabled and Ok is disabled unless the
        // current user is the owner. If no flag 1 or 2 entry was found, all move buttons are
        // disabled as well and ownIndex -2 keeps them locked in the selection handler.
        if (selectedKeys.size() != 0) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            if (!context.userId.trim().equals(owner.trim()))
                okButton.setEnabled(false);
            // ownIndex is only ever below zero here when no entry with flag 1 or 2 exists, since
            // the scan above sets it to a real index otherwise.
            if (ownIndex < 0) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
                moveLeftButton.setEnabled(false);
                moveRightButton.setEnabled(false);
                ownIndex = -2;
            }
        }
        // When the number of selected keys equals the number of kind-101 options, everything is
        // re-enabled; this includes an object with no options and no reply lines, where both
        // counts are 0. Otherwise Clear is enabled only when the reply header was 0 or absent.
        if (selectedKeys.size() == i) {
            okButton.setEnabled(true);
            clearButton.setEnabled(true);
            upButton.setEnabled(true);
            downButton.setEnabled(true);
            moveLeftButton.setEnabled(true);
            moveRightButton.setEnabled(true);
        } else
            if (j != 0)
                clearButton.setEnabled(false);
            else
                clearButton.setEnabled(true);
        return flag;
    }

    /**
     * Fills the sent and received labels and the editors from entry i. Does nothing when
     * taskEntries is empty; the caller must pass an index inside taskEntries.
     */
    public void showEntry(int i) {
        if (taskEntries.size() > 0) {
            DownloadTask downloadtask = (DownloadTask) taskEntries.elementAt(i);
            // Entries of flag 101 leave the sent label as it was. For others the sender in title
            // is shown as "code - name" from the store, as "Your" for the current user, or as
            // "Unknown", followed by formatDuration of checksum.
            if (downloadtask.flag != 101) {
                int j = context.taskStore.findEntryIndex(downloadtask.title);
                String s;
                if (j >= 0) {
                    s = (new StringBuilder()).append(context.taskStore.getEntryCode(j)).append(" - ").append(context.taskStore.getEntryName(j)).toString();
                    // The line reads "Sent: <sender>, <duration> <Ago>", with the words taken from
                    // the resource bundle.
                    String s1 = (new StringBuilder()).append(bundle.getString("Sent")).append(": ").append(s).append(", ").append(context.formatDuration(downloadtask.checksum)).append(" ").append(bundle.getString("Ago")).toString();
                    sentLabel.setText(s1);
                } else
                    if (downloadtask.title.trim().equals(context.userId.trim())) {
                        s = bundle.getString("Your");
                        String s2 = (new StringBuilder()).append(bundle.getString("Sent")).append(": ").append(s).append(", ").append(context.formatDuration(downloadtask.checksum)).append(" ").append(bundle.getString("Ago")).toString();
                        sentLabel.setText(s2);
                    } else {
                        s = bundle.getString("Unknown");
                        String s3 = (new StringBuilder()).append(bundle.getString("Sent")).append(": ").append(s).append(", ").append(context.formatDuration(downloadtask.checksum)).append(" ").append(bundle.getString("Ago")).toString();
                        sentLabel.setText(s3);
                    }
            }
            // The receiver in comment is resolved the same way, and its duration comes from the
            // timestamp field instead of checksum.
            int k = context.taskStore.findEntryIndex(downloadtask.comment);
            String s4;
            if (k >= 0) {
                s4 = (new StringBuilder()).append(context.taskStore.getEntryCode(k)).append(" - ").append(context.taskStore.getEntryName(k)).toString();
                String s5 = (new StringBuilder()).append(bundle.getString("Received")).append(": ").append(s4).append(", ").append(context.formatDuration(downloadtask.timestamp)).append(" ").append(bundle.getString("Ago")).toString();
                receivedLabel.setText(s5);
            } else
                if (downloadtask.comment.trim().equals(context.userId.trim())) {
                    s4 = bundle.getString("Your");
                    String s6 = (new StringBuilder()).append(bundle.getString("Received")).append(": ").append(s4).append(", ").append(context.formatDuration(downloadtask.timestamp)).append(" ").append(bundle.getString("Ago")).toString();
                    receivedLabel.setText(s6);
                } else {
                    s4 = bundle.getString("Unknown");
                    String s7 = (new StringBuilder()).append(bundle.getString("Received")).append(": ").append(s4).append(", ").append(context.formatDuration(downloadtask.timestamp)).append(" ").append(bundle.getString("Ago")).toString();
                    receivedLabel.setText(s7);
                }
            // Setting the combo and the spinners fires their listeners, which write the same
            // values back into this entry, since it is the one selected in selectedList.
            actionCombo.setSelectedItem(downloadtask.note);
            // Only entries with flag below 100 allow editing priority and term; progress holds the
            // priority and createdDate the term.
            if (downloadtask.flag < 100) {
                prioritySpinner.setEnabled(true);
                Integer integer = new Integer(downloadtask.progress);
                prioritySpinner.setValue(integer);
                termSpinner.setEnabled(true);
                termSpinner.setValue(downloadtask.createdDate);
            } else {
                prioritySpinner.setEnabled(false);
                termSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Rebuilds availableItems and availableCells from availableKeys in the same order, so row i of
     * the list, item i and cell i always describe key i.
     */
    public void refreshAvailable() {
        availableItems.clear();
        availableCells.clear();
        // The current user's key is shown as userName in black; other keys show "code: name" from
        // the store, or "Unknown" when the store has no such entry.
        for (int i = 0; i < availableKeys.size(); i++)
            if (availableKeys.elementAt(i).toString().trim().equals(context.userId.trim())) {
                CellItem cellitem = new CellItem(context.userName.trim(), Color.BLACK);
                availableCells.add(cellitem);
                availableItems.add(context.userName.trim());
            } else {
                int j = context.taskStore.findEntryIndex(availableKeys.elementAt(i).toString());
                availableKeys.elementAt(i).toString();
                String s;
                if (j >= 0)
                    s = (new StringBuilder()).append(context.taskStore.getEntryCode(j)).append(": ").append(context.taskStore.getEntryName(j)).toString();
                else
                    s = "Unknown";
                if (!s.trim().equals("")) {
                    availableItems.add(s);
                    CellItem cellitem1;
                    // Keys the store reports as local are drawn black and the rest red.
                    if (context.taskStore.isLocal(j))
                        cellitem1 = new CellItem(availableItems.elementAt(availableItems.size() - 1).toString(), Color.BLACK);
                    else
                        cellitem1 = new CellItem(availableItems.elementAt(availableItems.size() - 1).toString(), Color.RED);
                    availableCells.add(cellitem1);
                }
            }

        // setListData installs a new list model built from the vector, which is what makes the
        // list show the rebuilt contents.
        availableList.setListData(availableItems);
        availableList.repaint();
    }

    /**
     * Rebuilds selectedItems and selectedCells from selectedKeys, reading taskEntries at the same
     * index for the flag, so taskEntries must have at least as many elements as selectedKeys.
     */
    public void refreshSelected() {
        selectedItems.clear();
        selectedCells.clear();
        for (int i = 0; i < selectedKeys.size(); i++) {
            DownloadTask downloadtask = (DownloadTask) taskEntries.elementAt(i);
            if (selectedKeys.elementAt(i).toString().trim().equals(context.userId.trim())) {
                CellItem cellitem;
                // The current user's row is blue when its entry has flag 1 or 2, black otherwise.
                if (downloadtask.flag == 1 || downloadtask.flag == 2)
                    cellitem = new CellItem(context.userName.trim(), Color.BLUE);
                else
                    cellitem = new CellItem(context.userName.trim(), Color.BLACK);
                selectedItems.add(context.userName.trim());
                selectedCells.add(cellitem);
            } else {
                int j = context.taskStore.findEntryIndex(selectedKeys.elementAt(i).toString());
                selectedKeys.elementAt(i).toString();
                String s;
                // Unlike the available list, a key not found in the store is shown by its own text
                // rather than "Unknown".
                if (j >= 0)
                    s = (new StringBuilder()).append(context.taskStore.getEntryCode(j)).append(": ").append(context.taskStore.getEntryName(j)).toString();
                else
                    s = selectedKeys.elementAt(i).toString();
                if (!s.trim().equals("")) {
                    selectedItems.add(s);
                    CellItem cellitem1;
                    // Local keys: flag 1 cyan, flag 2 blue, any other black. Non-local or unknown
                    // keys: flag 1 pink, flag 2 magenta, flag 100 or higher black, anything else
                    // red.
                    if (context.taskStore.isLocal(j))
                        if (downloadtask.flag == 1)
                            cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.CYAN);
                        else
                            if (downloadtask.flag == 2)
                                cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.BLUE);
                            else
                                cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.BLACK);
                    else
                        if (downloadtask.flag == 1)
                            cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.PINK);
                        else
                            if (downloadtask.flag == 2)
                                cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.MAGENTA);
                            else
                                if (downloadtask.flag >= 100)
                                    cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.BLACK);
                                else
                                    cellitem1 = new CellItem(selectedItems.elementAt(selectedItems.size() - 1).toString(), Color.RED);
                    selectedCells.add(cellitem1);
                }
            }
        }

        selectedList.setListData(selectedItems);
        selectedList.repaint();
    }

    /**
     * Disposing the modal dialog releases the caller that showed it.
     */
    public void close() {
        dispose();
    }

    /**
     * Moves the key selected in the east list into selectedKeys and appends a matching new entry
     * to taskEntries, so both grow by one at the same index; with no selection it only refreshes.
     */
    public void moveToSelected() {
        if (availableList.getSelectedIndex() >= 0) {
            int i = availableList.getSelectedIndex();
            String s = availableKeys.elementAt(i).toString();
            selectedKeys.add(s);
            availableKeys.removeElementAt(i);
            DownloadTask downloadtask = new DownloadTask(context);
            downloadtask.comment = s;
            downloadtask.title = context.userId;
            // retryCount records the position the entry takes: with three entries already present
            // it gets 3, which places it after them when entries are sorted by retryCount in
            // loadTaskInfo.
            downloadtask.retryCount = taskEntries.size();
            // Priority, term and note come from the editors as they stand, so the user sets them
            // before moving a recipient; later edits reach the entry only once it is selected in
            // the west list.
            downloadtask.progress = Integer.parseInt(prioritySpinner.getValue().toString());
            downloadtask.flag = 0;
            downloadtask.timestamp = 0L;
            downloadtask.checksum = 0L;
            downloadtask.createdDate = (Date) termSpinner.getValue();
            // fileName and status record the parent document's title and revision; save later
            // copies these from the last entry and sends status as the idpar parameters.
            downloadtask.fileName = parent.title;
            downloadtask.status = parent.revision;
            downloadtask.title = context.userId;
            downloadtask.note = actionCombo.getSelectedItem().toString();
            taskEntries.add(downloadtask);
        }
        // The selected list is rebuilt before the available one, and up and down are enabled only
        // when two or more recipients are selected.
        refreshSelected();
        refreshAvailable();
        if (selectedItems.size() <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        }
    }

    /**
     * Removes the selected recipient from selectedKeys and taskEntries at the same index and
     * returns its key to the end of availableKeys; an entry with flag 5 is left in place.
     */
    public void moveToAvailable() {
        if (selectedList.getSelectedIndex() >= 0) {
            int i = selectedList.getSelectedIndex();
            if (((DownloadTask) taskEntries.elementAt(i)).flag != 5) {
                String s = selectedKeys.elementAt(i).toString();
                availableKeys.add(s);
                selectedKeys.removeElementAt(i);
                taskEntries.removeElementAt(i);
            }
        }
        refreshSelected();
        refreshAvailable();
        if (selectedItems.size() <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        }
    }

    /**
     * Walks from the last entry to the first, so each removal leaves lower indices valid; keys of
     * entries other than flag 101 go back to availableKeys, while flag 101 entries are dropped
     * along with their keys.
     */
    public void moveAllToAvailable() {
        for (int i = taskEntries.size() - 1; i >= 0; i--) {
            if (((DownloadTask) taskEntries.elementAt(i)).flag != 101) {
                String s = selectedKeys.elementAt(i).toString();
                availableKeys.add(s);
            }
            selectedKeys.removeElementAt(i);
            taskEntries.removeElementAt(i);
        }
        refreshSelected();
        refreshAvailable();
        // All buttons, Ok included, are re-enabled; since the selected list is then empty, the
        // final check disables up and down again. ownIndex and owner keep their values.
        upButton.setEnabled(true);
        downButton.setEnabled(true);
        moveLeftButton.setEnabled(true);
        moveRightButton.setEnabled(true);
        okButton.setEnabled(true);
        if (selectedItems.size() <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        }
    }

    /**
     * Swaps the selected recipient with the one above it in both parallel vectors; i is the
     * selection index from the listener and must be at least 1, which the selection handler
     * ensures by disabling up on the top row.
     */
    public void moveUp(int i) {
        if (selectedList.getSelectedIndex() >= 0) {
            String s = selectedKeys.elementAt(i).toString();
            DownloadTask downloadtask = (DownloadTask) taskEntries.elementAt(i);
            selectedKeys.setElementAt(selectedKeys.elementAt(i - 1), i);
            selectedKeys.setElementAt(s, i - 1);
            taskEntries.setElementAt(taskEntries.elementAt(i - 1), i);
            taskEntries.setElementAt(downloadtask, i - 1);
        }
        // Reselecting i - 1 fires the selection handler, which shows that entry and sets buttons;
        // the checks below then override its up and down choice. Example: with four rows and row 2
        // selected, rows 1 and 2 swap, row 1 is selected and both buttons stay enabled.
        refreshSelected();
        selectedList.setSelectedIndex(i - 1);
        if (selectedItems.size() <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            if (selectedList.getSelectedIndex() == 0)
                upButton.setEnabled(false);
            else
                upButton.setEnabled(true);
            if (selectedList.getSelectedIndex() == taskEntries.size() - 1)
                downButton.setEnabled(false);
            else
                downButton.setEnabled(true);
        }
    }

    /**
     * Swaps the selected recipient with the one below it in both vectors; i must be below the last
     * index, which the selection handler ensures by disabling down on the last row.
     */
    public void moveDown(int i) {
        if (selectedList.getSelectedIndex() >= 0) {
            String s = selectedKeys.elementAt(i).toString();
            DownloadTask downloadtask = (DownloadTask) taskEntries.elementAt(i);
            selectedKeys.setElementAt(selectedKeys.elementAt(i + 1), i);
            selectedKeys.setElementAt(s, i + 1);
            taskEntries.setElementAt(taskEntries.elementAt(i + 1), i);
            taskEntries.setElementAt(downloadtask, i + 1);
        }
        // After the swap the selection follows the moved recipient to i + 1, and down becomes
        // disabled when that is the last row.
        refreshSelected();
        selectedList.setSelectedIndex(i + 1);
        if (selectedItems.size() <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            if (selectedList.getSelectedIndex() == 0)
                upButton.setEnabled(false);
            else
                upButton.setEnabled(true);
            if (selectedList.getSelectedIndex() == taskEntries.size() - 1)
                downButton.setEnabled(false);
            else
                downButton.setEnabled(true);
        }
    }

    /**
     * Marks the entries, writes the object and its style tables to a file in sendDir, stores task
     * info and sends the assignment. Returns true at once with no file or send when nothing is
     * selected; returns false when writing fails or the reply is anything but "1". The Ok handler
     * closes the dialog whatever this returns.
     */
    public boolean save() {
        String s = new String("");
        String s1 = new String("");
        String s2 = new String("");
        boolean flag = true;
        // Every entry except those of flag 101 gets flag 100 before being written back, so on the
        // next load loadTaskInfo removes these option entries once a reply arrives.
        for (int i = taskEntries.size() - 1; i >= 0; i--) {
            DownloadTask downloadtask = (DownloadTask) taskEntries.elementAt(i);
            if (downloadtask.flag != 101)
                downloadtask.flag = 100;
        }

        // Each branch rebuilds the object's option vector from selectedKeys and taskEntries at the
        // same index, sets its state field to 1 (0 and an early return when empty), writes it to
        // sendDir plus its identifier plus ".am", and reads the file back into s1.
        if (taskType == 3)
            try {
                Page page = (Page) data;
                if (selectedKeys.size() == 0) {
                    page.tables.clear();
                    page.taskState = 0;
                    return true;
                }
                page.tables.clear();
                for (int j = 0; j < selectedKeys.size(); j++) {
                    DownloadTask downloadtask1 = (DownloadTask) taskEntries.elementAt(j);
                    Option option1 = new Option();
                    option1.label = selectedKeys.elementAt(j).toString();
                    option1.kind = downloadtask1.flag;
                    option1.optionValue = downloadtask1.note;
                    page.tables.add(option1);
                }

                page.taskState = 1;
                s2 = (new StringBuilder()).append(parent.mainWindow.settings.sendDir).append(page.uuid).append(".am").toString();
                File file = new File(s2);
                // An existing file is made writable first, because the FileOutputStream below
                // opens it for overwriting.
                if (file.exists())
                    file.setWritable(true);
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                DataOutputStream dataoutputstream = new DataOutputStream(fileoutputstream);
                page.save(dataoutputstream, -1, false, true, false, false, null);
                dataoutputstream.close();
                fileoutputstream.close();
                // s1 is readHexRange's text for the written file; it is sent as the data parameter
                // and is the last part of the checksum input.
                s1 = context.readHexRange(s2, -1L, -1L);
                s = page.uuid;
            } catch (IOException ioexception) {
                JOptionPane.showMessageDialog(null, "Cannot write to file !", "Error", 0);
                return false;
            }
        if (taskType == 1)
            try {
                Material material = (Material) data;
                if (selectedKeys.size() == 0) {
                    material.properties.removeAllElements();
                    material.mode = 0;
                    return true;
                }
                material.properties.clear();
                for (int k = 0; k < selectedKeys.size(); k++) {
                    DownloadTask downloadtask2 = (DownloadTask) taskEntries.elementAt(k);
                    Option option2 = new Option();
                    option2.label = selectedKeys.elementAt(k).toString();
                    option2.kind = downloadtask2.flag;
                    option2.optionValue = downloadtask2.note;
                    material.properties.add(option2);
                }

                material.mode = 1;
                s2 = (new StringBuilder()).append(parent.mainWindow.settings.sendDir).append(material.uuid).append(".am").toString();
                File file1 = new File(s2);
                if (file1.exists())
                    file1.setWritable(true);
                FileOutputStream fileoutputstream1 = new FileOutputStream(file1);
                DataOutputStream dataoutputstream1 = new DataOutputStream(fileoutputstream1);
                material.save(dataoutputstream1, -1, false, true, false, false, null);
                dataoutputstream1.close();
                fileoutputstream1.close();
                s1 = context.readHexRange(s2, -1L, -1L);
                s = material.uuid;
            } catch (IOException ioexception1) {
                JOptionPane.showMessageDialog(null, "Cannot write to file !", "Error", 0);
                return false;
            }
        if (taskType == 2)
            try {
                LayoutBlock layoutblock = (LayoutBlock) data;
                if (selectedKeys.size() == 0) {
                    layoutblock.attributes.clear();
                    layoutblock.attrMode = 0;
                    return true;
                }
                layoutblock.attributes.clear();
                for (int l = 0; l < selectedKeys.size(); l++) {
                    DownloadTask downloadtask3 = (DownloadTask) taskEntries.elementAt(l);
                    Option option3 = new Option();
                    option3.label = selectedKeys.elementAt(l).toString();
                    option3.kind = downloadtask3.flag;
                    option3.optionValue = downloadtask3.note;
                    layoutblock.attributes.add(option3);
                }

                layoutblock.attrMode = 1;
                s2 = (new StringBuilder()).append(parent.mainWindow.settings.sendDir).append(layoutblock.uuid).append(".am").toString();
                File file2 = new File(s2);
                if (file2.exists())
                    file2.setWritable(true);
                FileOutputStream fileoutputstream2 = new FileOutputStream(file2);
                DataOutputStream dataoutputstream2 = new DataOutputStream(fileoutputstream2);
                layoutblock.save(dataoutputstream2, -1, false, true, false, false, true, null);
                dataoutputstream2.close();
                fileoutputstream2.close();
                s1 = context.readHexRange(s2, -1L, -1L);
                s = layoutblock.uuid;
            } catch (IOException ioexception2) {
                JOptionPane.showMessageDialog(null, "Cannot write to file !", "Error", 0);
                return false;
            }
        // The Union branch writes through parent.saveSelection instead of the object's own save,
        // and catches any exception, not just IOException.
        if (taskType == -2)
            try {
                Union union = (Union) data;
                if (selectedKeys.size() == 0) {
                    union.attributes.clear();
                    union.version = 0;
                    return true;
                }
                union.attributes.clear();
                for (int i1 = 0; i1 < selectedKeys.size(); i1++) {
                    DownloadTask downloadtask4 = (DownloadTask) taskEntries.elementAt(i1);
                    Option option4 = new Option();
                    option4.label = selectedKeys.elementAt(i1).toString();
                    option4.kind = downloadtask4.flag;
                    option4.optionValue = downloadtask4.note;
                    union.attributes.add(option4);
                }

                union.version = 1;
                s2 = (new StringBuilder()).append(parent.mainWindow.settings.sendDir).append(union.name).append(".am").toString();
                File file3 = new File(s2);
                if (file3.exists())
                    file3.setWritable(true);
                parent.saveSelection(s2, -1, false, false, false);
                s1 = context.readHexRange(s2, -1L, -1L);
                s = union.name;
            } catch (Exception exception) {
                JOptionPane.showMessageDialog(null, "Cannot write to file !", "Error", 0);
                return false;
            }
        // Flag 101 entries are removed after the object has been written, so they stay in its
        // options but are not part of the task info or the sent parameters.
        for (int j1 = taskEntries.size() - 1; j1 >= 0; j1--)
            if (((DownloadTask) taskEntries.elementAt(j1)).flag == 101)
                taskEntries.removeElementAt(j1);

        // append the document's style tables to the saved file
        File file4 = new File(s2);
        // RandomAccessFile opened in "rw" mode; seeking to the current length makes every write
        // below append after the object data.
        try {
            RandomAccessFile randomaccessfile = new RandomAccessFile(file4, "rw");
            try {
                randomaccessfile.seek(randomaccessfile.length());
                // Each table is three fixed bytes, the int 1, an int count and that many styles;
                // RandomAccessFile writes ints as four big-endian bytes.
                randomaccessfile.writeByte(97);
                randomaccessfile.writeByte(109);
                randomaccessfile.writeByte(52);
                randomaccessfile.writeInt(1);
                int k1 = parent.paragraphStyles.size();
                randomaccessfile.writeInt(k1);
                for (int j2 = 0; j2 < k1; j2++) {
                    ParStyle parstyle = (ParStyle) parent.paragraphStyles.elementAt(j2);
                    // The first style of each list is renamed "basic" on the parent's own style
                    // object before it is written, so the rename persists in the document.
                    if (j2 == 0)
                        parstyle.name = "basic";
                    parstyle.saveToFile(randomaccessfile);
                }

                randomaccessfile.writeByte(97);
                randomaccessfile.writeByte(109);
                randomaccessfile.writeByte(53);
                randomaccessfile.writeInt(1);
                int j3 = parent.characterStyles.size();
                randomaccessfile.writeInt(j3);
                for (int k3 = 0; k3 < j3; k3++) {
                    CharStyle charstyle = (CharStyle) parent.characterStyles.elementAt(k3);
                    if (k3 == 0)
                        charstyle.name = "basic";
                    charstyle.writeToFile(randomaccessfile);
                }

                randomaccessfile.close();
            } catch (IOException ioexception3) {
                System.out.print((new StringBuilder()).append("CFLTI parstyle1 ").append(ioexception3).append("\n").toString());
                JOptionPane.showMessageDialog(null, bundle.getString("ErrorSendTask"));
                return false;
            }
        } catch (FileNotFoundException filenotfoundexception) {
            System.out.print((new StringBuilder()).append("CFLTI parstyle2 ").append(filenotfoundexception).append("\n").toString());
            JOptionPane.showMessageDialog(null, bundle.getString("ErrorSendTask"));
            return false;
        }
        System.out.print("obj info save\n");
        int i2 = 0;
        DownloadTask downloadtask5 = new DownloadTask(context);
        // formatVersion follows taskType: 3 gives 2, 1 gives 3, 2 gives 4 and -2 gives -2.
        if (taskType == 3)
            downloadtask5.formatVersion = 2;
        if (taskType == 1)
            downloadtask5.formatVersion = 3;
        if (taskType == 2)
            downloadtask5.formatVersion = 4;
        if (taskType == -2)
            downloadtask5.formatVersion = -2;
        // Date, status, title and file name come from the last remaining entry. When only kind
        // 101 entries were selected, nothing remains to be sent and the written file goes.
        if (taskEntries.size() == 0) {
            file4.delete();
            return flag;
        }
        // Term, status, title and file name of the saved task info all come from the last entry in
        // taskEntries.
        downloadtask5.createdDate = ((DownloadTask) taskEntries.elementAt(taskEntries.size() - 1)).createdDate;
        downloadtask5.status = ((DownloadTask) taskEntries.elementAt(taskEntries.size() - 1)).status;
        downloadtask5.title = ((DownloadTask) taskEntries.elementAt(taskEntries.size() - 1)).title;
        downloadtask5.fileName = ((DownloadTask) taskEntries.elementAt(taskEntries.size() - 1)).fileName;
        downloadtask5.fileBase = s;
        // Task info is written to the same path s2, with the byte 0 and the parent's lastIndex.
        downloadtask5.saveTaskInfo(s2, (byte) i2, parent.lastIndex);
        System.out.print("obj start export\n");
        context.getClass();
        int k2 = 0;
        Vector vector = new Vector();
        // Fixed parameters come first: maket carries the document title, user the current user and
        // idobj the object identifier, each Base64-encoded.
        vector.add((new StringBuilder()).append("maket=").append(new String(Base64.encodeBase64(parent.title.getBytes()))).toString());
        System.out.print((new StringBuilder()).append("mak.GUID ").append(parent.title).append("\n").toString());
        vector.add((new StringBuilder()).append("user=").append(new String(Base64.encodeBase64(context.userId.getBytes()))).toString());
        System.out.print((new StringBuilder()).append("lan.UserID ").append(context.userId).append("\n").toString());
        vector.add((new StringBuilder()).append("idobj=").append(new String(Base64.encodeBase64(s.getBytes()))).toString());
        System.out.print((new StringBuilder()).append("idobj ").append(s).append("\n").toString());
        String s3 = "";
        // s8 accumulates the encoded request fields for the checksum
        String s8 = new String(Base64.encodeBase64(context.userId.getBytes()));
        int i3 = 0;
        // For each remaining entry k, six parameters named idp, priority, time, idpar, user and
        // coment with suffix k are added; k4 runs without gaps because flag 101 entries were
        // removed, and i3 ends equal to the entry count. createdDate and note must be non-null
        // here.
        for (int k4 = 0; k4 < taskEntries.size(); k4++)
            if (((DownloadTask) taskEntries.elementAt(k4)).flag != 101) {
                String s9 = ((DownloadTask) taskEntries.elementAt(k4)).comment;
                String s12 = (new StringBuilder()).append("idp").append(Integer.toString(k4)).append("=").append(new String(Base64.encodeBase64(s9.getBytes()))).toString();
                vector.add(s12);
                System.out.print((new StringBuilder()).append(s12).append("\n").toString());
                // s8 grows by each encoded value in parameter order; with userId "ab" and priority
                // 5 it holds "YWI=", then the encoded comment, then "NQ==" for the priority, and
                // so on.
                String s16 = (new StringBuilder()).append(s8).append(new String(Base64.encodeBase64(s9.getBytes()))).toString();
                String s18 = Integer.toString(((DownloadTask) taskEntries.elementAt(k4)).progress);
                vector.add((new StringBuilder()).append("priority").append(Integer.toString(k4)).append("=").append(new String(Base64.encodeBase64(s18.getBytes()))).toString());
                String s20 = (new StringBuilder()).append(s16).append(new String(Base64.encodeBase64(s18.getBytes()))).toString();
                String s22 = Long.toString(((DownloadTask) taskEntries.elementAt(k4)).createdDate.getTime());
                vector.add((new StringBuilder()).append("time").append(Integer.toString(k4)).append("=").append(new String(Base64.encodeBase64(s22.getBytes()))).toString());
                String s24 = (new StringBuilder()).append(s20).append(new String(Base64.encodeBase64(s22.getBytes()))).toString();
                String s26 = ((DownloadTask) taskEntries.elementAt(k4)).status;
                vector.add((new StringBuilder()).append("idpar").append(Integer.toString(k4)).append("=").append(new String(Base64.encodeBase64(s26.getBytes()))).toString());
                String s28 = (new StringBuilder()).append(s24).append(new String(Base64.encodeBase64(s26.getBytes()))).toString();
                String s30 = ((DownloadTask) taskEntries.elementAt(k4)).title;
                vector.add((new StringBuilder()).append("user").append(Integer.toString(k4)).append("=").append(new String(Base64.encodeBase64(s30.getBytes()))).toString());
                String s32 = (new StringBuilder()).append(s28).append(new String(Base64.encodeBase64(s30.getBytes()))).toString();
                String s34 = ((DownloadTask) taskEntries.elementAt(k4)).note;
                vector.add((new StringBuilder()).append("coment").append(Integer.toString(k4)).append("=").append(new String(Base64.encodeBase64(s34.getBytes()))).toString());
                s8 = (new StringBuilder()).append(s32).append(new String(Base64.encodeBase64(s34.getBytes()))).toString();
                i3++;
            }

        // countp is the entry count encoded the same way; a count of 1 encodes as "MQ==".
        String s10 = Integer.toString(i3);
        vector.add((new StringBuilder()).append("countp=").append(new String(Base64.encodeBase64(s10.getBytes()))).toString());
        // data carries s1 unencoded, unlike every other parameter.
        vector.add((new StringBuilder()).append("data=").append(s1).toString());
        // The checksum input ends with the encoded title, identifier and count, then s1, an order
        // different from the order the parameters were added in.
        String s14 = (new StringBuilder()).append(s8).append(new String(Base64.encodeBase64(parent.title.getBytes()))).toString();
        String s17 = (new StringBuilder()).append(s14).append(new String(Base64.encodeBase64(s.getBytes()))).toString();
        String s19 = (new StringBuilder()).append(s17).append(new String(Base64.encodeBase64(s10.getBytes()))).toString();
        String s21 = (new StringBuilder()).append(s19).append(s1).toString();
        long l2 = context.computeChecksum(s21);
        String s23 = (new StringBuilder()).append("crc=").append(Long.toString(l2)).toString();
        System.out.print((new StringBuilder()).append(s23).append("\n").toString());
        vector.add(s23);
        // Same exchange as in loadTaskInfo: construct the IconBlinker, then join its worker to
        // wait for the reply in status.
        IconBlinker iconblinker = new IconBlinker(context, 1, (byte) k2, vector, null);
        System.out.print("Get Send Task\n");
        try {
            iconblinker.worker.join();
        } catch (InterruptedException interruptedexception) {
            iconblinker.worker.interrupt();
            File file5 = new File(s2);
            file5.delete();
            JOptionPane.showMessageDialog(null, bundle.getString("ErrorSendTask"));
            flag = false;
        }
        // Only a trimmed reply of exactly "1" counts as success; any other text, or an empty
        // reply, deletes the written file, shows the send error and returns false.
        if (!iconblinker.status.trim().equals("")) {
            if (!iconblinker.status.trim().equals("1")) {
                File file6 = new File(s2);
                file6.delete();
                JOptionPane.showMessageDialog(null, bundle.getString("ErrorSendTask"));
                flag = false;
            }
        } else {
            File file7 = new File(s2);
            file7.delete();
            JOptionPane.showMessageDialog(null, bundle.getString("ErrorSendTask"));
            flag = false;
        }
        return flag;
    }

    public JButton okButton;
    public JButton cancelButton;
    public JButton moveLeftButton;
    public JButton moveRightButton;
    public JButton upButton;
    public JButton downButton;
    public JButton clearButton;
    /**
     * Messages come from the "Desc" bundle for the locale chosen in the constructor.
     */
    ResourceBundle bundle;
    /**
     * Shared context: supplies taskStore, userId, userName, checksum and duration helpers, and is
     * passed to every DownloadTask and IconBlinker created here.
     */
    LanTaskManager context;
    /**
     * Owning document: supplies the main window settings, title, revision, lastIndex and the style
     * lists appended in save.
     */
    MaketDocument parent;
    /**
     * Must be the object type matching taskType; loadTaskInfo and save cast it without checking.
     */
    Object data;
    public JLabel sentLabel;
    public JLabel receivedLabel;
    public JSpinner prioritySpinner;
    public JSpinner termSpinner;
    public byte langCode;
    /**
     * 3 means Page, 1 Material, 2 LayoutBlock and -2 Union; other values make loadTaskInfo return
     * false.
     */
    public int taskType;
    public JList selectedList;
    public JList availableList;
    /**
     * Display text for selectedList, rebuilt by refreshSelected; selectedCells holds the text and
     * color for each row at the same index.
     */
    public Vector selectedItems;
    public Vector availableItems;
    public Vector selectedCells;
    public Vector availableCells;
    /**
     * Store keys not yet assigned; rows of the east list map to these indices one to one.
     */
    public Vector availableKeys;
    /**
     * Recipient keys, one per taskEntries element at the same index.
     */
    public Vector selectedKeys;
    /**
     * The recipients' DownloadTask entries in display order; the listeners edit the element at
     * selectedList's selected index.
     */
    public Vector taskEntries;
    /**
     * -1 before any owner entry is found, -2 when entries exist but none has flag 1 or 2,
     * otherwise the index of the owner entry.
     */
    public int ownIndex;
    /**
     * Comment of the last entry with flag 1 to 99; compared trimmed against userId to decide who
     * may reorder and confirm.
     */
    public String owner;
    public JComboBox actionCombo;

    /**
     * Routes every button and the combo's action to the dialog method for that control.
     */
    class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            // Ok saves and then closes; a failed save has already shown its own message by then.
            if (actionevent.getSource() == okButton) {
                save();
                close();
            }
            if (actionevent.getSource() == cancelButton)
                close();
            if (actionevent.getSource() == moveLeftButton)
                moveToSelected();
            if (actionevent.getSource() == moveRightButton)
                moveToAvailable();
            if (actionevent.getSource() == upButton)
                moveUp(selectedList.getSelectedIndex());
            if (actionevent.getSource() == downButton)
                moveDown(selectedList.getSelectedIndex());
            if (actionevent.getSource() == clearButton)
                moveAllToAvailable();
            // A combo action copies the combo's current item into the note of the selected entry,
            // so each recipient can carry its own action text.
            if (actionevent.getSource() == actionCombo)
                if (selectedList.getSelectedIndex() >= 0 && selectedList.getSelectedIndex() < taskEntries.size()) {
                    DownloadTask downloadtask = new DownloadTask(context);
                    downloadtask = (DownloadTask) taskEntries.elementAt(selectedList.getSelectedIndex());
                    int i = Integer.parseInt(prioritySpinner.getValue().toString());
                    downloadtask.note = actionCombo.getSelectedItem().toString();
                }
        }

        ButtonListener() {
        }
    }

    class ListSelectionHandler implements ListSelectionListener {

        /**
         * Reacts only to selectedList with an index inside taskEntries: shows that entry, then
         * decides which buttons the current user may use. Example with ownIndex 1 and the user as
         * owner: rows 0 and 1 disable up and down, row 2 allows down but not up, row 3 allows
         * both.
         */
        public void valueChanged(ListSelectionEvent listselectionevent) {
            if (listselectionevent.getSource() == selectedList && selectedList.getSelectedIndex() >= 0 && selectedList.getSelectedIndex() < taskEntries.size()) {
                showEntry(selectedList.getSelectedIndex());
                // ownIndex -2 locks every move button whatever row is picked.
                if (ownIndex == -2) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    moveLeftButton.setEnabled(false);
                    moveRightButton.setEnabled(false);
                    return;
                }
                // Rows at or above the owner row cannot be reordered; a user who is not the owner
                // also cannot move recipients in or out.
                if (ownIndex >= selectedList.getSelectedIndex() && ownIndex != -1) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    System.out.print((new StringBuilder()).append(Integer.toString(ownIndex)).append(" ").append(owner).append("\n").toString());
                    if (!context.userId.trim().equals(owner.trim())) {
                        System.out.print((new StringBuilder()).append(Integer.toString(ownIndex)).append(" ").append(owner).append("\n").toString());
                        moveLeftButton.setEnabled(false);
                        moveRightButton.setEnabled(false);
                    }
                    return;
                }
                // When an owner exists and the current user is someone else, no move button is
                // usable on any row.
                if (ownIndex >= 0 && !context.userId.trim().equals(owner.trim())) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    moveLeftButton.setEnabled(false);
                    moveRightButton.setEnabled(false);
                    return;
                }
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                moveLeftButton.setEnabled(true);
                moveRightButton.setEnabled(true);
                // Up is disabled on the first row and down on the last, so moveUp and moveDown
                // always have a neighbour to swap with.
                if (selectedList.getSelectedIndex() == 0)
                    upButton.setEnabled(false);
                else
                    upButton.setEnabled(true);
                if (selectedList.getSelectedIndex() == taskEntries.size() - 1)
                    downButton.setEnabled(false);
                else
                    downButton.setEnabled(true);
                if (selectedItems.size() <= 1) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
                // The row just below the owner cannot move up, which keeps every reorder below the
                // owner row.
                if (ownIndex == selectedList.getSelectedIndex() - 1 && ownIndex != -1)
                    upButton.setEnabled(false);
            }
        }

        ListSelectionHandler() {
        }
    }

    /**
     * Text and color for one list row, read by the two renderers.
     */
    class CellItem {

        public String text;
        public Color color;

        CellItem(String s, Color color1) {
            text = new String();
            text = s;
            color = color1;
        }
    }

    class AvailableCellRenderer extends DefaultListCellRenderer {

        /**
         * Takes text and color from availableCells at the row index, not from the value passed in;
         * a row with no matching cell throws ArrayIndexOutOfBoundsException from elementAt.
         */
        public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1) {
            Component component = super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
            CellItem cellitem = (CellItem) availableCells.elementAt(i);
            setForeground(cellitem.color);
            setText(cellitem.text);
            return component;
        }

        AvailableCellRenderer() {
        }
    }

    class SelectedCellRenderer extends DefaultListCellRenderer {

        /**
         * Same as the available renderer, but reads selectedCells, so selectedCells must match the
         * rows of selectedItems.
         */
        public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1) {
            Component component = super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
            CellItem cellitem = (CellItem) selectedCells.elementAt(i);
            setForeground(cellitem.color);
            setText(cellitem.text);
            return component;
        }

        SelectedCellRenderer() {
        }
    }

    class KeyHandler implements KeyListener {

        public void keyPressed(KeyEvent keyevent) {
        }

        public void keyReleased(KeyEvent keyevent) {
        }

        /**
         * On each typed key, copies the combo's current item into the note of the entry selected
         * in selectedList, as the combo's action handler does.
         */
        public void keyTyped(KeyEvent keyevent) {
            if (selectedList.getSelectedIndex() >= 0 && selectedList.getSelectedIndex() < taskEntries.size()) {
                DownloadTask downloadtask = new DownloadTask(context);
                downloadtask = (DownloadTask) taskEntries.elementAt(selectedList.getSelectedIndex());
                int i = Integer.parseInt(prioritySpinner.getValue().toString());
                downloadtask.note = actionCombo.getSelectedItem().toString();
            }
        }

        KeyHandler() {
        }
    }

    class SpinnerChangeListener implements ChangeListener {

        /**
         * Each spinner writes only its own field of the selected entry: priority into progress and
         * term into createdDate; showEntry's setValue calls also come through here.
         */
        public void stateChanged(ChangeEvent changeevent) {
            if (changeevent.getSource() == prioritySpinner)
                if (selectedList.getSelectedIndex() >= 0 && selectedList.getSelectedIndex() < taskEntries.size()) {
                    DownloadTask downloadtask = new DownloadTask(context);
                    downloadtask = (DownloadTask) taskEntries.elementAt(selectedList.getSelectedIndex());
                    downloadtask.progress = Integer.parseInt(prioritySpinner.getValue().toString());
                }
            if (changeevent.getSource() == termSpinner)
                if (selectedList.getSelectedIndex() >= 0 && selectedList.getSelectedIndex() < taskEntries.size()) {
                    DownloadTask downloadtask1 = new DownloadTask(context);
                    downloadtask1 = (DownloadTask) taskEntries.elementAt(selectedList.getSelectedIndex());
                    downloadtask1.createdDate = (Date) termSpinner.getValue();
                }
        }

        SpinnerChangeListener() {
        }
    }
}
