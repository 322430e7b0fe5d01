/*
 * A ListPreference whose choice dialog shows an image for each entry, using ImageListAdapter. The
 * constructor turns the image paths from its styled attributes into drawable resource IDs and
 * reads the image size, and onPrepareDialogBuilder checks the row that matches the stored value.
 */
package com.game.good.hearts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference {
    public static final int DEFAULT_IMAGE_WIDTH = 100;
    public static final int DEFAULT_IMAGE_HEIGHT = 100;
    public static final int DEFAULT_IMAGE_PADDING = 10;

    int[] resId;
    int imageWidth, imageHeight, imagePadding;

    public ImageListPreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);

        // Each path is cut to the text between its last '/' and last '.', e.g.
        // "res/drawable/card_back.png" gives "card_back", which is looked up as a drawable; an
        // unknown name yields 0.
        CharSequence[] srcList = a.getTextArray(0);
        resId = new int[srcList.length];
        for (int i = 0; i < srcList.length; i++) {
            String src = String.valueOf(srcList[i]);
            String str = src.substring(src.lastIndexOf("/")+1, src.lastIndexOf("."));
            resId[i] = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
        }
        // Attributes 1 to 3 are width, height and padding, defaulting to 100, 100 and 10.
        imageWidth = a.getInt(1, DEFAULT_IMAGE_WIDTH);
        imageHeight = a.getInt(2, DEFAULT_IMAGE_HEIGHT);
        imagePadding = a.getInt(3, DEFAULT_IMAGE_PADDING);
        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        SharedPreferences sharedPreferences = getSharedPreferences();
        // An unset value reads as "1"; a value with no matching entry gives index -1.
        String selected = sharedPreferences.getString(getKey(), "1");
        int index = findIndexOfValue(selected);
        ImageListAdapter listAdapter = new ImageListAdapter(getContext(),
                R.layout.image_list, getEntries(), resId, imageWidth, imageHeight, imagePadding, index);

        // This preference is passed as the click listener, so picking a row goes through
        // ListPreference's own click handling.
        builder.setAdapter(listAdapter, this);

        super.onPrepareDialogBuilder(builder);
    }
}
