package com.dalleria.mvaccine.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The TCP connection of KSHsmNet to the HSM server.
 */
public final class ErrorStrings {

    private final Socket socket;

    public ErrorStrings(String host, int port) throws HsmConnectionException {
        try {
            socket = new Socket(host, port);
        } catch (IOException e) {
            throw new HsmConnectionException(e.toString());
        }
    }

    /** Reads exactly buffer.length bytes. */
    public void readFully(byte[] buffer) throws IOException {
        new DataInputStream(socket.getInputStream()).readFully(buffer);
    }

    public void write(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
    }

    public void close() throws IOException {
        socket.close();
    }
}
