/*
 * Holds string constants shared by the app: base URLs for several server environments and share
 * pages, plus key names for stored settings such as host, login info, user data, cache options,
 * device id, file paths and update state. Because this is an interface, every field is implicitly
 * public static final.
 */
package eher.edu.c.utils;

public interface ConfigConstant {

    String ISRelease = "release";

    /**
     * 测试环境
     **/
    String test9001 = "http://api.company.example:9001/app";
    String zhengshi = "http://oss.company.example:8080/app";
    String yanshi = "http://demo.company.example:8080/app";
    String fenxiang_zhengshi = "http://www.company.example/app";
    String fenxiang_kaifa = "http://api.company.example/app";

    String HOST = "host";

    String PHONE_CODE = "phone_code";
    String PARSE_TYPE = "parse_type";
    String PROTOCOL = "protocol";
    String LOGIN_INFO = "login_info";

    String USERIFO = "plaf";
    String USERPHONE = "phone";
    String USERTYPE = "type";

    String NET_REQUEST = "net_request";
    String ROOT_CACHE = "root_cache";
    String CACHE_ENABLE = "cache_enable";
    String CACHE_DATA = "cache_data";
    String CACHE_IMG = "cache_img";
    String CACHE_VAL_TIME = "cache_val_time";

    /***设备id****/
    String DEVICE_ID = "device_id";

    String DB_PATH = "db_path";
    String APK_PATH = "apk_path";

    String UPDATE_VERSION = "update_version";
    String playError = "play_rror";
}
