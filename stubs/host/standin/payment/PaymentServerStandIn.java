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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * members (join, login with the joined password only, five failures lock), the authentication numbers it texts or
 * e-mails (each passes once, for its tid), the encKeys it handed out, session tokens, payment methods (add, list, main,
 * order, edit, delete), merchants' pay requests (pending list, approve, cancel, then the usage history by date range,
 * method and page, and receipts by e-mail), each member's notification settings, agreements to terms, partner sign-in
 * data, contact-us messages. Stamps, coupons, events, card discounts, notices, terms, help, open-source notices and a
 * few road-name addresses (searched by word, a page at a time) come from its own small data.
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
		int fails;
		boolean finger;
		final List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
		/** what the partner sign-in keeps (email, postNo, address, addressDetail), the partners joined, the terms agreed (scope/seq: Y/N) */
		final Map<String, Object> sso = new HashMap<String, Object>();
		final List<String> partners = new ArrayList<String>();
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
	 * runs before the app's classes load. A setting already given (http://127.0.0.1:PORT) keeps its port.
	 */
	public static synchronized PaymentServerStandIn shared() throws IOException {
		if (shared == null) {
			Matcher given = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)").matcher(String.valueOf(System.getProperty("paynow.server")));
			shared = new PaymentServerStandIn().start(given.matches() ? Integer.parseInt(given.group(1)) : 0);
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
		Map<String, String> p = new HashMap<String, String>();
		p.put("memberNo", memberNo);
		p.put("memberCtn", memberCtn);
		p.put("prodName", prodName);
		p.put("payAmount", String.valueOf(price));
		p.put("subMerName", "Stand-in Shop");
		return (String) payRequest(p).get("upayTrdNo");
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
		for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) p.put(dec(part.substring(0, eq)), dec(part.substring(eq + 1)));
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
				return map("payReqList", pending(m.no), "billingReqList", new ArrayList<Object>(), "noticeList", new ArrayList<Object>(),
						"lastLoginDate", "", "provisionUpYn", "N", "payAbleList", "01,02,03", "usableCard", "", "usableBank", "", "messageYn", "N");
			case "phone_change_check":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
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
								"encUserInfo", "", "keyInRegYn", "N", "payMethod_yn", known.methods.isEmpty() ? "N" : "Y");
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
			case "login_newctn":
				return codeRight(p.get("tid"), null, p.get("certiNo")) ? map() : fail("010101", "인증번호가 일치하지 않습니다.");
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
				n.no = String.valueOf(1000000000L + (++seq));
				members.put(n.no, n);
				return map("resultCode", "000103", "memberNo", n.no, "addedPoint", "0", "relationResult", "");
			}
			case "member_reg_finger":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				m.finger = true;
				return map("resultCode", "000621");
			case "login":
			case "login_finger": {
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				if (m.fails >= MAX_LOGIN_FAILS) return map("resultCode", "010523", "failCnt", m.fails, "resultMessage", "비밀번호 오류 횟수를 초과했습니다.");
				boolean right = "login".equals(name) ? m.pwd.equals(plain(p.get("memberPwd"), APP_KEY))
						: m.finger && "Y".equals(p.get("appironSuccessYn"));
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
						"lastPayExpireTime", now, "lastLoginDate", now, "payReqCnt", pending(m.no).size(), "provisionUpYn", "N",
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
				m.pwd = pw;
				m.fails = 0;
				return map("resultCode", "000301"); // one of the codes PinChangeProcess takes for a changed PIN or pattern
			}
			case "member_out":
				if (m != null) members.remove(m.no);
				return map("eventList", new ArrayList<Object>());
			case "get_point":
				return map("point", 1000, "provisionAgree", "Y", "memberName", m == null ? "" : m.name);
			case "member_info": // the cash bill's birth date part of the resident number
				return m == null ? fail("010053", "회원 정보가 없습니다.") : map("vMemberSsn", String.valueOf(m.birth).replaceAll(".*(.{6})$", "$1"));
			case "sideMenu_checkMenu":
				return map("memberName", m == null ? "" : m.name, "ableStampCnt", String.valueOf(STAMPS.size()), "ableCouponCnt",
						String.valueOf(COUPONS.size()), "newAlertCnt", "0", "newCoolDealYn", "N", "newNoticeYn", "N", "newEventYn", "N", "newMechantYn", "N");
			case "payregi_companylist": {
				String kind = p.containsKey("$0") ? p.get("$0") : "01";
				List<Object> list = new ArrayList<Object>();
				for (String[] c : "02".equals(kind) ? BANKS : "05".equals(kind) ? CASH : CARDS)
					list.add(map("paymentCorpCode", c[0], "paymentCorpName", c[1], "paymentCorpType", kind, "malfunctioned", "0", "logoImagePath", ""));
				// asked for one company (FMPaymentAddBank): how its accounts are registered
				return map("companyList", list, "cardRegInfo", "", "cardListInfo", "", "memberSsn_YN", "N", "memberSsn", enc(""),
						"rsaKey", pem(), "registCertiType", "1");
			}
			case "provision_req":
				return map("provisionYn", "Y", "provisionList", provisions(), "pem", pem(), "rsaKey", pem(), "memberSsn_YN", "N",
						"memberSsn", "", "dummyPin", randomText(8, "0123456789"), "regSmsSendYn", "N");
			case "card_bin_check":
			case "getcreditcorp": {
				String bin = plain(dec(p.containsKey("binNo") ? p.get("binNo") : p.get("binno")), APP_KEY);
				if (bin == null || bin.length() < 4) return fail("010441", "카드 번호를 확인해 주세요.");
				String[] corp = CARDS[Math.abs(bin.substring(0, 4).hashCode()) % CARDS.length];
				return map("registateGbCode", "01", "paymentCorpCode", corp[0], "paymentCorpName", corp[1], "paymentNickName", corp[1],
						"memberSsn_YN", "N", "memberSsn", "", "paymentCorpCnt", "1", "dummyPin", randomText(8, "0123456789"), "pem", pem(),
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
			case "payregi_acount":
				return addMethod(m, "02", p, BANKS, plain(p.get("account"), APP_KEY));
			case "cashReceiptcard":
				return addMethod(m, "05", p, CASH, "9410" + randomText(12, "0123456789"));
			case "cashReceiptcard_certno": { // the member's cash-receipt card, handed to the tax service's page
				for (Map<String, Object> method : m == null ? new ArrayList<Map<String, Object>>() : m.methods)
					if ("05".equals(method.get("payMethodCode")))
						return map("certNo", method.get("cardNo"), "crdNo", method.get("cardNo"), "srvcClCd", "1", "requestUrl", "https://hometax.example/cashReceipt");
				return fail("070001", "등록된 현금영수증 카드가 없습니다.");
			}
			case "paymng_list":
				return m == null ? fail("010053", "회원 정보가 없습니다.") : map("payMethodList", m.methods);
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
				return payRequest(p);
			case "paycerti_payreq":
				return map("payReqList", pending(p.get("$0")), "billingReqList", new ArrayList<Object>());
			case "paycerti_online_certino":
			case "billing_certi_no": {
				Map<String, Object> r = payReqs.get("billing_certi_no".equals(name) ? p.get("upayTrdNo") : p.get("$3"));
				if (r == null || !"R".equals(r.get("status"))) return fail("010501", "결제 요청이 없습니다.");
				return map("upayTrdNo", r.get("upayTrdNo"), "storeName", r.get("storeName"), "prodName", r.get("prodName"),
						"payPrice", r.get("payPrice"), "memberName", m == null ? "" : m.name, "arsAuthYn", "N", "arsAlertMsg", "",
						"billingType", "", "payMethodList", m == null ? new ArrayList<Object>() : m.methods);
			}
			case "paycerti_online_certi":
			case "billing_certi": {
				Map<String, Object> r = payReqs.get(p.get("upayTrdNo"));
				Map<String, Object> method = method(m, p.get("payMethodSeq"));
				if (r == null || !"R".equals(r.get("status")) || m == null || !m.no.equals(r.get("memberNo")))
					return fail("010501", "결제 요청이 없습니다.");
				if (method == null) return fail("010401", "결제수단이 없습니다.");
				r.put("status", "A");
				for (String key : new String[]{"payMethodCode", "accountName", "paymentCorpCode", "paymentCorpName"}) r.put(key, method.get(key));
				r.put("payAccount", method.get("cardNo"));
				r.put("cardQuota", p.containsKey("cardQuota") ? p.get("cardQuota") : "00");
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
					sum += (Integer) r.get("payPrice");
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
			case "stamp_main":
				return map("myStampList", STAMPS, "recommendList", new ArrayList<Object>(), "myStampCnt", STAMPS.size(), "recommendCnt", 0,
						"issueStampCnt", 0, "royaltyGrade", "1", "royaltyInfoMsg", "", "provisionUpYn", "N");
			case "stamp_new":
				return map("newYn", "N", "rcmdCheckYn", "N");
			case "stamp_coupons":
				return map("myCpnList", COUPONS, "myCpnCnt", COUPONS.size(), "myCpnTotCnt", COUPONS.size(), "myCpnNewYn", "N");
			case "get_recommend_list":
				return fail("090001", "진행 중인 추천 이벤트가 없습니다.");
			case "event_list":
				return map("eventList", EVENTS, "currPoint", "1000", "facebookShareImage", "", "kakaoStoryShareImage", "", "shareBtnText", "");
			case "noti_list":
				return map("notiList", NOTICES, "totalCnt", NOTICES.size());
			case "noti_detail": {
				for (Map<String, Object> n : NOTICES) {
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
								"provisionProgDiv", m != null && "Y".equals(m.agreed.get(p.get("$0") + "/" + p.get("$2"))) ? "A" : "1", "reAgreeYN", "N", "provisionHistYN", "N");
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
				return map("categoryList", list(map("categoryCode", "1", "categoryName", "결제", "regDate", "20260101"),
						map("categoryCode", "2", "categoryName", "결제수단", "regDate", "20260101")));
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
				return map("dcEventList", list(map("paymentCorpCode", "0011", "dcPrice", "1000", "preRegiMethodCode", "N"),
						map("paymentCorpCode", "0051", "dcPrice", "500", "preRegiMethodCode", "N")));
			case "aiBilling_aiProvision":
				return map("provisionList", provisions());
			case "aiBilling_aiProvisionAgree":
				return agree(m, p.get("subMerCode"), p.get("provisionList"));
			case "sideMenu_checkAlertManager":
				return map("alarmYn", alerts.containsKey(memberNo + "1") ? alerts.get(memberNo + "1") : "Y",
						"adPushYn", alerts.containsKey(memberNo + "2") ? alerts.get(memberNo + "2") : "N");
			case "sideMenu_setAlertManager":
				if (m == null) return fail("010053", "회원 정보가 없습니다.");
				alerts.put(memberNo + p.get("changeType"), p.get("changeYn"));
				return map();
			case "sideMenu_alertList": { // the notices, as alerts, a page at a time
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> n : NOTICES)
					list.add(map("alertTitle", n.get("notiTitle"), "alertDate", n.get("regDate"), "linkType", "01", "link", n.get("notiNo"), "newYn", "N"));
				return map("alertList", page(list, p.get("page"), p.get("pagediv")));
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

	private static String field(String json, String key) {
		Matcher v = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return v.find() ? v.group(1) : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** the page (from 1) of the list, so many a page */
	private static List<Object> page(List<Object> all, String page, String per) {
		int n = Integer.parseInt(per), from = Math.min((Integer.parseInt(page) - 1) * n, all.size());
		return new ArrayList<Object>(all.subList(from, Math.min(from + n, all.size())));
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

	/** the card's last digits, read from its encrypted number or card info */
	private String cardTail(Map<String, String> p) {
		String no = plain(p.get("cardNo"), APP_KEY);
		if (no == null && p.get("encCardInfo") != null) no = rsaPlain(p.get("encCardInfo"));
		if (no == null) no = plain(p.get("cardNo4"), APP_KEY); // a billing card: each group under the app's key
		if (no == null) no = seedPlain(p.get("cardNo4"), p.get("appEncKey") == null ? null : rsaPlain(p.get("appEncKey")));
		String digits = no == null ? "" : no.replaceAll("\\D", "");
		return digits.length() >= 4 ? "****" + digits.substring(Math.min(digits.length() - 4, 12), Math.min(digits.length(), 16)) : "****";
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

	private Map<String, Object> payRequest(Map<String, String> p) {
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
				"usableCard", p.get("usableCard"), "usableBank", p.get("usableBank"));
		payReqs.put(trdNo, r);
		return map("upayTrdNo", trdNo);
	}

	private List<Object> pending(String memberNo) {
		List<Object> list = new ArrayList<Object>();
		Member m = members.get(memberNo);
		for (Map<String, Object> r : payReqs.values()) {
			if (!"R".equals(r.get("status")) || !r.get("memberNo").equals(memberNo)) continue;
			Map<String, Object> main = null;
			for (Map<String, Object> each : m == null ? new ArrayList<Map<String, Object>>() : m.methods)
				if ("Y".equals(each.get("mainPayMethodYn"))) main = each;
			list.add(map("upayTrdNo", r.get("upayTrdNo"), "storeName", r.get("storeName"), "prodName", r.get("prodName"), "payPrice", r.get("payPrice"),
					"subMerCode", r.get("subMerCode"), "payReqDate", r.get("payReqDate"),
					"paySelectMethodSeq", main == null ? "" : main.get("payMethodSeq"), "paySelectMethodCode", main == null ? "" : main.get("payMethodCode"),
					"paySelectCorpCode", main == null ? "" : main.get("paymentCorpCode"), "paymentCorpName", main == null ? "" : main.get("paymentCorpName"),
					"paySmartXpay", "N", "paySmartBankCode", ""));
		}
		return list;
	}

	/** a payment as the usage history, its receipt and the approval give it */
	private static Map<String, Object> history(Map<String, Object> r) {
		boolean approved = "A".equals(r.get("status")), pending = "R".equals(r.get("status"));
		Object price = r.get("payPrice");
		Map<String, Object> h = map("accountName", "", "paymentCorpName", "", "payAccount", "", "payMethodCode", "", "cardQuota", "00",
				"consentNo", "", "payDate", "");
		for (String key : new ArrayList<String>(h.keySet())) if (r.containsKey(key)) h.put(key, r.get(key));
		h.putAll(map("upayTrdNo", r.get("upayTrdNo"), "prodName", r.get("prodName"), "prodPrice", price, "payPrice", price,
				"recentAmount", approved ? price : 0, "cancelAccrueAmount", approved || pending ? 0 : price, "cancelList", new ArrayList<Object>(),
				"payReqDate", r.get("payReqDate"), "storeName", r.get("storeName"), "paymentStatus", approved ? "1" : pending ? "0" : "3",
				"paymentStatusNm", approved ? "결제완료" : pending ? "결제대기" : "결제취소"));
		return h;
	}

	static final String[][] CARDS = {{"0011", "신한카드"}, {"0041", "하나카드"}, {"0051", "KB국민카드"}, {"0061", "삼성카드"}, {"0091", "롯데카드"}};
	static final String[][] BANKS = {{"0004", "국민은행"}, {"0088", "신한은행"}, {"0020", "우리은행"}};
	static final String[][] CASH = {{"0501", "현금영수증 카드"}};

	static final List<Map<String, Object>> STAMPS = Arrays.asList(
			map("stampSeq", 1, "stampName", "커피 스탬프", "stampType", "1", "curSaveCnt", 3, "saveTotalCnt", 10, "stampList", new ArrayList<Object>()),
			map("stampSeq", 2, "stampName", "베이커리 스탬프", "stampType", "1", "curSaveCnt", 1, "saveTotalCnt", 5, "stampList", new ArrayList<Object>()));
	static final List<Map<String, Object>> COUPONS = Arrays.asList(
			map("cpnSeq", "11", "cpnType", "1", "couponName", "아메리카노 1잔", "cpnProdCode", enc("8800000000011"), "expireTermMsg", "30일 남음"),
			map("cpnSeq", "12", "cpnType", "1", "couponName", "1,000원 할인", "cpnProdCode", enc("8800000000012"), "expireTermMsg", "7일 남음"));
	static final List<Map<String, Object>> EVENTS = Arrays.asList(
			map("eventSeq", "21", "eventDetailImg", "", "updateDt", "20260101", "startDt", "20260101", "endDt", "20261231",
					"eventTitle", "새해 첫 결제 이벤트", "eventType", "E", "eventImg", "", "rouletteSeq", "", "shareUrl", "", "sharText", ""));
	static final List<Map<String, Object>> NOTICES = Arrays.asList(
			map("notiNo", "31", "notiTitle", "서비스 점검 안내", "notiType", "1", "regDate", "20260105", "requiredType", "N"),
			map("notiNo", "32", "notiTitle", "개인정보처리방침 개정 안내", "notiType", "1", "regDate", "20260102", "requiredType", "N"));
	static final List<Object> OPEN_SOURCES = list(
			map("osType", "A", "openSourceSeq", "1", "openSourceName", "ZXing", "openSourceCont", "Apache License 2.0", "openSourceFile", ""),
			map("osType", "A", "openSourceSeq", "2", "openSourceName", "Glide", "openSourceCont", "BSD, part MIT and Apache 2.0", "openSourceFile", ""));
	/** help: number, category, question, answer */
	static final String[][] GUIDES = {{"41", "1", "결제는 어떻게 하나요?", "결제 요청 알림을 누르고 결제수단을 고른 뒤 비밀번호를 입력하세요."},
			{"42", "1", "결제를 취소하려면?", "결제한 가맹점에 취소를 요청하세요."},
			{"43", "2", "카드는 몇 장까지 등록하나요?", "결제수단은 20개까지 등록할 수 있습니다."}};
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
