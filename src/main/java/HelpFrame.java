/*
 * Opens a 400 by 400 "Help" window showing a HelpPanel for the given path.
 */
import javax.swing.JFrame;

class HelpFrame extends JFrame
{
	public HelpFrame(String HelpPath)
	{
		super("Help");
		setBounds(200, 25, 400, 400);
		setContentPane(new HelpPanel(HelpPath));
	}
    
}
