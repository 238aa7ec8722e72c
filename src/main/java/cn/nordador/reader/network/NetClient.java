/*
 * Wraps a set of fixed HTTP endpoints as JsonResultObject-returning calls: each method builds a
 * request URL and, for POST calls, a list of form fields, fetches the body with the inherited
 * doget or doPost, decodes it as UTF-8 and hands the text to the matching BaseJsonParse method.
 * Every return path yields a JsonResultObject rather than null; a missing body, a decoding or
 * parsing exception, or a null parse result is reported by setting status to "Error" on a freshly
 * built object. The paid-list and paid-content calls also keep successful replies in a store
 * reached through Utils and the held Context, and answer later calls from that copy. Apart from
 * those cache entries, calls share no state and can be made in any order.
 */
package cn.nordador.reader.network;

import android.content.Context;
import android.util.Log;

import cn.nordador.reader.interfaces.ClientDataInterface;
import cn.nordador.reader.json.BaseJsonParse;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on HttpNetClient for the actual transfer: doget takes a full URL with any query already
 * appended, and doPost takes a URL plus form name-value pairs; both return the raw body bytes.
 */
public class NetClient extends HttpNetClient implements ClientDataInterface {

    /**
     * Used only to read and write the cached reply strings in GetPayList and GetPayContent; no
     * other method touches it.
     */
    private Context context;

    /**
     * Log tag used only by detailAD; the other methods log under their own ad hoc tags.
     */
    private static final String TAG = "NetClient";

    /**
     * The Context must be non-null before either caching method runs, since it is passed straight
     * to Utils.getData and Utils.putData.
     */
    public NetClient(Context context) {
        super();
        this.context = context;
    }

    /**
     * Fetches one page of recent posts by GET, with the page size fixed at 20 in the URL and the
     * page number appended last, so page 3 gives a URL ending in "&page=3". On success the parsed
     * object is returned with the raw JSON attached; a null parse result still returns the JSON,
     * but on a fresh object whose status is "Error".
     */
    @Override
    public JsonResultObject getAllLists(int page) {
        JsonResultObject object = new JsonResultObject();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/api/get_recent_posts/?count=20&include=id,title,author,url,modified,large&page=")
                .append(page + "");
        String reqURL = stringBuilder.toString();
        Log.d("json", "reqURL: " + reqURL);
        try {
            Log.i("json", "json===2222222222222222===");
            // The fetch sits inside the try, so a null body makes the String constructor throw and
            // the call ends in the catch with status "Error" instead of reaching the parser.
            byte[] bytes = doget(reqURL);
            String json = new String(bytes, "UTF-8");
            Log.d("json", "bytes: " + bytes);
            Log.i("json", "json===" + json);
            JsonResultObject resultObject = BaseJsonParse.jsonParseAllList(json);
            if (resultObject != null) {
                object = resultObject;
            } else {
                object.status = "Error";
            }
            // Runs on both branches above, so callers receive the raw reply text even when the
            // parser rejected it.
            object.json = json;
        } catch (Exception e) {
            e.printStackTrace();
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts page and count as form fields and parses the reply as the paid post list, answering
     * from a per-page cached copy when one exists. Network and cache replies go through the same
     * parser, so a cached string must stay in the form jsonParsePayList accepts.
     */
    @Override
    public JsonResultObject GetPayList(int page, int count) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/payPostlist.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("count", count + ""));
        String json = null;
        // Read before the try, so the cache lookup happens even if the request later fails; the
        // key joins the prefix and page number, so page 1 uses "PayMainJson_1".
        String paysJson = Utils.getData(context, "PayMainJson_" + page);
        try {
            // Request the list only when no cached copy exists for this page; only a status "0"
            // reply is cached
            if (paysJson.equals("")) {
                Utils.showLog("payjson", "付费列表json==无缓存==" + json);
                byte[] bytes = doPost(reqURL, params);
                json = new String(bytes, "UTF-8");
                Utils.showLog("payjson", "付费列表json==" + json);
            } else {
                // Rereads the same key checked above, so this yields the same string already held
                // in paysJson.
                json = Utils.getData(context, "PayMainJson_" + page);
                Utils.showLog("payjson", "付费列表json==缓存===" + json);
            }
            // Runs on either the fresh network text or the cached copy; the branch taken above is
            // invisible to the parser.
            JsonResultObject resultObject = BaseJsonParse.jsonParsePayList(json);
            if (paysJson.equals("") && "0".equals(resultObject.status)) {
                // Written only when the text came from the network in this call; nothing in this
                // class removes or replaces the entry, so every later call for the same page is
                // answered from it without contacting the server.
                Utils.putData(context, "PayMainJson_" + page, json);
            }
            if (resultObject != null) {
                object = resultObject;
                Utils.showLog("payjson", "付费列表json==resultObject===");
            } else {
                object.status = "Error";
                Utils.showLog("payjson", "付费列表json==Error===");
            }
        } catch (Exception e) {
            e.printStackTrace();
            object.status = "Error";
            Utils.showLog("payjson", "付费列表json==Exception===");
        }
        return object;
    }

    /**
     * Posts post_id to the paid-content endpoint and parses the reply, using the same cache-first
     * pattern as GetPayList but keyed per post.
     */
    @Override
    public JsonResultObject GetPayContent(int post_id) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/payPost.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("post_id", post_id + ""));
        // The key is the bare decimal id with no prefix, so post 1057 is stored under "1057",
        // unlike the "PayMainJson_" keys used for list pages.
        String payContentJson = Utils.getData(context, post_id + "");
        String json = null;
        try {
            // Content is cached under the post id, when the reply's status is "0"
            if (payContentJson.equals("")) {
                byte[] bytes = doPost(reqURL, params);
                json = new String(bytes, "UTF-8");
                Utils.showLog("paycontent", "付费内容json==" + json);
            } else {
                // Rereads the key checked before the try, so this gives the same text as
                // payContentJson.
                json = Utils.getData(context, post_id + "");
                Utils.showLog("paycontent", "付费内容缓存json==" + json);
            }
            JsonResultObject resultObject = BaseJsonParse.jsonParsePayContent(json);
            if (payContentJson.equals("") && "0".equals(resultObject.status)) {
                // Only a reply fetched in this call and parsed to status "0" is kept; a cached
                // reply is never written back.
                Utils.putData(context, post_id + "", json);
            }
            if (resultObject != null) {
                object = resultObject;
            } else {
                object.status = "Error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts credentials to the login endpoint; which arguments are sent depends on loginType, and
     * the reply is parsed by jsonParseLogin.
     */
    @Override
    public JsonResultObject Login(String loginType, String uid, String username, String password, String image_url, String access_token) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/login.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("login_type", loginType));
        // For loginType "1" the call sends uid, the username as "nickname", image_url as
        // "avatar_large" and access_token, and password is ignored; for any other value it sends
        // username and "pwd", and uid, image_url and access_token are ignored. "login_type" is
        // sent in both cases.
        if (loginType.equals("1")) {
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("nickname", username));
            params.add(new BasicNameValuePair("avatar_large", image_url));
            params.add(new BasicNameValuePair("access_token", access_token));
        } else {
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("pwd", password));
        }
        Utils.showLog("loginjson", "reqURL===" + reqURL);
        String json = null;
        // The request is made outside any try; a null body is handled by the check that follows
        // instead of by an exception handler.
        byte[] bytes = doPost(reqURL, params);
        Utils.showLog("loginjson", "bytes===" + bytes);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("loginjson", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("loginjson", "错误" + e);
            }
            // Unlike the other POST calls, an empty body is rejected here as well as a null one,
            // so an empty reply ends with status "Error" and never reaches the parser.
            if (json != null && json.length() != 0) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseLogin(json);
                Utils.showLog("loginjson", "resultObject===" + (resultObject != null ? resultObject.status : null));
                // When the parser returns null, the fresh object from the start of the method is
                // returned and no status is set on it here.
                if (resultObject != null) {
                    object = resultObject;
                }
            } else {
                object.status = "Error";
                Utils.showLog("loginjson", "Error");
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id and parses the reply with jsonParseUcenter. Only a null body or a failed
     * decode sets "Error"; an empty body is still handed to the parser.
     */
    @Override
    public JsonResultObject GetUserInfo(String userID) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/userInfo.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", userID));
        Utils.showLog("ucenter", "reqURL===" + reqURL);
        Utils.showLog("ucenter", "params===" + params);
        String json = null;
        // Any failure inside doPost that yields null bytes leads to status "Error" via the else
        // branch at the end.
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("ucenter", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("ucenter", "错误" + e);
            }
            // json stays null only if decoding threw above, which is the one way past the byte
            // check to status "Error".
            if (json != null) {
                Utils.showLog("ucenter", "json===" + json);
                JsonResultObject resultObject = BaseJsonParse.jsonParseUcenter(json);
                if (resultObject != null) {
                    object = resultObject;
                }
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts eight string fields to the favourite endpoint, each under a name matching its
     * parameter and in the order given, then parses the reply with jsonParseFavorite. The raw JSON
     * is not attached to the result here.
     */
    @Override
    public JsonResultObject favorate(String user_id, String post_id, String post_title, String post_time, String post_url, String img_url, String favorate_time, String author) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/favorate.php");
        String reqURL = stringBuilder.toString();
        // Values are added as passed in; nothing here checks for null or empty arguments before
        // sending.
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("post_id", post_id));
        params.add(new BasicNameValuePair("post_title", post_title));
        params.add(new BasicNameValuePair("post_time", post_time));
        params.add(new BasicNameValuePair("post_url", post_url));
        params.add(new BasicNameValuePair("img_url", img_url));
        params.add(new BasicNameValuePair("favorate_time", favorate_time));
        params.add(new BasicNameValuePair("author", author));
        Utils.showLog("favoratejson", "reqURL===" + reqURL);
        Utils.showLog("favoratejson", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("favoratejson", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("favoratejson", "错误" + e);
            }
            if (json != null) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseFavorite(json);
                Utils.showLog("favoratejson", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }


    /**
     * Posts user_id and post_id to the cancel endpoint and parses with jsonParseCancle; errors
     * follow the same null-bytes and null-json rules as favorate.
     */
    @Override
    public JsonResultObject cancleFav(String user_id, String post_id) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/cancelFav.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("post_id", post_id));
        Utils.showLog("cancleFavjson", "reqURL===" + reqURL);
        Utils.showLog("cancleFavjson", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("cancleFavjson", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("cancleFavjson", "错误" + e);
            }
            if (json != null) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseCancle(json);
                Utils.showLog("cancleFavjson", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id and post_id to the purchase-check endpoint and parses with jsonParseIsPay; a
     * null parse result leaves the fresh object without a status set here.
     */
    @Override
    public JsonResultObject isPay(String user_id, String post_id) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://photo-site.example/interface/isPay.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("post_id", post_id));
        Utils.showLog("isPay", "reqURL===" + reqURL);
        Utils.showLog("isPay", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        Utils.showLog("isPay", "bytes===" + bytes);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("isPay", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("isPay", "错误" + e);
            }
            if (json != null) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseIsPay(json);
                Utils.showLog("isPay", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id, post_id, the comment text and the agent string, then parses with
     * jsonParseComment under the same error rules as the other POST calls.
     */
    @Override
    public JsonResultObject Comment(String user_id, String post_id, String content, String agent) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/comment.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("post_id", post_id));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("agent", agent));
        Utils.showLog("Comment", "reqURL===" + reqURL);
        Utils.showLog("Comment", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("Comment", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("Comment", "错误" + e);
            }
            if (json != null) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseComment(json);
                Utils.showLog("Comment", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * 推广广告详情的网络请求工具
     *
     * @param key_word http网络请求的参数
     * @return JsonResultObject 将要返回的实体
     */
    @Override
    public JsonResultObject detailAD(String key_word) {
        JsonResultObject object = new JsonResultObject();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://ads.photo-site.example/connector/starting_up_ad/key_word?keyword=").append(key_word);
        // key_word is appended as given, with no encoding in this method; the trim applies to the
        // whole URL, so a key word of "spring " leaves the URL ending in "keyword=spring".
        String reqURL = stringBuilder.toString().trim();
        Log.i(TAG, "detailAD reqURL===" + reqURL);
        try {
            // Inside the try, so a null body or a decoding failure is logged under TAG and
            // reported as status "Error".
            byte[] bytes = doget(reqURL);
            String json = new String(bytes, "UTF-8");
            Log.i(TAG, "detailAD json===" + json);
            JsonResultObject resultObject = BaseJsonParse.jsonParseDetailAD(json);
            if (resultObject != null) {
                object = resultObject;
            } else {
                object.status = "Error";
            }
        } catch (Exception e) {
            Log.i(TAG, "detailAD reqURL===Exception===" + e);
            e.printStackTrace();
            object.status = "Error";
        }
        return object;
    }

    /**
     * Fetches the start-up ad with a parameterless GET and parses it with jsonParseStartAD; any
     * exception, including one from a null body, gives status "Error", and the raw JSON is not
     * attached.
     */
    @Override
    public JsonResultObject StartAD() {

        JsonResultObject object = new JsonResultObject();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://ads.photo-site.example/connector/starting_up_ad/open_use");
        String reqURL = stringBuilder.toString();
        try {

            byte[] bytes = doget(reqURL);
            String json = new String(bytes, "UTF-8");
            JsonResultObject resultObject = BaseJsonParse.jsonParseStartAD(json);
            if (resultObject != null) {
                object = resultObject;
            } else {
                object.status = "Error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            object.status = "Error";
        }

        return object;

    }

    /**
     * Fetches the ad list by parameterless GET and parses it with jsonParseListAD; logs whether
     * parsing gave an object, and reports null parses and exceptions alike as status "Error".
     */
    @Override
    public JsonResultObject ListAD() {
        JsonResultObject object = new JsonResultObject();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://ads.photo-site.example/connector/starting_up_ad/list_ad");
        String reqURL = stringBuilder.toString();
        try {
            byte[] bytes = doget(reqURL);
            String json = new String(bytes, "UTF-8");
            Utils.showLog("NetClient", "listad===json==" + json);
            JsonResultObject resultObject = BaseJsonParse.jsonParseListAD(json);
            if (resultObject != null) {
                object = resultObject;
                Utils.showLog("NetClient", "listad===resultObject==SURE!!");
            } else {
                object.status = "Error";
                Utils.showLog("NetClient", "listad===resultObject==null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            object.status = "Error";
            Utils.showLog("NetClient", "listad===jsonError==" + e);
        }
        return object;
    }

    /**
     * Posts user_id, page and count to the favourites-list endpoint and parses with
     * jsonParseFavList, attaching the raw reply to whichever object is returned.
     */
    @Override
    public JsonResultObject FavoriteList(String user_id, int page, int count) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://photo-site.example/interface/favorList.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("count", count + ""));
        Utils.showLog("FavoriteList", "reqURL===" + reqURL);
        Utils.showLog("FavoriteList", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("FavoriteList", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("FavoriteList", "错误" + e);
            }
            if (json != null) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseFavList(json);
                // Logged before the result is replaced, so this shows the fresh object's json, not
                // the reply just received.
                Utils.showLog("FavoriteList", " object.json===" + object.json);
                Utils.showLog("FavoriteList", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
                // Also runs when the parser returned null, so the caller then gets the fresh
                // object carrying the raw text but with no status set here.
                object.json = json;
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id, page and count to the purchase-list endpoint and parses with
     * jsonParseBuyList; error handling and raw-JSON attachment match FavoriteList.
     */
    @Override
    public JsonResultObject BuyList(String user_id, int page, int count) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://photo-site.example/interface/buyList.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("count", count + ""));
        Utils.showLog("BuyList", "reqURL===" + reqURL);
        Utils.showLog("BuyList", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("BuyList", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("BuyList", "错误" + e);
            }
            if (json != null) {
                JsonResultObject resultObject = BaseJsonParse.jsonParseBuyList(json);
                Utils.showLog("BuyList", " object.json===" + object.json);
                Utils.showLog("BuyList", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
                // As in FavoriteList, the raw reply is attached even when the parser returned
                // null.
                object.json = json;
            } else {
                object.status = "Error";
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Requests the share image for an article by GET, with article_id appended to the query, and
     * parses with jsonParseGetSharePhotoUrl; the raw reply is attached to the result.
     */
    @Override
    public JsonResultObject GetShareUrl(String article_id) {
        JsonResultObject object = new JsonResultObject();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://ads.photo-site.example/merge/image_text_merger/mergeTextImg?id=");
        stringBuilder.append(article_id);
        String reqURL = stringBuilder.toString();
        Utils.showLog("GetShareUrl", "reqURL===" + reqURL);
        String json = null;
        // The fetch is outside any try, so a null body is caught by the explicit check below
        // rather than by an exception handler.
        byte[] bytes = doget(reqURL);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("GetShareUrl", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("GetShareUrl", "错误" + e);
            }
            if (json == null) {
                object.status = "Error";
            } else {
                JsonResultObject resultObject = BaseJsonParse.jsonParseGetSharePhotoUrl(json);
                Utils.showLog("GetShareUrl", " object.json===" + object.json);
                Utils.showLog("GetShareUrl", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
                // Attached on both parse outcomes, matching FavoriteList and BuyList.
                object.json = json;
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id to the balance endpoint and parses with jsonParseGetBalance, attaching the raw
     * reply; null bytes or a failed decode give status "Error".
     */
    @Override
    public JsonResultObject GetBalance(String user_id) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://photo-site.example/interface/getB.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        Utils.showLog("GetBalance", "reqURL===" + reqURL);
        Utils.showLog("GetBalance", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("GetBalance", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("GetBalance", "错误" + e);
            }
            if (json == null) {
                object.status = "Error";
            } else {
                JsonResultObject resultObject = BaseJsonParse
                        .jsonParseGetBalance(json);
                // Logs values from the fresh object before the parsed result replaces it, so this
                // does not show the balance from the reply.
                Utils.showLog("GetBalance", "账户余额===" + object.values);
                if (resultObject != null) {
                    object = resultObject;
                }
                object.json = json;
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id and fotoB to the save endpoint and parses with jsonParseAuth, attaching the
     * raw reply to the returned object.
     */
    @Override
    public JsonResultObject PayAuth(String user_id, String fotoB) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://photo-site.example/interface/aliSave.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("fotoB", fotoB));
        Utils.showLog("PayAuth", "reqURL===" + reqURL);
        Utils.showLog("PayAuth", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("PayAuth", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("PayAuth", "错误" + e);
            }
            if (json == null) {
                object.status = "Error";
            } else {
                JsonResultObject resultObject = BaseJsonParse
                        .jsonParseAuth(json);
                Utils.showLog("PayAuth", " object.json===" + object.json);
                Utils.showLog("PayAuth", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
                object.json = json;
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    /**
     * Posts user_id and post_id to the favourite-check endpoint and parses with jsonParseHasFav;
     * the raw JSON is not attached, and a null parse result leaves the fresh object unchanged.
     */
    @Override
    public JsonResultObject isFav(String user_id, String post_id) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/isFav.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("post_id", post_id));
        Utils.showLog("HasFavjson", "reqURL===" + reqURL);
        Utils.showLog("HasFavjson", "params===" + params);
        String json = null;
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("HasFavjson", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("HasFavjson", "错误" + e);
            }
            if (json == null) {
                object.status = "Error";
            } else {
                JsonResultObject resultObject = BaseJsonParse.jsonParseHasFav(json);
                Utils.showLog("HasFavjson", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
            }
        } else {
            object.status = "Error";
        }
        return object;
    }

    public JsonResultObject BuyArticle(String user_id, String post_id, String fotoB) {
        JsonResultObject object = new JsonResultObject();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("http://photo-site.example/interface/buy.php");
        String reqURL = stringBuilder.toString();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("post_id", post_id));
        params.add(new BasicNameValuePair("fotoB", fotoB));
        Utils.showLog("BuyArticle", "reqURL===" + reqURL);
        Utils.showLog("BuyArticle", "params===" + params);
        String json = null;
        // A null body skips decoding and parsing and yields status "Error"; a decoding failure
        // leaves json null and reaches the same status through the branch below.
        byte[] bytes = doPost(reqURL, params);
        if (null != bytes) {
            try {
                json = new String(bytes, "UTF-8");
                Utils.showLog("BuyArticle", "json===" + json);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showLog("BuyArticle", "错误" + e);
            }
            if (json == null) {
                object.status = "Error";
            } else {
                JsonResultObject resultObject = BaseJsonParse.jsonParseBuyArticle(json);
                Utils.showLog("BuyArticle", "resultObject===" + resultObject);
                if (resultObject != null) {
                    object = resultObject;
                }
            }
        } else {
            object.status = "Error";
        }
        return object;
    }
}
