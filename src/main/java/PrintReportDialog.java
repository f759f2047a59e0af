/*
 * Builds a modal dialog where a user picks a date range, fetches a work report for one login
 * through the session, shows it as text and prints it. The Choose button runs buildReport, which
 * encodes the user, range, current time and report login as Base64 parameters with a checksum,
 * waits for the request thread, and parses its newline and semicolon text into per-task lines and
 * totals. The Print button runs printReport, which splits the text area back into lines and pages
 * it. The dialog's fields hold the session, target login and resource bundle that both steps
 * share.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.security.AccessControlException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

import org.apache.commons.codec.binary.Base64;

public class PrintReportDialog extends JDialog {

  public JButton printButton = new JButton("Print");
  public JButton chooseButton = new JButton("Choise");
  public JButton cancelButton = new JButton("Cancel");

  public JSpinner fromSpinner, toSpinner;

  public JTextArea reportArea;
  /**
   * Shared session that supplies the user name, the checksum routine and the task store used to
   * label the report.
   */
  public LanTaskManager session;
  /**
   * Login whose report is requested; it is sent as userrep and looked up in the task store when
   * the header is built.
   */
  String reportUser;
  ResourceBundle bundle;

  public PrintReportDialog(JFrame owner, String title, byte lang, LanTaskManager infoSes, String repUser) {
    super(owner, title, true);
    setSize(500, 400);
    setLocationRelativeTo(null);
    Locale userlocale;
    // A lang of 0 selects English; any other value selects Russian, both for the dialog locale and
    // for the Desc bundle.
    if (lang == 0) {
      userlocale = new Locale("en");
      setLocale(userlocale);
    } else {
      userlocale = new Locale("ru");
      setLocale(userlocale);
    }
    reportUser = repUser;
    session = infoSes;
    bundle = java.util.ResourceBundle.getBundle("Desc", userlocale);
    cancelButton.setText(bundle.getString("Cancel"));
    printButton.setText(bundle.getString("Maket_Print"));
    chooseButton.setText(bundle.getString("Choose"));

    getContentPane().setLayout(new BorderLayout());
    JPanel middle = new JPanel();
    JPanel bot = new JPanel();
    JPanel top = new JPanel();
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(bot, BorderLayout.SOUTH);
    getContentPane().add(middle, BorderLayout.CENTER);
    // Each button gets its own listener instance, which dispatches on the event source.
    cancelButton.addActionListener(new ButtonListener());
    printButton.addActionListener(new ButtonListener());
    chooseButton.addActionListener(new ButtonListener());

    printButton.setPreferredSize(new Dimension(100, 25));
    cancelButton.setPreferredSize(new Dimension(100, 25));
    chooseButton.setPreferredSize(new Dimension(100, 25));

    bot.add(printButton);
    bot.add(cancelButton);

    top.setLayout(new FlowLayout(FlowLayout.LEFT));

    // Both spinners start at the current date with no bounds and step by one day.
    SpinnerDateModel sod = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR);
    fromSpinner = new JSpinner(sod);

    SpinnerDateModel eod = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR);
    toSpinner = new JSpinner(eod);
    top.add(new JLabel(bundle.getString("From")));
    top.add(fromSpinner);

    top.add(new JLabel(bundle.getString("to")));
    top.add(toSpinner);
    top.add(chooseButton);

    middle.setLayout(new GridLayout(1, 1));

    reportArea = new JTextArea();
    JScrollPane areaScrollPane = new JScrollPane(reportArea);
    areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    middle.add(areaScrollPane);

  }

  public boolean buildReport() {
    boolean fl = true;

    long timeFrom;
    long timeTo;
    long timeNow;

    Vector startParam = new Vector();
    // Every parameter is sent as name=Base64(value), except crc, which is sent as a plain decimal
    // number.
    startParam.add(new StringBuffer().append("user=").append(new String(Base64.encodeBase64(((session.userName).getBytes()))))
        .toString());
    // start of the first selected day and start of the day after the last one, in seconds
    timeFrom = ((Date) fromSpinner.getValue()).getTime() / 1000L / 60L / 60L / 24L * 24L * 60L * 60L;
    // Example: 1,700,000,000,000 ms gives 19675 whole days, so timeFrom is 1,699,920,000; the same
    // date as the end gives 19676 days and timeTo 1,700,006,400. Boundaries fall on UTC midnights
    // because the epoch is divided by whole days.
    timeTo = (((Date) toSpinner.getValue()).getTime() / 1000L / 60L / 60L / 24L + 1L * 1L) * 24L * 60L * 60L;

    timeNow = new Date().getTime() / 1000L;

    startParam.add(new StringBuffer().append("datefrom=")
        .append(new String(Base64.encodeBase64(((Long.toString(timeFrom)).getBytes())))).toString());
    startParam.add(new StringBuffer().append("dateto=")
        .append(new String(Base64.encodeBase64(((Long.toString(timeTo)).getBytes())))).toString());
    startParam.add(new StringBuffer().append("datenow=")
        .append(new String(Base64.encodeBase64(((Long.toString(timeNow)).getBytes())))).toString());
    startParam.add(
        new StringBuffer().append("userrep=").append(new String(Base64.encodeBase64(reportUser.getBytes()))).toString());

    // checksum over the concatenated encoded parameter values
    String inputStr = (new String(Base64.encodeBase64(((session.userName).getBytes()))))
        + (new String(Base64.encodeBase64(((Long.toString(timeFrom)).getBytes()))))
        + (new String(Base64.encodeBase64(((Long.toString(timeTo)).getBytes()))))
        + (new String(Base64.encodeBase64(((Long.toString(timeNow)).getBytes()))))
        + (new String(Base64.encodeBase64((reportUser.getBytes()))));

    // The string is built from the same encoded values in the same order as the parameters above,
    // so reordering either part changes the crc that is sent with them.
    long rc = session.computeChecksum(inputStr);

    startParam.add(new StringBuffer().append("crc=").append(Long.toString(rc)).toString());
    IconBlinker blinker = new IconBlinker(session, 1, (byte) 0, startParam, null);
    System.out.print("Get Report\n");
    try {
      // Blocks the caller, here the Swing event thread, until the request thread ends; if
      // interrupted, the request thread is interrupted in turn and status is read as it stands.
      blinker.worker.join();
    } catch (InterruptedException iex) {
      blinker.worker.interrupt();
    }

    // A blank status leaves the text area untouched and makes the method return false.
    if (!((blinker.status).trim().equals(""))) {

      DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
      String cfrom = df.format(((Date) fromSpinner.getValue()));
      String cto = df.format(((Date) toSpinner.getValue()));

      // The header shows the entry name and report date that the task store holds for reportUser's
      // index.
      int iRepUser = session.taskStore.indexOfLogin(reportUser);
      String doc = new StringBuffer().append("  ").append(bundle.getString("reportuser")).append(" ")
          .append(session.taskStore.getEntryName(iRepUser)).append("-").append(session.taskStore.getReportDate(iRepUser))
          .append("\n").toString();
      doc = new StringBuffer().append(doc).append("  ").append(bundle.getString("From")).append(" ").append(cfrom)
          .append(" ").append(bundle.getString("to")).append(" ").append(cto).append("\n\n").toString();

      Vector finalReport = new Vector();
      String str;

      StringTokenizer strParse = new StringTokenizer(blinker.status, "\n");
      int stroke = 0;
      int allNumber = 0;
      int allSymbol = 0;

      while (strParse.hasMoreTokens()) {
        str = "";
        str = (strParse.nextToken()).trim();
        // The first line of the response is printed as the report count; each later line is one
        // task row.
        if (stroke == 0) {
          doc = new StringBuffer().append(doc).append(bundle.getString("reportcount")).append(": ").append(str)
              .append("\n\n").toString();
        } else {
          ReportRow rr = new ReportRow();
          // StringTokenizer skips empty fields, so a blank value moves the later values down one
          // index; fields past index 5 are ignored and missing ones stay null.
          StringTokenizer tok = new StringTokenizer(str, ";");
          int field = 0;
          String currentNumberStr;

          while (tok.hasMoreTokens()) {
            currentNumberStr = "";
            currentNumberStr = (tok.nextToken()).trim();

            if (field == 0) {
              rr.userName = currentNumberStr.trim();
            }
            if (field == 1) {
              rr.reportDate = currentNumberStr.trim();
            }
            if (field == 2) {
              rr.squareCount = currentNumberStr.trim();
            }
            if (field == 3) {
              rr.symbolCount = currentNumberStr.trim();
            }
            if (field == 4) {
              rr.worker = currentNumberStr.trim();
            }
            if (field == 5) {
              rr.taskName = currentNumberStr.trim();
            }
            field++;
          }

          try {
            // Both counts share one try, so if squareCount fails to parse, symbolCount is not
            // added either; a null count also fails here. Example: a row a;d;3;120;w;t adds 3 to
            // allNumber and 120 to allSymbol.
            allNumber += Integer.parseInt(rr.squareCount);
            allSymbol += Integer.parseInt(rr.symbolCount);
          } catch (NumberFormatException ex) {
            System.out.print(new StringBuffer().append("GetReportNumber ").append(ex.toString()).append("\n").toString());
          }

          doc = new StringBuffer().append(doc).append(rr.worker).append(" - ").append(bundle.getString("Task"))
              .append(": ").append(rr.taskName).append("; ").append(bundle.getString("square")).append(": ")
              .append(rr.squareCount).append("; ").append(bundle.getString("countsymb")).append(": ")
              .append(rr.symbolCount).append("\n").toString();

        }
        stroke++;
      }
      doc = new StringBuffer().append(doc).append("_____________________________\n").toString();
      // The totals line sums only the rows whose two counts both parsed.
      doc = new StringBuffer().append(doc).append(bundle.getString("total")).append(" - ")
          .append(bundle.getString("square")).append(": ").append(allNumber).append("; ")
          .append(bundle.getString("countsymb")).append(": ").append(allSymbol).append("\n").toString();
      doc = new StringBuffer().append(doc).append("\n").toString();

      reportArea.setText(doc);
    } else {
      fl = false;
    }
    return fl;
  }

  public void printReport() {
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      PageFormat pf;
      Book b = new Book();

      String docStr = reportArea.getText();
      // The report is re-split from the text area, so edits made there are printed; blank lines
      // are dropped and every line is trimmed, which also removes the header's leading spaces.
      StringTokenizer strParse = new StringTokenizer(docStr, "\n");
      Vector doc = new Vector();

      String str;
      while (strParse.hasMoreTokens()) {
        str = (strParse.nextToken()).trim();
        doc.addElement(str);
      }
      // Pages are counted at 31 lines each plus one: 62 lines give 3 pages, and 31 lines give 2.
      int pages = doc.size() / 31 + 1;

      ListPagePrinter printPage = new ListPagePrinter(doc, pages);
      Paper paper = new Paper();
      // The Book sets the page count shown in the print dialog, using the default page format.
      b.append(printPage, printJob.defaultPage(), pages);

      printJob.setPageable(b);

      // Nothing prints if the user cancels the dialog.
      if (printJob.printDialog()) {
        pf = printJob.defaultPage();
        paper = pf.getPaper();
        // Sets a margin of 28.328 units (1/72 inch each) on every side of the default paper.
        paper.setImageableArea(28.328, 28.328, paper.getWidth() - 2 * 28.328, paper.getHeight() - 2 * 28.328);
        pf.setPaper(paper);
        // setPrintable replaces the Book, so the job prints with the margins set above rather than
        // the format used for the dialog.
        printJob.setPrintable(printPage, pf);
        printJob.print();
      }

    } catch (AccessControlException excpt) {
      // A security manager that denies printer access leads here; other failures are logged and
      // then shown in a message.
      JOptionPane.showMessageDialog(PrintReportDialog.this, excpt.toString(), "Printer Access Error",
          JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex2) {
      ex2.printStackTrace();
      JOptionPane.showMessageDialog(PrintReportDialog.this, ex2.toString(), "Print Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  public void cancel() {
    dispose();
  }

  /**
   * Holds one parsed response line; fields stay null when the line has fewer fields, and all six
   * values are kept as text.
   */
  class ReportRow {
    String userName;
    String reportDate;
    String squareCount;
    String symbolCount;
    String worker;
    String taskName;

    ReportRow() {
    }

  }

  class ButtonListener implements ActionListener {
    /**
     * Choose rebuilds the report into the text area, Print prints the area's current text, and
     * Cancel closes the dialog.
     */
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == chooseButton) {
        buildReport();
      }
      if (event.getSource() == printButton) {
        printReport();
      }
      if (event.getSource() == cancelButton) {
        cancel();
      }
    }
  }

}
