/*
 * Contract for the client data calls; every method returns a JsonResultObject, so callers unpack
 * each result the same way.
 */
package cn.nordador.reader.interfaces;

import cn.nordador.reader.json.JsonResultObject;

public interface ClientDataInterface {
    //文章目录
    JsonResultObject StartAD();
    JsonResultObject ListAD();
    JsonResultObject detailAD(String id);
    /**
     * Takes an int id while detailAD takes a String, so callers convert as each signature
     * requires.
     */
    JsonResultObject getAllLists(int id);
    //文章相关
    JsonResultObject favorate(String userId, String articleId,String tags,String artical_date, String title, String author,String thumb,String url);
    JsonResultObject cancleFav(String userId, String articleId);
    JsonResultObject isFav(String userId, String articleId);
    JsonResultObject isPay(String userId, String articleId);
    JsonResultObject Login(String userType, String userId, String cellphone, String email, String name, String picture);
    /**
     * FavoriteList and BuyList take pageSize before pageIndex; swapping the two ints compiles but
     * asks for a different page.
     */
    JsonResultObject FavoriteList(String userId, int pageSize,int pageIndex);
    JsonResultObject GetUserInfo(String userId);
    JsonResultObject Comment(String articleId, String parentId,String content,String typeStr);
    JsonResultObject GetShareUrl(String articleId);
    JsonResultObject GetBalance(String userId);
    JsonResultObject BuyList(String userId, int pageSize,int pageIndex);
    JsonResultObject GetPayList(int pageSize,int pageIndex);
    JsonResultObject PayAuth(String userId, String payId);
    /**
     * Pay ids are an int here but a String in PayAuth.
     */
    JsonResultObject GetPayContent(int payId);

}
