import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class EditorFrame extends JFrame
{
	
	static final byte FLAG_OFF = 0;
	
	static final byte DEFAULT_LEVEL = 1;
	
	public JMenu makeMenu = new JMenu("Maket");
	public JMenu pageMenu = new JMenu("Page");
	public JMenu materialMenu = new JMenu("Material");
	public JMenu objectMenu = new JMenu("Object");
	public JMenu styleMenu = new JMenu("Style");
	public JMenu optionMenu = new JMenu("Option");
	public JMenu teamMenu = new JMenu("Team");
	public JMenu helpMenu = new JMenu("Help");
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
	
	
	
	public JCheckBox checkBox;
	

	public JList pageList;
	
	public JButton upButton;
	public JButton downButton;
	public JButton openTreeButton;
	
	
	public MaketDocument document;
	
	String basePath = new String();
	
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
	
	public JMenuItem contextPropertyItem = new JMenuItem("Property");
	public JMenuItem contextNewItem = new JMenuItem("New");
	public JMenuItem contextDeleteItem = new JMenuItem("Delete");
	public JMenuItem templateItem2 = new JMenuItem("Template");
	public JMenuItem contextTaskItem = new JMenuItem("Task");
	
	public JMenuItem deleteButtonItem = new JMenuItem("Delete");
	
	public JMenuItem fifthTaskItem = new JMenuItem("Task");
	
	public JMenuItem objectContextSendItem = new JMenuItem("Task");
	
	public JButton addButton;
	public JButton removeButton;
	public JButton moveUpButton;
	public JButton deleteObjectButton;
	public JButton copyButton;
	public JButton pasteButton;
	public JButton editButton;
	public JButton copyButton2;
	public JToggleButton editToggle;
	public JButton deleteButton;
	public JToggleButton unionToggle;
	public JComboBox scaleCombo = new JComboBox();
	
	public JLabel gridLabel = new JLabel();
	public JLabel strLabel = new JLabel();
	public JLabel pageLabel = new JLabel("Page");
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
			if(document.selectionFrame.selectionMode<2)
			{
			contextPropertyItem.setText(messages.getString("Prop")+" "+messages.getString("materiala"));
			templateItem2.setText(messages.getString("Templ")+" "+messages.getString("materiala"));
			contextNewItem.setText(messages.getString("Maket_New")+" "+messages.getString("material"));
			contextDeleteItem.setText(messages.getString("Delete")+" "+messages.getString("material"));
			contextTaskItem.setText(messages.getString("Task"));
			contextPropertyItem.setText(messages.getString("Export"));
			}
		
		
			// This block runs after the previous one and is not exclusive with it. In selection
			// mode 0 with the check box selected, both match and the object texts written here
			// win.
			if((document.selectionFrame.selectionMode==2)||((checkBox.isSelected())&&(document.selectionFrame.selectionMode==0)))
			{
			contextPropertyItem.setText(messages.getString("Prop")+" "+messages.getString("objecta"));
			templateItem2.setText(messages.getString("Templ")+" "+messages.getString("objecta"));
			contextNewItem.setText(messages.getString("Maket_New")+" "+messages.getString("object"));
			contextDeleteItem.setText(messages.getString("Delete")+" "+messages.getString("object"));
			contextTaskItem.setText(messages.getString("Task"));
			contextPropertyItem.setText(messages.getString("Export"));
			}
		}
		
		deleteButtonItem.setText(messages.getString("Delete"));
		
		fifthTaskItem.setText(messages.getString("Task"));
		objectContextSendItem.setText(messages.getString("Maket_Save"));
		
		
		
		// These buttons are only declared, not created, in this class. They must be assigned
		// before this method runs, or the tooltip calls throw a NullPointerException.
		addButton.setToolTipText(messages.getString("Material_New")); 
		removeButton.setToolTipText(messages.getString("Delete")); 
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
					 index = document.indexOfInLayer(group);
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
							   index = document.indexOfInLayer(page);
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

}
