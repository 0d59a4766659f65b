/*
 * Thrown by handleWriteEvent when a channel write returns a negative count.
 */
package bririvio.nio;

public class SocketWriteException extends SocketIOException {
	public static final long serialVersionUID = 1L;

	public SocketWriteException(String msg) {
		super(msg);
	}
}
