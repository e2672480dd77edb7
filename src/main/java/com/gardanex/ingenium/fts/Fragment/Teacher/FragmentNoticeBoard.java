/*
 * Shows the user's notices in a vertical list. onCreateView reads the user id, client id, admin
 * flag and token from the "Mydata" preferences and binds the views. It then calls setUpNoticeList,
 * which attaches an adapter over noticeList and starts loadNotices. loadNotices hides the list
 * behind a progress bar and requests all notices of the user. A reply with a valid session
 * rebuilds noticeList from the result maps and refreshes the adapter, while an invalid session
 * logs the user out.
 */
package com.gardanex.ingenium.fts.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.Notice;
import com.gardanex.ingenium.fts.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends BaseFragment {

  RecyclerView rv_notice;
  RelativeLayout rl_notice;
  ProgressBar progressBar;
  String client_user_id, client_client_id, role_role_id, isAdmin;
  /**
   * Passed to the adapter in setUpNoticeList; the load callback empties and refills this list and
   * then calls notifyDataSetChanged.
   */
  private final List<Notice> noticeList = new ArrayList<>();
  String token;
  TextView tv_no_notice;

  private LinearLayoutManager mLinearLayout;
  private AdapterNoticeBoard adapterNoticeBoard;

  public FragmentNoticeBoard() {}

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_notice_board, container, false);
    init(v);
    // creating client data
    SharedPreferences preferences =
        getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
    // A missing key returns the key name itself, so an absent token is sent to the API as the
    // string "token"; the same holds for the ids and the admin flag.
    client_user_id = preferences.getString("client_user_id", "client_user_id");
    client_client_id = preferences.getString("client_client_id", "client_client_id");

    role_role_id = preferences.getString("role_role_id", "role_role_id");
    isAdmin = preferences.getString("isAdmin", "isAdmin");
    token = preferences.getString("token", "token");
    if (role_role_id.equals("1.0")) {

    } else {

    }
    ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");

    tv_no_notice = (TextView) v.findViewById(R.id.tv_no_notice);
    rl_notice = (RelativeLayout) v.findViewById(R.id.rl_notice);
    rv_notice = (RecyclerView) v.findViewById(R.id.recycler_view_chat);

    progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
    // Must run after the findViewById calls above, because setUpNoticeList and the load callback
    // use rv_notice, rl_notice and progressBar directly.
    setUpNoticeList();
    return v;
  }

  public void init(View view) {}

  public void setUpNoticeList() {
    adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList, "forum");

    mLinearLayout = new LinearLayoutManager(getActivity());
    rv_notice.setHasFixedSize(true);
    rv_notice.setLayoutManager(mLinearLayout);
    // No reversal and no stacking from the end, so index 0 of noticeList is drawn at the top.
    mLinearLayout.setReverseLayout(false);
    mLinearLayout.setStackFromEnd(false);
    rv_notice.setAdapter(adapterNoticeBoard);

    loadNotices();
  }

  public void loadNotices() {
    // The list stays hidden until a reply or failure arrives; both paths hide the progress bar
    // again.
    progressBar.setVisibility(View.VISIBLE);
    rl_notice.setVisibility(View.GONE);
    RetroClient retroClient = new RetroClient();
    retroClient
        .getApiService(getContext())
        .getAllNoticesOfUser(client_user_id, client_client_id, isAdmin, token)
        .enqueue(
            new Callback<ClassSubjectResponse>() {
              @Override
              public void onResponse(
                  Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A reply with no body is handed to onFailure with the HTTP status message, so the
                // progress bar is still hidden and the list shown.
                if (response.body() == null) {
                  onFailure(call, new Throwable(response.message()));
                  return;
                }
                // A false session status is treated as an ended session and leads to logout
                // instead of showing data.
                if (response.body().getSession_status()) {
                  ArrayList<Map> mapArrayList = response.body().getResult();
                  rl_notice.setVisibility(View.VISIBLE);
                  // This fixed entry, made of literal strings and ids of 1.0, is put at index 0
                  // ahead of the server notices. With 3 results the list therefore holds 4 items.
                  Notice notice1 =
                      new Notice(
                          "first_name",
                          "last_name",
                          "notice_text",
                          "notice_time",
                          1d,
                          1d,
                          "profile_image");
                  // noticeList outlives the view, so it is emptied before each load fills it.
                  noticeList.clear();
                  noticeList.add(notice1);
                  // Each result is an untyped map, so numeric fields arrive as Double and text
                  // fields as String. The constructor takes the poster's user id before the notice
                  // id, the same order as the fixed entry.
                  for (int i = 0; i < mapArrayList.size(); i++) {
                    String first_name = (String) mapArrayList.get(i).get("first_name");
                    String last_name = (String) mapArrayList.get(i).get("last_name");
                    String profile_image = (String) mapArrayList.get(i).get("profile_image");
                    String notice_text = (String) mapArrayList.get(i).get("notice_text");
                    String time_of_notice = (String) mapArrayList.get(i).get("time_of_notice");
                    Double notice_id = (Double) mapArrayList.get(i).get("notice_id");
                    Double client_user_client_user_id =
                        (Double) mapArrayList.get(i).get("client_user_client_user_id");
                    Notice notice =
                        new Notice(
                            first_name,
                            last_name,
                            notice_text,
                            time_of_notice,
                            client_user_client_user_id,
                            notice_id,
                            profile_image);
                    noticeList.add(notice);
                  }
                  adapterNoticeBoard.notifyDataSetChanged();
                  progressBar.setVisibility(View.INVISIBLE);

                  // The check uses the server result rather than noticeList, because noticeList
                  // always holds the fixed entry and is never empty here.
                  if (mapArrayList.size() == 0) {
                    tv_no_notice.setVisibility(View.VISIBLE);
                    tv_no_notice.setText("No notice available");
                  }

                } else {
                  Utility.logout(getContext(), true);
                }
              }

              // On failure the progress bar is hidden and the list shown as it is.
              @Override
              public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                rl_notice.setVisibility(View.VISIBLE);
              }
            });
  }
}
