/*
 * Lets the user write a comment on a product and attach photos. The product id comes from the
 * launching intent. A three-column grid shows the chosen photos followed by one fixed add cell,
 * whose tap opens the camera-or-gallery chooser. Each returned picture is compressed, stored as a
 * Base64 string in a Comment and inserted before that cell. The submit text sends the product id
 * and the typed text through AddCommentTask. That task shows a progress alert, then either a
 * confirmation dialog that finishes with RESULT_OK or a toast with the error.
 */
package eher.edu.c.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.Comment;
import eher.edu.c.helper.PhotoTakeHelper;
import eher.edu.c.recyclebase.CommonAdapter;
import eher.edu.c.recyclebase.ViewHolder;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.utils.Base64Utils;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

/**
 * 添加评论
 */
public class AddCommentActivity extends BaseActivity {
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.top_right_text)
    TextView top_right_text;
    @Bind(R.id.activity_add_comment)
    RelativeLayout activity_add_comment;
    @Bind(R.id.rList)
    RecyclerView rList;
    @Bind(R.id.edt)
    EditText edt;

    /**
     * The adapter reads mList directly, so changes to the list appear after notifyDataSetChanged.
     */
    private CommonAdapter<Comment> mAdapter;
    /**
     * The add cell stays the last element because photos are always inserted before it.
     */
    private List<Comment> mList;

    /**
     * Holds only the most recent picture; earlier ones live on as Base64 strings in mList.
     */
    private Bitmap btm;

    /**
     * Request codes handed to the chooser and matched again in onActivityResult.
     */
    final int FROM_CAMERA = 1;
    final int FROM_GALLERY = 2;

    private String bProductId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    public void initView() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // getString without a default returns null when the extras lack this key, replacing
            // the "" default.
            bProductId = bd.getString("bProductId");
        }
        top_title.setText("评论");
        top_right_text.setText("提交");
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        // the "add image" entry, kept as the last item
        mList.add(new Comment(1, null));

        mAdapter = new CommonAdapter<Comment>(this, R.layout.comment_item, mList) {
            @Override
            protected void convert(ViewHolder holder, Comment info, int position) {
                // Position decides the cell, not the Comment's contents: with two photos the list
                // has three items and position 2 is the add cell.
                if (position == mList.size() - 1) {
                    holder.setOnClickListener(R.id.line, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoTakeHelper.startChoice(AddCommentActivity.this,
                                    PhotoTakeHelper.getPhotoTake(), new int[]{FROM_CAMERA, FROM_GALLERY});
                        }
                    });
                } else if (!TextUtils.isEmpty(info.getImage())) {
                    holder.setImageBitmap(R.id.image, Base64Utils.base64ToBitmap(info.getImage()));
                }
            }
        };
        rList.setLayoutManager(new GridLayoutManager(this, 3));
        rList.setAdapter(mAdapter);
    }

    @OnClick({R.id.top_left, R.id.top_right_text})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_text:
                // Only the text is checked, so a comment with photos but no text is refused.
                if(TextUtils.isEmpty(edt.getText().toString())){
                    Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
                }else {
                    new AddCommentTask().execute();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && (requestCode == FROM_CAMERA || requestCode == FROM_GALLERY)) {
            Uri uri = data.getData();
            btm = PhotoTakeHelper.getBitmapFromUri(uri, this);
            btm = Base64Utils.compressImage(btm);
            if (btm != null) {
                // Inserting at size() - 1 keeps the add cell last: [add] becomes [photo, add],
                // then [photo, photo, add].
                mList.add(mList.size() - 1, new Comment(0, Base64Utils.bitmapToBase64(btm)));
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last compressed bitmap is held here; the grid builds its images by decoding the
        // stored strings.
        if (btm != null) {
            btm.recycle();
        }
        if (mList != null) {
            mList.clear();
        }
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("提交成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // RESULT_OK tells the calling screen that the comment was submitted.
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.create().show();
    }

    class AddCommentTask extends WorkTask<Void, Void, BaseBean> {
        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }

        @Override
        public BaseBean workInBackground(Void... voids) throws TaskException {
            // Runs in the background and sends the product id together with the editor's current
            // text.
            return SDK.newInstance().
                    AddComment(bProductId, edt.getText().toString());
        }

        @Override
        protected void onSuccess(BaseBean info) {
            super.onSuccess(info);
            dismissAlert();
            dialog();
        }

        @Override
        protected void onFailure(TaskException e) {
            super.onFailure(e);
            dismissAlert();
            // Appending "" turns a null message into the text "null" instead of failing.
            Toast.makeText(AddCommentActivity.this,e.getMessage()+"",Toast.LENGTH_SHORT).show();
        }
    }
}
