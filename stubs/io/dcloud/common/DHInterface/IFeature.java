// Stand-in for the DCloud H5+ runtime's plug-in interface (lib.5plus.base): the runtime creates the class
// named for a feature in assets/data/dcloud_properties.xml and calls execute for each plus.bridge.exec of a page.
package io.dcloud.common.DHInterface;

public interface IFeature {

    /** Runs one action; returns null (the answer comes through JSUtil.execCallback) or a JS expression (sync). */
    String execute(IWebview pWebview, String action, String[] args);

    void init(AbsMgr featureMgr, String featureName);

    void dispose(String appId);
}
