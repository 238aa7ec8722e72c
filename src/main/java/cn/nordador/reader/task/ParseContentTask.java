/*
 * Turns one article page into a map of its parts for display. doInBackground either downloads the
 * page and writes its HTML to the cache through FileUtils, or parses the cached HTML it was given.
 * It then pulls the date, author, title, body HTML, tag keywords, post id, a per-paragraph content
 * list, a list of videos and images, and the author box. onPostExecute hands the map to the
 * callback, or shows a short toast when the map is empty.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ParseContentTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
	private static final String TAG = "ParseContentTask";
	private String url;//解析的url地址
	/**
	 * HTML saved earlier for this url; null selects the network path in doInBackground.
	 */
	private String cacheContent = null;
	private Context context;
	private TaskCallback taskCallback;
	private FileUtils fileUtil;
	private CustomProgressDialog progressDialog;
	
	
	public ParseContentTask(Context context,String url, String cacheContent, TaskCallback taskCallback) {
		this.url = url;
		this.cacheContent = cacheContent;
		this.context = context;
		this.taskCallback = taskCallback;
		fileUtil = new FileUtils(context,1);
	}

	@Override
	protected void onPreExecute() {
		Utils.showLog("DetailContentActivity", "progress对话框显示===" + System.currentTimeMillis());
		super.onPreExecute();
	}

	@Override
	protected HashMap<String, Object> doInBackground(Void... params) {
		HashMap<String, Object> parseHashMap = new HashMap<String, Object>();
		try {
			Document doc;
			
			if (cacheContent == null) {
				Utils.showLog("DetailContentActivity", "缓存文件为空网络加载===" + System.currentTimeMillis());
				// The page is fetched with a POST and a 30000 ms timeout.
				doc = Jsoup.connect(url).timeout(30000).post();
				Utils.showLog("DetailContentActivity", "缓存文件讀取成功==" + System.currentTimeMillis());
				Utils.showLog("DetailContentActivity", "doc==" + doc);
				//创建缓存文件
				try {
					// A failed cache write is only printed, so parsing still goes on with the
					// downloaded document.
					fileUtil.saveFileInCache(context, url, doc.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				long startTime = System.currentTimeMillis();
				Utils.showLog("DetailContentActivity", "缓存文件不为空开始解析===" + startTime);
				// parseBodyFragment puts the cached string into the body of a new document, and
				// the selectors below run on it the same way as on a fetched page.
				doc = Jsoup.parseBodyFragment(cacheContent);
				Utils.showLog("DetailContentActivity", "缓存文件不为空解析时间===" + (System.currentTimeMillis() - startTime));
			}

			long startTagTime = System.currentTimeMillis();
			Utils.showLog("DetailContentActivity", "文章时间===" + System.currentTimeMillis());
			// get(0) throws when the selector matches nothing; because nothing is put into the map
			// until the end, any exception up to there leaves it empty, which onPostExecute treats
			// as failure.
			String contentTime = doc.select("span.cb-title-fi").select("time.updated").get(0).text();
			// 作者 span.fn
			Utils.showLog("DetailContentActivity", "作者 ===" + System.currentTimeMillis());
			String author = doc.select("span.fn").get(0).text();
			// 标题
			Utils.showLog("DetailContentActivity", "标题 ===" + System.currentTimeMillis());
			String title = doc.select("span.cb-title-fi").select("h1").get(0).text();
			// 字符串
			Utils.showLog("DetailContentActivity", "文章内容 ===" + System.currentTimeMillis());
			String article = doc.select("section.entry-content").html();
			Utils.showLog("ParseContentTask", "===doc--html===-" + article);
			Elements contentLabel = doc.select("footer.article-footer").select("p.cb-tags").select("a");
			ArrayList<String> keywordArray = new ArrayList<String>();
			for (int i = 0; i < contentLabel.size(); i++) {
				String keyword = contentLabel.get(i).text();
				// Keywords are stored in the form Utils.getUtf8Url returns, while the log shows
				// the raw text.
				keywordArray.add(Utils.getUtf8Url(keyword));
				Utils.showLog(TAG, "==keyword==" + keyword);
			}
			// The post id is the id attribute of the first article element minus its first five
			// characters; for example an id of "abcde42" gives "42".
			String post_id = doc.select("article").first().attr("id").substring(5);
			// The body HTML is parsed again on its own so that its p elements can be walked in
			// order.
			Document document = Jsoup.parse(article);
			Elements p = document.select("p");
			Utils.showLog("DetailContentActivity", "文章数组 ===" + System.currentTimeMillis());
			ArrayList<HashMap<String, String>> ContentArray = new ArrayList<HashMap<String, String>>();
			// 视频、图片封装list
			Utils.showLog("DetailContentActivity", "图片宽高 ===" + System.currentTimeMillis());
			ArrayList<HashMap<String, String>> pictureArray = new ArrayList<HashMap<String, String>>();

			// Every p yields exactly one ContentArray entry, image or text, so the list follows
			// the paragraph order of the body.
			for (int i = 0; i < p.size(); i++) {
				String ContentImage = "";
				// 同一个map既存视频信息也存段落内容
				HashMap<String, String> pictureMap = new HashMap<String, String>();
				// A paragraph counts as video when its inner HTML contains the text "iframe"; the
				// iframe src becomes both the video URL and the paragraph's ContentImage, while
				// width and height come from an img in the same paragraph and are empty without
				// one.
				if (p.get(i).html().contains("iframe")) {// 含有视频
					Utils.showLog(TAG, "含有视频-=====");
					ContentImage = p.get(i).getElementsByTag("iframe").attr("src");
					String pictureheight = p.get(i).getElementsByTag("img").attr("height");
					String picturewidth = p.get(i).getElementsByTag("img").attr("width");
					pictureMap.put("pictureUrl", ContentImage);
					pictureMap.put("picturewidth", picturewidth);
					pictureMap.put("pictureheight", pictureheight);
					pictureMap.put("type", "Video");
					pictureArray.add(pictureMap);
				} else {
					// 图片标签
					ContentImage = p.get(i).getElementsByTag("img").attr("src");
				}
				// An empty src, from a paragraph with neither img nor iframe src, falls through to
				// the text branch.
				if (!ContentImage.equals("") && ContentImage != null) {// 标签
					Utils.showLog(TAG, "文字jpg地址：" + ContentImage);
					pictureMap.put("ContentText", "");
					pictureMap.put("ContentImage", ContentImage);
					ContentArray.add(pictureMap);
				} else {
					// p列表
					String ContentText = p.get(i).text();
					// Text that literally contains "src" followed by "jpg" is treated as an image
					// reference. The URL is cut from 5 characters after "src" through the end of
					// the first "jpg" after it, e.g. src="a.jpg" gives a.jpg.
					if (ContentText.contains("src") && ContentText.indexOf("jpg", ContentText.indexOf("src")) != -1) {
						int start = ContentText.indexOf("src");
						int end = ContentText.indexOf("jpg", start);
						String newJpg = ContentText.substring(start + 5, end + 3);
						Utils.showLog(TAG, "文字：newJpg==" + newJpg);
						pictureMap.put("ContentText", "");
						pictureMap.put("ContentImage", newJpg);
						ContentArray.add(pictureMap);
					} else {
						Utils.showLog(TAG, "文字：" + ContentText);
						pictureMap.put("ContentText", ContentText);
						pictureMap.put("ContentImage", "");
						ContentArray.add(pictureMap);
					}
				}
			}
			// Every link inside a section of an article element adds an "Image" entry, even one
			// without an img, whose URL, width and height are then empty strings; these come after
			// all video entries in pictureArray.
			Elements aElement = doc.select("article").select("section").select("a");
			for (int j = 0; j < aElement.size(); j++) {
				HashMap<String, String> pictureMap = new HashMap<String, String>();
				String picturesize = aElement.get(j).getElementsByTag("img")
						.attr("width");
				String pictureheight = aElement.get(j).getElementsByTag("img")
						.attr("height");
				String pictureUrl = aElement.get(j).getElementsByTag("img")
						.attr("src");
				pictureMap.put("pictureUrl", pictureUrl);
				pictureMap.put("picturewidth", picturesize);
				pictureMap.put("pictureheight", pictureheight);
				pictureMap.put("type", "Image");
				pictureArray.add(pictureMap);
			}
			//获取作者信息===================================================
			String authorIntro = doc.getElementById("cb-author-box").select("p").text();
			String author_contact = doc.getElementsByClass("cb-author-contact").html();
			String result = Utils.filterContact(author_contact);
			// Splitting on the literal "<a href" gives one piece per link plus any text before the
			// first; empty pieces are dropped below.
			String[] contactStr = result.split("\\<a href");
			ArrayList<String> contactArray =new ArrayList<String>();
			for (int c = 0; c < contactStr.length; c++) {
				String str=contactStr[c];
				if(!str.equals("")&&str!=null){
					contactArray.add(str);
				}
			}
			for (int d = 0; d < contactArray.size(); d++) {
				String str=contactArray.get(d);
				Log.d(TAG, "str*====" + str);
			}
			String authorImage = doc.getElementById("cb-author-box").getElementsByTag("img").attr("src");
			Utils.showLog("DetailContentActivity", "评论列表 ===" + System.currentTimeMillis());
			// Every key is put only after all steps above succeeded, so the map is either complete
			// or empty.
			parseHashMap.put("title", title);
			parseHashMap.put("author", author);
			parseHashMap.put("contentTime", contentTime);
			parseHashMap.put("post_id", post_id);
			parseHashMap.put("article", article);
			parseHashMap.put("authorIntro", authorIntro);
			parseHashMap.put("authorImage", authorImage);
			parseHashMap.put("contactArray", contactArray);
			parseHashMap.put("pictureArray", pictureArray);
			parseHashMap.put("ContentArray", ContentArray);
			parseHashMap.put("keywordArray", keywordArray);
		} catch (Exception e) {
			Utils.showLog(TAG, "-doInBackground-" + e);
			String newexception = (e + "");
			if (newexception.contains("SocketTimeoutException")) {
				parseHashMap = new HashMap<String, Object>();
			}
		}
		Utils.showLog("DetailContentActivity", "解析结束 ===" + System.currentTimeMillis());
		return parseHashMap;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
		Utils.showLog(TAG, "stringObjectHashMap==+==" + stringObjectHashMap);
		if (taskCallback != null) {
			TaskResult taskResult = new TaskResult();
			// An empty map shows a toast on the stored context instead of calling back, so the
			// callback only ever receives a complete result.
			if (stringObjectHashMap.size() != 0) {
				taskResult.result = stringObjectHashMap;
				Utils.showLog("DetailContentActivity", "onPostExecute ===" + System.currentTimeMillis());
				taskCallback.taskCallback(taskResult);
			} else {
				Toast.makeText(context, "网络太不给力了", Toast.LENGTH_SHORT).show();
			}
		} else {
			Utils.showLog(TAG, "taskCallback===null");
		}
		super.onPostExecute(stringObjectHashMap);
	}


	/**
	 * Creates the dialog on first use and reuses it afterwards, setting the message each time
	 * before showing it.
	 */
	private void startProgressDialog(String content) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage(content);
		}
		progressDialog.setMessage(content);
		progressDialog.show();
	}

	/**
	 * The dialog is dismissed and dropped only while it is showing; a created but hidden dialog is
	 * kept for reuse.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
