// Stand-in for the ksoap2-android library (org.ksoap2), which Maven Central does not serve.
// Only the members the app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP 1.1 envelope with HttpURLConnection (which honours http(s).proxyHost and proxyPort)
 * and puts the response element of the reply's Body into envelope.bodyIn.
 */
public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	/**
	 * debug is never read, so no request or response dump is kept. ksoap2 records both when it is
	 * set.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SOAP_NS
				+ "\"><v:Header /><v:Body>" + write((SoapObject) envelope.bodyOut) + "</v:Body></v:Envelope>";
		byte[] body = request.getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		conn.setFixedLengthStreamingMode(body.length);
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (in != null && (n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			envelope.bodyIn = read(buf.toByteArray(), code);
		} finally {
			conn.disconnect();
		}
	}

	private static String write(SoapObject o) {
		StringBuilder sb = new StringBuilder("<").append(o.getName()).append(" xmlns=\"").append(o.getNamespace())
				.append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			Object v = o.getProperty(i);
			String name = o.getPropertyName(i);
			if (v instanceof SoapObject) {
				sb.append(write((SoapObject) v));
			} else {
				sb.append("<").append(name).append(">").append(escape(String.valueOf(v))).append("</")
						.append(name).append(">");
			}
		}
		return sb.append("</").append(o.getName()).append(">").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Object read(byte[] reply, int code) throws IOException, XmlPullParserException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			root = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException("HTTP " + code + ": " + e.getMessage());
		}
		Element body = firstChild(root, "Body");
		Element response = body == null ? null : firstChild(body, null);
		if (response == null) {
			throw new XmlPullParserException("HTTP " + code + ": no SOAP body");
		}
		// A SOAP fault is thrown straight from call as an IOException. ksoap2 instead stores it in
		// bodyIn as a SoapFault and throws it when getResponse is called.
		if ("Fault".equals(response.getLocalName())) {
			Element fs = firstChild(response, "faultstring");
			throw new IOException("SOAP fault: " + (fs == null ? "" : fs.getTextContent()));
		}
		return toSoapObject(response);
	}

	private static SoapObject toSoapObject(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				Element ce = (Element) c;
				// Text-only children become plain Strings here, where ksoap2 gives SoapPrimitive
				// objects.
				o.addProperty(ce.getLocalName(), firstChild(ce, null) != null ? toSoapObject(ce) : ce.getTextContent());
			}
		}
		return o;
	}

	private static Element firstChild(Element e, String localName) {
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) {
				return (Element) c;
			}
		}
		return null;
	}
}
