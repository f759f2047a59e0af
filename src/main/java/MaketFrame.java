/*
 * Shows one MaketDocument in a closable, resizable internal window, with a GridPanel on the west,
 * a RulerPanel on the north and an EditCanvas for the current page in a scroll pane at the centre.
 * When the frame is activated or restored, it can offer to apply ready tasks counted by the main
 * window. When it is closing, it first runs saveOnExit, which commits a revision, sends the
 * document to the server or saves it to a file. For server documents it then sends a Base64
 * parameter list with a checksum through IconBlinker, waits for its worker thread and reports the
 * returned status. Only after that does it close the document in the main window.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.commons.codec.binary.Base64;

public class MaketFrame extends JInternalFrame   {

   public GridPanel westPanel;
   public RulerPanel northPanel;
   /**
    * The document shown here; the constructor sets its maketFrame back to this frame, so the two
    * refer to each other.
    */
   public MaketDocument maket;
   JPanel contentPanel;
   Container contentPane;
   public JScrollPane scrollPane;
   /**
    * Canvas for the page at the document's currentPageIndex; the resize listener asks it to
    * refresh its visible area.
    */
   public EditCanvas taskGrid;
   
   /**
    * The window title is the document's filePath; the count argument is not read in this
    * constructor.
    */
   public MaketFrame(MaketDocument m, int count) {
      super(m.filePath);
      setClosable(true);
      setMaximizable(true);
      setIconifiable(true);
      setResizable(true);
      this.maket=m;
      // The back-reference lets code holding only the document reach this frame.
      maket.maketFrame=this;
      westPanel=new GridPanel(maket);
      northPanel=new RulerPanel(maket);
      contentPanel=new JPanel();
      contentPane=getContentPane();
      contentPane.add(westPanel,BorderLayout.WEST);
      contentPane.add(northPanel,BorderLayout.NORTH);
      // The page element must be a Group: Vector.elementAt throws ArrayIndexOutOfBoundsException
      // for a bad index, and the cast fails for any other type.
      taskGrid=new EditCanvas((Group)maket.pages.elementAt(maket.currentPageIndex),this);
      scrollPane= new JScrollPane(taskGrid);
      contentPane.add(scrollPane,BorderLayout.CENTER);
      setClosable(true);
      setMaximizable(true);
      setIconifiable(true);
      setResizable(true);
      // Resize events can arrive before taskGrid is assigned, hence the null guard.
      this.addComponentListener(new ComponentAdapter() {
						public void componentResized(ComponentEvent e) { 
							if(taskGrid!=null)
     							 taskGrid.refreshVisibleArea(); 
						}
					});
      this.addInternalFrameListener(new InternalFrameAdapter() { 
						 public void internalFrameActivated(InternalFrameEvent e) {
                                                 // The main window is told about activation before
                                                 // any task prompt, so the prompt runs with this
                                                 // document already active.
                                                 maket.mainWindow.activateDocument();                                                      
                                                 // Tasks are offered only for a document with a
                                                 // nonzero revision or a server index; for example,
                                                 // revision " 0 " with lastIndex -1 skips the prompt
                                                 // entirely.
                                                 if(!maket.revision.trim().equals("0") || maket.lastIndex>=0) {
                                                    // Once the user accepts, dirty stays true, so later
                                                    // activations skip this prompt for as long as it
                                                    // remains set.
                                                    if(!maket.dirty) {
                                                      int numTask=maket.mainWindow.countTasks(maket);
                                                      if(numTask>0) {
       		                                      // The dialog offers OK/Cancel but is compared with
       		                                      // YES_OPTION; JOptionPane gives YES_OPTION and
       		                                      // OK_OPTION the same value, so OK counts as yes.
       		                                      if(JOptionPane.showConfirmDialog(null,
       									maket.mainWindow.messages.getString("FindReadyTask")+" ("+Integer.toString(numTask)+")!"+"\n"+
                                                                        maket.mainWindow.messages.getString("Replace")+"?","Warning",JOptionPane.OK_CANCEL_OPTION)
      										==JOptionPane.YES_OPTION) {
                                                            // Dirty is set before applyTasks runs, so the
                                                            // document is already marked changed while tasks are
                                                            // applied.
                                                            maket.dirty=true;
                                                            maket.mainWindow.applyTasks(maket);
                                                          }
                                                         }
                                                      }
                                                 }
                                                 
						 }
 						 // Restoring from an icon repeats the activation prompt but does not call
 						 // activateDocument.
 						 public void internalFrameDeiconified(InternalFrameEvent e) {
                                                 if(!maket.revision.trim().equals("0") || maket.lastIndex>=0) {
                                                    if(!maket.dirty) {
                                                      int numTask=maket.mainWindow.countTasks(maket);
                                                      if(numTask>0) {
       		                                      if(JOptionPane.showConfirmDialog(null,
       									maket.mainWindow.messages.getString("FindReadyTask")+" ("+Integer.toString(numTask)+")!"+"\n"+
                                                                        maket.mainWindow.messages.getString("Replace")+"?","Warning",JOptionPane.OK_CANCEL_OPTION)
      										==JOptionPane.YES_OPTION) {
                                                            maket.dirty=true;
                                                            maket.mainWindow.applyTasks(maket);
                                                          }
                                                         }
                                                      }  
                                                 }
                                                 
                                                 
						 }
                                                 // saveOnExit runs first and may already export the
                                                 // document; the free request below uses the main
                                                 // window's currentDocument task manager, not a
                                                 // manager tied to this frame.
                                                 public void internalFrameClosing(InternalFrameEvent e) { 
                                                    saveOnExit();
                                                    if(maket.lastIndex>=0 && maket.mainWindow.currentDocument.configured) {
        	                                    LanTaskManager ln=maket.mainWindow.currentDocument;
                                                    
                                                    byte verb=0;
                                                    Vector<String> vect=new Vector<String>();
        	                                    String param=ln.userId;
                                                    
        	                                    // The user id is Base64-encoded from its bytes in
        	                                    // the platform default charset, so the same id
        	                                    // always yields the same parameter value.
        	                                    param="user="+(new String(Base64.encodeBase64(param.getBytes())));
        	                                    String fileName;
                                                
                                                    vect.add(param);
                                                    fileName="";
        	                                    // The maket and idmaket entries both carry the
        	                                    // Base64 title; the empty assignment above is
        	                                    // overwritten here.
        	                                    fileName="maket="+(new String(Base64.encodeBase64(maket.title.getBytes())));
                                                    vect.add(fileName);
        	                                    fileName="idmaket="+(new String(Base64.encodeBase64(maket.title.getBytes())));
                                                    vect.add(fileName);
                                                    
        	                                    String toEncode="";
                                                    String encodeList="";
                                                    // The checksum input joins the same Base64 values
                                                    // with no keys or separators, in the order user,
                                                    // title, title; for example, user "a" and title "b"
                                                    // give "YQ==Yg==Yg==".
                                                    String param1=new String(Base64.encodeBase64((ln.userId).getBytes()));
        	                                    encodeList+=param1;
                                                    
                                                    param1=new String(Base64.encodeBase64((maket.title).getBytes()));
        	                                    encodeList+=param1;
                                                    
                                                    param1=new String(Base64.encodeBase64((maket.title).getBytes()));
        	                                    encodeList+=param1;
                                                    
        	                                    // The crc entry is added last, after every value
        	                                    // that went into the checksum.
        	                                    long number=ln.computeChecksum(encodeList);
        	                                    fileName="crc="+(Long.toString(number));
        	                                    System.out.print(fileName+"\n");
                                                    vect.add(fileName);
                                                    // Joining the worker blocks this event-handling
                                                    // thread until the exchange ends; if the wait is
                                                    // interrupted, the worker is interrupted and its
                                                    // status is still read.
                                                    IconBlinker w=new IconBlinker(ln,1,verb,vect,null);
        	                                    System.out.print("Get Free Makets\n");
                                                    try {
        		                       w.worker.join();
        		                    }
        		                    catch (InterruptedException e1) {
        		                        w.worker.interrupt();
        		                    }
                                         
        		                    String statCode=w.status;
                                                    // Only status "1" is silent; an empty status or any
                                                    // other value shows the export error.
                                                    if(!statCode.trim().equals("")) {
                                                       if(!statCode.trim().equals("1")) {
                                                           JOptionPane.showMessageDialog(null,maket.mainWindow.messages.getString("ErrorExportMaket")); 
                                                       } 
                                                    } else {
                                                        JOptionPane.showMessageDialog(null,maket.mainWindow.messages.getString("ErrorExportMaket"));
                                                    }                    
                                                    }
                                                    // The document is closed whatever the request
                                                    // returned and even when no request was sent.
                                                    maket.mainWindow.closeDocument(maket);
						 }
                                                 // Once the last open document is gone, toolbar
                                                 // states are reset and the page list is emptied with
                                                 // an empty vector.
                                                 public void internalFrameClosed(InternalFrameEvent e) { 
                                                    if(maket.mainWindow.openDocuments.size()==0) {
                                                       maket.mainWindow.updateButtonStates(0,false);
                                                       Vector<String> sampledata = new Vector<String>();
                                                       
                                                       maket.mainWindow.pageList.setListData(sampledata);
                                                       maket.mainWindow.pageList.repaint();
                                                    }
						 }
                                      
					});
   }
   
   
   public void paintComponent(Graphics g)
   {
      Graphics2D g2=(Graphics2D) g;
   }
   
   
   /**
    * Each path through this method ends with maket.file set to null; the file is made writable
    * first so that it is not left read-only after close.
    */
   public void saveOnExit() {
       if(maket.file!=null)
             maket.file.setWritable(true);    
       // Work continues only when fontMissing is true, width truncated after multiplying by 100 is
       // nonzero and modified is false; for example, width 0.005 gives 0.5, truncated to 0, so the
       // method returns at once.
       if(!(maket.fontMissing && (int)(maket.width*100)!=0 && !maket.modified)) {
            maket.file=null;
            return;   
       }
       int response=-1;
       // With a nonzero revision, only the commit question is asked; whatever the answer, the
       // method returns, so the server send and local save below are not reached.
       if(!maket.revision.trim().equals("0")) {
             if(JOptionPane.showConfirmDialog(null,
       	      maket.mainWindow.messages.getString("SaveTask")+
                            "\n"+maket.revision+"?", "Warning",JOptionPane.OK_CANCEL_OPTION)
      			==JOptionPane.YES_OPTION) { 
              int localExport=1;
              // The local export flag becomes 0 when the trimmed send folder occurs anywhere in the
              // trimmed file path, e.g. folder "send" in path "send/abc-2".
              if(maket.filePath.trim().indexOf(maket.mainWindow.settings.sendDir.trim())>=0) {
                 localExport=0;
              }
              // commitChanges receives the flag as a byte, 1 by default and 0 when the path
              // contains the send folder.
              maket.mainWindow.commitChanges(maket,(byte)localExport);
            }
            if(maket.file!=null)
             maket.file.setWritable(true);    
            maket.file=null;
            
            return;
       } else {
           // A server document with a configured task manager is offered a send to the server
           // instead of a local save.
           if(maket.lastIndex>=0 && maket.mainWindow.currentDocument.configured) {
                  // Send Maket
                  response=JOptionPane.showConfirmDialog(null,
       		      maket.mainWindow.messages.getString("SendMaketToServer"),"Warning",
       		      JOptionPane.OK_CANCEL_OPTION);
                      // The request carries user, maket, idmaket, desc and time entries, each
                      // Base64-encoded, followed by the data, parstyle, charstyle and crc entries.
                      if(response==JOptionPane.YES_OPTION) {        
                         LanTaskManager ln=maket.mainWindow.currentDocument;
                         
                        byte verb=0;
                        Vector<String> vect=new Vector<String>();
        	        String param=ln.userId;
        	      
        	        param="user="+(new String(Base64.encodeBase64(param.getBytes())));
        	     
        	     
        	        String fileName;
                      
                        vect.add(param);
                        fileName="";
        	        fileName="maket="+(new String(Base64.encodeBase64(maket.title.getBytes())));
                        vect.add(fileName);
        	        fileName="idmaket="+(new String(Base64.encodeBase64(maket.title.getBytes())));
                        vect.add(fileName);
                    
                        fileName="desc="+(new String(Base64.encodeBase64(maket.description.getBytes())));
                        vect.add(fileName);
        	        // The time is the current Date in its default toString form, and the same
        	        // string feeds both its entry and the checksum.
        	        Date modTime=new Date();
        	        String modTimeS=modTime.toString();
        	        fileName="time="+(new String(Base64.encodeBase64(modTimeS.getBytes())));
                        vect.add(fileName);
                    
                        System.out.print("data\n");
        	        // The path is a plain concatenation, so tmpDir needs a trailing separator; for
        	        // example, "/tmp/" gives "/tmp/tmp.am".
        	        fileName=maket.mainWindow.settings.tmpDir+"tmp.am";
        	        maket.saveFile(fileName,-1,false,false,true,null);
        	        // The saved file is read back as hex text and deleted, so the same temporary
        	        // name can be reused for the style files below.
        	        String hex=ln.readHexRange(fileName,-1,-1);
                        File of=new File(fileName);
                        of.delete();
                        fileName="data="+hex;
                        vect.add(fileName);
                       
                        System.out.print("parstyle\n");
                        fileName=maket.mainWindow.settings.tmpDir+"tmp.am";
  	                // Paragraph styles go through the same temporary file, read and delete cycle
  	                // as the document data.
  	                maket.mainWindow.saveParagraphStyles(fileName);
        	        String hex1=ln.readHexRange(fileName,-1,-1);
                        of=new File(fileName);
                        of.delete();
                       
                        fileName="parstyle="+hex1;
                        vect.add(fileName);
 
                        System.out.print("charstyle\n");
                        fileName=maket.mainWindow.settings.tmpDir+"tmp.am";
  	                // Character styles follow the paragraph styles, so all three hex strings keep
  	                // a fixed order.
  	                maket.mainWindow.saveCharacterStyles(fileName);
        	        String hex2=ln.readHexRange(fileName,-1,-1);
                        of=new File(fileName);
                        of.delete();
                       
                        fileName="charstyle="+hex2;
                        vect.add(fileName);
        	        String toEncode="";
                        // The checksum string is the Base64 user, title, title, description and
                        // time, followed by the raw data, paragraph and character hex, in the same
                        // order as the vector entries.
                        String encodeList="";
                        String param1=new String(Base64.encodeBase64((ln.userId).getBytes()));
        	        encodeList+=param1;
                    
                        param1=new String(Base64.encodeBase64((maket.title).getBytes()));
        	        encodeList+=param1;
                    
                        param1=new String(Base64.encodeBase64((maket.title).getBytes()));
        	        encodeList+=param1;
                    
                        param1=new String(Base64.encodeBase64((maket.description).getBytes()));
        	        encodeList+=param1;
                    
                        param1=new String(Base64.encodeBase64(modTimeS.getBytes()));
        	        encodeList+=param1;
                    
                        encodeList+=hex;
                        encodeList+=hex1;
                        encodeList+=hex2;

        	        long number=ln.computeChecksum(encodeList);
        	        fileName="crc="+(Long.toString(number));
        	        System.out.print(fileName+"\n");
                        vect.add(fileName);
                        // Same blocking wait as on close; IconBlinker here receives the full
                        // export list.
                        IconBlinker w=new IconBlinker(ln,1,verb,vect,null);
        	        System.out.print("Get Export Makets\n");
                        try {
        		    w.worker.join();
        		}
        		catch (InterruptedException e1) {
        		    w.worker.interrupt();
        		}
                    
        		String statCode=w.status;
                        if(!statCode.trim().equals("")) {
                           // On status "1", each pending item file gets byte 2 written five bytes
                           // before its end; for example, a 100-byte file has offset 95
                           // overwritten.
                           if(statCode.trim().equals("1")) {
                              for(int i=0;i<maket.pendingItems.size();i++) {
                                 // try-with-resources closes each file; a file shorter than five
                                 // bytes makes seek throw IOException, which is printed, and the
                                 // loop continues with the next item.
                                 try (RandomAccessFile f=new RandomAccessFile(maket.pendingItems.elementAt(i).toString(),"rw")) {
                                    f.seek(f.length()-5);
                                    f.writeByte(2);
                                } catch (java.io.IOException exc) {
                                     System.out.print(exc);
                                }   
                             }
                          } else {
                             JOptionPane.showMessageDialog(null,maket.mainWindow.messages.getString("ErrorExportMaket")); 
                          }
                        } else {
                           JOptionPane.showMessageDialog(null,maket.mainWindow.messages.getString("ErrorExportMaket"));
                        }                    
                     }
           } else {
              // Local documents are asked about saving with their file path shown, while server
              // documents get a separate question without a path.
              if(maket.lastIndex<0) {
                response=JOptionPane.showConfirmDialog(null,
       		      maket.mainWindow.messages.getString("SaveMaketExit")+
                            "\n"+maket.filePath+"?","Warning",
       		      JOptionPane.OK_CANCEL_OPTION);
              } else {
                response=JOptionPane.showConfirmDialog(null,
       		      maket.mainWindow.messages.getString("SaveServerMaketExit"),"Warning",
       		      JOptionPane.OK_CANCEL_OPTION);
              }
        	
      			if(response==JOptionPane.YES_OPTION) {
                            String unk=new String("Unknown");
                            // A document still named "Unknown", compared case-insensitively, is
                            // saved with saveFile(true,true).
                            if(maket.filePath.equalsIgnoreCase("Unknown")) {
                                maket.mainWindow.saveFile(true,true);
                            } else {
                                // saveFile(false,true) is used only for a local document whose
                                // save menu item is enabled; every other case uses
                                // saveFile(true,true).
                                if(maket.mainWindow.saveItem.isEnabled() && maket.lastIndex<0) {
                                    maket.mainWindow.saveFile(false,true);
                                } else {
                                    maket.mainWindow.saveFile(true,true);
                                }
                            }
                            // The file is made writable again, since the save may have set a new
                            // file object.
                            if(maket.file!=null) 
                             maket.file.setWritable(true); 
                            // After a local save of a server document, the pending item files get
                            // the same end-of-file marker as after a successful send.
                            if(maket.lastIndex>=0) {
                              for(int i=0;i<maket.pendingItems.size();i++) {
                                 try (RandomAccessFile f=new RandomAccessFile(maket.pendingItems.elementAt(i).toString(),"rw")) {
                                     f.seek(f.length()-5);
                                     f.writeByte(2);
                                } catch (java.io.IOException exc) {
                                     System.out.print(exc);
                                }   
                              }
                            }
                    }
            }
       }
       // Reached after the send and local-save branches, so those paths also leave the document
       // with no file.
       maket.file=null;   
    }
   
}
