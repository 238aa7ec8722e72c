/*
 * Holds fixed values shared across the app. These include storage and lookup key strings, server
 * endpoint addresses, and category page addresses built by joining a parent address with a slug.
 * It also has a few mutable static globals. Two lookup methods map an author name to an account id
 * or a mail address, and fall back to a default when the name is unknown.
 */
package cn.nordador.reader.util;

import android.os.Handler;

public class Constants {
	// 每页内容源
	public static final String HOST = "http://reader.example/category/";
	/**
	 * The address ends with a page parameter, so callers append the page number; each page asks
	 * for 20 posts with only the listed fields.
	 */
	public static final String homepageurl = "http://reader.example/api/get_recent_posts/?count=20&include=id,title,author,url,modified,large&page=";
	public static final String MainJson = "MainJson";
	public static final String PayMainJson = "PayMainJson";
	public static final String PayContentJson = "PayContentJson";
	/**
	 * The value is lower-case "content", which differs from the constant's name.
	 */
	public static final String isContent = "content";
	public static final String contentTitle = "contentTitle";
	public static final String articalType = "articalType";
	public static final String cateUrl = "cateUrl";
	public static final String Category = "Category";

	// 全局变量
	public static final String platform = "platform";
	/**
	 * The share text ends with the same address as SHARE_URL, so the two must change together.
	 */
	public static final String MainShareContent = "#READER#【全新 Read 3.0上线啦！】收藏云端同步、自定义分享、多平台账号吐槽、精品付费内容、还有离线本地不费流量了... 更多新功能等你来体验！对了，应用内还暗(hen)藏(nan)惊(fa)喜(xian)哦：）快点猛戳链接下载Read新版 → http://app.reader.example/read";
	public static final String uid = "uid";
	public static final String access_token = "access_token";
	public static final String avatar_large = "avatar_large";
	public static final String screen_name = "screen_name";
	/**
	 * The constant is named id but its value is "idstr".
	 */
	public static final String id = "idstr";
	public static final String articlesTitle = "articlesTitle";
	public static final String articlesUrl = "articlesUrl";

	// Ucenter Fragment 全局变量
	public static final String ucenterUrl = "http://reader.example/interface/userInfo.php";
	/**
	 * Own and Agent have lower-case values, while the other entries in this group keep their
	 * capitals.
	 */
	public static final String Own = "own";
	public static final String Favorite = "Favorite";
	public static final String Payment = "Payment";
	public static final String Offline = "Offline";
	public static final String Custom = "Custom";
	public static final String Agent = "agent";

	// 全局icon变量
	public static final String headlink = "headlink";
	public static final String AuthorLink = "AuthorLink";
	public static final String ContentText = "ContentText";
	public static final String ContentImage = "ContentImage";

	// 主页文章列表缓存条目名称字段、缓存数据
	public static final String MainCacheData = "main_cache_data";
	/**
	 * ListADURL is a server address, while ListAdUrl further down is only the key string
	 * "list_ad_url"; the two differ only in case.
	 */
	public static final String ListADURL = "http://ads.reader.example/connector/starting_up_ad/list_ad";
	public static final String GetBalanceURL = "http://reader.example/interface/getB.php";
	public static final String BuyListURL = "http://reader.example/interface/buyList.php";
	/**
	 * Platform codes are strings from "0" to "3", so they must be compared as strings, not as
	 * ints.
	 */
	public static final String NORDADOR = "0";
	public static final String SinaWeibo = "1";
	public static final String TencentWeibo = "2";
	public static final String Douban = "3";

	// 广告默认条目名称字段、缓存数据
	public static final String img_url = "img_url";
	public static final String StartADURL = "http://ads.reader.example/connector/starting_up_ad/open_use";
	/**
	 * This value is a key, not an address.
	 */
	public static final String ListAdUrl = "list_ad_url";
	public static final String ListAdPhotoUrl = "list_ad_photo_url";
	/**
	 * The address ends with a keyword parameter, and callers append the keyword to it.
	 */
	public static final String detailAD = "http://ads.reader.example/connector/starting_up_ad/key_word?keyword=";
	public static final String detailAD_HOST = "http://ads.reader.example/";

	// 用户登陆网络获取信息的网址
	public static final String loginUrl = "http://reader.example/interface/login.php";
	public static final String WIFIAvailable = "WIFIAvailable";
	public static final String GPRSAvailable = "GPRSAvailable";

	// 发送评论网址
	public static final String comment_temp_content = "comment_temp_content";
	public static final String CommentURL = "http://reader.example/interface/comment.php";

	// 收藏文章网址，列表获取网址，取消收藏网址 hasfavUrl
	public static final String favoriteUrl = "http://reader.example/interface/favorate.php";
	public static final String favoriteListURL = "http://reader.example/interface/favorList.php";
	public static final String canclefavUrl = "http://reader.example/interface/cancelFav.php";
	public static final String hasfavUrl = "http://reader.example/interface/isFav.php";
	/**
	 * The value is a dotted name inside the app's package namespace, not a web address.
	 */
	public static final String Refresh = "cn.nordador.reader.usercenter.refresh";

	// 付费文章接口网址
	public static final String isPayURL = "http://reader.example/interface/isPay.php";
	public static final String PayAuthURL = "http://reader.example/interface/aliAuth.php";
	public static final String PayAliSaveURL = "http://reader.example/interface/aliSave.php";
	public static final String PayPostListURL = "http://reader.example/interface/payPostlist.php";
	public static final String PayPostURL = "http://reader.example/interface/payPost.php";
	public static final String BuyArticleURL = "http://reader.example/interface/buy.php";

	// 设置默认字体大小
	public static int TEXT_SIZE = 16;
	/**
	 * Like TEXT_SIZE, this is a mutable global; it starts as false.
	 */
	public static boolean isImageEye = false;
	// 获得当前侧滑菜单状态(点击了哪个item)
	public static int CategoryNum = 0;
	// 保存图片高度字段；
	public static final String PictureHeight = "pictureheight";
	public static final String PictureWidth = "picturewidth";
	public static final String PictureUrl = "pictureUrl";
	public static final String USER_COLLECTION_DATA = "collection";
	public static final String TYPE = "type";
	public static final String PostID = "post_id";
	public static final String UserName = "user_name";
	// 评论内容
	public static final String Comment_Content = "comment_content";
	public static final String Excert = "excert";
	/**
	 * Any reader must use this exact key text, spelling included, for the lookup to match.
	 */
	public static final String login_sataus = "login_sataus";
	public static final String values = "values";
	public static final String pay_tv_name = "pay_tv_name";
	/**
	 * This field stays null until some code assigns it, so users must check it before sending.
	 */
	public static Handler handler;
	public static final String SHARE_URL = "http://app.reader.example/read";

	public static final String SharedName = "reader";
	/**
	 * The price is kept as a string, so callers must parse it before doing any arithmetic.
	 */
	public static final String Price = "6";
	// 二级页面
	// 器材版块
	public static final String Equipment = "http://reader.example/category/equipment/";
	/**
	 * Each subcategory appends a slug and a trailing slash to its parent; for example,
	 * Equipment_Gear is Equipment followed by "gear/".
	 */
	public static final String Equipment_Recommendation = Equipment
			+ "recommendation/";// 如何选购器材
	public static final String Equipment_Gear = Equipment + "gear/";// 器材
																	// topic-gear
	public static final String Equipment_Cars = Equipment + "cars/";// topic
																	// 品牌 -cars
	public static final String Equipment_Outdoor = Equipment + "outdoor-equipment/";
	public static final String Equipment_Rumor = Equipment + "rumor-equipment/";// rumor-equipment
																				// 传闻
																				// 爆料

	// 摄影进阶
	public static final String Technique = "http://reader.example/category/technique/";
	public static final String Technique_Zero = Technique + "zero-basis/";// zero-basis
																			// 0基础
	public static final String Technique_Prophase = Technique + "prophase/"; // prophase
																				// 入门进阶
	public static final String Technique_Digital_technique = Technique
			+ "digital-technique/"; // digital-technique 数码后期
	public static final String Technique_Digital_Travel = Technique + "travel/";// travel
																				// 旅行摄影

	// 画廊
	public static final String Gallery = "http://reader.example/category/gallery/";
	public static final String Gallery_Art = Gallery + "art/";// art 艺术
	public static final String Gallery_Life = Gallery + "life-gallery/";// life-gallery
																		// 生活
	public static final String Gallery_Mobile = Gallery
			+ "mobile-phone-photography/";// mobile-phone-photography
											// 手机摄影work
	public static final String Gallery_Nature = Gallery + "nature-gallery/";// nature-gallery
																			// 自然
	public static final String Gallery_black_and_white = Gallery
			+ "black-and-white-gallery/";// black-and-white-gallery
											// 黑白
	public static final String Gallery_Portrait = Gallery + "portrait/";// portrait
																		// 人像
	public static final String Gallery_Still = Gallery + "still-life/";// still-life
																		// 静物
	public static final String Gallery_Film = Gallery + "film/";// film 胶片

	// 时事
	public static final String Subject = "http://reader.example/category/subject/";
	public static final String Subject_History = Subject + "history/";// history
																		// 历史
	public static final String Subject_Event = Subject + "event/";// event 事件
	public static final String Subject_Exhibition = Subject
			+ "exhibition-info/";// exhibition-info 展览
	public static final String Subject_Discussion = Subject + "discussion/";// discussion
																			// 讨论区

	// 纪实
	public static final String Gallery_Documentary = Gallery + "documentary/";// 纪实

	/**
	 * The method assigns the value as it is, with no range check.
	 */
	public static void setCategoryState(int num) {
		CategoryNum = num;
	}

	/**
	 * GetAuthorWeibo returns this id for any author it does not know.
	 */
	public static final String SINAWEIBO_UID = "1000000000";
	/**
	 * This value is a text handle, unlike the numeric SINAWEIBO_UID.
	 */
	public static final String TENCENTWEIBO_UID = "reader_official";

	static public class Config {
		/**
		 * DEVELOPER_MODE is a compile-time constant, so turning it on needs a rebuild.
		 */
		public final static boolean DEVELOPER_MODE = false;

	}

	/**
	 * Matching is exact and case-sensitive through equals, and a null author throws
	 * NullPointerException. Seven names are recognised, and any other name gets SINAWEIBO_UID.
	 */
	public static String GetAuthorWeibo(String author) {
		String userid;
		if (author.equals("作者一")) {
			userid = "1000000001";
		} else if (author.equals("作者二")) {
			userid = "1000000002";
		} else if (author.equals("作者三")) {
			userid = "1000000003";
		} else if (author.equals("作者四")) {
			userid = "1000000004";
		} else if (author.equals("作者五")) {
			userid = "1000000005";
		} else if (author.equals("作者六")) {
			userid = "1000000006";
		} else if (author.equals("作者七")) {
			userid = "1000000007";
		} else {

			userid = SINAWEIBO_UID;
		}
		return userid;
	}

	/**
	 * This uses the same exact-match chain as GetAuthorWeibo but recognises six names; any other
	 * name gets the general contact address.
	 */
	public static String GetAuthorEmail(String author) {
		String email;
		if (author.equals("作者一")) {
			email = "author1@mail.example";
		} else if (author.equals("作者二")) {
			email = "author2@mail.example";
		} else if (author.equals("作者三")) {
			email = "author3@mail.example";
		} else if (author.equals("作者四")) {
			email = "author4@mail.example";
		} else if (author.equals("作者五")) {
			email = "author5@mail.example";
		} else if (author.equals("作者六")) {
			email = "author6@mail.example";
		} else {

			email = "contact@mail.example";
		}
		return email;
	}

	// 微信登录分享
	public static final String APPID = "YOUR_WECHAT_APP_ID";
	public static final String FAD = "http://ads.reader.example";
	/**
	 * The address ends with an id parameter, and callers append the id to it.
	 */
	public static final String GetSharePhotoURL = FAD
			+ "/merge/image_text_merger/mergeTextImg?id=";
}
