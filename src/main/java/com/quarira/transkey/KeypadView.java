/*
 * Builds an on-screen keypad view whose character keys come from encoded character tables, with
 * blank dummy keys inserted at random or previously saved positions, and reports presses to an
 * IKeypadActionListener. Construction runs init, which fills keyChars, inserts the blanks,
 * inflates a layout resource, calls setupLayout to size keys against the screen, then adds one
 * KeyButton per character into up to four row layouts and the control keys into a fifth. For each
 * character key, KeyInfoAddList records a hit rectangle in keyButtons. In touch mode 0,
 * onInterceptTouchEvent hit-tests those rectangles to drive popups and key entry, while control
 * keys and click-mode character keys report through onClick. Resource names and descriptions are
 * produced at run time by CipherKeyBase.decodeString, and blank positions can be persisted through
 * Utils so a later keypad repeats the same arrangement.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.text.StringHelpers;
import com.quarira.transkey.crypto.CipherKeyBase;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own click listener for control keys and click-mode character keys, and its own
 * touch listener for touch-mode character keys, blank keys and the whole view.
 */
public class KeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    public static final String TEXT_CONSTANT_01 = "";
    public static final String TEXT_CONSTANT_02 = "";
    public static final int KEYPAD_TYPE_6 = 6;
    public static final int KEYPAD_TYPE_7 = 7;
    public static final String TEXT_CONSTANT_03 = "";
    public static final int KEYPAD_TYPE_2 = 2;
    public static final int KEY_CODE_NEG_5 = -5;
    public static final int ROW_FIRST = 0;
    public static final int KEYPAD_TYPE_3 = 3;
    public static final String TEXT_CONSTANT_04 = "";
    public static final int KEYPAD_TYPE_4 = 4;
    public static final int LAYOUT_DEFAULT = 0;
    public static final int KEYPAD_TYPE_5 = 5;
    public static final int ROW_CONTROL = 4;
    public static final int KEY_CODE_NEG_7 = -7;
    public static final String TEXT_CONSTANT_05 = "";
    public static final int KEY_CODE_NEG_2 = -2;
    public static final int KEYPAD_TYPE_8 = 8;
    public static final int ROW_THIRD = 2;
    /**
     * Touch mode 0 makes character keys register through hit-testing in onInterceptTouchEvent;
     * mode 1 gives them click listeners and a pressed background state in createKeyImage.
     */
    public static final int TOUCH_MODE_TOUCH = 0;
    public static final int FLAG_ON = 1;
    public static final String TEXT_CONSTANT_06 = "";
    public static final int KEY_CODE_NEG_8 = -8;
    public static final int KEY_CODE_NEG_1 = -1;
    public static final String TEXT_CONSTANT_07 = "";
    public static final String TEXT_CONSTANT_08 = "";
    public static final String TEXT_CONSTANT_09 = "";
    public static final String TEXT_CONSTANT_10 = "";
    public static final String TEXT_CONSTANT_11 = "";
    /**
     * -4 is the code getSpaceKey looks for in the control row, and the control code whose image
     * name gains a suffix on devices of level 8 or more.
     */
    public static final int KEY_CODE_SPACE = -4;
    public static final int LAYOUT_ALTERNATE = 1;
    public static final String TEXT_CONSTANT_12 = "";
    public static final String TEXT_CONSTANT_13 = "";
    public static final int KEY_CODE_NEG_3 = -3;
    public static final String TEXT_CONSTANT_14 = "";
    public static final int ROW_SECOND = 1;
    public static final int KEY_CODE_NEG_10 = -10;
    public static final int KEYPAD_TYPE_9 = 9;
    /**
     * Code given to blank dummy keys; init builds them with the literal -9, and such keys never
     * enter keyButtons.
     */
    public static final int KEY_CODE_DUMMY = -9;
    public static final int FLAG_OFF = 0;
    public static final String TEXT_CONSTANT_15 = "";
    public static final int KEY_CODE_NEG_6 = -6;
    public static final String TEXT_CONSTANT_16 = "";
    public static final String TEXT_CONSTANT_17 = "";
    public static final String TEXT_CONSTANT_18 = "";
    public static final int DUMMY_NONE = 0;
    public static final String TEXT_CONSTANT_19 = "";
    public static final int ROW_FOURTH = 3;
    public static final int TOUCH_MODE_CLICK = 1;
    public static final int DUMMY_SINGLE = 1;
    public static final int DEFAULT_DUMMY_COUNT = 4;
    public static int supportLevel = 2;
    public static final String TEXT_CONSTANT_20 = "";
    /**
     * Names of the row layouts as init and getSpaceKey use them: entries 0 to 3 are the character
     * rows and entry 4 is the control row.
     */
    public static final String[] LAYOUT_IDS = {CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""), CipherKeyBase.decodeString("")};
    // Each keypad's characters in key order, each held as the value that TransKeyCipher.DEC_WORD turns
    // back into it; a key sends (keypad type + 1, its index + 1), and the space key sends (6, 37).
    // 4: "1234567890"; 5: "1234567890qwertyuiopasdfghjklzxcvbnm "; 6: the same in capitals, without the space.
    public static int[] TYPE4_CHARS = {0x0089, 0x0019, 0x0099, 0x0029, 0x00a9, 0x0039, 0x00b9, 0x0049, 0x00c9, 0x0009};
    /**
     * Each entry is one key's encoded character, and its index is the order in which the shuffle
     * methods and init walk the keys; type 5 has 37 entries and type 6 has 36.
     */
    public static int[] TYPE5_CHARS = {
            0x0089, 0x0019, 0x0099, 0x0029, 0x00a9, 0x0039, 0x00b9, 0x0049, 0x00c9, 0x0009,
            0x008b, 0x00bb, 0x00a3, 0x001b, 0x002b, 0x00cb, 0x00ab, 0x00c3, 0x00f3, 0x000b,
            0x0083, 0x009b, 0x0023, 0x0033, 0x00b3, 0x0043, 0x0053, 0x00d3, 0x0063,
            0x005b, 0x004b, 0x0093, 0x003b, 0x0013, 0x0073, 0x00e3, 0x0001};
    public static int[] TYPE6_CHARS = {
            0x0089, 0x0019, 0x0099, 0x0029, 0x00a9, 0x0039, 0x00b9, 0x0049, 0x00c9, 0x0009,
            0x008a, 0x00ba, 0x00a2, 0x001a, 0x002a, 0x00ca, 0x00aa, 0x00c2, 0x00f2, 0x000a,
            0x0082, 0x009a, 0x0022, 0x0032, 0x00b2, 0x0042, 0x0052, 0x00d2, 0x0062,
            0x005a, 0x004a, 0x0092, 0x003a, 0x0012, 0x0072, 0x00e2};
    public static int[] TYPE7_CHARS = {};
    public static int[] TYPE8_CHARS = {};
    public static int[] TYPE9_CHARS = {};
    public static String SPACE_LABEL_A = "";
    public static String SPACE_LABEL_B = "";
    /**
     * Indices into PREFIXES: lower, upper, digit, symbol and number-keypad digit image prefixes,
     * then the control-key prefix for full keypads and the one for the number keypad.
     */
    public static int IDX_LOWER = 0;
    public static int IDX_UPPER = 1;
    public static int IDX_DIGIT = 2;
    public static int IDX_SYMBOL = 3;
    public static int IDX_DIGIT_ALT = 4;
    public static int IDX_PREFIX = 5;
    public static int IDX_PREFIX_ALT = 6;
    /**
     * A key's drawable name is one of these prefixes followed by a number, and sometimes a decoded
     * suffix, so the order of entries must match the IDX constants above.
     */
    public static String[] PREFIXES = {CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString(""),
            CipherKeyBase.decodeString("")};
    /**
     * Control-key tables; each row pairs an image number, appended to a prefix to name the
     * drawable, with the key code the KeyButton carries. init picks one table by keypad type and
     * altLayout, and the fourth character row reads rows 0 and 1 of KEY_LAYOUT directly.
     */
    public static final int[][] KEY_LAYOUT;
    public static final int[][] LAYOUT_9_PLAIN;
    public static final int[][] LAYOUT_4_PLAIN;
    public static final int[][] LAYOUT_ALT_GRID;
    public static final int[][] LAYOUT_9_ALT;
    public static final int[][] LAYOUT_4_ALT;
    public Resources resources;
    public LayoutInflater inflater;
    public int bgDigit;
    public int bgPressed;
    public int bgSpaceDown;
    public int bgSpaceUp;
    public int bgAlpha;
    /**
     * Maps a column number from 1 to the column count to the pixel right edge of that many scaled
     * keys plus the gaps between them; setupLayout fills it and snapToSlot reads it, passing sizes
     * through unchanged while it is null.
     */
    public Map<Integer, Integer> positionMap;
    public int keypadType;
    public IKeypadActionListener actionListener;
    public KeypadInfo keypadInfo;
    public KeypadInfo keypadLayout;
    public StringBuffer keyBuffer;
    public String packageName;
    public View keyboardView;
    /**
     * Character keys by their decoded character code, each holding its hit rectangle; two keys
     * with the same code share one entry, the later replacing the earlier.
     */
    public Map<Integer, Object> keyButtons = new HashMap<>();
    public int keyWidth = 0;
    public int keyHeight = 0;
    public int firstKeyWidth = 0;
    public int touchX = 0;
    public int touchY = 0;
    /**
     * Character code of the key last seen under the finger during a touch, compared so the popup
     * is redrawn only when it changes; 0 means no key.
     */
    public int lastKeyId = 0;
    public int pressedKeyId = 0;
    /**
     * When true, initReArrange shuffles afresh instead of replaying saved blank positions; it is
     * cleared once the blanks are placed.
     */
    public boolean needsRearrange = false;
    public boolean secureFlag = false;
    /**
     * Extra bottom margin for the fourth character row; when the layout has extra margin, init
     * clamps it in place to between -5 and 50.
     */
    public int bottomMarginAdj = 0;
    public int gapY = 0;
    public int topPad = 0;
    public boolean accessible = false;
    public boolean optionFlag = false;
    public boolean skipDisabled = false;
    public boolean silent = false;
    public int touchMode = 0;
    /**
     * Number of blank keys to add for keypad types other than 5 and 6, which always get exactly
     * five; set from the keyCount argument.
     */
    public int extraLength = 4;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public float density = 1.0F;
    public int topOffset = 0;
    public int rowMargin = 0;
    public int leftMargin = 0;
    public int keyMarginX = 0;
    public int gapLeftAlt = 0;
    public int gapLeft = 0;
    public int basePad = 0;
    /**
     * When above 0, a control-table entry with image number 11 is drawn with image 12 instead.
     */
    public int layoutFlag = 0;
    public boolean shiftFlag = false;
    public boolean altLayout = false;
    public int variant = 0;
    public final int rowSize;
    public final int gridRows;
    public final int sepCount;
    public final int gapNormal;
    public final int gapWide;
    public final int gapNumber;
    public final int gapTablet;
    public final int gapExtraWide;
    public final int gapText;
    public final int gapNarrow;
    public final int gapDefault;
    /**
     * Ratio of the available width to the unscaled keypad width, computed in setupLayout; every
     * key size is multiplied by it, so it must be set before any key is built, and until then it
     * is 0.
     */
    public float scale;
    /**
     * Encoded characters in key order, with ' ' marking a blank key; init rebuilds it from the
     * tables, and the shuffle methods and copySpaces change it in place.
     */
    public StringBuffer keyChars;
    public Context context;
    public Context appContext;

    static {
        int length = TYPE5_CHARS.length;
        int length1 = TYPE6_CHARS.length;
        int length2 = TYPE7_CHARS.length;
        int length3 = TYPE8_CHARS.length;
        int length4 = TYPE9_CHARS.length;
        KEY_LAYOUT = new int[][]{};
        LAYOUT_9_PLAIN = new int[][]{};
        LAYOUT_4_PLAIN = new int[][]{};
        LAYOUT_ALT_GRID = new int[][]{};
        LAYOUT_9_ALT = new int[][]{};
        LAYOUT_4_ALT = new int[0][];
    }

    /**
     * Does all construction work, in an order that matters: keyChars and its blanks must exist
     * before the rows are walked, resources before setupLayout, and setupLayout before
     * loadIdentifiers and any key sizing. A non-empty dummyKey copies its blank positions, and
     * otherwise initReArrange decides them.
     */
    private void init(int kpType, int kbRep, StringBuffer dummyKey, int charInfo, boolean skipAlpha, boolean multiple, int keyInfo) {
        this.keypadType = kpType;
        this.extraLength = kbRep;
        this.keyChars = new StringBuffer(50);
        this.layoutFlag = charInfo;
        this.silent = multiple;
        this.touchMode = keyInfo;
        // Copies the table for the keypad type into keyChars, one char per encoded value; any
        // other type leaves it empty, so no character keys are built.
        switch (kpType) {
            case 4:
                for (int idx = 0; idx < TYPE4_CHARS.length; idx++) {
                    this.keyChars.append((char) TYPE4_CHARS[idx]);
                }
                break;
            case 5:
                for (int idx = 0; idx < TYPE5_CHARS.length; idx++) {
                    this.keyChars.append((char) TYPE5_CHARS[idx]);
                }
                break;
            case 6:
                for (int idx = 0; idx < TYPE6_CHARS.length; idx++) {
                    this.keyChars.append((char) TYPE6_CHARS[idx]);
                }
                break;
            case 7:
                for (int idx = 0; idx < TYPE7_CHARS.length; idx++) {
                    this.keyChars.append((char) TYPE7_CHARS[idx]);
                }
                break;
            case 8:
                for (int idx = 0; idx < TYPE8_CHARS.length; idx++) {
                    this.keyChars.append((char) TYPE8_CHARS[idx]);
                }
                break;
            case 9:
                for (int idx = 0; idx < TYPE9_CHARS.length; idx++) {
                    this.keyChars.append((char) TYPE9_CHARS[idx]);
                }
                break;
            default:
                break;
        }

        // A supplied buffer fixes the blank positions exactly by its spaces; otherwise
        // initReArrange replays saved positions or draws new ones.
        if (dummyKey != null && dummyKey.length() > 0) {
            this.copySpaces(dummyKey, this.keyChars);
        } else {
            this.initReArrange(kpType);
        }

        this.resources = this.getResources();
        this.packageName = this.context.getPackageName();
        // The keypad layout and its background are looked up by decoded names in this package, and
        // the inflated layout is added to this view before setupLayout reads the screen metrics.
        int layoutResId = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
        this.inflater = (LayoutInflater) this.context.getSystemService(CipherKeyBase.decodeString(""));
        String keyName = null;
        this.keyboardView = this.inflater.inflate(layoutResId, null);
        int bgResId = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
        this.keyboardView.setBackgroundResource(bgResId);
        this.addView(this.keyboardView);
        this.setupLayout();
        int deviceCode = this.keypadInfo.deviceCode;
        if ((this.screenWidth != 1024 || this.screenHeight != 600) && (this.screenWidth != 600 || this.screenHeight != 1024) && this.screenWidth == 800) {
            int height = this.screenHeight;
        }

        // Chooses the control-key table: KEY_LAYOUT, or the alternate grid when altLayout, with
        // dedicated tables for types 4 and 9. The number keypad has 4 columns and the others 11.
        int[][] keyArrays = KEY_LAYOUT;
        if (this.altLayout) {
            keyArrays = LAYOUT_ALT_GRID;
        }
        int columns;
        if (this.keypadType == 4) {
            keyArrays = this.altLayout ? LAYOUT_4_ALT : LAYOUT_4_PLAIN;
            this.resources.getIdentifier(SPACE_LABEL_A, CipherKeyBase.decodeString(""), this.packageName);
            columns = 4;
        } else {
            if (this.keypadType == 9) {
                keyArrays = this.altLayout ? LAYOUT_9_ALT : LAYOUT_9_PLAIN;
            }
            this.resources.getIdentifier(SPACE_LABEL_B, CipherKeyBase.decodeString(""), this.packageName);
            columns = 11;
        }

        // totalKeys caps how many characters are placed; it equals the length of the type's table,
        // so blank keys are not counted against it.
        int totalKeys;
        switch (this.keypadType) {
            case 4:
                totalKeys = TYPE4_CHARS.length;
                break;
            case 5:
                totalKeys = TYPE5_CHARS.length;
                break;
            case 6:
                totalKeys = TYPE6_CHARS.length;
                break;
            case 7:
                totalKeys = TYPE7_CHARS.length;
                break;
            case 8:
                totalKeys = TYPE8_CHARS.length;
                break;
            case 9:
                totalKeys = TYPE9_CHARS.length;
                break;
            default:
                totalKeys = 0;
                break;
        }

        // Background ids must be resolved before createKeyImage runs for the first character key.
        this.loadIdentifiers();
        // insertedKeys counts the extra keys placed in the fourth row. The control loop starts at
        // that index of keyArrays, so each extra key skips one table entry.
        int insertedKeys = 0;
        // charactersFinished counts real character keys placed; it is also each key's keyCode and
        // the number in its image name for digits and symbols.
        int charactersFinished = 0;
        // Read position in keyChars, advancing over blanks and characters alike.
        int keysLayoutIdx = 0;

        // character rows; the number keypad has only three
        for (int tableRows = 0; tableRows < 4 && (this.keypadType != 4 || tableRows != 3); tableRows++) {
            // Each row's LinearLayout is found by the decoded name in LAYOUT_IDS under this
            // package.
            LinearLayout layoutBase = (LinearLayout) this.findViewById(this.resources.getIdentifier(LAYOUT_IDS[tableRows],
                    CipherKeyBase.decodeString(""), this.packageName));
            // Up to columns slots per row. A row ends early when keyChars or totalKeys runs out,
            // and row 3 ends at its slot 8.
            for (int i = 0; i < columns; i++) {
                // paramsUp sizes the extra fourth-row keys and paramsDown the character and blank
                // keys; -2 is LayoutParams.WRAP_CONTENT until a width and height are set below.
                LinearLayout.LayoutParams paramsUp = new LinearLayout.LayoutParams(-2, -2);
                LinearLayout.LayoutParams paramsDown = new LinearLayout.LayoutParams(-2, -2);
                // With extra margin each row gains gapY above it; the first row also adds topPad,
                // but only to its character and blank keys.
                paramsDown.topMargin = this.keypadInfo.hasExtraMargin() ? this.rowMargin + this.gapY : this.rowMargin;
                paramsDown.bottomMargin = 0;
                paramsUp.topMargin = this.keypadInfo.hasExtraMargin() ? this.rowMargin + this.gapY : this.rowMargin;
                if (tableRows == 0) {
                    paramsDown.topMargin += this.topPad;
                }
                paramsUp.bottomMargin = 0;
                // The first slot starts at leftMargin, except for character keys in row 3 of full
                // keypads: they follow the leading extra key and so take the normal key gap.
                if (i == 0) {
                    paramsUp.leftMargin = this.leftMargin;
                    paramsUp.rightMargin = 0;
                    paramsDown.leftMargin = tableRows == 3 && this.keypadType != 4 ? this.keyMarginX : this.leftMargin;
                    paramsDown.rightMargin = 0;
                } else if (this.keypadType == 4) {
                    paramsDown.leftMargin = this.gapLeftAlt;
                    paramsDown.rightMargin = 0;
                    paramsUp.leftMargin = this.gapLeft;
                    paramsUp.rightMargin = 0;
                    if (this.altLayout && tableRows == 2) {
                        paramsDown.bottomMargin = 15;
                    }
                } else {
                    paramsDown.leftMargin = this.keyMarginX;
                    paramsDown.rightMargin = 0;
                    paramsUp.leftMargin = this.gapLeft;
                    paramsUp.rightMargin = 0;
                }
                if (tableRows == 3) {
                    if (Global.debug) {
                        new StringBuilder().insert(0, CipherKeyBase.decodeString("")).append(this.screenWidth)
                                .append(CipherKeyBase.decodeString("")).append(this.screenHeight)
                                .append(CipherKeyBase.decodeString("")).append(this.bottomMarginAdj).toString();
                    }
                    // Clamps the fourth-row bottom margin. A positive value is capped at 50, so 70
                    // becomes 50, and a negative one is floored at -5, so -9 becomes -5; zero
                    // leaves both margins at 0. The clamped value is written back to the field, so
                    // KeyInfoAddList uses it too.
                    if (this.keypadInfo.hasExtraMargin() && this.screenHeight != 0 && this.screenWidth != 0 && this.bottomMarginAdj >= 1) {
                        if (this.bottomMarginAdj >= 50) {
                            this.bottomMarginAdj = 50;
                            if (Global.debug) {
                                new StringBuilder().insert(0, CipherKeyBase.decodeString("")).append(this.bottomMarginAdj).toString();
                            }
                        } else if (Global.debug) {
                            new StringBuilder().insert(0, CipherKeyBase.decodeString("")).append(this.bottomMarginAdj).toString();
                        }
                        paramsUp.bottomMargin = paramsDown.bottomMargin = this.bottomMarginAdj;
                    } else if (this.keypadInfo.hasExtraMargin() && this.screenHeight != 0 && this.screenWidth != 0) {
                        if (this.bottomMarginAdj < 0) {
                            if (this.bottomMarginAdj < -5) {
                                this.bottomMarginAdj = -5;
                            }
                            paramsUp.bottomMargin = paramsDown.bottomMargin = this.bottomMarginAdj;
                        }
                    }
                    // Slot 0 of row 3 first receives an extra key from KEY_LAYOUT[0]. For types 6
                    // and 8 its image suffix depends on shiftFlag, and other types always use one
                    // fixed suffix. The slot still goes on to take a character, so row 3 starts
                    // with two views.
                    if (i == 0) {
                        String suffix;
                        if (this.keypadType != 6 && this.keypadType != 8) {
                            suffix = CipherKeyBase.decodeString("");
                        } else if (this.shiftFlag) {
                            suffix = CipherKeyBase.decodeString("");
                        } else {
                            suffix = "";
                        }
                        keyName = PREFIXES[IDX_PREFIX] + suffix;
                        KeyButton imgButton = new KeyButton(this.context, KEY_LAYOUT[0][1]);
                        Rect mapSize = this.createKeyImage(imgButton, keyName,
                                StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, keyName), ""));
                        imgButton.setOnClickListener(this);
                        // Width is snapped to a column boundary so a wide key lines up with the
                        // grid of character keys; height is only scaled.
                        paramsUp.width = this.snapToSlot(Math.round(mapSize.right * this.scale));
                        paramsUp.height = Math.round(mapSize.bottom * this.scale);
                        imgButton.setLayoutParams(paramsUp);
                        imgButton.setFocusable(false);
                        imgButton.setContentDescription(this.keypadType != 6 && this.keypadType != 8
                                ? CipherKeyBase.decodeString("")
                                : CipherKeyBase.decodeString(""));
                        layoutBase.addView(imgButton);
                        if (this.silent) {
                            if (Global.debug) {
                                CipherKeyBase.decodeString("");
                                CipherKeyBase.decodeString("");
                            }
                            imgButton.setSoundEffectsEnabled(false);
                        }
                        insertedKeys++;
                        this.getImageSize(keyName);
                        // KeyInfoAddList compares this width with 1.5 key widths to decide whether
                        // row-3 hit rectangles shift one extra column.
                        this.firstKeyWidth = Math.round((mapSize.right - mapSize.left) * this.scale);
                    }
                    // At slot 8 of row 3, the extra key from KEY_LAYOUT[1] ends the row before a
                    // character is taken, so that row holds at most eight characters.
                    if (i == 8) {
                        keyName = PREFIXES[IDX_PREFIX] + KEY_LAYOUT[1][0];
                        KeyButton imgButton = new KeyButton(this.context, KEY_LAYOUT[1][1]);
                        Rect mapSize = this.createKeyImage(imgButton, keyName,
                                StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, keyName), ""));
                        imgButton.setOnClickListener(this);
                        paramsUp.width = this.snapToSlot(Math.round(mapSize.right * this.scale));
                        paramsUp.height = Math.round(mapSize.bottom * this.scale);
                        imgButton.setLayoutParams(paramsUp);
                        imgButton.setFocusable(false);
                        imgButton.setContentDescription(this.accessible ? CipherKeyBase.decodeString("")
                                : CipherKeyBase.decodeString(""));
                        layoutBase.addView(imgButton);
                        if (this.silent) {
                            if (Global.debug) {
                                CipherKeyBase.decodeString("");
                                CipherKeyBase.decodeString("");
                            }
                            imgButton.setSoundEffectsEnabled(false);
                        }
                        insertedKeys++;
                        break;
                    }
                }
                // Stops the row once every entry of keyChars has been placed.
                if (keysLayoutIdx >= this.keyChars.length()) {
                    break;
                }
                char nextKey = this.keyChars.charAt(keysLayoutIdx);
                keysLayoutIdx++;
                if (nextKey == ' ') {
                    // blank dummy key inserted by the shuffle
                    KeyButton imgButton = new KeyButton(this.context, -9);
                    if (this.keypadType == 4) {
                        keyName = SPACE_LABEL_A;
                    } else {
                        keyName = SPACE_LABEL_B;
                    }
                    Rect mapSize = this.createKeyImage(imgButton, keyName, keyName);
                    imgButton.setOnTouchListener(this);
                    paramsDown.width = this.snapToSlot(Math.round(mapSize.right * this.scale));
                    paramsDown.height = Math.round(mapSize.bottom * this.scale);
                    imgButton.setLayoutParams(paramsDown);
                    imgButton.setContentDescription("");
                    layoutBase.addView(imgButton);
                } else {
                    // Once totalKeys characters are placed the row ends, even if blanks remain in
                    // keyChars.
                    if (totalKeys <= charactersFinished) {
                        break;
                    }
                    // DEC_WORD turns the stored value back into the key's character, which picks
                    // the image name and description below.
                    char keyletter = (char) TransKeyCipher.DEC_WORD(nextKey);
                    // Letters are named by alphabet position, so 'c' gives the lower prefix plus 2
                    // and 'C' the upper prefix plus 2.
                    if (Character.isLowerCase(keyletter)) {
                        keyName = StringHelpers.insertAndAppend(new StringBuilder(), 0, PREFIXES[IDX_LOWER], keyletter - 97);
                    } else if (!Character.isUpperCase(keyletter)) {
                        // Digits and symbols are named by their position among placed characters,
                        // not by their value. Other characters at positions 10 to 20 use the digit
                        // prefix, and from 21 on the symbol number drops by 11, so position 25
                        // gives symbol 14.
                        if (Character.isDigit(keyletter)) {
                            String prefix;
                            if (this.keypadType == 4) {
                                prefix = PREFIXES[IDX_DIGIT_ALT];
                            } else {
                                prefix = PREFIXES[IDX_DIGIT];
                            }
                            keyName = StringHelpers.insertAndAppend(new StringBuilder(), 0, prefix, charactersFinished);
                        } else if (!Character.isSpace(keyletter)) {
                            if (charactersFinished < 10 || charactersFinished >= 21) {
                                int symbolIndex = charactersFinished >= 21 ? charactersFinished - 11 : charactersFinished;
                                keyName = StringHelpers.insertAndAppend(new StringBuilder(), 0, PREFIXES[IDX_SYMBOL], symbolIndex);
                            } else {
                                keyName = StringHelpers.insertAndAppend(new StringBuilder(), 0, PREFIXES[IDX_DIGIT], charactersFinished);
                            }
                        }
                    } else {
                        keyName = StringHelpers.insertAndAppend(new StringBuilder(), 0, PREFIXES[IDX_UPPER], keyletter - 65);
                    }
                    // The button carries its placement index as keyCode. Being non-negative, it
                    // selects the character-key background in createKeyImage, while KeyInfoAddList
                    // records the character itself.
                    KeyButton imgButton = new KeyButton(this.context, charactersFinished);
                    imgButton.setClickable(true);
                    // With accessible off, every character key gets the same fixed description,
                    // whatever its character.
                    imgButton.setContentDescription(this.accessible ? this.mapLabel(String.valueOf(keyletter)) : CipherKeyBase.decodeString(""));
                    Rect mapSize = this.createKeyImage(imgButton, keyName,
                            StringHelpers.appendTranskeyValue(new StringBuilder().insert(0, keyName), ""));
                    // In touch mode 0, entry is left to onInterceptTouchEvent; any other mode uses
                    // onClick.
                    if (this.touchMode == 0) {
                        imgButton.setOnTouchListener(this);
                    } else {
                        imgButton.setOnClickListener(this);
                    }
                    paramsDown.width = this.snapToSlot(Math.round(mapSize.right * this.scale));
                    paramsDown.height = Math.round(mapSize.bottom * this.scale);
                    imgButton.setLayoutParams(paramsDown);
                    imgButton.setFocusable(false);
                    layoutBase.addView(imgButton);
                    charactersFinished++;
                    // The slot index is passed as the column, so blanks earlier in the row shift
                    // the hit rectangle exactly as they shift the drawn key.
                    this.KeyInfoAddList(imgButton, keyletter, keyName, tableRows, i);
                }
            }
        }

        // control row
        LinearLayout controlLayout = (LinearLayout) this.findViewById(this.resources.getIdentifier(LAYOUT_IDS[4],
                CipherKeyBase.decodeString(""), this.packageName));
        // controlCount only tells the first control key, which takes leftMargin, from the rest.
        int controlCount = 0;
        for (; insertedKeys < keyArrays.length; insertedKeys++) {
            int deviceLevel = this.keypadInfo.deviceLevel;
            // On the number keypad without secureFlag, an entry with code -10 is stepped over;
            // only that one entry is skipped, and the next is used in its place.
            if (this.keypadType == 4 && !this.secureFlag && keyArrays[insertedKeys][1] == -10) {
                insertedKeys++;
            }
            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(-2, -2);
            // All keypads except the number keypad in altLayout put rowMargin above and below
            // control keys; the first one starts at leftMargin and later ones at the type's gap.
            if (!this.altLayout || this.keypadType != 4) {
                paramsButton.bottomMargin = paramsButton.topMargin = this.rowMargin;
            }
            if (controlCount == 0) {
                controlCount++;
                paramsButton.leftMargin = this.leftMargin;
                paramsButton.rightMargin = 0;
            } else {
                paramsButton.leftMargin = this.keypadType == 4 ? this.gapLeftAlt : this.gapLeft;
                paramsButton.rightMargin = 0;
                controlCount++;
            }
            // Changing image 11 to 12 works on clones of the outer array and of that row, so the
            // shared static table keeps 11 for later keypads.
            if (keyArrays[insertedKeys][0] == 11 && this.layoutFlag > 0) {
                keyArrays = keyArrays.clone();
                keyArrays[insertedKeys] = keyArrays[insertedKeys].clone();
                keyArrays[insertedKeys][0] = 12;
            }
            // Builds the control image name: the number keypad uses the IDX_PREFIX_ALT prefix and
            // the others IDX_PREFIX, followed by the entry's image number and, in some cases, a
            // decoded suffix.
            if (this.keypadType == 4) {
                if (!this.altLayout) {
                    // Taken together, these clauses hold exactly when the entry's code is -8 and
                    // deviceLevel is at least 1; with secureFlag the name then gains a suffix.
                    if (keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 8 || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 1 || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 2
                            || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 3 || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 4
                            || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 5 || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 11
                            || keyArrays[insertedKeys][1] == -8 && this.keypadInfo.deviceLevel >= 6) {
                        if (this.secureFlag) {
                            int level = this.keypadInfo.deviceLevel;
                            keyName = PREFIXES[IDX_PREFIX_ALT] + keyArrays[insertedKeys][0] + CipherKeyBase.decodeString("");
                        } else {
                            keyName = PREFIXES[IDX_PREFIX_ALT] + keyArrays[insertedKeys][0];
                        }
                    } else {
                        keyName = PREFIXES[IDX_PREFIX_ALT] + keyArrays[insertedKeys][0];
                    }
                } else {
                    keyName = PREFIXES[IDX_PREFIX_ALT] + keyArrays[insertedKeys][0];
                }
            } else if (keyArrays[insertedKeys][1] == -4 && this.keypadInfo.deviceLevel >= 8) {
                if (this.altLayout) {
                    keyName = PREFIXES[IDX_PREFIX] + keyArrays[insertedKeys][0] + CipherKeyBase.decodeString("");
                } else {
                    keyName = PREFIXES[IDX_PREFIX] + keyArrays[insertedKeys][0] + CipherKeyBase.decodeString("");
                }
            } else if (this.keypadInfo.deviceLevel >= 8) {
                keyName = PREFIXES[IDX_PREFIX] + keyArrays[insertedKeys][0];
                if (keyName.equals(CipherKeyBase.decodeString("")) && this.altLayout) {
                    keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                }
            } else {
                keyName = PREFIXES[IDX_PREFIX] + keyArrays[insertedKeys][0];
                if (keyName.equals(CipherKeyBase.decodeString(""))) {
                    if (!this.altLayout) {
                        keyName = PREFIXES[IDX_PREFIX] + keyArrays[insertedKeys][0] + CipherKeyBase.decodeString("");
                    } else {
                        keyName = PREFIXES[IDX_PREFIX] + keyArrays[insertedKeys][0] + CipherKeyBase.decodeString("");
                    }
                }
            }
            // The table's code becomes the button's keyCode, and onClick hands the button to the
            // listener.
            KeyButton ctrlButton = new KeyButton(this.context, keyArrays[insertedKeys][1]);
            // For a fixed set of names, variants 1 to 7 each append their own suffix; any other
            // variant leaves the name unchanged.
            if (keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))
                    || keyName.equals(CipherKeyBase.decodeString(""))) {
                switch (this.variant) {
                    case 1:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    case 2:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    case 3:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    case 4:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    case 5:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    case 6:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    case 7:
                        keyName = StringHelpers.newBuilderInsert(0, keyName).append(CipherKeyBase.decodeString("")).toString();
                        break;
                    default:
                        break;
                }
            }
            // Every control key uses a click listener, whatever the touch mode. None is added to
            // keyButtons, so onInterceptTouchEvent never reports one.
            Rect mapSize = this.createKeyImage(ctrlButton, keyName,
                    StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, keyName), ""));
            ctrlButton.setOnClickListener(this);
            paramsButton.width = this.snapToSlot(Math.round(mapSize.right * this.scale));
            paramsButton.height = Math.round(mapSize.bottom * this.scale);
            ctrlButton.setLayoutParams(paramsButton);
            ctrlButton.setFocusable(false);
            // Codes -1, -2 and -3 get layout-specific descriptions; -5, -10 and -8 get one only
            // outside altLayout.
            if (this.altLayout) {
                int code = ctrlButton.keyCode;
                if (code == -1) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -2) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -3) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                }
            } else {
                int code = ctrlButton.keyCode;
                if (code == -1) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -2) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -3) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -5) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -10) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                } else if (code == -8) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                }
            }
            // When accessible, the space key's description is replaced. When not, every code other
            // than the six described above gets one generic description.
            if (this.accessible) {
                if (ctrlButton.keyCode == -4) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                }
            } else {
                int code = ctrlButton.keyCode;
                if (code != -1 && code != -2 && code != -3 && code != -5 && code != -10 && code != -8) {
                    ctrlButton.setContentDescription(CipherKeyBase.decodeString(""));
                }
            }
            // In altLayout, keys with codes -5, -10 and -8 are built and given listeners but never
            // added to the row.
            if (this.altLayout) {
                int code = ctrlButton.keyCode;
                if (code != -5 && code != -10 && code != -8) {
                    controlLayout.addView(ctrlButton);
                }
            } else {
                controlLayout.addView(ctrlButton);
            }
            // Code -8 also accepts long clicks.
            if (keyArrays[insertedKeys][1] == -8) {
                ctrlButton.setLongClickable(true);
            }
            if (this.silent) {
                if (Global.debug) {
                    CipherKeyBase.decodeString("");
                    CipherKeyBase.decodeString("");
                }
                ctrlButton.setSoundEffectsEnabled(false);
            }
        }
        // onTouch returns false, so registering the whole view does not consume its events.
        this.setOnTouchListener(this);
    }

    /**
     * Applies spacing arguments before init: gap and padding get fixed offsets, so gap 6 gives
     * gapY 4 and padding 3 gives basePad 5, while bottomMargin is used unchanged. No dummy buffer
     * is passed, so blanks come from initReArrange.
     */
    public KeypadView(Context context, int keypad, int keyCount, int transaction, boolean skipAlpha, int bottomMargin, int gap,
            int topPad, boolean skipDisabled, boolean silent, int touchMode, int padding, boolean accessible, boolean optionFlag,
            boolean shiftFlag, int variant, boolean needsRearrange, boolean altLayout, boolean secureFlag) {
        super(context);
        this.rowSize = 11;
        this.gridRows = 4;
        this.sepCount = 3;
        this.gapNormal = 4;
        this.gapWide = 7;
        this.gapNumber = 4;
        this.gapTablet = 4;
        this.gapExtraWide = 12;
        this.gapText = 4;
        this.gapNarrow = 3;
        this.gapDefault = 4;
        this.scale = 0.0F;
        this.keyChars = new StringBuffer(50);
        this.context = context;
        this.appContext = context;
        this.altLayout = altLayout;
        this.bottomMarginAdj = bottomMargin;
        this.skipDisabled = skipDisabled;
        this.gapY = gap - 2;
        this.topPad = topPad;
        this.basePad = padding + 2;
        this.accessible = accessible;
        this.optionFlag = optionFlag;
        this.variant = variant;
        this.shiftFlag = shiftFlag;
        this.needsRearrange = needsRearrange;
        this.secureFlag = secureFlag;
        this.init(keypad, keyCount, null, transaction, skipAlpha, silent, touchMode);
    }

    /**
     * Like the first constructor but with fixed margins, bottomMarginAdj -5 and basePad 2;
     * skipDisabled keeps its default false.
     */
    public KeypadView(Context context, int keypad, int keyCount, int transaction, boolean skipAlpha, boolean silent, int touchMode,
            int gap, int topPad, boolean accessible, boolean optionFlag, int variant, boolean shiftFlag, boolean needsRearrange,
            boolean altLayout, boolean secureFlag) {
        super(context);
        this.rowSize = 11;
        this.gridRows = 4;
        this.sepCount = 3;
        this.gapNormal = 4;
        this.gapWide = 7;
        this.gapNumber = 4;
        this.gapTablet = 4;
        this.gapExtraWide = 12;
        this.gapText = 4;
        this.gapNarrow = 3;
        this.gapDefault = 4;
        this.scale = 0.0F;
        this.bottomMarginAdj = 0 - 5;
        this.basePad = 0 + 2;
        this.gapY = gap - 2;
        this.topPad = topPad;
        this.accessible = accessible;
        this.optionFlag = optionFlag;
        this.variant = variant;
        this.shiftFlag = shiftFlag;
        this.needsRearrange = needsRearrange;
        this.context = context;
        this.altLayout = altLayout;
        this.secureFlag = secureFlag;
        this.appContext = context;
        this.init(keypad, keyCount, null, transaction, skipAlpha, silent, touchMode);
    }

    /**
     * password is passed as the dummy buffer, so its space positions decide the blank keys;
     * bottomMargin is reduced by 5, so 8 becomes 3.
     */
    public KeypadView(Context context, int keypad, int keyCount, StringBuffer password, int transaction, boolean skipAlpha,
            int bottomMargin, int topPad, int gap, boolean skipDisabled, boolean silent, int touchMode, int padding,
            boolean accessible, boolean optionFlag, int variant, boolean shiftFlag, boolean needsRearrange, boolean altLayout,
            boolean secureFlag) {
        super(context);
        this.rowSize = 11;
        this.gridRows = 4;
        this.sepCount = 3;
        this.gapNormal = 4;
        this.gapWide = 7;
        this.gapNumber = 4;
        this.gapTablet = 4;
        this.gapExtraWide = 12;
        this.gapText = 4;
        this.gapNarrow = 3;
        this.gapDefault = 4;
        this.scale = 0.0F;
        this.keyChars = new StringBuffer(50);
        this.context = context;
        this.appContext = context;
        this.altLayout = altLayout;
        this.bottomMarginAdj = bottomMargin - 5;
        this.skipDisabled = skipDisabled;
        this.gapY = gap - 2;
        this.topPad = topPad;
        this.basePad = padding + 2;
        this.accessible = accessible;
        this.optionFlag = optionFlag;
        this.variant = variant;
        this.shiftFlag = shiftFlag;
        this.needsRearrange = needsRearrange;
        this.secureFlag = secureFlag;
        this.init(keypad, keyCount, password, transaction, skipAlpha, silent, touchMode);
    }

    /**
     * Has no spacing arguments. The adjustments act on the field defaults, so bottomMarginAdj
     * becomes -5, basePad 2 and gapY -2, and password again fixes the blank positions.
     */
    public KeypadView(Context context, int keypad, int keyCount, StringBuffer password, int transaction, boolean skipAlpha,
            boolean silent, int touchMode, boolean accessible, boolean optionFlag, int variant, boolean shiftFlag,
            boolean needsRearrange, boolean altLayout, boolean secureFlag) {
        super(context);
        this.rowSize = 11;
        this.gridRows = 4;
        this.sepCount = 3;
        this.gapNormal = 4;
        this.gapWide = 7;
        this.gapNumber = 4;
        this.gapTablet = 4;
        this.gapExtraWide = 12;
        this.gapText = 4;
        this.gapNarrow = 3;
        this.gapDefault = 4;
        this.scale = 0.0F;
        this.keyChars = new StringBuffer(50);
        this.context = context;
        this.appContext = context;
        this.altLayout = altLayout;
        this.accessible = accessible;
        this.bottomMarginAdj -= 5;
        this.basePad += 2;
        this.gapY -= 2;
        this.optionFlag = optionFlag;
        this.variant = variant;
        this.shiftFlag = shiftFlag;
        this.needsRearrange = needsRearrange;
        this.secureFlag = secureFlag;
        this.init(keypad, keyCount, password, transaction, skipAlpha, silent, touchMode);
    }

    /**
     * Inserts blanks into keyChars by the same rules as shuffleKeys, but records no positions, so
     * the returned list has no elements and nothing is saved.
     */
    private List<Integer> buildShuffleList() {
        ArrayList<Integer> randArray = new ArrayList<>();
        int charCount = this.keyChars.length();
        int maxLen = this.extraLength + charCount;
        try {
            SecureRandom random = SecureRandom.getInstance(CipherKeyBase.decodeString(""));
            // Types other than 5 to 8 receive blanks anywhere in the buffer until it has grown by
            // extraLength.
            if (this.keypadType != 5 && this.keypadType != 6) {
                if (this.keypadType != 7 && this.keypadType != 8) {
                    while (charCount < maxLen) {
                        int st = random.nextInt(charCount);
                        this.keyChars.insert(st, ' ');
                        int index = this.keyChars.length();
                        if (charCount < index) {
                            charCount = index;
                        }
                    }
                } else {
                    int st = random.nextInt(11);
                    this.keyChars.insert(st + 0, ' ');
                    int range = charCount - 11;
                    while (charCount < maxLen) {
                        int rand = random.nextInt(range);
                        this.keyChars.insert(rand + 11, ' ');
                        int index = this.keyChars.length();
                        if (charCount < index) {
                            charCount = index;
                        }
                    }
                }
            } else {
                // Types 5 and 6 get five blanks at fixed offsets plus bounded draws, whatever
                // extraLength is.
                int st = random.nextInt(11);
                this.keyChars.insert(st + 0, ' ');
                st = random.nextInt(11);
                this.keyChars.insert(st + 11, ' ');
                st = random.nextInt(10);
                this.keyChars.insert(st + 22, ' ');
                st = random.nextInt(11);
                this.keyChars.insert(st + 22, ' ');
                st = random.nextInt(8);
                this.keyChars.insert(st + 33, ' ');
            }
        } catch (NoSuchAlgorithmException e) {
            if (Global.debug) {
                CipherKeyBase.decodeString("");
                e.getStackTrace().toString();
            }
        }
        // Type 9 gets a decoded string appended after the blanks, so those characters are never
        // displaced by a shuffle.
        if (this.keypadType == 9) {
            this.keyChars.append(CipherKeyBase.decodeString(""));
        }
        return randArray;
    }

    // snaps a width to the nearest column boundary
    private int snapToSlot(int requested) {
        if (this.positionMap == null) {
            return requested;
        }
        // Finds the first boundary at or above the request and returns it or the boundary before
        // it, whichever is nearer, with ties going to the lower one. With boundaries 30, 64 and
        // 98, a request of 60 gives 64 and a request of 40 gives 30. The loop stops before the
        // map's last entry, and a request beyond every boundary checked comes back unchanged.
        for (int i = 1; i < this.positionMap.size(); i++) {
            if (this.positionMap.get(i) != null && this.positionMap.get(i).intValue() >= requested) {
                if (i != 1) {
                    int delta = this.positionMap.get(i).intValue() - requested;
                    if (delta >= requested - this.positionMap.get(i - 1).intValue()) {
                        return this.positionMap.get(i - 1).intValue();
                    }
                }
                return this.positionMap.get(i).intValue();
            }
        }
        return requested;
    }

    /**
     * Sets a key's drawables from resource names and returns its unscaled size as a Rect from 0,0,
     * or null when the normal drawable is null. Character keys (keyCode of 0 or more) show
     * normalId as their image over a background. Control and blank keys use normalId and pressedId
     * as a state-list background.
     */
    private Rect createKeyImage(KeyButton keyButton, String normalId, String pressedId) {
        int normalResId = this.resources.getIdentifier(normalId, CipherKeyBase.decodeString(""), this.packageName);
        Drawable normalDrawable = this.resources.getDrawable(normalResId);
        Drawable pressedDrawable = null;
        if (normalDrawable == null) {
            return null;
        }
        int code = keyButton.keyCode;
        // 16842919 is android.R.attr.state_pressed, and the negated value matches the unpressed
        // state.
        if (code >= 0) {
            StateListDrawable bgDrawableUp;
            if (this.keypadType == 4) {
                Drawable upDrawable = this.resources.getDrawable(this.bgSpaceUp);
                Drawable downDrawable = this.resources.getDrawable(this.bgSpaceDown);
                bgDrawableUp = new StateListDrawable();
                bgDrawableUp.addState(new int[]{-16842919}, upDrawable);
                bgDrawableUp.addState(new int[]{16842919}, downDrawable);
                keyButton.setBackgroundDrawable(bgDrawableUp);
            } else {
                // Outside type 9, keys with an index below 10 take the digit background and the
                // rest the alpha one; only touch mode 1 adds a pressed background.
                int bgResId = this.keypadType != 9 && code < 10 ? this.bgDigit : this.bgAlpha;
                Drawable bgDrawable = this.resources.getDrawable(bgResId);
                if (this.touchMode != 1) {
                    keyButton.setBackgroundDrawable(bgDrawable);
                } else {
                    Drawable downDrawable = this.resources.getDrawable(this.bgPressed);
                    bgDrawableUp = new StateListDrawable();
                    bgDrawableUp.addState(new int[]{-16842919}, bgDrawable);
                    bgDrawableUp.addState(new int[]{16842919}, downDrawable);
                    keyButton.setBackgroundDrawable(bgDrawableUp);
                }
            }
            keyButton.setImageDrawable(normalDrawable);
        } else {
            StateListDrawable sld = new StateListDrawable();
            // A pressedId that names no drawable resolves to 0 and leaves only the unpressed
            // state.
            int pressedResId = this.resources.getIdentifier(pressedId, CipherKeyBase.decodeString(""), this.packageName);
            normalDrawable = this.resources.getDrawable(normalResId);
            if (pressedResId != 0) {
                pressedDrawable = this.resources.getDrawable(pressedResId);
            }
            if (normalDrawable != null) {
                sld.addState(new int[]{-16842919}, normalDrawable);
            }
            // With skipDisabled, key code -2 gets no pressed state.
            if ((!this.skipDisabled || keyButton.keyCode != -2) && pressedDrawable != null) {
                sld.addState(new int[]{16842919}, pressedDrawable);
            }
            keyButton.setBackgroundDrawable(sld);
        }
        return new Rect(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
    }

    // accessibility description for a key character
    private String mapLabel(String label) {
        // Compares the label in order with a fixed list of decoded characters and returns the
        // description paired with the first match.
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return CipherKeyBase.decodeString("");
        }
        // From here on, a match returns the label with two decoded suffixes, the first built once
        // into retLabel; a label that matches nothing is returned unchanged.
        String retLabel = StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, label), "");
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString("")) || label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        if (label.equals(CipherKeyBase.decodeString(""))) {
            return StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "");
        }
        return label.equals(CipherKeyBase.decodeString(""))
                ? StringHelpers.appendTranskeyValue(StringHelpers.newBuilderInsert(0, retLabel), "") : label;
    }

    private void loadIdentifiers() {
        // Resolves the five background drawable ids that createKeyImage uses; a name with no
        // resource gives 0.
        this.bgDigit = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
        this.bgAlpha = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
        this.bgPressed = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
        this.bgSpaceUp = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
        this.bgSpaceDown = this.resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), this.packageName);
    }

    // inserts blank keys at random positions and remembers them
    private void shuffleKeys(Context context) {
        int charCount = this.keyChars.length();
        int maxLen = this.extraLength + charCount;
        ArrayList<Integer> randArray = new ArrayList<>();
        try {
            SecureRandom random = SecureRandom.getInstance(CipherKeyBase.decodeString(""));
            // Types other than 5 to 8 draw each position below the current length, which grows by
            // one per insertion. Type 4 with 10 characters and extraLength 4 draws below 10, 11,
            // 12 and 13 and ends at 14 entries.
            if (this.keypadType != 5 && this.keypadType != 6) {
                if (this.keypadType != 7 && this.keypadType != 8) {
                    while (charCount < maxLen) {
                        int st = random.nextInt(charCount);
                        this.keyChars.insert(st, ' ');
                        // Each saved value is the raw draw. Replaying the values in order against
                        // the same starting buffer therefore rebuilds the same arrangement.
                        randArray.add(Integer.valueOf(st));
                        int index = this.keyChars.length();
                        if (charCount < index) {
                            charCount = index;
                        }
                    }
                } else {
                    // Types 7 and 8 put one blank in the first 11 positions, then others at 11
                    // plus a draw below the original length minus 11. The saved values leave out
                    // the 11 offset, which applyShuffle adds back.
                    int st = random.nextInt(11);
                    this.keyChars.insert(st + 0, ' ');
                    randArray.add(Integer.valueOf(st));
                    int range = charCount - 11;
                    while (charCount < maxLen) {
                        int rand = random.nextInt(range);
                        this.keyChars.insert(rand + 11, ' ');
                        randArray.add(Integer.valueOf(rand));
                        int index = this.keyChars.length();
                        if (charCount < index) {
                            charCount = index;
                        }
                    }
                }
            } else {
                // Types 5 and 6 insert exactly five blanks at offsets 0, 11, 22, 22 and 33 plus
                // draws below 11, 11, 10, 11 and 8, each on the buffer as already grown; type 5's
                // 37 characters become 42. The offset-free draws are saved.
                int st = random.nextInt(11);
                this.keyChars.insert(st + 0, ' ');
                randArray.add(Integer.valueOf(st));
                st = random.nextInt(11);
                this.keyChars.insert(st + 11, ' ');
                randArray.add(Integer.valueOf(st));
                st = random.nextInt(10);
                this.keyChars.insert(st + 22, ' ');
                randArray.add(Integer.valueOf(st));
                st = random.nextInt(11);
                this.keyChars.insert(st + 22, ' ');
                randArray.add(Integer.valueOf(st));
                st = random.nextInt(8);
                this.keyChars.insert(st + 33, ' ');
                randArray.add(Integer.valueOf(st));
            }
        } catch (NoSuchAlgorithmException e) {
            if (Global.debug) {
                CipherKeyBase.decodeString("");
                e.getStackTrace().toString();
            }
        }
        if (this.keypadType == 9) {
            this.keyChars.append(CipherKeyBase.decodeString(""));
        }
        // Positions are saved only while Utils.getReArrangeKeypad returns false, into a list
        // chosen by type: text for 5 to 8, symbol for 2, 3 and 9, number for the rest.
        // initReArrange loads from the same three lists.
        if (!Utils.getReArrangeKeypad(this.context)) {
            if (this.keypadType != 6 && this.keypadType != 5 && this.keypadType != 8 && this.keypadType != 7) {
                if (this.keypadType == 2 || this.keypadType == 3 || this.keypadType == 9) {
                    Utils.saveDummySymbolIndexList(this.context, randArray);
                    return;
                }
                Utils.saveDummyNumberIndexList(this.context, randArray);
            } else {
                Utils.saveDummyTextIndexList(this.context, randArray);
            }
        }
    }

    // re-inserts blank keys at previously saved positions
    private void applyShuffle(Context context, ArrayList<Integer> randArray) {
        this.keyChars.length();
        try {
            // The instance is not kept; if the algorithm lookup throws, the catch skips every
            // insertion and keyChars gets no blanks.
            SecureRandom.getInstance(CipherKeyBase.decodeString(""));
            if (this.keypadType != 5 && this.keypadType != 6) {
                if (this.keypadType != 7 && this.keypadType != 8) {
                    // Inserting in saved order reproduces the shuffle, because each saved index
                    // referred to the buffer as it stood after the earlier insertions.
                    for (int index = 0; index < randArray.size(); index++) {
                        this.keyChars.insert(randArray.get(index).intValue(), ' ');
                    }
                } else {
                    // Types 7 and 8 take the first value as it is and add 11 to every later one,
                    // matching how shuffleKeys drew them.
                    int first = randArray.get(0).intValue();
                    this.keyChars.insert(first + 0, ' ');
                    for (int index = 1; index < randArray.size(); index++) {
                        this.keyChars.insert(randArray.get(index).intValue() + 11, ' ');
                    }
                }
            } else {
                // Types 5 and 6 expect at least five saved values and apply the same offsets 0,
                // 11, 22, 22 and 33 as shuffleKeys.
                this.keyChars.insert(randArray.get(0).intValue() + 0, ' ');
                this.keyChars.insert(randArray.get(1).intValue() + 11, ' ');
                this.keyChars.insert(randArray.get(2).intValue() + 22, ' ');
                this.keyChars.insert(randArray.get(3).intValue() + 22, ' ');
                this.keyChars.insert(randArray.get(4).intValue() + 33, ' ');
            }
        } catch (NoSuchAlgorithmException e) {
            if (Global.debug) {
                CipherKeyBase.decodeString("");
                e.getStackTrace().toString();
            }
        }
        if (this.keypadType == 9) {
            this.keyChars.append(CipherKeyBase.decodeString(""));
        }
    }

    private void copySpaces(StringBuffer dummyKey, StringBuffer keyChars) {
        // Scanning left to right and inserting at the same index puts each blank at the position
        // it holds in dummyKey; for "ab c" a blank goes in at 2. Only the positions of spaces in
        // dummyKey matter, not its other characters.
        int len = dummyKey.length();
        for (int i = 0; i < len; i++) {
            if (dummyKey.charAt(i) == ' ') {
                keyChars.insert(i, ' ');
            }
        }
    }

    public static int getGalaxyTabSupport() {
        return 2;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners of the given radius cut away.
     * The rounded rectangle drawn first acts as a mask, and SRC_IN then keeps source pixels only
     * where the mask is, leaving the corners transparent; the input bitmap is not drawn on.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Applies a 12-pixel corner radius; the drawable wraps the new bitmap, so the decoded one is
     * recycled right after.
     */
    public static Drawable getRoundedDrawable(Resources res, int bgResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, bgResId);
        Bitmap roundCornerImage = getRoundedCornerBitmap(bitmap, 12.0F);
        BitmapDrawable d = new BitmapDrawable(res, roundCornerImage);
        bitmap.recycle();
        return d;
    }

    /**
     * Joins a decoded prefix, Global.CMVP_MODULE_SUPPORT_MODE and a decoded separator into one
     * string.
     */
    public static String getVersion() {
        return new StringBuilder().insert(0, CipherKeyBase.decodeString(""))
                .append(Global.CMVP_MODULE_SUPPORT_MODE).append(CipherKeyBase.decodeString("")).append("").toString();
    }

    /**
     * Searches keyButtons for the first rectangle containing the point, edges included, and
     * returns null when no character key is hit. HashMap order is unspecified, so a point on an
     * edge shared by two keys may match either. The debug branches build strings that are then
     * discarded.
     */
    public KeyButton GetCurrentKeyInfo(int x, int y) {
        for (Map.Entry<Integer, Object> entry : this.keyButtons.entrySet()) {
            KeyButton kb = (KeyButton) entry.getValue();
            if (x < kb.left || x > kb.right || y < kb.top || y > kb.bottom) {
                continue;
            }
            if (Global.debug) {
                new StringBuilder().insert(0, CipherKeyBase.decodeString("")).append(kb.charCode)
                        .append(CipherKeyBase.decodeString("")).append((char) kb.charCode)
                        .append(CipherKeyBase.decodeString(""))
                        .append(CipherKeyBase.decodeString("")).append(kb.rowIndex)
                        .append(CipherKeyBase.decodeString("")).append(kb.columnIndex).toString();
            }
            if (Global.debug) {
                new StringBuilder().insert(0, CipherKeyBase.decodeString("")).append(kb.left)
                        .append(CipherKeyBase.decodeString("")).append(kb.top)
                        .append(CipherKeyBase.decodeString("")).append(kb.right)
                        .append(CipherKeyBase.decodeString("")).append(kb.bottom).toString();
            }
            return kb;
        }
        return null;
    }

    /**
     * Computes the hit rectangle from the grid rather than from the laid-out view, so it depends
     * on the same margins, gaps and scale that init gave the views.
     */
    public void KeyInfoAddList(KeyButton keyButton, int code, String keyName, int row, int column) {
        // Width and height are taken once, from the first key's image scaled by scale, and reused
        // for every later key.
        if (this.keyWidth == 0 || this.keyHeight == 0) {
            Rect imageSize = this.getImageSize(keyName);
            int width = this.keyWidth = imageSize.right - imageSize.left;
            this.keyHeight = imageSize.bottom - imageSize.top;
            this.keyWidth = Math.round(width * this.scale);
            this.keyHeight = Math.round(this.keyHeight * this.scale);
        }
        // Row 3 starts with the extra key, so its characters shift one column, or two when that
        // key is wider than 1.5 key widths; with keys 30 wide, 45 does not qualify and 46 does.
        if (row == 3) {
            float firstWidth = this.firstKeyWidth;
            column++;
            if (firstWidth > this.keyWidth * 1.5F) {
                column++;
            }
        }
        int x;
        int gap;
        if (this.keypadType == 4) {
            x = this.keyWidth * column + this.leftMargin;
            gap = this.gapLeftAlt;
        } else {
            x = this.keyWidth * column + this.leftMargin;
            gap = this.keyMarginX;
        }
        // The left edge is column × (keyWidth + gap) + leftMargin; with keyWidth 30, gap 4 and
        // leftMargin 5, column 2 starts at 73.
        int left = gap * column + x;
        // The top edge is topOffset + rowMargin + row × (keyHeight + rowMargin), plus (row + 1) ×
        // gapY with extra margin. With rowMargin 4, keyHeight 40 and topOffset 0, row 1 starts at
        // 48, and gapY 2 adds 4 more.
        int y = this.rowMargin * row + (this.keyHeight * row + (this.topOffset + this.rowMargin));
        if (this.keypadInfo.hasExtraMargin()) {
            y += (row + 1) * this.gapY;
        }
        // topPad is added for every row, and bottomMarginAdj only for rows above 3 when the layout
        // has extra margin.
        keyButton.setInfo(code, left, (this.keypadInfo.hasExtraMargin() && row > 3 ? y + this.bottomMarginAdj : y) + this.topPad,
                this.keyWidth, this.keyHeight, row, column);
        // Keyed by character code, so a later key with the same code replaces the earlier
        // rectangle.
        this.keyButtons.put(new Integer(code), keyButton);
    }

    public void SetCompleteButton(boolean btnTrue) {
        int deviceCode = this.keypadInfo.deviceCode;
        if ((this.screenWidth != 1024 || this.screenHeight != 600) && (this.screenWidth != 600 || this.screenHeight != 1024)
                && (this.screenWidth != 800 || this.screenHeight != 600) && this.screenWidth == 600) {
            int height = this.screenHeight;
        }
    }

    /**
     * Reads screen metrics into a new KeypadInfo shared by keypadInfo and keypadLayout, then
     * derives scale, gaps, margins and positionMap. init calls it after resources is set and
     * before any key is sized; it returns the screen width.
     */
    public int setupLayout() {
        (this.keypadLayout = this.keypadInfo = new KeypadInfo()).setContext(this.context);
        this.keypadInfo.loadMetrics();
        this.screenHeight = this.keypadInfo.getScreenHeight();
        this.screenWidth = this.keypadInfo.getScreenWidth();
        this.keypadInfo.update();
        this.density = this.keypadInfo.getDensity();
        int padding = this.basePad;
        // A negative basePad falls back to 4.
        if (padding < 0) {
            padding = 4;
        }
        this.keypadInfo.padding = padding;
        int columns = 11;
        if (this.keypadType == 4) {
            columns = 4;
        }
        int separator;
        // Picks the base gap in unscaled units. Level 9 or more below density 2 uses 4 when wide,
        // and otherwise 3 for the number keypad and 12 for the rest. Elsewhere the number keypad
        // uses 7 when wide or 4, and the others 3 when wide or 4.
        if (this.keypadInfo.deviceLevel >= 9 && this.density < 2.0) {
            boolean wide = this.keypadInfo.wideLayout;
            if (this.keypadType == 4) {
                separator = wide ? 4 : 3;
            } else {
                separator = wide ? 4 : 12;
            }
        } else if (this.keypadType == 4) {
            separator = 7;
            if (!this.keypadInfo.wideLayout) {
                separator = 4;
            }
        } else if (this.keypadInfo.wideLayout) {
            separator = 3;
        } else {
            separator = 4;
        }
        float separatorSize = separator;
        this.keyMarginX = (int) (separatorSize * this.density / 1.5F);
        this.leftMargin = (int) (padding * this.density);
        String digitPrefix;
        if (this.keypadType == 4) {
            digitPrefix = PREFIXES[IDX_DIGIT_ALT];
        } else {
            digitPrefix = PREFIXES[IDX_DIGIT];
        }
        // The width of one key image, named from the digit prefix and a decoded suffix, stands for
        // every key's width in the scale calculation.
        int idDummy = this.resources.getIdentifier(StringHelpers.appendTranskeyValue(new StringBuilder().insert(0, digitPrefix), ""),
                CipherKeyBase.decodeString(""), this.packageName);
        int dummyWidth = this.resources.getDrawable(idDummy).getIntrinsicWidth();
        int estimatedScreenWidth = this.screenWidth;
        int level = this.keypadInfo.deviceLevel;
        // Special models at level 2 or 3 are sized as 320 pixels wide and at level 6 as 800,
        // whatever the real width.
        if (level != 2 && level != 3 || !this.keypadInfo.isSpecialModel()) {
            if (this.keypadInfo.deviceLevel == 6 && this.keypadInfo.isSpecialModel()) {
                estimatedScreenWidth = 800;
            }
        } else {
            estimatedScreenWidth = 320;
        }
        float remainingWidth = estimatedScreenWidth - 0.0F - this.leftMargin * 2;
        int gaps = columns - 1;
        // scale is assigned inside this expression from the first, unscaled gap, and the gap is
        // then recomputed with it. Width 720, density 2 and padding 4 give leftMargin 8 and a gap
        // of int(4×2/1.5)=5. With 11 keys 80 wide, scale = 704/(5×10+880) ≈ 0.757, and the new gap
        // is int(4×0.757×2/1.5) = 4.
        this.keyMarginX = (int) (separatorSize * (this.scale = remainingWidth / (this.keyMarginX * gaps + dummyWidth * columns)) * this.density / 1.5F);
        // rowMargin is twice the gap at level 5 or more when the layout has extra margin, and one
        // gap otherwise.
        this.rowMargin = this.keypadInfo.deviceLevel >= 5 && this.keypadInfo.hasExtraMargin() ? this.keyMarginX * 2 : this.keyMarginX;
        this.gapLeftAlt = this.gapLeft = this.keyMarginX;
        float keyImageWidth = dummyWidth;
        int keysWidth = Math.round(this.scale * keyImageWidth) * columns;
        // leftMargin is recomputed to centre the scaled keys on the real screen width; in the
        // example, 11 keys of round(0.757×80)=61 plus 10 gaps of 4 leave (720-711)/2 = 4.
        this.leftMargin = (this.screenWidth - (this.keyMarginX * gaps + keysWidth)) / 2;
        int availableWidthPerKey = Math.round(keyImageWidth * this.scale);
        this.positionMap = new HashMap<>();
        // Column i+1 maps to the right edge of i+1 keys and i gaps, giving 61, 126 and 191 for the
        // first three columns in the example.
        for (int i = 0; i < columns; i++) {
            this.positionMap.put(i + 1, Math.round(this.keyMarginX * i + availableWidthPerKey * (i + 1)));
        }
        return this.screenWidth;
    }

    public Rect getImageSize(String imgName) {
        // Looks the name up in the package of getContext(), and returns null when it resolves to
        // no resource or to a null drawable.
        int resId = this.resources.getIdentifier(imgName, CipherKeyBase.decodeString(""), getContext().getPackageName());
        if (resId == 0) {
            return null;
        }
        Drawable drawable = this.resources.getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        Rect r = new Rect();
        r.left = 0;
        r.right = drawable.getIntrinsicWidth();
        r.top = 0;
        r.bottom = drawable.getIntrinsicHeight();
        return r;
    }

    public int getKeypadType() {
        return this.keypadType;
    }

    public float getScaleRate() {
        return this.scale;
    }

    public KeyButton getSpaceKey() {
        // Scans the control row for the key with code -4, returning null if there is none; every
        // child of that row is cast to KeyButton.
        LinearLayout inputRowLayout = (LinearLayout) findViewById(this.resources.getIdentifier(LAYOUT_IDS[4],
                CipherKeyBase.decodeString(""), this.packageName));
        int keyCount = inputRowLayout.getChildCount();
        for (int i = 0; i < keyCount; i++) {
            KeyButton key = (KeyButton) inputRowLayout.getChildAt(i);
            if (key.keyCode == -4) {
                return key;
            }
        }
        return null;
    }

    public void initReArrange(int kpType) {
        // Replays saved blank positions when neither needsRearrange nor Utils.getReArrangeKeypad
        // asks for a new arrangement and the list for the type's category has values. Otherwise it
        // shuffles afresh, and shuffleKeys may then save the new positions.
        if (!this.needsRearrange && !Utils.getReArrangeKeypad(this.appContext)) {
            new ArrayList<>();
            ArrayList<Integer> randArray;
            if (this.keypadType != 6 && this.keypadType != 5 && this.keypadType != 8 && this.keypadType != 7) {
                if (this.keypadType != 2 && this.keypadType != 3 && this.keypadType != 9) {
                    randArray = Utils.loadDummyNumberIndexList(this.appContext);
                } else {
                    randArray = Utils.loadDummySymbolIndexList(this.appContext);
                }
            } else {
                randArray = Utils.loadDummyTextIndexList(this.appContext);
            }
            if (randArray.size() != 0) {
                this.applyShuffle(this.appContext, randArray);
            } else {
                this.shuffleKeys(this.appContext);
            }
        } else {
            this.shuffleKeys(this.appContext);
        }
        // Cleared once the blanks are placed.
        this.needsRearrange = false;
    }

    @Override
    public void onClick(View view) {
        // Forwards clicks on KeyButton views to the listener and ignores them while none is set.
        // Control keys always arrive here, and character keys only outside touch mode 0.
        IKeypadActionListener listener = this.actionListener;
        if (listener != null && view instanceof KeyButton) {
            listener.onKey((KeyButton) view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only touch mode 1 defers entirely to the default. In any other mode this hit-tests
        // character keys but still returns the default result, so child views keep receiving the
        // events.
        if (this.touchMode == 1) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        // Action 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE; other actions pass through
        // without changing lastKeyId or pressedKeyId.
        if (action != 0) {
            if (action == 1) {
                this.touchX = (int) ev.getX();
                this.touchY = (int) ev.getY();
                // On release, the key under the finger goes to onKey and tracking resets.
                // actionListener is called here without a null check, so it must be set before the
                // first touch in this mode.
                KeyButton kb = GetCurrentKeyInfo(this.touchX, this.touchY);
                if (kb != null) {
                    this.actionListener.onKey(kb);
                }
                this.lastKeyId = 0;
                this.pressedKeyId = 0;
                return super.onInterceptTouchEvent(ev);
            }
            if (action != 2) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        // On down or move, the popup is redrawn only when the key under the finger changes, placed
        // at that key's window location; moving off all character keys clears it by passing null.
        this.touchX = (int) ev.getX();
        this.touchY = (int) ev.getY();
        KeyButton kb = GetCurrentKeyInfo(this.touchX, this.touchY);
        if (kb != null) {
            this.pressedKeyId = kb.charCode;
            if (this.lastKeyId != kb.charCode) {
                this.lastKeyId = kb.charCode;
                int[] windowLocation = new int[2];
                kb.getLocationInWindow(windowLocation);
                kb.setBallonPos(windowLocation[0], windowLocation[1]);
                this.actionListener.onDrawPopup(kb);
            }
        } else {
            this.lastKeyId = 0;
            this.pressedKeyId = 0;
            this.actionListener.onDrawPopup(null);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so each key, and this view, still run their own touch handling.
        return false;
    }

    public void setKeypadActionListener(IKeypadActionListener listener) {
        // Receives the onKey and onDrawPopup calls; only one listener is held, and a new call
        // replaces the previous one.
        this.actionListener = listener;
    }
}
