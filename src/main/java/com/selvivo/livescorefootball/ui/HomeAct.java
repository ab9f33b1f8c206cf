/*
 * Runs the main screen: a sliding side menu, a four-tab bar that swaps content fragments into one
 * frame, and the login, upgrade, rate, feedback and social-group dialogs. onCreate sets things up
 * in a fixed order: menu fragment, sliding-menu settings, content view and view binding, then
 * Firebase, Facebook and Google sign-in, the upgrade check, the tabs, remote config and ads, and
 * last the user-status and notification-count requests. Facebook and Google sign-in results both
 * come back through onActivityResult and are sent to the server through ApiClient. A successful
 * login dismisses loginDialog, and its dismiss listener refreshes the menu. Back presses go
 * through a timed check that picks between the rate prompt, the group dialog and a normal exit.
 */
package com.selvivo.livescorefootball.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.b.ApiClient;
import com.selvivo.livescorefootball.model.User;
import com.selvivo.livescorefootball.views.DTabBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class HomeAct extends SlidingFragmentActivity
    implements GoogleApiClient.OnConnectionFailedListener {

  @BindView(R.id.btnMenu) ImageView btnMenu;
  @BindView(R.id.layoutActionBar) public RelativeLayout layoutActionBar;
  @BindView(R.id.tabBar) public DTabBar tabBar;
  @BindView(R.id.tvActionBarTitle) public TextView tvActionBarTitle;
  @BindView(R.id.progressBar) public ProgressBar progressBar;
  @BindView(R.id.tvNotificationNo) TextView tvNotiNo;

  /**
   * When true, onBackPressed skips the rate dialog and goes straight to the group dialog or a
   * normal back press.
   */
  public boolean exitPromptSkipped = false;

  private FragLiveMatches liveMatchesFragment;
  private FragHighlightMatches highlightMatchesFragment;
  private FragVideoList videoListFragment;
  private FragNews newsFragment;

  public FirebaseDatabase firebaseDatabase;
  public DatabaseReference rootDatabaseRef;
  private DatabaseReference feedbackRef;
  private DatabaseReference configRef;
  private ValueEventListener configListener;

  /**
   * Set in initFirebase at startup; onBackPressed offers the rate dialog only once 5 * 60 * 1000 =
   * 300000 ms have passed since this time.
   */
  protected long startTime;
  /**
   * Overwritten by the config listener whenever the config node has a SHOW_RATE_KEY child; false
   * suppresses the rate dialog on back press.
   */
  protected boolean rateAppEnabled = true;

  /**
   * Created in initFacebook. onActivityResult hands every result to it, which is how the Facebook
   * callback registered in showLoginDialog receives the login outcome.
   */
  private CallbackManager callbackManager;

  private GoogleApiClient googleApiClient;
  /**
   * Set only by showLoginDialog; a successful Google sign-in dismisses it, which in turn refreshes
   * the menu through its dismiss listener.
   */
  private Dialog loginDialog;

  /**
   * Request codes are matched in onActivityResult: Google sign-in uses 301, and the notification
   * list uses 300 + 2 = 302, so the two never collide.
   */
  private final int requestCodeBase = 300;
  private final int requestCodeGoogleSignIn = 301;
  private final int requestCodeNotiList = requestCodeBase + 2;

  public FragMenu menuFragment;

  /**
   * On success, copies the account's names, email and id into form params, adds the avatar only
   * when a photo URL exists, and posts them with ApiClient.loginWithGoogle. A server success
   * closes the login dialog; a server failure shows its error message. If sign-in itself failed,
   * the alert shows the status code and status message joined by a slash.
   */
  private void handleGoogleSignInResult(GoogleSignInResult result) {
    if (result.isSuccess()) {
      // Signed in successfully, register the account with the server.
      GoogleSignInAccount acct = result.getSignInAccount();
      RequestParams params = new RequestParams();
      params.put("first_name", acct.getGivenName());
      params.put("last_name", acct.getFamilyName());
      params.put("name", acct.getDisplayName());
      params.put("email", acct.getEmail());
      params.put("google_id", acct.getId());
      // Checked first because calling toString on a missing photo URL would throw.
      if (acct.getPhotoUrl() != null) {
        params.put("avatar", acct.getPhotoUrl().toString());
      }

      ApiClient client = new ApiClient(HomeAct.this);
      client.loginWithGoogle(params, new ApiClient.ResultCallback() {
        @Override public void onResult(boolean succeeded, String errorMsg, Object result) {
          if (succeeded) {
            Log.d(getLocalClassName(), "Sign in Google succeeded.");
            loginDialog.dismiss();
          } else {
            AppUtils.showAlertDialog(HomeAct.this, null, errorMsg, null);
          }
        }
      });
    } else {
      // Sign-in failed, show the status.
      AppUtils.showAlertDialog(HomeAct.this, null, result.getStatus().getStatusCode() + "/" + result.getStatus().getStatusMessage(), null);
    }
  }

  /**
   * Does nothing for logged-out users. Otherwise it posts the user id, device id and device model,
   * and on success copies data.vip and data.status into the current User. It also stores the whole
   * data object, encrypted, under USER_STATUS_KEY and refreshes the menu. A malformed response is
   * caught and only printed, and HTTP failures are ignored, so the cached status stays as it was.
   */
  private void checkUserStatus() {
    if (User.isLoggedIn(HomeAct.this)) {
      RequestParams params = new RequestParams();
      params.put("id", User.getCurrentUser(HomeAct.this).userId);
      params.put("deviceId", AppUtils.getDeviceId(HomeAct.this));
      params.put("deviceName", Build.MODEL);

      ApiClient client = new ApiClient(HomeAct.this);
      client.post("https://app-server.example/api/auth/check-user-status", params, new TextHttpResponseHandler() {
        @Override public void onSuccess(int i, Header[] headers, String s) {
          try {
            Gson gson = new Gson();
            JsonObject json = gson.fromJson(s, JsonObject.class);

            User currentUser = User.getCurrentUser(HomeAct.this);
            currentUser.vip = json.getAsJsonObject("data").get("vip").getAsInt();
            currentUser.status = json.getAsJsonObject("data").get("status").getAsInt();

            Prefs.get(HomeAct.this)
                .putEncrypted(PrefKeys.USER_STATUS_KEY, json.get("data").toString());

            // Guards against the menu fragment not being set yet.
            if (menuFragment != null) {
              menuFragment.refreshUserInfo();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }
      });
    }
  }

  /**
   * Makes one read of the notifications node ordered by updated_time. The count starts at the
   * number of children and drops by one for each child whose id has a true "noti_read_<id>"
   * preference. For example, 5 notifications with 2 marked read show a badge of "3", and 0 unread
   * hides the badge. An exception partway through stops the subtraction but keeps the partial
   * count.
   */
  private void loadNotificationCount() {
    rootDatabaseRef.child("notifications").orderByChild("updated_time").addListenerForSingleValueEvent(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        long cnt = dataSnapshot.getChildrenCount();
        if (cnt > 0) {
          try {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
              if (Prefs.get(HomeAct.this).getBoolean("noti_read_" + ds.child("id").getValue(), false)) {
                cnt--;
              }
            }
          } catch (Exception e) {
            // keep the count computed so far
          }
        }

        if (cnt > 0) {
          tvNotiNo.setText(cnt + "");
          tvNotiNo.setVisibility(View.VISIBLE);
        } else {
          tvNotiNo.setVisibility(View.GONE);
        }
      }

      @Override public void onCancelled(DatabaseError databaseError) {

      }
    });
  }

  private void initFacebook() {
    callbackManager = CallbackManager.Factory.create();
  }

  private void initGoogleSignIn() {
    // Configure the Google sign-in options.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build();

    // Build a GoogleApiClient with the sign-in options.
    googleApiClient =
        new GoogleApiClient.Builder(HomeAct.this).enableAutoManage(HomeAct.this, this /* OnConnectionFailedListener */)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build();
  }

  private void startGoogleSignIn() {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    startActivityForResult(signInIntent, requestCodeGoogleSignIn);
  }

  /**
   * Required by enableAutoManage; left empty, so Google API connection failures are ignored here.
   */
  @Override public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  /**
   * Records startTime for the back-press rate rule, turns off the sliding action bar and keeps the
   * root, feedback and config references. The config listener stays attached until onDestroy
   * removes it. On each change it updates rateAppEnabled only when SHOW_RATE_KEY is present, and
   * otherwise keeps the previous value.
   */
  private void initFirebase() {
    startTime = System.currentTimeMillis();

    setSlidingActionBarEnabled(false);
    firebaseDatabase = FirebaseDatabase.getInstance();
    rootDatabaseRef = firebaseDatabase.getReference();
    feedbackRef = rootDatabaseRef.child(PrefKeys.FEEDBACKS_KEY);
    configRef = rootDatabaseRef.child(PrefKeys.PREFS_NAME);
    configListener = configRef.addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.hasChild(PrefKeys.SHOW_RATE_KEY)) {
          rateAppEnabled = (boolean) dataSnapshot.child(PrefKeys.SHOW_RATE_KEY).getValue();
        }
      }

      @Override public void onCancelled(DatabaseError databaseError) {
      }
    });
  }

  /**
   * Returns whether the dialog was shown; callers treat false as permission to exit. It never
   * shows once the join button has been clicked.
   */
  private boolean showFacebookGroupDialog() {
    boolean dialogShown = false;

    // check fb group clicked or not
    boolean clicked = Prefs.get(HomeAct.this).getBoolean(PrefKeys.JOIN_FB_GROUP_CLICKED_KEY, false);
    if (!clicked) {
      Random r = new Random();
      // rnd is in 1..9, and the dialog continues only for 3, 6 and 9 (multiples of 3) or 5, so it
      // passes 4 times in 9.
      int rnd = (r.nextInt(9) + 1);
      if (rnd % 3 != 0 && rnd != 5) {
        return false;
      }

      // With no stored close time the default is 0, so the elapsed time is huge and the first
      // showing is never blocked by the 30-minute rule.
      long t = System.currentTimeMillis() - Prefs.get(HomeAct.this)
          .getLong(PrefKeys.JOIN_FB_DIALOG_LAST_CLOSE_KEY, 0);

      // show again only 30 minutes after the dialog was last closed
      if (t < 30 * 60 * 1000) {
        return false;
      }

      final Dialog dialog = new Dialog(HomeAct.this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.alert_facebook_group);
      dialog.setCanceledOnTouchOutside(false);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      int[] size = AppUtils.getScreenSize(HomeAct.this);
      int w = size[0];

      // Dialog width is 4/5 of the screen width with integer division; for example, 1080 px gives
      // 864 px.
      dialog.getWindow().setLayout(w * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);

      View btnJoin = dialog.findViewById(R.id.btnJoin);
      btnJoin.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The link is read from remote config when the button is clicked, not when the dialog is
          // built.
          String link = FirebaseRemoteConfig.getInstance().getString("fanpage");
          AppUtils.openUrl(HomeAct.this, link);
          // Stored before dismissing, so every later call returns false straight away.
          Prefs.get(HomeAct.this).put(PrefKeys.JOIN_FB_GROUP_CLICKED_KEY, true);
          dialog.dismiss();
        }
      });

      View btnClose = dialog.findViewById(R.id.btnClose);
      btnClose.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // This time starts the 30-minute wait checked above.
          Prefs.get(HomeAct.this)
              .put(PrefKeys.JOIN_FB_DIALOG_LAST_CLOSE_KEY, System.currentTimeMillis());
          dialog.dismiss();
        }
      });

      dialog.show();
      dialogShown = true;
    }

    return dialogShown;
  }

  /**
   * A non-null msg replaces the dialog title. The Facebook button clears any current Facebook
   * session, registers a callback and starts the read-permission login. On success it runs a Graph
   * "me" request, then posts the profile fields with loginWithFacebook. The Gmail button starts
   * the Google flow, whose result comes back through onActivityResult.
   */
  public void showLoginDialog(String msg) {
    final Dialog dlgNew = new Dialog(HomeAct.this);
    dlgNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dlgNew.setContentView(R.layout.alert_login);

    TextView tvTitle = (TextView) dlgNew.findViewById(R.id.loginTitle);
    if (msg != null) {
      tvTitle.setText(msg);
    }

    dlgNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    dlgNew.findViewById(R.id.btnLoginFacebook).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        // Clears any existing Facebook session so the login below always starts a new flow.
        LoginManager.getInstance().logOut();

        LoginManager.getInstance()
            .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
              @Override public void onSuccess(LoginResult loginResult) {
                GraphRequest request =
                    GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                      @Override public void onCompleted(JSONObject object, GraphResponse response) {
                        RequestParams params = new RequestParams();
                        // getString throws if the profile lacks a field such as email; the catch
                        // below shows that exception's message in an alert.
                        try {
                          params.put("fb_id", object.getString("id"));
                          params.put("first_name", object.getString("first_name"));
                          params.put("last_name", object.getString("last_name"));
                          params.put("gender", object.getString("gender"));
                          params.put("name", object.getString("name"));
                          params.put("email", object.getString("email"));

                          ApiClient client = new ApiClient(HomeAct.this);
                          client.loginWithFacebook(params, new ApiClient.ResultCallback() {
                            @Override
                            public void onResult(boolean succeeded, String errorMsg, Object result) {
                              if (succeeded) {
                                dlgNew.dismiss();
                                Toast.makeText(HomeAct.this, getString(R.string.login_success),
                                    Toast.LENGTH_SHORT).show();
                              } else {
                                AppUtils.showAlertDialog(HomeAct.this, errorMsg, null, null);
                              }
                            }
                          });
                        } catch (Exception e) {
                          e.printStackTrace();
                          AppUtils.showAlertDialog(HomeAct.this, null, e.getMessage(), null);
                        }
                      }
                    });

                // Names the profile fields the Graph request must return; the callback above reads
                // them from the JSON object.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,last_name,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
              }

              // Cancelling the Facebook login leaves the dialog open and shows the "must login"
              // message.
              @Override public void onCancel() {
                AppUtils.showAlertDialog(HomeAct.this, null,
                    getString(R.string.you_must_login_to_continue_use_app), null);
              }

              @Override public void onError(FacebookException error) {
                AppUtils.showAlertDialog(HomeAct.this, null, error.getMessage(), null);
              }
            });

        LoginManager.getInstance()
            .logInWithReadPermissions(HomeAct.this,
                Arrays.asList("email", "public_profile", "user_friends"));
      }
    });

    dlgNew.findViewById(R.id.btnLoginGmail).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startGoogleSignIn();
      }
    });

    dlgNew.show();
    // Assigned so handleGoogleSignInResult can close this dialog. The dismiss listener refreshes
    // the menu however the dialog closes.
    loginDialog = dlgNew;
    loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        if (menuFragment != null) {
          menuFragment.refreshUserInfo();
        }
      }
    });
  }

  /**
   * replace removes whatever fragment is in frame_content. The tab fragments are single instances
   * created in onCreate and reused on each tab switch.
   */
  public void showFragment(Fragment fragment) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.frame_content, fragment);
    ft.commit();
  }

  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Uses requestCodeNotiList so that returning from the list reloads the unread badge, whatever
   * the result code.
   */
  @OnClick(R.id.btnNoti) void notiClick(View view) {
    startActivityForResult(new Intent(HomeAct.this, NotiListAct.class), requestCodeNotiList);
  }

  /**
   * Shows the upgrade dialog only when the remote prod_version_code is greater than the installed
   * one (for example, remote 42 against installed 40). A value of -1 from getVersionCode stops the
   * check. The dialog cannot be cancelled by back or an outside touch. When require_upgrade is
   * true the skip button is hidden, so no control in it closes the dialog.
   */
  public void checkAppUpgrade() {
    long remoteVersionCode = FirebaseRemoteConfig.getInstance().getLong("prod_version_code");
    long currentVersionCode = AppUtils.getVersionCode(HomeAct.this);
    if (currentVersionCode == -1) {
      return;
    }

    if (remoteVersionCode > currentVersionCode) {
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.alert_upgrade_new_version);
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      final String versionLink = FirebaseRemoteConfig.getInstance().getString("prod_version_link");

      dialog.findViewById(R.id.btnUpgradeNow).setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Opens the remote link only when it starts with "http"; any other value falls back
              // to the app's rating page.
              if (versionLink != null && versionLink.startsWith("http")) {
                AppUtils.openUrl(HomeAct.this, versionLink);
              } else {
                AppUtils.rateApp(HomeAct.this);
              }
            }
          });

      boolean requireUpgrade = FirebaseRemoteConfig.getInstance().getBoolean("require_upgrade");
      View btnSkip = dialog.findViewById(R.id.btnUpgradeCancel);
      if (requireUpgrade) {
        btnSkip.setVisibility(View.GONE);
      } else {
        btnSkip.setVisibility(View.VISIBLE);
      }

      btnSkip.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
        }
      });

      TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
      // The upgrade_new_version format string is filled with an empty argument.
      tvTitle.setText(String.format(getString(R.string.upgrade_new_version), ""));

      dialog.show();
    }
  }

  /**
   * Every result is passed to the Facebook callback manager first, when it exists. Then the Google
   * sign-in code is handled whatever its resultCode, and the notification-list code reloads the
   * badge.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    if (requestCode == requestCodeGoogleSignIn) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      handleGoogleSignInResult(result);
    }

    if (requestCode == requestCodeNotiList) {
      loadNotificationCount();
    }
  }

  /**
   * RATE_NO_KEY holds the time the user chose "no" in the rate dialog. The rate flow is considered
   * only if that never happened or 7 days (604800000 ms) have passed. Within that window, rating
   * is skipped if the app has been open under 5 minutes, the prompt was skipped, remote config
   * disabled it, or the local SHOW_RATE_KEY is false. When it is skipped, the group dialog may
   * appear instead, and a normal back press happens only if it does not.
   */
  @Override public void onBackPressed() {
    long rateNoTime = Prefs.get(HomeAct.this).getLong(PrefKeys.RATE_NO_KEY, 0L);
    if (rateNoTime == 0
        || (rateNoTime > 0 && (System.currentTimeMillis() - rateNoTime) >= (7 * 24 * 60 * 60 * 1000))) {
      if (System.currentTimeMillis() - startTime < 5 * 60 * 1000
          || exitPromptSkipped
          || !rateAppEnabled
          || !Prefs.get(HomeAct.this).getBoolean(PrefKeys.SHOW_RATE_KEY, true)) {
        if (!showFacebookGroupDialog()) {
          super.onBackPressed();
        }
      } else {
        showRateDialog();
      }
    } else {
      if (!showFacebookGroupDialog()) {
        super.onBackPressed();
      }
    }
  }

  /**
   * The menu button opens or closes the sliding menu.
   */
  @OnClick(R.id.btnMenu) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnMenu:
        toggle();
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // set the Behind View
    setBehindContentView(R.layout.menu_frame);
    // On a fresh start a new menu fragment is added. After recreation the restored one is looked
    // up instead, so menuFragment points at the live instance and no duplicate is added.
    if (savedInstanceState == null) {
      FragmentTransaction t = getSupportFragmentManager().beginTransaction();
      menuFragment = new FragMenu();
      t.replace(R.id.flMenu, menuFragment);
      t.commit();
    } else {
      menuFragment = (FragMenu) getSupportFragmentManager().findFragmentById(R.id.flMenu);
    }

    // customize the SlidingMenu
    SlidingMenu sm = getSlidingMenu();
    sm.setShadowWidthRes(R.dimen.shadow_width);
    sm.setShadowDrawable(R.drawable.shadow);
    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    sm.setFadeDegree(0.35f);
    sm.setTouchModeAbove(0);

    setContentView(R.layout.ahome);
    // Must follow setContentView, because binding looks up the views inside the content layout
    // just set.
    ButterKnife.bind(HomeAct.this);

    // These come before checkLoginRequired, whose login dialog uses the Facebook callback manager
    // and the Google client, and before loadNotificationCount, which needs rootDatabaseRef.
    initFirebase();
    initFacebook();
    initGoogleSignIn();
    checkAppUpgrade();

    liveMatchesFragment = new FragLiveMatches();
    highlightMatchesFragment = new FragHighlightMatches();
    videoListFragment = new FragVideoList();
    newsFragment = new FragNews();

    // Maps tab indices 0 to 3 to their fragment and title; any other index changes nothing.
    tabBar.setOnTabSelectListener(new DTabBar.OnTabSelectListener() {
      @Override public void onTabSelected(int tabIndex) {
        if (tabIndex == 0) {
          showFragment(liveMatchesFragment);
          tvActionBarTitle.setText(R.string.upcoming);
        } else if (tabIndex == 1) {
          showFragment(highlightMatchesFragment);
          tvActionBarTitle.setText(R.string.highlights);
        } else if (tabIndex == 2) {
          showFragment(videoListFragment);
          tvActionBarTitle.setText(R.string.videos);
        } else if (tabIndex == 3) {
          showFragment(newsFragment);
          tvActionBarTitle.setText(R.string.news);
        }
      }
    });
    tabBar.setSelectedTabIndex(0);

    // Runs before checkLoginRequired, which reads require_login from remote config.
    AdManager.initRemoteConfig(HomeAct.this);
    checkLoginRequired();
    AdManager.initMobileAds(HomeAct.this);

    checkUserStatus();
    loadNotificationCount();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Removes the config listener that initFirebase added, so it no longer holds this activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    configRef.removeEventListener(configListener);
  }

  /**
   * Shows the login dialog only when no user is logged in and the remote require_login flag is
   * true.
   */
  public void checkLoginRequired() {
    boolean requireLogin = FirebaseRemoteConfig.getInstance().getBoolean("require_login");
    if (!User.isLoggedIn(HomeAct.this) && requireLogin) {
      showLoginDialog(null);
    }
  }

  /**
   * Clears the stored user and refreshes the menu, then signs out of Google when its client exists
   * and logs out of Facebook.
   */
  public void logout() {
    User.clearCurrentUser(HomeAct.this);
    menuFragment.refreshUserInfo();

    // sign out google
    if (googleApiClient != null) {
      Auth.GoogleSignInApi.signOut(googleApiClient);
    }

    // sign out facebook
    LoginManager.getInstance().logOut();
  }

  /**
   * "No" records the decline time, which starts the 7-day quiet period in onBackPressed, and opens
   * the feedback dialog. "Yes" opens the store listing, sets SHOW_RATE_KEY to false so the prompt
   * never returns, and finishes the activity. "Not now" finishes without recording anything, so a
   * later back press can prompt again.
   */
  protected void showRateDialog() {
    final Dialog dialog = new Dialog(HomeAct.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.alert_rate_app);
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    int[] size = AppUtils.getScreenSize(HomeAct.this);
    int w = size[0];

    dialog.getWindow().setLayout(w * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

    dialog.findViewById(R.id.tvDialogRateNo).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Prefs.get(HomeAct.this).put(PrefKeys.RATE_NO_KEY, System.currentTimeMillis());
        showFeedbackDialog();

        dialog.dismiss();
      }
    });

    dialog.findViewById(R.id.tvDialogRateYes).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        AppUtils.openPlayStore(HomeAct.this, getPackageName());

        Prefs.get(HomeAct.this).put(PrefKeys.SHOW_RATE_KEY, false);
        dialog.dismiss();
        finish();
      }
    });

    dialog.findViewById(R.id.tvDialogRateNotNow).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });

    dialog.show();
  }

  /**
   * Send does nothing while the text is empty or only whitespace, and the dialog stays open.
   * Otherwise it dismisses, thanks the user and pushes the timestamp, device id and message under
   * a new key in the feedback node. The activity finishes one second after the write completes,
   * with or without an error, or one second after an exception. Cancel finishes straight away.
   */
  protected void showFeedbackDialog() {
    final Dialog dlg = new Dialog(HomeAct.this);
    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dlg.setContentView(R.layout.alert_feedback);
    dlg.setCanceledOnTouchOutside(false);
    dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    int[] size = AppUtils.getScreenSize(HomeAct.this);
    int w = size[0];

    dlg.getWindow().setLayout(w * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

    final EditText edt = (EditText) dlg.findViewById(R.id.edtFeedbackContent);

    Button btnSend = (Button) dlg.findViewById(R.id.btnFeedbackSend);
    btnSend.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (edt.getText().toString().trim().length() > 0) {
          dlg.dismiss();
          Toast.makeText(HomeAct.this, "Thank you for feedback", Toast.LENGTH_LONG)
              .show();

          try {
            Map<String, Object> vals = new HashMap<>();
            vals.put(PrefKeys.CREATED_TIME_KEY,
                AppUtils.formatTimestamp(System.currentTimeMillis(), "dd/MM/yyyy'T'HH:mm:ssZ"));
            vals.put(PrefKeys.DEVICE_ID_KEY, AppUtils.getDeviceId(HomeAct.this));
            vals.put(PrefKeys.MESSAGE_KEY, edt.getText().toString());

            feedbackRef.push().setValue(vals, new DatabaseReference.CompletionListener() {
              @Override public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                new Handler().postDelayed(new Runnable() {
                  @Override public void run() {
                    finish();
                  }
                }, 1000);
              }
            });
          } catch (Exception ex) {
            ex.printStackTrace();
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                finish();
              }
            }, 1000);
          }
        }
      }
    });

    dlg.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dlg.dismiss();
        finish();
      }
    });

    dlg.show();
  }
}
