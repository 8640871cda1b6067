/*
 * Turns an incoming intent into Intents to launch, with subclasses choosing the targets in
 * createRequest. resolveIntents packs the request into one Bundle, where each target's settings
 * live under keys made from the target string plus a suffix. toIntents then unpacks it into one
 * Intent per target, in order. A target becomes an Intent action when its data holds IS_ACTION
 * true, and a component in this app's package otherwise. The data is copied into the Intent's
 * extras, so markers such as IS_SERVICE reach LaunchStarter.
 */
package com.nortevio.notification.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LaunchResolver {

    public static final String IS_SERVICE = "is_service";
    public static final String IS_ACTION = "is_action";

    private static final String KEY_ACTION_OR_CLASS = "launch_action_or_class";
    private static final String KEY_ACTIONS_OR_CLASSES = "launch_actions_or_classes";
    private static final String KEY_DATA = "_data";
    private static final String KEY_FLAG = "_flag";
    private static final String KEY_IS_ACTION = "_is_action";

    abstract public LaunchRequest createRequest(Context context, Intent intent);

    public Intent[] resolveIntents(Context context, Intent data) {
        LaunchRequest request = createRequest(context, data);
        List<Intent> intents = buildIntents(context, request);
        Intent[] buff = new Intent[intents.size()];
        intents.toArray(buff);
        return buff;
    }

    private List<Intent> buildIntents(Context context, LaunchRequest request) {
        Bundle target;
        if (!TextUtils.isEmpty(request.getTarget())) {
            // Example: target a.Main with extras e and flag 4 gives launch_action_or_class =
            // a.Main, a.Main_is_action, a.Main_data = e and a.Main_flag = 4.
            target = createBundle(request.getTarget(), request.getExtras(), request.getFlags());
        } else {
            target = createMultiBundle(request.getTargets(), request.getExtrasList(), request.getFlagsList());
        }

        return toIntents(context, target);
    }

    final protected Bundle createBundle(String class_or_action, Bundle data, Integer flag) {
        Bundle out = new Bundle();
        out.putString(KEY_ACTION_OR_CLASS, class_or_action);
        // The action marker and the flag are stored only with non-null data, so a null data bundle
        // drops any flag and makes the target a class.
        if (data != null) {
            out.putBoolean(class_or_action + KEY_IS_ACTION, data.getBoolean(IS_ACTION, false));
            out.putBundle(class_or_action + KEY_DATA, data);
            if (flag != null) {
                out.putInt(class_or_action + KEY_FLAG, flag);
            }
        }
        return out;
    }

    /**
     * data must be non-null; the marker is written into the caller's own bundle.
     */
    final protected Bundle createActionBundle(String target, Bundle data) {
        data.putBoolean(IS_ACTION, true);
        return createBundle(target, data, null);
    }

    final protected Bundle createClassBundle(String target, Bundle data) {
        data.putBoolean(IS_ACTION, false);
        return createBundle(target, data, null);
    }

    final protected Bundle createMultiBundle(ArrayList<String> actions_or_classes, List<Bundle> datas, List<Integer> flagList) {
        Bundle out = new Bundle();
        out.putStringArrayList(KEY_ACTIONS_OR_CLASSES, actions_or_classes);
        if (datas != null) {
            // data, flags and targets are matched by position
            for (int i = 0; i < datas.size(); i++) {
                Bundle data = datas.get(i);
                // Example: targets [A, B], data [dA, null] and flags [4] give A its data and flag,
                // while B gets only its class name.
                if (data == null) {
                    continue;
                }
                // Equal targets share these keys, so a later position overwrites an earlier one's
                // data and flag, and both Intents get the later values.
                out.putBoolean(actions_or_classes.get(i) + KEY_IS_ACTION, data.getBoolean(IS_ACTION, false));
                out.putBundle(actions_or_classes.get(i) + KEY_DATA, data);
                if (flagList != null && flagList.size() > i && flagList.get(i) != null) {
                    out.putInt(actions_or_classes.get(i) + KEY_FLAG, flagList.get(i));
                }
            }
        }
        return out;
    }

    final protected List<Intent> toIntents(Context context, Bundle bundle) {
        List<String> classes = new ArrayList<>();
        String target = bundle.getString(KEY_ACTION_OR_CLASS);
        // A single target wins, and the list is read only when that target is empty; no targets at
        // all yield an empty list.
        if (!TextUtils.isEmpty(target)) {
            classes.add(target);
        } else {
            ArrayList<String> targets = bundle.getStringArrayList(KEY_ACTIONS_OR_CLASSES);
            if (targets != null && !targets.isEmpty()) {
                classes.addAll(targets);
            }
        }

        List<Intent> intents = new ArrayList<>();
        if (!classes.isEmpty()) {
            for (int i = 0; i < classes.size(); i++) {
                intents.add(toIntent(context, classes.get(i), bundle));
            }
        }

        return intents;
    }

    final private Intent toIntent(Context context, String action_or_class, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle.getBoolean(action_or_class + KEY_IS_ACTION, false)) {
            intent.setAction(action_or_class);
        } else {
            intent.setClassName(context, action_or_class);
        }

        if (bundle.containsKey(action_or_class + KEY_FLAG)) {
            intent.addFlags(bundle.getInt(action_or_class + KEY_FLAG));
        }

        Bundle data = bundle.getBundle(action_or_class + KEY_DATA);
        if (data != null) {
            intent.putExtras(data);
        }
        return intent;
    }
}
