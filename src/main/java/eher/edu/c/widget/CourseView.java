/*
 * A LinearLayout that fills itself with course rows, each inflated from item_detail_course at full
 * width and content height. When the view is inflated from XML, onFinishInflate builds the default
 * three rows; a view made in code has none until setChildCount is called. setChildCount rebuilds
 * the rows, and getChildCount reports the stored count. showData walks the rows alongside a list
 * of beans.
 */
package eher.edu.c.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.CourseBean;

import java.util.ArrayList;

import org.aisen.android.common.utils.Logger;

public class CourseView extends LinearLayout {
    private static final String TAG = CourseView.class.getSimpleName();
    private int childCount = 3;
    private Context mContext;
    int mViewWidth;


    public CourseView(Context context) {
        super(context);
        Logger.d(TAG, "public CourseView(Context context)");
        init(context);
    }

    public CourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d(TAG, "public CourseView(Context context, AttributeSet attrs)");
        init(context);
    }

    public CourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.d(TAG, "public CourseView(Context context, AttributeSet attrs,, int defStyleAttr)");
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        Logger.d(TAG, "init  mViewWidth = " + mViewWidth);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Logger.d(TAG, "onFinishInflate  ");

        // Three rows are built here, unless setChildCount changed childCount before inflation
        // finished.
        setChildCount(childCount);
    }


    public void setChildCount(int childcount) {

        // Rows are cleared first, so each call replaces the rows. For example, setChildCount(2)
        // after the default three leaves two rows. A count of zero or less leaves the view empty.
        removeAllViews();
        this.childCount = childcount;
        //添加当前LinearLayout的子View实例
        for (int i = 0; i < childcount; i++)
            addItem(i);
    }

    private void addItem(int position) {
        // Inflating with a null parent drops the row root's layout_ attributes, so the row's size
        // comes from the explicit LayoutParams below.
        View childView = View.inflate(mContext, R.layout.item_detail_course, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(childView, params);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        Logger.d(TAG, "onMeasure width = " + width);
    }

    public void showData(ArrayList<CourseBean> resources) {

        // The loop stops at whichever runs out first, rows or beans. An empty list stops it at the
        // first row, and a null list throws at size().
        for (int i = 0; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) getChildAt(i);

            if (i >= resources.size()) {
                break;
            }
        }

    }

    /**
     * Overrides ViewGroup.getChildCount, so callers get the stored count set by setChildCount
     * rather than a count of attached views.
     */
    public int getChildCount() {
        return childCount;
    }
}
