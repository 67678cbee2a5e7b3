/*
 * layoutInit wires the hot grid and the keyboard's search action. requestData then starts two
 * independent tasks: HotTask fills hotItems and notifies HotAdapter, and SchoolTask builds one row
 * per school category in laySchools. onResume rebuilds the history rows from SearchHistoryManager
 * each time the screen shows. Every search path, whether the button, the keyboard or a history
 * row, goes through search(), which trims the text, records it and opens the results screen.
 * addRow builds the plain text rows used by both the history list and the school list.
 */
package eher.edu.c.ui.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.base.Consts;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductCategoryBean;
import eher.edu.c.support.sdk.bean.ProductCategoryListBean;
import eher.edu.c.support.sdk.bean.SchoolSearchBean;
import eher.edu.c.support.sdk.bean.SchoolSearchListBean;
import eher.edu.c.support.sdk.bean.search.LocalSearchHistoryResult;
import eher.edu.c.support.sdk.bean.search.SearchTextBean;
import eher.edu.c.support.search.SearchHistoryManager;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.search.item.HotSearchItemView;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * The search screen, opened from the home search bar. A typed text is recorded in the search
 * history and its results open in InputSearchResultFragment; a tapped history entry is searched
 * again. The hot grid shows the product categories; a tapped one opens its products in
 * HotSearchResultFragment. The school categories (places) open their school list in
 * SchoolSearchResultFragment.
 */
public class SearchFragment extends ABaseFragment {

    public static void launch(Activity from) {
        ContainerActivity.launch(from, SearchFragment.class, null);
    }

    @ViewInject(id = R.id.editSearch)
    EditText editSearch;
    @ViewInject(id = R.id.gridHot)
    GridView gridHot;
    @ViewInject(id = R.id.layHistoryTitle)
    View layHistoryTitle;
    @ViewInject(id = R.id.layHistory)
    LinearLayout layHistory;
    @ViewInject(id = R.id.laySchools)
    LinearLayout laySchools;

    /**
     * The backing list for HotAdapter and for the grid click handler. HotTask replaces its
     * contents and then notifies the adapter, so the adapter and the click handler read the same
     * positions.
     */
    private final ArrayList<ProductCategoryBean> hotItems = new ArrayList<>();
    /**
     * Null until layoutInit runs; HotTask only notifies it once it is set.
     */
    private HotAdapter hotAdapter;

    @Override
    public int inflateContentView() {
        return R.layout.ui_search;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        hotAdapter = new HotAdapter();
        gridHot.setAdapter(hotAdapter);
        gridHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes hotItems directly, the same way HotAdapter.getItem does.
                ProductCategoryBean category = hotItems.get(position);
                HotSearchResultFragment.launch(getActivity(), category.getName(), category.getId());
            }

        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key arrives as a down event and then an up event. Only the down event
                // counts, so one press starts one search.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                // Returning true consumes the action. Any other action returns false and is left
                // to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    search(editSearch.getText().toString());
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * Loads the hot and the school categories; runs each time a new view has been created.
     */
    @Override
    public void requestData() {
        // The two tasks do not depend on each other. Each fills its own view when it finishes, in
        // whichever order that happens.
        new HotTask().execute();
        new SchoolTask().execute();
    }

    @Override
    public void onResume() {
        // This also runs when the screen first shows, and that is where the history rows are first
        // built.
        super.onResume();
        // A search made from this screen has been added to the history meanwhile.
        refreshHistory();
    }

    @OnClick({R.id.top_left, R.id.btnSearch, R.id.txtClearHistory})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                getActivity().finish();
                break;
            case R.id.btnSearch:
                search(editSearch.getText().toString());
                break;
            case R.id.txtClearHistory:
                // Clearing removes every stored entry; refreshHistory then hides both the history
                // title and the list.
                SearchHistoryManager.getInstance().clear();
                refreshHistory();
                break;
        }
    }

    /**
     * Records text (without surrounding spaces) in the history and opens its results. Empty text
     * only asks for input.
     */
    private void search(String text) {
        // Example: "  java  " becomes "java". Null or "   " becomes "", which stops with the
        // prompt below.
        String query = text == null ? "" : text.trim();
        if (query.length() == 0) {
            showMessage("请输入搜索内容");
            return;
        }
        // The text is recorded before the results open, so the history rebuilt on return already
        // includes it.
        SearchHistoryManager.getInstance().add(query);
        InputSearchResultFragment.launch(getActivity(), query);
    }

    private void refreshHistory() {
        // Without the injected view there is nothing to rebuild.
        if (layHistory == null) {
            return;
        }
        // Rows are rebuilt from scratch each time, so repeated resumes never stack the same
        // entries twice.
        layHistory.removeAllViews();
        LocalSearchHistoryResult history = SearchHistoryManager.getInstance().getHistory();
        List<SearchTextBean> list = history.list;
        // A null list counts as empty: the title and the list are both hidden and no rows are
        // added.
        boolean empty = list == null || list.isEmpty();
        layHistoryTitle.setVisibility(empty ? View.GONE : View.VISIBLE);
        layHistory.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        for (SearchTextBean bean : list) {
            // Copied into a final local so that each row's listener keeps its own text.
            final String text = bean.text;
            addRow(layHistory, text, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped text is put into the box with the cursor at its end. It then goes
                    // through search again, so it is recorded in the history just like typed text.
                    editSearch.setText(text);
                    editSearch.setSelection(editSearch.getText().length());
                    search(text);
                }

            });
        }
    }

    private void addRow(LinearLayout parent, String text, View.OnClickListener listener) {
        // Padding is given in dp and converted to pixels. Example: on a density-2 screen, 16 and
        // 12 dp become 32 and 24 px; at density 1.5 they become 24 and 18 px.
        float density = getResources().getDisplayMetrics().density;
        int padH = Math.round(16 * density);
        int padV = Math.round(12 * density);
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setSingleLine(true);
        row.setPadding(padH, padV, padH, padV);
        row.setBackgroundColor(Color.WHITE);
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 1 px bottom margin is in pixels, not dp, and leaves a thin line of whatever lies
        // behind the rows as a divider.
        params.bottomMargin = 1;
        parent.addView(row, params);
    }

    /**
     * The hot grid's cells, made from HotSearchItemView.
     */
    class HotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotItems.size();
        }

        @Override
        public ProductCategoryBean getItem(int position) {
            return hotItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotSearchItemView itemView;
            // The tag holds the cell's HotSearchItemView, so a recycled cell reuses it instead of
            // building a new one.
            if (convertView == null) {
                // Inflated against the grid, so the cell gets the AbsListView params the item view
                // resizes.
                convertView = LayoutInflater.from(getActivity()).inflate(HotSearchItemView.LAYOUT_RES, parent, false);
                itemView = new HotSearchItemView(getActivity(), convertView);
                convertView.setTag(itemView);
            } else {
                itemView = (HotSearchItemView) convertView.getTag();
            }
            // reset is given the cell count and the position before every bind, because a recycled
            // cell may have served another position before.
            itemView.reset(getCount(), position);
            itemView.onBindData(convertView, getItem(position), position);
            return convertView;
        }

    }

    /**
     * The hot categories are the home page's product categories.
     */
    class HotTask extends ABaseTask<Void, Void, ProductCategoryListBean> {

        public HotTask() {
            super("HotTask");
        }

        @Override
        public ProductCategoryListBean workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().queryBTopProductCategory(Consts.ProductCategoryType.HomePage);
        }

        @Override
        protected void onSuccess(ProductCategoryListBean result) {
            super.onSuccess(result);
            // Cleared first, so a null result or a result with no list leaves an empty grid rather
            // than the old cells.
            hotItems.clear();
            if (result != null && result.getResult() != null) {
                hotItems.addAll(result.getResult());
            }
            if (hotAdapter != null) {
                hotAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The school categories of every place; a tapped one opens its school list.
     */
    class SchoolTask extends ABaseTask<Void, Void, SchoolSearchListBean> {

        public SchoolTask() {
            super("SchoolTask");
        }

        @Override
        public SchoolSearchListBean workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().queryTrainingSchools(AppContext.getEmployeeId(), "");
        }

        @Override
        protected void onSuccess(SchoolSearchListBean result) {
            super.onSuccess(result);
            // Old rows are removed first, so running the task again does not add duplicates. A
            // null result leaves the list empty.
            laySchools.removeAllViews();
            if (result == null || result.getResult() == null) {
                return;
            }
            // final, so each listener keeps its own school. The name is shown in the row and is
            // sent, with the code, to the result screen.
            for (final SchoolSearchBean school : result.getResult()) {
                addRow(laySchools, school.getName(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SchoolSearchResultFragment.launch(getActivity(), school.getName(), school.getCode());
                    }

                });
            }
        }

    }

}
