/*
 * Mutable holder for a content signature, a certificate signature and a Certificate, which starts
 * as a new instance.
 */
package com.mellator.qtag.parser.log.model;

public class Signature{
  private String contentSignature;
  private Certificate certificate = new Certificate();
  private String certSignature;  

  
  //Getter
  public String getContentSignature() {
    return contentSignature;
  }
  public Certificate getCertificate() {
    return certificate;
  }
  public String getCertSignature() {
    return certSignature;
  }
  
  //Setter
  public void setContentSignature(String contentSignature) {
    this.contentSignature = contentSignature;
  }
  public void setCertificate(Certificate certificate) {
    this.certificate = certificate;
  }
  public void setCertSignature(String certSignature) {
    this.certSignature = certSignature;
  }
 
  
  
  /**
   * Prints the certificate's own text first, then a line each for the certificate signature and
   * the content signature.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    final String NEW_LINE = System.getProperty("line.separator");
    
    sb.append(certificate.toString());
    sb.append("Cert. Signature: ").append(certSignature).append(NEW_LINE);
    sb.append("Content Signature: ").append(contentSignature).append(NEW_LINE);
    
    return sb.toString();
  }
}
