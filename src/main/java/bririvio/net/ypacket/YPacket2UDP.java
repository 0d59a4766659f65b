/*
 * Sends YPacket2 messages over UDP through the buffer inherited from UDP. sendAsync encodes into
 * getBuffer() and sends that many bytes. sendSync then reads the reply into the same buffer,
 * decodes it and checks that the reply type is the request type plus one. The decoded user fields
 * stay in the decoder for getResponseElements until the next decode.
 */
package bririvio.net.ypacket;

import java.util.HashMap;
import java.util.Map;

import bririvio.net.UDP;
import bririvio.util.SpeedGun;
import bririvio.util.Util;

public class YPacket2UDP extends UDP {
	public YPacket2Encoder encoder = new YPacket2Encoder();
	public YPacket2Decoder decoder = new YPacket2Decoder();

	public YPacket2UDP() {}

	public YPacket2UDP(String host, int port) {
		setHost(host, port);
	}

	public YPacket2UDP(String host, int port, int bufferSize) {
		setHost(host, port);
		super.bufferSize(bufferSize);
	}

	public Map getResponseElements() {
		return this.decoder.getUserElements();
	}

	public int sendAsync(String type, Map fields) {
		return sendAsync(type, fields, null);
	}

	public int sendAsync(String type, Map fields, YPacket2ContentsMaker contents) {
		// Encoding overwrites the shared buffer.
		int len = this.encoder.encode(getBuffer(), type, fields, contents);
		if (len < 0) {
			this.setErrMsg("can't encode. data=%s, err=%s", fields, this.encoder.getErrMsg());
			return -1;
		}

		return send(len);
	}

	public int sendSync(String type, Map<String, String> fields) {
		return sendSync(type, fields, null);
	}

	public int sendSync(String type, Map fields, YPacket2ContentsMaker contents) {
		int len = sendAsync(type, fields, contents);
		if (len < 0) {
			return len;
		}

		// The reply is read into the same buffer, over the request bytes.
		len = read();
		if (len < 0) {
			return len;
		}

		len = this.decoder.decode(getBuffer(), len);
		if (len < 0) {
			this.setErrMsg(this.decoder.getErrMsg());
			return len;
		}

		int resType = Util.atoi(this.decoder.getMsgType());
		// For example, a request of type "1000" expects a reply of type 1001. A mismatch returns
		// -2, and a match returns the reply type.
		if ((Util.atoi(type) + 1) != resType) {
			this.setErrMsg("response type error. request=%s, response=%s", type, this.decoder.getMsgType());
			return -2;
		}

		return resType;
	}

	public void setBufferSize(int bufferSize){
		super.bufferSize(bufferSize);
	}

	/**
	 * Sends 1000 messages to a local port without waiting for replies, then logs the elapsed time.
	 */
	public static void main(String[] args) {
		try { 
			YPacket2UDP udp = new YPacket2UDP();
			udp.setHost("127.0.0.1", 4444);

			Map<String, String> data = new HashMap<String, String>();

			SpeedGun gun = new SpeedGun();
			gun.start();
			for(int i = 0 ; i < 1000 ; ++i){
				data.put("result", i+"");
				data.put("res_yn", "y");

				udp.sendAsync("1000", data);
			}

			udp.close();
			gun.stop();

			Util.llog(gun.getElapsedTime());
		} catch (Exception e) {
		}
	}
}
