/*
 * Shows a vertical list of job rows in a RecyclerView, with a back area that closes the screen.
 */
package eher.edu.c.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.recyclebase.CommonAdapter;
import eher.edu.c.recyclebase.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ToJobActivity extends BaseActivity{

    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.rList)
    RecyclerView rList;
   private List<String> listData;
   private CommonAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_job;
    }
    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {

        // The list holds six identical strings, so six rows are created from job_item. convert
        // binds nothing, so each row shows the layout as inflated.
        listData = new ArrayList<String>();
        listData.add("hahah ");
        listData.add("hahah ");
        listData.add("hahah ");
        listData.add("hahah ");
        listData.add("hahah ");
        listData.add("hahah ");
        mAdapter = new CommonAdapter<String>(this, R.layout.job_item, listData) {

            @Override
            protected void convert(ViewHolder holder,  String name, int position) {
            }
        };
        // A RecyclerView shows nothing without a layout manager, and the vertical
        // LinearLayoutManager stacks the rows top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rList.setLayoutManager(layoutManager);
        rList.setAdapter(mAdapter);
    }
    /**
     * Only top_left is routed here, so the single case finishes the activity.
     */
    @OnClick(value = { R.id.top_left })
    void onclik(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }

}
