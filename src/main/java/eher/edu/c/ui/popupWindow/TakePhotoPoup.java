/*
 * Builds a full-width popup with rows to take a photo, pick an existing one, or cancel, all from
 * one inflated layout. The constructor looks up the three rows and keeps them in public fields, so
 * the caller's single listener can tell take and select apart by the clicked view. Cancel is
 * handled here and only dismisses. It reuses the payment popup's animation style and translucent
 * black background, and the caller must still show the window.
 */
package eher.edu.c.ui.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import eher.edu.c.R;

public class TakePhotoPoup extends PopupWindow {

    private static final String TAG = "FinishProjectPopupWindows";
    private View mView;

    public LinearLayout take;
    public LinearLayout select;
    public LinearLayout cancel;

    public TakePhotoPoup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the layout's root size attributes are not applied; the window sizes
        // set below take effect instead.
        mView = inflater.inflate(R.layout.take_photo_poup, null);

        take = (LinearLayout) mView.findViewById(R.id.take);
        select = (LinearLayout) mView.findViewById(R.id.select);
        cancel = (LinearLayout) mView.findViewById(R.id.cancel);

        // Cancel closes the popup without calling itemsOnClick.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // take and select share one listener, which has to branch on the view passed to onClick.
        take.setOnClickListener(itemsOnClick);
        select.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pay_anim);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
