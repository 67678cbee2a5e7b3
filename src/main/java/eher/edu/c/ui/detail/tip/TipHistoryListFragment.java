/*
 * Shows the tip history screen inside ContainerActivity; the tip screen's history button opens it.
 */
package eher.edu.c.ui.detail.tip;

import android.app.Activity;

import eher.edu.c.R;
import eher.edu.c.ui.container.ContainerActivity;

import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * 打赏历史列表
 *
 */
public class TipHistoryListFragment extends ABaseFragment {

    public static void launch(Activity from) {
        ContainerActivity.launch(from, TipHistoryListFragment.class, null);
    }

    @Override
    public int inflateContentView() {
        // Uses the ui_comments layout rather than a layout of its own.
        return R.layout.ui_comments;
    }

}
