/*
 * Builds a Retrofit proxy of DataApiInterface from the inherited mRetrofit, which must be set once
 * super() returns.
 */
package com.bradenex.amariswillard.api;

import com.bradenex.amariswillard.api.apiinterface.DataApiInterface;

public class DataApi extends BaseApi {

  private DataApiInterface mInterface;

  public DataApiInterface getInterface() {
    return mInterface;
  }

  public DataApi() {
    super();
    mInterface = mRetrofit.create(DataApiInterface.class);
  }
}
