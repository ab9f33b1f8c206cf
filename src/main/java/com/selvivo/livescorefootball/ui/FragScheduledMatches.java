/*
 * Shows a paged list of scheduled matches, grouped under header rows either by date or by league,
 * with two labels that switch the grouping. onCreateView binds the views and sets up the
 * RecyclerView. onActivityCreated takes the host activity and an ApiClient and loads page 1. After
 * that, scrolling down to the last row loads the next page. Each page is appended to the one
 * matches list that the adapter reads, then the whole list is regrouped and redrawn. filterMode is
 * shared by the grouping after each load, the label clicks and the row binding. The loading and
 * hasMoreData flags decide whether scrolling may start another request.
 */
package com.selvivo.livescorefootball.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.bumptech.glide.Glide;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.b.ApiClient;
import com.selvivo.livescorefootball.model.MatchItem;

import java.util.ArrayList;

public class FragScheduledMatches extends Fragment {

    @BindView(R.id.tvTimeTableLeague)
    TextView tvTimeTableLeague;
    @BindView(R.id.tvTimeTableDay)
    TextView tvTimeTableDay;
    @BindView(R.id.lvTimeTable)
    RecyclerView lvTimeTable;
    @BindView(R.id.llTimeTableProgress)
    LinearLayout llTimeTableProgress;

    private TimeTableAdapter timeTableAdapter;
    /**
     * The adapter holds this same list object, and loadPage clears and fills it in place, so rows
     * appear without building a new adapter.
     */
    private ArrayList<MatchItem> matches = new ArrayList<>();
    /**
     * 1 groups by date, so each row shows its league; 0 groups by league, so each row shows its
     * date. Starts at 1, so the first load groups by date.
     */
    private int filterMode = 1;
    private LinearLayoutManager layoutManager;
    private HomeAct homeActivity;
    private ApiClient dataLoader;
    /**
     * Set false when a page comes back empty; nothing here sets it true again, so paging then
     * stops for this fragment instance.
     */
    private boolean hasMoreData = true;
    /**
     * True from the start of a request until its callback runs; it blocks overlapping page loads.
     */
    private boolean loading = false;
    /**
     * Number of the last page asked for, starting at 1; a failed load moves it back so the same
     * page is requested again.
     */
    private int page = 1;

    /**
     * Uses lvTimeTable, so it must run after ButterKnife.bind has filled that field.
     */
    private void setupList() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        lvTimeTable.setLayoutManager(layoutManager);
        timeTableAdapter = new TimeTableAdapter(matches);
        lvTimeTable.setAdapter(timeTableAdapter);
        lvTimeTable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls load more, and only when the last visible row is the last
                // row index, more data may exist and no load is running.
                if(dy > 0 && layoutManager.findLastVisibleItemPosition() == timeTableAdapter.getItemCount() - 1 && hasMoreData && !loading) {
                    // The field is raised before the request. For example, with page 1 shown,
                    // reaching the last row asks for page 2; if that fails, page drops back to 1
                    // and the next scroll asks for 2 again.
                    page++;
                    loadPage(page);
                }
            }
        });
    }

    /**
     * Requests one page of the schedule. homeActivity and dataLoader must already be set, which
     * onActivityCreated does before the first call.
     */
    private void loadPage(int page) {
        homeActivity.showProgress();
        // Set before the request goes out, so scroll events while it runs do not start a second
        // page.
        loading = true;
        RequestParams params = new RequestParams();
        params.put(PrefKeys.PAGE_KEY, page);
        dataLoader.loadSchedule(params, new ApiClient.ResultCallback() {
            @Override
            public void onResult(boolean success, String error, Object data) {
                if(success) {
                    // Reads the field, not the parameter. When page 1 is loaded, any rows already
                    // held are dropped first, so page 1 replaces the list instead of adding to it.
                    if(FragScheduledMatches.this.page == 1) {
                        matches.clear();
                    }
                    // Relies on a successful schedule result being an ArrayList of MatchItem.
                    ArrayList<MatchItem> listData = (ArrayList<MatchItem>)data;
                    // An empty page marks the end of the data; the list is then regrouped and
                    // redrawn unchanged.
                    if(listData.size() == 0) {
                        hasMoreData = false;
                    } else {
                        matches.addAll(listData);
                    }
                    // Regroups the whole list after each page by the chosen mode, so new matches
                    // join the groups already shown.
                    if(filterMode == 1) {
                        MatchItem.groupByDate(matches);
                    } else {
                        MatchItem.groupByLeague(matches);
                    }
                    timeTableAdapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment made before the scroll load, so page again names the
                    // last page that loaded.
                    FragScheduledMatches.this.page--;
                    AppUtils.showAlertDialog(getContext(), getString(R.string.error), error, null);
                }
                // Runs after both success and failure, so scrolling can load again and the
                // progress indicator is always hidden.
                loading = false;
                homeActivity.hideProgress();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fr_time_table, container, false);
        // Must come before setupList, which uses the bound RecyclerView.
        ButterKnife.bind(this, rootView);
        setupList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a HomeAct, or this cast throws.
        homeActivity = (HomeAct) getActivity();
        dataLoader = new ApiClient(getContext());
        // The first call uses page 1, the field's starting value.
        loadPage(page);
        homeActivity.tvActionBarTitle.setText(R.string.schedules);
    }

    /**
     * Reads the fragment's matches list by reference. Every row uses the same layout, which shows
     * either a header title or a match card, depending on the item.
     */
    public class TimeTableAdapter extends RecyclerView.Adapter {
        ArrayList<MatchItem> items;

        public TimeTableAdapter(ArrayList<MatchItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ScheduleHolder) holder, position);
        }

        /**
         * Each branch sets both views' visibility, because a recycled holder may last have shown
         * the other kind of row.
         */
        public void bindHolder(ScheduleHolder holder, int position) {
            final MatchItem item = items.get(position);
            if(item.isHeader) {
                holder.cardviewTimeTable.setVisibility(View.GONE);
                holder.tvTimeTableTitle.setVisibility(View.VISIBLE);
                holder.tvTimeTableTitle.setText(item.headerText);
            } else {
                holder.cardviewTimeTable.setVisibility(View.VISIBLE);
                holder.tvTimeTableTitle.setVisibility(View.GONE);
                // An image load failure is only logged, so the team names and times below are
                // still set.
                try {
                    Glide.with(getContext()).load(item.homeTeamLogo).into(holder.imgTimeTableLogoA);
                    Glide.with(getContext()).load(item.awayTeamLogo).into(holder.imgTimeTableLogoB);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                holder.tvTimeTableNameA.setText(item.homeTeamName);
                holder.tvTimeTableNameB.setText(item.awayTeamName);
                // Keeps only the hour and minute of the kickoff: a stored time of 19:45:00 shows
                // as 19:45.
                holder.tvTimeTableTime.setText(AppUtils.convertDateFormat(item.kickoffAt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                // The second line shows what the headers do not. Grouped by date, it shows the
                // league; grouped by league, it shows the match date as day/month/year.
                if(filterMode == 1) {
                    holder.tvTimeTableContent.setText(item.leagueName);
                } else {
                    holder.tvTimeTableContent.setText(AppUtils.convertDateFormat(item.kickoffAt, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
                }
            }
        }

        public ScheduleHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated with the parent but not attached to it; the RecyclerView attaches the row
            // itself.
            View view = layoutInflater.inflate(R.layout._time_table, parent, false);
            return new ScheduleHolder(view);
        }

        class ScheduleHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.cardviewTimeTable)
            CardView cardviewTimeTable;
            @BindView(R.id.imgTimeTableLogoA)
            ImageView imgTimeTableLogoA;
            @BindView(R.id.tvTimeTableNameA)
            TextView tvTimeTableNameA;
            @BindView(R.id.imgTimeTableLogoB)
            ImageView imgTimeTableLogoB;
            @BindView(R.id.tvTimeTableNameB)
            TextView tvTimeTableNameB;
            @BindView(R.id.tvTimeTableTime)
            TextView tvTimeTableTime;
            @BindView(R.id.tvTimeTableContent)
            TextView tvTimeTableContent;
            @BindView(R.id.tvTimeTableTitle)
            TextView tvTimeTableTitle;

            View rootView;

            public ScheduleHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                rootView = itemView;
            }
        }
    }

    /**
     * The tapped label gets the filled background and white text, and the other loses its
     * background and turns primary colour. The list is then regrouped and filterMode is set, and
     * later page loads regroup the same way.
     */
    @OnClick({R.id.tvTimeTableLeague, R.id.tvTimeTableDay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTimeTableLeague:
                tvTimeTableLeague.setBackgroundResource(R.drawable.bg_filter_time_table_league);
                tvTimeTableLeague.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tvTimeTableDay.setBackground(null);
                tvTimeTableDay.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                MatchItem.groupByLeague(matches);
                timeTableAdapter.notifyDataSetChanged();
                filterMode = 0;
                break;

            case R.id.tvTimeTableDay:
                tvTimeTableDay.setBackgroundResource(R.drawable.bg_filter_time_table_league);
                tvTimeTableDay.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tvTimeTableLeague.setBackground(null);
                tvTimeTableLeague.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                MatchItem.groupByDate(matches);
                timeTableAdapter.notifyDataSetChanged();
                filterMode = 1;
                break;
        }
    }
}
