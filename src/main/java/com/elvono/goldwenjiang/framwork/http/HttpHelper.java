/*
 * Static wrappers that send the app's network requests through OkHttpUtils and hand each response
 * to the caller's callback. Most of them POST one form field, params, to the address
 * SharePrefreceHelper currently stores. They read that address afresh on every call, so a changed
 * address applies to the next request. getStartUpPage and getUpDate post the same field to a fixed
 * proxy address instead. The last three build GET requests against a URL the caller supplies and
 * add their arguments as query parameters, and each callback's type parameter names the bean or
 * string the caller expects back.
 */
package com.elvono.goldwenjiang.framwork.http;

import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;
import com.elvono.goldwenjiang.framwork.bean.CoreSiteBean;
import com.elvono.goldwenjiang.framwork.bean.CustomMenu;
import com.elvono.goldwenjiang.framwork.bean.LoginBean;
import com.elvono.goldwenjiang.framwork.bean.MessageNumBean;
import com.elvono.goldwenjiang.framwork.bean.NoticeResultBean;
import com.elvono.goldwenjiang.framwork.bean.StartPageBean;
import com.elvono.goldwenjiang.framwork.bean.UpgradeResultBean;
import com.elvono.goldwenjiang.framwork.bean.UserDetailsBean;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.zhy.http.okhttp.OkHttpUtils;

public class HttpHelper {

    /**
     * 获取app启动的广告图片服务器地址
     *
     * @param params
     * @param callback
     */
    public static void getStartUpPage(String params, final HttpCallBack<StartPageBean> callback) {
        // Uses the fixed proxy address rather than the stored one, so this request does not depend
        // on any address having been saved.
        OkHttpUtils.post().url("http://news.example/dbProxy-wenjiang/proxy").addParams("params", params).build().execute(callback);
    }

    /**
     * 根据城市动态获取接口服务列表地址
     *
     * @param params
     * @param callback
     */
    public static void getServiceAddress(String params, final HttpCallBack<CoreSiteBean> callback) {
        // The stored address is read through the application-wide context on each call and used as
        // the URL, and params is posted as an already-built string.
        OkHttpUtils.post().url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }

    /**
     * 自定义栏目
     *
     * @param params
     * @param callback
     */
    public static void getCustomMenu(String params, final HttpCallBack<CustomMenu> callback) {
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }

    /**
     * 用户登录
     *
     * @param params
     * @param callback
     */
    public static void getLogin(String params, HttpArrayCallBack<LoginBean> callback) {
        // The login, user edit, password and feedback calls differ only in the callback type they
        // accept; the request itself is the same, so the server can tell them apart only by the
        // content of params.
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }

    /**
     * 查询用户信息
     *
     * @param params
     * @param callback
     */
    public static void getUserDetails(String params, HttpCallBack<UserDetailsBean> callback) {
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }

    /**
     * 修改用户信息
     * @param params
     * @param callback
     */
    public static void editUser(String params,HttpArrayCallBack<BasicsBean> callback){
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }

    /**
     * 修改密码
     *
     * @param params
     * @param callback
     */
    public static void editPassword(String params, HttpArrayCallBack<BasicsBean> callback) {
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }

    /**
     * 用户意见反馈
     * @param params
     * @param callback
     */
    public static void getFeedback(String params,HttpArrayCallBack<LoginBean> callback){
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }
    
    /**
     * 检查用户升级
     * @param params
     * @param callback
     */
    public static void getUpDate(String params,HttpArrayCallBack<UpgradeResultBean> callback){
        // The update check shares the fixed proxy address with getStartUpPage, not the stored
        // service address.
        OkHttpUtils.post().
                url("http://news.example/dbProxy-wenjiang/proxy").addParams("params", params).build().
                execute(callback);
    }
    
    /**
     * 获取个人中心数量接口
     * @param params
     * @param callback
     */
    public static void getMessageNum(String params,HttpCallBack<MessageNumBean> callback){
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }
    
    /**
     * 获取消息列表
     * @param params
     * @param callback
     */
    public static void getNoticeList(String params,HttpArrayCallBack<NoticeResultBean> callback){
        OkHttpUtils.post().
                url(SharePrefreceHelper.getInstence(MyApplication.getMyApplication()).getIpAdress()).addParams("params", params).build().
                execute(callback);
    }




    /**
     * 获取access_token信息
     * @param url
     * @param appid
     * @param secret
     * @param code
     * @param callback
     */
    public static void getWeiXinCode(String url,String appid,String secret ,String code,HttpStringCallBack<String> callback){
        // Builds an OAuth 2.0 authorization-code exchange: appid, secret and code come from the
        // caller, and grant_type is fixed to authorization_code. All four are sent as query
        // parameters of a GET to the caller's url.
        OkHttpUtils.get().
                url(url).
                addParams("appid",appid).
                addParams("secret",secret).
                addParams("code",code).
                addParams("grant_type","authorization_code").build().
                execute(callback);
    }

    /**
     * 获取 用户信息
     * @param url
     * @param access
     * @param openId
     * @param callback
     */
    public static void getWeiXinUserInfo(String url,String access,String openId,HttpStringCallBack<String> callback){
        // Expects the access token and openid that the exchange above returns, and delivers the
        // response as a raw string for the caller to parse.
        OkHttpUtils.get().
                url(url).
                addParams("access_token",access).
                addParams("openid",openId).build().
                execute(callback);
    }

    /**
     * 获取微博 用户信息
     * @param url
     * @param access
     * @param uid
     * @param callback
     */
    public static void getWeiBoUserInfo(String url,String access,String uid,HttpStringCallBack<String> callback){
        // Has the same shape as getWeiXinUserInfo, but identifies the user by uid instead of
        // openid.
        OkHttpUtils.get().
                url(url).
                addParams("access_token",access).
                addParams("uid",uid).build().
                execute(callback);
    }


}
