/*
 * Saves an article for offline reading. is_downloaded opens the database and checks whether the id
 * is already stored. If it is not, it queues an OfflineThread on the shared pool, which runs
 * download. download parses the content JSON and collects inline image addresses, each tagged with
 * "@" and its segment index. offload then fetches the list picture, inserts the article and runs
 * DownloadPhoto for each image. DownloadPhoto reuses a cached file or fetches the image, adds the
 * path to a shared StringBuffer, and once the count reaches iNumber it sends MSG_DOWNLOAD_SUCCESS
 * and closes the database.
 */
package cn.nordador.reader.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.nordador.reader.cache.FileCache;
import cn.nordador.reader.cache.ThreadPoolManager;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.DBAdapter;
import cn.nordador.reader.ui.DetailContentActivityNewTwo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载内容工具类
 * */
public class DownLoadUtil {

	private static final String TAG = "DownLoadUtil";
	private DBAdapter help;
	private Context mContext;
	private String excert;
	/**
	 * This counter grows across every download on this instance and only feeds a log line.
	 */
	private int picCount = 0;

	private Handler mHandler;
	private ArticalInfo info;
	/**
	 * download sets this to the number of inline images, and DownloadPhoto compares its saved-path
	 * count against it.
	 */
	private int iNumber = 0;
	private TaskCallback taskCallback;

	ThreadPoolManager pool = ThreadPoolManager.getInstance();

	public DownLoadUtil(Context context, ArticalInfo info, Handler mhandler,
			String excert) {
		this.mContext = context;
		this.info = info;
		this.mHandler = mhandler;
		this.excert = excert;
		// The adapter is only created here; is_downloaded opens it.
		help = new DBAdapter(mContext);
	}

	// 已离线则直接通知，否则交给线程池下载
	public void is_downloaded(String id) {
		// The database is opened here; offload() closes it after inserting, and the
		// already-offlined branch right away.
		help.open();
		boolean is_offlined = help.is_offlined_ById(id);
		if (is_offlined) {
			Utils.showLog(TAG, "亲已经下载了这篇文章");
			// MSG_DOWNLOAD_SUCCESS is sent both for an article already saved and for one just saved;
			// the handler cannot tell them apart.
			mHandler.sendEmptyMessage(DetailContentActivityNewTwo.MSG_DOWNLOAD_SUCCESS);
			help.close();
		} else {
			// The worker parses info.getContents(), so info must already hold the article's
			// content JSON.
			pool.addTask(new OfflineThread(info.getContents()));
		}
	}

	/**
	 * 下载内容
	 * 
	 * @param contentJson
	 *            内容Json
	 */
	private synchronized void download(String contentJson) {
		try {
			JSONObject json = new JSONObject(contentJson);
			JSONObject data = json.getJSONObject("data");
			// A missing "data" or "id" throws JSONException, which is caught below; then nothing
			// is saved and no message is sent.
			int id = data.getInt("id");
			Utils.showLog(TAG, "当前文章==id===" + id);
			String content = data.getString("content");
			Log.d(TAG, "info:" + info.getTitle());
			String img2 = HtmlRegexpUtil.replaceHtmlTag(content, "a", "href",
					"[img]", "[%img]");
			String str = HtmlRegexpUtil.replaceHtml(img2);
			// As a regex, "[img]]" matches one of i, m or g followed by "]", so each marker splits
			// at its closing "g]".
			String[] chars = str.split("[img]]");
			ArrayList<String> urllist = new ArrayList<String>();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i].contains(".jpg") || chars[i].contains(".jpeg")
						|| chars[i].contains(".png") || chars[i].contains(".gif")) {
					picCount++;
					// This drops the last four characters of the segment and then trims spaces.
					chars[i] = chars[i].substring(0,
							(chars[i].length() - 1 - 3)).trim();
					// The segment index is added after "@" so DownloadPhoto can cut it off with
					// lastIndexOf; for example, segment 3 gives url@3.
					String url = StringToUTF8Util.StringToUTF8Util(chars[i])
							+ "@" + i;
					urllist.add(url);
					Log.d(TAG, "当前解析出来的图片地址数量" + picCount + "==url==" + url);
				}
			}
			iNumber = urllist.size();

			offload(info.getListpic(), id + "", urllist);

		} catch (JSONException e) {
			Log.e(TAG, "json异常:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 下载列表图片并保存文章到数据库
	 * 
	 * @param listpic
	 *            列表图片url
	 * @param id
	 *            文章id
	 * @param photourllist
	 *            文章内图片地址集合
	 */
	private synchronized void offload(String listpic, String id,
			ArrayList<String> photourllist) {
		StringBuffer sb = new StringBuffer();
		try {
			Utils util = new Utils();
			// The file name is the text after the last "/", saved under the offline path plus the
			// id; for example, ".../cover.jpg" becomes "cover.jpg".
			String url = listpic.substring(listpic.lastIndexOf("/") + 1);
			String path = ImageUtil.getOfflineFilePath(mContext) + id + "/";
			boolean flag = util.downFile(listpic, path);

			if (flag) {
				String path_file = "file://" + path + url;
				info.setListpic(path_file);
			}
			long result = help.insert(info);
			Utils.showLog(TAG, "插入数据库--result------" + result);
			// A result of -1 means the insert failed, and then no message is sent from here.
			if (result != -1) {
				mHandler.sendEmptyMessage(DetailContentActivityNewTwo.MSG_DOWNLOAD_SUCCESS);
			}
			// The images inside the article are saved next to the list picture.
			for (int i = 0; i < photourllist.size(); i++) {
				// id came from getInt, so parseInt always succeeds on it.
				DownloadPhoto(photourllist.get(i), Integer.parseInt(id), info, sb);
			}
			help.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 离线文章缓存内部图片
	 * 
	 * @param aturl
	 *            图片地址
	 * @param id
	 *            文章id
	 * @param info
	 *            文章实体
	 * @param sb
	 *            当前链接集合
	 */
	private void DownloadPhoto(String aturl, int id, ArticalInfo info,
			StringBuffer sb) {
		// Splitting at the last "@" keeps any "@" inside the address; last keeps the marker too,
		// such as "@3".
		int atIndex = aturl.lastIndexOf("@");
		String url = aturl.substring(0, atIndex).replaceAll("\\[%im", "");
		String last = aturl.substring(atIndex, aturl.length());

		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String path = ImageUtil.getOfflineFilePath(mContext) + id + "/";
		FileCache fileCache = new FileCache(mContext);
		Utils util = new Utils();
		try {
			// A file already in FileCache is recorded by its absolute path, and nothing is
			// downloaded.
			File cachedFile = fileCache.getFile(mContext, url);
			if (cachedFile.exists()) {
				String filePath = cachedFile.getAbsolutePath();
				Utils.showLog(TAG, "===filePath====" + filePath);
				// Entries are comma-separated "path@index" items, so the split below counts them;
				// "a@1,b@4," gives 2.
				sb.append(filePath).append(last).append(",");
			} else {
				boolean flag = util.downFile(url, path);
				if (flag) {
					sb.append(path + fileName).append(last).append(",");
				}
			}

			String[] sarray = sb.toString().split(",");
			Utils.showLog(TAG, "当前离线下载图片的个数--" + sarray.length + "他的地址："
					+ url);

			// 内容保存到本地数据库
			long result = help.insert(info);
			Utils.showLog(TAG, "数据库插入结果--" + result);

			// The success message is sent and the database closed only when the count of saved
			// paths equals iNumber, so a failed image download stops that message from here.
			if (sarray.length == iNumber) {
				mHandler.sendEmptyMessage(DetailContentActivityNewTwo.MSG_DOWNLOAD_SUCCESS);
				help.close();
				Utils.showLog(TAG, "共计：" + iNumber + "__实际下载："
						+ sarray.length);
				Utils.showLog(TAG, "全部下载完毕");
			} else {
				Utils.showLog(TAG, "共计：" + iNumber + "__实际下载："
						+ sarray.length);
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "IOException:" + e);
		}
	}

	/**
	 * This runnable carries the article's content JSON to a pool thread.
	 */
	class OfflineThread implements Runnable {
		private String jsonContent;

		public OfflineThread(String jsonContent) {
			this.jsonContent = jsonContent;
		}

		@Override
		public void run() {
			// 线程同步锁
			synchronized (this) {
				Log.d(TAG, "synchronized代码块，当前线程:"
						+ Thread.currentThread().getName());
				download(jsonContent);
			}
		}

	}

}
