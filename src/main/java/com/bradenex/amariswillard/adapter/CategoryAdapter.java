/*
 * Feeds a RecyclerView of BradeNexEntity items in which the first visible row is expanded and the
 * rows below it are collapsed. An expanded row has a square image, the full title and its action
 * buttons; a collapsed row has a minimum image height. onBindViewHolder sets this initial state.
 * The host then calls onScroll with each drag delta, which resizes the row just below the first
 * visible one. It then calls finishScroll to snap rows to expanded or collapsed and align them
 * with the layout manager. The isUp and mBuff fields carry scroll direction and sub-pixel
 * remainder between those calls. Touches on a row's buttons open the article, share, media, a
 * voice dialog, or a like/dislike request.
 */
package com.bradenex.amariswillard.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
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
import com.bradenex.amariswillard.activity.MediaActivity;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.CategoryButtonView;
import com.bradenex.amariswillard.view.LoadingDialog;
import com.bradenex.amariswillard.view.MyLayoutManager;
import com.bradenex.amariswillard.view.ResizeAnimation;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * Fraction of a pixel left over from the last onScroll height change. It is fed into the next
     * change so that small deltas are not lost when the height is truncated to an int.
     */
    private float mBuff;
    /**
     * Screen height minus screen width. This is the size of the invisible trailing row, which
     * leaves room below the last real item so it can scroll to the top.
     */
    private int bottomHeight;
    /**
     * Direction of the last non-zero onScroll delta, true when it was positive. finishScroll reads
     * it and then resets it to false.
     */
    private boolean isUp;
    /**
     * Display width in pixels. It is used as the expanded image height, so an expanded image is
     * square.
     */
    private int screenSize;
    private Activity mAct;
    private boolean showAuthor;
    private MyLayoutManager mManager;
    private OnItemClickListener mItemClickListener;
    private List<BradeNexEntity> mData;
    /**
     * Duration in milliseconds for the expand animation and the text fade animations.
     */
    private int animationTime = 150;
    private int minHeight;
    /**
     * Height thresholds at which onScroll shows or hides the text block and buttons while a row is
     * resized.
     */
    private int showTextTop, showTextBot;
    private OnScrolledToTop mTopListener;

    public void setTopListener(OnScrolledToTop listener) {
        mTopListener = listener;
    }

    public CategoryAdapter(Activity act, OnItemClickListener itemClickListener,
                           MyLayoutManager manager, List<BradeNexEntity> data,
                           boolean showAuthor) {
        mAct = act;
        mData = data;
        this.showAuthor = showAuthor;
        mManager = manager;
        mItemClickListener = itemClickListener;
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize = size.x;
        minHeight = act.getResources().getDimensionPixelSize(
            R.dimen.list_min_height);
        int textShow = act.getResources().getDimensionPixelSize(
            R.dimen.list_show_text_height);
        // Example: with a width of 1080, textShow of 200 and minHeight of 300, text appears when a
        // growing image passes 880. It disappears when a shrinking image reaches 500 or less.
        showTextTop = screenSize - textShow;
        showTextBot = minHeight + textShow;
        bottomHeight = size.y - size.x;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(
        ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
            R.layout.layout_item_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // last item out the screen
        if (position >= mData.size()) {
            // The extra row beyond the data is sized screen width by (height minus width) and
            // hidden, so it only takes up space.
            viewHolder.itemView
                .setLayoutParams(new RecyclerView.LayoutParams(screenSize,
                    bottomHeight));
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            // others; a holder last used for the padding row gets its row size and visibility back
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
            viewHolder.itemView.setVisibility(View.VISIBLE);
            BradeNexEntity bradeNex = mData.get(position);
            LayoutParams params = viewHolder.imageView.getLayoutParams();
            // When no row is laid out yet, this returns a negative value. The fallback to position
            // then treats the row being bound as the current one, so it is expanded.
            int current = mManager.findFirstVisibleItemPosition();
            if (current < 0)
                current = position;
            // first item and item is visible
            if (position == 0 || position <= current) {
                // check article media
                switch (Utilities.getMedia(bradeNex.getMedia())) {
                    case 1:
                    case 2:
                        viewHolder.btnPlay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.btnPlay.setVisibility(View.GONE);
                }
                params.height = screenSize;
                viewHolder.llBotText.setAlpha(1);
                viewHolder.rlButtons.setVisibility(View.VISIBLE);
                viewHolder.txtTitle.setMaxLines(Integer.MAX_VALUE);
            } else {
                params.height = minHeight;
                viewHolder.txtTitle.setMaxLines(2);
                viewHolder.llBotText.setAlpha(0);
                viewHolder.btnPlay.setVisibility(View.GONE);
                viewHolder.rlButtons.setVisibility(View.GONE);
            }

            // bind data
            viewHolder.viewBlur.setLayoutParams(params);
            viewHolder.imageView.setLayoutParams(params);
            String strBradeNex = Utilities.removeUrl(bradeNex.getText());
            Calendar calendar = Calendar.getInstance();
            // Formats the creation time relative to now with minute resolution, for example "5
            // minutes ago". The author suffix is appended only when showAuthor is set.
            String strNumDay = DateUtils.getRelativeTimeSpanString(
                bradeNex.getCreatedDate().getDate(),
                calendar.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS)
                .toString();
            String strInfo;
            if (showAuthor) {
                strInfo = String.format("%s by @%s", strNumDay,
                    bradeNex.getUserName());
            } else {
                strInfo = String.format("%s", strNumDay);
            }
            // check article audio
            if (bradeNex.getAudio() == null || bradeNex.getAudio().equals(""))
                viewHolder.btnVoice.setEnable(false);
            else viewHolder.btnVoice.setEnable(true);
            viewHolder.txtInfo.setText(strInfo);
            viewHolder.txtTitle.setText(strBradeNex);
            // The font size is chosen after the next layout, once the title's line count is known.
            setTitleFont(viewHolder.txtTitle);
            viewHolder.btnLike.setText(String.valueOf(bradeNex.getLike()));
            viewHolder.btnComment.setText(String.valueOf(bradeNex
                .getCommentCount()));
            String imgUrl = bradeNex.getImage();
            Utilities.displayImage(mAct, viewHolder.imageView, imgUrl,
                position, true);

            // A new listener is created per bind so that it captures this position and entity.
            // This replaces the listener left on a recycled holder.
            ViewClick onTouch = new ViewClick(position, bradeNex);
            viewHolder.btnPlay.setOnTouchListener(onTouch);
            viewHolder.btnLike.setOnTouchListener(onTouch);
            viewHolder.btnShare.setOnTouchListener(onTouch);
            viewHolder.btnVoice.setOnTouchListener(onTouch);
            viewHolder.btnComment.setOnTouchListener(onTouch);
            viewHolder.btnDislike.setOnTouchListener(onTouch);
        }
    }

    /**
     * Acts on ACTION_DOWN rather than on a click. It returns true for the down event so the view
     * keeps the gesture, and false for every other action.
     */
    private class ViewClick implements View.OnTouchListener {
        private int pos;
        private BradeNexEntity bradeNex;

        ViewClick(int pos, BradeNexEntity bradeNex) {
            this.pos = pos;
            this.bradeNex = bradeNex;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The comment button opens ArticleActivity for a result, passing the entity, its
                // position and the comment flag. Share and play are handled here. Like, dislike
                // and voice go to buttonsOnClick, which first checks the login.
                switch (view.getId()) {
                    case R.id.category_item_btn_cmt:
                        Intent intent = new Intent(mAct,
                            ArticleActivity.class);
                        intent.putExtra(Constants.INTENT_ARTICLE, bradeNex);
                        intent.putExtra(Constants.INTENT_BRADENEX_POS,
                            pos);
                        intent.putExtra(
                            Constants.INTENT_COMMENT, true);
                        mAct.startActivityForResult(intent, 0);
                        break;
                    case R.id.category_item_btn_share:
                        Utilities utilities = new Utilities();
                        utilities.showShareDialog(mAct, bradeNex);
                        break;
                    case R.id.category_item_btn_play:
                        playMedia(bradeNex.getMedia());
                        break;
                    default:
                        buttonsOnClick(view.getId(), pos, bradeNex);
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one padding row, so an empty list still reports 1 and a null list reports 0.
        return mData == null ? 0 : mData.size() + 1;
    }

    /**
     * Snaps the rows when a scroll ends, with upItem giving how many rows to expand. After an
     * upward scroll, the row after the first visible one becomes current. After a downward scroll,
     * that next row is collapsed and onTop fires if the list is at position 0. Example: with
     * current 3, isUp set and upItem 2, rows 4 and 5 are expanded and row 5 is scrolled to the
     * top.
     */
    public void finishScroll(int upItem) {
        int current = mManager.findFirstVisibleItemPosition();
        if (isUp)
            current++;
        else {
            if (current == 0 && mTopListener != null) mTopListener.onTop();
            setViewParam(current + 1, false);
        }
        isUp = false;
        if (upItem > 0) {
            for (int i = 0; i < upItem; i++)
                setViewParam(current + i, true);
            mManager.scrollToPositionWithOffset(current + upItem - 1, 0);
        } else {
            setViewParam(current, true);
            mManager.scrollToPositionWithOffset(current, 0);
        }
    }

    /**
     * Resolves the widgets with findById on whatever view the layout manager holds for pos. It
     * does nothing when that row is not laid out, or when pos is the padding row.
     */
    private void setViewParam(int pos, boolean isExpand) {
        View view = mManager.findViewByPosition(pos);
        if (view != null && pos < mData.size()) {
            ImageView imageView = ButterKnife.findById(view,
                R.id.category_item_image_view);
            LinearLayout llBot = ButterKnife.findById(view,
                R.id.category_item_ll_bot);
            ImageView btnPlay = ButterKnife.findById(view,
                R.id.category_item_btn_play);
            RelativeLayout rlButtons = ButterKnife.findById(view,
                R.id.category_item_rl_buttons);
            TextView txtDes = ButterKnife.findById(view,
                R.id.category_item_title);
            LayoutParams params = imageView.getLayoutParams();
            // Expanding sets the height to the screen width and runs a ResizeAnimation for
            // animationTime ms. Collapsing applies minHeight at once with no animation.
            if (isExpand) {
                BradeNexEntity bradeNex = mData.get(pos);
                params.height = screenSize;
                ResizeAnimation animation = new ResizeAnimation(
                    imageView, screenSize, params.height);
                txtDes.setMaxLines(Integer.MAX_VALUE);
                animation.setDuration(animationTime);
                imageView.startAnimation(animation);
                llBot.setAlpha(1);
                rlButtons.setVisibility(View.VISIBLE);
                // check article media
                switch (Utilities.getMedia(bradeNex.getMedia())) {
                    case 1:
                    case 2:
                        btnPlay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        btnPlay.setVisibility(View.GONE);
                }
            } else {
                params.height = minHeight;
                llBot.setAlpha(0);
                txtDes.setMaxLines(2);
                rlButtons.setVisibility(View.GONE);
                imageView.setLayoutParams(params);
                btnPlay.setVisibility(View.GONE);
            }
            // The title's line count changes with its max lines, so the font size is re-chosen
            // after both expanding and collapsing.
            setTitleFont(txtDes);
        }
    }

    /**
     * y is the scroll delta for this step, and a positive value counts as upward. A zero delta
     * leaves isUp unchanged.
     */
    public void onScroll(float y) {
        if (y > 0)
            isUp = true;
        else if (y < 0)
            isUp = false;
        // next item
        int current = mManager.findFirstVisibleItemPosition();
        View view = mManager.findViewByPosition(current + 1);
        if (view != null) {
            // When moving down while the first row's top is already at 0, the method returns
            // without scrolling or resizing, because the list is already at the top.
            if(current == 0 && !isUp){
                View firstView = mManager.findViewByPosition(0);
                if(firstView.getY() == 0) return;
            }
            mManager.scrollByY((int) y);
            ImageView imageView = ButterKnife.findById(view,
                R.id.category_item_image_view);
            LinearLayout llBot = ButterKnife.findById(view,
                R.id.category_item_ll_bot);
            RelativeLayout rlButtons = ButterKnife.findById(view,
                R.id.category_item_rl_buttons);
            View viewBlur = ButterKnife.findById(view,
                R.id.category_item_blur);
            TextView txtDes = ButterKnife.findById(view,
                R.id.category_item_title);
            LayoutParams params = imageView.getLayoutParams();
            // Only part of the delta goes into the height. Example: with minHeight 300, width 1080
            // and y = 20, change = 300/1380*20 ≈ 4.35. adjustHeight is then ≈ 15.65 plus mBuff.
            float change = (float) minHeight / (screenSize + minHeight) * y;
            float adjustHeight;
            if (y > 0) {
                adjustHeight = y - change + mBuff;
                // The clamp to the screen width (and, below, to minHeight) applies to the height
                // before this step's adjustment is added.
                if (params.height >= screenSize) {
                    params.height = screenSize;
                }
            } else {
                adjustHeight = y - change - mBuff;
                if (params.height <= minHeight) {
                    params.height = minHeight;
                }
            }

            // Text and buttons are shown once a growing image is taller than showTextTop. They are
            // hidden once a shrinking image is at or below showTextBot.
            if (isUp) {
                if (params.height > showTextTop) {
                    llBot.animate().alphaBy(1).setDuration(animationTime)
                        .start();
                    txtDes.setMaxLines(Integer.MAX_VALUE);
                    rlButtons.setVisibility(View.VISIBLE);
                }
            } else {
                if (params.height <= showTextBot) {
                    llBot.animate().alpha(0).setDuration(animationTime)
                        .start();
                    txtDes.setMaxLines(2);
                    rlButtons.setVisibility(View.GONE);
                }
            }
            // The compound assignment truncates the float to the int height, and the % 1 keeps the
            // dropped fraction. For 15.65 the height grows by 15 and mBuff becomes 0.65.
            params.height += adjustHeight;
            mBuff = adjustHeight % 1;
            imageView.setLayoutParams(params);
            viewBlur.setLayoutParams(params);
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, through the matching ViewBinder,
     * from the row inflated in onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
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

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * pos is relative to the first visible row. A result outside the data range, including the
     * padding row, is ignored.
     */
    public void onClick(int pos) {
        int firstPos = mManager.findFirstVisibleItemPosition();
        int commentPos = firstPos + pos;
        if(commentPos < 0 || commentPos >= mData.size()) return;
        mItemClickListener.onItemClick(mData.get(commentPos), commentPos);
    }

    private void playMedia(String media) {
        Intent mediaIntent = new Intent(mAct, MediaActivity.class);
        mediaIntent.putExtra(Constants.INTENT_MEDIA, media);
        mAct.startActivityForResult(mediaIntent, 0);
    }

    /**
     * Without a stored user id, it shows a login prompt whose positive button opens
     * AccountActivity. Otherwise like and dislike send a user action, and voice opens a dialog for
     * a URL built from the item id.
     */
    private void buttonsOnClick(int viewId, int pos, BradeNexEntity bradeNex) {
        String uid = CustomPreferences.getPreferences(
            Constants.PREF_UID, "");
        if (uid == null || uid.equals("")) {
            Utilities.showAlertDialog(mAct,
                mAct.getString(R.string.app_name),
                mAct.getString(R.string.log_in_first),
                mAct.getString(R.string.ok),
                mAct.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {
                        mAct.startActivity(new Intent(mAct,
                            AccountActivity.class));
                    }
                }, null, true);
        } else {
            String url;
            switch (viewId) {
                case R.id.category_item_btn_like:
                    userAction(bradeNex, pos, "like");
                    break;
                case R.id.category_item_btn_dislike:
                    userAction(bradeNex, pos, "dislike");
                    break;
                case R.id.category_item_btn_voice:
                    url = String.format(
                        "http://www.newsapp.example/tts-article.html?q=%s",
                        bradeNex.getId());
                    Utilities.showVoiceDialog(mAct, url);
                    break;
            }
        }
    }

    /**
     * Shows a loading dialog, then sends {"action": {Token, UserId, Username, UserAction,
     * BradenexId}} built from the stored preferences. On a non-null response body, the returned
     * like count is copied into the entity and the row is rebound. The dialog is dismissed on both
     * success and failure.
     */
    private void userAction(final BradeNexEntity bradeNex, final int pos,
                            String action) {
        final Dialog dialog = LoadingDialog.show(mAct);
        String uid = CustomPreferences.getPreferences(
            Constants.PREF_UID, "");
        String tkn = CustomPreferences.getPreferences(
            Constants.PREF_TKN, "");
        String name = CustomPreferences.getPreferences(
            Constants.PREF_USERNAME, "");
        JsonObject jObject = new JsonObject();
        jObject.addProperty("Token", tkn);
        jObject.addProperty("UserId", uid);
        jObject.addProperty("Username", name);
        jObject.addProperty("UserAction", action);
        jObject.addProperty("BradenexId", bradeNex.getId());
        JsonObject jDataObject = new JsonObject();
        jDataObject.add("action", jObject);
        new DataApi().getInterface().userActions(jDataObject)
            .enqueue(new Callback<CommentEntity>() {
                @Override
                public void onResponse(Call<CommentEntity> call,
                                       Response<CommentEntity> response) {
                    CommentEntity comment = response.body();
                    if (comment != null) {
                        bradeNex.setLike(comment.getLike());
                        notifyItemChanged(pos);
                    }
                    Utilities.dismissDialog(dialog);
                }

                @Override
                public void onFailure(Call<CommentEntity> call, Throwable t) {
                    Utilities.dismissDialog(dialog);
                }
            });
    }

    /**
     * Stores the new comment count for pos and rebinds that row. It does nothing when the list is
     * empty.
     */
    public void notiCommentChanged(int pos, int cmtCount) {
        if (mData.size() > 0) {
            mData.get(pos).setCommentCount(cmtCount);
            notifyItemChanged(pos);
        }
    }

    /**
     * Fired by finishScroll when a downward scroll ends with the first visible row at position 0.
     */
    public interface OnScrolledToTop {
        void onTop();
    }

    /**
     * Waits for the next layout so the line count is known. The listener removes itself first, so
     * the resize it causes does not run it again. Fewer than 5 lines gets the normal size, 5 to 7
     * lines the small size, and 8 or more the very small size.
     */
    private void setTitleFont(final TextView view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (view.getLineCount() < 5)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAct
                        .getResources().getDimensionPixelSize(
                            R.dimen.list_title_normal));
                else if (view.getLineCount() - 5 > 2)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAct
                        .getResources().getDimensionPixelSize(
                            R.dimen.list_title_very_small));
                else
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAct
                        .getResources().getDimensionPixelSize(
                            R.dimen.list_title_small));
            }
        });
    }
}
