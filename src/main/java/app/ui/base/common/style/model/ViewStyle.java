/*
 * Holds the display settings for a view as public fields with getters and setters. These cover
 * arrays, a list and a map for sizes, offsets, radii, segments, margins and attributes, plus state
 * flags, a colour palette, text and icon sizes, a drawable resource and gravity. Nothing is
 * derived or validated. Each setter stores its argument exactly as given, except setOffsets.
 */
package app.ui.base.common.style.model;

import android.graphics.Color;
import android.view.Gravity;

import java.util.List;
import java.util.Map;

public class ViewStyle {

    /**
     * The array, list and map fields start as null and stay null until something assigns them.
     * Getters return the stored references, so a caller that modifies a returned array changes
     * this style.
     */
    public int[] sizes;
    public int[] offsets;
    public int[] borderRadii;
    public List<int[]> segments;
    public int[] margins;
    public Map<String, String> attributes;
    /**
     * All five state flags default to true, so a fresh style is visible, enabled, clickable,
     * focusable and selected.
     */
    public boolean visible = true;
    public boolean enabled = true;
    public boolean clickable = true;
    public boolean focusable = true;
    public boolean selected = true;
    /**
     * Each instance parses these colours from hex strings into packed ARGB ints; the strings have
     * no alpha digits, so Color.parseColor makes the colours fully opaque.
     */
    public int primaryColor = Color.parseColor("#333333");
    public int secondaryColor = Color.parseColor("#666666");
    public int successColor = Color.parseColor("#50A057");//GREEN
    public int errorColor = Color.parseColor("#E9495B");//RED
    public int defaultColor = Color.WHITE;
    public int textSize = 24;
    public int iconSize = 12;
    /**
     * Fixed default resource id returned by getDrawableRes until setDrawableRes replaces it.
     */
    public int drawableRes = 2131231624;
    /**
     * Starts as Gravity.NO_GRAVITY, which has no gravity bits set, until setGravity stores another
     * value.
     */
    public int gravity = Gravity.NO_GRAVITY;

    public void setSuccessColor(int color) {
        this.successColor = color;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setErrorColor(int errorColor) {
        this.errorColor = errorColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * borderRadii, segments and attributes have no setters, so only direct writes to their public
     * fields give these getters a non-null value.
     */
    public int[] getBorderRadii() {
        return borderRadii;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getGravity() {
        return gravity;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public List<int[]> getSegments() {
        return segments;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Because setOffsets discards its argument, this returns only what was assigned to the public
     * field directly, and null otherwise.
     */
    public int[] getOffsets() {
        return offsets;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    // Ignores the given value; offsets are not stored here.
    public void setOffsets(int[] offsets) {
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSuccessColor() {
        return successColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int[] getSizes() {
        return sizes;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public int getErrorColor() {
        return errorColor;
    }
}
