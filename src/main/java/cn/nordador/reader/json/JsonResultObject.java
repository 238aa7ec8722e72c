/*
 * Mutable holder returned by each BaseJsonParse method; each one fills only the fields its reply
 * carries, and untouched fields stay null, 0, or, for allArticlesLists, an empty ArrayList.
 */
package cn.nordador.reader.json;

import cn.nordador.reader.model.AllArticlesList;

import java.util.ArrayList;
import java.util.List;

public class JsonResultObject {
		public String status;
		public String access_token;
		public int count;
		public int pages;
		public int count_total;
		public List<AllArticlesList> allArticlesLists=new ArrayList<AllArticlesList>();
		public String avatar_large;
		public String user_id;
		public String nickname;
		public String description;
		public String html;
		public String json;
		public String adurl;
		public String image_url;
		public String order;
		public String pic;
		public String collectCount;
		public String ownerCount;
		public String title;
		public String values;
}
