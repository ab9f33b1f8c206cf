/*
 * Shows news articles from a paged HTTP endpoint in a grid and lets the user open or share them.
 * loadNews fetches one page, parses its "data" array with Gson and adds it to the shared news
 * list, which NewsAdapter reads for its count and rows. An endless scroll listener requests the
 * next page while hasMore is true and no request is in flight, with loading and currentPage
 * tracking request state. Tapping a row first lets AdManager decide whether an ad comes before the
 * detail activity opens.
 */
package com.selvivo.livescorefootball.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.ActionCallback;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.EndlessScrollListener;
import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.b.ApiClient;
import com.selvivo.livescorefootball.model.NewsArticle;

import java.util.ArrayList;
import java.util.Date;

public class FragNews extends BaseFragment {
    @BindView(R.id.listView) RecyclerView listView;
    @BindView(R.id.tvNoNewsFound) TextView tvNoNewsFound;
    /**
     * Shared between loadNews, which replaces or extends it, and NewsAdapter, which reads it; each
     * change in onSuccess is followed by notifyDataSetChanged.
     */
    ArrayList<NewsArticle> news = new ArrayList<NewsArticle>();
    private NewsAdapter newsAdapter = new NewsAdapter();
    private AdManager adManager;
    /**
     * hasMore stops paging once a short page arrives, currentPage is the last page that returned
     * data, and loading blocks overlapping requests.
     */
    private boolean hasMore = true;
    private int currentPage;
    private boolean loading = false;
    private HomeAct activity;

    @Override
    public String getScreenName() {
        return "News";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be HomeAct, since progress display goes through it.
        activity = (HomeAct) getActivity();
        adManager = new AdManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fr_news, container, false);
        ButterKnife.bind(this, contentView);
        // The column count comes from a resource. GridLayoutManager extends LinearLayoutManager,
        // so the vertical orientation set next applies to the grid.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.news_grid_columns));
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // 16 dp is converted to pixels for the screen density before being used as spacing.
        listView.addItemDecoration(new GridSpacingItemDecoration(AppUtils.dpToPx(getActivity(), 16)));
        listView.setAdapter(newsAdapter);
        listView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Guarded so a scroll during a request, or after the last page, does not start
                // another load.
                if (hasMore && !loading) {
                    loadNews(currentPage + 1);
                }
            }
        });
        // Each view creation starts again at page 1, which clears and refills the list in
        // onSuccess.
        loadNews(1);
        return contentView;
    }

    /**
     * Shows progress and sets loading before the call; both callbacks hide progress and clear
     * loading.
     */
    public void loadNews(final int page) {
        activity.showProgress();
        String url = "http://news.example/api/news/get-list-news?page=" + page;
        RequestParams params = new RequestParams();
        params.put("page", page);
        loading = true;
        new ApiClient(getActivity()).get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                activity.hideProgress();
                try {
                    JsonObject jsonObject = new Gson().fromJson(responseString, JsonObject.class);
                    ArrayList<NewsArticle> newArticles = new Gson().fromJson(jsonObject.get("data"), new TypeToken<ArrayList<NewsArticle>>() {
                    }.getType());
                    // Page 1 acts as a refresh: old articles are dropped and paging is enabled
                    // again.
                    if (page == 1) {
                        news.clear();
                        hasMore = true;
                    }

                    // A page with fewer than 25 articles is the last one
                    if (newArticles != null) {
                        if (newArticles.size() < 25) {
                            hasMore = false;
                        }
                    }
                    // currentPage advances only when the page parsed, so a null "data" makes the
                    // next scroll ask for the same page again. For example, page 2 with 10
                    // articles sets currentPage to 2 and hasMore to false, grows news by 10 and
                    // stops further loads.
                    if (newArticles != null) {
                        currentPage = page;
                        news.addAll(newArticles);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                newsAdapter.notifyDataSetChanged();
                loading = false;
                // The empty-state label shows only when no article has been loaded at all.
                if (news.size() == 0) tvNoNewsFound.setVisibility(View.VISIBLE);
                else tvNoNewsFound.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                activity.hideProgress();
                loading = false;
            }
        });
    }

    /**
     * The article is passed to NewsAct as the "post" extra.
     */
    private void openNewsDetail(NewsArticle newsArticle) {
        Intent intent = new Intent(getActivity(), NewsAct.class);
        intent.putExtra("post", newsArticle);
        startActivity(intent);
    }

    /**
     * itemView is kept in its own field so bindNews can attach the row's click listener.
     */
    class NewsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.newsTitle) TextView newsTitle;
        @BindView(R.id.newsDescription) TextView newsDesc;
        @BindView(R.id.newsThumbnail) ImageView newsThumbnail;
        @BindView(R.id.newsPostedTime) TextView postedTime;
        @BindView(R.id.btnShare) ImageView btnShare;

        View itemView;
        public NewsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    class NewsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNews((NewsHolder)holder, position);
        }

        public NewsHolder createHolder(ViewGroup parent, int viewType) {
            return new NewsHolder(LayoutInflater.from(getActivity()).inflate(R.layout._news, null));
        }
        @Override
        public int getItemCount() {
            return news.size();
        }

        /**
         * Fills one row from news at the given position and replaces its click and share
         * listeners, since holders are reused across positions.
         */
        public void bindNews(NewsHolder holder, int position)
        {
            final NewsArticle article = news.get(position);
            com.bumptech.glide.Glide.with(getActivity()).load(article.thumbnail).into(holder.newsThumbnail);
            holder.newsTitle.setText(article.title);
            // A null or blank description hides the view; the VISIBLE branch undoes that for
            // reused holders that had hidden it.
            if (article.description == null || article.description.trim().length() == 0) {
                holder.newsDesc.setVisibility(View.GONE);
            } else {
                holder.newsDesc.setVisibility(View.VISIBLE);
                holder.newsDesc.setText(article.description);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the article right away when no ad is shown first
                    if (!adManager.onAdButtonClicked(new ActionCallback() {
                        @Override
                        public void onAction() {
                            super.onAction();
                            openNewsDetail(article);
                        }
                    })) {
                        openNewsDetail(article);
                    }
                }
            });

            // The creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss, and its
            // millisecond value is turned into a relative day label.
            Date createdAt = AppUtils.parseDate(article.createdAt, "yyyy-MM-dd HH:mm:ss");
            holder.postedTime.setText(AppUtils.getRelativeDayLabel(createdAt.getTime()));

            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the article's content URL through AppUtils.shareText.
                    AppUtils.shareText(getActivity(), article.getContentUrl());
                }
            });
        }
    }
}
