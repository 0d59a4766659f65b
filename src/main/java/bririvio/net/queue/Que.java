/*
 * First-in, first-out queue over a LinkedList, with an optional size cap and timestamps of the
 * last push and pop. push, pop, size and clear each lock on the queue.
 */
package bririvio.net.queue;

import java.util.LinkedList;

/**
 * queue
 */
public class Que<TYPE> {
	public LinkedList<TYPE> items = new LinkedList<TYPE>();
	public long lastPopTime = 0L;
	public long lastPushTime = 0L;
	/**
	 * Zero or negative means unbounded, because push checks the cap only when max > 0.
	 */
	public int max = -1;  //무한.

	/**
	 * 생성자
	 */
	public Que() {
	}// end co.

	/**
	 * 생성자
	 */
	public Que(int max) {
		setMax(max);
	}// end co.

	public void clear() {
		synchronized (this) {
			items.clear();
		}
	}

	public int count() {
		return size();
	}


	public long getLastPopTime() {
		return lastPopTime;
	}

	public long getLastPushTime() {
		return lastPushTime;
	}

	public int getMax() {
		return max;
	}

	/**
	 * 대기열에서 꺼내오기
	 */
	public TYPE pop() {
		synchronized (this) {
			setLastPopTime(System.currentTimeMillis());
			// Returns null when empty, yet lastPopTime is still updated.
			return items.poll();
		}// end sync.s
	}

	/**
	 * 대기열에 밀어넣기
	 * @param itm
	 */
	public int push(TYPE itm) {
		synchronized (this) {
			// With max 3 and three items, returns 0 and leaves lastPushTime unchanged. Otherwise
			// the item is added and 1 is returned.
			if (max > 0 && items.size() >= max) {
				return 0;
			}
			//
			setLastPushTime(System.currentTimeMillis());
			items.offer(itm);
			return 1;
		}// end sync.s
	}

	public void setLastPopTime(long milsec) {
		this.lastPopTime = milsec;
	}

	public void setLastPushTime(long milsec) {
		this.lastPushTime = milsec;
	}

	public void setMax(int minx) {
		max = minx;
	}

	public int size() {
		synchronized (this) {
			return items.size();
		}
	}



}
