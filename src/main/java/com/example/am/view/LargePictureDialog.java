/*
 * Full-screen picture viewer. The constructor builds a black FrameLayout holding a fit-center
 * ImageView, makes a tap on either one dismiss the dialog, and starts a Glide load of the given
 * URL or path into the image view.
 */
package com.example.am.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Full-screen black dialog showing one picture (a URL or a local path) fitted to the screen; a tap
 * closes it.
 */
public class LargePictureDialog extends Dialog {

    private final ImageView ivPicture;

    public LargePictureDialog(Context context, String imageUrl) {
        // A fullscreen platform theme with no title bar makes the dialog cover the whole display.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ivPicture = new ImageView(context);
        ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(ivPicture, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> dismiss());
        ivPicture.setOnClickListener(v -> dismiss());
        setContentView(root);
        setCanceledOnTouchOutside(true);
        // Glide.with(context) ties the load to the lifecycle of that context, and the picture
        // appears when the asynchronous load finishes.
        Glide.with(context).load(imageUrl).into(ivPicture);
    }
}
