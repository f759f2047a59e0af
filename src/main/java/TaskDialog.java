/*
 * Lists the task files of one of two directories in a modal Swing dialog, shows details of the
 * selected task and lets the user open, send or delete it. The constructor picks English or
 * Russian strings, lays out the widgets, loads the send directory when mode is 0 or the receive
 * directory when mode is 1, and selects the first row. Each load fills the parallel tasks and
 * taskItems vectors, which the renderer, the detail labels and every action read by row index. The
 * button handler and selection listener pass the selected index to openTask, sendReadyTask,
 * deleteTask or showTaskDetails. sendReadyTask and deleteTask hand Base64 parameters plus a
 * checksum to an IconBlinker worker, wait for it, and on a "1" status rewrite one byte near the
 * end of the task file.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.codec.binary.Base64;

public class TaskDialog extends JDialog {
    public JButton okButton = new JButton("Ok");
    public JButton openButton = new JButton("Open");
    public JButton saveAsButton = new  JButton("Save as");
    public JButton deleteButton = new JButton("Delete");
    public JButton infoButton = new JButton("Info");
    public JButton viewButton = new JButton("<");
    /**
     * Captions and messages come from the "Desc" bundle for the locale chosen in the constructor;
     * only the two delete confirmations in deleteTask read app.messages instead.
     */
    ResourceBundle bundle;
    /**
     * Captured once from app.currentDocument; its configured flag, together with a non-null
     * app.requestWorker, decides whether any network step runs, and it supplies the user id, task
     * store, readHexRange and computeChecksum.
     */
    LanTaskManager session;
    public JLabel objectLabel;
    public JLabel sentLabel;
    public JLabel parentLabel;
    public JLabel taskLabel;
    /**
     * 0 selects English; any other value selects Russian.
     */
    public byte language;
    /**
     * 0 lists app.settings.sendDir and 1 lists app.settings.receiveDir; it also picks the branch
     * taken in showTaskDetails, openTask, sendReadyTask and deleteTask. With any other value no
     * list is loaded, so no row can be selected.
     */
    public int mode;

    public JList taskList;
    /**
     * One DownloadTask per listed file, in the order listFiles returned them; index i here must
     * match index i in taskItems, because the renderer and every action use the list row as an
     * index into both.
     */
    public Vector tasks;
    /**
     * Caption and colour for each row, added in the same loop pass as the matching DownloadTask,
     * so both vectors stay the same length.
     */
    public Vector taskItems;
    EditorFrame app;

    /**
     * Display data for one row: the file name without a trailing ".am" and a colour chosen from
     * the task's flag.
     */
    class TaskItem {
        public String text;
        public Color color;

        TaskItem( String text, Color color )
        {
            this.text = new String(); this.text = text;
            this.color = color;
        }
    }

    class TaskCellRenderer
            extends DefaultListCellRenderer {
        /**
         * Ignores the value the list passes in and draws the caption and colour stored at the same
         * index in taskItems, keeping the superclass's selection background and focus border.
         */
        public Component getListCellRendererComponent(
                JList list,
                Object value,            // value to display
                int index,               // cell index
                boolean isSelected,      // is the cell selected
                boolean cellHasFocus)    // the list and the cell have the focus
        {
            // The superclass returns this renderer itself after applying selection colours, so the
            // setForeground and setText calls below change the returned component; the flag colour
            // replaces the foreground even on selected rows.
            Component cell =  super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

            // Needs taskItems at least as long as the list model; both load methods add to tasks
            // and taskItems together to keep that true.
            TaskItem item = (TaskItem) taskItems.elementAt(index);
            setForeground( item.color );
            setText( item.text );

            return cell;
        }
    }

    /**
     * Builds the dialog as modal over parent, so showing it blocks the caller until close disposes
     * it. The detail labels must exist before the first row is selected at the end, because that
     * selection fires showTaskDetails.
     */
    public TaskDialog( JFrame parent, String title, byte language, EditorFrame app, int mode )
    {
        super( parent, title, true );
        int frameWidth = 600;
        int frameHeight = 380;
        this.setSize( frameWidth, frameHeight );
        // Passing null centres the 600 by 380 dialog on the screen rather than over the parent
        // frame.
        this.setLocationRelativeTo( null );
        this.mode = mode;
        this.app = app;
        // Read at this moment only; later changes to app.currentDocument are not seen by this
        // dialog.
        session = this.app.currentDocument;
        this.language = language;
        Locale soloLocale;
        // The byte is compared as an int: 0 gives English, and every other value, negative ones
        // included, gives Russian.
        if ((int) language == 0) {
            soloLocale = new Locale("en");
            this.setLocale(soloLocale);
        }
        else {
            soloLocale = new Locale("ru");
            this.setLocale(soloLocale);
        }
        // getBundle throws MissingResourceException when no Desc bundle is found for the locale or
        // its fallbacks, so the dialog cannot be built without it.
        bundle = ResourceBundle.getBundle("Desc", soloLocale);


        getContentPane().setLayout( new BorderLayout() );
        JPanel viewportPanel = new JPanel();
        JPanel buttonPanel = new JPanel();

        getContentPane().add( buttonPanel, BorderLayout.SOUTH );
        getContentPane().add( viewportPanel, BorderLayout.CENTER );

        // Each of the four wired buttons gets its own ActionHandler instance, which tells the
        // buttons apart by event source.
        okButton.addActionListener(new ActionHandler());
        openButton.addActionListener(new ActionHandler());
        deleteButton.addActionListener(new ActionHandler());
        viewButton.addActionListener(new ActionHandler());

        openButton.setText(bundle.getString("Maket_Open"));
        deleteButton.setText(bundle.getString("Delete"));
        okButton.setText(bundle.getString("Maket_Exit"));
        // Captioned "View" in the send view and "Ready" in the receive view; both captions call
        // sendReadyTask, which opens a view in mode 0 and sends the task in mode 1.
        if (this.mode == 0)
            viewButton.setText(bundle.getString("View"));
        else
            viewButton.setText(bundle.getString("Ready"));

        // One row of four equal cells, filled left to right in the order the buttons are added.
        buttonPanel.setLayout( new GridLayout( 1, 4 ) );

        buttonPanel.add( openButton );
        buttonPanel.add( deleteButton );
        buttonPanel.add( viewButton );
        buttonPanel.add( okButton );
        // Each widget below is pinned 5 pixels from the panel's left edge and 5 pixels below the
        // widget above it, giving one column: heading, list, then the four detail labels.
        SpringLayout lay = new SpringLayout();

        viewportPanel.setLayout(lay);

        JLabel tasksLabel = new JLabel(bundle.getString("Tasks"));

        viewportPanel.add(tasksLabel);
        lay.putConstraint(SpringLayout.WEST, tasksLabel, 5, SpringLayout.WEST, viewportPanel );
        lay.putConstraint(SpringLayout.NORTH, tasksLabel, 5, SpringLayout.NORTH, viewportPanel );

        tasks = new Vector();
        taskItems = new Vector();

        // Placeholder captions; showTaskDetails overwrites all four for the selected row.
        objectLabel = new JLabel(bundle.getString("Prop")+":");
        parentLabel = new JLabel(bundle.getString("Prop")+":");
        sentLabel = new JLabel(bundle.getString("Prop")+":");
        taskLabel = new JLabel(bundle.getString("Task")+":");

        // Single selection matters because every action reads only getSelectedIndex.
        taskList = new JList(tasks);
        taskList.setBorder( new LineBorder( Color.BLACK, 1 ) );
        taskList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        taskList.addListSelectionListener(new SelectionHandler());
        TaskCellRenderer renderer = new TaskCellRenderer();
        taskList.setCellRenderer(renderer);

        // With a request worker and a configured session, the session is marked active, the
        // connection state set to 1, and the task store reset and refreshed before the list is
        // built; showTaskDetails later looks up task owners in that store.
        if ((app.requestWorker != null) && (session.configured == true) ) {
            session.active = true;
            boolean success = true;

            if (success != false) {
                this.app.setConnectionState((byte) 1);
                session.taskStore.reset();
                session.taskStore.refresh();
            }
        }

        // Only modes 0 and 1 load anything; each loader clears both vectors first.
        if (this.mode == 0) {
            loadOutgoingTasks();
        }
        if (this.mode == 1)
            loadIncomingTasks();


        JScrollPane listPane = new JScrollPane( taskList );
        listPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        listPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
        // 15 pixels less than the dialog width, so 585 by 200; scrollbars appear only when the
        // rows exceed that area.
        listPane.setPreferredSize( new Dimension( frameWidth-15, 200 ) );
        viewportPanel.add( listPane );
        lay.putConstraint(SpringLayout.WEST, listPane, 5, SpringLayout.WEST, viewportPanel );
        lay.putConstraint(SpringLayout.NORTH, listPane, 5, SpringLayout.SOUTH, tasksLabel );

        viewportPanel.add(objectLabel);
        lay.putConstraint(SpringLayout.WEST, objectLabel, 5, SpringLayout.WEST, viewportPanel );
        lay.putConstraint(SpringLayout.NORTH, objectLabel, 5, SpringLayout.SOUTH, listPane );

        viewportPanel.add(parentLabel);
        lay.putConstraint(SpringLayout.WEST, parentLabel, 5, SpringLayout.WEST, viewportPanel );
        lay.putConstraint(SpringLayout.NORTH, parentLabel, 5, SpringLayout.SOUTH, objectLabel );

        viewportPanel.add(sentLabel);
        lay.putConstraint(SpringLayout.WEST, sentLabel, 5, SpringLayout.WEST, viewportPanel );
        lay.putConstraint(SpringLayout.NORTH, sentLabel, 5, SpringLayout.SOUTH, parentLabel );

        viewportPanel.add(taskLabel);
        lay.putConstraint(SpringLayout.WEST, taskLabel, 5, SpringLayout.WEST, viewportPanel );
        lay.putConstraint(SpringLayout.NORTH, taskLabel, 5, SpringLayout.SOUTH, sentLabel );

        // Selecting row 0 fires SelectionHandler, which fills the labels and sets button states;
        // with no files the labels keep their placeholders and every button stays enabled.
        if (tasks.size() != 0)
            taskList.setSelectedIndex( 0 );
    }


    /**
     * Rebuilds both vectors from the entries of the send directory, reading each file's task data
     * through DownloadTask.loadTaskInfo, and returns true.
     */
    public boolean loadOutgoingTasks()
    {
        boolean resultTemp = true;

        tasks.clear();
        taskItems.clear();
        // listFiles returns null when the path is not a readable directory; that case becomes an
        // empty array, so the list simply comes out empty.
        File f = new File(app.settings.sendDir);
        SuffixFilter tskFilter = new SuffixFilter(".");
        // No filter is passed here, so every entry, including subdirectories and names without
        // ".am", becomes a row.
        File files[] = f.listFiles();
        if (files == null)
            files = new File[0];

        for( int i = 0; i < files.length; i++ )
        {
            String nameStr = files[i].getName();

            // Strips only a trailing ".am": "1234.am" gives "1234", while "1234.am.bak" or "notes"
            // stay as they are.
            String taskNum = nameStr.replaceAll("\\.am$","");
            int status = -1;
            DownloadTask dtask = new DownloadTask(session);
            dtask.path = files[i].getPath();
            // openTask and deleteTask use this caption as the document revision and as the idobj
            // value sent to the server.
            dtask.fileBase = taskNum;
            // Called with an empty string and the current mode as a byte; the flag it leaves on
            // the task chooses the row colour below.
            dtask.loadTaskInfo("",(byte)mode);
            tasks.add(dtask);

            TaskItem item;
            // Colour by flag: 0 green, 1 blue, 3 or 10 red, 4 magenta, anything else, such as 2,
            // black.
            if (dtask.flag == 0)
                item = new TaskItem( taskNum, Color.GREEN );
            else
                if (dtask.flag == 1)
                    item = new TaskItem( taskNum, Color.BLUE );
                else
                   if ((dtask.flag == 10)||(dtask.flag == 3))
                      item = new TaskItem( taskNum, Color.RED );
                    else
                        if (dtask.flag == 4)
                            item = new TaskItem( taskNum, Color.MAGENTA );
                             else
                            item = new TaskItem( taskNum, Color.BLACK );


            taskItems.add(item);
        }
        // No list-data event is fired when the vector changes, so this repaint is what makes the
        // rebuilt rows appear.
        taskList.repaint();

        return resultTemp;
    }

    /**
     * Same steps as loadOutgoingTasks for the receive directory, but keeping only entries accepted
     * by SuffixFilter("am"), not assigning fileBase itself, and colouring with a shorter table.
     */
    public boolean loadIncomingTasks()
    {
        boolean resultTemp = true;

        tasks.clear();
        taskItems.clear();
        File f = new File(app.settings.receiveDir);
        SuffixFilter tskFilter = new SuffixFilter("am");
        File [] files = f.listFiles(tskFilter);
        if (files == null)
            files = new File[0];
        for( int i = 0; i < files.length; i++ )
        {
            String nameStr = files[i].getName();

            String taskNum = nameStr.replaceAll("\\.am$","");
            int status = -1;
            DownloadTask dtask = new DownloadTask(session);
            dtask.path = files[i].getPath();
            dtask.loadTaskInfo("",(byte)mode);
            tasks.add(dtask);

            TaskItem item;
             // Colour by flag: 0 green, 1 blue, 3 or 10 red, anything else black; unlike the send
             // list, flag 4 is not shown in magenta here.
             if (dtask.flag == 0)
                item = new TaskItem( taskNum, Color.GREEN );
            else
                 if (dtask.flag == 1)
                    item = new TaskItem( taskNum, Color.BLUE );
                 else
                     if ((dtask.flag == 10)||(dtask.flag == 3))
                        item = new TaskItem( taskNum, Color.RED );
                     else
                         item = new TaskItem( taskNum, Color.BLACK );
            taskItems.add(item);
        }
        if (resultTemp == false)
        {
            tasks.clear();
            taskItems.clear();
        }
        taskList.repaint();
        return false;
    }

    /**
     * Disposing ends the modal wait of whoever showed the dialog; the task vectors are left as
     * they are.
     */
    public void close()
    {
        dispose();
    }

    /**
     * Fills the four detail labels and sets button states for the row at taskIndex. Callers pass
     * only non-negative indexes and an index past the end is ignored. Buttons change only for the
     * flag values handled below, so a row with any other flag keeps the states the previous
     * selection left.
     */
    public void showTaskDetails(int taskIndex)
    {
        if (taskIndex < tasks.size())
        {
            DownloadTask dtask = (DownloadTask) tasks.elementAt(taskIndex);
            // Receive view: shows the sender and a status name, and enables delete and send
            // according to the flag.
            boolean lookReadyTask = (mode == 1);
            if (lookReadyTask) {
                String userName = bundle.getString("Unknown");
                if (session != null && session.taskStore != null) {
                    // The sender is the task store entry matching dtask.title, shown as "name -
                    // description"; with no match and a title equal to the session user id after
                    // trimming both, the "Your" string is used; otherwise, or with no session or
                    // store, it stays "Unknown".
                    int ownerIndex = session.taskStore.findEntryIndex(dtask.title);
                    if (ownerIndex >= 0)
                        userName = session.taskStore.getEntryName(ownerIndex) + " - " + session.taskStore.getOwnerDescription(ownerIndex);
                    else {
                        if (dtask.title.trim().equals(session.userId.trim()))
                            userName = bundle.getString("Your");
                    }
                }

                String statusStr = bundle.getString("Unknown");
                // Flags 0 and 1 disable delete; flags 2, 3 and 10 enable it; only flag 1 with
                // revision 0 enables send. For example a flag-1 task with revision 2 shows
                // "Edited" with both buttons disabled.
                if (dtask.flag == 0) {
                    deleteButton.setEnabled(false);
                    viewButton.setEnabled(false);
                    statusStr = bundle.getString("Notopen");
                }
                if (dtask.flag == 1) {
                    deleteButton.setEnabled(false);
                    if (dtask.revision == 0)
                        viewButton.setEnabled(true);
                    else
                        viewButton.setEnabled(false);
                    statusStr = bundle.getString("Edited");
                }
                if (dtask.flag == 2) {
                    deleteButton.setEnabled(true);
                    viewButton.setEnabled(false);
                    statusStr = bundle.getString("Sent");
                }
                if (dtask.flag == 3) {
                    deleteButton.setEnabled(true);
                    viewButton.setEnabled(false);
                    statusStr = bundle.getString("Deleted");
                }
                if (dtask.flag == 10) {
                    deleteButton.setEnabled(true);
                    viewButton.setEnabled(false);
                    statusStr = bundle.getString("Error");
                }
                String objectStr = bundle.getString("Unknown");
                // Object kind from formatVersion: -2, 2, 3 and 4 map to the Unions, Page, Material
                // and Text/Image strings, any other value to "Unknown"; the send view repeats this
                // mapping.
                if (dtask.formatVersion == -2)
                    objectStr = bundle.getString("Unions");
                if (dtask.formatVersion == 2)
                    objectStr = bundle.getString("Page");
                if (dtask.formatVersion == 3)
                    objectStr = bundle.getString("Material");
                if (dtask.formatVersion == 4)
                    objectStr = bundle.getString("Text")+"/"+bundle.getString("Image");
                // For flag 10 only the status string is shown and the other three labels are
                // emptied; otherwise they show object kind, flags, count as priority, status,
                // sender, dateText as term, revision, status as parent, and note.
                if (dtask.flag != 10) {
                    objectLabel.setText(bundle.getString("Check_Object") + ": " + objectStr + " " + bundle.getString("Maket") + ": " + bundle.getString("Maket") + Integer.toString(dtask.flags) + " " + bundle.getString("Priority") + ": " + Integer.toString(dtask.count) + " " + bundle.getString("Status") + ": " + statusStr);
                    sentLabel.setText(bundle.getString("Sent") + ": " + userName + " " + bundle.getString("Term") + ": " + dtask.dateText + " " + bundle.getString("Tasks") + ": " + Integer.toString(dtask.revision));
                    parentLabel.setText(bundle.getString("Parent") + ": " + dtask.status);
                    taskLabel.setText(bundle.getString("Task") + ": " + dtask.note);
                } else {
                    objectLabel.setText(statusStr);
                    sentLabel.setText("");
                    parentLabel.setText("");
                    taskLabel.setText("");
                }
            }
            // Send view: the same flag gets different status captions than in the receive view (0
            // "Sent", 1 "Ready", 2 "Saved"); open is disabled only for flag 10 and delete is
            // changed only for flags 4 and 10.
            if (mode == 0) {
                String userName = bundle.getString("Unknown");
                String statusStr = bundle.getString("Unknown");
                if (dtask.flag == 0) {
                    // Only flag 0 enables the send button here, which in this mode opens a view
                    // through sendReadyTask.
                    viewButton.setEnabled(true);
                    openButton.setEnabled(true);
                    statusStr = bundle.getString("Sent");
                }
                if (dtask.flag == 1) {
                    viewButton.setEnabled(false);
                    openButton.setEnabled(true);
                    statusStr = bundle.getString("Ready");
                }
                if (dtask.flag == 2) {
                    viewButton.setEnabled(false);
                    openButton.setEnabled(true);
                    statusStr = bundle.getString("Saved");
                }
                if (dtask.flag == 3) {
                    viewButton.setEnabled(false);
                    openButton.setEnabled(true);
                    statusStr = bundle.getString("Deleted");
                }
                if (dtask.flag == 4) {
                    deleteButton.setEnabled(true);
                    viewButton.setEnabled(false);
                    openButton.setEnabled(true);
                    statusStr = bundle.getString("DeletedParent");
                }
                if (dtask.flag == 10) {
                    deleteButton.setEnabled(true);
                    viewButton.setEnabled(false);
                    openButton.setEnabled(false);
                    statusStr = bundle.getString("Error");
                }
                String objectStr = bundle.getString("Unknown");
                if (dtask.formatVersion == -2)
                    objectStr = bundle.getString("Unions");
                if (dtask.formatVersion == 2)
                    objectStr = bundle.getString("Page");
                if (dtask.formatVersion == 3)
                    objectStr = bundle.getString("Material");
                if (dtask.formatVersion == 4) 
                    objectStr = bundle.getString("Text")+"/"+bundle.getString("Image");;
                taskLabel.setText("");
                if (dtask.flag != 10) {
                // fileSize is read as milliseconds since 1 January 1970 UTC: 0 prints as that
                // instant and 86400000 as one day later, shown in the JVM default time zone.
                Date date = new Date();
                date.setTime(dtask.fileSize);
                // Uses the JVM default locale, not the dialog's chosen locale, so the date format
                // may not follow the dialog language.
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                String dateStr = df.format(date);
                // Unlike the receive view, no priority figure is included.
                objectLabel.setText(bundle.getString("Check_Object") + ": " + objectStr + " " + bundle.getString("Maket") + ": " + bundle.getString("Maket") + Integer.toString(dtask.flags) + " " + bundle.getString("Status") + ": " + statusStr);
                sentLabel.setText(bundle.getString("Sent") + ": " + dateStr + " " + bundle.getString("Term") + ": " + dtask.dateText + " " + bundle.getString("Tasks") + ": " + Integer.toString(dtask.revision));
                    parentLabel.setText(bundle.getString("Parent") + ": " + dtask.status);
                    taskLabel.setText(bundle.getString("Task") + ": " + dtask.note);
                } else {
                    objectLabel.setText(statusStr);
                    sentLabel.setText("");
                    parentLabel.setText("");
                    taskLabel.setText("");
                }
            }
        }
    }

    /**
     * Loads the task file at taskIndex into the editor and prepares the resulting app.document for
     * task work; the dialog is closed at the end whatever happened, a failed load included.
     */
    public void openTask(int taskIndex)
    {
        if (taskIndex < tasks.size())
        {
            DownloadTask dtask = (DownloadTask) tasks.elementAt(taskIndex);
            if (mode == 1) {
                // A false result only shows ErrorOpenTask; neither the task file nor the document
                // fields below are touched.
                boolean res = app.loadDocument(dtask.path, true);

                if (res != true) {
                    JOptionPane.showMessageDialog(null,bundle.getString("ErrorOpenTask"));
                } else {
                    // A flag-0 task gets the byte five positions before the end of its file
                    // rewritten to 1 after it is opened; the same position gets 2 after a
                    // successful send and 3 after a deletion request. The in-memory dtask.flag
                    // stays 0, so the checks below still see the listed flag.
                    if (dtask.flag == 0) {
                        File f = new File(dtask.path);
                        if (f.exists() == true) {
                            // Clears a read-only attribute where the platform allows it; the
                            // boolean result is not checked.
                            f.setWritable(true);
                        }

                        try {
                            RandomAccessFile out = new RandomAccessFile(dtask.path,"rw");
                            try {
                                // For a file under 5 bytes the offset is negative and seek throws
                                // an IOException, which is logged and leaves the file unchanged.
                                out.seek(out.length() - 5);
                                out.writeByte(1);
                                out.close();
                            }
                            catch(IOException e)
                            {try { out.close(); } catch(IOException g) {}
                            System.out.print("OpenTask1 "+e+"\n");}

                        }
                        catch (FileNotFoundException e)
                        {System.out.print("OpenTask2 "+e+"\n");}
                    }

                    // Only a non-null document with non-zero width gets the task title, revision
                    // and the flag handling below.
                    if ((app.document != null) && (app.document.width != 0.0)) {

                        app.document.maketFrame.setTitle(bundle.getString("Task") + ": " + dtask.fileBase);
                        app.document.revision = dtask.fileBase;
                        app.document.title = dtask.fileName;
                        // revision is set to the file's base name, which sendReadyTask and
                        // deleteTask compare with open documents to refuse acting on a task that
                        // is still open.
                        app.document.fontMissing = true;

                        // Flag 2 marks the document modified with endFlag 2, sets kind to 101 on
                        // every Option in the font table and in the lists of layers, frames, boxes
                        // and paragraphs, and moves each layer version, frame taskState, box mode
                        // or paragraph attrMode equal to 1 to 2; other values are left alone.
                        if (dtask.flag == 2) {
                            app.document.modified = true;
                            app.document.endFlag = 2;
                            // currentFonts is only a reference reused for each Option list in
                            // turn, so the loops change the document's own Option objects.
                            Vector currentFonts = app.document.fontTable;
                            for (int s = 0; s < currentFonts.size(); s++) {
                                ((Option) currentFonts.elementAt(s)).kind = 101;
                            }

                            for (int i = 0; i < app.document.layers.size(); i++) {
                                Union layer = (Union) app.document.layers.elementAt(i);

                                currentFonts = layer.attributes;
                                for (int s = 0; s < currentFonts.size(); s++) {
                                    ((Option) currentFonts.elementAt(s)).kind = 101;
                                }

                                if (layer.version == 1)
                                    layer.version = 2;
                            }

                            for (int i = 0; i < app.document.frames.size(); i++) {
                                Page frame = (Page) app.document.frames.elementAt(i);
                                if (frame.taskState == 1)
                                    frame.taskState = 2;

                                currentFonts = frame.tables;
                                for (int s = 0; s < currentFonts.size(); s++) {
                                    ((Option) currentFonts.elementAt(s)).kind = 101;
                                }

                                for (int j = 0; j < frame.boxes.size(); j++) {
                                    Material effect = (Material) frame.boxes.elementAt(j);
                                    if (effect.mode == 1)
                                        effect.mode = 2;

                                    currentFonts = effect.properties;
                                    for (int s = 0; s < currentFonts.size(); s++) {
                                        ((Option) currentFonts.elementAt(s)).kind = 101;
                                    }

                                    for (int k = 0; k < effect.items.size(); k++) {
                                        LayoutBlock paragraph = (LayoutBlock) effect.items.elementAt(k);
                                        if (paragraph.attrMode == 1)
                                            paragraph.attrMode = 2;

                                        currentFonts = paragraph.attributes;
                                        for (int s = 0; s < currentFonts.size(); s++) {
                                            ((Option) currentFonts.elementAt(s)).kind = 101;
                                        }

                                    }
                                }
                            }

                        } else {// применяем задел
                            // Any other flag: when app.countTasks reports a positive number, the
                            // user is asked, with that number shown in brackets, whether to
                            // replace; applyTasks runs only on OK.
                            int sCount = app.countTasks(app.document);
                            if (sCount > 0) {
                                int confirm = JOptionPane.showConfirmDialog(null, bundle.getString("FindReadyTask") + " (" + Integer.toString(sCount) + ")!" + "\n" + bundle.getString("Replace") + "?", "Warning", JOptionPane.OK_CANCEL_OPTION);

                                // With OK_CANCEL_OPTION the OK button returns OK_OPTION, which has
                                // the same value 0 as YES_OPTION, so this test is true exactly
                                // when OK is pressed.
                                if (confirm == JOptionPane.YES_OPTION) {
                                    app.document.dirty = true;
                                    app.applyTasks(app.document);
                                }
                            }
                            // An unmodified document gets the task path as its file; a modified
                            // one keeps the file it already had.
                            if (app.document.modified != true) {

                                File f1 = new File(dtask.path);
                                app.document.file = f1;
                            }
                        }
                    }
                } //если не было ошибки при открытии задела
            }
            // Send view: the document is prepared whenever app.document is non-null with non-zero
            // width, whatever loadDocument returned.
            if (mode == 0) {
                byte type = 0;
                if (dtask.formatVersion == 2)
                    type = 3;
                if (dtask.formatVersion == 3)
                    type = 1;
                if (dtask.formatVersion == 4)
                    type = 2;
                if (dtask.formatVersion == -2)
                    type = -2;
                boolean resultTemp = app.loadDocument(dtask.path, true);
                if ((app.document != null) && (app.document.width != 0.0)) {

                    app.document.maketFrame.setTitle(bundle.getString("Task") + ": " + dtask.fileBase);
                    // Every task opened from the send directory is marked modified, and flags 1
                    // and 2 get the same kind 101 and 1-to-2 changes that flag 2 gets in the
                    // receive view.
                    app.document.modified = true;
                    app.document.title = dtask.fileName;
                    app.document.revision = dtask.fileBase;
                    if ((dtask.flag == 1) || (dtask.flag == 2)) {
                        app.document.endFlag = 2;
                        for (int s = 0; s < app.document.fontTable.size(); s++) {
                            ((Option) app.document.fontTable.elementAt(s)).kind = 101;
                        }
                        for (int i = 0; i < app.document.layers.size(); i++) {
                            Union layer = (Union) app.document.layers.elementAt(i);
                            if (layer.version == 1)
                                layer.version = 2;
                            for (int s = 0; s < layer.attributes.size(); s++) {
                            ((Option) layer.attributes.elementAt(s)).kind = 101;
                        }
                        }
                       
                        for (int i = 0; i < app.document.frames.size(); i++) {
                            Page frame = (Page) app.document.frames.elementAt(i);
                            if (frame.taskState == 1)
                                frame.taskState = 2;
                          
                            for (int s = 0; s < frame.tables.size(); s++) {
                            ((Option) frame.tables.elementAt(s)).kind = 101;
                        }
                            for (int j = 0; j < frame.boxes.size(); j++) {
                                Material effect = (Material) frame.boxes.elementAt(j);
                                if (effect.mode == 1)
                                    effect.mode = 2;

                                for (int s = 0; s < effect.properties.size(); s++) {
                                    ((Option) effect.properties.elementAt(s)).kind = 101;
                                }
                                for (int k = 0; k < effect.items.size(); k++) {
                                    LayoutBlock paragraph = (LayoutBlock) effect.items.elementAt(k);
                                    if (paragraph.attrMode == 1)
                                        paragraph.attrMode = 2;

                                    for (int s = 0; s < paragraph.attributes.size(); s++) {
                                        ((Option) paragraph.attributes.elementAt(s)).kind = 101;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached in every mode once the index is in range, so the dialog never stays open
            // after an open attempt.
            this.close();
        }
    }

    /**
     * In mode 1 sends a flag-1 task's file content and paragraph data and, on a "1" status, writes
     * 2 into the file; in mode 0 opens a view of the task file. Nothing happens without a request
     * worker and a configured session. The dialog closes afterwards unless a check or the file
     * update returns early.
     */
    public void sendReadyTask(int taskIndex)
    {
        if ((app.requestWorker != null) && (session.configured == true) ) {
            session.active = true;
            boolean success = true;

            if (success != false) {

                if (taskIndex < tasks.size())
                {
                    DownloadTask dtask = (DownloadTask) tasks.elementAt(taskIndex);

                    if (mode == 1) {
                        if (dtask.flag == 1) {
                            // A task whose fileBase equals any open document's revision is refused
                            // with CloseCurTask, since openTask stored that fileBase as the
                            // document revision.
                            for (int i = 0; i < app.openDocuments.size(); i++) {
                                MaketDocument docItem = (MaketDocument) app.openDocuments.elementAt(i);
                                if (docItem.revision.equals(dtask.fileBase)) {
                                    JOptionPane.showMessageDialog(null,bundle.getString("CloseCurTask"));
                                    return;
                                }
                            }

                            // An empty result from a load or layout failure has fewer than three
                            // vectors and stops here with ErrorSendTask.
                            Vector squares= collectRepData(dtask);

                            if (squares.size() < 3) {
                                JOptionPane.showMessageDialog(null, bundle.getString("ErrorSendTask"));
                                return;
                            }

                            Vector areaIds = (Vector) squares.elementAt(0);
                            Vector areaSquares = (Vector) squares.elementAt(1);
                            Vector areaSquareCounts = (Vector) squares.elementAt(2);

                            // All three vectors need one entry per paragraph, because the loop
                            // below indexes each with the same k.
                            if ((areaIds.size() != areaSquares.size()) || (areaIds.size() != areaSquareCounts.size())) {
                               JOptionPane.showMessageDialog(null,bundle.getString("ErrorSendTask"));
                               return;
                            }

                            String header = new String("");
                            // readHexRange's result is sent unencoded as the data parameter and is
                            // also the last part of the checksum input.
                            String content = session.readHexRange(dtask.path, -1, dtask.totalBytes);

                            byte sendMode = 0;

                            Vector urlPars = new Vector();
                            // getBytes uses the platform default charset, so a non-ASCII user id
                            // encodes differently under different defaults; the checksum input
                            // uses the same bytes.
                            urlPars.add("user="+new String(Base64.encodeBase64(session.userId.getBytes())));
                            urlPars.add("idobj="+new String(Base64.encodeBase64((dtask.fileBase).getBytes())));
                            urlPars.add("data="+content);

                            String dataBefore = "";
                            String dataAfter = new String(Base64.encodeBase64(session.userId.getBytes()));

                            // For each entry k three parameters are added, idrepk, arearepk and
                            // csrepk, and the same Base64 strings are appended to dataBefore in
                            // that order; two entries give idrep0, arearep0, csrep0, idrep1,
                            // arearep1, csrep1.
                            for (int k = 0; k < areaSquareCounts.size(); k++)
                            {
                                String squareStr = areaSquareCounts.elementAt(k).toString();
                                urlPars.add("idrep"+Integer.toString(k)+"="+new String(Base64.encodeBase64(squareStr.getBytes())));
                                dataBefore = dataBefore + new String(Base64.encodeBase64(squareStr.getBytes()) );
                                String areaStr = areaIds.elementAt(k).toString();
                                urlPars.add("arearep"+Integer.toString(k)+"="+new String(Base64.encodeBase64(areaStr.getBytes())));
                                dataBefore = dataBefore + new String(Base64.encodeBase64(areaStr.getBytes()) );
                                String squarestr = areaSquares.elementAt(k).toString();
                                urlPars.add("csrep"+Integer.toString(k)+"="+new String(Base64.encodeBase64(squarestr.getBytes())));
                                dataBefore = dataBefore + new String(Base64.encodeBase64(squarestr.getBytes()) );
                            }

                            // countrep holds the number of entries, for example "2" Base64-encoded
                            // for two paragraphs, appended after the per-entry strings.
                            String countStr = Integer.toString(areaSquareCounts.size());
                            urlPars.add("countrep="+new String(Base64.encodeBase64(countStr.getBytes())));
                            dataBefore = dataBefore + new String(Base64.encodeBase64(countStr.getBytes()) );

                            dataBefore = dataBefore + new String(Base64.encodeBase64((dtask.fileBase).getBytes()));

                            dataBefore = dataBefore + content;

                            // The checksum input is B(user), then the per-entry strings, B(count),
                            // B(fileBase) and content; for one entry that is
                            // B(user)B(x0)B(y0)B(z0)B("1")B(fileBase)content. Any change to a
                            // parameter value or this order must be made to the parameter list and
                            // this string together.
                            dataAfter = dataAfter + dataBefore;
                            // The result is sent in decimal as the crc parameter, the last one
                            // added.
                            long crc = session.computeChecksum(dataAfter);
                            String crcStr = "crc="+Long.toString(crc);
                            System.out.print(crcStr+"\n");
                            urlPars.add(crcStr);
                            // The worker receives the session, the value 1, send mode 0 and the
                            // parameter list; its reply is read from its status field below.
                            IconBlinker actionWorker = new IconBlinker(session,1, (byte) sendMode, urlPars,null);
                            System.out.print("Get Ready Task\n");

                            try {
                                // join blocks the calling thread, the Swing event thread when
                                // reached from the button, until the worker ends, so the dialog
                                // cannot repaint meanwhile. After an interrupt the status is still
                                // checked below.
                                actionWorker.worker.join();
                            } catch (InterruptedException e) {
                                actionWorker.worker.interrupt();
                                JOptionPane.showMessageDialog(null,bundle.getString("ErrorSendTask"));
                                System.out.print("LookReadyTask "+e+"\n");
                            }

                            // Only a trimmed status of exactly "1" counts as success; empty or any
                            // other text shows ErrorSendTask and leaves the file unchanged.
                            if (actionWorker.status.trim().equals("") == false)  {
                                if (actionWorker.status.trim().equals("1")== true) {

                                    File f1 = new File(dtask.path);
                                    if (f1.exists() == true) {
                                        f1.setWritable(true);
                                    }

                                    try {
                                        RandomAccessFile out = new RandomAccessFile(dtask.path,"rw");
                                        try {
                                            // Same byte position as in openTask, now set to 2; an
                                            // IOException or missing file is logged and the method
                                            // returns without closing the dialog.
                                            out.seek(out.length() - 5);
                                            out.writeByte(2);
                                            out.close();
                                        }
                                        catch(IOException e)
                                        {try { out.close(); } catch(IOException g) {}
                                        System.out.print("LookReadyTask1 "+e+"\n");
                                        return;}

                                    }
                                    catch (FileNotFoundException e)
                                    {System.out.print("LookReadyTask2 "+e+"\n");
                                    return;}
                               }
                                else
                                    JOptionPane.showMessageDialog(null,bundle.getString("ErrorSendTask"));
                            }
                            else
                                JOptionPane.showMessageDialog(null,bundle.getString("ErrorSendTask"));

                        }
                    }
                    // In mode 0 any flag leads to loadView with true; deleteTask calls it with
                    // false.
                    if (mode == 0)
                    {
                      app.loadView(dtask.path,true);
                    }
                    // Runs in both modes once the index is valid, including after an error message
                    // that did not return.
                    close();
                }
            }
        }
    }

    /**
     * Collects, for every paragraph of the task file, its area cast to int, its character count
     * and its uuid, returned as a vector of three vectors in the order areas, counts, ids. Any
     * failure returns an empty vector, and since the three are added only after the whole walk,
     * partial data is never returned.
     */
    public Vector collectRepData(DownloadTask dtask)
    {
        Vector result = new Vector();

        Vector areaIds = new Vector();
        Vector areaSquares = new Vector();
        Vector areaSquareCounts= new Vector();

        // Format -2 is read into a separate MaketDocument, leaving app.document untouched; the
        // other formats go through app.loadDocument.
        if (dtask.formatVersion == -2)  {
            try {
               MaketDocument doc = new MaketDocument(0, 0, app);
               File f = new File(dtask.path);
               FileInputStream infile = new FileInputStream(f);
               DataInputStream dis = new DataInputStream(infile);
               try {
                   // The streams are closed in finally even when loading throws; the exception
                   // then reaches the outer catch, which returns the empty result.
                   doc.loadDocument(dis, -1, true, true);
               } finally {
                   dis.close();
                   infile.close();
               }

               if (doc == null)
               {
                   return result;
               }

               // A false refreshLayout returns the empty result, which sendReadyTask reports as
               // ErrorSendTask.
               boolean layoutResult = doc.refreshLayout();

               if (layoutResult == false)
                   return result;

               if (doc.layers.size() == 0)
                   return result;

               // Only the first layer is examined; a document with no layers gives the empty
               // result.
               Union layer = (Union) doc.layers.elementAt(0);
               for (int i = 0; i < layer.items.size(); i++) {
                   // itemTypes runs parallel to items: 1 is a Group holding indexes into the same
                   // items list, 2 a Page, 3 a Material, 4 a LayoutBlock; other values are
                   // skipped. A cast that does not match throws and ends in the empty result.
                   int itemType = ((Integer) layer.itemTypes.elementAt(i)).intValue();

                   if (itemType == 1) {//группа
                      Group group = (Group) layer.items.elementAt(i);
                      // A group holds indexes rather than objects; each index is looked up in
                      // layer.items and cast to Page.
                      for (int j = 0; j < group.blockIndexes.size(); j++) {
                          int listIndex = ((Integer) group.blockIndexes.elementAt(j)).intValue();
                          Page frame = (Page) layer.items.elementAt(listIndex);
                          for (int k = 0; k < frame.boxes.size(); k++) {
                              Material effect = (Material) frame.boxes.elementAt(k);
                              for (int m = 0; m < effect.items.size(); m++) {
                                  LayoutBlock paragraph = (LayoutBlock) effect.items.elementAt(m);
                                  // Each paragraph adds one entry to each of the three vectors,
                                  // keeping them the same length: its area cast to int, the size
                                  // of its textLayout.chars list, and its uuid.
                                  int area = (int) paragraph.totalArea;
                                  areaSquares.add(new Integer(area));
                                  int count = (int) paragraph.textLayout.chars.size();
                                  areaSquareCounts.add(new Integer(count));
                                  areaIds.add(paragraph.uuid);
                              }
                          }

                      }
                   }
                   if (itemType == 2) { //фрейм
                       Page frame = (Page) layer.items.elementAt(i);
                       for (int k = 0; k < frame.boxes.size(); k++) {
                          Material effect = (Material) frame.boxes.elementAt(k);
                          for (int m = 0; m < effect.items.size(); m++) {
                              LayoutBlock paragraph = (LayoutBlock) effect.items.elementAt(m);
                              int area = (int) paragraph.totalArea;
                              areaSquares.add(new Integer(area));
                              int count = (int) paragraph.textLayout.chars.size();
                              areaSquareCounts.add(new Integer(count));
                              areaIds.add(paragraph.uuid);
                          }
                       }
                   }
                   if (itemType == 3) { //блок
                       Material effect = (Material) layer.items.elementAt(i);
                       for (int m = 0; m < effect.items.size(); m++) {
                           LayoutBlock paragraph = (LayoutBlock) effect.items.elementAt(m);
                           int area = (int) paragraph.totalArea;
                           areaSquares.add(new Integer(area));
                           int count = (int) paragraph.textLayout.chars.size();
                           areaSquareCounts.add(new Integer(count));
                           areaIds.add(paragraph.uuid);
                       }

                   }
                   if (itemType == 4) { //параграф
                      LayoutBlock paragraph = (LayoutBlock) layer.items.elementAt(i);
                      int area = (int) paragraph.totalArea;
                      areaSquares.add(new Integer(area));
                      int count = (int) paragraph.textLayout.chars.size();
                      areaSquareCounts.add(new Integer(count));
                      areaIds.add(paragraph.uuid);
                   }
               }
               result.add(areaSquares);
               result.add(areaSquareCounts);
               result.add(areaIds);

               return result;
            }
            catch(Exception e) {
               // Any exception, a ClassCastException from an unexpected item included, is logged
               // to standard output and yields the empty result.
               System.out.print("GetSquareCount -2 "+e+"\n");
               return result;
            }

        }
        else
        {
            MaketDocument saveDoc = app.document;
            try {
                // The other formats go through app.loadDocument, which replaces app.document. The
                // current document is kept above and put back before each return from this try
                // block.
                boolean resultTemp = app.loadDocument(dtask.path, false);
                if (resultTemp != true) {
                    app.document = saveDoc;
                    return result;
                }
                if (app.document == null) {
                    app.document = saveDoc;
                    return result;
                }

                if (app.document.frames.size() == 0) {
                   app.document = saveDoc;
                   return result;
                }

                // Only the first frame is read for these formats; a document with no frames gives
                // the empty result.
                Page frame = (Page) app.document.frames.elementAt(0);
                for (int k = 0; k < frame.boxes.size(); k++) {
                   Material effect = (Material) frame.boxes.elementAt(k);
                   for (int m = 0; m < effect.items.size(); m++) {
                       LayoutBlock paragraph = (LayoutBlock) effect.items.elementAt(m);
                       int area = (int) paragraph.totalArea;
                       areaSquares.add(new Integer(area));
                       int count = (int) paragraph.textLayout.chars.size();
                       areaSquareCounts.add(new Integer(count));
                       areaIds.add(paragraph.uuid);
                   }
                }

                result.add(areaSquares);
                result.add(areaSquareCounts);
                result.add(areaIds);

                app.document = saveDoc;
                return result;
            }
            catch (Exception e) {
                System.err.print("GetSquareCount 2 "+e+"\n");
                app.document = saveDoc;
                return result;
            }
        }
    }

    /**
     * Asks for confirmation and refuses while the task is open as a document, then removes the
     * task: in mode 1 by deleting the file, in mode 0 by deleting it locally or by a server
     * request followed by writing 3 into it. The send-directory list is reloaded afterwards unless
     * an earlier step returned.
     */
    public void deleteTask(int taskIndex)
    {
        if (taskIndex < tasks.size())
        {
            // Cancel, or closing the question, returns before anything changes; the text comes
            // from app.messages rather than the dialog's bundle.
            int confirm = JOptionPane.showConfirmDialog(null, app.messages.getString("DeleteTask"), "Warning", JOptionPane.OK_CANCEL_OPTION);

            if (confirm != JOptionPane.YES_OPTION)
                return;

            DownloadTask dtask = (DownloadTask) tasks.elementAt(taskIndex);
            for (int i = 0; i < app.openDocuments.size(); i++) {
                MaketDocument docItem = (MaketDocument) app.openDocuments.elementAt(i);
                if (docItem.revision.equals(dtask.fileBase)) {
                    JOptionPane.showMessageDialog(null,bundle.getString("CloseCurTask"));
                    return;
                }
            }
            // In mode 1 the file is deleted only with a request worker and a configured session;
            // File.delete's result is not checked before the incoming list is reloaded.
            if (mode == 1) {
                if ((app.requestWorker != null) && (session.configured == true) ) {
                    session.active = true;
                    boolean success = true;

                    if (success != false) {
                        File f1 = new File(dtask.path);
                        if (f1.canWrite() == false)
                        {
                            System.out.print("f1.canWrite()==false\n");
                            f1.setWritable(true);
                        }
                        f1.delete();
                        loadIncomingTasks();
                     }
                }
            }
            else
            {
              byte sendMode = 0;
              // Flags 0 and 4 first ask DeleteReceiveTask, and OK (0) loads a view of the file.
              // Cancelling skips only that view; the flag test below still runs.
              if ((dtask.flag == 0) || (dtask.flag == 4)) { 
                  int result = JOptionPane.showConfirmDialog(null,app.messages.getString("DeleteReceiveTask"),"Warning",JOptionPane.OK_CANCEL_OPTION);
                  if (result == 0) {
                      sendMode = 0;
                      app.loadView(dtask.path,false);
                  }
              }
              // Flags 2, 3, 10 and any other value from 2 up except 4 delete the local file
              // without contacting the server; flags 0, 1, 4 and negative values take the server
              // request instead.
              if ((dtask.flag >= 2) &&(dtask.flag != 4)) {
                File f1 = new File(dtask.path);
                if (f1.canWrite() == false) f1.setWritable(true);
                try {
                  f1.delete();
                }
               catch (SecurityException ex) { System.out.print("Errr "+ex.toString()+"\n"); }
              } else {  
                  // Without a request worker or a configured session, a task with flag 0, 1 or 4
                  // is left as it is and only the list reload runs.
                  if ((app.requestWorker != null) && (session.configured == true) ) {
                 session.active = true;
                 boolean success = true;
                 if (success != false) {
                  Vector urlPars = new Vector();
        
                  // Only user, idobj and crc are sent; the checksum input is B(user) followed by
                  // B(fileBase), so user "u" and base "7" give "dQ==Nw==".
                  urlPars.add("user="+new String(Base64.encodeBase64(session.userId.getBytes())));
                  urlPars.add("idobj="+new String(Base64.encodeBase64((dtask.fileBase).getBytes())));
        
                  String dataBefore = "";
                  String dataAfter = new String(Base64.encodeBase64(session.userId.getBytes()) );
        
                  dataBefore = dataBefore + new String(Base64.encodeBase64((dtask.fileBase).getBytes()));
        
                  dataAfter = dataAfter + dataBefore;
                  long crc = session.computeChecksum(dataAfter);
                  String crcStr = "crc="+Long.toString(crc);
                  System.out.print(crcStr+"\n");
                  urlPars.add(crcStr);
                  IconBlinker actionWorker = new IconBlinker(session,1, (byte) sendMode, urlPars,null);
                  System.out.print("Get Delete Task\n");
        
                  try {
                      // As in sendReadyTask, this blocks until the worker ends; an interrupt shows
                      // ErrorDeleteTask, but the status checks below still run.
                      actionWorker.worker.join();
                  } catch (InterruptedException e) {
                      actionWorker.worker.interrupt();
                      JOptionPane.showMessageDialog(null,bundle.getString("ErrorDeleteTask"));
                      System.out.print("DeleteTask "+e+"\n");
                  }
        
                  // An empty or non-"1" status shows ErrorDeleteTask and returns, leaving the file
                  // and the list as they were.
                  if (actionWorker.status.trim().equals("")== true)  {
                      JOptionPane.showMessageDialog(null,bundle.getString("ErrorDeleteTask"));
                      return;
                  }
                  if (actionWorker.status.trim().equals("1")!= true) {
                      JOptionPane.showMessageDialog(null,bundle.getString("ErrorDeleteTask"));
                      return;
                  }
        
                  // With sendMode 0 a confirmed deletion writes 3 at the byte five positions
                  // before the end, the same spot openTask and sendReadyTask use, and the file
                  // stays in place.
                  if (sendMode == 0) {
                     File f1 = new File(dtask.path);
                     if (f1.exists() == true) {
                       f1.setWritable(true);
                     }
                     try {
                       RandomAccessFile out = new RandomAccessFile(dtask.path,"rw");
                       try {
                         // As before, a file under 5 bytes makes the seek throw; the error is
                         // logged and the method returns without reloading the list.
                         out.seek(out.length() - 5);
                         out.writeByte(3);
                         out.close();
                       } catch(Exception e) {
                         out.close();
                         System.out.print("DeleteTask1 "+e+"\n");
                         return;
                       }  
                     } catch (FileNotFoundException e) {System.out.print("DeleteTask2 "+e+"\n"); return;} catch(IOException e) {System.out.print("DeleteTask1 "+e+"\n"); return;}
                  } else {
                     File f1 = new File(dtask.path);
                     if (f1.canWrite() == false) f1.setWritable(true);
                     f1.delete();
                  }
                 }
              }
            }
          // Runs after either mode's branch and rebuilds both vectors from the send directory.
          loadOutgoingTasks();
        
        }
      }
    }

    /**
     * Skips -1, which the list reports while its selection is cleared, so showTaskDetails only
     * receives real rows.
     */
    class SelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            if (event.getSource() == taskList) {
                if (taskList.getSelectedIndex() >= 0)
                    showTaskDetails(taskList.getSelectedIndex());
            }
        }
    }

    /**
     * Dispatches by event source. Every action except Ok needs a selected row, so with nothing
     * selected those buttons do nothing; Ok closes without touching any file.
     */
    class ActionHandler implements ActionListener {
        public void actionPerformed( ActionEvent event )
        {
            if (event.getSource()==okButton)
                close();
            if (event.getSource()==openButton)
            {
                if (taskList.getSelectedIndex() >= 0)
                   openTask(taskList.getSelectedIndex());
            }
            if (event.getSource()==viewButton)
            {
                if (taskList.getSelectedIndex() >= 0)
                   sendReadyTask(taskList.getSelectedIndex());
            }
            if (event.getSource()==deleteButton)
            {
                if (taskList.getSelectedIndex() >= 0)
                   deleteTask(taskList.getSelectedIndex());
            }
        }
    }
}
