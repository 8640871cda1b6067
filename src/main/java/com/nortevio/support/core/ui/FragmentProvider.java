/*
 * Supplies a fragment for a tab tag; TabPagerHelper calls it when a pager needs a new page.
 */
package com.nortevio.support.core.ui;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment(String tag);
}
