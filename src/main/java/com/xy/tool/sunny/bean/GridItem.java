/*
 * Mutable holder for one grid cell: a text label, a drawable id, and a flag that marks the cell as
 * a title entry.
 */
package com.xy.tool.sunny.bean;

public class GridItem {
    public String text;
    public boolean isTitle;
    public int drawableId;

    public int getDrawableId() {
        return drawableId;
    }

    public String getText() {
        return text;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
