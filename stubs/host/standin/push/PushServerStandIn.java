package standin.push;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import kr.co.priralio.ypush.utils.CipherUtil;
import kr.co.priralio.ypush.utils.CommonUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.util.Timex;
import bririvio.util.Util;

/**
 * Stand-in for the U+Push servers (the auth server and the connection server), which can't be had.
 * It speaks YPacket2 on loopback through bririvio's own YPacket2 (its encoder and decoder), on the Robolectric
 * host, and ciphers fields with the client's own CommonUtil (both ends read the same secu key and field list).
 *
 * Auth server, port 3000 (fixed in AuthProtocol), one request per connection: 2050 gives a salt (b6), the
 * ciphered field names (b3) and a secu key (av); 2030 registers a user (ab) and answers the policy: the app
 * key (aw, AES-ciphered with av), the connection server (aq/as, at/au), the period (ax) and the connection
 * type (b7); 2020 answers the policy again for a known app key.
 * Connection server (a free port on the same address): 3010 lists the held messages (b1), 3020 gives one,
 * 3030 and 3060 record the receive and read reports; 3040 binds a keep-alive connection, on which the server
 * sends 1020 (link, every 30 s or on {@link #link}) and 3050 (a push; at the bind, each message still held for the
 * user), and the client answers 1021, 3051 and sends read reports (3070, answered 3071). Every answer carries the
 * policy time (b0); an unknown app key is answered 2400, a report of a message already reported 3400, anything else
 * refused 9000.
 *
 * Start: {@code server = new PushServerStandIn(context); server.start();} then
 * {@code initPushService(appId, agreementId, server.authIp())}. Hand it a message with {@link #push}; read
 * what the client sent with {@link #requestTypes} and {@link #awaitReport}; {@link #close} stops it.
 * Port 3000 is bound on 127.0.0.1, or on the next loopback address (127.0.0.2 …) when another run holds it.
 */
public class PushServerStandIn implements AutoCloseable {
	public static final int AUTH_PORT = 3000;
	public static final String OK = "1000";
	public static final String UNREGISTERED = "2400";
	public static final String ALREADY_REPORTED = "3400";
	public static final String REFUSED = "9000";
	private static final String APP_VERSION = "u+push-app-1.0.0";
	private static final long LINK_PERIOD = 30 * 1000L;

	private final Context context;
	private final SecureRandom random = new SecureRandom();
	private ServerSocket authServer;
	private ServerSocket csServer;
	private final List<Socket> open = new ArrayList<Socket>();
	private volatile boolean running;

	private volatile String connectionType = "p";
	private volatile String period = "10000";
	private volatile String secuFields = "ay,ae";
	private volatile String policyTime = Timex.toFormat14();

	private final Map<String, String> secuKeyBySalt = new ConcurrentHashMap<String, String>();
	private final Map<String, String> daByAppKey = new ConcurrentHashMap<String, String>();
	private final Map<String, String> appKeyByDa = new ConcurrentHashMap<String, String>();
	/** held messages by key; each holds its user (ab) and its fields */
	private final Map<String, Map<String, String>> messages = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Keep> keeps = new ConcurrentHashMap<String, Keep>();
	private final List<String> requests = new ArrayList<String>();
	/** reports as "type/message key" → result code */
	private final Map<String, String> reports = new LinkedHashMap<String, String>();
	private int messageCount;

	public PushServerStandIn(Context context) {
		this.context = context;
	}

	public void start() throws IOException {
		IOException last = null;
		for (int host = 1; host <= 20 && authServer == null; host++) {
			try {
				ServerSocket socket = new ServerSocket();
				socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0." + host), AUTH_PORT));
				authServer = socket;
			} catch (IOException e) {
				last = e;
			}
		}
		if (authServer == null) throw last;
		csServer = new ServerSocket();
		csServer.bind(new InetSocketAddress(authServer.getInetAddress(), 0));
		running = true;
		accept(authServer, true);
		accept(csServer, false);
	}

	/** The address to give initPushService as the auth server's. */
	public String authIp() {
		return authServer.getInetAddress().getHostAddress();
	}

	public int csPort() {
		return csServer.getLocalPort();
	}

	/** The connection type (b7) of the policy given from now on: p, n or k. */
	public void setConnectionType(String type) {
		connectionType = type;
	}

	/** Changes the policy (connection type) and its time (b0), which every answer carries from now on. */
	public void changePolicy(String type) {
		connectionType = type;
		String time = Timex.toFormat14();
		policyTime = time.equals(policyTime) ? Timex.toFormat(System.currentTimeMillis() + 1000, "yyyyMMddHHmmss") : time;
	}

	public String appKeyOf(String da) {
		return appKeyByDa.get(da);
	}

	/**
	 * Holds a message for a user; a keep-alive connection bound for that user gets it at once (3050), one bound
	 * later gets it then.
	 * @return its message key (ae)
	 */
	public String push(String da, Map<String, String> fields) {
		String key;
		Keep keep;
		Map<String, String> message = new HashMap<String, String>(fields);
		synchronized (this) {
			key = "M" + Timex.toFormat14() + (++messageCount);
			message.put("ae", key);
			message.put("ab", da);
			messages.put(key, message);
			keep = keeps.get(da);
		}
		if (keep != null) keep.push(key, message);
		return key;
	}

	/** Sends a link (1020) on the user's keep-alive connection. @return false when none is bound */
	public boolean link(String da) {
		Keep keep = keeps.get(da);
		return keep != null && keep.link();
	}

	public boolean awaitBound(String da, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (this) {
			while (!keeps.containsKey(da) && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return keeps.containsKey(da);
		}
	}

	/** The message types received so far, in order. */
	public synchronized List<String> requestTypes() {
		return new ArrayList<String>(requests);
	}

	/**
	 * Waits for a report: 3030 (received), 3060 (read), 3051 (received on keep-alive), 3070 (read on keep-alive).
	 * @return the result code the client reported, null when none came in time
	 */
	public synchronized String awaitReport(String type, String messageKey, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		String id = type + "/" + messageKey;
		while (!reports.containsKey(id) && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return reports.get(id);
	}

	@Override
	public void close() {
		running = false;
		closeQuietly(authServer);
		closeQuietly(csServer);
		synchronized (open) {
			for (Socket socket : open) closeQuietly(socket);
			open.clear();
		}
	}

	// ------------------------------------------------------------------

	private void accept(final ServerSocket server, final boolean auth) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						final Socket socket = server.accept();
						synchronized (open) {
							open.add(socket);
						}
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket, auth);
							}
						}, "push-stand-in-connection");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, auth ? "push-stand-in-auth" : "push-stand-in-cs");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket socket, boolean auth) {
		YPacket2 net = new YPacket2(socket);
		net.setReadBufferSize(3 * 64 * 1024);
		net.setWriteBufferSize(3 * 64 * 1024);
		try {
			String type = net.waitMessage();
			if (type.startsWith(YPacket2.ERROR_PREFIX)) return;
			synchronized (this) {
				requests.add(type);
				notifyAll();
			}
			Map<String, Object> in = net.getNewReadHashMap();
			if (auth) {
				answer(net, type, authAnswer(Util.atoi(type), in));
				return;
			}
			in = CommonUtil.decryptFields(context, in);
			if (Util.atoi(type) == 3040) {
				bind(net, in);
			} else {
				answer(net, type, csAnswer(Util.atoi(type), in));
			}
		} finally {
			net.close();
			synchronized (open) {
				open.remove(socket);
			}
		}
	}

	private void answer(YPacket2 net, String type, HashMap<String, String> fields) {
		net.send(Integer.toString(Util.atoi(type) + 1), CommonUtil.encryptFields(context, fields));
	}

	private HashMap<String, String> result(String code, String message) {
		HashMap<String, String> out = new HashMap<String, String>();
		out.put("a4", code);
		out.put("a5", message);
		out.put("b0", policyTime);
		return out;
	}

	private HashMap<String, String> authAnswer(int type, Map<String, Object> in) {
		String appId = CommonUtil.getContent(in, "ai");
		if (type == 2050) {
			String stamp = new String(Base64.decode(CommonUtil.getContent(in, "b5"), Base64.DEFAULT), StandardCharsets.UTF_8);
			if (appId.isEmpty() || !stamp.matches("\\d{14}-" + java.util.regex.Pattern.quote(appId) + "-" + java.util.regex.Pattern.quote(APP_VERSION))) {
				return result(REFUSED, "bad secure request");
			}
			String salt = token(16);
			String secuKey = token(32);
			secuKeyBySalt.put(salt, secuKey);
			HashMap<String, String> out = result(OK, "success");
			out.put("b6", salt);
			out.put("b3", secuFields);
			out.put("av", secuKey);
			return out;
		}
		String secuKey = secuKeyBySalt.get(CommonUtil.getContent(in, "b6"));
		if (secuKey == null || appId.isEmpty()) return result(REFUSED, "unknown salt");
		if (type == 2030) {
			String da = CommonUtil.getContent(in, "ab");
			if (da.isEmpty() || CommonUtil.getContent(in, "ak").isEmpty()) return result(REFUSED, "no user or push key");
			String appKey = token(24);
			String old = appKeyByDa.put(da, appKey);
			if (old != null) daByAppKey.remove(old);
			daByAppKey.put(appKey, da);
			HashMap<String, String> out = policy();
			out.put("aw", CipherUtil.aesEncrypt(appKey, secuKey));
			return out;
		}
		if (type == 2020) {
			if (!daByAppKey.containsKey(CommonUtil.getContent(in, "aw"))) return result(UNREGISTERED, "unknown app key");
			return policy();
		}
		return result(REFUSED, "unknown request");
	}

	private HashMap<String, String> policy() {
		HashMap<String, String> out = result(OK, "success");
		String ip = authIp();
		String port = Integer.toString(csPort());
		out.put("aq", ip);
		out.put("as", port);
		out.put("at", ip);
		out.put("au", port);
		out.put("ax", period);
		out.put("b7", connectionType);
		return out;
	}

	private HashMap<String, String> csAnswer(int type, Map<String, Object> in) {
		String da = daByAppKey.get(CommonUtil.getContent(in, "aw"));
		if (da == null) return result(UNREGISTERED, "unknown app key");
		String key = CommonUtil.getContent(in, "ae");
		if (type == 3010) {
			JSONArray keys = new JSONArray();
			for (Map<String, String> m : held(da)) keys.put(m.get("ae"));
			HashMap<String, String> out = result(OK, "success");
			out.put("b1", keys.toString());
			return out;
		}
		Map<String, String> message;
		synchronized (this) {
			message = messages.get(key);
		}
		if (message == null || !da.equals(message.get("ab"))) return result(REFUSED, "unknown message key");
		if (type == 3020) {
			HashMap<String, String> out = result(OK, "success");
			out.putAll(message);
			out.remove("ab");
			return out;
		}
		if (type == 3030 || type == 3060) {
			return record(Integer.toString(type), key, CommonUtil.getContent(in, "a4"))
					? result(OK, "success") : result(ALREADY_REPORTED, "already reported");
		}
		return result(REFUSED, "unknown request");
	}

	/** the user's messages not yet reported received */
	private synchronized List<Map<String, String>> held(String da) {
		List<Map<String, String>> held = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : messages.values()) {
			String k = m.get("ae");
			if (da.equals(m.get("ab")) && !reports.containsKey("3030/" + k) && !reports.containsKey("3051/" + k)) held.add(m);
		}
		return held;
	}

	/** @return false when the report was already recorded */
	private synchronized boolean record(String type, String key, String code) {
		String id = type + "/" + key;
		if (reports.containsKey(id)) return false;
		reports.put(id, code);
		notifyAll();
		return true;
	}

	private void bind(YPacket2 net, Map<String, Object> in) {
		String da = daByAppKey.get(CommonUtil.getContent(in, "aw"));
		if (da == null) {
			answer(net, "3040", result(UNREGISTERED, "unknown app key"));
			return;
		}
		Keep keep = new Keep(net, da);
		answer(net, "3040", result(OK, "success"));
		List<Map<String, String>> held;
		synchronized (this) {
			keeps.put(da, keep);
			held = held(da);
			notifyAll();
		}
		for (Map<String, String> message : held) keep.push(message.get("ae"), message);
		try {
			keep.read();
		} finally {
			keeps.remove(da, keep);
		}
	}

	/** One bound keep-alive connection. */
	private class Keep {
		final YPacket2 net;
		final String da;
		/** the keys of the messages sent (3050) and not yet answered (3051), in order */
		final Deque<String> pushedKeys = new ArrayDeque<String>();
		long lastSent = System.currentTimeMillis();

		Keep(YPacket2 net, String da) {
			this.net = net;
			this.da = da;
		}

		synchronized boolean send(String type, HashMap<String, String> fields) {
			lastSent = System.currentTimeMillis();
			return net.send(type, CommonUtil.encryptFields(context, fields)) == 1;
		}

		synchronized void push(String key, Map<String, String> message) {
			pushedKeys.add(key);
			HashMap<String, String> fields = new HashMap<String, String>(message);
			fields.remove("ab");
			send("3050", fields);
		}

		boolean link() {
			HashMap<String, String> fields = new HashMap<String, String>();
			fields.put("b0", policyTime);
			return send("1020", fields);
		}

		void read() {
			while (running) {
				String type = net.waitMessage();
				if (YPacket2.NODATA.equals(type)) {
					if (System.currentTimeMillis() - lastSent > LINK_PERIOD) link();
					continue;
				}
				if (type.startsWith(YPacket2.ERROR_PREFIX)) return;
				synchronized (PushServerStandIn.this) {
					requests.add(type);
					PushServerStandIn.this.notifyAll();
				}
				Map<String, Object> in = CommonUtil.decryptFields(context, net.getNewReadHashMap());
				int code = Util.atoi(type);
				if (code == 3051) {
					String key;
					synchronized (this) {
						key = pushedKeys.poll();
					}
					record(type, key, CommonUtil.getContent(in, "a4"));
				} else if (code == 3070) {
					String key = CommonUtil.getContent(in, "ae");
					boolean known;
					synchronized (PushServerStandIn.this) {
						known = messages.containsKey(key) && da.equals(messages.get(key).get("ab"));
					}
					if (!daByAppKey.containsKey(CommonUtil.getContent(in, "aw"))) {
						send("3071", result(UNREGISTERED, "unknown app key"));
					} else if (!known) {
						send("3071", result(REFUSED, "unknown message key"));
					} else {
						send("3071", record(type, key, CommonUtil.getContent(in, "a4"))
								? result(OK, "success") : result(ALREADY_REPORTED, "already reported"));
					}
				}
			}
		}
	}

	private String token(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
			// closing anyway
		}
	}
}
