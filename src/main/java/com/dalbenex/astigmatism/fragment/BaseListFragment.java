/*
 * Fills a list fragment with the strings of the data array resource, one simple text row each, on
 * a white background.
 */
package com.dalbenex.astigmatism.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.dalbenex.astigmatism.R;

public class BaseListFragment extends ListFragment{
	
    public void onActivityCreated(Bundle savedInstanceState) {
        // Done here because the list view and the activity both exist by now.
        super.onActivityCreated(savedInstanceState);
        getListView().setBackgroundColor(Color.WHITE);
        setListAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.data, android.R.layout.simple_list_item_1));
    }

}
