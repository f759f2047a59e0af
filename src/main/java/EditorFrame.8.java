import java.awt.Cursor;
import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Main editor window. It holds the menus, the desktop of document frames and the page tree, and
 * opens and saves the document files, whose kind is given by a three-byte tag at the start.
 */
public class EditorFrame extends JFrame {
	static final byte OBJECT_OFF = 0;
	String sampleText = "rrrrr";
	public JMenuItem openItem = new JMenuItem("Open");
	public JMenuItem saveItem = new JMenuItem("Save");
	public JMenuItem taskItem = new JMenuItem("Task");
	public JMenuItem templateItem = new JMenuItem("Template");
	public JPopupMenu popupMenu = new JPopupMenu();
	public JMenuItem popupTaskItem = new JMenuItem("Task");
	public JCheckBox textCheckBox;
	public JTree pageTree;
	public JDesktopPane desktop;
	public MaketDocument document;
	public JButton primaryButton;
	public JButton secondaryButton;
	public JComboBox scaleCombo = new JComboBox<>();
	public JMenu pageMenu = new JMenu("Page");
	public JMenu objectMenu = new JMenu("Object");
	public JMenu styleMenu = new JMenu("Style");
	public JMenu optionMenu = new JMenu("Option");
	public JMenu helpMenu = new JMenu("Help");
	public JSpinner pageSpinner;
	public EditorSettings settings;
	public ResourceBundle messages;
	public Vector openDocuments = new Vector<>();

	/**
	 * Saves a layout block. A blank fileName opens a dialog and saves the block held in
	 * selectionFrame.extra. Otherwise the first block of the first page is written to fileName.
	 * Returns false on cancel, on a refused overwrite, when no block exists, or on an I/O error.
	 */
	public boolean saveFile(String fileName, boolean modUnion) {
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
						layout = (LayoutBlock)document.selectionFrame.extra;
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
							bmd.selectionFrame.document = 0f;
							bmd.selectionFrame.mode = 0;
							bmd.selectionFrame.extra = null;
							bmd.selectionFrame.owner = bmd;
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
							bmd.frame.northPanel.apply();
							bmd.frame.westPanel.apply();
							bmd.frame.repaint();
							bmd.bounds = bmd.frame.taskGrid.getVisibleRect();
							bmd.fontMissing = false;
							bmd.frame.taskGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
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
								document.selectionFrame.document = 0f;
								document.selectionFrame.mode = 0;
								document.selectionFrame.extra = null;
								document.selectionFrame.owner = document;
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
	        						mfrm.northPanel.apply();
									mfrm.westPanel.apply();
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
								md.charStyles = document.charStyles;
								md.parStyles = document.parStyles;
								document = md;
								document.selection = 2;
								pg.settings = md;
								document.description = dir.getPath();
								pg.uuid = savedUUID;
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.document = 0f;
								document.selectionFrame.mode = 0;
								document.selectionFrame.extra = null;
								document.selectionFrame.owner = document;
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
	        						mfrm.northPanel.apply();
									mfrm.westPanel.apply();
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
								document.selectionFrame.extra = mat1;
								// The uuid is kept across addShapeAt so the loaded block keeps its
								// stored identity.
								String savedUUID = mat1.uuid;
								pg.addShapeAt(0,0,false,false);
								mat1.uuid = savedUUID;
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.document = 0f;
								document.selectionFrame.mode = 0;
								document.selectionFrame.extra = null;
								document.selectionFrame.owner = document;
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
									mfrm.northPanel.apply();
									mfrm.westPanel.apply();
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
							Material mat = layout.newLayout(pg);
							pg = mat.toSheet(document);
							md = pg.createSettings(this);
							document = md;
							document.selection = 4;
							pg.settings = md;
							document.description = dir.getPath();
							document.selectionFrame.extra = mat;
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
								document.selectionFrame.extra = layout2;
								mat.addItem(0,0,false,false);
								layout2.uuid = savedUUID;
								document.filePath = f.getPath();
								document.bounds.setRect(0.0,0.0,((Group)document.pages.elementAt(document.currentPageIndex)).startX,((Group)document.pages.elementAt(document.currentPageIndex)).startY);
								document.flags = 0;
								document.selectionFrame.document = 0f;
								document.selectionFrame.owner = document;
								document.flags = 0;
								document.selectionFrame.mode = 2;
								document.selectionFrame.extra = layout2;
								// Only this file kind is opened read-only, and it also ticks the
								// text check box.
								document.readOnly = true;
								textCheckBox.setSelected(true);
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
									mfrm.northPanel.apply();
									mfrm.westPanel.apply();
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
							document.parStyles.clear();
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
								for (int is=0; is< document.parStyles.size(); is++) {
									ParStyle ecs = (ParStyle)document.parStyles.elementAt(is);
									if (cs.matchesStyle(ecs,true)) {
										if (cs.matchesStyle(ecs,false)) {
											match = true;
										} else {
											cs.name = "ParStyle"+Integer.toString(document.parStyles.size());
										}
									}
									if (cs.name.trim().toLowerCase().equals(ecs.name.trim().toLowerCase())) {
										cs.name = "ParStyle"+Integer.toString(document.parStyles.size());
									}
								}
								if (!match) {
									document.parStyles.add(cs);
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
							document.charStyles.clear();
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
								for (int is=0; is< document.charStyles.size(); is++) {
									CharStyle ecs = (CharStyle)document.charStyles.elementAt(is);
									if (cs.matches(ecs,true)) {
										if (cs.matches(ecs,false)) {
											match = true;
										} else {
											cs.name = "CharStyle"+Integer.toString(document.charStyles.size());
										}
									}
									if (cs.name.trim().toLowerCase().equals(ecs.name.trim().toLowerCase())) {
										cs.name = "CharStyle"+Integer.toString(document.charStyles.size());
									}
								}
								if (!match) {
									document.charStyles.add(cs);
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
									for (int l = 0; l<layout.textLayout.row.size(); l++) {
										Handle h = (Handle) layout.textLayout.row.elementAt(l);
										layout.textLayout.setHandleIndex(l,h.index);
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
}
