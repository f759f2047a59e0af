import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main editor window. pageTree mirrors the document in four levels below the root: one node per
 * entry of document.pages, one per entry of that group's blockIndexes, one per box of the page,
 * and one per item of the material. Every lookup below reaches a node by getChild with those same
 * vector positions, so tree children must stay in the same order as the vectors.
 */
public class EditorFrame extends JFrame
{
	public JMenuItem addItem = new JMenuItem("New");  					//menu of tree nodes
	public JMenuItem newObjectItem = new JMenuItem("New");			
	public JMenuItem newItem = new JMenuItem("New");
	public JMenuItem openPageItem = new JMenuItem("Open");
	public JMenuItem saveItem2 = new JMenuItem("Save");
	public JMenuItem applyItem = new JMenuItem("New");
	public JMenuItem deleteItem = new JMenuItem("Delete");
	public JMenuItem openMaterialItem = new JMenuItem("Open");
	public JMenuItem newObjectItem2 = new JMenuItem("New");
	public JMenuItem deleteObjectItem = new JMenuItem("Delete");
	public JMenuItem objectOpenItem = new JMenuItem("Open");
	public JMenuItem templateItem2 = new JMenuItem("Template");
	public JTree pageTree;
	public JScrollPane treeScrollPane;
	public JList pageList;
	public JButton upButton;
	public JButton downButton;
	static final byte DEFAULT_LEVEL = 1;
	public MaketDocument document;
	/**
	 * Prefix for every icon path built below, as basePath + "/Icon/....gif".
	 */
	String basePath = new String();
    public JButton addButton;
	public JButton deleteItemButton;
	public JButton moveUpButton;
	public JButton deleteObjectButton;
	public JButton copyButton2;
	public JToggleButton editToggle;
	public JButton deleteButton;
	public JToggleButton unionToggle;
	public JMenu objectMenu = new JMenu("Object");
	public JMenu styleMenu = new JMenu("Style");
	public JMenu optionMenu = new JMenu("Option");
	public OptionsStore settings;

	/**
	 * Appends a node for pPage under the node of the group that lists it, then adds its materials
	 * and, through them, their text blocks.
	 */
	public void insertPageNode(Page pPage)
	{
		int i, j;
		String pageName;
		TreeEntry pageEntry;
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
		 		pageEntry = new TreeEntry(pageName, basePath+"/Icon/new_page.gif", (byte) 2, tempPage, basePath);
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
	          templateNode.setUserObject(new TreeEntry(newStr, basePath+"/Icon/new_mat.gif", (byte) 3, updatedMaterial, basePath));
	          treeModel.nodeChanged(templateNode); 
	          pageTree.setSelectionPath(idPath);
        	  pageTree.scrollPathToVisible(idPath);
        	  // With the union toggle on, each update flips the material's membership in the
        	  // current layer. It is added with type code 3 when absent and removed when present.
        	  if (unionToggle.isSelected())
        	  {
        	   int index = -1;
        	   index = document.indexOfInLayer(updatedMaterial);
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
		TreeEntry figureEntry;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode figureNode = (DefaultMutableTreeNode)root;
		idStr = new String(newMaterial.type);
		figureEntry = new TreeEntry(idStr, basePath+"/Icon/new_mat.gif", (byte) 3, newMaterial, basePath);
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
		    	  textNode.setUserObject(new TreeEntry(newStr, basePath+"/Icon/new_text.gif", (byte) 4, updatedText, basePath));
		    	  treeModel.nodeChanged(textNode); 
		    	  pageTree.setSelectionPath(idPath);
	        	  pageTree.scrollPathToVisible(idPath);
	        	  if (unionToggle.isSelected())
	        	  {
	        	   int index = -1;
	        	   index = document.indexOfInLayer(updatedText);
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
	        	   	document.unlinkChain(updatedText, panelUnion);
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
		TreeEntry compositeEntry;
		DefaultTreeModel treeModel = (DefaultTreeModel)pageTree.getModel();  //the model of pageTree
		Object root = treeModel.getRoot();   
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode figureNode = (DefaultMutableTreeNode)root;
		DefaultMutableTreeNode compositeFigureNode = (DefaultMutableTreeNode)root;
		idStr = new String(newText.text);
		compositeEntry = new TreeEntry(idStr, basePath+"/Icon/new_text.gif", (byte) 4, newText, basePath);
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
			if (pGroup.options.insertable == 0)
			{
			  addItem.setEnabled(false);
		      openPageItem.setEnabled(false);
			}
			if (pGroup.options.removable == 0)
			{
			}
			if (pGroup.options.movable == 0)
			{
			}
		}
		if (level == 2)
		{
		 if (! (pObj instanceof Page)) return;
		 Page pPage = (Page) pObj;
		 if (pPage.styleFlags.insertable == 0)
		 {
		  applyItem.setEnabled(false);
		  openMaterialItem.setEnabled(false);
		  addButton.setEnabled(false);
		 }
		 if (pPage.styleFlags.removable == 0)
		 {
		  newObjectItem.setEnabled(false);
		 }
		 if (pPage.styleFlags.movable == 0)
		 {
		  upButton.setEnabled(false);
		  downButton.setEnabled(false);
		 }
		 Object owner = document.getOwner(pPage, 2);
		 if ( (owner != null) && (owner instanceof Group)) 
		 {
		  updateMenuState(owner, 1);
		  Group pGroup = (Group) owner;
		  if (pGroup.options.insertable == 0)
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
		 if (pMaterial.margins.insertable == 0)
		 {
		  newObjectItem2.setEnabled(false);
		  objectOpenItem.setEnabled(false);
		  moveUpButton.setEnabled(false);
		 }
		 if (pMaterial.margins.removable == 0)
		 {
		  deleteItem.setEnabled(false);
		  deleteItemButton.setEnabled(false);
		 }
		 if (pMaterial.margins.movable == 0)
		 {
		  upButton.setEnabled(false);
		  downButton.setEnabled(false);
		 }
		 Object owner = document.getOwner(pMaterial, 3);
		 if ( (owner != null) && (owner instanceof Page)) 
		 {
		  updateMenuState(owner, 2);
		  Page pPage = (Page) owner;
		  if (pPage.styleFlags.insertable == 0)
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
		 if (pText.spacing.insertable == 0)
		 {
		 }
		 if (pText.spacing.removable == 0)
		 {
		  deleteObjectItem.setEnabled(false);
		  deleteObjectButton.setEnabled(false);
		 }
		 if (pText.spacing.movable == 0)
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
		  if (pMaterial.margins.insertable == 0)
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
 	
}//endclass EditorFrame
