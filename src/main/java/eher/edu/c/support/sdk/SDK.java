/*
 * Wraps the app's backend API as one blocking method per endpoint: each builds a Setting naming
 * the action, path and a description, fills request parameters, and hands them to the inherited
 * doPost or doGet with the bean class the reply is parsed into. Instances come only from the
 * newInstance factories, which default to disabled caching. Every doPost receives a fresh
 * HttpConfig from configHttpConfig, aimed at AppInfo.getHost() with a JSON content type, and
 * configHttpUtility supplies DTODataParseHttp as the HTTP utility. Product and organization
 * queries run their parameters through basicParams to gain a version field, while account calls
 * such as login, register and password changes assemble their parameters by hand.
 */
package eher.edu.c.support.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import eher.edu.c.base.Consts;
import eher.edu.c.bean.ADInFo;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.BOrderBean;
import eher.edu.c.bean.BRewardBean;
import eher.edu.c.bean.HistoryBean;
import eher.edu.c.bean.LoginInfo;
import eher.edu.c.bean.PhotoInfo;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.support.sdk.bean.CommentListBean;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.sdk.bean.ProductCategoryListBean;
import eher.edu.c.support.sdk.bean.ProductPartListBean;
import eher.edu.c.support.sdk.bean.SchoolSearchListBean;
import eher.edu.c.support.sdk.bean.search.SearchResult;
import eher.edu.c.support.sdk.http.DTODataParseHttp;
import eher.edu.c.utils.Base64Utils;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.network.biz.ABizLogic;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.IHttpUtility;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;
import org.json.JSONObject;

public class SDK extends ABizLogic {

    /**
     * Private, leaving newInstance as the only way to obtain an instance from outside; the
     * no-argument form delegates with caching disabled.
     */
    private SDK() {
        this(CacheMode.disable);
    }

    private SDK(CacheMode cacheMode) {
        super(cacheMode);
    }

    /**
     * Returns a new instance on every call with CacheMode.disable, the same mode the private
     * no-argument constructor picks.
     */
    public static SDK newInstance() {
        return newInstance(CacheMode.disable);
    }

    public static SDK newInstance(CacheMode cacheMode) {
        return new SDK(cacheMode);
    }
    /**
     * 添加公共请求参数
     *
     * @param object
     *            jsong请求参数
     */
    public JSONObject getBasicParams(JSONObject object) {
        // Copies each key produced by basicParams(null), which holds only version set to 1.0.0,
        // into the caller's JSONObject; JSONObject.put replaces any version key the caller already
        // set. The same object is mutated and returned, and any exception is printed and
        // swallowed, so the caller gets the object back in whatever state the loop reached.
        try {
            Params params = basicParams(null);

            for (String key : params.getKeys()) {
                object.put(key, params.getParameter(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 打赏 <br>
     */
    public BRewardBean reward(JSONObject params) throws TaskException {
        // reward, purchase and queryWechatOrder differ from the Params-based calls: the caller's
        // JSONObject, extended with version, is serialized to JSON text and passed in the body
        // position of doPost, so an input with one key goes out with two.
        Setting action = newSetting("reward", "/bProduct/reward", "打赏");
        return doPost(configHttpConfig(), action, null, null, getBasicParams(params).toString(), BRewardBean.class);
    }
    /**
     * 产品购买 <br>
     */
    public BRewardBean purchase(JSONObject params) throws TaskException{
        // Same request shape as reward, and the reply is parsed into the same BRewardBean type.
        Setting action = newSetting("purchase", "/bProduct/purchase", "产品购买");
        return doPost(configHttpConfig(), action, null, null, getBasicParams(params).toString(), BRewardBean.class);
    }
    /**
     * 查询微信订单 <br>
     */
    public BOrderBean queryWechatOrder(JSONObject params) throws TaskException {
        Setting action = newSetting("queryWechatOrder", "/bProduct/queryWechatOrder", "查询微信订单");
        // Only the response type differs from purchase: the reply is read as a BOrderBean.
        return doPost(configHttpConfig(), action, null, null, getBasicParams(params).toString(), BOrderBean.class);

    }
    /**
     * 查询产品详情 <br>
     */
    public ProductBean queryBProductDetail(String employeeId, String bProductId) throws TaskException{

        Setting action = newSetting("queryBProductDetail", "/bProduct/bProductDetail", "查询商品详情");
        // The bProductId argument is sent under the name bProductElementId; basicParams appends
        // version before getVaules collects the values.
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bProductElementId", bProductId);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), ProductBean.class);
    }
    /**
     * 查询产品评论列表<br>
     */
    public CommentListBean queryComment(String bProductId) throws TaskException{
        Setting action = newSetting("queryComment", "/bProduct/comment", "查询评论列表");
        Params params = new Params();
        params.addParameter("bProductId", bProductId);
        // Uses doGet with no HttpConfig argument, unlike the doPost calls, and passes the Params
        // object itself rather than getVaules.
        return doGet(action, basicParams(params), CommentListBean.class);
    }
    /**
     * 查询品类下的子品类（或者商品）<br>
     */

    public ProductPartListBean queryBProductList(String employeeId,String bProductElementId,int start) throws TaskException{
        Setting action = newSetting("queryBProductList", "/bProduct/listBProduct", "查询品类下的子品类（或者商品）");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bProductElementId", bProductElementId);
        // start is sent as decimal text with a fixed page size, e.g. start 40 goes out as "40"
        // alongside limit "20".
        params.addParameter("start", String.valueOf(start));
        params.addParameter("limit", "20");

        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), ProductPartListBean.class);
    }
    /**
     * 查询培训分类 <br>
     * */
    public ProductCategoryListBean queryBTopProductCategory(Consts.ProductCategoryType productCategoryType) throws TaskException {
        Setting action = newSetting("queryBTopProductCategory", "/bProduct/listProductCategory", "查询品类");
        Params params = new Params();
        // The wire value is the enum constant's toString text, so renaming a ProductCategoryType
        // constant changes what the server receives.
        params.addParameter("productCategoryType", productCategoryType.toString());
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), ProductCategoryListBean.class);
    }
    /**
     * 查询首页轮播品类下的商品 <br>
     */
    public ProductCategoryListBean queryCarouselProductList(String employeeId) throws TaskException {
        Setting action = newSetting("queryCarouselProductList", "/bProduct/listCarouselProduct", "查询首页轮播品类下的商品");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        // Always requests start 1 with limit 10; callers have no way to page this list.
        params.addParameter("start", "1");
        params.addParameter("limit", "10");
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), ProductCategoryListBean.class);
    }
    /**
     * 查询学校品类 <br>
     */
    public SchoolSearchListBean queryTrainingSchools(String employeeId, String placeCode) throws TaskException {
        Setting action = newSetting("queryBTopProductCategory", "/bProduct/listProductCategory", "查询品类");
        Params params = new Params();
        // Sends employeeId and placeCode, and the reply is parsed as SchoolSearchListBean.
        params.addParameter("employeeId", employeeId);
        params.addParameter("placeCode", placeCode);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), SchoolSearchListBean.class);
    }
    /**
     * 查询相关商品 <br>
     */
    public ProductPartListBean queryAssociatedProduct(String employeeId, String bProductElementId,String productType) throws TaskException{
        Setting action = newSetting("queryAssociatedProduct", "/bProduct/associatedProduct", "查询相关商品");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bProductElementId", bProductElementId);
        params.addParameter("productType", productType);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), ProductPartListBean.class);
    }

    public ProductPartListBean queryExcellentCourse(String organizationId, String start) throws TaskException {
        Setting action = newSetting("excellentCourse", "/bProduct/excellentCourse", "查询相关商品");
        Params params = new Params();
        // The employee id comes from AppInfo.getId() rather than an argument, and start is
        // forwarded exactly as the caller's string.
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("organizationId", organizationId);
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("start", start);
        params.addParameter("limit", "20");
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), ProductPartListBean.class);
    }

    /**
     * 收藏 <br>
     */
    public BaseBean collect(String employeeId, String bProductElementId) throws TaskException{

        // The setting's description text covers both collecting and uncollecting, and the request
        // carries only the two ids plus version.
        Setting action = newSetting("collect", "/bProduct/collect", "收藏和取消收藏");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bProductElementId", bProductElementId);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }
    /**
     * 关注 <br>
     */
    public BaseBean follow(String employeeId, String bObjectId) throws TaskException{
        Setting action = newSetting("follow", "/bOrganization/follow", "关注或取消关注，如果未关注调用此接口就是关注，否则就是取消关注");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        // bObjectId goes out under the name bOrganizationId, so it must be an organization id.
        params.addParameter("bOrganizationId", bObjectId);

        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }

    /**
     * 商品点赞 <br>
     */
    public BaseBean likeProduct(String employeeId, String bObjectId) throws TaskException{
        Setting action = newSetting("likeProduct", "/bProduct/likeProduct", "产品点赞");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        // bObjectId is sent as bProductElementId.
        params.addParameter("bProductElementId", bObjectId);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }
    /**
     * 添加观看记录 <br>
     */
    public BaseBean addWatch(String employeeId, String bObjectId,long duration) throws TaskException{
        Setting action = newSetting("addWatch", "/bProduct/addWatch", "添加观看记录");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bProductElementId", bObjectId);
        // duration is turned into decimal text by string concatenation, e.g. 125L becomes "125";
        // no unit conversion happens here.
        params.addParameter("duration", duration + "");
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }
    /**
     * 分享 <br>
     */
    public BaseBean share(String employeeId, String bObjectId, String shareTo) throws TaskException{
        Setting action = newSetting("share", "/bProduct/share", "分享");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bProductElementId", bObjectId);
        // shareTo is forwarded unchanged as the channel field.
        params.addParameter("channel", shareTo);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }
    /**
     * 观看 <br>
     */
    public BaseBean watch(String bObjectId) throws TaskException{
        Setting action = newSetting("watch", "/bProduct/watch", "观看");
        Params params = new Params();

        // Carries only the element id plus the version added by basicParams; no employee id is
        // sent.
        params.addParameter("bProductElementId", bObjectId);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }
    /**
     * 组织关注 <br>
     */
    public BaseBean likeFollow(String employeeId,String bOrganizationId) throws TaskException{
        // Same action key, path and parameter names as follow; only the description string
        // differs.
        Setting action = newSetting("follow", "/bOrganization/follow", "组织关注");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("bOrganizationId", bOrganizationId);
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), BaseBean.class);
    }
    /**
     * 搜索课程或者学校 <br>
     */
    public SearchResult search(String employeeId, String name,int start) throws TaskException{
        Setting action = newSetting("search", "/bProduct/search", "根据名称查课程或者学校");
        Params params = new Params();
        params.addParameter("employeeId", employeeId);
        params.addParameter("name", name);
        // start is stringified and no limit is sent, unlike queryBProductList.
        params.addParameter("start", String.valueOf(start));
        return doPost(configHttpConfig(), action, null, null, basicParams(params).getVaules(), SearchResult.class);
    }
    /**
     * 首页广告 <br>
     */
    public ADInFo Advertising() throws TaskException{
        Setting action = newSetting("advertising", "/bOrganization/advertising", "广告");
        // Passing null params means basicParams is never applied, so this GET carries no version
        // field.
        return doGet(action, null, ADInFo.class);
    }
    /**
     * 登陆 <br>
     */
    public LoginInfo login(String username,String password,String plat,Consts.LoginType loginType) throws TaskException{
        Setting action = newSetting("login", "/bOrganization/login", "登录");
        // The ShareSDK platform is looked up for every login type, though only the QQ and fallback
        // branches read it.
        Platform platDB = ShareSDK.getPlatform(plat);
        Params params = new Params();
        String type = loginType.toString();
        // Branching compares the LoginType's toString text: "phone" sends the typed credentials,
        // while "QQ" and any other value send the account data stored in the ShareSDK platform's
        // db.
        if("phone".equals(type)){
            params.addParameter("username", username);
            params.addParameter("password", password);

        }else if("QQ".equals(type)){
            params.addParameter("openid",platDB.getDb().getUserId());
            params.addParameter("nickname", platDB.getDb().getUserName());
            params.addParameter("headimgurl", platDB.getDb().getUserIcon());
            params.addParameter("accesstoken", platDB.getDb().getToken());
        }else{
            params.addParameter("openid",platDB.getDb().getUserId());
            params.addParameter("nickname", platDB.getDb().getUserName());
            params.addParameter("headimgurl", platDB.getDb().getUserIcon());
            params.addParameter("accesstoken", platDB.getDb().getToken());
        }
        // login skips basicParams and adds version itself, then loginType, so the server gets the
        // account fields together with the login type that selected them.
        params.addParameter("version", "1.0.0");
        params.addParameter("loginType", loginType.toString());
        // Values come straight from params.getVaules() without basicParams, so no further fields
        // are added.
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), LoginInfo.class);
    }
    /**
     * 注册 <br>
     */
    public String register(String username,String password,String plat,String tphone,String tId,Consts.LoginType loginType,String verifyCode) throws TaskException{
        Setting action = newSetting("register", "/bOrganization/register", "注册");
        // As in login, the platform lookup happens before the login type is checked.
        Platform platDB = ShareSDK.getPlatform(plat);
        Params params = new Params();
        String type = loginType.toString();
        if("phone".equals(type)){
            params.addParameter("mobile", username);
            params.addParameter("password", password);
            // In the phone branch the plat argument is reused as the nickname, and it is only sent
            // when non-empty.
            if(!TextUtils.isEmpty(plat)){
                params.addParameter("nickname", plat);
            }
            // TextUtils.isEmpty treats null and "" alike, so a missing referrer phone or id leaves
            // that field off the request entirely; the same rule repeats in every branch.
            if(!TextUtils.isEmpty(tphone)){
                params.addParameter("recommendationMobile", tphone);
            }
            if(!TextUtils.isEmpty(tId)){
                params.addParameter("recommendationEmployeeId", tId);
            }
        }else if("QQ".equals(type)){
            params.addParameter("mobile", username);
            params.addParameter("openid",platDB.getDb().getUserId());
            params.addParameter("nickname", platDB.getDb().getUserName());
            params.addParameter("headimgurl", platDB.getDb().getUserIcon());
            params.addParameter("accesstoken", platDB.getDb().getToken());
            if(!TextUtils.isEmpty(tphone)){
                params.addParameter("recommendationMobile", tphone);
            }
            if(!TextUtils.isEmpty(tId)){
                params.addParameter("recommendationEmployeeId", tId);
            }
        }else{
            // The fallback branch sends the same platform fields as the QQ branch except
            // accesstoken.
            params.addParameter("mobile", username);
            params.addParameter("openid",platDB.getDb().getUserId());
            params.addParameter("nickname", platDB.getDb().getUserName());
            params.addParameter("headimgurl", platDB.getDb().getUserIcon());
            if(!TextUtils.isEmpty(tphone)){
                params.addParameter("recommendationMobile", tphone);
            }
            if(!TextUtils.isEmpty(tId)){
                params.addParameter("recommendationEmployeeId", tId);
            }
        }

        params.addParameter("version", "1.0.0");
        params.addParameter("loginType", loginType.toString());
        // The SMS code the user typed; the server checks it belongs to this mobile.
        params.addParameter("verifyCode", verifyCode);
        // The reply is requested as a String rather than a bean.
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), String.class);
    }
    /**
     * 验证码<br>
     */
    public String getCode(String phone,String type)throws TaskException{
        Setting action = newSetting("sendSmsVerifyCode", "/bOrganization/sendSmsVerifyCode", "验证码");
        Params params = new Params();
        params.addParameter("mobile", phone);
        // This call sends version 0.0.1, unlike the 1.0.0 used elsewhere; type is forwarded as
        // given.
        params.addParameter("version", "0.0.1");
        params.addParameter("type", type);
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), String.class);
    }
    /**
     * 重置密码<br>
     */
    public BaseBean ChangePsd(String phone,String psd,String verifyCode)throws TaskException {
        Setting action = newSetting("resetPassword", "/bOrganization/resetPassword", "验证码");
        Params params = new Params();
        // The phone number is sent as username, and no version field is added because basicParams
        // is not used.
        params.addParameter("username", phone);
        params.addParameter("password", psd);
        params.addParameter("verifyCode", verifyCode);
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), BaseBean.class);
    }
    /**
     * 修改密码<br>
     */
    public BaseBean Modification(String oldpsd,String newpsd)throws TaskException {
        Setting action = newSetting("modifyPassword", "/bOrganization/modifyPassword", "验证码");
        Params params = new Params();
        // The username is read from AppInfo.getInfo().getCode(), so user info must already be
        // stored; if getInfo() returned null the call would throw NullPointerException before any
        // request is made.
        params.addParameter("username", AppInfo.getInfo().getCode());
        params.addParameter("oldpassword", oldpsd);
        params.addParameter("newpassword", newpsd);
        params.addParameter("version", "1.0.0");
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), BaseBean.class);
    }
    /**
     * 查看记录<br>
     */
    public HistoryBean lookRecord(String employeeId, String start)throws TaskException {
        Setting action = newSetting("watchHistory", "/bProduct/watchHistory", "观看记录");
        Params params = new Params();
        // The employee id comes from AppInfo.getId(); start is forwarded as given with limit 20
        // and no version field.
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("start", start);
        params.addParameter("limit", "20");
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), HistoryBean.class);
    }
    /**
     * 添加评论<br>
     */
    public BaseBean AddComment(String bProductId, String comment)throws TaskException{
        // Posts to the same path queryComment reads with GET, carrying the current employee id
        // from AppInfo.
        Setting action = newSetting("comment", "/bProduct/comment", "评论");
        Params params = new Params();
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("bProductId", bProductId);
        params.addParameter("content", comment);
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), BaseBean.class);
    }
    /**
     * 激活<br>
     */
    public BaseBean Addactivate(String code)throws TaskException{
        Setting action = newSetting("activate", "/bProduct/activate", "激活");
        Params params = new Params();
        // Sends the current employee id from AppInfo, the code as given, and version 1.0.0.
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("code", code);
        params.addParameter("version", "1.0.0");
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), BaseBean.class);
    }
    /**
     * 修改推荐人<br>
     */
    public String ChangeReferral(String referralNUm,String empId)throws TaskException{
        Setting action = newSetting("changeRecommendation", "/bOrganization/changeRecommendation", "修改推荐人");
        Params params = new Params();
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("recommendationMobile", referralNUm);
        // The referrer employee id is optional and omitted when null or empty, while the referrer
        // mobile is always sent.
        if(!TextUtils.isEmpty(empId)){
            params.addParameter("recommendationEmployeeId", empId);
        }
        params.addParameter("version", "1.0.0");
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), String.class);
    }
    /**
     * 修改图片<br>
     */
    public PhotoInfo AddPhoto(Bitmap bitmap)throws TaskException{
        Setting action = newSetting("uploadEmpImage", "/bOrganization/uploadEmpImage", "图片上传");
        Params params = new Params();
        params.addParameter("employeeId", AppInfo.getId());
        // Base64Utils output is prefixed with a data URI header, so the field holds
        // "data:image/jpg;base64," followed by the encoded bitmap.
        params.addParameter("image","data:image/jpg;base64,"+Base64Utils.bitmapToBase64(bitmap));
        params.addParameter("version", "1.0.0");
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), PhotoInfo.class);
    }
    /**
     * 修改名字<br>
     */
    public PhotoInfo RevampPhoto(String name)throws TaskException{
        // Sends the new nickname for the current employee and parses the reply into PhotoInfo, the
        // same type AddPhoto uses.
        Setting action = newSetting("changeNickName", "/bOrganization/changeNickName", "图片上传");
        Params params = new Params();
        params.addParameter("employeeId", AppInfo.getId());
        params.addParameter("nickname",name);
        params.addParameter("version", "1.0.0");
        return doPost(configHttpConfig(), action, null, null, params.getVaules(), PhotoInfo.class);
    }





    @Override
    protected IHttpUtility configHttpUtility() {
        // Returns a new DTODataParseHttp on each call.
        return new DTODataParseHttp();
    }

    @Override
    protected HttpConfig configHttpConfig() {
        // Built fresh on every call, so the base URL reflects AppInfo.getHost() at the moment each
        // request is made, and every request made with it declares a JSON content type.
        HttpConfig config = new HttpConfig();
        config.baseUrl = AppInfo.getHost();
        config.addHeader("Content-Type", "application/json");
        return config;
    }

    /**
     * Mutates and returns the Params passed in; for null it creates one, so basicParams(null)
     * yields a Params holding only version.
     */
    private Params basicParams(Params params) {
        if (params == null)
            params = new Params();

        // 版本号
        params.addParameter("version", "1.0.0");
        return params;
    }

}
