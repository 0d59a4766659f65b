package group.pals.android.lib.ui.lockpattern.util;

/**
 * Stand-in for android-lockpattern's IEncrypter (the library isn't served here). The app only names
 * this type (IEncrypter.class.getName()); nothing implements or calls it.
 */
public interface IEncrypter {
}
