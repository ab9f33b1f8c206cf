/*
 * Shows videos as a two-column grid of tiles, each with a thumbnail and a title. onCreateView
 * binds the views and sets up the grid. onActivityCreated takes the host activity, requests the
 * list and creates the AdManager. A successful result replaces the list and attaches a new
 * adapter, and the no-video label shows only when that list is empty. Tapping a tile hands control
 * to the AdManager, then opens PlayVideoAct with the chosen item, either from the ad callback or
 * directly.
 */
package com.selvivo.livescorefootball.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.b.ApiClient;
import com.selvivo.livescorefootball.model.VideoItem;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragVideoList extends BaseFragment {

    @BindView(R.id.lvVideo)
    RecyclerView lvVideo;
    @BindView(R.id.tvNoVideoFound)
    TextView tvNoVideoFound;

    private GridLayoutManager layoutManager;
    private VideoAdapter adapter;
    /**
     * Replaced by the loaded list on each successful load rather than filled in place.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private HomeAct homeActivity;
    private ApiClient dataLoader;
    /**
     * Decides whether an ad comes before a video plays; see the tile click handler.
     */
    private AdManager adManager;

    /**
     * Sends the whole item under the "videoObj" key, so VideoItem must be a type that putExtra
     * accepts.
     */
    private void playVideo(VideoItem item) {
        Intent intent = new Intent(getActivity(), PlayVideoAct.class);
        intent.putExtra("videoObj", item);
        startActivity(intent);
    }
    private void loadVideos() {
        homeActivity.showProgress();
        ApiClient dataLoader = new ApiClient(getActivity());
        dataLoader.loadVideos(new ApiClient.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String error, Object data) {
                if(isSuccess) {
                    // A new adapter is attached for the new list, so the old adapter never sees
                    // this data.
                    videos = (ArrayList<VideoItem>)data;
                    adapter = new VideoAdapter(videos);
                    lvVideo.setAdapter(adapter);
                    if(videos.size() == 0) { //no data
                        tvNoVideoFound.setVisibility(View.VISIBLE);
                    } else { //has data
                        tvNoVideoFound.setVisibility(View.GONE);
                    }
                }
                // Runs on failure too; the previous list stays on screen and no error is shown.
                homeActivity.hideProgress();
            }
        });
    }
    private void setupList() {
        // Two columns; each tile takes one span.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        lvVideo.setHasFixedSize(true);
        lvVideo.setLayoutManager(layoutManager);
        // Converts 8 dp to pixels for the gap between tiles, so the spacing looks the same on any
        // screen density.
        int space = AppUtils.dpToPx(getActivity(), 8);
        lvVideo.addItemDecoration(new GridSpacingItemDecoration(space));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.p_video, container, false);
        ButterKnife.bind(this, rootView);
        setupList();
        return rootView;
    }
    @Override
    public String getScreenName() {
        // Fixed label this fragment reports through getScreenName.
        return "List Videos";
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeActivity = (HomeAct) getActivity();
        dataLoader = new ApiClient(getContext());
        loadVideos();
        adManager = new AdManager(getActivity());
    }
    public class VideoAdapter extends RecyclerView.Adapter {

        private ArrayList<VideoItem> videos;

        public VideoAdapter(ArrayList<VideoItem> videos) {
            this.videos = videos;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideoHolder) holder, position);
        }

        /**
         * A recycled holder gets a new image, new texts and a new click listener, so nothing from
         * its last video remains.
         */
        public void bindHolder(VideoHolder holder, int position) {
            final VideoItem video = videos.get(position);
            // A failed image load is only logged, so the title still gets set.
            try {
                Glide.with(getContext())
                        .load(video.thumbnail)
                        .into( holder.imgVideoThumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvVideoTitle.setText(video.name);
            // Every tile shows the same fixed subtitle, whatever the video.
            holder.tvVideoContent.setText("Premier league");
            // The listener captures the video at this position, so each tap opens the video its
            // tile shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If this returns true, playback is left to the callback; if false, the video
                    // plays at once below.
                    boolean isShown = adManager.onAdButtonClicked(new ActionCallback() {
                        @Override
                        public void onAction() {
                            playVideo(video);
                        }
                    });
                    if(!isShown){
                        playVideo(video);
                    }
                }
            });
        }

        public VideoHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated with the parent but not attached; the RecyclerView attaches each tile
            // itself.
            View view = layoutInflater.inflate(R.layout._video, parent, false);
            return new VideoHolder(view);
        }
        public class VideoHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imgVideoThumbnail)
            ImageView imgVideoThumbnail;
            @BindView(R.id.tvVideoTitle)
            TextView tvVideoTitle;
            @BindView(R.id.tvVideoContent)
            TextView tvVideoContent;
            View rootView;
            public VideoHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
