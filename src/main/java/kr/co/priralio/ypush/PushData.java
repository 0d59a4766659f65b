package kr.co.priralio.ypush;

import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.utils.CommonUtil;

import bririvio.net.ypacket.YPacket2;

/** A push message as the connection server delivers it (3021 download or 3050 keep-alive push). */
public class PushData {
	private final HashMap<String, String> data = new HashMap<String, String>();
	private String messageKey;
	private String clientId;
	private String pushType;

	public void parse(YPacket2 net, Map<String, Object> body) {
		data.clear();
		if (body != null) {
			for (Map.Entry<String, Object> e : body.entrySet()) {
				data.put(e.getKey(), CommonUtil.checkString(e.getValue()));
			}
		}
		messageKey = data.get("ae");
	}

	/** with the result (a4, a5) that the client gives the message */
	public void parse(YPacket2 net, Map<String, Object> body, String resultCode, String resultMessage) {
		parse(net, body);
		data.put("a4", resultCode);
		data.put("a5", resultMessage);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getMessageKey() {
		return messageKey;
	}

	/** the fields by name, as RemoteMessage.getData() gives a Firebase message's */
	public Map<String, String> getData() {
		return data;
	}
}
