/*
 * formatPrice and formatDuration are standalone formatters. configFooterViewCreator returns a
 * creator that builds the footer row in code and wraps each row in a FooterItemView tied to the
 * fragment. The item view reads the fragment's loading and failure flags on every bind and asks
 * the fragment to load more on a tap. The child order set in newContentView (spinner at index 0,
 * text at index 1) is the contract that onBindData relies on.
 */
package eher.edu.c.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eher.edu.c.toolhelp.DecimalUtil;

import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * Display formatting for products, and the load-more footer of the app's paged lists.
 */
public class Utils {

    /**
     * A price in yuan with two decimals, without the currency sign: 12.5f gives "12.50".
     */
    public static String formatPrice(float price) {
        // Rounding and formatting are left entirely to DecimalUtil.
        return DecimalUtil.formatDecimal(price, 2);
    }

    /**
     * A duration in seconds as clock text: 65 gives "01:05" and 3725 gives "1:02:05".
     */
    public static String formatDuration(long duration) {
        // Negative input counts as 0. For example, 59 gives "00:59" and 7200 gives 2 hours, 0
        // minutes and 0 seconds, so "2:00:00".
        long total = Math.max(duration, 0);
        long hours = total / 3600;
        long minutes = (total / 60) % 60;
        long seconds = total % 60;
        // Hours appear only when nonzero and are not padded. The modulo keeps minutes below 60.
        if (hours > 0) {
            // String.format without a Locale uses the default locale.
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * The footer row of a paged list: a spinner and "正在加载..." while the next page loads,
     * "加载失败，点击重试" after a failed page, otherwise "加载更多". Tapping it loads the next page.
     */
    public static <T> IItemViewCreator<T> configFooterViewCreator(final Activity context, final APagingFragment<T, ?, ?, ?> fragment) {
        return new IItemViewCreator<T>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                float density = context.getResources().getDisplayMetrics().density;
                // Sizes are given in dp and rounded to pixels: at density 2 the 12dp padding
                // becomes 24px.
                int padding = Math.round(12 * density);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(padding, padding, padding, padding);
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                int size = Math.round(18 * density);
                ProgressBar progressBar = new ProgressBar(context);
                LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
                progressParams.rightMargin = Math.round(8 * density);
                // The spinner must be added first and the text second, because onBindData finds
                // them as children 0 and 1.
                layout.addView(progressBar, progressParams);

                TextView text = new TextView(context);
                text.setTextColor(Color.parseColor("#999999"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return layout;
            }

            @Override
            public IITemView<T> newItemView(View convertView, int viewType) {
                // The tap listener is installed once per created view, in the FooterItemView
                // constructor.
                return new FooterItemView<T>(convertView, fragment);
            }
        };
    }

    private static class FooterItemView<T> implements IITemView<T> {

        private final View convertView;
        private final APagingFragment<T, ?, ?, ?> fragment;
        /**
         * Set only by reset, so itemPosition returns 0 until reset is called.
         */
        private int position;

        FooterItemView(View convertView, final APagingFragment<T, ?, ?, ?> fragment) {
            this.convertView = convertView;
            this.fragment = fragment;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap calls loadMore. The footer text tells the user whether the tap
                    // loads the next page or retries a failed one.
                    fragment.loadMore();
                }
            });
        }

        /**
         * Left empty because all content depends on the fragment state, which is read in
         * onBindData.
         */
        @Override
        public void onBindView(View convertView) {
        }

        @Override
        public void onBindData(View convertView, T data, int position) {
            // The cast holds only for the LinearLayout built in newContentView.
            ViewGroup layout = (ViewGroup) convertView;
            View progressBar = layout.getChildAt(0);
            TextView text = (TextView) layout.getChildAt(1);
            // The state is read fresh on each bind, and the loading check comes first: if both
            // flags were true, the row shows the loading text. The row changes only when the list
            // rebinds it.
            boolean loading = fragment.isLoadingMore();
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            if (loading) {
                text.setText("正在加载...");
            } else if (fragment.isLoadMoreFailed()) {
                text.setText("加载失败，点击重试");
            } else {
                text.setText("加载更多");
            }
        }

        @Override
        public View getConvertView() {
            return convertView;
        }

        @Override
        public int itemPosition() {
            return position;
        }

        @Override
        public void reset(int size, int position) {
            this.position = position;
        }
    }
}
