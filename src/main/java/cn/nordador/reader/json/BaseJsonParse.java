/*
 * Turns JSON reply strings into JsonResultObject instances, one static method per reply shape.
 * Each method builds a fresh result, parses the text with org.json and copies the top-level
 * status, and usually a description or message, into it. It then reads the nested payload, often
 * only when the status matches that method's success code. Success codes differ by method: "ok"
 * for the post list, "0" for account and paid-content replies, and "1" for ads. No method throws
 * on bad JSON: a JSONException is caught and printed, and whatever fields were set before the
 * failing key are returned.
 */
package cn.nordador.reader.json;

import android.util.Log;

import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonParse {
    private final static String TAG = "BaseJsonParse";
    /**
     * Reads the paged post list. All four counters are read before anything is stored, so a reply
     * missing any of them returns a result with status null and zero counters. Posts are appended
     * one by one to the result's pre-created list; if the third of five posts lacks "large", the
     * first two stay in the list and the rest are dropped.
     */
    public static JsonResultObject jsonParseAllList(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            int count = jsonObject.getInt("count");
            int pages = jsonObject.getInt("pages");
            int count_total = jsonObject.getInt("count_total");
            resultObject.status=status;
            resultObject.count=count;
            resultObject.pages=pages;
            resultObject.count_total=count_total;
            // Any status other than "ok" keeps the counters but leaves the list empty.
            if (status.equals("ok")) {
                JSONArray jsonArray=jsonObject.getJSONArray("posts");
                Log.i("jsonjson", "jsonArray.length()="+jsonArray.length());
		        if (jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AllArticlesList model=new AllArticlesList();
                        JSONObject object=(JSONObject) jsonArray.opt(i);
                        int id=object.getInt("id");
                        String title= object.getString("title");
                        String largeurl= object.getString("large");
                        String url= object.getString("url");
                        String time= object.getString("modified");
                        // The author name comes from "nickname" inside the nested "author" object,
                        // not from a top-level field.
                        JSONObject objectAuthor = object.getJSONObject("author");
                        String author_name = objectAuthor.getString("nickname");
                        model.id=id;
                        model.title=title;
                        model.largeURL=largeurl;
                        model.url=url;
                        model.time=time;
                        model.author=author_name;
                        resultObject.allArticlesLists.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }		
		return resultObject;
    }

    /**
     * Reads a login reply, where status "0" means success; only then are the user fields read from
     * the nested "info" object. Status and description are copied first, so a failed login still
     * carries the server's description.
     */
    public static JsonResultObject jsonParseLogin(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            String description= jsonObject.getString("description");
            resultObject.status=status;
            resultObject.description=description;
            // 登录成功
            if (status.equals("0")) {
                JSONObject object = jsonObject.getJSONObject("info");
                Utils.showLog("loginjson","info=="+object);
                String avatar = object.getString("avatar");
                String userId = object.getString("user_id");
                String nickname= object.getString("nickname");
                // The plain "avatar" value is stored in avatar_large, the only avatar field on the
                // result.
                resultObject.avatar_large=avatar;
                resultObject.user_id=userId;
                resultObject.nickname=nickname;
                Utils.showLog("loginjson","=avatar="+avatar+"=user_id="+userId+"=nickname="+nickname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    /**
     * STATUS and AD_STATUS hold the same key, as do DESCRIPTION and AD_DESCRIPTION, so the methods
     * below mix them without effect.
     */
    private static final String STATUS = "status";
    private static final String DESCRIPTION = "description";
    /**
     * Reads the user-center counters from "data" when status is "0". They stay strings, so callers
     * must parse them to get numbers; favorNum goes to collectCount and buyNum to ownerCount.
     */
    public static JsonResultObject jsonParseUcenter(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(STATUS);
            String description= jsonObject.getString(DESCRIPTION);
            resultObject.status=status;
            resultObject.description=description;
            // 显示成功
            if (status.equals("0")) {
                JSONObject object = jsonObject.getJSONObject("data");
                Utils.showLog("ucenter","data=="+object);
                String favorNum = object.getString("favorNum");
                String buyNum = object.getString("buyNum");
                resultObject.collectCount=favorNum;
                resultObject.ownerCount=buyNum;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
    private static final String AD_STATUS = "status";
    /**
     * Like the four methods after it, reads only "status"; description and every other field stay
     * null, so callers can only branch on the status text.
     */
    public static JsonResultObject jsonParseFavorite(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            resultObject.status=status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    public static JsonResultObject jsonParseCancle(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            resultObject.status=status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    public static JsonResultObject jsonParseHasFav(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            resultObject.status=status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    public static JsonResultObject jsonParseIsPay(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            resultObject.status=status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    public static JsonResultObject jsonParseComment(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            resultObject.status=status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
    private static final String FAVLIST = "datas";
    /**
     * Reads the favorites list from "datas" without checking status, so a reply lacking the array
     * fails after status and description were copied. Items go into a local list that replaces
     * allArticlesLists only after every item has parsed; if any item lacks a key, the result keeps
     * its original empty list rather than a partial one.
     */
    public static JsonResultObject jsonParseFavList(String json){
        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject(json);
            String status = jsonObject.getString(STATUS);
            jsonResultObject.status=status;
            String description = jsonObject.getString(DESCRIPTION);
            jsonResultObject.description=description;
            JSONArray jsonArray=jsonObject.getJSONArray(FAVLIST);
            List<AllArticlesList> list = new ArrayList<AllArticlesList>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fullObject = jsonArray.getJSONObject(i);
                AllArticlesList artModel = new AllArticlesList();
                // Keys here carry a post_ prefix, unlike the post list reply, and author is a
                // plain string rather than a nested object.
                int post_id=fullObject.getInt("post_id");
                String post_title= fullObject.getString("post_title");
                String post_time= fullObject.getString("post_time");
                String post_url= fullObject.getString("post_url");
                String img_url= fullObject.getString("img_url");
                String author= fullObject.getString("author");
                Utils.showLog("jsonParseFavList","author=="+author);
                artModel.author=author;
                artModel.id=post_id;
                artModel.largeURL=img_url;
                artModel.time=post_time;
                artModel.title=post_title;
                artModel.url=post_url;
                list.add(artModel);
            }
            jsonResultObject.allArticlesLists=list;
            Utils.showLog("jsonParseFavList",""+list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObject;
    }
    /**
     * Same all-or-nothing list handling and "datas" array as jsonParseFavList, but items use
     * unprefixed id and title plus img_url and "excert"; author and time are not read, so those
     * model fields stay at their defaults.
     */
    public static JsonResultObject jsonParseBuyList(String json){
        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject(json);
            String status = jsonObject.getString(STATUS);
            jsonResultObject.status=status;
            String description = jsonObject.getString(DESCRIPTION);
            jsonResultObject.description=description;
            JSONArray jsonArray=jsonObject.getJSONArray(FAVLIST);
            List<AllArticlesList> list = new ArrayList<AllArticlesList>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fullObject = jsonArray.getJSONObject(i);
                AllArticlesList artModel = new AllArticlesList();
                int post_id=fullObject.getInt("id");
                String post_title= fullObject.getString("title");
                String img_url= fullObject.getString("img_url");
                String excert= fullObject.getString("excert");
                artModel.id=post_id;
                artModel.largeURL=img_url;
                artModel.title=post_title;
                artModel.excert=excert;
                list.add(artModel);
            }
            jsonResultObject.allArticlesLists=list;
            Utils.showLog("jsonParseFavList",""+list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObject;
    }
    /**
     * Takes the description from "message" rather than "description", and reads "url" into
     * image_url whatever the status is.
     */
    public static JsonResultObject jsonParseGetSharePhotoUrl(String json){
        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject(json);
            String status = jsonObject.getString(STATUS);
            jsonResultObject.status=status;
            String description = jsonObject.getString(AD_MESSAGE);
            jsonResultObject.description=description;
            String url=jsonObject.getString("url");
            jsonResultObject.image_url=url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObject;
    }

    private static final String AD_MESSAGE = "message";
    /**
     * Reads the detail-page ad. Status "1" means an ad is present, and then order, url and pic are
     * all required strings from "data". The pic value is stored as given, with no host prefix,
     * unlike the start and list ad parsers.
     */
    public static JsonResultObject jsonParseDetailAD(String json){

        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            jsonResultObject.status=status;
            String description= jsonObject.getString(AD_MESSAGE);
            jsonResultObject.description = description;
            if (status.equals("1")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String order = object.getString("order");
                String url = object.getString("url");
                String pic = object.getString("pic");
                Log.d(TAG,"===详细页广告=="+pic);
                jsonResultObject.order=order;
                jsonResultObject.adurl=url;
                jsonResultObject.pic=pic;
            }
        } catch (JSONException e) {
            Utils.showLog(TAG,"====关键词json==="+e);
            e.printStackTrace();
        }
        return jsonResultObject;
    }
    /**
     * Reads the launch ad. Unlike the other ad parsers, url and pic are optional here: optString
     * with a null fallback returns null for a missing key instead of throwing, so adurl or pic may
     * be null even on status "1".
     */
    public static JsonResultObject jsonParseStartAD(String json){
        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            jsonResultObject.status=status;
            String description= jsonObject.getString(AD_MESSAGE);
            jsonResultObject.description=description;
            if (status.equals("1")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String url = object.optString("url", null);
                String picture = object.optString("pic", null);
                // The fixed host prefix is added only when a path is present, so a missing pic
                // stays null rather than becoming a bare prefix.
                if(picture!=null) {
                    picture="http://ads.example"+picture;
                }
                Utils.showLog("list","pic==="+picture);
                jsonResultObject.adurl=url;
                jsonResultObject.pic=picture;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObject;
    }
    /**
     * Reads the list-page ad. Both keys are required and the fixed host prefix is always joined to
     * "pic", so a missing pic throws and leaves adurl and pic null.
     */
    public static JsonResultObject jsonParseListAD(String json){
        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            jsonResultObject.status=status;
            String description= jsonObject.getString(AD_MESSAGE);
            jsonResultObject.description = description;
            if (status.equals("1")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String url = object.getString("url");
                String picture = "http://ads.example"+object.getString("pic");
                Utils.showLog("BaseJsonParse","pic=="+picture);
                jsonResultObject.adurl=url;
                jsonResultObject.pic=picture;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObject;
    }
    private static final String AD_DESCRIPTION = "description";
    /**
     * Reads a balance nested twice: the "fotoB" object holds a "fotoB" string, which lands in
     * values. No status check is made, so a reply without that object fails after status and
     * description are already set.
     */
    public static JsonResultObject jsonParseGetBalance(String json){
        JsonResultObject jsonResultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            jsonResultObject.status=status;
            String description = jsonObject.getString(AD_DESCRIPTION);
            jsonResultObject.description=description;
            JSONObject object=jsonObject.getJSONObject("fotoB");
            String fotoB = object.getString("fotoB");
            jsonResultObject.values=fotoB;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObject;
    }
    private static final String COUNT = "counts";
    private static final String PAGES = "pages";
    /**
     * Reads the paid-article list. Its counter key is "counts" rather than "count", count_total is
     * never read and stays 0, and success is status "0". As in jsonParseAllList, the counters are
     * read before anything is stored, so a missing one returns a result with status null.
     */
    public static JsonResultObject jsonParsePayList(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            int count = jsonObject.getInt(COUNT);
            int pages = jsonObject.getInt(PAGES);
            resultObject.status=status;
            resultObject.count=count;
            resultObject.pages=pages;
            if (status.equals("0")) {
                Utils.showLog("payjson","付费列表请求成功");
                JSONArray jsonArray=jsonObject.getJSONArray("datas");
		        if (jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AllArticlesList model=new AllArticlesList();
                        JSONObject object=(JSONObject) jsonArray.opt(i);
                        int id=object.getInt("id");
                        String title= object.getString("title");
                        String largeurl= object.getString("img_url");
                        String excert=object.getString("excert");
                        model.id=id;
                        model.title=title;
                        model.largeURL=largeurl;
                        model.excert=excert;
                        // Appended items survive a later failing item here, unlike the
                        // all-or-nothing jsonParseFavList.
                        resultObject.allArticlesLists.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }		
	return resultObject;
    }
    /**
     * On status "0", copies content into html and title, and keeps the whole reply text in json
     * for callers to reread. Assignments run in order, so if "data" lacks "title", html is set
     * while title and json stay null.
     */
    public static JsonResultObject jsonParsePayContent(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            String description= jsonObject.getString("description");
            resultObject.status=status;
            resultObject.description=description;
            if (status.equals("0")) {
                Utils.showLog("paycontent","付费内容请求成功");
                JSONObject object = jsonObject.getJSONObject("data");
                resultObject.html=object.getString("content");
                resultObject.title=object.getString("title");
                resultObject.json=json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
    /**
     * Reads an authorization reply. Statuses "4" and "0" both carry a top-level "fotoB" string,
     * which is copied into values; here fotoB is a direct string, not the nested object
     * jsonParseGetBalance expects.
     */
    public static JsonResultObject jsonParseAuth(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            String description= jsonObject.getString(AD_DESCRIPTION);
            resultObject.status=status;
            resultObject.description=description;
            if (resultObject.status.equals("4")||resultObject.status.equals("0")) {
                resultObject.values=jsonObject.getString("fotoB");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
    /**
     * Copies only status and description; the caller decides success from the status text.
     */
    public static JsonResultObject jsonParseBuyArticle(String json){
        JsonResultObject resultObject=new JsonResultObject();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.getString(AD_STATUS);
            String description= jsonObject.getString(AD_DESCRIPTION);
            resultObject.status=status;
            resultObject.description=description;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
}
