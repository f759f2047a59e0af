import java.io.File;
import java.io.FilenameFilter;

// Accepts file names ending with the given suffix
public class SuffixFilter implements FilenameFilter {

    String suffix;

    public SuffixFilter(String suffix) {
        // "txt" becomes ".txt", so "atxt" does not match; matching is case-sensitive.
        this.suffix = "." + suffix; // all sufix strings start with "."
    }

    public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }
}
