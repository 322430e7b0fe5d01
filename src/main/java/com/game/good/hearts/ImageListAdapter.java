/*
 * A list adapter that gives each preference entry a row of an image above or beside a checkable
 * label, for the image list dialog. Every call inflates a new row, sets the image resource at the
 * same position with the given width and height, and checks only the row whose position equals
 * selectedIndex.
 */
package com.game.good.hearts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageListAdapter extends ArrayAdapter<CharSequence> {
    int[] images;
    int selectedIndex;
    int imageWidth, imageHeight, imagePadding;

    public ImageListAdapter(Context context,int textViewResourceId,CharSequence[] objects,
            int[] images, int imageWidth, int imageHeight, int imagePadding, int selectedIndex) {
        super(context,textViewResourceId,objects);
        this.images = images;
        this.selectedIndex = selectedIndex;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imagePadding = imagePadding;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        View view = inflater.inflate(R.layout.image_list, parent,false);
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        // images must hold at least as many entries as the adapter, or this index goes out of
        // bounds.
        imageView.setImageResource(images[position]);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageView.setLayoutParams(layoutParams);
        CheckedTextView checkedTextView = (CheckedTextView)view.findViewById(R.id.checked_text);
        checkedTextView.setText(getItem(position));
        // selectedIndex is the selected row. -1 leaves every row unchecked.
        if (position == selectedIndex) {
            checkedTextView.setChecked(true);
        }
        return view;
    }
}
