package dortanix.tools.arwiki.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import dortanix.tools.arwiki.WikiStandIn;

public class ArticleProcessingTest extends WikiStandIn {

	@Test
	public void structuredReportReadsBothInfoboxKinds() throws Exception {
		JSONObject report=new JSONObject(new ArticleProcessing("ابن الهيثم").getStructuredReport());
		assertEquals("الحسن بن الهيثم", report.getString("الاسم الكامل"));
		// Birth holds two values, year and place, so it is compared as the text of a JSON array.
		assertEquals("[\"965\",\"البصرة\"]", report.getJSONArray("الميلاد").toString());
		assertEquals(Arrays.asList("بصريات", "فلك", "رياضيات"), report.getJSONArray("مجال العمل").toList());
		assertEquals(Arrays.asList("فيزياء", "فلك", "علماء عرب"), report.getJSONArray("كلمات مفتاحية").toList());
		assertEquals("ابن الهيثم عالم عربي درس الضوء والإبصار. كتابه المناظر من أول كتب البصريات.", report.getString("ملخص"));
		assertTrue(report.getString("صورة").endsWith("/2000px-Alhazen.jpg"));
		assertEquals("كتاب \"المناظر\"", report.getString("أشهر كتبه"));

		JSONObject v2=new JSONObject(new ArticleProcessing("جامعة بيرزيت").getStructuredReport());
		// Keys of this second infobox kind keep their trailing colon.
		assertEquals("1924", v2.getString("التأسيس:"));
		assertEquals("جامعة عامة", v2.getString("النوع:"));
		assertEquals("بيرزيت", v2.getString("المدينة:"));

		//with no infobox the report still holds the tags, the intro and the image
		JSONObject none=new JSONObject(new ArticleProcessing("بلاد الشام").getStructuredReport());
		assertEquals(Arrays.asList("مناطق تاريخية", "الشرق الأوسط"), none.getJSONArray("كلمات مفتاحية").toList());
		assertEquals("بلاد الشام منطقة شرق البحر المتوسط.", none.getString("ملخص"));
	}

	@Test
	public void languageLinks() throws Exception {
		ArrayList<WikiLang> langs=new ArticleProcessing("جامعة بيرزيت").getArticleTitleInDiffrentLanguages();
		assertEquals("[WikiLang [lang_code=en, article_name_in_lang=Birzeit University], "
				+ "WikiLang [lang_code=fr, article_name_in_lang=Université de Birzeit], "
				+ "WikiLang [lang_code=de, article_name_in_lang=Universität Birzeit]]", langs.toString());
		assertTrue(new ArticleProcessing("مقالة غير موجودة").getArticleTitleInDiffrentLanguages().isEmpty());
		assertEquals("Book of Optics", new ArticleProcessing("كتاب \"المناظر\"").getArticleTitleInDiffrentLanguages().get(0).getArticle_name_in_lang());
	}

	@Test
	public void tags() throws Exception {
		assertEquals(Arrays.asList("مناطق تاريخية", "الشرق الأوسط"), new ArticleProcessing("بلاد الشام").getTags());
	}

	@Test
	public void pageTextAndHtml() throws Exception {
		ArticleProcessing ap=new ArticleProcessing("الخوارزمي");
		// Against the page content below, Latin letters, digits of both kinds and punctuation are
		// gone (780–850م leaves م, ٨٢٠ leaves nothing), and the category box text closes the
		// string.
		assertEquals("الخوارزمي ويكيبيديا الخوارزمي محمد بن موسى الخوارزمي عالم رياضيات وفلك عاش نحو م ألّف كتاب الجبر والمقابلة"
				+ " سنة تقريبا تصنيفات رياضيون عرب فلكيون عرب", ap.getArabicPlainText());
		assertTrue(ap.getPageContent().contains("الخوارزمي (Al-Khwarizmi) عالم رياضيات وفلك، عاش نحو 780–850م. ألّف كتاب «الجبر والمقابلة» سنة ٨٢٠"));
		assertTrue(ap.getPageHTML().contains("<p>ألّف كتاب «الجبر والمقابلة» سنة ٨٢٠ تقريبا.</p>"));
	}

	@Test
	public void snippet() throws Exception {
		assertEquals("الميكانيكا الكلاسيكية فرع من الفيزياء يدرس حركة الأجسام.\nتقوم على قوانين نيوتن الثلاثة.",
				new ArticleProcessing("الميكانيكا الكلاسيكية").getSnippet());
	}

	@Test
	public void picture() throws Exception {
		assertTrue(new ArticleProcessing("ابن الهيثم").getPic().endsWith("/images/thumb/Alhazen.jpg/2000px-Alhazen.jpg"));
		assertEquals("", new ArticleProcessing("بلاد الشام").getPic());
	}
}
