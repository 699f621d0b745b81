/*
 * Maps a string error code to a Chinese message for the user. The app's own client codes and
 * common HTTP statuses get fixed texts, and other codes fall back to a generic text that includes
 * the code.
 */
package com.example.am.util;

/**
 * Turns an error code into a message for the user. The 4-digit codes are the app's own ones for
 * client-side failures; other numbers are HTTP status codes.
 */
public class ErrorMessageFactory {

    public static final String PARSE_ERROR = "6666";
    public static final String CONNECT_ERROR = "4444";
    public static final String TIMEOUT_ERROR = "5555";
    public static final String SOCKET_ERROR = "2222";
    public static final String NETWORK_ERROR = "3333";
    public static final String UNKNOWN_ERROR = "9999";

    private ErrorMessageFactory() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    public static String create(String code) {
        // A null code cannot be switched on, so it gets the plain unknown-error text with no code.
        if (code == null) {
            return "未知错误";
        }
        // Surrounding whitespace is dropped for the match, so " 404" finds the 404 text.
        switch (code.trim()) {
            case PARSE_ERROR:
                return "数据解析错误";
            case CONNECT_ERROR:
                return "网络连接失败，请检查网络";
            case TIMEOUT_ERROR:
                return "网络连接超时，请稍后重试";
            case SOCKET_ERROR:
                return "网络连接异常，请稍后重试";
            case NETWORK_ERROR:
                return "网络错误，请检查网络设置";
            case UNKNOWN_ERROR:
                return "未知错误";
            case "400":
                return "请求参数错误";
            case "401":
                return "登录已失效，请重新登录";
            case "403":
                return "服务器拒绝访问";
            case "404":
                return "请求的资源不存在";
            case "408":
                return "请求超时，请稍后重试";
            case "500":
                return "服务器内部错误";
            case "502":
                return "网关错误";
            case "503":
                return "服务器暂时不可用，请稍后重试";
            case "504":
                return "网关超时，请稍后重试";
            default:
                break;
        }
        // Other HTTP status codes.
        if (code.length() == 3 && code.charAt(0) == '4') {
            // Unlisted 4xx codes keep their number, e.g. "429" gives 请求错误(429).
            return "请求错误(" + code + ")";
        }
        if (code.length() == 3 && code.charAt(0) == '5') {
            // Likewise "599" gives 服务器错误(599).
            return "服务器错误(" + code + ")";
        }
        // Anything else, e.g. "1234" or "abc", gets the unknown-error text with the code appended.
        return "未知错误(" + code + ")";
    }
}
