// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which no registry serves:
// one page holder of the banner. The banner asks it for the page view once and then fills that view
// with the item at the page's position.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
