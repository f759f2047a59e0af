import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

/**
 * Modal dialog behind Page > New. The user picks the number the new page gets in the document,
 * from 1 to one past the last page. Insert puts sourcePage there, or a fresh page when
 * sourcePage is null, and lays the document out again. resultIndex is then the page number as
 * the page spinner of the main window shows it (counted from 1); it stays -1 on Cancel.
 */
public class InsertDialog extends JDialog {

  public JButton insertButton = new JButton("Insert");
  public JButton cancelButton = new JButton("Cancel");
  public JPanel mainPanel;
  public JSpinner positionSpinner;
  public boolean confirmed = false;
  public int resultIndex = -1;
  MaketDocument document;
  Page sourcePage;
  ResourceBundle messages;

  public InsertDialog(JFrame parent, MaketDocument document, Page sourcePage, String title, byte aMode) {
    super(parent, title, true);
    this.document = document;
    this.sourcePage = sourcePage;
    setSize(250, 150);

    setLocationRelativeTo(null);
    Locale currentLocale;
    if(aMode == 0) {
      currentLocale = new Locale("en");
      setLocale(currentLocale);
    } else {
      currentLocale = new Locale("ru");
      setLocale(currentLocale);
    }
    messages = ResourceBundle.getBundle("Desc", currentLocale);
    insertButton.setText(messages.getString("Insert"));
    cancelButton.setText(messages.getString("Cancel"));
    insertButton.addActionListener(new InsertButtonHandler());
    cancelButton.addActionListener(new InsertButtonHandler());

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    mainPanel = new JPanel();
    contentPane.add(mainPanel, BorderLayout.CENTER);

    SpringLayout layout = new SpringLayout();
    mainPanel.setLayout(layout);

    // The spinner offers every place in front of an existing page and the place after the last
    // one. It starts after the page shown now, or at the end when no page is shown.
    int pageCount = document.frames.size();
    int startValue = pageCount + 1;
    if (document.currentPageIndex >= 0 && document.currentPageIndex < document.pages.size()) {
      Group group = (Group) document.pages.elementAt(document.currentPageIndex);
      if (group.selected >= 0 && group.selected < group.blockIndexes.size()) {
        startValue = ((Integer) group.blockIndexes.elementAt(group.selected)).intValue() + 2;
      }
    }
    positionSpinner = new JSpinner(new SpinnerNumberModel(startValue, 1, pageCount + 1, 1));

    JLabel pageLabel = new JLabel(messages.getString("Page"));
    mainPanel.add(pageLabel);
    layout.putConstraint(SpringLayout.WEST, pageLabel, 5, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, pageLabel, 12, SpringLayout.NORTH, mainPanel);

    mainPanel.add(positionSpinner);
    layout.putConstraint(SpringLayout.WEST, positionSpinner, 10, SpringLayout.EAST, pageLabel);
    layout.putConstraint(SpringLayout.NORTH, positionSpinner, 10, SpringLayout.NORTH, mainPanel);
    layout.putConstraint(SpringLayout.EAST, positionSpinner, -5, SpringLayout.EAST, mainPanel);

    mainPanel.add(insertButton);
    layout.putConstraint(SpringLayout.WEST, insertButton, 20, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, insertButton, 25, SpringLayout.SOUTH, positionSpinner);

    mainPanel.add(cancelButton);
    layout.putConstraint(SpringLayout.WEST, cancelButton, 10, SpringLayout.EAST, insertButton);
    layout.putConstraint(SpringLayout.NORTH, cancelButton, 25, SpringLayout.SOUTH, positionSpinner);
  }

  /**
   * Inserts the page in front of the page that has the chosen number; the number after the last
   * page appends it (MaketDocument.insertItem). The page gets a fresh uuid, so a page file loaded
   * twice does not give two pages the same one.
   */
  public void insertAndClose() {
    int targetIndex = Integer.parseInt(positionSpinner.getValue().toString()) - 1;
    Page page = sourcePage;
    if (page == null) {
      page = new Page(document);
    }
    document.insertItem(targetIndex, page, true);
    document.refreshLayout();
    resultIndex = document.frames.indexOf(page) + 1;
    confirmed = true;
    this.dispose();
  }

  class InsertButtonHandler implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if(e.getSource() == insertButton) {
        insertAndClose();
      }
      if(e.getSource() == cancelButton) {
        confirmed = false;
        dispose();
      }
    }
  }
}
