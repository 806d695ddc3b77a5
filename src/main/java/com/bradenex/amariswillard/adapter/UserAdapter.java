/*
 * Shows a list of users as rows with an "@name" label and a follow toggle, working on the caller's
 * list of UserEntity objects. Tapping a row opens DashboardActivity for that user. Tapping the
 * toggle runs followUser: if no user id is stored it offers the account screen, otherwise it posts
 * a follow request through UserApi under a loading dialog. The reply flips the entity's follow
 * flag and rebinds every row so the label follows the new state.
 */
package com.bradenex.amariswillard.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.AccountActivity;
import com.bradenex.amariswillard.activity.DashboardActivity;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

  private Context mCtx;
  /**
   * Kept by reference, not copied, so followUser's setFollow changes entities the caller also
   * holds; a null list counts as empty in getItemCount.
   */
  private List<UserEntity> mUsers;

  public UserAdapter(Context ctx, List<UserEntity> users) {
    mCtx = ctx;
    mUsers = users;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The parent is passed so the row's layout params resolve, but attachToRoot is false because
    // RecyclerView adds the view itself and an already-attached child would make that add fail.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_item_user, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Final so both listeners capture this row's entity rather than the position, which can point
    // elsewhere after later rebinds.
    final UserEntity user = mUsers.get(position);

    // Bind user name
    holder.txtName.setText(String.format("@%s", user.getUserName()));
    // Set again on every bind because holders are recycled, so each call replaces the listener
    // left by the row the holder showed before.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(mCtx, DashboardActivity.class);
        intent.putExtra(Constants.INTENT_USER_NAME, user.getUserName());
        intent.putExtra(Constants.INTENT_UID, user.getId());
        mCtx.startActivity(intent);
      }
    });
    // Show follow text
    if (user.isFollow()) {
      // Both branches set the text, since a recycled holder still carries the label of its
      // previous row.
      holder.btnFollow.setText(R.string.un_follow);
    } else {
      holder.btnFollow.setText(R.string.follow);
    }
    // Register click listener
    holder.btnFollow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        followUser(user);
      }
    });
  }

  @Override
  public int getItemCount() {
    // Returns 0 for a null list, so onBindViewHolder is never reached with it.
    return mUsers == null ? 0 : mUsers.size();
  }

  private void followUser(final UserEntity user) {
    final String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
    final String tkn = CustomPreferences.getPreferences(Constants.PREF_TKN, "");
    final String name = CustomPreferences.getPreferences(Constants.PREF_USERNAME, "");
    // The preference default is "", so both null and empty are treated as not logged in.
    if (uid == null || uid.equals("")) {
      // Only the positive button has a listener, which opens AccountActivity; the negative one
      // passes null.
      Utilities.showAlertDialog(mCtx, mCtx.getString(R.string.app_name),
          mCtx.getString(R.string.follow_login), mCtx.getString(R.string.ok),
          mCtx.getString(R.string.cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              mCtx.startActivity(new Intent(mCtx, AccountActivity.class));
            }
          }, null, true);
      // Returns before the loading dialog is created, so no dialog is left showing for a
      // logged-out user.
      return;
    }
    // Dismissed in both onResponse and onFailure, so it closes on every outcome of the call.
    final Dialog dialog = LoadingDialog.show(mCtx);
    // Create json object and post to server
    JsonObject jObject = new JsonObject();
    // The request body ends up as {"follow": {"Token", "UserId", "Username", "FollowUserId",
    // "FollowUsername"}}, with the first three from preferences and the last two from the tapped
    // user.
    jObject.addProperty("Token", tkn);
    jObject.addProperty("UserId", uid);
    jObject.addProperty("Username", name);
    jObject.addProperty("FollowUserId", user.getId());
    jObject.addProperty("FollowUsername", user.getUserName());
    JsonObject jDataObject = new JsonObject();
    jDataObject.add("follow", jObject);
    // enqueue runs the request asynchronously; on Android Retrofit delivers the callbacks on the
    // main thread, so they may touch views and the adapter.
    new UserApi().getInterface().followUser(jDataObject).enqueue(new Callback<BaseEntity>() {
      @Override
      public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
        Utilities.dismissDialog(dialog);
        // Retrofit leaves body() null for non-2xx responses; then only the dialog is dismissed and
        // the follow state and label stay unchanged.
        if (response.body() != null) {
          String message;
          // Any result other than "followed" is taken as an unfollow.
          if (response.body().getResult().equals("followed")) {
            user.setFollow(true);
            // The string resource is used as a format with the user name as its one argument.
            message = String.format(mCtx.getString(R.string.following_now), user.getUserName());
          } else {
            user.setFollow(false);
            message = String.format(mCtx.getString(R.string.un_follow_now), user.getUserName());
          }
          // Rebinds every row, which recomputes this user's button label from isFollow.
          notifyDataSetChanged();
          // The empty negative text and null listeners give a message with only an OK button.
          Utilities.showAlertDialog(mCtx, mCtx.getString(R.string.app_name),
              message, mCtx.getString(R.string.ok), "", null, null, true);
        }
      }

      @Override
      public void onFailure(Call<BaseEntity> call, Throwable t) {
        // A network failure only closes the dialog; no message is shown and the follow flag is
        // left as it was.
        Utilities.dismissDialog(dialog);
      }
    });
  }

  /**
   * The fields are package-private so the generated UserAdapter$ViewHolder$$ViewBinder can assign
   * them directly.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.user_item_name)
    TextView txtName;
    @Bind(R.id.user_item_btn_follow)
    TextView btnFollow;

    public ViewHolder(View itemView) {
      super(itemView);
      // Binds once per holder; later onBindViewHolder calls reuse the looked-up views.
      ButterKnife.bind(this, itemView);
    }
  }
}
