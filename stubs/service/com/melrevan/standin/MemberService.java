/*
 * Stand-in for the club's ASMX member service (and the trainer service), which can't be had here.
 * A small HTTP server on 127.0.0.1: it answers each SOAP request by its body element's name,
 * whatever the namespace, computing every reply from the request and its in-memory state, which is
 * seeded from stubs/service/data.txt. It also serves the image addresses it hands out as PNGs.
 * Start alone: MemberService <port> (0 = a free one, printed).
 */
package com.melrevan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class MemberService {

    /** One SOAP request: its parameters and the address it reached. */
    public static class Request {
        public final Map<String, String> params;
        public final String host;

        Request(Map<String, String> params, String host) {
            this.params = params;
            this.host = host;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    public static final Path DATA = Paths.get("stubs", "service", "data.txt");

    /** The tables, each a list of rows of named fields. */
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** The SOAP methods asked for, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The paths of the images asked for, in order. */
    public final List<String> imagesServed = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Function<Request, String>> methods = new HashMap<>();
    /** When a test sets it, each SOAP reply waits for one of its permits: the test says when replies come. */
    public volatile Semaphore replyPermits;

    public MemberService() throws IOException {
        reset();
        new LoginBook(this);
        new BillingBook(this);
        new AvailabilityBook(this);
        new PurchaseBook(this);
        new PaymentBook(this);
        new AssessmentBook(this);
        new HomeBook(this);
        new ClassBook(this);
        new TrainerBook(this);
    }

    /** Adds a SOAP method by its element name. */
    void method(String name, Function<Request, String> answer) {
        methods.put(name, answer);
    }

    /** Loads the seed data again, forgetting every change. */
    public synchronized void reset() throws IOException {
        tables.clear();
        calls.clear();
        imagesServed.clear();
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            table(cells[0]).add(row);
        }
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose fields have the given values (name, value, name, value...). */
    public synchronized List<Map<String, String>> rows(String table, String... match) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            boolean all = true;
            for (int i = 0; i < match.length; i += 2) {
                all &= match[i + 1].equalsIgnoreCase(row.getOrDefault(match[i], ""));
            }
            if (all) {
                found.add(row);
            }
        }
        return found;
    }

    public Map<String, String> row(String table, String... match) {
        List<Map<String, String>> found = rows(table, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The member's saved primary card (the billing screen's), which payments offer; null when none. */
    public Map<String, String> primaryCard(String userId) {
        Map<String, String> member = row("member", "UserId", userId);
        return member == null ? null : row("savedcc", "AccessCode", member.get("AccessCode"), "block", "primary");
    }

    public static Map<String, String> fields(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** The method's reply: diffgram > DocumentElement > one element named rowName per row. */
    public static String diffgram(String rowName, List<Map<String, String>> rows) {
        if (rows.isEmpty()) {
            return "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"/>";
        }
        StringBuilder xml = new StringBuilder(
                "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><DocumentElement xmlns=\"\">");
        for (Map<String, String> row : rows) {
            xml.append(element(rowName, row));
        }
        return xml.append("</DocumentElement></diffgr:diffgram>").toString();
    }

    public static String diffgram(String rowName, Map<String, String> row) {
        return diffgram(rowName, Collections.singletonList(row));
    }

    public static String element(String name, Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<").append(name).append('>');
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = field.getValue() == null ? "" : field.getValue();
            xml.append('<').append(field.getKey()).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.append("</").append(name).append('>').toString();
    }

    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/m/ShapeAppMemberInterface.asmx", this::soap);
        server.createContext("/externalapp/ShapeAppTrainerInterface.asmx", this::soap);
        server.createContext("/images/", this::image);
        server.start();
        return server.getAddress().getPort();
    }

    private void soap(HttpExchange exchange) throws IOException {
        Semaphore permits = replyPermits;
        if (permits != null) {
            permits.acquireUninterruptibly();
        }
        String reply;
        int status = 200;
        try {
            Element body = bodyElement(exchange.getRequestBody().readAllBytes());
            Map<String, String> params = new LinkedHashMap<>();
            NodeList children = body.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child instanceof Element) {
                    params.put(child.getLocalName(), child.getTextContent());
                }
            }
            String method = body.getLocalName();
            calls.add(method);
            Function<Request, String> answer = methods.get(method);
            if (answer == null) {
                throw new IllegalArgumentException("Unknown method " + method);
            }
            String result;
            synchronized (this) {
                result = answer.apply(new Request(params, "http://" + exchange.getRequestHeaders().getFirst("Host")));
            }
            reply = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + e.getMessage() + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(exchange, status, bytes);
    }

    private static Element bodyElement(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request)).getDocumentElement();
        Element body = (Element) envelope.getElementsByTagNameNS("*", "Body").item(0);
        NodeList children = body.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                return (Element) children.item(i);
            }
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    /** A placeholder PNG for any image address it hands out: one solid square, its colour from the path. */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        imagesServed.add(path);
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0x7f7f7f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new MemberService().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Member service on http://127.0.0.1:" + port);
    }
}
