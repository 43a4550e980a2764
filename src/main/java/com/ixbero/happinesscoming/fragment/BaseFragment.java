/*
 * Base fragment that fixes the setup order: once the activity exists, it stores it as context,
 * then calls initView, then initData, so subclasses can look up views before loading data into
 * them. It also supplies an empty click handler and a short toast helper.
 */
package com.ixbero.happinesscoming.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment implements  View.OnClickListener {
    /**
     * Null until onActivityCreated runs.
     */
    protected Context context;
    @Override

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initView();
        initData();
    }
    protected abstract void initView();
    @Override
    public void onClick(View v) {

    }
    protected void showMessage(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    protected void initData(){
    }
}
