package app.util;

import android.content.Context;

import com.midelia.lib.base.AbstractBaseApp;

import ek.e_2;

import g6.b_2;

import lh.i0_2;

public class DoKitLauncher {

    /**
     * DoKit启动
     * 初始化认为耗时操作，切到异步线程
     */
    public static void startDoKit(AbstractBaseApp context, String productId) {

        i0_2.g2().q4(jh.b_2.d()).T1(() -> {
            //初始化dokit
            Logger.error("DoKitUtil");
            new b_2.a_2(context)
                    //设置产品id
                    .m(productId)
                    .b();
        }).a6();

    }

    public static class DoKitTool extends i6.a_2 {

        private DoKitTool() {

        }

        @Override
        public int getName() {
            return 0;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public void a(@e_2 Context context) {

        }

        @Override
        public void b(@e_2 Context context) {

        }
    }
}
