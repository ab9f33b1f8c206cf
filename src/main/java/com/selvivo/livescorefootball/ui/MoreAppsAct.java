/*
 * Shows a list of other apps fetched as JSON from a server, and opens an app's store page when its
 * row is tapped. onCreate binds the views, starts loadApps and installs the click listener.
 * loadApps shows the spinner while the request runs, parses the response with Gson into the apps
 * field and attaches a fresh AppAdapter. The apps field is the shared state: both the adapter and
 * the click listener index it by row position, and a successful load replaces it as a whole.
 */
package com.selvivo.livescorefootball.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.TextHttpResponseHandler;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.model.AppInfo;
import com.selvivo.livescorefootball.b.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MoreAppsAct extends BaseActivity {
    @BindView(R.id.listView)
    ListView mListView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Starts empty, so the list shows zero rows until a response arrives; a successful load
     * replaces this reference rather than appending to it.
     */
    ArrayList<AppInfo> apps = new ArrayList<>();

    @Override
    public String getScreenName() {
        return "MoreApps";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform only accepts window features requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.amore_apps);
        // Runs after setContentView so that both ids can be found, and before loadApps because
        // loadApps touches progressBar.
        ButterKnife.bind(this);
        // A touch outside the window does not finish the activity, which matters when it is shown
        // with a dialog theme.
        setFinishOnTouchOutside(false);

        loadApps();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes apps directly, the same list getView draws from.
                AppInfo app = apps.get(i);
                AppUtils.openPlayStore(MoreAppsAct.this, app.bundleId);
            }
        });

        // Any exception from looking up or hiding the action bar is ignored and the screen carries
        // on.
        try {
            getSupportActionBar().hide();
        } catch (Exception e){

        }

    }

    /**
     * Both callbacks hide the spinner. On failure no adapter is set, so the list stays empty.
     */
    private void loadApps(){
        progressBar.setVisibility(View.VISIBLE);
        ApiClient client = new ApiClient(this);
        String url = "http://app-server.example/api/app/get-apps?type=android";

        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressBar.setVisibility(View.GONE);
                try {
                    Gson gson = new Gson();
                    // An anonymous TypeToken subclass keeps the generic element type
                    // ArrayList<AppInfo>, which a plain class literal loses to erasure.
                    Type type = new TypeToken<ArrayList<AppInfo>>(){}.getType();
                    // A parse error goes to the catch block, which leaves apps unchanged and sets
                    // no adapter.
                    apps = gson.fromJson(responseString, type);
                    mListView.setAdapter(new AppAdapter());
                } catch (Exception e){
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the outer apps field on every call, so it reflects whatever list is current. getItem
     * and getItemId return fixed placeholders, and the click listener reads apps itself instead.
     */
    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled row is reused as is; only a missing row is inflated.
            if (convertView == null){
                convertView = LayoutInflater.from(MoreAppsAct.this).inflate(R.layout._app, null);
            }
            AppInfo app = apps.get(i);
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.appIcon);
            // Glide.with ties the image request to this activity's lifecycle. Loading into a
            // reused ImageView replaces any earlier request on it.
            Glide.with(MoreAppsAct.this)
                    .load(app.icon)
                    .into(imgIcon);

            TextView txtTitle = (TextView) convertView.findViewById(R.id.appName);
            // Every field is set on every call because recycled rows still carry the previous
            // app's values.
            txtTitle.setText(app.name);

            TextView txtDesc = (TextView) convertView.findViewById(R.id.appDesc);
            txtDesc.setText(app.description);

            return convertView;
        }
    }
}
