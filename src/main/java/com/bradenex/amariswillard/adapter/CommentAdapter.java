/*
 * Feeds a RecyclerView with a post detail screen. Row 0 shows the post, row 1 summarizes who liked
 * it, and each later row shows a comment. mComments holds the post at index 0 followed by the
 * comments, so a comment at row r comes from index r - 1, and the likes row adds one to the count.
 * The constructor shows a loading dialog and calls getLikes. That callback fills mLikes, redraws
 * rows 0 and 1 and dismisses the dialog. Like and dislike taps go through userAction, which posts
 * to the server, stores the returned like count on the post and calls getLikes again.
 */
package com.bradenex.amariswillard.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.AccountActivity;
import com.bradenex.amariswillard.activity.ArticleActivity;
import com.bradenex.amariswillard.activity.DashboardActivity;
import com.bradenex.amariswillard.activity.MediaActivity;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.CategoryButtonView;
import com.bradenex.amariswillard.view.LoadingDialog;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys for the two fixed rows. Comment rows use the base adapter's default type 0,
     * so neither key may be 0.
     */
    private final int TYPE_LIKES = 20;
    private final int TYPE_BRADENEX = 10;

    /**
     * Post at index 0, then comments. It is the caller's list held by reference, so blocking a
     * comment removes the entry from the caller's list too.
     */
    private List<BaseEntity> mComments;
    /**
     * Users who liked the post, as last loaded by getLikes. It stays null until a reply arrives,
     * and is reset to null on failure or an empty body.
     */
    private List<CommentEntity> mLikes;
    private Activity mAct;
    /**
     * The loading dialog currently shown. userAction replaces it, and it is dismissed by either
     * getLikes callback or by a userAction failure.
     */
    private Dialog mDialog;

    /**
     * Width of the default display in pixels. It is used as the post image height, so the image is
     * as tall as the screen is wide.
     */
    private int screenSize;


    public CommentAdapter(Activity act, List<BaseEntity> comments) {
        mAct = act;
        mComments = comments;
        mDialog = LoadingDialog.show(mAct);

        Display display = mAct.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenSize = size.x;

        getLikes();
    }

    /**
     * Any view type other than the two constants, in practice the default 0, gets the comment
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_BRADENEX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_category, parent, false);
            holder = new BradeNexViewHolder(view);
        } else if ( viewType == TYPE_LIKES ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_comment_like, parent, false);
            holder = new LikeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_comment, parent, false);
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int pos) {
        switch (getItemViewType(pos)) {
            case TYPE_BRADENEX:
                BradeNexViewHolder holder = (BradeNexViewHolder) holder1;
                // Position 0 is always mComments.get(0), which must be a BradeNexEntity or the cast
                // throws.
                BradeNexEntity bradeNex = (BradeNexEntity) mComments.get(pos);

                // The media value is mapped by Utilities.getMedia. Only the results 1 and 2 reveal
                // the play button below.
                int media = Utilities.getMedia(bradeNex.getMedia());
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();

                // Playable media types show the play button
                switch (media) {
                    case 1:
                    case 2:
                        holder.btnPlay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.btnPlay.setVisibility(View.GONE);
                        break;
                }

                // The image's own LayoutParams object, with its height set to the screen width, is
                // handed to both the blur overlay and the image, so the two stay the same size.
                params.height = screenSize;
                holder.rlButtons.setVisibility(View.VISIBLE);
                // Lifts any line limit the recycled view might carry, so the whole title is shown.
                holder.txtTitle.setMaxLines(Integer.MAX_VALUE);
                holder.viewBlur.setLayoutParams(params);
                holder.imageView.setLayoutParams(params);

                // Convert title
                String strBradeNex = Utilities.removeUrl(bradeNex.getText());
                Calendar calendar = Calendar.getInstance();
                // getRelativeTimeSpanString gives text such as "5 minutes ago", measured from now
                // with one-minute resolution.
                String strNumDay = DateUtils.getRelativeTimeSpanString(
                        bradeNex.getCreatedDate().getDate(),
                        calendar.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
                // For example "5 minutes ago by @ann".
                String strInfo = String.format("%s by @%s", strNumDay, bradeNex.getUserName());

                // The voice button is enabled only when the audio value is neither null nor empty.
                if (bradeNex.getAudio() != null && !bradeNex.getAudio().equals(""))
                    holder.btnVoice.setEnable(true);
                else
                    holder.btnVoice.setEnable(false);

                holder.txtInfo.setText(strInfo);
                holder.txtTitle.setText(strBradeNex);


                String imgUrl = bradeNex.getImage();

                holder.btnLike.setText(String.valueOf(bradeNex.getLike()));
                holder.btnComment.setText(String.valueOf(bradeNex.getCommentCount()));

                // The comment button shows the count but gets no click listener below. Like,
                // dislike, voice, play and the image do get one.
                holder.btnComment.setEnable(false);

                Utilities.displayImage(mAct, holder.imageView, imgUrl, pos, true);
                holder.btnShare.setVisibility(View.GONE);

                // One listener per bind carries this post. It dispatches on the tapped view's id.
                ViewClick onClick = new ViewClick(bradeNex);

                holder.btnPlay.setOnClickListener(onClick);

                holder.btnLike.setOnClickListener(onClick);
                holder.btnVoice.setOnClickListener(onClick);
                holder.imageView.setOnClickListener(onClick);
                holder.btnDislike.setOnClickListener(onClick);
                break;

            // Uses the post's like count. More than 4 likes shows a count such as "7 LIKES" that
            // opens the full list. From 1 to 4 likes with mLikes loaded shows each name as a link.
            // Zero likes, or mLikes not loaded, shows the no_likes_yet text.
            case TYPE_LIKES:
                BradeNexEntity liked = (BradeNexEntity) mComments.get(0);

                LikeHolder likeHolder = (LikeHolder) holder1;

                if (liked.getLike() > 4) {
                    likeHolder.txtLikes.setText(String.format("%s LIKES", liked.getLike()));
                    likeHolder.txtLikes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLikesDialog();
                        }
                    });
                } else {
                    if (mLikes == null || liked.getLike() == 0) {
                        likeHolder.txtLikes.setText(mAct.getString(R.string.no_likes_yet));
                    } else {
                        // Builds text like " @ann @bob"; the leading space makes the first token
                        // start after index 0, which linkUserNames relies on.
                        String name = "";
                        for (CommentEntity like : mLikes) {
                            name += " @" + like.getUserName();
                        }
                        likeHolder.txtLikes.setText(name);
                        linkUserNames(likeHolder.txtLikes, name);
                    }
                }
                break;

            default:
                // Rows 0 and 1 have no list entry of their own, so row 2 reads mComments index 1,
                // the first comment.
                final CommentEntity comment = (CommentEntity) mComments.get(pos - 1);
                final CommentViewHolder commentHolder = (CommentViewHolder) holder1;

                commentHolder.txtTime.setText(comment.getPosted().getTimeAgo());
                commentHolder.txtComment.setText(comment.getComment());
                commentHolder.txtName.setText(String.format("@%s", comment.getUserName()));

                // Tapping the name opens DashboardActivity for that commenter, passing the user
                // name and id.
                commentHolder.txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mAct, DashboardActivity.class);
                        intent.putExtra(Constants.INTENT_USER_NAME, comment.getUserName());
                        intent.putExtra(Constants.INTENT_UID, comment.getUserId());
                        mAct.startActivity(intent);
                    }
                });

                commentHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Whichever option the user picks, the comment's id is saved to the
                        // blocked-comments preference and the comment is removed from the list.
                        Utilities.showOptionsDialog(mAct, v, comment.getId(), new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseEntity object, int pos) {

                                Utilities.saveBlockedMedias( Constants.PREF_BLOCKED_COMMENTS, comment.getId() );
                                mComments.remove(comment);
                                // This row's adapter position; the callback's pos is not a row.
                                notifyItemRemoved( commentHolder.getAdapterPosition() );
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Only rows 0 and 1 get a special type. Every later row falls back to the base adapter's
     * default.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BRADENEX;
        } else if ( position == 1)
            return TYPE_LIKES;
        else
            return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the likes summary. A post plus 3 comments is 4 entries and gives 5
        // rows: post, likes and 3 comments. A null list gives no rows.
        return mComments == null ? 0 : mComments.size() + 1;
    }

    /**
     * Starts MediaActivity with request code 0, passing the post's media value.
     */
    private void playMedia(String media) {
        Intent mediaIntent = new Intent(mAct, MediaActivity.class);
        mediaIntent.putExtra(Constants.INTENT_MEDIA, media);
        mAct.startActivityForResult(mediaIntent, 0);
    }

    /**
     * A stored user id must be non-empty. Otherwise an alert asks the user to log in, and its
     * positive button opens AccountActivity. Ids not listed in the switch do nothing.
     */
    private void buttonsOnClick(int viewId, BradeNexEntity bradeNex) {
        String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");

        if (uid != null && !uid.equals("")) {

            switch (viewId) {

                case R.id.category_item_btn_like:
                    userAction(bradeNex, "like");
                    break;

                case R.id.category_item_btn_dislike:
                    userAction(bradeNex, "dislike");
                    break;

                case R.id.category_item_btn_voice:
                    // Builds the text-to-speech page address from the post id and shows it in the
                    // voice dialog.
                    String url = String.format("http://www.newsreader.example/tts-article.html?q=%s", bradeNex.getId());
                    Utilities.showVoiceDialog(mAct, url);
                    break;

            }

        } else {
            Utilities.showAlertDialog(mAct, mAct.getString(R.string.app_name), mAct.getString(R.string.log_in_first),
                    mAct.getString(R.string.ok), mAct.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAct.startActivity(new Intent(mAct, AccountActivity.class));
                        }
                    }, null, true);
        }

    }

    /**
     * Sends {"action": {Token, UserId, Username, UserAction, BradenexId}} built from the stored
     * login values. On a response it copies the returned like count onto the post, if a body came
     * back. It then calls getLikes, which redraws rows 0 and 1 and closes the dialog. On failure
     * it only closes the dialog.
     */
    private void userAction(BradeNexEntity bradeNex, String action) {

        mDialog = LoadingDialog.show(mAct);

        String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
        String tkn = CustomPreferences.getPreferences(Constants.PREF_TKN, "");
        String name = CustomPreferences.getPreferences(Constants.PREF_USERNAME, "");
        JsonObject jObject = new JsonObject();

        jObject.addProperty("Token", tkn);
        jObject.addProperty("UserId", uid);
        jObject.addProperty("Username", name);
        jObject.addProperty("UserAction", action);

        jObject.addProperty("BradenexId", bradeNex.getId());

        JsonObject jDataObject = new JsonObject();
        jDataObject.add("action", jObject);

        new DataApi().getInterface()
                .userActions(jDataObject)
                .enqueue(new Callback<CommentEntity>() {
                    @Override
                    public void onResponse(Call<CommentEntity> call, Response<CommentEntity> response) {

                        CommentEntity comment = response.body();

                        if (comment != null)
                            bradeNex.setLike(comment.getLike());

                        getLikes();
                    }

                    @Override
                    public void onFailure(Call<CommentEntity> call, Throwable t) {
                        Utilities.dismissDialog(mDialog);
                    }
                });

    }

    /**
     * Nothing is requested when there is no post at index 0. The request asks for the users who
     * liked the post with that entry's id.
     */
    private void getLikes() {

        if ( mComments == null || mComments.size() == 0 )
            return;

        new DataApi().getInterface()
                .getLikedUsers(mComments.get(0).getId())
                .enqueue(new Callback<CommentEntity>() {
                    @Override
                    public void onResponse(Call<CommentEntity> call, Response<CommentEntity> response) {

                        if ( response.body() != null ) {
                            mLikes = response.body().getLikes();
                        } else
                            mLikes = null;
                        // Rows 0 and 1 are both redrawn, so the post's like button and the likes
                        // summary reflect any count changed by userAction.
                        notifyItemRangeChanged(0, 2);
                        Utilities.dismissDialog(mDialog);
                    }

                    @Override
                    public void onFailure(Call<CommentEntity> call, Throwable t) {
                        // The rows showing like data are redrawn, so no name is left to tap.
                        mLikes = null;
                        notifyItemRangeChanged(0, 2);
                        Utilities.dismissDialog(mDialog);
                    }
                });
    }

    /**
     * Opens an untitled, full-width dialog whose RecyclerView lists mLikes through LikesAdapter.
     */
    private void showLikesDialog() {
        Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_likes);

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        RecyclerView recyclerView = ButterKnife.findById(dialog, R.id.dialog_likes_rv);

        Utilities.setLayoutManager(mAct, recyclerView, true, true, true);

        LikesAdapter adapter = new LikesAdapter(mAct, mLikes);
        recyclerView.setAdapter(adapter);

        dialog.show();
    }

    private void linkUserNames(TextView view, String text ) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) view.getText();

        Integer[] indices = getIndices(text, ' ');
        int start = 0;
        int end = 0;

        // The loop runs once past the last space, so the final token, which ends at the text's
        // end, is also handled.
        for (int i = 0; i <= indices.length; i++) {
            end = i < indices.length ? indices[i] : spans.length();
            String s = text.subSequence(start, end).toString();
            if (s.length() > 0) {
                ClickableSpan span = null;

                if (s.charAt(0) == '@') {
                    span = getClickableSpan(i);
                }

                if (span != null) {
                    spans.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Skips the separating space so the next token starts at its first character.
            start = end + 1;
        }
    }

    /**
     * The returned span opens DashboardActivity for the liker at pos - 1, and draws its text bold
     * without an underline.
     */
    private ClickableSpan getClickableSpan(final int pos) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Relies on the one-based token index from linkUserNames; the text must stay in
                // step with mLikes.
                CommentEntity like = mLikes.get(pos - 1);

                Intent intent = new Intent(mAct, DashboardActivity.class);
                intent.putExtra(Constants.INTENT_USER_NAME, like.getUserName());
                intent.putExtra(Constants.INTENT_UID, like.getUserId());
                mAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                Typeface tf = ds.getTypeface();
                // Derives a bold face from whatever typeface the paint already has, keeping its
                // family.
                Typeface tf2 = Typeface.create(tf, Typeface.BOLD);

                ds.setUnderlineText(false);
                ds.setTypeface(tf2);
            }
        };
    }

    private Integer[] getIndices(String s, char c) {
        s = s.replace("\n", " ");
        int pos = s.indexOf(c, 0);
        List<Integer> indices = new ArrayList<>();
        while (pos != -1) {
            indices.add(pos);
            pos = s.indexOf(c, pos + 1);
        }
        return indices.toArray(new Integer[indices.size()]);
    }

    /**
     * Dispatches taps on the post row by view id. Play opens the media, and the image opens the
     * article only when a link is non-empty. Every other id, namely like, dislike and voice, goes
     * to buttonsOnClick with the same post.
     */
    private class ViewClick implements View.OnClickListener {
        private BradeNexEntity bradeNex;

        ViewClick(BradeNexEntity bradeNex) {
            this.bradeNex = bradeNex;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.category_item_btn_play:
                    playMedia(bradeNex.getMedia());
                    break;

                case R.id.category_item_image_view:
                    // Open article
                    if (bradeNex.getLink() != null && !bradeNex.getLink().equals("")) {
                        Intent intentArticle = new Intent(mAct, ArticleActivity.class);
                        intentArticle.putExtra(Constants.INTENT_ARTICLE, bradeNex);
                        mAct.startActivity(intentArticle);
                    }
                    break;

                default:
                    buttonsOnClick(v.getId(), bradeNex);
                    break;
            }
        }
    }

    /**
     * Post row widgets. The constructor fills them through ButterKnife.bind, which uses the
     * matching ViewBinder, so these fields must stay package-visible.
     */
    class BradeNexViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.category_item_btn_share)
        TextView btnShare;
        @Bind(R.id.category_item_ll_bot)
        LinearLayout llBotText;
        @Bind(R.id.category_item_image_view)
        ImageView imageView;
        @Bind(R.id.category_item_title)
        TextView txtTitle;
        @Bind(R.id.category_item_info)
        TextView txtInfo;
        @Bind(R.id.category_item_blur)
        View viewBlur;
        @Bind(R.id.category_item_btn_play)
        ImageView btnPlay;
        @Bind(R.id.category_item_rl_buttons)
        RelativeLayout rlButtons;
        @Bind(R.id.category_item_btn_like)
        CategoryButtonView btnLike;
        @Bind(R.id.category_item_btn_dislike)
        CategoryButtonView btnDislike;
        @Bind(R.id.category_item_btn_voice)
        CategoryButtonView btnVoice;
        @Bind(R.id.category_item_btn_cmt)
        CategoryButtonView btnComment;

        BradeNexViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Comment row widgets, filled by ButterKnife.bind in the constructor.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.comment_txt_name)
        TextView txtName;
        @Bind(R.id.comment_txt_time)
        TextView txtTime;
        @Bind(R.id.comment_txt)
        TextView txtComment;
        @Bind(R.id.comment_btn_more)
        ImageView btnMore;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Likes-summary row. Its single text field is filled by ButterKnife.bind in the constructor.
     */
    class LikeHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.comment_txt_likes)
        TextView txtLikes;

        LikeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
