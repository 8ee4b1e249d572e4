package permission;

import androidx.fragment.app.FragmentActivity;

import com.midelia.lib.base.utils.permission.vo.AppProtocolAgainConfirmVo;
import com.midelia.lib.base.utils.permission.vo.AppProtocolInfoVo;
import com.midelia.suianju.R;

import app.permission.PermissionsMapping;
import app.permission2.AgainConfirmHandler;
import app.permission2.AgainConfirmPermissionHandler;
import app.permission2.CheckGrantedHandler;
import app.permission2.ConditionalHandler;
import app.permission2.InfoHandler;
import app.permission2.PermissionCallback;
import app.permission2.PermissionRejectCallback;
import app.permission2.PermissionRequestHandler;
import app.util.KvStore;

/**
 * Starts a permission or consent chain of app/permission2 for a screen.
 * <ul>
 * <li>"permission": granted already → onGranted; otherwise the explain dialog asks Android; a denial
 * ends in onRejected.</li>
 * <li>"permission_again": as "permission", but a denial shows the "allow again" dialog, which asks
 * again or, after a permanent denial, opens the settings page.</li>
 * <li>"protocol": the user agreement and privacy policy; agreed once → onGranted at once; a
 * disagreement shows the "again" confirm, whose disagreement ends in onCancel.</li>
 * </ul>
 */
public class PermissionUtils {

    /** KvStore key: the user agreed to the user agreement and privacy policy. */
    public static final String KEY_PROTOCOL_AGREED = "protocol_agreed";

    /**
     * Any type other than "protocol" and "permission_again" runs the plain "permission" chain. For
     * "protocol" the permissions are not used.
     */
    public static void request(FragmentActivity activity, String type, PermissionRejectCallback callback, String... permissions) {
        if ("protocol".equals(type)) {
            requestProtocol(activity, callback);
            return;
        }
        // Checking first means an already granted set never shows a dialog.
        CheckGrantedHandler checkGranted = new CheckGrantedHandler(activity, permissions);
        PermissionRequestHandler permissionRequest = new PermissionRequestHandler(activity, permissions);
        checkGranted.setNext(permissionRequest);
        if ("permission_again".equals(type)) {
            AppProtocolAgainConfirmVo againVo = new AppProtocolAgainConfirmVo();
            againVo.setTitle(activity.getString(R.string.perm_again_title));
            againVo.setInfo(activity.getString(R.string.perm_again_info));
            againVo.setEnterBtnTxt(activity.getString(R.string.perm_again_enter));
            againVo.setCancelBtnTxt(activity.getString(R.string.perm_again_cancel));
            againVo.setSecrecyProtocolUrl(PermissionsMapping.getInstance().getPrivacyPolicyUrl());
            // Only "permission_again" gets this link; without it a denial after the Android
            // request reaches onRejected.
            permissionRequest.setNext(new AgainConfirmPermissionHandler(activity, againVo));
        }
        // The chain runs from its first link, and every link reports to the same callback.
        checkGranted.handle(callback);
    }

    private static void requestProtocol(FragmentActivity activity, PermissionRejectCallback callback) {
        AppProtocolInfoVo infoVo = new AppProtocolInfoVo();
        infoVo.setTitle(activity.getString(R.string.perm_protocol_title));
        infoVo.setUserAgreementText(activity.getString(R.string.perm_protocol_agreement));
        infoVo.setUserAgreementUrl(PermissionsMapping.getInstance().getAgreementUrl());
        infoVo.setPrivacyPolicyText(activity.getString(R.string.perm_protocol_privacy));
        infoVo.setPrivacyPolicyUrl(PermissionsMapping.getInstance().getPrivacyPolicyUrl());
        infoVo.setEnterBtnTxt(activity.getString(R.string.perm_protocol_enter));
        infoVo.setCancelBtnTxt(activity.getString(R.string.perm_protocol_cancel));

        AppProtocolAgainConfirmVo againVo = new AppProtocolAgainConfirmVo();
        againVo.setTitle(activity.getString(R.string.perm_protocol_again_title));
        againVo.setInfo(activity.getString(R.string.perm_protocol_again_info));
        againVo.setEnterBtnTxt(activity.getString(R.string.perm_protocol_again_enter));
        againVo.setCancelBtnTxt(activity.getString(R.string.perm_protocol_again_cancel));
        againVo.setSecrecyProtocolUrl(PermissionsMapping.getInstance().getPrivacyPolicyUrl());

        // The stored flag is read once, when the chain is built; a later change does not affect
        // this chain.
        ConditionalHandler agreed = new ConditionalHandler(KvStore.getBooleanOrDefault(KEY_PROTOCOL_AGREED, false));
        InfoHandler info = new InfoHandler(activity.getSupportFragmentManager(), infoVo);
        AgainConfirmHandler againConfirm = new AgainConfirmHandler(activity.getSupportFragmentManager(), againVo);
        // Order: stored agreement, then the info dialog, then the again confirm.
        agreed.setNext(info);
        info.setNext(againConfirm);
        // Wraps the caller's callback so agreement is recorded even when callback is null.
        agreed.handle(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Stored before the caller hears of it, so the next request skips both dialogs.
                KvStore.put(KEY_PROTOCOL_AGREED, true);
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onCancel() {
                // The flag stays unset here, so the dialogs show again on the next request.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
