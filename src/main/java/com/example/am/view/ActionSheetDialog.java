/*
 * Builds a bottom action sheet entirely in code. The constructor creates the window and a rounded
 * white panel that holds a hidden title, its divider and a scrolling item list, with a bold cancel
 * item below the panel. setTitle, setCancelable, setCanceledOnTouchOutside and addSheetItem only
 * record state; show then rebuilds the item rows from sheetItemList before it shows the dialog.
 * setSheetItems clears the row container first, so calling show again redraws all rows without
 * duplicates.
 */
package com.example.am.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing text items above a separate cancel item. Clicking an item dismisses the
 * sheet and then calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    /**
     * Beyond this many items the list scrolls inside half the screen height.
     */
    private static final int MAX_ITEMS_WITHOUT_SCROLL = 7;

    private final Context context;
    private final Dialog dialog;
    private final TextView txtTitle;
    private final View titleDivider;
    private final ScrollView sLayoutContent;
    private final LinearLayout lLayoutContent;
    /**
     * Items in the order they were added; the item at index i here is reported to its listener as
     * i + 1. The list is never cleared, so items added after show appear on the next show.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This one 8 dp value is the side and bottom padding of the root and also the gap above
        // the cancel item.
        int margin = dp2px(8);
        root.setPadding(margin, 0, margin, margin);
        // The minimum width is the screen width in pixels, which matches the MATCH_PARENT window
        // width set at the end of the constructor.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundDrawable(roundRect(Color.WHITE));

        txtTitle = new TextView(context);
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setTextColor(Color.parseColor("#8F8F8F"));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txtTitle.setMinHeight(dp2px(45));
        txtTitle.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        // The title and its divider stay GONE and take no space until setTitle makes both visible.
        txtTitle.setVisibility(View.GONE);
        panel.addView(txtTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleDivider = divider();
        titleDivider.setVisibility(View.GONE);
        panel.addView(titleDivider);

        sLayoutContent = new ScrollView(context);
        // A fade length of zero removes the faded edge at the scroll ends.
        sLayoutContent.setFadingEdgeLength(0);
        lLayoutContent = new LinearLayout(context);
        lLayoutContent.setOrientation(LinearLayout.VERTICAL);
        sLayoutContent.addView(lLayoutContent, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(sLayoutContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(panel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel item sits outside the scroll view, so it stays visible however many items
        // there are. It has no listener and only dismisses the sheet.
        TextView txtCancel = itemView("取消", SheetItemColor.Blue.getColor(), roundRect(Color.WHITE));
        txtCancel.setTypeface(Typeface.DEFAULT_BOLD);
        txtCancel.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(50));
        cancelParams.topMargin = margin;
        root.addView(txtCancel, cancelParams);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // LEFT|BOTTOM with x and y set to 0 pins the window to the bottom-left corner, and the
            // MATCH_PARENT width stretches it across the bottom edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            // Reuses the platform's input-method window animation for opening and closing.
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * The sheet is already built by the constructor; kept for the fluent call style.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // A null or empty title still makes the title row and divider visible, and the row keeps
        // its 45 dp minimum height.
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A null color means Blue.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Only records the item, and no view exists until show calls setSheetItems. Items with the
        // same name become separate rows.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are built before dialog.show, so the first layout pass already includes them.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first lets show run more than once without stacking duplicate rows and
        // dividers.
        lLayoutContent.removeAllViews();
        int size = sheetItemList.size();
        ViewGroup.LayoutParams scrollParams = sLayoutContent.getLayoutParams();
        // With more than MAX_ITEMS_WITHOUT_SCROLL items, the scroll view gets a fixed height of
        // half the screen; for example, 8 items on a 1920 px tall display give 960 px, while 7 or
        // fewer wrap their content. The params are not null here because the constructor added the
        // scroll view with LayoutParams.
        scrollParams.height = size > MAX_ITEMS_WITHOUT_SCROLL
                ? context.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        sLayoutContent.setLayoutParams(scrollParams);

        // The loop counts from 1 so that i is the position passed to the listener, and the list
        // lookup subtracts one.
        for (int i = 1; i <= size; i++) {
            // An effectively final copy of i, so the lambda can capture it.
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            // Each row gets a new drawable from pressable, light gray while pressed and white
            // otherwise, and a null item color falls back to Blue.
            TextView textView = itemView(sheetItem.name, color.getColor(), pressable(Color.WHITE));
            textView.setOnClickListener(v -> {
                // The dismiss runs before the callback, so the sheet is already closing when the
                // listener runs; a null listener only closes the sheet.
                dialog.dismiss();
                if (sheetItem.itemClickListener != null) {
                    sheetItem.itemClickListener.onSheetItemClick(index);
                }
            });
            // Dividers go only between rows, with none above the first row or below the last.
            if (i > 1) {
                lLayoutContent.addView(divider());
            }
            lLayoutContent.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(50)));
        }
    }

    private TextView itemView(String text, int textColor, Drawable background) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setBackgroundDrawable(background);
        textView.setClickable(true);
        return textView;
    }

    private View divider() {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is 1 px tall, not 1 dp, so it stays a hairline at every density.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private Drawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp2px(10));
        return drawable;
    }

    private Drawable pressable(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#ECECEC")));
        drawable.addState(new int[]{}, new ColorDrawable(color));
        return drawable;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 8 dp gives
        // 22.0 + 0.5, which becomes 22, and 45 dp gives 123.75 + 0.5, which becomes 124.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 1-based position of the item in the order it was added
         */
        void onSheetItemClick(int which);
    }

    /**
     * Immutable record of one addSheetItem call; its color may be null, and setSheetItems turns
     * null into Blue.
     */
    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant stores a hex color string, and getColor parses that string again on every
     * call.
     */
    public enum SheetItemColor {
        Blue("#037BFF"),
        Red("#FD4A2E"),
        Black("#000000");

        /**
         * Holds the hex string passed to the constant, and getName returns it unchanged.
         */
        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getColor() {
            return Color.parseColor(name);
        }
    }
}
