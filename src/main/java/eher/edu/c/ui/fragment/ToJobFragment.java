package eher.edu.c.ui.fragment;

import android.app.Activity;

import eher.edu.c.helper.UrlHelp;
import eher.edu.c.ui.base.AWebviewFragment;
import eher.edu.c.ui.container.ContainerActivity;

/**
 * The employment web page, opened full screen from the "me" tab.
 */
public class ToJobFragment extends AWebviewFragment {

    public static void launch(Activity from) {
        ContainerActivity.launch(from, ToJobFragment.class, null);
    }

    @Override
    protected String webTitle() {
        return "就业";
    }

    @Override
    protected String webUrl() {
        // No keyword: the page lists all positions.
        return UrlHelp.getToJob("");
    }

}
