/*
 * Fetches information about one Arabic Wikipedia article, named by the mutable ar_article_name
 * field. Some data comes from the MediaWiki API (language links, intro extract, lead image) and
 * some from scraping the rendered page (categories, text, infobox). Each fetching method rebuilds
 * the URL from the current name, with spaces turned into underscores, and makes its own Jsoup
 * request, so nothing is cached between calls. getStructuredReport is the composite: it parses the
 * infobox into a JSON object, then adds results from the private Inner helpers, which mirror
 * getTags, getSnippet and getPic but return empty values on any error.
 */
package dortanix.tools.arwiki.text;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

public class ArticleProcessing {
	private String ar_article_name;
	
	public ArticleProcessing(String ar_article_name) {
		this.ar_article_name=ar_article_name;
	}
		

	public String getAr_article_name() {
		return ar_article_name;
	}

	public void setAr_article_name(String ar_article_name) {
		this.ar_article_name = ar_article_name;
	}
	
	//the address of the Wikipedia in that language; the system property arwiki.url points it elsewhere
	public static String getWikiUrl(String lang) {
		// The lang code becomes the subdomain only when the property is unset; once it is set, the
		// same address is returned for every language.
		return System.getProperty("arwiki.url", "https://"+lang+".wikipedia.org");
	}
	
	public ArrayList<WikiLang> getArticleTitleInDiffrentLanguages() throws IOException, ParseException {
		ArrayList<WikiLang> res=new ArrayList<WikiLang>();
		String article=getAr_article_name();
		article=article.replace(" ","_");
		// The langlinks property lists the article's titles in other language editions, up to 500
		// per request.
		String url=getWikiUrl("ar")+"/w/api.php?action=query&titles="+URLEncoder.encode(article, "UTF-8")+"&prop=langlinks&lllimit=500&format=json";
		String body=Jsoup.connect(url).ignoreContentType(true).maxBodySize(47483647).execute().body();
		String json=StringEscapeUtils.unescapeJava(body);
		JSONObject jsonObj = new JSONObject(body);
		JSONArray langs=new JSONArray();
		try {
			// The page id is read by text search on the unescaped body and then used as the key
			// into the pages object. A missing article has no pageid, so the split throws, an
			// error is printed and an empty list is returned. Network failures happen before the
			// try and propagate as IOException.
			String id=json.split("pageid\":")[1].split(",")[0].trim();
			langs=jsonObj.getJSONObject("query").getJSONObject("pages").getJSONObject(id).getJSONArray("langlinks");
			for(int k=0;k<langs.length();k++) {
				String lang=langs.getJSONObject(k).getString("lang");
				String value=langs.getJSONObject(k).getString("*");
				res.add(new WikiLang(lang,value));
			}
			return res;
		}catch(Exception e) {
			System.err.println("ERROR reading article: "+getAr_article_name());
		}
		return res;
	
	}
	
	public ArrayList<String> getTags() throws IOException{
		ArrayList<String> res=new ArrayList<String>();
		
		String article=getAr_article_name();
		article=article.replace(" ","_");
		String lang="ar";
    	String url=getWikiUrl(lang)+"/wiki/"+article;
    	String page=Jsoup.connect(url).ignoreContentType(true).maxBodySize(47483647).execute().body();
    	page=StringEscapeUtils.unescapeJava(page);
    	Document doc=Jsoup.parse(page);
    	// Pages without a normal category block yield an empty list.
    	Element catlinks = doc.select("div.mw-normal-catlinks").first();
    	if(catlinks==null)
    		return res;
    	String html="<html><body><table>"+catlinks.html()+"</table></body></html>";	
		Whitelist wl = Whitelist.none();
		wl.addTags("li");
		// Cleaning keeps only li tags, so the block reduces to category names separated by li
		// markers.
		String clean=Jsoup.clean(html, wl);
		// Element 0 holds the text before the first item and is skipped by starting at 1; a
		// trailing " :" is stripped from the last item.
		String[] parts=clean.split("<li>");
		parts[parts.length-1]=parts[parts.length-1].replace(" :","");
		for(int i=1;i<parts.length;i++) {
			String tag=parts[i].trim().replace("</li>", "").trim();
			res.add(tag);
		}
    	return res;
	}
	
	public String getSnippet() throws IOException {
		String lang="ar";
		String article=getAr_article_name(); 
		article=article.replace(" ", "_");
		String url=getWikiUrl(lang)+"/w/api.php?format=json&action=query&prop=extracts&exintro&explaintext&redirects=1&titles="
				+URLEncoder.encode(article, "UTF-8");
		String json=Jsoup.connect(url).ignoreContentType(true).execute().body();
		json=StringEscapeUtils.unescapeJava(json);
		// No extract key, for example for a missing page, gives an empty string instead of an
		// exception.
		if(!json.contains("extract\":\""))
			return "";
		// Text up to the first quote-brace pair is taken as the extract, and inner double quotes
		// are backslash-escaped so the result can be embedded in a JSON string.
		String res=json.split("extract\":\"")[1].split("\"}")[0].trim().replace("\"","\\\"");
		return res;
	}
	
	public String getPageContent() throws IOException {
		String article=getAr_article_name(); 
		article=article.replace(" ", "_");
		String lang="ar";
		String url=getWikiUrl(lang)+"/wiki/"+article;
		// Returns the page's visible text; getPageHTML below returns its markup instead.
		return Jsoup.connect(url).ignoreContentType(true).maxBodySize(47483647).get().text();

	}
	
	public String getPageHTML() throws IOException {
		String article=getAr_article_name(); 
		article=article.replace(" ", "_");
		String lang="ar";
		String url=getWikiUrl(lang)+"/wiki/"+article;
		return Jsoup.connect(url).ignoreContentType(true).maxBodySize(47483647).get().html();
	}
	
	private boolean isProbablyArabic(String s) {
	    // Steps by code point so surrogate pairs are read whole. It returns true at the first
	    // character in 0x0600–0x06E0, and false for an empty string.
	    for (int i = 0; i < s.length();) {
	        int c = s.codePointAt(i);
	        if (c >= 0x0600 && c <= 0x06E0)
	            return true;
	        i += Character.charCount(c);
	    }
	    return false;
	}
	
	public String getArabicPlainText() throws IOException {
		String article=getAr_article_name(); 
		article=article.replace(" ", "_");
		String lang="ar";
		String url=getWikiUrl(lang)+"/wiki/"+article;
		String txt=Jsoup.connect(url).ignoreContentType(true).maxBodySize(47483647).get().text();
		// Only the text before the first tab is used.
		String data=txt.split("\t")[0].trim();
		// Punctuation becomes spaces, then Latin letters, ASCII digits and Arabic-Indic digits are
		// removed. For example, an Arabic word followed by "(2020) book" reduces to the word alone
		// after the token filter below.
		data=data.replaceAll("\\p{P}"," ");
		data=data.replaceAll("[a-zA-Z0-9]","");
		data=data.replace("٠","");
		data=data.replace("١","");
		data=data.replace("٢","");
		data=data.replace("٣","");
		data=data.replace("٤","");
		data=data.replace("٥","");
		data=data.replace("٦","");
		data=data.replace("٧","");
		data=data.replace("٨","");
		data=data.replace("٩","");
		//remove all puncutation
		data=data.replace("="," ");
		// These symbols are not in the \p{P} punctuation class, so they are handled separately.
		data=data.replace("|"," ");
		data=data.replace("^"," ");
		data=data.replaceAll("\\s+", " ").trim();
		String result ="";
		String[] parts=data.split(" ");
		for(int i=0;i<parts.length;i++) {
			// Only tokens containing at least one Arabic character are kept, joined by single
			// spaces.
			if(isProbablyArabic(parts[i].trim())) {
				result+=parts[i].trim()+" ";
			}
		}

		return result.trim();
	}

	
	public String getStructuredReport() throws IOException, ParseException {
		String article=getAr_article_name(); 
		article=article.replace(" ", "_");
		String url=getWikiUrl("ar")+"/wiki/"+article;
		String page=Jsoup.connect(url).ignoreContentType(true).execute().body();
		page=StringEscapeUtils.unescapeJava(page);
		
		Document doc=Jsoup.parse(page);
		
	    // Set only when the second selector matches; it enables the stmt_v2 row rule below.
	    boolean  infoboxV2 = false;
	    
	    //got to get infobox
		Element box = doc.select("div.infobox").first();
		// Layouts are tried in a fixed order and the first match wins.
		if(box==null) {
			box = doc.select("table.infobox.infobox_v2").first();
			infoboxV2 = box!=null;
		}
		if(box ==null)
			box = doc.select("table.infobox").first();
		if(box ==null) {
			box = doc.select("div.infobox_v3").first();
		}
        
		// When no layout matches, the report holds only the tags, the intro and the image.
		String html="<html><body><table>"+(box==null ? "" : box.html())+"</table></body></html>";
		// Line breaks become the %@% marker so multi-value cells can be split into arrays later.
		html=html.replace("<br>"," %@% ");
		html=html.replace("<br />"," %@% ");
		html=html.replace("<br/>"," %@% ");
		Whitelist wl = Whitelist.none();
		wl.addTags("span","td","th","li","a");
		wl.addAttributes("th", "scope");
		wl.addAttributes("th", "colspan");
		// Only these tags and the th scope and colspan attributes survive, so rows can be
		// recognised by plain string matching; the loop relies on the cleaned output putting
		// elements on separate lines.
		String clean=Jsoup.clean(html, wl);
		String[] parts=clean.split("\n");
		JSONObject res=new JSONObject();
		JSONArray info=new JSONArray();
		// Stops one line early so next always exists; each label line is paired with the line
		// after it as its value.
		for(int i=0;i<parts.length-1;i++) {
			String p=parts[i].trim();
			String next =parts[i+1].trim();
			// Header rows spanning both columns are flattened to text and collected in info.
			if(p.contains("<th colspan=\"2\"")) {
				p=cleanHeader(p);
				p=p.replace("<td>", " ");
				p=p.replace("</td>", " ");
				p=p.replaceAll("\\s+", " ");
				info.put(p);
			}
			boolean stmt_v1=p.contains("<th scope=\"row\">") && next.startsWith("<td>");
			// In the v2 layout a label is a td line containing a colon, followed by a td value
			// line.
			boolean stmt_v2=p.contains(":") && p.contains("<td") && infoboxV2 && next.startsWith("<td>");
			if(stmt_v1 || stmt_v2) {
					if(stmt_v2) {
						p=cleanHeaderV2(p);
					}else {
						p=cleanHeader(p);
					}
					next=cleanData(next);
					// A value with separators becomes an array with empty pieces dropped, for
					// example "A، B" gives ["A","B"]. A repeated label overwrites the earlier one.
					if(next.contains("%@%")){
						String[] data_parts=next.split("%@%");
						JSONArray tmp=new JSONArray();
						for(int k=0;k<data_parts.length;k++) {
							String t=data_parts[k].trim();
							if(t.length()>0) {
								tmp.put(t);
							}
						}
						res.put(p, tmp);
					}else {
						res.put(p, next);
					}
			}
		}
		
		// The already fetched page is reused for the categories, while the extract and image each
		// need another request.
		res.put("كلمات مفتاحية", getTagsInner(page));
		res.put("ملخص", getSnippetInner(getAr_article_name(),"ar"));
		res.put("صورة", getPicInner(getAr_article_name(),"ar"));
		return res.toString();
	}
	
	private JSONArray getTagsInner(String page) {
		try {
			Document doc=Jsoup.parse(page);
	    	Element catlinks = doc.select("div.mw-normal-catlinks").first();
	    	
	    	// A page without a category block makes catlinks null; the resulting exception is
	    	// caught and an empty array is returned.
	    	String html="<html><body><table>"+catlinks.html()+"</table></body></html>";	
			Whitelist wl = Whitelist.none();
			wl.addTags("li");
			String clean=Jsoup.clean(html, wl);
			String[] parts=clean.split("<li>");
			parts[parts.length-1]=parts[parts.length-1].replace(" :","");
			JSONArray tags=new JSONArray();
			for(int i=1;i<parts.length;i++) {
				String tag=parts[i].trim().replace("</li>", "").trim();
				tags.put(tag);
			}
	    	return tags;
		}catch(Exception e) {
			return new JSONArray();
		}
	}
	private String getSnippetInner(String name,String lang) {
		try {
			name=name.replace(" ", "_");
			// A missing extract makes the split index fail, and the catch returns an empty string.
			String url=getWikiUrl(lang)+"/w/api.php?format=json&action=query&prop=extracts&exintro&explaintext&redirects=1&titles="+URLEncoder.encode(name, "UTF-8");
			String json=Jsoup.connect(url).ignoreContentType(true).execute().body();
			json=StringEscapeUtils.unescapeJava(json);
			// Quotes become hyphens here, unlike getSnippet.
			String snippet=json.split("extract\":\"")[1].split("\"}")[0].trim().replace("\"","-").replaceAll("\\s+", " ");
			return snippet;
		}catch(Exception e) {
			return "";
		}
	}
	
	private String getPicInner(String entity_name,String lang){
		try {
			String res="";
			entity_name=entity_name.replace(" ", "_");
			String url=getWikiUrl(lang)+"/w/api.php?"+"action=query&titles="+URLEncoder.encode(entity_name, "UTF-8")+
					"&prop=pageimages&format=json&pithumbsize=2000";
			String json=Jsoup.connect(url).ignoreContentType(true).execute().body();
			json=StringEscapeUtils.unescapeJava(json);
			//the value: "source":"href"
			res=json.split("\"source\":\"")[1].split("\"")[0].trim();
			return res;
		}catch(Exception e){
		return "";}
	}
	
	public String getPic() {
		try {
			String res="";
			String article=getAr_article_name(); 
			article=article.replace(" ", "_");
			// Same request as getPicInner, fixed to Arabic and to the current article; an empty
			// string means no image or a failed request.
			String url=getWikiUrl("ar")+"/w/api.php?"+"action=query&titles="+URLEncoder.encode(article, "UTF-8")+
					"&prop=pageimages&format=json&pithumbsize=2000";
			String json=Jsoup.connect(url).ignoreContentType(true).execute().body();
			json=StringEscapeUtils.unescapeJava(json);
			//the value: "source":"href"
			res=json.split("\"source\":\"")[1].split("\"")[0].trim();
			return res;
		}catch(Exception e){
			return "";
		}
	}
	
	
	private static String cleanHeaderV2(String header) {
		// Unlike cleanHeader, this also strips td tags and bullets, because v2 labels sit in td
		// cells.
		header=header.replace("<th colspan=\"2\">", "");
		header=header.replace("<th scope=\"row\">", "");
		header=header.replace("</th>", "");
		header=header.replace("<td>", "");
		header=header.replace("</td>", "");
		header=header.replace("<a>", "");
		header=header.replace("</a>", "");
		header=header.replace("&nbsp;", " ");
		header=header.replace("<span>", "");
		header=header.replace("</span>", "");
		header=header.replace("•", "");
		header=header.replaceAll("\\s+", " ");
		return header.trim();
	}	
	private static String cleanHeader(String header) {
		header=header.replace("<th colspan=\"2\">", "");
		header=header.replace("<th scope=\"row\">", "");
		header=header.replace("</th>", "");
		header=header.replace("<a>", "");
		header=header.replace("</a>", "");
		header=header.replace("&nbsp;", " ");
		header=header.replace("<span>", "");
		header=header.replace("</span>", "");
		header=header.replaceAll("\\s+", " ");
		return header.trim();
	}
	
	
	private static String cleanData(String data) {
		// The comma-plus-space pair is replaced before plain &nbsp; so it becomes one marker
		// rather than a separator followed by stray spaces.
		data=data.replace("، &nbsp;", " %@% ");
		data=data.replace("&nbsp;", " ");
		data=data.replace("، ", " %@% ");
		data=data.replace(", "," %@% ");
		data=data.replace("<td>", "");
		data=data.replace("</td>", "");
		data=data.replace("<span>", "");
		data=data.replace("</span>", "");
		// Link ends followed by a comma are turned into markers before bare link tags are removed,
		// so "<a>X</a>,<a>Y</a>" becomes "X %@% Y".
		data=data.replace("</a>,",  " %@% ");
		data=data.replace("</a>،",  " %@% ");
		data=data.replace("<a>", "");
		data=data.replace("</a>", "");
		data=data.replace("<li>", "");
		data=data.replace("</li>", " %@% ");
		// Non-greedy removal of bracketed text such as footnote markers like [1].
		data=data.replaceAll("\\[.*?\\]", "");
		data=data.replace("—"," %@% ");
		data=data.replaceAll("\\s+", " ");
		return data.trim();
	}
}
