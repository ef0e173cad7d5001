/*
 * Demonstrates the article and tag helpers. Each exampleN method builds an ArticleProcessing from
 * a fixed Arabic article title, or a TagsProcessing from a fixed Arabic tag. It then calls one
 * query on that object and prints the result to standard output. The examples share no state, so
 * they can be run in any order.
 */
package dortanix.tools.arwiki.welcome;

import dortanix.tools.arwiki.tags.TagsProcessing;
import dortanix.tools.arwiki.text.ArticleProcessing;
import dortanix.tools.arwiki.text.WikiLang;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class ArWikipediaToolsTester {

	/**
	 * The body is empty, so none of the examples run from here; each one must be called directly.
	 */
	public static void main(String[] args) throws IOException, ParseException {
	}

	public static void example1() throws IOException, ParseException {
		String article_title = "ابن الهيثم";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		String struct_data = ap.getStructuredReport();
		System.out.println(struct_data);
	}

	public static void example2() throws IOException, ParseException {
		String article_title = "جامعة بيرزيت";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		ArrayList<WikiLang> titles = ap.getArticleTitleInDiffrentLanguages();
		for (WikiLang title : titles) {
			// Each WikiLang entry is printed on its own line as the language code, a colon and the
			// article's title in that language.
			System.out.println(title.getLang_code() + " : "
					+ title.getArticle_name_in_lang());
		}
	}

	public static void example3() throws IOException {
		String article_title = "بلاد الشام";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		// The list of tags is printed through ArrayList's toString, as one bracketed,
		// comma-separated line.
		ArrayList<String> titles = ap.getTags();
		System.out.println(titles);
	}

	public static void example4() throws IOException {
		String tag = "فيزياء";
		TagsProcessing tp = new TagsProcessing(tag);
		ArrayList<String> res = tp.getArticlesWithinATag();
		System.out.println(res);
	}

	public static void example5() throws IOException {
		String tag = "كيمياء";
		TagsProcessing tp = new TagsProcessing(tag);
		ArrayList<String> res = tp.getConnectedTags();
		System.out.println(res);
	}

	public static void example6() throws IOException {
		String tag = "اللغة العربية";
		TagsProcessing tp = new TagsProcessing(tag);
		// A fixed argument of 4 is passed along with the tag's connected tags.
		ArrayList<String> res = tp.getArticlesWithInConnectedTags(4);
		System.out.println(res);
	}

	public static void example7() throws IOException {
		String article_title = "الخوارزمي";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		String content = ap.getArabicPlainText();
		System.out.println(content);
	}

	/**
	 * Examples 7, 8 and 9 use the same title, so their outputs show plain text, page content and
	 * HTML for one article side by side.
	 */
	public static void example8() throws IOException {
		String article_title = "الخوارزمي";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		String content = ap.getPageContent();
		System.out.println(content);
	}

	public static void example9() throws IOException {
		String article_title = "الخوارزمي";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		String content = ap.getPageHTML();
		System.out.println(content);
	}
	
	public static void example10() throws IOException {
		String article_title = "الميكانيكا الكلاسيكية";
		ArticleProcessing ap = new ArticleProcessing(article_title);
		String content = ap.getSnippet();
		System.out.println(content);
	}
	

}
