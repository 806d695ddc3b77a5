/*
 * Callback that receives a clicked entity together with its position.
 */
package com.bradenex.amariswillard.view.viewinterface;

import com.bradenex.amariswillard.entity.BaseEntity;

public interface OnItemClickListener {
    void onItemClick(BaseEntity p, int pos);
}
