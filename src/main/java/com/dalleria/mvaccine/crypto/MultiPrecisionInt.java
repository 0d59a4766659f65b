/*
 * Unsigned multi-word integer arithmetic on little-endian arrays of 32-bit words: add, subtract,
 * compare, schoolbook and Karatsuba multiply and square, long division, and Montgomery reduction,
 * multiplication and modular exponentiation. Most methods hand results back through shared
 * instance fields instead of return values. addWithCarry and multiplyAdd set the scalar carry
 * fields, addMagnitude fills tempBuffer, subtractMagnitude fills resultBuffer, the Karatsuba
 * routines fill workBuffer, and modDivide leaves its remainder in modulusWords. Callers must copy
 * a buffer out before the next call that reuses it, and concurrent use of one instance would
 * interleave these buffers. The exponentiation methods first call montgomeryInverseWords for the
 * word inverse and the R² constant, then square and multiply with a reduction after each step.
 */
package com.dalleria.mvaccine.crypto;

import java.util.Arrays;

public final class MultiPrecisionInt {
    /**
     * 65 matches the length of resultBuffer and tempBuffer.
     */
    public static final int ARRAY_SIZE = 65;
    public static final int WORD_COUNT = 65;
    /**
     * High 32 bits of the last multiplyAdd result.
     */
    public int carryHigh;
    /**
     * Carry out, 0 or 1, of the last addWithCarry.
     */
    public int carryFlag;
    /**
     * Low 32 bits of the last multiplyAdd result.
     */
    public int productLow;
    /**
     * Low 32 bits of the last addWithCarry sum.
     */
    public int sumLow;
    /**
     * Always set to the same value as sumLow.
     */
    public int sumRaw;
    /**
     * Output of subtractMagnitude; only the first returned-length words are meaningful.
     */
    public int[] resultBuffer = new int[65];
    /**
     * Output of addMagnitude; it can hold a sum of at most 65 words, so the longer operand may
     * have at most 64.
     */
    public int[] tempBuffer = new int[65];
    /**
     * Sized 131 to hold a double-width product of up to 65-word operands plus a spare word; the
     * Karatsuba routines leave their products here.
     */
    public int[] workBuffer = new int[131];
    // Receives the remainder left by modDivide.
    public int[] modulusWords = new int[66];

    /**
     * Walks backward from the last character, XORing it with 0x4b and the character before it with
     * 0x17, so the pattern is anchored at the end of the string. For length 3, indices 2 and 0 use
     * 0x4b and index 1 uses 0x17. Because XOR undoes itself, applying this twice returns the
     * input, and an empty string returns empty.
     */
    public static String unscramble(String input) {
        int length = input.length();
        char[] output = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char ch = input.charAt(index);
            int prevIndex = index - 1;
            output[index] = (char) (ch ^ 0x4b);
            if (prevIndex < 0) {
                break;
            }
            index = prevIndex - 1;
            output[prevIndex] = (char) (input.charAt(prevIndex) ^ 0x17);
        }
        return new String(output);
    }

    /**
     * Skips zero top words, then returns count·4 minus the number of leading zero bytes in the top
     * nonzero word, which is a byte count. Example: {0x1234, 0} with count 2 trims to count 1;
     * byte 0x0000FF00 is set, so it returns 4−2 = 2.
     */
    public static int bitLength(int[] words, int count) {
        int idx = count - 1;
        while (words[idx] == 0 && count >= 0) {
            idx--;
            count--;
        }
        if ((words[idx] & 0xFF000000) != 0) {
            return count << 2;
        }
        if ((words[idx] & 0x00FF0000) != 0) {
            return (count << 2) - 1;
        }
        if ((words[idx] & 0x0000FF00) != 0) {
            return (count << 2) - 2;
        }
        return (count << 2) - 3;
    }

    // Karatsuba squaring of the first len words; the result is left in workBuffer.
    public int karatsubaMultiply(int[] input, int len) {
        // Squares using x² = L² + (L² + H² − (L−H)²)·B^half + H²·B^len, with B = 2³², L the low
        // half and H the high half. diff has 33 words, so half must not exceed 33.
        int[] diff = new int[33];
        int[] c = new int[131];
        int half = len >>> 1;
        for (int i = 0; i < 131; i++) {
            c[i] = 0;
        }
        // Only the first 2·len words are cleared, so words of workBuffer above that keep whatever
        // an earlier call left.
        for (int i = 0; i < len * 2; i++) {
            this.workBuffer[i] = 0;
        }
        // L² goes to words [0, len) and H² to words [len, 2·len).
        System.arraycopy(squareLimbs(input, half), 0, this.workBuffer, 0, half * 2);
        int[] high = new int[half];
        System.arraycopy(input, half, high, 0, half);
        System.arraycopy(squareLimbs(high, half), 0, this.workBuffer, len, half * 2);
        // subtractMagnitude only handles minuend ≥ subtrahend, so |L−H| is formed in whichever
        // order works; the sign does not matter because it is squared.
        if (compareMagnitude(input, half, high, half) >= 0) {
            int result = subtractMagnitude(input, half, high, half);
            System.arraycopy(this.resultBuffer, 0, diff, 0, result);
        } else {
            int result2 = subtractMagnitude(high, half, input, half);
            System.arraycopy(this.resultBuffer, 0, diff, 0, result2);
        }
        int[] sum = new int[len + half];
        System.arraycopy(this.workBuffer, len, sum, 0, len);
        // The first len words of workBuffer hold L² alone, so c becomes L² + H².
        int result3 = addMagnitude(this.workBuffer, len, sum, len);
        System.arraycopy(this.tempBuffer, 0, c, 0, result3);
        System.arraycopy(this.workBuffer, half, sum, 0, half + len);
        // Adds L² + H² into the middle band starting at word half.
        int result4 = addMagnitude(sum, half + len, c, result3);
        System.arraycopy(this.tempBuffer, 0, this.workBuffer, half, result4);
        System.arraycopy(squareLimbs(diff, half), 0, c, 0, half * 2);
        System.arraycopy(this.workBuffer, half, sum, 0, half + len);
        // Removing (L−H)² leaves 2·L·H in the middle band, completing the square.
        int result5 = subtractMagnitude(sum, len + half, c, half * 2);
        System.arraycopy(this.resultBuffer, 0, this.workBuffer, half, result5);
        // Returns 2·len whether or not the top words are zero.
        return len * 2;
    }

    public int subtractMagnitude(int[] minuend, int minuendLen, int[] subtrahend, int subtrahendLen) {
        // Adds ~subtrahend word by word with an initial carry of 1 (two's complement), so a final
        // carry of 0 means a borrow. compareMagnitude ranks by length first, so both lengths must
        // already be trimmed of zero top words for the order to be numeric. A smaller minuend
        // returns −1 without writing resultBuffer; equal values give one zero word.
        resetCarry();
        int order = compareMagnitude(minuend, minuendLen, subtrahend, subtrahendLen);
        if (order == 1) {
            int index = 0;
            int carry = 1;
            while (index < subtrahendLen) {
                // ~s + carry overflows only when the sum wraps to 0, and then adding m cannot
                // carry, so the combined carry stays 0 or 1. Example: {0, 1} − {1}: word 0 gives
                // 0xFFFFFFFF with carry 0 (borrow), and word 1 becomes 1−1 = 0.
                addWithCarry(~subtrahend[index], carry);
                int sum = this.sumLow;
                int firstCarry = this.carryFlag;
                addWithCarry(minuend[index], sum);
                this.resultBuffer[index] = this.sumLow;
                int secondCarry = this.carryFlag;
                index++;
                carry = secondCarry + firstCarry;
            }
            // While the carry is 0 the borrow is still pending: the word is decremented, and the
            // borrow survives only through a zero word, which wraps to 0xFFFFFFFF.
            for (; index < minuendLen; index++) {
                this.resultBuffer[index] = carry != 0 ? minuend[index] : minuend[index] - 1;
                carry = (carry != 0 || minuend[index] != 0) ? 1 : 0;
            }
            // Trims zero top words but keeps at least one, so the {0, 1} − {1} example returns 1
            // with {0xFFFFFFFF}.
            for (; this.resultBuffer[minuendLen - 1] == 0 && minuendLen > 1; minuendLen--) {
            }
            return minuendLen;
        }
        if (order == 0) {
            this.resultBuffer[0] = 0;
            return 1;
        }
        return -1;
    }

    public int subtract(int[] minuend, int[] subtrahend) {
        // Full array lengths are passed untrimmed, so zero top words count when ordering.
        return subtractMagnitude(minuend, minuend.length, subtrahend, subtrahend.length);
    }

    public int[] multiplyMagnitude(int[] a, int aLen, int[] b, int bLen) {
        // Schoolbook product. Each step adds a[i]·b[j], the existing result word and the running
        // carry, which cannot exceed 64 bits because (2³²−1)² + 2·(2³²−1) = 2⁶⁴−1. The result has
        // aLen+bLen words and is not trimmed.
        int[] result = new int[aLen + bLen];
        resetCarry();
        for (int i = 0; i < aLen; i++) {
            int carry = 0;
            for (int j = 0; j < bLen; j++) {
                multiplyAdd(a[i], b[j], result[i + j]);
                int low = this.productLow;
                int high = this.carryHigh;
                addWithCarry(low, carry);
                result[i + j] = this.sumLow;
                carry = this.carryFlag + high;
            }
            // Each row's final carry becomes the word just above that row.
            result[i + bLen] = carry;
        }
        return result;
    }

    public int[] multiply(int[] a, int[] b) {
        return multiplyMagnitude(a, a.length, b, b.length);
    }

    public int compare(int[] a, int[] b) {
        // Compares by array length before any word, so zero top words make an array count as
        // larger.
        return compareMagnitude(a, a.length, b, b.length);
    }

    public int[] conditionalSubtract(int[] value, int valueLen, int[] modulus, int modulusLen) {
        // Reduces value modulo modulus. A smaller value comes back as a copy; otherwise divide
        // runs on the whole arrays, not the passed lengths, and the remainder is read from
        // modulusWords.
        if (compareMagnitude(value, valueLen, modulus, modulusLen) < 0) {
            int[] resultCopy = new int[valueLen];
            System.arraycopy(value, 0, resultCopy, 0, valueLen);
            return resultCopy;
        }
        divide(value, modulus);
        int[] result = new int[modulusLen];
        System.arraycopy(this.modulusWords, 0, result, 0, modulusLen);
        return result;
    }

    public void resetCarry() {
        // Clears only the scalar outputs; the buffers keep their contents.
        this.sumRaw = 0;
        this.productLow = 0;
        this.carryFlag = 0;
        this.sumLow = 0;
        this.carryHigh = 0;
    }

    // Bitwise shift-and-subtract division of the two-word value (next:current) by divisor;
    // the quotient bits are shifted into and returned from the first argument.
    public int divideWord(int remainder, int next, int current, int divisor) {
        // Each of the 32 steps shifts the next bit of current into the partial remainder next and
        // one quotient bit into remainder. All 32 original bits of remainder are shifted out, so
        // its initial value never reaches the result. The quotient fits in one word only when next
        // is below divisor as unsigned values, and the final partial remainder is not returned.
        int overflow = next & 0x80000000;
        for (int bit = 1; bit <= 32; bit++) {
            // bit 1 brings in bit 31 of current, so current's bits arrive from high to low.
            next = (next << 1) ^ ((current >>> (32 - bit)) & 1);
            remainder <<= 1;
            // The top bit shifted out of next last step stands for 2³², so the 33-bit value
            // exceeds divisor; subtracting in 32 bits wraps to the right remainder.
            if (overflow != 0) {
                remainder ^= 1;
                next -= divisor;
                overflow = 0;
            }
            if ((next & Integer.MIN_VALUE) != 0) {
                // The long masks make this an unsigned comparison.
                if ((next & 0xffffffffL) >= (0xffffffffL & divisor)) {
                    remainder ^= 1;
                    next -= divisor;
                } else {
                    overflow = 1;
                }
            }
        }
        return remainder;
    }

    public int inverse(int[] modulus) {
        // Returns the negated word inverse and, as side effects, sets modulusWords and overwrites
        // the start of workBuffer.
        return montgomeryInverseWords(modulus, modulus.length);
    }

    public int addMagnitude(int[] a, int aLen, int[] b, int bLen) {
        // Orders the operands so the first loop runs over the shorter one and the second carries
        // through the rest of the longer one. Returns the trimmed length, at least 1. Example:
        // {0xFFFFFFFF} + {1} gives word 0 = 0 with carry 1, then word 1 = 1, so it returns 2 with
        // {0, 1}.
        resetCarry();
        int[] shorter;
        int[] longer;
        int lenLarger;
        int lenSmaller;
        if (aLen >= bLen) {
            shorter = b;
            longer = a;
            lenLarger = aLen;
            lenSmaller = bLen;
        } else {
            shorter = a;
            longer = b;
            lenLarger = bLen;
            lenSmaller = aLen;
        }
        int result = lenLarger + 1;
        int carry = 0;
        for (int i = 0; i < lenSmaller; i++) {
            // shorter + carry overflows only when it wraps to 0, so the two carries never both
            // fire and carry stays 0 or 1.
            addWithCarry(shorter[i], carry);
            int lowSum = this.sumLow;
            int carryAcc = this.carryFlag;
            addWithCarry(longer[i], lowSum);
            this.tempBuffer[i] = this.sumLow;
            carry = carryAcc + this.carryFlag;
        }
        int overflowWord = lenSmaller;
        while (overflowWord < result - 1) {
            addWithCarry(longer[overflowWord], carry);
            this.tempBuffer[overflowWord] = this.sumLow;
            carry = this.carryFlag;
            overflowWord++;
        }
        // Writing the zero explicitly keeps a stale word from an earlier call out of the trimming
        // below.
        if (carry != 0) {
            this.tempBuffer[overflowWord] = carry;
        } else {
            this.tempBuffer[overflowWord] = 0;
        }
        while (this.tempBuffer[result - 1] == 0 && result > 1) {
            result--;
        }
        return result;
    }

    // Karatsuba multiplication of the first len words of a and b; the product is left in workBuffer.
    public int karatsubaCore(int[] a, int[] b, int len) {
        // Computes a·b with halves aL, aH and bL, bH, using aL·bH + aH·bL = aL·bL + aH·bH −
        // (aL−aH)(bL−bH). negative records the sign of that last product. aHalf and bHalf first
        // hold the high halves and are then overwritten with the absolute differences.
        int[] aHalf = new int[33];
        int[] bHalf = new int[33];
        int[] c = new int[131];
        int half = len >>> 1;
        // The whole of workBuffer is cleared here, unlike in karatsubaMultiply.
        for (int i = 0; i < this.workBuffer.length; i++) {
            this.workBuffer[i] = 0;
        }
        System.arraycopy(a, half, aHalf, 0, half);
        System.arraycopy(b, half, bHalf, 0, half);
        // The half products use schoolbook multiplyMagnitude. aH·bH goes to words [len, 2·len) and
        // aL·bL to words [0, len).
        int[] highProduct = multiplyMagnitude(aHalf, half, bHalf, half);
        System.arraycopy(highProduct, 0, this.workBuffer, len, half * 2);
        System.arraycopy(multiplyMagnitude(a, half, b, half), 0, this.workBuffer, 0, half * 2);
        int aDiffLen;
        int negative;
        // Each difference is taken in the order subtractMagnitude accepts. Every swap flips
        // negative, so it ends at 1 exactly when (aL−aH)(bL−bH) is negative.
        if (compareMagnitude(a, half, aHalf, half) >= 0) {
            aDiffLen = subtractMagnitude(a, half, aHalf, half);
            System.arraycopy(this.resultBuffer, 0, aHalf, 0, aDiffLen);
            negative = 0;
        } else {
            aDiffLen = subtractMagnitude(aHalf, half, a, half);
            System.arraycopy(this.resultBuffer, 0, aHalf, 0, aDiffLen);
            negative = 1;
        }
        int bDiffLen;
        if (compareMagnitude(b, half, bHalf, half) >= 0) {
            bDiffLen = subtractMagnitude(b, half, bHalf, half);
            System.arraycopy(this.resultBuffer, 0, bHalf, 0, bDiffLen);
        } else {
            bDiffLen = subtractMagnitude(bHalf, half, b, half);
            System.arraycopy(this.resultBuffer, 0, bHalf, 0, bDiffLen);
            negative ^= 1;
        }
        int[] highPart = new int[len];
        int[] abSum = new int[len * 2];
        System.arraycopy(this.workBuffer, 0, abSum, 0, len);
        System.arraycopy(this.workBuffer, len, highPart, 0, len);
        // c = aL·bL + aH·bH, which is then added into the middle band at word half.
        int result5 = addMagnitude(highPart, len, abSum, len);
        System.arraycopy(this.tempBuffer, 0, c, 0, result5);
        System.arraycopy(this.workBuffer, half, abSum, 0, half + len);
        int result6 = addMagnitude(abSum, half + len, c, result5);
        System.arraycopy(this.tempBuffer, 0, this.workBuffer, half, result6);
        int[] diffProduct = multiplyMagnitude(aHalf, aDiffLen, bHalf, bDiffLen);
        System.arraycopy(this.workBuffer, half, abSum, 0, half + len);
        // Subtracting a negative product means adding its magnitude, so the sign picks add or
        // subtract to leave aL·bH + aH·bL in the middle band.
        if (negative != 0) {
            int result7 = addMagnitude(abSum, half + len, diffProduct, aDiffLen + bDiffLen);
            System.arraycopy(this.tempBuffer, 0, this.workBuffer, half, result7);
        } else {
            int result8 = subtractMagnitude(abSum, half + len, diffProduct, aDiffLen + bDiffLen);
            System.arraycopy(this.resultBuffer, 0, this.workBuffer, half, result8);
        }
        return len * 2;
    }

    public void addWithCarry(int a, int b) {
        // Unsigned 32-bit add. The carry is derived from the top bits: both operands set, or
        // exactly one set while the result's top bit is clear. Example: 0xFFFFFFFF + 1 gives 0
        // with carry 1.
        long result = (0xffffffffL & a) + (0xffffffffL & b);
        this.sumRaw = (int) result;
        this.carryFlag = (int) ((((a ^ b) & (~((int) result))) | (a & b)) >>> 31);
        this.sumLow = (int) result;
    }

    // Computes a * b + addend as a 64-bit value split into productLow and carryHigh.
    public void multiplyAdd(int a, int b, int addend) {
        // Splits both words into 16-bit halves, so a·b + addend = aH·bH·2³² + (aH·bL + aL·bH)·2¹⁶
        // + aL·bL + addend. Each partial product fits in 32 bits when read unsigned. The low 16
        // bits of addend join the low column and the high 16 bits join the middle column.
        int aHigh = a >>> 16;
        int aLow = a & 0xffff;
        int bHigh = b >>> 16;
        int bLow = b & 0xffff;
        int lowProduct = (int) ((aLow * bLow & 0xffffffffL) + (addend & 0xffff));
        int crossHighLow = bLow * aHigh;
        int crossLowHigh = aLow * bHigh;
        // The middle column stays below 2¹⁸, and its bits above 16 carry into carryHigh.
        int middle = (lowProduct >>> 16) + (crossHighLow & 0xffff) + (crossLowHigh & 0xffff) + (addend >>> 16);
        // The two parts occupy disjoint bits, so XOR acts as OR. Example: 0xFFFFFFFF·0xFFFFFFFF
        // makes middle 0x10000, productLow 1 and carryHigh 0xFFFFFFFE, which is
        // 0xFFFFFFFE00000001.
        this.productLow = (middle << 16) ^ (0xffff & lowProduct);
        this.carryHigh = (int) ((aHigh * bHigh & 0xffffffffL) + (middle >>> 16) + (crossHighLow >>> 16)
                + (crossLowHigh >>> 16));
    }

    public int[] squareLimbs(int[] words, int len) {
        // Squares in three passes: it sums the cross products words[j]·words[i] with j < i,
        // doubles them with a one-bit left shift of the whole array, then adds each words[i]² at
        // word 2i. The result has 2·len words and is not trimmed.
        int[] sq = new int[len * 2];
        resetCarry();
        for (int i = 0; i < len * 2; i++) {
            sq[i] = 0;
        }
        for (int i = 1; i < len; i++) {
            int acc = 0;
            for (int j = 0; j < i; j++) {
                multiplyAdd(words[j], words[i], sq[i + j]);
                int lowPart = this.productLow;
                int highPart = this.carryHigh;
                addWithCarry(lowPart, acc);
                sq[i + j] = this.sumLow;
                acc = this.carryFlag + highPart;
            }
            // Row i's last carry lands at word 2i, above its highest cross term at i+(i−1).
            sq[i << 1] = acc;
        }
        // Runs from high to low, so each word's top bit moves into the word above after that word
        // has already been shifted. It starts at 2·len−2, the highest word the cross products
        // reach, and word 0 holds no cross term.
        for (int i = (len << 1) - 2; i > 0; i--) {
            if ((sq[i] & Integer.MIN_VALUE) != 0) {
                sq[i + 1] = sq[i + 1] ^ 1;
            }
            sq[i] = sq[i] << 1;
        }
        int acc2 = 0;
        for (int i = 0; i < len; i++) {
            // Each square plus the doubled cross terms is added at words 2i and 2i+1, and acc2
            // carries into the next pair. Example: {0xFFFFFFFF} squares to {1, 0xFFFFFFFE}.
            multiplyAdd(words[i], words[i], sq[i << 1]);
            int lowPart2 = this.productLow;
            int highPart2 = this.carryHigh;
            addWithCarry(lowPart2, acc2);
            sq[i << 1] = this.sumLow;
            addWithCarry(sq[(i << 1) + 1], this.carryFlag + highPart2);
            sq[(i << 1) + 1] = this.sumLow;
            acc2 = this.carryFlag;
        }
        return sq;
    }

    public int[] modPowBits(int[] base, int baseLen, int[] exponent, int exponentLen, int[] modulus, int modulusLen) {
        // Binary exponentiation in Montgomery form with R = 2^(32·n). montgomeryInverseWords
        // leaves R² mod m in modulusWords, and multiplying base by it and then reducing gives
        // base·R mod m.
        int[] y = new int[66];
        int inv = montgomeryInverseWords(modulus, modulusLen);
        karatsubaCore(base, this.modulusWords, modulusLen);
        System.arraycopy(montgomeryReduce(this.workBuffer, modulus, inv, modulusLen), 0, y, 0, modulusLen);
        // x keeps the base in Montgomery form for the multiply steps. y starts equal to x, which
        // accounts for the exponent's leading 1 bit.
        int[] x = y;
        while (exponent[exponentLen - 1] == 0) {
            exponentLen--;
        }
        int word = exponentLen - 1;
        int bit;
        // Finds the highest set bit of the top nonzero exponent word.
        for (bit = 31; (exponent[word] & 1L << bit) == 0L; bit--) {
        }
        // Processes the bits below the leading one from high to low: square, then multiply by x
        // where the bit is set, reducing after each. Example: exponent 5 (101b) squares to x²,
        // then squares and multiplies to x⁵.
        while (word >= 0) {
            // Lowering bit first skips the leading 1 bit already covered by y = x.
            bit--;
            for (; bit >= 0; bit--) {
                karatsubaMultiply(y, modulusLen);
                y = montgomeryReduce(this.workBuffer, modulus, inv, modulusLen);
                if ((exponent[word] & 1L << bit) != 0L) {
                    karatsubaCore(y, x, modulusLen);
                    y = montgomeryReduce(this.workBuffer, modulus, inv, modulusLen);
                }
            }
            word--;
            // Set to 32 so that the decrement at the top of the loop starts the next word at bit
            // 31.
            bit = 32;
        }
        // workBuffer is cleared so that only y's low words feed the final reduction, which
        // multiplies by R⁻¹ and leaves the ordinary residue.
        for (int i = 0; i < 131; i++) {
            this.workBuffer[i] = 0;
        }
        System.arraycopy(y, 0, this.workBuffer, 0, modulusLen);
        return montgomeryReduce(this.workBuffer, modulus, inv, modulusLen);
    }

    public int[] divide(int[] dividend, int[] divisor) {
        // The copy gets one extra word because modDivide may shift a bit into num[numLen];
        // modDivide rewrites the copy, not the caller's array.
        return modDivide(Arrays.copyOf(dividend, dividend.length + 1), dividend.length, divisor, divisor.length);
    }

    public int[] montgomeryReduce(int[] value, int[] modulus, int inv, int n) {
        // Computes value·R⁻¹ mod m for R = 2^(32·n). Each round picks m = inv·t[i], and since inv
        // is −modulus[0]⁻¹ mod 2³², adding m·modulus clears word i. After n rounds the low n words
        // are zero. t has 2·n+1 words to hold the last carry, and input beyond 2·n words is
        // ignored.
        int[] t = new int[n * 2 + 1];
        resetCarry();
        System.arraycopy(value, 0, t, 0, value.length < n * 2 ? value.length : n * 2);
        int carry = 0;
        for (int i = 0; i < n; i++) {
            int m = inv * t[i];
            int j = 0;
            while (j < n) {
                multiplyAdd(modulus[j], m, t[i + j]);
                int lowSum = this.productLow;
                int high = this.carryHigh;
                addWithCarry(lowSum, carry);
                t[i + j] = this.sumLow;
                j++;
                carry = this.carryFlag + high;
            }
            // Pushes the row's carry upward until it dies out, so each row starts its inner loop
            // with carry 0.
            for (; carry != 0; carry = this.carryFlag) {
                addWithCarry(t[i + j], carry);
                t[i + j] = this.sumLow;
                j++;
            }
        }
        // Dividing by R is a shift down by n words, which brings the carry word t[2·n] into t[n].
        System.arraycopy(t, n, t, 0, n + 1);
        // For input below m·R the shifted value is below 2m, so one subtraction is enough. Its
        // final borrow cancels t[n], which is not copied out.
        if (t[n] != 0 || compareMagnitude(t, n, modulus, n) >= 0) {
            int borrow = 1;
            for (int i = 0; i < n; i++) {
                addWithCarry(~modulus[i], borrow);
                int lowPart = this.sumLow;
                int firstCarry = this.carryFlag;
                addWithCarry(t[i], lowPart);
                t[i] = this.sumLow;
                borrow = firstCarry + this.carryFlag;
            }
        }
        // Returns exactly n words, untrimmed.
        int[] r = new int[n];
        System.arraycopy(t, 0, r, 0, n);
        return r;
    }

    public int[] modPowFixed(int[] base, int[] exponent, int[] modulus) {
        // n is taken from modulus.length.
        return modPowBits(base, base.length, exponent, exponent.length, modulus, modulus.length);
    }

    public int[] montgomeryMultiply(int[] a, int[] b, int[] modulus, int inv, int n) {
        // Interleaved Montgomery product a·b·R⁻¹ mod m with R = 2^(32·n). For each word a[i] it
        // adds a[i]·b and q·modulus, with q chosen to zero the low word, and shifts the
        // accumulator down one word. mm keeps n+1 words throughout, and the result is trimmed to
        // at least one word.
        int len = n + 1;
        int[] mm = new int[len];
        int i;
        for (i = 0; i < a.length; i++) {
            long first = (a[i] & 0xffffffffL) * (b[0] & 0xffffffffL) + (mm[0] & 0xffffffffL);
            long q = inv * first & 0xffffffffL;
            // The low word of modulus[0]·q + first is zero by the choice of q, so only its high
            // part carries on, together with the high half of first.
            long carry = ((modulus[0] & 0xffffffffL) * q + (first & 0xffffffffL) >>> 32) + (first >>> 32);
            int j = 1;
            while (j < b.length) {
                long product = (a[i] & 0xffffffffL) * (b[j] & 0xffffffffL) + (mm[j] & 0xffffffffL);
                long sum = (modulus[j] & 0xffffffffL) * q + (product & 0xffffffffL) + carry;
                mm[j - 1] = (int) (sum & 0xffffffffL);
                j++;
                carry = (sum >>> 32) + (product >>> 32);
            }
            // Above b's words only the modulus term is added.
            while (j < n) {
                long sum = (modulus[j] & 0xffffffffL) * q + (mm[j] & 0xffffffffL) + carry;
                mm[j - 1] = (int) (sum & 0xffffffffL);
                j++;
                carry = sum >>> 32;
            }
            // The top word absorbs the carry, and anything above 32 bits goes into mm[j].
            long last = carry + (mm[j] & 0xffffffffL);
            mm[j - 1] = (int) (last & 0xffffffffL);
            mm[j] = (int) (last >>> 32 & 0xffffffffL);
        }
        // When a has fewer than n words, the remaining rounds only reduce. Each divides by 2³², so
        // the total division is still by R.
        while (i < n) {
            long q = (mm[0] & 0xffffffffL) * (inv & 0xffffffffL) & 0xffffffffL;
            long carry = (modulus[0] & 0xffffffffL) * q + (mm[0] & 0xffffffffL) >>> 32;
            int j = 1;
            while (j < n) {
                long sum = (modulus[j] & 0xffffffffL) * q + (mm[j] & 0xffffffffL) + carry;
                mm[j - 1] = (int) sum;
                j++;
                carry = sum >>> 32;
            }
            long last = carry + (mm[j] & 0xffffffffL);
            mm[j - 1] = (int) last;
            i++;
            mm[j] = (int) (last >>> 32);
        }
        for (; mm[len - 1] == 0 && len > 1; len--) {
        }
        // A single subtraction brings the result below modulus, and that result comes from
        // resultBuffer.
        if (compareMagnitude(mm, len, modulus, n) >= 0) {
            int diffLen = subtractMagnitude(mm, len, modulus, n);
            int[] result2 = new int[diffLen];
            System.arraycopy(this.resultBuffer, 0, result2, 0, diffLen);
            return result2;
        }
        int[] result3 = new int[len];
        System.arraycopy(mm, 0, result3, 0, len);
        return result3;
    }

    // Returns -modulus[0]^-1 mod 2^32 and leaves 2^(64*n) mod modulus in modulusWords.
    public int montgomeryInverseWords(int[] modulus, int n) {
        int[] x = new int[131];
        // Builds the inverse of modulus[0] mod 2³² one bit at a time, which needs modulus[0] to be
        // odd. While result is the inverse mod 2^(bits−1), a 1 at bit bits−1 of modulus[0]·result
        // is cleared by adding power = 2^(bits−1). Example: modulus[0] = 3 goes 1, 3, 11, 43, …
        // and ends at 0xAAAAAAAB, since 3·0xAAAAAAAB = 2·2³² + 1.
        int bits = 2;
        int power = 2;
        int result = 1;
        while (bits <= 32) {
            if (((-1 >>> (32 - bits)) & (modulus[0] * result & 0xffffffffL)) >= (power & 0xffffffffL)) {
                result += power;
            }
            power <<= 1;
            bits++;
        }
        for (int i = 0; i < n * 2; i++) {
            x[i] = 0;
        }
        int top = n << 1;
        // x becomes 2^(32·2n) = R², whose remainder modDivide leaves in modulusWords.
        x[top] = 1;
        int[] quotient = modDivide(x, top + 1, modulus, n);
        // The quotient overwrites the start of workBuffer.
        System.arraycopy(quotient, 0, this.workBuffer, 0, Math.min(quotient.length, this.workBuffer.length));
        // Two's-complement negation, so the caller gets −modulus[0]⁻¹ mod 2³².
        return ~result + 1;
    }

    public int compareMagnitude(int[] a, int aLen, int[] b, int bLen) {
        // Lengths decide first, so trimmed inputs are needed for a numeric order. Words are then
        // compared from the top as unsigned, returning 1, −1 or 0.
        if (aLen > bLen) {
            return 1;
        }
        if (aLen < bLen) {
            return -1;
        }
        for (int i = aLen - 1; i >= 0; i--) {
            if ((a[i] & 0xffffffffL) > (b[i] & 0xffffffffL)) {
                return 1;
            }
            if ((a[i] & 0xffffffffL) < (0xffffffffL & b[i])) {
                return -1;
            }
        }
        return 0;
    }

    public int[] squareWords(int[] words) {
        return squareLimbs(words, words.length);
    }

    public int[] modPowWindowed(int[] base, int baseLen, int[] exponent, int exponentLen, int[] modulus,
            int modulusLen) {
        // Sliding-window exponentiation in Montgomery form. powers[k] holds base^(2k+1), and
        // precomputeCounts gives the 2^(w−1) odd powers needed for window width w.
        int[] precomputeCounts = {2, 4, 8, 16};
        int[][] powers = new int[64][];
        // One byte per exponent bit, indexed word·32 + bit.
        byte[] expBits = new byte[exponentLen * 32];
        int setBits = 0;
        for (int word = exponentLen - 1; word >= 0; word--) {
            for (int bit = 31; bit >= 0; bit--) {
                if ((exponent[word] & 1 << bit) != 0) {
                    setBits++;
                    expBits[word * 32 + bit] = 1;
                }
            }
        }
        int pos;
        // Scans down from exponent.length·32 − 1 to the highest set bit, stopping at 0.
        for (pos = exponent.length * 32 - 1; expBits[pos] == 0 && pos > 0; pos--) {
        }
        int windowSize;
        // More than 100 set bits selects a width of 5 and 16 table entries; otherwise width 4 and
        // 8 entries.
        if (setBits > 100) {
            windowSize = 5;
        } else {
            windowSize = 4;
        }
        int inv = montgomeryInverseWords(modulus, modulusLen);
        int r2Len;
        // r2 is the trimmed copy of R² mod m left in modulusWords.
        for (r2Len = this.modulusWords.length; this.modulusWords[r2Len - 1] == 0 && r2Len > 1; r2Len--) {
        }
        int[] r2 = new int[r2Len];
        System.arraycopy(this.modulusWords, 0, r2, 0, r2Len);
        // compare ranks by length first. For a larger base, the reduction gives base·R⁻¹, and two
        // multiplications by R² give base, then base·R.
        if (compare(base, modulus) > 0) {
            powers[0] = montgomeryMultiply(montgomeryMultiply(montgomeryReduce(base, modulus, inv, modulusLen), r2,
                    modulus, inv, modulusLen), r2, modulus, inv, modulusLen);
        } else {
            // base·R²·R⁻¹ = base·R, the Montgomery form.
            powers[0] = montgomeryMultiply(base, r2, modulus, inv, modulusLen);
        }
        // base² is the step between consecutive odd powers.
        int[] baseSquared = montgomerySquare(powers[0], modulus, inv, modulusLen);
        // Reducing R² once gives R mod m, the Montgomery form of 1.
        int[] acc = montgomeryReduce(this.modulusWords, modulus, inv, modulusLen);
        for (int index = 1; index < precomputeCounts[windowSize - 2]; index++) {
            powers[index] = montgomeryMultiply(powers[index - 1], baseSquared, modulus, inv, modulusLen);
        }
        while (pos >= 0) {
            // Collects up to windowSize bits from pos downward, highest first, then drops trailing
            // zeros so the window value is odd. The accumulator is squared once per kept bit and
            // multiplied by powers[(v−1)/2] = base^v. Example: bits 1010 make v = 10, width 4,
            // trimmed to v = 5, width 3; three squarings and powers[2] follow, and the dropped 0
            // bit is handled on the next pass.
            if (expBits[pos] != 0) {
                int width = 1;
                byte windowValue = 1;
                while (width < windowSize) {
                    int bitIndex = pos - width;
                    if (bitIndex < 0) {
                        break;
                    }
                    byte nextBit = expBits[bitIndex];
                    width++;
                    windowValue = (byte) ((byte) (windowValue << 1) ^ nextBit);
                }
                for (; (windowValue & 1) == 0; windowValue >>>= 1) {
                    width--;
                }
                for (int step = 0; step < width; step++) {
                    acc = montgomerySquare(acc, modulus, inv, modulusLen);
                }
                acc = montgomeryMultiply(acc, powers[windowValue >>> 1], modulus, inv, modulusLen);
                pos -= width;
                continue;
            }
            // A zero bit outside a window costs one squaring.
            pos--;
            acc = montgomerySquare(acc, modulus, inv, modulusLen);
        }
        // Multiplies by R⁻¹ to leave the ordinary residue.
        return montgomeryReduce(acc, modulus, inv, modulusLen);
    }

    public int[] reduce(int[] value, int[] modulus) {
        // Full lengths are passed, so zero top words in value count in the size check.
        return conditionalSubtract(value, value.length, modulus, modulus.length);
    }

    public int[] montgomerySquare(int[] value, int[] modulus, int inv, int n) {
        // Squares value with the same three passes as squareLimbs but in long arithmetic. n
        // Montgomery rounds then each clear and shift out the low word, and one subtraction
        // finishes, giving value²·R⁻¹ mod m.
        int[] mm = new int[(value.length << 1) + 1];
        for (int i = 1; i < value.length; i++) {
            long crossCarry = 0L;
            for (int j = 0; j < i; j++) {
                long prod = (value[i] & 0xffffffffL) * (value[j] & 0xffffffffL);
                int pos = i + j;
                long sum = prod + (mm[pos] & 0xffffffffL) + crossCarry;
                mm[pos] = (int) (sum & 0xffffffffL);
                crossCarry = sum >>> 32;
            }
            mm[i << 1] = (int) (crossCarry & 0xffffffffL);
        }
        // Doubles the cross products by a whole-array left shift, high words first.
        for (int i = (value.length - 1) << 1; i > 0; i--) {
            if ((mm[i] & Integer.MIN_VALUE) != 0) {
                mm[i + 1] = mm[i + 1] ^ 1;
            }
            mm[i] = mm[i] << 1;
        }
        long diagCarry = 0L;
        for (int i = 0; i < value.length; i++) {
            long prod2 = (value[i] & 0xffffffffL) * (value[i] & 0xffffffffL);
            int pos2 = i << 1;
            long sum2 = prod2 + (mm[pos2] & 0xffffffffL) + diagCarry;
            mm[pos2] = (int) (sum2 & 0xffffffffL);
            long sum3 = (sum2 >>> 32) + (mm[pos2 + 1] & 0xffffffffL);
            mm[pos2 + 1] = (int) (sum3 & 0xffffffffL);
            diagCarry = sum3 >>> 32;
        }
        for (int round = 0; round < n; round++) {
            // q·modulus zeroes word 0, and every word then moves down one, so n rounds divide by
            // 2^(32·n).
            long q = (mm[0] & 0xffffffffL) * (inv & 0xffffffffL) & 0xffffffffL;
            long carry = (modulus[0] & 0xffffffffL) * q + (mm[0] & 0xffffffffL) >>> 32;
            int j = 1;
            while (j < n) {
                long sum = (modulus[j] & 0xffffffffL) * q + (mm[j] & 0xffffffffL) + carry;
                mm[j - 1] = (int) (sum & 0xffffffffL);
                j++;
                carry = sum >>> 32;
            }
            // The words above the modulus only absorb the carry; the limit falls by one each round
            // because the top shifts down.
            while (j <= (value.length << 1) - round) {
                long sum = carry + (mm[j] & 0xffffffffL);
                mm[j - 1] = (int) (sum & 0xffffffffL);
                j++;
                carry = sum >>> 32;
            }
            j--;
            mm[j] = (int) (carry & 0xffffffffL);
        }
        int len;
        // After n shifts only the low n+1 words can be nonzero.
        for (len = n + 1; mm[len - 1] == 0 && len > 1; len--) {
        }
        if (compareMagnitude(mm, len, modulus, n) >= 0) {
            int result = subtractMagnitude(mm, len, modulus, n);
            int[] newMm = new int[result];
            System.arraycopy(this.resultBuffer, 0, newMm, 0, result);
            return newMm;
        }
        int[] newMm2 = new int[len];
        System.arraycopy(mm, 0, newMm2, 0, len);
        return newMm2;
    }

    public int karatsubaSquare(int[] words) {
        // Leaves the square in workBuffer and returns 2·words.length.
        return karatsubaMultiply(words, words.length);
    }

    public int doubleValue(int[] a, int[] b) {
        // Computes a + a into tempBuffer and returns its trimmed length.
        return addMagnitude(a, a.length, a, a.length);
    }

    // Long division; returns the quotient words and leaves the remainder in modulusWords.
    public int[] modDivide(int[] num, int numLen, int[] den, int denLen) {
        // Long division by word-sized quotient digits. It shifts the divisor until its top bit is
        // set, shifting num by the same amount. Each digit is estimated from two numerator words,
        // refined against the next divisor word, and corrected by add-back. num needs room at
        // num[numLen] and is overwritten. The trimmed divisor needs at least two words, since
        // y[denLen−2] is read.
        int[] y = new int[66];
        int[] t = new int[131];
        int[] quotient = new int[numLen << 2];
        int[] estimate = new int[3];
        resetCarry();
        System.arraycopy(den, 0, y, 0, denLen);
        while (y[denLen - 1] == 0) {
            denLen--;
        }
        int top = denLen - 1;
        int shift = 0;
        // Shifts y left one bit per pass across all its words until the top word's high bit is
        // set. Example: a top word of 0x00010000 takes 15 passes.
        while ((y[top] & Integer.MIN_VALUE) == 0) {
            for (int i = top; i >= 0; i--) {
                if ((y[i] & Integer.MIN_VALUE) != 0) {
                    y[i + 1] = y[i + 1] ^ 1;
                }
                y[i] = y[i] << 1;
            }
            shift++;
        }
        // Applies the same shift to num, here between 1 and 31 bits, spilling into the extra word
        // num[numLen].
        if (shift > 0) {
            num[numLen] = 0;
            for (int i = numLen - 1; i >= 0; i--) {
                num[i + 1] = num[i + 1] ^ (num[i] >>> (32 - shift));
                num[i] = num[i] << shift;
            }
            numLen++;
        }
        while (num[numLen - 1] == 0) {
            numLen--;
        }
        if (numLen >= denLen) {
            for (int k = 0; k < denLen; k++) {
                t[k + numLen - denLen] = y[k];
            }
        }
        int[] numTop = new int[3];
        // Each j yields quotient word j−denLen from num[j] and num[j−1].
        for (int j = numLen - 1; j >= denLen; j--) {
            int qIndex = j - denLen;
            // Equal top words would give a quotient that does not fit in one word, so the estimate
            // is capped at 0xFFFFFFFF.
            if (num[j] == y[denLen - 1]) {
                quotient[qIndex] = -1;
            } else {
                quotient[qIndex] = divideWord(quotient[qIndex], num[j], num[j - 1], y[denLen - 1]);
            }
            // Compares q times the top two divisor words, as three words, with num[j−2..j], and
            // lowers q while it is too big. Both are read as unsigned.
            multiplyAdd(quotient[qIndex], y[denLen - 2], 0);
            estimate[0] = this.productLow;
            int high = this.carryHigh;
            multiplyAdd(quotient[qIndex], y[denLen - 1], high);
            estimate[1] = this.productLow;
            estimate[2] = this.carryHigh;
            System.arraycopy(num, j - 2, numTop, 0, 3);
            while (compareMagnitude(estimate, 3, numTop, 3) > 0) {
                quotient[qIndex]--;
                multiplyAdd(quotient[qIndex], y[denLen - 2], 0);
                estimate[0] = this.productLow;
                int high2 = this.carryHigh;
                multiplyAdd(quotient[qIndex], y[denLen - 1], high2);
                estimate[1] = this.productLow;
                estimate[2] = this.carryHigh;
            }
            // Builds q·divisor at offset qIndex. Each carryHigh is stored in t[pos+1] and read
            // back as the next addend. Words of t below qIndex are still zero, because each
            // iteration writes only at or above its own qIndex and qIndex falls.
            t[qIndex] = 0;
            for (int k = 0; k < denLen; k++) {
                int pos = k + j - denLen;
                multiplyAdd(quotient[qIndex], y[k], t[pos]);
                t[pos] = this.productLow;
                t[pos + 1] = this.carryHigh;
            }
            // Subtracts t from num with ~t and an initial carry of 1; a final carry of 0 means the
            // result went negative.
            int carry = 1;
            for (int k = 0; k <= j; k++) {
                addWithCarry(~t[k], carry);
                int lowSum = this.sumLow;
                int firstCarry = this.carryFlag;
                addWithCarry(num[k], lowSum);
                num[k] = this.sumLow;
                carry = this.carryFlag + firstCarry;
            }
            // The estimated quotient digit was one too large: add the divisor back.
            if (carry == 0) {
                // carry is 0 on entry, so the add-back starts with no carry in, and its final
                // carry is dropped, cancelling the earlier borrow.
                for (int k = 0; k < denLen; k++) {
                    t[k + j - denLen] = y[k];
                }
                for (int k = 0; k <= j; k++) {
                    addWithCarry(t[k], carry);
                    int lowSum2 = this.sumLow;
                    int firstCarry2 = this.carryFlag;
                    addWithCarry(num[k], lowSum2);
                    num[k] = this.sumLow;
                    carry = this.carryFlag + firstCarry2;
                }
                quotient[qIndex]--;
            }
        }
        // The remainder is still scaled by 2^shift; it is shifted right across words, with XOR
        // acting as OR on the disjoint bits.
        System.arraycopy(num, 0, this.modulusWords, 0, denLen);
        if (shift != 0) {
            this.modulusWords[0] >>>= shift;
            for (int i = 1; i < denLen; i++) {
                this.modulusWords[i - 1] ^= this.modulusWords[i] << (32 - shift);
                this.modulusWords[i] >>>= shift;
            }
        }
        // The quotient is sized at four times the numLen passed in and is not trimmed.
        return quotient;
    }
}
