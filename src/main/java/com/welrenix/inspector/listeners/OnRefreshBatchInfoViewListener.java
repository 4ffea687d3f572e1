/*
 * Single no-argument callback asking the receiver to refresh its view.
 */
package com.welrenix.inspector.listeners;

public interface OnRefreshBatchInfoViewListener {

    void onRefreshView();
}
