/*
 * Callbacks a list row uses to report taps; in the adapters shown, items is the row's File.
 */
package com.daltavel.instasave.history;

import android.view.View;

public interface ItemActionListener {
    public void onItemClick(int position, Object items, View view);
    public void onShare(int position, Object items, View view);
    public void onView(int position, Object items, View view);
    public void onDelete(int position, Object items, View view);
}
