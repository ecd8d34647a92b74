/*
 * Parses a text log into a LogFileRawData. The constructor reads each line as ISO-8859-1, drops
 * lines inside an encrypted block and records each line's indentation level. A second pass walks
 * the lines with a stack of group names. A line followed by a deeper line becomes a group header;
 * any other line is stored as data under the dotted path of its open groups. Comma-separated "key:
 * value" lines become key-value entries, and lines that began with a tab become tab-separated
 * rows.
 */
package com.mellator.qtag.parser.log;

import com.mellator.qtag.parser.log.model.LogFileRawData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.Stack;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class LogFileReader {
  
  
  /**
   * Filled during construction and returned as is by getLogFileRawData.
   */
  private LogFileRawData logFileRawData = new LogFileRawData();
  /**
   * Carries state across consecutive lines between readLinesFromLogFile and isLineEncrypted.
   */
  private boolean encryptedSectionActive;
  
  /**
   * Splits at a colon followed by a space, or at a colon that ends the entry, so a value such as
   * "12:30" stays whole.
   */
  private static final String KEY_VALUE_DELIMITER = ": |:\\z";
  private static final String ENTRY_DELIMITER = ",";
  private static final String TAB_SEPARATED_DELIMITER = "\t";
  private static final String CHARSET_NAME = "ISO_8859_1";
  
  
  /**
   * Lets the File constructor reject null before delegating, because the this(...) call must come
   * first.
   */
  @NotNull
  @Contract("null -> fail")
  private static InputStream openReader(File file) throws FileNotFoundException {
    if (file == null) {
      throw new NullPointerException("File can not be null.");
    }
    return new FileInputStream(file);
  }
  
  
  public LogFileReader(File file) throws IOException {
    this(openReader(file));
  }
  
  /**
   * All parsing happens here. Closing the BufferedReader when reading ends also closes the wrapped
   * reader and this stream.
   */
  public LogFileReader(InputStream stream) throws IOException {
    InputStreamReader reader = new InputStreamReader(stream, CHARSET_NAME);
    ArrayList<LogFileLine> lines = readLinesFromLogFile(reader);
    extractDataFromLines(lines);
  }
  
  
  @NotNull
  private ArrayList<LogFileLine> readLinesFromLogFile(Reader reader) throws IOException {
    ArrayList<LogFileLine> lines = new ArrayList<>(100);
    try (BufferedReader bufferedReader = new BufferedReader(reader)) {
      encryptedSectionActive = false;
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        final LogFileLine logFileLine = new LogFileLine();
        // Checked before the encryption filter, so an error line inside an encrypted block still
        // sets the flag.
        if(line.startsWith("Error")){
          logFileRawData.setContainsErrors(true);
        }
        if(!isLineEncrypted(line)) {
          // A leading tab marks a tab-separated row at level 1; otherwise the level is the number
          // of leading spaces.
          if (line.startsWith(TAB_SEPARATED_DELIMITER)) {
            logFileLine.blockLevel = 1;
            logFileLine.isTabSeparatedLine = true;
          } else {
            logFileLine.blockLevel = getNumberOfLeadingSpaces(line);
          }
          // Trimming also strips the leading tab, so the later split yields only values.
          logFileLine.content = line.trim();
          lines.add(logFileLine);
        }
      }
    }
    return lines;
  }
  
  /**
   * Returns true only for lines strictly inside a block. The opening line (contains
   * "EncryptedData") and the closing line (contains "EncryptedDataLength") both return false and
   * are kept.
   */
  private boolean isLineEncrypted(String line){
    if(encryptedSectionActive){
      if(line.contains("EncryptedDataLength")){
        encryptedSectionActive = false;
      }
    }else{
      if(line.contains("EncryptedData")){
        encryptedSectionActive = true;
        return false;
      }
    }
    return encryptedSectionActive;
  }
  
  /**
   * A line's role is decided only when the next line is seen. Example: "Conf:" (0), " Serial: 123"
   * (1), "Vers: 2" (0). Delta 1 pushes "Conf" and records that section. Delta -1 stores
   * Conf.Serial = 123 and pops once. The last line is flushed after the loop as Vers = 2.
   */
  public void extractDataFromLines(@NotNull ArrayList<LogFileLine> lines) {
    // Empty level-0 placeholder for the first comparison; flushing it adds nothing, because an
    // empty line yields no entries.
    LogFileLine lastLine = new LogFileLine();
    GroupName groupName = new GroupName();
    for (LogFileLine l : lines) {
      final int blockLevelDelta = l.blockLevel - lastLine.blockLevel;
      
      if (blockLevelDelta <= 0) {
        if (lastLine.isTabSeparatedLine) {
          extractTabSeparatedDataFromLine(lastLine.content, groupName);
        } else {
          extractKeyValuePairsFromLine(lastLine.content, groupName);
        }
      } else {
        groupName.push(lastLine.content);
        logFileRawData.addSectionName(groupName.toString(false));
      }
      
      // in case of multiple levels down, pop once for every level we left
      if (blockLevelDelta < 0) {
        // Pops once per unit of indentation dropped, so delta -2 runs with i = -2 and then -1.
        for (int i=blockLevelDelta; i<0; i++) {
          groupName.pop();
        }
      }
      lastLine = l;
    }
    // The final line has no successor, so it is always stored as data.
    if (lastLine.isTabSeparatedLine) {
      extractTabSeparatedDataFromLine(lastLine.content, groupName);
    } else {
      extractKeyValuePairsFromLine(lastLine.content, groupName);
    }
  }
  
  
  /**
   * "A: 1, B: 2" under group Conf gives Conf.A = 1 and Conf.B = 2.
   */
  private void extractKeyValuePairsFromLine(String line, GroupName groupName) {
    try (Scanner lineScanner = new Scanner(line)) {
      lineScanner.useDelimiter(ENTRY_DELIMITER);
      while (lineScanner.hasNext()) {
        final Map.Entry<String, String> keyValue = nextKeyValuePair(lineScanner.next());
        final String fullKey = groupName.toString(true) + keyValue.getKey();
        logFileRawData.addKeyValuePair(fullKey, keyValue.getValue());
      }
    }
  }
  
  
  /**
   * Key and value are trimmed. An entry such as "Key:", or one without a colon, gets a null value.
   */
  @NotNull
  @Contract("_ -> new")
  private Map.Entry<String, String> nextKeyValuePair(String keyValueString) {
    try (Scanner keyValueScanner = new Scanner(keyValueString).useDelimiter(KEY_VALUE_DELIMITER)) {
      String key = keyValueScanner.next().trim();
      String value = null;
      if (keyValueScanner.hasNext()) {
        value = keyValueScanner.next().trim();
      }
      return new AbstractMap.SimpleEntry<>(key, value);
    }
  }
  
  
  /**
   * Stored under the group path without a trailing dot, so rows of one table accumulate together.
   */
  private void extractTabSeparatedDataFromLine(@NotNull String line, @NotNull GroupName groupName) {
    final String name = groupName.toString(false);
    final String[] tabSeparatedString = line.split(TAB_SEPARATED_DELIMITER);
    logFileRawData.addTabSeparatedValue(name, tabSeparatedString);
  }
  
  
  private static class LogFileLine {
    private int blockLevel = 0;
    private String content = "";
    private boolean isTabSeparatedLine = false;
    
    public LogFileLine() {}
    
    @Override
    public String toString() {
      return blockLevel + ": " + content;
    }
  }
  
  
  /**
   * Iteration runs bottom to top, so names join outermost first.
   */
  private static class GroupName extends Stack<String> {
    private static final long serialVersionUID = 2687190790848354463L;
    
    @Override
    public String toString() {
      return this.toString(true);
    }
    
    /**
     * Stack [Cert, Sub] gives "Cert.Sub." or, without the trailing dot, "Cert.Sub"; an empty stack
     * gives "".
     */
    @SuppressWarnings("SameParameterValue")
    public String toString(boolean trailingDot) {
      StringBuilder strBuilder = new StringBuilder();
      for (String name : this) {
        strBuilder.append(name).append(".");
      }
      int len = strBuilder.length();
      if (len > 0 && !trailingDot) {
        strBuilder.deleteCharAt(len - 1);
      }
      return strBuilder.toString();
    }
    
    @Override
    public String push(String item) {
      // Removes every colon, so the header "Conf:" is pushed as "Conf".
      item = item.replace(":", "").trim();
      return super.push(item);
    }
  }
  
  
  /**
   * Counts at most six spaces and no tabs, so a line with eight leading spaces returns 6.
   */
  public static int getNumberOfLeadingSpaces(@NotNull String line) {
    final int oldLen = line.length();
    return oldLen - line.replaceFirst("^ {0,6}", "").length();
  }
  
  
  public LogFileRawData getLogFileRawData() {
    return logFileRawData;
  }
  
}
