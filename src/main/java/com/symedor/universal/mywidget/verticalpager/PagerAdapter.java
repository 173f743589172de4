/*
 * Base adapter for the vertical pager. Each ViewGroup overload casts its container to View and
 * forwards to the matching View overload, so a subclass may override either form. getCount and
 * isViewFromObject are abstract. instantiateItem and destroyItem throw unless one of their
 * overloads is overridden. notifyDataSetChanged fans out through one DataSetObservable to
 * observers that can only be registered from within this package.
 */
package com.symedor.universal.mywidget.verticalpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /**
     * Default answer of getItemPosition, telling the pager the item keeps its position.
     */
    public static final int POSITION_UNCHANGED = -1;

    /**
     * Value getItemPosition can return instead of a position; it is distinct from
     * POSITION_UNCHANGED.
     */
    public static final int POSITION_NONE = -2;

    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount() ;

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    /**
     * Overriding only this overload avoids the exception below, because the View overload is then
     * never reached.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void startUpdate(View container) {}

    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {}

    public abstract boolean isViewFromObject(View view, Object object) ;

    /**
     * With these defaults no page state is kept: saveState gives null and restoreState ignores
     * what it receives.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) { }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }


    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * Package-private, so only pager classes in this package can subscribe to
     * notifyDataSetChanged.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }


    public CharSequence getPageTitle(int position) {
        return null;
    }

}
