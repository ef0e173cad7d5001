/*
 * Holds one interlanguage link of an article: the language code and the article's title in that
 * language edition, as built by ArticleProcessing from the langlinks API response.
 */
package dortanix.tools.arwiki.text;

public class WikiLang {
	private String lang_code;
	private String article_name_in_lang;
	
	public WikiLang(String lang_code,String article_name_in_lang) {
		this.lang_code=lang_code;
		this.article_name_in_lang=article_name_in_lang;
	}
	
	public String getLang_code() {
		return lang_code;
	}
	public void setLang_code(String lang_code) {
		this.lang_code = lang_code;
	}
	public String getArticle_name_in_lang() {
		return article_name_in_lang;
	}
	public void setArticle_name_in_lang(String article_name_in_lang) {
		this.article_name_in_lang = article_name_in_lang;
	}

	@Override
	public String toString() {
		return "WikiLang [lang_code=" + lang_code + ", article_name_in_lang=" + article_name_in_lang + "]";
	}
	
	
}
