/*
 * Callback that receives the position of the clicked item.
 */
package com.mivorio.dev680484.app713650;

public interface ItemClickListener {
    void onItemClick(int position);
}
