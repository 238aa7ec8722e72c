/*
 * Exercises the data layer without screens: BaseJsonParse on feed JSON, DBAdapter's offline and
 * favourite flags, HttpNetClient on a 404, DownLoadUtil's saving of images for offline reading,
 * and NetClient's caching of paid content. The network tests start the server through TestSupport
 * first, and the download result is polled with TestSupport.waitFor.
 */
package cn.nordador.reader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.nordador.reader.TestSupport;
import cn.nordador.reader.json.BaseJsonParse;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.DBAdapter;
import cn.nordador.reader.network.HttpNetClient;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.util.DownLoadUtil;
import cn.nordador.reader.util.Utils;

import java.io.File;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the data layer gives the jobs: feed parsing, offline/favourite flags, HTTP status. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * One post in the feed's JSON shape; both parse cases embed it, so only the envelope differs
	 * between them.
	 */
	private static final String POST = "{\"id\":7,\"title\":\"T\",\"url\":\"http://reader.example/7/\","
			+ "\"modified\":\"2026-01-02\",\"large\":\"http://reader.example/7.jpg\",\"author\":{\"nickname\":\"A\"}}";

	@Test
	public void feedReplyParsesAndAMissingHeaderKeyLeavesNoStatus() {
		JsonResultObject ok = BaseJsonParse.jsonParseAllList(
				"{\"status\":\"ok\",\"count\":1,\"pages\":2,\"count_total\":21,\"posts\":[" + POST + "]}");
		assertEquals("ok", ok.status);
		assertEquals(2, ok.pages);
		assertEquals(1, ok.allArticlesLists.size());
		assertEquals("A", ok.allArticlesLists.get(0).author);
		assertEquals("http://reader.example/7/", ok.allArticlesLists.get(0).url);

		// Dropping the pages key makes the parse give no status and no posts, so the whole reply
		// counts as empty rather than partly read.
		JsonResultObject noPages = BaseJsonParse.jsonParseAllList(
				"{\"status\":\"ok\",\"count\":1,\"count_total\":21,\"posts\":[" + POST + "]}");
		assertNull(noPages.status);
		assertTrue(noPages.allArticlesLists.isEmpty());
	}

	@Test
	public void offlineAndFavouriteFlagsAreToldApart() {
		// Flag 2 marks a row as offline only, 1 as favourite only and 3 as both, so each of the
		// two lists counts two rows here.
		DBAdapter db = new DBAdapter(context).open();
		db.insert(article(1, 2));
		db.insert(article(2, 1));
		db.insert(article(3, 3));
		// Inserting a content id that is already stored returns -1 and adds no row.
		assertEquals(-1, db.insert(article(1, 2)));

		assertTrue(db.is_offlined_ById("1"));
		assertFalse(db.is_collected_ById("1"));
		assertFalse(db.is_offlined_ById("2"));
		assertTrue(db.is_collected_ById("2"));
		assertTrue(db.is_collected_ById("3"));
		assertEquals(2, db.getOfflineContent().size());
		assertEquals(2, db.getCollectionId().size());

		// getDaysOffine keeps only rows dated with today's dotted date from
		// Utils.getSystemDotDate, so the 2000.01.01 row and the undated rows drop out and row 5
		// remains.
		ArticalInfo earlier = article(4, 2);
		earlier.setOfflinedate("2000.01.01");
		db.insert(earlier);
		ArticalInfo today = article(5, 2);
		today.setOfflinedate(Utils.getSystemDotDate());
		db.insert(today);
		assertEquals(1, db.getDaysOffine().size());
		assertEquals(5, db.getDaysOffine().get(0).getContentid());
		db.close();
	}

	private static ArticalInfo article(int id, int flag) {
		ArticalInfo info = new ArticalInfo();
		info.setContentid(id);
		info.setTitle("t" + id);
		info.setCollectItorno(flag);
		return info;
	}

	@Test
	public void postKeepsA404BodyWhileGetDropsIt() {
		TestSupport.startServer();
		HttpNetClient client = new HttpNetClient();
		// doPost hands back the 404 reply's body while doget gives null for it; the third call
		// shows that doget works on a path the server knows.
		assertNotNull(client.doPost("http://reader.example/no/such/path", null));
		assertNull(client.doget("http://reader.example/no/such/path"));
		assertNotNull(client.doget("http://reader.example/api/get_recent_posts/?count=20&page=1"));
	}

	@Test
	public void anOfflineCopyKeepsTheArticlesImages() {
		TestSupport.startServer();
		String site = "http://reader.example/wp-content/uploads/2014/05/";
		ArticalInfo info = article(299, 2);
		info.setListpic(site + "post-201.jpg");
		// The content mirrors the JSON the download reads, with an image inside a link;
		// is_downloaded starts the work that saves files under files/offline/299 by file name.
		info.setContents("{\"data\":{\"id\":299,\"content\":" + JSONObject.quote("<p>文字</p><p><a href=\"" + site
				+ "post-202.jpg\"><img src=\"" + site + "post-202.jpg\"></a></p>") + "}}");
		new DownLoadUtil(context, info, new Handler(Looper.getMainLooper()), "").is_downloaded("299");
		File folder = new File(context.getFilesDir(), "offline/299");
		// The picture from the HTML is waited for, and the list picture post-201.jpg is then
		// expected to be there as well.
		assertTrue(TestSupport.waitFor(() -> new File(folder, "post-202.jpg").isFile()));
		assertTrue(new File(folder, "post-201.jpg").isFile());
	}

	@Test
	public void aFailedPaidReplyIsNotCached() {
		TestSupport.startServer();
		// Article 999 gets status "1" and Utils.getData gives back nothing for it, while 202 gets
		// "0" and its content is cached under "202".
		assertEquals("1", new NetClient(context).GetPayContent(999).status);
		assertEquals("", Utils.getData(context, "999"));
		assertEquals("0", new NetClient(context).GetPayContent(202).status);
		assertTrue(Utils.getData(context, "202").contains("post-202.jpg"));
	}
}
