package eher.edu.c.support.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import eher.edu.c.support.sdk.bean.search.LocalSearchHistoryResult;
import eher.edu.c.support.sdk.bean.search.SearchTextBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The texts the user searched for, newest first, kept in SharedPreferences across launches. A
 * repeated search moves to the front instead of being listed twice, and only the newest
 * MAX_HISTORY texts are kept. setup must run (MyApplication does it) before getInstance.
 */
public class SearchHistoryManager {

    private static final String PREFS_NAME = "search_history";
    private static final String KEY_HISTORY = "history";
    private static final int MAX_HISTORY = 10;

    private static SearchHistoryManager instance;

    private final SharedPreferences preferences;

    private SearchHistoryManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setup(Context context) {
        instance = new SearchHistoryManager(context.getApplicationContext());
    }

    public static SearchHistoryManager getInstance() {
        return instance;
    }

    /**
     * Records a search. Surrounding spaces are dropped; empty text is ignored.
     */
    public synchronized void add(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        String value = text.trim();
        ArrayList<String> texts = readTexts();
        texts.remove(value);
        texts.add(0, value);
        while (texts.size() > MAX_HISTORY) {
            texts.remove(texts.size() - 1);
        }
        writeTexts(texts);
    }

    /**
     * The history, newest first. list is empty, never null, when nothing was searched.
     */
    public synchronized LocalSearchHistoryResult getHistory() {
        LocalSearchHistoryResult result = new LocalSearchHistoryResult();
        result.list = new ArrayList<SearchTextBean>();
        for (String text : readTexts()) {
            SearchTextBean bean = new SearchTextBean();
            bean.text = text;
            result.list.add(bean);
        }
        result.setTotal(result.list.size());
        result.setEndPaging(true);
        return result;
    }

    public synchronized void clear() {
        preferences.edit().remove(KEY_HISTORY).apply();
    }

    private ArrayList<String> readTexts() {
        ArrayList<String> texts = new ArrayList<String>();
        String json = preferences.getString(KEY_HISTORY, null);
        if (json == null) {
            return texts;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                texts.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return texts;
    }

    private void writeTexts(ArrayList<String> texts) {
        preferences.edit().putString(KEY_HISTORY, new JSONArray(texts).toString()).apply();
    }
}
