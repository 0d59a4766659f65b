/*
 * Wraps one TCP socket, either dialled out to mHostIP:mHostPort in client mode or taken over from
 * an already accepted Socket in server mode, and offers blocking reads and writes that report
 * outcomes through integer codes and status fields instead of exceptions. makeSocket opens or
 * adopts the socket and builds every stream on top of it; read, readLine and write refuse to run
 * until it has set bIsConnected. Each operation records its outcome in m_status plus read_status
 * or write_status, stores a message through setErrMsg, and refreshes mLastUsedTime on success.
 * Exceptions during I/O other than timeouts call close, which drops the socket and all streams, so
 * the object must go through makeSocket again before further use.
 */
package bririvio.net;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import bririvio.template.InnerMsg;

/**
 * 소켓 처리를 위한 TCP 중심의 소켓 기능 라이브러리이다.
 */
public class Net extends InnerMsg {

    public static final String RN = "\r\n";
    public static final int PACKET_ERROR = -101;

    /**
     * Result codes: TIMEOUT and ERROR are negative so read(byte[],int,int) can return them in
     * place of a byte count, which is at least 1 on success; the positive values only appear in
     * the status fields.
     */
    public static final int TIMEOUT = -100;
    public static final int ERROR = -1;
    public static final int CONNECT = 100;
    public static final int WRITEOK = 101;
    public static final int WAITDATA = 102;
    public static final int READOK = 104;
    public static final int CLOSEOK = 105;
    public static final int INIT = 300;
    /**
     * m_status holds the outcome of the most recent operation of any kind, while read_status and
     * write_status keep the last read and write results separately; all start at INIT.
     */
    public int m_status = INIT;
    public int read_status = INIT;
    public int write_status = INIT;
    /**
     * Used as the connect timeout by makeSocket() and as the read timeout applied to every socket
     * makeSocket prepares.
     */
    public int SOCKET_TIMEOUT = 5000; //5 seconds
    /**
     * 연결의 필요한 정보인 접속 주소, 포트번호를 저장한다.
     */
    public String mHostIP = "";
    public int mHostPort = -1;
    /**
     * When non-null, makeSocket binds the client socket to this address and mLocalPort before
     * connecting; a port of 0 lets the system pick one.
     */
    public String mLocalIP = null;
    public int mLocalPort = 0;
    /**
     * 소켓의 자원들 스트림들과 소켓 자체이다.
     */
    public Socket mSocket = new Socket();
    public InputStream mInputStream = null;
    public OutputStream mOutputStream = null;
    public DataInputStream mDataInputStream = null;
    public BufferedReader mBufferedReader = null;
    public PrintWriter mPrintWriter = null;
    /**
     * Selects how makeSocket behaves: false dials a new connection, true treats mSocket as already
     * connected.
     */
    public boolean bServerMode = false;//클라이언트 모드
    public boolean bIsConnected = false; //접속 상태 플레그
    /**
     * Wall-clock milliseconds of the last successful connect, read or write, for callers that
     * track idle time.
     */
    public long mLastUsedTime = 0;

    public Net() {
    }

    public Net(String hostip, int hostport) {
        mHostIP = hostip;
        mHostPort = hostport;
        bServerMode = false;
    }

    public Net(String hostip, int hostport, String localip) {
        mHostIP = hostip;
        mHostPort = hostport;
        mLocalIP = localip;
        bServerMode = false;
    }

    public Net(String hostip, int hostport, String localip, int localport) {
        mHostIP = hostip;
        mHostPort = hostport;
        mLocalIP = localip;
        mLocalPort = localport;
        bServerMode = false;
    }

    /**
     * Server-side constructor: adopts an accepted socket and builds its streams at once, so a
     * failure shows up only through isError and the stored message.
     */
    public Net(Socket socket) {
        mSocket = socket;
        bServerMode = true;
        makeSocket();
    }

    public String clientString() {
        return "host(" + getHostIP() + ") port(" + getHostPort() + ")";
    }

    /**
     * 메모리 자원에 대하여 순서대로 정리한다.
     */
    public void close() {
        // Status becomes CLOSEOK first; each resource is closed in its own try so one failing
        // close does not stop the rest, and every field is nulled afterwards.
        m_status = CLOSEOK;
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (Exception e) {
        }
        mInputStream = null;
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (Exception e) {
        }
        mOutputStream = null;
        try {
            if (mDataInputStream != null) {
                mDataInputStream.close();
            }
        } catch (Exception e) {
        }
        mDataInputStream = null;
        try {
            if (mBufferedReader != null) {
                mBufferedReader.close();
            }
        } catch (Exception e) {
        }
        mBufferedReader = null;
        try {
            if (mPrintWriter != null) {
                mPrintWriter.close();
            }
        } catch (Exception e) {
        }
        mPrintWriter = null;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception e) {
        }
        // With mSocket null, the socket-based getters and setters fall into their catch branches
        // until makeSocket or setSocket supplies a new socket.
        mSocket = null;
        bIsConnected = false;
    }

    public String getHostIP() {
        return mHostIP;
    }

    public int getHostPort() {
        return mHostPort;
    }

    public long getLastUsedTime() {
        return mLastUsedTime;
    }

    public String getLocalIP() {
        return mLocalIP;
    }

    public int getLocalPort() {
        // Returns 0 when the socket is null or the call throws.
        try {
            return mSocket.getLocalPort();
        } catch (Exception e) {
        }
        return 0;
    }

    public long getLongTime() {
        return System.currentTimeMillis();
    }

    /**
     * Only TIMEOUT and ERROR have names; any other code, e.g. 100, yields "UNKNOWN code=[100]".
     */
    public String getMeanOfCode(int code) {
        switch (code) {
            case TIMEOUT:
                return "TIMEOUT";
            case ERROR:
                return "ERROR";
            default:
                return "UNKNOWN code=[" + code + "]";
        }
    }

    public int getPort() {
        try {
            return mSocket.getPort();
        } catch (Exception e) {
        }
        return 0;
    }

    public int getReadStatus() {
        return read_status;
    }

    /**
     * Returns -1 with the message stored when mSocket is null or the option cannot be read.
     */
    public int getReceiveBufferSize() {
        try {
            return mSocket.getReceiveBufferSize();
        } catch (Exception e) {
            setErrMsg(e.getMessage());
            return -1;
        }
    }

    public int getSendBufferSize() {
        try {
            return mSocket.getSendBufferSize();
        } catch (Exception e) {
            setErrMsg(e.getMessage());
            return -1;
        }
    }

    public Socket getSocket() {
        return mSocket;
    }

    public int getWriteStatus() {
        return write_status;
    }

    public boolean isConnected() {
        return bIsConnected;
    }

    public boolean isError() {
        return m_status == ERROR;
    }

    public boolean isTimeOut() {
        return m_status == TIMEOUT;
    }

    public boolean makeSocket() {
        return makeSocket(SOCKET_TIMEOUT);
    }

    public boolean makeSocket(int timeout) {
        try {
            // Client mode tears down any previous connection and dials afresh; server mode keeps
            // the given socket and only records the peer address into mHostIP.
            if (!bServerMode) {
                close();
                mSocket = new Socket();
                if (mLocalIP != null) {
                    mSocket.bind(new InetSocketAddress(mLocalIP, mLocalPort));
                }
                // Blocks for at most timeout milliseconds; a failure lands in the catch below with
                // m_status ERROR and the previous connection already closed.
                mSocket.connect(new InetSocketAddress(mHostIP, mHostPort), timeout);
            } else {
                mHostIP = mSocket.getInetAddress().getHostAddress();
            }
            // A DataInputStream and a BufferedReader both wrap this one input stream, and the
            // BufferedReader reads ahead, so a connection should use either the byte reads or the
            // line read(), not both.
            mInputStream = mSocket.getInputStream();
            mDataInputStream = new DataInputStream(mInputStream);
            mOutputStream = mSocket.getOutputStream();
            mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));
            mPrintWriter = new PrintWriter(mOutputStream, true);
            // Reads time out after SOCKET_TIMEOUT whatever connect timeout was passed in.
            setSoTimeOut(SOCKET_TIMEOUT);
            m_status = CONNECT;
            bIsConnected = true;
            setErrMsg("");
            mLastUsedTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            setErrMsg(e.getMessage());
            m_status = ERROR;
            return false;
        }
    }

    /**
     * Reads exactly length bytes into receive_buffer starting at offset, looping because one
     * stream read may return fewer bytes than asked. Returns length on success, TIMEOUT if the
     * read timeout expires, or ERROR when not connected, on bad arguments, end of stream or other
     * failures.
     */
    public int read(byte[] receive_buffer, int offset, int length) {
        if (isConnected() == false) {
            setErrMsg("NOT CONNECTED");
            m_status = ERROR;
            read_status = ERROR;
            return ERROR;
        }
        if (length < 1) {
            setErrMsg("read length must be larger than 0");
            m_status = ERROR;
            read_status = ERROR;
            return ERROR;
        }
        if (receive_buffer == null) {
            setErrMsg("read stream is null");
            m_status = ERROR;
            read_status = ERROR;
            return ERROR;
        }
        int read_offset = offset;
        int read_length = length;
        int total_read_bytes = 0;
        try {
            m_status = WAITDATA;
            read_status = WAITDATA;
            while (true) {
                // 버퍼의 크기 범위 아래에서 읽어 들이도록 한다.
                if (receive_buffer.length < (read_offset + read_length)) {
                    // Example: a 10-byte buffer with offset 4 and length 8 needs 12 and fails here
                    // before any read. read_offset + read_length stays constant across passes, so
                    // only the first check can trip.
                    read_status = ERROR;
                    setErrMsg("read buffer size=[{}] is small. size=[{}] to read", receive_buffer.length, (read_offset + read_length));
                    return ERROR;
                }
                // 데이터를 읽어 들인다.
                int read_return = mDataInputStream.read(receive_buffer, read_offset, read_length);
                mLastUsedTime = System.currentTimeMillis();
                // A return of -1 means the peer closed the stream; bytes read earlier stay in the
                // buffer but their count appears only in the message.
                if (read_return <= 0) {
                    // 비정상 종료한다.
                    m_status = ERROR;
                    read_status = ERROR;
                    setErrMsg("read total_read_bytes=[" + total_read_bytes + "] return value=[" + read_return + "]");
                    return ERROR;
                }
                // Example: length 10 with a first read of 6 moves the offset by 6 and leaves 4 to
                // request; a second read of 4 brings total_read_bytes to 10 and ends the loop.
                total_read_bytes += read_return;
                read_offset += read_return;
                read_length -= read_return;
                // 읽어 들이기 완료되었다면 종료한다.
                if (total_read_bytes == length) {
                    break;
                }
            }
            m_status = READOK;
            read_status = READOK;
            return total_read_bytes;
        } catch (InterruptedIOException ex) {
            // timeout 발생이다.
            setErrMsg(ex.getMessage());
            // A timeout leaves the connection open so the caller may retry; bytes already received
            // in this call are not counted in the return.
            m_status = TIMEOUT;
            read_status = TIMEOUT;
            return TIMEOUT;
        } catch (IOException ex) {
            // 소켓이 소멸되었다.
            setErrMsg(ex.getMessage());
            m_status = ERROR;
            read_status = ERROR;
            // Other I/O errors close the connection, so isConnected turns false.
            close();
            return ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            setErrMsg(e.getMessage());
            m_status = ERROR;
            read_status = ERROR;
            close();
            return ERROR;
        }
    }

    /**
     * Reads one text line through the BufferedReader, without its terminator; returns null when
     * not connected, at end of stream, on timeout or error, telling them apart only through
     * m_status.
     */
    public String read() {
        if (isConnected() == false) {
            setErrMsg("NOT CONNECTED");
            m_status = ERROR;
            read_status = ERROR;
            return null;
        }
        try {
            String ret = mBufferedReader.readLine();
            if (ret != null) {
                m_status = READOK;
                read_status = READOK;
                mLastUsedTime = System.currentTimeMillis();
                return ret;
            } else {
                // End of stream gives null here and, unlike an exception, does not close the
                // connection.
                setErrMsg("readLine returned null");
                m_status = ERROR;
                read_status = ERROR;
                return null;
            }
        } catch (InterruptedIOException ex) {
            // timeout
            m_status = TIMEOUT;
            read_status = TIMEOUT;
            return null;
        } catch (IOException ex) {
            setErrMsg(ex.getMessage());
            m_status = ERROR;
            read_status = ERROR;
            close();
            return null;
        } catch (Exception e) {
            setErrMsg(e.getMessage());
            m_status = ERROR;
            read_status = ERROR;
            close();
            return null;
        }
    }

    /**
     * Builds a line one byte at a time via read(byte[],int,int), stopping at LF and dropping every
     * CR, so "AB\r\n" yields "AB". At most 4096 bytes are consumed; if no LF arrives by then, the
     * bytes gathered so far are returned. Each byte is cast to a char on its own, with no charset
     * decoding.
     */
    public String readLine() {
        byte[] buff = new byte[1];
        StringBuffer inbuf = new StringBuffer();
        int n;
        for (int i = 0; i < 4096; i++) {
            n = read(buff, 0, buff.length);
            if (n == ERROR) {
                return null;
            }
            if (n == TIMEOUT) {
                return null;
            }
            if ((char) buff[0] == '\n') {
                break;
            }
            if ((char) buff[0] != '\r') {
                inbuf.append((char) buff[0]);
            }
        }
        return inbuf.toString();
    }

    public void setHostIP(String ip) {
        mHostIP = ip;
    }

    /**
     * Also switches to client mode, so the next makeSocket dials this address instead of reusing
     * an adopted socket.
     */
    public void setHostInfo(String ip, int port) {
        mHostIP = ip;
        mHostPort = port;
        bServerMode = false;
    }

    public void setHostPort(int port) {
        mHostPort = port;
    }

    public boolean setReceiveBufferSize(int size) {
        try {
            mSocket.setReceiveBufferSize(size);
            return true;
        } catch (Exception e) {
            setErrMsg(e.getMessage());
            return false;
        }
    }

    public boolean setSendBufferSize(int size) {
        try {
            mSocket.setSendBufferSize(size);
            return true;
        } catch (Exception e) {
            setErrMsg(e.getMessage());
            return false;
        }
    }

    /**
     * Failure closes the whole connection and marks m_status ERROR, unlike the buffer-size setters
     * which only record the message.
     */
    public boolean setSoTimeOut(int ms) {
        try {
            mSocket.setSoTimeout(ms);
            return true;
        } catch (Exception ex) {
            setErrMsg(ex.getMessage());
            m_status = ERROR;
            close();
            return false;
        }
    }

    /**
     * 소켓 서버는 이미 소켓이 생성되어 있는 것이니 그걸 이용해서 스트림 생성하도록 해주어야 한다.
     */
    public void setSocket(Socket socket) {
        // Switches to server mode and builds streams over the given socket; makeSocket reports any
        // failure through m_status.
        mSocket = socket;
        bServerMode = true;
        makeSocket();
    }

    @Override
    public String toString() {
        return getHostIP();
    }

    /**
     * 문자열 전송한다.
     */
    public boolean write(String send_string) {
        if (isConnected() == false) {
            setErrMsg("NOT CONNECTED");
            m_status = ERROR;
            write_status = ERROR;
            return false;
        }
        try {
            // println appends the line separator; checkError is needed because PrintWriter
            // swallows IOExceptions, and throwing here routes the failure to the close path below.
            mPrintWriter.println(send_string);
            mPrintWriter.flush();
            if (mPrintWriter.checkError()) {
                throw new IOException("print writer error");
            }
            m_status = WRITEOK;
            write_status = WRITEOK;
            mLastUsedTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            setErrMsg(e.getMessage());
            m_status = ERROR;
            write_status = ERROR;
            close();
            return false;
        }
    }

    /**
     * 바이트 스트림을 전송한다.
     */
    public boolean write(byte[] data) {
        // A null array counts as a failure and closes the connection, unlike the not-connected
        // check in the overload it calls.
        if (data == null) {
            setErrMsg("data is null");
            m_status = ERROR;
            write_status = ERROR;
            close();
            return false;
        }
        return write(data, 0, data.length);
    }

    /**
     * 바이트 스트림을 전송한다.
     */
    public boolean write(byte[] data, int offset, int length) {
        if (isConnected() == false) {
            setErrMsg("NOT CONNECTED");
            m_status = ERROR;
            write_status = ERROR;
            return false;
        }
        try {
            // Writes the slice and flushes before reporting WRITEOK; any exception, including one
            // for an offset or length outside data, closes the connection.
            mOutputStream.write(data, offset, length);
            mOutputStream.flush();
            m_status = WRITEOK;
            write_status = WRITEOK;
            mLastUsedTime = System.currentTimeMillis();
            return true;
        } catch (ArrayIndexOutOfBoundsException ex) {
            setErrMsg("bytes stream length is short.");
            m_status = ERROR;
            write_status = ERROR;
            close();
            return false;
        } catch (Exception e) {
            setErrMsg(e);
            m_status = ERROR;
            write_status = ERROR;
            close();
            return false;
        }
    }
}
