/*
 * Checks, under Robolectric with native graphics, how article content turns into rows, pictures
 * and views, and what the detail header buttons do. PayContentTask splits a paid post's body into
 * text and image rows and a picture list. ParseContentTask reads an article page into rows and
 * pictures. TextUtils.addPayContent turns raw chunks into child views. Each task test starts the
 * test server and runs a task whose callback appends to a list, then waits for that list to fill
 * before reading results.get(0). payContent stores a reply under a post id with Utils.putData and
 * then runs the task on that id.
 */
package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.popupMessage;
import static cn.nordador.reader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.TestSupport;
import cn.nordador.reader.cache.ImageLoaderContent;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.ParseContentTask;
import cn.nordador.reader.task.PayContentTask;
import cn.nordador.reader.util.TextUtils;
import cn.nordador.reader.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules the article jobs rest on: paid content splitting, the article page's pictures and what the header button does by article type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailRulesTest {

	/**
	 * Robolectric's application context, shared by every task and view built in these tests.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void paidContentParagraphsSplitIntoTextAndImageRows() {
		TestSupport.startServer();
		// The callback appends to this list, so an empty list means the task has not reported yet;
		// only the first result is read.
		final List<TaskResult> results = new ArrayList<TaskResult>();
		new PayContentTask(app, 202, results::add).execute();
		assertTrue(waitFor(() -> !results.isEmpty()));
		// The three rows are a text paragraph, an image row whose text is an empty string, and a
		// third row whose image is an empty string. Rows therefore carry the other key as ""
		// rather than leaving it out.
		List<HashMap<String, String>> rows = results.get(0).ContentArray;
		String image = "http://reader.example/wp-content/uploads/2014/05/post-202.jpg";
		assertEquals(3, rows.size());
		assertEquals("先用通道混合决定各种颜色转成黑白后的明暗。", rows.get(0).get("ContentText"));
		assertEquals(image, rows.get(1).get("ContentImage"));
		assertEquals("", rows.get(1).get("ContentText"));
		assertEquals("", rows.get(2).get("ContentImage"));
		// The same image also goes into pictureArray, with its width kept as the string "160" and
		// its type as "Image".
		HashMap<String, String> picture = results.get(0).pictureArray.get(0);
		assertEquals(image, picture.get("pictureUrl"));
		assertEquals("160", picture.get("picturewidth"));
		assertEquals("Image", picture.get("type"));

		// This body has no <p> tags: text, a linked image, then more text. One result still comes
		// back, and it is checked through its chars array, which holds three entries, rather than
		// through ContentArray.
		List<TaskResult> noParagraphs = payContent(298, "图前<a href=\"" + image + "\"><img src=\"" + image + "\"></a>图后");
		assertEquals(1, noParagraphs.size());
		assertEquals(3, noParagraphs.get(0).chars.length);
	}

	/** A paid post whose cached reply holds the given body, and what its task hands back. */
	private List<TaskResult> payContent(int id, String html) {
		// JSONObject.quote escapes the html so it sits as a valid JSON string under data.content;
		// the id is both the storage key and data.id.
		Utils.putData(app, id + "", "{\"status\":\"0\",\"description\":\"\",\"data\":{\"id\":" + id
				+ ",\"title\":\"T\",\"content\":" + JSONObject.quote(html) + "}}");
		final List<TaskResult> results = new ArrayList<TaskResult>();
		new PayContentTask(app, id, results::add).execute();
		assertTrue(waitFor(() -> !results.isEmpty()));
		return results;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void textThatSaysSrcWithoutAJpgAfterItStaysText() throws Exception {
		TestSupport.startServer();
		String url = "http://reader.example/101/";
		// Fetches post 101 with Jsoup and appends a paragraph that names jpg and src in plain
		// words, then hands the whole page text to ParseContentTask.
		Document page = Jsoup.connect(url).post();
		page.select("section.entry-content").first().append("<p>jpg 格式与 src 属性</p>");
		final List<TaskResult> results = new ArrayList<TaskResult>();
		new ParseContentTask(app, url, page.toString(), results::add).execute();
		assertTrue(waitFor(() -> !results.isEmpty()));
		// ParseContentTask returns its rows inside the result map under ContentArray, hence the
		// unchecked cast. The appended paragraph must come back as the last row, as text and not
		// as an image.
		List<HashMap<String, String>> rows = (List<HashMap<String, String>>) results.get(0).result.get("ContentArray");
		assertEquals("jpg 格式与 src 属性", rows.get(rows.size() - 1).get("ContentText"));

		// The paid path gets the same check: a paragraph that contains src but no image stays a
		// text row.
		assertEquals("换一个 src 的说法", payContent(297, "<p>换一个 src 的说法</p>").get(0).ContentArray.get(0).get("ContentText"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void articlePageImagesKeepThePagesSizesAndTheVideoIsAPicture() {
		TestSupport.startServer();
		final List<TaskResult> results = new ArrayList<TaskResult>();
		// Post 114 is parsed with null as the page text. Its picture list must hold the video
		// first as type Video, then an image whose height is the page's 120.
		new ParseContentTask(app, "http://reader.example/114/", null, results::add).execute();
		assertTrue(waitFor(() -> !results.isEmpty()));
		List<HashMap<String, String>> pictures = (List<HashMap<String, String>>) results.get(0).result.get("pictureArray");
		assertEquals("Video", pictures.get(0).get("type"));
		assertEquals("Image", pictures.get(1).get("type"));
		assertEquals("120", pictures.get(1).get("pictureheight"));
	}

	@Test
	public void textChunksAreTrimmedAndMediaChunksBecomeImages() {
		// addPayContent is driven directly with a hand-built result of six chunks: padded text, a
		// jpg url, an &nbsp; entity, blanks, plain text and an swf url.
		TaskResult result = new TaskResult();
		result.chars = new String[] { " 第一段 ", "http://reader.example/a.jpg", "&nbsp;", "   ", "第二段",
				"http://news.example/player.swf" };
		result.pictureArray = new ArrayList<HashMap<String, String>>();
		LinearLayout content = new LinearLayout(app);
		new TextUtils(app, null, content, new ImageLoaderContent(app)).addPayContent(result, new RelativeLayout(app));
		// Six children come out. The trimmed first text is child 0 and the jpg is a detail_image
		// at child 1. The second text is child 3, and the swf also becomes a detail_image, at
		// child 4.
		assertEquals(6, content.getChildCount());
		assertEquals("第一段", ((TextView) content.getChildAt(0)).getText().toString());
		assertNotNull(content.getChildAt(1).findViewById(R.id.detail_image));
		assertEquals("第二段", ((TextView) content.getChildAt(3)).getText().toString());
		assertNotNull(content.getChildAt(4).findViewById(R.id.detail_image));
	}

	@Test
	public void theHeaderButtonDownloadsOnlyWhatIsBoughtAndReportsOfflineAndFavourites() {
		TestSupport.startServer();
		// Post 203 is opened three times with a different first argument. On Payment the download
		// button asks to buy first. On Offline the same button reports the post as downloaded. On
		// Favorite, image_header3 reports it as favourited.
		DetailJobsTest.open("Payment", 203, "长线旅行的拍摄计划").findViewById(R.id.image_header1_download).performClick();
		assertEquals("请先购买", popupMessage());
		DetailJobsTest.open("Offline", 203, "长线旅行的拍摄计划").findViewById(R.id.image_header1_download).performClick();
		assertEquals("已下载", popupMessage());
		DetailJobsTest.open("Favorite", 203, "长线旅行的拍摄计划").findViewById(R.id.image_header3).performClick();
		assertEquals("已收藏", popupMessage());
	}
}
