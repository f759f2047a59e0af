/*
 * Shows a modal dialog that fetches the user's maket records from a remote session, lists them,
 * and imports or exports one against the editor's document. Each request is a Vector of
 * "key=value" fields, with Base64 text values and a "crc" field computed over the same values,
 * handed to an IconBlinker whose worker thread the caller joins before reading its status reply.
 * reloadMakets fills three parallel Vectors from that reply, and selecting a row re-parses its raw
 * record in showMaketDetails to fill the labels and enable buttons. Import writes the returned hex
 * to importDir and opens it in the editor; export serialises the current document and its styles
 * through one temp file.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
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
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.codec.binary.Base64;

public class MaketDialog extends JDialog
{
    /**
     * Public so callers can reach the buttons; every button shares one ButtonListener class, which
     * tells them apart by event source, so the instances must stay fixed after construction.
     */
    public JButton exitButton=new JButton("Exit");

    public JButton exportButton=new JButton("Export");
    public JButton importButton=new JButton("Import");
    public JButton deleteButton=new JButton("Delete");
    public JButton viewButton=new JButton("View");
    public JButton refreshButton=new JButton("Refresh");

    public JLabel occupiedTimeLabel;
    public JLabel userLabel;
    public JLabel lastEditLabel;
    public JLabel timeDeliveryLabel;
    public JLabel descriptLabel;
    public JLabel tasksLabel;
    public JTextArea descriptArea;

    /**
     * Built over maketNames, so reloadMakets changes the rows by editing that Vector and
     * repainting rather than replacing the model.
     */
    public JList maketList;
    /**
     * Display strings ("<Maket text> <field 1>"), one per reply line that has a field 1; these are
     * what the list shows.
     */
    public Vector maketNames;
    /**
     * MaketEntry per row, holding name and colour; EntryRenderer reads it by row index, so it must
     * stay aligned with maketNames.
     */
    public Vector maketEntries;
    /**
     * Raw ';'-separated reply lines; import, export and showMaketDetails look them up by the
     * selected list index.
     */
    public Vector maketRecords;

    ResourceBundle messages;

    LanTaskManager session;
    EditorFrame editor;
    public byte language;

    /**
     * Builds the whole layout, loads localized texts, and contacts the server only if the editor
     * has a requestWorker and the session is configured. Construction can therefore block on a
     * network round trip.
     */
    public MaketDialog(JFrame parent,String caption,byte lang,EditorFrame editor,LanTaskManager session)
    {
        super(parent,caption,true);

        occupiedTimeLabel=new JLabel("BTime");
        userLabel=new JLabel("Name");
        lastEditLabel=new JLabel("ETime");
        timeDeliveryLabel=new JLabel("Time");
        descriptLabel=new JLabel("Descript");
        tasksLabel=new JLabel("Tasks");

        setSize(600,350);
        setLocationRelativeTo(null);

        this.editor=editor;
        this.session=session;
        this.language=lang;

        Locale loc;
        // Only 0 selects English; any other byte value falls back to Russian.
        if(lang==0)
        {
            loc=new Locale("en");
            setLocale(loc);
        }
        else
        {
            loc=new Locale("ru");
            setLocale(loc);
        }

        // All later captions and error messages come from this bundle, so every key used below
        // must exist in both locales.
        messages=ResourceBundle.getBundle("Desc",loc);

        exitButton.setText(messages.getString("Maket_Exit"));
        deleteButton.setText(messages.getString("Clear"));
        importButton.setText(messages.getString("Import"));
        exportButton.setText(messages.getString("Export"));
        viewButton.setText(messages.getString("View"));
        refreshButton.setText(messages.getString("Refresh"));

        Container container=getContentPane();
        container.setLayout(new BorderLayout());

        JPanel buttonPanel=new JPanel();
        JPanel mainPanel=new JPanel();

        container.add(buttonPanel,BorderLayout.SOUTH);
        container.add(mainPanel,BorderLayout.CENTER);

        exitButton.addActionListener(new ButtonListener());
        importButton.addActionListener(new ButtonListener());
        exportButton.addActionListener(new ButtonListener());
        deleteButton.addActionListener(new ButtonListener());
        viewButton.addActionListener(new ButtonListener());
        refreshButton.addActionListener(new ButtonListener());

        buttonPanel.setLayout(new GridLayout(1,6));

        buttonPanel.add(viewButton);
        buttonPanel.add(importButton);
        buttonPanel.add(exportButton);
        buttonPanel.add(refreshButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(exitButton);

        // View and Delete start disabled, and showMaketDetails only ever disables Delete, so
        // Delete stays unavailable in this dialog.
        viewButton.setEnabled(false);
        deleteButton.setEnabled(false);

        SpringLayout layout=new SpringLayout();

        mainPanel.setLayout(layout);

        JLabel label=new JLabel(messages.getString("Maket"));

        mainPanel.add(label);

        layout.putConstraint(SpringLayout.WEST,label,5,SpringLayout.WEST,mainPanel);
        layout.putConstraint(SpringLayout.NORTH,label,5,SpringLayout.NORTH,mainPanel);

        maketNames=new Vector();
        maketEntries=new Vector();
        maketRecords=new Vector();

        maketList=new JList(maketNames);
        maketList.setBorder(new LineBorder(Color.black,1));
        maketList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Registered before the initial setSelectedIndex(0) below, so that call already fills the
        // detail labels for the first row.
        maketList.addListSelectionListener(new SelectionListener());
        EntryRenderer renderer=new EntryRenderer();
        maketList.setCellRenderer(renderer);

        boolean connect=false;

        if(editor.requestWorker==null)
        {
        }
        else
        {
            // A configured session is marked active as a side effect of opening the dialog;
            // without configuration the list stays empty and no request is sent.
            if(session.configured==true)
            {
                session.active=true;
                connect=true;
            }
            else connect=false;
            if(connect)
            {
                reloadMakets();
            }
        }

        JScrollPane scp=new JScrollPane(maketList);
        scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scp.setPreferredSize(new Dimension(300,260));

        mainPanel.add(scp);

        layout.putConstraint(SpringLayout.WEST,scp,5,SpringLayout.WEST,mainPanel);
        layout.putConstraint(SpringLayout.NORTH,scp,5,SpringLayout.SOUTH,label);

        // The labels are created with placeholder texts, which are replaced here by localized
        // captions without values until a row is selected.
        occupiedTimeLabel.setText(messages.getString("OccupiedTime"));

        mainPanel.add(occupiedTimeLabel);

        // Every detail widget is pinned 25 px east of the list's scroll pane and chained 10 px
        // below the previous one, so inserting a label means re-pointing the next label's NORTH
        // constraint.
        layout.putConstraint(SpringLayout.WEST,occupiedTimeLabel,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,occupiedTimeLabel,25,SpringLayout.NORTH,mainPanel);

        lastEditLabel.setText(messages.getString("LastEdit"));

        mainPanel.add(lastEditLabel);

        layout.putConstraint(SpringLayout.WEST,lastEditLabel,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,lastEditLabel,10,SpringLayout.SOUTH,occupiedTimeLabel);

        timeDeliveryLabel.setText(messages.getString("TimeDelivery"));

        mainPanel.add(timeDeliveryLabel);

        layout.putConstraint(SpringLayout.WEST,timeDeliveryLabel,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,timeDeliveryLabel,10,SpringLayout.SOUTH,lastEditLabel);


        userLabel.setText(messages.getString("User"));

        mainPanel.add(userLabel);

        layout.putConstraint(SpringLayout.WEST,userLabel,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,userLabel,10,SpringLayout.SOUTH,timeDeliveryLabel);


        tasksLabel.setText(messages.getString("Tasks"));

        mainPanel.add(tasksLabel);

        layout.putConstraint(SpringLayout.WEST,tasksLabel,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,tasksLabel,10,SpringLayout.SOUTH,userLabel);


        JLabel label2=new JLabel(messages.getString("Descript"));

        mainPanel.add(label2);

        layout.putConstraint(SpringLayout.WEST,label2,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,label2,10,SpringLayout.SOUTH,tasksLabel);

        descriptArea=new JTextArea();
        descriptArea.setLineWrap(true);
        descriptArea.setText("");
        descriptArea.setBorder(new LineBorder(Color.black,1));
        descriptArea.setEditable(false);
        JScrollPane scp2=new JScrollPane(descriptArea);
        scp2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scp2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scp2.setPreferredSize(new Dimension(260,115));

        mainPanel.add(scp2);

        layout.putConstraint(SpringLayout.WEST,scp2,25,SpringLayout.EAST,scp);
        layout.putConstraint(SpringLayout.NORTH,scp2,5,SpringLayout.SOUTH,label2);

        if(maketNames.size()!=0)
        {
            maketList.setSelectedIndex(0);
        }

        // A document without frames cannot be exported. This check repeats at the end of
        // showMaketDetails, so that later selections cannot re-enable the button.
        if(this.editor.document.frames.size()==0)
        {
            exportButton.setEnabled(false);
        }
    }

    /**
     * Sends the current editor document to the server under the key taken from field 0 of record
     * n. It returns false and shows an error when the reply is empty or anything other than "1".
     * The request holds user, maket, idmaket (document title), desc, time, data, parstyle,
     * charstyle and crc, in that order.
     */
    public boolean exportMaket(int n)
    {
        boolean status=true;

        String record;

        String tmp1,tokens,idMaket,desc,dataHex,time,tmp="";

        record=maketRecords.elementAt(n).toString();

        StringTokenizer tokenizer=new StringTokenizer(record,";");
        int i=0;

        String maket=new String("");

        // Only the first token is needed, so the loop breaks at once. StringTokenizer skips empty
        // tokens, so a record starting with ';' yields its first non-empty field.
        while(tokenizer.hasMoreTokens())
        {
            tmp1=tokenizer.nextToken().trim();

            if(i==0)
            {
                maket=tmp1.substring(0);
                break;
            }
            i++;
        }

        byte type=(byte)0;

        Vector vect=new Vector();

        tokens="user="+new String(Base64.encodeBase64(session.userId.getBytes()));
        vect.add(tokens);

        tokens="maket="+new String(Base64.encodeBase64(maket.getBytes()));
        vect.add(tokens);

        idMaket="idmaket="+new String(Base64.encodeBase64(editor.document.title.getBytes()));
        vect.add(idMaket);

        desc="desc="+new String(Base64.encodeBase64(editor.document.description.getBytes()));
        vect.add(desc);

        // Date.toString gives a locale-independent text of the local time. The same sentTime
        // string is reused for the checksum, so both must come from this single Date.
        Date date=new Date();
        String sentTime=date.toString();
        time="time="+new String(Base64.encodeBase64(sentTime.getBytes()));
        vect.add(time);

        System.out.print("data\n");

        // The same temp path is written, hex-read and deleted three times in a row. Each save must
        // be read before the next save overwrites it, and the delete keeps a stale file from being
        // read if a later save fails to write.
        tmp=editor.settings.tmpDir+"tmp.am";

        // The -1 and boolean flags are passed through unchanged to saveFile; the result is read
        // back as hex instead of being kept in memory.
        editor.document.saveFile(tmp,-1,false,false,true,null);

        System.out.print("data save\n");

        // The hex value goes into the request unencoded, unlike the text fields, which are
        // Base64-encoded.
        dataHex=session.readHexRange(tmp,-1,-1);

        File file=new File(tmp);
        file.delete();

        tokens="data="+dataHex;
        vect.add(tokens);

        System.out.print("parstyle\n");

        tmp=editor.settings.tmpDir+"tmp.am";

        editor.saveParagraphStyles(tmp);

        String parStyleHex=session.readHexRange(tmp,-1,-1);

        file=new File(tmp);
        file.delete();

        tokens="parstyle="+parStyleHex;
        vect.add(tokens);

        System.out.print("charstyle\n");

        tmp=editor.settings.tmpDir+"tmp.am";

        editor.saveCharacterStyles(tmp);

        String charStyleHex=session.readHexRange(tmp,-1,-1);

        file=new File(tmp);
        file.delete();

        tokens="charstyle="+charStyleHex;
        vect.add(tokens);

        // checksum over the encoded field values in request order
        long crc=0L;
        // The checksum input is the plain concatenation of the field values without their "key="
        // prefixes, in request order. For example, userId "ab" contributes "YWI=" first, and the
        // three hex blocks come last, so any change in field order must be mirrored here.
        String data="";

        tmp1=new String(Base64.encodeBase64(session.userId.getBytes()));
        data+=tmp1;

        tmp1=new String(Base64.encodeBase64(maket.getBytes()));
        data+=tmp1;

        tmp1=new String(Base64.encodeBase64(editor.document.title.getBytes()));
        data+=tmp1;

        tmp1=new String(Base64.encodeBase64(editor.document.description.getBytes()));
        data+=tmp1;

        tmp1=new String(Base64.encodeBase64(sentTime.getBytes()));
        data+=tmp1;

        data+=dataHex;

        data+=parStyleHex;

        data+=charStyleHex;

        crc=session.computeChecksum(data);

        tokens="crc="+Long.toString(crc);

        System.out.print(tokens+"\n");

        vect.add(tokens);

        // The 1 and type 0 arguments are passed as given. The same pair is used by import and
        // reload, so the request kind is told apart only by its fields.
        IconBlinker worker=new IconBlinker(session,1,type,vect,null);

        System.out.print("Get Export Makets\n");

        try
        {
            // Blocks the calling thread (the Swing event thread, when reached from a button) until
            // the worker finishes. If interrupted, the worker is interrupted too and the status is
            // read as it stands.
            worker.worker.join();
        }
        catch(InterruptedException ie)
        {
            worker.worker.interrupt();
        }

        // Only a trimmed "1" counts as success; an empty reply and any other text both show the
        // same localized error.
        if(!worker.status.trim().equals(""))
        {
            if(!worker.status.trim().equals("1"))
            {
                JOptionPane.showMessageDialog(null,messages.getString("ErrorExportMaket"));

                status=false;
            }
        }
        else
        {
            JOptionPane.showMessageDialog(null,messages.getString("ErrorExportMaket"));

            status=false;
        }

        return status;
    }

    /**
     * Requests the maket named by field 0 of record n and writes the reply to importDir as
     * "<maket>.am". On success it opens that file in the editor and offers to apply any tasks
     * found. Parsing errors only set status to false, and the request is still sent; the error
     * dialog appears afterwards.
     */
    public boolean importMaket(int n)
    {
        boolean status=true;

        String record;

        String tmp1,tokens,tmp;

        int idMaket=0;

        record=maketRecords.elementAt(n).toString();

        StringTokenizer tokenizer=new StringTokenizer(record,";");
        int i=0;

        String maket=new String("");

        while(tokenizer.hasMoreTokens())
        {
            tmp1="";

            try
            {
                tmp1=tokenizer.nextToken().trim();
            }
            catch(NoSuchElementException nsee)
            {
                status=false;
            }

            if(i==0)
            {
                try
                {
                    maket=tmp1.substring(0);
                }
                catch(IndexOutOfBoundsException iice)
                {
                    status=false;
                }
            }

            // Field 1 is the numeric id later stored as document.lastIndex. A non-numeric value
            // leaves idMaket at 0 and marks the import failed.
            if(i==1)
            {
                try
                {
                    idMaket=Integer.parseInt(tmp1);
                }
                catch(NumberFormatException nfe)
                {
                    status=false;
                }
                break;
            }

            i++;
        }

        byte type=(byte)0;

        Vector vect=new Vector();

        tokens="user="+new String(Base64.encodeBase64(session.userId.getBytes()));
        vect.add(tokens);

        tokens="maket="+new String(Base64.encodeBase64(maket.getBytes()));
        vect.add(tokens);

        // The checksum covers only the two Base64 values, user then maket, matching the order of
        // the fields in vect.
        long crc=0L;
        String dataCRC="";

        tmp1=new String(Base64.encodeBase64(session.userId.getBytes()));
        dataCRC+=tmp1;

        tmp1=new String(Base64.encodeBase64(maket.getBytes()));
        dataCRC+=tmp1;

        crc=session.computeChecksum(dataCRC);

        tokens="crc="+Long.toString(crc);

        vect.add(tokens);

        IconBlinker worker=new IconBlinker(session,1,type,vect,null);

        System.out.print("Get Import Makets\n");

        try
        {
            worker.worker.join();
        }
        catch(InterruptedException ie)
        {
            worker.worker.interrupt();
            status=false;
        }

        // The reply is "<prefix>;<hex data>". For "3;0A0B", the prefix is "3" and "0A0B" is
        // written. A prefix of "0" means an empty maket, and a reply without ';' fails with no
        // specific message.
        if(!worker.status.trim().equals(""))
        {
            i=worker.status.indexOf(";");

            tmp=(i<0)?"":worker.status.substring(0,i);

            if(i<0)
            {
                status=false;
            }
            else if(tmp.trim().equals("0"))
            {
                status=false;

                JOptionPane.showMessageDialog(null,"Empty maket");
            }
            else
            {
                tmp=worker.status.substring(i+1);

                // The maket name comes from the server and becomes part of a file path, so the
                // write is refused unless the resolved path stays inside importDir.
                if(!isInDataDirectory(maket))
                {
                    status=false;
                }
                else if(!session.writeHexFile(editor.settings.importDir+maket+".am",tmp.trim()))
                {
                    status=false;

                    JOptionPane.showMessageDialog(null,"Empty maket2");
                }
            }
        }
        else
        {
            status=false;
        }

        if(!status)
        {
            JOptionPane.showMessageDialog(null,messages.getString("ErrorImportMaket"));
        }
        else
        {
            // Clears the list's backing names before the dialog is closed by the caller on a true
            // return. maketEntries and maketRecords are left as they are.
            maketNames.clear();

            // The document opened here becomes editor.document, and the next three assignments
            // apply to it, so this call must stay first.
            editor.openFile(editor.settings.importDir+maket+".am",0,false);
            editor.document.lastIndex=idMaket;
            editor.document.title=maket.trim();
            editor.document.fontMissing=true;

            int cnt=0;
            cnt=editor.countTasks(editor.document);

            if(cnt>0)
            {
                // showConfirmDialog returns 0 for OK, so tasks are applied and the document marked
                // dirty only on OK; Cancel or closing the dialog keeps the imported content
                // untouched.
                if(JOptionPane.showConfirmDialog(null,messages.getString("FindReadyTask")+" ("+ Integer.toString(cnt) +")!"+"\n"+messages.getString("Replace")+"?","Warning",
                   JOptionPane.OK_CANCEL_OPTION)==0)
                {
                    editor.document.dirty=true;

                    editor.applyTasks(editor.document);
                }
            }
        }

        return status;
    }

    /**
     * Fills the detail labels from record n and enables or disables buttons. The record fields are
     * read by token position: 0 name, 2 occupied flag, 3 occupied time, 5 last edit, 6
     * description, 7 delivery time, 8 user, 9 task count. Because StringTokenizer drops empty
     * fields, positions count only non-empty ones.
     */
    public void showMaketDetails(int n)
    {
        String record,tmp;

        record=maketRecords.elementAt(n).toString();

        StringTokenizer tokenizer=new StringTokenizer(record,";");

        int i=0,o=0,p=0;;

        String maket=new String();

        while(tokenizer.hasMoreTokens())
        {
            tmp=tokenizer.nextToken().trim();

            if(i==0)
            {
                maket=tmp.substring(0);
            }

            if(i==2)
            {
                // Only the exact text "1" marks the maket as occupied; any other value, or a
                // missing field, counts as free.
                if(tmp.trim().equals("1")) o=1;
            }

            if(i==3)
            {
                // The occupied time is shown only for occupied makets; otherwise the caption ends
                // with an empty value.
                if(o==0)
                {
                    occupiedTimeLabel.setText(messages.getString("OccupiedTime")+": ");
                }
                else
                {
                    occupiedTimeLabel.setText(messages.getString("OccupiedTime")+": "+tmp);
                }
            }

            if(i==5)
            {
                lastEditLabel.setText(messages.getString("LastEdit")+": "+tmp);
            }

            if(i==7)
            {
                timeDeliveryLabel.setText(messages.getString("TimeDelivery")+": "+tmp);
            }

            if(i==8)
            {
               userLabel.setText(messages.getString("User")+": "+tmp);
            }

            if(i==9)
            {
                tasksLabel.setText(messages.getString("Tasks")+": "+tmp);

                // An empty task field leaves p at 0; non-numeric text here throws
                // NumberFormatException out of the selection listener.
                if(!tmp.trim().equals("")) p=Integer.parseInt(tmp.trim());
            }

            if(i==6)
            {
                descriptArea.setText(tmp);
            }

            i++;
        }

        // Occupied makets cannot be imported, and can be exported only while one of the editor's
        // open documents has a title equal to the maket name.
        if(o==1)
        {
            deleteButton.setEnabled(false);
            importButton.setEnabled(false);

            boolean open=false;

            for(i=0;i<editor.openDocuments.size();i++)
            {
                MaketDocument document=(MaketDocument)editor.openDocuments.elementAt(i);

                if(maket.trim().equals(document.title)) open=true;
            }

            if(open)
            {
                exportButton.setEnabled(true);
            }
            else exportButton.setEnabled(false);
        }
        else
        {
            // A free maket with zero tasks is exportable if it is open or if the current document
            // has frames. With tasks, export is enabled outright, subject to the final frame
            // check.
            if(p==0)
            {
                boolean open=false;

                for(i=0;i<editor.openDocuments.size();i++)
                {
                    MaketDocument document=(MaketDocument)editor.openDocuments.elementAt(i);

                    if(maket.trim().equals(document.title)) open=true;
                }

                if(open)
                {
                    exportButton.setEnabled(true);
                }
                else
                {
                    if(editor.document.frames.size()!=0)
                    {
                        exportButton.setEnabled(true);
                    }
                    else exportButton.setEnabled(false);
                }
            }
            else
            {
                exportButton.setEnabled(true);
            }

            importButton.setEnabled(true);
        }

        // Applied last so that it overrides every branch above: with no frames in the current
        // document, export is always off.
        if(editor.document.frames.size()==0)
        {
            exportButton.setEnabled(false);
        }
    }

    /**
     * Clears all three Vectors and asks the server for the user's list, sending only user and crc.
     * Each non-empty reply line becomes a record. Field 1 gives the displayed name, and field 2
     * gives the colour, red when "1" and black otherwise. An empty reply leaves the list empty.
     */
    public void reloadMakets()
    {
        maketNames.clear();
        maketEntries.clear();
        maketRecords.clear();

        byte type=(byte)0;

        Vector vect=new Vector();

        String tokens="user="+new String(Base64.encodeBase64(session.userId.getBytes()));
        vect.add(tokens);

        long crc=0L;
        String dataCRC="";

        String tmp1=new String(Base64.encodeBase64(session.userId.getBytes()));
        dataCRC+=tmp1;

        crc=session.computeChecksum(dataCRC);

        tokens="crc="+Long.toString(crc);

        vect.add(tokens);

        IconBlinker worker=new IconBlinker(session,1,type,vect,null);

        try
        {
            worker.worker.join();
        }
        catch(InterruptedException e)
        {
            worker.worker.interrupt();
        }

        if(!worker.status.trim().equals(""))
        {
            Vector stringVector=new Vector();

            StringTokenizer st=new StringTokenizer(worker.status,"\n");

            while(st.hasMoreTokens())
            {
                tmp1="";

                MaketEntry entry;

                String record;

                tmp1=st.nextToken().trim();

                record=tmp1;
                maketRecords.add(record);

                StringTokenizer tokenizer=new StringTokenizer(tmp1,";");
                int k=0;

                while(tokenizer.hasMoreTokens())
                {
                    tmp1=tokenizer.nextToken().trim();

                    // The name is added before the colour entry, which copies the last added name,
                    // so field 1 must precede field 2 in each line.
                    if(k==1) maketNames.add(messages.getString("Maket")+" "+tmp1);

                    if(k==2)
                    {
                        if(tmp1.trim().equals("1"))
                        {
                           entry=new MaketEntry(maketNames.elementAt(maketNames.size()-1).toString(), Color.red);
                        }
                        else
                        {
                           entry=new MaketEntry(maketNames.elementAt(maketNames.size()-1).toString(), Color.black);
                        }

                        maketEntries.add(entry);
                    }
                    k++;
                }
            }
        }

        // Repaint alone refreshes the rows because the list reads maketNames directly; no model
        // event is fired.
        maketList.repaint();
    }

    public void closeDialog()
    {
        dispose();
    }

    /**
     * Resolves importDir through a dummy child "x" to get its canonical folder, then checks that
     * the canonical target path starts with it. For example, with importDir "/data/import/", the
     * name "../x" resolves to "/data/x.am", outside "/data/import/", so the method returns false.
     */
    private boolean isInDataDirectory(String name)
    {
        try
        {
            File base=new File(editor.settings.importDir+"x").getAbsoluteFile().getParentFile().getCanonicalFile();
            File target=new File(editor.settings.importDir+name+".am").getCanonicalFile();
            String basePath=base.getPath();
            // The trailing separator stops a sibling such as "/data/import2/a.am" from matching
            // the prefix "/data/import".
            if(!basePath.endsWith(File.separator)) basePath+=File.separator;
            return target.getPath().startsWith(basePath);
        }
        catch(IOException ioe)
        {
            // Paths that cannot be resolved are treated as outside the folder.
            return false;
        }
    }

    class SelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // A cleared selection reports index -1 and is ignored, so the labels keep the last
            // shown record.
            if(maketList.getSelectedIndex()>=0)
            {
                showMaketDetails(maketList.getSelectedIndex());
            }
        }
    }

    /**
     * Pairs a display name with the foreground colour used by EntryRenderer; red marks makets
     * whose record field 2 is "1".
     */
    class MaketEntry
    {
        public String name;
        public Color color;

        MaketEntry(String name,Color color)
        {
            this.name=new String();
            this.name=name;
            this.color=color;
        }
    }

    /**
     * Lets the default renderer handle selection colours and borders, then overrides the
     * foreground and text from maketEntries at the same index. The value passed from maketNames is
     * used only by the superclass call.
     */
    class EntryRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,Object value,int index,
        boolean isSelected,boolean cellHasFocus)
        {

            Component c=super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
            // Assumes one MaketEntry per row. A reply line with field 1 but no field 2 adds a name
            // without an entry and shifts later rows.
            MaketEntry entry1=(MaketEntry)maketEntries.elementAt(index);

            setForeground(entry1.color);

            setText(entry1.name);

            return c;
        }
    }

    /**
     * All buttons except Import and Export close the dialog directly. Import closes only when
     * importMaket succeeds, Export always keeps the dialog open, and Refresh reloads before
     * closing.
     */
    class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource()==exitButton)
            {
                closeDialog();
            }

            if(e.getSource()==viewButton)
            {
                closeDialog();
            }

            if(e.getSource()==importButton)
            {
                if(maketList.getSelectedIndex()>=0)
                {
                    if(importMaket(maketList.getSelectedIndex())) closeDialog();
                }
            }

            if(e.getSource()==exportButton)
            {
                if(maketList.getSelectedIndex()>=0)
                {
                    exportMaket(maketList.getSelectedIndex());
                }
            }

            if(e.getSource()==deleteButton)
            {
                closeDialog();
            }

            if(e.getSource()==refreshButton)
            {
                // The reload finishes before the dialog is disposed, so the refreshed Vectors are
                // what any later reader of these public fields sees.
                reloadMakets();
                closeDialog();
            }
        }
    }
}
