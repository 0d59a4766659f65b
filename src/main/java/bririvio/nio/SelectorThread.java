/*
 * Runs one NIO selector loop: each doNormal pass applies timeouts and scheduled interest changes,
 * runs queued tasks, waits up to selectPeriod ms in select, then dispatches each ready key to its
 * attached SelectorHandler. The selector is opened only in doAbnormal, so that must run before any
 * registration. Other threads register through registerByOtherThread, which queues the work in
 * tasks and wakes select so this thread does the registering.
 */
package bririvio.nio;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;

import bririvio.template.Statex;
import bririvio.util.Util;

public class SelectorThread extends Statex implements Runnable {
	public Selector selector;
	public int selectPeriod = 500;
	/**
	 * Guarded by synchronizing on the list itself; filled by other threads, drained once per pass
	 * by invokeTasks.
	 */
	public ArrayList<InvokeProcedure> tasks = new ArrayList<InvokeProcedure>();
	public int errorCount = 0;

	// statistics
	public int lastSelectCount = 0;
	
	public SelectorThread() {
		setStatus(888001);
	}

	public SelectorThread(String name) {
		this.setName(name);
		setStatus(888001);
	}

	@Override public void doAbnormal() {
		// The 5-second pause applies only when replacing an existing selector; closing it
		// deregisters every channel, so their handlers are no longer served.
		if (selector!=null) Util.sleep(5000);
		try {
			if (selector != null) selector.close();
			selector=null;
			selector = Selector.open();
			errorCount = 0;
			setStatus(888000);
		} catch (Exception e) {
			if (++errorCount > 6) e.printStackTrace();
			setErrMsg(e.getMessage());
		}
	}

	@Override public void doNormal() {
		try {
			invokeExtendedWorks();
			invokeTasks();
			lastSelectCount=selector.select(selectPeriod);
		} catch (Exception e) {
			e.printStackTrace();
			setErrMsg(e.getMessage());
			setStatus(888001);
			return;
		}
		
		if (lastSelectCount < 1)
			return;

		Iterator it = selector.selectedKeys().iterator();
		while (it.hasNext()) {
			processSelectionKey((SelectionKey) it.next());
			// The selector never removes keys from its selected set, so a key left there would be
			// dispatched again after a later select.
			it.remove();
		}
	}

	@Override public void doRequestStop() {
		try {
			selector.close();
		} catch (Exception e) {
			setErrMsg(e.getMessage());
		}
	}

	public String getOptions(int ops) {
		String x = "";
		if ((ops & SelectionKey.OP_ACCEPT) == SelectionKey.OP_ACCEPT) {
			x = x + " OP_ACCEPT";
		}
		if ((ops & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
			x = x + " OP_READ";
		}
		if ((ops & SelectionKey.OP_WRITE) == SelectionKey.OP_WRITE) {
			x = x + " OP_WRITE";
		}
		if ((ops & SelectionKey.OP_CONNECT) == SelectionKey.OP_CONNECT) {
			x = x + " OP_CONNECT";
		}
		return x;
	}

	public int getSelectPeriod() {
		return selectPeriod;
	}

	/**
	 * Returns 1 and does nothing for negative ops, -1 if the channel is not registered here or the
	 * change throws (the handler then gets handleException), 0 on success.
	 */
	public int interestOps(SelectableChannel ch, int ops) {
		if (ops < 0)
			return 1;

		SelectionKey sk = ch.keyFor(selector);
		if (sk == null) {
			setErrMsg(getName() + " channel=[" + ch + "] is not registered to selector");
			return -1;
		}

		try {
			sk.interestOps(ops);
		} catch (Exception e) {
			try {
				SelectorHandler sh = (SelectorHandler) ch.keyFor(selector).attachment();
				if (sh != null)
					sh.handleException(e);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return -1;
		}
		return 0;
	}


	// this function must be call only from run.
	public void invokeExtendedWorks() {
		for (SelectionKey skey : selector.keys()) {
			SelectorHandler h = (SelectorHandler) skey.attachment();
			if (h == null)
				continue;

			// handlers without an active time are skipped
			if (h.getLastActiveTime() <= 0)
				continue;

			// E.g. last active 10000, timeout 20000, now 30001: 20001 > 20000, so handleTimeout
			// runs and scheduling is skipped; the base version closes only when waitingClose, so
			// an idle handler hits this on every pass.
			if ((System.currentTimeMillis() - h.getLastActiveTime()) > h.getTimeOut()) {
				try {
					h.handleTimeout();
					continue;
				} catch (Exception e) {
					h.handleException(e);
					continue;
				}
			}
			if (h.nextOptions() > 0) {
				if (h.nextActiveTime() <= System.currentTimeMillis()) {
					interestOps(h.socketChannel(), h.nextOptions());
					h.nextOperation(0, 0);
				} else {
					interestOps(h.socketChannel(), 0);
				}
			}
		}
	}

	// this function must be call only from run.
	public void invokeTasks() {
		// Tasks run under the lock, so threads adding new ones block until the batch finishes;
		// clearing afterwards runs each task once.
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); ++i) {
				tasks.get(i).work();
			}
			tasks.clear();
		}
	}

	public void processSelectionKey(SelectionKey sk) {
		SelectableChannel ch = sk.channel();
		SelectorHandler sh = (SelectorHandler) sk.attachment();
		SocketChannel sckchn = ch instanceof SocketChannel ? (SocketChannel) ch : null;

		// this is very critical part
			if (sh == null) {
				Util.log("socket has no handler!");
				setErrMsg("socket has no handler!");
				return;
			}

		// unset interest for the events that are ready
		sk.interestOps(sk.interestOps() & ~sk.readyOps());

		if (ch instanceof ServerSocketChannel) {
			sh.setCurrentTime();
			sh.handleAccept();
			return;
		} 
		
		// Only one of connect, read and write is dispatched per key, in that order; activity time
		// is refreshed only when bytes actually moved.
		if (sk.isConnectable()) {
			// In non-blocking mode finishConnect returns false until done, so this spins until the
			// connection is established or throws.
			while (sckchn.isConnectionPending()) {
				try {
					sckchn.finishConnect();
				} catch (IOException e) {
					e.printStackTrace();
					sh.handleException(e);
					return;
				}
			}
			sh.setCurrentTime();
			sh.handleConnect();
		} else if (sk.isReadable()) {
			if (sh.handleReadEvent() > 0) sh.setCurrentTime();
		} else if (sk.isWritable()) {
			if (sh.handleWriteEvent() > 0) sh.setCurrentTime();
		} 
	}

	public int register(ServerSocketChannel ssc, int interest_opts, SelectorHandler sh) {
		try {
			sh.selector(this);
			sh.serverSocketChannel(ssc);
			ssc.configureBlocking(false);
			ssc.register(selector, interest_opts, sh);
			// Makes a blocked or the next select return at once so the new key is served.
			selector.wakeup();
		} catch (Exception e) {
			e.printStackTrace();
			setErrMsg(e.getMessage());
			return -1;
		}
		return 0;
	}

	public int register(SocketChannel sc, int interest_opts, SelectorHandler sh) {
		try {
			sh.selector(this);
			sh.socketChannel(sc);
			sc.configureBlocking(false);
			sc.register(selector, interest_opts, sh);
			selector.wakeup();
		} catch (Exception e) {
			e.printStackTrace();
			setErrMsg(e.getMessage());
			return -1;
		}
		return 0;
	}

	public void registerByOtherThread(ServerSocketChannel ssc, int interest_opts, SelectorHandler sh) {
		synchronized (tasks) {
			tasks.add(new InvokeProcedure() {
				public int work() {
					register(ssc, interest_opts, sh);
					return 0;
				}
			});
		}
		// Queued so the selector thread performs the register itself; the wakeup cuts short its
		// current select so the task need not wait up to selectPeriod.
		selector.wakeup();
	}

	public void registerByOtherThread(SocketChannel sc, int interest_opts, SelectorHandler sh) {
		synchronized (tasks) {
			tasks.add(new InvokeProcedure() {
				public int work() {
					register(sc, interest_opts, sh);
					return 0;
				}
			});
		}
		selector.wakeup();
	}

	@Override public void run() {
		startStatex();
	}

	public void setSelectPeriod(int period) {
		selectPeriod = period;
	}

	public int socketCount() {
		try {
			return selector.keys().size();
		} catch (Exception e) {
		}
		return -1;
	}

	@Override public String toString() {
		return "id=(" + getName() + ") period=(" + selectPeriod + ") socket count=(" + socketCount() + ")";
	}

	public void wakeup() {
		if (selector != null) selector.wakeup();
	}
}
