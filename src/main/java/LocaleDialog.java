/*
 * Modal 600 by 520 dialog that loads the Desc resource bundle into messages: English for locale 0,
 * Russian for any other value.
 */
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class LocaleDialog extends JDialog {
    ResourceBundle messages;

    public LocaleDialog(JFrame owner, String title, byte locale) {
	super(owner, title, true);
	this.setSize(600, 520);

	Locale l;

	if (locale == 0) {
	    l = new Locale("en");
	    this.setLocale(l);
	} else {
	    l = new Locale("ru");
	    this.setLocale(l);
	}
	messages = ResourceBundle.getBundle("Desc", l);
    }
}
