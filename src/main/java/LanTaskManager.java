/*
 * Keeps the user and connection settings of a task exchange, along with helpers that work on task
 * files. parseCommand fills userId, dayMask, userName, userDescription and timeoutMillis from a
 * ';'-separated reply and passes the connection state to the owning EditorFrame, while
 * loadConfigValue replaces dayMask from a DownloadTask. markTaskDeleted finds task files in the
 * settings' receive and send directories and overwrites a status byte five bytes before each
 * file's end. The remaining methods convert between files and hex strings, format durations with
 * localized words from app.messages, and sum character bytes.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LanTaskManager {

    /**
     * Instance constants passed to app.setConnectionState; parseCommand also returns STATE_DONE's
     * value 3 for a rejected command.
     */
    public final byte STATE_IDLE = 0;
    public final byte STATE_ACTIVE = 1;
    public final byte STATE_WAITING = 2;
	public final byte STATE_DONE = 3;
	public final byte STATE_FAILED = 4;

	class SearchResult {
        public String modeOff;
        public int modeOn;

		SearchResult() {
			modeOff = new String("");
            modeOn = -1;
		}
	}

	/**
	 * parseCommand treats this as milliseconds and divides it by 1000 for the default seconds, so
	 * the initial 30 yields 0 seconds, which the lower limit of 5 replaces with 30 s, giving
	 * 30000.
	 */
	volatile int timeoutMillis = 30;
	public boolean configured = false;
    public EditorFrame app;
    byte status;
    public boolean active;
    volatile int retryCount = 10;
    public UserManager taskStore;
	public Vector pendingTasks;
    public IconBlinker callback;
    public String adminUser = "admin";
	public String defaultVersion = "1";
	public String userId = "";
	public String dayMask = "011111111111111";
	public String userName = "Unknown";
	public String userDescription = "";
    public final String tryKey = "0";
    public final String byteKey = "0";
    public final String caseKey = "0";
    public final String charKey = "0";
    public final String elseKey = "0";
    public final String gotoKey = "0";
    public final String longKey = "0";
    public final String thisKey = "0";
    public final String voidKey = "0";
    public final String breakKey = "0";
    public final String catchKey = "0";
    public final String classKey = "0";
    public final String constKey = "0";
    public final String finalKey = "0";
    public final String floatKey = "0";
    public final String shortKey = "0";
    public final String superKey = "0";
    public final String throwKey = "0";
    public final String whileKey = "0";
    public final String doubleKey = "0";
    public final byte importKey = 0;
    public final byte nativeKey = 0;
    public final byte publicKey = 0;
    public final byte returnKey = 0;
    public final byte staticKey = 0;
    public final byte switchKey = 0;
    public final byte throwsKey = 0;
    public final byte booleanKey = 0;
    public final byte defaultKey = 0;
    public final byte extendsKey = 0;
    public final byte finallyKey = 0;
    public final byte packageKey = 0;
    public final byte privateKey = 0;
    public final byte abstractKey = 0;
    public final byte continueKey = 0;
    public final byte strictfpKey = 0;
    public final byte volatileKey = 0;
    public final byte interfaceKey = 0;
    public final byte protectedKey = 0;
    public final byte transientKey = 0;
    public final byte implementsKey = 0;
    public final byte instanceofKey = 0;
    public final byte synchronizedKey = 0;
    public final byte defaultLength = 4;

    public class TaskSettings {
        String modeOff;
        String modeOn;
        String modeDefault;
        String statusText;
        String newItem;
        boolean openItem;
        String saveItem;

        public TaskSettings() {
        }
    }

    public class TaskFields {
        String modeOff;
        String modeOn;
        String modeDefault;
        String statusText;
        String newItem;
        String openItem;
        String saveItem;
        String saveAsItem;

        public TaskFields() {
        }
    }

    /**
     * app must be taken from the document before app.started is set. UserManager receives this
     * before pendingTasks is created, so while it is being constructed pendingTasks is still null.
     */
    public LanTaskManager(MaketDocument document) {
        configured = false;
        app = document.mainWindow;
        active = true;
        app.started = true;
        taskStore = new UserManager(this);
        pendingTasks = new Vector();
    }

    /**
     * Splits each element's toString at its first '=', so "a=b=c" gives key "a" and value "b=c",
     * and a repeated key keeps its last value. An element without '=' makes substring throw an
     * index exception, and the whole result is then null rather than a partial table.
     */
    public Hashtable vectorToHashtable(Vector v) {
        Hashtable f = new Hashtable();
        try {
			for(int i = 0; i < v.size(); i++) {
				String s = v.elementAt(i).toString();
				int ind = s.indexOf("=");
				f.put(s.substring(0, ind), s.substring(ind + 1));
			}
		}
		catch(IndexOutOfBoundsException e) {
            System.out.print("VectorToHash " + e.toString() + "\n");
            f = null;
        }
		return f;
	}

	/** Загрузка конфигурации
	@param
		p1 символ, передаваемый в запрос задачи
	@param
		stat строка запроса
	@return
		0 не удалось получить файл конфигурации
		1 получен корректный файл конфигурации
	*/
    public byte loadConfigValue(char p1, String stat) {
		// The task is requested with the fixed flag false and the byte 1. A blank fileBase
		// afterwards returns 0 and leaves dayMask unchanged, and otherwise the payload replaces
		// dayMask whole.
		boolean p2 = false;
		byte taskName = 1;
		DownloadTask taskInfo = new DownloadTask(this);
		taskInfo.receiveTask(stat, p1, p2, taskName);
		if( taskInfo == null)
            return 0;
		if (taskInfo.fileBase.trim().equals(""))
            return 0;
		dayMask = taskInfo.payload;
		return 1;
	}

	/**Показывает сообщение об ошибке получения задачи
	* @param
		tasks строка с полями задачи, разделёнными ';'
	* @return
		true сообщение показано, false не удалось разобрать строку
*/
    public boolean showTaskError(String tasks) {
		try {
            // StringTokenizer drops empty fields and counting starts at 0, so "x;;t;msg" makes "t"
            // the task and "msg" the text. Missing fields leave the strings empty, and the dialog
            // is still shown.
            StringTokenizer tokenTask = new StringTokenizer(tasks, ";");
            int tokenNumber = 0;
			String userTask = new String("");
			String tableTaskName = new String("");
            while (tokenTask.hasMoreTokens()) {
				String buffer = tokenTask.nextToken().trim();
                if (tokenNumber == 1) {
					userTask = buffer.trim();
				}
                if (tokenNumber == 2) {
					tableTaskName = buffer.trim();
					break;
				}
				tokenNumber++;
			}
			// The third field is shown as it is.
            JOptionPane.showMessageDialog(null, app.messages.getString("Task") + " " + userTask + "\n" + app.messages.getString("ErrorReceiveTask") + "\n" + tableTaskName);
		}
		catch(Exception e) {
            // Any exception, such as one from null input, returns false without showing a dialog.
            System.out.print("DeletedTaskLan " + e + "\n");
            return false;
		}
		return true;
	}

	/**Удаление задачи
	 * @param
		taskId строка с полями задачи, разделёнными ';'
	 * @return
	 * true удаление выполнено успешно false не удалось
	 */
    public boolean markTaskDeleted(String taskId) {
        // The id is field 1, counted as in showTaskError with empty fields skipped. A blank id
        // returns false before any file is touched.
        try {
            StringTokenizer tokenTask = new StringTokenizer(taskId, ";");
            int tokenNumber = 0;
            String userTask = new String("");
            while (tokenTask.hasMoreTokens()) {
                String buffer = tokenTask.nextToken().trim();
                if (tokenNumber == 1) {
                    userTask = buffer.trim();
                    break;
                }
                tokenNumber++;
            }
            if (userTask.trim().equals(""))
                return false;

            // listFiles returns null for a missing or unreadable directory. The loop then throws
            // NullPointerException, and the outer catch turns that into false.
            File task2 = new File(app.settings.receiveDir);
            FilenameFilter filter2 = new SuffixFilter("am");
            File[] lan2 = task2.listFiles(filter2);

			// Only the first matching receive-dir file is marked before the loop breaks. Finding
			// no match is not an error, and the send directory is still processed.
			for(int i = 0; i < lan2.length; i++) {
                // Only a trailing ".am" is removed, and the rest must equal the id.
                if (!lan2[i].getName().replaceAll("\\.am$", "").trim().equals(userTask.trim()))
                    continue;
                File fr = lan2[i];
                if (fr.exists())
                    fr.setWritable(true);

                // Записывает признак состояния 3 за 5 байт до конца файла задачи
				RandomAccessFile userFile = null;
				try {
					userFile = new RandomAccessFile(fr, "rw");
				}
				catch(FileNotFoundException e) {
                    System.out.print("DeleteTaskLan2 " + e + "\n");
                    return false;
                };
				try {
                    try {
						// A file shorter than five bytes gives a negative seek offset, which
						// throws, closes the file and returns false. The byte 3 equals STATE_DONE.
						userFile.seek(userFile.length() - 5);
						userFile.writeByte(3);
						userFile.close();
                    }
					catch(Exception e) {
						if (userFile != null)
							userFile.close();
                        System.out.print("DeleteTaskLan1 " + e + "\n");
                        return false;
                    }
				}
				catch(IOException ex) {
					RandomAccessFile r = null;
					if (r != null)
						r.close();
                    System.out.print("DeleteTaskLan11 " + ex + "\n");
                    return false;
                }
				break;
			}

            // Runs even when no receive-dir file matched. An early return here leaves any files
            // already marked in either pass changed.
            File task = new File(app.settings.sendDir);
            FilenameFilter filter = new SuffixFilter("am");
            File[] lan = task.listFiles(filter);

			// Unlike the first pass, every file whose status equals the id is marked, with 4,
			// the value of STATE_FAILED.
			for(int i = 0; i < lan.length; i++) {
				String fl = lan[i].getPath();
				DownloadTask taskInfo = new DownloadTask(this);
				// DownloadTask parses each file so that its status field can be compared with the
				// trimmed id.
				taskInfo.loadTaskInfo(fl, (byte) 0);
                if (taskInfo.status.trim().equals(userTask)) {
                    File fr = lan[i];
					boolean exists = fr.exists();
					if (exists)
						fr.setWritable(true);

					// Записывает признак состояния 4 за 5 байт до конца файла задачи
					RandomAccessFile userFile = null;
					try {
						userFile = new RandomAccessFile(fr, "rw");
					}
					catch(FileNotFoundException e) {
                        System.out.print("DeleteTaskLan22 " + e + "\n");
                        return false;
                    };
					try {
						try {
							userFile.seek(userFile.length() - 5);
							userFile.writeByte(4);
							userFile.close();
						}
						catch(Exception e) {
							if (userFile != null)
								userFile.close();
                            System.out.print("DeleteTaskLan12 " + e + "\n");
                            return false;
                        }
					}
					catch(IOException ex) {
						RandomAccessFile r = null;
						if (r != null)
							r.close();
                        System.out.print("DeleteTaskLan112 " + ex + "\n");
                        return false;
                    }
				}
			}

		}
		catch(Exception e) {
            System.out.print("DeletedTaskLan " + e + "\n");
            return false;
		}
		// Also true when no file matched in either directory.
		return true;
	}

	/**
	 * Разбор команды
	 * @param
	 * st строка команды
	 * @return
	 * 1 команда принята, иначе 3
	 */
    public byte parseCommand(String st) {
		// The first character is parsed as a decimal byte. An empty string throws
		// StringIndexOutOfBoundsException and a non-digit throws NumberFormatException, and
		// neither is caught here. Only 1 accepts the command; any other digit sets the idle state
		// and returns 3.
		char d = st.charAt(0);
		String buffer = new String();
		System.out.print("st=" + st + "\n");
		byte ind = Byte.parseByte(buffer + d);
        if (ind == 1) {
			st = st.substring(1);
			// The fields are userId, dayMask, userName, userDescription and timeout seconds. Empty
			// fields are dropped, which shifts later ones, so "1u7;;name" sets dayMask to "name".
			// userId and dayMask are set even when blank, while the other three keep their old
			// values when blank.
			StringTokenizer tokenTask = new StringTokenizer(st, ";");
            int tokenNumber = 0;
			int timeoutSeconds = timeoutMillis / 1000;
			while (tokenTask.hasMoreTokens()) {
				String buf2 = tokenTask.nextToken().trim();
				if (tokenNumber == 0)
					userId = buf2.trim();
				if (tokenNumber == 1)
					dayMask = buf2.trim();
				if (tokenNumber == 2 && !buf2.trim().equals(""))
					userName = buf2.trim();
				if (tokenNumber == 3 && !buf2.trim().equals(""))
					userDescription = buf2.trim();
				if (tokenNumber == 4 && !buf2.trim().equals("")) {
					try {
						timeoutSeconds = Integer.parseInt(buf2.trim());
					}
					catch(NumberFormatException e) {
						timeoutSeconds = 30;
					}
				}
				tokenNumber++;
			}
			// Both "3" and an unparsable "x" end at 30 s, so timeoutMillis becomes 30000, while
			// "60" gives 60000.
			if (timeoutSeconds < 5)
				timeoutSeconds = 30;
			timeoutMillis = timeoutSeconds * 1000;
			System.out.print("UserId=" + userId + "\n");
			// The manager is marked configured and active, and the frame is shown as active,
			// before the parsed 1 is returned.
			configured = true;
			active = true;
            app.setConnectionState(STATE_ACTIVE);
        } else {
            app.setConnectionState(STATE_IDLE);
            return STATE_DONE;
        }
        return ind;
	}

	/** Всегда возвращает 1
	 * @param
	 * v список
	 * @param
	 * ops код параметра
	 * @return
	 * 1
	 */
    public byte getStatusForVector(Vector v, byte ops) {
		return 1;
	}

	/** Всегда возвращает 1
	 * @param
	 * ops код параметра
	 * @param
	 * v список
	 * @param
	 * ind индекс
	 * @return
	 * 1
	 */
    public byte getStatusForState(byte ops, Vector v, byte ind) {
		return 1;
	}

    public void clearState() {
	}

    public void applyState(byte operation, Vector v, IconBlinker configuration) {
	}

    public void onReady() {
	}

	/** Записывает данные из hex-строки в файл
	 * @param
	 * fname имя файла
	 * @param
	 * data строка в hex-виде
	 * @return
	 * true запись файла выполнена успешно false не удалось записать
	 */
    public boolean writeHexFile(String fname, String data) {
        boolean res = true;

        // An existing file is made writable and deleted so the output starts empty; the result of
        // the delete is not checked.
        File file = new File(fname);
		boolean exists = file.exists();
		if (exists)
			file.setWritable(true);
		if (file.exists()) {
            boolean deleted = file.delete();
        }
		FileOutputStream fos = null;
		try {
            fos = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(fos);
			String upValue = new String("");
			// Reads pairs of hex digits, and length / 2 drops an odd last digit, so "0aF" writes
			// the single byte 0x0A. parseInt("FF", 16) is 255, and the cast keeps its low byte
			// 0xFF.
			for(int i = 0; i < data.length() / 2; i++) {
				try {
					upValue = data.substring(i * 2, i * 2 + 2).toUpperCase();
					byte val = (byte) Integer.parseInt(upValue, 16);
					dos.writeByte(val);
				}
				catch(NumberFormatException em) {
					JOptionPane.showMessageDialog(null, em + " " + upValue +  " " + Integer.toString(i));
					res = false;
				}
			}
			dos.close();
			fos.close();
		}
        catch (IOException ex) {
            // On an I/O failure the stream is closed without reporting errors, and false is
            // returned after a dialog.
            res = false;
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                }
            }
            JOptionPane.showMessageDialog(null, "222");
		}
		return res;
	}

	/** Читает байты файла в заданном диапазоне номеров
	 * @param
	 * fname имя файла
	 * @param
	 * size берутся байты с номером больше этого значения
	 * @param
	 * crc берутся байты с номером меньше этого значения; отрицательное значение - до конца файла
	 * @return
	 * значение в hex виде
	 */
    public String readHexRange(String fname, long size, long crc) {
        int i;
        String res = new String();

		File file = new File(fname);
		long ptr = 0;
		byte[] buf = new byte[2];
		int bytesRead = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);
			long size2 = 0;
			// Bytes are numbered from 0. A byte is kept when its number is greater than size and,
			// unless crc is negative, less than crc. For bytes 0A 1B 2C 3D with size 0, crc 3
			// gives "1b2c" and crc -1 gives "1b2c3d", and byte 0 is never included while size is 0
			// or more.
			while ((i = dis.read()) != -1) {
				if (size2 > size && (crc < 0 || crc > size2)) {
					// toHexString returns lowercase digits without padding, so a single digit gets
					// a leading zero to keep two characters per byte.
					String val = Integer.toHexString(i);
                    if (val.length() == 1)
						val = "0" + val;
					byte[] val2 = val.getBytes();
					baos.write(val2, 0, val.length());
				}
				size2++;
			}
			baos.flush();
			baos.close();
			dis.close();
            bytesRead = 0;
			fis.close();
		}
		catch (IOException ex) {
			res = "";
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException e) {
				}
			}
		}
		// Built from baos after the catch, so after an I/O error the hex collected so far is still
		// returned instead of the empty string.
		byte[] val2 = baos.toByteArray();
		res = new String(val2);
		return res;
	}


	/** Временной интервал
	 * @param
	 * diffTime время в секундах
	 * @return
	 * интервал в виде строки
	 */
    public String formatDuration(long diffTime) {
		String res = "";
        int hour = 0;
		// 3725 s gives hh = 62 total minutes and ss = 5. Since 62 > 59, hour is 1 and the minutes
		// are 62 - 60 = 2, so the text reads 1 hour 2 minutes 5 seconds with localized unit words.
		// Values of 59 or less, negatives included, print as seconds only.
		if (diffTime > 59) {
			int hh = (int)(diffTime / 60);
			int ss = (int)(diffTime - (hh * 60));
            if (hh > 59) {
				hour = hh / 60;
				res = Integer.toString(hour) + " " + app.messages.getString("Hour") + " " + Integer.toString(hh - (hour * 60)) + " " + app.messages.getString("Minute") + " " + Integer.toString(ss) + " " + app.messages.getString("Sec");
			}
            else {
				res = Integer.toString(hh) + " " + app.messages.getString("Minute") + " " + Integer.toString(ss) + " " + app.messages.getString("Sec");
			}
		}
        else {
			res = Long.toString(diffTime) + " " + app.messages.getString("Sec");
		}
		return res;
	}


	/**Вычисляет сумму байтов символов строки
	 * @param
	 * payload строка
	 * @return
	 * сумма
	 */
    public long computeChecksum(String payload) {
		byte nameEnd = 0;
		long size = 0;
		for(int i = 0; i < payload.length(); i++)
            size += (long)(byte) payload.charAt(i);
        nameEnd = (byte) size;
		return size;
	}

}
