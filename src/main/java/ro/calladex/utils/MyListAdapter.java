/*
 * Generic adapter that inflates one layout resource per row and puts the row's item on the view as
 * its tag, so whoever reads the tag does the binding. A null list behaves as an empty one.
 */
package ro.calladex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MyListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;
    private int idView;

    public MyListAdapter(Context context, int idView, List<T> list) {
        this.context = context;
        this.list = list;
        this.idView = idView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Only new rows are inflated, and with no parent; a recycled view is reused as it is.
            view = View.inflate(context, idView, null);
        }
        // The tag is set on every call because a recycled view still carries the item of its
        // previous row.
        view.setTag(getItem(position));
        return view;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public T getItem(int position) {
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public int getIdView() {
        return idView;
    }

    /**
     * Only views inflated after this call use the new layout; recycled views keep the old one.
     */
    public void setIdView(int idView) {
        this.idView = idView;
    }
}
