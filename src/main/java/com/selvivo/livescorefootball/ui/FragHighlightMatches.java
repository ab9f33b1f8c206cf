/*
 * Shows a paged, scrolling list of match highlights and opens the chosen one in a player screen,
 * possibly after an ad. onCreateView binds the list and hands the shared matches list to the
 * adapter. onActivityCreated requests page 1, and the scroll listener requests the next page while
 * hasMore is true and no load is running. Each successful response fills matches in place and is
 * followed by notifyDataSetChanged. The page, hasMore and loading fields are the state shared
 * between the scroll callback and the response callback.
 */
package com.selvivo.livescorefootball.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.ActionCallback;
import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.aLibs.EndlessScrollListener;
import com.selvivo.livescorefootball.b.ApiClient;
import com.selvivo.livescorefootball.model.MatchDetail;

import java.util.ArrayList;

public class FragHighlightMatches extends BaseFragment {

    @BindView(R.id.lvHighlight)
    RecyclerView lvHighlight;

    /**
     * Number of the last page whose response carried a list; it starts at 0 and is raised only in
     * loadPage's callback, so the scroll listener always asks for the page after the last one
     * loaded.
     */
    private int page;
    /**
     * This is the same list object the adapter holds, so it is cleared and appended to in place
     * and never replaced.
     */
    private ArrayList<MatchDetail> matches = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * hasMore stops requests after a short page, and loading blocks a second request while one is
     * pending.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private HighlightAdapter adapter;
    private HomeAct activity;
    private AdManager adManager;

    @Override
    public String getScreenName() {
        return "Highlights";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.p_highlight, viewGroup, false);
        ButterKnife.bind(this, rootView);
        setupList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // activity must be set before loadPage runs, because loadPage calls showProgress on it.
        activity = (HomeAct) getActivity();
        loadPage(1);
        // adManager is used only when a row is tapped, so it is created after the first load has
        // been started.
        adManager=new AdManager(getActivity());
    }

    private void setupList() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvHighlight.setLayoutManager(layoutManager);
        adapter = new HighlightAdapter(matches);
        lvHighlight.setAdapter(adapter);
        lvHighlight.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Scroll events keep firing while a page is pending; without the loading check the
                // same next page could be requested more than once.
                if (hasMore && !loading) {
                    loadPage(page + 1);
                }
            }
        });
    }

    /**
     * The page parameter shadows the field. The field changes only when data arrives, so a failed
     * request leaves it as it was and the next scroll retries the same page.
     */
    private void loadPage(final int page) {
        activity.showProgress();
        loading = true;
        new ApiClient(getActivity()).loadHighlights(page, new ApiClient.ResultCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    // Loading page 1 starts a fresh list and re-enables paging, so reloading the
                    // first page replaces the rows instead of appending to them.
                    if (page == 1) {
                        matches.clear();
                        hasMore = true;
                    }
                    ArrayList<MatchDetail> highlights = (ArrayList<MatchDetail>) data;
                    // A page shorter than 25 items is the last one
                    if (highlights != null && highlights.size() < 25) hasMore = false;
                    // For example, 25 items leave hasMore true and the next scroll asks for page +
                    // 1, while 12 items set it false and stop paging. A null list changes neither
                    // hasMore nor page.
                    if (highlights != null) {
                        FragHighlightMatches.this.page = page;
                        matches.addAll(highlights);
                    }
                    adapter.notifyDataSetChanged();
                }
                // This runs on failure as well as success, so a failed request neither blocks
                // paging nor leaves the progress indicator showing.
                loading = false;
                activity.hideProgress();
            }
        });
    }

    /**
     * Reads rows straight from the list it was given. Every row uses the one _highlight layout, so
     * viewType is ignored.
     */
    public class HighlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<MatchDetail> items;

        public HighlightAdapter(ArrayList<MatchDetail> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HighlightHolder) holder, position);
        }

        public HighlightHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout._highlight, parent, false);
            return new HighlightHolder(itemView);
        }

        /**
         * Rows are recycled, so each branch sets the header visibility explicitly. For dates A, A,
         * B, positions 0 and 2 show their header and position 1 hides it.
         */
        public void bindHolder(HighlightHolder holder, int position) {
            final MatchDetail item = items.get(position);
            // The date header is shown only where it differs from the previous item's
            if (position == 0) {
                holder.tvHighlightTitle.setVisibility(View.VISIBLE);
                holder.tvHighlightTitle.setText(item.getDisplayDate(getActivity()));
            } else {
                MatchDetail preItem = items.get(position - 1);
                if (item.getDisplayDate(getActivity()).equals(preItem.getDisplayDate(getActivity()))) {
                    holder.tvHighlightTitle.setVisibility(View.GONE);
                } else {
                    holder.tvHighlightTitle.setVisibility(View.VISIBLE);
                    holder.tvHighlightTitle.setText(item.getDisplayDate(getActivity()));
                }
            }

            // An exception from any of these calls is printed and skipped, so the text fields
            // below are still filled. Images after the failing call are not loaded.
            try {
                Glide.with(getContext()).load(item.thumbnail).into(holder.imgHighlightThumbnail);
                Glide.with(getContext()).load(item.homeTeamLogo).into(holder.imgHighlightLogoA);
                Glide.with(getContext()).load(item.awayTeamLogo).into(holder.imgHighlightLogoB);
            }catch (Exception e){e.printStackTrace();}
            holder.tvHighlightNameA.setText(item.homeTeamName);
            holder.tvHighlightNameB.setText(item.awayTeamName);
            holder.tvHighlightHomeScore.setText(item.homeTeamScore);
            holder.tvHighlightAwayScore.setText(item.awayTeamScore);
            holder.tvHighlightLeague.setText(item.league);


            // A new listener is set on every bind, replacing the one left from the row's previous
            // match. item is final so both paths below open this row's match.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When onAdButtonClicked returns true, the highlight opens from the ad callback; when
                    // it returns false, it opens immediately. Either way it opens exactly once per
                    // tap.
                    if(!adManager.onAdButtonClicked(new ActionCallback() {
                        @Override
                        public void onAction() {
                            openHighlight(item);
                        }
                    })){
                        openHighlight(item);
                    }
                }
            });
        }


        /**
         * Passes the whole match as the matchPlay extra for PlayHighlightAct to read back.
         */
        private void openHighlight(MatchDetail item) {
            Intent intent = new Intent(getActivity(), PlayHighlightAct.class);
            intent.putExtra("matchPlay", item);
            startActivity(intent);
        }

        /**
         * ButterKnife.bind fills these fields in the constructor, so they are set before
         * bindHolder uses them.
         */
        class HighlightHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvHighlightTitle)
            TextView tvHighlightTitle;
            @BindView(R.id.cvHighlightContent)
            CardView cvHighlightContent;
            @BindView(R.id.imgHighlightThumbnail)
            ImageView imgHighlightThumbnail;
            @BindView(R.id.imgHighlightLogoA)
            ImageView imgHighlightLogoA;
            @BindView(R.id.tvHighlightNameA)
            TextView tvHighlightNameA;
            @BindView(R.id.tvHighlightHomeScore)
            TextView tvHighlightHomeScore;
            @BindView(R.id.tvHighlightAwayScore)
            TextView tvHighlightAwayScore;
            @BindView(R.id.tvHighlightLeague)
            TextView tvHighlightLeague;
            @BindView(R.id.imgHighlightLogoB)
            ImageView imgHighlightLogoB;
            @BindView(R.id.tvHighlightNameB)
            TextView tvHighlightNameB;
            View itemView;

            public HighlightHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Stores the same row root passed to super; bindHolder attaches the click listener
                // to it.
                this.itemView = itemView;
            }
        }
    }
}
