/*
 * Walks a DER structure of nested SEQUENCEs and keeps the last object identifiers and qualifier
 * bytes it sees in public fields. The constructor runs skipSequence over the whole input, which
 * calls skipSetElements for each element. That method reads an OID into blob and then calls
 * skipField for each nested entry. skipField reads a second OID into serialBlob and then either
 * copies an IA5String into ia5Blob or steps over a SEQUENCE. Each step returns the number of bytes
 * it consumed so its caller can advance, and later elements overwrite the fields set by earlier
 * ones.
 */
package com.dalleria.mvaccine.crypto;

public final class Asn1Parser
{
  public DerCodec reader;
  public byte[] blob = null;
  public byte[] serialBlob = null;
  public byte[] ia5Blob = null;

  public Asn1Parser(byte[] data)
    throws CryptoException
  {
    this.reader = new DerCodec();
    skipSequence(data, 0);
  }

  public int readFirstField(byte[] derBytes, int offset)
    throws CryptoException
  {
    CipherState state = this.reader.readOid(derBytes, offset);
    int length = state.end;
    this.serialBlob = new byte[length];
    System.arraycopy(state.content, 0, this.serialBlob, 0, length);
    return state.start;
  }

  public int skipOptionalField(byte[] derBytes, int offset)
    throws CryptoException
  {
    // DER tag 22 is IA5String and 48 (0x30) is SEQUENCE, and any other tag here throws a
    // CryptoException.
    int tag = this.reader.unsignedByte(derBytes[offset]);
    int offset2;

    if (tag == 22) {
      CipherState asn1Tag = this.reader.readIa5String(derBytes, offset);
      int encodedLength = asn1Tag.end;
      this.ia5Blob = new byte[encodedLength];
      System.arraycopy(asn1Tag.content, 0, this.ia5Blob, 0, encodedLength);
      // The amount consumed comes from the reader's start value, so the position after the string
      // is start plus offset.
      offset2 = asn1Tag.start + offset;
    } else {
      if (tag != 48) {
        throw new CryptoException(CipherBox.decodeString(""));
      }
      CipherState seenTag = this.reader.readSequence(derBytes, offset);
      int contentStart = seenTag.start + offset;
      offset2 = seenTag.end + contentStart;
    }
    return offset2 - offset;
  }

  public int skipSequence(byte[] derBytes, int offset)
    throws CryptoException
  {
    CipherState state = this.reader.readSequence(derBytes, offset);
    int endByte = state.end;
    int current = state.start + offset;
    int guard = offset;
    // Guard holds the consumed count plus one, so the test checks the consumed bytes against
    // header plus content length. For example, a 2-byte header with 10 content bytes stops once 12
    // bytes are consumed and returns 12.
    do
    {
      current += skipSetElements(derBytes, current);
      // A negative running position means the int sum has wrapped or a reader returned a negative
      // size, so parsing stops with an exception.
      if (current < 0) {
        throw new CryptoException(CipherBox.decodeString(""));
      }
      guard = current - offset + 1;
    }
    while (guard - 1 < state.start + endByte);
    return guard - 1;
  }

  public int readBlob(byte[] derBytes, int offset)
    throws CryptoException
  {
    CipherState state = this.reader.readOid(derBytes, offset);
    int length = state.end;
    this.blob = new byte[length];
    System.arraycopy(state.content, 0, this.blob, 0, length);
    return state.start;
  }

  public int skipSetElements(byte[] derBytes, int offset)
    throws CryptoException
  {
    CipherState outer = this.reader.readSequence(derBytes, offset);
    int length = outer.end;
    int innerStart = outer.start + offset;
    int pos = innerStart + readBlob(derBytes, innerStart);
    int guard = pos - offset;
    // A nested sequence is read and its entries walked only when bytes remain after the OID.
    // Otherwise the consumed count up to the OID is returned.
    if (guard < outer.start + length)
    {
      CipherState setState = this.reader.readSequence(derBytes, pos);
      pos += setState.start;
      guard = pos - offset;
      do
      {
        pos += skipField(derBytes, pos);
        if (pos < 0) {
          throw new CryptoException(CipherBox.decodeString(""));
        }
        guard = pos - offset + 1;
      }
      while (guard - 1 < setState.start + length);
      guard--;
    }

    return guard;
  }

  public int skipField(byte[] derBytes, int offset)
    throws CryptoException
  {
    CipherState outer = this.reader.readSequence(derBytes, offset);
    int seqOffset = outer.start;
    int pos = seqOffset + offset;
    pos += readFirstField(derBytes, pos);
    pos += skipOptionalField(derBytes, pos);
    return pos - offset;
  }
}
