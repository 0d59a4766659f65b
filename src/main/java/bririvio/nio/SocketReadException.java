/*
 * Thrown by handleReadEvent when a channel read returns a negative count.
 */
package bririvio.nio;

public class SocketReadException extends SocketIOException {
	public static final long serialVersionUID = 1L;

	public SocketReadException(String msg) {
		super(msg);
	}
}
