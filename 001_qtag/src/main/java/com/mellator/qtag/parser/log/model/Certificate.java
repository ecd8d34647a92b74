/*
 * Holds the "Cert" section of a log or PDF report as six strings, filled through setters by the
 * parser that reads the section. Only the version and public key can be read back individually;
 * toString writes all six as labelled lines. The Calendar overload of setValidFromTimestamp
 * formats its value with CalendarUtils.formatISO, so the field holds text whichever overload is
 * used.
 */
package com.mellator.qtag.parser.log.model;

import com.mellator.qtag.util.CalendarUtils;

import java.util.Calendar;

/**
 * The "Cert" section of a log file or PDF report; all fields stay null until they are set.
 */
public class Certificate {
  private String version;
  private String lot;
  private String issuer;
  /**
   * Kept as text so that a timestamp read verbatim from a file and one built from a Calendar share
   * one field.
   */
  private String validFromTimestamp;
  private String owner;
  private String publicKey;


  //Getter
  public String getVersion() {
    return version;
  }
  public String getPublicKey() {
    return publicKey;
  }

  //Setter
  public void setVersion(String version) {
    this.version = version;
  }
  public void setLot(String lot) {
    this.lot = lot;
  }
  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }
  /**
   * Stores the ISO text made by CalendarUtils, not the Calendar itself.
   */
  public void setValidFromTimestamp(Calendar validFromTimestamp) {
    this.validFromTimestamp = CalendarUtils.formatISO(validFromTimestamp);
  }
  public void setValidFromTimestamp(String validFromTimestamp) {
    this.validFromTimestamp = validFromTimestamp;
  }
  public void setOwner(String owner) {
    this.owner = owner;
  }
  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }



  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The platform separator, so the text ends lines with CRLF on Windows and with LF elsewhere.
    final String NEW_LINE = System.getProperty("line.separator");

    // A field that was never set is appended as the text "null", since StringBuilder.append of a
    // null String writes those four characters.
    sb.append("Cert. Version: ").append(version).append(NEW_LINE);
    sb.append("Cert. Lot: ").append(lot).append(NEW_LINE);
    sb.append("Cert. Issuer: ").append(issuer).append(NEW_LINE);
    sb.append("Cert. Valid from: ").append(validFromTimestamp).append(NEW_LINE);
    sb.append("Cert. Owner: ").append(owner).append(NEW_LINE);
    sb.append("Cert. Public Key: ").append(publicKey).append(NEW_LINE);

    return sb.toString();
  }
}
