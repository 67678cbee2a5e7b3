/*
 * A LinearLayout that shows one row per course bean, each inflated from item_detail_course at full
 * width and content height. When inflated from XML, onFinishInflate first builds four placeholder
 * rows through setChildCount. showData then discards them and builds a row for each bean, tags it
 * with that bean and gives the row and its cart icon their own click listeners. childCount is
 * shared by all three paths, and getChildCount returns it instead of counting attached views.
 */
package eher.edu.c.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.CourseBean;

import java.util.ArrayList;

import org.aisen.android.common.utils.Logger;

public class CourseViewV2 extends LinearLayout {
    private static final String TAG = CourseViewV2.class.getSimpleName();
    /**
     * Starts at four and is overwritten by setChildCount or by showData, which sets it to the list
     * size.
     */
    private int childCount = 4;
    private Context mContext;
    int mViewWidth;


    public CourseViewV2(Context context) {
        super(context);
        Logger.d(TAG, "public CourseView(Context context)");
        init(context);
    }

    public CourseViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d(TAG, "public CourseView(Context context, AttributeSet attrs)");
        init(context);
    }

    public CourseViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.d(TAG, "public CourseView(Context context, AttributeSet attrs,, int defStyleAttr)");
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Logger.d(TAG, "onFinishInflate  ");

        // Runs only for XML inflation, so a view made in code starts with no rows.
        setChildCount(childCount);
    }


    public void setChildCount(int childcount) {

        // Clearing first makes each call a replacement. For example, four default rows followed by
        // setChildCount(2) leave exactly two rows.
        removeAllViews();
        this.childCount = childcount;
        //添加当前LinearLayout的子View实例
        for (int i = 0; i < childcount; i++)
            addItem(i);
    }

    private void addItem(int position) {
        // A null parent means the row root's layout_ attributes are not applied, which is why
        // explicit LayoutParams are passed to addView.
        View childView = View.inflate(mContext, R.layout.item_detail_course, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(childView, params);
    }

    private void init(Context context) {
        this.mContext = context;
        Logger.d(TAG, "init  mViewWidth = " + mViewWidth);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        Logger.d(TAG, "onMeasure width = " + width);
    }

    /**
     * Every row is discarded and rebuilt, so an empty list leaves the view empty and a null list
     * throws at size(). childCount becomes the list's size, so getChildCount reports one row per
     * bean.
     */
    public void showData(ArrayList<CourseBean> resources) {
        removeAllViews();
        final int size = resources.size();
        childCount = size;
        for (int i = 0; i < size; i++) {
            View child = View.inflate(mContext, R.layout.item_detail_course, null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            final CourseBean courseBean = resources.get(i);
            // The bean is stored on the row itself, so click handlers or other code can recover it
            // with getTag on the clicked view.
            child.setTag(courseBean);

            // The item layout must contain iv_shopping_cart, or the listener call on the next line
            // throws a NullPointerException.
            ImageView iv_shopping_cart = (ImageView) child.findViewById(R.id.iv_shopping_cart);
            iv_shopping_cart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Giving the row and its cart icon separate listeners keeps them as separate targets:
            // a tap on the icon reaches the icon's listener, and the row gets taps elsewhere.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            addView(child, params);
        }
    }

    /**
     * Returns the stored count rather than the number of attached views. After showData with three
     * beans it returns 3.
     */
    public int getChildCount() {
        return childCount;
    }
}
