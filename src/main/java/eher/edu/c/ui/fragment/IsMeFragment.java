/*
 * Shows the signed-in user's profile header and a horizontal strip of watch history, and sends
 * taps on its menu rows to other screens. The nickname and photo come from the BaseConfig keys
 * "nickname" and "userphoto" when those are stored, and from AppInfo otherwise. They are read
 * again in onResume, in onActivityResult and when an AmendRefreshEvent arrives. The history strip
 * is built once in initData, filled by RegisterTask, and filled again whenever a HistoryReshEvent
 * arrives. Both event subscribers are registered in onViewCreated and removed in onDestroy.
 */
package eher.edu.c.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.HistoryBean;
import eher.edu.c.bean.HistoryInfo;
import eher.edu.c.helper.PhotoUploadHelper;
import eher.edu.c.recyclebase.CommonAdapter;
import eher.edu.c.recyclebase.ViewHolder;
import eher.edu.c.support.eventbus.AmendRefreshEvent;
import eher.edu.c.support.eventbus.AmendReshSubscriber;
import eher.edu.c.support.eventbus.HistoryReshEvent;
import eher.edu.c.support.eventbus.HistorySubscriber;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.activity.AmendActivity;
import eher.edu.c.ui.activity.InputKeyActivity;
import eher.edu.c.ui.activity.SettingActivity;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.ui.shopping.ShoppingCartFragment;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.SwitchUtils;
import eher.edu.c.widget.CircleImageView;
import eher.edu.c.widget.ShowMsgDialog;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;

public class IsMeFragment extends ABaseFragment {

    @ViewInject(id = R.id.setting)
    LinearLayout setting;

    @ViewInject(id = R.id.mine_apply)
    LinearLayout mine_apply;

    @ViewInject(id = R.id.mine_exam)
    LinearLayout mine_exam;
    @ViewInject(id = R.id.mine_attention)
    LinearLayout mine_attention;
    @ViewInject(id = R.id.mine_collect)
    LinearLayout mine_collect;
    @ViewInject(id = R.id.key)
    LinearLayout key;
    @ViewInject(id = R.id.apply_m)
    LinearLayout apply_m;
    @ViewInject(id = R.id.job_line)
    LinearLayout job_line;
    @ViewInject(id = R.id.shop_line)
    LinearLayout shop_line;
    @ViewInject(id = R.id.mine_line)
    LinearLayout mine_line;
    @ViewInject(id = R.id.history)
    LinearLayout history;
    @ViewInject(id = R.id.shop_record)
    LinearLayout shop_record;
    @ViewInject(id = R.id.user_photo)
    CircleImageView user_photo;
    @ViewInject(id = R.id.phone)
    TextView phone;
    @ViewInject(id = R.id.name)
    TextView name;
    @ViewInject(id = R.id.rList)
    RecyclerView rList;
    /**
     * Backing list shared with mAdapter. RegisterTask clears and refills this same instance, so it
     * must not be reassigned once the adapter holds it.
     */
    private List<HistoryInfo> listData;
    private CommonAdapter<HistoryInfo> mAdapter;
    /**
     * Created by showAlert on first use and reused for every later message; dismissAlert acts only
     * when it exists and is showing.
     */
    private ShowMsgDialog progressDialog;
    private PhotoUploadHelper uploadHelper;


    public static IsMeFragment newInstance() {
        IsMeFragment fragment = new IsMeFragment();
        return fragment;
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_isme;
    }


    /**
     * Fills the header before onViewCreated runs. A stored nickname wins; otherwise AppInfo's name
     * is shown, and the "" + concatenation turns a null name into the text "null". The photo
     * prefers the stored "userphoto" URL over AppInfo's image path, with isme_icon shown while
     * loading and on failure.
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseConfig bg = BaseConfig.getInstance(getActivity());
        name.setText((bg.getStringValue("nickname", null) == null ? "" + AppInfo.getInfo().getName() : "" + bg.getStringValue("nickname", null)));
        phone.setText(AppInfo.getInfo().getMobile());
        Glide.with(this).load(bg.getStringValue("userphoto", null) == null ? AppInfo.getInfo().getImagePath() :
                bg.getStringValue("userphoto", null)).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.isme_icon).
                error(R.mipmap.isme_icon).into(user_photo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the injected rList, so it runs after super.onViewCreated; the subscribers
        // registered next stay live until onDestroy.
        initData();
        NotificationCenter.defaultCenter().subscriber(AmendRefreshEvent.class, mainListRefreshSubscriber);
        NotificationCenter.defaultCenter().subscriber(HistoryReshEvent.class, historyRefreshSubscriber);
    }

    public void initData() {

        // Creates the list, attaches the adapter and a horizontal layout manager, and only then
        // starts the first load, because the task's onSuccess writes into listData and mAdapter.
        listData = new ArrayList<>();
        mAdapter = new CommonAdapter<HistoryInfo>(getActivity(), R.layout.isme_item, listData) {
            @Override
            protected void convert(ViewHolder holder, final HistoryInfo info, int position) {
                holder.setText(R.id.text_c, info.getName());
                // The watched duration must be a decimal integer string, since Integer.parseInt
                // throws NumberFormatException otherwise. The else branch matters because holders
                // are recycled: without it, a row that once showed a duration would keep showing
                // it.
                if (!TextUtils.isEmpty(info.getWatchedDuration())) {
                    holder.setVisible(R.id.look, true);
                    holder.setText(R.id.time, SwitchUtils.change(Integer.parseInt(info.getWatchedDuration())));

                } else {
                    holder.setVisible(R.id.look, false);
                }
                holder.setBitmapWithUrl(R.id.imageView, info.getCoverImageUrl());
                // The listener captures this row's final info, so a recycled holder is rebound to
                // its current item each time convert runs.
                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailTabsFragment.launch(getActivity(), info);
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rList.setLayoutManager(layoutManager);
        rList.setAdapter(mAdapter);
        new RegisterTask().execute();
    }


    /**
     * A single handler serves every menu row. Each id in the annotation needs a case below, or the
     * tap does nothing. The photo and the mine_line row both open AmendActivity.
     */
    @OnClick({R.id.shop_line, R.id.key, R.id.mine_collect, R.id.mine_attention, R.id.user_photo, R.id.mine_line,
            R.id.job_line, R.id.history, R.id.shop_record, R.id.apply_m, R.id.mine_apply, R.id.mine_exam, R.id.setting})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.shop_line://购物车
                ShoppingCartFragment.launch(getActivity());
                break;
            case R.id.user_photo://修改用户信息
                startActivity(new Intent(getActivity(), AmendActivity.class));
                break;
            case R.id.mine_line://跳转到用户信息界面
                startActivity(new Intent(getActivity(), AmendActivity.class));
                break;
            case R.id.job_line:
                ToJobFragment.launch(getActivity());
                break;
            case R.id.history://所有历史纪录
                HistoryListFragment.launch(getActivity());
                break;
            case R.id.shop_record://购买记录
                BuyRecordFragment.launch(getActivity());
                break;
            case R.id.apply_m:
                ApplyBusinessFragment.launch(getActivity());
                break;
            case R.id.key://输入密钥
                startActivity(new Intent(getActivity(), InputKeyActivity.class));
                break;

            case R.id.mine_collect://我的收藏
                CollectFrgment.launch(getActivity());
                break;

            case R.id.mine_attention://我的关注
                AttentionFragment.launch(getActivity());
                break;

            case R.id.mine_apply://我的报名
                MyEnrollFragment.launch(getActivity());
                break;

            case R.id.mine_exam://我的考试
                MyExamFragment.launch(getActivity());
                break;

            case R.id.setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * Forwards the result to uploadHelper, then reads the nickname again; here the fallback is
     * AppInfo's nickname, not its name as in layoutInit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uploadHelper.onActivityResult(requestCode, resultCode, data);
        BaseConfig bg = BaseConfig.getInstance(getActivity());
        name.setText((bg.getStringValue("nickname", null) == null ? AppInfo.getInfo().getNickname() : bg.getStringValue("nickname", null)));
    }

    /**
     * Unsubscribes the same two subscriber instances that were registered, so exactly those
     * callbacks are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter().unsubscribe(AmendRefreshEvent.class, mainListRefreshSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(HistoryReshEvent.class, historyRefreshSubscriber);
    }

    /**
     * Reapplies the photo and nickname lookup on each AmendRefreshEvent, so the header shows
     * values saved to BaseConfig after the first layout.
     */
    AmendReshSubscriber mainListRefreshSubscriber = new AmendReshSubscriber() {
        @Override
        public void onEvent(AmendRefreshEvent mainListRefreshEvent) {

            BaseConfig bg = BaseConfig.getInstance(getActivity());
            Glide.with(getActivity()).load(bg.getStringValue("userphoto", null) == null ? AppInfo.getInfo().getImagePath() :
                    bg.getStringValue("userphoto", null)).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.isme_icon).
                    error(R.mipmap.isme_icon).into(user_photo);

            name.setText((bg.getStringValue("nickname", null) == null ? AppInfo.getInfo().getNickname() : bg.getStringValue("nickname", null)));
        }
    };

    /**
     * Each event starts a fresh RegisterTask, and each task replaces the list contents when it
     * succeeds.
     */
    HistorySubscriber historyRefreshSubscriber = new HistorySubscriber() {
        @Override
        public void onEvent(HistoryReshEvent historyReshEvent) {
            new RegisterTask().execute();
        }
    };

    /**
     * Null or empty text returns before any dialog is created. isCancel takes effect only when the
     * dialog is first built, so later calls keep the first setting. The key listener returns
     * false, so the back key still gets the dialog's default handling.
     */
    public void showAlert(final String txt, final boolean isCancel) {
        if (("").equals(txt) || txt == null)
            return;
        if (progressDialog == null)
            progressDialog = new ShowMsgDialog(getActivity(), isCancel);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isCancel) {
                    } else {
                    }
                }
                return false;
            }
        });
        progressDialog.show();
        progressDialog.showText(txt);
    }

    public void dismissAlert() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Ends the analytics page timer that onResume starts under the same page name.
     */
    @Override
    public void onPause() {
        StatService.onPageEnd(getActivity(), "我的");
        super.onPause();
    }

    /**
     * Passes AppInfo's image path as the default to getStringValue, so it is used whenever
     * "userphoto" is absent.
     */
    @Override
    public void onResume() {
        StatService.onPageStart(getActivity(), "我的");
        super.onResume();
        BaseConfig bg = BaseConfig.getInstance(getActivity());
        String ph = bg.getStringValue("userphoto", "");
        Glide.with(getActivity()).load(bg.getStringValue("userphoto", AppInfo.getInfo().getImagePath())).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.isme_icon).
                error(R.mipmap.isme_icon).into(user_photo);

    }

    /**
     * @描述:加载观看历史记录
     */
    class RegisterTask extends WorkTask<Void, Void, HistoryBean> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        /**
         * Requests history for the current AppInfo user id; the second argument is passed through
         * as given.
         */
        @Override
        public HistoryBean workInBackground(Void... params)
                throws TaskException {
            return SDK.newInstance().lookRecord(AppInfo.getInfo().getId(), "1");
        }

        /**
         * Clears the list before adding the new result, so entries from an earlier load are not
         * duplicated, then redraws the strip.
         */
        @Override
        protected void onSuccess(HistoryBean info) {
            super.onSuccess(info);
            if (listData != null) {
                listData.clear();
            }
            listData.addAll(info.getResult());
            mAdapter.notifyDataSetChanged();
        }
    }


}
