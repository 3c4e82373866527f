/*
 * Shows one "primary" fragment at a time in a subclass-supplied container and switches it by
 * position. Each fragment is tagged with its class name. The tags of the primary and secondary
 * fragments go into the saved state, and onPostCreate uses them to find fragments that already
 * exist, calling the init hooks only when none is found. switchFragment detaches the current
 * fragment, then reattaches, recreates or creates the one for the new position in a single
 * transaction. onDestroy removes both fragments.
 */
package com.zalleria.library.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

public abstract class FragmentGroupActivity extends SPIBaseActivity {

    /**
     * Assigned in onCreate before the superclass setup runs; every other method here uses it
     * without a null check.
     */
    protected FragmentManager fragmentManager;
    /**
     * Each tag is a fragment class name. A null or empty tag means no fragment of that kind has
     * been recorded, so restoring skips the lookup.
     */
    private String primaryFragmentTag, secondaryFragmentTag;
    /**
     * currentIndex is the last position passed to switchFragment, or -1 before the first switch;
     * createTransaction receives it as the previous position.
     */
    private int currentIndex = -1, selectedIndex = -1;
    protected Fragment primaryFragment, secondaryFragment;

    // Called when no primary fragment could be restored from the saved state.
    protected abstract void initPrimaryFragment();

    protected abstract int getContainerId();

    protected abstract Class<? extends Fragment> getFragmentClass(int position);

    protected abstract Bundle getFragmentArgs(int position);

    /**
     * Returning true makes switchFragment remove an existing fragment for this position and build
     * a new one with fresh arguments instead of reattaching it.
     */
    protected boolean shouldReplaceFragment(int position) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            primaryFragmentTag = savedInstanceState.getString("primary_fragment_tag");

            if (!TextUtils.isEmpty(primaryFragmentTag)) {
                primaryFragment = fragmentManager.findFragmentByTag(primaryFragmentTag);
            }

            secondaryFragmentTag = savedInstanceState.getString("secondary_fragment_tag");

            if (!TextUtils.isEmpty(secondaryFragmentTag)) {
                secondaryFragment = fragmentManager.findFragmentByTag(secondaryFragmentTag);
            }
        }
        // Runs only when restoring found no primary fragment, so an existing fragment is reused
        // instead of being added a second time.
        if (primaryFragment == null) {
            initPrimaryFragment();
        }
        if (secondaryFragment == null) {
            initSecondaryFragment();
        }
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Receives the new position and the previous index (-1 on the first switch), so an override
     * can set up the transaction from both.
     */
    protected FragmentTransaction createTransaction(int position, int currentIndex) {
        return fragmentManager.beginTransaction();
    }

    public void switchFragment(int position) {
        final Class<? extends Fragment> fragmentClass = getFragmentClass(position);
        // The tag comes from the class, so two positions that return the same class share one
        // fragment and one tag.
        primaryFragmentTag = fragmentClass.getName();
        Fragment fragment = fragmentManager.findFragmentByTag(primaryFragmentTag);

        // Built before currentIndex is updated, so the hook still sees the old position.
        FragmentTransaction transaction = createTransaction(position, currentIndex);

        currentIndex = position;

        // If the same position is switched to again, this fragment is detached here and attached
        // again below in the same transaction.
        if (primaryFragment != null) {
            transaction.detach(primaryFragment);
        }

        if (fragment == null) {
            fragment = createFragment(position, fragmentClass, transaction);
            onFragmentChanged(fragment, position);
        } else {
            if (shouldReplaceFragment(position)) {
                transaction.remove(fragment);
                fragment = createFragment(position, fragmentClass, transaction);
                onFragmentChanged(fragment, position);
            } else {
                transaction.attach(fragment);
            }
        }

        primaryFragment = fragment;
        // Committing allows state loss, so a switch made after onSaveInstanceState does not throw,
        // but that change may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    public void onFragmentChanged(Fragment fragment, int position) {
    }

    /**
     * Relies on switchFragment having already set primaryFragmentTag. replace() also clears
     * anything else in the container.
     */
    private Fragment createFragment(int position, Class<? extends Fragment> fragmentClass, FragmentTransaction transaction) {
        final Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        fragment.setArguments(getFragmentArgs(position));
        transaction.replace(getContainerId(), fragment, primaryFragmentTag);
        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("primary_fragment_tag", primaryFragmentTag);
        outState.putString("secondary_fragment_tag", secondaryFragmentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (primaryFragment != null) {
            fragmentManager.beginTransaction().remove(primaryFragment).commitAllowingStateLoss();
            primaryFragment = null;
        }

        if (secondaryFragment != null) {
            fragmentManager.beginTransaction().remove(secondaryFragment).commitAllowingStateLoss();
            secondaryFragment = null;
        }
        super.onDestroy();
    }

    protected void initSecondaryFragment() {
    }

}
