/*
 * Keeps application options and working directory paths for one root directory, and stores them in
 * option.dat under that root. The constructor fills in default paths below the root. The save
 * method writes the file, and load reads it back, first writing it from the current values when it
 * is absent. Both methods use one fixed order of DataStream primitives, with each string stored as
 * an int length followed by UTF-16 chars, so the two must change together. Any loaded directory
 * that no longer exists falls back to its default under the root, which is created on the spot.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

public class OptionsStore {
  public boolean compressed = false;
  public boolean autoSave = true;
  public boolean showPreview = true;
  public boolean enabled = true;
  public boolean debugMode = false;

  public byte mode = 0;

  public static String WORK_MARKER = new String("/+WD+/");
  public static String TASKS_MARKER = new String("/+TD+/");
  public static String IMPORT_MARKER = new String("/+ID+/");
  
  public byte level = 0;

  public String workDir = new String();
  public String templateDir = new String();
  public String importDir = new String();
  public String sendDir = new String();
  public String receiveDir = new String();
  public String tmpDir = new String();
  /**
   * Holds only String paths, since save casts each element to String. Load replaces the whole
   * list.
   */
  public Vector imageDirs = new Vector();
  private String rootDir;

  /**
   * Written into the file as the first string. Load reads this string but keeps it only in a local
   * variable and does not assign it back to this field.
   */
  public String formatVersion = new String("0.0.1");

  public OptionsStore(String rd) {
	rootDir = rd;
	String name = new String();

	templateDir = rootDir+"/templ/";
	workDir = rootDir+"/work/";
	importDir = rootDir+"/import/";
	sendDir = rootDir+"/tasks/send/";
	receiveDir = rootDir+"/tasks/receive/";
	tmpDir = rootDir+"/tmp/";
  
	name = rootDir+"/img/";
  imageDirs.add(name);

	// File.mkdir creates only the last level, so this succeeds only when the root directory itself
	// already exists.
	File errorDir = new File(rootDir+"/error/");
	if (!errorDir.exists())
	  errorDir.mkdir();
  }

  public boolean load() {
    FileInputStream is;
    String str;

    try {
      File optionFile = new File(rootDir+"/option.dat");
      // On a first run there is no file, so the current defaults are written before the open
      // below. The result of save is not checked; if saving fails, the open below raises
      // FileNotFoundException.
      if (!optionFile.exists()) {
	File work = null;
	save();
      }

      is = new FileInputStream(rootDir+"/option.dat");
      DataInputStream ds = new DataInputStream(is);
      try {
        compressed = ds.readBoolean();
        autoSave = ds.readBoolean();
        showPreview = ds.readBoolean();
        enabled = ds.readBoolean();
        debugMode = ds.readBoolean();
        mode = ds.readByte();
        level = ds.readByte();
        // Every string is stored as an int count of chars followed by that many two-byte chars.
        // For example, "/a/" takes 4 bytes of count plus 6 bytes of chars.
        int nchar = ds.readInt();
        str = new String("");
	// The version string must be consumed to keep the stream aligned for the fields that follow.
	for (int i = 0; i < nchar; i++) {
	  char c = ds.readChar();
	  str += c;
	}

        nchar = ds.readInt();
        workDir = "";
        for (int i = 0; i < nchar; i++) {
          char c = ds.readChar();
          workDir += c;
        }

        File workO = new File(workDir);
	// getPath drops a trailing separator, so one is appended again. On a system using '/',
	// "/r/work/" becomes "/r/work" plus "/".
	if (workO.exists())
	  workDir = workO.getPath()+File.separator;
	else {
	  workO = new File(rootDir+"/work/");
	  workO.mkdir();
	  workDir = workO.getPath()+File.separator;
	}

        nchar = ds.readInt();
        templateDir = "";
        for (int i = 0; i < nchar; i++) {
          char c = ds.readChar();
          templateDir += c;
        }

        File templateO = new File(templateDir);
	if (templateO.exists())
	  templateDir = templateO.getPath()+File.separator;
	else {
	  templateO = new File(rootDir+"/templ/");
	  templateO.mkdir();
	  templateDir = templateO.getPath()+File.separator;
	}

        nchar = ds.readInt();
        importDir = "";
        for (int i = 0; i < nchar; i++) {
          char c = ds.readChar();
          importDir += c;
        }

        File importO = new File(importDir);
	if (importO.exists())
	  importDir = importO.getPath()+File.separator;
	else {
	  importO = new File(rootDir+"/import/");
	  importO.mkdir();
	  importDir = importO.getPath()+File.separator;
	}

        nchar = ds.readInt();
        sendDir = "";
        for (int i = 0; i < nchar; i++) {
          char c = ds.readChar();
          sendDir += c;
        }

        File sendO = new File(sendDir);
	if (sendO.exists())
	  sendDir = sendO.getPath()+File.separator;
	else {
	  // mkdir creates a single level, so the shared tasks parent is made before the send
	  // subfolder. The receive branch below repeats this step.
	  sendO = new File(rootDir+"/tasks/");
	  if (!sendO.exists())
	    sendO.mkdir();
	  File sendTmp = new File(rootDir+"/tasks/send/");
	  sendTmp.mkdir();
	  sendDir = sendTmp.getPath()+File.separator;
	}

        nchar = ds.readInt();
        receiveDir = "";
        for (int i = 0; i < nchar; i++) {
          char c = ds.readChar();
          receiveDir += c;
        }

        File receiveO = new File(receiveDir);
	if (receiveO.exists())
	  receiveDir = receiveO.getPath()+File.separator;
	else {
	  File receiveTmp = new File(rootDir+"/tasks/");
	  if (!receiveTmp.exists())
	    receiveTmp.mkdir();
	  receiveTmp = new File(rootDir+"/tasks/receive/");
	  receiveTmp.mkdir();
	  receiveDir = receiveTmp.getPath()+File.separator;
	}
	
	nchar = ds.readInt();
        tmpDir = "";
        for (int i = 0; i < nchar; i++) {
          char c = ds.readChar();
          tmpDir += c;
        }

        File tmpO = new File(tmpDir);
	if (tmpO.exists())
	  tmpDir = tmpO.getPath()+File.separator;
	else {
	  tmpO = new File(rootDir+"/tmp/");
	  tmpO.mkdir();
	  tmpDir = tmpO.getPath()+File.separator;
	}

        int nim = ds.readInt();
	// The list is cleared so that stored entries replace the constructor's default instead of
	// being added after it.
	imageDirs.clear();
        for (int k = 0; k < nim; k++) {
          String name = new String();
          int ncharn = ds.readInt();
	  name = "";
          for (int j = 0; j < ncharn; j++) {
            char ci = ds.readChar();
            name += ci;
          }
          File img = new File(name);
	  if (img.exists())
	    name = img.getPath()+File.separator;
	  else {
	    // Every missing entry maps to the same default img folder, so the list can end up holding
	    // that path more than once.
	    img = new File(rootDir+"/img/");
	    img.mkdir();
	    name = img.getPath()+File.separator;
	  }
          imageDirs.add(name);
        }

        ds.close();
        is.close();
      } catch(IOException f) {
        try { is.close(); } catch(IOException g) {}
        JOptionPane.showMessageDialog(null, "Cannot read option!", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    } catch(FileNotFoundException e) {
      JOptionPane.showMessageDialog(null, "Cannot open option!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  public boolean save() {
    FileOutputStream os;

    try {
      // FileNotFoundException here covers a missing root folder or a path that cannot be opened
      // for writing. An existing file is truncated.
      os = new FileOutputStream(rootDir+"/option.dat");
      DataOutputStream ds = new DataOutputStream(os);
      try {
        ds.writeBoolean(compressed);
        ds.writeBoolean(autoSave);
        ds.writeBoolean(showPreview);
        ds.writeBoolean(enabled);
        ds.writeBoolean(debugMode);
        ds.writeByte(mode);
        ds.writeByte(level);
        // The field order here must match the read order in load exactly. Changing one side
        // without the other shifts every later field.
        ds.writeInt(formatVersion.length());
        ds.writeChars(formatVersion);
        ds.writeInt(workDir.length());
        ds.writeChars(workDir);
        ds.writeInt(templateDir.length());
        ds.writeChars(templateDir);
        ds.writeInt(importDir.length());
        ds.writeChars(importDir);
        ds.writeInt(sendDir.length());
        ds.writeChars(sendDir);
        ds.writeInt(receiveDir.length());
        ds.writeChars(receiveDir);
        ds.writeInt(tmpDir.length());
        ds.writeChars(tmpDir);
        int nim = imageDirs.size();
        ds.writeInt(nim);
	for (int k = 0; k < nim; k++) {
          String name = new String();
          name = (String) imageDirs.elementAt(k);
          ds.writeInt(name.length());
          ds.writeChars(name);
	}

        ds.close();
        os.close();
      } catch(IOException f) {
        try { os.close(); } catch(IOException g) {}
        JOptionPane.showMessageDialog(null, "Cannot write option!", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    } catch(FileNotFoundException e) {
      JOptionPane.showMessageDialog(null, "Cannot save option!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }
}
