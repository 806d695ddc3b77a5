/*
 * Supplies a spinner with the category names from a string array resource, using one inflated
 * TextView layout for both the closed view and the dropdown rows. getView and getDropDownView both
 * call getViews. getViews reuses convertView through a holder kept in its tag, then restyles it on
 * every call. The closed view gets white text with a down arrow; the dropdown rows get black,
 * full-screen-width text with no icon.
 */
package com.bradenex.amariswillard.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenex.amariswillard.R;

public class CategorySpinnerAdapter extends BaseAdapter {
    private Activity mAct;
    private LayoutInflater mInflater;
    private String[] mCategories;
    /**
     * Display width in pixels, used as the width of each dropdown row.
     */
    private int screenSize;

    public CategorySpinnerAdapter(Activity act, int spnColor) {
        this.mAct = act;
        mInflater = LayoutInflater.from(act);
        mCategories = act.getResources().getStringArray(R.array.categories);
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize = size.x;
    }

    @Override
    public int getCount() {
        return mCategories.length;
    }

    @Override
    public Object getItem(int i) {
        return mCategories[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position in the category array.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViews(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getViews(position, convertView, parent, true);
    }

    private View getViews(int position, View convertView, ViewGroup parent, boolean isDropDown) {
        String category = mCategories[position];
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_item_category_spn, parent, false);
            // The layout's root view must itself be a TextView, or this cast fails.
            holder.txtCategory = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text color and the drawables, because a recycled view may arrive
        // styled for the other mode. Only the dropdown branch sets a width.
        if (isDropDown) {
            holder.txtCategory.setTextColor(mAct.getResources().getColor(R.color.black));
            holder.txtCategory.setWidth(screenSize);
            // Passing all zeros removes any compound drawable, including the arrow a recycled
            // closed view may still carry.
            holder.txtCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.txtCategory.setTextColor(mAct.getResources().getColor(R.color.white));
            holder.txtCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down,
                    0);
        }
        holder.txtCategory.setText(category);
        return convertView;
    }

    private class ViewHolder {
        private TextView txtCategory;
    }
}
