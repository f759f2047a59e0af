import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

/**
 * User list of a team session, held by LanTaskManager as taskStore. Every request goes through
 * IconBlinker with Base64 values and the crc from LanTaskManager.computeChecksum; the reply is read
 * from its status, and an empty reply leaves the list empty.
 *
 * The list reply holds the user count on its first line, then one record per user, then one
 * post per line as "name;value". A user record is
 * "userId;name;login;password;post;online;seconds;description;rights;reportDate", where online
 * is "1" for a user on the LAN and seconds is the time since the user's last request.
 */
public class UserManager {

    public LanTaskManager manager;
    // one ';' record per user, in the order of the reply
    public Vector title;
    // user ids, parallel to title
    public Vector entries;
    // posts as pairs: name at even positions, its value at the following odd position
    public Vector lastIndex;

    public UserManager(LanTaskManager owner) {
        manager = owner;
        title = new Vector();
        entries = new Vector();
        lastIndex = new Vector();
    }

    public void reset() {
        title.clear();
        entries.clear();
        lastIndex.clear();
    }

    /**
     * Asks for the user list and the posts and adds them to title, entries and lastIndex.
     */
    public void refresh() {
        String reply = request("list");
        if (reply.trim().equals(""))
            return;

        StringTokenizer lines = new StringTokenizer(reply, "\n");
        try {
            int count = Integer.parseInt(lines.nextToken().trim());
            for (int i = 0; i < count && lines.hasMoreTokens(); i++) {
                String record = lines.nextToken().trim();
                title.add(record);
                entries.add(field(title.size() - 1, 0));
            }
            while (lines.hasMoreTokens()) {
                StringTokenizer post = new StringTokenizer(lines.nextToken().trim(), ";");
                if (post.countTokens() < 2)
                    continue;
                lastIndex.add(post.nextToken().trim());
                lastIndex.add(post.nextToken().trim());
            }
        }
        catch(NumberFormatException e) {
            System.out.print("UserList " + e + "\n");
        }
    }

    public String entryAt(int k) {
        return entries.elementAt(k).toString();
    }

    /** Index of the user with this id, or -1. */
    public int findEntryIndex(String key) {
        for (int i = 0; i < entries.size(); i++)
            if (entries.elementAt(i).toString().trim().equals(key.trim()))
                return i;
        return -1;
    }

    /** Index of the user with this login, or -1. */
    public int indexOfLogin(String login) {
        for (int i = 0; i < title.size(); i++)
            if (field(i, 2).equals(login.trim()))
                return i;
        return -1;
    }

    public String getEntryCode(int i) {
        return field(i, 0);
    }

    public String getEntryName(int i) {
        return field(i, 1);
    }

    public String getLogin(int i) {
        return field(i, 2);
    }

    public String getPassword(int i) {
        return field(i, 3);
    }

    public String getPostName(int i) {
        return field(i, 4);
    }

    public boolean isLocal(int i) {
        return field(i, 5).equals("1");
    }

    public String getOwnerDescription(int i) {
        return field(i, 7);
    }

    /** Rights string of the user, one character per right. */
    public String getStatus(int i) {
        return field(i, 8);
    }

    public String getReportDate(int i) {
        return field(i, 9);
    }

    /**
     * Adds a user with a name, a post value and a rights string. Returns the reply lines; the
     * first one is "1" when the user was added.
     */
    public Vector addUser(String name, String post, String rights) {
        String reply = request("add", "name", name, "post", post, "rights", rights);
        Vector result = new Vector();
        StringTokenizer lines = new StringTokenizer(reply, "\n");
        while (lines.hasMoreTokens())
            result.add(lines.nextToken().trim());
        if (result.size() == 0)
            result.add("");
        return result;
    }

    /** Changes the name, post and rights of the user with this login; true when the reply is "1". */
    public boolean updateUser(String login, String name, String post, String rights) {
        String reply = request("update", "login", login, "name", name, "post", post, "rights", rights);
        return reply.trim().equals("1");
    }

    /** Deletes the user with this login; true when the reply is "1". */
    public boolean deleteUser(String login) {
        String reply = request("delete", "login", login);
        return reply.trim().equals("1");
    }

    /**
     * Sends the user, the operation and the given name/value pairs, each value Base64-encoded,
     * with the crc of the encoded values in that order, and waits for the reply.
     */
    private String request(String operation, String... namesAndValues) {
        Vector params = new Vector();
        String user = new String(Base64.encodeBase64(manager.userId.getBytes()));
        params.add("user=" + user);
        String value = new String(Base64.encodeBase64(operation.getBytes()));
        params.add("users=" + value);
        String dataCRC = user + value;
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            value = new String(Base64.encodeBase64(namesAndValues[i + 1].getBytes()));
            params.add(namesAndValues[i] + "=" + value);
            dataCRC += value;
        }
        long crc = manager.computeChecksum(dataCRC);
        params.add("crc=" + Long.toString(crc));

        IconBlinker worker = new IconBlinker(manager, 1, (byte) 0, params, null);
        try {
            worker.worker.join();
        }
        catch(InterruptedException e) {
            worker.worker.interrupt();
        }
        return worker.status;
    }

    /** Field n of user record i, or "" when there is no such record or field. */
    private String field(int i, int n) {
        if (i < 0 || i >= title.size())
            return "";
        StringTokenizer tokens = new StringTokenizer(title.elementAt(i).toString(), ";", true);
        int k = 0;
        while (tokens.hasMoreTokens()) {
            String value = tokens.nextToken();
            if (value.equals(";")) {
                k++;
                continue;
            }
            if (k == n)
                return value.trim();
        }
        return "";
    }
}
