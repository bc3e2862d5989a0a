// Stands in for wangjie's ShadowViewHelper library: the colour and radius of the shadow drawn around a view.
package com.wangjie.shadowviewhelper;

public class ShadowProperty {

    private int shadowColor;
    private int shadowRadius;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    /** In px. */
    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    int getShadowColor() {
        return shadowColor;
    }

    int getShadowRadius() {
        return shadowRadius;
    }
}
