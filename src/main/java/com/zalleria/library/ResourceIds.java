/*
 * Copies resource ids from the app's generated R class into constants grouped by kind. Library
 * code then refers to its colours, dialog styles and string through this one table.
 */
package com.zalleria.library;

import com.dalribex.template.R;

/**
 * The library's table of the resources it uses.
 */
public final class ResourceIds {

    public static final class ColorIds {
        public static final int black = R.color.black;
        public static final int white = R.color.white;
    }

    public static final class StyleIds {
        public static final int dialog_style = R.style.dialog_style;
        public static final int iphone_progress_dialog = R.style.iphone_progress_dialog;
    }

    public static final class string {
        public static final int spi_comm_net_unavailable = R.string.spi_comm_net_unavailable;
    }
}
