/*
 * Produces pseudo-random bytes by hashing, with SHA-1, a 10-byte state built from a 16-bit counter
 * together with the salt, one 20-byte block per counter value. nextBlock fills the shared block
 * buffer and advances the counter, and generate copies blocks out of that buffer. When the static
 * zeroFill flag is set, every instance returns ASCII '0' bytes instead.
 */
package com.dalleria.mvaccine.crypto;

public final class PseudoRandom {
    public short counter;
    public int blockSize;
    public byte[] salt;
    public byte[] block;
    /**
     * Static, so setting it changes generate for all instances at once.
     */
    public static boolean zeroFill = false;

    public void nextBlock() {
        byte[] state = new byte[10];
        // The counter is post-incremented and wraps from 32767 to -32768; masking each nibble
        // keeps negative values valid, so -1 gives "FFFF".
        short c = this.counter++;
        state[0] = (byte)((c >> 12) & 0xF);
        state[1] = (byte)((c >> 8) & 0xF);
        state[2] = (byte)((c >> 4) & 0xF);
        state[3] = (byte)(c & 0xF);
        // Byte value to HEX value, base on ASCII Table.
        state[0] += (state[0] < 0xA) ? 0x30 : 0x37;
        state[1] += (state[1] < 0xA) ? 0x30 : 0x37;
        state[2] += (state[2] < 0xA) ? 0x30 : 0x37;
        state[3] += (state[3] < 0xA) ? 0x30 : 0x37;
        state[4] = 0x0E;
        state[5] = 0x02;
        state[6] = 0x05;
        state[7] = 0x0A;
        state[8] = 0x0C;
        state[9] = 0x0D;
        Sha1Digest sha1 = new Sha1Digest();
        sha1.update(state, 0, state.length);
        sha1.update(this.salt, 0, this.salt.length);
        sha1.doFinal(this.block, 0);
    }

    public byte[] generate(int length) {
        byte[] data;
        int newLength;
        if (zeroFill) {
            data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = 0x30; // '0'
            }
            return data;
        } else {
            data = new byte[length];
            int dataPos = 0;
            newLength = length;
            // The test is strict, so a length of 40 takes one block here and the last 20 bytes
            // below; a length of 45 takes two blocks here and 5 bytes below.
            while(newLength - dataPos > this.blockSize) {
                this.nextBlock();
                System.arraycopy(this.block, 0, data, dataPos, this.blockSize);
                dataPos += this.blockSize;
            }

            // A length of 0 consumes no block and leaves the counter unchanged.
            if (newLength - dataPos > 0) {
                this.nextBlock();
                System.arraycopy(this.block, 0, data, dataPos, newLength - dataPos);
            }
            return data;
        }

    }

    public PseudoRandom() {
        // blockSize must not exceed the 20 bytes of block, which SHA-1 fills.
        this.blockSize = 20;
        this.salt = new byte[0];
        this.block = new byte[20];
        this.counter = 0;
    }

    public PseudoRandom(short counter) {
        this.blockSize = 20;
        this.salt = new byte[0];
        this.block = new byte[20];
        this.counter = counter;
    }
}
