package com.quabelio.business.util;

import com.quabelio.codegen.api.bean.Subcategory;

/**
 * A subcategory together with whether the user has selected it in the list.
 */
public class MySubcategory {

    private Subcategory subcategory;

    private boolean selected;

    public MySubcategory(Subcategory subcategory, boolean selected) {
        this.subcategory = subcategory;
        this.selected = selected;
    }

    public Subcategory getSubcategory() {
        return subcategory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
