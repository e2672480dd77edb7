/*
 * Declares the server endpoints as a Retrofit interface. Each method names an endpoint path and
 * the form fields it sends. Each returns a Call whose reply is read into one of five response
 * types. Callers such as ActivityBatchName and ActivityEditUserProfile build a Call and enqueue it
 * with a Callback, which receives the reply or the failure. Every parameter is a String, so ids,
 * counts, epoch times and JSON lists all travel as text. Because of that, two swapped arguments
 * still compile and are sent under each other's names.
 */
package com.gardanex.ingenium.fts.Activity.Backend;

import com.gardanex.ingenium.fts.Activity.Model.BatchList;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's API. Every request is a form POST to root_url + the method name. Retrofit leaves out
 * a field whose value is null, which is how "no filter chosen" reaches the server.
 */
public interface ApiService {

    /**
     * The four assignment calls share test_id, test_name, due_date_epoch, AssignmentType,
     * language_type and the batch, question, class-subject and chapter lists. This demo call adds
     * a duration but no start time. Field names are sent exactly as written, so AssignmentType
     * keeps its capitals.
     */
    @FormUrlEncoded
    @POST("addDemoAssignment")
    Call<SignUpAfterOtpResponse> addDemoAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name,
                                                   @Field("due_date_epoch") String due_date_epoch, @Field("AssignmentType") String AssignmentType,
                                                   @Field("language_type") String language_type, @Field("duration") String duration,
                                                   @Field("is_draft") String is_draft, @Field("client_user_id") String client_user_id,
                                                   @Field("client_client_id") String client_client_id, @Field("name") String name,
                                                   @Field("batch_array") String batch_array, @Field("question_array") String question_array,
                                                   @Field("class_subject_id_list") String class_subject_id_list, @Field("chapter_array") String chapter_array);

    /**
     * Unlike addDemoAssignment, this takes a timestamp and a type instead of test_id and a due
     * date, and sends no language or chapter list.
     */
    @FormUrlEncoded
    @POST("addDemoTest")
    Call<SignUpAfterOtpResponse> addDemoTest(@Field("duration") String duration, @Field("timestamp") String timestamp,
                                             @Field("type") String type, @Field("client_user_id") String client_user_id,
                                             @Field("client_client_id") String client_client_id, @Field("is_draft") String is_draft,
                                             @Field("batch_array") String batch_array, @Field("question_array") String question_array,
                                             @Field("class_subject_id_list") String class_subject_id_list, @Field("name") String name);

    /**
     * Has no duration or start field but does take language_type. Its reply is read as
     * SaveDraftResponse, not SignUpAfterOtpResponse.
     */
    @FormUrlEncoded
    @POST("addHomework")
    Call<SaveDraftResponse> addHomework(@Field("timestamp") String timestamp, @Field("type") String type,
                                        @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                        @Field("is_draft") String is_draft, @Field("batch_array") String batch_array,
                                        @Field("question_array") String question_array, @Field("class_subject_id_list") String class_subject_id_list,
                                        @Field("name") String name, @Field("language_type") String language_type);

    /**
     * Has addDemoAssignment's fields without duration.
     */
    @FormUrlEncoded
    @POST("addHomeworkAssignment")
    Call<SignUpAfterOtpResponse> addHomeworkAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name,
                                                       @Field("due_date_epoch") String due_date_epoch, @Field("AssignmentType") String AssignmentType,
                                                       @Field("language_type") String language_type, @Field("is_draft") String is_draft,
                                                       @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                       @Field("name") String name, @Field("batch_array") String batch_array,
                                                       @Field("question_array") String question_array, @Field("class_subject_id_list") String class_subject_id_list,
                                                       @Field("chapter_array") String chapter_array);

    /**
     * Refers to an existing test by test_id and test_name. It sends no client_client_id, question
     * list or class-subject list.
     */
    @FormUrlEncoded
    @POST("addHomeworkDraft")
    Call<SaveDraftResponse> addHomeworkDraft(@Field("test_id") String test_id, @Field("timestamp") String timestamp,
                                             @Field("type") String type, @Field("is_draft") String is_draft,
                                             @Field("batch_array") String batch_array, @Field("name") String name,
                                             @Field("test_name") String test_name, @Field("client_user_id") String client_user_id);

    /**
     * Adds start_date_epoch to the demo assignment's fields, so a live assignment carries both a
     * start epoch and a due epoch.
     */
    @FormUrlEncoded
    @POST("addLiveAssignment")
    Call<SignUpAfterOtpResponse> addLiveAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name,
                                                   @Field("due_date_epoch") String due_date_epoch, @Field("AssignmentType") String AssignmentType,
                                                   @Field("language_type") String language_type, @Field("duration") String duration,
                                                   @Field("start_date_epoch") String start_date_epoch, @Field("is_draft") String is_draft,
                                                   @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                   @Field("name") String name, @Field("batch_array") String batch_array,
                                                   @Field("question_array") String question_array, @Field("class_subject_id_list") String class_subject_id_list,
                                                   @Field("chapter_array") String chapter_array);

    /**
     * Has addLiveAssignment's fields plus analysis_date_epoch at the end.
     */
    @FormUrlEncoded
    @POST("addLiveAssignmentWithAnalysisDate")
    Call<SignUpAfterOtpResponse> addLiveAssignmentWithAnalysisDate(@Field("test_id") String test_id, @Field("test_name") String test_name,
                                                                   @Field("due_date_epoch") String due_date_epoch, @Field("AssignmentType") String AssignmentType,
                                                                   @Field("language_type") String language_type, @Field("duration") String duration,
                                                                   @Field("start_date_epoch") String start_date_epoch, @Field("is_draft") String is_draft,
                                                                   @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                                   @Field("name") String name, @Field("batch_array") String batch_array,
                                                                   @Field("question_array") String question_array, @Field("class_subject_id_list") String class_subject_id_list,
                                                                   @Field("chapter_array") String chapter_array, @Field("analysis_date_epoch") String analysis_date_epoch);

    @FormUrlEncoded
    @POST("addLiveTest")
    Call<SignUpAfterOtpResponse> addLiveTest(@Field("duration") String duration, @Field("timestamp") String timestamp,
                                             @Field("start_timestamp") String start_timestamp, @Field("type") String type,
                                             @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                             @Field("is_draft") String is_draft, @Field("batch_array") String batch_array,
                                             @Field("question_array") String question_array, @Field("class_subject_id_list") String class_subject_id_list,
                                             @Field("name") String name);

    /**
     * Takes no class_id or subject_array, which matches ActivityAddDetails sending teachers and
     * admins past the class and subject step. user_details_json is one text field, such as the
     * list of maps that screen builds.
     */
    @FormUrlEncoded
    @POST("addMultipleTeacherOrAdminInWhitelist")
    Call<SignUpAfterOtpResponse> addMultipleTeacherOrAdminInWhitelist(@Field("client_client_id") String client_client_id, @Field("user_details_json") String user_details_json,
                                                                      @Field("roles") String roles, @Field("batch_id") String batch_id);

    /**
     * The form with class_id and subject_array as well as roles and batch_id, matching the extra
     * step that students go through.
     */
    @FormUrlEncoded
    @POST("addMultipleUsersInWhitelist")
    Call<SignUpAfterOtpResponse> addMultipleUsersInWhitelist(@Field("client_client_id") String client_client_id, @Field("user_details_json") String user_details_json,
                                                             @Field("class_id") String class_id, @Field("subject_array") String subject_array,
                                                             @Field("roles") String roles, @Field("batch_id") String batch_id);

    /**
     * Uses capitalised field names (Description, TestDate, AssignmentName, TotalMarks), unlike
     * most endpoints here, and sends no client_client_id.
     */
    @FormUrlEncoded
    @POST("addOfflineTest")
    Call<SignUpAfterOtpResponse> addOfflineTest(@Field("Description") String Description, @Field("TestDate") String TestDate,
                                                @Field("AssignmentName") String AssignmentName, @Field("TotalMarks") String TotalMarks,
                                                @Field("string_array") String string_array, @Field("client_user_id") String client_user_id,
                                                @Field("tempList") String tempList);

    /**
     * Sends a video_id with a batch_array and the user id, but no client_client_id.
     */
    @FormUrlEncoded
    @POST("addVideo")
    Call<SignUpAfterOtpResponse> addVideo(@Field("client_user_id") String client_user_id, @Field("video_id") String video_id,
                                          @Field("batch_array") String batch_array);

    /**
     * Sends the user id plus two texts, current and delete, as given; the reply is read as
     * ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("changeBatchOfUser")
    Call<ClassSubjectResponse> changeBatchOfUser(@Field("client_user_id") String client_user_id, @Field("current") String current,
                                                 @Field("delete") String delete);

    /**
     * ActivityBatchName passes null for batch_description, subject_array_json and
     * batch_session_end_date, and sends a one-class JSON list as class_array_json.
     * batch_session_end_date has the same name as ActivityAddBatch's extra, which holds epoch
     * seconds as text.
     */
    @FormUrlEncoded
    @POST("createBatch")
    Call<ClassSubjectResponse> createBatch(@Field("batch_name") String batch_name, @Field("batch_description") String batch_description,
                                           @Field("client_client_id") String client_client_id, @Field("client_user_id") String client_user_id,
                                           @Field("class_array_json") String class_array_json, @Field("subject_array_json") String subject_array_json,
                                           @Field("batch_session_end_date") String batch_session_end_date, @Field("class_subject_id") String class_subject_id);

    /**
     * Sends only user_id, with no client or caller id.
     */
    @FormUrlEncoded
    @POST("deleteUser")
    Call<ClassSubjectResponse> deleteUser(@Field("user_id") String user_id);

    /**
     * Takes only the client id, while getAllBatchesOfTeacherAdmin below also sends isAdmin and the
     * user id.
     */
    @FormUrlEncoded
    @POST("getAllBatchesOfCoaching")
    Call<ClassSubjectResponse> getAllBatchesOfCoaching(@Field("client_client_id") String client_client_id);

    /**
     * isAdmin is text like every other field, so the caller chooses its exact spelling.
     */
    @FormUrlEncoded
    @POST("getAllBatchesOfTeacherAdmin")
    Call<ClassSubjectResponse> getAllBatchesOfTeacherAdmin(@Field("client_client_id") String client_client_id, @Field("isAdmin") String isAdmin,
                                                           @Field("client_user_id") String client_user_id);

    @POST("getAllClassesWithSubjects")
    Call<ClassSubjectResponse> getAllClassesWithSubjects();

    /**
     * Sends a token besides the two ids and isAdmin, as every call with a token field does.
     */
    @FormUrlEncoded
    @POST("getAllNoticesOfUser")
    Call<ClassSubjectResponse> getAllNoticesOfUser(@Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                   @Field("isAdmin") String isAdmin, @Field("token") String token);

    /**
     * Keyed by test_id and client_user_id, with a token.
     */
    @FormUrlEncoded
    @POST("getAnswersOfStudent")
    Call<ClassSubjectResponse> getAnswersOfStudent(@Field("test_id") String test_id, @Field("client_user_id") String client_user_id,
                                                   @Field("token") String token);

    /**
     * The filter calls send client_id, not client_client_id, and name the batch client_batch_id. A
     * filter left null does not appear in the form.
     */
    @FormUrlEncoded
    @POST("getAssignmentAnalysisUsingFilter")
    Call<ClassSubjectResponse> getAssignmentAnalysisUsingFilter(@Field("client_user_id") String client_user_id, @Field("class_id") String class_id,
                                                                @Field("client_id") String client_id, @Field("client_batch_id") String client_batch_id,
                                                                @Field("token") String token);

    /**
     * Follows the same filter pattern as the analysis call above, with isAdmin added and no token.
     */
    @FormUrlEncoded
    @POST("getAttachmentsUsingFilter")
    Call<ClassSubjectResponse> getAttachmentsUsingFilter(@Field("client_id") String client_id, @Field("client_user_id") String client_user_id,
                                                         @Field("isAdmin") String isAdmin, @Field("class_id") String class_id,
                                                         @Field("client_batch_id") String client_batch_id);

    /**
     * Takes batch_id, whereas the filter calls name the batch client_batch_id.
     */
    @FormUrlEncoded
    @POST("getBatchDetails")
    Call<SignUpAfterOtpResponse> getBatchDetails(@Field("batch_id") String batch_id);

    /**
     * Its reply is read as SignUpAfterOtpResponse, unlike most read calls here.
     */
    @FormUrlEncoded
    @POST("getBatchInformationOfUser")
    Call<SignUpAfterOtpResponse> getBatchInformationOfUser(@Field("client_client_id") String client_client_id, @Field("client_user_id") String client_user_id);

    /**
     * The only call whose reply is read as BatchList.
     */
    @FormUrlEncoded
    @POST("getBatchesOfTeacher")
    Call<BatchList> getBatchesOfTeacher(@Field("client_user_id") String client_user_id, @Field("token") String token);

    /**
     * The class filter field is class_id_batch here and class_id_user in getUsersUsingFilter, not
     * class_id.
     */
    @FormUrlEncoded
    @POST("getBatchesUsingFilter")
    Call<ClassSubjectResponse> getBatchesUsingFilter(@Field("class_id_batch") String class_id_batch, @Field("client_id") String client_id,
                                                     @Field("subject_id") String subject_id);

    /**
     * Chapters are looked up by class and subject name, not by id; getQuestionsOfChapters in turn
     * takes a chapter_name.
     */
    @FormUrlEncoded
    @POST("getChaptersOfClassSubject")
    Call<ClassSubjectResponse> getChaptersOfClassSubject(@Field("class_name") String class_name, @Field("subject_name") String subject_name);

    /**
     * The coaching-wide list is keyed by client_client_id, while getClassSubjectOfTeacher below is
     * keyed by the user; both send a token.
     */
    @FormUrlEncoded
    @POST("getClassSubjectOfCoaching")
    Call<ClassSubjectResponse> getClassSubjectOfCoaching(@Field("client_client_id") String client_client_id, @Field("token") String token);

    @FormUrlEncoded
    @POST("getClassSubjectOfTeacher")
    Call<ClassSubjectResponse> getClassSubjectOfTeacher(@Field("client_user_id") String client_user_id, @Field("token") String token);

    /**
     * The same teacher key as above, but with no token.
     */
    @FormUrlEncoded
    @POST("getClassWithBatchesOfTeacher")
    Call<ClassSubjectResponse> getClassWithBatchesOfTeacher(@Field("client_user_id") String client_user_id);

    /**
     * Its reply is read as SignUpResponse, the same type as getGCPCredentials.
     */
    @FormUrlEncoded
    @POST("getFilters")
    Call<SignUpResponse> getFilters(@Field("client_id") String client_id);

    @POST("getGCPCredentials")
    Call<SignUpResponse> getGCPCredentials();

    @POST("getLanguages")
    Call<ClassSubjectResponse> getLanguages();

    /** The notifications sent to the user (login, user and batch notifications), newest first. */
    @FormUrlEncoded
    @POST("getNotificationsOfUser")
    Call<ClassSubjectResponse> getNotificationsOfUser(@Field("client_user_id") String client_user_id, @Field("token") String token);

    /**
     * Picks the batch by batch_name. getOfflineTestsOfClass takes class_id instead, and
     * getOfflineTestsUsingFilter takes both class_id and client_batch_id.
     */
    @FormUrlEncoded
    @POST("getOfflineTestsOfBatch")
    Call<ClassSubjectResponse> getOfflineTestsOfBatch(@Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                      @Field("isAdmin") String isAdmin, @Field("batch_name") String batch_name);

    @FormUrlEncoded
    @POST("getOfflineTestsOfClass")
    Call<ClassSubjectResponse> getOfflineTestsOfClass(@Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                      @Field("isAdmin") String isAdmin, @Field("class_id") String class_id);

    @FormUrlEncoded
    @POST("getOfflineTestsUsingFilter")
    Call<ClassSubjectResponse> getOfflineTestsUsingFilter(@Field("client_user_id") String client_user_id, @Field("client_id") String client_id,
                                                          @Field("isAdmin") String isAdmin, @Field("client_batch_id") String client_batch_id,
                                                          @Field("class_id") String class_id);

    /**
     * Coaching-wide analyses are keyed by client_client_id and class_id; the batch ones below use
     * client_batch_id alone.
     */
    @FormUrlEncoded
    @POST("getOverallAnalysisOfAllStudentsOfCoachingOfClass")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoachingOfClass(@Field("client_client_id") String client_client_id, @Field("class_id") String class_id,
                                                                                @Field("token") String token);

    /**
     * The teachers' analysis for one batch; the next call covers a whole coaching and class.
     */
    @FormUrlEncoded
    @POST("getOverallAnalysisOfAllTeachersOfBatch")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfBatch(@Field("client_batch_id") String client_batch_id, @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfAllTeachersOfCoachingOfClass")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoachingOfClass(@Field("client_client_id") String client_client_id, @Field("class_id") String class_id,
                                                                                @Field("token") String token);

    @FormUrlEncoded
    @POST("getOverallAnalysisOfBatch")
    Call<ClassSubjectResponse> getOverallAnalysisOfBatch(@Field("client_batch_id") String client_batch_id, @Field("token") String token);

    /**
     * The general filter form, where any of class_id, client_id and client_batch_id may be left
     * null.
     */
    @FormUrlEncoded
    @POST("getOverallAnalysisUsingFilter")
    Call<ClassSubjectResponse> getOverallAnalysisUsingFilter(@Field("class_id") String class_id, @Field("client_id") String client_id,
                                                             @Field("client_batch_id") String client_batch_id, @Field("token") String token);

    @FormUrlEncoded
    @POST("getQuestionsOfChapters")
    Call<ClassSubjectResponse> getQuestionsOfChapters(@Field("chapter_name") String chapter_name);

    /**
     * Sends only the user and client ids, and its reply is read as SignUpAfterOtpResponse.
     */
    @FormUrlEncoded
    @POST("getRecentData")
    Call<SignUpAfterOtpResponse> getRecentData(@Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id);

    /**
     * The path ends in the plural "Filters", unlike the other filter endpoints. The path string
     * must match the server exactly.
     */
    @FormUrlEncoded
    @POST("getSavedHomeworksUsingFilters")
    Call<ClassSubjectResponse> getSavedHomeworksUsingFilters(@Field("client_user_id") String client_user_id, @Field("isAdmin") String isAdmin,
                                                             @Field("client_id") String client_id, @Field("class_id") String class_id);

    /**
     * Adds a type field to the usual filter fields, alongside isAdmin.
     */
    @FormUrlEncoded
    @POST("getSentAssignmentsUsingFilter")
    Call<ClassSubjectResponse> getSentAssignmentsUsingFilter(@Field("client_user_id") String client_user_id, @Field("class_id") String class_id,
                                                             @Field("client_batch_id") String client_batch_id, @Field("isAdmin") String isAdmin,
                                                             @Field("client_id") String client_id, @Field("type") String type);

    /**
     * id_array is a single text field, so a list of ids has to be encoded into one string before
     * the call.
     */
    @FormUrlEncoded
    @POST("getStudentsOfBatchArray")
    Call<ClassSubjectResponse> getStudentsOfBatchArray(@Field("id_array") String id_array);

    @POST("getStudentsCorner")
    Call<ClassSubjectResponse> getStudentsCorner();

    /**
     * Subjects are looked up by class_id.
     */
    @FormUrlEncoded
    @POST("getSubjectsOfClass")
    Call<ClassSubjectResponse> getSubjectsOfClass(@Field("class_id") String class_id);

    /**
     * status and role_id are further filters, and a null one is left out.
     */
    @FormUrlEncoded
    @POST("getUsersUsingFilter")
    Call<ClassSubjectResponse> getUsersUsingFilter(@Field("class_id_user") String class_id_user, @Field("client_id") String client_id,
                                                   @Field("status") String status, @Field("client_batch_id") String client_batch_id,
                                                   @Field("role_id") String role_id);

    /**
     * Sends the client and user ids, with no filters.
     */
    @FormUrlEncoded
    @POST("getVideos")
    Call<ClassSubjectResponse> getVideos(@Field("client_client_id") String client_client_id, @Field("client_user_id") String client_user_id);

    /**
     * The same fields as getAttachmentsUsingFilter, in another Java order.
     */
    @FormUrlEncoded
    @POST("getVideosUsingFilter")
    Call<ClassSubjectResponse> getVideosUsingFilter(@Field("client_id") String client_id, @Field("client_user_id") String client_user_id,
                                                    @Field("isAdmin") String isAdmin, @Field("class_id") String class_id,
                                                    @Field("client_batch_id") String client_batch_id);

    /**
     * The user name field is "Username" with a capital U here but "username" in createAccount and
     * resetPassword. Form field names are case-sensitive.
     */
    @FormUrlEncoded
    @POST("logInUser")
    Call<SignUpAfterOtpResponse> logInUser(@Field("Username") String Username, @Field("password") String password,
                                           @Field("client_id") String client_id);

    /**
     * The client id field is "clientId" here but "client_id" in the account calls.
     */
    @FormUrlEncoded
    @POST("pinCheck")
    Call<SaveDraftResponse> pinCheck(@Field("pin") String pin, @Field("clientId") String clientId);

    /** Sends a picked file (its bytes as Base64 text) to batches; the reply's result is the stored attachment row. */
    @FormUrlEncoded
    @POST("sendAttachment")
    Call<SignUpAfterOtpResponse> sendAttachment(@Field("attachment_name") String attachment_name, @Field("type") String type,
                                                @Field("file_name") String file_name, @Field("file") String file,
                                                @Field("batch_array") String batch_array, @Field("client_user_id") String client_user_id,
                                                @Field("client_client_id") String client_client_id);

    /**
     * Uses the field names client and client_user, not the _id names used elsewhere. users and
     * tags are single text fields.
     */
    @FormUrlEncoded
    @POST("sendLoginNotification")
    Call<SignUpAfterOtpResponse> sendLoginNotification(@Field("subject") String subject, @Field("title") String title,
                                                       @Field("notification_type") String notification_type, @Field("users") String users,
                                                       @Field("tags") String tags, @Field("client") String client,
                                                       @Field("client_user") String client_user, @Field("token") String token);

    /**
     * Parents are addressed by parent_id_array, and an app_name is sent with the message.
     */
    @FormUrlEncoded
    @POST("sendMessageToParent")
    Call<ClassSubjectResponse> sendMessageToParent(@Field("notice_message") String notice_message, @Field("parent_id_array") String parent_id_array,
                                                   @Field("app_name") String app_name);

    /**
     * Students are addressed by json_id, with the client id and app_name.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToStudents")
    Call<ClassSubjectResponse> sendNoticeMessageToStudents(@Field("notice_message") String notice_message, @Field("json_id") String json_id,
                                                           @Field("client_client_id") String client_client_id, @Field("app_name") String app_name);

    /**
     * Has the same five fields as sendNoticeToUser; only the endpoint path differs.
     */
    @FormUrlEncoded
    @POST("sendNoticeToBatch")
    Call<SignUpAfterOtpResponse> sendNoticeToBatch(@Field("notice_message") String notice_message, @Field("id_array") String id_array,
                                                   @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                   @Field("notice_type") String notice_type);

    @FormUrlEncoded
    @POST("sendNoticeToUser")
    Call<SignUpAfterOtpResponse> sendNoticeToUser(@Field("notice_message") String notice_message, @Field("id_array") String id_array,
                                                  @Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id,
                                                  @Field("notice_type") String notice_type);

    /**
     * The batch notification uses message and batch_id, while the user one below uses
     * notice_message and id_array; both carry title, type and topics.
     */
    @FormUrlEncoded
    @POST("sendNotificationForBatch")
    Call<ClassSubjectResponse> sendNotificationForBatch(@Field("message") String message, @Field("title") String title,
                                                        @Field("type") String type, @Field("batch_id") String batch_id,
                                                        @Field("topics") String topics, @Field("client_client_id") String client_client_id,
                                                        @Field("client_user_id") String client_user_id);

    @FormUrlEncoded
    @POST("sendNotificationForUser")
    Call<ClassSubjectResponse> sendNotificationForUser(@Field("notice_message") String notice_message, @Field("title") String title,
                                                       @Field("type") String type, @Field("id_array") String id_array,
                                                       @Field("topics") String topics, @Field("client_client_id") String client_client_id,
                                                       @Field("client_user_id") String client_user_id);

    /**
     * ActivityEditUserProfile passes null for every field it did not show (the parent fields for
     * non-students). user_id is the text form of a Double, so 42.0 is sent as "42.0".
     */
    @FormUrlEncoded
    @POST("updateUserProfile")
    Call<SignUpAfterOtpResponse> updateUserProfile(@Field("user_id") String user_id, @Field("first_name") String first_name,
                                                   @Field("last_name") String last_name, @Field("contact") String contact,
                                                   @Field("parent_name") String parent_name, @Field("parent_contact") String parent_contact,
                                                   @Field("gender") String gender, @Field("email") String email, @Field("address") String address);

    /**
     * Has the same four fields as resetPassword, with pin and username in the other order among
     * the Java parameters.
     */
    @FormUrlEncoded
    @POST("createAccount")
    Call<SignUpAfterOtpResponse> createAccount(@Field("pin") String pin, @Field("username") String username,
                                               @Field("password") String password, @Field("client_id") String client_id);

    @FormUrlEncoded
    @POST("resetPassword")
    Call<SignUpAfterOtpResponse> resetPassword(@Field("username") String username, @Field("pin") String pin,
                                               @Field("password") String password, @Field("client_id") String client_id);
}
