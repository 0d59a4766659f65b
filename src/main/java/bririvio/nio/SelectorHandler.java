/*
 * Per-connection state and event callbacks for channels driven by SelectorThread, which attaches
 * the handler to the channel's selection key and calls its accept, connect, read or write entry
 * points. handleReadEvent and handleWriteEvent move bytes between the channel and buffers taken
 * from ByteBufferPool, then hand off to the overridable handleRead and handleWrite, whose defaults
 * only log. close() returns the buffers to the pool. SelectorThread reads the timestamps and the
 * nextOptions/nextActiveTime pair to time out idle handlers and to delay interest changes.
 */
package bririvio.nio;

import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import bririvio.net.collections.ByteBufferPool;
import bririvio.util.Util;

public abstract class SelectorHandler {

	/**
	 * Results of handleRead; handleReadEvent only tests for S_NEED_MORE_DATA, so S_ERROR and
	 * S_READ_DONE both end the operation, resetting opEventCount and clearing the read buffer.
	 */
	final static public int S_ERROR = -1;
	final static public int S_NEED_MORE_DATA = 0;
	final static public int S_READ_DONE = 1;
	
	public ServerSocketChannel mServerSocketChannel = null;
	public SocketChannel mSocketChannel = null;
	

	public SelectorThread mSelector = null;
	/**
	 * Idle limit in milliseconds, checked by SelectorThread against now minus lastActiveTime;
	 * while lastActiveTime is still 0 the check is skipped.
	 */
	public int timeOut = 20000;
	public long lastActiveTime = 0;
	
	/**
	 * Deferred interest ops: SelectorThread keeps the key's interest at 0 until nextActiveTime,
	 * then applies nextOptions and resets both to 0.
	 */
	public long nextActiveTime = 0;
	public int nextOptions = 0;
	
	public ByteBuffer mWriteBuffer = null;
	public ByteBuffer mReadBuffer = null;
	
	public boolean waitingClose = false;
	/**
	 * Events spent on the current read or write operation; the first event stamps lastOPEventTime,
	 * and completion resets the count to 0.
	 */
	public int opEventCount = 0;
	public long lastOPEventTime = 0;
	
	public String mIP = null;
	
	/**
	 * Keeps the current buffer only when its capacity equals max exactly; any other size, larger
	 * or smaller, is replaced by a pooled one.
	 */
	public void allocateReadBuffer(int max) {
		if (mReadBuffer != null) {
			if (mReadBuffer.capacity() == max) return;
		}
		
		mReadBuffer = ByteBufferPool.getInstance().getByteBuffer(max);
	}
	
	public void allocateWriteBuffer(int max) {
		if (mWriteBuffer != null) {
			if (mWriteBuffer.capacity() == max) return;
		}
		
		mWriteBuffer = ByteBufferPool.getInstance().getByteBuffer(max);
	}
	
	/**
	 * handleClose runs while channel and buffers are still set; the finally block nulls them
	 * whatever fails, and a null mSelector is what isClosed reports.
	 */
	public void close() {
		handleClose();
		try {
			ByteBufferPool.getInstance().payback(mReadBuffer);
			ByteBufferPool.getInstance().payback(mWriteBuffer);
			mSocketChannel.close();
		} catch (Exception e) {
		} finally {
			mReadBuffer = null;
			mWriteBuffer = null;
			mSelector = null;
			mSocketChannel = null;
		}
	}
	
	/**
	 * Shallow copy: both handlers share the same buffers and channel, so closing either one pays
	 * back those buffers and closes the channel.
	 */
	public void copy(SelectorHandler org) {
		this.opEventCount = org.opEventCount;
		this.lastOPEventTime = org.lastOPEventTime;
		this.waitingClose = org.waitingClose;
		this.mReadBuffer = org.mReadBuffer;
		this.mWriteBuffer = org.mWriteBuffer;
		this.nextActiveTime = org.nextActiveTime;
		this.nextOptions = org.nextOptions;
		this.timeOut = org.timeOut;
		this.lastActiveTime = org.lastActiveTime;
		this.mServerSocketChannel = org.mServerSocketChannel;
		this.mSocketChannel = org.mSocketChannel;
		this.mSelector = org.mSelector;
		this.mIP = org.mIP;
	}
	
	/**
	 * Expects mReadBuffer still filling; flip then put carries the bytes read so far, e.g.
	 * position 700 in a 1024-byte buffer becomes position 700 in the new one.
	 */
	public int enlargeReadBufferUsingByteBufferPool(int size) {
		if (mReadBuffer.capacity() >= size) return 0;
		ByteBuffer nbb = ByteBufferPool.getInstance().getByteBuffer(size);
		nbb.clear();
		mReadBuffer.flip();
		while (mReadBuffer.hasRemaining()) nbb.put(mReadBuffer);
		ByteBufferPool.getInstance().payback(mReadBuffer);
		mReadBuffer = nbb;
		return 0;
	}
	
	public long getLastActiveTime() {return lastActiveTime;}
	public long getLastOPEventTime() {return lastOPEventTime;}
	public int getOPEventCount() {return opEventCount;}
	public long getOPEventRunningTime() {
		return System.currentTimeMillis()-lastOPEventTime;}
	public int getTimeOut() {
		return timeOut;
	}
	
	public void handleAccept() {
		Util.llog("this function can't be called as default");
		Util.llog("it must be override");
		Util.llog(Util.getExceptionHintAll(new Exception("override function")));
	}
	
	public void handleClose() {}
	
	public void handleConnect() {
		Util.llog("this function can't be called as default");
		Util.llog("it must be override");
		Util.llog(Util.getExceptionHintAll(new Exception("override function")));
	}
	
	public void handleException(Exception e) {
		close();
		Util.llog("this function can't be called as default");
		Util.llog("it must be override");
		Util.llog("it must have close() function.");
		Util.llog(Util.getExceptionHintAll(e));
	}
	
	public int handleRead() {
		Exception e = new Exception("override function");
		Util.llog("this function can't be called as default");
		Util.llog("it must be override");
		e.printStackTrace();
		return S_READ_DONE;
	}
	
	/**
	 * Returns the bytes read: -1 at end of stream after handleException, 0 when nothing arrived;
	 * SelectorThread refreshes lastActiveTime only on positive counts.
	 */
	public int handleReadEvent() {
		if (waitingClose) {close();return 0;}
		
		int nread_count = 0;
		try {
			if (opEventCount == 0) lastOPEventTime = System.currentTimeMillis();
			++opEventCount;
			nread_count = mSocketChannel.read(mReadBuffer);
			
			if (nread_count < 0) {
				throw new SocketReadException("read error. read_bytes=[" + nread_count + "]");
			}
		
		} catch (SocketReadException e) {
			handleException(e);
			return nread_count;
		}catch (Exception e) {
			handleException(e);
			return nread_count;
		}
		
		// SelectorThread removed OP_READ from the interest set before this call and nothing here
		// restores it, so the subclass must call setOPRead for further reads; on S_NEED_MORE_DATA
		// the buffer keeps its position and the next read appends.
		try {
			if (handleRead() != SelectorHandler.S_NEED_MORE_DATA) {
				opEventCount = 0;
				if (mReadBuffer != null) mReadBuffer.clear();// buffer is ready for further read
			}
			
		} catch (Exception e) {
			handleException(e);
		}
		
		return nread_count;
	}
	
	public void handleTimeout() {
		if (waitingClose) {
			close();
		}
	}
	
	public int handleWrite() {
		Util.llog("this function can't be called as default");
		Util.llog("it must be override");
		Util.llog(Util.getExceptionHintAll(new Exception("override function")));
		return 0;
	}
	
	public int handleWriteEvent() {
		if (waitingClose) {close();return 0;}
		
		int nwrite_count = 0;
		try {
			if (opEventCount == 0) lastOPEventTime = System.currentTimeMillis();
			++opEventCount;
			nwrite_count = mSocketChannel.write(mWriteBuffer);
			
			if (nwrite_count < 0) {
				throw new SocketWriteException("write error. write_bytes=[" + nwrite_count + "]");
			}
			
			// Partial write: SelectorThread cleared OP_WRITE before dispatch, so it is re-armed
			// here and handleWrite waits until the whole buffer has gone out.
			if (mWriteBuffer.hasRemaining()) {
				mSelector.interestOps(mSocketChannel, SelectionKey.OP_WRITE);
				return nwrite_count;
			}
			
		} catch (SocketWriteException e) {
			handleException(e);
			return nwrite_count;
		} catch (Exception e) {
			handleException(e);
			return nwrite_count;
		}
		
		try {
			handleWrite();
			
			// The count is kept if handleWrite refilled the buffer for another round, and reset
			// only when it left nothing pending.
			if (mWriteBuffer.position() == mWriteBuffer.limit()) opEventCount = 0;
		} catch (Exception e) {
			handleException(e);
		}
		return nwrite_count;
	}
	
	public String id() {
		// override this if required
		return hashCode()+"";
	}
	
	public void init(SelectorThread selector, ServerSocketChannel ssc, int timeout) {
		selector(selector);
		serverSocketChannel(ssc);
		setCurrentTime();
		setTimeOut(timeout);
	}
	
	public void init(SelectorThread selector, SocketChannel sc, int rbuffer_size, int wbuffer_size) {
		selector(selector);
		socketChannel(sc);
		allocateReadBuffer(rbuffer_size);
		allocateWriteBuffer(wbuffer_size);
	}
	
	public void init(SelectorThread selector, SocketChannel sc, int rbuffer_size, int wbuffer_size, int timeout) {
		init(selector, sc, rbuffer_size, wbuffer_size);
		setCurrentTime();
		setTimeOut(timeout);
	}
	
	public boolean isClosed() {return mSelector == null;}
	
	public boolean isWaitingClose() {return waitingClose;}
	
	public long nextActiveTime() {return this.nextActiveTime;}
	public void nextOperation(int ops,long tm) {
		this.nextOptions = ops;
		this.nextActiveTime = tm;
	}
	public int nextOptions() {return this.nextOptions;}
	
	public SelectableChannel selectableChannel() {
		return mSocketChannel;
	}
	
	public SelectorThread selector() {return mSelector;}
	public void selector(SelectorThread st) {mSelector = st;}
	public ServerSocketChannel serverSocketChannel() {return mServerSocketChannel;}
	
	public void serverSocketChannel(ServerSocketChannel ssc) {
		mServerSocketChannel = ssc;
	}
	
	public void setCurrentTime() {lastActiveTime = System.currentTimeMillis();}
	
	public int setOPRead() {
		return mSelector.interestOps(mSocketChannel, SelectionKey.OP_READ);
	}

	public int setOPReset() {
		return mSelector.interestOps(mSocketChannel, 0);
	}
	
	/**
	 * Precondition: the bytes to send already sit at indexes 0 to write_bytes-1; e.g.
	 * setOPWrite(300) gives position 0 and limit 300, so exactly those 300 bytes are sent.
	 */
	public int setOPWrite(int write_bytes) {
		mWriteBuffer.clear();
		mWriteBuffer.limit(write_bytes);
		return mSelector.interestOps(mSocketChannel, SelectionKey.OP_WRITE);
	}
	
	public void setTimeOut(int timeout) {timeOut = timeout;}
	
	public void setWaitingClose(boolean b) {waitingClose = b;}
	
	public int shrinkReadBufferUsingByteBufferPool(int size) {
		if (mReadBuffer.capacity() <= size) return 0;
		ByteBuffer nbb = ByteBufferPool.getInstance().getByteBuffer(size);
		ByteBufferPool.getInstance().payback(mReadBuffer);
		mReadBuffer = nbb;
		return 0;
	}
	
	public SocketChannel socketChannel() {return mSocketChannel;}
	
	public void socketChannel(SocketChannel sc) {
		mSocketChannel = sc;
		try {
			mIP = mSocketChannel.socket().getInetAddress().getHostAddress();
		} catch (Exception e) {
			mIP = "unknown";
		}
	}
	
	public String socketIP() {return mIP;}
}
