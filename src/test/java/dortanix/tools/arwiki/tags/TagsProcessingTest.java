package dortanix.tools.arwiki.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import dortanix.tools.arwiki.WikiStandIn;

public class TagsProcessingTest extends WikiStandIn {

	@Test
	public void articlesWithinATagFollowEveryAnswer() throws Exception {
		assertEquals(Arrays.asList("ابن الهيثم", "الميكانيكا الكلاسيكية", "ضوء"), new TagsProcessing("فيزياء").getArticlesWithinATag());
		// An unknown category yields an empty list, not an exception.
		assertTrue(new TagsProcessing("تصنيف غير موجود").getArticlesWithinATag().isEmpty());
		// The quote in this title checks that escaped quotes in the JSON come back intact.
		assertEquals(Arrays.asList("كتاب \"المناظر\"", "ضوء"), new TagsProcessing("بصريات").getArticlesWithinATag());
	}

	@Test
	public void connectedTags() throws Exception {
		assertEquals(Arrays.asList("كيمياء", "كيمياء عضوية", "كيمياء حيوية", "تاريخ الكيمياء"), new TagsProcessing("كيمياء").getConnectedTags());
	}

	@Test
	public void articlesWithInConnectedTagsTakeTheFirstDepthTags() throws Exception {
		assertEquals(Arrays.asList("الخط العربي", "سيبويه"), new TagsProcessing("اللغة العربية").getArticlesWithInConnectedTags(2));
	}

	@Test
	public void shortSeedMatchesWholeWordsAndDepthIsCapped() throws Exception {
		//فلكيون_عرب holds the seed inside a longer word, so its article الخوارزمي is left out
		assertEquals(Arrays.asList("ابن الهيثم"), new TagsProcessing("فلك").getArticlesWithInConnectedTags(5));
	}
}
