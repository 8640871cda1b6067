/*
 * Holds a static lookup table, filled once when the class loads, that turns a NuggetNavigationType
 * into a small consecutive int so code can switch on plain numbers.
 */
package com.nortevio.tdapp.provider.getui;

import com.nortevio.tdapp.provider.navigation.NuggetNavigationType;

// Maps NuggetNavigationType ordinals to switch case numbers
public final class NavigationTypeSwitchMap {
    /**
     * Sized to the number of enum constants and indexed by ordinal, so it follows any reordering
     * of the enum.
     */
    public static final int[] $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType = new int[NuggetNavigationType.values().length];

    static {
        // The listed types get 1 through 9 in order; any other type keeps the default 0.
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.CONVERSATIONLIST.ordinal()] = 1;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.DAILYFINANCE.ordinal()] = 2;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.CHAT_LIST.ordinal()] = 3;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.CONTRACT_DETAIL.ordinal()] = 4;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.QUOTE_WARNING.ordinal()] = 5;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.NATIVE_LIVE.ordinal()] = 6;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.OPEN_ACCOUNT.ordinal()] = 7;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.NEWS_TAB.ordinal()] = 8;
        $SwitchMap$com$nortevio$tdapp$provider$navigation$NuggetNavigationType[NuggetNavigationType.WEB.ordinal()] = 9;
    }
}
