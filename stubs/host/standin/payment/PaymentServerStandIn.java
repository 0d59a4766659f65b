package standin.payment;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the PayNow payment server (and the AppIron inspect server), which can't be had.
 * Plain http on loopback (com.sun.net.httpserver), a free port; {@link #shared()} starts one per JVM and sets the
 * wallet's one setting, the system property {@code paynow.server}, to its address.
 *
 * It serves the const_url_* paths as the app's string table (src/main/res/values) gives them, under the
 * {@code /appif-v2} and {@code /trans} prefixes of RestClient's server urls (a name the table lacks is served at
 * {@code /<name without const_url_>}). It reads the form fields and path segments the client sends and answers
 * the keys and result codes the callers read; what one call stores the next returns:
 * members (join, login with the joined password only, five failures lock until an SMS identity check sets a new one), the authentication numbers it texts or
 * e-mails (each passes once, for its tid), the encKeys it handed out, session tokens, payment methods (add, list, main,
 * order, edit, delete; a card's company from the BIN table), merchants' pay requests and bills (pending lists, what each
 * payment asks for: certificate, months, cash receipt, benefits; approve with the discount, cancel, then the usage history by date range,
 * method and page, and receipts by e-mail), each member's notification settings, agreements to terms, partner sign-in
 * data, contact-us messages. Notices, terms, help, open-source notices and a few road-name addresses (searched by
 * word, a page at a time) come from its own small data.
 * Stamps, coupons, stores, cool deals, card discounts and events come from its own small data too, and each member
 * keeps a stamp book (issue, delete, order; a stamp saves the member's approved payments at its merchant), a coupon
 * box (receive, delete; royalty, cool-deal and roulette coupons land there), a royalty grade counted from this month's
 * payments, the friend registered in the running recommendation event, and the roulette's result.
 * Fields the client encrypts are read back with the same keys: AES with the app's key (AesUtil.APP_KEY) or an
 * encKey it handed out, RSA with the private key of the pair whose public half it hands out as pem/rsaKey.
 * A certificate check (fds_auth_certifi) passes only the challenge signed with the certificate the answer carries.
 * A const_url path it has no case for answers the error "010001"; unknown paths answer 404.
 */
public class PaymentServerStandIn implements AutoCloseable {

	public static final String OK = "000000";
	/** AesUtil.APP_KEY: the key the app and the server share */
	static final String APP_KEY = "pN7wq2Lr9XcVb4Ks8Jd1Hf6Tg3Mz5Ye0";
	public static final String APP_VERSION = "04.08.11";
	static final int MAX_LOGIN_FAILS = 5;
	/** the amount from which a payment asks for the member's certificate (FMXPayOldPay applies the same to XPay) */
	static final int CERTIFICATE_PRICE = 300000;

	private static PaymentServerStandIn shared;

	private HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final KeyPair rsa;
	/** path of each const_url name (without the prefix) */
	private final Map<String, String> paths = new TreeMap<String, String>();

	private final Map<String, String> encKeys = new HashMap<String, String>();
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, String[]> smsByTid = new HashMap<String, String[]>();
	private final Map<String, String> lastSmsByCtn = new HashMap<String, String>();
	/** the phones whose texted number came back right (login_newctn), each good for one withdrawal */
	private final Set<String> checkedPhones = new HashSet<String>();
	private final Map<String, Map<String, Object>> payReqs = new LinkedHashMap<String, Map<String, Object>>();
	/** each member's notification settings: memberNo + changeType ("1" payments, "2" benefits) to Y/N */
	private final Map<String, String> alerts = new HashMap<String, String>();
	/** AppIron sessions given by the inspect url (session id: token); the headers of the last call to each const_url name */
	private final Map<String, String> ironSessions = new HashMap<String, String>();
	private final Map<String, Headers> received = new HashMap<String, Headers>();
	/** what members and visitors wrote to contact us or to report a pay request; the ARS numbers handed out (number: member) */
	private final List<Map<String, Object>> inquiries = new ArrayList<Map<String, Object>>();
	private final Map<String, String> arsNumbers = new HashMap<String, String>();
	private int seq = 1000;
	/** the oldest app version the service still serves (the operator's setting); older apps are told to update */
	private volatile String minimumVersion = APP_VERSION;

	static class Member {
		String no, name, ctn, birth, ci, pwd, loginType, token, encKey;
		/** the birth date (yyMMdd) and gender digit of the resident number the member joined with */
		String ssn = "";
		/** what the last identity check by SMS handed out (encUserInfo): a lost password or pattern is set anew with it once */
		String reissue;
		int fails;
		/** when the fingerprint was registered (the app's time, yyyyMMddHHmmss), or null */
		String fingerDate;
		final List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
		/** what the partner sign-in keeps (email, postNo, address, addressDetail), the partners joined, the terms agreed (scope/seq: Y/N) */
		final Map<String, Object> sso = new HashMap<String, Object>();
		final List<String> partners = new ArrayList<String>();
		/** the notices the member has read (as alerts or opened) */
		final Set<String> read = new HashSet<String>();
		final Map<String, String> agreed = new HashMap<String, String>();
	}

	public PaymentServerStandIn() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			rsa = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One server for this JVM, with {@code paynow.server} pointing at it: the app reads the setting once, so this
	 * runs before the app's classes load. A setting already given (http://127.0.0.1:PORT) keeps its port, unless the
	 * server of another Robolectric sandbox in this JVM (which loads its own copy of this class and of the app) holds it.
	 */
	public static synchronized PaymentServerStandIn shared() throws IOException {
		if (shared == null) {
			Matcher given = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)").matcher(String.valueOf(System.getProperty("paynow.server")));
			try {
				shared = new PaymentServerStandIn().start(given.matches() ? Integer.parseInt(given.group(1)) : 0);
			} catch (BindException e) {
				shared = new PaymentServerStandIn().start(0);
			}
			System.setProperty("paynow.server", shared.url());
		}
		return shared;
	}

	/** on a free port */
	public PaymentServerStandIn start() throws IOException {
		return start(0);
	}

	public PaymentServerStandIn start(int port) throws IOException {
		readPaths(new File("src/main/res"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** the token of an AppIron session the inspect url gave, else null */
	public synchronized String ironToken(String sessionId) {
		return ironSessions.get(sessionId);
	}

	/** the request headers of the last call to a const_url name (e.g. "appversion"), else null */
	public synchronized Headers headers(String name) {
		return received.get(name);
	}

	/** the authentication number last "texted" to this phone (or e-mailed to this address) */
	public synchronized String smsCode(String ctn) {
		return lastSmsByCtn.get(ctn);
	}

	/** the operator's setting: apps older than this version must update */
	public void requireAppVersion(String version) {
		minimumVersion = version;
	}

	/** a merchant's pay request as its page would send it; its trade number */
	public synchronized String addPayRequest(String memberNo, String memberCtn, String prodName, int price) {
		return addPayRequest(memberNo, memberCtn, prodName, price, "Stand-in Shop");
	}

	/** a pay request from the given store */
	public synchronized String addPayRequest(String memberNo, String memberCtn, String prodName, int price, String store) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("memberNo", memberNo);
		p.put("memberCtn", memberCtn);
		p.put("prodName", prodName);
		p.put("payAmount", String.valueOf(price));
		p.put("subMerName", store);
		return (String) payRequest(p, false).get("upayTrdNo");
	}

	/** the XPay gateway's pages, served here too */
	private final XPayGatewayStandIn xpay = new XPayGatewayStandIn();

	/** a shop's XPay order as the shop's server registers it with the gateway (the banks it takes by code, all when none); its pay key */
	public String addXPayKey(String shop, String product, int amount, String... banks) {
		return xpay.addPayKey(shop, product, amount, banks);
	}

	@Override
	public void close() {
		if (server != null) {
			server.stop(0);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(shared().url());
	}

	private void readPaths(File res) throws IOException {
		File[] dirs = res.listFiles();
		Pattern p = Pattern.compile("<string\\s+name=\"const_url_(\\w+)\"[^>]*>([^<]*)</string>");
		for (File dir : dirs == null ? new File[0] : dirs) {
			File[] files = dir.getName().startsWith("values") ? dir.listFiles() : null;
			for (File f : files == null ? new File[0] : files) {
				Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				while (m.find()) {
					paths.put(m.group(1), m.group(2).trim());
				}
			}
		}
	}

	// ---- http

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (standin.iwandroid.RelayStandIn.shared().handle(ex)) return;
			String path = ex.getRequestURI().getRawPath();
			if (path.endsWith("/appiron-inspect-wallet/authCheck.call")) {
				reply(ex, 200, json(inspect(form(ex))));
				return;
			}
			if (path.startsWith("/xpay/WEBAPIS/")) {
				xpay.handle(ex);
				return;
			}
			if (path.matches("/images/\\w+\\.png")) { // the events' pictures: one white pixel each
				byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC");
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
				ex.close();
				return;
			}
			String rest = path.replaceFirst("^/(appif-v2|trans)(?=/)", "");
			String name = null;
			String[] segments = new String[0];
			int best = -1;
			for (String key : names()) {
				String p = pathOf(key);
				if ((rest.equals(p) || rest.startsWith(p + "/")) && p.length() > best) {
					best = p.length();
					name = key;
					String tail = rest.substring(p.length());
					segments = tail.isEmpty() ? new String[0] : tail.substring(1).split("/", -1);
				}
			}
			if (name == null) {
				reply(ex, 404, "");
				return;
			}
			Map<String, String> p = form(ex);
			p.put("@appVersion", String.valueOf(ex.getRequestHeaders().getFirst("appVersion")));
			for (int i = 0; i < segments.length; i++) {
				p.put("$" + i, dec(segments[i]));
			}
			Map<String, Object> answer;
			synchronized (this) {
				received.put(name, ex.getRequestHeaders());
				answer = answer(name, p, ex.getRequestHeaders().getFirst("memberNo"), ex.getRequestHeaders().getFirst("token"),
						ex.getRequestHeaders().getFirst("ctn"));
			}
			if (!answer.containsKey("resultCode")) {
				answer.put("resultCode", OK);
			}
			if (!answer.containsKey("resultMessage")) {
				answer.put("resultMessage", String.valueOf(answer.get("resultCode")).startsWith("000") ? "정상 처리되었습니다." : "요청을 처리할 수 없습니다.");
			}
			answer.put("serverTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			reply(ex, 200, json(answer));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "");
		}
	}

	private List<String> names() {
		List<String> all = new ArrayList<String>(paths.keySet());
		for (String n : HANDLED) {
			if (!all.contains(n)) all.add(n);
		}
		return all;
	}

	private String pathOf(String name) {
		String p = paths.get(name);
		return p != null ? p : "/" + name;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		Matcher boundary = Pattern.compile("multipart/form-data; boundary=(.+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		for (String part : ((query == null ? "" : query) + "&" + (boundary.matches() ? "" : body.toString("UTF-8"))).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) p.put(dec(part.substring(0, eq)), dec(part.substring(eq + 1)));
		}
		// a multipart form (requestBillingCerti): each part's value after its headers, a file's bytes as they came;
		// the client writes one more line break before the closing boundary, not part of the last value
		String[] parts = boundary.matches() ? body.toString("ISO-8859-1").split("--" + Pattern.quote(boundary.group(1))) : new String[0];
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
			int at = part.indexOf("\r\n\r\n");
			if (!name.find() || at < 0 || !part.endsWith("\r\n")) continue;
			String value = part.substring(at + 4, part.length() - 2);
			if (i + 1 < parts.length && parts[i + 1].startsWith("--") && value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** a display text the client url-encoded once more before the form did */
	private static String txt(Map<String, String> p, String key) {
		String v = p.get(key);
		return v != null && v.matches(".*(%[0-9A-Fa-f]{2}|\\+).*") ? dec(v) : v;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String json(Object o) {
		if (o == null) return "\"\"";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) o) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(item));
			}
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	// ---- crypto (the client's AesUtil and RSACipher, read back)

	static String aes(int mode, String text, String key) throws Exception {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k, 0, 16));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	static String enc(String text) {
		return enc(text, APP_KEY);
	}

	static String enc(String text, String key) {
		try {
			return aes(Cipher.ENCRYPT_MODE, text == null ? "" : text, key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the plain text of an AES field under the key, or null when it isn't one */
	static String plain(String cipherText, String key) {
		if (cipherText == null || key == null) return null;
		for (String c : new String[]{cipherText, dec(cipherText)}) {
			try {
				return aes(Cipher.DECRYPT_MODE, c, key);
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	private String pem() {
		return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
	}

	/** RSACipher.RSAEncrypt's hex, or HybridStdEncrypt's Base64 (or its bytes in hex), back to the text ("256" prefix allowed) */
	String rsaPlain(String cipherText) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
			String t = cipherText.startsWith("256") && cipherText.length() % 2 == 1 ? cipherText.substring(3) : cipherText;
			byte[] all = t.matches("([0-9a-fA-F]{2})+") ? hex(t) : Base64.getMimeDecoder().decode(t);
			if (all.length == 256) {
				return new String(c.doFinal(all), StandardCharsets.UTF_8);
			}
			byte[] keyIv = c.doFinal(Arrays.copyOf(all, 256));
			Cipher a = Cipher.getInstance("AES/CBC/PKCS5Padding");
			a.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyIv, 0, 16, "AES"), new IvParameterSpec(keyIv, 16, 16));
			return new String(a.doFinal(Arrays.copyOfRange(all, 256, all.length)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** an E2E card field: digits as they are, else StringHelpers.seedEncryptToHex's hex under the keypad's SEED key */
	static String seedPlain(String field, String key) {
		if (field == null || field.matches("\\d+")) return field;
		try {
			if (key == null) return null;
			Cipher c = Cipher.getInstance("SEED/ECB/PKCS5Padding", new BouncyCastleProvider());
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "SEED"));
			return new String(c.doFinal(hex(field)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] hex(String t) {
		byte[] b = new byte[t.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private String randomText(int length, String chars) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private String newKey() {
		return randomText(32, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
	}

	/** whether the answer is the challenge signed (CMS SignedData, base64) with the certificate it carries */
	static boolean signedBy(String answer, String challenge) {
		try {
			CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(answer));
			if (challenge == null || !Arrays.equals(challenge.getBytes(StandardCharsets.UTF_8), (byte[]) signed.getSignedContent().getContent()))
				return false;
			SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
			X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
			return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
		} catch (Exception e) {
			return false;
		}
	}

	// ---- answers

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> fail(String code, String message) {
		return map("resultCode", code, "resultMessage", message);
	}

	static final List<String> HANDLED = Arrays.asList("appversion", "enckey", "token_check", "phone_change_check",
			"prePayReqCnt", "mvno_list_get", "nonmember_provision_req", "memb_certino", "memb_certi", "memb_regi",
			"member_reg_finger", "login", "login_finger", "login_certi", "pwdcheck", "reissue_pinpattern", "member_out",
			"getAgreeNoticeList", "get_point", "sideMenu_checkMenu", "payregi_companylist", "provision_req",
			"card_bin_check", "getcreditcorp", "card_payinfo", "account_payinfo", "payregi_credit", "payregi_credit_E2E",
			"payregi_mobile", "payregi_acount", "cashReceiptcard", "billing_pay_method_reg", "paymng_list",
			"paymng_detail", "paymng_paymain", "paymng_orderno", "paymng_change", "paymng_delete", "account_delete",
			"mobile_payreq", "mobile_pay_req_shop", "billing_mobile_req", "sso_mobile_pay_req_shop",
			"mobile_pay_req_common", "paycerti_payreq", "pay_type_list", "paycerti_online_certino", "billing_certi_no",
			"paycerti_online_certi", "billing_certi", "delPayReq", "billing_del_req", "paycerti_list", "paycerti_detail",
			"billing_approve_detail", "approve_state", "stamp_main", "stamp_new", "stamp_coupons", "event_list", "get_recommend_list",
			"noti_list", "noti_detail", "address_list", "provision_list", "provision_detail", "OpenSourceList", "getCategory_list",
			"guidance_list", "sideMenu_checkAlertManager", "sideMenu_setAlertManager", "dc_event_list", "aiBilling_aiProvision",
			"login_smscerti", "auth_smsreq", "login_newctn", "fds_auth_sms", "fds_send_email", "fds_auth_email", "member_info",
			"cashReceiptcard_certno", "payable_crop", "account_state", "paycerti_paycode", "paycerti_receipt", "provision_update",
			"provision_agree", "guidance_detail", "aiBilling_aiProvisionAgree", "sideMenu_alertList", "faq", "request_ars_no", "request_cid",
			"request_cidack", "sso_get_provision", "sso_agree_provision", "sso_reg_add_info", "sso_get_sso_pay_info", "sso_get_sso_info");

	private Map<String, Object> answer(String name, Map<String, String> p, String memberHeader, String tokenHeader, String ctnHeader) {
		String memberNo = p.containsKey("memberNo") ? p.get("memberNo") : members.containsKey(p.get("$0")) ? p.get("$0") : memberHeader;
		Member m = memberNo == null ? null : members.get(memberNo);
		switch (name) {
			case "appversion":
				if (p.get("@appVersion").compareTo(minimumVersion) < 0)
					return map("resultCode", "000002", "appVersion", minimumVersion, "updateMsg", "새 버전으로 업데이트해 주세요.");
				return map("appVersion", APP_VERSION, "updateMsg", "", "noticeList", new ArrayList<Object>(),
						"guideList", new ArrayList<Object>(), "lastNoticeRegDate", "20260101", "openSourceCnt", String.valueOf(OPEN_SOURCES.size()));
			case "enckey": {
				String key = newKey();
				String keySeq = String.valueOf(++seq);
				encKeys.put(keySeq, key);
				return map("encKeySeq", keySeq, "encKey", key);
			}
			case "token_check":
				if (!tokenValid(m, tokenHeader)) return fail("010004", "세션이 만료되었습니다.");
				return map("payReqList", pending(m.no, false), "billingReqList", pending(m.no, true), "noticeList", new ArrayList<Object>(),
						"lastLoginDate", "", "provisionUpYn", "N", "payAbleList", "01,02,03", "usableCard", "", "usableBank", "", "messageYn", "N");
			case "phone_change_check":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (m.fails >= MAX_LOGIN_FAILS) return locked();
				return map("phoneChangeYN", ctnHeader == null || ctnHeader.equals(m.ctn) ? "N" : "Y");
			case "prePayReqCnt": {
				for (Map<String, Object> r : payReqs.values()) {
					if ("R".equals(r.get("status")) && ctnHeader != null && ctnHeader.equals(r.get("memberCtn")) && members.get(r.get("memberNo")) == null)
						return map("prePayReqGb", "1");
				}
				return map();
			}
			case "mvno_list_get":
				return map("lgMvnoList", list(map("mvnoName", "U+ 알뜰폰")), "sktMvnoList", list(map("mvnoName", "SK 알뜰폰")),
						"ktMvnoList", list(map("mvnoName", "KT 알뜰폰")));
			case "nonmember_provision_req":
			case "getAgreeNoticeList":
				return map("provisionList", provisions(), "agreeNoticeYN", "N");
			case "memb_certino": {
				String ctn = plain(p.get("memberCtn"), APP_KEY);
				if (ctn == null || plain(p.get("memberName"), APP_KEY) == null) return fail("010315", "본인 확인 정보가 올바르지 않습니다.");
				return map("tid", sendCode(ctn), "startTimeSeq", String.valueOf(System.currentTimeMillis()), "expTime", "180");
			}
			case "memb_certi": {
				String ctn = plain(p.get("memberCtn"), APP_KEY);
				if (!codeRight(p.get("tid"), String.valueOf(ctn), p.get("certiNo")))
					return fail("010101", "인증번호가 일치하지 않습니다.");
				String ci = ci(plain(p.get("memberName"), APP_KEY), p.get("birth"), ctn);
				for (Member known : members.values()) {
					if (known.ci.equals(ci))
						return map("resultCode", "000104", "memberYn", "Y", "memberNo", known.no, "loginType", known.loginType,
								"encUserInfo", known.reissue = newKey(), "keyInRegYn", "N", "payMethod_yn", known.methods.isEmpty() ? "N" : "Y");
				}
				return map("memberYn", "N", "encKey", newKey(), "walletMemberYn", "N", "memberCi", ci, "membRegLimitYn", "N");
			}
			case "login_smscerti": // the member's own phone texted again (withdrawal, a payment's SMS check)
			case "auth_smsreq": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				String ctn = "auth_smsreq".equals(name) ? m.ctn : plain(p.get("memberCtn"), encKeys.get(p.get("encKeySeq")));
				if (!m.ctn.equals(ctn)) return fail("010315", "본인 확인 정보가 올바르지 않습니다.");
				String tid = sendCode(ctn);
				return map("tid", tid, "smsAuthSeq", tid, "startTimeSeq", String.valueOf(System.currentTimeMillis()), "expTime", "180");
			}
			case "login_newctn": { // a phone's number came back right: a withdrawal of the member on that phone may go on, once
				String[] sms = smsByTid.get(p.get("tid"));
				if (!codeRight(p.get("tid"), null, p.get("certiNo"))) return fail("010101", "인증번호가 일치하지 않습니다.");
				checkedPhones.add(sms[0]);
				return map();
			}
			case "fds_auth_sms":
				return m != null && codeRight(p.get("smsAuthSeq"), m.ctn, p.get("smsAuthNum")) ? map() : fail("010101", "인증번호가 일치하지 않습니다.");
			case "fds_send_email":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (!String.valueOf(p.get("email")).matches(EMAIL)) return fail("010316", "이메일 주소가 올바르지 않습니다.");
				return map("emailAuthSeq", sendCode(p.get("email")), "expTime", "180");
			case "fds_auth_email":
				return m != null && codeRight(p.get("emailAuthSeq"), null, p.get("emailAuthNum")) ? map() : fail("010101", "인증번호가 일치하지 않습니다.");
			case "memb_regi": {
				Member n = new Member();
				n.name = plain(p.get("memberName"), APP_KEY);
				n.ctn = plain(p.get("memberCtn"), APP_KEY);
				n.pwd = plain(p.get("memberPwd"), APP_KEY);
				n.birth = p.get("birth");
				n.ci = ci(n.name, n.birth, n.ctn);
				n.loginType = p.containsKey("loginType") ? p.get("loginType") : "1";
				if (n.name == null || n.ctn == null || n.pwd == null) return fail("010315", "가입 정보가 올바르지 않습니다.");
				for (Member known : members.values()) {
					if (known.ci.equals(n.ci)) return fail("000105", "이미 가입된 회원입니다.");
				}
				if (String.valueOf(n.birth).matches("\\d{8}")) {
					// the seventh digit tells the century (1800s 9/0, 1900s 1/2, 2000s 3/4; foreigners 5-8) and the gender ("1" female)
					int female = "1".equals(p.get("gender")) ? 1 : 0, foreign = "1".equals(p.get("nation")) ? 4 : 0;
					int digit = n.birth.startsWith("18") ? (9 + female) % 10 : (n.birth.startsWith("19") ? 1 : 3) + female + foreign;
					n.ssn = n.birth.substring(2) + digit;
				}
				n.no = String.valueOf(1000000000L + (++seq));
				members.put(n.no, n);
				return map("resultCode", "000103", "memberNo", n.no, "addedPoint", "0", "relationResult", "");
			}
			case "member_reg_finger":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				m.fingerDate = plain(p.get("fptKey"), encKeys.get(p.get("encKeySeq")));
				if (m.fingerDate == null) return fail("010315", "지문 등록 정보가 올바르지 않습니다.");
				return map("resultCode", "000621");
			case "login":
			case "login_finger": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (m.fails >= MAX_LOGIN_FAILS) return locked();
				boolean right = "login".equals(name) ? m.pwd.equals(plain(p.get("memberPwd"), APP_KEY))
						: m.fingerDate != null && "Y".equals(p.get("appironSuccessYn")) && sha512Hex(m.fingerDate + p.get("fptAppDate")).equals(p.get("fptHash"));
				if (!right) {
					if (!"login".equals(name)) return fail("010201", "지문 로그인을 사용할 수 없습니다.");
					m.fails++;
					return map("resultCode", m.fails >= MAX_LOGIN_FAILS ? "010523" : "010302", "failCnt", m.fails,
							"resultMessage", "비밀번호가 일치하지 않습니다.");
				}
				m.fails = 0;
				m.token = newKey();
				m.encKey = newKey();
				String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				return map("encKey", m.encKey, "authToken", enc(m.token), "memberName", enc(m.name), "appServerTime", now,
						"lastPayExpireTime", now, "lastLoginDate", now, "payReqCnt", pending(m.no, false).size() + pending(m.no, true).size(), "provisionUpYn", "N",
						"essentialAgreeYn", "Y");
			}
			case "login_certi":
				return fail("010201", "공동인증서 로그인은 지원하지 않습니다.");
			case "fds_auth_certifi":
				return signedBy(p.get("certiRespMsg"), p.get("challenge")) ? map() : fail("010201", "공동인증서 확인에 실패했습니다.");
			case "pwdcheck":
			case "reissue_pinpattern": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				String pw = plain(p.get("memberPwd"), encKeys.get(p.get("encKeySeq")));
				if (pw == null) pw = plain(p.get("memberPwd"), APP_KEY);
				if ("pwdcheck".equals(name)) return pw != null && pw.equals(m.pwd) ? map() : fail("010308", "비밀번호가 일치하지 않습니다.");
				if (pw == null) return fail("010315", "비밀번호가 올바르지 않습니다.");
				// a lost one ("1") is set with what the member's identity check handed out; a locked member gets back in so
				if ("1".equals(p.get("procType")) && (m.reissue == null || !m.reissue.equals(p.get("encUserInfo"))))
					return fail("010315", "본인 확인을 다시 해 주세요.");
				m.reissue = null;
				m.pwd = pw;
				if (p.containsKey("loginType")) m.loginType = p.get("loginType");
				m.fails = 0;
				return map("resultCode", "000301"); // one of the codes PinChangeProcess takes for a changed PIN or pattern
			}
			case "member_out":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (!checkedPhones.remove(m.ctn)) return fail("010101", "휴대폰 본인 확인을 먼저 해 주세요.");
				members.remove(m.no);
				return map("eventList", new ArrayList<Object>());
			case "get_point":
				return map("point", 1000, "provisionAgree", "Y", "memberName", m == null ? "" : m.name);
			case "member_info": // the cash bill's resident number: its birth date and gender digit
				return m == null ? fail("010053", "회원 정보가 없습니다.") : map("vMemberSsn", m.ssn);
			case "sideMenu_checkMenu": { // the member's issued stamps, usable coupons and the alerts (notices) not read yet
				Map<String, Object> a = held(m);
				int unread = 0;
				for (Map<String, Object> n : NOTICES) if (m != null && !m.read.contains(n.get("notiNo"))) unread++;
				a.putAll(map("memberName", m == null ? "" : m.name, "newAlertCnt", String.valueOf(unread), "newCoolDealYn", "N", "newNoticeYn", "N",
						"newEventYn", "N", "newMechantYn", "N"));
				return a;
			}
			case "payregi_companylist": {
				String kind = p.containsKey("$0") ? p.get("$0") : "01";
				List<Object> list = new ArrayList<Object>();
				for (String[] c : "02".equals(kind) ? BANKS : "05".equals(kind) ? CASH : CARDS)
					list.add(map("paymentCorpCode", c[0], "paymentCorpName", c[1], "paymentCorpType", kind, "malfunctioned", "0", "logoImagePath", ""));
				// asked for one company (FMPaymentAddBank): how its accounts are registered
				return map("companyList", list, "cardRegInfo", "", "cardListInfo", "", "memberSsn_YN", "N", "memberSsn", enc(""),
						"rsaKey", pem(), "registCertiType", registCertiType(kind));
			}
			case "provision_req":
				return map("provisionYn", "Y", "provisionList", provisions(), "pem", pem(), "rsaKey", pem(), "memberSsn_YN", "N",
						"memberSsn", "", "dummyPin", randomText(8, "0123456789"), "regSmsSendYn", "N");
			case "card_bin_check":
			case "getcreditcorp": {
				String bin = plain(dec(p.containsKey("binNo") ? p.get("binNo") : p.get("binno")), APP_KEY);
				String[] corp = bin == null ? null : cardCorp(bin);
				if (corp == null) // the card screen shows registateGbMsg, the billing card screen the resultMessage
					return "card_bin_check".equals(name) ? map("registateGbCode", "02", "registateGbMsg", "등록할 수 없는 카드입니다. 카드 번호를 확인해 주세요.")
							: fail("010441", "등록할 수 없는 카드입니다. 카드 번호를 확인해 주세요.");
				int ofCorp = 0;
				for (Map<String, Object> method : m == null ? new ArrayList<Map<String, Object>>() : m.methods) if (corp[0].equals(method.get("paymentCorpCode"))) ofCorp++;
				return map("registateGbCode", "01", "paymentCorpCode", corp[0], "paymentCorpName", corp[1], "paymentNickName", corp[1],
						"memberSsn_YN", "N", "memberSsn", "", "paymentCorpCnt", String.valueOf(ofCorp), "dummyPin", randomText(8, "0123456789"), "pem", pem(),
						"regSmsSendYn", "N");
			}
			case "card_payinfo":
			case "account_payinfo":
				return map("rsaKey", pem(), "pem", pem(), "memberSsn", enc(""), "dummyPin", randomText(8, "0123456789"));
			case "payregi_credit":
			case "payregi_credit_E2E":
			case "billing_pay_method_reg":
				return addMethod(m, "billing_pay_method_reg".equals(name) ? "11" : "01", p, CARDS, cardTail(p));
			case "payregi_mobile":
				return addMethod(m, "03", p, new String[][]{{"0001", "휴대폰"}}, p.get("ctn"));
			case "payregi_acount": { // the bank's own check: the certificate's answer (2), the number texted to the member (3), none (1)
				String type = registCertiType(p.get("paymentCorpCode"));
				if ("2".equals(type) && !signedBy(dec(String.valueOf(p.get("certiRespMsg"))), dec(String.valueOf(p.get("challenge")))))
					return fail("010201", "공동인증서 확인에 실패했습니다.");
				if ("3".equals(type) && (m == null || !codeRight(p.get("smsAuthSeq"), m.ctn, p.get("smsAuthNum"))))
					return fail("010101", "인증번호가 일치하지 않습니다.");
				return addMethod(m, "02", p, BANKS, plain(p.get("account"), APP_KEY));
			}
			case "cashReceiptcard":
				return addMethod(m, "05", p, CASH, "9410" + randomText(12, "0123456789"));
			case "cashReceiptcard_certno": { // the member's cash-receipt card, handed to the tax service's page
				for (Map<String, Object> method : m == null ? new ArrayList<Map<String, Object>>() : m.methods)
					if ("05".equals(method.get("payMethodCode")))
						return map("certNo", method.get("cardNo"), "crdNo", method.get("cardNo"), "srvcClCd", "1", "requestUrl", "https://hometax.example/cashReceipt");
				return fail("070001", "등록된 현금영수증 카드가 없습니다.");
			}
			case "paymng_list": { // with payListReqYn=Y each method's latest payments (at most three, newest first, payReqDate the day paid as yyMMdd)
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (!"Y".equals(p.get("payListReqYn"))) return map("payMethodList", m.methods);
				List<Object> methods = new ArrayList<Object>();
				for (Map<String, Object> method : m.methods) {
					List<Map<String, Object>> paid = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> r : payReqs.values())
						if ("A".equals(r.get("status")) && method.get("payMethodSeq").equals(r.get("payMethodSeq"))) paid.add(0, r);
					paid.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("payDate"))).reversed());
					List<Object> payList = new ArrayList<Object>();
					for (Map<String, Object> r : paid.subList(0, Math.min(3, paid.size()))) {
						Map<String, Object> h = history(r);
						payList.add(map("payReqDate", String.valueOf(r.get("payDate")).substring(2, 8), "paymentStatus", h.get("paymentStatus"),
								"prodName", h.get("prodName"), "payPrice", h.get("payPrice")));
					}
					Map<String, Object> each = new LinkedHashMap<String, Object>(method);
					each.put("payList", payList);
					methods.add(each);
				}
				return map("payMethodList", methods);
			}
			case "pay_type_list":
				return m == null ? fail("010053", "회원 정보가 없습니다.") : map("payMethodList", m.methods);
			case "payable_crop": { // what the merchant's request lets the member add: card, bank, phone (Y/N) and the companies, all unless it named some
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				if (r == null || !"R".equals(r.get("status")) || m == null || !m.no.equals(r.get("memberNo"))) return fail("010501", "결제 요청이 없습니다.");
				Map<String, Object> a = map("payAbleList", "YYY", "usableCard", "", "usableBank", "", "messageYn", "N", "message", "");
				for (String[] c : CARDS) a.put("usableCard", a.get("usableCard") + c[0] + ",");
				for (String[] b : BANKS) a.put("usableBank", a.get("usableBank") + b[0] + ",");
				for (String key : new String[]{"payAbleList", "usableCard", "usableBank"}) if (!isEmpty((String) r.get(key))) a.put(key, r.get(key));
				return a;
			}
			case "paymng_detail": {
				Map<String, Object> method = method(m, p.get("$1"));
				return method == null ? fail("010401", "결제수단이 없습니다.") : new LinkedHashMap<String, Object>(method);
			}
			case "paymng_paymain": {
				Map<String, Object> method = method(m, p.get("payMethodSeq"));
				if (method == null) return fail("010401", "결제수단이 없습니다.");
				for (Map<String, Object> each : m.methods) each.put("mainPayMethodYn", each == method ? "Y" : "N");
				return map();
			}
			case "paymng_orderno": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				Matcher mm = Pattern.compile("\"payMethodSeq\"\\s*:\\s*\"?(\\w+)\"?[^}]*?\"orderNo\"\\s*:\\s*\"?(\\d+)\"?|\"orderNo\"\\s*:\\s*\"?(\\d+)\"?[^}]*?\"payMethodSeq\"\\s*:\\s*\"?(\\w+)\"?")
						.matcher(String.valueOf(p.get("payMethodList")));
				TreeMap<Integer, Map<String, Object>> order = new TreeMap<Integer, Map<String, Object>>();
				while (mm.find()) {
					Map<String, Object> method = method(m, mm.group(1) != null ? mm.group(1) : mm.group(4));
					if (method != null) order.put(Integer.valueOf(mm.group(1) != null ? mm.group(2) : mm.group(3)), method);
				}
				if (order.size() != m.methods.size()) return fail("010402", "결제수단 순서가 올바르지 않습니다.");
				m.methods.clear();
				m.methods.addAll(order.values());
				return map();
			}
			case "paymng_change": {
				Map<String, Object> method = method(m, p.get("payMethodSeq"));
				if (method == null) return fail("010401", "결제수단이 없습니다.");
				for (String key : new String[]{"accountName", "accountDesc", "colorInfo"})
					if (p.get(key) != null) method.put(key, txt(p, key));
				return map();
			}
			case "paymng_delete":
			case "account_delete": {
				m = members.get(p.get("$0"));
				Map<String, Object> method = method(m, p.get("$1"));
				if (method == null) return fail("010401", "결제수단이 없습니다.");
				if ("paymng_delete".equals(name) && "02".equals(method.get("payMethodCode")))
					return map("accountStateCode", "0000", "accountStateMessage", "계좌 결제수단을 삭제하시겠습니까?");
				m.methods.remove(method);
				if ("Y".equals(method.get("mainPayMethodYn")) && !m.methods.isEmpty()) m.methods.get(0).put("mainPayMethodYn", "Y");
				return map("accountStateCode", "");
			}
			case "account_state": { // a bank ("02") or cash-receipt company ("05") that takes registrations
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				for (String[] c : "05".equals(p.get("payMethodCode")) ? CASH : BANKS)
					if (c[0].equals(p.get("paymentCorpCode"))) return map();
				return fail("010421", "등록할 수 없는 금융기관입니다.");
			}
			case "mobile_payreq":
			case "mobile_pay_req_shop":
			case "billing_mobile_req":
			case "sso_mobile_pay_req_shop":
			case "mobile_pay_req_common":
				return payRequest(p, "billing_mobile_req".equals(name));
			case "paycerti_payreq":
				return map("payReqList", pending(p.get("$0"), false), "billingReqList", pending(p.get("$0"), true));
			case "paycerti_online_certino":
			case "billing_certi_no": {
				boolean billing = "billing_certi_no".equals(name);
				Map<String, Object> r = payReqs.get(billing ? p.get("upayTrdNo") : p.get("$3"));
				if (r == null || !"R".equals(r.get("status")) || !r.get("billing").equals(billing)) return fail("010501", "결제 요청이 없습니다.");
				// /member/payMethodSeq/payMethodCode/upayTrdNo?dcType&couponIssueSeq for a payment, a form for a bill
				Map<String, Object> method = method(m, billing ? p.get("payMethodSeq") : p.get("$1"));
				if (billing && (method == null || !"11".equals(method.get("payMethodCode")))) return fail("010401", "청구서 결제 카드가 아닙니다.");
				Map<String, Object> coupon = isEmpty(p.get("couponIssueSeq")) ? null : couponIn(m, p.get("couponIssueSeq"));
				if (coupon != null && !couponUsable(coupon, r)) return fail("066005", "이 결제에 쓸 수 없는 쿠폰입니다.");
				String code = method == null ? "" : (String) method.get("payMethodCode");
				return map("upayTrdNo", r.get("upayTrdNo"), "storeName", r.get("storeName"), "prodName", r.get("prodName"),
						"payPrice", r.get("payPrice"), "memberName", m == null ? "" : m.name, "arsAuthYn", "N", "arsAlertMsg", "",
						"billingType", r.get("billingType"), "payMethodList", m == null ? new ArrayList<Object>() : m.methods,
						"authType", (Integer) r.get("payPrice") >= CERTIFICATE_PRICE ? "2" : "1", "maxQuota", maxQuota(r, method),
						"cashReceiptYn", "02".equals(code) ? "Y" : "N", "couponAmount", coupon == null ? 0 : coupon.get("dcPrice"),
						"benefitApplyAbleYN", !billing && coupon == null && benefitAt(m, r) ? "Y" : "N");
			}
			case "paycerti_online_certi":
			case "billing_certi": { // under the token of the login each payment begins with
				if (!tokenValid(m, tokenHeader)) return fail("010004", "세션이 만료되었습니다.");
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				Map<String, Object> method = method(m, p.get("payMethodSeq"));
				if (r == null || !"R".equals(r.get("status")) || m == null || !m.no.equals(r.get("memberNo")))
					return fail("010501", "결제 요청이 없습니다.");
				if (!r.get("billing").equals("billing_certi".equals(name))) return fail("010501", "결제 요청이 없습니다.");
				if (method == null || r.get("billing").equals(true) && !"11".equals(method.get("payMethodCode"))) return fail("010401", "결제수단이 없습니다.");
				if (r.get("billing").equals(true) && isEmpty(p.get("signFile"))) return fail("010503", "서명을 해 주세요.");
				if (r.get("billing").equals(false) && (Integer) r.get("payPrice") >= CERTIFICATE_PRICE && !signedBy(p.get("certiRespMsg"), p.get("challenge")))
					return fail("010201", "공동인증서 확인에 실패했습니다.");
				String months = p.getOrDefault("cardQuota", "00");
				if (!months.matches("\\d{1,2}") || Integer.parseInt(months) > maxQuota(r, method)) return fail("010504", "할부 개월 수를 확인해 주세요.");
				Map<String, Object> coupon = isEmpty(p.get("couponIssueSeq")) ? null : couponIn(m, p.get("couponIssueSeq"));
				if (!isEmpty(p.get("couponIssueSeq")) && (coupon == null || !couponUsable(coupon, r))) return fail("066005", "이 결제에 쓸 수 없는 쿠폰입니다.");
				String[] cardDc = coupon == null ? cardDiscount(method, r) : null;
				if (coupon != null) {
					r.putAll(map("dcType", coupon.get("cpnType"), "couponName", coupon.get("cpnName"), "couponAmount", coupon.get("dcPrice")));
					coupon.put("status", "02");
				} else if (cardDc != null) {
					r.putAll(map("dcType", "1", "imDcTitle", cardDc[1], "imDcPrice", Integer.parseInt(cardDc[2])));
				}
				r.put("status", "A");
				for (String key : new String[]{"payMethodSeq", "payMethodCode", "accountName", "paymentCorpCode", "paymentCorpName"}) r.put(key, method.get(key));
				r.put("payAccount", method.get("cardNo"));
				r.put("cardQuota", months);
				r.put("payDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				r.put("consentNo", randomText(8, "0123456789"));
				return history(r);
			}
			case "delPayReq":
			case "billing_del_req": {
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				if (r == null || !"R".equals(r.get("status"))) return fail("010501", "결제 요청이 없습니다.");
				r.put("status", "C");
				return map();
			}
			case "paycerti_list": { // /member/page/from/to (yyyyMMdd), ?pagediv, the method code and company chosen
				List<Object> list = new ArrayList<Object>();
				int sum = 0;
				for (Map<String, Object> r : payReqs.values()) {
					String day = String.valueOf(r.get("payDate")).substring(0, Math.min(8, String.valueOf(r.get("payDate")).length()));
					if (!r.get("memberNo").equals(p.get("$0")) || !"A".equals(r.get("status")) || day.compareTo(p.get("$2")) < 0 || day.compareTo(p.get("$3")) > 0
							|| !isEmpty(p.get("payMethodCode")) && !p.get("payMethodCode").equals(r.get("payMethodCode"))
							|| !isEmpty(p.get("payMethodCorp")) && !p.get("payMethodCorp").equals(r.get("paymentCorpCode"))) continue;
					list.add(0, history(r));
					sum += (Integer) history(r).get("payPrice");
				}
				return map("payList", page(list, p.get("$1"), p.get("pagediv")), "priceSum", sum, "totalCnt", list.size());
			}
			case "paycerti_paycode": { // the member's methods, one per company, to choose the usage history by
				List<Object> list = new ArrayList<Object>();
				Map<String, Object> seen = new HashMap<String, Object>();
				for (Map<String, Object> each : m == null ? new ArrayList<Map<String, Object>>() : m.methods)
					if (seen.put(each.get("payMethodCode") + "/" + each.get("paymentCorpCode"), each) == null)
						list.add(map("payMethodCode", each.get("payMethodCode"), "paymentCorpCode", each.get("paymentCorpCode"),
								"paymentCorpName", each.get("paymentCorpName"), "logoImagePath", ""));
				return m == null ? fail("010053", "회원 정보가 없습니다.") : map("payMethodList", list);
			}
			case "paycerti_receipt": { // the receipt of an approved payment by e-mail
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				String email = plain(p.get("email"), APP_KEY);
				if (r == null || m == null || !m.no.equals(r.get("memberNo")) || !"A".equals(r.get("status"))) return fail("010501", "결제 내역이 없습니다.");
				if (email == null || !email.matches(EMAIL)) return fail("010316", "이메일 주소가 올바르지 않습니다.");
				r.put("receiptEmail", email);
				return map("resultCode", "000503", "resultMessage", email + "(으)로 영수증을 보냈습니다.");
			}
			case "paycerti_detail":
			case "billing_approve_detail":
			case "approve_state": {
				Map<String, Object> r = payReqs.get(p.containsKey("upayTrdNo") ? p.get("upayTrdNo") : p.get("$1"));
				return r == null ? fail("010501", "결제 내역이 없습니다.") : history(r);
			}
			case "stamp_main": {
				List<Object> mine = new ArrayList<Object>(), others = new ArrayList<Object>();
				int issued = 0;
				for (Map<String, Object> s : m == null ? new ArrayList<Map<String, Object>>() : benefits(m).stamps) {
					mine.add(stampOf(m, s));
					if ("01".equals(s.get("stampType"))) issued++;
				}
				for (Map<String, Object> s : STAMPS) if (stampIn(m, s.get("stampSeq")) == null) others.add(stampOf(null, s));
				Map<String, Object> r = royalty(m);
				r.putAll(map("myStampList", mine, "recommendList", others, "myStampCnt", mine.size(), "recommendCnt", others.size(),
						"issueStampCnt", issued, "provisionUpYn", "N", "saveCompleteMsg", "적립을 마쳤습니다. 쿠폰함을 확인해 주세요.",
						"stampStopMsg", "가맹점 사정으로 적립이 중지되었습니다.", "expireTermMsg", "적립 기간이 끝났습니다."));
				return r;
			}
			case "stamp_detail": {
				Map<String, Object> s = stampIn(m, p.get("stampSeq"));
				if (s == null) s = find(STAMPS, "stampSeq", p.get("stampSeq"));
				return s == null ? fail("065001", "스탬프가 없습니다.") : stampOf(m, s);
			}
			case "stamp_savelist": {
				Map<String, Object> s = stampIn(m, p.get("stampSeq"));
				if (s == null) return fail("065001", "스탬프가 없습니다.");
				List<Object> all = saves(m, s);
				return map("saveList", page(all, p.get("page"), p.get("pageDiv")), "totalCnt", all.size());
			}
			case "stamp_issue": {
				Map<String, Object> s = find(STAMPS, "stampSeq", p.get("stampSeq")), mine = stampIn(m, p.get("stampSeq"));
				if (m == null || s == null) return fail("065001", "스탬프가 없습니다.");
				if (mine != null && "01".equals(mine.get("stampType"))) return fail("065082", "이미 발급받은 스탬프입니다.");
				if (!"Y".equals(p.get("issueYn"))) return map();
				if (mine == null) benefits(m).stamps.add(mine = new LinkedHashMap<String, Object>(s));
				mine.put("stampType", "01");
				return map();
			}
			case "stamp_delete": {
				Map<String, Object> mine = stampIn(m, p.get("stampSeq"));
				if (mine == null) return fail("065001", "스탬프가 없습니다.");
				benefits(m).stamps.remove(mine);
				return map();
			}
			case "stamp_sort": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				Matcher mm = Pattern.compile("\"stampSeq\"\\s*:\\s*\"?(\\d+)").matcher(String.valueOf(p.get("myStampList")));
				List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
				while (mm.find()) {
					if (stampIn(m, mm.group(1)) == null) return fail("065001", "스탬프가 없습니다.");
					sorted.add(stampIn(m, mm.group(1)));
				}
				benefits(m).stamps.removeAll(sorted);
				benefits(m).stamps.addAll(0, sorted);
				return map();
			}
			case "stamp_new": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				String newYn = "N";
				for (Map<String, Object> c : benefits(m).coupons) if ("Y".equals(c.get("newYn"))) newYn = "Y";
				Map<String, Object> a = held(m);
				a.putAll(map("newYn", newYn, "newCoolDealYn", "N", "coolMainImg", "", "rcmdCheckYn", running(RECOMMEND) && benefits(m).recommender == null ? "Y" : "N"));
				return a;
			}
			case "stamp_coupons": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				List<Map<String, Object>> box = new ArrayList<Map<String, Object>>(benefits(m).coupons);
				Collections.reverse(box);
				if ("02".equals(p.get("sortType"))) box.sort(Comparator.comparing(c -> String.valueOf(c.get("expEndDt"))));
				String newYn = "N";
				for (Map<String, Object> c : box) if ("Y".equals(c.get("newYn"))) newYn = "Y";
				List<Object> shown = page(new ArrayList<Object>(box), p.get("page"), p.get("pageDiv"));
				return map("myCpnList", shown, "myCpnCnt", shown.size(), "myCpnTotCnt", box.size(), "myCpnNewYn", newYn);
			}
			case "stamp_coupon_detail": {
				Map<String, Object> c = couponIn(m, p.get("cpnSeq"));
				if (c == null || !c.get("cpnType").equals(p.get("cpnType"))) return fail("066003", "쿠폰이 없습니다.");
				c.put("newYn", "N");
				return new LinkedHashMap<String, Object>(c);
			}
			case "manualIssue": {
				Map<String, Object> c = couponIn(m, p.get("cpnSeq"));
				if (c == null) return fail("066003", "쿠폰이 없습니다.");
				if (!"A1".equals(c.get("status"))) return fail("0002", "이미 받은 쿠폰입니다.");
				c.put("status", "01");
				return map("cpnSeq", c.get("cpnSeq"));
			}
			case "stamp_coupon_delete": {
				Map<String, Object> c = couponIn(m, p.get("cpnSeq"));
				if (c == null) return fail("066003", "쿠폰이 없습니다.");
				if ("01".equals(c.get("status")) || "A1".equals(c.get("status"))) return fail("066004", "사용할 수 있는 쿠폰은 삭제할 수 없습니다.");
				benefits(m).coupons.remove(c);
				return map("cpnSeq", c.get("cpnSeq"));
			}
			case "royaltyMain": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				Map<String, Object> r = royalty(m);
				int next = Math.min((Integer) r.get("currentGrade") + 1, GRADES.length);
				r.putAll(map("royaltyExistYn", "Y", "nextGrade", next, "currentPayCnt", payments(m),
						"nextPayCnt", Math.max(0, Integer.parseInt(GRADES[next - 1][1]) - payments(m)), "nextGradeMsg", "가장 높은 등급입니다.",
						"royaltyInfoImage1", "", "royaltyInfoImage2", "", "royaltyInfoImage3", ""));
				return r;
			}
			case "stamp_royalty_benefit": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				Map<String, Object> r = royalty(m);
				List<Object> list = new ArrayList<Object>();
				for (String[] c : ROYALTY_COUPONS)
					if (c[0].equals(String.valueOf(r.get("currentGrade"))))
						list.add(map("couponSeq", c[1], "couponName", c[2], "couponDesc", c[2], "couponImage", "", "cooldealYn", "N",
								"couponStatus", find(benefits(m).coupons, "origin", "royalty:" + c[1]) == null ? "01" : "02"));
				r.putAll(map("royaltyExistYn", "Y", "royaltyImage", "", "currentGradeMsg", r.get("royaltyGradeMsg"), "gradeBenefitList", list));
				return r;
			}
			case "stamp_royalty_coupon_issue": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				String[] c = null;
				for (String[] each : ROYALTY_COUPONS) if (each[1].equals(p.get("couponSeq"))) c = each;
				if (c == null || !c[0].equals(String.valueOf(grade(m))) || !c[0].equals(p.get("royaltyGrade")))
					return fail("066002", "지금 등급에서 받을 수 없는 쿠폰입니다.");
				if (find(benefits(m).coupons, "origin", "royalty:" + c[1]) != null) return fail("066001", "이미 받은 쿠폰입니다.");
				benefits(m).coupons.add(coupon(String.valueOf(++seq), "03", c[2], "", "01", 0, 30, "royalty:" + c[1]));
				return map();
			}
			case "catalog": {
				List<Object> list = new ArrayList<Object>();
				for (String[] c : CATALOG) {
					if (String.valueOf(p.get("excludeCatalogList")).matches(".*\"catalogSeq\"\\s*:\\s*\"?" + c[0] + "\\b.*")) continue;
					Map<String, Object> item = map("catalogSeq", c[0], "mallName", c[1], "catalogImg", "", "iconType", "1", "dcInfoType", c[2],
							"dcInfo", c[3], "price", c[4], "dcPrice", c[5], "catalogDesc", c[6], "couponExistYN", c.length > 7 ? "Y" : "N");
					list.add(c[0].equals(p.get("pushCatalogSeq")) ? 0 : list.size(), item);
				}
				Map<String, Object> r = royalty(m);
				r.putAll(map("catalogList", page(list, "1", p.get("reqCnt")), "landingUrl", "https://cooldeal.example/landing"));
				return r;
			}
			case "stamp_cooldealCouponList":
			case "stamp_cooldealCouponIssue": {
				String[] item = null;
				for (String[] c : CATALOG) if (c[0].equals(p.get("catalogSeq"))) item = c;
				List<Object> list = new ArrayList<Object>();
				for (int i = 7; item != null && i + 1 < item.length; i += 2)
					list.add(map("couponSeq", item[i], "couponName", item[i + 1], "couponDesc", item[1] + " " + item[i + 1], "couponImage", "",
							"couponStatus", m != null && find(benefits(m).coupons, "origin", "catalog:" + item[i]) != null ? "02" : "01"));
				Map<String, Object> c = find(list, "couponSeq", p.get("couponSeq"));
				if ("stamp_cooldealCouponList".equals(name)) return list.isEmpty() ? fail("0003", "받을 수 있는 쿠폰이 없습니다.") : map("couponList", list);
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (c == null) return fail("0003", "받을 수 있는 쿠폰이 없습니다.");
				if ("02".equals(c.get("couponStatus"))) return fail("0001", "이미 받은 쿠폰입니다.");
				benefits(m).coupons.add(coupon(String.valueOf(++seq), "04", (String) c.get("couponName"), item[1], "01", 0, 14, "catalog:" + c.get("couponSeq")));
				return map();
			}
			case "merchantList": {
				List<Object> list = new ArrayList<Object>();
				String category = p.get("categoryCode"), word = txt(p, "merchantName");
				for (String[] s : MERCHANTS)
					if (("0000".equals(category) || s[1].equals(category)) && s[0].contains(word == null ? "" : word) && (!"Y".equals(p.get("stampSupport")) || "Y".equals(s[2])))
						list.add(map("merchantName", s[0], "categoryCode", s[1], "stampSupport", s[2], "merchantURL", s[3]));
				return map("merchantList", list);
			}
			case "stamp_dc_list": {
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				if (m == null || r == null || !m.no.equals(r.get("memberNo")) || !"R".equals(r.get("status")))
					return fail("010501", "결제 요청이 없습니다.");
				List<Object> coupons = new ArrayList<Object>(), cards = cardDiscounts(m, r.get("storeName"));
				for (Map<String, Object> c : benefits(m).coupons)
					if ("01".equals(c.get("status")) && c.containsKey("dcPrice"))
						coupons.add(map("couponName", c.get("cpnName"), "dcPrice", c.get("dcPrice"), "minAmount", c.get("minAmount"), "dcType", c.get("cpnType"),
								"couponIssueSeq", c.get("cpnSeq"), "stDate", c.get("expStartDt"), "edDate", c.get("expEndDt"),
								"couponAlert", (Integer) r.get("payPrice") < (Integer) c.get("minAmount") ? "3" : "0"));
				Map<String, Object> a = royalty(m);
				a.putAll(map("dcEventType", cards.isEmpty() ? "E1" : "E0", "dcEventList", cards, "dcCouponType", coupons.isEmpty() ? "C1" : "C0",
						"dcCouponList", coupons));
				return a;
			}
			case "get_recommend_list":
				if (!running(RECOMMEND) || "1".equals(p.get("rcmdType")) && (m == null || benefits(m).recommender != null))
					return fail("090001", "진행 중인 추천 이벤트가 없습니다.");
				return new LinkedHashMap<String, Object>(RECOMMEND);
			case "recommend_regist": {
				String key = encKeys.get(p.get("encKeySeq")), ctn = plain(p.get("rcmdCtn"), key), friend = plain(p.get("rcmdName"), key);
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (!running(RECOMMEND) || !RECOMMEND.get("rcmdSeq").equals(p.get("rcmdSeq"))) return fail("090001", "진행 중인 추천 이벤트가 없습니다.");
				if (benefits(m).recommender != null) return fail("090002", "추천 회원을 이미 등록했습니다.");
				if (ctn == null || !ctn.matches("01\\d{8,9}") || friend == null || friend.isEmpty())
					return fail("090003", "추천 회원의 이름과 휴대폰 번호를 확인해 주세요.");
				if (ctn.equals(m.ctn)) return fail("090004", "본인은 추천할 수 없습니다.");
				benefits(m).recommender = map("rcmdName", friend, "rcmdCtn", ctn);
				return map();
			}
			case "event_list": {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> e : EVENTS) {
					Map<String, Object> each = new LinkedHashMap<String, Object>(e);
					for (String key : new String[]{"eventImg", "eventDetailImg"}) if (!"".equals(e.get(key))) each.put(key, url() + e.get(key));
					list.add(each);
				}
				return map("eventList", list, "currPoint", "1000", "facebookShareImage", "", "kakaoStoryShareImage", url() + "/images/share.png", "shareBtnText", "공유하기");
			}
			case "roulette":
				return running(ROULETTE) ? map("rouletteSeq", ROULETTE.get("rouletteSeq"), "exposeChannel", ROULETTE.get("exposeChannel"))
						: fail("090011", "진행 중인 룰렛 이벤트가 없습니다.");
			case "roulette_detail": {
				if (!ROULETTE.get("rouletteSeq").equals(p.get("rouletteSeq"))) return fail("090011", "룰렛 이벤트가 없습니다.");
				String won = m == null ? null : benefits(m).roulettes.get(p.get("rouletteSeq"));
				Map<String, Object> r = new LinkedHashMap<String, Object>(ROULETTE);
				r.putAll(map("eventStatus", !running(ROULETTE) ? "02" : won != null ? "00" : "01", "winStatus", won == null ? "" : won));
				return r;
			}
			case "roulette_joinevent": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (!running(ROULETTE) || !ROULETTE.get("rouletteSeq").equals(p.get("rouletteSeq"))) return fail("090011", "진행 중인 룰렛 이벤트가 없습니다.");
				if (benefits(m).roulettes.containsKey(p.get("rouletteSeq"))) return map("winStatus", "03");
				boolean win = rouletteGifts > 0;
				benefits(m).roulettes.put(p.get("rouletteSeq"), win ? "00" : "01");
				if (!win) return map("winStatus", "01", "winImg", "");
				rouletteGifts--;
				benefits(m).coupons.add(coupon(String.valueOf(++seq), "03", (String) ROULETTE.get("giftName"), "", "01", 0, 30, "roulette:" + p.get("rouletteSeq")));
				return map("winStatus", "00", "giftName", ROULETTE.get("giftName"), "giftImg", "", "winImg", "");
			}
			case "roulette_joinlist": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				String won = benefits(m).roulettes.get(ROULETTE.get("rouletteSeq"));
				Map<String, Object> gift = find(benefits(m).coupons, "origin", "roulette:" + ROULETTE.get("rouletteSeq"));
				Map<String, Object> mine = gift == null ? map() : new LinkedHashMap<String, Object>(gift);
				mine.putAll(map("eventName", ROULETTE.get("eventName"), "rouletteSeq", ROULETTE.get("rouletteSeq"), "eventStatus", won == null ? "01" : "00",
						"winStatus", won == null ? "" : won, "cpnStatus", gift == null ? "" : gift.get("status")));
				return map("myEventList", won != null || running(ROULETTE) ? list(mine) : list(), "royaltyExistYn", "N");
			}
			case "noti_list":
				return map("notiList", NOTICES, "totalCnt", NOTICES.size());
			case "noti_detail": {
				for (Map<String, Object> n : NOTICES) {
					if (n.get("notiNo").equals(p.get("$0")) && m != null) m.read.add(p.get("$0"));
					if (n.get("notiNo").equals(p.get("$0")))
						return map("notiTemplate", "1", "noticeDesc", n.get("notiTitle") + " 안내입니다.", "noticeImgPath", "", "noticeLinkType", "",
								"noticeLinkUrl", "", "linkButton", "", "linkButtonType", "", "eventSeq", 0, "noticeDesc2", "", "noticeImgPath2", "");
				}
				return fail("010601", "공지사항이 없습니다.");
			}
			case "address_list": {
				List<Object> found = new ArrayList<Object>();
				for (String[] a : ADDRESSES) {
					if (a[1].contains(String.valueOf(p.get("srchwrd"))) || a[2].contains(String.valueOf(p.get("srchwrd"))))
						found.add(map("postNo", a[0], "rnAddress", a[1], "inmAddress", a[2]));
				}
				int per = Integer.parseInt(p.get("countPerPage"));
				return map("addressList", page(found, p.get("currentPage"), p.get("countPerPage")), "totalCount", found.size(),
						"totalPage", (found.size() + per - 1) / per, "countPerPage", per, "currentPage", Integer.parseInt(p.get("currentPage")));
			}
			case "provision_list": {
				List<Object> list = new ArrayList<Object>();
				for (Object each : provisions())
					list.add(map("provisionSeq", ((Map<?, ?>) each).get("provisionSeq"), "provisionVersion", "1.0", "provisionTitle",
							((Map<?, ?>) each).get("provisionName"), "payMethodCode", p.get("$0"), "paymentCorpCode", p.get("$1")));
				return map("provisionList", list);
			}
			case "provision_detail": { // /company/method code/provisionSeq/version: its text, and "A" once the member agreed
				for (Object each : provisions()) {
					if (((Map<?, ?>) each).get("provisionSeq").equals(p.get("$2")))
						return map("provisionInfo", "제1조 (목적) 이 약관은 " + ((Map<?, ?>) each).get("provisionName") + "의 조건을 정합니다.", "provisionFile", "",
								"provisionProgDiv", agreed(m, p.get("$0"), p.get("$2")) ? "A" : "1", "reAgreeYN", "N", "provisionHistYN", "N");
				}
				return fail("010601", "약관이 없습니다.");
			}
			case "provision_update": { // an agreement given ("Y") or withdrawn
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				for (Object each : provisions()) {
					if (((Map<?, ?>) each).get("provisionSeq").equals(p.get("provisionSeq"))) {
						m.agreed.put(p.get("paymentCorpCode") + "/" + p.get("provisionSeq"), "Y".equals(p.get("provisionProgDiv")) ? "Y" : "N");
						return map();
					}
				}
				return fail("010601", "약관이 없습니다.");
			}
			case "provision_agree":
				return agree(m, p.get("paymentCorpCode"), p.get("provisionList"));
			case "OpenSourceList":
				return map("openSourceList", OPEN_SOURCES);
			case "getCategory_list":
				if ("C0001".equals(p.get("categoryCode"))) {
					List<Object> stores = new ArrayList<Object>();
					for (String[] c : STORE_CATEGORIES) stores.add(map("categoryCode", c[0], "categoryName", c[1], "categoryNameEng", c[2]));
					return map("categoryList", stores);
				}
				List<Object> categories = new ArrayList<Object>();
				for (String[] c : CATEGORIES)
					if (c[0].equals(p.get("categoryCode"))) categories.add(map("categoryCode", c[1], "categoryName", c[2], "regDate", "20260101"));
				return categories.isEmpty() ? fail("010601", "분류가 없습니다.") : map("categoryList", categories);
			case "guidance_detail":
			case "guidance_list": { // a category's questions; one question's answer
				List<Object> list = new ArrayList<Object>();
				for (String[] g : GUIDES) {
					if ("guidance_detail".equals(name) && g[0].equals(p.get("$0")))
						return map("guidanceCont", g[3], "faqTemplate", "1", "faqImgUrl", "", "faqLinkUrl", "");
					if (g[1].equals(p.get("$0"))) list.add(map("guidanceNo", g[0], "guidanceTitle", g[2], "regDate", "20260101"));
				}
				return "guidance_detail".equals(name) ? fail("010601", "도움말이 없습니다.") : map("guidanceList", list);
			}
			case "dc_event_list":
				return map("dcEventList", cardDiscounts(m, null));
			case "aiBilling_aiProvision": { // the terms of the merchant's automatic billing the member hasn't agreed yet
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				List<Object> list = new ArrayList<Object>();
				for (Object each : provisions())
					if (!agreed(m, p.get("subMerCode"), ((Map<?, ?>) each).get("provisionSeq"))) list.add(each);
				return map("provisionList", list);
			}
			case "aiBilling_aiProvisionAgree":
				return agree(m, p.get("subMerCode"), p.get("provisionList"));
			case "sideMenu_checkAlertManager":
				return map("alarmYn", alerts.containsKey(memberNo + "1") ? alerts.get(memberNo + "1") : "Y",
						"adPushYn", alerts.containsKey(memberNo + "2") ? alerts.get(memberNo + "2") : "N");
			case "sideMenu_setAlertManager":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				alerts.put(memberNo + p.get("changeType"), p.get("changeYn"));
				return map();
			case "sideMenu_alertList": { // the notices, as alerts, a page at a time: new until the member has seen them here or opened them
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> n : NOTICES)
					list.add(map("alertTitle", n.get("notiTitle"), "alertDate", n.get("regDate"), "linkType", "01", "link", n.get("notiNo"),
							"newYn", m != null && !m.read.contains(n.get("notiNo")) ? "Y" : "N"));
				List<Object> shown = page(list, p.get("page"), p.get("pagediv"));
				for (Object a : shown) if (m != null) m.read.add((String) ((Map<?, ?>) a).get("link"));
				return map("alertList", shown);
			}
			case "faq": { // contact us, or a report on a pay request (qnaType "2")
				String key = encKeys.get(p.get("encKeySeq"));
				String ctn = plain(p.get("ctn"), key), contents = txt(p, "contents");
				if (ctn == null || isEmpty(contents)) return fail("010315", "문의 내용을 확인해 주세요.");
				inquiries.add(map("memberNo", memberNo, "ctn", ctn, "email", plain(p.get("email"), key), "categoryCode", p.get("categoryCode"),
						"qnaType", p.get("qnaType"), "contents", contents));
				return map();
			}
			case "request_ars_no": { // a number to call for the ARS check of a payment
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				String arsNo = "080" + randomText(7, "0123456789");
				arsNumbers.put(arsNo, m.no);
				return map("arsno", arsNo);
			}
			case "request_cid": // whether the member called the number from their phone: no call reaches this host
				return fail(arsNumbers.containsKey(p.get("ARSNO")) ? "020002" : "020003", "ARS 인증 전화가 확인되지 않았습니다.");
			case "request_cidack":
				return arsNumbers.remove(p.get("ARSNO")) != null ? map() : fail("020003", "ARS 인증 정보가 없습니다.");
			case "sso_get_provision": { // a partner's terms the member hasn't agreed, and what the partner sign-in keeps
				String partner = partner(p.get("ssoPartnerId"));
				if (partner == null) return fail("010701", "제휴사 정보가 없습니다.");
				Map<String, Object> a = map("ssoPartnerName", partner, "provisionList", m != null && m.partners.contains(p.get("ssoPartnerId")) ? list() : provisions());
				a.putAll(ssoInfo(m));
				return a;
			}
			case "sso_agree_provision": {
				Map<String, Object> a = partner(p.get("ssoPartnerId")) == null ? fail("010701", "제휴사 정보가 없습니다.") : agree(m, p.get("ssoPartnerId"), p.get("provisionList"));
				if (!a.containsKey("resultCode") && !m.partners.contains(p.get("ssoPartnerId"))) m.partners.add(p.get("ssoPartnerId"));
				return a;
			}
			case "sso_reg_add_info": { // the member's (01, 02) or a payment's recipient's (03) e-mail and address
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				Map<String, Object> r = "03".equals(p.get("procType")) ? payReqs.get(p.get("upayTrdNo")) : null;
				String email = ssoPlain(m, p.get("email"));
				if (email == null || !email.matches(EMAIL)) return fail("010316", "이메일 주소가 올바르지 않습니다.");
				if ("03".equals(p.get("procType")) && (r == null || !m.no.equals(r.get("memberNo")))) return fail("010501", "결제 요청이 없습니다.");
				Map<String, Object> to = map("email", email, "postNo", p.get("postNo"), "address", p.get("address"),
						"addressDetail", p.get("addressDetail"), "recName", ssoPlain(m, p.get("name")), "recPhoneNo", ssoPlain(m, p.get("phoneNo")), "recMemo", p.get("recMemo"));
				if (r == null) m.sso.putAll(to);
				else r.putAll(to);
				return map();
			}
			case "sso_get_sso_pay_info": { // a partner's order: what and to whom, names and numbers under the member's key
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				if (r == null || m == null || !m.no.equals(r.get("memberNo"))) return fail("010501", "결제 요청이 없습니다.");
				String key = m.encKey != null ? m.encKey : APP_KEY;
				Map<String, Object> to = r.containsKey("recName") ? r : m.sso;
				return map("prodName", r.get("prodName"), "payAmount", String.valueOf(r.get("payPrice")), "buyerName", enc(m.name, key),
						"email", enc((String) m.sso.get("email"), key), "recName", enc(to.containsKey("recName") ? (String) to.get("recName") : m.name, key),
						"recPhoneNo", enc(to.containsKey("recPhoneNo") ? (String) to.get("recPhoneNo") : m.ctn, key), "recPostNo", to.get("postNo"),
						"recAddress", to.get("address"), "recAddressDetail", to.get("addressDetail"));
			}
			case "sso_get_sso_info": { // the member's partner sign-in: their data and the partners joined
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				List<Object> joined = new ArrayList<Object>();
				for (String[] s : SSO_PARTNERS)
					if (m.partners.contains(s[0])) joined.add(map("partnerName", s[1], "linkType", "01", "link", s[2], "marketUrl", ""));
				Map<String, Object> a = map("memberName", enc(m.name), "ssoJoinYn", joined.isEmpty() ? "N" : "Y", "partnerJoinList", joined);
				a.putAll(ssoInfo(m));
				return a;
			}
			default:
				return fail("010001", "지원하지 않는 요청입니다.");
		}
	}

	/** a member locked by too many wrong passwords: the app sends them to identify themselves again (typeJoin "9") */
	private static Map<String, Object> locked() {
		return fail("010202", "비밀번호 오류 횟수를 초과했습니다. 본인 확인 후 비밀번호를 다시 설정해 주세요.");
	}

	private boolean tokenValid(Member m, String tokenHeader) {
		return m != null && m.token != null && tokenHeader != null && m.token.equals(plain(dec(tokenHeader), APP_KEY));
	}

	/** "texts" (or e-mails) a new authentication number to the phone (or address); its tid */
	private String sendCode(String to) {
		String tid = "T" + (++seq);
		smsByTid.put(tid, new String[]{to, randomText(6, "0123456789")});
		lastSmsByCtn.put(to, smsByTid.get(tid)[1]);
		return tid;
	}

	/** whether the number is the one sent under the tid (to this phone, when given); a right one is used up */
	private boolean codeRight(String tid, String to, String code) {
		String[] sms = smsByTid.get(tid);
		if (sms == null || to != null && !sms[0].equals(to) || !sms[1].equals(code)) return false;
		smsByTid.remove(tid);
		return true;
	}

	/** a list of terms as the screens send it (JSON): kept for the member once every essential one is agreed */
	private static Map<String, Object> agree(Member m, String scope, String provisionList) {
		if (m == null) return fail("010053", "회원 정보가 없습니다.");
		Map<String, String> given = new HashMap<String, String>();
		for (Matcher each = Pattern.compile("\\{[^{}]*\\}").matcher(String.valueOf(provisionList)); each.find(); ) {
			String yn = field(each.group(), "agreeYn");
			if ("Y".equals(field(each.group(), "essentialAgreeYn")) && !"Y".equals(yn)) return fail("010602", "필수 약관에 동의해 주세요.");
			given.put(scope + "/" + field(each.group(), "provisionSeq"), "Y".equals(yn) ? "Y" : "N");
		}
		m.agreed.putAll(given);
		return map();
	}

	/** whether the member agreed the term (provisionSeq) under its scope: a company or an automatic-billing merchant */
	private static boolean agreed(Member m, Object scope, Object provisionSeq) {
		return m != null && "Y".equals(m.agreed.get(scope + "/" + provisionSeq));
	}

	private static String field(String json, String key) {
		Matcher v = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return v.find() ? v.group(1) : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String partner(String ssoPartnerId) {
		for (String[] s : SSO_PARTNERS) if (s[0].equals(ssoPartnerId)) return s[1];
		return null;
	}

	/** what the partner sign-in keeps of the member, the e-mail under the app's key */
	private static Map<String, Object> ssoInfo(Member m) {
		Map<String, Object> kept = m == null ? new HashMap<String, Object>() : m.sso;
		return map("email", kept.containsKey("email") ? enc((String) kept.get("email")) : "", "postNo", kept.get("postNo"), "address", kept.get("address"),
				"addressDetail", kept.get("addressDetail"));
	}

	/** a field under the member's login key, or the app's */
	private static String ssoPlain(Member m, String field) {
		String text = plain(field, m.encKey);
		return text != null ? text : plain(field, APP_KEY);
	}

	/** CommonUtil.makeSHA512: the SHA-512 of the text, in lower-case hex */
	private static String sha512Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ci(String name, String birth, String ctn) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest((name + "|" + birth + "|" + ctn).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(h);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	private static List<Object> provisions() {
		return list(map("provisionSeq", "1", "provisionName", "전자금융거래 이용약관", "provisionVersion", "1.0", "essentialAgreeYn", "Y", "agreeYn", "N"),
				map("provisionSeq", "2", "provisionName", "개인정보 수집 및 이용 동의", "provisionVersion", "1.0", "essentialAgreeYn", "Y", "agreeYn", "N"));
	}

	private static Map<String, Object> method(Member m, String payMethodSeq) {
		if (m == null || payMethodSeq == null) return null;
		for (Map<String, Object> each : m.methods) {
			if (payMethodSeq.equals(each.get("payMethodSeq"))) return each;
		}
		return null;
	}

	/**
	 * the card's last four digits, from its whole number: cardNo, or the 16 places after the 32-character hash of
	 * dummyPin in the card info, or the groups cardNo1-4 (a billing card's each under the app's key, an E2E card's under the keypad's SEED key)
	 */
	private String cardTail(Map<String, String> p) {
		String no = plain(p.get("cardNo"), APP_KEY);
		String info = no == null && p.get("encCardInfo") != null ? rsaPlain(p.get("encCardInfo")) : null;
		if (info != null && info.length() >= 48) no = info.substring(32, 48);
		String key = p.get("appEncKey") == null ? null : rsaPlain(p.get("appEncKey"));
		StringBuilder groups = new StringBuilder();
		for (int i = 1; no == null && i <= 4; i++) {
			String group = plain(p.get("cardNo" + i), APP_KEY);
			groups.append(group != null ? group : String.valueOf(seedPlain(p.get("cardNo" + i), key)));
		}
		String digits = (no != null ? no : groups.toString()).replaceAll("\\D", "");
		return digits.length() >= 4 ? "****" + digits.substring(digits.length() - 4) : "****";
	}

	/** how the bank registers an account (BANKS); "1", at once, for any other company */
	private static String registCertiType(Object code) {
		for (String[] b : BANKS) if (b[0].equals(code)) return b[2];
		return "1";
	}

	/** the card company of a card number's first digits (BINS), or null */
	private static String[] cardCorp(String number) {
		for (String[] corp : CARDS)
			for (String bin : BINS.get(corp[0]))
				if (number.startsWith(bin)) return corp;
		return null;
	}

	private Map<String, Object> addMethod(Member m, String code, Map<String, String> p, String[][] corps, String number) {
		if (m == null) return fail("010053", "회원 정보가 없습니다.");
		String corp = p.get("paymentCorpCode");
		String corpName = corp;
		for (String[] c : corps) {
			if (c[0].equals(corp)) corpName = c[1];
		}
		String name = txt(p, "accountName");
		String seqNo = String.valueOf(++seq);
		Map<String, Object> method = map("payMethodSeq", seqNo, "payMethodCode", code, "paymentCorpCode", corp,
				"paymentCorpName", corpName, "paymentCorpType", code, "accountName", name == null || name.isEmpty() ? corpName : name,
				"accountDesc", txt(p, "accountDesc") == null ? "" : txt(p, "accountDesc"), "colorInfo", "",
				"mainPayMethodYn", m.methods.isEmpty() ? "Y" : "N", "cardNo", number == null ? "" : number,
				"payAbleYn", "Y", "royaltyNewYn", "N", "logoSmallImagePath", "", "billingMarkImagePath", "");
		m.methods.add(method);
		return map("payMethodSeq", seqNo, "vCardNo", number == null ? "" : number, "cashReceiptCardNo", "");
	}

	/** a merchant's request to pay, or to pay a bill (billing: paid with a billing card, its type as the merchant sends it) */
	private Map<String, Object> payRequest(Map<String, String> p, boolean billing) {
		String trdNo = "U" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq);
		int price;
		try {
			price = Integer.parseInt(p.get("payAmount"));
		} catch (Exception e) {
			return fail("010502", "결제 금액이 올바르지 않습니다.");
		}
		Map<String, Object> r = map("upayTrdNo", trdNo, "memberNo", p.containsKey("memberNo") ? p.get("memberNo") : "",
				"memberCtn", p.get("memberCtn"), "prodName", txt(p, "prodName"), "payPrice", price,
				"subMerCode", p.get("subMerCode"), "storeName", p.containsKey("subMerName") ? txt(p, "subMerName") : p.get("merchantCode"),
				"payReqDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "status", "R", "payAbleList", p.get("payAbleList"),
				"usableCard", p.get("usableCard"), "usableBank", p.get("usableBank"), "billing", billing,
				"billingType", billing ? p.get("UPAY_REQUEST_TYPE") : "");
		payReqs.put(trdNo, r);
		return map("upayTrdNo", trdNo);
	}

	/** the member's requests waiting to be paid: the bills (billing), or the others */
	private List<Object> pending(String memberNo, boolean billing) {
		List<Object> list = new ArrayList<Object>();
		Member m = members.get(memberNo);
		for (Map<String, Object> r : payReqs.values()) {
			if (!"R".equals(r.get("status")) || !r.get("memberNo").equals(memberNo) || !r.get("billing").equals(billing)) continue;
			Map<String, Object> main = null;
			for (Map<String, Object> each : m == null ? new ArrayList<Map<String, Object>>() : m.methods)
				if ("Y".equals(each.get("mainPayMethodYn"))) main = each;
			list.add(map("upayTrdNo", r.get("upayTrdNo"), "storeName", r.get("storeName"), "prodName", r.get("prodName"), "payPrice", r.get("payPrice"),
					"subMerCode", r.get("subMerCode"), "payReqDate", r.get("payReqDate"),
					"paySelectMethodSeq", main == null ? "" : main.get("payMethodSeq"), "paySelectMethodCode", main == null ? "" : main.get("payMethodCode"),
					"paySelectCorpCode", main == null ? "" : main.get("paymentCorpCode"), "paymentCorpName", main == null ? "" : main.get("paymentCorpName"),
					"paySmartXpay", "N", "paySmartBankCode", "", "payAbleList", r.get("payAbleList"), "billingType", r.get("billingType")));
		}
		return list;
	}

	/** a payment as the usage history, its receipt and the approval give it */
	private static Map<String, Object> history(Map<String, Object> r) {
		boolean approved = "A".equals(r.get("status")), pending = "R".equals(r.get("status"));
		Object price = r.get("payPrice");
		Map<String, Object> h = map("accountName", "", "paymentCorpName", "", "payAccount", "", "payMethodCode", "", "cardQuota", "00",
				"consentNo", "", "payDate", "", "dcType", "0", "couponName", "", "couponAmount", 0, "imDcTitle", "", "imDcPrice", 0);
		for (String key : new ArrayList<String>(h.keySet())) if (r.containsKey(key)) h.put(key, r.get(key));
		int paid = (Integer) price - (Integer) h.get("couponAmount") - (Integer) h.get("imDcPrice");
		h.putAll(map("upayTrdNo", r.get("upayTrdNo"), "prodName", r.get("prodName"), "prodPrice", price, "payPrice", paid,
				"recentAmount", approved ? paid : 0, "cancelAccrueAmount", approved || pending ? 0 : paid, "cancelList", new ArrayList<Object>(),
				"payReqDate", r.get("payReqDate"), "storeName", r.get("storeName"), "paymentStatus", approved ? "1" : pending ? "0" : "3",
				"paymentStatusNm", approved ? "결제완료" : pending ? "결제대기" : "결제취소"));
		return h;
	}

	static final String[][] CARDS = {{"0011", "신한카드"}, {"0041", "하나카드"}, {"0051", "KB국민카드"}, {"0061", "삼성카드"}, {"0091", "롯데카드"}};
	/** the first digits of each card company's numbers (36: 14-digit cards, 37: 15-digit cards) */
	static final Map<String, List<String>> BINS = Map.of("0011", List.of("4111", "4518", "5409"), "0041", List.of("4162", "5275"),
			"0051", List.of("4579", "5377"), "0061", List.of("4364", "5310", "3765"), "0091", List.of("4670", "3608"));
	/** code, name, how an account is registered (registCertiType: 1 at once, 2 with the certificate, 3 with an SMS number) */
	static final String[][] BANKS = {{"0004", "국민은행", "2"}, {"0088", "신한은행", "3"}, {"0020", "우리은행", "1"}};
	static final String[][] CASH = {{"0501", "현금영수증 카드"}};

	// ---- stamps, coupons, stores and events: the stand-in's own data (dates around today) and what each member keeps of it

	/** a member's stamp book (copies of STAMPS in the member's order), coupon box, the friend who recommended the wallet, roulette results */
	static class Benefits {
		final List<Map<String, Object>> stamps = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		final Map<String, String> roulettes = new HashMap<String, String>();
		Map<String, Object> recommender;
	}

	private final Map<String, Benefits> benefits = new HashMap<String, Benefits>();
	/** the roulette's gifts not yet won */
	private int rouletteGifts = (Integer) ROULETTE.get("giftCnt");

	/** the member's benefits; a new member's book holds the first two stamps, the box the data's coupons */
	private Benefits benefits(Member m) {
		Benefits b = benefits.get(m.no);
		if (b == null) {
			benefits.put(m.no, b = new Benefits());
			for (Map<String, Object> s : STAMPS.subList(0, 2)) b.stamps.add(new LinkedHashMap<String, Object>(s));
			for (Map<String, Object> c : COUPONS) b.coupons.add(new LinkedHashMap<String, Object>(c));
		}
		return b;
	}

	/** how many stamps the member has issued and coupons the member can use */
	private Map<String, Object> held(Member m) {
		int stamps = 0, coupons = 0;
		for (Map<String, Object> s : m == null ? new ArrayList<Map<String, Object>>() : benefits(m).stamps) if ("01".equals(s.get("stampType"))) stamps++;
		for (Map<String, Object> c : m == null ? new ArrayList<Map<String, Object>>() : benefits(m).coupons) if ("01".equals(c.get("status"))) coupons++;
		return map("ableStampCnt", stamps, "ableCouponCnt", coupons);
	}

	private Map<String, Object> stampIn(Member m, Object stampSeq) {
		return m == null ? null : find(benefits(m).stamps, "stampSeq", stampSeq);
	}

	private Map<String, Object> couponIn(Member m, Object cpnSeq) {
		return m == null ? null : find(benefits(m).coupons, "cpnSeq", cpnSeq);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> find(List<?> list, String key, Object value) {
		for (Object each : list) if (String.valueOf(((Map<String, Object>) each).get(key)).equals(String.valueOf(value))) return (Map<String, Object>) each;
		return null;
	}

	/** the page (from 1) of so many items per page */
	static List<Object> page(List<Object> all, String page, String per) {
		int n = per == null || !per.matches("\\d+") ? 10 : Integer.parseInt(per), from = (page == null || !page.matches("\\d+") ? 0 : Integer.parseInt(page) - 1) * n;
		return new ArrayList<Object>(all.subList(Math.max(0, Math.min(from, all.size())), Math.max(0, Math.min(from + n, all.size()))));
	}

	/** a stamp as the member sees it: its saves are the member's approved payments at its merchant once the stamp is issued */
	@SuppressWarnings("unchecked")
	private Map<String, Object> stampOf(Member m, Map<String, Object> s) {
		int saved = saves(m, s).size(), cur = Math.min(saved, (Integer) s.get("saveTotalCnt"));
		Map<String, Object> v = new LinkedHashMap<String, Object>(s);
		v.putAll(map("curSaveCnt", cur, "accSaveCnt", saved, "cancelCnt", 0, "accSaveCancelCnt", 0, "stampList", new ArrayList<Object>()));
		for (Object r : (List<Object>) s.get("stampList"))
			((List<Object>) v.get("stampList")).add(with(new LinkedHashMap<String, Object>((Map<String, Object>) r),
					"status", cur >= (Integer) ((Map<String, Object>) r).get("needSaveCnt") ? "01" : "00"));
		return v;
	}

	/** the save list of the member's issued stamp, newest first */
	private List<Object> saves(Member m, Map<String, Object> s) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> r : payReqs.values())
			if (m != null && "01".equals(s.get("stampType")) && m.no.equals(r.get("memberNo")) && "A".equals(r.get("status")) && s.get("merchantName").equals(r.get("storeName")))
				list.add(0, map("saveDt", String.valueOf(r.get("payDate")).replaceFirst("(\\d{4})(\\d\\d)(\\d\\d).*", "$1.$2.$3"), "prodName", r.get("prodName"),
						"saveCnt", 1, "saveType", "01"));
		return list;
	}

	/** the member's approved payments this month */
	private int payments(Member m) {
		int n = 0;
		for (Map<String, Object> r : payReqs.values())
			if (m.no.equals(r.get("memberNo")) && "A".equals(r.get("status")) && String.valueOf(r.get("payDate")).startsWith(day(0).substring(0, 7).replace(".", ""))) n++;
		return n;
	}

	/** the member's royalty grade, 1 to 5: the last of GRADES whose payments this month the member reaches */
	private int grade(Member m) {
		int g = 1, paid = payments(m);
		while (g < GRADES.length && paid >= Integer.parseInt(GRADES[g][1])) g++;
		return g;
	}

	/** the royalty keys the benefit screens show (grade 1 for a visitor) */
	private Map<String, Object> royalty(Member m) {
		int g = m == null ? 1 : grade(m);
		String first = day(0).substring(0, 8) + "01";
		return map("currentGrade", g, "royaltyGrade", GRADES[g - 1][0], "royaltyTitle", Integer.parseInt(first.substring(5, 7)) + "월 등급 혜택",
				"royaltyInfoMsg", "이번 달 결제 " + (m == null ? 0 : payments(m)) + "건", "royaltyGradeMsg", GRADES[g - 1][0] + " 등급", "royaltyStDate", first,
				"royaltyEdDate", LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
	}

	/** the card companies' discounts (at the store, when one is given), "Y" with the member's method where the member holds that company's card */
	private List<Object> cardDiscounts(Member m, Object store) {
		List<Object> list = new ArrayList<Object>();
		for (String[] d : CARD_DISCOUNTS) {
			if (store != null && !d[3].equals(store)) continue;
			Map<String, Object> held = m == null ? null : find(m.methods, "paymentCorpCode", d[0]);
			list.add(map("paymentCorpCode", d[0], "paymentCorpCodeName", d[1], "dcPrice", d[2], "payMethodCode", "01",
					"preRegiMethodCode", held == null ? "N" : "Y", "payMethodSeq", held == null ? "" : held.get("payMethodSeq")));
		}
		return list;
	}

	/** a card payment of 50,000 won or more may be paid in up to 12 months */
	private static int maxQuota(Map<String, Object> r, Map<String, Object> method) {
		return method != null && "01".equals(method.get("payMethodCode")) && (Integer) r.get("payPrice") >= 50000 ? 12 : 0;
	}

	/** an unused discount coupon of the request's store, in its dates, whose minimum the request reaches */
	private static boolean couponUsable(Map<String, Object> c, Map<String, Object> r) {
		return "01".equals(c.get("status")) && c.containsKey("dcPrice") && String.valueOf(c.get("merchantName")).equals(r.get("storeName"))
				&& (Integer) r.get("payPrice") >= (Integer) c.get("minAmount") && day(0).compareTo((String) c.get("expStartDt")) >= 0
				&& day(0).compareTo((String) c.get("expEndDt")) <= 0;
	}

	/** the card discount the method's company gives at the request's store, or null */
	private static String[] cardDiscount(Map<String, Object> method, Map<String, Object> r) {
		for (String[] d : CARD_DISCOUNTS)
			if (method != null && d[0].equals(method.get("paymentCorpCode")) && d[3].equals(r.get("storeName"))) return d;
		return null;
	}

	/** whether the member holds a coupon usable for the request, or a card that has a discount at its store (the benefit screen) */
	private boolean benefitAt(Member m, Map<String, Object> r) {
		for (Map<String, Object> c : m == null ? new ArrayList<Map<String, Object>>() : benefits(m).coupons) if (couponUsable(c, r)) return true;
		for (Map<String, Object> each : m == null ? new ArrayList<Map<String, Object>>() : m.methods) if (cardDiscount(each, r) != null) return true;
		return false;
	}

	static boolean running(Map<String, Object> event) {
		String from = String.valueOf(event.containsKey("rcmdStartDate") ? event.get("rcmdStartDate") : event.get("eventStartDt"));
		String to = String.valueOf(event.containsKey("rcmdEndDate") ? event.get("rcmdEndDate") : event.get("eventEndDt"));
		return from.compareTo(day(0)) <= 0 && day(0).compareTo(to) <= 0;
	}

	/** today plus the days, as yyyy.MM.dd */
	static String day(int days) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
	}

	static Map<String, Object> with(Map<String, Object> m, Object... kv) {
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> stamp(int seq, String name, String type, String merchant, int total, Map<?, ?>... rewards) {
		return map("stampSeq", seq, "stampName", name, "stampTopText", name, "stampType", type, "merchantName", merchant, "saveTotalCnt", total,
				"saveStartDt", day(-30), "saveEndDt", day(335), "issueStatus", "01", "saveTermStatus", "1", "newYn", "N", "stampMainImage", "",
				"stampNameImage", "", "notIssueImageAnd", "", "notIssueText", "받기를 누르면 적립을 시작합니다.", "stampList", list((Object[]) rewards),
				"useGuide", merchant + "에서 PayNow로 결제할 때마다 1개씩 적립됩니다.", "benefitGuide", total + "개를 모으면 쿠폰을 드립니다.",
				"expireGuide", day(-30) + " - " + day(335), "linkBtnType", "01", "linkBtnText", merchant, "linkType", "00", "link", "", "marketUrl", "",
				"shareBtnText", "공유하기", "shareText", name, "shareUrl", "");
	}

	static Map<String, Object> reward(int needSaveCnt, String couponName) {
		return map("needSaveCnt", needSaveCnt, "couponName", couponName, "couponType", "01", "image", "", "expireStDate", day(0));
	}

	/** a coupon valid from today + from to today + to days (types: 01 a store's, 02 mobile, 03 the wallet's, 04 a cool deal's) */
	static Map<String, Object> coupon(String seq, String type, String name, String merchant, String status, int from, int to, String origin) {
		return map("cpnSeq", seq, "cpnType", type, "cpnName", name, "merchantName", merchant, "stampName", "", "status", status, "newYn", "Y",
				"cpnImg", "", "expStartDt", day(from), "expEndDt", day(to), "expDtCnt", String.valueOf(to), "issueDt", day(0), "origin", origin,
				"statusMsg", "05".equals(status) ? "유효기간이 지났습니다." : "", "useGuide", "결제할 때 보여 주세요.", "linkBtnType", "", "linkType", "00");
	}

	static Map<String, Object> event(String seq, String title, String rouletteSeq, int from, int to) {
		String start = day(from).replace(".", "");
		return map("eventSeq", seq, "eventTitle", title, "eventType", rouletteSeq.isEmpty() ? "E" : "R", "rouletteSeq", rouletteSeq, "startDt", start,
				"endDt", day(to).replace(".", ""), "updateDt", start, "eventImg", "/images/event" + seq + ".png",
				"eventDetailImg", rouletteSeq.isEmpty() ? "/images/event" + seq + "_detail.png" : "", "shareUrl", "https://paynow.example/event/" + seq,
				"sharText", title + " - PayNow에서 확인하세요.");
	}

	static final List<Map<String, Object>> STAMPS = Arrays.asList(
			stamp(1, "커피 스탬프", "01", "Stand-in Shop", 10, reward(5, "1,000원 할인"), reward(10, "아메리카노 1잔")),
			stamp(2, "베이커리 스탬프", "02", "스탠드인 베이커리", 5, reward(5, "케이크 20% 할인")),
			stamp(3, "분식 스탬프", "02", "스탠드인 분식", 8, reward(8, "떡볶이 1인분")));
	static final List<Map<String, Object>> COUPONS = Arrays.asList(
			coupon("11", "01", "음료 무료 쿠폰", "스탠드인 카페", "05", -60, -1, ""),
			coupon("12", "01", "아메리카노 1잔", "Stand-in Shop", "01", -10, 30, ""),
			with(coupon("13", "02", "1,000원 할인", "Stand-in Shop", "01", -3, 7, ""), "cpnProdCode", enc("8800000000013"), "stampName", "커피 스탬프",
					"dcPrice", 1000, "minAmount", 5000),
			coupon("14", "01", "케이크 20% 할인", "스탠드인 베이커리", "A1", 0, 30, ""));
	/** grade names and the payments a month each needs */
	static final String[][] GRADES = {{"신규", "0"}, {"일반", "1"}, {"골드", "3"}, {"플래티넘", "5"}, {"다이아몬드", "10"}};
	/** grade, couponSeq, coupon name */
	static final String[][] ROYALTY_COUPONS = {{"1", "61", "신규 회원 500원 할인"}, {"2", "62", "일반 등급 1,000원 할인"}, {"3", "63", "골드 등급 2,000원 할인"},
			{"4", "64", "플래티넘 등급 3,000원 할인"}, {"5", "65", "다이아몬드 등급 5,000원 할인"}};
	/** catalogSeq, mall, dcInfoType (0 none, 1 rate, 2 amount), dcInfo, price, dcPrice, description, then couponSeq and name pairs */
	static final String[][] CATALOG = {{"71", "스탠드인 몰", "1", "20", "25000", "20000", "겨울 니트", "711", "니트 3,000원 추가 할인"},
			{"72", "스탠드인 마켓", "2", "5000", "30000", "25000", "제철 과일 세트"},
			{"73", "스탠드인 북스", "0", "", "15000", "15000", "이달의 베스트셀러", "731", "도서 10% 할인", "732", "무료 배송"}};
	/** store name, categoryCode, stamps (Y/N), site */
	static final String[][] MERCHANTS = {{"Stand-in Shop", "0001", "Y", "https://shop.example/"}, {"스탠드인 카페", "0001", "N", "https://cafe.example/"},
			{"스탠드인 베이커리", "0002", "Y", "https://bakery.example/"}, {"스탠드인 편의점", "0003", "N", "https://store24.example/"},
			{"스탠드인 분식", "0004", "Y", "https://snack.example/"}};
	static final String[][] STORE_CATEGORIES = {{"0001", "카페", "Cafe"}, {"0002", "베이커리", "Bakery"}, {"0003", "편의점", "Convenience store"},
			{"0004", "음식점", "Restaurant"}};
	/** company code, name, discount, the store it is given at */
	static final String[][] CARD_DISCOUNTS = {{"0011", "신한카드", "1000", "스탠드인 카페"}, {"0051", "KB국민카드", "500", "Stand-in Shop"}};
	static final Map<String, Object> ROULETTE = map("rouletteSeq", "51", "eventName", "행운의 룰렛", "eventStartDt", day(-10), "eventEndDt", day(50),
			"targetCustomer", "PayNow 회원", "joinMethod", "시작 버튼을 누르세요. 한 번 참여할 수 있습니다.", "attentiveNote", "선물이 모두 나가면 끝납니다.",
			"rouletteImg", "", "exposeChannel", "NY", "giftName", "편의점 3,000원 쿠폰", "giftCnt", 3);
	static final Map<String, Object> RECOMMEND = map("rcmdSeq", "41", "rcmdName", "친구 추천 이벤트", "rcmdStartDate", day(-15), "rcmdEndDate", day(45),
			"rcmdTargetNote", "<c>PayNow 회원</c> 누구나", "rcmdBenefitNote", "나와 친구 모두 1,000 포인트", "rcmdMethod", "PayNow를 알려 준 친구의 이름과 휴대폰 번호를 등록하세요.",
			"rcmdNote", "한 번만 등록할 수 있습니다.", "rcmdText", "친구를 초대하고 포인트를 받으세요.", "rcmdLinkMsg", "PayNow로 간편하게 결제하세요.",
			"rcmdUrl", "https://paynow.example/invite", "rcmdImage", "", "rcmdImg", "", "facebookShareImage", "", "kakaoStoryShareImage", "");
	static final List<Map<String, Object>> EVENTS = Arrays.asList(event("21", "연말 결제 이벤트", "", -20, 40), event("22", "행운의 룰렛", "51", -10, 50),
			event("23", "가을 스탬프 이벤트", "", -100, -30));
	static final List<Map<String, Object>> NOTICES = Arrays.asList(
			map("notiNo", "31", "notiTitle", "서비스 점검 안내", "notiType", "1", "regDate", "20260105", "requiredType", "N"),
			map("notiNo", "32", "notiTitle", "개인정보처리방침 개정 안내", "notiType", "1", "regDate", "20260102", "requiredType", "N"));
	static final List<Object> OPEN_SOURCES = list(
			map("osType", "A", "openSourceSeq", "1", "openSourceName", "ZXing", "openSourceCont", "Apache License 2.0", "openSourceFile", ""),
			map("osType", "A", "openSourceSeq", "2", "openSourceName", "Glide", "openSourceCont", "BSD, part MIT and Apache 2.0", "openSourceFile", ""));
	/** the categories under each code: contact us about payments (B0001) and remittances (F0001), help on payments (D0001) and remittances (E0001) */
	static final String[][] CATEGORIES = {{"B0001", "0001", "결제 오류"}, {"B0001", "0002", "결제수단 등록"}, {"B0001", "0003", "회원 정보"},
			{"F0001", "0004", "송금 오류"}, {"F0001", "0005", "송금 한도"}, {"D0001", "1", "결제"}, {"D0001", "2", "결제수단"}, {"E0001", "3", "송금"}};
	/** help: number, category, question, answer */
	static final String[][] GUIDES = {{"41", "1", "결제는 어떻게 하나요?", "결제 요청 알림을 누르고 결제수단을 고른 뒤 비밀번호를 입력하세요."},
			{"42", "1", "결제를 취소하려면?", "결제한 가맹점에 취소를 요청하세요."},
			{"43", "2", "카드는 몇 장까지 등록하나요?", "결제수단은 20개까지 등록할 수 있습니다."},
			{"44", "3", "송금 한도는 얼마인가요?", "하루 200만 원까지 보낼 수 있습니다."}};
	/** partners of the sign-in: id, name, link */
	static final String[][] SSO_PARTNERS = {{"SM0001", "Stand-in Mall", "https://mall.example/"}};
	static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	static final String[][] ADDRESSES = {{"06236", "서울특별시 강남구 테헤란로 152", "서울특별시 강남구 역삼동 737"},
			{"06164", "서울특별시 강남구 테헤란로 521", "서울특별시 강남구 삼성동 159"},
			{"04524", "서울특별시 중구 세종대로 110", "서울특별시 중구 태평로1가 31"}};

	/**
	 * AppIron's inspect request (ShadowAppIron: appId, appVer "versionName-versionCode", rooted Y/N): a registered
	 * build (this package at BuildConfig's version) on a device that isn't rooted gets a session and a token.
	 */
	private synchronized Map<String, Object> inspect(Map<String, String> p) {
		if (!String.valueOf(p.get("appId")).startsWith("com.priralio.paynow") || !(APP_VERSION + "-40811").equals(p.get("appVer")))
			return map("resultCode", "8000", "resultMessage", "Unregistered package.");
		if (!"N".equals(p.get("rooted")))
			return map("resultCode", "9002", "resultMessage", "Rooted device.");
		String sessionId = "S" + (++seq);
		ironSessions.put(sessionId, newKey());
		return map("resultCode", "0000", "sessionId", sessionId, "token", ironSessions.get(sessionId));
	}
}
