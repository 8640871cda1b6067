/*
 * Fragment-specific callbacks on top of the shared set; a late listener is replayed them in
 * attach, create, view created, activity created order.
 */
package com.nortevio.library.lifecycle;

import android.os.Bundle;

public interface FragmentLifecycleListener extends LifecycleListener {
    public void onViewCreated(Bundle savedInstanceState);

    public void onActivityCreated(Bundle savedInstanceState);

    public void onSaveInstanceState(Bundle outState);

    public void onAttach();

    public void onDetach();

    public void onDestroyView();
}
