/*
 * Stand-in for the portal web service that the app calls at webservice_url, for running the app
 * here: a small working replacement that answers SOAP 1.1 POSTs at /Service.asmx on port 18080
 * (JDK HttpServer and DOM only), with the methods in PortalMethods over the plain data file
 * stubs/portal/portal-data.xml (system property portal.data overrides the path). It also answers
 * GET /img/<name>.png with a small generated picture.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PortalServer {
	public static final int PORT = 18080;
	public static final String PATH = "/Service.asmx";
	public static final String NAMESPACE = "http://tempuri.org/";

	/** One SOAP call received: the method name and its parameters (name to text) in the order sent. */
	public record Call(String method, Map<String, String> params) {
	}

	/** Billing stand-in: false (the default) answers unpaid. Only test code sets it. */
	public static volatile boolean paid = false;

	/** When not null, the versionCode that USP_ListCheckUpdate_CheckADPhone answers instead of the data's. */
	public static volatile Integer versionCodeOverride = null;

	private static final List<Call> CALLS = new ArrayList<>();
	private static HttpServer server;

	private PortalServer() {
	}

	/** Starts the server once (later calls do nothing) and returns when it listens. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", PortalServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "portal");
				t.setDaemon(true);
				return t;
			}));
			PortalMethods.load();
			s.start();
			server = s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Every call received since the last clearCalls, oldest first. */
	public static List<Call> calls() {
		synchronized (CALLS) {
			return new ArrayList<>(CALLS);
		}
	}

	public static void clearCalls() {
		synchronized (CALLS) {
			CALLS.clear();
		}
	}

	/** Reads the data file again, dropping accounts made, passwords changed and favourites. */
	public static void reload() {
		PortalMethods.load();
	}

	/** What the app encrypted with the PIN of that id (Utilities.EncryptString), or null. */
	public static String decrypt(int pinId, String text) {
		return PortalMethods.decrypt(pinId, text);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Portal stand-in listening at http://127.0.0.1:" + PORT + PATH);
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String verb = ex.getRequestMethod();
			if (verb.equals("GET") && path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
			} else if (!verb.equals("POST") || !path.equalsIgnoreCase(PATH)) {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				soap(ex);
			}
		} finally {
			ex.close();
		}
	}

	private static void soap(HttpExchange ex) throws IOException {
		String method = "";
		Map<String, String> params = new LinkedHashMap<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element envelope = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element body = child(envelope, "Body");
			Element m = child(body, null);
			method = m.getLocalName();
			for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element e)
					params.put(e.getLocalName(), e.getTextContent());
		} catch (Exception e) {
			fault(ex, "Bad request: " + e);
			return;
		}
		synchronized (CALLS) {
			CALLS.add(new Call(method, Collections.unmodifiableMap(params)));
		}
		String result;
		try {
			result = PortalMethods.call(method, params);
		} catch (RuntimeException e) {
			fault(ex, method + ": " + e);
			return;
		}
		if (result == null) {
			fault(ex, "Unknown method " + method);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + result
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The first child element with that local name (any, when name is null). */
	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e && (name == null || name.equals(e.getLocalName())))
				return e;
		throw new IllegalArgumentException("no " + (name == null ? "method" : name) + " element");
	}

	private static void fault(HttpExchange ex, String msg) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + PortalMethods.esc(msg)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
	}

	/** A 64x36 picture in a colour taken from the name, so that each image differs. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() | 0x404040;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, (x < 4 || y < 4 || x > 59 || y > 31) ? 0xFFFFFF : rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
