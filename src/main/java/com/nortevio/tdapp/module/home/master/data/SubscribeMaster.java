package com.nortevio.tdapp.module.home.master.data;

import com.nortevio.tdapp.provider.data.INoproguard;

/**
 * A master the signed-in user subscribes to, as the master plan lists them
 * (MasterPlanData.subscribeMasters); the home only counts them.
 */
public class SubscribeMaster implements INoproguard {
}
