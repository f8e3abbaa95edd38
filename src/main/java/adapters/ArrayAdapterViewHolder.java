/*
 * Binds list items into a RecyclerView row backed by either an ArrayAdapter or an
 * ArrayAdapterBase; the chosen constructor sets one of them, and refresh and clicks use whichever
 * is set.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;

import adapter.ArrayAdapterBase;

public abstract class ArrayAdapterViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener
{
	protected Context context;
	protected ArrayAdapter<T> arrayAdapter;
	protected ArrayAdapterBase<T, ?> adapter;


	/**
	 * Tags the view with this holder but sets no click listener, so onClick never fires for
	 * holders built here.
	 */
	public ArrayAdapterViewHolder(View itemView, ArrayAdapter<T> arrayAdapter)
	{
		super(itemView);
		itemView.setTag(this);

		context = arrayAdapter == null ? null : arrayAdapter.getContext();
		this.arrayAdapter = arrayAdapter;
	}


	/**
	 * Makes this holder the row's click listener; onClick then forwards the item at the current
	 * adapter position.
	 */
	public ArrayAdapterViewHolder(View itemView, ArrayAdapterBase<T, ?> adapter)
	{
		super(itemView);
		itemView.setOnClickListener(this);

		context = adapter == null ? null : adapter.context;
		this.adapter = adapter;
	}


	public void refresh()
	{
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else if (arrayAdapter != null)
			arrayAdapter.notifyDataSetChanged();
	}


	public abstract void bindItem(T item);


	@Override
	public void onClick(View view)
	{
		if (adapter != null)
		{
			// Forward the clicked item to the adapter's selection listener, if one is set
			ArrayAdapterBase.Listener<T> listener = adapter.getListener();
			if (listener != null)
				listener.onPicked(adapter.getItem(getAdapterPosition()));
		}
	}
}
