package com.melvanor.android.cmonster.standin;

import com.melvanor.android.cmonster.Globals;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's web service, which can't be had here: a plain HTTP server on loopback that
 * reads the fields of each request the app sends and answers from its own data in the reply tags the
 * app's SAX handlers read. start() points the app's web-service setting (Globals.WebServiceAddress_KEY)
 * at it. Routes (last path segment of the app's URLs):
 * <ul>
 * <li>GetAuthorizationForDeviceFirmwareUpdate: the registration check; always refuses (AccessFlag 2,
 * "not registered").</li>
 * <li>IsSuperUser: Result true only for a DeviceSignature in {@link #superUsers}.</li>
 * <li>GetPossibleValuesforRegistration: the lists in {@link #registrationValues}.</li>
 * <li>SetDeviceRegistration: stores the posted Customer under its serial number in
 * {@link #registrations}; ResultFlag 1, 0 for a serial already registered, F without a serial;
 * a body that is no XML gets HTTP 400.</li>
 * <li>GetLatestBinVersionFilename: the newest file of the kind asked for (boot loader files have
 * "bootloader" in their name) in the firmware folder, by the version NN.NN in its name.</li>
 * <li>GetReleaseNotes (form POST): notes for the folder's file of that kind and version.</li>
 * </ul>
 */
public class WebServiceStandIn {

	private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)");

	/** Device signatures IsSuperUser answers true for; empty unless a test fills it. */
	public final Set<String> superUsers = ConcurrentHashMap.newKeySet();
	/** Registrations posted: serial number -> the Customer's fields. */
	public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
	/** Reply tag -> comma-separated choices, as GetPossibleValuesforRegistration answers them. */
	public final Map<String, String> registrationValues = new LinkedHashMap<>();

	private final File firmwareFolder;
	private final HttpServer server;

	public WebServiceStandIn(File firmwareFolder) throws IOException {
		this.firmwareFolder = firmwareFolder;
		registrationValues.put("BoatType", "Bass Boat,Bay Boat,Pontoon,Other");
		registrationValues.put("BoatLength", "Under 16 ft,16-19 ft,20-23 ft,24 ft and over");
		registrationValues.put("BoatMfg", "Northwind Marine,Harbor Craft,Lakeside Boats,Other");
		registrationValues.put("PurchasePlace", "Dealer,Online Store,Boat Show,Other");
		registrationValues.put("Tracking1", "Dealer,Magazine,Internet,Boat Show (Which show),Other");
		registrationValues.put("Tracking2", "Tournament,Recreational,Fishing (Which kind)");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
	}

	/** http://127.0.0.1:port, the value the app's setting takes. */
	public String address() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public WebServiceStandIn start() {
		server.start();
		System.setProperty(Globals.WebServiceAddress_KEY, address());
		return this;
	}

	public void stop() {
		System.clearProperty(Globals.WebServiceAddress_KEY);
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String reply;
		try {
			switch (path.substring(path.lastIndexOf('/') + 1)) {
				case "GetAuthorizationForDeviceFirmwareUpdate": reply = authorization(fields(body)); break;
				case "IsSuperUser": reply = isSuperUser(fields(body)); break;
				case "GetPossibleValuesforRegistration": reply = registrationValues(); break;
				case "SetDeviceRegistration": reply = register(fields(body)); break;
				case "GetLatestBinVersionFilename": reply = latest(fields(body)); break;
				case "GetReleaseNotes": reply = releaseNotes(form(body)); break;
				default: status = 404; reply = "<html><body>No such method: " + path + "</body></html>";
			}
		} catch (Exception e) {
			status = 400;
			reply = "<html><body>Bad request: " + escape(e.toString()) + "</body></html>";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<html") ? "text/html" : "application/xml");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String authorization(Map<String, String> f) {
		return reply("FirmwareAuthorizationResult", "AccessFlag", "2",
				"CustomMessage", f.get("DeviceType") + " serial number " + f.get("SerialNumber")
						+ " is not registered. Please register it.",
				"ErrorMessage", "", "Beta", "0");
	}

	private String isSuperUser(Map<String, String> f) {
		return reply("SuperUserResult", "Result", String.valueOf(superUsers.contains(f.get("DeviceSignature"))));
	}

	private String registrationValues() {
		StringBuilder sb = new StringBuilder("<RegistrationValues>");
		for (Map.Entry<String, String> e : registrationValues.entrySet()) {
			sb.append(tag(e.getKey(), e.getValue()));
		}
		return sb.append(tag("ErrorMessage", "")).append("</RegistrationValues>").toString();
	}

	private String register(Map<String, String> f) {
		String serial = f.getOrDefault("serialno", "");
		if (serial.isEmpty()) {
			return reply("RegistrationResult", "ResultFlag", "F", "ErrorMessage", "The registration has no serial number.");
		}
		if (registrations.putIfAbsent(serial, f) != null) {
			return reply("RegistrationResult", "ResultFlag", "0", "ErrorMessage", "Serial number " + serial + " is already registered.");
		}
		return reply("RegistrationResult", "ResultFlag", "1", "ErrorMessage",
				"Thank you " + f.get("firstname") + ", serial number " + serial + " is registered.");
	}

	private String latest(Map<String, String> f) {
		File newest = newest("true".equals(f.get("Bootloader")), null);
		if (newest == null) {
			return reply("LatestBinVersion", "ErrorMessage", "No file in the folder.");
		}
		return reply("LatestBinVersion", "Filename", newest.getName(), "Version", version(newest.getName()));
	}

	private String releaseNotes(Map<String, String> f) {
		File file = newest("BootLoader".equalsIgnoreCase(f.get("BINType")), f.get("ReleaseVersion"));
		if (file == null) {
			return "";
		}
		return "<html><body><h3>" + escape(f.get("DeviceType")) + " " + escape(f.get("BINType")) + " " + version(file.getName())
				+ "</h3><p>" + escape(file.getName()) + ", " + file.length() + " bytes.</p></body></html>";
	}

	/** The folder's newest file of the kind, or the one of version when that is given; null if none. */
	private File newest(boolean bootLoader, String version) {
		File best = null;
		File[] files = firmwareFolder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			String v = version(file.getName());
			if (v == null || file.getName().toLowerCase().contains("bootloader") != bootLoader
					|| (version != null && !v.equals(version))) {
				continue;
			}
			if (best == null || order(v) > order(version(best.getName()))) {
				best = file;
			}
		}
		return best;
	}

	/** The last NN.NN in a file name, or null. */
	private static String version(String name) {
		Matcher m = VERSION.matcher(name);
		String v = null;
		while (m.find()) {
			v = m.group();
		}
		return v;
	}

	private static long order(String version) {
		Matcher m = VERSION.matcher(version);
		m.find();
		return Long.parseLong(m.group(1)) * 100000 + Long.parseLong(m.group(2));
	}

	/** The text of each element of an XML request, by local name. */
	private static Map<String, String> fields(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		NodeList all = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("*");
		Map<String, String> f = new HashMap<>();
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			f.put(e.getLocalName(), e.getTextContent());
		}
		return f;
	}

	/** The fields of a form POST (application/x-www-form-urlencoded). */
	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> f = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return f;
	}

	/** A reply element holding the given tag/value pairs. */
	private static String reply(String root, String... tagsAndValues) {
		StringBuilder sb = new StringBuilder("<").append(root).append('>');
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			sb.append(tag(tagsAndValues[i], tagsAndValues[i + 1]));
		}
		return sb.append("</").append(root).append('>').toString();
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
