/*
 * Keeps spare heap ByteBuffers for reuse, one bounded queue per capacity, keyed by the capacity as
 * a decimal string. getByteBuffer creates a size's queue on first request, then reuses a queued
 * buffer or allocates a new one. payback zeroes a buffer and queues it under its capacity. Every
 * method locks on the pool.
 */
package bririvio.net.collections;

import java.nio.ByteBuffer;
import java.util.Hashtable;

import bririvio.net.queue.Que;
import bririvio.util.NetByte;
import bririvio.util.Util;

/**
 * 크기별 ByteBuffer 재사용 풀.
 */
public class ByteBufferPool {
	public static ByteBufferPool instance = null;


	// ************************* queue,queue필터 처리.
	public Hashtable<String, Que<ByteBuffer>> queues = new Hashtable<String, Que<ByteBuffer>>();
	public Hashtable<String, String> policies = new Hashtable<String, String>();

	public synchronized static ByteBufferPool getInstance() {
		if (instance == null) {
			instance = new ByteBufferPool();
		}
		return instance;
	}

	public int count(int bufferSize) {
		synchronized (this) {
			Que<ByteBuffer> q = queues.get(bufferSize+"");
			if (q == null) return 0;
			else return q.count();
		}// end sync.s
	}

	public ByteBuffer getByteBuffer(int bufferSize) {
		synchronized (this) {
			String sz = bufferSize+"";
			int maxi = Util.atoi(policies.get(sz));
			// A negative policy value falls back to 500. The limit takes effect only when the
			// queue for this size is first created, so call setPolicy before the first request for
			// that size.
			if (maxi < 0) maxi = 500;
			Que<ByteBuffer> q = queues.get(sz);
			if (q == null) {
				q = new Que<ByteBuffer>(maxi);
				queues.put(sz, q);
			}// end if
			//
			ByteBuffer bf = (ByteBuffer)q.pop();
			if (bf == null) {
				bf = ByteBuffer.allocate(bufferSize);
			}
			return bf;
		}// end sync.s
	}

	public void payback(ByteBuffer bf) {
		synchronized (this) {
			if (bf == null) return;
			//
			String sz = bf.capacity()+"";
			Que<ByteBuffer> q = queues.get(sz);
			// A buffer whose capacity was never requested through getByteBuffer has no queue and
			// is dropped, not pooled.
			if (q == null) return;
			byte[] b = bf.array();
			NetByte.clear(b,0,b.length);
			// Resets position to 0 and limit to capacity so the next user starts from an empty
			// buffer. If the queue is full, push rejects it and the buffer is discarded.
			bf.clear();
			//
			q.push(bf);
		}// end sync.s
	}

	/**
	 * 필터 정책 정의.
	 *
	 */
	public void setPolicy(int bufferSize,int maxin) {
		synchronized (this) {
			policies.put(bufferSize+"",maxin+"");
		}// end sync.s
	}// end f.



}
