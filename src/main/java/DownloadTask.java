/*
 * Receives, checks, stores and reads task files that end in a metadata block written after their
 * content. receiveTask splits an incoming post into a payload and a description, has the manager
 * write the payload to a .am file, checks that file with canOpenTask, and on success appends
 * metadata with saveTaskInfo. loadTaskInfo later reads that block back into the same public
 * fields. The block's layout depends on the style byte: 0 selects one layout and any other value a
 * second one. saveTaskInfo ends every block with an int giving the block's length, which lets
 * loadTaskInfo find the block from the end of the file.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;

public class DownloadTask {

	/**
	 * Supplies the settings folders and writeHexFile to receiveTask and the app object to
	 * canOpenTask; the constructor stores it without checking for null.
	 */
	public LanTaskManager manager;

	public String    path;
	public int       revision;
	public int       progress;
	/**
	 * Starts as "0" and is replaced by whatever a metadata block or a received description
	 * supplies.
	 */
	public String    status;
	public String    fileName; // name of the original file
	public String    fileBase; // base name of the stored .am file
	public String    title;
	public String    dateText;
	public Date      createdDate; // date/time of task's creation
	public String    note;
	public long      fileSize;
	/**
	 * Bytes of content before the style section, as measured by canOpenTask; only the non-zero
	 * layout stores it.
	 */
	public long      totalBytes;
	/**
	 * Taken from description field three; only the non-zero layout stores it.
	 */
	public int       count;
	public int       retryCount;
	public long      timestamp;
	public long      checksum;
	public String    comment;
	// payload written to the task file
	public String    payload;

	/**
	 * canOpenTask sets it from the file signature (0xfe, 2, 3 or 4) and resets it to 10 when
	 * checking throws; both layouts write it into the metadata block.
	 */
	public byte      formatVersion = 10;

	/**
	 * Set to 10 when a metadata block cannot be read; receiveTask sets it to 1 for tasks stored in
	 * the send folder.
	 */
	public byte       flag;

	/**
	 * Holds the style last passed to load, save or receive; a failed receive sets it to 10.
	 */
	public byte       storageMode = 10;

	/**
	 * Stored as an int in both layouts; receiveTask takes it from description field seven.
	 */
	public int        flags;


	/**
	 * Starts with an empty path, so a load or save given a blank filename uses "" until
	 * receiveTask sets the path; createdDate is the construction time unless a non-zero-style
	 * block replaces it.
	 */
	public DownloadTask(LanTaskManager cr)
	{
		this.manager = cr;
		this.path = "";
		this.createdDate = new Date();
		this.flag = 0;
		this.revision = 0;
		this.status = "0";
		this.title = "";
		this.note = "";
	}

	public boolean loadTaskInfo(String filename, byte style)
	{
		boolean success = true;
		this.storageMode = style;
		boolean canWrite = true;

		// A blank filename falls back to the path that receiveTask set.
		if(filename.trim().equals(""))
			filename = this.path;
		
		File f = new File(filename);
		// A read-only file is made writable for the read and set back afterwards.
		if(!f.canWrite())
		{
			canWrite = false;
			f.setWritable(true);
		}
		
		// Style 0 reads, after locating the block: a flags int, a creation time long, a size long,
		// five length-prefixed strings (status, fileName, title, fileBase, note), then a version
		// byte, a revision int and a flag byte.
		if(style == 0)
		{
			try {
				RandomAccessFile reader = null;
				try {
					reader = new RandomAccessFile(filename, "r");
					try
					{
						// the last int holds the length of the metadata block
						int extensionLength = 0;
						reader.seek(reader.length() - 4);  // move to the end of file
						extensionLength = reader.readInt();
						// Jumps back over the block: for a 40-byte block in a 1000-byte file,
						// reading starts at 1000 - 40 - 4 = 956.
						reader.seek(reader.length() - extensionLength - 4);
						this.flags = reader.readInt();

						// Epoch milliseconds; only the short date-time text is kept, and
						// createdDate is not changed in this layout.
						long ct = reader.readLong();
						Date creation = new Date();
						creation.setTime(ct);
						this.dateText = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(creation);
						this.fileSize = reader.readLong();

						this.status = "";
						// Each string is an int count followed by that many two-byte chars, the
						// form writeChars produces; a count larger than the data left raises an
						// exception, which the catch below handles.
						int len = reader.readInt();
						for(int i=0; i<len; i++) 
						{
							char ch = reader.readChar();
							this.status += ch;
						}
						len = reader.readInt();
						this.fileName = "";
						for(int i=0; i<len; i++) 
						{
							char ch = reader.readChar();
							this.fileName += ch;
						}
						len = reader.readInt();
						this.title = "";
						for(int i=0; i<len; i++) 
						{
							char ch = reader.readChar();
							this.title += ch;
						}
						this.fileBase = "";
						len = reader.readInt();
						for(int i=0; i<len; i++) 
						{
							char ch = reader.readChar();
							this.fileBase += ch;
						}
						this.note = "";
						len = reader.readInt();
						for(int i=0; i<len; i++) 
						{
							char ch = reader.readChar();
							this.note += ch;
						}

						// read version
						this.formatVersion = reader.readByte();
						this.revision = reader.readInt();
						this.flag = reader.readByte();
						reader.close();

					}
					catch(Exception e)
					{
						// Any read failure, including a short or corrupt block, sets flag to 10
						// and makes the method return false.
						reader.close();
						System.out.print("GetTaskInfo "+e+"\n");
						this.flag = 10;
						success = false;
					}
				} catch (FileNotFoundException e) {
					System.out.print("GetTaskInfo2 "+e+"\n");
					success = false;
				}
			} catch (IOException e) {
				System.out.print("GetTaskInfo3 "+e+"\n");
				success = false;
			}

		}
		else
		{

			// Reads the same fields, in the same order, that saveTaskInfo writes for a non-zero
			// style: title, size, count, fileName, status, date string, fileBase, note, flags,
			// version, revision, totalBytes, flag.
			RandomAccessFile reader = null;
			try {
				reader = new RandomAccessFile(filename, "r");
				try {
					// the last int holds the length of the metadata block
					int extensionLength = 0;
					reader.seek(reader.length() - 4);  // move to the end of file
					extensionLength = reader.readInt();
					reader.seek(reader.length() - extensionLength - 4);
					int len = reader.readInt();
					this.title = "";
					for(int i=0; i<len; i++)
					{
						char ch = reader.readChar();
						this.title += ch;
					}
					this.fileSize = reader.readLong();
					this.count = reader.readInt();
					this.fileName = "";
					len = reader.readInt();
					for(int i=0; i<len; i++)
					{
						char ch = reader.readChar();
						this.fileName += ch;
					}
					this.status = "";
					len = reader.readInt();
					for(int i=0; i<len; i++)
					{
						char ch = reader.readChar();
						this.status += ch;
					}
					// creation date
					this.dateText = "";
					len = reader.readInt();
					for(int i=0; i<len; i++)
					{
						char ch = reader.readChar();
						this.dateText += ch;
					}
					// The date is stored as decimal millisecond text; parsing it sets createdDate,
					// so a later save keeps the original time, and dateText becomes its short
					// localized form. Non-numeric text throws and fails the load.
					Date d = new Date();
					d.setTime(Long.parseLong(this.dateText));
					createdDate.setTime(Long.parseLong(this.dateText));
					this.dateText = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(d);
					this.fileBase = "";
					len = reader.readInt();
					for(int i=0; i<len; i++)
					{
						char ch = reader.readChar();
						this.fileBase += ch;
					}

					this.note = "";
					len = reader.readInt();
					for(int i=0; i<len; i++)
					{
						char ch = reader.readChar();
						this.note += ch;
					}
					
					this.flags = reader.readInt();

					// read version
					this.formatVersion = reader.readByte();
					this.revision = reader.readInt();
					this.totalBytes = reader.readLong();

					this.flag = reader.readByte();
					reader.close();
				}
				catch(Exception e)
				{
					try {
						reader.close();
					} catch (IOException g) {
						System.out.print("GetTaskInfo "+g+"\n");
					}
					System.out.print("GetTaskInfo "+e+"\n");
					this.flag = 10;
					success = false;
				}
				
			} catch (FileNotFoundException e) {
				System.out.print(e+"\n");
				success = false;
			}
		}
		// Restores the read-only state recorded before reading, on both the success and the
		// failure paths.
		if(!canWrite)
		{
			System.out.print("ttt\n");
			f.setWritable(false);
		}
		return success;
	}

	// saveTaskInfo appends the metadata block to the end of the file
	public boolean saveTaskInfo(String filename, byte style, int revision)
	{
		boolean success = true;
		this.storageMode = style;
		if(filename.trim().equals(""))
			filename = this.path;
		// The style 0 block holds the revision argument, the creation time, the current time, five
		// strings, the version, this.revision and the flag; length counts every byte written
		// before the trailer.
		if(style == 0)
		{
			File f3 = new File(filename);
    		RandomAccessFile reader = null;
    		try {
    			reader = new RandomAccessFile(f3, "rw");
    			try{
    				int length = 0;
    				// Writing starts at the current end of the file, so each save appends a new
    				// block and loadTaskInfo sees only the newest one.
    				long pos = f3.length();
    				reader.seek(pos);
    				reader.writeInt(revision);
    				length += 4;
    				// Set document creation and modification dates
    				reader.writeLong(this.createdDate.getTime());
    				length += 8;
    				Date d = new Date();
    				reader.writeLong(d.getTime());
    				length += 8;
    				// Store status info
    				length += this.status.length()*2 + 4;
    				reader.writeInt(this.status.length());
    				reader.writeChars(this.status);
    				// Store original task filename
    				length += this.fileName.length()*2 + 4;
    				reader.writeInt(this.fileName.length());
    				reader.writeChars(this.fileName);
    				// Store task title
    				length += this.title.length()*2 + 4;
    				reader.writeInt(this.title.length());
    				reader.writeChars(this.title);
    				// Store task's base name
    				length += this.fileBase.length() * 2 + 4;
    				reader.writeInt(this.fileBase.length());
    				reader.writeChars(this.fileBase);
    				// Store note
    				length += this.note.length() * 2 + 4;
    				reader.writeInt(this.note.length());
    				reader.writeChars(this.note);

    				reader.writeByte(this.formatVersion);
    				length += 1;
    				reader.writeInt(this.revision);
    				length += 4;
    				reader.writeByte(this.flag);
    				length += 1;

    				// length of the metadata block goes last
    				reader.writeInt(length);
    				reader.close();
    				reader = null;
    			} catch(IOException e) {
    				System.out.print(e+"\n");
    				success = false;
    			}
    		} catch (FileNotFoundException e) {
    			System.out.print(e+"\n");
    			success = false;
    		}

		}
		else
		{
			// For title "Ab", empty fileName, status, fileBase and note, and a 13-digit date, the
			// block length is 8+8+4+4+4+30+4+4+4+1+4+8+1 = 84.
			File f3 = new File(filename);
    		RandomAccessFile reader = null;
    		try {
    			reader = new RandomAccessFile(f3, "rw");
    			try{
    				int length = 0;
    				long pos = f3.length();
    				reader.seek(pos);
    				// Store task title
    				length += this.title.length()*2 + 4;
    				reader.writeInt(this.title.length());
    				reader.writeChars(this.title);
    				// Store size 
    				reader.writeLong(this.fileSize);
    				length += 8;
    	            reader.writeInt(this.count);
    	            length += 4;
    	            // Let's store the original filename
    	            length += this.fileName.length()*2 + 4;
    				reader.writeInt(this.fileName.length());
    				reader.writeChars(this.fileName);
    				// Store status info
    				length += this.status.length()*2 + 4;
    				reader.writeInt(this.status.length());
    				reader.writeChars(this.status);

    				// Store creation date
    				String nowString = Long.toString(this.createdDate.getTime());
    				length += nowString.length()*2+4;
    				reader.writeInt(nowString.length());
    				reader.writeChars(nowString);

    				// Store task's base name
    				length += this.fileBase.length() * 2 + 4;
    				reader.writeInt(this.fileBase.length());
    				reader.writeChars(this.fileBase);

    				// Store note
    				length += this.note.length() * 2 + 4;
    				reader.writeInt(this.note.length());
    				reader.writeChars(this.note);
    				reader.writeInt(this.flags);
    				length += 4;

    				reader.writeByte(this.formatVersion);
    				length += 1;
    				reader.writeInt(this.revision);
    				length += 4;
    				reader.writeLong(this.totalBytes);
    				length += 8;

    				reader.writeByte(this.flag);
    				length += 1;
    				// length of the metadata block goes last
    				reader.writeInt(length);
    				reader.close();
    				reader = null;
    			} catch(IOException e) {
    				System.out.print(e+"\n");
    				success = false;
    			}
    		} catch (FileNotFoundException e) {
    			System.out.print(e+"\n");
    			success = false;
    		}

		}
		return success;
	}


	/**
	 * Any parse, write or check failure returns false; a failure also clears fileBase and sets
	 * storageMode to 10.
	 */
	public boolean receiveTask(String post, char responseType, boolean store, byte style)
	{
		boolean success = true;
		try{
			// header: "<payload length>;<payload><description>"
			int l1 = post.indexOf(";");
			String lenString = post.substring(0,l1).trim();
			int len = Integer.parseInt(lenString);
			this.payload = post.substring(l1+1,l1+1+len);
			String desc = "";
			// Type '1' skips one separator character after the payload; any other type treats the
			// rest of the post as Base64 of UTF-8 text.
			if(responseType == '1')
				desc = post.substring(l1+1+len+1);
			else
			{
				desc = post.substring(l1+1+len);
				try
				{
					byte []buf = desc.getBytes("utf-8");
					desc = new String(Base64.decodeBase64(buf),"UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					success = false;
				}
			}
			if(!desc.trim().equals(""))
			{
				// Fields by position: title, fileSize, count, fileName, dateText, fileBase, flags,
				// status, note; fields past the ninth are ignored. StringTokenizer drops empty
				// fields, so an empty field moves every later field down one position.
				StringTokenizer stokenizer = new StringTokenizer(desc, ";");
				int count = 0;
				while(stokenizer.hasMoreTokens())
				{
					String token = stokenizer.nextToken().trim();
					if(count == 0)
						this.title = token;
					if(count == 1)
						this.fileSize = Long.parseLong(token);
					if(count == 2)
						this.count = Integer.parseInt(token);
					if(count == 3)
						this.fileName = token;
					if(count == 4)
						this.dateText = token;
					if(count == 5)
						this.fileBase = token;
					if(count == 6)
						this.flags = Integer.parseInt(token);
					if(count == 7)
						this.status = token;
					if(count == 8)
						this.note = token;
					count++;
				}
			}
			else
				success = false;
			
			// Storing still runs after an empty description; because success is already false, the
			// written file is deleted again.
			if(store)
			{
				// fileBase comes from the post and becomes part of the stored path, so it must
				// pass isPlainFileName; otherwise the exception thrown here leads to the catch
				// below.
				if(!isPlainFileName(this.fileBase))
					throw new IOException("Invalid task name: " + this.fileBase);
				this.payload = this.payload+"00";
				// Style 1 stores the file under receiveDir; any other style stores it under
				// sendDir and sets flag to 1, which then goes into the metadata block.
				if(style == 1)
				{
					this.path = this.manager.app.settings.receiveDir + this.fileBase + ".am";
				}
				else
				{
					this.flag = 1;
					this.path = this.manager.app.settings.sendDir + this.fileBase + ".am";
				}
				if(!this.manager.writeHexFile(this.path, this.payload))
					success = false;
				this.payload = "";
				// canOpenTask runs only after a successful write; if either step fails, the
				// written file is removed so no unreadable task stays in the folder.
				if(success)
					success = this.canOpenTask();
				if(!success)
				{
					File f = new File(this.path);
					// remove the file from the disk
					try
					{
						f.delete();
					}
					catch (SecurityException g)
					{
						System.out.print("SecurityException "+g+"\n");
					}
				}
				else
				{
					// Appends the metadata block with revision argument 0; its return value is not
					// checked.
					this.saveTaskInfo(this.path, style, 0);
				}
			}
		}
		catch(Exception e)
		{
			System.out.print("ReceiveTask "+e+"\n");
			success = false;
		}
		// Records the style whatever happened; a failure then replaces it with 10 and clears
		// fileBase.
		this.storageMode = style;
		if(!success)
		{
			this.fileBase = "";
			this.storageMode = 10;
		}
		return success;
	}


	// a task base name must name a single file inside its storage folder
	private static boolean isPlainFileName(String name)
	{
		if(name == null || name.length() == 0)
			return false;
		// Rejects both slash kinds on every platform, plus NUL; the getName comparison then
		// requires that File sees the name as having no parent part.
		if(name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| name.indexOf(File.separatorChar) >= 0 || name.indexOf('\0') >= 0)
			return false;
		return new File(name).getName().equals(name);
	}

	// CanOpenTask checks whether the task is readable
	public boolean canOpenTask()
	{
		boolean success = true;
		char sx, sy, sz, styleLabel;

		// The first three bytes form a signature: "am" followed by 'u', '1', '2' or '3' picks the
		// loader and formatVersion. A file that starts any other way skips every loader and goes
		// on to the style checks with three bytes already read.
		File f3 = new File(this.path);
		File f2 = new File(this.path);
		FileInputStream fileInput = null;
		DataInputStream input = null;
		try {
			fileInput =
				new FileInputStream(f3);
			input =
				new DataInputStream(fileInput);
			try{
				sx = (char)input.readByte();
				sy = (char)input.readByte();
				sz = (char)input.readByte();

				if(sx == 'a' && sy == 'm' &&
						sz == 'u')
				{
					// Each branch reopens the stream so its loader reads from byte 0 rather than
					// after the signature.
					this.formatVersion = (byte)0xfe;
					input.close();
					fileInput.close();
					fileInput =
						new FileInputStream(f3);
					input =
						new DataInputStream(fileInput);

					MaketDocument make =
						new MaketDocument(10000, 10000, manager.app);
					
					if(!make.loadDocument(input, -1, true, true))
						success = false;
				}
				if(sx == 'a' && sy == 'm' &&
						sz == '1')
				{
					this.formatVersion = 0x02;
					input.close();
					fileInput.close();
					fileInput =
						new FileInputStream(f3);
					input =
						new DataInputStream(fileInput);
					MaketDocument adoc = new MaketDocument(10000, 10000, manager.app);
					Page s = new Page(adoc);
					if(s.load(input, -1, true, true, true) && s != null)
					{
						adoc = s.createSettings(manager.app);
					}
				}
				if(sx == 'a' && sy == 'm' &&
						sz == '2')
				{
					this.formatVersion = 0x3;
					input.close();
					fileInput.close();
					fileInput =
						new FileInputStream(f3);
					input =
						new DataInputStream(fileInput);
					// The Material is loaded once on its own, turned into a sheet with settings,
					// and loaded again into a new Material built around that sheet.
					Material s = new Material(0,0,0,0,null);
					if(!s.load(input, -1, true, true, true))
						success = false;
					else
					{
						MaketDocument template = new MaketDocument(10000, 10000, manager.app);
						Page p = s.toSheet(template);
						MaketDocument settings = p.createSettings(manager.app);
						p.settings = settings;
						p.settings.description = f2.getPath();
						s = new Material(0,0,0,0,p);
						// read back
						input.close();
						fileInput.close();
						fileInput =
							new FileInputStream(f3);
						input =
							new DataInputStream(fileInput);
						if(!s.load(input, -1, true, true, true))
							success = false;
					}
				}
				if(sx == 'a' && sy == 'm' &&
						sz == '3')
				{
					this.formatVersion = 0x4;
					input.close();
					fileInput.close();
					fileInput =
						new FileInputStream(f3);

					input =
						new DataInputStream(fileInput);
					Page p = null;
					// Works in two passes like the '2' case: the first load passes false as its
					// last flag, and the second load, into a block built on a sheet with one added
					// shape, passes true.
					LayoutBlock s = new LayoutBlock(0,0,0,0,null);
					if(!s.load(input, -1, true, true, false))
						success = false;
					else
					{
						MaketDocument template = new MaketDocument(10000, 10000, manager.app);
						Material l = s.createMaterial(p);
						p = l.toSheet(template);
						p.settings = p.createSettings(manager.app);
						l.sheet = p;
						p.addShapeAt(0f, 0f, false, false);
						s = new LayoutBlock(0,0,0,0,l);
						// read back
						input.close();
						fileInput.close();
						fileInput =
							new FileInputStream(f3);
						input =
							new DataInputStream(fileInput);
						if(!s.load(input, -1, true, true, true))
							success = false;
					}
				}

				// read number of paragraph styles
				long styleBaseOffset = input.available();

				// Paragraph styles follow the signature "am4", an int that is read and discarded,
				// and a count; a wrong signature fails the check and skips loading them, but
				// reading continues.
				sx = (char)input.readByte();
				sy = (char)input.readByte();
				styleLabel = (char)input.readByte();
				if(!((sx == 'a') &&
						(sy == 'm') &&
						(styleLabel == '4')))
				{
					success = false;
				}
				input.readInt();
				int nstyles = input.readInt();
				if(success)
					for(int i=0; i<nstyles; i++)
					{
						ParStyle paramStyle = new ParStyle(null);
						if(!paramStyle.load(input))
							success = false;
					}
				// read number of char styles
				sx = (char)input.readByte();
				sy = (char)input.readByte();
				sz = (char)input.readByte();
				if(!((sx == 'a') &&
						(sy == 'm') &&
						(sz == '5')))
				{
					success = false;
				}
				// Char styles follow the same layout behind the signature "am5".
				input.readInt();
				nstyles = input.readInt();
				CharStyle parameterStyle = new CharStyle(null);
				if(success)
					for(int i=0; i<nstyles; i++)
					{
						parameterStyle = new CharStyle(null);
						if(!parameterStyle.read(input))
							success = false;
					}
				input.close();
				fileInput.close();
				RandomAccessFile reader = new RandomAccessFile(this.path, "rw");
				// styleBaseOffset held the bytes still unread when the style section began, so a
				// 1000-byte file with 600 bytes left there gives totalBytes 400.
				this.totalBytes = reader.length() - styleBaseOffset;
				reader.close();
			}
			catch(Exception e)
			{
				// A failure while reading or parsing closes both streams, resets formatVersion to
				// 10 and returns false.
				input.close();
				fileInput.close();
				System.out.print("CanOpenTask "+e+"\n");
				this.formatVersion = 10;
				success = false;
			}
		} catch (FileNotFoundException e) {
			success = false;
		} catch (IOException e) {
			success = false;
		}
		return success;
	}
}
