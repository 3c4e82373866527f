package com.zalleria.library.view.dialogplus;

import android.view.View;

/**
 * The dialog is not dismissed for the listener; call dialog.dismiss() to close it.
 */
public interface OnItemClickListener {
    /**
     * A row of the dialog's list was tapped; item is the adapter's item at position.
     */
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
