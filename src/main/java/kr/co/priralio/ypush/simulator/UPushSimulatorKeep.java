/*
 * Starts a selector thread and then, on a separate worker thread, opens one non-blocking socket
 * for each client held in CommonCache. Each socket is registered with its own
 * UPushSimulatorKeepHandler for the connect event. Each client adds two address/port pairs to the
 * shared csIPs/csPorts lists, and csPos chooses which of the pair is dialled. execute creates the
 * selector before the worker uses it, and doRequestStop forwards to that selector. When the cache
 * is absent or holds no clients, the push service is stopped instead.
 */
package kr.co.priralio.ypush.simulator;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Map;

import kr.co.priralio.ypush.PushServiceManager;
import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.simulator.common.CommonCache;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.nio.SelectorThread;

public class UPushSimulatorKeep {

	public final Context context;
	public final CSCallback callback;
	public final PreferenceUtil preference;

	public final YPacket2 net = new YPacket2();

	public SelectorThread selector;

	public long pollingCheckTime = 0;
	public long lastPollingTime = 0;

	/**
	 * These are parallel lists: entry i of csIPs pairs with entry i of csPorts. Each client
	 * appends its two endpoints in order, so both lists grow by two per client.
	 */
	public ArrayList<String> csIPs = new ArrayList<String>();
	public ArrayList<Integer> csPorts = new ArrayList<Integer>();
	/**
	 * An even value picks each client's first endpoint and an odd value picks the second. After a
	 * failure it advances modulo the list size.
	 */
	public int csPos = 0;

	public UPushSimulatorKeep(final Context context, final CSCallback callback) {
		this.context = context;
		this.callback = callback;

		this.preference = PreferenceUtil.getInstance(context);
		this.pollingCheckTime = preference.getPeriod();
	}

	private void executeCS() {
		SocketChannel sc = null;

		try {
			if (CommonCache.getInstance() == null
					|| CommonCache.getInstance().getClientSize() <= 0) {
				PushServiceManager.getInstance(context).stopService();
				return;
			}
			for (String key : CommonCache.getInstance().getClientList().keySet()) {
				sc = SocketChannel.open();
				sc.configureBlocking(false);
				Map<String, String> data = CommonCache.getInstance()
						.getClientInfo(key);
				// base marks where this client's pair starts, so base + csPos % 2 selects its
				// first or second endpoint. For example, the third client has base 4, and with
				// csPos 3 it dials index 5.
				int base = csIPs.size();
				csIPs.add(data.get("aq"));
				csPorts.add(Integer.parseInt(data
						.get("as")));
				csIPs.add(data.get("at"));
				csPorts.add(Integer.parseInt(data
						.get("au")));

				sc.connect(new InetSocketAddress(csIPs.get(base + csPos % 2), csPorts.get(base + csPos % 2)));
				UPushSimulatorKeepHandler h = new UPushSimulatorKeepHandler(
						context, callback, key);
				// The handler is given 1024-byte read and write buffers and a timeout argument of
				// 30000, and it is initialised before it is registered.
				h.init(selector, sc, 1024, 1024, 30000);
				// Registration is requested from this worker thread, not the selector thread, with
				// OP_CONNECT interest for the pending non-blocking connect.
				selector.registerByOtherThread(sc, SelectionKey.OP_CONNECT, h);
			}
		} catch (Exception e) {
			// Any failure skips the remaining clients, including a missing or non-numeric port. It
			// also moves csPos on, sets status 888002 on the selector and closes the socket being
			// set up.
			e.printStackTrace();
			if (null != csIPs && csIPs.size() > 0)
				csPos = ++csPos % csIPs.size();
			if (selector != null)
				selector.setStatus(888002);
			if (sc != null) {
				try {
					sc.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public void doRequestStop() {
		selector.doRequestStop();
	}

	/**
	 * The selector is created first because executeCS registers with it. The connect loop then
	 * runs off the calling thread, so the caller returns at once.
	 */
	public void execute() {
		initSelector();

		new Thread(new Runnable() {
			@Override
			public void run() {
				executeCS();
			}
		}).start();
	}

	public void initSelector() {
		try {
			// A failure here is only logged, which leaves selector as it was.
			selector = new SelectorThread();
			selector.setSelectPeriod(100);
			new Thread(selector).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
