/*
 * Supplies the text options of a DuoNavigationDrawer menu as a plain BaseAdapter and tracks which
 * DuoOptionView currently shows each position. getView binds an option's text into a new or
 * recycled view and records it in mOptionViews at that position. setViewSelected later walks that
 * record to switch selection states. Positions with no recorded view are skipped by
 * setViewSelected.
 */
package com.hc.tommyshage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

public class MenuAdapter extends BaseAdapter {

    /**
     * The empty list set here is replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<String> mOptions = new ArrayList<>();
    /**
     * Indexed by position; each slot holds the view last bound to that position, or null when no
     * view has been recorded there or its view was moved to another position.
     */
    private ArrayList<DuoOptionView> mOptionViews = new ArrayList<>();

    public MenuAdapter(ArrayList<String> mOptions) {
        this.mOptions = mOptions;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int i) {
        return mOptions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only views already handed out by getView are updated, indexed by the position they were
     * last bound to in mOptionViews.
     */
    public void setViewSelected(int selected, boolean animate) {
        // The chosen index receives `animate` and every other recorded view receives its negation;
        // for example, selected=2 with animate=true sets view 2 to true and the rest to false.
        for(int index = 0; index < mOptionViews.size(); index++) {
            if(mOptionViews.get(index) == null) {
                continue;
            }
            if(index == selected) {
                mOptionViews.get(index).setSelected(animate);
            } else {
                mOptionViews.get(index).setSelected(!animate);
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String content = mOptions.get(i);

        DuoOptionView optionView =null;

        if(view == null) {
            optionView = new DuoOptionView(viewGroup.getContext());
        } else {
            optionView = (DuoOptionView) view;
        }

        // Only the option text is passed; the other two arguments are null.
        optionView.bind(content, null, null);

        // A recycled view may still be recorded under its previous position, so that slot is
        // cleared to stop one view appearing at two indices.
        int previous = mOptionViews.indexOf(optionView);
        if(previous >= 0) {
            mOptionViews.set(previous, null);
        }
        // Pads with nulls so that index i exists before set; e.g. with size 2 and i=4, three nulls
        // are added.
        while(mOptionViews.size() <= i) {
            mOptionViews.add(null);
        }
        mOptionViews.set(i, optionView);

        return optionView;
    }
}
