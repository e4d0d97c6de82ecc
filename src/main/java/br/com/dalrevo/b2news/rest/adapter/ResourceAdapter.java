/*
 * Binds Resource objects to RecyclerView rows that show each name and that resource's start and
 * finish time for one day of the week. Call init with an Activity before any row is created, set
 * the day with setDayOfWeek and replace the data with setList. Taps go to the optional listener
 * with the row's current position, which getItem maps back to its Resource.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Resource;

import java.util.List;

/**
 * Resource rows with the schedule of the selected day of week (0 = Sunday ... 6 = Saturday).
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ViewHolder> {

    private List<Resource> mList;
    /**
     * Null until init runs; both row inflation and schedule formatting use it.
     */
    private Activity activity;
    /**
     * Defaults to 0. Changing it redraws nothing, so rows already shown keep the old day until
     * they are bound again, for example after setList.
     */
    private int dayOfWeek;
    private IOnItemClickListener onItemClickListener;

    public interface IOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ResourceAdapter(List<Resource> list, B2Application application) {
        this.mList = list;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setList(List<Resource> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public Resource getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Resource resource = mList.get(position);
        holder.name.setText(resource.getName());

        Resource.Schedule schedule = resource.getScheduleForDay(dayOfWeek);
        // The text is cleared when that day has no schedule, so a recycled row never keeps another
        // resource's times.
        holder.schedule.setText(schedule != null
                ? activity.getString(R.string.reservation_value, schedule.getStartTime(), schedule.getFinishTime())
                : "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The listener is read at tap time, so one set after binding still works. The
                    // holder's live position is used because the bound position can be stale after
                    // items move, and it may be RecyclerView.NO_POSITION during a pending update.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView schedule;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.row_resource_name);
            schedule = (TextView) itemView.findViewById(R.id.row_resource_schedule);
        }
    }
}
