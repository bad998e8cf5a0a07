/*
 * Animates the children of a group as it opens. expandGroupWithAnimation marks the group on the
 * adapter before expanding. The adapter's final getChildView then starts a 300 ms vertical scale
 * on each child it builds for that group, and clears the mark at the last child.
 * collapseGroupWithAnimation clears a pending mark and collapses with no animation. With any other
 * adapter type, both methods just expand or collapse.
 */
package com.elnolor.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带展开动画的 ExpandableListView：expandGroupWithAnimation 展开分组，其子行从顶部伸展出来；
 * collapseGroupWithAnimation 直接收起分组。适配器须继承 AnimatedExpandableListAdapter，
 * 以 getRealChildView / getRealChildrenCount 提供子行。
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an AnimatedExpandableListAdapter is kept; otherwise the field is cleared, so a
        // previous adapter's mark is not used.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        } else {
            this.adapter = null;
        }
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            // The mark is set before expandGroup so the child views built for the new layout see
            // it; only one group can be pending, so a second expand replaces the first.
            adapter.animatedGroup = groupPos;
        }
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        // Clearing only a matching mark keeps another group's pending mark. It also stops a group
        // collapsed before its children were built from animating on a later plain expand.
        if (adapter != null && adapter.animatedGroup == groupPos) {
            adapter.animatedGroup = -1;
        }
        return collapseGroup(groupPos);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** 刚展开、子行尚未显示过的分组，-1 为无 */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Every child of the marked group is animated, not only the first.
            if (groupPosition == animatedGroup) {
                if (isLastChild) {
                    // The mark clears at the last child, so later rebinds while scrolling do not
                    // animate again. If the last child is never built, for example because it is
                    // off screen, the mark stays and children animate when they scroll into view.
                    animatedGroup = -1;
                }
                // Scales Y from 0 to full height about the default pivot (0, 0), so the row grows
                // downward from its top edge.
                Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
                animation.setDuration(ANIMATION_DURATION);
                view.startAnimation(animation);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Final, so subclasses supply counts only through getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }
    }
}
