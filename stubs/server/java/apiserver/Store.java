// Stand-in for the app's API server, written from the app's callers (support/sdk/SDK.java and the
// screens that use it). This class holds the data (seeded from apiserver/seed.json, then whatever
// requests store, all in memory) and the business rules; ApiServer does the HTTP side.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Data and rules of the stand-in API server. Every public action takes the request parameters
 * (all strings, except "products" of purchase) and returns a Reply (message + data) or throws
 * ApiException (business code, Chinese message, optional data). Actions are synchronized on the
 * Store; orders() and files() are concurrent maps that tests may read and change directly.
 */
public class Store {

    // Business codes of the answer envelope.
    public static final String OK = "0";
    public static final String FOLLOW_BOUND = "1";          // unfollowing the organization one is bound to
    public static final String OPENID_UNKNOWN = "2";        // third-party login: openid not linked to a phone
    public static final String REFERRER_CHOICE = "3";       // referrer mobile matches several people (data = candidates)
    public static final String ACCOUNT_UNKNOWN = "4";
    public static final String WRONG_PASSWORD = "5";
    public static final String WRONG_OLD_PASSWORD = "6";
    public static final String BAD_SMS_CODE = "7";
    public static final String MOBILE_REGISTERED = "8";
    public static final String REFERRER_UNKNOWN = "9";
    public static final String ACTIVATION_UNKNOWN = "10";
    public static final String ACTIVATION_USED = "11";
    public static final String PRODUCT_UNKNOWN = "12";
    public static final String ORGANIZATION_UNKNOWN = "13";
    public static final String CATEGORY_UNKNOWN = "14";
    public static final String ORDER_UNKNOWN = "15";
    public static final String BAD_PARAMETER = "16";
    public static final String REFERRER_SELF = "17";
    public static final String NOTHING_TO_BUY = "18";
    public static final String BAD_IMAGE = "19";
    public static final String OPENID_CONFLICT = "20";
    public static final String BAD_MOBILE = "21";
    public static final String BAD_AMOUNT = "22";
    public static final String NOT_LOGGED_IN = "23";

    public static final String TRADE_UNPAID = "0";
    public static final String TRADE_PAID = "1";
    public static final String ORDER_PURCHASE = "purchase";
    public static final String ORDER_REWARD = "reward";

    private static final int DEFAULT_LIMIT = 20;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern FILE_REF = Pattern.compile("/files/([A-Za-z0-9._-]+\\.(png|jpg|jpeg))");

    // ---------------------------------------------------------------- records

    public static class Account {
        public String id;
        public String mobile;
        public String password;          // null: cannot log in by phone
        public String name;              // real name (staff); null for most app users
        public String nickname;
        public String imagePath;
        public String organizationId;    // set for organization users (the job tab), binds them to it
        public String recommendationEmployeeId;
        public String qqOpenid;
        public String wechatOpenid;
        public String createTime;

        /** Someone who signed up to the app (by phone or third party), not only a staff entry. */
        public boolean isAppUser() {
            return password != null || qqOpenid != null || wechatOpenid != null;
        }

        public String displayName() {
            return notEmpty(name) ? name : nickname;
        }
    }

    public static class Organization {
        public String id;
        public String name;
        public String code;
        public String imageUrl;
        public String coverImageUrl;
        public String qq;
        public String telephone;
        public String address;
        public String placeCode;
        public String placeName;
    }

    public static class Lecturer {
        public String id;
        public String name;
        public String imageUrl;
        public String description;
    }

    public static class Category {
        public String id;
        public String name;
        public String productCategoryType;
        public String parentId;
        public String coverImageUrl;
        public int productType;
    }

    public static class Resource {
        public String id;
        public int resourceType;
        public String url;
    }

    public static class Product {
        public String id;
        public String name;
        public int productType;          // 0 video, 1 courseware, 2 product
        public String categoryId;
        public String organizationId;
        public String lecturerId;
        public String productLabels;
        public String coverImageUrl;
        public String videoUrl;          // preview clip
        public double price;
        public double discountedPrice;
        public double reward;            // rewards before this run; paid reward orders add to it
        public long duration;
        public long watchedNumber;
        public int likeCount;
        public boolean free;
        public boolean carousel;
        public List<Resource> resources = new ArrayList<>();
    }

    public static class ActivationCode {
        public String code;
        public List<String> productIds = new ArrayList<>();
        public int limit = 1;            // how many employees may use it, each once
        public Set<String> usedBy = new LinkedHashSet<>();
    }

    public static class Order {
        public String outTradeNo;
        public String type;              // "purchase" or "reward"
        public String employeeId;
        public Map<String, Integer> items = new LinkedHashMap<>();
        public BigDecimal amount;
        public String prepayId;
        public String createTime;
        public volatile String tradeState = TRADE_UNPAID;   // "1" = paid (set by a test, never by HTTP)
    }

    public static class CommentRecord {
        public int id;
        public String productId;
        public String employeeId;
        public String content;
        public int likeCount;
        public String createTime;
    }

    public static class WatchRecord {
        public String id;
        public String employeeId;
        public String productId;
        public long watchedDuration;     // seconds
        public String time;
    }

    public static class ShareRecord {
        public String employeeId;
        public String productId;
        public String channel;
        public String time;
    }

    public static class FileEntry {
        public final String contentType;
        public final byte[] bytes;

        public FileEntry(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** What a successful action answers: the envelope's message and data (null = no data). */
    public static class Reply {
        public final String message;
        public final Object data;

        Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A business error: answered as {"code": code, "message": message[, "data": data]}. */
    public static class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        public final String code;
        public final Object data;

        public ApiException(String code, String message) {
            this(code, message, null);
        }

        public ApiException(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** Shape of seed.json. */
    public static class Seed {
        public Map<String, String> wechat = new HashMap<>();
        public Map<String, String> advert = new HashMap<>();
        public List<Organization> organizations = new ArrayList<>();
        public List<Lecturer> lecturers = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public List<Account> accounts = new ArrayList<>();
        public List<ActivationCode> activationCodes = new ArrayList<>();
        public Map<String, List<String>> purchases = new HashMap<>();
        public Map<String, List<String>> collects = new HashMap<>();
        public Map<String, List<String>> likes = new HashMap<>();
        public Map<String, List<String>> follows = new HashMap<>();
        public List<WatchRecord> watchHistory = new ArrayList<>();
        public List<CommentRecord> comments = new ArrayList<>();
    }

    // ---------------------------------------------------------------- state

    private final Map<String, String> wechat;
    private final Map<String, String> advert;
    private final Map<String, Organization> organizations = new LinkedHashMap<>();
    private final Map<String, Lecturer> lecturers = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, ActivationCode> activationCodes = new LinkedHashMap<>();
    private final Map<String, Set<String>> purchased = new HashMap<>();   // bought otherwise than by a paid order (seed, activation)
    private final Map<String, Set<String>> collects = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<WatchRecord> watchHistory = new ArrayList<>();     // newest first
    private final List<CommentRecord> comments = new ArrayList<>();
    private final List<ShareRecord> shares = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, FileEntry> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String baseUrl = "";
    private int nextAccountId = 1;
    private int nextCommentId = 1;
    private int nextWatchId = 1;
    private int nextOrderSeq = 1;
    private int nextUpload = 1;

    /** A store seeded from the class path resource apiserver/seed.json. */
    public static Store fromSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/apiserver/seed.json")) {
            if (in == null)
                throw new IllegalStateException("apiserver/seed.json is not on the class path");
            return new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Store(String seedJson) {
        Seed seed = JSON.parseObject(seedJson, Seed.class);
        wechat = seed.wechat;
        advert = seed.advert;
        for (Organization o : seed.organizations)
            organizations.put(o.id, o);
        for (Lecturer l : seed.lecturers)
            lecturers.put(l.id, l);
        for (Category c : seed.categories)
            categories.put(c.id, c);
        for (Product p : seed.products)
            products.put(p.id, p);
        for (Account a : seed.accounts) {
            accounts.put(a.id, a);
            nextAccountId = Math.max(nextAccountId, parseInt(a.id, 0) + 1);
        }
        for (ActivationCode c : seed.activationCodes)
            activationCodes.put(c.code.toUpperCase(Locale.ROOT), c);
        copySets(seed.purchases, purchased);
        copySets(seed.collects, collects);
        copySets(seed.likes, likes);
        copySets(seed.follows, follows);
        for (WatchRecord w : seed.watchHistory) {
            nextWatchId = Math.max(nextWatchId, parseInt(w.id, 0) + 1);
            watchHistory.add(w);
        }
        watchHistory.sort((a, b) -> b.time.compareTo(a.time));
        for (CommentRecord c : seed.comments) {
            nextCommentId = Math.max(nextCommentId, c.id + 1);
            comments.add(c);
        }
        generateImages(seedJson);
        files.put("sample.mp4", new FileEntry("video/mp4", SampleVideo.mp4()));
    }

    private static void copySets(Map<String, List<String>> from, Map<String, Set<String>> to) {
        for (Map.Entry<String, List<String>> e : from.entrySet())
            to.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
    }

    /** Solid-colour images for every /files/*.png|jpg the seed names (covers, logos, advert...). */
    private void generateImages(String seedJson) {
        System.setProperty("java.awt.headless", "true");
        Matcher m = FILE_REF.matcher(seedJson);
        while (m.find()) {
            String name = m.group(1);
            if (files.containsKey(name))
                continue;
            int w = 320, h = 180;
            if (name.startsWith("advert")) {
                w = 360;
                h = 640;
            } else if ((name.startsWith("org-") && !name.contains("cover")) || name.startsWith("lecturer") || name.startsWith("avatar")) {
                w = 160;
                h = 160;
            }
            boolean jpeg = !name.endsWith(".png");
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    image.setRGB(x, y, colour.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, jpeg ? "jpg" : "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.put(name, new FileEntry(jpeg ? "image/jpeg" : "image/png", out.toByteArray()));
        }
    }

    // ---------------------------------------------------------------- accessors (for tests)

    /** Orders by outTradeNo. Set an order's tradeState to "1" to make it paid; nothing over HTTP can. */
    public Map<String, Order> orders() {
        return orders;
    }

    /** Files served at GET /files/<name>: the generated images and the sample video "sample.mp4". */
    public Map<String, FileEntry> files() {
        return files;
    }

    public synchronized Map<String, Account> accounts() {
        return accounts;
    }

    public synchronized Map<String, Product> products() {
        return products;
    }

    /** The last SMS code sent to each mobile. */
    public synchronized Map<String, String> smsCodes() {
        return smsCodes;
    }

    public synchronized List<ShareRecord> shares() {
        return shares;
    }

    /** "http://127.0.0.1:<port>", set by ApiServer; /files/... paths are answered as absolute URLs on it. */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String fileUrl(String name) {
        return url("/files/" + name);
    }

    // ---------------------------------------------------------------- accounts

    /** POST /bOrganization/login: by phone (username, password) or by openid (loginType QQ / weChart). */
    public synchronized Reply login(JSONObject p) throws ApiException {
        String loginType = str(p, "loginType");
        if (loginType.isEmpty() || "phone".equals(loginType)) {
            String username = required(p, "username", "请输入手机号");
            String password = required(p, "password", "请输入密码");
            List<Account> candidates = find(a -> a.password != null && (username.equals(a.mobile)));
            if (candidates.isEmpty())
                throw new ApiException(ACCOUNT_UNKNOWN, "账号不存在");
            for (Account a : candidates)
                if (a.password.equals(password))
                    return new Reply("登录成功", loginInfo(a));
            throw new ApiException(WRONG_PASSWORD, "密码错误");
        }
        boolean qq = "QQ".equals(loginType);
        String openid = required(p, "openid", "缺少第三方账号标识");
        Account a = byOpenid(qq, openid);
        if (a == null)
            throw new ApiException(OPENID_UNKNOWN, "该" + platformName(qq) + "账号尚未绑定手机号，请先绑定");
        if (a.imagePath == null && notEmpty(str(p, "headimgurl")))
            a.imagePath = str(p, "headimgurl");
        return new Reply("登录成功", loginInfo(a));
    }

    /** POST /bOrganization/sendSmsVerifyCode: a fresh 6-digit code for the mobile, answered as data. */
    public synchronized Reply sendSmsVerifyCode(JSONObject p) throws ApiException {
        String mobile = mobile(p, "mobile");
        if ("1".equals(str(p, "type")) && appUserByMobile(mobile) != null)
            throw new ApiException(MOBILE_REGISTERED, "该手机号已注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        // No SMS is sent here: the code exists only in smsCodes, which checkSmsCode compares
        // against, and in the reply.
        smsCodes.put(mobile, code);
        return new Reply("验证码已发送", code);
    }

    /**
     * POST /bOrganization/register. Phone: mobile, password, optional nickname. QQ / weChart:
     * mobile + openid (+ nickname, headimgurl); links the openid to that mobile's account or
     * creates one. Both need verifyCode, the SMS code sent to the mobile. Optional referrer by
     * recommendationMobile / recommendationEmployeeId.
     */
    public synchronized Reply register(JSONObject p) throws ApiException {
        String loginType = str(p, "loginType");
        boolean phone = loginType.isEmpty() || "phone".equals(loginType);
        if (phone) {
            String mobile = mobile(p, "mobile");
            String password = required(p, "password", "请输入密码");
            if (appUserByMobile(mobile) != null)
                throw new ApiException(MOBILE_REGISTERED, "该手机号已注册，请直接登录");
            checkSmsCode(p, mobile);
            Account referrer = resolveReferrer(p, mobile, null);
            Account a = newAccount(mobile, str(p, "nickname"));
            a.password = password;
            a.recommendationEmployeeId = referrer == null ? null : referrer.id;
            accounts.put(a.id, a);
            return new Reply("注册成功", loginInfo(a));
        }

        boolean qq = "QQ".equals(loginType);
        String openid = required(p, "openid", "缺少第三方账号标识");
        String mobile = mobile(p, "mobile");
        checkSmsCode(p, mobile);
        Account linked = byOpenid(qq, openid);
        if (linked != null) {
            if (mobile.equals(linked.mobile))
                return new Reply("绑定成功", loginInfo(linked));
            throw new ApiException(OPENID_CONFLICT, "该" + platformName(qq) + "账号已绑定其他手机号");
        }
        Account existing = appUserByMobile(mobile);
        if (existing != null && (qq ? existing.qqOpenid : existing.wechatOpenid) != null)
            throw new ApiException(OPENID_CONFLICT, "该手机号已绑定其他" + platformName(qq) + "账号");
        Account referrer = resolveReferrer(p, mobile, existing);
        Account a = existing;
        if (a == null) {
            a = newAccount(mobile, str(p, "nickname"));
            if (notEmpty(str(p, "headimgurl")))
                a.imagePath = str(p, "headimgurl");
            accounts.put(a.id, a);
        }
        if (qq)
            a.qqOpenid = openid;
        else
            a.wechatOpenid = openid;
        if (referrer != null && a.recommendationEmployeeId == null)
            a.recommendationEmployeeId = referrer.id;
        return new Reply(existing == null ? "注册成功" : "绑定成功", loginInfo(a));
    }

    /** POST /bOrganization/resetPassword: username = mobile, password = the new one, verifyCode = the SMS code. */
    public synchronized Reply resetPassword(JSONObject p) throws ApiException {
        String mobile = required(p, "username", "请输入手机号");
        String password = required(p, "password", "请输入新密码");
        Account a = appUserByMobile(mobile);
        if (a == null)
            throw new ApiException(ACCOUNT_UNKNOWN, "账号不存在");
        checkSmsCode(p, mobile);
        a.password = password;
        return new Reply("密码重置成功", null);
    }

    /** POST /bOrganization/modifyPassword: username (LoginInfo.code = mobile), oldpassword, newpassword. */
    public synchronized Reply modifyPassword(JSONObject p) throws ApiException {
        String username = required(p, "username", "账号不存在");
        String oldPassword = required(p, "oldpassword", "请输入原密码");
        String newPassword = required(p, "newpassword", "请输入新密码");
        List<Account> candidates = find(a -> a.isAppUser() && (username.equals(a.mobile) || username.equals(a.id)));
        if (candidates.isEmpty())
            throw new ApiException(ACCOUNT_UNKNOWN, "账号不存在");
        for (Account a : candidates) {
            if (oldPassword.equals(a.password)) {
                a.password = newPassword;
                return new Reply("密码修改成功", null);
            }
        }
        throw new ApiException(WRONG_OLD_PASSWORD, "原密码错误");
    }

    /** POST /bOrganization/changeNickName: answers PhotoInfo (the current avatar). */
    public synchronized Reply changeNickName(JSONObject p) throws ApiException {
        Account a = employee(p);
        a.nickname = required(p, "nickname", "请输入昵称");
        return new Reply("修改成功", photoInfo(a));
    }

    /** POST /bOrganization/uploadEmpImage: image = "data:image/jpg;base64,...", served at /files/<name>. */
    public synchronized Reply uploadEmpImage(JSONObject p) throws ApiException {
        Account a = employee(p);
        String image = required(p, "image", "请选择图片");
        String contentType = "image/jpeg";
        String base64 = image;
        int comma = image.indexOf(',');
        if (image.startsWith("data:") && comma > 0) {
            String head = image.substring(5, comma);
            String mime = head.split(";")[0].trim().toLowerCase(Locale.ROOT);
            if (!mime.isEmpty())
                contentType = "image/jpg".equals(mime) ? "image/jpeg" : mime;
            base64 = image.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new ApiException(BAD_IMAGE, "图片数据不正确");
        }
        if (bytes.length == 0 || !contentType.startsWith("image/"))
            throw new ApiException(BAD_IMAGE, "图片数据不正确");
        // The bytes decide when they are a known format; otherwise the declared type is kept
        // (a test device's bitmap encoder may not write a real JPEG).
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G')
            contentType = "image/png";
        else if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8)
            contentType = "image/jpeg";
        else if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F')
            contentType = "image/gif";
        String ext = contentType.equals("image/jpeg") ? "jpg" : contentType.substring(6).replaceAll("[^a-z0-9]", "");
        String name = "avatar-" + a.id + "-" + (nextUpload++) + "." + ext;
        files.put(name, new FileEntry(contentType, bytes));
        a.imagePath = "/files/" + name;
        return new Reply("上传成功", photoInfo(a));
    }

    /**
     * POST /bOrganization/changeRecommendation: employeeId, recommendationMobile, optional
     * recommendationEmployeeId. Answers the updated LoginInfo, or code 3 with the candidates.
     */
    public synchronized Reply changeRecommendation(JSONObject p) throws ApiException {
        Account a = employee(p);
        required(p, "recommendationMobile", "请输入推荐人电话");
        Account referrer = resolveReferrer(p, a.mobile, a);
        a.recommendationEmployeeId = referrer.id;
        return new Reply("修改成功", loginInfo(a));
    }

    // ---------------------------------------------------------------- catalogue

    /**
     * POST /bProduct/listProductCategory. With placeCode (queryTrainingSchools): the school
     * categories, one per place under that code ("" for all) that has training schools, each with
     * the place's name and code, as SchoolSearchListBean. Otherwise the categories of
     * productCategoryType (all when absent), as ProductCategoryListBean.
     */
    public synchronized Reply listProductCategory(JSONObject p) {
        if (p.containsKey("placeCode")) {
            String place = str(p, "placeCode");
            Map<String, Object> places = new TreeMap<>();
            for (Organization o : organizations.values()) {
                if (o.placeCode != null && o.placeCode.startsWith(place)) {
                    JSONObject s = obj();
                    s.put("name", o.placeName);
                    s.put("code", o.placeCode);
                    places.putIfAbsent(o.placeCode, s);
                }
            }
            List<Object> schools = new ArrayList<>(places.values());
            return new Reply("查询成功", page(schools, "1", String.valueOf(Math.max(1, schools.size()))));
        }
        String type = str(p, "productCategoryType");
        List<Object> result = new ArrayList<>();
        for (Category c : categories.values()) {
            if (type.isEmpty() || type.equals(c.productCategoryType)) {
                JSONObject o = obj();
                o.put("id", c.id);
                o.put("name", c.name);
                o.put("coverImageUrl", url(c.coverImageUrl));
                o.put("productType", c.productType);
                result.add(o);
            }
        }
        return new Reply("查询成功", page(result, "1", String.valueOf(Math.max(1, result.size()))));
    }

    /** POST /bProduct/listCarouselProduct: carousel products as ProductCategoryBean (id = product id). */
    public synchronized Reply listCarouselProduct(JSONObject p) {
        List<Object> result = new ArrayList<>();
        for (Product pr : products.values()) {
            if (pr.carousel) {
                JSONObject o = obj();
                o.put("id", pr.id);
                o.put("name", pr.name);
                o.put("coverImageUrl", url(pr.coverImageUrl));
                o.put("productType", pr.productType);
                result.add(o);
            }
        }
        return new Reply("查询成功", page(result, str(p, "start"), str(p, "limit")));
    }

    /** POST /bProduct/listBProduct: products of category bProductElementId (and its subcategories), paged. */
    public synchronized Reply listBProduct(JSONObject p) throws ApiException {
        String categoryId = required(p, "bProductElementId", "缺少品类");
        if (!categories.containsKey(categoryId))
            throw new ApiException(CATEGORY_UNKNOWN, "品类不存在");
        Account viewer = viewer(p);
        List<Object> rows = new ArrayList<>();
        for (Product pr : products.values())
            if (inCategory(pr, categoryId))
                rows.add(productRow(pr, viewer));
        return new Reply("查询成功", page(rows, str(p, "start"), str(p, "limit")));
    }

    /** POST /bProduct/bProductDetail: one product with the employee's flags, resources and related products. */
    public synchronized Reply bProductDetail(JSONObject p) throws ApiException {
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        Account viewer = viewer(p);
        JSONObject o = productRow(pr, viewer);
        Lecturer l = pr.lecturerId == null ? null : lecturers.get(pr.lecturerId);
        JSONObject lecturer = obj();   // always an object: DetailFragment reads getLecturerInfo().getId()
        if (l != null) {
            lecturer.put("id", l.id);
            lecturer.put("name", l.name);
            lecturer.put("imageUrl", url(l.imageUrl));
            lecturer.put("description", l.description);
        }
        o.put("lecturerInfo", lecturer);
        List<Object> resources = new ArrayList<>();
        for (Resource r : pr.resources) {
            JSONObject ro = obj();
            ro.put("id", r.id);
            ro.put("resourceType", r.resourceType);
            ro.put("url", url(r.url));
            resources.add(ro);
        }
        o.put("resources", resources);
        List<Object> associated = new ArrayList<>();
        for (Product other : products.values())
            if (!other.id.equals(pr.id) && (other.categoryId.equals(pr.categoryId) || other.organizationId.equals(pr.organizationId)))
                associated.add(productRow(other, viewer));
        o.put("associatedProducts", associated);
        return new Reply("查询成功", o);
    }

    /**
     * POST /bProduct/associatedProduct: bProductElementId is a category (DetailFragment passes the
     * product's parentCategoryId) or a product (then its category and organization count);
     * productType "0" = courses (types 0 and 1), "1" = products (type 2), empty = all.
     */
    public synchronized Reply associatedProduct(JSONObject p) throws ApiException {
        String id = required(p, "bProductElementId", "缺少商品");
        String type = str(p, "productType");
        Account viewer = viewer(p);
        Product of = products.get(id);
        if (of == null && !categories.containsKey(id))
            throw new ApiException(PRODUCT_UNKNOWN, "商品不存在");
        List<Object> rows = new ArrayList<>();
        for (Product pr : products.values()) {
            boolean related = of == null ? inCategory(pr, id)
                    : !pr.id.equals(of.id) && (pr.categoryId.equals(of.categoryId) || pr.organizationId.equals(of.organizationId));
            boolean typeMatches = type.isEmpty() || ("0".equals(type) ? pr.productType != 2 : "1".equals(type) ? pr.productType == 2 : true);
            if (related && typeMatches)
                rows.add(productRow(pr, viewer));
        }
        return new Reply("查询成功", page(rows, str(p, "start"), str(p, "limit").isEmpty() ? "100" : str(p, "limit")));
    }

    /** POST /bProduct/excellentCourse: an organization's courses (types 0 and 1), paged. */
    public synchronized Reply excellentCourse(JSONObject p) throws ApiException {
        String orgId = required(p, "organizationId", "缺少机构");
        if (!organizations.containsKey(orgId))
            throw new ApiException(ORGANIZATION_UNKNOWN, "机构不存在");
        Account viewer = viewer(p);
        List<Object> rows = new ArrayList<>();
        for (Product pr : products.values())
            if (orgId.equals(pr.organizationId) && pr.productType != 2)
                rows.add(productRow(pr, viewer));
        return new Reply("查询成功", page(rows, str(p, "start"), str(p, "limit")));
    }

    /** POST /bProduct/search: products and organizations whose name contains the text. */
    public synchronized Reply search(JSONObject p) {
        String text = str(p, "name").toLowerCase(Locale.ROOT);
        Account viewer = viewer(p);
        JSONArray found = new JSONArray();
        JSONArray orgs = new JSONArray();
        if (!text.isEmpty()) {
            for (Product pr : products.values())
                if (pr.name.toLowerCase(Locale.ROOT).contains(text)
                        || pr.productLabels != null && pr.productLabels.toLowerCase(Locale.ROOT).contains(text))
                    found.add(productRow(pr, viewer));
            for (Organization o : organizations.values()) {
                if (o.name.toLowerCase(Locale.ROOT).contains(text)) {
                    JSONObject so = obj();
                    so.put("id", o.id);
                    so.put("name", o.name);
                    so.put("coverImageUrl", url(o.coverImageUrl));
                    so.put("address", o.address);
                    orgs.add(so);
                }
            }
        }
        JSONObject o = obj();
        o.put("products", found);
        o.put("organizations", orgs);
        return new Reply("查询成功", o);
    }

    /** GET /bOrganization/advertising: the start-page advert (ADInFo). */
    public synchronized Reply advertising(JSONObject p) {
        JSONObject o = obj();
        o.put("path", url(advert.get("imageUrl")));
        return new Reply("查询成功", o);
    }

    // ---------------------------------------------------------------- per-employee actions

    /** POST /bProduct/collect: toggles the employee's collection of the product. */
    public synchronized Reply collect(JSONObject p) throws ApiException {
        Account a = employee(p);
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        Set<String> set = collects.computeIfAbsent(a.id, k -> new LinkedHashSet<>());
        if (set.remove(pr.id))
            return new Reply("已取消收藏", null);
        set.add(pr.id);
        return new Reply("收藏成功", null);
    }

    /** POST /bProduct/likeProduct: toggles the like; the product's likeCount follows. */
    public synchronized Reply likeProduct(JSONObject p) throws ApiException {
        Account a = employee(p);
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        Set<String> set = likes.computeIfAbsent(a.id, k -> new LinkedHashSet<>());
        if (set.remove(pr.id)) {
            pr.likeCount = Math.max(0, pr.likeCount - 1);
            return new Reply("已取消点赞", null);
        }
        set.add(pr.id);
        pr.likeCount++;
        return new Reply("点赞成功", null);
    }

    /**
     * POST /bOrganization/follow: toggles following the organization. An organization user is
     * bound to (and so always follows) its own organization: unfollowing it answers code 1.
     */
    public synchronized Reply follow(JSONObject p) throws ApiException {
        Account a = employee(p);
        String orgId = required(p, "bOrganizationId", "缺少机构");
        if (!organizations.containsKey(orgId))
            throw new ApiException(ORGANIZATION_UNKNOWN, "机构不存在");
        if (orgId.equals(a.organizationId))
            throw new ApiException(FOLLOW_BOUND, "已绑定该机构，不能取消关注，请先取消绑定");
        Set<String> set = follows.computeIfAbsent(a.id, k -> new LinkedHashSet<>());
        if (set.remove(orgId))
            return new Reply("取消关注成功", null);
        set.add(orgId);
        return new Reply("关注成功", null);
    }

    /** POST /bProduct/watch: one more view of the product. */
    public synchronized Reply watch(JSONObject p) throws ApiException {
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        pr.watchedNumber++;
        return new Reply("ok", null);
    }

    /** POST /bProduct/addWatch: records where the employee stopped (seconds); one entry per product, newest first. */
    public synchronized Reply addWatch(JSONObject p) throws ApiException {
        Account a = employee(p);
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        long seconds = parseLong(str(p, "duration"), -1);
        if (seconds < 0)
            throw new ApiException(BAD_PARAMETER, "观看时长不正确");
        WatchRecord record = null;
        for (WatchRecord w : watchHistory)
            if (w.employeeId.equals(a.id) && w.productId.equals(pr.id))
                record = w;
        if (record == null) {
            record = new WatchRecord();
            record.id = String.valueOf(nextWatchId++);
            record.employeeId = a.id;
            record.productId = pr.id;
        } else {
            watchHistory.remove(record);
        }
        record.watchedDuration = seconds;
        record.time = now();
        watchHistory.add(0, record);
        return new Reply("ok", null);
    }

    /** POST /bProduct/watchHistory: the employee's history, newest first, paged (HistoryBean). */
    public synchronized Reply watchHistory(JSONObject p) throws ApiException {
        Account a = employee(p);
        List<Object> rows = new ArrayList<>();
        for (WatchRecord w : watchHistory) {
            Product pr = products.get(w.productId);
            if (!w.employeeId.equals(a.id) || pr == null)
                continue;
            JSONObject o = obj();
            o.put("id", w.id);
            o.put("bProductElementId", pr.id);
            o.put("name", pr.name);
            o.put("duration", String.valueOf(pr.duration));
            o.put("watchedDuration", String.valueOf(w.watchedDuration));
            o.put("productLabels", pr.productLabels);
            o.put("ispublic", pr.free ? "1" : "0");
            o.put("coverImageUrl", url(pr.coverImageUrl));
            rows.add(o);
        }
        return new Reply("查询成功", page(rows, str(p, "start"), str(p, "limit")));
    }

    /** POST /bProduct/share: logs the share (channel Wechat / QQ). */
    public synchronized Reply share(JSONObject p) throws ApiException {
        Account a = employee(p);
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        ShareRecord s = new ShareRecord();
        s.employeeId = a.id;
        s.productId = pr.id;
        s.channel = str(p, "channel");
        s.time = now();
        shares.add(s);
        return new Reply("分享成功", null);
    }

    /** POST /bProduct/comment: stores a comment (employeeId, bProductId, content). */
    public synchronized Reply addComment(JSONObject p) throws ApiException {
        Account a = employee(p);
        Product pr = product(required(p, "bProductId", "缺少商品"));
        String content = required(p, "content", "评论内容不能为空");
        CommentRecord c = new CommentRecord();
        c.id = nextCommentId++;
        c.productId = pr.id;
        c.employeeId = a.id;
        c.content = content;
        c.createTime = now();
        comments.add(c);
        return new Reply("评论成功", null);
    }

    /** GET /bProduct/comment: the product's comments, newest first, paged (CommentListBean). */
    public synchronized Reply listComments(JSONObject p) throws ApiException {
        Product pr = product(required(p, "bProductId", "缺少商品"));
        List<Object> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            CommentRecord c = comments.get(i);
            if (!c.productId.equals(pr.id))
                continue;
            Account author = accounts.get(c.employeeId);
            JSONObject o = obj();
            o.put("id", c.id);
            o.put("content", c.content);
            o.put("employeeName", author == null ? "" : author.displayName());
            o.put("employeeImgUrl", author == null ? "" : url(author.imagePath));
            o.put("likeCount", c.likeCount);
            o.put("createTime", c.createTime);
            rows.add(o);
        }
        return new Reply("查询成功", page(rows, str(p, "start"), str(p, "limit")));
    }

    /** POST /bProduct/activate: an activation code unlocks its products, once per employee, up to its limit. */
    public synchronized Reply activate(JSONObject p) throws ApiException {
        Account a = employee(p);
        String code = required(p, "code", "请输入激活码");
        ActivationCode c = activationCodes.get(code.toUpperCase(Locale.ROOT));
        if (c == null)
            throw new ApiException(ACTIVATION_UNKNOWN, "激活码不存在");
        if (c.usedBy.contains(a.id))
            throw new ApiException(ACTIVATION_USED, "您已使用过该激活码");
        if (c.usedBy.size() >= c.limit)
            throw new ApiException(ACTIVATION_USED, "激活码已被使用");
        c.usedBy.add(a.id);
        purchased.computeIfAbsent(a.id, k -> new LinkedHashSet<>()).addAll(c.productIds);
        return new Reply("激活成功", null);
    }

    // ---------------------------------------------------------------- payment

    /** POST /bProduct/reward: an unpaid reward order for the product's lecturer (BRewardBean). */
    public synchronized Reply reward(JSONObject p) throws ApiException {
        Account a = employee(p);
        Product pr = product(required(p, "bProductElementId", "缺少商品"));
        BigDecimal amount = amount(str(p, "amount"));
        if (amount == null || amount.compareTo(new BigDecimal("0.01")) < 0)
            throw new ApiException(BAD_AMOUNT, "请输入正确的金额");
        Order o = newOrder(ORDER_REWARD, a);
        o.items.put(pr.id, 1);
        o.amount = amount;
        return new Reply("下单成功", prepay(o));
    }

    /**
     * POST /bProduct/purchase: employeeId, products [{productId, quantity}], amount. The amount must
     * be the sum of discounted prices (price when there is no discount) times quantities. Nothing
     * counts as purchased until the order is paid.
     */
    public synchronized Reply purchase(JSONObject p) throws ApiException {
        Account a = employee(p);
        Object raw = p.get("products");
        JSONArray items;
        try {
            items = raw instanceof JSONArray ? (JSONArray) raw : raw == null ? null : JSON.parseArray(raw.toString());
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.isEmpty())
            throw new ApiException(BAD_PARAMETER, "请选择要购买的商品");
        Order o = newOrder(ORDER_PURCHASE, a);
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            Product pr = product(item == null ? "" : str(item, "productId"));
            int quantity = Math.max(1, parseInt(str(item, "quantity"), 1));
            if (pr.free)
                throw new ApiException(NOTHING_TO_BUY, pr.name + " 是免费商品，无需购买");
            if (pr.productType != 2 && isPurchased(a, pr))
                throw new ApiException(NOTHING_TO_BUY, "您已购买过 " + pr.name);
            o.items.merge(pr.id, quantity, Integer::sum);
            double unit = pr.discountedPrice > 0 ? pr.discountedPrice : pr.price;
            total = total.add(BigDecimal.valueOf(unit).multiply(BigDecimal.valueOf(quantity)));
        }
        total = total.setScale(2, RoundingMode.HALF_UP);
        BigDecimal claimed = amount(str(p, "amount"));
        if (claimed == null || claimed.subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0)
            throw new ApiException(BAD_AMOUNT, "订单金额不正确，应付 " + total.toPlainString() + " 元");
        o.amount = total;
        return new Reply("下单成功", prepay(o));
    }

    /** POST /bProduct/queryWechatOrder: outTradeNo (+ type) → BOrderBean with the trade state. */
    public synchronized Reply queryWechatOrder(JSONObject p) throws ApiException {
        String no = required(p, "outTradeNo", "缺少订单号");
        // The trade state comes only from the local Order and no request goes to WeChat Pay,
        // unlike WeChat Pay's own order query, which reports the state that WeChat recorded for
        // the payment.
        Order o = orders.get(no);
        String type = str(p, "type");
        if (o == null || !type.isEmpty() && !type.equals(o.type))
            throw new ApiException(ORDER_UNKNOWN, "订单不存在");
        JSONObject r = obj();
        r.put("outTradeNo", o.outTradeNo);
        r.put("tradeState", o.tradeState);
        return new Reply(TRADE_PAID.equals(o.tradeState) ? "支付成功" : "未支付", r);
    }

    private Order newOrder(String type, Account a) {
        Order o = new Order();
        o.type = type;
        o.employeeId = a.id;
        o.createTime = now();
        return o;
    }

    /** Numbers and stores the order, and answers the WeChat pay request fields, signed the WeChat way (MD5). */
    private JSONObject prepay(Order o) {
        o.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextOrderSeq++);
        // The prepay id is built locally from the trade number and random hex, unlike WeChat Pay,
        // where prepay ids are issued by its unified order API, so in this stub only a test that
        // sets tradeState through orders() can make the order paid.
        o.prepayId = "wx" + o.outTradeNo + hex(4);
        orders.put(o.outTradeNo, o);
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", wechat.get("appid"));
        fields.put("partnerid", wechat.get("partnerid"));
        fields.put("prepayid", o.prepayId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", hex(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet())
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        text.append("key=").append(wechat.get("key"));
        JSONObject r = obj();
        r.putAll(fields);
        r.put("sign", md5(text.toString()).toUpperCase(Locale.ROOT));
        r.put("outTradeNo", o.outTradeNo);
        return r;
    }

    // ---------------------------------------------------------------- bean shapes

    private JSONObject loginInfo(Account a) {
        // No "message" key: RegisterActivity tells a LoginInfo from an error by code + message.
        JSONObject o = obj();
        o.put("id", a.id);
        o.put("code", a.mobile);
        o.put("name", a.displayName());
        o.put("nickname", a.nickname);
        o.put("mobile", a.mobile);
        o.put("imagePath", url(a.imagePath));
        o.put("organizationId", a.organizationId);
        o.put("eherCollegeId", eherCollegeId());
        Account referrer = a.recommendationEmployeeId == null ? null : accounts.get(a.recommendationEmployeeId);
        o.put("recommendationMobile", referrer == null ? null : referrer.mobile);
        return o;
    }

    private JSONObject photoInfo(Account a) {
        JSONObject o = obj();
        o.put("realPath", url(a.imagePath));
        return o;
    }

    private JSONObject productRow(Product pr, Account viewer) {
        JSONObject o = obj();
        o.put("id", pr.id);
        o.put("name", pr.name);
        o.put("productType", pr.productType);
        o.put("productLabels", pr.productLabels);
        o.put("coverImageUrl", url(pr.coverImageUrl));
        o.put("videoUrl", url(pr.videoUrl));
        o.put("price", pr.price);
        o.put("discountedPrice", pr.discountedPrice);
        o.put("reward", rewardTotal(pr));
        o.put("duration", pr.duration);
        o.put("watchedNumber", pr.watchedNumber);
        o.put("likeCount", pr.likeCount);
        o.put("isFree", flag(pr.free));
        o.put("isPurchased", flag(viewer != null && isPurchased(viewer, pr)));
        o.put("isCollected", flag(viewer != null && collects.getOrDefault(viewer.id, Set.of()).contains(pr.id)));
        o.put("isLiked", flag(viewer != null && likes.getOrDefault(viewer.id, Set.of()).contains(pr.id)));
        o.put("parentCategoryId", pr.categoryId);
        Organization org = organizations.get(pr.organizationId);
        if (org != null) {
            JSONObject oo = obj();
            oo.put("id", org.id);
            oo.put("name", org.name);
            oo.put("code", org.code);
            oo.put("imageUrl", url(org.imageUrl));
            oo.put("qq", org.qq);
            oo.put("telephone", org.telephone);
            oo.put("isFollowed", flag(viewer != null && isFollowing(viewer, org.id)));
            o.put("organization", oo);
        }
        return o;
    }

    /** {"result": [...one page...], "total": n, "endPaging": true when this is the last page}. */
    private static JSONObject page(List<Object> all, String start, String limit) {
        int size = Math.min(100, Math.max(1, parseInt(limit, DEFAULT_LIMIT)));
        int pageNo = Math.max(1, parseInt(start, 1));
        long from = Math.min((long) (pageNo - 1) * size, all.size());
        int to = (int) Math.min(from + size, all.size());
        JSONObject o = obj();
        o.put("result", new ArrayList<>(all.subList((int) from, to)));
        o.put("total", all.size());
        o.put("endPaging", to >= all.size());
        return o;
    }

    // ---------------------------------------------------------------- rules

    private boolean isPurchased(Account a, Product pr) {
        if (purchased.getOrDefault(a.id, Set.of()).contains(pr.id))
            return true;
        for (Order o : orders.values())
            if (ORDER_PURCHASE.equals(o.type) && a.id.equals(o.employeeId) && TRADE_PAID.equals(o.tradeState) && o.items.containsKey(pr.id))
                return true;
        return false;
    }

    private double rewardTotal(Product pr) {
        BigDecimal sum = BigDecimal.valueOf(pr.reward);
        for (Order o : orders.values())
            if (ORDER_REWARD.equals(o.type) && TRADE_PAID.equals(o.tradeState) && o.items.containsKey(pr.id))
                sum = sum.add(o.amount);
        return sum.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private boolean isFollowing(Account a, String orgId) {
        return orgId.equals(a.organizationId) || follows.getOrDefault(a.id, Set.of()).contains(orgId);
    }

    private boolean inCategory(Product pr, String categoryId) {
        if (categoryId.equals(pr.categoryId))
            return true;
        Category c = categories.get(pr.categoryId);
        return c != null && categoryId.equals(c.parentId);
    }

    /**
     * The referrer named by recommendationMobile (+ recommendationEmployeeId when several people
     * share that mobile); null when no mobile is given. Several matches without an employee id:
     * code 3 with the candidates as LoginList objects.
     */
    private Account resolveReferrer(JSONObject p, String ownMobile, Account self) throws ApiException {
        String mobile = str(p, "recommendationMobile");
        String employeeId = str(p, "recommendationEmployeeId");
        if (mobile.isEmpty() && employeeId.isEmpty())
            return null;
        if (!mobile.isEmpty() && mobile.equals(ownMobile))
            throw new ApiException(REFERRER_SELF, "推荐人不能是自己");
        List<Account> matches = find(a -> (mobile.isEmpty() || mobile.equals(a.mobile)) && (self == null || !a.id.equals(self.id)));
        if (!employeeId.isEmpty()) {
            for (Account a : matches)
                if (a.id.equals(employeeId))
                    return a;
            if (self != null && employeeId.equals(self.id))
                throw new ApiException(REFERRER_SELF, "推荐人不能是自己");
            throw new ApiException(REFERRER_UNKNOWN, "推荐人不存在");
        }
        if (matches.isEmpty())
            throw new ApiException(REFERRER_UNKNOWN, "推荐人不存在");
        if (matches.size() == 1)
            return matches.get(0);
        JSONArray candidates = new JSONArray();
        for (Account a : matches) {
            JSONObject c = obj();
            c.put("employeeId", a.id);
            c.put("employeeName", a.displayName());
            Organization org = a.organizationId == null ? null : organizations.get(a.organizationId);
            c.put("organizationName", org == null ? "个人用户" : org.name);
            candidates.add(c);
        }
        throw new ApiException(REFERRER_CHOICE, "该手机号对应多位推荐人，请选择", candidates);
    }

    /** The SMS code the user typed ("verifyCode") must be the last one sent to the mobile. */
    private void checkSmsCode(JSONObject p, String mobile) throws ApiException {
        if (!str(p, "verifyCode").equals(smsCodes.get(mobile)))
            throw new ApiException(BAD_SMS_CODE, "验证码错误");
    }

    private Account newAccount(String mobile, String nickname) {
        Account a = new Account();
        a.id = String.valueOf(nextAccountId++);
        a.mobile = mobile;
        a.nickname = notEmpty(nickname) ? nickname : "用户" + mobile.substring(mobile.length() - 4);
        a.imagePath = "/files/avatar-default.png";
        a.createTime = now();
        return a;
    }

    private Account appUserByMobile(String mobile) {
        List<Account> list = find(a -> a.isAppUser() && mobile.equals(a.mobile));
        return list.isEmpty() ? null : list.get(0);
    }

    private Account byOpenid(boolean qq, String openid) {
        List<Account> list = find(a -> openid.equals(qq ? a.qqOpenid : a.wechatOpenid));
        return list.isEmpty() ? null : list.get(0);
    }

    private List<Account> find(Predicate<Account> test) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values())
            if (test.test(a))
                list.add(a);
        return list;
    }

    /** The acting employee named by employeeId: code 23 when empty, 4 when unknown. */
    private Account employee(JSONObject p) throws ApiException {
        String id = str(p, "employeeId");
        if (id.isEmpty())
            throw new ApiException(NOT_LOGGED_IN, "请先登录");
        Account a = accounts.get(id);
        if (a == null)
            throw new ApiException(ACCOUNT_UNKNOWN, "账号不存在");
        return a;
    }

    /** The employee whose flags a catalogue answer shows; none when absent or unknown. */
    private Account viewer(JSONObject p) {
        return accounts.get(str(p, "employeeId"));
    }

    private Product product(String id) throws ApiException {
        Product pr = products.get(id);
        if (pr == null)
            throw new ApiException(PRODUCT_UNKNOWN, "商品不存在");
        return pr;
    }

    private String eherCollegeId() {
        for (Organization o : organizations.values())
            if ("eher".equals(o.code))
                return o.id;
        return null;
    }

    private static String platformName(boolean qq) {
        return qq ? "QQ" : "微信";
    }

    // ---------------------------------------------------------------- helpers

    private String url(String path) {
        if (path == null || path.isEmpty())
            return null;
        return path.startsWith("/") ? baseUrl + path : path;
    }

    private static JSONObject obj() {
        return new JSONObject(true);
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static String str(JSONObject p, String key) {
        Object v = p == null ? null : p.get(key);
        return v == null ? "" : v.toString().trim();
    }

    private static String required(JSONObject p, String key, String message) throws ApiException {
        String v = str(p, key);
        if (v.isEmpty())
            throw new ApiException(BAD_PARAMETER, message);
        return v;
    }

    private static String mobile(JSONObject p, String key) throws ApiException {
        String v = required(p, key, "请输入手机号");
        if (!MOBILE.matcher(v).matches())
            throw new ApiException(BAD_MOBILE, "手机号格式不正确");
        return v;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
