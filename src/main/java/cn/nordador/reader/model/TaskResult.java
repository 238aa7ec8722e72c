/*
 * Carries the result of a background request back to the caller: each task here builds a new
 * TaskResult, fills only the fields its own request produces and passes it to TaskCallback. Every
 * other field stays null or zero, so a callback has to know which task produced the object before
 * reading it.
 */
package cn.nordador.reader.model;

import cn.nordador.reader.json.JsonResultObject;
import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskResult {
	public int state;
	public String status;
	public String description;
	public String json;
	public HashMap<String, Object> result;
	/**
	 * Among the tasks shown, only GetAllListTask sets type (to "GetAllList"), so a shared callback
	 * can use it to tell that result apart.
	 */
	public String type;
	public int count;
	public int pages ;
	public int count_total;
	public ArrayList<HashMap<String, String>> pictureArray;
	public ArrayList<HashMap<String, String>> ContentArray;
	public ArrayList<HashMap<String, String>> commentList;
	public ArticalInfo mArticalInfo;
	public String[] chars;
	public ArrayList<HashMap<String, Object>> searchResult;
	public String user_id;
	public String nickname;
	public String access_token;
	public String image_url;
	public String ownerCount;// 文章数量
	public String collectCount; // 收藏数量
	
	public String shortUrl; // 短连接
	public String title;
	public String desc;
	public String html;
	public Platform[] platforms;
	public List<AllArticlesList> allArticlesLists ;// 已购买、已收藏文章信息
	/**
	 * Holds the whole parsed response when a task attaches it, so fields that were not copied one
	 * by one can still be read.
	 */
	public JsonResultObject jsonResultObject ;

	public String values ;
	
	public String order;
	public String pic;
	public String adurl;
	
	public String avatar_large;
}
