// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which no registry serves:
// makes a new page holder for every page the banner builds.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH extends Holder<?>> {
    VH createHolder();
}
