/*
 * Shows HTML help from HelpFiles/index.html under a given base directory in a read-only editor
 * pane inside a scroll pane. If the page cannot be opened, a plain-text error message is shown
 * instead. An activated link switches to a wait cursor and queues a PageLoader on the Swing event
 * thread. PageLoader runs twice: first it loads the page, then it queues itself again with its URL
 * cleared, and that second run restores the cursor and repaints.
 */
import java.awt.Container;
import java.awt.Cursor;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

class HelpPanel
	extends JScrollPane
	implements HyperlinkListener
{ 
    JEditorPane editorPane;
	public String baseDirectory;
	public HelpPanel(String path)
	{

		baseDirectory = new String();
        // Create a URL for the desired page
        try
		{
			baseDirectory = path;
			// baseDirectory must hold HelpFiles/index.html. If either exception occurs, a plain
			// text message describing the error is shown in the viewport instead.
			URL url = new URL("file://" + baseDirectory + "/HelpFiles/index.html");
			editorPane = new JEditorPane(url);
			editorPane.setEditable(false);
			editorPane.addHyperlinkListener(this);
			// Makes the pane use the component's own font and colors for text that has no style of
			// its own.
			editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			getViewport().add(editorPane);
        }
		catch (MalformedURLException e)
		{
			System.out.println("Malformed URL: " + e);
			showLoadError("Help could not be loaded: " + e);
        }
		catch (IOException e)
		{
			System.out.println("IOException: " + e);
			showLoadError("Help could not be loaded: " + e);
        }
    }

    private void showLoadError(String message)
	{
		editorPane = new JEditorPane("text/plain", message);
		editorPane.setEditable(false);
		getViewport().add(editorPane);
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
	{
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            openUrl(e.getURL());
    }

    protected void openUrl(URL url)
	{
        // Saved so that the second PageLoader run can put it back after the page loads.
        Cursor previousCursor = (Cursor) editorPane.getCursor();
        Cursor handCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        editorPane.setCursor(handCursor);
        // Queuing the load lets the wait cursor show before the page is fetched.
        SwingUtilities.invokeLater(new PageLoader(url, previousCursor));
    }

	
    class PageLoader implements Runnable	 // Runnable first performs the doc loading, then later resets the cursor.
	{


        URL url;
        Cursor cursor;

        PageLoader(URL url, Cursor cursor)
		{
            this.url = url;
            this.cursor = cursor;
        }

        public void run()
		{

            if (url == null)
			{ 
				editorPane.setCursor(cursor);
				// The editor pane's parent is the viewport it was added to.
				Container parent = editorPane.getParent();
				parent.repaint();
            }
            else
			{
				Document doc = editorPane.getDocument();
				try
				{
					editorPane.setPage(url);
                }
				catch (IOException e)
				{
					// On failure the previous document is put back, so the last page stays
					// visible, and a beep is given.
					editorPane.setDocument(doc);
					getToolkit().beep();
                }
				finally
				{
					// Clearing url sends the re-queued run into the branch that restores the
					// cursor.
					url = null;
					SwingUtilities.invokeLater(this);
                }
            }
        }
    }
}
