/*
 * Builds a modal login dialog that collects a user name and a password and writes the result into
 * a shared LanTaskManager. The labels are in English or Russian. The constructor lays out two
 * labelled fields with SpringLayout above an Ok/Cancel row, and each button gets its own
 * LoginButtonHandler, which tests the event source. Ok copies the name into adminUser and the
 * password characters into defaultVersion, then sets status to 1. Cancel sets status to 0, and
 * both buttons dispose the dialog. Because the dialog is modal, the caller reads those fields once
 * showing it returns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class LoginDialog extends JDialog {
  public JButton okButton = new JButton("Ok");
  public JButton cancelButton = new JButton("Cancel");
  public JTextField loginField;
  public JPasswordField passwordField;
  ResourceBundle messages;
  LanTaskManager credentials;
  EditorFrame context;

//Constructor
  public LoginDialog(JFrame parent, String appDirectory, byte aMode, EditorFrame context, LanTaskManager credentialss) {
    // appDirectory becomes the window title, and true makes the dialog modal.
    super(parent, appDirectory, true);
    setSize(300, 150);
    setLocationRelativeTo(null);
    this.context = context;
    this.credentials = credentialss;
    Locale currentLocale;
    // Mode 0 picks English and every other value picks Russian; the chosen locale then selects the
    // Desc bundle used for the labels below.
    if(aMode == 0) {
      currentLocale = new Locale("en");
      setLocale(currentLocale);
    }
    else {
      currentLocale = new Locale("ru");
      setLocale(currentLocale);
    }
    messages = ResourceBundle.getBundle("Desc", currentLocale);
    // Only Cancel is relabelled from the bundle; Ok keeps its literal text.
    cancelButton.setText(messages.getString("Cancel"));
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    JPanel centerPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(centerPanel, BorderLayout.CENTER);
    cancelButton.addActionListener(new LoginButtonHandler());
    okButton.addActionListener(new LoginButtonHandler());
    buttonPanel.setLayout(new GridLayout(1, 2));;
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    SpringLayout centerPanelLayout = new SpringLayout();
    centerPanel.setLayout(centerPanelLayout);

    JLabel loginLabel = new JLabel(messages.getString("Login"));
    loginLabel.setForeground(Color.BLACK);
    centerPanel.add(loginLabel);
    centerPanelLayout.putConstraint(SpringLayout.WEST, loginLabel, 5, SpringLayout.WEST, centerPanel);
    centerPanelLayout.putConstraint(SpringLayout.NORTH, loginLabel, 10, SpringLayout.NORTH, centerPanel);

    loginField = new JTextField(20);
    centerPanel.add(loginField);
    centerPanelLayout.putConstraint(SpringLayout.WEST, loginField, 5, SpringLayout.EAST, loginLabel);
    centerPanelLayout.putConstraint(SpringLayout.NORTH, loginField, 10, SpringLayout.NORTH, centerPanel);

    JLabel passwordLabel = new JLabel(messages.getString("Psw"));
    passwordLabel.setForeground(Color.BLACK);
    centerPanel.add(passwordLabel);
    centerPanelLayout.putConstraint(SpringLayout.WEST, passwordLabel, 5, SpringLayout.WEST, centerPanel);
    centerPanelLayout.putConstraint(SpringLayout.NORTH, passwordLabel, 10, SpringLayout.SOUTH, loginLabel);

    passwordField = new JPasswordField(20);
    centerPanel.add(passwordField);
    centerPanelLayout.putConstraint(SpringLayout.WEST, passwordField, 5, SpringLayout.EAST, passwordLabel);
    centerPanelLayout.putConstraint(SpringLayout.NORTH, passwordField, 10, SpringLayout.SOUTH, loginLabel);
  }

  public void close() {
    this.dispose();
  }

  class LoginButtonHandler implements ActionListener {
    @SuppressWarnings("unchecked")

    public void actionPerformed(ActionEvent e) {
      if(e.getSource() == okButton) {
        // The fields are read only on Ok, so Cancel leaves adminUser and defaultVersion as they
        // were.
        credentials.adminUser = loginField.getText();
        char[] password = passwordField.getPassword();
        // The string is reset first so the loop builds it from scratch, appending each char in
        // order; for example {'a','b'} gives "ab".
        credentials.defaultVersion = "";
        for (int i = 0; i < password.length; i++) {
          credentials.defaultVersion =  credentials.defaultVersion + password[i];
        }
        credentials.status = 1;
        close();
      }
      // Closing the window by other means runs neither branch, so status keeps its previous value.
      if(e.getSource() == cancelButton) {
        credentials.status = 0;
        close();
      }
    }
  }
}
