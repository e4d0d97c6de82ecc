/*
 * Sorts a flat list of events into today, upcoming and past sections and shows them in an
 * ExpandableListView with every group expanded. init must run first: it creates the three bucket
 * lists, fixes the reference date and reads the button colors from the company appearance. setList
 * fills the buckets. getGroupCount then rebuilds actualGroups and sections from the non-empty
 * buckets, and the other group and child methods index into those. Each child row shows day, month
 * and name, and its details button opens the event screen.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.EventActivity_;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.Event;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@EBean
public class EventAdapter extends BaseExpandableListAdapter {

    private static final String TAG = EventAdapter.class.getSimpleName();

    /**
     * Shared by all instances. dayFormat gives the day of month without padding and monthFormat
     * gives the full month name in the default locale. dateFormat's yyyy-MM-dd text is compared to
     * test whether two instants fall on the same calendar day.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private Activity mActivity;
    @App
    B2Application application;
    /**
     * Set once in init, so events are classified against the moment the adapter was set up, not
     * the moment setList runs.
     */
    private Date today;
    private LayoutInflater mInflater;

    private Drawable icActionVisible;
    private int actionButtonBgColor;
    private int actionButtonTextColor;
    private int actionButtonIconColor;

    private List<Event.EventsBean.Events> todaysEvents;
    private List<Event.EventsBean.Events> futureEvents;
    private List<Event.EventsBean.Events> pastEvents;
    /**
     * actualGroups and sections are parallel: index i holds a bucket in one and its header title
     * in the other. getGroupCount rebuilds both.
     */
    private List<List<Event.EventsBean.Events>> actualGroups;
    private List<String> sections;

    public void init(Activity activity) {
        this.mActivity = activity;
        this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.today = new Date();

        this.sections = new ArrayList<String>(3);
        this.actualGroups = new ArrayList<List<Event.EventsBean.Events>>(3);
        this.pastEvents = new ArrayList<Event.EventsBean.Events>();
        this.todaysEvents = new ArrayList<Event.EventsBean.Events>();
        this.futureEvents = new ArrayList<Event.EventsBean.Events>();

        Appearance appearance = AppContext.getInstance().getCompanyConfig().getAppearance();

        // These fallback colors stay when the company config has no appearance. Color.parseColor
        // throws IllegalArgumentException on a malformed color string.
        actionButtonBgColor = Color.BLACK;
        actionButtonTextColor = Color.WHITE;
        actionButtonIconColor = Color.GRAY;
        icActionVisible = activity.getResources().getDrawable(R.drawable.ic_action_visible);

        if (appearance != null) {
            actionButtonBgColor = Color.parseColor(appearance.getColorActionButtonBg());
            actionButtonTextColor = Color.parseColor(appearance.getColorActionButtonText());
            actionButtonIconColor = Color.parseColor(appearance.getColorActionButtonIcon());
        }
        // mutate gives this drawable its own state, so the icon tint does not carry over to other
        // uses of the same resource.
        icActionVisible.mutate().setColorFilter(actionButtonIconColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Clears the buckets and refills them; it does not call notifyDataSetChanged, so the caller
     * must do that for the list to update. An event goes to today when its start date has the same
     * yyyy-MM-dd text as today. Otherwise it goes to past when its end instant is before today,
     * and to future in every other case. Example: an event that started yesterday and ends
     * tomorrow lands in future.
     */
    public void setList(List<Event.EventsBean.Events> list) {
        pastEvents.clear();
        todaysEvents.clear();
        futureEvents.clear();

        String todaysDate = dateFormat.format(today);
        for (int i = 0; i < list.size(); i++) {
            Event.EventsBean.Events event = list.get(i);
            if (dateFormat.format(event.getStartDate()).equals(todaysDate)) {
                todaysEvents.add(event);
            } else {
                // Compares full instants, not dates, so an event that started on an earlier day
                // and ended earlier today counts as past.
                if (event.getEndDate().before(today)) {
                    pastEvents.add(event);
                } else {
                    futureEvents.add(event);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        // The position-based getters below rely on the lists built here, so this must run after
        // setList. The order is today, future, past, and empty buckets are skipped: with no events
        // today, group 0 is the future list.
        actualGroups.clear();
        sections.clear();
        if (!todaysEvents.isEmpty()) {
            actualGroups.add(todaysEvents);
            sections.add(mActivity.getString(R.string.todays_events));
        }
        if (!futureEvents.isEmpty()) {
            actualGroups.add(futureEvents);
            sections.add(mActivity.getString(R.string.future_events));
        }
        if (!pastEvents.isEmpty()) {
            actualGroups.add(pastEvents);
            sections.add(mActivity.getString(R.string.past_events));
        }
        return actualGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return actualGroups.get(groupPosition).size();
    }

    @Override
    public List<Event.EventsBean.Events> getGroup(int groupPosition) {
        return actualGroups.get(groupPosition);
    }

    @Override
    public Event.EventsBean.Events getChild(int groupPosition, int childPosition) {
        return actualGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids come from the event id, and hasStableIds promises they stay tied to the same event
     * across refreshes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        // Views are found and styled once per inflated row and cached in the tag. Reused rows only
        // get new text and a new click listener.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_event, null);
            holder = new EventViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.event_name);
            holder.day = (TextView) convertView.findViewById(R.id.event_day);
            holder.month = (TextView) convertView.findViewById(R.id.event_month);
            holder.details = (Button) convertView.findViewById(R.id.button_see_event_details);

            Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
            holder.day.setTypeface(font);
            holder.month.setTypeface(font);

            holder.details.setBackgroundColor(actionButtonBgColor);
            holder.details.setTextColor(actionButtonTextColor);
            holder.details.setCompoundDrawablesWithIntrinsicBounds(icActionVisible, null, null, null);

            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        final Event.EventsBean.Events event = getGroup(groupPosition).get(childPosition);
        holder.name.setText(event.getName());
        holder.day.setText(dayFormat.format(event.getStartDate()));
        holder.month.setText(monthFormat.format(event.getStartDate()));
        // A new listener is set on each bind so the click refers to this row's event, not the one
        // the recycled view showed before.
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unread count is passed on only when the host is MainActivity; otherwise the
                // event screen gets 0. The result returns to the host under request code 1.
                int unreadCount = 0;
                if (mActivity != null && mActivity instanceof MainActivity) {
                    unreadCount = ((MainActivity) mActivity).getUnreadCount();
                }
                EventActivity_.intent(mActivity).extra("event_id", event.getId())
                        .extra("unread_count", unreadCount)
                        .startForResult(1);
            }
        });

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_event_header, null);
            holder = new GroupViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.name.setText(sections.get(groupPosition));
        // Expanding each group as its header is bound keeps all sections open. This cast requires
        // the adapter to be attached to an ExpandableListView.
        ExpandableListView eventList = (ExpandableListView) parent;
        eventList.expandGroup(groupPosition);
        return convertView;
    }

    /**
     * Rows are not selectable, so the details button is the only way to interact with a row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class GroupViewHolder {
        TextView name;
    }

    private static class EventViewHolder {
        TextView day;
        TextView month;
        TextView name;
        Button details;
    }
}
