/*
 * Lets the user pick a tip amount, either a preset of 1, 2, 3, 10 or 20 or a value typed into
 * MyCustomDialog. After a choice it opens a PaymentPopupWindow anchored at the bottom of the
 * activity's rl_content view. The chosen amount is kept as a string in money, which is written by
 * click and by the dialog callback. The popup is built in initView, so it exists before any amount
 * row can be tapped, and its item clicks go to itemsOnClick.
 */
package eher.edu.c.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eher.edu.c.R;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.popupWindow.PaymentPopupWindow;
import eher.edu.c.widget.MyCustomDialog;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;

public class PlaytourFragment extends ABaseFragment {
    @ViewInject(id = R.id.top_left)
    LinearLayout top_left;

    @ViewInject(id = R.id.top_title)
    TextView top_title;

    @ViewInject(id = R.id.top_right_text)
    TextView top_right_text;
    @ViewInject(id = R.id.one)
    TextView one;
    @ViewInject(id = R.id.two)
    TextView two;
    @ViewInject(id = R.id.three)
    TextView three;
    @ViewInject(id = R.id.ten)
    TextView ten;
    @ViewInject(id = R.id.twenty)
    TextView twenty;
    @ViewInject(id = R.id.custom)
    TextView custom;
    /**
     * Selected amount as text. It starts empty, and each selection overwrites it, so only the
     * latest choice is kept.
     */
    private String money = "";
    private PaymentPopupWindow popupWindow;

    public static PlaytourFragment newInstance() {
        PlaytourFragment fragment = new PlaytourFragment();
        return fragment;
    }

    public static void launch(Activity from) {
        ContainerActivity.launch(from, PlaytourFragment.class, null);
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_play;
    }


    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Sets the title texts and builds the popup once; click relies on popupWindow being non-null,
     * which holds after onViewCreated.
     */
    public void initView() {
        top_title.setText("打赏金额");
        top_right_text.setText("打赏记录");
        top_right_text.setTextColor(Color.parseColor("#BBBBBB"));
        popupWindow = new PaymentPopupWindow(getActivity(), itemsOnClick);
    }

    /**
     * Every item click dismisses the popup before its id is checked, so ids outside the cases also
     * close it; the weichat item only shows a toast.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.weichat:
                    Toast.makeText(getActivity(), "微信", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.cancel:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each preset row stores its amount and shows the popup at the bottom centre of rl_content.
     * That view is found through the activity's view tree, not this fragment's. top_left finishes
     * the activity.
     */
    @OnClick({R.id.one, R.id.two, R.id.three, R.id.ten,R.id.twenty, R.id.custom, R.id.top_left})
    void click(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                getActivity().finish();
                break;
            case R.id.one:
                money = "1";
                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.two:
                money = "2";
                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.three:
                money = "3";
                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ten:
                money = "10";
                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.twenty:
                money = "20";
                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // The dialog's callback text becomes money. An empty or null entry leaves money
            // unchanged and keeps the popup closed. For example, entering 5 sets money to "5" and
            // opens the popup just as the preset rows do.
            case R.id.custom:
                MyCustomDialog dialog = new MyCustomDialog(getActivity(), new MyCustomDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            money = name;
                            popupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                });
                // The popup is not shown here; it opens later from the callback, once the user
                // confirms a non-empty value.
                dialog.show();
                break;

        }
    }


}
