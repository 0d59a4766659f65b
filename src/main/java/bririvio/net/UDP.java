/*
 * Holds one DatagramSocket and one reusable DatagramPacket over a byte buffer, used both to send
 * to the address and port stored in the packet and to receive into the same buffer. setHost must
 * run before read or send, since it creates the socket with a 5 second receive timeout and sets
 * the destination; bufferSize replaces buffer and packet while keeping that destination. Methods
 * return 0 or a byte count on success and a negative code on failure, storing a message through
 * setErrMsg.
 */
package bririvio.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import bririvio.template.InnerMsg;

public class UDP extends InnerMsg {

    public static final int ERROR_SOCKET = -1;
    public static final int ERROR_TIMEOUT = -100;
    public DatagramSocket socket = null;
    public DatagramPacket packet = null;
    public byte[] buffer = null;
    public int bufferLength = 1024;

    public UDP() {
        bufferSize(bufferLength);
    }

    public UDP(int buffer_length) {
        bufferSize(buffer_length);
    }

    /**
     * Allocates a fresh buffer without copying old contents, so callers holding the array from
     * getBuffer must fetch it again.
     */
    public int bufferSize(int buffer_length) {
        DatagramPacket new_packet = null;
        try {
            this.bufferLength = buffer_length;
            buffer = new byte[bufferLength];
            new_packet = new DatagramPacket(buffer, buffer.length);
        } catch (Exception e) {
            setErrMsg(e);
            return ERROR_SOCKET;
        }
        // 기존 패킷의 목적지 정보를 새 패킷에 옮긴다.
        if (packet != null) {
            if (packet.getAddress() != null) {
                new_packet.setAddress(packet.getAddress());
                new_packet.setPort(packet.getPort());
            }
        }
        packet = new_packet;
        return 0;
    }

    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public String getSocketInfo() {
        try {
            return packet.getAddress().getHostAddress() + "/" + packet.getPort();
        } catch (Exception e) {
            return "undefined";
        }
    }

    public int read() {
        int length = 0;
        try {
            // The length is reset to the full buffer before each receive, since an earlier send or
            // receive may have shortened it and receive truncates to it.
            packet.setLength(buffer.length);
            // receive stores the sender's address and port in the packet, so a later send goes to
            // that sender rather than to the host given to setHost.
            socket.receive(packet);
            length = packet.getLength();
        } catch (SocketTimeoutException e) {
            return ERROR_TIMEOUT;
        } catch (Exception e) {
            setErrMsg(e);
            return ERROR_SOCKET;
        }
        return length;
    }

    /**
     * Sends the first length bytes of buffer, which callers fill through getBuffer first; a length
     * beyond the buffer makes setLength throw and returns ERROR_SOCKET.
     */
    public int send(int length) {
        try {
            packet.setLength(length);
            socket.send(packet);
        } catch (Exception e) {
            setErrMsg(e);
            return ERROR_SOCKET;
        }
        // 정상
        return 0;
    }

    public int setHost(String ip_address, int port) {
        try {
            // Rebuilding the packet here starts it with no destination before the new one is set;
            // the socket binds to any free local port.
            bufferSize(bufferLength);
            socket = new DatagramSocket();
            socket.setSoTimeout(5000);
            packet.setAddress(InetAddress.getByName(ip_address));
            setHostPort(port);
        } catch (Exception e) {
            setErrMsg(e);
            return ERROR_SOCKET;
        }
        return 0;
    }

    public void setHostIP(String address) {
        try {
            packet.setAddress(InetAddress.getByName(address));
        } catch (Exception e) {
        }
    }

    public void setHostPort(int port) {
        try {
            packet.setPort(port);
        } catch (Exception e) {
        }
    }

    public void setSoTimeout(int ms) {
        try {
            socket.setSoTimeout(ms);
        } catch (Exception e) {
        }
    }
}
