package cn.nordador.reader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.nordador.reader.TestSupport;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The given tasks and NetClient calls against the server stand-in, one test a family of calls. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		TestSupport.startServer();
	}

	/** Starts a task with a callback and waits for its result. */
	private static TaskResult run(Consumer<TaskCallback> start) {
		final TaskResult[] out = new TaskResult[1];
		start.accept(r -> out[0] = r);
		assertTrue("no callback", TestSupport.waitFor(() -> out[0] != null));
		return out[0];
	}

	/** A user the server has never seen, through a third-party login: balance 0, no favourites. */
	private String newUser() {
		String uid = "srv" + System.nanoTime();
		TaskResult r = run(cb -> new LoginTask(context, "1", uid, "读者", "", "", "token", cb).execute());
		assertEquals("0", r.status);
		return r.user_id;
	}

	@Test
	public void feedGivesTwentyThenTheRestNewestFirst() {
		TaskResult first = run(cb -> new GetAllListTask(context, cb).execute("1"));
		assertEquals("ok", first.status);
		assertEquals(2, first.pages);
		assertEquals(26, first.count_total);
		assertEquals(20, first.allArticlesLists.size());
		AllArticlesList top = first.allArticlesLists.get(0);
		assertEquals(126, top.id);
		assertEquals("http://reader.example/126/", top.url);
		assertTrue(top.largeURL.endsWith(".jpg"));
		assertFalse(top.author.isEmpty());
		assertEquals(6, run(cb -> new GetAllListTask(context, cb).execute("2")).allArticlesLists.size());
	}

	@Test
	public void loginRightWrongAndThirdParty() {
		TaskResult right = run(cb -> new LoginTask(context, "0", "", "alice", "alice123", "", "", cb).execute());
		assertEquals("Login", right.type);
		assertEquals("10001", right.user_id);
		assertFalse(right.nickname.isEmpty());
		TaskResult wrong = run(cb -> new LoginTask(context, "0", "", "alice", "bob456", "", "", cb).execute());
		assertEquals("1", wrong.status);
		assertEquals(null, wrong.user_id);

		String uid = "tp" + System.nanoTime();
		TaskResult made = run(cb -> new LoginTask(context, "1", uid, "微博读者", "", "http://site.example/a.jpg", "t", cb).execute());
		assertTrue(Integer.parseInt(made.user_id) >= 10003);
		assertEquals("微博读者", made.nickname);
		TaskResult again = run(cb -> new LoginTask(context, "1", uid, "微博读者", "", "", "t", cb).execute());
		assertEquals(made.user_id, again.user_id);
	}

	@Test
	public void favouriteAddIsListCancel() {
		String user = newUser();
		assertEquals("1", run(cb -> new IsFavTask(context, user, "113", cb).execute()).status);
		assertEquals("0", run(cb -> new FavorateTask(context, user, "113", "在家冲洗黑白胶卷", "2014-05-13",
				"http://reader.example/113/", "http://reader.example/113.jpg", "2026-01-01", "作者一", cb).execute()).status);
		assertEquals("0", run(cb -> new IsFavTask(context, user, "113", cb).execute()).status);
		TaskResult list = run(cb -> new FavoriteListTask(context, user, 1, 10, cb).execute());
		assertEquals("0", list.status);
		assertEquals(1, list.allArticlesLists.size());
		assertEquals(113, list.allArticlesLists.get(0).id);
		assertEquals("在家冲洗黑白胶卷", list.allArticlesLists.get(0).title);
		assertEquals("0", run(cb -> new CancleTask(context, user, "113", cb).execute()).status);
		assertEquals("1", run(cb -> new IsFavTask(context, user, "113", cb).execute()).status);
		assertTrue(run(cb -> new FavoriteListTask(context, user, 1, 10, cb).execute()).allArticlesLists.isEmpty());
	}

	@Test
	public void paidListAndContent() {
		TaskResult list = run(cb -> new PayPostListTask(context, 1, 10, cb).execute());
		assertEquals("0", list.status);
		assertEquals(3, list.allArticlesLists.size());
		assertEquals(203, list.allArticlesLists.get(0).id);
		assertFalse(list.allArticlesLists.get(0).excert.isEmpty());

		TaskResult content = run(cb -> new PayContentTask(context, 201, cb).execute());
		assertEquals("0", content.status);
		assertEquals("影棚人像布光精讲", content.title);
		assertFalse(content.ContentArray.get(0).get("ContentText").isEmpty());
		assertTrue(content.ContentArray.get(1).get("ContentImage").endsWith(".jpg"));
		HashMap<String, String> picture = content.pictureArray.get(0);
		assertEquals("Image", picture.get("type"));
		assertEquals("160", picture.get("picturewidth"));
	}

	@Test
	public void buyIsRefusedUntilARechargeCoversThePrice() {
		String user = newUser();
		assertEquals("0", run(cb -> new GetBalanceTask(context, user, cb).execute()).values);
		assertEquals("2", run(cb -> new BuyArticleTask(context, user, "201", "6", cb).execute()).status);
		assertEquals("1", run(cb -> new IsPayTask(context, user, "201", cb).execute()).status);

		TaskResult saved = run(cb -> new PayAuthTask(context, user, "30", cb).execute());
		assertEquals("0", saved.status);
		assertEquals("30", saved.values);
		assertEquals("0", run(cb -> new BuyArticleTask(context, user, "201", "6", cb).execute()).status);
		assertEquals("0", run(cb -> new IsPayTask(context, user, "201", cb).execute()).status);
		assertEquals("24", run(cb -> new GetBalanceTask(context, user, cb).execute()).values);
		assertEquals("1", run(cb -> new IsPayTask(context, user, "202", cb).execute()).status);
	}

	@Test
	public void aCommentShowsFirstOnTheArticlePage() {
		String text = "测试评论" + System.nanoTime();
		assertEquals("0", new NetClient(context).Comment("10002", "122", text, "android").status);
		List<HashMap<String, String>> comments = run(cb ->
				new GetWebCommentListTask(context, "http://reader.example/122/", cb).execute()).commentList;
		assertTrue(comments.size() >= 2);
		assertEquals(text, comments.get(0).get("userContent"));
		assertEquals("小博", comments.get(0).get("userName"));
		assertFalse(comments.get(0).get("userTime").isEmpty());
		assertTrue(comments.get(0).get("userImageUrl").startsWith("/"));
		assertEquals("我觉得半画幅就够用了。", comments.get(comments.size() - 1).get("userContent"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void articlePageParsesIntoTextImagesVideoTagsAndAuthor() {
		HashMap<String, Object> page = run(cb ->
				new ParseContentTask(context, "http://reader.example/114/", null, cb).execute()).result;
		assertEquals("小镇裁缝铺的一天", page.get("title"));
		assertEquals("作者二", page.get("author"));
		assertEquals("114", page.get("post_id"));
		assertFalse(((String) page.get("contentTime")).isEmpty());
		List<HashMap<String, String>> rows = (List<HashMap<String, String>>) page.get("ContentArray");
		assertFalse(rows.get(0).get("ContentText").isEmpty());
		assertTrue(rows.get(1).get("ContentImage").endsWith(".jpg"));
		assertEquals("http://news.example/player/114/", rows.get(rows.size() - 1).get("ContentImage"));
		List<HashMap<String, String>> pictures = (List<HashMap<String, String>>) page.get("pictureArray");
		assertEquals("Video", pictures.get(0).get("type"));
		assertEquals("Image", pictures.get(1).get("type"));
		assertEquals("120", pictures.get(1).get("pictureheight"));
		assertEquals(2, ((List<String>) page.get("keywordArray")).size());
		assertFalse(((String) page.get("authorIntro")).isEmpty());
		assertTrue(((String) page.get("authorImage")).startsWith("/"));
		assertEquals(2, ((List<String>) page.get("contactArray")).size());
	}

	/** Category pages are read only by CategoryTopicActivity's inner PageTask: the same request and selectors. */
	private static List<Integer> category(String url) throws Exception {
		Elements items = Jsoup.connect(url).userAgent("Mozilla").timeout(30000).post().select("div").select("article");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			assertFalse(items.get(i).select("h2").text().isEmpty());
			assertFalse(items.get(i).select("div.cb-author").text().isEmpty());
			assertFalse(items.get(i).select("div.cb-date").text().isEmpty());
			assertTrue(items.get(i).getElementsByTag("img").attr("src").endsWith(".jpg"));
			ids.add(Integer.valueOf(items.get(i).id().substring(5)));
			assertEquals("http://reader.example/" + ids.get(i) + "/", items.get(i).getElementsByTag("a").attr("href"));
		}
		return ids;
	}

	@Test
	public void categoryPagesListTheirPostsTenAPage() throws Exception {
		String base = "http://photo-reader.example/category/gallery/";
		assertEquals(10, category(base + "page/1").size());
		assertEquals(1, category(base + "page/2").size());
		List<Integer> portrait = category(base + "portrait/page/1");
		assertEquals(2, portrait.size());
		assertTrue(portrait.contains(111) && portrait.contains(123));
	}

	@Test
	public void searchFindsTitleOrTextTwelveAPage() {
		TaskResult first = run(cb -> new SearchTask(context, 1, "摄影", cb).execute());
		assertEquals(0, first.state);
		assertEquals(12, first.searchResult.size());
		assertEquals(11, run(cb -> new SearchTask(context, 2, "摄影", cb).execute()).searchResult.size());
		ArrayList<HashMap<String, Object>> film = run(cb -> new SearchTask(context, 1, "胶片", cb).execute()).searchResult;
		assertEquals(3, film.size());
		for (HashMap<String, Object> hit : film) {
			assertFalse(((String) hit.get("title")).isEmpty());
			assertTrue(((String) hit.get("url")).startsWith("http://reader.example/"));
			assertTrue(((String) hit.get("largerUrl")).endsWith(".jpg"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void adsMatchTheArticleTagsAndTheShareImageLoads() {
		TaskResult start = run(cb -> new StartAdTask(context, cb).execute());
		assertEquals("1", start.status);
		assertNotNull(start.adurl);
		TaskResult list = run(cb -> new ListAdTask(context, cb).execute());
		assertEquals("1", list.status);
		assertNotNull(list.adurl);

		List<String> tags = (List<String>) run(cb ->
				new ParseContentTask(context, "http://reader.example/111/", null, cb).execute()).result.get("keywordArray");
		TaskResult key = run(cb -> new DetailAdTask(context, String.join(",", tags), cb).execute());
		assertEquals("1", key.status);
		assertEquals("1", key.order);
		assertEquals("2", run(cb -> new DetailAdTask(context, "%E5%99%A8%E6%9D%90", cb).execute()).order);
		assertFalse("1".equals(run(cb -> new DetailAdTask(context, "%E9%A3%8E%E5%85%89", cb).execute()).status));

		TaskResult share = run(cb -> new GetShareUrlTask(context, "114", cb).execute());
		assertEquals("1", share.status);
		HttpNetClient http = new HttpNetClient();
		for (String image : new String[] {start.pic, list.pic, "http://fad.lensora.example/" + key.pic, share.image_url}) {
			byte[] bytes = http.doget(image);
			assertTrue(image, bytes != null && bytes.length > 100);
		}
	}
}
