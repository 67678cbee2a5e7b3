package eher.edu.c.ui.container;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;

import org.aisen.android.ui.activity.container.FragmentArgs;

/**
 * Shows one fragment full screen. The fragment's class name travels in the intent extra
 * "className" and its arguments in "args" (a FragmentArgs); the fragment is created from them
 * with those arguments, placed in R.id.fragmentContainer of defaultLayoutId(). Back presses go to
 * the fragment's onBackClick first. Like the app's other screens it is tracked by ActivityManager,
 * so a logout closes it too.
 */
public class ContainerActivity extends BaseActivity {

    private static final String EXTRA_CLASS_NAME = "className";
    private static final String EXTRA_ARGS = "args";
    private static final String FRAGMENT_TAG = "ContainerFragment";

    /**
     * Opens clazz in a new ContainerActivity; args may be null for none.
     */
    public static void launch(Activity from, Class<? extends Fragment> clazz, FragmentArgs args) {
        Intent intent = new Intent(from, ContainerActivity.class);
        intent.putExtra(EXTRA_CLASS_NAME, clazz.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(defaultLayoutId());

        // After a recreation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            String className = getIntent().getStringExtra(EXTRA_CLASS_NAME);
            if (TextUtils.isEmpty(className)) {
                finish();
                return;
            }
            FragmentArgs args = (FragmentArgs) getIntent().getSerializableExtra(EXTRA_ARGS);
            Fragment fragment = Fragment.instantiate(this, className, FragmentArgs.transToBundle(args));
            getFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The content layout; it must hold a container with the id fragmentContainer.
     */
    protected int defaultLayoutId() {
        return R.layout.ui_fragment_container;
    }

}
