/*
 * Stand-in for the library/entitlement server: serves the folio list, folio zips, cover images and direct-entitlement
 * sign-in from a data folder (library.xml, users.xml, folios/, covers/) on localhost. See the README for the protocol.
 */
package com.ZALDEDEX.TRTSporDijital.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers every request from the files of its data folder, read anew on each request. The list and zip requests
 * carry the sign-in token as the query parameter {@code authToken}.
 */
public class LibraryServer implements HttpHandler
{
	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter
		.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

	private final File _dataDir;
	private final HttpServer _server;
	/** Token → e-mail of the user it was issued to. */
	private final Map<String, String> _tokens = new ConcurrentHashMap<String, String>();
	private final SecureRandom _random = new SecureRandom();

	private LibraryServer(File dataDir, int port) throws IOException
	{
		_dataDir = dataDir;
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_server.createContext("/", this);
		_server.start();
	}

	public static LibraryServer start(File dataDir, int port) throws IOException
	{
		return new LibraryServer(dataDir, port);
	}

	public int getPort()
	{
		return _server.getAddress().getPort();
	}

	public void stop()
	{
		_server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
		LibraryServer server = start(dataDir, args.length > 1 ? Integer.parseInt(args[1]) : 18080);
		System.out.println("Library server on http://localhost:" + server.getPort() + "/ serving " + dataDir);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.equals("/entitlement/SignInWithCredentials"))
			{
				signIn(exchange, query);
			}
			else if (path.equals("/library/folios"))
			{
				sendList(exchange, query.get("authToken"));
			}
			else if (path.startsWith("/library/folios/") && path.endsWith(".zip"))
			{
				sendZip(exchange, path.substring(16, path.length() - 4), query.get("authToken"));
			}
			else if (path.startsWith("/library/covers/") && path.endsWith(".png"))
			{
				sendCover(exchange, path.substring(16, path.length() - 4));
			}
			else
			{
				send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, null, null);
		}
		finally
		{
			exchange.close();
		}
	}

	private void signIn(HttpExchange exchange, Map<String, String> query) throws Exception
	{
		String email = query.get("emailAddress");
		String password = query.get("password");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (body.length > 0)
		{
			Element credentials = parse(body);
			email = childText(credentials, "emailAddress");
			password = childText(credentials, "password");
		}
		for (Element user : elements(read("users.xml"), "user"))
		{
			if (user.getAttribute("email").equals(email) && user.getAttribute("password").equals(password))
			{
				String token = String.format("%032x", new BigInteger(128, _random));
				_tokens.put(token, email);
				send(exchange, HttpURLConnection.HTTP_OK, "application/xml",
					("<result httpResponseCode=\"200\"><authToken>" + token + "</authToken></result>").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "application/xml",
			"<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>".getBytes(StandardCharsets.UTF_8));
	}

	private void sendList(HttpExchange exchange, String token) throws Exception
	{
		Element library = read("library.xml");
		long lastModified = new File(_dataDir, "library.xml").lastModified();
		lastModified = Math.max(lastModified, new File(_dataDir, "users.xml").lastModified());
		for (Element folio : elements(library, "folio"))
		{
			lastModified = Math.max(lastModified, newestMtime(new File(_dataDir, folio.getAttribute("folder"))));
		}
		String lastModifiedHeader = HTTP_DATE.format(Instant.ofEpochSecond(lastModified / 1000));
		exchange.getResponseHeaders().set("Last-Modified", lastModifiedHeader);
		String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
		if (since != null && lastModified / 1000 <= Instant.from(HTTP_DATE.parse(since)).getEpochSecond())
		{
			send(exchange, HttpURLConnection.HTTP_NOT_MODIFIED, null, null);
			return;
		}

		List<String> entitled = entitledProducts(token);
		String base = "http://localhost:" + getPort() + "/library/";
		StringBuilder xml = new StringBuilder("<folios>\n");
		for (Element folio : elements(library, "folio"))
		{
			String id = folio.getAttribute("id");
			String productId = folio.getAttribute("productId");
			xml.append("<folio id=\"").append(escape(id))
				.append("\" productId=\"").append(escape(productId))
				.append("\" title=\"").append(escape(folio.getAttribute("title")))
				.append("\" folioNumber=\"").append(escape(folio.getAttribute("folioNumber")))
				.append("\" date=\"").append(escape(folio.getAttribute("date")))
				.append("\" free=\"").append(!folio.hasAttribute("price")).append('"');
			if (folio.hasAttribute("price"))
			{
				xml.append(" price=\"").append(escape(folio.getAttribute("price"))).append('"');
			}
			if (entitled.contains(productId))
			{
				xml.append(" entitlementType=\"entitled\"");
			}
			xml.append(" previewUrl=\"").append(base).append("covers/").append(escape(id)).append(".png\"")
				.append(" downloadUrl=\"").append(base).append("folios/").append(escape(id)).append(".zip\"/>\n");
		}
		xml.append("</folios>\n");
		send(exchange, HttpURLConnection.HTTP_OK, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void sendZip(HttpExchange exchange, String id, String token) throws Exception
	{
		Element folio = findFolio(id);
		if (folio == null)
		{
			send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
			return;
		}
		if (folio.hasAttribute("price") && !entitledProducts(token).contains(folio.getAttribute("productId")))
		{
			send(exchange, HttpURLConnection.HTTP_FORBIDDEN, null, null);
			return;
		}
		File folder = new File(_dataDir, folio.getAttribute("folder"));
		List<File> files = new ArrayList<File>();
		listFiles(folder, files);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : files)
		{
			zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
			Files.copy(file.toPath(), zip);
			zip.closeEntry();
		}
		zip.close();
		send(exchange, HttpURLConnection.HTTP_OK, "application/zip", bytes.toByteArray());
	}

	private void sendCover(HttpExchange exchange, String id) throws Exception
	{
		File cover = new File(_dataDir, "covers/" + id + ".png");
		if (findFolio(id) == null || !cover.isFile())
		{
			send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null, null);
			return;
		}
		send(exchange, HttpURLConnection.HTTP_OK, "image/png", Files.readAllBytes(cover.toPath()));
	}

	private Element findFolio(String id) throws Exception
	{
		for (Element folio : elements(read("library.xml"), "folio"))
		{
			if (folio.getAttribute("id").equals(id))
			{
				return folio;
			}
		}
		return null;
	}

	/** The product ids the token's user is entitled to; empty for no token or an unknown one. */
	private List<String> entitledProducts(String token) throws Exception
	{
		List<String> products = new ArrayList<String>();
		String email = token == null ? null : _tokens.get(token);
		for (Element user : elements(read("users.xml"), "user"))
		{
			if (user.getAttribute("email").equals(email))
			{
				for (Element entitlement : elements(user, "entitlement"))
				{
					products.add(entitlement.getAttribute("productId"));
				}
			}
		}
		return products;
	}

	private static long newestMtime(File file)
	{
		long newest = file.lastModified();
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				newest = Math.max(newest, newestMtime(child));
			}
		}
		return newest;
	}

	private static void listFiles(File dir, List<File> files)
	{
		File[] children = dir.listFiles();
		if (children != null)
		{
			Arrays.sort(children);
			for (File child : children)
			{
				if (child.isDirectory())
				{
					listFiles(child, files);
				}
				else
				{
					files.add(child);
				}
			}
		}
	}

	private Element read(String name) throws Exception
	{
		return parse(Files.readAllBytes(new File(_dataDir, name).toPath()));
	}

	private static Element parse(byte[] xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
			.getDocumentElement();
	}

	private static List<Element> elements(Element parent, String name)
	{
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			result.add((Element) nodes.item(i));
		}
		return result;
	}

	private static String childText(Element parent, String name)
	{
		List<Element> children = elements(parent, name);
		return children.isEmpty() ? null : children.get(0).getTextContent();
	}

	private static String escape(String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
		{
			for (String pair : rawQuery.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		if (contentType != null)
		{
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null)
		{
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
