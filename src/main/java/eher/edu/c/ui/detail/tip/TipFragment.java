/*
 * Shows the tip screen inside ContainerActivity using the ui_tip layout, and opens the tip history
 * screen when the btnTipHistory view is clicked.
 */
package eher.edu.c.ui.detail.tip;

import android.app.Activity;
import android.view.View;

import eher.edu.c.R;
import eher.edu.c.ui.container.ContainerActivity;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * 打赏
 *
 */
public class TipFragment extends ABaseFragment {

    public static void launch(Activity from) {
        ContainerActivity.launch(from, TipFragment.class, null);
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_tip;
    }

    @OnClick(R.id.btnTipHistory)
    void launchTipHistory(View v) {
        // Uses the activity hosting this fragment as the starting point for the history screen.
        TipHistoryListFragment.launch(getActivity());
    }

}
