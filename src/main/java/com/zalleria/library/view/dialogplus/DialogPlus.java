/*
 * Wraps a plain Dialog whose only content is a white ListView fed by the builder's adapter, in a
 * transparent window pinned to the bottom at full width. The Builder collects the adapter, the
 * click listener and the expanded flag. create passes the builder itself to the private
 * constructor, which reads it. show and dismiss forward to the wrapped dialog.
 */
package com.zalleria.library.view.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that slides up from the bottom of the screen, built with newDialog(context)...create().
 * A tap on a row calls the OnItemClickListener; the dialog stays open until dismissed.
 */
public class DialogPlus {

    private final Dialog dialog;

    private DialogPlus(final Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        // This must precede setContentView, because Android refuses window features once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(builder.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The builder is read at click time, so a listener set on it after create still
                // takes effect, and with no listener a tap does nothing.
                if (builder.onItemClickListener != null) {
                    // The wrapper, not the inner Dialog, is handed on, so the listener can dismiss
                    // it.
                    builder.onItemClickListener.onItemClick(DialogPlus.this,
                            parent.getItemAtPosition(position), view, position);
                }
            }
        });
        dialog.setContentView(listView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Width always matches the parent. Height follows the expanded flag, which is false unless
        // setExpanded(true) was called, so by default the window wraps its rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                builder.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * May stay null; the list then shows no rows.
         */
        private ListAdapter adapter;
        private OnItemClickListener onItemClickListener;
        private boolean expanded;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        /**
         * true: the list fills the screen height; false: it is as tall as its rows.
         */
        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
