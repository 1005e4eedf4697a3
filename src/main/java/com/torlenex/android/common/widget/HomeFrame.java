package com.torlenex.android.common.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The main screen's pages: one fragment per page, made by the factory when the page is first
 * shown, kept (hidden) while another page shows. The frame needs an id.
 */
public class HomeFrame extends FrameLayout {

    private FragmentActivity host;
    private FragmentFactory factory;
    private Fragment[] fragments = new Fragment[0];
    private int pageIndex = -1;

    public HomeFrame(Context context) {
        super(context);
    }

    public HomeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts over with this many pages: the fragments of the pages before are removed.
     */
    public HomeFrame setPageCount(int count) {
        if (host != null) {
            FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
        fragments = new Fragment[count];
        pageIndex = -1;
        return this;
    }

    public HomeFrame setHost(FragmentActivity host) {
        this.host = host;
        return this;
    }

    public HomeFrame setFragmentFactory(FragmentFactory factory) {
        this.factory = factory;
        return this;
    }

    /**
     * Shows the page, making its fragment on the first visit, and hides the others. An index out
     * of range changes nothing.
     */
    public void setCurrentPage(int index) {
        if (index < 0 || index >= fragments.length) {
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = factory.createFragment(index);
            transaction.add(getId(), fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitNowAllowingStateLoss();
        pageIndex = index;
    }

    /**
     * The page shown, or -1 before one is.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The page's fragment, or null while it hasn't been shown.
     */
    public Fragment getFragment(int index) {
        return index >= 0 && index < fragments.length ? fragments[index] : null;
    }

    /**
     * Removes the fragments of the pages not shown; they are made again when next shown.
     */
    public void releaseMemory() {
        FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != pageIndex && fragments[i] != null) {
                transaction.remove(fragments[i]);
                fragments[i] = null;
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    public interface FragmentFactory {
        Fragment createFragment(int index);
    }
}
