package com.bigkoo.alertview;

/**
 * Stand-in for the AlertView library's click callback (not served by any registry): o is the
 * AlertView, position the clicked item's index.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
