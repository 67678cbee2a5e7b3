/*
 * Builds a full-width popup offering two payment choices and a cancel control, all taken from one
 * inflated layout. The constructor inflates the layout, looks up the three views and keeps them in
 * public fields, so the caller's listener can tell the two payment images apart by the view it
 * receives. Cancel is handled here and only dismisses the window. The constructor only sets up
 * size, focus, animation and background, so the caller still has to show the window.
 */
package eher.edu.c.ui.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import eher.edu.c.R;

public class PaymentPopupWindow extends PopupWindow {

    private static final String TAG = "FinishProjectPopupWindows";
    private View mView;

    public ImageView weichat;
    public ImageView ali_pay;
    public TextView cancel;


    public PaymentPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout's root size attributes are not applied; the
        // window's width and height set below decide the size instead.
        mView = inflater.inflate(R.layout.payment_popuwindow, null);

        weichat = (ImageView) mView.findViewById(R.id.weichat);
        ali_pay = (ImageView) mView.findViewById(R.id.alipay);
        cancel = (TextView) mView.findViewById(R.id.cancel);

        // Cancel never reaches itemsOnClick.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both images share one listener, so it must branch on the clicked view, for example by
        // its id.
        weichat.setOnClickListener(itemsOnClick);
        ali_pay.setOnClickListener(itemsOnClick);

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
