/*
 * Backs a list view of resource reservations. setList stores the list and refreshes the view, and
 * getView renders each entry as one row showing its start and finish times in HH:mm form.
 * AndroidAnnotations injects the application and the root context. The context is used both to get
 * the layout inflater lazily and to format each row's text from a string resource. Rows are
 * recycled through a ViewHolder kept in each view's tag, so inflation and view lookup happen only
 * for new rows.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.ResourceReservation;
import br.com.dalrevo.b2news.util.DateUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class ResourceReservationAdapter extends BaseAdapter {
    @App
    B2Application application;
    private static final String TAG = ResourceReservationAdapter.class.getSimpleName();
    @RootContext
    Context context;
    private List<ResourceReservation> mList;

    public ResourceReservationAdapter(){
    }

    private LayoutInflater mInflater;

    @Override
    public int getCount() {
        return (mList != null)? mList.size():-1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id identifies a row slot rather than a particular
        // reservation.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created on first use from the bean's root context.
        if (this.mInflater == null) {
            this.mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolder holder = null;
        // A null convertView means the list has no recycled row to offer, so a new row is inflated
        // and its TextView is looked up once and cached in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.row_reservation, null);
            holder = new ViewHolder();
            holder.reservation_text = (TextView) convertView.findViewById(R.id.reservation_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mList must be set before the list view asks for rows, since getCount and this lookup
        // both read the same list.
        ResourceReservation resourceReservation = this.mList.get(position);

        // Both times go through the same HH:mm pattern and are passed as the first and second
        // format arguments of reservation_value, so a 09:00 to 10:30 reservation supplies "09:00"
        // then "10:30".
        holder.reservation_text.setText(this.context.getString(R.string.reservation_value,
                DateUtils.convertDateToString(resourceReservation.getStartDatetime(), "HH:mm"),
                DateUtils.convertDateToString(resourceReservation.getFinishDatetime(), "HH:mm")));


        return convertView;
    }


    private class ViewHolder
    {
        public TextView reservation_text;
    }


    public List<ResourceReservation> getList() {
        return mList;
    }

    /**
     * Swapping the list reference and calling notifyDataSetChanged makes the attached list view
     * re-query getCount and getView; the list is kept by reference.
     */
    public void setList(List<ResourceReservation> mAllGroupsList) {
        this.mList = mAllGroupsList;
        notifyDataSetChanged();
    }


}
