/*
 * Holds the string response codes and the Chinese messages that ApiResult.getMessage pairs with
 * them. The compiler drops both annotation types, but their constants can still be used in switch
 * statements.
 */
package net.sydalor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ApiMessages {
    @Retention(RetentionPolicy.SOURCE)
    @interface Code {
        String CODE_OK = "200";
        String CODE_SERVER_ERROR = "400";
        String CODE_PARSE_ERROR = "2";
        String CODE_NULL_DATA = "-1";
    }
    @Retention(RetentionPolicy.SOURCE)
    @interface Message {
        String MSG_OK = "正常";
        String MSG_SERVER_ERROR = "服务器异常";
        String MSG_PARSE_ERROR = "解析异常";
        String MSG_NULL_DATA = "数据为null";
    }
}
