/*
 * Shows one fragment at a time in a container, chosen by tag. switchTo adds the fragment on first
 * use, hides the fragments of all other listed tags and shows the chosen one, all in one
 * transaction that executes immediately. A fragment is looked up first in the FragmentManager by
 * tag, then in the local map, then created by the factory. The map is refreshed on each switch, so
 * getFragment returns the instances the manager holds. Optional custom animations are applied to
 * each transaction, and no back stack entry is added.
 */
package com.nortevio.support.core.ui;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 忽略对Fragment Backstack的处理
 */
public class FragmentSwitcher {

    public interface FragmentFactory {
        Fragment create(String tag);
    }

    private int containerId;
    private FragmentManager fragmentManager;
    /**
     * Tag-to-fragment map read by getFragment. Only switchTo fills it, so a tag never switched to
     * returns null.
     */
    private Map<String, Fragment> fragments = new HashMap<>();
    private FragmentFactory factory;
    private String currentTag;
    private List<String> tags = new ArrayList<>();

    /**
     * -1 marks an animation as not set; applyAnimations skips unset values.
     */
    @AnimRes
    private int enterAnim = -1;
    @AnimRes
    private int exitAnim = -1;
    @AnimRes
    private int popEnterAnim = -1;
    @AnimRes
    private int popExitAnim = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, List<String> tags, FragmentFactory factory) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        // The list is kept by reference, so later changes by the caller change which tags switchTo
        // accepts.
        this.tags = tags;
        this.factory = factory;
    }

    public void setCustomAnimations(@AnimRes int enter, @AnimRes int exit) {
        this.enterAnim = enter;
        this.exitAnim = exit;
    }

    public void setCustomAnimations(@AnimRes int enter, @AnimRes int exit,
                                    @AnimRes int popEnter, @AnimRes int popExit) {
        setCustomAnimations(enter, exit);
        this.popEnterAnim = popEnter;
        this.popExitAnim = popExit;
    }

    public <T extends Fragment> T getFragment(String tag) {
        return (T) fragments.get(tag);
    }

    /**
     * 合法的classTag，具体参见constructor中的tags
     */
    public void switchTo(String classTag) {
        // Unknown tags are ignored without any effect.
        if (!tags.contains(classTag))
            return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking up by tag first reuses a fragment the manager already holds, such as one
        // restored after recreation, instead of adding it twice.
        Fragment fragment = fragmentManager.findFragmentByTag(classTag);
        applyAnimations(transaction);
        if (fragment == null) {
            fragment = getOrCreateFragment(classTag);
            transaction.add(containerId, fragment, classTag);
        }
        putFragment(classTag, fragment);

        // Hiding runs only on a real change of tag. Calling switchTo again with the current tag
        // just shows that fragment again.
        if (!classTag.equals(currentTag)) {
            //重置old的Fragment
            for (String tag : tags) {
                if (tag.equals(classTag))
                    continue;

                Fragment fragmentOld = fragmentManager.findFragmentByTag(tag);
                if (fragmentOld != null) {
                    transaction.hide(fragmentOld);
                    putFragment(tag, fragmentOld);//需要更新kv
                }
            }
        }

        transaction.show(fragment);
        currentTag = classTag;
        // commit would throw once state has been saved; this variant does not.
        // executePendingTransactions then applies the transaction at once, so the manager reflects
        // the switch when switchTo returns.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();//确保Fragment Switched
    }

    private Fragment getOrCreateFragment(String tag) {
        Fragment fragment = getFragment(tag);
        if (fragment == null)
            fragment = createFragment(tag);

        return fragment;
    }

    private Fragment createFragment(String tag) {
        return factory.create(tag);
    }

    private void putFragment(String tag, Fragment fragment) {
        fragments.put(tag, fragment);
    }

    private void applyAnimations(FragmentTransaction transaction) {
        // Custom animations apply only when both enter and exit are set. The four-argument form is
        // used only when both pop animations are also set; for example, setCustomAnimations(a, b)
        // alone leads to the two-argument call.
        if (enterAnim != -1 && exitAnim != -1) {
            if (popEnterAnim != -1 && popExitAnim != -1)
                transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            else
                transaction.setCustomAnimations(enterAnim, exitAnim);
        }
    }
}
