/*
 * Builds a chooser for document, page, frame and object templates stored as files in the template
 * directory, or for the document's character and paragraph styles, and shows it with a coloured
 * list and a description area. The constructor fills four parallel vectors, one row per template
 * or style, and the button listener dispatches first on the pressed button and then on mode. In
 * modes 0 to 3, row 0 can stand for the current object: Ok saves it to a new file, and Ok on any
 * other row loads that file into the current object. In modes 4 and 5, Ok adds a style, Property
 * edits one and Delete removes one, renumbering the style references in the document's text. After
 * the dialog closes, callers read modified and the template fields.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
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
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

	/**
	 * Modal dialog that lists templates or styles depending on mode. 0 is document templates
	 * (.am), 1 pages (.am1), 2 frames (.am2) and 3 objects (.am3). 4 is character styles from
	 * template.characterStyles and 5 paragraph styles from template.paragraphStyles. Ok, Property,
	 * Delete and Cancel act on the selected row.
	 */
	public class TemplateDialog extends JDialog {
		/**
		 * Not translated from the bundle; the selection handler switches this label between the
		 * bundle's "Add" text and "Ok" depending on mode and the selected row.
		 */
		public JButton okButton=new JButton("Ok");
					
		public JButton cancelButton=new JButton("Cancel");			
		
		public JButton propertyButton=new JButton("Property");
						
		public JButton deleteButton=new JButton("Delete");
								
		/**
		 * mainPanel uses a SpringLayout holding the list and the description area; buttonPanel
		 * sits at the south edge with the four buttons in one row.
		 */
		public JPanel mainPanel;
		public JPanel buttonPanel;
		
		public ChangeListener changeListener;
		public JList templateList;
		/**
		 * The open document. Mode 0 resets and reloads it on Ok, and modes 4 and 5 edit its style
		 * vectors. Modes 1 to 3 use it for the template directory and as the owner of newly built
		 * pages.
		 */
		public MaketDocument template;
		/**
		 * In modes 1 to 3 these hold the current page, frame or object offered for saving as row
		 * 0. After Ok on a file row, the matching field is replaced with a freshly loaded object
		 * for the caller to use.
		 */
		public Page pageTemplate;
		public Material frameTemplate=null;
		public LayoutBlock objectTemplate=null;	
		public JTextArea descriptionArea;
		
		/**
		 * Row data is kept in four vectors that share one index per row, so every insert or
		 * removal must touch all of them together. items is the JList's data. entries supplies the
		 * text and colour that are actually drawn. captions fills the description area, and paths
		 * holds the file for each row.
		 */
		Vector items=new Vector();			
		/**
		 * The renderer draws the text of these entries, not of items. Red marks a file that failed
		 * to load or does not fit the current page or frame, and Ok refuses red rows in modes 1 to
		 * 3.
		 */
		Vector entries=new Vector();
		Vector captions=new Vector();
		/**
		 * Filled only in modes 0 to 3; style modes never add to it, so there it stays shorter than
		 * the other three vectors.
		 */
		Vector paths=new Vector();
		/**
		 * Chosen by the constructor argument m: 0 to 3 are template kinds and 4 and 5 are style
		 * lists. It stays fixed for the dialog's life.
		 */
		int mode;		
		String templateName;	
		
		/**
		 * True only after Ok has loaded a selected file into the current object. Cancel, refused
		 * red rows, missing selections and saving row 0 in modes 1 to 3 leave it false.
		 */
		public boolean modified;
		
		public PageSetupDialog propertiesDialog;
		public PageSetupDialog2 pagePropertiesDialog;		
		public LineStyleDialog materialPropertiesDialog;
		
		public TextEditorDialog objectPropertiesDialog; 
		public FontDialog stylePropertiesDialog;
		public StyleDialog paragraphStyleDialog;
		
		/**
		 * 0 selects English resources and any other value selects Russian. It is also passed on to
		 * every property dialog opened from here.
		 */
		public byte language;
		ResourceBundle bundle;		
		/**
		 * Set when an existing style changes in a way that restyles text already in the document;
		 * closeDialog then refreshes the document's items before disposing.
		 */
		public boolean needsRefresh=false;
		EditorFrame settings;
		
		/**
		 * _mode is used as the window title, m picks the mode, and the dialog is modal to aFrame.
		 * The constructor fills the row vectors for the chosen mode first, then builds the list
		 * and description area over them.
		 */
		public TemplateDialog(JFrame aFrame,EditorFrame f,  MaketDocument _template,  Page _pageTemplate, Material _frameTemplate, LayoutBlock _objectTemplate,  String _mode,int m,  String _templateName,byte lang) {
			super(aFrame,_mode,true);			
			setSize(450,450);
			Locale l;			
			language=lang;		
			settings=f;
			// Only lang 0 gives English; every other value falls through to Russian, and the
			// "Desc" bundle is looked up for that locale.
			if (lang==0) {
				l=new Locale("en");
				setLocale(l);
			} else { l=new Locale("ru"); setLocale(l); }												
			
			bundle=ResourceBundle.getBundle("Desc",l);
			cancelButton.setText(bundle.getString("Cancel"));
			propertyButton.setText(bundle.getString("Prop"));
			deleteButton.setText(bundle.getString("Delete"));
																				
			modified=false;
			templateName=_templateName;
			getContentPane().setLayout(new BorderLayout());
			mainPanel=new JPanel();
			buttonPanel=new JPanel();
			getContentPane().add(buttonPanel,"South");
			getContentPane().add(mainPanel,"Center");
				
			cancelButton.addActionListener( new ButtonActionListener() );
			okButton.addActionListener( new ButtonActionListener() );
			propertyButton.addActionListener( new ButtonActionListener() );
			deleteButton.addActionListener( new ButtonActionListener() );
								
			// The GridLayout order fixes the visible button order: Ok, Property, Delete, Cancel.
			buttonPanel.setLayout(new GridLayout(1,4));
			buttonPanel.add(okButton);
			buttonPanel.add(propertyButton);
			buttonPanel.add(deleteButton);
			buttonPanel.add(cancelButton);
			JLabel label;
			SpringLayout layout=new SpringLayout();
			mainPanel.setLayout(layout);
									
			int w=mainPanel.getWidth();
			int h=mainPanel.getHeight();
			mode=m;
			
			// Row 0 is an "Add … to templates" entry only when the document has at least one page
			// in frames. Its path is the document's own file, but Ok on this row saves under a
			// fresh random name instead.
			if (mode==0) {	//Maket template
				template=_template;
				if (template.frames.size()!=0) {
					items.add(new StringBuffer().append(bundle.getString("Add")).append(" ").append(template.author).append(bundle.getString("ToTempl")).toString());
					entries.add(new ListEntry(new StringBuffer().append(bundle.getString("Add")).append(" ").append(template.author).append(bundle.getString("ToTempl")).toString(),Color.BLACK));
					captions.add(template.company);
					paths.add(template.filePath);
				}
				// listFiles returns null when the directory is missing or unreadable. Replacing
				// null with an empty array makes the loop run zero times, so the list shows only
				// the optional row 0.
				File[] files=new File(_template.mainWindow.settings.templateDir).listFiles(new ExtensionFilter("am"));
				if (files==null) files=new File[0];
				// One scratch document is reused for every file, so each row reads author and
				// company from the latest load. A failed load leaves whatever that attempt, or an
				// earlier file, left behind.
				MaketDocument template1=new MaketDocument(0,0,settings);
					
				for (int i=0;i<files.length;i++) {						
					// loadTemplate returns the loader's own boolean, and false counts as broken. A
					// broken file still gets a red row carrying its path, so it can be deleted
					// from the list.
					if (loadTemplate(files[i],template1)) {	
						items.add(template1.author);
						entries.add(new ListEntry(template1.author,Color.BLACK));
						captions.add(template1.company);
						paths.add(files[i].getPath());
					} else {
						if (template1!=null) {
							if (template1.author.trim().equals("")) {
								template1.author="Unknown";
							}
							items.add(template1.author);
							entries.add(new ListEntry(template1.author,Color.RED));
						} else {
								items.add("Unknown");
								entries.add(new ListEntry("Unknown",Color.RED));
						}
						captions.add(bundle.getString("Error"));
						paths.add(files[i].getPath());
					}											
				}
			}
			// Row 0 offers the current page only when its totalWidth is nonzero. Its path is a
			// single space, which is never opened, because Ok and Property treat row 0 as the
			// current page while Delete is blocked there.
			if (mode==1) { //Page template
				template=_template;
				pageTemplate=_pageTemplate;
				if (pageTemplate.totalWidth!=0.0f) {
					items.add(new StringBuffer().append(bundle.getString("Add")).append(" ").append(pageTemplate.title).append(bundle.getString("ToTempl")).toString());
					entries.add(new ListEntry(new StringBuffer().append(bundle.getString("Add")).append(" ").append(pageTemplate.title).append(bundle.getString("ToTempl")).toString(),Color.BLACK));
					captions.add(pageTemplate.description);
					paths.add(" ");
				}
				File[] files=new File(_template.mainWindow.settings.templateDir).listFiles(new ExtensionFilter("am1"));
				if (files==null) files=new File[0];
				for (int i=0;i<files.length;i++) {
					// A fresh Page is built for each file, so one file's content never leaks into
					// the next row. Blank titles are shown as "Unknown".
					Page page=new Page(template);
					if (loadPageTemplate(files[i],page,false)) {					
						if (page.title.trim().equals("")) {
							page.title="Unknown";
						}
						items.add(page.title); 
						entries.add(new ListEntry(page.title,Color.BLACK));						
						captions.add(page.description);
						paths.add(files[i].getPath());
					}
					else { 
						if (page!=null) {
							if (page.title.trim().equals("")) {
								page.title="Unknown";
							}
							items.add(page.title);
							entries.add(new ListEntry(page.title,Color.RED));
						} else {
								items.add("Unknown");
								entries.add(new ListEntry("Unknown",Color.RED));
						}
						captions.add(bundle.getString("Error"));
						paths.add(files[i].getPath());
					}											
				} 
			}				
			// The current frame is offered as row 0 only when it exists and has a nonzero
			// drawWidth.
			if (mode==2) {	//Frame template
				template=_template;
				pageTemplate=_pageTemplate;
				if (_frameTemplate!=null) {
					frameTemplate=_frameTemplate;
					if (frameTemplate.drawWidth!=0.0f) {
						items.add(new StringBuffer().append(bundle.getString("Add")).append(" ").append(frameTemplate.type).append(bundle.getString("ToTempl")).toString());
						entries.add(new ListEntry(new StringBuffer().append(bundle.getString("Add")).append(" ").append(frameTemplate.type).append(bundle.getString("ToTempl")).toString(),Color.BLACK));
						captions.add(frameTemplate.caption);
						paths.add(" ");
					}
				}
				File[] files=new File(_template.mainWindow.settings.templateDir).listFiles(new ExtensionFilter("am2"));
				if (files==null) files=new File[0];
				Material frameTemplate1=new Material(0,0,0,0,pageTemplate);					
				for (int i=0;i<files.length;i++) {																		
					if (loadFrameTemplate(files[i],frameTemplate1,false)) {
						if (frameTemplate1.type.trim().equals("")) {
							frameTemplate1.type="Unknown";
						}
						items.add(frameTemplate1.type);
						// A frame is red when it is wider than the page's columns or taller than
						// its rows. For example, a frame of width 5 on a 4-column page is red. It
						// is also red when any of its objects has more rows than the frame's
						// height.
						if ((frameTemplate1.width>pageTemplate.columns)||(frameTemplate1.height>pageTemplate.rows)) {						
							entries.add(new ListEntry(frameTemplate1.type,Color.RED));
						} else {
							boolean find=false;
							for (int k=0;k<frameTemplate1.items.size();k++) {
								LayoutBlock item=(LayoutBlock)frameTemplate1.items.elementAt(k);
								if (item.rows>frameTemplate1.height) find=true;
							}
							if (find==false) {
								entries.add(new ListEntry(frameTemplate1.type,Color.BLACK));							
							} else {
								entries.add(new ListEntry(frameTemplate1.type,Color.RED));
							}
						}
						captions.add(frameTemplate1.caption);
						paths.add(files[i].getPath());
					}
					else { 
						if (frameTemplate1!=null) {
							if (frameTemplate1.type.trim().equals("")) {
								frameTemplate1.type="Unknown";
							}
							items.add(frameTemplate1.type);
							entries.add(new ListEntry(frameTemplate1.type,Color.RED));								
						} else {
							items.add("Unknown");
							entries.add(new ListEntry("Unknown",Color.RED));
						}
						captions.add(bundle.getString("Error"));
						paths.add(files[i].getPath());
					}											
				} 
			}
			// The current object is offered as row 0 only when it exists and has a nonzero width.
			if (mode==3) {	//Object template
				template=_template;
				pageTemplate=_pageTemplate;
				if (_frameTemplate!=null) frameTemplate=_frameTemplate;
				if (_objectTemplate!=null) {
					objectTemplate=_objectTemplate;
					if (objectTemplate.width!=0.0f) {
						items.add(new StringBuffer().append(bundle.getString("Add")).append(" ").append(objectTemplate.text).append(bundle.getString("ToTempl")).toString());
						entries.add(new ListEntry(new StringBuffer().append(bundle.getString("Add")).append(" ").append(objectTemplate.text).append(bundle.getString("ToTempl")).toString(),Color.BLACK));
						captions.add(objectTemplate.note);
						paths.add(" ");
					}
				}
				File[] files=new File(_template.mainWindow.settings.templateDir).listFiles(new ExtensionFilter("am3"));
				if (files==null) files=new File[0];
				// The scratch object is attached to frameTemplate, which may be null when no frame
				// was passed in.
				LayoutBlock objectTemplate1=new LayoutBlock(0,0,0,0,frameTemplate);
				for (int i=0;i<files.length;i++) {																		
					if (loadObjectTemplate(files[i],objectTemplate1,false)) {							
						if (objectTemplate1.text.trim().equals("")) {
							objectTemplate1.text="Unknown";
						}
						items.add(objectTemplate1.text);
						// With a frame present, an object is red if its columns exceed the frame
						// width or its rows exceed the frame height; if it fits the frame, it is
						// also checked against the page. Without a frame, only the page's columns
						// and rows apply. For example, 3 columns inside a 2-wide frame gives red.
						if (frameTemplate!=null) {
							if ((objectTemplate1.columns>frameTemplate.width)||(objectTemplate1.rows>frameTemplate.height)) {
								entries.add(new ListEntry(objectTemplate1.text,Color.RED));																
							} else {
								if ((objectTemplate1.columns>pageTemplate.columns)||(objectTemplate1.rows>pageTemplate.rows)) {
									entries.add(new ListEntry(objectTemplate1.text,Color.RED));
								} else {
									entries.add(new ListEntry(objectTemplate1.text,Color.BLACK));									
								}

							}
						} else {
							if ((objectTemplate1.columns>pageTemplate.columns)||(objectTemplate1.rows>pageTemplate.rows)) {
								entries.add(new ListEntry(objectTemplate1.text,Color.RED));									
							} else {
								entries.add(new ListEntry(objectTemplate1.text,Color.BLACK));									
							}

						}
						captions.add(objectTemplate1.note);
						paths.add(files[i].getPath());
					}
					else { 
						if (objectTemplate1!=null) {
							if (objectTemplate1.text.trim().equals("")) {
								objectTemplate1.text="Unknown";
							}
							items.add(objectTemplate1.text); 
							entries.add(new ListEntry(objectTemplate1.text,Color.RED)); 
						} else {
							items.add("Unknown");
							entries.add(new ListEntry("Unknown",Color.RED)); 
						}
						captions.add(bundle.getString("Error"));
						paths.add(files[i].getPath());
					}											
				} 
			}
			// Rows follow characterStyles in order, so a row index equals the style's index.
			// Delete, Property and text renumbering all depend on this.
			if (mode==4) { //CharStyle dialog
				template=_template;
												
				for (int i=0;i<template.characterStyles.size();i++) {
					CharStyle item=(CharStyle)template.characterStyles.elementAt(i);
					items.add(item.name);
					entries.add(new ListEntry(item.name,Color.BLACK));										
					
					String str_=new String();
					str_=new StringBuffer().append(item.fontName).append("; ").append(Float.toString(item.fontSize)).append(" ").append(bundle.getString("pt")).append("; ").append(Float.toString(item.lineSpacing)).toString();
					if (item.bold) str_=new StringBuffer().append(str_).append(" ").append(bundle.getString("str")).append("; ").toString();
					else str_=new StringBuffer().append(str_).append(" ").append(bundle.getString("pt")).append("; ").toString();
																																	
					// Alignment bits 1, 2, 4, 8 and 16 add Bold, Italic, Underline, Strikethru and
					// Reverse in that order. For example, alignment 5 adds "Bold; Underline; ".
					if ((item.alignment&1)==1) 	str_=new StringBuffer().append(str_).append("Bold; ").toString();						
					
					if ((item.alignment&2)==2) 	str_=new StringBuffer().append(str_).append("Italic; ").toString();
					if ((item.alignment&4)==4) 	str_=new StringBuffer().append(str_).append("Underline; ").toString();
					if ((item.alignment&8)==8) 	str_=new StringBuffer().append(str_).append("Strikethru; ").toString();
					if ((item.alignment&16)==16) str_=new StringBuffer().append(str_).append("Reverse; ").toString();
					
					str_=new StringBuffer().append(str_).append("Red: ").append(Integer.toString(item.color.getRed())).toString();
					str_=new StringBuffer().append(str_).append(" Green: ").append(Integer.toString(item.color.getGreen())).toString();
					str_=new StringBuffer().append(str_).append(" Blue: ").append(Integer.toString(item.color.getBlue())).toString();
												
					captions.add(str_);	
					// The Cancel label changes only inside the loop, so with an empty style list
					// it keeps its plain Cancel text.
					cancelButton.setText(bundle.getString("Maket_Exit"));
				}
			}
			// Paragraph captions add justification, spacing, margins, hyphenation and border lines
			// to the same font and colour summary used for character styles.
			if (mode==5) { //ParStyle dialog
				template=_template;
			
				for (int i=0;i<template.paragraphStyles.size();i++) {
					ParStyle item=(ParStyle)template.paragraphStyles.elementAt(i);
					items.add(item.name);
					entries.add(new ListEntry(item.name,Color.BLACK));										
					
					String str_=new String();
					str_=new StringBuffer().append(item.fontName).append("; ").append(Float.toString(item.spaceBefore)).append(" ").append(bundle.getString("pt")).append("; ").append(Float.toString(item.spaceAfter)).toString();					
					if (item.bold) str_=new StringBuffer().append(str_).append(" ").append(bundle.getString("str")).append("; ").toString();
					else str_=new StringBuffer().append(str_).append(" ").append(bundle.getString("pt")).append("; ").toString();
																																		
					if ((item.alignment&1)==1) 	str_=new StringBuffer().append(str_).append("Bold; ").toString();
					if ((item.alignment&2)==2) 	str_=new StringBuffer().append(str_).append("Italic; ").toString();
					if ((item.alignment&4)==4) 	str_=new StringBuffer().append(str_).append("Underline; ").toString();
					if ((item.alignment&8)==8) 	str_=new StringBuffer().append(str_).append("Strikethru; ").toString();
					if ((item.alignment&16)==16) str_=new StringBuffer().append(str_).append("Reverse; ").toString();
					
					str_=new StringBuffer().append(str_).append("Red: ").append(Integer.toString(item.color.getRed())).toString();
					str_=new StringBuffer().append(str_).append(" Green: ").append(Integer.toString(item.color.getGreen())).toString();
					str_=new StringBuffer().append(str_).append(" Blue: ").append(Integer.toString(item.color.getBlue())).toString();
					str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Justification")).append(" ").toString();
					// outlineLevel 0 to 4 each pick one justification label; any other value
					// leaves the text after "Justification " empty.
					if (item.outlineLevel==0) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationLeft")).toString();
					if (item.outlineLevel==1) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationCenter")).toString();
					if (item.outlineLevel==2) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationRight")).toString();
					if (item.outlineLevel==3) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationJustify")).toString();
					if (item.outlineLevel==4) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationFull")).toString();
					
					str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Paragraph")).append(" ").append(Float.toString(item.lineSpacing)).append(" ").append(bundle.getString("mm")).toString();
					str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Margin")).append(": ").append(bundle.getString("Left")).append(": ").append(Float.toString(item.spacing.left)).append(" ").append(bundle.getString("Top")).append(": ").append(Float.toString(item.spacing.top)).append(" ").append(bundle.getString("Right")).append(": ").append(Float.toString(item.spacing.right)).append(" ").append(bundle.getString("Bottom")).append(": ").append(Float.toString(item.spacing.bottom)).toString();					
					if (item.underlined) str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Hyphenate")).toString();
					
					str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Lines")).append(": ").toString();
					// Border side bits 1, 2, 4 and 8 add Left, Top, Right and Bottom. For example,
					// sides 9 gives "Left Bottom " followed by the pen width. Sides 0 gives the
					// bundle's "No" text instead of a width.
					if ((item.border.sides&1)==1) str_=new StringBuffer().append(str_).append(bundle.getString("Left")).append(" ").toString();
					if ((item.border.sides&2)==2) str_=new StringBuffer().append(str_).append(bundle.getString("Top")).append(" ").toString();
					if ((item.border.sides&4)==4) str_=new StringBuffer().append(str_).append(bundle.getString("Right")).append(" ").toString();
					if ((item.border.sides&8)==8) str_=new StringBuffer().append(str_).append(bundle.getString("Bottom")).append(" ").toString();
					
					if (item.border.sides==0) str_=new StringBuffer().append(str_).append(bundle.getString("No")).toString();
					else str_=new StringBuffer().append(str_).append(bundle.getString("PenWidth")).append(" ").append(Float.toString(item.border.width)).toString();
					captions.add(str_);	
					cancelButton.setText(bundle.getString("Maket_Exit"));
				}
			}
													
			// The description area is capped at 200 by 350 pixels, matching the list's scroll
			// pane, so the two sit side by side.
			descriptionArea=new JTextArea();					
			descriptionArea.setLineWrap(true);
			descriptionArea.setText("");			
			descriptionArea.setBorder(new LineBorder(Color.BLACK,1));
			descriptionArea.setPreferredSize(new Dimension(200,350));
			descriptionArea.setMaximumSize(new Dimension(200,350));
									
			// The list model built from this Vector reads items directly. That is why later
			// removals and setElementAt calls on items show up after a repaint without a new
			// model.
			templateList=new JList(items);					
			templateList.setBorder(new LineBorder(Color.BLACK,1));												
			templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						
			// The selection listener is attached before index 0 is selected, so that first
			// selection already fills the description and sets the Ok and Delete states. An empty
			// list leaves both at their defaults.
			templateList.addListSelectionListener(new ListSelectionHandler());
			ListEntryRenderer render=new ListEntryRenderer();
			// The renderer takes its text and colour from entries, so entries must hold at least
			// as many rows as items.
			templateList.setCellRenderer(render);
			if (items.size()!=0) templateList.setSelectedIndex(0);
																			
			label=new JLabel(bundle.getString("Templ"));
			label.setForeground(Color.BLUE);
			mainPanel.add(label);
			// The SpringLayout places the heading at the top left and the list below it on the
			// left. The description area hangs 5 pixels in from the right edge, and the second
			// heading lines up with the description's left edge.
			layout.putConstraint(SpringLayout.WEST, label, 5, SpringLayout.WEST, mainPanel);
			layout.putConstraint(SpringLayout.NORTH, label, 5, SpringLayout.NORTH, mainPanel);																			
																				
			JScrollPane scrollPane=new JScrollPane(templateList);				
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setPreferredSize(new Dimension(200,350));
						
			mainPanel.add(scrollPane);
			layout.putConstraint(SpringLayout.WEST, scrollPane, 5, SpringLayout.WEST, mainPanel);					
			layout.putConstraint(SpringLayout.NORTH, scrollPane, 5, SpringLayout.SOUTH, label);
						
			mainPanel.add(descriptionArea);					
			layout.putConstraint(SpringLayout.EAST,  descriptionArea,  -5, SpringLayout.EAST,  mainPanel);					
			layout.putConstraint(SpringLayout.NORTH, descriptionArea, 5, SpringLayout.SOUTH, label);							
			
			label=new JLabel(bundle.getString("Descript"));
			label.setForeground(Color.BLUE);
			mainPanel.add(label);
			layout.putConstraint(SpringLayout.WEST, label,0, SpringLayout.WEST, descriptionArea);
			layout.putConstraint(SpringLayout.NORTH, label, 5, SpringLayout.NORTH, mainPanel);
		}
		
		/**
		 * Returns the lower-cased text after the last dot, so "A.AM1" gives "am1" and "name."
		 * gives an empty string. A name with no dot gives null.
		 */
		public String getExtension(File f) {
			String ext = null;
			String s = f.getName();
			if (s != null) {
				int i = s.lastIndexOf('.');
				if (i<0) {
					return null;
				}
				ext = s.substring(i+1).toLowerCase();
			}
			return ext;			
		}
		
		/**
		 * The selected row's path is read first, so a row must be selected even when newDoc will
		 * replace the path. With newDoc, random numbers 0 to 99999 are drawn until "m<n>.am" does
		 * not exist in the template directory. The directory string is concatenated directly, so
		 * it must end with a separator. Without newDoc, randomNum stays 0 and the file at the
		 * selected path is overwritten.
		 */
		public void saveTemplate(MaketDocument t,boolean newDoc) {
			boolean free=false;
			int randomNum=0;
			int pos=0;			
			String str=(String)paths.elementAt(templateList.getSelectedIndex()); 
			if (newDoc) {
				while (free==false) {
					randomNum=(int)(Math.random()*100000.0f);
					str=new StringBuffer().append(t.mainWindow.settings.templateDir).append("m").append(Integer.toString(randomNum)).append(".am").toString();
					File f=new File(str);
					if (f.exists()==false) {
							free=true;
					}
				}			
			}
							
			// After saving, the document's filePath points at the written file, so later saves
			// from the main window go there.
			t.saveFile(str,randomNum,newDoc,false,true,null);
			t.filePath=str;
		}
	
		/**
		 * Returns the document loader's own result, or false after a message box when the file
		 * cannot be opened or read. The caller's document has filePath set to this file only when
		 * reading did not throw.
		 */
		public boolean loadTemplate(File file,MaketDocument t) {
			boolean  needsAdjust=true;
			try {
				FileInputStream fis=new FileInputStream(file);
				DataInputStream is=new DataInputStream(fis);				
				try {
					needsAdjust=t.loadFile(is,-1,false,false);									
					t.filePath=file.getPath();
					is.close();
					fis.close();								
				} catch(IOException e) {
					JOptionPane.showMessageDialog(null,"Cannot read from template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}						
			} catch(FileNotFoundException e) {
					JOptionPane.showMessageDialog(null,"Cannot open template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
			}
			return needsAdjust;
		}
	
		/**
		 * Works like saveTemplate, but names new files "p<n>.am1" and writes through Page.save.
		 * Open and write errors only show a message and are not reported back to the caller.
		 */
		public void savePageTemplate(Page t,boolean newDoc) {
			boolean free=false;
			int randomNum=0;
			int pos=0;
			String str=(String)paths.elementAt(templateList.getSelectedIndex());
			if (newDoc) {
				while (free==false) {
					randomNum=(int)(Math.random()*100000.0f);
					str=new StringBuffer().append(template.mainWindow.settings.templateDir).append("p").append(Integer.toString(randomNum)).append(".am1").toString();
					File f=new File(str);
					if (f.exists()==false) {
							free=true;
					}
				}			
			}
			
			try {
				FileOutputStream fos=new FileOutputStream(str);
				DataOutputStream os=new DataOutputStream(fos);								
				
				try {
					t.save(os,randomNum,newDoc,true,true,false,null);
					
					os.close();
					fos.close();
				} catch(IOException e) {
					JOptionPane.showMessageDialog(null,"Cannot write to template!", "Error", JOptionPane.ERROR_MESSAGE);
				}												
			} catch(FileNotFoundException e) {
				JOptionPane.showMessageDialog(null,"Cannot save to template!", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}		

		/**
		 * mode is passed through to Page.load unchanged. The constructor, Property and Delete pass
		 * false, while Ok passes true when loading into the page handed back to the caller.
		 */
		public boolean loadPageTemplate(File file,Page t,boolean mode) {						
			boolean  needsAdjust=true;
			try {
				FileInputStream fis=new FileInputStream(file);
				DataInputStream is=new DataInputStream(fis);
				try {
					needsAdjust=t.load(is,-1,mode,true,false);					
					is.close();
					fis.close();					
				} catch(IOException e) {
					JOptionPane.showMessageDialog(null,"Cannot read from page template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}						
			} catch(FileNotFoundException e) {
					JOptionPane.showMessageDialog(null,"Cannot open template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
			}
			return needsAdjust;	
		}
	
		/**
		 * Frame templates get the "mt" prefix and the .am2 extension; everything else follows
		 * savePageTemplate.
		 */
		public void saveFrameTemplate(Material t,boolean newDoc) {
			boolean free=false;
			int randomNum=0;
			int pos=0;
			String str=(String)paths.elementAt(templateList.getSelectedIndex());
			if (newDoc) {
				while (free==false) {
					randomNum=(int)(Math.random()*100000.0f);
					str=new StringBuffer().append(template.mainWindow.settings.templateDir).append("mt").append(Integer.toString(randomNum)).append(".am2").toString();
					File f=new File(str);
					if (f.exists()==false) {
							free=true;
					}
				}			
			}
			try {
				FileOutputStream fos=new FileOutputStream(str);
				DataOutputStream os=new DataOutputStream(fos);
				
				try {
					t.save(os,randomNum,newDoc,true,true,false,null);	
					os.close();
					fos.close();
					} catch(IOException e) {
						JOptionPane.showMessageDialog(null,"Cannot write to template!", "Error", JOptionPane.ERROR_MESSAGE);
					}	
			} catch(FileNotFoundException e) {
				JOptionPane.showMessageDialog(null,"Cannot save to template!", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * Same shape as loadPageTemplate, with the last Material.load flag set to true.
		 */
		public boolean loadFrameTemplate(File file,Material t,boolean mode) {
			boolean  needsAdjust=true;
			try {
				FileInputStream fis=new FileInputStream(file);
				DataInputStream is=new DataInputStream(fis);
				try {
					needsAdjust=t.load(is,-1,mode,true,true);
					is.close();
					fis.close();
				} catch(IOException e) {
					JOptionPane.showMessageDialog(null,"Cannot read from template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}						
			} catch(FileNotFoundException e) {
					JOptionPane.showMessageDialog(null,"Cannot open template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
			}
			return needsAdjust;
		}

		/**
		 * Object templates get the "ot" prefix and the .am3 extension. LayoutBlock.save takes one
		 * more boolean than the page and frame savers.
		 */
		public void saveObjectTemplate(LayoutBlock t,boolean newDoc) {
			boolean free=false;
			int randomNum=0;
			int pos=0;
			String str=(String)paths.elementAt(templateList.getSelectedIndex());
			if (newDoc) {
				while (free==false) {
					randomNum=(int)(Math.random()*100000.0f);
					str=new StringBuffer().append(template.mainWindow.settings.templateDir).append("ot").append(Integer.toString(randomNum)).append(".am3").toString();
					File f=new File(str);
					if (f.exists()==false) {
							free=true;
					}
				}			
			}
			
			try {
				FileOutputStream fos=new FileOutputStream(str);
				DataOutputStream os=new DataOutputStream(fos);
				
				try {
					t.save(os,randomNum,newDoc,true,true,false,false,null);	
					os.close();
					fos.close();
					} catch(IOException e) {
						JOptionPane.showMessageDialog(null,"Cannot write to template!", "Error", JOptionPane.ERROR_MESSAGE);
					}	
			} catch(FileNotFoundException e) {
				JOptionPane.showMessageDialog(null,"Cannot save to template!", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	
		public boolean loadObjectTemplate(File file,LayoutBlock t,boolean mode) {
			boolean  needsAdjust=true;
			try {
				FileInputStream fis=new FileInputStream(file);
				DataInputStream is=new DataInputStream(fis);
				try {
					needsAdjust=t.load(is,-1,mode,true,true);					
					is.close();
					fis.close();
				} catch(IOException e) {
					JOptionPane.showMessageDialog(null,"Cannot read from template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}						
			} catch(FileNotFoundException e) {
					JOptionPane.showMessageDialog(null,"Cannot open template!", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
			}
			return needsAdjust;
		}
		
		/**
		 * Each button has its own instance of this listener. Code is chosen by the event source
		 * and then by mode, and only Ok in modes 0 to 3 and Cancel close the dialog.
		 */
		class ButtonActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource()==okButton) {
					if (mode==0) { //Maket template
						// Row 0 with a non-empty document means "save the current document as a
						// new template". It does not change modified.
						if ((templateList.getSelectedIndex()==0)&&(template.frames.size()!=0)) {
								saveTemplate(template,true);
						}
						else { 
							if (paths.size()>0) {							
								int pos=templateList.getSelectedIndex();
								if (pos>=0) {
									// Captures template.modified before the next block may clear
									// it. The save prompt below appears only when the document has
									// fontMissing set, has pages, and that captured value was
									// false.
									boolean fontMissing=template.modified;
									// A document tied to an open file gets that file made writable
									// again and is detached from it before being replaced.
									if (template.file!=null) {
										template.file.setWritable(true);										
										template.file=null;
										template.modified=false;										
									}
									if ((template.fontMissing)&&(template.frames.size()!=0)&&(fontMissing==false)) {																				
										// OK in the confirm dialog returns 0. A document whose
										// filePath is "Unknown" is saved through
										// saveFile(true,true), and any other through
										// saveFile(false,true).
										if (JOptionPane.showConfirmDialog(null,bundle.getString("SaveMaketExit"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) {
											String pathOriginal=new String();																									
											if (!template.filePath.equalsIgnoreCase("Unknown")) {																			
												template.mainWindow.saveFile(false,true);
											} else {										
												template.mainWindow.saveFile(true,true);
											}																		
										}
									}
									String str=(String)paths.elementAt(pos);								
									// Resetting first makes the selected file replace the whole
									// document instead of merging into it. Mode 0 does not test
									// the row colour, and modified becomes true even if reading
									// fails.
									template.reset();
									
								
									File file=new File(str);
									try {
										FileInputStream fis=new FileInputStream(file);
										DataInputStream is=new DataInputStream(fis);
										try {
											template.loadFile(is,-1,true,false);
											is.close();
											fis.close();
										} catch(IOException ee) {
											JOptionPane.showMessageDialog(null,"Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);										
										}
									} catch(FileNotFoundException ee) {
										JOptionPane.showMessageDialog(null,"Cannot open file "+file.getPath()+"!", "Error", JOptionPane.ERROR_MESSAGE);										
									}						
									
									modified=true;
								}
								else { 
									modified=false;									
								}
							}
							else { 
								modified=false;								
							}
						}
					}
					if (mode==1) { //Page template
						// Row 0 saves the current page as a new template file. Any other non-red
						// row replaces pageTemplate with a new Page loaded from that row's file,
						// and the load result is not checked.
						if ((templateList.getSelectedIndex()==0)&&(pageTemplate!=null)&&(pageTemplate.totalWidth!=0.0f)) {
							savePageTemplate(pageTemplate,true); 
							modified=false;
						}
						else { 
							if (paths.size()>0) {
								int pos=templateList.getSelectedIndex();									
								if (pos>=0) {										
									if (((ListEntry)entries.elementAt(pos)).color!=Color.RED) {
										String str=(String)paths.elementAt(pos);										
										pageTemplate=null;
										pageTemplate=new Page(template);
										File file=new File(str);
										loadPageTemplate(file,pageTemplate,true);										
										modified=true;
									} else { 
										modified=false;										
									} 
								}
								else { 
									modified=false;									
								}
							}
							else { 
								modified=false;								
							}
						}
					} 				
					if (mode==2) { //Frame template
						// Same flow as the page branch: save the current frame as new, or rebuild
						// frameTemplate on pageTemplate from the selected non-red file.
						if ((templateList.getSelectedIndex()==0)&&(frameTemplate!=null)&&(frameTemplate.drawWidth!=0.0f)) {
							saveFrameTemplate(frameTemplate,true); 
							modified=false;
						} 
						else { 
							if (paths.size()>0) {
								int pos=templateList.getSelectedIndex();
								if (pos>=0) {
									if (((ListEntry)entries.elementAt(pos)).color!=Color.RED) {
										String str=(String)paths.elementAt(pos);										
										frameTemplate=null;
										frameTemplate=new Material(0,0,0,0,pageTemplate);
										File file=new File(str);										
										loadFrameTemplate(file,frameTemplate,true);										
										modified=true;
									}
									else { 
										modified=false;										
									}
								}
								else { 
									modified=false;									
								}
							}
							else { 
								modified=false;								
							}	
						}
					}				
					if (mode==3) { //Object template
						// Same flow for objects: the new object is attached to frameTemplate
						// before loading the selected file.
						if ((templateList.getSelectedIndex()==0)&&(objectTemplate!=null)&&(objectTemplate.width!=0.0f)) {
							saveObjectTemplate(objectTemplate,true);
							modified=false;
						} 					
						else { 
							if (paths.size()>0) {
									int pos=templateList.getSelectedIndex();
									if (pos>=0) {
										if (((ListEntry)entries.elementAt(pos)).color!=Color.RED) { 
											String str=(String)paths.elementAt(pos);
									
											objectTemplate=null;
											objectTemplate=new LayoutBlock(0,0,0,0,frameTemplate);
											File file=new File(str);
											loadObjectTemplate(file,objectTemplate,true);
											modified=true;
										} 
										else { 
											modified=false;											
										}
									}
									else { 
										modified=false;										
									}
							} else { 
								modified=false;
							}
						}
					}
					// Ok in mode 4 adds a style instead of closing. A blank CharStyle is edited in
					// a FontDialog, and only when that dialog reports confirmed is the style
					// appended. Its row is then added to items, entries and captions, and the new
					// last row is selected.
					if (mode==4) { //Character styles dialog
							String title=bundle.getString("Style");
							CharStyle item=new CharStyle(template);
							stylePropertiesDialog=new FontDialog(null,item,template,title,language);
							stylePropertiesDialog.setVisible(true);							
							if (stylePropertiesDialog.confirmed) {
								template.characterStyles.add(item);								
								items.add(item.name);
								entries.add(new ListEntry(item.name,Color.BLACK));				
								
								String str_=new String();
								str_=new StringBuffer().append(item.fontName).append("; ").append(Float.toString(item.fontSize)).append(" ").append(bundle.getString("pt")).append("; ").append(Float.toString(item.lineSpacing)).toString();
								if (item.bold) str_=new StringBuffer().append(str_).append(" ").append(bundle.getString("str")).append("; ").toString();
								else str_=new StringBuffer().append(str_).append(" ").append(bundle.getString("pt")).append("; ").toString();						
																												
								if ((item.alignment&1)==1) 	str_=new StringBuffer().append(str_).append("Bold; ").toString();								
								if ((item.alignment&2)==2) 	str_=new StringBuffer().append(str_).append("Italic; ").toString();
								if ((item.alignment&4)==4) 	str_=new StringBuffer().append(str_).append("Underline; ").toString();
								if ((item.alignment&8)==8) 	str_=new StringBuffer().append(str_).append("Strikethru; ").toString();
								if ((item.alignment&16)==16) str_=new StringBuffer().append(str_).append("Reverse; ").toString();
								
								str_=new StringBuffer().append(str_).append("Red: ").append(Integer.toString(item.color.getRed())).toString();
								str_=new StringBuffer().append(str_).append(" Green: ").append(Integer.toString(item.color.getGreen())).toString();
								str_=new StringBuffer().append(str_).append(" Blue: ").append(Integer.toString(item.color.getBlue())).toString();
																							
								captions.add(str_);													
								templateList.setListData(items);
								templateList.setSelectedIndex(items.size()-1);		
								descriptionArea.setText(str_);
							}
					}
					// The paragraph caption built here leaves out the unit text after the spacing
					// values, so it differs from the constructor's caption until the dialog is
					// reopened.
					if (mode==5) { //Paragraph styles dialog
							String title=bundle.getString("Style");
							ParStyle item=new ParStyle(template);
							paragraphStyleDialog=new StyleDialog(null,item,template,title,language);
							paragraphStyleDialog.setVisible(true);							
							if (paragraphStyleDialog.confirmed) {
								template.paragraphStyles.add(item);								
								items.add(item.name);
								entries.add(new ListEntry(item.name,Color.BLACK));				
								
								String str_=new String();
								str_=new StringBuffer().append(item.fontName).append("; ").append(Float.toString(item.spaceBefore)).append("; ").append(Float.toString(item.spaceAfter)).append("; ").toString();
																												
								if ((item.alignment&1)==1) 	str_=new StringBuffer().append(str_).append("Bold; ").toString();
								if ((item.alignment&2)==2) 	str_=new StringBuffer().append(str_).append("Italic; ").toString();
								if ((item.alignment&4)==4) 	str_=new StringBuffer().append(str_).append("Underline; ").toString();
								if ((item.alignment&8)==8) 	str_=new StringBuffer().append(str_).append("Strikethru; ").toString();
								if ((item.alignment&16)==16) str_=new StringBuffer().append(str_).append("Reverse; ").toString();
								
								str_=new StringBuffer().append(str_).append("Red: ").append(Integer.toString(item.color.getRed())).toString();
								str_=new StringBuffer().append(str_).append(" Green: ").append(Integer.toString(item.color.getGreen())).toString();
								str_=new StringBuffer().append(str_).append(" Blue: ").append(Integer.toString(item.color.getBlue())).toString();
								str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Justification")).append(" ").toString();
								if (item.outlineLevel==0) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationLeft")).toString();
								if (item.outlineLevel==1) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationCenter")).toString();
								if (item.outlineLevel==2) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationRight")).toString();
								if (item.outlineLevel==3) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationJustify")).toString();
								if (item.outlineLevel==4) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationFull")).toString();
								str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Paragraph")).append(" ").append(Float.toString(item.lineSpacing)).append(" ").append(bundle.getString("mm")).toString();
								str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Margin")).append(": ").append(bundle.getString("Left")).append(": ").append(Float.toString(item.spacing.left)).append(" ").append(bundle.getString("Top")).append(": ").append(Float.toString(item.spacing.top)).append(" ").append(bundle.getString("Right")).append(": ").append(Float.toString(item.spacing.right)).append(" ").append(bundle.getString("Bottom")).append(": ").append(Float.toString(item.spacing.bottom)).toString();
								if (item.underlined) str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Hyphenate")).toString();
								str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Lines")).append(": ").toString();
								if ((item.border.sides&1)==1) str_=new StringBuffer().append(str_).append(bundle.getString("Left")).append(" ").toString();
								if ((item.border.sides&2)==2) str_=new StringBuffer().append(str_).append(bundle.getString("Top")).append(" ").toString();
								if ((item.border.sides&4)==4) str_=new StringBuffer().append(str_).append(bundle.getString("Right")).append(" ").toString();
								if ((item.border.sides&8)==8) str_=new StringBuffer().append(str_).append(bundle.getString("Bottom")).append(" ").toString();							
								if (item.border.sides==0) str_=new StringBuffer().append(str_).append(bundle.getString("No")).toString();
								else str_=new StringBuffer().append(str_).append(bundle.getString("PenWidth")).append(" ").append(Float.toString(item.border.width)).toString();								
								captions.add(str_);																		
								templateList.setListData(items);
								templateList.setSelectedIndex(items.size()-1);		
								descriptionArea.setText(str_);
							}
					}					
					// Style modes stay open after Ok, so several styles can be added; they close
					// through Cancel, which is relabelled by the constructor when styles exist.
					if (mode<4) closeDialog();
				} 
				
				if (e.getSource()==deleteButton) { //Delete button pressed
					// The condition keeps the current-document row 0 from being deleted. The
					// confirm prompt runs only when that condition holds, and OK (0) proceeds.
					if ((mode==0)&&((templateList.getSelectedIndex()!=0)||(template.frames.size()==0)))
					if (JOptionPane.showConfirmDialog(null,bundle.getString("DeleteTempl"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) { 
						int pos=templateList.getSelectedIndex();
						if (pos>=0) {
							String str=(String)paths.elementAt(pos);
							String str_=new String();
							String str1=new String();
							File file=new File(str);
							// str now holds the template's directory. Only images whose parent
							// directory equals it are deleted. For example, with a template at
							// "/t/m1.am", "/t/a.png" is removed but "/img/a.png" is kept.
							str=file.getParent();
							MaketDocument temp=new MaketDocument(0,0,template.mainWindow);
							File file1=new File(file.getPath());
							
							
							try {
								FileInputStream fis=new FileInputStream(file1);
								DataInputStream is=new DataInputStream(fis);
								try {
									temp.loadFile(is,-1,true,false);
									is.close();
									fis.close();
								} catch(IOException ee) {
									JOptionPane.showMessageDialog(null,"Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);										
								}
							} catch(FileNotFoundException ee) {
								JOptionPane.showMessageDialog(null,"Cannot open file "+file1.getPath()+"!", "Error", JOptionPane.ERROR_MESSAGE);										
							}						
							
							// Walks every object of every box on every page of the loaded
							// template. Mode 0 compares the stored image paths as they are,
							// without the marker expansion used in modes 1 to 3.
							for (int i=0;i<temp.frames.size();i++) {
								Page f=(Page)temp.frames.elementAt(i);
								for (int j=0;j<f.boxes.size();j++) {
									Material box=(Material)f.boxes.elementAt(j);
									for (int k=0;k<box.items.size();k++) {
										LayoutBlock ob=(LayoutBlock)box.items.elementAt(k);
										if (ob.imageSource.path.length()!=0) {
											File file2=new File(ob.imageSource.path);
											String str2=file2.getParent();
											if ((file2.exists())&&(str.equals(str2))) {
												file2.delete();
											}
										}	
									}
								}
							}
							
							// The row leaves all four vectors only when the template file itself
							// was deleted; a failed delete leaves the list unchanged, even though
							// images may already be gone.
							if (file.delete()) {										
								items.remove(pos);
								paths.remove(pos);
								captions.remove(pos);
								entries.remove(pos);
								
								// The JList selection index is not moved by the removal. The
								// description shows the caption at that index only if it is still
								// in range: deleting row 2 of 3 leaves index 2 with two captions,
								// so the area stays empty.
								templateList.repaint();								
								descriptionArea.setText("");
								int index =templateList.getSelectedIndex(); // get selected index
								if (index>=0) {
									if ((captions.size()>0)&&(captions.size()>index)) {
										String str_1=(String)captions.elementAt(index);
										descriptionArea.setText(str_1);
									}
								}
							}
						}
					}
	
					// Unless the current page occupies row 0, any selected row may be deleted,
					// including red rows. Image files are cleaned up only when the page file
					// loads.
					if ((mode==1)&&((templateList.getSelectedIndex()!=0)||(pageTemplate==null)||(pageTemplate.totalWidth==0.0f)))
					if (JOptionPane.showConfirmDialog(null,bundle.getString("DeleteTempl"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) {
						int pos=templateList.getSelectedIndex();
						if (pos>=0) {
							String str=(String)paths.elementAt(pos);
							String str_=new String();
							String str1=new String();
							File file=new File(str);
							str=file.getParent();
							Page temp=new Page(template);
							
							if (loadPageTemplate(file,temp,false)) {
								for (int i=0;i<temp.boxes.size();i++) {
									Material box=(Material)temp.boxes.elementAt(i);
									for (int j=0;j<box.items.size();j++) {
										LayoutBlock ob=(LayoutBlock)box.items.elementAt(j);
										str_=new String();
										str_=new StringBuffer().append(str_).append(ob.imageSource.path).toString();								
										// Marked paths are expanded before comparison.
										// TASKS_MARKER maps to the template directory and
										// WORK_MARKER to the work directory, each followed by the
										// path minus its first six characters.
										if (ob.imageSource.path.startsWith(OptionsStore.TASKS_MARKER)) {								
											str1=ob.imageSource.path.substring(6);
											str_=new StringBuffer().append(ob.layout.sheet.settings.mainWindow.settings.templateDir).append(str1).toString();
										}	
										if (ob.imageSource.path.startsWith(OptionsStore.WORK_MARKER)) {
											str1=ob.imageSource.path.substring(6);
											str_=new StringBuffer().append(ob.layout.sheet.settings.mainWindow.settings.workDir).append(str1).toString();
										}	
										// Import-marked paths are tried against each entry of
										// imageDirs in turn, and the loop stops at the first
										// candidate file that exists.
										if (ob.imageSource.path.startsWith(OptionsStore.IMPORT_MARKER)) {
										
											str_=ob.imageSource.path.substring(6);
											for (int k=0;k<ob.layout.sheet.settings.mainWindow.settings.imageDirs.size();k++) {
												str1=(String)ob.layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(k);
												str_=new StringBuffer().append(str1).append(str_).toString();								
												File test=new File(str_);
												if (test.exists()) break;								
											}							
										}
								
										// The expanded path is written only into the throwaway
										// page loaded for this deletion, so no stored template
										// changes.
										ob.imageSource.path=str_;
										
										if (ob.imageSource.path.length()!=0) { 
											File file2=new File(ob.imageSource.path);
											String str2=file2.getParent();
											if ((file2.exists())&&(str.equals(str2))) {
												file2.delete();
											}
										}	
									}
								}
							}
							
							if (file.delete()) {										
								items.remove(pos);
								paths.remove(pos);
								captions.remove(pos);
								entries.remove(pos);
								
								templateList.repaint();								
								descriptionArea.setText("");
								int index =templateList.getSelectedIndex(); // get selected index
								if (index>=0) {
									if ((captions.size()>0)&&(captions.size()>index)) {
										String str_2=(String)captions.elementAt(index);
										descriptionArea.setText(str_2);
									}
								}
							}
						}
					}				
					// Same cleanup for a frame template: each object's image path is expanded, and
					// the file is deleted when it sits in the template's own directory.
					if ((mode==2)&&((templateList.getSelectedIndex()!=0)||(frameTemplate==null)||(frameTemplate.drawWidth==0.0f)))
					if (JOptionPane.showConfirmDialog(null,bundle.getString("DeleteTempl"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) {
						int pos=templateList.getSelectedIndex();
						if (pos>=0) {
							String str=(String)paths.elementAt(pos);
							String str_=new String();
							String str1=new String();							
							File file=new File(str);
							str=file.getParent();
							Material temp=new Material(0,0,0,0,pageTemplate);
							
							if (loadFrameTemplate(file,temp,false)) {																	
								for (int i=0;i<temp.items.size();i++) {
									LayoutBlock ob=(LayoutBlock)temp.items.elementAt(i);
									str_=new String();
									str_=new StringBuffer().append(str_).append(ob.imageSource.path).toString();								
									if (ob.imageSource.path.startsWith(OptionsStore.TASKS_MARKER)) {								
											str1=ob.imageSource.path.substring(6);
											str_=new StringBuffer().append(ob.layout.sheet.settings.mainWindow.settings.templateDir).append(str1).toString();
									}	
									if (ob.imageSource.path.startsWith(OptionsStore.WORK_MARKER)) {
										str1=ob.imageSource.path.substring(6);
										str_=new StringBuffer().append(ob.layout.sheet.settings.mainWindow.settings.workDir).append(str1).toString();
									}	
									if (ob.imageSource.path.startsWith(OptionsStore.IMPORT_MARKER)) {										
										str_=ob.imageSource.path.substring(6);
										for (int k=0;k<ob.layout.sheet.settings.mainWindow.settings.imageDirs.size();k++) {
											str1=(String)ob.layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(k);
											str_=new StringBuffer().append(str1).append(str_).toString();								
											File test=new File(str_);
											if (test.exists()) break;								
										}
									}																											
																		
									ob.imageSource.path=str_;									
									
									if (ob.imageSource.path.length()!=0) { 
										File file2=new File(ob.imageSource.path);
										String str2=file2.getParent();
										if ((file2.exists())&&(str.equals(str2))) {
											file2.delete();
										}
									}									
								}
							}
							
							if (file.delete()) {										
								items.remove(pos);
								paths.remove(pos);
								captions.remove(pos);
								entries.remove(pos);
								
								templateList.repaint();								
								descriptionArea.setText("");
								int index =templateList.getSelectedIndex(); // get selected index
								if (index>=0) {
									if ((captions.size()>0)&&(captions.size()>index)) {
										String str_3=(String)captions.elementAt(index);
										descriptionArea.setText(str_3);
									}
								}
							}
						}
					}				
					// An object template carries at most one image, so only that single path is
					// expanded and checked.
					if ((mode==3)&&((templateList.getSelectedIndex()!=0)||(objectTemplate==null)||(objectTemplate.width==0.0f)))
					if (JOptionPane.showConfirmDialog(null,bundle.getString("DeleteTempl"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) {
						int pos=templateList.getSelectedIndex();
						if (pos>=0) {
							String str=(String)paths.elementAt(pos);
							String str_=new String();
							String str1=new String();														
							File file=new File(str);
							str=file.getParent();
							LayoutBlock temp=new LayoutBlock(0,0,0,0,frameTemplate);
							
							if (loadObjectTemplate(file,temp,false)) {
								if (temp.imageSource.path.length()!=0) { 
									str_=new String();							
									str_=new StringBuffer().append(str_).append(temp.imageSource.path).toString();								
									if (temp.imageSource.path.startsWith(OptionsStore.TASKS_MARKER)) {								
										str1=temp.imageSource.path.substring(6);
										str_=new StringBuffer().append(temp.layout.sheet.settings.mainWindow.settings.templateDir).append(str1).toString();
									}	
									if (temp.imageSource.path.startsWith(OptionsStore.WORK_MARKER)) {
										str1=temp.imageSource.path.substring(6);
										str_=new StringBuffer().append(temp.layout.sheet.settings.mainWindow.settings.workDir).append(str1).toString();
									}
									if (temp.imageSource.path.startsWith(OptionsStore.IMPORT_MARKER)) {										
										str_=temp.imageSource.path.substring(6);
										for (int k=0;k<temp.layout.sheet.settings.mainWindow.settings.imageDirs.size();k++) {
											str1=(String)temp.layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(k);
											str_=new StringBuffer().append(str1).append(str_).toString();								
											File test=new File(str_);
											if (test.exists()) break;								
										}								
									}								
									
									temp.imageSource.path=str_;									
									
									File file2=new File(temp.imageSource.path);
									String str2=file2.getParent();
									if ((file2.exists())&&(str.equals(str2))) {
										file2.delete();
									}
								}
							}
							
							if (file.delete()) {										
								items.remove(pos);
								paths.remove(pos);
								captions.remove(pos);
								entries.remove(pos);
								
								templateList.repaint();								
								descriptionArea.setText("");
								int index =templateList.getSelectedIndex(); // get selected index
								if (index>=0) {
									if ((captions.size()>0)&&(captions.size()>index)) {
										String str_4=(String)captions.elementAt(index);
										descriptionArea.setText(str_4);
									}
								}
							}
						}
					}				
					// Row 0 cannot reach here through the button, because the selection handler
					// disables Delete for the first style. Style 0 therefore always exists as the
					// fallback used below.
					if ((mode==4)&&(templateList.getSelectedIndex()>=0)) {
						if (JOptionPane.showConfirmDialog(null,bundle.getString("DeleteStyle"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) {
							int pos=templateList.getSelectedIndex();
							if (pos>=0) {
								// A list row's index equals the style's index in characterStyles,
								// because rows are added in the same order. Removing at pos keeps
								// both aligned.
								template.characterStyles.removeElementAt(pos);
								
								// Character handles that pointed at the deleted style fall back to
								// style 0, and higher indices shift down by one. For example,
								// deleting style 2 turns 2 into 0, 3 into 2 and 4 into 3.
								for (int i=0;i<template.frames.size();i++) {									
									Page page=(Page)template.frames.elementAt(i);
									for (int j=0;j<page.boxes.size();j++) {
										Material box=(Material)page.boxes.elementAt(j);
										for (int k=0;k<box.items.size();k++) {
											LayoutBlock ob=(LayoutBlock)box.items.elementAt(k);										
											CharLayout line=ob.textLayout;
											for (int t=0;t<line.chars.size();t++) {
												Handle h=(Handle)line.chars.elementAt(t);
												if (h.index==pos) h.index=0;
												else if (h.index>pos) h.index--;
											}
										}
									}
								}
								
								items.remove(pos);
								captions.remove(pos);
								entries.remove(pos);								
								templateList.repaint();								
								descriptionArea.setText("");
								int index =templateList.getSelectedIndex(); // get selected index
								if (index>=0) {
									if ((captions.size()>0)&&(captions.size()>index)) {
										String str_5=(String)captions.elementAt(index);
										descriptionArea.setText(str_5);
									}									
								}																
							}
						}
					}
					if ((mode==5)&&(templateList.getSelectedIndex()>=0)) {
						if (JOptionPane.showConfirmDialog(null,bundle.getString("DeleteStyle"),"Warning",JOptionPane.OK_CANCEL_OPTION)==0) {
							int pos=templateList.getSelectedIndex();
							if (pos>=0) {
								template.paragraphStyles.removeElementAt(pos);
								
								// Paragraph bands in every object's text are renumbered the same
								// way: the deleted index becomes 0 and higher ones drop by one.
								for (int i=0;i<template.frames.size();i++) {									
									Page page=(Page)template.frames.elementAt(i);
									for (int j=0;j<page.boxes.size();j++) {
										Material box=(Material)page.boxes.elementAt(j);
										for (int k=0;k<box.items.size();k++) {
											LayoutBlock ob=(LayoutBlock)box.items.elementAt(k);															
											CharLayout line=ob.textLayout;
											for (int t=0;t<line.lines.size();t++) {
												Band h=(Band)line.lines.elementAt(t);
												if (h.index==pos) h.index=0;
												else if (h.index>pos) h.index--;
											}
											// The object's own paragraph style moves the same way.
											if (ob.page.paragraphStyle==pos) ob.page.paragraphStyle=0;
											else if (ob.page.paragraphStyle>pos) ob.page.paragraphStyle--;
										}
									}
								}
								
								items.remove(pos);
								captions.remove(pos);
								entries.remove(pos);								

								templateList.repaint();								
								descriptionArea.setText("");
								int index =templateList.getSelectedIndex(); // get selected index
								if (index>=0) {
									if ((captions.size()>0)&&(captions.size()>index)) {
										String str_5=(String)captions.elementAt(index);
										descriptionArea.setText(str_5);
									}
								}																
							}
						}
					}
				}											
				
				if (e.getSource()==propertyButton) { //Property button pressed
					if (mode==0) { //Maket template
						// Row 0 edits the current document's setup in place. The dialog is
						// pre-filled from the document, and after setVisible returns, row 0's text
						// and caption are rebuilt from author and company.
						if ((templateList.getSelectedIndex()==0)&&(template.frames.size()!=0)) {
							String title=bundle.getString("MaketProp");
							propertiesDialog=new PageSetupDialog(null,template,title,language,false);
							propertiesDialog.widthField.setText(Double.toString(template.width));
							propertiesDialog.heightField.setText(Double.toString(template.height));
							propertiesDialog.distanceField.setText(Double.toString(template.columnGapMm));
							
							Integer c=new Integer(template.rowCount);
							propertiesDialog.countSpinner.setValue(c);
							Integer c1=new Integer(template.columnCount);
							propertiesDialog.gridCountSpinner.setValue(c1);
							propertiesDialog.leadSpinner.setValue(template.leading);
							propertiesDialog.fontSizeSpinner.setValue(template.fontSize);
														
							propertiesDialog.setVisible(true);
							items.setElementAt(new StringBuffer().append(bundle.getString("Add")).append(" ").append(template.author).append(bundle.getString("ToTempl")).toString(),0);
							ListEntry item=(ListEntry)entries.elementAt(0);
							item.text=new StringBuffer().append(bundle.getString("Add")).append(" ").append(template.author).append(bundle.getString("ToTempl")).toString();
							entries.setElementAt(item,0);
							captions.setElementAt(template.company,0);
							templateList.setSelectedIndex(0);
							templateList.repaint();
							descriptionArea.setText(template.company);
						} else {
				
							// Any other row is loaded into a temporary document, edited, and
							// written back to the same path with saveTemplate(temp,false). The
							// write happens whether or not the dialog was confirmed.
							MaketDocument temp=new MaketDocument(0,0,template.mainWindow);
							int pos=templateList.getSelectedIndex();
							if (pos>=0) {
								String str=(String)paths.elementAt(pos);
								File file=new File(str);
								
								
								try {
									FileInputStream fis=new FileInputStream(file);
									DataInputStream is=new DataInputStream(fis);
									try {
										boolean loaded=temp.loadFile(is,-1,true,false);
										is.close();
										fis.close();
										if (!loaded) {
											JOptionPane.showMessageDialog(null,"Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
											return;
										}
									} catch(IOException e2) {
										JOptionPane.showMessageDialog(null,"Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
										return;
									}
								} catch(FileNotFoundException e1) {
									JOptionPane.showMessageDialog(null,"Cannot open file "+file.getPath()+"!", "Error", JOptionPane.ERROR_MESSAGE);
									return;
								}						
						
								String title=bundle.getString("MaketProp");
								propertiesDialog=new PageSetupDialog(null,temp,title,language,false);
								propertiesDialog.widthField.setText(Double.toString(temp.width));
								propertiesDialog.heightField.setText(Double.toString(temp.height));
								propertiesDialog.distanceField.setText(Double.toString(temp.columnGapMm));
								
								Integer c=new Integer(temp.rowCount);
								propertiesDialog.countSpinner.setValue(c);
								Integer c1=new Integer(temp.columnCount);
								propertiesDialog.gridCountSpinner.setValue(c1);
								propertiesDialog.leadSpinner.setValue(temp.leading);
								propertiesDialog.fontSizeSpinner.setValue(temp.fontSize);
														
								propertiesDialog.setVisible(true);
								saveTemplate(temp,false);
								items.setElementAt(temp.author,pos);
								ListEntry item=(ListEntry)entries.elementAt(pos);
								item.text=temp.author;
								entries.setElementAt(item,pos);
								captions.setElementAt(temp.company,pos);								
								templateList.setSelectedIndex(pos);
								templateList.repaint();
								descriptionArea.setText(temp.company);
							}
						}
					} 
												
					if (mode==1) { //Page template
						// Row 0 edits the current page in place and refreshes its row from title
						// and description.
						if ((templateList.getSelectedIndex()==0)&&(pageTemplate!=null)&&(pageTemplate.totalWidth!=0.0f)) {
							String title=bundle.getString("PageProp");
							pagePropertiesDialog=new PageSetupDialog2(null,pageTemplate,title,language,false);
							pagePropertiesDialog.widthField.setText(Double.toString(pageTemplate.contentWidthMm));
							pagePropertiesDialog.heightField.setText(Double.toString(pageTemplate.contentHeightMm));
							pagePropertiesDialog.spacingField.setText(Double.toString(pageTemplate.columnGapMm));
														
							Integer c=new Integer(pageTemplate.rows);
							pagePropertiesDialog.rowsSpinner.setValue(c);
							Integer c1=new Integer(pageTemplate.columns);
							pagePropertiesDialog.columnsSpinner.setValue(c1);
							pagePropertiesDialog.heightSpinner.setValue(pageTemplate.leadingPt);
							pagePropertiesDialog.ratioSpinner.setValue(pageTemplate.fontSizePt);
							
							pagePropertiesDialog.setVisible(true);
							items.setElementAt(new StringBuffer().append(bundle.getString("Add")).append(" ").append(pageTemplate.title).append(bundle.getString("ToTempl")).toString(),0);
							ListEntry item=(ListEntry)entries.elementAt(0);
							item.text=new StringBuffer().append(bundle.getString("Add")).append(" ").append(pageTemplate.title).append(bundle.getString("ToTempl")).toString();
							entries.setElementAt(item,0);
							captions.setElementAt(pageTemplate.description,0);
							templateList.setSelectedIndex(0);
							templateList.repaint();
							descriptionArea.setText(pageTemplate.description);
						} else { 
							// A file row is loaded, edited, and saved back to its own path only
							// when the page dialog reports confirmed; otherwise the file and row
							// stay unchanged.
							int pos=templateList.getSelectedIndex();
							if (pos>=0) {							
								Page temp=new Page(template);
								String str=(String)paths.elementAt(pos);
								File file=new File(str);
								if (loadPageTemplate(file,temp,false)==false) return;
							
								String title=bundle.getString("PageProp");
								pagePropertiesDialog=new PageSetupDialog2(null,temp,title,language,true);
								pagePropertiesDialog.widthField.setText(Double.toString(temp.contentWidthMm));
								pagePropertiesDialog.heightField.setText(Double.toString(temp.contentHeightMm));
								pagePropertiesDialog.spacingField.setText(Double.toString(temp.columnGapMm));							
								
								Integer c=new Integer(temp.rows);
								pagePropertiesDialog.rowsSpinner.setValue(c);
								Integer c1=new Integer(temp.columns);
								pagePropertiesDialog.columnsSpinner.setValue(c1);
								pagePropertiesDialog.heightSpinner.setValue(temp.leadingPt);
								pagePropertiesDialog.ratioSpinner.setValue(temp.fontSizePt);
								
								pagePropertiesDialog.setVisible(true);
								if (pagePropertiesDialog.confirmed) {
									savePageTemplate(temp,false);
									items.setElementAt(temp.title,pos);
									ListEntry item=(ListEntry)entries.elementAt(pos);
									item.text=temp.title;
									entries.setElementAt(item,pos);
									captions.setElementAt(temp.description,pos);
									templateList.setSelectedIndex(pos);
									templateList.repaint();
									descriptionArea.setText(temp.description);
								}								
							}
						}
					}
					if (mode==2) { //Frame template
						if ((templateList.getSelectedIndex()==0)&&(frameTemplate!=null)&&(frameTemplate.drawWidth!=0.0f)) {
							String title=bundle.getString("MaterialProp");
							materialPropertiesDialog=new LineStyleDialog(null,frameTemplate,title,language);
							materialPropertiesDialog.setVisible(true);
													
							items.setElementAt(new StringBuffer().append(bundle.getString("Add")).append(" ").append(frameTemplate.type).append(bundle.getString("ToTempl")).toString(),0);
							ListEntry item=(ListEntry)entries.elementAt(0);
							item.text=new StringBuffer().append(bundle.getString("Add")).append(" ").append(frameTemplate.type).append(bundle.getString("ToTempl")).toString();
							entries.setElementAt(item,0);
							captions.setElementAt(frameTemplate.caption,0);
							templateList.setSelectedIndex(0);
							templateList.repaint();
							descriptionArea.setText(frameTemplate.caption);
						} else {
							int pos=templateList.getSelectedIndex();
							if (pos>=0) {
								// Whether pageTemplate is null is printed to standard output
								// before the frame is built on it.
								if (pageTemplate==null) System.out.print("null\n"); else System.out.print("not null\n");
								Material temp=new Material(0,0,0,0,pageTemplate);
								String str=(String)paths.elementAt(pos);
								File file=new File(str);
								
								// The result also goes to standard output; when the load failed
								// nothing is edited or saved.
								if (loadFrameTemplate(file,temp,false)==false) {
									System.out.print("false\n");
									return;
								}else { 
									System.out.print("true\n");
								}
								// refresh runs on the loaded frame before it is shown in
								// LineStyleDialog. The frame is then saved back to its path
								// unconditionally.
								temp.refresh();
								String title=bundle.getString("MaterialProp");
								materialPropertiesDialog=new LineStyleDialog(null,temp,title,language);
								materialPropertiesDialog.setVisible(true);								
								saveFrameTemplate(temp,false);
								items.setElementAt(temp.type,pos);
								ListEntry item=(ListEntry)entries.elementAt(pos);
								item.text=temp.type;
								entries.setElementAt(item,pos);
								captions.setElementAt(temp.caption,pos);
								templateList.setSelectedIndex(pos);
								templateList.repaint();
								descriptionArea.setText(temp.caption);								
							}
						}
					}					
					if (mode==3) { //Object template
						// Row 0 edits the current object in a TextEditorDialog and refreshes row 0
						// from its text and note.
						if ((templateList.getSelectedIndex()==0)&&(objectTemplate!=null)&&(objectTemplate.width!=0.0f)) {
							String title=bundle.getString("ObjectProp");
							objectPropertiesDialog=new TextEditorDialog(null,objectTemplate,title,language,false,0);
							objectPropertiesDialog.setVisible(true);
																
							
							items.setElementAt(new StringBuffer().append(bundle.getString("Add")).append(" ").append(objectTemplate.text).append(bundle.getString("ToTempl")).toString(),0);
							ListEntry item=(ListEntry)entries.elementAt(0);
							item.text=new StringBuffer().append(bundle.getString("Add")).append(" ").append(objectTemplate.text).append(bundle.getString("ToTempl")).toString();
							entries.setElementAt(item,0);
							captions.setElementAt(objectTemplate.note,0);
							
							templateList.setSelectedIndex(0);																
							templateList.repaint();
							descriptionArea.setText(objectTemplate.note);
								
						} else {
							int pos=templateList.getSelectedIndex();
							if (pos>=0) {
								LayoutBlock temp=new LayoutBlock(0,0,0,0,frameTemplate);
								String str=(String)paths.elementAt(pos);
								File file=new File(str);
								if (loadObjectTemplate(file,temp,false)==false) return;
								// updateBounds(false) runs after loading, before the editor opens;
								// the object is saved back to its path whatever the editor's
								// outcome.
								temp.updateBounds(false);
							
								String title=bundle.getString("ObjectProp");
								objectPropertiesDialog=new TextEditorDialog(null,temp,title,language,true,0);
								objectPropertiesDialog.setVisible(true);								
								saveObjectTemplate(temp,false);
								items.setElementAt(temp.text,pos);
								ListEntry item=(ListEntry)entries.elementAt(pos);
								item.text=temp.text;
								entries.setElementAt(item,pos);
								captions.setElementAt(temp.note,pos);
								templateList.setSelectedIndex(pos);
								templateList.repaint();
								descriptionArea.setText(temp.note);
							}
						}
					}
					if (mode==4) { //Modify font dialog
						int pos=templateList.getSelectedIndex();
						if (pos>=0) {
							String title=bundle.getString("Style");
							// The style is edited in place by FontDialog, so temp first snapshots
							// the fields that matches compares. That snapshot is the only record
							// of the style before editing.
							CharStyle item=(CharStyle)template.characterStyles.elementAt(pos);
							CharStyle temp=new CharStyle(null);
							String str=temp.fontName;							
							temp.fontName=String.copyValueOf(item.fontName.toCharArray());
							temp.lineSpacing=item.lineSpacing;
							temp.fontSize=item.fontSize;
							temp.bold=item.bold;
							temp.alignment=item.alignment;
							temp.color=item.color;
							temp.spacingX=item.spacingX;
							temp.spacingY=item.spacingY;
							stylePropertiesDialog=new FontDialog(null,item,template,title,language);
							stylePropertiesDialog.setVisible(true);														
							items.setElementAt(item.name,pos);
							ListEntry item1=(ListEntry)entries.elementAt(pos);
							item1.text=item.name;
							entries.setElementAt(item1,pos);
							String str_=new String();
							// This caption leaves out the unit text used by the constructor's
							// caption for the same style.
							str_=new StringBuffer().append(item.fontName).append("; ").append(Float.toString(item.fontSize)).append("; ").append(Float.toString(item.lineSpacing)).append("; ").toString();	
																		
							if ((item.alignment&1)==1) str_=new StringBuffer().append(str_).append("Bold; ").toString();							
							if ((item.alignment&2)==2) str_=new StringBuffer().append(str_).append("Italic; ").toString();
							if ((item.alignment&4)==4) str_=new StringBuffer().append(str_).append("Underline; ").toString();
							if ((item.alignment&8)==8) str_=new StringBuffer().append(str_).append("Strikethru; ").toString();
							if ((item.alignment&16)==16) str_=new StringBuffer().append(str_).append("Reverse; ").toString();
							
							str_=new StringBuffer().append(str_).append("Red: ").append(Integer.toString(item.color.getRed())).toString();
							str_=new StringBuffer().append(str_).append(" Green: ").append(Integer.toString(item.color.getGreen())).toString();
							str_=new StringBuffer().append(str_).append(" Blue: ").append(Integer.toString(item.color.getBlue())).toString();
																	
							captions.setElementAt(str_,pos);
							templateList.setSelectedIndex(pos);													
							templateList.repaint();
							descriptionArea.setText(str_);							
							// Only when the edited style differs from its snapshot is every
							// character handle using this style re-applied through setCharStyle,
							// with needsRefresh set so closeDialog refreshes the document.
							if (item.matches(temp,false)==false) { 								
								for (int i=0;i<template.frames.size();i++) {
									Page p=(Page)template.frames.elementAt(i);
									for (int j=0;j<p.boxes.size();j++) {
										Material m=(Material)p.boxes.elementAt(j);
										for (int k=0;k<m.items.size();k++) {
											LayoutBlock ob=(LayoutBlock)m.items.elementAt(k);
											CharLayout line=ob.textLayout;
											for (int t=0;t<line.chars.size();t++) {
												if (((Handle)line.chars.elementAt(t)).index==pos) {
													line.setCharStyle(t,pos); 
													needsRefresh=true;																				
												}
											}	
										}
									}
								}								
							}
						}
					}
					if (mode==5) { //Modify paragraph style dialog
						int pos=templateList.getSelectedIndex();
						if (pos>=0) {
							String title=bundle.getString("Style");
							ParStyle item=(ParStyle)template.paragraphStyles.elementAt(pos);
							// The snapshot copies spacing and border field by field, so later
							// edits to item's spacing and border cannot change temp.
							ParStyle temp=new ParStyle(null);
							String str=temp.fontName;
							temp.fontName=String.copyValueOf(item.fontName.toCharArray());
							temp.spaceAfter=item.spaceAfter;
							temp.spaceBefore=item.spaceBefore;
							temp.bold=item.bold;
							temp.alignment=item.alignment;
							temp.color=item.color;
							temp.leftIndent=item.leftIndent;
							temp.rightIndent=item.rightIndent;
							temp.outlineLevel=item.outlineLevel;
							temp.underlined=item.underlined;						
							temp.italic=item.italic;
							temp.spacing.bottom=item.spacing.bottom;
							temp.spacing.left=item.spacing.left;
							temp.spacing.right=item.spacing.right;
							temp.spacing.top=item.spacing.top;											
							temp.lineSpacing=item.lineSpacing;
							temp.border.sides=item.border.sides;
							temp.border.width=item.border.width;
							paragraphStyleDialog=new StyleDialog(null,item,template,title,language);
							paragraphStyleDialog.setVisible(true);														
							items.setElementAt(item.name,pos);
							ListEntry item1=(ListEntry)entries.elementAt(pos);
							item1.text=item.name;
							entries.setElementAt(item1,pos);
							String str_=new String();
							str_=new StringBuffer().append(item.fontName).append("; ").append(Float.toString(item.spaceBefore)).append("; ").append(Float.toString(item.spaceAfter)).append("; ").toString();
																		
							if ((item.alignment&1)==1) str_=new StringBuffer().append(str_).append("Bold; ").toString();							
							if ((item.alignment&2)==2) str_=new StringBuffer().append(str_).append("Italic; ").toString();
							if ((item.alignment&4)==4) str_=new StringBuffer().append(str_).append("Underline; ").toString();
							if ((item.alignment&8)==8) str_=new StringBuffer().append(str_).append("Strikethru; ").toString();
							if ((item.alignment&16)==16) str_=new StringBuffer().append(str_).append("Reverse; ").toString();
							
							str_=new StringBuffer().append(str_).append("Red: ").append(Integer.toString(item.color.getRed())).toString();
							str_=new StringBuffer().append(str_).append(" Green: ").append(Integer.toString(item.color.getGreen())).toString();
							str_=new StringBuffer().append(str_).append(" Blue: ").append(Integer.toString(item.color.getBlue())).toString();
							str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Justification")).append(" ").toString();
							if (item.outlineLevel==0) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationLeft")).toString();
							if (item.outlineLevel==1) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationCenter")).toString();
							if (item.outlineLevel==2) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationRight")).toString();
							if (item.outlineLevel==3) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationJustify")).toString();
							if (item.outlineLevel==4) str_=new StringBuffer().append(str_).append(bundle.getString("JustificationFull")).toString();
							str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Paragraph")).append(" ").append(Float.toString(item.lineSpacing)).append(" ").append(bundle.getString("mm")).toString();
							str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Margin")).append(": ").append(bundle.getString("Left")).append(": ").append(Float.toString(item.spacing.left)).append(" ").append(bundle.getString("Top")).append(": ").append(Float.toString(item.spacing.top)).append(" ").append(bundle.getString("Right")).append(": ").append(Float.toString(item.spacing.right)).append(" ").append(bundle.getString("Bottom")).append(": ").append(Float.toString(item.spacing.bottom)).toString();					
							if (item.underlined) str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Hyphenate")).toString();
							str_=new StringBuffer().append(str_).append("; ").append(bundle.getString("Lines")).append(": ").toString();
							if ((item.border.sides&1)==1) str_=new StringBuffer().append(str_).append(bundle.getString("Left")).append(" ").toString();
							if ((item.border.sides&2)==2) str_=new StringBuffer().append(str_).append(bundle.getString("Top")).append(" ").toString();
							if ((item.border.sides&4)==4) str_=new StringBuffer().append(str_).append(bundle.getString("Right")).append(" ").toString();
							if ((item.border.sides&8)==8) str_=new StringBuffer().append(str_).append(bundle.getString("Bottom")).append(" ").toString();							
							if (item.border.sides==0) str_=new StringBuffer().append(str_).append(bundle.getString("No")).toString();
							else str_=new StringBuffer().append(str_).append(bundle.getString("PenWidth")).append(" ").append(Float.toString(item.border.width)).toString();								
															
							captions.setElementAt(str_,pos);
							templateList.setSelectedIndex(pos);													
							templateList.repaint();
							descriptionArea.setText(str_);							
							// Bands using the edited style are restyled only when the style
							// actually changed; matchesStyle leaves the margins out.
							if ((item.matchesStyle(temp,false)==false)||(item.spacing.left!=temp.spacing.left)||(item.spacing.top!=temp.spacing.top)
								||(item.spacing.right!=temp.spacing.right)||(item.spacing.bottom!=temp.spacing.bottom)) {
								// numbers holds character positions and chars holds their
								// character-style indices, paired by position in the two lists.
								// Both are cleared for each matching band.
								ArrayList numbers=new ArrayList();
								ArrayList chars=new ArrayList();
								for (int i=0;i<template.frames.size();i++) {
									Page p=(Page)template.frames.elementAt(i);
									for (int j=0;j<p.boxes.size();j++) {
										Material m=(Material)p.boxes.elementAt(j);
										for (int k=0;k<m.items.size();k++) {
											LayoutBlock ob=(LayoutBlock)m.items.elementAt(k);
											CharLayout line=ob.textLayout;
											for (int t=0;t<line.lines.size();t++) {
												Band band=(Band)line.lines.elementAt(t);
												if (band.index==pos) {													
													numbers.clear();
													chars.clear();													
													needsRefresh=true;
													// remember per-character styles of the paragraph so they survive the paragraph style update
													for (int q=band.start;(q<=band.start+band.length)&&(q<line.chars.size());q++) {														
														Handle h=(Handle)line.chars.elementAt(q);
														if (h.index>=0) {
															numbers.add(new Integer(q));
															chars.add(new Integer(h.index));
														}
													}
													// Applying the paragraph style first and then
													// re-applying each recorded character style keeps
													// per-character overrides from being lost.
													line.setLineStyle(t,pos); 
													for (int q=0;q<numbers.size();q++) {
														line.setCharStyle((Integer)numbers.get(q),(Integer)chars.get(q));
													}
												}
											}	
										}
									}
								}																								
							}
						}
					}
				}
								
				// Cancel clears modified only. Style additions and edits already made in modes 4
				// and 5 stay in the document, and pending text refreshes still run in closeDialog.
				if (e.getSource()==cancelButton) { 
					modified=false;
					closeDialog();
				}							
			}
		}
		
		/**
		 * setFlagOnItems(-1,-1,-1) runs only when some existing text was restyled, before the
		 * dialog is disposed.
		 */
		public void closeDialog() {			
			if (needsRefresh) template.setFlagOnItems(-1,-1,-1);			
			this.dispose();
		}
		
		class ChangeHandler implements ChangeListener {					
			public void stateChanged( ChangeEvent event ) {
			}
		}
				
		class ListSelectionHandler implements ListSelectionListener {		
			/**
			 * The description shows the selected row's caption, or an empty string when nothing is
			 * selected.
			 */
			public void valueChanged(ListSelectionEvent e) {
				String str=new String();
				if (templateList.getSelectedIndex()>=0) {
					str=(String)captions.elementAt(templateList.getSelectedIndex());
				}
				descriptionArea.setText(str);										
																				
				if (mode==0) {//MaketDocument
					// In modes 0 to 3, a row 0 that stands for the current object relabels Ok as
					// "Add" and disables Delete; every other row gets "Ok" and an enabled Delete.
					if ((templateList.getSelectedIndex()==0)&&(template.frames.size()!=0)) {						
						okButton.setText(bundle.getString("Add"));
						deleteButton.setEnabled(false);
					} else {
						okButton.setText("Ok");						
						deleteButton.setEnabled(true);
					}
				}
				if (mode==1) { //Page template 
					if ((templateList.getSelectedIndex()==0)&&(pageTemplate!=null)&&(pageTemplate.totalWidth!=0.0f)) {
						okButton.setText(bundle.getString("Add"));
						deleteButton.setEnabled(false);						
					} else {						
						okButton.setText("Ok");						
						deleteButton.setEnabled(true);
					}
				}
				if (mode==2) { //Material template 
					if ((templateList.getSelectedIndex()==0)&&(frameTemplate!=null)&&(frameTemplate.drawWidth!=0.0f)) {
						okButton.setText(bundle.getString("Add"));
						deleteButton.setEnabled(false);
					} else { 						
						okButton.setText("Ok");
						deleteButton.setEnabled(true);
					}
				}
				if (mode==3) { //Object template 
					if ((templateList.getSelectedIndex()==0)&&(objectTemplate!=null)&&(objectTemplate.width!=0.0f)) {
						okButton.setText(bundle.getString("Add"));
						deleteButton.setEnabled(false);
					} else { 						
						okButton.setText("Ok");
						deleteButton.setEnabled(true);
					}
				}
				// Style modes always label Ok as "Add". Delete is disabled on the first style,
				// which keeps style 0 available as the fallback for renumbered text.
				if (mode==4) {//CharStyle dialog
					okButton.setText(bundle.getString("Add"));
					deleteButton.setEnabled(true);
					propertyButton.setEnabled(true);
					if (templateList.getSelectedIndex()==0) {
						deleteButton.setEnabled(false);
					}
				}
				if (mode==5) {//ParStyle dialog
					okButton.setText(bundle.getString("Add"));
					deleteButton.setEnabled(true);
					propertyButton.setEnabled(true);
					if (templateList.getSelectedIndex()==0) {
						deleteButton.setEnabled(false);
					}
				}
			}
		}
		
		class ListEntryRenderer extends DefaultListCellRenderer {
			public ListEntryRenderer() {				
			}

			/**
			 * The value argument is ignored: text and colour come from entries at the same index.
			 * The foreground is set after the superclass call, so red stays visible even on a
			 * selected row.
			 */
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {			
				Component c= super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);				
				ListEntry le=(ListEntry)entries.elementAt(index);				
				setForeground(le.color);
				setText(le.text);
				return c;
			}
		}		
		
		/**
		 * Holds the drawn text and colour of one row; Property updates text in place when a name
		 * changes.
		 */
		class ListEntry {
			public String text;
			public Color color;
			ListEntry(String str_,Color col) {				
				text=new String();								
				text=str_;
				color=col;				
			}
		}	
		
		/**
		 * Accepts names ending in "." plus the extension, case-sensitively. "am" accepts "x.am"
		 * but rejects both "x.am1" and "X.AM".
		 */
		public class ExtensionFilter implements FilenameFilter {
			String extension;
			public ExtensionFilter(String e) {				
				extension="."+e;
			}
			
			public boolean accept(File dir,String name) {				
				return name.endsWith(extension);				
			}
		}		
	}
