// A stand-in for the websites that the crawlers read and that can't be reached from here: the
// Seobu market of Gwangju (seobu-market.gwangju.go.kr), the Eomgung market of Busan
// (bymarket2.busan.go.kr) and the weather service's current observations (www.kma.go.kr). It is
// not those sites: it serves the records of plain text files in the page layout that the crawlers
// read. The crawlers reach it as their HTTP proxy, so their URLs stay as they are:
//   java stubs/SiteStandIn.java PORT DATA_DIR
//   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
// DATA_DIR holds one record a line, fields split by ";", read anew on each request:
//   seobu.txt    large;mid;yyyy-MM-dd HH:mm:ss;item;origin;unit;grade;price;quantity
//   busan.txt    yyyy-MM-dd HH:mm:ss;item;origin;unit;price;quantity
//   weather.txt  area;station;weather;temperature;humidity;wind
// Anything else is answered with 404.
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SiteStandIn {

	static final int PAGE_SIZE = 10;
	static String dataDir;

	public static void main(String[] args) throws IOException {
		dataDir = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", SiteStandIn::answer);
		server.start();
		System.out.println("Stand-in sites on 127.0.0.1:" + args[0] + ", data in " + dataDir);
	}

	static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body = null;
		if (host.equals("seobu-market.gwangju.go.kr") && path.equals("/sub3/sub_3_1_1.asp"))
			body = seobu(query);
		else if (host.equals("bymarket2.busan.go.kr") && path.equals("/bymarket_busan_go_kr/realtime_iframe.asp"))
			body = busan(query);
		else if (host.equals("www.kma.go.kr") && path.equals("/weather/observation/currentweather.jsp"))
			body = weather(query);
		byte[] bytes = (body == null ? "Not found" : "<html><body>" + body + "</body></html>").getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	// The day's records, of the category pair when one is asked for: 7 list items a record, the
	// price inside a font element.
	static String seobu(Map<String, String> query) throws IOException {
		String day = day(query.get("yy"), query.get("mm"), query.get("dd"));
		String large = query.getOrDefault("large", "");
		List<String[]> records = new ArrayList<>();
		for (String[] fields : records("seobu.txt"))
			if (fields[2].startsWith(day) && (large.isEmpty() || fields[0].equals(large) && fields[1].equals(query.get("mid"))))
				records.add(List.of(fields).subList(2, fields.length).toArray(new String[0]));
		StringBuilder items = new StringBuilder();
		for (String[] record : page(records, query.get("page_num")))
			for (int i = 0; i < record.length; i++)
				items.append("<li class=\"lo_list" + (i + 1) + "\">"
						+ (i == 5 ? "<font color=\"red\">" + record[i] + "</font> won" : record[i]) + "</li>");
		return "<div id=\"real_board_list\"><ul>" + items + "</ul></div>";
	}

	// The day's records, a row each under a header row; past the last one, a row of one cell.
	static String busan(Map<String, String> query) throws IOException {
		String[] date = query.get("sel_date").split("-");
		String day = day(date[0], date[1], date[2]);
		List<String[]> records = new ArrayList<>();
		for (String[] fields : records("busan.txt"))
			if (fields[0].startsWith(day))
				records.add(fields);
		List<String[]> page = page(records, query.get("page_num"));
		StringBuilder rows = new StringBuilder(row("th", "Time", "Item", "Origin", "Unit", "Price", "Quantity"));
		for (String[] record : page)
			rows.append(row("td", record));
		if (page.isEmpty())
			rows.append(row("td", "No data"));
		return "<table class=\"basic\">" + rows + "</table>";
	}

	// The stations of the area asked for, a row each under a header row.
	static String weather(Map<String, String> query) throws IOException {
		StringBuilder rows = new StringBuilder(row("th", "Station", "Weather", "Temperature", "Humidity", "Wind"));
		for (String[] fields : records("weather.txt"))
			if (fields[0].equals(query.get("reg")))
				rows.append(row("td", List.of(fields).subList(1, fields.length).toArray(new String[0])));
		return "<table class=\"table_develop3\">" + rows + "</table>";
	}

	static List<String[]> records(String file) throws IOException {
		List<String[]> records = new ArrayList<>();
		Path path = Paths.get(dataDir, file);
		if (Files.exists(path))
			for (String line : Files.readAllLines(path, UTF_8))
				if (!line.isBlank())
					records.add(line.split(";"));
		return records;
	}

	// Newest first, PAGE_SIZE records a page, page_num counted from 1.
	static List<String[]> page(List<String[]> records, String pageNum) {
		records.sort((a, b) -> b[0].compareTo(a[0]));
		int from = Math.min((Integer.parseInt(pageNum) - 1) * PAGE_SIZE, records.size());
		return records.subList(from, Math.min(from + PAGE_SIZE, records.size()));
	}

	static String day(String year, String month, String day) {
		return String.format("%04d-%02d-%02d", Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
	}

	static String row(String cell, String... values) {
		StringBuilder row = new StringBuilder("<tr>");
		for (String value : values)
			row.append("<" + cell + ">" + value + "</" + cell + ">");
		return row.append("</tr>").toString();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&"))
				query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF_8));
		return query;
	}
}
