/*
 * Abstract fragment with no members; concrete subclasses must supply
 * HeaderScrollHelper.ScrollableContainer's methods.
 */
package com.ixbero.happinesscoming.fragment;

import android.support.v4.app.Fragment;

import com.lzy.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {

}
