/*
 * Derives the app's directory paths as strings under the storage root given by StorageUtil, all
 * nested in an eher folder; nothing here creates the directories.
 */
package eher.edu.c.helper;

import eher.edu.c.utils.StorageUtil;

import java.io.File;

public class AppPathHelper {

    /**
     * With a storage path S the result is S/eher/, ending in a separator that getCachePath relies
     * on when it appends a folder name.
     */
    public static String getRootPath() {
        String local = StorageUtil.getStoragePath() + File.separator;
        return local==null?null:local + "eher" + File.separator;
    }
    public static String getCacheData(){
        return getCachePath("cache_data");
    }
    public static String getCacheImg(){
        return getCachePath("cache_img");
    }
    /**
     * Adds a separator before the subfolder, so local gives S/eher/cache_img/local with no
     * trailing separator.
     */
    private static String getCacheImg(String dirname){
        return  getCacheImg()+File.separator+dirname;
    }
    public static String getImgLocal(){
        return  getCacheImg("local");
    }
    public static String getImgSignature(){
        return  getCacheImg("signature");
    }
    public static String getImgRedPacket(){
        return  getCacheImg("redpacket");
    }
    private static String getCachePath(String key) {
        String local = getRootPath();
        return local==null?null:local+ getConfigPath(key);
    }
    private static String getConfigPath(String key) {
        return key;
    }

    /**
     * Unlike the cache paths, this and getApkPath end in a separator, ready for a file name to be
     * appended.
     */
    public static String getDbPath() {
        return getRootPath() +  getConfigPath("db_path") + File.separator;
    }
    public static String getApkPath() {
        return getRootPath() +  getConfigPath("apk_path") + File.separator;
    }
    public static String getVideoPath() {
        return getRootPath() +  File.separator+"video" + File.separator;
    }

}
