/*
 * Static helpers that run FragmentManager transactions, most of them against the fixed
 * fragment_container id. The show/hide path funnels into commitFragments, which adds a fragment
 * under a tag only if that tag is not yet present and otherwise shows the existing instance,
 * without touching the back stack. The replace path funnels into replaceWithOptions, which
 * replaces the container contents, optionally records a back-stack entry named by the fragment
 * class, and then executes pending transactions synchronously. popFragment and the find methods
 * read or unwind what these transactions build.
 */
package com.nortevio.appframework;

import android.text.TextUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * Default target for every helper here that takes no container id.
     */
    private static final int CONTAINER_ID = R.id.fragment_container;

    /** 使用默认的上下动画隐藏指定的fragment */
    public static void replaceWithDefaultAnim(FragmentManager fragmentManager, Fragment fragment) {
        // commitFragments applies enter and exit animations only when both are positive.
        replaceWithAnim(fragmentManager, fragment,
                R.anim.bottom_to_top, R.anim.top_to_bottom);
    }

    /**
     * 在fragment_container中显示fragment，tag为其类名，使用默认的上下动画
     */
    public static void addToBackStack(FragmentManager fragmentManager, Fragment fragment) {
        // The class name serves as the tag, so a second call with any instance of the same class
        // reuses the fragment already added instead of adding another.
        commitFragments(fragmentManager, fragment, null, CONTAINER_ID,
                fragment.getClass().getName(), R.anim.bottom_to_top, R.anim.top_to_bottom);
    }

    /**
     * 不使用动画隐藏指定的fragment
     */
    public static void replaceWithoutAnim(FragmentManager fragmentManager, Fragment fragment) {
        // Zero animations fail the positive check in commitFragments, so no custom animation is
        // set.
        replaceWithAnim(fragmentManager, fragment, 0, 0);
    }

    /**
     * 使用自定义动画隐藏指定的fragment
     */
    public static void replaceWithAnim(FragmentManager fragmentManager, Fragment fragment,
                                       @AnimRes int animEnter,
                                       @AnimRes int animExit) {
        // Passes the fragment as the one to hide, with no fragment to show, so the transaction
        // only hides it.
        commitFragments(fragmentManager, null, fragment, CONTAINER_ID, null, animEnter, animExit);
    }

    /**
     * 将指定的fragment显示在container中
     *
     * @param fragmentManager FragmentManager
     * @param currFragment    指定的fragment
     */
    public static void replaceInContainer(FragmentManager fragmentManager, Fragment currFragment) {
        replaceInContainerId(fragmentManager, currFragment, CONTAINER_ID);
    }

    /**
     * 将fragment显示在containerId中
     *
     * @param containerId  将要显示的ID
     **/
    public static void replaceInContainerId(FragmentManager fragmentManager, Fragment currFragment, @IdRes int containerId){
        // Shows the fragment with nothing hidden and no animation; the class-name tag gives the
        // same reuse as addToBackStack.
        showAndHide(fragmentManager, currFragment, null, containerId, currFragment.getClass().getName());
    }

    /**
     * 将showFragment显示在containerId中，并且hide掉hideFragment
     *
     * @param showFragment  需要显示的fragment
     * @param hideFragment  需要隐藏的fragment
     * @param containerId   containerId
     **/
    public static void showAndHide(FragmentManager fragmentManager, Fragment showFragment,
                                   Fragment hideFragment, @IdRes int containerId, String tag) {
        commitFragments(fragmentManager, showFragment, hideFragment, containerId,
                tag, 0, 0);
    }

    /**
     * Builds one transaction in a fixed order: animations only when both ids are positive, then
     * show (adding first if the tag is new), then hide, then an asynchronous commit. When a
     * fragment with the tag already exists, that existing instance is shown and the passed one is
     * never attached. Example: two calls with the same class-name tag add on the first call and
     * only show on the second.
     */
    public static void commitFragments(FragmentManager fragmentManager, Fragment showFragment,
                                       Fragment hideFragment, @IdRes int containerId, String tag,
                                       @AnimRes int animEnter,
                                       @AnimRes int animExit) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (animEnter > 0 && animExit > 0) {
            ft.setCustomAnimations(animEnter, animExit);
        }

        if (showFragment != null) {
            //判断 之前container是否已经添加了该实例
            if (fragmentManager.findFragmentByTag(tag) != null) {
                showFragment = fragmentManager.findFragmentByTag(tag);
            } else {
                ft.add(containerId, showFragment, tag);
            }
            ft.show(showFragment);
        }

        if (hideFragment != null) {
            ft.hide(hideFragment);
        }
        // commit is asynchronous; the change is applied when the manager next runs its pending
        // transactions.
        ft.commit();
    }

    /**
     * 显示/替换一个fragment、做或者不做回退堆栈、并且可以指定动画，最强大
     *
     * @param resContainerId fragment作为一个视图显示资源ID
     * @param tag            给fragment标签进行搜索。
     * @param addToBackStack 是否添加到后退栈中
     * @param allowStateLoss 是否允许丢失状态，请慎用
     * @param animEnter      显示动画 显示资源ID
     */
    public static void replaceWithOptions(FragmentManager manager, @IdRes int resContainerId, Fragment newFragment, String tag, boolean addToBackStack, boolean allowStateLoss,
                                          @AnimRes int animEnter, @AnimRes int animExit,
                                          @AnimRes int animPopEnter, @AnimRes int animPopExit) {

        // The pop animations are set only together with enter and exit, when both of those are
        // positive; otherwise all four are ignored.
        FragmentTransaction transaction = manager.beginTransaction();
        if (animEnter > 0 && animExit > 0) {
            transaction.setCustomAnimations(animEnter, animExit, animPopEnter, animPopExit);
        }
        // An empty or null tag replaces without a tag, so the fragment can then be found only by
        // its container id.
        if (TextUtils.isEmpty(tag)) {
            transaction.replace(resContainerId, newFragment);
        } else {
            transaction.replace(resContainerId, newFragment, tag);
        }
        if (addToBackStack) {
            // The back-stack entry is named by the class name, not by the tag.
            transaction.addToBackStack(newFragment.getClass().getName());
        }
        if (allowStateLoss) {
            // Skips the saved-state check, so this transaction may be lost if the activity is
            // later restored.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        // Forces the commit to run now, so a findFragmentById right after this call sees the new
        // fragment.
        manager.executePendingTransactions();
    }

    /**
     * 显示/替换一个fragment、做或者不做回退堆栈、还有丢失状态，请慎用
     *
     * @param resContainerId fragment作为一个视图显示资源ID
     * @param tag            给fragment标签进行搜索。
     * @param addToBackStack 是否添加到后退栈中
     * @param allowStateLoss 是否允许丢失状态，请慎用
     */
    public static void replaceWithStackFlags(FragmentManager manager, @IdRes int resContainerId, Fragment newFragment, String tag, boolean addToBackStack, boolean allowStateLoss) {
        // All animations are zero, so no custom animation is set.
        replaceWithOptions(manager, resContainerId, newFragment, tag, addToBackStack, allowStateLoss, 0, 0, 0, 0);
    }

    /** 显示/替换一个fragment、不做回退堆栈、不丢失状态 */
    public static void replaceInId(FragmentManager manager, @IdRes int resContainerId, Fragment newFragment) {
        replaceWithStackFlags(manager, resContainerId, newFragment, null, false, false);
    }

    /**
     * Default container, no tag; a back-stack entry is added only when addToStack is true.
     */
    public static void replaceInDefaultContainerWithStack(FragmentManager fragmentManager, Fragment fragment, boolean addToStack) {
        replaceWithStackFlags(fragmentManager, CONTAINER_ID, fragment, null, addToStack,false);
    }

    /** 替换fragment到fragment_container中 */
    public static void replaceInDefaultContainer(FragmentManager fragmentManager, Fragment fragment) {
        replaceWithStackFlags(fragmentManager, CONTAINER_ID, fragment, null, false, false);
    }

    /** 使用tag设置fragment */
    public static void replaceWithTag(FragmentManager fragmentManager, Fragment fragment, String tag) {
        replaceWithStackFlags(fragmentManager, CONTAINER_ID, fragment, tag, false, false);
    }

    /** 使用tag设置fragment并且设置stack */
    public static void replaceWithTagAndStack(FragmentManager fragmentManager, Fragment fragment, String tag,boolean addToBackStack) {
        replaceWithStackFlags(fragmentManager, CONTAINER_ID, fragment, tag, addToBackStack, false);
    }

    /** 使用tag设置fragment */
    public static void replaceWithTagFlags(FragmentManager fragmentManager, BaseFragment fragment, String tag, boolean addToStack, boolean allowStateLoss) {
        // The only variant on the default container that passes allowStateLoss through.
        replaceWithStackFlags(fragmentManager, CONTAINER_ID, fragment, tag, addToStack, allowStateLoss);
    }

    /** 弹出回退栈顶部的fragment */
    public static boolean popFragment(FragmentManager fragmentManager) {
        boolean result = true;
        int fragmentStackCnt = fragmentManager.getBackStackEntryCount();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With one entry or none, the pop is posted asynchronously and true is returned
        // regardless; with two or more, it pops immediately and returns whether an entry was
        // removed.
        if (fragmentStackCnt <= 1) {
            //只剩一层栈时异步pop
            fragmentManager.popBackStack();
            result = true;
        } else {
            //否则立即pop
            result = fragmentManager.popBackStackImmediate();
        }
        transaction.commit();
        return result;
    }

    /** 获取fragment_container中的fragment */
    public static Fragment findContainerFragment(FragmentManager fragmentManager) {
        // Returns whatever fragment the manager reports at the default container id, or null if
        // there is none.
        return findFragmentById(fragmentManager, CONTAINER_ID);
    }

    public static Fragment findFragmentById(FragmentManager manager, @IdRes int resContainerId) {
        return manager.findFragmentById(resContainerId);
    }

    /** 根据tag获取fragment */
    public static Fragment findFragmentByTag(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }
}
