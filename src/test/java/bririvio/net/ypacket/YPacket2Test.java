package bririvio.net.ypacket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class YPacket2Test {

	@Test
	public void packetKeepsTypeFieldsAndAttachment() {
		Map<String, Object> fields = new HashMap<>();
		fields.put("aw", "app-key");
		fields.put("a5", "결제 완료");
		YPacket2ContentsMaker contents = new YPacket2ContentsMaker();
		byte[] attachment = "receipt body".getBytes(StandardCharsets.UTF_8);
		contents.addStream(attachment, "receipt.txt", null, "utf-8");

		byte[] buffer = new byte[4096];
		YPacket2Encoder encoder = new YPacket2Encoder();
		int length = encoder.encode(buffer, "3050", fields, contents);
		assertTrue(encoder.getErrMsg(), length > YPacket2Define.HEADER_LEN);

		YPacket2Decoder decoder = new YPacket2Decoder();
		assertEquals(decoder.getErrMsg(), 1, decoder.decode(buffer, length));
		assertEquals("BRIRIVIO/2.0", decoder.getProtocol());
		assertEquals("3050", decoder.getMsgType());
		assertEquals(fields, decoder.getUserElements());
		assertEquals(1, decoder.getContentCount());
		assertEquals("receipt.txt", decoder.getContents().get(0).get(YPacket2Define.F_NAME));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(attachment.length, decoder.copyFile(0, out));
		assertArrayEquals(attachment, out.toByteArray());
	}

	@Test
	public void udpAnswerLongerThanTheRequestArrivesWhole() throws Exception {
		YPacket2UDP server = new YPacket2UDP("127.0.0.1", 9);
		YPacket2UDP client = new YPacket2UDP("127.0.0.1", server.socket.getLocalPort());
		Map<String, Object> answer = new HashMap<>();
		answer.put("a4", "1000");
		answer.put("a5", "an answer longer than the request it answers");
		Thread serving = new Thread(() -> {
			server.decoder.decode(server.getBuffer(), server.read());
			answer.put("a1", server.getResponseElements().get("a1"));
			server.sendAsync("2051", answer);
		});
		serving.start();
		Map<String, String> request = new HashMap<>();
		request.put("a1", "app-key");

		assertEquals(client.getErrMsg(), 2051, client.sendSync("2050", request));
		serving.join();
		assertEquals(answer, client.getResponseElements());
		server.close();
		client.close();
	}

	@Test
	public void decoderRejectsAForeignContentTag() {
		Map<String, Object> fields = new HashMap<>();
		fields.put("a4", "1000");
		YPacket2ContentsMaker contents = new YPacket2ContentsMaker();
		contents.addText("x", "a.txt", null, null);
		byte[] buffer = new byte[1024];
		int length = new YPacket2Encoder().encode(buffer, "3021", fields, contents);
		buffer[length - 2] = 'X'; // the tag "C#C#C" sits just before the 1-byte content

		YPacket2Decoder decoder = new YPacket2Decoder();
		assertEquals(-1, decoder.decode(buffer, length));
		assertTrue(decoder.getErrMsg(), decoder.getErrMsg().contains("content_begin_sign"));
	}
}
