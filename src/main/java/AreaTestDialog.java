/*
 * A modal dialog with two text panes: an RTF source pane in the centre and a plain target pane at
 * the top. The load button reads a fixed RTF file into the source pane, and the save button writes
 * it back with an author marker. load_t queues refreshTask, which feeds the source text into a
 * fresh CharLayout and writes its lines into the target pane. Target edits then reach layoutModel
 * through DocumentChangeListener, and refreshView rebuilds the source pane from the layout's
 * lines. layoutModel, sourceDoc and targetDoc are shared by all these paths, and closing the
 * window clears the layout and drops these references.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

class AreaTestDialog extends JDialog {
    private JPanel buttonPanel;
    private JTextPane sourcePane;
    private JTextPane targetPane;
    private StyledDocument sourceDoc;
    private StyledDocument targetDoc;
    /**
     * The Page given to the constructor; only its first box's first item is used, to seed
     * layoutModel.
     */
    private Page model;
    private JButton loadButton = new JButton("load");
    private JButton saveButton = new JButton("save");
    private JButton loadTButton = new JButton("load_t");        //开启线程
    private JButton saveTButton = new JButton("save_t");
    /**
     * Scratch buffer shared by loadFile and saveFile; each resets it before filling it.
     */
    private String text = new String();
    /**
     * Characters (chars of Handle) and line ranges (lines of Band) read by both rebuild paths;
     * refreshTask replaces this object, while the listeners change it in place.
     */
    private CharLayout layoutModel;
    public TextLayout layout = null;
    
    private static final int WIDTH = 500;
    private static final int HEIGHT = 400;        //加入进度条    
    private JProgressBar progressBar;
    
    public AreaTestDialog(JFrame parent, String title, Page page) {        //界面组件加载和初始化参数
        // The third argument makes the dialog modal; setTitle then replaces the passed title with
        // "AreaTest".
        super(parent, title, true);
        setTitle("AreaTest");
        setSize(WIDTH, HEIGHT);
        
        buttonPanel = new JPanel();
        buttonPanel.setPreferredSize(new Dimension(300, 100));
        this.add(buttonPanel, BorderLayout.SOUTH);

        sourcePane = new JTextPane();
        sourcePane.setPreferredSize(new Dimension(200, 200));
        targetPane = new JTextPane();
        targetPane.setPreferredSize(new Dimension(200, 200));

        add(new JScrollPane(sourcePane), BorderLayout.CENTER);
        add(new JScrollPane(targetPane), BorderLayout.NORTH);

        buttonPanel.add(loadButton);
        // Each button gets its own ButtonListener, which picks the action by comparing the event
        // source, so one class serves all four buttons.
        loadButton.addActionListener(new ButtonListener());
        buttonPanel.add(saveButton);
        saveButton.addActionListener(new ButtonListener());
        buttonPanel.add(loadTButton);
        loadTButton.addActionListener(new ButtonListener());
        buttonPanel.add(saveTButton);
        saveTButton.addActionListener(new ButtonListener());
        
        progressBar = new JProgressBar();        //进度条设置
        buttonPanel.add(progressBar);
        //-------------------------------- 定义文档编码格式 ------------------------
        sourcePane.setContentType("text/CP1251");
        // Only the last content type stays in effect, and it installs the RTF editor kit for the
        // source pane.
        sourcePane.setContentType("application/rtf; charset=cp1251");
        // 鼠标释放时把当前的编辑焦点移动到选中行
        targetPane.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Passes the caret offset to selectLine so the layout model follows the line under
                // the caret after a click; the key listener below does the same after keyboard
                // moves.
                int caretPos = AreaTestDialog.this.targetPane.getCaretPosition();
                AreaTestDialog.this.layoutModel.selectLine(caretPos);
            }
        });
        //键盘监听同上面的鼠标事件监听也是为了能够把当前的编辑焦点移动到选中行
        targetPane.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                int caretPos = AreaTestDialog.this.targetPane.getCaretPosition();
                AreaTestDialog.this.layoutModel.selectLine(caretPos);
            }
        });        //窗口事件增加，清除所有元素，放弃对象清除数据
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                AreaTestDialog.this.layoutModel.clearAll();
                //放弃对象清除数据
                AreaTestDialog.this.layoutModel = null;
                AreaTestDialog.this.sourceDoc = null;
                AreaTestDialog.this.targetDoc = null;
                AreaTestDialog.this.sourcePane = null;
                AreaTestDialog.this.targetPane = null;
            }
        });
        this.model = page;
        // The page needs a first box whose first item is a LayoutBlock, or this line fails and the
        // dialog is not built.
        layoutModel = new CharLayout(
                (LayoutBlock)((Material)model.boxes.elementAt(0))
                             .items.elementAt(0));
    }

    /**
     * This method load .rtf format file to sourcepanel
     */
    public void loadFile() {
       	File mySourceFile = new File("d:\\11.rtf");
    	RTFEditorKit rtfTargetEditor =     new RTFEditorKit();
    	//把从文件读取的数据进行编码的转换
    	text ="";
    	// A fresh document per load, so an earlier load's convertCharset setting never carries
    	// over.
    	CharsetDocument charsetDoc = new CharsetDocument() ;
    	this.sourcePane.setDocument(charsetDoc);
    	// setEditorKit installs the kit's own default document, which is why charsetDoc is set on
    	// the pane again after reading.
    	this.sourcePane.setEditorKit(rtfTargetEditor);
    	try {
    		FileInputStream fis = new FileInputStream(mySourceFile);
    		DataInputStream dis = new DataInputStream(fis);
    		// Reads the whole file.
    		byte inbuf[] = new byte[(int) mySourceFile.length()];
    		int nLength = inbuf.length;
    		dis.readFully(inbuf, 0, nLength);
    		// The bytes are decoded with the platform default charset and appended to the text
    		// emptied above.
    		text += new String(inbuf, 0, nLength);
    		dis.close();
    		fis.close();
    	} catch (IOException ex) {
    		JOptionPane.showMessageDialog(null,
    			"Cannot read file!", 
    			"Error", JOptionPane.ERROR_MESSAGE);
    	}
    	// saveFile writes an author group containing "acmewriter", so a file saved here loads
    	// without conversion, while any other file has every inserted string re-decoded as cp1251
    	// by CharsetDocument.
    	if (text.indexOf("acmewriter")>=0){
    		charsetDoc.setConvertCharset(false);
    	}else {
    		charsetDoc.setConvertCharset(true);
    	}
    	try {
    		// The text is encoded as cp1251 before the RTF reader parses it into charsetDoc from
    		// offset 0.
    		ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes("cp1251"));
    		try {
    			rtfTargetEditor.read(bais, charsetDoc, 0);
    		} catch (BadLocationException e) {
    			System.err.println(e.getMessage());
    		}
    		this.sourcePane.setDocument(charsetDoc);    		
    	 } catch (FileNotFoundException ex) {
    		JOptionPane.showMessageDialog(null,
    			"No exception!",
    			"Error", JOptionPane.ERROR_MESSAGE);
    	} catch (IOException ex) {
    		JOptionPane.showMessageDialog(null,
    			"Cannot write to file !",
    			"Error",JOptionPane.ERROR_MESSAGE);
    	}
    	// Shown whether or not an error dialog appeared above.
    	JOptionPane.showMessageDialog(null,"all");
    }
    /**
     * This method saves .rtf format file from sourcepanel to file
     */
    public void saveFile() {
       	File mySourceFile = new File("d:\\2.rtf");
       	String charset = new String("Cp1251");
    	new String();
    	RTFEditorKit rtfTargetEditor =     new RTFEditorKit();
    	CharsetDocument charsetDoc = new CharsetDocument() ;
    	// Stored in the field so refreshView later reuses this same document.
    	this.sourceDoc = this.sourcePane.getStyledDocument();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
			// Serialises the whole document, from 0 to its length, as RTF into memory.
			rtfTargetEditor.write(baos,this.sourceDoc,0, sourceDoc.getLength());
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(null,
	    			"Cannot write to file !",
	    			"Error",JOptionPane.ERROR_MESSAGE);
		} catch (BadLocationException e1) {
			System.err.println(e1.getMessage());
		}
    	//把要保存到文件的数据进行编码
        text = new String(baos.toByteArray(), 0, baos.toByteArray().length);
    	// The marker goes right after the first closing brace; for "{\rtf1{\f0}x}" that brace is
    	// at index 10, giving "{\rtf1{\f0}{\info{\author acmewriter}}x}". Without any brace the
    	// text is saved unmarked, so the next load converts it.
    	int index = text.indexOf("}");
    	if (index>=0){
        	text = new StringBuffer(text).insert(
        			index+1, "{\\info{\\author acmewriter}}").toString();    		
    	}
    	try {
    		FileOutputStream fos = new FileOutputStream(mySourceFile);
    		DataOutputStream dos = new DataOutputStream(fos);
    		try {
    			// Encodes with the platform default charset and overwrites the fixed target file.
    			dos.write(text.getBytes());
    			dos.close();
    		} catch (IOException ex) {
	    		JOptionPane.showMessageDialog(null,
	    			"Cannot write to file !",
	    			"Error",JOptionPane.ERROR_MESSAGE);
    		}
    	} catch (FileNotFoundException ex) {
    		JOptionPane.showMessageDialog(null,
    			"No exception!",
    			"Error", JOptionPane.ERROR_MESSAGE);
    	}
    }

    /**
     * Each click queues refreshTask on the event dispatch thread, so runs never overlap.
     */
    public void runInBackground() {        //线程方法
        SwingUtilities.invokeLater(refreshTask);
    }
    //线程至少要定义run( )，否则他的存在就没有意义。

    private final DocumentListener targetListener = new DocumentChangeListener();

    /**
     * Builds the layout from the source pane and then renders its lines into the target pane; it
     * runs on the event dispatch thread.
     */
    private final Runnable refreshTask = new Runnable() {        //线程体
        public void run() {
            sourceDoc = sourcePane.getStyledDocument();
            String docText = "";
            try {
                docText = sourceDoc.getText(0, sourceDoc.getLength());
            } catch (BadLocationException e) {
                System.err.println(e.getMessage());
            }
            // The first loop counts source characters, so the bar's maximum is the document
            // length.
            progressBar.setMaximum(sourceDoc.getLength());        //设置进度条初始值及长度

            // The new CharLayout is built on the previous layout's model, and each source
            // character is inserted at its own index i with 0 as the third argument.
            layoutModel = new CharLayout(layoutModel.model);
            for (int i = 0; i < sourceDoc.getLength(); i++) {        
                layoutModel.insertChar(docText.charAt(i), i, 0);
                String byteStr = "";
                byte b1;
                b1 = (byte)docText.charAt(i);
                byteStr += b1;
                progressBar.setValue(i);
            }
            String s = "";
            // The second loop counts lines, so the maximum is reset before it starts.
            progressBar.setMaximum(layoutModel.lines.size());        //进度条初始值及长度要在循环前改变
            targetDoc = targetPane.getStyledDocument();
            // Detached while the target is cleared and refilled; otherwise every removal and
            // insertion here would call removeChar or insertChar and refreshView through
            // DocumentChangeListener. It is re-added at the end.
            targetDoc.removeDocumentListener(targetListener);
            try {
                targetDoc.remove(0, targetDoc.getLength());
            } catch (BadLocationException e) {
                System.err.println(e.getMessage());
            }
            SimpleAttributeSet targetAttr = new SimpleAttributeSet();
            StyleConstants.setFontFamily(targetAttr, "Arial");
            StyleConstants.setFontSize(targetAttr, 14);
            targetDoc.setCharacterAttributes(0, targetDoc.getLength() + 1,
                                             targetAttr, false);
            // Each Band selects chars from start to start+length-1; for start 5 and length 3, the
            // kinds of Handles 5, 6 and 7 form the line, followed by a newline.
            for (int i = 0; i < layoutModel.lines.size(); i++) {
                Band currentBand = (Band)layoutModel.lines.elementAt(i);
                for (int column = currentBand.start;
                             column < currentBand.start+currentBand.length; column++) {
                    char currentChar = ((Handle)layoutModel.chars.elementAt(column)).kind;
                    s += currentChar;
                }

                String str = s + ("\n");
                progressBar.setValue(i);        //移动进度条

                try {
                    targetDoc.insertString(targetDoc.getLength(), str, targetAttr);
                } catch (BadLocationException e) {
                    s = "";
                    System.err.println(e.getMessage());
                }
                s = "";
            }
            targetPane.setStyledDocument(targetDoc);
            targetDoc.addDocumentListener(targetListener);
        }
    };

    /**
     * Rebuilds the source pane from the layout model, one line per Band. If sourceDoc is not yet
     * set by saveFile or refreshTask, the pane's current document is used.
     */
    public void refreshView() {
        if (this.sourceDoc == null) {
            this.sourceDoc = this.sourcePane.getStyledDocument();
        }
    	// A content-type change can swap the editor kit and with it the pane's document, so
    	// sourceDoc is put back on the pane right after.
    	this.sourcePane.setContentType("text/CP1251");
    	this.sourcePane.setContentType("application/rtf; charset=cp1251");
    	
        sourcePane.setStyledDocument(this.sourceDoc);
        String s = new String("");
        try {
            // sourceDoc has no DocumentChangeListener attached, so clearing and refilling it
            // leaves layoutModel untouched.
            sourceDoc.remove(0, sourceDoc.getLength());
        } catch (BadLocationException e) {
            s = "";
            System.err.println(e.getMessage());
        }
        SimpleAttributeSet testAttr = new SimpleAttributeSet();
        StyleConstants.setFontFamily(testAttr, "Arial");
        StyleConstants.setFontSize(testAttr, 14);
        
        // Same Band-to-line rendering as refreshTask, written into the source pane with Arial 14.
        for (int i = 0; i < layoutModel.lines.size(); i++) {
            Band currentBand = (Band)layoutModel.lines.elementAt(i);
            for (int column = currentBand.start;
                         column < currentBand.start+currentBand.length; column++) {
                char currentChar = ((Handle)layoutModel.chars.elementAt(column)).kind;
                s += currentChar;
            }
            String str = s + ("\n");
            
            try {
                sourceDoc.insertString(sourceDoc.getLength(), str, testAttr);
            } catch (BadLocationException e) {
                s = "";
                System.err.println(e.getMessage());
            }
            s = "";
        }
        sourcePane.setStyledDocument(sourceDoc);
    }
    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // These are separate checks, but a click has only one source, so exactly one action
            // runs.
            if (e.getSource() == loadButton) {
                loadFile();
            }
            if(e.getSource() == saveButton) {
                saveFile();
            }
            if(e.getSource() == loadTButton) {
                runInBackground();
            }
            if(e.getSource() == saveTButton) {
                refreshView();
            }
        }
    }
    
    /**
     * An RTF document that can re-decode inserted text as cp1251, switched on by loadFile when the
     * marker is missing.
     */
    public class CharsetDocument extends DefaultStyledDocument{
    	/**
    	 * Off until loadFile sets it for the current file.
    	 */
    	boolean convertCharset = false;
		public CharsetDocument(){
    		super();
    	}
    	
		public void insertString(int offset, String str, AttributeSet style) throws BadLocationException{
			if (convertCharset){
				try {
					// ISO-8859-1 turns each char up to U+00FF back into one byte (U+00E9 becomes
					// 0xE9), and those bytes are then read as cp1251; chars above U+00FF become
					// '?'.
					str = new String(str.getBytes("ISO-8859-1"), "cp1251");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			super.insertString(offset, str, style);
		}
		/**
		 * @param convertCharset the convertCharset to set
		 */
		public void setConvertCharset(
				boolean convertCharset) {
			this.convertCharset = convertCharset;
		}
    }

    /**
     * Attached only to the target document, so it tracks edits made in the target pane.
     */
    class DocumentChangeListener implements DocumentListener {
        /**
         * Attribute-only changes are ignored; only text changes reach the layout.
         */
        public void changedUpdate(DocumentEvent event) {
        }

        /**
         * Reads the full text, then inserts each new character at its offset; typing "ab" at
         * offset 4 calls insertChar('a', 4, 0) and then insertChar('b', 5, 0) before the source
         * pane is rebuilt.
         */
        public void insertUpdate(DocumentEvent event) {
            try {
                String doc = event.getDocument()
                                  .getText(0, event.getDocument().getLength());
                for (int caretPos = event.getOffset();
                         caretPos < event.getOffset() + event.getLength();
                         caretPos++)
                    layoutModel.insertChar(doc.charAt(caretPos), caretPos, 0);
                refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
     
        }

        /**
         * The offset is not advanced, so removing three characters at offset 2 becomes three
         * removeChar(2) calls.
         */
        public void removeUpdate(DocumentEvent event) {
            try {
                for (int i = 0; i < event.getLength(); i++)
                    layoutModel.removeChar(event.getOffset());
                refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
