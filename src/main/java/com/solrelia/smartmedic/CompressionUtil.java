/*
 * Packs files and directory trees into ZIP archives and unpacks ZIP streams into directories,
 * using Apache Commons Compress. The compress and decompress overloads fill in the platform
 * default charset, the parent directory or includeRoot=true, then pass to compress(File,
 * OutputStream, String, boolean) or extract(InputStream, File, String). Checked I/O errors are
 * printed, not thrown. Progress messages go through log, which prints only while the static
 * logEnabled flag is set.
 */
package com.solrelia.smartmedic;

import com.dalleria.mvaccine.crypto.KeyBlock;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public final class CompressionUtil {

 /**
  * Shared by all instances and false until set, which keeps log silent.
  */
 public static boolean logEnabled;

 public static void closeQuietly(FileInputStream stream) {
  if (stream != null) {
   try {
    stream.close();
   } catch (IOException e) {
    e.printStackTrace();
   }
  }
 }

 public static void closeQuietly(FileOutputStream stream) {
  if (stream != null) {
   try {
    stream.close();
   } catch (IOException e) {
    e.printStackTrace();
   }
  }
 }

 public static void log(String message) {
  if (logEnabled) {
   System.out.println(message);
  }
 }

 // Path of file relative to root, with '/' as separator
 private String relativePath(File root, File file) {
  // Cuts root's absolute path off the front, so file must lie under root: root /data and file
  // /data/docs/a.txt leave /docs/a.txt, and the next step drops the leading character to give
  // docs/a.txt.
  String path = file.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
  if (path.startsWith("")) {
   path = path.substring(1);
  }
  return file.isDirectory() && !path.endsWith("") ? new StringBuilder(path).append("").toString() : path;
 }

 public void compressBesideSource(File file) {
  compressBesideSource(file, Charset.defaultCharset().name(), true);
 }

 public void decompress(File file, File dir) {
  FileInputStream stream = null;
  try {
   stream = new FileInputStream(file);
   extract(stream, dir, Charset.defaultCharset().name());
  } catch (FileNotFoundException e) {
   e.printStackTrace();
  } finally {
   closeQuietly(stream);
  }
 }

 public void decompress(File file, File dir, String charsetName) {
  FileInputStream stream = null;
  try {
   stream = new FileInputStream(file);
   extract(stream, dir, charsetName);
  } catch (FileNotFoundException e) {
   e.printStackTrace();
  } catch (IOException e) {
   e.printStackTrace();
  } finally {
   if (stream != null) {
    try {
     stream.close();
    } catch (IOException e) {
     e.printStackTrace();
    }
   }
  }
 }

 public void compressIntoDir(File file, File dir, String charsetName, boolean includeRoot) {
  String name = file.getName();
  if (!file.isDirectory()) {
   // A position of 0 (a name starting with the marker) or -1 keeps the whole name.
   int lastIndexOf = name.lastIndexOf(KeyBlock.unscramble(""));
   if (lastIndexOf > 0) {
    name = name.substring(0, lastIndexOf);
   }
  }
  String archiveName = new StringBuilder(String.valueOf(name)).append(KeyBlock.unscramble("")).toString();
  File archive = new File(dir, archiveName);
  // An archive that already exists is left untouched and nothing is written.
  if (!archive.exists()) {
   FileOutputStream stream = null;
   try {
    archive.createNewFile();
    stream = new FileOutputStream(archive);
    // compress closes stream through its ZIP wrapper, and closeQuietly then closes it again.
    compress(file, stream, charsetName, includeRoot);
   } catch (IOException e) {
    e.printStackTrace();
   } finally {
    closeQuietly(stream);
   }
  }
 }

 public void compress(File file, OutputStream stream) {
  compress(file, stream, Charset.defaultCharset().name(), true);
 }

 public void compress(File file, OutputStream stream, String charsetName, boolean includeRoot) {
  ZipArchiveOutputStream zip = new ZipArchiveOutputStream(stream);
  zip.setEncoding(charsetName);
  byte[] buffer = new byte[8192];
  Stack<File> stack = new Stack<>();
  File root = file;
  // Without the root, the directory's children are queued and entry names are relative to the
  // directory itself. Otherwise names are relative to the parent, so for /data/docs they start
  // with docs/.
  if (file.isDirectory() && !includeRoot) {
   File[] files = file.listFiles();
   for (int i = 0; i < files.length; i++) {
    stack.push(files[i]);
   }
  } else {
   stack.push(file);
   root = file.getParentFile();
  }
  while (!stack.isEmpty()) {
   File current = stack.pop();
   String entryName = relativePath(root, current);
   // Directories get no entries of their own, so an empty directory does not appear in the
   // archive.
   if (current.isDirectory()) {
    log(new StringBuilder(KeyBlock.unscramble("")).append(entryName).toString());
    File[] files = current.listFiles();
    for (int i = 0; i < files.length; i++) {
     // directories go on top of the stack, files to the bottom
     if (files[i].isDirectory()) {
      stack.push(files[i]);
     } else {
      // Inserting at index 0 means these files are popped only after every queued directory has
      // been expanded.
      stack.add(0, files[i]);
     }
    }
    continue;
   }
   log(new StringBuilder(KeyBlock.unscramble("")).append(entryName).toString());
   ZipArchiveEntry entry = new ZipArchiveEntry(entryName);
   FileInputStream input = null;
   try {
    // A failure here or while copying is printed, and the loop goes on to the next file.
    zip.putArchiveEntry(entry);
    input = new FileInputStream(current);
    while (true) {
     int read = input.read(buffer, 0, 8192);
     if (read < 0) {
      input.close();
      break;
     }
     zip.write(buffer, 0, read);
    }
    // Cleared after the explicit close so the finally block does not close it twice.
    input = null;
    zip.closeArchiveEntry();
   } catch (IOException e) {
    e.printStackTrace();
   } finally {
    closeQuietly(input);
   }
  }
  try {
   // Writes the central directory, and this also closes the caller's stream.
   zip.close();
  } catch (IOException e) {
   e.printStackTrace();
  }
 }

 public void decompress(File file, String charsetName) {
  // Extracts next to the archive, into its parent directory.
  decompress(file, file.getParentFile(), charsetName);
 }

 public void compressBesideSource(File file, String charsetName, boolean includeRoot) {
  compressIntoDir(file, file.getParentFile(), charsetName, includeRoot);
 }

 public void compressBesideSource(File file, boolean includeRoot) {
  compressBesideSource(file, Charset.defaultCharset().name(), includeRoot);
 }

 public void extract(InputStream stream, File dir) {
  extract(stream, dir, Charset.defaultCharset().name());
 }

 public void extract(InputStream stream, File dir, String charsetName) {
  byte[] buffer = new byte[8192];
  // false makes Commons Compress ignore Unicode extra fields, so names are decoded with
  // charsetName only.
  ZipArchiveInputStream zip = new ZipArchiveInputStream(stream, charsetName, false);
  BufferedOutputStream output = null;
  try {
   while (true) {
    ZipArchiveEntry entry = zip.getNextZipEntry();
    if (entry == null) {
     break;
    }
    String name = entry.getName();
    File target = new File(dir, name);
    // Skip entries that would land outside the target directory
    if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
     // Because of the appended separator, an entry that resolves to dir itself is skipped too.
     continue;
    }
    if (entry.isDirectory()) {
     target.mkdirs();
     log(new StringBuilder(KeyBlock.unscramble("")).append(name).toString());
     continue;
    }
    try {
     // Parents are created even when the archive has no directory entry for them.
     target.getParentFile().mkdirs();
     target.createNewFile();
     output = new BufferedOutputStream(new FileOutputStream(target));
     while (true) {
      int read = zip.read(buffer);
      if (read < 0) {
       break;
      }
      output.write(buffer, 0, read);
     }
    } catch (FileNotFoundException e) {
     e.printStackTrace();
    } catch (IOException e) {
     e.printStackTrace();
    } finally {
     if (output != null) {
      // An IOException from this close reaches the outer catch and ends the whole extraction.
      output.close();
     }
    }
    log(new StringBuilder(KeyBlock.unscramble("")).append(name).toString());
   }
  } catch (FileNotFoundException e) {
   e.printStackTrace();
  } catch (IOException e) {
   e.printStackTrace();
  } finally {
   try {
    // Also closes the stream passed in.
    zip.close();
   } catch (IOException e) {
    e.printStackTrace();
   }
  }
 }

 public void decompress(File file) {
  decompress(file, Charset.defaultCharset().name());
 }
}
