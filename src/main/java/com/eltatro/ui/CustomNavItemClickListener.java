/*
 * Callback for taps on a navigation item, passing its view and dname, and on an image.
 */
package com.eltatro.ui;

import android.view.View;

public interface CustomNavItemClickListener {



    void onItemClick(View itemView, String dname);

    void onImageClick();
}
