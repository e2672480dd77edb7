/*
 * Plain value holder for one notice: the constructor copies each argument into its public field,
 * with no checks or conversion.
 */
package com.gardanex.ingenium.fts.Activity.Model;

/**
 * One notice of the notice board. notice_time holds epoch seconds as text.
 */
public class Notice {

    public String first_name, last_name, notice_text, notice_time, profile_image;
    public Double client_user_client_user_id, notice_id;

    public Notice(String first_name, String last_name, String notice_text, String time_of_notice,
                  Double client_user_client_user_id, Double notice_id, String profile_image) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.notice_text = notice_text;
        // The parameter time_of_notice is stored as notice_time; callers pass the two ids after
        // the time, and profile_image last.
        this.notice_time = time_of_notice;
        this.client_user_client_user_id = client_user_client_user_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }
}
