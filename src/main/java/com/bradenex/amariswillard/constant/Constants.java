/*
 * Holds string and number keys shared across the app: server and share URLs, app package names,
 * intent extra names, preference keys and social-login field names, so senders and readers use the
 * same literal.
 */
package com.bradenex.amariswillard.constant;

public class Constants {

  private static final String BASE_URL = "https://api.sharehub.example/";

  public static final String API_URL = BASE_URL + "Service.svc/";

  public static final String AES_SECRET_KEY = "AES_SECRET_KEY_PLACEHOLDER";

  public static final String APP_USER = "Dana Rivers";

  public static final String APP_FILTER = "DanaRivers";

  /**
   * Format templates filled with String.format, each %s taking one argument in order.
   */
  public static final String URL_SHARE_WITH_TWITTER = "https://twitter.com/intent/tweet?text=%s";
  public static final String URL_SHARE_WITH_FACEBOOK = "https://www.facebook.com/sharer/sharer.php?u=%s";
  public static final String URL_SHARE_WITH_LINKED_IN = "https://www.linkedin.com/shareArticle?mini=true&url=%s";
  /**
   * Takes two arguments: the text first, then the URL.
   */
  public static final String URL_SHARE_WITH_SCUTIFY = "https://www.sharehub.example/embed/share.html?t=From newsfeed.example: %s&u=%s";
  public static final String URL_TERMS = "http://www.newsfeed.example/terms.html";
  public static final String URL_ARTICLE = "http://www.newsfeed.example/redirect.ashx?q=%s";
  public static final String URL_BRADENEX_VOICE = "http://www.newsfeed.example/tts-article.html?q=%s";
  /**
   * Has no scheme, unlike the other URLs.
   */
  public static final String URL_SHARE_ARTICLE = "www.newsfeed.example/hdl/%s";

  // Package
  public static final String PACKAGE_TWITTER = "com.twitter.android";
  public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
  public static final String PACKAGE_LINKED_IN = "com.linkedin.android";

  // Intent
  public static final String INTENT_MEDIA = "intent_media";
  public static final String INTENT_ARTICLE = "intent_article";
  public static final String INTENT_COMMENT_COUNT = "intent_comment_count";
  public static final String INTENT_UPDATE_CMT_COUNT = "intent_update_cmt_count";
  /**
   * UserAdapter sends the row user's id under this key and its name under INTENT_USER_NAME when
   * opening DashboardActivity.
   */
  public static final String INTENT_UID = "intent_uid";
  public static final String INTENT_BROWSER_URL = "intent_browser_url";
  public static final String INTENT_USER_NAME = "intent_user_name";
  public static final String INTENT_COMMENT = "intent_is_comment";
  public static final String INTENT_CATEGORY = "intent_category";
  public static final String INTENT_SEARCH_QUERY = "intent_search_query";
  public static final String INTENT_BRADENEX_POS = "intent_bradenex_position";
  public static final String INTENT_BRADENEX_SCHEME = "intent_bradenex_scheme";
  public static final String INTENT_BRANCH = "intent_branch";

  // Pref
  public static final String PREF_UID = "pref_user_id";
  /**
   * Read with PREF_UID and PREF_USERNAME by UserAdapter for the follow request; an empty stored
   * uid there means not logged in.
   */
  public static final String PREF_TKN = "pref_user_tkn";
  public static final String PREF_USERNAME = "pref_username";
  public static final String PREF_BLOCKED_COMMENTS = "pref_blocked_comment";
  public static final String PREF_INSTRUCTOR_SHOWN = "instructor_shown";

  public static final String RANDOM_IV = "RandomIv";
  /**
   * An int, matching the int limit parameters of the paged endpoints.
   */
  public static final int QUERY_LIMIT = 30;

  // Social User
  public static final String TWITTER_ID = "TwitterId";
  public static final String FACEBOOK_ID = "FacebookId";

  // Branch
  public static final String BRADENEX_USER = "bradenexUser";
}
