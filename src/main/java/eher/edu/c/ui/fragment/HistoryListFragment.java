/*
 * Lists the current user's watch history with pull-to-refresh, loading pages from SDK.lookRecord
 * for the id held in AppInfo. Task asks for page 1 on reset or for the paging's next page on
 * update, and parseResult hands the list to the adapter. In the adapter, CommentItemView binds
 * each HistoryInfo to one row: privacy icon, name, watched position, labels and cover.
 * setupRefreshConfig switches off the load-more footer. Tapping a row passes the whole HistoryInfo
 * to the detail screen, and StatService tracks the page between onResume and onPause.
 */
package eher.edu.c.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.HistoryBean;
import eher.edu.c.bean.HistoryInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.utils.SwitchUtils;
import eher.edu.c.widget.RoundImageView;

import java.io.Serializable;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/***
 * 学习历史
 */
public class HistoryListFragment extends ARecycleViewSwipeRefreshFragment<HistoryInfo, HistoryBean, Serializable> {
    private LayoutInflater mInflater = null;
    private LinearLayout top_left;
    private TextView top_title;

    public static HistoryListFragment newInstance() {
        HistoryListFragment fragment = new HistoryListFragment();
        return fragment;
    }

    public static void launch(Activity from) {
        ContainerActivity.launch(from, HistoryListFragment.class, null);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        mInflater = LayoutInflater.from(getActivity());
        // The title bar views are looked up by id here rather than through @ViewInject fields.
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("观看历史");
    }

    @OnClick(R.id.top_left)
    void onBackClicked(View v) {
        // Only top_left, the id bound by @OnClick, is handled; it finishes the hosting activity.
        switch (v.getId()) {
            case R.id.top_left:
                getActivity().finish();
                break;

        }
    }

    @Override
    public IItemViewCreator<HistoryInfo> configItemViewCreator() {
        return new IItemViewCreator<HistoryInfo>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.item_history, parent, false);
            }

            @Override
            public IITemView<HistoryInfo> newItemView(View convertView, int position) {
                return new CommentItemView(getActivity(), convertView);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The whole HistoryInfo at this position is handed to the detail screen, not just its id.
        DetailTabsFragment.launch(getActivity(), getAdapterItems().get(position));
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig refreshConfig) {
        super.setupRefreshConfig(refreshConfig);

        // Disables the footer-more option, so no load-more footer is offered below the list.
        refreshConfig.footerMoreEnable = false;
    }

    @Override
    public void requestData(RefreshMode mode) {
        // Any mode other than update becomes reset, which makes workInBackground ask for page 1.
        new Task(mode != RefreshMode.update ? RefreshMode.reset : RefreshMode.update).execute();
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_history;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    class CommentItemView extends ARecycleViewItemView<HistoryInfo> {
        /**
         * Same layout that configItemViewCreator inflates for each row.
         */
        public static final int LAYOUT_RES = R.layout.item_history;
        @ViewInject(id = R.id.time)
        TextView txtDate;
        @ViewInject(id = R.id.name)
        TextView txtName;
        @ViewInject(id = R.id.photo)
        RoundImageView imgAvatar;
        @ViewInject(id = R.id.skill)
        TextView skill;
        @ViewInject(id = R.id.privacy)
        ImageView privacy;

        public CommentItemView(Activity context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void onBindData(View convertView, HistoryInfo data, int position) {
            // Only the exact string "1" hides the privacy icon; null or any other value shows it.
            if ("1".equals(data.getIspublic())) {
                privacy.setVisibility(View.GONE);
            } else {
                privacy.setVisibility(View.VISIBLE);
            }
            txtName.setText(data.getName());
            if (data.getWatchedDuration() != null) {
                // watchedDuration must be an integer string. Without a value the text is cleared.
                txtDate.setText("观看至 " + SwitchUtils.change(Integer.parseInt(data.getWatchedDuration())));
            } else {
                txtDate.setText("");
            }
            // Falls back to the fixed label when the item has no product labels.
            skill.setText(data.getProductLabels() != null ? data.getProductLabels() : "技能课程");
            if (data.getCoverImageUrl() != null) {
                // Covers load only when a URL is present; without one pic_loading is shown. It
                // shows both while loading and on error too.
                Glide.with(getActivity()).load(data.getCoverImageUrl()).centerCrop().dontAnimate().placeholder(R.mipmap.pic_loading)
                        .error(R.mipmap.pic_loading).into(imgAvatar);
            } else {
                // Clearing first cancels any Glide request still attached to this recycled view,
                // so a late image from a previous item cannot replace the placeholder.
                Glide.clear(imgAvatar);
                imgAvatar.setImageResource(R.mipmap.pic_loading);
            }
        }
    }

    class Task extends APagingTask<Void, Void, HistoryBean> {

        public Task(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<HistoryInfo> parseResult(HistoryBean resultList) {
            return resultList.getResult();
        }

        @Override
        protected HistoryBean workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... p) throws TaskException {
            int page = 1;
            // nextPage is used only on update and must then be an integer string; a non-numeric
            // value throws NumberFormatException from here. Reset always asks for page 1.
            if (!TextUtils.isEmpty(nextPage) && mode == RefreshMode.update) {
                page = Integer.parseInt(nextPage);
            }
            // The user id is read from AppInfo at request time, and the page is sent as text, so
            // page 3 goes out as "3".
            return SDK.newInstance().lookRecord(AppInfo.getInfo().getId(), page + "");
        }

    }


    @Override
    public void onPause() {
        // Uses the same label as onResume so StatService pairs the start and end of this page.
        StatService.onPageEnd(getActivity(), "历史记录");
        super.onPause();
    }

    @Override
    public void onResume() {
        StatService.onPageStart(getActivity(), "历史记录");
        super.onResume();
    }

}
