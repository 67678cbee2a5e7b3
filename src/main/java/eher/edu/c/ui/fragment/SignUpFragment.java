/*
 * launch puts the product id into the fragment arguments under bproductId and opens a
 * ContainerActivity. webUrl later reads the id back from those same arguments and builds the
 * enrollment address through UrlHelp.
 */
package eher.edu.c.ui.fragment;

import android.app.Activity;

import eher.edu.c.helper.UrlHelp;
import eher.edu.c.ui.base.AWebviewFragment;
import eher.edu.c.ui.container.ContainerActivity;

import org.aisen.android.ui.activity.container.FragmentArgs;

/**
 * The enrollment web page of one product, opened full screen.
 */
public class SignUpFragment extends AWebviewFragment {

    public static void launch(Activity from, String bproductId) {
        FragmentArgs args = new FragmentArgs();
        // The key must match the one webUrl reads.
        args.add("bproductId", bproductId);

        ContainerActivity.launch(from, SignUpFragment.class, args);
    }

    @Override
    protected String webTitle() {
        return "报名";
    }

    @Override
    protected String webUrl() {
        return UrlHelp.getInenroll(getArguments().getString("bproductId"));
    }

}
