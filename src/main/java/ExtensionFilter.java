/*
 * Filters files by lowercase extension, serving both Swing file choosers and java.io directory
 * listings, and always accepts directories so the user can still browse folders. Extensions are
 * kept as keys of a Hashtable. getDescription builds a label such as "Images (.png, .jpg)" on
 * first use and caches it. addExtension, setDescription and setIncludeExtensions each clear that
 * cache, so the next call rebuilds the label.
 */
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFilter extends FileFilter implements java.io.FileFilter
{
    private static String typeUnknownLabel = "Type Unknown";
    private static String hiddenFileLabel = "Hidden File";

    private Hashtable extensions = null;
    private String description = null;
    private String fullDescription = null;
    private boolean includeExtensions = true;

    public ExtensionFilter()
	{
        this.extensions = new Hashtable();
    }

    public ExtensionFilter(final String extension)
	{
        this(extension, null);
    }

    public ExtensionFilter(final String extension, final String description)
	{
        this();
        if (extension != null)
		{
            addExtension(extension);
        }
        if (description != null)
		{
            setDescription(description);
        }
    }

    public ExtensionFilter(final String[] filters)
	{
        this(filters, null);
    }

    public ExtensionFilter(final String[] filters, final String description)
    {
        this();
        for (int i = 0; i < filters.length; i++)
		{
            addExtension(filters[i]);
        }
        if (description != null)
		{
            setDescription(description);
        }
    }

    /**
     * A null file is rejected. Any directory is accepted whatever its name, and other files pass
     * only when their lowercased extension is a key in the table.
     */
    public boolean accept(final File f)
	{
        if (f != null)
		{
            if (f.isDirectory())
			{
                return true;
            }
            final String extension = getExtension(f);
            if (extension != null && this.extensions.get(getExtension(f)) != null)
			{
                return true;
            }
        };
        return false;
    }

    /**
     * The last dot must be neither the first nor the last character. "photo.JPG" gives "jpg",
     * while ".profile" (dot at 0) and "notes." (dot at the end) both give null.
     */
    public String getExtension(final File f)
	{
        if (f != null)
		{
            final String filename = f.getName();
            final int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1)
			{
                return filename.substring(i + 1).toLowerCase();
            };
        }
        return null;
    }

    public void addExtension(final String extension)
	{
        if (this.extensions == null)
		{
            this.extensions = new Hashtable(5);
        }
        // Only the presence of the key matters; the stored value is just this filter. Lowercasing
        // here matches getExtension's lowercase result, so adding "PNG" accepts "a.png".
        this.extensions.put(extension.toLowerCase(), this);
        this.fullDescription = null;
    }


    public String getDescription()
	{
        if (this.fullDescription == null)
		{
            // With no description, or with includeExtensions on, the extensions follow in
            // parentheses. Description "Images" with png gives "Images (.png)", and no description
            // gives "(.png)". Otherwise the description is used as it stands.
            if (this.description == null || isIncludeExtensions())
			{
                this.fullDescription = this.description == null ? "(" : this.description + " (";
                // build the description from the extension list
                final Enumeration extensions = this.extensions.keys();
                if (extensions != null)
				{
                    this.fullDescription += "." + (String) extensions.nextElement();
                    while (extensions.hasMoreElements())
					{
                        this.fullDescription += ", " + "." + (String) extensions.nextElement();
                    }
                }
                this.fullDescription += ")";
            }
            else
			{
                this.fullDescription = this.description;
            }
        }
        return this.fullDescription;
    }

    /**
     * Clearing fullDescription makes getDescription rebuild the label with the new text.
     */
    public void setDescription(final String description)
	{
        this.description = description;
        this.fullDescription = null;
    }

	/**
	 * Only changes how getDescription builds its label, so the cached label is dropped here as
	 * well.
	 */
	public void setIncludeExtensions(final boolean flag)
	{
        this.includeExtensions = flag;
        this.fullDescription = null;
    }

    public boolean isIncludeExtensions()
	{
        return this.includeExtensions;
    }



}

// =================================================================================================
// EOF
// =================================================================================================
