package com.midelia.h5plus.plugin;

import io.dcloud.common.DHInterface.IWebview;

/**
 * @Description: 子插件策略
 */
public interface ISubPluginStrategy<T> {


  void handleAction(IWebview pWebview, String action);

  /**
   * progress is passed on as the actionId used by AbstractBaseFeature.
   */
  void executeAction(IWebview pWebview, T data, String callBackId, int progress, AbstractBaseFeature plugin);
}
