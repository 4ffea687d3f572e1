/*
 * Single callback reporting a selected resource by its string identifier.
 */
package com.welrenix.inspector.listeners;

public interface OnQuestionSelectionListener {

    void onResourcesSelected(String resourceId);
}
