/*
 * Turns each sign-in path into an Observable that emits at most one AuthResult. The WeChat calls
 * get an AsyncSubject that is kept in a shared list until the WeChat callback answers; release
 * completes the subjects still waiting without a value. The account sign-in runs a blocking API
 * call when subscribed and stores the returned token when the answer succeeds.
 */
package auth;

import com.midelia.api.vo.AppLoginVo;
import com.midelia.api.vo.AppOauthHeadVo;

import net.sydalor.ApiResult;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ApiClient;
import app.server.ServerGatewayConfig;
import callback.WeChatCallback;
import rx.Observable;
import rx.subjects.AsyncSubject;
import wechat.WeChatRequest;
import wechat.WeChatResponse;
import wechat.WeChatResult;
import wechatapi.WeChatApi;

/**
 * Sign-in: with WeChat (the answer comes back from WXEntryActivity), with an account through the auth API, and
 * the mini-program launch. Each call gives one AuthResult.
 */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();
    private static final String CLIENT_ID = "CLIENT_ID";
    private static final String CLIENT_SECRET = "CLIENT_SECRET";
    /**
     * Copy-on-write, so answers that arrive while release is iterating do not break the loop.
     */
    private final List<AsyncSubject<AuthResult>> waiting = new CopyOnWriteArrayList<>();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public Observable<AuthResult> loginWithWeChat(WeChatRequest request) {
        return answerOf(WeChatApi.getInstance().login(request));
    }

    public Observable<AuthResult> launchMiniProgram(WeChatRequest request, String miniProgramId, String path) {
        return answerOf(WeChatApi.getInstance().openMiniProgram(request, miniProgramId, path));
    }

    /** Signs in with account and password; the token the server gives is stored for later calls. */
    public Observable<AuthResult> loginWithAccount(WeChatRequest request, final String account, final String password) {
        return Observable.fromCallable(new Callable<AuthResult>() {
            @Override
            public AuthResult call() {
                ApiResult<AppLoginVo> result;
                try {
                    // blockingFirst waits on the thread that subscribed until the API answers; the
                    // request parameter of this method is not used.
                    result = ApiClient.getInstance().getAuthApi()
                            .login(CLIENT_ID, CLIENT_SECRET, "all", "password",
                                    new AppOauthHeadVo(account, password, CLIENT_ID, CLIENT_ID + "_android", "12", "4"))
                            .blockingFirst();
                } catch (RuntimeException e) {
                    // A failed call becomes an unsuccessful result carrying the exception message,
                    // instead of an error on the Observable.
                    return new AuthResult(false, e.getMessage());
                }
                // Success needs both the success flag and a data object; otherwise the server's
                // message is passed on.
                if (!result.isSuccess() || result.getData() == null) {
                    return new AuthResult(false, result.getMessage());
                }
                // The token is stored before the result is emitted, so subscribers can rely on it
                // being saved.
                new ServerGatewayConfig().saveToken(result.getData().getToken());
                return new AuthResult(true, result.getMessage());
            }
        });
    }

    /** Stops waiting for WeChat answers not yet come. */
    public void release() {
        for (AsyncSubject<AuthResult> subject : waiting) {
            // An AsyncSubject completed without onNext gives its subscribers completion and no
            // AuthResult.
            subject.onCompleted();
        }
        waiting.clear();
    }

    private Observable<AuthResult> answerOf(WeChatApi.Call call) {
        // An AsyncSubject keeps only the last value and emits it on completion, so a subscriber
        // that comes after the answer still gets it.
        final AsyncSubject<AuthResult> subject = AsyncSubject.create();
        waiting.add(subject);
        call.subscribe(new WeChatCallback<WeChatResponse>() {
            @Override
            public void onResponse(WeChatResponse response) {
                // Removed before emitting, so a later release does not complete a subject that has
                // already answered.
                waiting.remove(subject);
                subject.onNext(new WeChatResult(response));
                subject.onCompleted();
            }
        });
        // The subject is returned before the WeChat answer arrives; subscribers wait for
        // onResponse or release.
        return subject;
    }
}
