package kotlinx.android.synthetic.main;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the lookup that the kotlin-android-extensions plugin compiles into a synthetic view
 * property: the view of that id in the fragment's view, or null while the fragment has no view.
 * Properties that call it without a declared type keep Java's nullability, as the plugin's do.
 */
public final class NullableViews {

    private NullableViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
