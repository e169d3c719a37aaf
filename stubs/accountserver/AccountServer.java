// Stand-in for the account server, which can't be had: it keeps the accounts in memory on this machine.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers POST /login and POST /update, each with a JSON body holding the email and password. The
 * first login of an email registers it with that password; a request with another password is
 * refused. /update keeps the profile and the photo that it is given, and every good reply carries
 * the account's profile and photo.
 */
public class AccountServer implements HttpHandler {
	public static final int PORT = 8765;

	private final Map<String, JSONObject> mAccounts = new HashMap<String, JSONObject>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Account server on localhost:" + port);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new AccountServer());
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), new JSONObject(read(exchange.getRequestBody())));
		} catch (JSONException e) {
			reply = new JSONObject();
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
		String email = request.getString("email");
		String password = request.getString("password");
		JSONObject account = mAccounts.get(email);
		if (account == null && path.equals("/login")) {
			account = new JSONObject().put("password", password);
			mAccounts.put(email, account);
		}
		if (account == null || !account.getString("password").equals(password)
				|| !(path.equals("/login") || path.equals("/update")))
			return new JSONObject().put("success", false);

		if (path.equals("/update")) {
			account.putOpt("profile", request.opt("profile"));
			account.putOpt("photo", request.opt("photo"));
		}
		return new JSONObject().put("success", true)
				.putOpt("profile", account.opt("profile"))
				.putOpt("photo", account.opt("photo"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}
}
