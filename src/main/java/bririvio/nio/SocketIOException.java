/*
 * Checked base exception for socket read and write failures, carrying a message.
 */
package bririvio.nio;

public class SocketIOException extends Exception {

	public SocketIOException(String msg) {
		super(msg);
	}
}
