package eher.edu.c.support.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import org.aisen.android.support.action.IAction;
import org.aisen.android.ui.activity.basic.BaseActivity;

/**
 * An action that holds its chain until the camera permission is granted. With the permission
 * already granted the chain goes straight on; otherwise the system asks the user, and the chain
 * goes on (on the main thread) if they allow it, or stops with a toast if they refuse.
 */
public class CameraPermissionAction extends IAction {

    private static final String FRAGMENT_TAG = "CameraPermissionAction";

    private final BaseActivity activity;

    public CameraPermissionAction(BaseActivity activity, IAction parent) {
        super(activity, parent);
        this.activity = activity;
    }

    @Override
    protected boolean interrupt() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Callers may run the chain from a JavaScript bridge thread; fragments need the main one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPermission();
            }
        });
        return true;
    }

    private void requestPermission() {
        if (activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment old = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            fragmentManager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.action = this;
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PermissionFragment.REQUEST_CODE);
    }

    private void onPermissionResult(boolean granted) {
        if (granted) {
            doAction();
        } else {
            Toast.makeText(activity, "没有相机权限，请在设置中开启", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A view-less fragment that receives the answer to the permission request and then removes
     * itself.
     */
    public static class PermissionFragment extends Fragment {

        static final int REQUEST_CODE = 0x11;

        CameraPermissionAction action;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            CameraPermissionAction pending = action;
            action = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (pending != null) {
                pending.onPermissionResult(granted);
            }
        }
    }
}
