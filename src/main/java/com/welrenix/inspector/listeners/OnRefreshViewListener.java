/*
 * Callback asking for a view refresh, with a boolean passed as clearBatchGenInstance.
 */
package com.welrenix.inspector.listeners;

public interface OnRefreshViewListener {

    void onRefreshView(boolean clearBatchGenInstance);
}
