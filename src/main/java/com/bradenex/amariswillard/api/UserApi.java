/*
 * Builds a Retrofit proxy of UserApiInterface from the inherited mRetrofit; UserAdapter creates a
 * new instance per follow tap.
 */
package com.bradenex.amariswillard.api;

import com.bradenex.amariswillard.api.apiinterface.UserApiInterface;

public class UserApi extends BaseApi {

  private UserApiInterface mInterface;

  public UserApiInterface getInterface() {
    return mInterface;
  }

  public UserApi() {
    super();
    mInterface = mRetrofit.create(UserApiInterface.class);
  }
}
