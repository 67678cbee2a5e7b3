package eher.edu.c.ui.base;

import com.baidu.mobstat.StatService;

import org.aisen.android.ui.activity.basic.BaseActivityHelper;

/**
 * The app's helper for every BaseActivity (set in MyApplication). Each activity is reported to the
 * statistics service as a page named after its class, from onResume to onPause.
 */
public class EherActivityHelper extends BaseActivityHelper {

    /**
     * Implemented by activities that may be closed by swiping back; canSwipe tells whether the
     * gesture is allowed right now.
     */
    public interface EnableSwipeback {

        boolean canSwipe();

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), pageName());
    }

    @Override
    protected void onPause() {
        // Same name as in onResume, so the service pairs the start and end events.
        StatService.onPageEnd(getActivity(), pageName());
        super.onPause();
    }

    private String pageName() {
        return getActivity().getClass().getSimpleName();
    }

}
