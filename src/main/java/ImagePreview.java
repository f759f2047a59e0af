/*
 * Serves as a preview accessory for a JFileChooser. It listens for selection changes, loads the
 * chosen file with ImageJ's Opener and keeps a thumbnail at most 140 pixels wide. paint draws the
 * thumbnail centered. When no image is loaded, it draws a 140x140 placeholder instead: red after
 * an out-of-memory failure, gray otherwise.
 */
import ij.ImagePlus;
import ij.io.Opener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

class ImagePreview extends JComponent
	implements PropertyChangeListener
{
	ImageIcon thumbnail = null;
	boolean loadFailed;

	public ImagePreview(final JFileChooser fc)
	{
		setPreferredSize(new Dimension(150, 100));
		fc.addPropertyChangeListener(this);
	}

	public void loadPreview(final File file)
	{
		if (file == null)
		{
			this.thumbnail = null;
			return;
		}

		Opener opener = new Opener();
		ImagePlus imp = null;

		this.loadFailed = false;
		// Only OutOfMemoryError is caught, and it marks the load as failed. Files that Opener
		// cannot read simply leave imp null, which gives the gray placeholder.
		try { imp = opener.openImage(file.getPath()); }
		catch (final OutOfMemoryError error)
		{
			this.loadFailed = true;
			this.thumbnail = null;
		};

		final ImageIcon tmpImg = new ImageIcon();

		if (imp != null)
		{
			if (imp.getImage() != null)
			{
				tmpImg.setImage(imp.getImage());
				// A height of -1 keeps the aspect ratio, so a 700x500 image becomes 140x100.
				if (tmpImg.getIconWidth() > 140)
					this.thumbnail = new ImageIcon(tmpImg.getImage().getScaledInstance(140,-1,Image.SCALE_DEFAULT));
				else
					this.thumbnail = tmpImg;
				opener = null;
			}
			else
			{
				this.thumbnail = null;
			}
		}
		else
		{
			this.thumbnail = null;
		}

		opener = null;
		imp = null;
	}


	public void propertyChange(final PropertyChangeEvent e)
	{
		final String prop = e.getPropertyName();

		if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
		{
			// If a file became selected, find out which one.
			if (isShowing())
			{
				loadPreview((File) e.getNewValue());
				repaint();
			}
		};
	}


	public void paint(final Graphics g)
	{
		// Draw thumbnail
		if (this.thumbnail != null)
		{
			// Centers the icon but keeps x at least 5 and y at least 0. A 140-wide icon in the
			// 150-wide default area lands at x 5.
			int x = getWidth() / 2 - this.thumbnail.getIconWidth() / 2;
			int y = getHeight() / 2 - this.thumbnail.getIconHeight() / 2;
			if (y < 0) y = 0;
			if (x < 5) x = 5;
			this.thumbnail.paintIcon(this, g, x, y);
		}
		else
		{
			// Draw a placeholder, red if loading failed
			final Image image = createImage(140, 140);
			// The placeholder is stored as the thumbnail, so later repaints draw it through the
			// first branch until another file is selected.
			this.thumbnail = new ImageIcon();
			this.thumbnail.setImage(image);
			final Graphics gr = this.thumbnail.getImage().getGraphics();
			if (this.loadFailed)
				gr.setColor(Color.RED);
			else
				gr.setColor(Color.GRAY);
			gr.fillRect(0, 0, this.thumbnail.getIconWidth(), this.thumbnail.getIconHeight());
			gr.dispose();
			this.thumbnail.paintIcon(this, g, 0, 0);
		}



	}
}
