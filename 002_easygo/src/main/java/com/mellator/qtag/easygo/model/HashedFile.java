package com.mellator.qtag.easygo.model;

import com.google.common.hash.Hashing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

/**
 * Apply sha-256 hash to keep configuration file from being tampered. The
 * constructor computes the location of the file to read from and to write to
 * but it does not open it. Instead use {@link #read()} or {@link #write(byte[])}.
 */
public class HashedFile {

  /**
   * The hash sits next to the file: "x.properties" pairs with "x.properties.hash".
   */
  public static final String HASH_EXTENSION = "hash";
  private final Path file;
  private final Path hash;

  /**
   * Compute the expected locations for the file and its hash file.
   * 
   * @param path is the location of the file to read from
   */
  public HashedFile(String path) {
    FileSystem fs = FileSystems.getDefault();
    file = fs.getPath(Objects.requireNonNull(path));
    hash = fs.getPath(path + "." + HASH_EXTENSION);
  }

  /**
   * Check if the file exists
   * 
   * @return true in case the file exists
   */
  public boolean exists() {
    // notExists is false when existence cannot be decided, so an inaccessible file also counts as
    // existing here.
    return !Files.notExists(file);
  }

  /**
   * Check if both files exist and can be written
   * 
   * @return true in case the files exist and can be written
   */
  public boolean canWrite() {
    return Files.isWritable(file) && Files.isWritable(hash);
  }

  /**
   * Read the entire file content into an input stream.
   * 
   * The method checks if the file content matches the written hash.
   * 
   * @return the entire file's content as an {@link InputStream}
   * 
   * @throws IOException when hash does not match or any error occured when reading
   *         the file.
   * @see Files#readAllBytes(Path)
   */
  public InputStream read() throws IOException {
    byte[] bytes = Files.readAllBytes(file);
    // A missing hash file makes readAllBytes throw, so a content file without its hash cannot be
    // read.
    byte[] storedhash = Files.readAllBytes(hash);
    byte[] filehash = Hashing.sha256().hashBytes(bytes).asBytes();

    // The stored hash is the raw 32-byte SHA-256 digest, not hex text.
    if ( Arrays.equals(filehash, storedhash) ) {
      return new ByteArrayInputStream(bytes);
    }
    throw new IOException("Hash does not match file content");
  }

  /**
   * Write bytes to the file and their hash to the hash file.
   * 
   * @param bytes is the content that is written to the file
   * 
   * @throws IOException when there is any error on writing
   */
  public void write(byte[] bytes) throws IOException {
    bytes = Objects.requireNonNull(bytes);
    // The file is opened before the hash file; if writing breaks between them the pair no longer
    // matches and the next read fails.
    try(OutputStream fileout = Files.newOutputStream(file);
        OutputStream hashout = Files.newOutputStream(hash); )  {
      fileout.write(bytes);
      hashout.write( Hashing.sha256().hashBytes(bytes).asBytes() );
    }
  }
}
