package com.soltetec.superstar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;

/**
 * Runtime permissions as an Observable: {@link #request} emits once, true when every permission is
 * granted. Permissions that are missing are asked for through the activity of the context, by a
 * fragment without a view that hears the answer; a context that is no activity can't ask, so the
 * answer is then false.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper from(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper getInstance(Context context) {
        return new PermissionHelper(context);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        return request(permissions);
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= hasPermission(permission);
        }
        if (granted) {
            return Observable.just(true);
        }
        if (!(context instanceof FragmentActivity)) {
            return Observable.just(false);
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment.ask(permissions);
    }

    /** Asks the system for permissions and passes the answer on. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> answer;
        private String[] asked;

        Observable<Boolean> ask(String[] permissions) {
            if (answer != null && Arrays.equals(asked, permissions)) {
                // The same request is still open: this caller hears its answer too.
                return answer;
            }
            if (answer != null) {
                answer.onNext(false);
                answer.onComplete();
            }
            asked = permissions;
            answer = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer.onNext(granted);
            answer.onComplete();
            answer = null;
        }
    }
}
