/*
 * Shows a small modal print-options dialog in English or Russian, with a Pages/Unions choice and a
 * scale-to-fit check box. The Ok button's PrintButtonHandler calls saveAndClose, which copies the
 * widget states into the public scaleToFit and printPages fields and disposes the dialog. A caller
 * reads those fields after the modal dialog returns.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

public class PrintDialog extends JDialog {

  public JButton okButton = new JButton("Ok");
  public JPanel mainPanel;
  public JCheckBox scaleToFitBox;
  public JRadioButton pagesRadio;
  public JRadioButton unionsRadio;
  public boolean scaleToFit;
  public boolean printPages;
  ResourceBundle messages;

  public PrintDialog(JFrame parent, String appDirectory, byte aMode) {
    // The title is appDirectory, and true makes the dialog modal.
    super(parent, appDirectory, true);
    setSize(250, 200);

    setLocationRelativeTo(null);
    Locale currentLocale;
    // Mode 0 gives English and every other value gives Russian, which then selects the Desc bundle
    // for the labels.
    if(aMode == 0) {
      currentLocale = new Locale("en");
      setLocale(currentLocale);
    } else {
      currentLocale = new Locale("ru");
      setLocale(currentLocale);
    }
    messages = ResourceBundle.getBundle("Desc", currentLocale);
    okButton.addActionListener(new PrintButtonHandler());

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    mainPanel = new JPanel();
    contentPane.add(mainPanel, BorderLayout.CENTER);

    SpringLayout layout = new SpringLayout();
    mainPanel.setLayout(layout);

    JLabel mainLabel = new JLabel(messages.getString("Maket_Print"));
    mainPanel.add(mainLabel);
    layout.putConstraint(SpringLayout.WEST, mainLabel, 5, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, mainLabel, 7, SpringLayout.NORTH, mainPanel);

    pagesRadio = new JRadioButton(messages.getString("Pages"));
    unionsRadio = new JRadioButton(messages.getString("Unions"));
    mainPanel.add(pagesRadio);
    layout.putConstraint(SpringLayout.WEST, pagesRadio, 5, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, pagesRadio, 7, SpringLayout.SOUTH, mainLabel);
    mainPanel.add(unionsRadio);
    layout.putConstraint(SpringLayout.WEST, unionsRadio, 5, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, unionsRadio, 7, SpringLayout.SOUTH, pagesRadio);
    // The group makes the two radios mutually exclusive.
    ButtonGroup group = new ButtonGroup();
    group.add(pagesRadio);
    group.add(unionsRadio);
    pagesRadio.setSelected(true);
    // Both radios are disabled with Pages preselected, so the user cannot change the choice, and
    // printPages comes out true unless other code alters the public radios.
    pagesRadio.setEnabled(false);
    unionsRadio.setEnabled(false);

    scaleToFitBox = new JCheckBox(messages.getString("ScaleToFit"));
    mainPanel.add(scaleToFitBox);
    layout.putConstraint(SpringLayout.WEST, scaleToFitBox, 5, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, scaleToFitBox, 17, SpringLayout.SOUTH, unionsRadio);

    mainPanel.add(okButton);
    // The Ok button is offset 80 pixels from the left edge, not 5 like the rows above it.
    layout.putConstraint(SpringLayout.WEST, okButton, 80, SpringLayout.WEST, mainPanel);
    layout.putConstraint(SpringLayout.NORTH, okButton, 17, SpringLayout.SOUTH, scaleToFitBox);
  }

  /**
   * Only Ok reaches this method; closing the window another way leaves both fields at their
   * default, false.
   */
  public void saveAndClose() {
    scaleToFit = scaleToFitBox.isSelected();
    printPages = pagesRadio.isSelected();
    this.dispose();
  }

  class PrintButtonHandler implements ActionListener {
    @SuppressWarnings("unchecked")

    public void actionPerformed(ActionEvent e) {
      if(e.getSource() == okButton) {
        saveAndClose();
      }
    }
  }
}
