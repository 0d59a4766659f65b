package standin.payment;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the XPay account-transfer gateway's six pages (/xpay/WEBAPIS/*.do), which can't be had, served by
 * {@link PaymentServerStandIn} on the same server (the setting paynow.server, through BaseXPayAsync.setServerUrls).
 * Like the gateway it reads EUC-KR form posts and answers key=value pairs joined by '&', each URL-encoded in EUC-KR.
 *
 * It knows the pay keys it issued ({@link #addPayKey}: a shop's order, its amount and the banks it takes):
 * SearchMTransfer answers the order (the amount with two decimals, which FMXPayOldPay.setSendPayReqStep3 cuts at the
 * '.'; no LGD_SERVICEMALLTYPE: the shop asks no authentication of its own), InitMTransfer the usable banks (LGD_BANKLIST as XPayUtil reads it) and a PKI
 * challenge, InquirySecTypeMTransfer the security medium the bank asks for (security card "01" with two cell numbers
 * in LGD_SECRAND, or OTP "03"), RcvMTransfer records that the user stopped a pending payment. A key it never issued
 * gets the gateway's error with HTTP 400. PaymentMTransfer and AuthMobileMTransfer read the plain fields and refuse
 * what they can't read: the account data and the phone data come only in LGD_ENCDATA, hybrid-encrypted with the
 * banks' and the gateway's certificates (com.priralio.xpay.utils.Define), which aren't in the first commit; so no
 * payment is ever approved here.
 */
class XPayGatewayStandIn {

	/** the gateway's banks: code, name, auth type (double encryption, spare auth 0/1 bank asks/2 user picks, certificate), hours, company accounts, medium the bank asks */
	static final String[][] BANKS = {{"06", "국민은행", "110", "00:30~23:30", "Y", "01"}, {"03", "기업은행", "110", "00:30~23:30", "N", "03"},
			{"88", "신한은행", "120", "00:10~23:50", "Y", ""}, {"20", "우리은행", "100", "00:10~23:50", "N", ""}};

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Map<String, String>> keys = new HashMap<String, Map<String, String>>();
	private int seq = 1000;

	/** a shop's order as its server registers it with the gateway (the banks it takes by code, all when none): the pay key */
	synchronized String addPayKey(String shop, String product, int amount, String... banks) {
		StringBuilder list = new StringBuilder();
		for (String[] b : BANKS) {
			if (banks.length == 0 || Arrays.asList(banks).contains(b[0])) list.append(list.length() == 0 ? "" : "|").append(String.join("^", Arrays.copyOf(b, 5)));
		}
		String key = "PK" + System.currentTimeMillis() + (++seq);
		Map<String, String> order = new HashMap<String, String>();
		order.put("shop", shop);
		order.put("product", product);
		order.put("amount", amount + ".00");
		order.put("banks", list.toString());
		order.put("state", "pending");
		keys.put(key, order);
		return key;
	}

	void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().replaceFirst(".*/", "");
		Map<String, String> p = form(ex);
		Map<String, String> order, answer;
		synchronized (this) {
			order = keys.get(p.get("LGD_PAYKEY"));
			answer = order == null ? fail("X001", "결제 정보가 없습니다.") : answer(page, order, p);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : answer.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "EUC-KR"));
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.US_ASCII);
		ex.sendResponseHeaders(order == null ? 400 : 200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Map<String, String> answer(String page, Map<String, String> order, Map<String, String> p) {
		boolean pending = "pending".equals(order.get("state"));
		switch (page) {
			case "SearchMTransfer.do":
				return ok("LGD_MID", order.get("shop"), "LGD_PRODUCTINFO", order.get("product"), "LGD_AMOUNT", order.get("amount"),
						"LGD_CORPORATEBANKAVAIL", "N", "LGD_MTRANSFERAUTOAPPYN", "Y", "LGD_RETURNURL", "");
			case "InitMTransfer.do":
				return ok("LGD_BANKLIST", order.get("banks"), "LGD_PKICHALLENGE", digits(16));
			case "InquirySecTypeMTransfer.do": {
				String[] bank = bank(order, p.get("LGD_BANKCODE"));
				if (!pending || bank == null) return fail("X002", "결제할 수 없는 은행입니다.");
				return ok("LGD_SECTYPE", bank[5], "LGD_SECRAND", String.format("%02d%02d", 1 + random.nextInt(35), 1 + random.nextInt(35)));
			}
			case "PaymentMTransfer.do":
				if (!pending) return fail("X003", "진행 중인 결제가 아닙니다.");
				if (!order.get("amount").equals(p.get("LGD_AMOUNT")) || bank(order, p.get("LGD_BANKCODE")) == null)
					return fail("X002", "결제 금액 또는 은행이 주문과 다릅니다.");
				if (p.get("LGD_ACCOUNTOWNER") == null || p.get("LGD_ACCOUNTOWNER").trim().isEmpty())
					return fail("X004", "예금주명을 입력해 주세요.");
				// the account number, password and security value come only in LGD_ENCDATA, encrypted for the bank's certificate
				return fail("X005", "계좌 정보를 읽을 수 없습니다.");
			case "AuthMobileMTransfer.do": {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("LGD_RESULTCODE", "X005");
				r.put("LGD_RESULTMSG", "휴대폰 인증 정보를 읽을 수 없습니다.");
				return r;
			}
			case "RcvMTransfer.do":
				if (!pending) return fail("X003", "진행 중인 결제가 아닙니다.");
				order.put("state", "stopped");
				return fail("X006", "결제를 취소하였습니다.");
			default:
				return fail("X000", "알 수 없는 요청입니다.");
		}
	}

	private static String[] bank(Map<String, String> order, String code) {
		for (String[] b : BANKS) {
			if (b[0].equals(code) && ("|" + order.get("banks")).contains("|" + code + "^")) return b;
		}
		return null;
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
		return sb.toString();
	}

	private static Map<String, String> ok(String... pairs) {
		Map<String, String> r = fail("0000", "정상 처리되었습니다.");
		for (int i = 0; i < pairs.length; i += 2) r.put(pairs[i], pairs[i + 1]);
		return r;
	}

	private static Map<String, String> fail(String code, String message) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("LGD_RESPCODE", code);
		r.put("LGD_RESPMSG", message);
		return r;
	}

	/** the EUC-KR form the client posts (XpayHttpClient) */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		Map<String, String> p = new HashMap<String, String>();
		for (String part : body.toString("US-ASCII").split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "EUC-KR"), URLDecoder.decode(part.substring(eq + 1), "EUC-KR"));
		}
		return p;
	}
}
