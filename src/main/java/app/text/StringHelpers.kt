/*
 * Small top-level helpers that build strings, maps, bundles and toasts, each running one fixed
 * sequence of calls so callers can replace repeated inline code with a single call. Most
 * StringBuilder extensions append to the receiver and return its whole content, so text already in
 * the builder comes back too. The newBuilder functions instead start from a fresh builder. No
 * helper keeps state between calls, and the JvmName annotation sets the class name Java callers
 * use.
 */
@file:JvmName("StringHelpers")

package app.text

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.util.Base64
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belnorex.resolver.ValueResolver
import com.priralio.security.RSACipher
import com.quarira.transkey.crypto.CipherKeyBase
import com.priralio.utils.Utils
import io.card.payment.i18n.StringKey
import java.util.Hashtable

/**
 * The builder starts from a, then takes b through e in order; for example "x", "y", "", "z", "w"
 * gives "xyzw".
 */
fun newBuilderFromFive(a: String, b: String, c: String, d: String, e: String): StringBuilder =
    StringBuilder(a).append(b).append(c).append(d).append(e)

// Appends the flag to this builder, then hands back a fresh, empty builder.
fun StringBuilder.appendBoolean(flag: Boolean): StringBuilder {
    // The toString result is discarded, so the flag is kept only in the receiver, and callers must
    // hold their own reference to see it.
    this.append(flag); toString(); return StringBuilder()
}

/**
 * Any list already stored under key is replaced, not reused; the returned list is the one now in
 * the map, so later adds show up there.
 */
fun newListInLinkedMap(map: LinkedHashMap<Any, ArrayList<Any>>, key: Any): ArrayList<Any> {
    return ArrayList<Any>().also { map[key] = it }
}

/**
 * Same replace-on-duplicate rule as newListInLinkedMap, for any mutable map.
 */
fun newListInMap(map: MutableMap<Any, ArrayList<Any>>, key: Any): ArrayList<Any> {
    return ArrayList<Any>().also { map[key] = it }
}

fun singletonHashtable(k: String, v: String): Hashtable<String, String> {
    val h = Hashtable<String, String>(); h[k] = v; return h
}

/**
 * If k1 equals k2, v2 overwrites v1 and the table ends with one entry.
 */
fun pairHashtable(k1: String, v1: String, k2: String, v2: String): Hashtable<String, String> {
    val h = Hashtable<String, String>(); h[k1] = v1; h[k2] = v2; return h
}

// Only the count is used; the other two values are kept for the callers' signature.
fun restoreCanvasState(pad: Int, canvas: Canvas, count: Int, orig: Int) {
    // Restoring pops every save made above count, so count should come from an earlier save call
    // on this canvas.
    canvas.restoreToCount(count)
}

fun showToastFromResource(act: FragmentActivity, resId: Int, ctx: FragmentActivity, dur: Int) {
    // The text is resolved through act but the toast is shown with ctx, and dur goes straight to
    // Toast.
    Toast.makeText(ctx, act.getString(resId), dur).show()
}

/**
 * get throws for idx outside 0 until length; the callback's result is returned unchanged.
 */
fun CharSequence.applyToCharAt(idx: Int, saved: (Char) -> Any?): Any? = saved.invoke(get(idx))

fun StringBuilder.appendClassNameAndSuffix(cls: Class<*>, suffix: String) {
    append(cls.name); append(suffix)
}

/**
 * The whole builder content, not just n, is passed to anyValidIdentifierName, and its result is
 * dropped.
 */
fun StringBuilder.appendIntAndValidate(n: Int) { append(n); ValueResolver.anyValidIdentifierName(toString()) }

fun StringBuilder.appendFourStrings(a: String, b: String, c: String, d: String) {
    append(a); append(b); append(c); append(d)
}

fun EditText.isEditTextEmpty(): Boolean = Utils.isEmpty(text.toString())

/**
 * Same contract as applyToCharAt, for the unsigned arrays on this and the next three lines.
 */
fun UByteArray.applyToUByteAt(idx: Int, saved: (UByte) -> Any?): Any? = saved.invoke(get(idx))
fun UIntArray.applyToUIntAt(idx: Int, saved: (UInt) -> Any?): Any? = saved.invoke(get(idx))
fun ULongArray.applyToULongAt(idx: Int, saved: (ULong) -> Any?): Any? = saved.invoke(get(idx))
fun UShortArray.applyToUShortAt(idx: Int, saved: (UShort) -> Any?): Any? = saved.invoke(get(idx))

fun Context.getFilesDirPath(): String = filesDir.absolutePath

/**
 * Length counts UTF-16 units, so a character outside the basic plane counts as two.
 */
fun EditText.getEditTextLength(): Int = text.toString().length

/**
 * Returns all builder content, including anything appended before this call.
 */
fun StringBuilder.buildKeyString(key: StringKey, recip: String, amount: String): String {
    append(key.toString()); append(recip); append(amount)
    return toString()
}

fun StringBuilder.classNameWithSuffix(cls: Class<*>, suffix: String): String {
    append(cls.name); append(suffix)
    return toString()
}

/**
 * n is written in decimal, so "id" and 7 give "id7".
 */
fun concatStringInt(prefix: String, n: Int): String = prefix + n

fun concatStringIntString(prefix: String, n: Int, suffix: String): String = prefix + n + suffix

fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String =
    prefix + fragment + suffix

fun concatTwo(a: String, b: String): String = a + b

fun concatThree(a: String, b: String, c: String): String = a + b + c

fun concatFive(a: String, b: String, c: String, d: String, e: String): String =
    a + b + c + d + e

fun StringBuilder.appendRecycledString(str: String): String {
    // The decoded form of str is appended after any earlier content; the next two CipherKeyBase
    // helpers work the same way.
    append(CipherKeyBase.decodeString(str)); return toString()
}

fun StringBuilder.appendTranskeyValue(encoded: String): String {
    append(CipherKeyBase.decodeString(encoded)); return toString()
}

/**
 * n.toUInt() keeps the bits of a negative n, so the sum wraps modulo 2^32: 5u.addUInt(-1) gives
 * 4u.
 */
fun UInt.addUInt(n: Int): UInt = this + n.toUInt()

fun StringBuilder.appendWcValue(encoded: String): String {
    append(CipherKeyBase.decodeString(encoded)); return toString()
}

/**
 * padType is passed as the Base64 decode flags; the decoded bytes are then rendered as hex text.
 */
fun seedEncryptToHex(data: String, key: ByteArray, padType: Int): String =
    Utils.byteArrayToHex(Base64.decode(RSACipher.SeedEnc(data, key), padType))

fun StringBuilder.appendIntAndString(n: Int, trailer: String): String {
    append(n); append(trailer); return toString()
}

fun StringBuilder.insertAndAppend(pos: Int, text: String, n: Int): String {
    // insert throws if pos is negative or beyond the length; n is appended afterwards, so "ab"
    // with pos 1, "X", 3 gives "aXb3".
    insert(pos, text); append(n); return toString()
}

fun StringBuilder.appendTwoAndGet(a: String, b: String): String {
    append(a); append(b); return toString()
}

fun StringBuilder.appendThreeAndGet(a: String, b: String, c: String): String {
    append(a); append(b); append(c); return toString()
}

fun newBuilderInsert(pos: Int, text: String): StringBuilder =
    StringBuilder().insert(pos, text)

fun newBuilderFrom(s: String): StringBuilder = StringBuilder().append(s)

fun newBuilderWithInt(a: String, n: Int, b: String): StringBuilder =
    StringBuilder().append(a).append(n).append(b)

fun newBuilderWithFields(a: String, n1: Int, b: String, n2: Int, c: String): StringBuilder =
    StringBuilder().append(a).append(n1).append(b).append(n2).append(c)

fun createStringBundle(key: String, value: String): Bundle = Bundle().apply { putString(key, value) }

fun newBuilderConcatTwo(a: String, b: String): StringBuilder = StringBuilder().append(a).append(b)

fun newBuilderConcatThree(a: String, b: String, c: String): StringBuilder =
    StringBuilder().append(a).append(b).append(c)
