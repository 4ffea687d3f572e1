package com.welrenix.mes.domain;

/**
 * One entry of a row's context menu: an icon and its label.
 */
public class ContextMenuItem {

    private final int drawableRes;
    private final String label;

    public ContextMenuItem(int drawableRes, String label) {
        this.drawableRes = drawableRes;
        this.label = label;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getLabel() {
        return label;
    }
}
