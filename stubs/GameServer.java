// A stand-in for the fishing game's server, which can't be had here; it is not that server.
// It answers each /buyu/ or /xyx/ request with its method and what it carried, its values decrypted,
// and serves any other path as a file under the folder that it runs in.
// Start: java stubs/GameServer.java PORT (0: any free port); its first line is the address it listens on.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
	// the same key as com.tordalio.http.Des3Util
	private static final byte[] KEY = "tordalio-buyu-3des-key24".getBytes(UTF_8);
	private static final Pattern JSON_MEMBER = Pattern.compile("\"([^\"]*)\":\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/buyu/") || path.startsWith("/xyx/")) {
			StringBuilder msg = new StringBuilder(path);
			String query = exchange.getRequestURI().getRawQuery();
			// a POST carries its values in a flat JSON object of strings, read as more name=value pairs
			Matcher member = JSON_MEMBER.matcher(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			while (member.find()) {
				query = (query == null ? "" : query + "&") + member.group(1) + "=" + member.group(2);
			}
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int equals = pair.indexOf('=');
				msg.append(' ').append(pair, 0, equals).append('=')
						.append(decrypt(URLDecoder.decode(pair.substring(equals + 1), UTF_8)));
			}
			System.out.println(msg);
			String escaped = msg.toString().replace("\\", "\\\\").replace("\"", "\\\"");
			body = ("{\"status\":1,\"method\":\"" + exchange.getRequestMethod() + "\",\"msg\":\"" + escaped + "\"}")
					.getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else {
			File file = new File("." + path);
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// a value that doesn't decrypt, such as calculScene's plain scene number, stays as it came
	private static String decrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)), UTF_8);
		} catch (Exception e) {
			return value;
		}
	}
}
