/*
 * A ListView that asks a listener for more data when it is scrolled to its end. An isLoading flag
 * blocks repeat requests until the caller ends the load. setLoadingView adds a footer, and
 * addNewData or removeLoadingView takes it off again and clears the flag; addNewData also appends
 * the new items.
 */
package com.dalbenex.astigmatism.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class EndlessListView extends ListView implements AbsListView.OnScrollListener {


  private View footer;
  private boolean isLoading;
  private EndlessListener listener;
  private CustomListViewAdapter adapter;


/**
 * Each constructor registers the view as its own scroll listener; replacing that listener
 * elsewhere would stop loading more.
 */
public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);

   }

   public EndlessListView(Context context, AttributeSet attrs) {
	   	super(context, attrs);
	   	setOnScrollListener(this);
	   	
   }

   public EndlessListView(Context context) {
      super(context);
      setOnScrollListener(this);
   }

   public void setListener(EndlessListener listener) {
      this.listener = listener;
   }


   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      
	   try {
	   
		   // Load more only when the list has items and the end is visible
		   if (getAdapter() != null && getAdapter().getCount() != 0) {

			   // l is the count of rows up to the last visible one: first 10 with 5 visible gives
			   // 15, so a total of 15 triggers a load.
			   int l = visibleItemCount + firstVisibleItem;
			   if (l >= totalItemCount && !isLoading) {
			     
				   // The flag is set before calling out, so further scroll callbacks during the
				   // load don't request again.
				   isLoading = true;
			       listener.loadData();
			   }
		   }

	   } catch (Exception e) {
		   e.printStackTrace();
	   }
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {

   }

   public void setLoadingView(int resId) {
		LayoutInflater inflater = (LayoutInflater) super.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is kept in a field so the later removal calls can detach the same view.
		footer = inflater.inflate(resId, null);
		addFooterView(footer);
	}
	
	public void removeLoadingView(int resId) {
		removeFooterView(footer);
		// Clearing the flag lets the next scroll to the end request again, even if no data
		// arrived.
		isLoading = false;
	}

	/**
	 * addNewData calls through this stored adapter, so this overload must be used rather than the
	 * plain ListView setAdapter.
	 */
	public void setAdapter(CustomListViewAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
		adapter.notifyDataSetChanged();
	}
	
	public void addNewData(ArrayList<HashMap<String, String>> newsItems) {

		removeFooterView(footer);
		// ArrayAdapter adds into the list object it was built with, which is the same rssItemList
		// that getView reads, so the new rows bind normally.
		adapter.addAll(newsItems);
		adapter.notifyDataSetChanged();
		isLoading = false;
	}

	public static interface EndlessListener {

	   public void loadData();

	}

	/**
	 * Unlike the one-argument setter, this marks a load in progress and returns the current
	 * listener, holding off scroll-triggered loads until removeLoadingView or addNewData.
	 */
	public EndlessListener setListener() {
		isLoading = true;
		return listener;
	}

}
