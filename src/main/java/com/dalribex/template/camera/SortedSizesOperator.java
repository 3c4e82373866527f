package com.dalribex.template.camera;

import android.hardware.Camera;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Turns the sorted size list into its sizes, one item each, in the list's order.
 */
final class SortedSizesOperator implements Function<List<Camera.Size>, Iterable<Camera.Size>> {
    private static final SortedSizesOperator INSTANCE = new SortedSizesOperator();

    private SortedSizesOperator() {
    }

    public static SortedSizesOperator getInstance() {
        return INSTANCE;
    }

    @Override
    public Iterable<Camera.Size> apply(List<Camera.Size> sizes) {
        // The list itself is the Iterable, so items come out in the list's sorted order.
        return sizes;
    }
}
