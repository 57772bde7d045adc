/*
 * Result callback whose onResult ignores every ApiResult it is given.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.manager.base.ApiResult;

import callback.ResultCallback;

class LaunchActivity$1$2 implements ResultCallback {

  @Override
  public void onResult(ApiResult result) {
  }
}
