/*
 * Runs three WeChat flows through the AuthManager singleton: app login, account login and
 * launching a mini program. Each flow builds a WeChatRequest, turns the call into an Observable,
 * does the work on the io scheduler and delivers to the main thread. There the manager is
 * released, and a WeChatResult's code and state are logged. The layout's login button starts the
 * mini-program launch.
 */
package com.midelia.login;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import auth.AuthManager;
import auth.AuthResult;
import com.midelia.suianju.R;

import wechat.WeChatRequest;
import wechat.WeChatResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import app.util.AppContext;
import app.util.Logger;

public class MainActivity extends AppCompatActivity {
    private void loginWithWeChat() {
        AuthManager.getInstance().loginWithWeChat(new WeChatRequest(this, "YOUR_WECHAT_APP_ID"))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {
                    @Override
                    public void call(AuthResult authResult) {
                        // release runs before the result is read, once for each emitted result.
                        AuthManager.getInstance().release();
                        // A result of any other AuthResult type is ignored apart from the release.
                        if (authResult instanceof WeChatResult) {
                            WeChatResult result = (WeChatResult) authResult;
                            // Code and state are written at error level.
                            Logger.error(result.getCode());
                            Logger.error(result.getState());
                        }
                    }
                });
    }

    private void loginWithWeChatAccount() {
        // This uses the same pipeline as loginWithWeChat, with two extra string arguments passed
        // to loginWithAccount.
        AuthManager.getInstance().loginWithAccount(new WeChatRequest(this, "YOUR_WECHAT_APP_ID"),
                "123", "233333")
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {
                    @Override
                    public void call(AuthResult authResult) {
                        AuthManager.getInstance().release();
                        if (authResult instanceof WeChatResult) {
                            WeChatResult result = (WeChatResult) authResult;
                            Logger.error(result.getCode());
                            Logger.error(result.getState());
                        }
                    }
                });
    }

    public void launchMiniProgram() {
        // Unlike the other two flows, the request is built with the application context instead of
        // this activity; the page path "/pages/my/mine" is passed along with the mini program id.
        AuthManager.getInstance().launchMiniProgram(new WeChatRequest(AppContext.getApplication(), "YOUR_WECHAT_APP_ID"),
                "YOUR_MINI_PROGRAM_ID", "/pages/my/mine")
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {
                    @Override
                    public void call(AuthResult authResult) {
                        AuthManager.getInstance().release();
                        if (authResult instanceof WeChatResult) {
                            WeChatResult result = (WeChatResult) authResult;
                            Logger.error(result.getCode());
                            Logger.error(result.getState());
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A click starts launchMiniProgram.
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMiniProgram();
            }
        });
    }
}
