import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.apache.commons.codec.binary.Base64;

/**
 * Main application frame. It holds the menus, toolbar and open document, and it moves document
 * parts to and from the server through RequestWorker.
 */
public class MainWindow extends JFrame {
    
    String placeholderText = "rrrrr";

    public JMenuItem openItem = new JMenuItem("Open");
    public JMenuItem deleteItem = new JMenuItem("Delete");
    public JMenuItem templateItem2 = new JMenuItem("Template");
    
    public JToolBar mainToolBar = new JToolBar();
    
    public DocumentView document;
    
    public JMenu pageMenu = new JMenu("Page");
    public JMenu objectMenu = new JMenu("Object");
    public JMenu styleMenu = new JMenu("Style");
    public JMenu optionMenu = new JMenu("Option");

    public JLabel widthLabel = new JLabel();
    
    public Settings settings; 
    
    public ServerSession currentDocument;
    
    public RequestWorker requestWorker;    
    
    /**
     * Saves timpDoc to its filePath and appends the paragraph styles, then the character styles.
     * It then writes the task info, marks every pending item file, and sends the selected part to
     * the server when the task flag is 1. It always returns true; I/O failures are only printed.
     */
    public boolean commitChanges(DocumentView timpDoc, byte taskType) {
        boolean success = true;
        int page;
        //Save document
        TaskInfo masterTask = new TaskInfo(timpDoc.mainWindow.currentDocument);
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
            try {
            RandomAccessFile raf=new RandomAccessFile(timpDoc.pendingItems.elementAt(i).toString(),"rw");
            // Overwrites the fifth byte from the end, e.g. offset 95 in a 100-byte file. A file
            // shorter than 5 bytes gives a negative seek, which throws IOException; it is printed
            // and the loop moves on to the next item.
            raf.seek(raf.length()-5);
            raf.writeByte(2);
            raf.close();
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
                        MaterialBox rezFrame = (MaterialBox) ((Page) timpDoc.frames.elementAt(0)).boxes.elementAt(0);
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
                        TextFrame rezFrame = (TextFrame) ((MaterialBox) ((Page) timpDoc.frames.elementAt(0)).boxes.elementAt(0)).items.elementAt(0);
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
                RequestWorker cleanupWorker = new RequestWorker(currentDocument, 1, (byte) 0, params, null);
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
                TaskInfo tempTask = new TaskInfo (currentDocument);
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
                RequestWorker cleanupWorker = new RequestWorker(currentDocument, 1, (byte) 0, params, null);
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
                                                document.documentFrame.setSelected(true);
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
                                                    document.documentFrame.setSelected(true);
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
                                                        MaterialBox tObject = (MaterialBox) document.selectionFrame.selectedElement;
                                                        MaterialBox fixTFrame = (MaterialBox) tPage.boxes.elementAt((Integer)itemLocationTemp.get(0));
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
                                                            TextFrame tItem2 = (TextFrame) (tObject.items.elementAt(k));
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
                                                    document.documentFrame.setSelected(true);
                                                } catch (PropertyVetoException PEV0)
                                                {
                                                    System.out.print("ViewTask6 "+PEV0+"\n");
                                                    success = false;
                                                    elementLocationTemp = null;
                                                }
                                                
                                                if (elementLocationTemp!=null) {
                                                    try {
                                                        MaterialBox tAFrame = (MaterialBox) ((Page) document.frames.elementAt((Integer)elementLocationTemp.get(2))).boxes.elementAt((Integer)elementLocationTemp.get(1));
                                                        updateMaterialNode(tAFrame);
                                                        openTemplate(new File(fileUrls.elementAt(i).toString()),false,true, null);
                                                        document.flags = 0;
                                                        TextFrame tFrame = (TextFrame) document.selectionFrame.selectedElement;
                                                        TextFrame fixTFrame = (TextFrame) tAFrame.items.elementAt((Integer)elementLocationTemp.get(0));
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
                        document.documentFrame.setTitle(document.filePath);
                    }
                    else {
                        //Set new document
                        document.filePath = "Unknown";
                        document.documentFrame.setTitle(document.filePath);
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
