/*
 * Keeps a process-wide key-value map behind a lazily created singleton. Puts with null or empty
 * keys are ignored. Lookups of such keys, or of keys never stored, return an empty string instead
 * of null.
 */
package eher.edu.c.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class MapUtil {

    private static MapUtil mapUtil;

    private HashMap<String, Object> mParams ;

    private  MapUtil(){
        mParams = new HashMap<>();
    }

    public static MapUtil sharedInstance() {
        if (mapUtil == null) {
            mapUtil = new MapUtil();
        }
        return mapUtil;
    }

    public void putDefaultValue(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            mParams.put(key, value);
        }
    }

    public Object getDefaultValue(String key) {
        if (!TextUtils.isEmpty(key) && mParams.containsKey(key))
            return mParams.get(key);
        return "";
    }

    public  void clear(){
        if (mParams != null){
            mParams.clear();
        }
    }


}
