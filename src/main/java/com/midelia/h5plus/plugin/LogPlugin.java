/*
 * Feature whose action completes the stream at once and logs a masked placeholder. With an empty
 * handleCallback, no response is sent to JavaScript.
 */
package com.midelia.h5plus.plugin;

import io.dcloud.common.DHInterface.IWebview;

import app.util.Logger;

public class LogPlugin extends AbstractBaseFeature {

  @Override
  public boolean shouldDispose() {
    return false;
  }

  @Override
  public void handleCallback(IWebview pWebview, String action, String callBackId) {

  }

  @Override
  public void doAction(IWebview pWeb, String action, String[] array, int actionId) {
    complete();
    Logger.error("token:******");
  }

}
