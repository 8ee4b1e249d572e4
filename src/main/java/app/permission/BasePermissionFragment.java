/*
 * A base dialog that requests a set of runtime permissions through XXPermissions and reports the
 * outcome both to a PermissionListCallback and to an RxJava Observable. All state lives in one
 * PermissionListInfoVo, whose per-item and list-level denied flags are rewritten by the request
 * callbacks, by onActivityResult after a trip to the settings screen, and by onCancel. A
 * subscriber takes getObservable(), and subscribing captures the emitter. requestPermissions()
 * then either opens the settings screen, when a permanent denial is already recorded, or asks the
 * system; every result path ends in dismiss(). Confirmed permanent denials are also stored per
 * permission name in KvStore.
 */
package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.midelia.lib.base.utils.permission.vo.PermissionInfoVo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import chain.ChainContext;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import base.BaseDialog;

import app.util.KvStore;
import app.util.Logger;

import rom.autostart.StatusBarHelper;

public abstract class BasePermissionFragment extends BaseDialog {
    /**
     * Captured when the source of getObservable() is subscribed and null until then, so each
     * result path checks it before emitting.
     */
    private ObservableEmitter<PermissionListInfoVo> emitter;
    /**
     * Built once and cached; each new subscription replaces emitter with its own.
     */
    private Observable<PermissionListInfoVo> observable;
    private PermissionListCallback callback;
    /**
     * The shared result object, mutated in place and emitted again on each outcome;
     * setPermissionListInfo replaces it wholesale.
     */
    private PermissionListInfoVo permissionListInfo = new PermissionListInfoVo();
    /**
     * Cache for the non-special subset of permissions; once filled it is never recomputed, even if
     * setPermissions later changes the array.
     */
    private String[] filteredPermissions;
    /**
     * Names to request; requestPermissions rebuilds this from the items in permissionListInfo when
     * it is null or empty.
     */
    private String[] permissions;

    public boolean isSpecialPermission(String permission) {
        return XXPermissions.isSpecial(permission);
    }

    /**
     * Runs on each subscription. It keeps the emitter for later results and, if the info already
     * says everything is allowed, emits at once and closes the dialog without any request.
     */
    private void subscribeEmitter(ObservableEmitter<PermissionListInfoVo> observableEmitter) throws Throwable {
        this.emitter = observableEmitter;
        if (this.permissionListInfo.isPermissionAllowAll()) {
            getEmitter().onNext(this.permissionListInfo);
            dismiss();
        }
    }

    /**
     * Any later call returns the cached array and ignores the argument. Otherwise it drops each
     * permission XXPermissions treats as special and keeps the input order; for example, {A, S, B}
     * with S special gives {A, B}.
     */
    private String[] filterSpecialPermissions(String[] allPermissions) {
        if (this.filteredPermissions != null) {
            return this.filteredPermissions;
        }
        ArrayList nonSpecial = new ArrayList();
        for (String permission : allPermissions) {
            if (!isSpecialPermission(permission)) {
                nonSpecial.add(permission);
            }
        }
        String[] result = new String[nonSpecial.size()];
        int index = 0;
        Iterator it = nonSpecial.iterator();
        while (it.hasNext()) {
            result[index] = (String) it.next();
            index++;
        }
        this.filteredPermissions = result;
        return result;
    }

    /**
     * Returns KvStore's boolean for the permission name; the only writer here is recordDenial,
     * which stores true after a confirmed permanent denial.
     */
    public boolean hasPermission(String permission) {
        return KvStore.getBoolean(permission);
    }

    /**
     * Needs permissions to be set first, because the filter is computed from it on the first call
     * and then cached.
     */
    public String[] getFilteredPermissions() {
        if (this.filteredPermissions == null) {
            filterSpecialPermissions(getPermissions());
        }
        return this.filteredPermissions;
    }

    public boolean isAllGranted(String[] allPermissions) {
        return XXPermissions.isGranted(getActivity(), allPermissions);
    }

    /**
     * True as soon as any permission's stored KvStore flag is true; false for an empty array.
     */
    public boolean hasAnyGranted() {
        for (String permission : getPermissions()) {
            if (hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both conditions must hold: the system reports the whole set as permanently denied, and at
     * least one name already has a stored flag. A permanent denial with nothing recorded yet
     * therefore returns false.
     */
    public boolean isPermanentlyDenied() {
        return XXPermissions.isPermanentDenied(getActivity(), getPermissions()) && hasAnyGranted();
    }

    public boolean isPermissionGranted(String permission) {
        return XXPermissions.isGranted(getActivity(), permission);
    }

    public boolean isPermissionPermanentlyDenied(String permission) {
        return XXPermissions.isPermanentDenied(getActivity(), permission);
    }

    /**
     * Checks only the non-special subset, so special permissions never affect this answer.
     */
    public boolean isAllPermissionsGranted() {
        return XXPermissions.isGranted(getActivity(), getFilteredPermissions());
    }

    /**
     * Marks the info as cancelled and delivers it to whichever of emitter and callback is present
     * before closing.
     */
    public void onCancel() {
        this.permissionListInfo.setCancel(true);
        if (getEmitter() != null) {
            getEmitter().onNext(this.permissionListInfo);
        }
        if (this.callback != null) {
            this.callback.onCancel();
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setPermissions(String[] arrayAllPermissions) {
        this.permissions = arrayAllPermissions;
    }

    public String[] getPermissions() {
        return this.permissions;
    }

    public void setCallback(PermissionListCallback permissionListCallback) {
        this.callback = permissionListCallback;
    }

    public PermissionListCallback getCallback() {
        return this.callback;
    }

    public void setPermissionListInfo(PermissionListInfoVo permissionListInfoVo) {
        this.permissionListInfo = permissionListInfoVo;
    }

    /**
     * Built lazily so every caller shares one Observable; completion closes the dialog, and errors
     * are only logged.
     */
    public Observable<PermissionListInfoVo> getObservable() {
        if (this.observable == null) {
            this.observable = Observable.<PermissionListInfoVo>create(source -> subscribeEmitter(source))
                    .doOnComplete(this::dismiss).doOnError(Logger::error);
        }
        return this.observable;
    }

    public ObservableEmitter<PermissionListInfoVo> getEmitter() {
        return this.emitter;
    }

    public PermissionListInfoVo getPermissionListInfo() {
        return this.permissionListInfo;
    }

    /**
     * Collects the item names and asks XXPermissions whether all are granted. The permanent-denied
     * flag comes from isPermanentlyDenied(), which reads getPermissions() rather than this
     * argument's items. Example: with two items and one denied, granted is false, so
     * ExistPermissionDenied becomes true and PermissionAllowAll false.
     */
    public boolean updatePermissionState(PermissionListInfoVo permissionListInfoVo) {
        String[] allPermissions = new String[permissionListInfoVo.getPermissionInfoVoList().size()];
        for (int i = 0; i < permissionListInfoVo.getPermissionInfoVoList().size(); i++) {
            allPermissions[i] = permissionListInfoVo.getPermissionInfoVoList().get(i).getPermission();
        }
        boolean granted = isAllGranted(allPermissions);
        permissionListInfoVo.setExistPermissionPermanentDenied(isPermanentlyDenied());
        permissionListInfoVo.setExistPermissionDenied(!granted);
        permissionListInfoVo.setPermissionAllowAll(granted);
        return granted;
    }

    /**
     * Entry point for a request. A recorded permanent denial skips the system prompt and opens the
     * settings screen instead; onActivityResult below then handles the return.
     */
    public void requestPermissions() {
        if (this.permissions == null || this.permissions.length == 0) {
            // Derives the names from the items so the request and the info keep the same order.
            this.permissions = new String[this.permissionListInfo.getPermissionInfoVoList().size()];
            for (int i = 0; i < this.permissionListInfo.getPermissionInfoVoList().size(); i++) {
                this.permissions[i] = this.permissionListInfo.getPermissionInfoVoList().get(i).getPermission();
            }
        }
        // Hides the dialog while the prompt or settings screen is in front without dismissing it,
        // since the callbacks below still act on this fragment.
        requireView().setAlpha(0.0f);
        if (this.permissionListInfo.isExistPermissionPermanentDenied()) {
            StatusBarHelper.requestPermissionSetting(new ChainContext(this));
            return;
        }
        Logger.error("mPermissions:" + this.permissions.length);
        XXPermissions.with(this).permission(this.permissions).request(new OnPermissionCallback() {

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Items are matched to denied names by string equality; an item whose name is
                // absent from the denied list keeps its flags.
                permissionListInfo.setExistPermissionDenied(true);
                for (PermissionInfoVo permissionInfoVo : permissionListInfo.getPermissionInfoVoList()) {
                    // With never set, the whole list is flagged as permanently denied. Each item,
                    // though, is marked and persisted through recordDenial only after
                    // isPermissionPermanentlyDenied confirms it for that single name.
                    if (never) {
                        permissionListInfo.setExistPermissionPermanentDenied(true);
                        Iterator<String> it = permissions.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            String next = it.next();
                            if (permissionInfoVo.getPermission().equals(next)) {
                                if (BasePermissionFragment.this.isPermissionPermanentlyDenied(next)) {
                                    permissionInfoVo.setPermissionDenied(true);
                                    permissionInfoVo.setPermissionPermanentDenied(true);
                                    BasePermissionFragment.this.recordDenial(next, true);
                                }
                                break;
                            }
                        }
                    } else {
                        Iterator<String> it2 = permissions.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                if (permissionInfoVo.getPermission().equals(it2.next())) {
                                    permissionInfoVo.setPermissionDenied(true);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Delivers and closes only when every item was denied, for example 3 of 3. A
                // partial denial such as 1 of 3 is reported from the all == false branch of
                // onGranted.
                if (permissions.size() == permissionListInfo.getPermissionInfoVoList().size()) {
                    if (callback != null) {
                        callback.onResult(permissionListInfo);
                    }
                    if (emitter != null) {
                        emitter.onNext(permissionListInfo);
                    }
                    BasePermissionFragment.this.dismiss();
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // With all set, every item is cleared and the list-level flags are reset;
                // otherwise only items named in the granted list lose their denied flag.
                for (PermissionInfoVo permissionInfoVo : permissionListInfo.getPermissionInfoVoList()) {
                    if (all) {
                        permissionInfoVo.setPermissionDenied(false);
                        permissionListInfo.setPermissionAllowAll(true);
                        permissionListInfo.setExistPermissionPermanentDenied(false);
                        permissionListInfo.setExistPermissionDenied(false);
                    } else {
                        Iterator<String> it = permissions.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (permissionInfoVo.getPermission().equals(it.next())) {
                                    permissionInfoVo.setPermissionDenied(false);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // A full grant goes to onConfirm and a partial one to onResult with the updated
                // info; both paths emit the same object and then close.
                if (all) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    if (emitter != null) {
                        permissionListInfo.setPermissionAllowAll(true);
                        emitter.onNext(permissionListInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(permissionListInfo);
                    }
                    if (emitter != null) {
                        emitter.onNext(permissionListInfo);
                    }
                }
                BasePermissionFragment.this.dismiss();
            }
        });
    }

    /**
     * Stores the flag under the bare permission name, the same key that hasPermission reads.
     */
    public void recordDenial(String permission, boolean isPermanentDenied) {
        KvStore.put(permission, isPermanentDenied);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        // Only a return under ChainContext.REQUEST_CODE with RESULT_CANCELED re-reads the live
        // permission state and reports it; any other result just closes the dialog.
        if (requestCode == ChainContext.REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            boolean granted = updatePermissionState(this.permissionListInfo);
            if (this.callback != null) {
                if (granted) {
                    this.callback.onConfirm();
                } else {
                    this.callback.onResult(this.permissionListInfo);
                }
            }
            if (getEmitter() != null) {
                getEmitter().onNext(this.permissionListInfo);
            }
        }
        dismiss();
    }
}
