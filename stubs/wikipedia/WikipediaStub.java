/*
 * A stand-in for the Arabic Wikipedia, for machines that cannot reach it. It serves the articles of
 * pages.txt beside this file (read from the directory it runs in, the project's root): each page
 * under /wiki/<title>, and the queries of /w/api.php that the library makes (langlinks, extracts,
 * pageimages and categorymembers), in the real site's shape.
 * Start it by hand from the project's root: java stubs/wikipedia/WikipediaStub.java 8089
 */
package wikipedia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WikipediaStub {
	//like the real API past its own limit, at most this many category members an answer
	private static final int MEMBERS_CAP=2;
	private final List<Page> pages=new ArrayList<Page>();
	private final HttpServer server;

	private static class Page {
		int pageid;
		String title;
		List<String> categories=new ArrayList<String>();
		List<String[]> langlinks=new ArrayList<String[]>();
		String image="";
		StringBuilder body=new StringBuilder();
	}

	public WikipediaStub(int port) throws IOException {
		Page page=null;
		for(String line : Files.readAllLines(Paths.get("stubs/wikipedia/pages.txt"), StandardCharsets.UTF_8)) {
			if(line.startsWith("#")) {
				continue;
			}else if(line.startsWith("== ")) {
				page=new Page();
				page.title=line.substring(3).trim();
				page.pageid=1000+pages.size();
				pages.add(page);
			}else if(line.startsWith("categories: ")) {
				page.categories.addAll(Arrays.asList(line.substring(12).split("\\|")));
			}else if(line.startsWith("langlinks: ")) {
				for(String link : line.substring(11).split("\\|")) {
					page.langlinks.add(link.split("=", 2));
				}
			}else if(line.startsWith("image: ")) {
				page.image=line.substring(7);
			}else {
				page.body.append(line).append("\n");
			}
		}
		server=HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/wiki/", this::page);
		server.createContext("/w/api.php", this::api);
		server.start();
	}

	public String getUrl() {
		return "http://localhost:"+server.getAddress().getPort();
	}

	//titles compare with "_" and space alike
	private Page find(String title) {
		for(Page page : pages) {
			if(page.title.equals(title.replace("_", " ").trim())) {
				return page;
			}
		}
		return null;
	}

	private void page(HttpExchange ex) throws IOException {
		Page page=find(ex.getRequestURI().getPath().substring(6));
		if(page==null) {
			send(ex, 404, "text/html", "<html><body>لا توجد صفحة بهذا العنوان</body></html>");
			return;
		}
		StringBuilder html=new StringBuilder("<!DOCTYPE html>\n<html lang=\"ar\" dir=\"rtl\"><head><meta charset=\"UTF-8\"><title>")
				.append(page.title).append(" - ويكيبيديا</title></head>\n<body><h1 id=\"firstHeading\">").append(page.title)
				.append("</h1>\n<div id=\"mw-content-text\"><div class=\"mw-parser-output\">\n").append(page.body).append("</div></div>\n");
		if(!page.categories.isEmpty()) {
			html.append("<div id=\"catlinks\" class=\"catlinks\"><div id=\"mw-normal-catlinks\" class=\"mw-normal-catlinks\">")
					.append("<a href=\"/wiki/تصنيف:تصنيفات\" title=\"تصنيف:تصنيفات\">تصنيفات</a>: <ul>");
			for(String category : page.categories) {
				html.append("<li><a href=\"/wiki/تصنيف:").append(category.replace(" ", "_")).append("\" title=\"تصنيف:")
						.append(category).append("\">").append(category).append("</a></li>");
			}
			html.append("</ul></div></div>\n");
		}
		send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>\n").toString());
	}

	private void api(HttpExchange ex) throws IOException {
		//a repeated parameter takes its last value, as on the real site
		Map<String, String> params=new HashMap<String, String>();
		String query=ex.getRequestURI().getRawQuery();
		for(String pair : (query==null ? "" : query).split("&")) {
			String[] kv=pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length>1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String json;
		if("categorymembers".equals(params.get("list"))) {
			json=categoryMembers(params.get("cmtitle").replaceFirst("^تصنيف:", ""), params.get("cmcontinue"));
		}else {
			json=pageProps(params.get("titles"), params.get("prop"), params.get("pithumbsize"),
					"http://"+ex.getRequestHeaders().getFirst("Host"));
		}
		send(ex, 200, "application/json; charset=utf-8", json);
	}

	private String categoryMembers(String category, String cmcontinue) {
		List<Page> members=new ArrayList<Page>();
		for(Page page : pages) {
			if(page.categories.contains(category.replace("_", " "))) {
				members.add(page);
			}
		}
		int from=cmcontinue==null ? 0 : Integer.parseInt(cmcontinue.split("\\|")[1]);
		// The stub ignores any cmlimit sent, unlike the real API, where cmlimit sets the batch
		// size and 10 is the default.
		int to=Math.min(from+MEMBERS_CAP, members.size());
		StringBuilder json=new StringBuilder("{\"batchcomplete\":\"\",");
		if(to<members.size()) {
			json.append("\"continue\":{\"cmcontinue\":\"page|").append(to).append("\",\"continue\":\"-||\"},");
		}
		json.append("\"query\":{\"categorymembers\":[");
		for(int i=from;i<to;i++) {
			Page page=members.get(i);
			json.append(i>from ? "," : "").append("{\"pageid\":").append(page.pageid)
					.append(",\"ns\":").append(page.title.startsWith("تصنيف:") ? 14 : 0)
					.append(",\"title\":").append(quote(page.title)).append("}");
		}
		return json.append("]}}").toString();
	}

	private String pageProps(String title, String prop, String thumbSize, String base) {
		Page page=find(title);
		StringBuilder json=new StringBuilder("{\"batchcomplete\":\"\",\"query\":{\"pages\":{");
		if(page==null) {
			json.append("\"-1\":{\"ns\":0,\"title\":").append(quote(title.replace("_", " "))).append(",\"missing\":\"\"");
		}else {
			json.append("\"").append(page.pageid).append("\":{\"pageid\":").append(page.pageid)
					.append(",\"ns\":0,\"title\":").append(quote(page.title));
			// The real API takes several titles or props joined by "|"; this stub looks up titles
			// as one page name and matches prop whole, so prop=langlinks|extracts adds neither.
			if("langlinks".equals(prop) && !page.langlinks.isEmpty()) {
				json.append(",\"langlinks\":[");
				// Every link comes in one answer here, while the real API stops at lllimit, 10 by
				// default, and sends a continue token for the rest.
				for(int i=0;i<page.langlinks.size();i++) {
					json.append(i>0 ? "," : "").append("{\"lang\":").append(quote(page.langlinks.get(i)[0]))
							.append(",\"*\":").append(quote(page.langlinks.get(i)[1])).append("}");
				}
				json.append("]");
			}else if("pageimages".equals(prop) && !page.image.isEmpty()) {
				json.append(",\"thumbnail\":{\"source\":").append(quote(base+"/images/thumb/"+page.image+"/"+thumbSize+"px-"+page.image))
						.append("},\"pageimage\":").append(quote(page.image));
			}else if("extracts".equals(prop)) {
				// Any extracts request gets the plain-text intro here; the real API gives only the
				// intro with exintro and plain text with explaintext, and otherwise the whole page
				// as HTML.
				json.append(",\"extract\":").append(quote(intro(page.body.toString())));
			}
		}
		return json.append("}}}}").toString();
	}

	//the plain text of the body before its first section heading, a paragraph a line, without its tables
	private static String intro(String body) {
		String text=body.split("<h2")[0].replaceAll("(?s)<table.*?</table>", "").replaceAll("<[^>]*>", "");
		StringBuilder res=new StringBuilder();
		for(String line : text.split("\n")) {
			if(!line.trim().isEmpty()) {
				res.append(res.length()>0 ? "\n" : "").append(line.trim());
			}
		}
		return res.toString();
	}

	//a JSON string as the real API writes it: every character beyond ASCII as a \\uXXXX escape
	private static String quote(String s) {
		StringBuilder res=new StringBuilder("\"");
		for(char c : s.toCharArray()) {
			if(c=='"' || c=='\\') {
				res.append('\\').append(c);
			}else if(c=='\n') {
				res.append("\\n");
			}else if(c<0x20 || c>0x7e) {
				res.append(String.format("\\u%04x", (int) c));
			}else {
				res.append(c);
			}
		}
		return res.append("\"").toString();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try(OutputStream out=ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		WikipediaStub stub=new WikipediaStub(args.length>0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Arabic Wikipedia stand-in at "+stub.getUrl());
	}
}
