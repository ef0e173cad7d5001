/*
 * Finds categories related to a seed word and lists the articles inside them. Candidate category
 * titles come from the local file tags/tags.txt, one underscore-joined title per line, matched
 * against the seed by substring. The members of each category are then pulled from the Arabic
 * Wikipedia categorymembers API, page by page. getArticlesWithInConnectedTags ties the two steps
 * together. Every method reads the seed from the single mutable seed_tag field, so changing it
 * between calls changes what the next call searches for.
 */
package dortanix.tools.arwiki.tags;

import dortanix.tools.arwiki.support.IOFiles;
import dortanix.tools.arwiki.text.ArticleProcessing;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class TagsProcessing {
	private String seed_tag;
	
	public TagsProcessing(String seed_tag) {
		this.seed_tag=seed_tag;
	}
	

	public String getSeed_tag() {
		return seed_tag;
	}

	public void setSeed_tag(String seed_tag) {
		this.seed_tag = seed_tag;
	}
	
	//this method get all the tags (Categories) that mainly contains the seed 
	public ArrayList<String> getConnectedTags() throws IOException {		
		// Titles in the file use underscores, so the seed is converted before matching and each
		// match is converted back to spaces for the caller.
		String seed =getSeed_tag().replace(" ", "_"); 
		ArrayList<String> res=new ArrayList<String>();
		String cat_path="tags/tags.txt";
		String[] parts=IOFiles.readFileAsString(cat_path).split("\n");
		for(int i=0;i<parts.length;i++) {
			String title =parts[i].trim();
			// Plain substring test: a line is kept wherever the seed appears in it, even inside a
			// longer word.
			if(title.contains(seed)) {
				res.add(title.replace("_", " "));
			}
		}
		return res;
	}
	
	
	//this method get all the tags (Categories) that mainly contains the seed 
	private ArrayList<String> getConnectedTagsInner(boolean small_word) throws IOException {		
		// Unlike getConnectedTags, matches keep their underscores, which
		// getArticlesWithinATagInner accepts as they are.
		String seed =getSeed_tag().replace(" ", "_"); 
		ArrayList<String> res=new ArrayList<String>();
		String cat_path="tags/tags.txt";
		String[] parts=IOFiles.readFileAsString(cat_path).split("\n");
		for(int i=0;i<parts.length;i++) {
			String title =parts[i].trim();
			if(small_word) {
					// For a short seed the seed must touch an underscore on one side or be the
					// whole title, because contains plus equal length means equality; so seed X
					// accepts X_Y, Y_X or X, but not XY.
					if(title.contains("_"+seed) || title.contains(seed+"_")
						|| (title.contains(seed) && title.length()==seed.length())) {
						res.add(title);
					}
				
			}else if(title.contains(seed)) {
				res.add(title);
			}
		}
		return res;
	}
	
	//this get all the titles inside a certain Tag(Category)
	public ArrayList<String> getArticlesWithinATag() throws IOException {
		
		String seed =getSeed_tag().replace(" ", "_"); 

		// The seed is prefixed with the category namespace name so the API lists that category's
		// members.
		String tag="تصنيف:"+seed;
		String cmcontinue="";
		ArrayList<String> accept=new ArrayList<String>();
		// Each request returns at most 500 members; larger categories need the continuation loop
		// below.
		String url=ArticleProcessing.getWikiUrl("ar")+"/w/api.php?action=query&list=categorymembers&cmtitle="
				+URLEncoder.encode(tag, "UTF-8")+"&"+"format=json"+"&cmlimit=500";
		String json="";
		do{

				// HTTP errors are not thrown, so an error body reaches the JSON parsing, fails
				// there and ends the loop.
				String body=Jsoup.connect(url).ignoreHttpErrors(true).ignoreContentType(true).execute().body();
				// The unescaped copy is used only for the text scan for the continuation token;
				// the JSON object is built from the raw body.
				json=StringEscapeUtils.unescapeJava(body);
				
				try {
					JSONObject root = new JSONObject(body);
					JSONObject query=root.getJSONObject("query");
					JSONArray members=query.getJSONArray("categorymembers");
					for(int j=0;j<members.length();j++) {
						String general_title=members.getJSONObject(j).getString("title");
						int title_type=members.getJSONObject(j).getInt("ns");
						// Namespace 0 is the article namespace, so subcategories, files and other
						// pages are skipped; titles already collected are not added twice.
						if(title_type==0) {
							if(!accept.contains(general_title)) {
								accept.add(general_title);
							}
						}
					}
					// On the last page there is no cmcontinue key, the split yields one element,
					// index 1 throws, and the catch sets the token to empty, which stops the loop;
					// any parse failure stops it the same way and keeps what was collected.
					cmcontinue=json.split("\"cmcontinue\":\"")[1].split("\"")[0].trim();
					url+="&cmcontinue="+URLEncoder.encode(cmcontinue, "UTF-8");
					
				} catch (Exception e) {
				cmcontinue="";}
		
		}while(!cmcontinue.equals(""));
		return accept;
	}
	
	//this get all the titles inside a certain Tag(Category)
	private ArrayList<String> getArticlesWithinATagInner(String tag_in) throws IOException {
		
		// Same paging logic as getArticlesWithinATag, but the category name is passed in rather
		// than read from the field.
		String seed =tag_in.replace(" ", "_"); 

		String tag="تصنيف:"+seed;
		String cmcontinue="";
		ArrayList<String> accept=new ArrayList<String>();
		String url=ArticleProcessing.getWikiUrl("ar")+"/w/api.php?action=query&list=categorymembers&cmtitle="
				+URLEncoder.encode(tag, "UTF-8")+"&"+"format=json"+"&cmlimit=500";
		String json="";
		do{

				String body=Jsoup.connect(url).ignoreHttpErrors(true).ignoreContentType(true).execute().body();
				json=StringEscapeUtils.unescapeJava(body);
				
				try {
					JSONObject root = new JSONObject(body);
					JSONObject query=root.getJSONObject("query");
					JSONArray members=query.getJSONArray("categorymembers");
					for(int j=0;j<members.length();j++) {
						String general_title=members.getJSONObject(j).getString("title");
						int title_type=members.getJSONObject(j).getInt("ns");
						if(title_type==0) {
							if(!accept.contains(general_title)) {
								accept.add(general_title);
							}
						}
					}
					cmcontinue=json.split("\"cmcontinue\":\"")[1].split("\"")[0].trim();
					url+="&cmcontinue="+URLEncoder.encode(cmcontinue, "UTF-8");
					
				} catch (Exception e) {
				cmcontinue="";}
		
		}while(!cmcontinue.equals(""));
		return accept;
	}
	
	public ArrayList<String> getArticlesWithInConnectedTags(int depth) throws IOException{
		//we handle the case if we get the tag seed_tag and this tag has a specific size.
		String word=getSeed_tag();
		boolean small_word=false;
		// A single word shorter than four characters switches to the stricter match; for example a
		// three-letter seed with no space sets small_word, while a two-word seed never does.
		if(!word.contains(" ") && word.length()<4) {
			small_word=true;
		}		
		word =word.replace(" ", "_"); 
		ArrayList<String> res=new ArrayList<String>();
		System.out.println("Getting Connected tags to :"+word);
		ArrayList<String> main_tags=getConnectedTagsInner(small_word);
		// depth is clamped to the number of matches and selects the first depth categories in file
		// order; for example depth 10 with 4 matches reads all 4.
		if(depth>main_tags.size()) {
			depth=main_tags.size();
		}
		for(int i=0;i<depth;i++) {
			String tag=main_tags.get(i).trim();
			System.out.println("Getting all titles in : "+tag);
			// Results are concatenated without deduplication, so an article in several categories
			// appears once per category.
			res.addAll(getArticlesWithinATagInner(tag));
		}
		System.out.println("Done!");
		return res;
	}

}
