/*
 * Wraps the app server's HTTP endpoints for goods exchange, accounts, quiz games, video, news,
 * lottery numbers, daily rewards and user posts. Most methods put parameters into a JSONObject,
 * often with uid, uuid and other session values read from SharePref or ShareData built from the
 * stored Context, and pass it to HttpHelper. Many endpoints come in pairs: a request method
 * returns the raw response text and a separate parse method turns that text into beans, so callers
 * run the request first and feed its output to the parser. Upload methods build multipart POSTs
 * with Commons HttpClient directly, sending form values in the query string and files in the body.
 */
package com.galsalia.tv.hntvt.net;

import android.content.Context;

import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.beans.Gamer;
import com.galsalia.tv.hntvt.beans.Goods;
import com.galsalia.tv.hntvt.beans.GoodsExchange;
import com.galsalia.tv.hntvt.beans.IsAward;
import com.galsalia.tv.hntvt.beans.Noti;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.beans.ShopExchange;
import com.galsalia.tv.hntvt.beans.Sign_in_dialog_bean;
import com.galsalia.tv.hntvt.beans.Termlist;
import com.galsalia.tv.hntvt.beans.TopNews;
import com.galsalia.tv.hntvt.beans.Unique;
import com.galsalia.tv.hntvt.beans.UserLogin;
import com.galsalia.tv.hntvt.beans.UserRegister;
import com.galsalia.tv.hntvt.beans.VideoAwardlist;
import com.galsalia.tv.hntvt.beans.VideoList;
import com.galsalia.tv.hntvt.beans.YSZGodSort;
import com.galsalia.tv.hntvt.module.mainpage.hot.HotSportJsonParser;
import com.galsalia.tv.hntvt.module.mainpage.hot.SportImage;
import com.galsalia.tv.hntvt.module.mainpage.video.VideoJsonParser;
import com.galsalia.tv.hntvt.module.uploadservice.UploadDBTools;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.hntvt.MyVideo;
import galsalia.tv.hntvt.UploadData;

/**
 * Holds only the Context and base URLs; each call creates its own SharePref, ShareData and HTTP
 * objects. One instance can therefore be reused across calls, and the only state shared between
 * calls is what those preference stores persist.
 */
public class ServerAPI {

    /**
     * Base for most endpoints; each method appends a path that begins with "/".
     */
    private final String URL = "http://appserver.example/capi";
    private final String URL_1 = "http://appserver.example/capi";

    /**
     * Base for the daily login reward endpoints used by do_login_dialog and signGold.
     */
    private final String URL_SIGN = "http://appserver.example/adapi";
    /**
     * Ends with a slash, so the post methods append bare file names such as "index.php" with no
     * leading slash.
     */
    private String URL_BAO = "http://appserver.example/adapi/interface/";

    /**
     * Used only to build SharePref, ShareData and UploadDBTools on demand, so it must stay valid
     * for as long as this object makes calls.
     */
    private Context context;

    public ServerAPI(Context context) {
        this.context = context;
    }

    /**
     * Sends the stored session and terminal id plus a time check, then maps the JSON reply onto a
     * Prize. Missing required keys (s, result, pcount, seqid, awardtype) make getInt or getString
     * throw JSONException, and the caller gets no Prize. Side effects on ShareData happen before
     * that parsing, so they persist even when parsing fails.
     */
    public Prize checkSign() throws ClientProtocolException, IOException, JSONException {
        String url = URL + "/award/adcheck110.php";
        String response = null;

        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uuid = sp.getUuid();
        // tcode is the MD5 of the decimal millisecond time, and the same time goes out as t, so
        // the two parameters always come from one reading of the clock.
        long t = System.currentTimeMillis();
        String tcode = Utils.MD5("" + t);

        ShareData sd = new ShareData(context);
        String uterm = sd.getUterm();
        JSONObject boj = new JSONObject();

        boj.put("uid", uid);
        boj.put("uuid", uuid);
        boj.put("uterm", uterm);
        boj.put("t", "" + t);
        boj.put("tcode", tcode);

        // The raw reply is saved through saveYaoMsg before any parsing, so a later screen can read
        // it even if a JSONException follows below.
        response = HttpHelper.doGet(url, boj);

        ShareData share = new ShareData(context);
        share.saveYaoMsg(response);

        JSONObject obj = new JSONObject(response);

        int ret = 0;
        Prize p = new Prize();
        // Only 0 and 1 are mapped. Any other value of s or result leaves that flag as the new
        // Prize had it.
        ret = obj.getInt("s");
        if (ret == 0) {
            p.setSign(false);
        }
        if (ret == 1) {
            p.setSign(true);
        }

        ret = obj.getInt("result");
        if (ret == 0) {
            p.setResult(false);
        }
        if (ret == 1) {
            p.setResult(true);
        }

        p.setPcount(obj.getInt("pcount"));
        // The field is skipped when the server sends it as a blank string, because getInt cannot
        // convert "" and would throw. A present numeric value is read as an int.
        if (obj.has("awards") && !obj.getString("awards").trim().equals("")) {
            p.setAwards(obj.getInt("awards"));
        }
        if (obj.has("allawards") && !obj.getString("allawards").trim().equals("")) {
            p.setAllawards(obj.getInt("allawards"));
        }
        p.setSeqid(obj.getString("seqid"));
        if (obj.has("tid")) {
            p.setTid(obj.getInt("tid"));
        }

        if (obj.has("awardflag")) {
            p.setAwardflag(obj.getString("awardflag"));
        }

        // The returned tid is written back as uterm, so the next checkSign call sends the terminal
        // id that this reply assigned. Without a tid the stored uterm is kept.
        ShareData termData = new ShareData(context);
        if (obj.has("tid"))
            termData.saveUterm(obj.getInt("tid") + "");

        // awardtype chooses which extra fields are required: 1 needs title and keya to keyc, 99
        // needs the message, image, gift and share fields. Other values read none.
        int awardtype = obj.getInt("awardtype");
        p.setAwardtype(awardtype);

        if (awardtype == 1) {
            p.setTitle(obj.getString("title"));
            p.setKeya(obj.getString("keya"));
            p.setKeyb(obj.getString("keyb"));
            p.setKeyc(obj.getString("keyc"));
            if (obj.has("righto") && !obj.getString("righto").trim().equals("")) {
                p.setRighto(obj.getInt("righto"));
            }
        }

        // For type 99 awardflag is read with getString unguarded, so here it is mandatory, and it
        // overwrites any value set from the optional read above.
        if (awardtype == 99) {
            p.setTmsga(obj.getString("tmsga"));
            p.setDmsga(obj.getString("dmsga"));
            p.setTmsgb(obj.getString("tmsgb"));
            p.setDmsgb(obj.getString("dmsgb"));
            p.setImgurl(obj.getString("imgurl"));
            p.setImgurl1(obj.getString("imgurl1"));
            p.setImgurl2(obj.getString("imgurl2"));
            p.setGiftname(obj.getString("giftname"));
            p.setSharemsg(obj.getString("sharemsg"));
            p.setAwardflag(obj.getString("awardflag"));
        }

        return p;
    }

    /**
     * No parameters are sent. The reply is handed to parseVcode to pull out the integer vcode.
     */
    public String getVcode() throws ClientProtocolException, IOException {
        String url = URL + "/award/advcode.php";

        return HttpHelper.doGet(url, null);
    }

    /**
     * Throws JSONException if the reply has no vcode or it is not numeric.
     */
    public int parseVcode(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        int ret = obj.getInt("vcode");

        return ret;
    }

    /********************************************************** 商品兑换接口 **********************************************************/
    public String getGoods(int page) throws ClientProtocolException, IOException, JSONException {
        // Sends only the page number p. The raw reply feeds both parseGoods for the items and
        // parseGoodsPage for the page value.
        String url = URL + "/goods/list.php";
        JSONObject obj = new JSONObject();
        obj.put("p", page);
        String response = null;
        response = HttpHelper.doGet(url, obj);
        SDLog.i("info", response);
        return response;
    }

    /**
     * 解析所有商品
     */
    public ArrayList<Goods> parseGoods(String json) throws JSONException {
        // mainurl and product are required. Each product must carry every field read below, or the
        // whole parse fails with JSONException.
        JSONObject obj = new JSONObject(json);
        ArrayList<Goods> list = new ArrayList<Goods>();
        String mainurl = obj.getString("mainurl");
        JSONArray array = obj.getJSONArray("product");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Goods goods = new Goods();
            String imageurl = o.getString("image");
            // A link is treated as relative when "http" does not occur anywhere in it, and then
            // mainurl is put in front. For example, mainurl M and image "a.jpg" become M +
            // "a.jpg", while an absolute link is kept as is.
            if (imageurl.lastIndexOf("http") == -1)
                imageurl = mainurl + o.getString("image");
            goods.setImage(imageurl);
            String url = o.getString("url");
            if (url.lastIndexOf("http") == -1)
                url = mainurl + o.getString("url");
            goods.setUrl(url);
            goods.setName(o.getString("name"));
            goods.setPrice(o.getString("price"));
            goods.setCoin(o.getString("coin"));
            goods.setStock(o.getString("stock"));
            goods.setPid(o.getString("pid"));
            // Items from this list are tagged with type "1". The detail and exchange parsers below
            // do not set a type.
            goods.setType("1");
            list.add(goods);
        }
        return list;
    }

    /**
     * Reads the page number the server echoes back as p, which callers can use to request the
     * following page.
     */
    public int parseGoodsPage(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        int ret = obj.getInt("p");
        return ret;
    }

    /**
     * 获取用户兑换完成产品列表
     */
    public String doHaveExchangeProduct(String userid, String page) throws JSONException, ClientProtocolException,
            IOException {
        // userid and p are sent as the caller passes them. The reply is meant for
        // parseHaveExchangeProduct.
        String url = URL + "/goods/changelist.php";
        JSONObject obj = new JSONObject();
        obj.put("userid", userid);
        obj.put("p", page);
        SDLog.i("info", "获取已兑换产品信息" + url);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 解析已完成兑换产品列表
     */
    public ArrayList<GoodsExchange> parseHaveExchangeProduct(String json) throws JSONException {
        // Every entry of product must contain all seven string fields. Unlike parseHaveHotReward,
        // no url is read.
        ArrayList<GoodsExchange> eGoods = new ArrayList<GoodsExchange>();
        JSONObject all = new JSONObject(json);
        JSONArray array = all.getJSONArray("product");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            GoodsExchange good = new GoodsExchange();
            good.setName(obj.getString("name"));
            good.setFlag(obj.getString("flag"));
            good.setImageurl(obj.getString("imageurl"));
            good.setPid(obj.getString("pid"));
            good.setBuyuuid(obj.getString("buyuuid"));
            good.setChange(obj.getString("change"));
            good.setConsume(obj.getString("consume"));
            eGoods.add(good);
        }
        return eGoods;
    }

    /**
     * 获取商品详情
     */
    public String doGetGoodsDetail(String pid) throws JSONException, ClientProtocolException, IOException {
        // Sends only pid. The reply goes to parseGoodsDetais, which accepts partial objects.
        String url = URL + "/goods/showbyid110.php";
        JSONObject obj = new JSONObject();
        obj.put("pid", pid);
        SDLog.i("info", "商品url" + url);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * Each field is copied only when present, so a reply with some keys missing still yields a
     * Goods with the rest filled. Unlike parseGoods, relative image or url links are not joined
     * with a base URL.
     */
    public Goods parseGoodsDetais(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Goods good = new Goods();
        if (obj.has("image")) {
            good.setImage(obj.getString("image"));
        }
        if (obj.has("url")) {
            good.setUrl(obj.getString("url"));
        }
        if (obj.has("name")) {
            good.setName(obj.getString("name"));
        }
        if (obj.has("price")) {
            good.setPrice(obj.getString("price"));
        }
        if (obj.has("coin")) {
            good.setCoin(obj.getString("coin"));
        }
        if (obj.has("stock")) {
            good.setStock(obj.getString("stock"));
        }
        if (obj.has("pid")) {
            good.setPid(obj.getString("pid"));
        }
        if (obj.has("show")) {
            good.setShow(obj.getString("show"));
        }
        return good;
    }

    /**
     * 获取商品兑换操作
     */
    public String doGetExchange(String pid, String uid, String uuid, String key, String cnum) throws JSONException,
            ClientProtocolException, IOException {
        // Sends the exchange request with all five values as given. parseExchange reads result,
        // msg and count from the reply.
        String url = URL + "/goods/changebyid110.php";
        JSONObject obj = new JSONObject();
        obj.put("pid", pid);
        obj.put("uid", uid);
        obj.put("uuid", uuid);
        obj.put("key", key);
        obj.put("cnum", cnum);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 解析商品兑换结果
     */
    public ShopExchange parseExchange(String json) throws JSONException {
        // All three fields are required strings. A missing one throws JSONException instead of
        // returning a partial ShopExchange.
        JSONObject obj = new JSONObject(json);
        ShopExchange shop = new ShopExchange();
        shop.setResult(obj.getString("result"));
        shop.setMsg(obj.getString("msg"));
        shop.setCount(obj.getString("count"));
        return shop;
    }

    /********************************************************** 商品兑换接口 **********************************************************/

    /********************************************************** 注册登录接口 **********************************************************/
    public String doRegister(String phoneNum, String password, String coin, String vcode, String icode, String nickname,
                             String gender, String birth, String carneer) throws JSONException, ClientProtocolException, IOException {
        // Posts the registration form through HttpHelper.getEntity and decodes the reply body as
        // UTF-8. The optional profile fields are added only when non-null, and pushid comes from
        // ShareData at call time.
        String url = URL + "/user/createuser105.php";
        String response = null;
        // Math.random() lies in [0, 1), so key lies in 100..998. For example, 0.5 gives 0.5 * 899
        // + 100 = 549.5, which the cast truncates to 549.
        int key = (int) (Math.random() * (999 - 100) + 100);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m", phoneNum));
        params.add(new BasicNameValuePair("p", password));
        params.add(new BasicNameValuePair("c", coin));
        params.add(new BasicNameValuePair("vcode", vcode));
        params.add(new BasicNameValuePair("icode", icode));
        params.add(new BasicNameValuePair("key", "" + key));

        // The logged URL shows the password as "***". pushid is read from ShareData here and read
        // again when the parameter is added below.
        SDLog.i(
                "info",
                "注册的连接:"
                        + url
                        + "?m="
                        + phoneNum
                        + "&p="
                        + "***"
                        + "&c="
                        + coin
                        + "&vcode="
                        + vcode
                        + "&icode="
                        + icode
                        + "&key="
                        + key
                        + "&pushid="
                        + (new ShareData(context)).getPushUserID() + "&t=1");
        // A null profile value leaves the parameter out of the request entirely, rather than
        // sending an empty string.
        if (nickname != null) {
            params.add(new BasicNameValuePair("nickname", nickname));
        }
        if (gender != null) {
            params.add(new BasicNameValuePair("gender", gender));
        }
        if (birth != null) {
            params.add(new BasicNameValuePair("birth", birth));
        }
        if (carneer != null) {
            params.add(new BasicNameValuePair("carneer", carneer));
        }
        params.add(new BasicNameValuePair("pushid", (new ShareData(context)).getPushUserID()));
        params.add(new BasicNameValuePair("t", "1"));

        // The parameters go in the body via METHOD_POST, and EntityUtils reads the whole entity as
        // UTF-8 text.
        HttpEntity entity = HttpHelper.getEntity(url, params, HttpHelper.METHOD_POST);
        response = EntityUtils.toString(entity, "UTF-8");
        return response;
    }

    /**
     * result, msg, uid, uuid and key are required and throw JSONException if absent. award is
     * copied only when the server includes it.
     */
    public UserRegister parseRegister(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String result = obj.getString("result");
        String msg = obj.getString("msg");
        String uid = obj.getString("uid");
        String uuid = obj.getString("uuid");
        String key = obj.getString("key");
        UserRegister ur = new UserRegister();
        ur.setResult(result);
        ur.setMsg(msg);
        ur.setUid(uid);
        ur.setUuid(uuid);
        ur.setKey("" + key);
        if (obj.has("award")) {
            String award = obj.getString("award");
            ur.setAward(award);
        }
        return ur;
    }

    /**
     * Posts m and c as form parameters. The UTF-8 body is usually passed to parseCode, which
     * returns only result.
     */
    public String sentCode(String callNum, String code) throws IOException {
        String url = URL + "/user/getcode110.php";
        String response = null;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m", callNum));
        params.add(new BasicNameValuePair("c", code));

        HttpEntity entity = HttpHelper.getEntity(url, params, HttpHelper.METHOD_POST);
        response = EntityUtils.toString(entity, "UTF-8");
        return response;
    }

    public String parseCode(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String codeStr = obj.getString("result");
        return codeStr;
    }

    /**
     * Posts phone, password, a random three-digit key in 100..998, the stored push id and t=1. The
     * UTF-8 reply is meant for parseLogin.
     */
    public String doLogin(String phoneNum, String password) throws IOException {
        String url = URL + "/user/checkuser2.php";

        int key = (int) (Math.random() * (999 - 100) + 100);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m", phoneNum));
        params.add(new BasicNameValuePair("p", password));
        params.add(new BasicNameValuePair("key", "" + key));

        params.add(new BasicNameValuePair("pushid", (new ShareData(context)).getPushUserID()));
        params.add(new BasicNameValuePair("t", "1"));

        HttpEntity entity = HttpHelper.getEntity(url, params, HttpHelper.METHOD_POST);
        String response = null;

        // Only the phone number and a masked password appear in this log line.
        SDLog.i("info", "登录的连接:" + url + "?m=" + phoneNum + "&p=" + "***");

        response = EntityUtils.toString(entity, "UTF-8");

        SDLog.i("info", url);
        return response;
    }

    /**
     * result, nickname, uid, uuid and key are required. Profile fields, msg, coin and the two
     * flags are copied only when present, so older replies without them still parse.
     */
    public UserLogin parseLogin(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        String key = obj.getString("key");

        UserLogin ul = new UserLogin();
        ul.setResult(obj.getString("result"));
        ul.setNickname(obj.getString("nickname"));
        ul.setUid(obj.getString("uid"));
        ul.setUuid(obj.getString("uuid"));
        ul.setKey("" + key);
        if (obj.has("sinaweibo"))
            ul.setSinaweibo(obj.getString("sinaweibo"));
        if (obj.has("qqid"))
            ul.setQqid(obj.getString("qqid"));
        if (obj.has("uaddress"))
            ul.setUaddress(obj.getString("uaddress"));
        if (obj.has("ucarneer"))
            ul.setUcarneer(obj.getString("ucarneer"));
        if (obj.has("gender"))
            ul.setGender(obj.getString("gender"));
        if (obj.has("birth"))
            ul.setBirth(obj.getString("birth"));
        if (obj.has("phone"))
            ul.setPhone(obj.getString("phone"));
        if (obj.has("userimage"))
            ul.setUserimage(obj.getString("userimage"));

        if (obj.has("msg"))
            ul.setMsg(obj.getString("msg"));

        if (obj.has("coin"))
            ul.setCoin(obj.getString("coin"));

        if (obj.has("infoflag"))
            ul.setInfoflag(obj.getString("infoflag"));

        if (obj.has("inviteflag"))
            ul.setInviteflag(obj.getString("inviteflag"));

        return ul;
    }

    /**
     * Posts phone, new password, code and a random key in 100..998, and returns the UTF-8 reply
     * text unparsed.
     */
    public String doFoundBackPassword(String phoneNum, String password, String code) throws IOException {
        String url = URL + "/user/changepwd103.php";
        String response = null;

        int key = (int) (Math.random() * (999 - 100) + 100);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("m", phoneNum));
        params.add(new BasicNameValuePair("p", password));
        params.add(new BasicNameValuePair("c", code));
        params.add(new BasicNameValuePair("key", "" + key));

        HttpEntity entity = HttpHelper.getEntity(url, params, HttpHelper.METHOD_POST);
        response = EntityUtils.toString(entity, "UTF-8");
        return response;
    }

    /**
     * Profile fields travel in the query string and the optional picture in a multipart body under
     * the form name "myfile". Without a file, the POST goes out with no body. The result is the
     * response text on status 200 and "" for any other status.
     */
    public String doMyInfoHeadPic(File file, JSONObject arg) throws HttpException, IOException {
        String url = URL + "/user/updateuser104.php";

        HttpClient client = null;
        MultipartRequestEntity entity = null;
        String result = "";
        // Each value is URL-encoded as UTF-8, and "&" is added only when another key follows, so
        // {a:1, b:2} becomes "?a=1&b=2". A null or empty arg leaves the bare URL.
        if (arg != null && arg.length() > 0) {
            StringBuffer newUrl = new StringBuffer(url);
            newUrl.append("?");
            Iterator<String> ite = arg.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                try {
                    newUrl.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
                    if (ite.hasNext()) {
                        newUrl.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url = newUrl.toString();
        }
        SDLog.i("info", url);
        PostMethod post = new PostMethod(url);

        Part[] parts = null;
        if (file != null) {
            Part part = new FilePart("myfile", file);
            parts = new Part[] { part };
            entity = new MultipartRequestEntity(parts, post.getParams());

        }

        client = new HttpClient();

        if (entity != null) {
            post.setRequestEntity(entity);
        }
        client.executeMethod(post);

        // Any status other than 200 returns "" with no exception, so callers must treat an empty
        // string as failure.
        if (post.getStatusCode() == 200) {
            result = post.getResponseBodyAsString();
        }
        // The connection is released after the body is read, because getResponseBodyAsString needs
        // it still open.
        post.releaseConnection();
        return result;
    }

    /**
     * 修改用户信息
     * */
    public String parseMyInfo(String json) throws JSONException {
        // Returns only the result field, and throws JSONException when it is missing.
        JSONObject obj = new JSONObject(json);
        String codeStr = obj.getString("result");
        return codeStr;
    }

    /**
     * The current uid is added to arg as userid before the query string is built, so it travels in
     * the URL together with the caller's fields. Images and audio go as multipart file parts.
     */
    public String doUploadNews1(JSONObject arg, File[] file, File soundFile) throws HttpException, IOException {

        String url = URL + "/donews.php";

        HttpClient client = null;
        MultipartRequestEntity entity = null;
        String result = "";
        try {
            arg.put("userid", (new SharePref(context)).getUid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (arg != null && arg.length() > 0) {
            StringBuffer newUrl = new StringBuffer(url);
            newUrl.append("?");
            Iterator<String> ite = arg.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                try {
                    newUrl.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
                    if (ite.hasNext()) {
                        newUrl.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url = newUrl.toString();
        }
        SDLog.i("info", url);
        PostMethod post = new PostMethod(url);

        Part[] parts = null;

        // num counts the parts: one per image plus one for audio. With two images and a sound
        // file, num is 3.
        int num = 0;
        if (soundFile != null) {
            num++;
        }
        if (file != null) {
            num += file.length;
        }

        if (num != 0) {
            parts = new FilePart[num];
        }

        // Images fill indexes 0 to n-1 as myimg1 to myimgN, and the audio takes the last slot num
        // - 1. In the three-part example that gives [myimg1, myimg2, myaudio].
        if (file != null) {
            for (int i = 0; i < file.length; i++) {

                FilePart fp = new FilePart("myimg" + (i + 1), file[i]);
                parts[i] = fp;
            }
        }
        if (soundFile != null) {
            FilePart fp = new FilePart("myaudio", soundFile);
            parts[num - 1] = fp;
        }

        // With neither images nor audio, the POST is sent with only the query string. Otherwise
        // the parts become a multipart entity built with the POST's own params.
        if (soundFile == null && file == null) {
            client = new HttpClient();
            client.executeMethod(post);
            if (post.getStatusCode() == 200) {
                result = post.getResponseBodyAsString();
            }
        } else {
            client = new HttpClient();
            HttpMethodParams ms = post.getParams();
            entity = new MultipartRequestEntity(parts, ms);

            if (entity != null) {
                post.setRequestEntity(entity);
            }
            client.executeMethod(post);
            if (post.getStatusCode() == 200) {
                result = post.getResponseBodyAsString();
            }
        }

        post.releaseConnection();
        return result;
    }

    /**
     * Unlike doUploadNews1, no files are sent: the picture and sound references are added to arg
     * as myimg1..myimgN and myaudio1 and sent through HttpHelper.doGet together with userid.
     */
    public String doUploadNews(JSONObject arg, String[] pic, String sound) throws HttpException, IOException {

        String url = URL + "/donews107.php";
        try {
            arg.put("userid", (new SharePref(context)).getUid());

            if (pic != null) {
                for (int i = 0; i < pic.length; i++) {
                    arg.put("myimg" + (i + 1), pic[i]);
                }
            }

            // An empty sound string is treated as absent, so myaudio1 is left out.
            if (sound != null && !sound.equals("")) {
                arg.put("myaudio1", sound);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        return HttpHelper.doGet(url, arg);
    }

    /**
     * Takes one JSON string and returns its result field. The two-argument parseNews below is a
     * request method that shares only the name.
     */
    public String parseNews(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String newsStr = obj.getString("result");
        return newsStr;
    }

    /**
     * Same query-string and multipart pattern as doMyInfoHeadPic, but the single file is posted
     * under the form name "myaudio" to the feedback endpoint.
     */
    public String doFeedback(File file, JSONObject arg) throws HttpException, IOException {
        String url = URL + "/dofeedback.php";

        HttpClient client = null;
        MultipartRequestEntity entity = null;
        String result = "";
        if (arg != null && arg.length() > 0) {
            StringBuffer newUrl = new StringBuffer(url);
            newUrl.append("?");
            Iterator<String> ite = arg.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                try {
                    newUrl.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
                    if (ite.hasNext()) {
                        newUrl.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url = newUrl.toString();
        }
        SDLog.i("info", url);
        PostMethod post = new PostMethod(url);

        Part[] parts = null;
        if (file != null) {
            Part part = new FilePart("myaudio", file);
            parts = new Part[] { part };
            entity = new MultipartRequestEntity(parts, post.getParams());

        }
        client = new HttpClient();

        if (entity != null) {
            post.setRequestEntity(entity);
        }
        client.executeMethod(post);

        if (post.getStatusCode() == 200) {
            result = post.getResponseBodyAsString();
        }

        post.releaseConnection();
        return result;
    }

    public String parseFeedback(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String feedbackStr = obj.getString("result");
        return feedbackStr;
    }

    /**
     * 绑定微博信息
     */
    public String doBindWeiBo(String u, String t, String weiboid) throws JSONException, ClientProtocolException,
            IOException {
        // Sends u, t and weiboid. parseBindWeiBo extracts result from the reply.
        String url = URL + "/user/binduser.php";
        String response = null;
        JSONObject obj = new JSONObject();
        obj.put("u", u);
        obj.put("t", t);
        obj.put("weiboid", weiboid);
        response = HttpHelper.doGet(url, obj);
        SDLog.i("info", url);
        return response;
    }

    /**
     * 解析绑定微博信息
     */
    public String parseBindWeiBo(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String result = obj.getString("result");
        return result;
    }

    /**
     * 去掉微博信息
     */
    public String removeBindWeiBo(String u, String t) throws JSONException, ClientProtocolException, IOException {
        // Sends only u and t. The reply is read by parseRemoveBindWeiBo.
        String url = URL + "/user/unbinduser.php";
        String response = null;
        JSONObject obj = new JSONObject();
        obj.put("u", u);
        obj.put("t", t);
        response = HttpHelper.doGet(url, obj);
        SDLog.i("info", url);
        return response;
    }

    /**
     * 解析去掉微博信息
     */
    public String parseRemoveBindWeiBo(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String result = obj.getString("result");
        return result;
    }

    /**
     * 奖励积分
     */
    public String doBonusPoint(String u, String t) throws JSONException, ClientProtocolException, IOException {
        // Sends u and t to the extra-user endpoint, and parseBonusPoint reads result from the
        // reply.
        String url = URL + "/user/extrauser.php";
        String response = null;
        JSONObject obj = new JSONObject();
        obj.put("u", u);
        obj.put("t", t);
        response = HttpHelper.doGet(url, obj);
        SDLog.i("info", url);
        return response;
    }

    public String parseBonusPoint(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String result = obj.getString("result");
        return result;
    }

    /**
     * Sends no parameters and returns the reply text as is.
     */
    public String getAD() throws ClientProtocolException, IOException {
        String url = URL + "/sign.php";
        return HttpHelper.doGet(url, null);
    }

    /**
     * 获取后台判断参数
     */
    public String getBackend() throws ClientProtocolException, IOException {
        // Parameterless like getAD. The caller interprets the reply.
        String url = URL + "/getbackend107.php";
        return HttpHelper.doGet(url, null);
    }

    /********************************************************** 注册登录接口 **********************************************************/

    /**
     * 奖品确认
     */
    public boolean uploadPrize(String seq, String seqid, int coin) throws JSONException, ClientProtocolException,
            IOException {
        // Confirms a prize with the stored uid and uuid, and returns true only when the reply's s
        // equals 1. Any other value returns false, and a reply without s throws JSONException.
        String url = URL + "/award/adconfirm103.php";

        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uuid = sp.getUuid();

        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("uuid", uuid);
        obj.put("seq", seq);
        // seqid is passed through Utils.numberEncryptOffen before sending, while seq goes as is.
        obj.put("seqid", Utils.numberEncryptOffen(seqid));
        // The coin amount is sent under the name "t".
        obj.put("t", coin);

        boolean ret = false;
        String response = null;
        response = HttpHelper.doGet(url, obj);
        JSONObject o = new JSONObject(response);
        int b = o.getInt("s");
        if (b == 1) {
            ret = true;
        }
        return ret;
    }

    /********************************************************** 抢答接口 **********************************************************/

    /**
     * 获取抢答参与人
     */
    public ArrayList<Gamer> getGamers(int uid, int num) throws JSONException, ClientProtocolException, IOException {
        // A uid of 0 leaves the uid parameter out. playnum is sent as given.
        String url = URL + "/game/getplayer108.php";
        ArrayList<Gamer> list = new ArrayList<Gamer>();
        JSONObject obj = new JSONObject();
        if (uid != 0) {
            obj.put("uid", uid);
        }
        obj.put("playnum", num);
        String response = HttpHelper.doGet(url, obj);

        JSONObject obj1 = new JSONObject(response);
        // seqid and the optional w come from the top level of the reply and are copied into each
        // Gamer, so every player in one reply carries the same values; w is "" when absent.
        String gaimeid = obj1.getString("seqid");
        JSONArray array = obj1.getJSONArray("player");
        String w = "";
        if (obj1.has("w")) {
            w = obj1.getString("w");
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject g = array.getJSONObject(i);
            Gamer gamer = new Gamer();
            gamer.setBimage(g.getString("bimage"));
            gamer.setCoin(g.getInt("coin"));
            gamer.setImage(g.getString("image"));
            gamer.setName(g.getString("name"));
            gamer.setSeqid(gaimeid);
            gamer.setUid(g.getInt("uid"));
            gamer.setW(w);
            list.add(gamer);
        }
        return list;
    }

    /**
     * 获取电视互动游戏的对手
     */
    public String getGodGamer(String vtype) throws JSONException, ClientProtocolException, IOException {

        // Builds the request from stored state: the uid (if any), the current Unix time in seconds
        // as t, and its encoded form as c. vtype is added only when non-null. The raw reply is
        // meant for paserGamer.
        String url = URL + "/game/gettvplayer107.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uidStr = sp.getUid();
        int uid = 0;
        // A blank stored uid stays 0 and is not sent. A non-numeric uid makes Integer.valueOf
        // throw NumberFormatException, which this method does not catch.
        if (!uidStr.trim().equals("")) {
            uid = Integer.valueOf(uidStr);
        }
        if (uid != 0) {
            obj.put("uid", Utils.numberEncryptOffen("" + uid));
        }
        // Seconds, not milliseconds. t and c come from the same string, so they always describe
        // one instant.
        String time = (System.currentTimeMillis() / 1000) + "";
        obj.put("t", time);
        obj.put("c", Utils.numberEncryptOffen(time));
        if (vtype != null) {
            obj.put("vtype", vtype);
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * Reads only the first entry of player and ignores the rest. An empty array makes
     * getJSONObject(0) throw JSONException.
     */
    public Gamer paserGamer(String data) throws JSONException {
        JSONObject obj1 = new JSONObject(data);
        String gaimeid = obj1.getString("seqid");
        JSONArray array = obj1.getJSONArray("player");
        JSONObject g = array.getJSONObject(0);
        Gamer gamer = new Gamer();
        gamer.setBimage(g.getString("bimage"));
        gamer.setCoin(g.getInt("coin"));
        gamer.setImage(g.getString("image"));
        gamer.setName(g.getString("name"));
        gamer.setSeqid(gaimeid);
        gamer.setUid(g.getInt("uid"));
        return gamer;
    }

    /**
     * 更新抢答结果
     */
    public String updateGame(String seqid, int uid, String number, int num, boolean isRc) throws ClientProtocolException,
            IOException, JSONException {
        // ver is fixed at "108a". seqid and msg are sent encoded, while playnum and uid go as
        // plain values.
        String url = URL + "/game/updategame108.php";

        JSONObject obj = new JSONObject();
        SDLog.i("info", "old seqid: " + seqid);
        obj.put("ver", "108a");
        try {
            obj.put("seqid", Utils.numberEncryptOffen(seqid));
            obj.put("msg", Utils.numberEncryptOffen(number));
            obj.put("playnum", num);
            // A uid of 0 is sent as an empty string, unlike getGamers, which leaves the key out.
            // rc is 1 or 0 from isRc.
            if (uid != 0) {
                obj.put("uid", uid);
            } else {
                obj.put("uid", "");
            }
            if (isRc) {
                obj.put("rc", 1);
            } else {
                obj.put("rc", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return HttpHelper.doGet(url, obj);
    }

    /**
     * Reads uid, phone and name from SharePref, encodes the ids, and packs the score pair a, b
     * into vmsg. vend "z" is added only on the final update. JSON errors while building are
     * printed and the request is still sent.
     */
    public String updateGodGame(String type, String seqid, int num, String key, int a, int b, boolean isEnd) throws ClientProtocolException,
            IOException, JSONException {
        String url = URL + "/game/uptvdategame107.php";

        JSONObject obj = new JSONObject();
        SDLog.i("info", "old seqid: " + seqid);
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String phone = sp.getUserNumber();
        String uname = sp.getUserName();
        try {
            obj.put("seqid", Utils.numberEncryptOffen(seqid));
            obj.put("uid", Utils.numberEncryptOffen(uid));
            obj.put("uname", uname);
            obj.put("up", Utils.numberEncryptOffen(phone));
            obj.put("vnum", num);
            // uid + key is string concatenation, so uid "12" with key "ab" encodes "12ab".
            obj.put("vkey", Utils.numberEncryptOffen(uid + key));
            // 8位随机前缀，后接两位点数和胜负标记
            String vmsg = (long) (10000000 + (new Random().nextDouble() * 89999999)) + "";
            // Values 0 to 9 are padded to two characters. For example, prefix 12345678 with a = 7
            // and b = 1 gives "12345678071", and a = 12 gives "12345678121".
            if (a < 10) {
                vmsg += "0" + a;
            } else {
                vmsg += a;
            }
            vmsg += (b);

            if (type != null) {
                obj.put("vtype", type);
            }
            obj.put("vmsg", Utils.numberEncryptOffen(vmsg));

            if (isEnd)
                obj.put("vend", "z");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpHelper.doGet(url, obj);
        SDLog.i("info", "updateGodGame ==>  "+response);
        return response;
    }

    /**
     * 上传推送ID，用于消息推送
     */
    public void sendPushUserID(String user_id) throws ClientProtocolException, IOException {
        // Registers the push id with t=1 and the initial coin count from SharePref. The reply is
        // read but discarded, so only an IOException tells the caller the call failed.
        String url = URL + "/user/firstcode.php";

        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        int coin = sp.getInitialCoins();
        try {
            obj.put("pushid", user_id);
            obj.put("t", 1);
            obj.put("coin", coin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.doGet(url, obj);
    }

    /**
     * 获取我的视频个人信息
     */
    public String getMyVideoInfo(String uid) throws ClientProtocolException, IOException {
        // Sends uid and returns the reply. getMyVideoList and getMyFavVideoList read the mylist
        // and favlist arrays from such replies.
        String url = URL + "/user/myinfo.php";
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 解析我上传的视频列表
     */
    public ArrayList<UploadData> getMyVideoList(String jsonStr) throws JSONException {
        // Each entry of mylist must have every field read here.
        ArrayList<UploadData> list = new ArrayList<UploadData>();
        JSONObject obj1 = new JSONObject(jsonStr);
        JSONArray array = obj1.getJSONArray("mylist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            UploadData video = new UploadData();
            video.setInfo(obj.getString("descmsg"));
            video.setGood(obj.getInt("good"));
            video.setIdx(obj.getInt("idx"));
            video.setImage(obj.getString("image"));
            video.setTitle(obj.getString("name"));
            video.setVtime(obj.getString("time"));
            video.setType(obj.getInt("type"));
            video.setUrl(obj.getString("url"));
            video.setWatch(obj.getInt("watch"));
            // These fields have no counterpart in the reply, so they get fixed values: progress
            // 100 and isDone 1, with zero or empty values for the rest.
            video.setBlok(0);
            video.setFileSize(0L);
            video.setIsDone(1);
            video.setKey("");
            video.setPath("");
            video.setProgress(100);
            video.setReadLength(0);
            video.setVid(0);
            list.add(video);
        }
        return list;
    }

    /**
     * 解析我收藏的视频列表
     */
    public ArrayList<MyVideo> getMyFavVideoList(String jsonStr) throws JSONException {
        // Reads favlist with the same fields as getMyVideoList, but into MyVideo objects.
        ArrayList<MyVideo> list = new ArrayList<MyVideo>();
        JSONObject obj1 = new JSONObject(jsonStr);
        JSONArray array = obj1.getJSONArray("favlist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            MyVideo video = new MyVideo();
            video.setDescmsg(obj.getString("descmsg"));
            video.setGood(obj.getInt("good"));
            video.setIdx(obj.getInt("idx"));
            video.setImage(obj.getString("image"));
            video.setName(obj.getString("name"));
            video.setTime(obj.getString("time"));
            // The server's type is not read. Every favourite gets type 0.
            video.setType(0);
            video.setUrl(obj.getString("url"));
            video.setWatch(obj.getInt("watch"));

            list.add(video);
        }
        return list;
    }

    /**
     * 我的消息接口 uid 用户id lastid 上一页id
     */
    public String parseNoti(String uid, String lastid) throws JSONException, ClientProtocolException, IOException {
        // Sends the request itself despite the name. An empty or null lastid is left out and asks
        // for the first page. getNoti parses the reply.
        String url = URL + "/user/getmsglist.php";
        String response = null;
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        if (lastid != null && lastid.length() > 0) {
            obj.put("lastid", lastid);
        }
        response = HttpHelper.doGet(url, obj);
        SDLog.i("info", url);
        return response;
    }

    /**
     * 解析我的消息列表
     */
    public ArrayList<Noti> getNoti(String response) throws JSONException {
        // The top-level lastid is copied into each Noti, so the caller can pass any item's value
        // to parseNoti for the next page. A missing lastid throws JSONException, even when the
        // list is empty.
        ArrayList<Noti> notis = new ArrayList<Noti>();
        JSONObject obj = new JSONObject(response);
        String lastid = obj.getString("lastid");
        SDLog.i("info", "lastid:" + lastid);
        JSONArray arr = obj.getJSONArray("msglist");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject object = arr.getJSONObject(i);
            Noti noti = new Noti();
            noti.setLastid(lastid);
            noti.setName(object.getString("name"));
            noti.setIdx(object.getString("idx"));
            noti.setTime(object.getString("time"));
            notis.add(noti);
        }
        return notis;
    }

    /**
     * 获取已兑换产品列表
     */

    public String doHaveHotReward(String userid, String page) throws JSONException, ClientProtocolException, IOException {
        // Same parameters as doHaveExchangeProduct but a different endpoint. parseHaveHotReward
        // reads the reply.
        String url = URL + "/activity/awardlist.php";
        JSONObject obj = new JSONObject();
        obj.put("userid", userid);
        obj.put("p", page);
        SDLog.i("info", "获取已兑换产品信息" + url);
        return HttpHelper.doGet(url, obj);
    }

    /**
     *获取已兑换热点糗事信息
     */
    public ArrayList<GoodsExchange> parseHaveHotReward(String json) throws JSONException {
        // Like parseHaveExchangeProduct, but each entry must also carry url.
        ArrayList<GoodsExchange> eGoods = new ArrayList<GoodsExchange>();
        JSONObject all = new JSONObject(json);
        JSONArray array = all.getJSONArray("product");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            GoodsExchange good = new GoodsExchange();
            good.setName(obj.getString("name"));
            good.setFlag(obj.getString("flag"));
            good.setImageurl(obj.getString("imageurl"));
            good.setPid(obj.getString("pid"));
            good.setBuyuuid(obj.getString("buyuuid"));
            good.setChange(obj.getString("change"));
            good.setConsume(obj.getString("consume"));
            good.setUrl(obj.getString("url"));
            eGoods.add(good);
        }
        return eGoods;
    }


    /*************************************   网络电视接口 开始   **************************************/
    /**
     * 视频列表接口，参数 pid tid sort p
     */
    public String doVideoPlayList(String pid, String tid, String sort, String page) throws JSONException, ClientProtocolException, IOException {
        // pid is always sent. tid, sort and p are added only when non-null, so omitted filters are
        // left to the server's defaults.
        String url = URL + "/video/getlist.php";
        JSONObject obj = new JSONObject();
        obj.put("pid", pid);
        if (tid != null )
            obj.put("tid", tid);
        if (sort != null)
            obj.put("sort", sort);
        if (page != null)
            obj.put("p", page);
        SDLog.i("info", "获取视频列表信息" + url);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * The page p and the list title are required at the top level and copied into each VideoList.
     * Each entry must have all nine fields.
     */
    public ArrayList<VideoList> parseVideoPlayList(String json) throws JSONException {
        ArrayList<VideoList> videoLists = new ArrayList<VideoList>();
        JSONObject jobj = new JSONObject(json);
        String p = jobj.getString("p");
        String title = jobj.getString("title");

        JSONArray array = jobj.getJSONArray("videolist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            VideoList list = new VideoList();
            list.setVimage(obj.getString("vimage"));
            list.setVtitle(obj.getString("vtitle"));
            list.setVplaycount(obj.getString("vplaycount"));
            list.setGoodcount(obj.getString("goodcount"));
            list.setVurl(obj.getString("vurl"));
            list.setVurlios(obj.getString("vurlios"));
            list.setVtime(obj.getString("vtime"));
            list.setDetail(obj.getString("detail"));
            list.setVid(obj.getString("vid"));
            list.setP(p);
            list.setTitle(title);
            videoLists.add(list);
        }
        return videoLists;
    }

    /**
     * Fetching and parsing are delegated to VideoJsonParser, and any failure propagates as
     * Exception.
     */
    public ArrayList<VideoAwardlist> getAwardlist() throws Exception{
        VideoJsonParser video = new VideoJsonParser();
        String url = URL + "/video/uploadindex.php";
        HttpEntity httpEntity = video.getEntity(url);
        ArrayList<VideoAwardlist> videoAwardlist = video.parseAwardlist(httpEntity);
        return videoAwardlist;

    }

    /**
     * 1.为本地视频提交上传信息
     */
    public boolean uploadLoacalVideoInfo(String fileFullPath) {
        // Returns false when no local record matches the path. Otherwise it sends the stored key,
        // title, description and time with the current uid.
        UploadDBTools db = UploadDBTools.getObj(context);
        UploadData data = db.queryDataByPath(fileFullPath); // 通过文件路径查出本地视频信息
        if (data != null) {
            String url = URL + "/video/uploadvideo.php";
            JSONObject obj = new JSONObject();
            try {
                obj.put("key", data.getKey());
                obj.put("uid", (new SharePref(context)).getUid());
                obj.put("title", data.getTitle());
                obj.put("desc", data.getInfo());
                obj.put("stime", data.getVtime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // true only when the reply's result is 1. Network or JSON failures are printed and
                // fall through to return false.
                return new JSONObject(HttpHelper.doGet(url, obj)).getInt("result") == 1;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 2.为网络视频提交上传信息
     */
    public boolean uploadNetVideoInfo(String videoUrl, String title, String info) {
        // Same endpoint as uploadLoacalVideoInfo, but sends the remote url instead of a stored key
        // and time. Failures also end in false.
        String url = URL + "/video/uploadvideo.php";

        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", (new SharePref(context)).getUid());
            obj.put("title", title);
            obj.put("desc", info);
            obj.put("url", videoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject(HttpHelper.doGet(url, obj)).getInt("result") == 1;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络电视期数列表接口
     */
    public String doVideoPastDateList(String pid) throws JSONException, ClientProtocolException, IOException {
        // Sends pid and returns the term list reply that parseVideoPastDateList expects.
        String url = URL + "/video/gettermlist.php";
        JSONObject obj = new JSONObject();
        obj.put("pid", pid);
        SDLog.i("info", "获取视频期数列表" + url);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * Every entry of termlist must have name and tid.
     */
    public ArrayList<Termlist> parseVideoPastDateList(String json) throws JSONException {
        ArrayList<Termlist> termlists = new ArrayList<Termlist>();
        JSONObject jobj = new JSONObject(json);
        JSONArray array = jobj.getJSONArray("termlist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Termlist list = new Termlist();
            list.setName(obj.getString("name"));
            list.setTid(obj.getString("tid"));
            termlists.add(list);
        }
        return termlists;
    }

    /*************************************    网络电视接口 结束    **************************************/


    /*************************************    热点、糗事接口 开始    **************************************/
    /**
     * 视频点击信息
     */
    public String doClickVideoPlay(String vid) throws JSONException, ClientProtocolException, IOException {
        // Sends only vid. parseClickVideoPlay returns the result field of the reply.
        String url = URL + "/video/clickvideo.php";
        JSONObject obj = new JSONObject();
        obj.put("vid", vid);
        SDLog.i("info", "视频点击" + url);
        return HttpHelper.doGet(url, obj);
    }

    public String parseClickVideoPlay(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        String clickStr = jobj.getString("result");
        return clickStr;
    }

    /**
     * 视频点赞信息
     */
    public String doPraiseVideo(String vid, String vtype) throws JSONException, ClientProtocolException, IOException {
        // Sends vid and vtype. parsePraiseVideo reads result.
        String url = URL + "/video/upvideo.php";
        JSONObject obj = new JSONObject();
        obj.put("vid", vid);
        obj.put("vtype", vtype);
        SDLog.i("info", "赞视频" + url);
        return HttpHelper.doGet(url, obj);
    }

    public String parsePraiseVideo(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        String clickStr = jobj.getString("result");
        return clickStr;
    }

    /**
     * 视频收藏信息
     */
    public String doCollectVideo(String vid, String uid) throws JSONException, ClientProtocolException, IOException {
        // Sends vid and uid. The reply's result comes back through parseCollectVideo.
        String url = URL + "/video/favvideo.php";
        JSONObject obj = new JSONObject();
        obj.put("vid", vid);
        obj.put("uid", uid);
        SDLog.i("info", "收藏视频" + url);
        return HttpHelper.doGet(url, obj);
    }

    public String parseCollectVideo(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        String clickStr = jobj.getString("result");
        return clickStr;
    }
    /*************************************    热点、糗事接口 结束    **************************************/

    /**
     * 后台推送接口
     */
    public String getIndex() throws ClientProtocolException, IOException {
        // Sends the uid, the last system message id, the stored coordinates, the fixed client
        // marker v="a" and an isfirst flag. The reply is returned unparsed.
        String url = URL + "/getindex110.php";
        ShareData sd = new ShareData(context);
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String msgid = sd.getLastSysMsgID();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("msgid", msgid);
            obj.put("lat", sd.getLatitude());
            obj.put("lon", sd.getLongitude());

            obj.put("v", "a");
            // isfirst is 1 while ShareData reports a first run and 0 otherwise.
            if (sd.getFirst()) {
                obj.put("isfirst", 1);
            } else {
                obj.put("isfirst", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 获取我的视频列表
     *
     * @param lastid 最后一页
     */
    public String getMyVideo(String lastid) throws ClientProtocolException, IOException {
        // lastid is sent only when it has non-blank text, so null or whitespace asks for the first
        // page.
        String url = URL + "/user/myvideolist.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            if (lastid != null && !lastid.trim().equals("")) {
                obj.put("lastid", lastid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 获取我的收藏列表
     *
     * @param lastid 最后一页
     */
    public String getMyFavVideo(String lastid) throws ClientProtocolException, IOException {
        // Same paging rule as getMyVideo, against the favourites list endpoint.
        String url = URL + "/user/myfavorlist.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            if (lastid != null && !lastid.trim().equals("")) {
                obj.put("lastid", lastid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 删除我的视频
     *
     * @param vid 视频ID
     */
    public boolean delMyVideo(int vid) throws JSONException, ClientProtocolException, IOException {
        // Returns true only when result is 1. Any other value gives false, and a missing result
        // throws JSONException.
        String url = URL + "/user/delvideo.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String response = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = HttpHelper.doGet(url, obj);
        JSONObject ret = new JSONObject(response);
        int b = ret.getInt("result");
        boolean bn = true;
        if (b != 1) {
            bn = false;
        }
        return bn;
    }

    /**
     * 获取上传人金币
     */
    public String getUploadGlod(int vid) throws ClientProtocolException, IOException {
        // Sends uid and vid and returns the reply unparsed.
        String url = URL + "/video/receivecoin.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }


    /**
     * 删除我的收藏
     *
     * @param vid 视频ID
     */
    public boolean delMyFavVideo(int vid) throws JSONException, ClientProtocolException, IOException {
        // Same request and result check as delMyVideo, against the favourites endpoint.
        String url = URL + "/user/delfavor.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String response = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = HttpHelper.doGet(url, obj);
        JSONObject ret = new JSONObject(response);
        boolean bn = ret.getInt("result") == 1;
        return bn;
    }


    /**
     * 活动中奖检测接口
     */
    public String getCheckaward(String aid) throws ClientProtocolException, IOException {
        // Sends the stored ids and activity id plus a check value derived from a timestamp and a
        // random number. The encoded check is split into its first character f and the rest s.
        String url = URL + "/activity/checkaward107.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uuid = sp.getUuid();
        JSONObject obj = new JSONObject();
        String t = System.currentTimeMillis() + "";
        // nextInt(90000) + 10000 lies in 10000..99999, so r always has five digits.
        String r = (new Random().nextInt(90000) + 10000) + "";
        // t + r joins two strings, so t "123" and r "45678" give "12345678" before encoding.
        String keyStr = Utils.numberEncryptOffen(t + r);
        try {
            obj.put("uid", uid);
            obj.put("uuid", uuid);
            obj.put("aid", aid);
            obj.put("t", t);
            obj.put("r", r);
            // substring(0, 1) throws StringIndexOutOfBoundsException when the encoded value is
            // empty. Only JSONException is caught here, so that exception would reach the caller.
            obj.put("f", keyStr.substring(0, 1));
            obj.put("s", keyStr.substring(1));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 解析活动中奖检测结果
     */
    public IsAward parseCheckaward(String json) throws JSONException {
        // Every field is read as a required string. A reply lacking any of the eight keys throws
        // JSONException.
        JSONObject jobj = new JSONObject(json);
        IsAward isAward = new IsAward();
        isAward.setResult(jobj.getString("result"));
        isAward.setPcount(jobj.getString("pcount"));
        isAward.setAwards(jobj.getString("awards"));
        isAward.setAllawards(jobj.getString("allawards"));
        isAward.setS(jobj.getString("s"));
        isAward.setSeqid(jobj.getString("seqid"));
        isAward.setMsg(jobj.getString("msg"));
        isAward.setAlertmsg(jobj.getString("alertmsg"));
        return isAward;

    }

    /**
     * 解析刮刮卡中奖结果
     */
    public Prize parseGgkPrize(String json) throws JSONException {
        // Reuses Prize for the scratch-card result: msg goes into keya, nmsg into keyb, and the
        // optional ntitle into keyc.
        JSONObject obj = new JSONObject(json);
        Prize p = new Prize();
        p.setKeya(obj.getString("msg"));
        p.setKeyb(obj.getString("nmsg"));
        p.setAwards(obj.getInt("awards"));
        p.setAllawards(obj.getInt("allawards"));

        int ret = 0;

        ret = obj.getInt("s");
        if (ret == 0) {
            p.setSign(false);
        }
        if (ret == 1) {
            p.setSign(true);
        }

        ret = obj.getInt("result");
        if (ret == 0) {
            p.setResult(false);
        }
        if (ret == 1) {
            p.setResult(true);
        }

        p.setPcount(obj.getInt("pcount"));
        p.setSeqid(obj.getString("seqid"));

        if (obj.has("ntitle")) {
            p.setKeyc(obj.getString("ntitle"));
        }

        return p;
    }

    /**
     * 获取分享微博奖励金币，未登录或失败时返回 -1
     */
    public int getWeiboShareGold(String awardflag) throws ClientProtocolException, IOException, JSONException {

        // Returns -1 without a request when no user is stored. Otherwise it returns the coin value
        // when result is 1 and -1 for any other result.
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        if (uid.equals("")) {
            return -1;
        } else {

            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", uid);
                // awardflag is sent only when non-null. This overload posts to setweibo108.php,
                // while the one without a flag uses setweibo.php.
                if (awardflag != null) {
                    obj.put("awardflag", awardflag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = URL + "/setweibo108.php";
            String response = null;
            response = HttpHelper.doGet(url, obj);
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getInt("result") == 1) {
                return jsonObj.getInt("coin");
            } else {
                return -1;
            }
        }

    }

    /**
     * Same logic as the overload above, without awardflag, against the older endpoint.
     */
    public int getWeiboShareGold() throws ClientProtocolException, IOException, JSONException {

        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        if (uid.equals("")) {
            return -1;
        } else {

            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = URL + "/setweibo.php";
            String response = null;
            response = HttpHelper.doGet(url, obj);
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getInt("result") == 1) {
                return jsonObj.getInt("coin");
            } else {
                return -1;
            }
        }

    }

    /**
     * Fetches with HttpHelper.getEntity as a GET with no parameters and hands the entity to
     * HotSportJsonParser, so its errors propagate as Exception.
     */
    public ArrayList<SportImage> getGGKInfo() throws Exception {
        String url = URL + "/activity/gualist107.php";
        HttpEntity entity = HttpHelper.getEntity(url, null, HttpHelper.METHOD_GET);
        HotSportJsonParser parser = new HotSportJsonParser();
        ArrayList<SportImage> ggkImages = parser.parse(entity);
        return ggkImages;
    }

    /****************************************************** 新闻首页接口 *****************************************************/
    /********  新闻接口开始  ********/
    public String parseNews(String p, String c) throws JSONException, ClientProtocolException, IOException {
        // Sends the request despite the name. p and c are added only when non-null, and the reply
        // is meant for getNews or getNewsListData.
        String url = URL + "/news/getindex.php";
        String response = null;
        JSONObject obj = new JSONObject();
        if (p != null) {
            obj.put("p", p);
        }
        if (c != null) {
            obj.put("c", c);
        }
        response = HttpHelper.doGet(url, obj);
        return response;
    }

    /**
     * The top, news, ad and newslist arrays are all required. Items in news carry no image, and
     * only newslist items carry desc and time. The optional top-level p and c are stamped onto
     * every item, or null when absent.
     */
    public ArrayList<ArrayList<TopNews>> getNews(String response) throws Exception {
        ArrayList<ArrayList<TopNews>> news = new ArrayList<ArrayList<TopNews>>();
        ArrayList<TopNews> topNews = new ArrayList<TopNews>();
        ArrayList<TopNews> newsNews = new ArrayList<TopNews>();
        ArrayList<TopNews> adNews = new ArrayList<TopNews>();
        ArrayList<TopNews> newsList = new ArrayList<TopNews>();
        String p = null, c = null;
        JSONObject obj = new JSONObject(response);
        if (obj.has("p")) {
            p = obj.getString("p");
        }
        if (obj.has("c")) {
            c = obj.getString("c");
        }
        JSONArray arr = obj.getJSONArray("top");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject object = arr.getJSONObject(i);
            TopNews topnew = new TopNews();
            topnew.setImage(object.getString("image"));
            topnew.setName(object.getString("name"));
            topnew.setUrl(object.getString("url"));
            topnew.setId(object.getString("id"));
            topnew.setType(object.getString("type"));
            topnew.setP(p);
            topnew.setC(c);
            topNews.add(topnew);
        }
        JSONArray arrNews = obj.getJSONArray("news");
        for (int i = 0; i < arrNews.length(); i++) {
            JSONObject object = arrNews.getJSONObject(i);
            TopNews topnew = new TopNews();
            topnew.setName(object.getString("name"));
            topnew.setUrl(object.getString("url"));
            topnew.setId(object.getString("id"));
            topnew.setType(object.getString("type"));
            topnew.setP(p);
            topnew.setC(c);
            newsNews.add(topnew);
        }
        JSONArray arrAd = obj.getJSONArray("ad");
        for (int i = 0; i < arrAd.length(); i++) {
            JSONObject object = arrAd.getJSONObject(i);
            TopNews topnew = new TopNews();
            topnew.setImage(object.getString("image"));
            topnew.setName(object.getString("name"));
            topnew.setUrl(object.getString("url"));
            topnew.setId(object.getString("id"));
            topnew.setType(object.getString("type"));
            topnew.setP(p);
            topnew.setC(c);
            adNews.add(topnew);
        }
        JSONArray arrList = obj.getJSONArray("newslist");
        for (int i = 0; i < arrList.length(); i++) {
            JSONObject object = arrList.getJSONObject(i);
            TopNews topnew = new TopNews();
            topnew.setImage(object.getString("image"));
            topnew.setName(object.getString("name"));
            topnew.setUrl(object.getString("url"));
            topnew.setId(object.getString("id"));
            topnew.setType(object.getString("type"));
            topnew.setDesc(object.getString("desc"));
            topnew.setTime(object.getString("time"));
            topnew.setP(p);
            topnew.setC(c);
            newsList.add(topnew);
        }
        // The order is fixed, and callers index by position: 0 top, 1 news, 2 ad, 3 newslist.
        news.add(topNews);
        news.add(newsNews);
        news.add(adNews);
        news.add(newsList);
        return news;
    }

    /**
     * Parses only newslist, with the same fields and p/c stamping as the fourth list of getNews.
     */
    public ArrayList<TopNews> getNewsListData( String response) throws JSONException {
        ArrayList<TopNews> newsList = new ArrayList<TopNews>();
        String p = null, c = null;
        JSONObject obj = new JSONObject(response);
        if (obj.has("p"))
            p = obj.getString("p");
        if (obj.has("c"))
            c = obj.getString("c");
        JSONArray arrList = obj.getJSONArray("newslist");
        for (int i = 0; i < arrList.length(); i++) {
            JSONObject object = arrList.getJSONObject(i);
            TopNews topnew = new TopNews();
            topnew.setImage(object.getString("image"));
            topnew.setName(object.getString("name"));
            topnew.setUrl(object.getString("url"));
            topnew.setId(object.getString("id"));
            topnew.setType(object.getString("type"));
            topnew.setDesc(object.getString("desc"));
            topnew.setTime(object.getString("time"));
            topnew.setP(p);
            topnew.setC(c);
            newsList.add(topnew);
        }
        return newsList;
    }

    /********  新闻接口结束  ********/

    /****************************************************** 新闻首页接口 *****************************************************/

    /****************************************************** 猜一猜接口 *******************************************************/

    /**
     * 获取排行榜
     */
    public String getYszGodSort() throws ClientProtocolException, IOException {
        // Sends the stored uid. parseYszGodSort reads the awardlist array from the reply.
        String url = URL + "/game/getranklist.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * Each awardlist entry must carry every field read here. getYszGodLastWeekSort uses this
     * parser too.
     */
    public ArrayList<YSZGodSort> parseYszGodSort(String data) throws JSONException {
        ArrayList<YSZGodSort> list = new ArrayList<YSZGodSort>();
        JSONObject obj1 = new JSONObject(data);

        JSONArray array = obj1.getJSONArray("awardlist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            YSZGodSort sort = new YSZGodSort();
            sort.setImg_url(obj.getString("image"));
            sort.setK(obj.getString("k"));
            sort.setName(obj.getString("name"));
            sort.setNum(obj.getString("num"));
            sort.setRate(obj.getString("rate"));
            // An empty id leaves the uid unset, and a non-empty one must be numeric or getInt
            // throws.
            if (!obj.getString("id").equals(""))
                sort.setUid(obj.getInt("id"));
            sort.setVnum(obj.getString("vnum"));
            sort.setVtime(obj.getString("vtime"));
            list.add(sort);
        }
        return list;
    }

    /**
     * Builds the current user's row from top-level fields. The uid comes from SharePref, -1 when
     * none is stored, and the name is the fixed label.
     */
    public YSZGodSort paserUserYszGodSort(String data) throws JSONException {
        YSZGodSort sort = new YSZGodSort();
        JSONObject obj = new JSONObject(data);
        sort.setRate(obj.getString("rate"));
        sort.setVnum(obj.getString("vnum"));
        sort.setVtime(obj.getString("vtime"));
        sort.setNum(obj.getString("num"));
        SharePref sp =new SharePref(context);
        if (!sp.getUid().equals(""))
            sort.setUid(Integer.valueOf(sp.getUid()));
        else
            sort.setUid(-1);
        sort.setName("我");
        return sort;
    }

    /**
     * 获取上次排行榜
     */
    public ArrayList<YSZGodSort> getYszGodLastWeekSort() throws ClientProtocolException, IOException, JSONException {
        // Fetches the previous ranking with the stored uid and parses it immediately with
        // parseYszGodSort.
        String url = URL + "/game/getoldranklist.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = null;
        response = HttpHelper.doGet(url, obj);
        return parseYszGodSort(response);
    }

    /**
     * 获取奖池数据
     */
    public String getYszGodJiangchiData() throws ClientProtocolException, IOException {
        // Sends the stored uid and returns the prize pool reply unparsed.
        String url = URL + "/game/getPriceranklist.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 奖池确认
     */
    public String uploadPrize(String mseqid) throws ClientProtocolException, IOException {
        // Overloads the three-argument uploadPrize but targets a different endpoint, sends both
        // values encoded, and returns the raw reply instead of a boolean.
        String url = URL + "/game/updatePrice.php";
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", Utils.numberEncryptOffen(uid));
            obj.put("mseqid", Utils.numberEncryptOffen(mseqid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /****************************************************** 猜一猜接口 *******************************************************/

    /**
     * 检测热点糗事MD5接口
     */
    public String doTestHotMD5(String uid, String aid) throws JSONException, ClientProtocolException, IOException {
        // Sends aid and uid with a signid derived from them, and parseTestHotMD5 reads the reply.
        String url = URL + "/activity/clickawardlist.php";
        JSONObject obj = new JSONObject();
        obj.put("aid", aid);
        obj.put("uid", uid);
        // The parts are joined with no separators, so uid "5" and aid "9" give "uid=5aid=9ac="
        // followed by the fixed suffix before MD5.
        String signidStr = "uid=" + uid + "aid=" + aid + "ac=YOUR_SIGN_SECRET";
        String signid = Utils.MD5(signidStr);
        Log.i("info", "signid:" + signid);

        obj.put("signid", signid);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 解析热点糗事MD5接口
     */
    public String parseTestHotMD5(String json) throws JSONException {
        // Combines result and msg as "result:msg". Either key missing throws JSONException.
        JSONObject jobj = new JSONObject(json);
        String result = jobj.getString("result");
        String msg = jobj.getString("msg");
        return result + ":" + msg;
    }

    /**
     * 检测Shop_MD5接口 uid pid cnum
     */
    public String doTestShopMD5(String uid1, String pid1, String cnum1, String uuid) throws Exception {
        // Same endpoint as doGetExchange. uid, pid and cnum are sent encoded, but the sign is the
        // MD5 of their plain values plus the fixed suffix. uuid is sent but not signed.
        String url = URL + "/goods/changebyid110.php";
        String uid = Utils.numberEncryptOffen(uid1);
        String pid = Utils.numberEncryptOffen(pid1);
        String cnum = Utils.numberEncryptOffen(cnum1);
        JSONObject obj = new JSONObject();
        obj.put("pid", pid);
        obj.put("uid", uid);
        obj.put("cnum", cnum);
        obj.put("uuid", uuid);
        String signidStr = "uid=" + uid1 + "pid=" + pid1 + "cnum=" + cnum1 + "ac=YOUR_SIGN_SECRET";
        String sign = Utils.MD5(signidStr);
        obj.put("sign", sign);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * 解析Shop_MD5接口 uid pid cnum
     */
    public String parseTestShopMD5(String json) throws JSONException {
        // Returns "result:msg" like parseTestHotMD5.
        JSONObject jobj = new JSONObject(json);
        String result = jobj.getString("result");
        String msg = jobj.getString("msg");
        return result + ":" + msg;
    }

    /**
     * --------------------------------------------------------------------抽号接口------
     **/

    /**
     * 抽号接口
     */
    public Unique getUnique() throws ClientProtocolException, IOException, JSONException {
        // Sends the stored uid and maps the reply directly into a Unique. Every field is required,
        // and open must be an integer.
        String url = URL + "/unique/index.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = HttpHelper.doGet(url, obj);
        Unique unique = new Unique();
        JSONObject obj1 = new JSONObject(ret);
        unique.setAwardcoin(obj1.getString("awardcoin"));
        unique.setInfo(obj1.getString("info"));
        unique.setInfourl(obj1.getString("infourl"));
        unique.setMines(obj1.getString("mines"));
        unique.setNexttime(obj1.getString("nexttime"));
        unique.setOpen(obj1.getInt("open"));
        unique.setPrizeurl(obj1.getString("prizeurl"));
        unique.setWardnum(obj1.getString("wardnum"));
        unique.setWarduser(obj1.getString("warduser"));
        unique.setWarninfo(obj1.getString("warninfo"));
        unique.setTermnum(obj1.getString("termnum"));
        return unique;
    }

    /**
     * 上传抽号接口
     */
    public String uploadUnique(String num) throws ClientProtocolException, IOException {
        // uid and phone are encoded and k encodes the same millisecond time sent as t. The md5_key
        // list names four parameters for the three-argument HttpHelper.doGet, and k is not among
        // them.
        String url = URL + "/unique/dojoin.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        long time = System.currentTimeMillis();
        try {
            obj.put("uid", Utils.numberEncryptOffen(uid));
            obj.put("num", num);
            obj.put("t", time);
            obj.put("phone", Utils.numberEncryptOffen(sp.getUserNumber()));
            obj.put("k", Utils.numberEncryptOffen(time + ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> md5_key = new ArrayList<String>();
        md5_key.add("uid");
        md5_key.add("num");
        md5_key.add("t");
        md5_key.add("phone");
        return HttpHelper.doGet(url, obj,md5_key);
    }

    /**
     * 上传推荐美食
     */
    public String doMyRecommendRood(JSONObject arg, File[] file, File soundFile) throws HttpException, IOException {

        // Same multipart pattern as doUploadNews1, including the myimg1..myimgN then myaudio part
        // order, but posted to the foods endpoint.
        String url = URL + "/foods/dofoods.php";
        try {
            arg.put("userid", (new SharePref(context)).getUid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpClient client = null;
        MultipartRequestEntity entity = null;
        String result = "";
        if (arg != null && arg.length() > 0) {
            StringBuffer newUrl = new StringBuffer(url);
            newUrl.append("?");
            Iterator<String> ite = arg.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                try {
                    newUrl.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
                    if (ite.hasNext()) {
                        newUrl.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url = newUrl.toString();
        }
        SDLog.i("info", url);
        PostMethod post = new PostMethod(url);

        Part[] parts = null;

        int num = 0;
        if (soundFile != null) {
            num++;
        }
        if (file != null) {
            num += file.length;
        }

        if (num != 0) {
            parts = new FilePart[num];
        }

        if (file != null) {
            for (int i = 0; i < file.length; i++) {

                FilePart fp = new FilePart("myimg" + (i + 1), file[i]);
                parts[i] = fp;
            }
        }
        if (soundFile != null) {
            FilePart fp = new FilePart("myaudio", soundFile);
            parts[num - 1] = fp;
        }

        if (soundFile == null && file == null) {
            client = new HttpClient();
            client.executeMethod(post);
            if (post.getStatusCode() == 200) {
                result = post.getResponseBodyAsString();
            }
        } else {
            client = new HttpClient();
            HttpMethodParams ms = post.getParams();
            entity = new MultipartRequestEntity(parts, ms);

            if (entity != null) {
                post.setRequestEntity(entity);
            }
            client.executeMethod(post);
            if (post.getStatusCode() == 200) {
                result = post.getResponseBodyAsString();
            }
        }

        post.releaseConnection();
        return result;
    }

    /**
     * 奖池查询
     */
    public String getUniquePrizePool() throws ClientProtocolException, IOException {
        // Sends no parameters and returns the reply as is.
        String url = URL + "/unique/search.php";
        return HttpHelper.doGet(url, null);
    }

    /**
     * 查询我的选号
     */
    public String getUniqueGuess() throws ClientProtocolException, IOException {
        // Sends the stored uid and returns the reply unparsed.
        String url = URL + "/unique/numlist.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    // 天天有奖接口
    public String do_login_dialog() throws JSONException, ClientProtocolException, IOException {
        // Sends the stored uid and uuid to the sign base URL. pasersign_in reads the data array
        // from the reply.
        String url = URL_SIGN + "/tv116/contlogin.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uuid = sp.getUuid();
        obj.put("uid", uid);
        obj.put("uuid", uuid);
        return HttpHelper.doGet(url, obj);
    }

    /**
     * title and gold are copied only when present, so an entry missing either still yields a bean.
     */
    public ArrayList<Sign_in_dialog_bean> pasersign_in(String data) throws JSONException {
        ArrayList<Sign_in_dialog_bean> sign_list = new ArrayList<Sign_in_dialog_bean>();
        JSONObject obj1 = new JSONObject(data);

        JSONArray array = obj1.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Sign_in_dialog_bean sid = new Sign_in_dialog_bean();
            if (obj.has("title"))
                sid.setTitle(obj.getString("title"));
            if (obj.has("gold"))
                sid.setGold(obj.getString("gold"));
            sign_list.add(sid);
        }
        return sign_list;
    }

    // 领取奖励
    public String signGold() throws ClientProtocolException, IOException, JSONException {
        // Same parameters as do_login_dialog, against the reward endpoint.
        String url = URL_SIGN + "/tv116/reward.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uuid = sp.getUuid();
        obj.put("uid", uid);
        obj.put("uuid", uuid);
        return HttpHelper.doGet(url, obj);
    }

    /****************************************************** 爆 接口 ******************************************************/
    /**
     * 爆上传接口
     */
    public String doUploadBaoAudioAndPic(JSONObject arg, File[] file, File soundFile) throws HttpException, IOException {
        // Adds uid, the stored picture and user name to arg, then follows the same query-string
        // and multipart steps as doUploadNews1. Images go first as myimg1..myimgN and the audio
        // last.
        String url = URL_BAO + "donews.php";
        try {
            arg.put("uid", (new SharePref(context)).getUid());
            arg.put("picture", (new SharePref(context)).getUploadPicFromWeb());
            arg.put("username", (new SharePref(context)).getUserName());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpClient client = null;
        MultipartRequestEntity entity = null;
        String result = "";
        if (arg != null && arg.length() > 0) {
            StringBuffer newUrl = new StringBuffer(url);
            newUrl.append("?");
            Iterator<String> ite = arg.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                try {
                    newUrl.append(key).append("=").append(URLEncoder.encode(arg.getString(key), "UTF-8"));
                    if (ite.hasNext()) {
                        newUrl.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url = newUrl.toString();
        }
        PostMethod post = new PostMethod(url);
        SDLog.i("info", url);

        Part[] parts = null;

        int num = 0;
        if (soundFile != null) {
            num++;
        }
        if (file != null) {
            num += file.length;
        }

        if (num != 0) {
            parts = new FilePart[num];
        }

        if (file != null) {
            for (int i = 0; i < file.length; i++) {

                FilePart fp = new FilePart("myimg" + (i + 1), file[i]);
                parts[i] = fp;
            }
        }
        if (soundFile != null) {
            FilePart fp = new FilePart("myaudio", soundFile);
            parts[num - 1] = fp;
        }

        if (soundFile == null && file == null) {
            client = new HttpClient();
            client.executeMethod(post);
            if (post.getStatusCode() == 200) {
                result = post.getResponseBodyAsString();
            }
        } else {
            client = new HttpClient();
            HttpMethodParams ms = post.getParams();
            entity = new MultipartRequestEntity(parts, ms);

            if (entity != null) {
                post.setRequestEntity(entity);
            }
            client.executeMethod(post);
            if (post.getStatusCode() == 200) {
                result = post.getResponseBodyAsString();
            }
        }

        post.releaseConnection();
        return result;
    }

    // 爆 评论接口
    public String uploadBaoMsg(String id, String msg) throws ClientProtocolException, IOException {
        // Sends the comment text as c with the user's id, picture and name, and returns the raw
        // reply.
        String url = URL_BAO + "docomment.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uimg = sp.getUploadPicFromWeb();
        String uname = sp.getUserName();
        try {
            obj.put("uid", uid);
            obj.put("uimg", uimg);
            obj.put("uname", uname);
            obj.put("id", id);
            obj.put("c", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    // 爆 评论重载接口
    public String uploadBaoMsg(String id, String pid, String c,String r_uid,String r_name) throws ClientProtocolException, IOException {
        // Same comment request with pid, r_uid and r_name added alongside id and c.
        String url = URL_BAO + "docomment.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        String uimg = sp.getUploadPicFromWeb();
        String uname = sp.getUserName();
        try {
            obj.put("uid", uid);
            obj.put("uimg", uimg);
            obj.put("uname", uname);
            obj.put("id", id);
            obj.put("c", c);
            obj.put("pid", pid);
            obj.put("r_uid",r_uid);
            obj.put("r_name", r_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }


    // 爆 赞踩接口
    public String uploadBaoZhan(String bid, boolean isZhan) throws ClientProtocolException, IOException {
        // pt is "1" when isZhan is true and "0" otherwise. The reply is logged and returned.
        String url = URL_BAO + "stepping.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
            obj.put("id", bid);
            if (isZhan)
                obj.put("pt", "1");
            else
                obj.put("pt", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = HttpHelper.doGet(url, obj);
        SDLog.i("info", "getBaoTest ===> " + ret);
        return ret;
    }

    // 爆信息获取接口
    public String getBaoInfoTest(String id, String user_id) throws ClientProtocolException, IOException {
        // Sends the stored uid, the item id and user_id under the name pa.
        String url = URL_BAO + "detail.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
            obj.put("id", id);
            obj.put("pa", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    // 爆列表接口
    public String getBaoTest(String nh, String p, String t, String c) throws ClientProtocolException, IOException {
        // JSONObject.put with a null value removes that key, so null arguments are left out of the
        // query.
        String url = URL_BAO + "index.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
            obj.put("p", p);
            obj.put("t", t);
            obj.put("c", c);
            obj.put("nh", nh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = HttpHelper.doGet(url, obj);
        SDLog.i("info", "getBaoTest ===> " + ret);
        return ret;
    }

    // 我评论的爆列表接口
    public String getBaoMyComment(String page) throws ClientProtocolException, IOException {
        // Sends the stored uid and the page and returns the reply unparsed.
        String url = URL_BAO + "mycomment.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);

    }

    /**
     * 爆 接口解析
     */
    public ArrayList<BaoInfo> paserBaoData(String data) throws JSONException {
        // Each entry of n must have a, co, c, d, id, time, uname, u, uid and uimg. The content
        // comes from c and the title from uname.
        ArrayList<BaoInfo> list_tmp = new ArrayList<BaoInfo>();
        JSONObject obj1 = new JSONObject(data);
        JSONArray array = obj1.getJSONArray("n");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            BaoInfo info = new BaoInfo();
            info.setA(obj.getString("a"));
            info.setCo(obj.getString("co"));
            info.setContent(obj.getString("c"));
            info.setD(obj.getString("d"));
            info.setId(obj.getString("id"));
            // img is optional. When present, its strings are copied in order into an array of the
            // same length.
            if (obj.has("img")) {
                JSONArray arr = obj.getJSONArray("img");
                String[] imgs = new String[arr.length()];
                for (int j = 0; j < arr.length(); j++) {
                  imgs[j] = arr.getString(j);
                }
                info.setImg(imgs);
            }
            info.setTime(obj.getString("time"));
            info.setTitle(obj.getString("uname"));
            info.setU(obj.getString("u"));
            info.setUserid(obj.getString("uid"));
            info.setUserimg(obj.getString("uimg"));
            // The gold value is read from the optional dly key. f, fc and re are also copied only
            // when present.
            if (obj.has("dly"))
                info.setGold(obj.getString("dly"));
            if (obj.has("f"))
                info.setF(obj.getInt("f"));
            if (obj.has("fc"))
                info.setFc(obj.getString("fc"));

            if (obj.has("re"))
                info.setRe(obj.getString("re"));

            list_tmp.add(info);

            SDLog.i("info", "uid = " + obj.getString("uid"));
        }
        return list_tmp;
    }

    /**
     * 我的爆列表
     */
    public String getMyBaoTest(String page) throws ClientProtocolException, IOException {
        // Sends the stored uid and the page for the user's own posts, and logs the reply before
        // returning it.
        String url = URL_BAO + "mytopic.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = HttpHelper.doGet(url, obj);
        SDLog.i("info", "getBaoTest ===> " + ret);
        return ret;
    }

    /**
     * 爆搜索接口
     */
    public String getBaoSearchDate(String type, String kw, String page) throws ClientProtocolException, IOException {
        // Sends type, kw and p with the stored uid. Null values are dropped by JSONObject.put, as
        // in getBaoTest.
        String url = URL_BAO + "search.php";
        JSONObject obj = new JSONObject();
        SharePref sp = new SharePref(context);
        String uid = sp.getUid();
        try {
            obj.put("uid", uid);
            obj.put("type", type);
            obj.put("kw", kw);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpHelper.doGet(url, obj);
    }

    /****************************************************** 爆 接口 ******************************************************/
}
