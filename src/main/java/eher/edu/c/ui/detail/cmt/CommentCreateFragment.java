/*
 * Opens this fragment inside ContainerActivity with no arguments; all it does is inflate the
 * comments layout as its content.
 */
package eher.edu.c.ui.detail.cmt;

import android.app.Activity;

import eher.edu.c.R;
import eher.edu.c.ui.container.ContainerActivity;

import org.aisen.android.ui.fragment.ABaseFragment;

public class CommentCreateFragment extends ABaseFragment {

    public static void launch(Activity from) {
        ContainerActivity.launch(from, CommentCreateFragment.class, null);
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_comments;
    }

}
