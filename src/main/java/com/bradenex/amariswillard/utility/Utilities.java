/*
 * Static helpers that the screens call directly, apart from showShareDialog, which needs an
 * instance. Several read the session and stored lists from CustomPreferences, so they work only
 * after it has been initialised. The blocked store is one comma-separated id string per key:
 * saveBlockedMedias appends to it and removeBlockedMedia filters a list against it. Sharing runs
 * removeUrl and encode over the item, then share tries the target app and falls back to
 * openBrowser with a web address.
 */
package com.bradenex.amariswillard.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.view.MyLayoutManager;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by the screens: lists, images, dialogs, sharing and the blocked-comment store.
 */
public class Utilities {
    /**
     * One client for every image load, so requests share its connection pool and threads.
     */
    private static final OkHttpClient sImageClient = new OkHttpClient();

    /**
     * Gives the list a new MyLayoutManager and returns it.
     */
    public static MyLayoutManager setLayoutManager(Context ctx, RecyclerView recyclerView, boolean isVertical,
                                                   boolean reverseLayout, boolean hasFixedSize) {
        // isVertical picks the orientation; reverseLayout lays rows out from the end.
        MyLayoutManager manager = new MyLayoutManager(ctx, isVertical ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL, reverseLayout);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(hasFixedSize);
        return manager;
    }

    /**
     * The kind of an item's media: 1 a video, 2 a sound, both playable by MediaActivity; 0 none or
     * anything else.
     */
    public static int getMedia(String media) {
        if (media == null) return 0;
        String path = Uri.parse(media).getPath();
        // Uri.getPath is null for addresses with no path, such as mailto: ones, which count as no
        // media.
        if (path == null) return 0;
        path = path.toLowerCase();
        if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm")) return 1;
        if (path.endsWith(".mp3") || path.endsWith(".m4a") || path.endsWith(".aac") || path.endsWith(".ogg")) return 2;
        return 0;
    }

    /**
     * The text without its web addresses, trimmed.
     */
    public static String removeUrl(String text) {
        if (text == null) return null;
        return text.replaceAll("(https?://|www\\.)\\S*", "").replaceAll("\\s+", " ").trim();
    }

    /**
     * Loads the image at url into the view. The url is kept as the view's tag, so a recycled row
     * only shows the image it asked for last.
     */
    public static void displayImage(final Activity act, final ImageView imageView, final String url, int pos,
                                    final boolean isFade) {
        // Cleared first so a recycled row does not keep the previous item's image while this one
        // loads.
        imageView.setImageDrawable(null);
        imageView.setTag(url);
        // A null or empty url leaves the view blank, with the tag set to that value.
        if (url == null || url.equals("")) return;
        // Asynchronous; failures are dropped and the view stays blank.
        sImageClient.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) return;
                InputStream stream = body.byteStream();
                // Decoding happens on OkHttp's background thread; only setting the bitmap goes to
                // the UI thread.
                final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                // Closed once decoding has consumed the stream, freeing the connection.
                body.close();
                // Undecodable data leaves the view blank.
                if (bitmap == null) return;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the view has since been given another url, this late image is
                        // dropped.
                        if (!url.equals(imageView.getTag())) return;
                        imageView.setImageBitmap(bitmap);
                        if (isFade) {
                            // Starting from fully transparent makes the 200 ms animation fade the
                            // image in.
                            imageView.setAlpha(0f);
                            imageView.animate().alpha(1f).setDuration(200).start();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the item aloud: a dialog showing the voice page at url.
     */
    public static void showVoiceDialog(Activity act, String url) {
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(act);
        // With a WebViewClient set, links clicked inside stay in this view instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * An empty negative text means no negative button.
     */
    public static void showAlertDialog(Context ctx, String title, String message, String positive, String negative,
                                       DialogInterface.OnClickListener posListener,
                                       DialogInterface.OnClickListener negListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, posListener)
                .setCancelable(cancelable);
        // Both null and empty mean no negative button; the positive button is always added.
        if (negative != null && !negative.equals("")) {
            builder.setNegativeButton(negative, negListener);
        }
        builder.show();
    }

    public static void dismissDialog(Dialog dialog) {
        // Accepts null and a dialog already closed, e.g. when the screen dismissed it first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void hideSoftKeyBoard(Activity act) {
        View view = act.getCurrentFocus();
        // With nothing focused there is no window token to hide from, so the keyboard is left as
        // is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A menu at the anchor offering to report the comment. Reporting sends it to the server, then
     * tells the listener, whatever the answer, so the comment can be hidden.
     */
    public static void showOptionsDialog(Activity act, View anchor, final String commentId,
                                         final OnItemClickListener listener) {
        PopupMenu menu = new PopupMenu(act, anchor);
        menu.getMenu().add("Report");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The body sent is {report: {Token, UserId, ContentId}} with the stored session; a
                // signed-out user sends an empty token and id.
                JsonObject jObject = new JsonObject();
                jObject.addProperty("Token", CustomPreferences.getPreferences(Constants.PREF_TKN, ""));
                jObject.addProperty("UserId", CustomPreferences.getPreferences(Constants.PREF_UID, ""));
                jObject.addProperty("ContentId", commentId);
                JsonObject jDataObject = new JsonObject();
                jDataObject.add("report", jObject);
                new UserApi().getInterface().reportComment(jDataObject).enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        // The body may be null on an error reply; the listener is called either
                        // way, always with position 0.
                        listener.onItemClick(response.body(), 0);
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        // A network failure still reaches the listener, with null.
                        listener.onItemClick(null, 0);
                    }
                });
                return true;
            }
        });
        menu.show();
    }

    /**
     * Adds id to the comma-separated ids stored under key.
     */
    public static void saveBlockedMedias(String key, String id) {
        String ids = CustomPreferences.getPreferences(key, "");
        // E.g. stored "" then id 7 gives "7"; adding 9 then gives "7,9". An id already present is
        // appended again.
        CustomPreferences.setPreferences(key, ids.equals("") ? id : ids + "," + id);
    }

    /**
     * Removes from the given list, in place, every entity whose id is stored under key, and
     * returns that same list.
     */
    public static List<BaseEntity> removeBlockedMedia(String key, List<BaseEntity> list) {
        List<String> ids = Arrays.asList(CustomPreferences.getPreferences(key, "").split(","));
        // The list must allow removal; a fixed-size or read-only list throws here when a stored id
        // matches.
        Iterator<BaseEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().getId())) {
                // Removing through the iterator is what lets items be dropped while walking the
                // list without ConcurrentModificationException.
                iterator.remove();
            }
        }
        return list;
    }

    public static boolean isValidEmail(String email) {
        // Null is not valid; otherwise the platform's email pattern must match the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void openBrowser(Activity act, String url) {
        // With no app to handle the address, startActivity throws ActivityNotFoundException.
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Offers the share targets; the chosen app gets the item's text and share link when it is
     * installed, its web page otherwise.
     */
    public void showShareDialog(final Activity act, final BradeNexEntity bradeNex) {
        // Addresses are taken out of the text since the share link is added separately.
        final String text = removeUrl(bradeNex.getText());
        // The item's id fills the share-link template.
        final String link = String.format(Constants.URL_SHARE_ARTICLE, bradeNex.getId());
        String[] targets = {"Twitter", "Facebook", "LinkedIn", "ShareHub"};
        new AlertDialog.Builder(act).setItems(targets, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        // Twitter gets text and link together; the next two targets get only the
                        // link.
                        share(act, Constants.PACKAGE_TWITTER, text + " " + link,
                                String.format(Constants.URL_SHARE_WITH_TWITTER, encode(text + " " + link)));
                        break;
                    case 1:
                        share(act, Constants.PACKAGE_FACEBOOK, link,
                                String.format(Constants.URL_SHARE_WITH_FACEBOOK, encode(link)));
                        break;
                    case 2:
                        share(act, Constants.PACKAGE_LINKED_IN, link,
                                String.format(Constants.URL_SHARE_WITH_LINKED_IN, encode(link)));
                        break;
                    default:
                        // Any other choice, the fourth, opens a web page built from the encoded
                        // text and link.
                        openBrowser(act, String.format(Constants.URL_SHARE_WITH_SCUTIFY, encode(text), encode(link)));
                        break;
                }
            }
        }).show();
    }

    private static void share(Activity act, String packageName, String text, String webUrl) {
        try {
            // Throws NameNotFoundException when the app is not installed, which sends control to
            // the web fallback.
            act.getPackageManager().getPackageInfo(packageName, 0);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Pinning the package sends the text straight to that app instead of the system
            // chooser.
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            act.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            openBrowser(act, webUrl);
        }
    }

    private static String encode(String text) {
        try {
            // Encodes for a query string, so spaces become + and & becomes %26: "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch returns the raw text only in theory.
            return text;
        }
    }
}
