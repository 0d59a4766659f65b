package standin.start;

import android.content.Intent;

import com.priralio.utils.RaonKeypad;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.KeypadView;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;

import java.lang.reflect.Field;
import java.security.SecureRandom;

/**
 * Plays the user typing on a screen's secure keypad, which can't be shown here (the first commit blanked its
 * layouts): each key typed, then done, as TransKeyCtrl reports them to the screen's RaonKeypad. A key is a block of
 * the keypad type + 1, the key's index + 1 and random padding, SEED-encrypted under the keypad's secure key (as
 * TransKeyView.handleCharacter makes it); done carries the blocks in hex.
 */
public class KeypadUser {

	public static void type(RaonKeypad keypad, int field, String text) throws Exception {
		WalletRun.run(150);
		TransKeyCtrl ctrl = keypad.transKeyCtrls[field];
		int type = keypad.keyPadSettings[field].keyPadType;
		int[] keys = type == 4 ? KeypadView.TYPE4_CHARS : type == 5 ? KeypadView.TYPE5_CHARS : KeypadView.TYPE6_CHARS;
		TransKeyCipher cipher = new TransKeyCipher();
		cipher.setSecureKey(ctrl.getSecureKey());
		SecureRandom random = new SecureRandom();
		StringBuilder blocks = new StringBuilder();
		StringBuilder dummy = new StringBuilder();
		for (char c : text.toCharArray()) {
			int index = 0;
			while ((byte) TransKeyCipher.DEC_WORD(keys[index]) != c) {
				index++;
			}
			byte[] block = new byte[16];
			random.nextBytes(block);
			block[0] = (byte) (type + 1);
			block[1] = (byte) (index + 1);
			blocks.append(TransKeyCipher.bytesToHex(cipher.encryptData(block, 16)));
			dummy.append((char) (33 + random.nextInt(93)));
			((ITransKeyActionListenerEx) listener(ctrl, "listenerEx")).input(0);
		}
		Intent done = new Intent();
		done.putExtra("mTK_cipherData", blocks.toString());
		done.putExtra("mTK_dummyData", dummy.toString());
		done.putExtra("mTK_secureKey", ctrl.getSecureKey());
		done.putExtra("mTK_dataLength", text.length());
		((ITransKeyActionListener) listener(ctrl, "listener")).done(done);
		WalletRun.run(150);
	}

	private static Object listener(TransKeyCtrl ctrl, String name) throws Exception {
		Field field = TransKeyCtrl.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(ctrl);
	}
}
