// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which no registry serves:
// told the data position of a banner page the user taps.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
