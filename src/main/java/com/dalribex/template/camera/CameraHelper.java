/*
 * Helpers for the legacy android.hardware.Camera API: opening the default camera without throwing,
 * requesting autofocus, and choosing a preview or picture size. chooseBestSize sorts the candidate
 * sizes largest first on an IO thread, filters them by aspect ratio and area, and delivers the
 * choice to a SizeCallback on the main thread. The helper keeps the resulting Disposable in a
 * field, and SizeCallback.selectSize disposes it before notifying the subclass.
 */
package com.dalribex.template.camera;

import android.hardware.Camera;
import android.support.annotation.Nullable;

import com.dalribex.template.MyApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    /**
     * Holds the subscription from the most recent chooseBestSize call; a new call overwrites it.
     */
    public Disposable disposable;

    /**
     * Camera.open() with no arguments opens the first back-facing camera; if opening throws, the
     * trace is printed and null is returned, so callers must check.
     */
    @Nullable
    public static Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Three-way int comparison: (3, 5) gives -1, (5, 5) gives 0, (7, 5) gives 1.
     */
    public static int compareInts(int lhs, int rhs) {
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }

    /**
     * Accepts only width/height ratios strictly between 1.68 and 1.87, near 16:9: 1920x1080 gives
     * 1.777 and passes, while 1280x960 gives 1.333 and fails.
     */
    public static boolean isAspectRatioValid(Camera.Size size) {
        double ratio = (double) size.width / size.height;
        if (ratio > 1.68 && ratio < 1.87)
            return true;
        return false;
    }

    /**
     * With hasSizeLimit true, sizes are bounded by maxSize pixels; otherwise they are bounded by
     * the screen area from MyApplication. sizeList must not be empty, because the fallbacks below
     * read its element 0.
     */
    public void chooseBestSize(boolean hasSizeLimit, final List<Camera.Size> sizeList, SizeCallback callback, long maxSize) {
        // Sizes rejected by the area check are appended in the sorted order, so index 0 is the
        // largest rejected size.
        final ArrayList<Camera.Size> errorSize = new ArrayList<>( );
        // Observable.just passes the caller's list itself, so the sort below reorders sizeList in
        // place.
        disposable = Observable.<List<Camera.Size>>just(sizeList).map(new Function<List<Camera.Size>, List<Camera.Size>>() {
            @Override
            public List<Camera.Size> apply(List<Camera.Size> sizes) throws Exception {
                // 按面积从大到小排序
                Collections.sort(sizes, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        // The result is negated to sort by descending area, so 1920x1080 (2073600
                        // pixels) comes before 1280x720 (921600).
                        return -compareInts(lhs.width * lhs.height, rhs.width * rhs.height);
                    }
                });
                return sizes;
            }
        }).flatMapIterable(SortedSizesOperator.getInstance()).filter(CameraSizeOperator.getInstance()).filter(new Predicate<Camera.Size>() {
            @Override
            public boolean test(Camera.Size size) throws Exception {
                // The area is computed as a long so a large width times height is compared without
                // int overflow against maxSize.
                boolean valid = true;
                if (hasSizeLimit) {//当存在限制时，option的size必须小于limitSize
                    valid = (long) size.width * size.height <= maxSize;
                } else {//当不存在限制时，option的size必须小于屏幕的尺寸
                    valid = (long) size.width * size.height <= MyApplication.screenWidth * MyApplication.screenHeight;
                }
                if (!valid) {//非法的出现在限制范围之外的size
                    errorSize.add(size);
                }
                return valid;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SizeCallbackConsumer.create(callback)
                        , new Consumer<Throwable>() {
                            // On an error the largest rejected size is chosen if any exist;
                            // otherwise the first element of sizeList is used.
                            @Override
                            public void accept(Throwable t) throws Exception {
                                if (errorSize.size() > 0) {
                                    callback.selectSize(errorSize.get(0));
                                } else {
                                    callback.selectSize(sizeList.get(0));
                                }

                            }
                        }, new Action() {
                            // On completion the same fallback runs: the largest size that failed
                            // the area check if one exists, else element 0 of sizeList, which is
                            // the largest after the in-place sort.
                            @Override
                            public void run() throws Exception {
                                if (errorSize.size() > 0) {
                                    callback.selectSize(errorSize.get(0));
                                } else {
                                    callback.selectSize(sizeList.get(0));
                                }

                            }
                        });
    }

    /**
     * An inner, non-static class, so each callback belongs to a CameraHelper instance and
     * selectSize disposes that helper's current subscription before reporting.
     */
    public abstract class SizeCallback {
        void selectSize(Camera.Size size) {
            if (disposable != null) {
                disposable.dispose();
            }
            onSizeSelected(size);
        }

        public abstract void onSizeSelected(Camera.Size size);
    }


    /**
     * Starts autofocus with no completion callback; any exception, for example from calling it
     * while no preview is running, is printed and swallowed.
     */
    public static void autoFocus(Camera camera) {
        try {
            camera.autoFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
