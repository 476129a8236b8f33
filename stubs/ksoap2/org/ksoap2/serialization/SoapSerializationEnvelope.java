/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, written from the app's calls: it writes the
 * request SoapObject as a SOAP 1.1 envelope and parses the reply into a SoapObject tree.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the request's parameters are written in the method's namespace. */
    public boolean dotNet;

    private SoapObject request;
    private SoapObject body;

    /**
     * The version goes to a SoapEnvelope constructor that ignores it, so this stub writes SOAP 1.1
     * namespaces for any version; ksoap2 picks the envelope namespace from the version.
     */
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /** The SOAP 1.1 request text. */
    public byte[] createRequestData() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
        xml.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            xml.append('<').append(name);
            if (!dotNet) {
                xml.append(" xmlns=\"\"");
            }
            xml.append('>').append(value == null ? "" : escape(value.toString())).append("</").append(name).append('>');
        }
        xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads the reply; a SOAP fault becomes an IOException. */
    public void parseResponse(byte[] reply) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
            Element soapBody = firstChild(envelope, "Body");
            Element method = soapBody == null ? null : firstChild(soapBody, null);
            if (method == null || "Fault".equals(method.getLocalName())) {
                throw new IOException("SOAP fault: " + (method == null ? "no body" : method.getTextContent()));
            }
            body = (SoapObject) toSoap(method);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The method's result: the first child of the response element. */
    public Object getResponse() {
        // In this stub only the first child is returned, and a fault has already failed in
        // parseResponse. ksoap2 returns a Vector of all children when there are several, and
        // throws a fault here as a SoapFault.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    private static Element firstChild(Element parent, String localName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static Object toSoap(Element element) {
        NodeList children = element.getChildNodes();
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        boolean hasElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                hasElements = true;
                object.addProperty(child.getLocalName(), toSoap((Element) child));
            }
        }
        String text = element.getTextContent();
        if (!hasElements && !text.isEmpty()) {
            return new SoapPrimitive(text);
        }
        return object;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
