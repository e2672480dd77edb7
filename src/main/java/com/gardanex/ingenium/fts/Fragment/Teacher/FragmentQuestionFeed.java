/*
 * Drives a chained picker of class, subject, chapter and questions, each shown in its own
 * RecyclerView. onCreateView calls init to read ids and the token from preferences and to bind the
 * views. It then fetches the teacher's class–subject rows, and the first class is selected
 * automatically. That selection fills the subject row from the cached mapArrayList and requests
 * chapters for all of its subjects. The chapter reply then requests questions for all of those
 * chapters. Each adapter is handed this fragment, and mapArrayList must be loaded before
 * assignSubject is called.
 */
package com.gardanex.ingenium.fts.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterChapterList;
import com.gardanex.ingenium.fts.Adapter.AdapterClassList;
import com.gardanex.ingenium.fts.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.fts.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends BaseFragment {

  RecyclerView rv_subject, rv_class, rv_chapter, rv_questions;
  String client_user_id, client_client_id, role_role_id;
  AdapterSubjectList adapterSubjectList;
  AdapterClassList adapterClassList;
  ProgressBar progress_bar_classes, progress_bar_subjects, progress_bar_chapters, progress_bar_questions;
  String token;
  RetroClient retroClient = new RetroClient();
  /**
   * Holds one row per class–subject pair from the last class load. assignSubject filters this list
   * and does not refetch it.
   */
  ArrayList<Map> mapArrayList;
  /**
   * Rebuilt on every chapter reply with the distinct class_subject_id values of the returned
   * chapters.
   */
  ArrayList<String> class_subject_id_list = new ArrayList<>();
  ArrayList<String> selected_chapter_name_list = new ArrayList<>();
  ArrayList<String> selected_chapter_id_list = new ArrayList<>();
  /**
   * Set by assignSubject to the selected class id string, for example "4.0".
   */
  String ClassID;
  /**
   * Set by getChapters to the bracketed subject-id string, for example "[7.0, 9.0]".
   */
  String SubjectID;
  ApiService apiService;

  public FragmentQuestionFeed() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_question_feed, container, false);
    getActivity().setTitle("Assignment Creator");
    setHasOptionsMenu(false);
    // Must precede the fetch below, because the fetch uses the progress bars and RecyclerViews
    // that init binds.
    init(v);

    getClassAndSubjectOfTeacher();
    return v;

  }


  public void init(View view) {
    // The cached service is used by getClassAndSubjectOfAdmin and getQuestions; the other requests
    // build a fresh one from retroClient.
    apiService = retroClient.getApiService(getContext());
    // creating client data
    SharedPreferences preferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
    // A missing key yields the key name itself as the value.
    client_user_id = preferences.getString("client_user_id", "client_user_id");
    client_client_id = preferences.getString("client_client_id", "client_client_id");

    role_role_id = preferences.getString("role_role_id", "role_role_id");
    token = preferences.getString("token", "token");
    rv_subject = (RecyclerView) view.findViewById(R.id.rv_subject);
    rv_class = (RecyclerView) view.findViewById(R.id.rv_class);
    rv_chapter = (RecyclerView) view.findViewById(R.id.rv_chapter);
    rv_questions = (RecyclerView) view.findViewById(R.id.rv_questions);
    progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
    progress_bar_subjects = (ProgressBar) view.findViewById(R.id.progress_bar_subjects);
    progress_bar_chapters = (ProgressBar) view.findViewById(R.id.progress_bar_chapters);
    progress_bar_questions = (ProgressBar) view.findViewById(R.id.progress_bar_questions);

  }


  /**
   * Requests the class–subject rows for this user id, lists the distinct classes and then selects
   * the first class.
   */
  public void getClassAndSubjectOfTeacher() {
    progress_bar_classes.setVisibility(View.VISIBLE);
    retroClient.getApiService(getContext()).getClassSubjectOfTeacher(client_user_id, token).enqueue(new Callback<ClassSubjectResponse>() {
      @Override
      public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
        if (response.body() == null) {
          onFailure(call, new Throwable(response.message()));
          return;
        }
        if (response.body().getSession_status()) {
          mapArrayList = response.body().getResult();
          int size = mapArrayList.size();
          ArrayList<String> classes_list = new ArrayList<>();
          ArrayList<String> classes_id_list = new ArrayList<>();
          // Classes are de-duplicated by name, and only the first row per name supplies the id.
          // For example, rows (Math, 4.0), (Science, 4.0) and (Math, 5.0) give one class entry
          // "4.0".
          for (int i = 0; i < size; i++) {
            if (!classes_list.contains(mapArrayList.get(i).get("class_name"))) {
              classes_list.add((String) mapArrayList.get(i).get("class_name"));
              classes_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
            }
          }
          // The reply can arrive after the fragment has left its activity; in that case the UI and
          // the subject step are skipped.
          if (getActivity() != null) {

            progress_bar_classes.setVisibility(View.GONE);
            adapterClassList = new AdapterClassList(getContext(), classes_list, classes_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
            rv_class.setAdapter(adapterClassList);
            rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Selects the first class by default; an empty result selects none.
            if (!classes_id_list.isEmpty()) {
              assignSubject(classes_id_list.get(0));
            }
          }

        } else {
          // A false session status logs the user out.
          Utility.logout(getContext(), true);
        }
      }

      @Override
      public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        if (getActivity() != null) {
          progress_bar_classes.setVisibility(View.GONE);
          Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Works like getClassAndSubjectOfTeacher, but requests the rows for the whole client id through
   * the cached apiService.
   */
  public void getClassAndSubjectOfAdmin() {
    progress_bar_classes.setVisibility(View.VISIBLE);
    apiService.getClassSubjectOfCoaching(client_client_id, token).enqueue(new Callback<ClassSubjectResponse>() {
      @Override
      public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
        if (response.body() == null) {
          onFailure(call, new Throwable(response.message()));
          return;
        }
        if (response.body().getSession_status()) {
          mapArrayList = response.body().getResult();
          int size = mapArrayList.size();
          ArrayList<String> classes_list = new ArrayList<>();
          ArrayList<String> classes_id_list = new ArrayList<>();
          for (int i = 0; i < size; i++) {
            if (!classes_list.contains(mapArrayList.get(i).get("class_name"))) {
              classes_list.add((String) mapArrayList.get(i).get("class_name"));
              classes_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
            }
          }

          if (getActivity() != null) {
            progress_bar_classes.setVisibility(View.GONE);

            adapterClassList = new AdapterClassList(getContext(), classes_list, classes_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
            rv_class.setAdapter(adapterClassList);
            rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            if (!classes_id_list.isEmpty()) {
              assignSubject(classes_id_list.get(0));
            }
          }


        } else {
          Utility.logout(getContext(), true);
        }
      }

      @Override
      public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        if (getActivity() != null) {
          progress_bar_classes.setVisibility(View.GONE);
          Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Builds the subject row for one class from mapArrayList, with no network call, then requests
   * the chapters of all of that class's subjects.
   */
  public void assignSubject(String class_id) {
    ClassID = class_id;
    int size = mapArrayList.size();
    ArrayList<String> subject = new ArrayList<>();
    ArrayList<String> subject_id_list = new ArrayList<>();
    // Slot 0 is an "All" entry with a literal id, so real subjects start at index 1 in both
    // parallel lists.
    subject_id_list.add("subject_id");
    subject.add("All");

    for (int i = 0; i < size; i++) {
      // Ids are compared as strings made from Double, so class_id must use the same form, for
      // example "4.0" and not "4".
      if (String.valueOf((Double) mapArrayList.get(i).get("class_id")).equals(class_id)) {
        // De-duplicates subjects by id within the chosen class.
        if (!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
          subject.add((String) mapArrayList.get(i).get("subject_name"));
          subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
        }
      }
    }
    if (getActivity() != null) {
      progress_bar_subjects.setVisibility(View.GONE);
      adapterSubjectList = new AdapterSubjectList(getContext(), subject, subject_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
      rv_subject.setAdapter(adapterSubjectList);
      rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

      // The copy drops the "All" slot. Its toString form, for example "[7.0, 9.0]", is sent as the
      // subject list; a class with no subjects sends "[]".
      ArrayList<String> subject_id_list_copy = new ArrayList<>();
      subject_id_list_copy.addAll(subject_id_list);
      subject_id_list_copy.remove(0);
      getChapters(ClassID, subject_id_list_copy.toString());
    }


  }

  /**
   * Hides the chapter row while loading, fetches the chapters for the given class and subjects,
   * and then chains into getQuestions.
   */
  public void getChapters(String class_id, String subject_ids) {
    rv_chapter.setVisibility(View.GONE);
    progress_bar_chapters.setVisibility(View.VISIBLE);
    SubjectID = subject_ids;
    retroClient.getApiService(getContext()).getChaptersOfClassSubject(class_id, subject_ids).enqueue(new Callback<ClassSubjectResponse>() {
      @Override
      public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
        if (response.body() == null) {
          onFailure(call, new Throwable(response.message()));
          return;
        }
        ArrayList<Map> chapter_list = response.body().getResult();
        ArrayList<String> chapter_name_list = new ArrayList<>();
        ArrayList<String> chapter_id_list = new ArrayList<>();
        // As with subjects, slot 0 is an "All" entry, and the real chapters follow from index 1.
        chapter_id_list.add("chapter_id");
        chapter_name_list.add("All");
        // Cleared before any check, so a null result or a detached fragment leaves this list
        // empty.
        class_subject_id_list.clear();
        // With a null result or no activity, no adapter is set and no questions are requested.
        if (chapter_list != null && getActivity() != null) {
          for (int i = 0; i < chapter_list.size(); i++) {  //setting Chapters
            chapter_name_list.add((String) chapter_list.get(i).get("chapter_name"));
            chapter_id_list.add(String.valueOf((Double) chapter_list.get(i).get("chapter_id")));
            // Several chapters can share one class_subject_id; only its first occurrence is kept.
            if (!class_subject_id_list.contains(String.valueOf((Double) chapter_list.get(i).get("class_subject_id")))) {
              class_subject_id_list.add(String.valueOf((Double) chapter_list.get(i).get("class_subject_id")));
            }
          }
          rv_chapter.setVisibility(View.VISIBLE);
          progress_bar_chapters.setVisibility(View.GONE);

          AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "chapter", "fragmentQuestionFeed");
          rv_chapter.setAdapter(adapterChapterList);
          rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

          // Drops the "All" slot and sends the rest as a bracketed list, for example "[12.0,
          // 13.0]". No chapters sends "[]".
          ArrayList<String> selected_chapter_id_list_copy = new ArrayList<>();
          selected_chapter_id_list_copy.addAll(chapter_id_list);
          selected_chapter_id_list_copy.remove(0);
          getQuestions(class_id, selected_chapter_id_list_copy.toString());
        }
      }

      @Override
      public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        // On failure the previous chapter row is shown again, and the question fetch is not
        // started.
        rv_chapter.setVisibility(View.VISIBLE);
        progress_bar_chapters.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Requests the questions for the bracketed chapter-id string; class_id is not used in the
   * request.
   */
  public void getQuestions(String class_id, String chapter_ids) {
    apiService.getQuestionsOfChapters(chapter_ids).enqueue(new Callback<ClassSubjectResponse>() {
      @Override
      public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
        if (response.body() == null) {
          onFailure(call, new Throwable(response.message()));
          return;
        }
        ArrayList<Map> question_list = response.body().getResult();
        // The result is read before this check, but the UI is touched only while the fragment is
        // still attached.
        if (getActivity() == null) return;
        Toast.makeText(getContext(), "Total Questions : " + question_list.size(), Toast.LENGTH_SHORT).show();
        progress_bar_questions.setVisibility(View.GONE);
        // A new adapter replaces the previous one on every load, so the list shows only the latest
        // set of chapters.
        AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), question_list);
        rv_questions.setAdapter(adapterQuestionList);
        rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
      }
      @Override
      public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        if (getActivity() != null) {
          progress_bar_questions.setVisibility(View.GONE);
          Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
