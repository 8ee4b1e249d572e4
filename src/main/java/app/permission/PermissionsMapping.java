/*
 * Supplies the user-facing text shown when asking for Android permissions (a one-sentence
 * rationale, a short title and a body) plus the privacy-policy and user-agreement page addresses,
 * all through one process-wide instance. Every ProtocolTextSource call on that instance is
 * forwarded to a replaceable delegate, which is created lazily as DefaultPermissionsMapping unless
 * setDelegate installed another one first. The default implementation maps permission and
 * permission-group strings to text with switch statements, inserting the app name read from string
 * resources. An unmapped permission makes getTitleText throw, while formatTitle and formatContent
 * return a fallback message that contains the permission string.
 */
package app.permission;

import android.Manifest;

import java.io.ObjectStreamException;
import java.io.Serializable;

import app.util.AppContext;
import res.AppConstants;

/**
 * Description:权限相关文本
 */
public class PermissionsMapping implements Serializable, ProtocolTextSource {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static PermissionsMapping instance;
    /**
     * Stays null until the first forwarded call or a setDelegate call. It is filled without
     * locking, and because the instance is shared, whatever is stored here affects every caller in
     * the process.
     */
    private  ProtocolTextSource delegate;

    /**
     * Private so that getInstance is the only way to obtain an instance; deserialization, the
     * other path, is redirected by readResolve.
     */
    private PermissionsMapping() {
    }

    /**
     * Uses double-checked locking. The outer null check skips the lock once the instance exists,
     * and the inner check stops two threads that both saw null from each creating their own
     * object.
     */
    public static PermissionsMapping getInstance() {
        if (instance == null) {
            synchronized (PermissionsMapping.class) {
                if (instance == null) {
                    instance = new PermissionsMapping();
                }
            }
        }
        return instance;

    }

    /**
     * Installs the default text source only when nothing has been set. If setDelegate(null) was
     * called, the next call here installs a fresh DefaultPermissionsMapping again.
     */
    private ProtocolTextSource getDelegate() {
        if (delegate == null) {
            delegate = new DefaultPermissionsMapping();
        }
        return delegate;
    }

    /**
     * Java serialization calls this after reading an object, so a deserialized copy is replaced by
     * the shared instance and identity comparisons still hold. Any delegate stored in the stream
     * is discarded along with the copy.
     */
    private Object readResolve() throws ObjectStreamException {
        return PermissionsMapping.getInstance();
    }


    /**
     * Passes the request to the delegate. With the default delegate, a permission missing from its
     * switch causes a RuntimeException rather than a fallback string.
     */
    @Override
    public String getTitleText(String permission)
    {
        return getDelegate().getTitleText(permission);
    }

    /**
     * Returns whatever address the current delegate supplies; the default delegate returns a fixed
     * string.
     */
    @Override
    public  String getPrivacyPolicyUrl() {
        return getDelegate().getPrivacyPolicyUrl();
    }


    @Override
    public  String getAgreementUrl() {
       return getDelegate().getAgreementUrl();
    }

    /**
     * Forwarded unchanged; the default delegate never throws here for an unmapped permission, but
     * returns a fallback text instead.
     */
    @Override
    public String formatTitle(String permission) {
        return  getDelegate().formatTitle(permission);
    }

    @Override
    public String formatContent(String permission) {
        // Forwarded unchanged; the result is meant to accompany the title from formatTitle for the
        // same permission.
        return  getDelegate().formatContent(permission);
    }

    /**
     * 设置代理
     */
    public void setDelegate(ProtocolTextSource permissionsMappingInfo) {
        // Replaces the text source for all callers immediately, because the instance is shared. It
        // can be called before or after the first lookup, and passing null makes getDelegate
        // restore the default on the next call.
        delegate = permissionsMappingInfo;

    }
    /**
     * 默认权限显示的文案
     * */
    public static class DefaultPermissionsMapping implements ProtocolTextSource
    {

        /**
         * Builds a single sentence that names the app, states why the permission is needed and
         * whether refusing affects other services. Several permissions share one case and
         * therefore get identical text. A null argument fails with NullPointerException, because a
         * switch on a null String throws.
         */
        @Override
        public  String getTitleText(String permission)
        {
            String content = "";
            // Read on every call rather than cached, so the text follows the current string
            // resources.
            final String appName = AppContext.getStringRes(AppConstants.StringKeys.APP_NAME);
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    content = String.format("%s需申请对手机进行读权限。拒绝影响使用其他服务。", appName);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    content = String.format("%s需申请对手机进行写入权限。拒绝影响使用其他服务。", appName);
                    break;

                // Group names such as STORAGE are accepted alongside individual permissions, so
                // callers may pass either kind of string.
                case Manifest.permission_group.STORAGE:
                    content = String.format("%s需申请对手机进行读写权限。拒绝影响使用其他服务。", appName);
                    break;

                // ACCESS_COARSE_LOCATION has its own sentence, while ACCESS_FINE_LOCATION falls
                // through and shares the location-group sentence below.
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    content = String.format("%s需申请GPS定位权限，以便进行定位打卡、设备配网、或与智能设备进行交互。拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission_group.LOCATION:
                    content = String.format("%s需申请WiFi或移动基站的方式获取粗略的经纬度信息，以便进行定位打卡、设备配网、或与智能设备进行交互。拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission_group.CONTACTS:
                    content = String.format("%s需申请访问联系人权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.RECORD_AUDIO:
                case Manifest.permission_group.MICROPHONE:
                    content = String.format("%s需申请录音权限，以便进行语音控制智能设备、视频通话、门口机、电动车入室预警。拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_PHONE_NUMBERS:
                case Manifest.permission_group.PHONE:
                    content = String.format("%s需申请设备信息权限，会保障账号信息安全。拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.CALL_PHONE:
                    content = String.format("%s需申请对手机进行拨打电话权限。拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.READ_CALL_LOG:
                    content = String.format("%s需申请读取用户的呼叫记录权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.WRITE_CALL_LOG:
                    content = String.format("%s需申请写入联系人数据权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.USE_SIP:
                    content = String.format("%s需申请使用SIP视频服务权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    content = String.format("%s需申请监视，修改或放弃播出电话权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission_group.SMS:
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                    content = String.format("%s需申请访问短信权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.ADD_VOICEMAIL:
                    content = String.format("%s需申请添加语音邮件权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission_group.CALENDAR:
                    content = String.format("%s需申请访问日历权限。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    content = String.format("%s需申请系统窗口，实现窗口悬浮。拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.WRITE_SETTINGS:
                    content = String.format("%s需申请读取或写入系统设置，实现读取或写入系统设置。拒绝不影响使用其他服务。", appName);
                    break;
                case Manifest.permission_group.CAMERA:
                case Manifest.permission.CAMERA:
                    content = String.format("%s需申请摄像头拍摄权限，以便您能使用扫一扫、视频通话、门口机、拍照录像、上传照片或视频。 拒绝不影响使用其他服务。", appName);
                    break;

                case Manifest.permission.BODY_SENSORS:
                case Manifest.permission_group.SENSORS:
                    content = String.format("%s需申请访问用户使用的传感器来测量权限。 拒绝不影响使用其他服务。", appName);
                    break;

                // Any string not listed above, for example "x", ends up here and produces an
                // exception whose message embeds "x". New permissions must therefore be added to
                // this switch before this method is called with them.
                default:
                    throw new RuntimeException(String.format("此类型%s为未配置类型！！", permission));
            }
            return content;
        }


        /**
         * Produces a short heading, usually a template with the app name inserted. For example,
         * CAMERA and the CAMERA group both yield the camera-access title containing the app name.
         * As in getTitleText, a null argument throws NullPointerException from the switch.
         */
        @Override
        public  String formatTitle(String permission)
        {
            String title = "";
            final String appName = AppContext.getStringRes(AppConstants.StringKeys.APP_NAME);
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission_group.STORAGE:
                    title = String.format("允许%s访问图片与视频", appName);
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission_group.LOCATION:
                    // The location title is a constant and is the only title here that does not
                    // include the app name.
                    title = "开启地理位置定位";
                    break;

                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission_group.CONTACTS:
                    title = String.format("允许%s访问联系人", appName);
                    break;

                case Manifest.permission_group.MICROPHONE:
                case Manifest.permission.RECORD_AUDIO:
                    title = String.format("允许%s访问音频", appName);
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_PHONE_NUMBERS:
                case Manifest.permission_group.PHONE:
                    title = String.format("允许%s访问设备信息", appName);
                    break;

                case Manifest.permission.CALL_PHONE:
                    title = String.format("允许%s呼叫电话", appName);
                    break;

                case Manifest.permission.READ_CALL_LOG:
                    title = String.format("允许%s读取用户的呼叫记录", appName);
                    break;

                case Manifest.permission.WRITE_CALL_LOG:
                    title = String.format("允许%s写入联系人数据", appName);
                    break;

                case Manifest.permission.USE_SIP:
                    title = String.format("允许%s使用SIP视频服务", appName);
                    break;

                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    title = String.format("允许%s监视，修改或放弃播出电话", appName);
                    break;

                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission_group.SMS:
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                    title = String.format("允许%s访问短信", appName);
                    break;

                case Manifest.permission.ADD_VOICEMAIL:
                    title = String.format("允许%s添加语音邮件", appName);
                    break;

                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission_group.CALENDAR:
                    title = String.format("允许%s访问日历", appName);
                    break;

                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    title = String.format("允许%s显示系统窗口", appName);
                    break;

                case Manifest.permission.WRITE_SETTINGS:
                    title = String.format("允许%s读取或写入系统设置", appName);
                    break;
                case Manifest.permission.CAMERA:
                case Manifest.permission_group.CAMERA:
                    title = String.format("允许%s访问相机", appName);
                    break;
                case Manifest.permission.BODY_SENSORS:
                case Manifest.permission_group.SENSORS:
                    title = String.format("允许%s访问用户使用的传感器来测量", appName);
                    break;
                // Unlike getTitleText, an unmapped permission does not throw. The raw permission
                // string is appended to a fixed prefix, so a missing mapping shows up in the UI
                // instead of crashing.
                default:
                    title = "权限未映射，permission：" + permission;
            }
            return title;
        }
        /**
         * Returns body text that is fixed for each case and never uses the app name. Most entries
         * end with a topic name in 《》 brackets, and some begin with a purpose sentence.
         */
        @Override
        public  String formatContent(String permission)
        {
            String content = "";

            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission_group.STORAGE:
                    content = "实现图片或视频的取用与上传。关于《图片与视频》。";
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission_group.LOCATION:
                    content = "根据进行定位打卡、设备配网、或与智能设备进行交互。关于《位置信息》";
                    break;

                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission_group.CONTACTS:
                    content = "关于《访问联系人》";
                    break;

                case Manifest.permission.RECORD_AUDIO:
                case Manifest.permission_group.MICROPHONE:
                    content = "实现语音控制智能设备、视频通话、门口机、电动车入室预警。关于《语音信息》";
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_PHONE_NUMBERS:
                case Manifest.permission_group.PHONE:
                    content = "根据设备信息，针对提供对应服务。关于《设备信息》";
                    break;

                case Manifest.permission.CALL_PHONE:
                    content = "根据拨打电话，便于预警。关于《呼叫电话》";
                    break;

                case Manifest.permission.READ_CALL_LOG:
                    content = "关于《读取用户的通话记录》";
                    break;


                case Manifest.permission.WRITE_CALL_LOG:
                    content = "关于《写入联系人数据》";
                    break;

                case Manifest.permission.USE_SIP:
                    content = "关于《使用SIP视频服务》";
                    break;

                // The SMS group and five SMS/MMS-related permissions all map to the same body
                // text. The order of these labels does not matter, because they fall through
                // together.
                case Manifest.permission_group.SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_SMS:
                    content = "关于《访问短信》";
                    break;

                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    content = "关于《修改或放弃播出电话》";
                    break;

                case Manifest.permission.ADD_VOICEMAIL:
                    content = "关于《添加语音邮件》";
                    break;

                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission_group.CALENDAR:
                    content = "关于《访问日历》";
                    break;

                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    content = "实现悬浮窗口。关于《系统窗口》。";
                    break;

                case Manifest.permission.WRITE_SETTINGS:
                    content = "实现读取或写入系统设置。关于《读取或写入系统设置》。";
                    break;

                case Manifest.permission.CAMERA:
                case Manifest.permission_group.CAMERA:
                    content = "实现扫一扫、视频通话、门口机、拍照录像、上传照片或视频。关于《访问相机》";
                    break;

                case Manifest.permission.BODY_SENSORS:
                case Manifest.permission_group.SENSORS:
                    content = "关于《访问用户使用的传感器来测量》";
                    break;
                // Same fallback format as formatTitle, so both texts for an unmapped permission
                // show the raw permission string.
                default:
                    content = "权限未映射，permission：" + permission;
            }
            return content;
        }

        /**
         * Returns a constant address that does not depend on app resources; to serve a different
         * page, install another ProtocolTextSource through setDelegate.
         */
        @Override
        public String getPrivacyPolicyUrl() {
            return "https://www.vendor.example/registration_privacy.html";
        }

        /**
         * Constant user-agreement address, overridable only by replacing the delegate, in the same
         * way as the privacy-policy address.
         */
        @Override
        public String getAgreementUrl() {
            return "https://www.vendor.example/registration_protocol.html";
        }
    }
}
