package com.zalleria.library.view.animation.animation;

/**
 * The library's animator of one property of an object, over Android's own ObjectAnimator:
 * ofFloat(view, "translationY", 0, -50, 0) moves a view through those offsets.
 */
public final class ObjectAnimator {

    private final android.animation.ObjectAnimator animator;

    /**
     * Instances are made only through ofFloat.
     */
    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        // The target needs a setter for the property, e.g. setTranslationY for "translationY". The
        // values are passed through in order.
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        // Android animators must be started on a thread with a Looper, usually the main thread.
        animator.start();
    }
}
