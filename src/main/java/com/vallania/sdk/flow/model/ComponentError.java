/*
 * Describes a component failure as an integer code, a public message and an internal message.
 * Codes are grouped by their leading digits: 101xx for init, 201xx for load, 301xx for show, and
 * 400xx for web view and other show or context failures. The factories decide how the two messages
 * are filled. The public text either comes from getDefaultMessage or is supplied by the caller,
 * and only createCustomInternalMsg keeps extra detail in the internal message. All fields are
 * final, so an instance cannot change once it is built.
 */
package com.vallania.sdk.flow.model;

/**
 * Error information from component operations
 */
public class ComponentError {
    public static final int INIT_FAILED_INVALID_CONFIGURATION = 10100;
    public static final int INIT_FAILED_INTERNAL_ERROR = 10101;
    public static final int LOAD_FAILED_EMPTY_UNIT_ID = 20100;
    public static final int LOAD_FAILED_SDK_NOT_INITIALIZED = 20101;
    public static final int LOAD_FAILED_IS_LOADING = 20102;
    public static final int LOAD_FAILED_BID_TOKEN_EMPTY = 20103;
    public static final int LOAD_FAILED_TIME_OUT = 20104;
    public static final int LOAD_FAILED_NO_FILL = 20105;
    public static final int LOAD_FAILED_INTERNAL_ERROR = 20106;
    public static final int LOAD_FAILED_PLACEMENT_NOT_FOUND = 20107;
    public static final int LOAD_FAILED_NETWORK_ERROR = 20108;
    public static final int LOAD_FAILED_FREQUENT_REQUEST_EXCEPTION = 20109;
    public static final int LOAD_FAILED_BLACK_DEVICE = 20110;
    public static final int LOAD_FAILED_COMPONENT_TIME_OUT = 20111;
    public static final int LOAD_FAILED_NOT_TRACK_STATUS = 20112;
    /**
     * ExecuteTask reports this code when a background task is rejected, telling the caller to
     * lower concurrency.
     */
    public static final int LOAD_FAILED_TOO_MANY_TASKS = 20113;
    public static final int SHOW_FAILED_AD_IS_SHOWING = 30100;
    public static final int SHOW_FAILED_AD_NOT_READY = 30101;
    public static final int SHOW_FAILED_INTERNAL_ERROR = 30102;
    /**
     * There is no 30103 constant, so the show codes jump from 30102 to 30104.
     */
    public static final int SHOW_FAILED_NETWORK_UNREACHABLE = 30104;
    public static final int SHOW_FAILED_MISSING_ACTIVITY = 30105;
    public static final int SHOW_FAILED_AD_INVALID = 30106;
    public static final int SHOW_FAILED_RENDER_FAIL = 30107;
    public static final int SHOW_FAILED_SDK_NOT_INITIALIZED = 30108;
    public static final int SHOW_FAILED_DISPLAY_FAILED = 30109;
    public static final int SHOW_FAILED_AD_NOT_IS_READY = 30110;
    public static final int SHOW_FAILED_MISS_NATIVE_VIEW = 30111;
    public static final int CODE_WEBVIEW_RECEIVED_ERROR = 40000;
    public static final int CODE_RENDER_PROCESS_GONE = 40001;
    public static final int CODE_LOAD_WEBVIEW_TIMEOUT = 40002;
    public static final int CODE_WEBVIEW_RENDER_FAIL = 40003;
    public static final int CODE_WEBVIEW_UNLOAD = 40004;

    /**
     * This code and the three below it have no case in getDefaultMessage, so any default-message
     * factory gives them "Unknown error".
     */
    public static final int SHOW_FAILED_AD_TYPE_INVALID = 40005;

    public static final int SHOW_FAILED_APP_CONTEXT_IS_NULL = 40006;

    public static final int SHOW_FAILED_APP_LAUNCH_FAILED = 40007;

    public static final int COMPONENT_CONTEXT_IS_NULL = 40008;
    private final int errorCode;
    private final String message;
    /**
     * Empty string for both public constructors; only the private three-argument constructor sets
     * real text.
     */
    private final String internalMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getInternalMessage() {
        return internalMessage;
    }

    public ComponentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
        this.internalMessage = "";
    }

    /**
     * Gives the same result as create(errorCode), because the public message is looked up from the
     * code.
     */
    public ComponentError(int errorCode) {
        this.errorCode = errorCode;
        this.message = getDefaultMessage(errorCode);
        this.internalMessage = "";
    }

    // Keeps the public message apart from the internal detail
    private ComponentError(int errorCode, String publicMessage, String internalMessage) {
        this.errorCode = errorCode;
        this.message = publicMessage;
        this.internalMessage = internalMessage;
    }


    /**
     * create default message
     * @param errorCode error code
     * @return default message
     */
    public static ComponentError create(int errorCode) {
        // A code with no case, for example 12345, gets the message "Unknown error".
        String message = getDefaultMessage(errorCode);
        return new ComponentError(errorCode, message);
    }


    // Custom message factory methods
    public static ComponentError createCustomMsg(int errorCode, String customMessage) {
        // Unlike createCustomInternalMsg, the caller's text replaces the default and becomes the
        // public message, while the internal message stays empty.
        return new ComponentError(errorCode, customMessage);
    }

    // Custom internal message factory methods (default message, custom text kept as internal message)
    public static ComponentError createCustomInternalMsg(int errorCode, String customMessage) {
        // The caller sees only the stock text for the code, and the detail stays internal. For
        // example, code 20106 with "boom" gives message "load failed unknown error occurred" and
        // internal message "boom".
        String publicMessage = getDefaultMessage(errorCode);
        return new ComponentError(errorCode, publicMessage, customMessage);
    }

    public static ComponentError createFormatMsg(int errorCode, String template, Object... args) {
        String publicMessage = getDefaultMessage(errorCode);

        // String.format throws IllegalFormatException when the template and args don't match, and
        // that exception leaves this method. For example, code 20104 with template "after %d ms"
        // and arg 5000 gives "load failed time out - after 5000 ms", and the internal message
        // stays empty.
        String customMessage = String.format(template, args);
        return new ComponentError(errorCode, publicMessage + " - " + customMessage);
    }

    public static String getDefaultMessage(int errorCode){
        // Each listed constant maps to a fixed English text, and any code without a case falls
        // through to default.
        switch (errorCode) {
            case INIT_FAILED_INVALID_CONFIGURATION:
                return "app key is empty";
            case INIT_FAILED_INTERNAL_ERROR:
                return "init unknown error occurred";
            case LOAD_FAILED_EMPTY_UNIT_ID:
                return "load failed unitId is empty";
            case LOAD_FAILED_SDK_NOT_INITIALIZED:
                return "load failed SDK not initialized";
            case LOAD_FAILED_IS_LOADING:
                return "load failed Ad is already loading";
            case LOAD_FAILED_BID_TOKEN_EMPTY:
                return  "load failed bid token is empty";
            case LOAD_FAILED_TIME_OUT:
                return  "load failed time out";
            case LOAD_FAILED_NO_FILL:
                return  "load failed no ad fill";
            case LOAD_FAILED_INTERNAL_ERROR:
                return  "load failed unknown error occurred";
            case LOAD_FAILED_PLACEMENT_NOT_FOUND:
                return  "load failed placement not found or inactive";
            case LOAD_FAILED_NETWORK_ERROR:
                return  "load failed network error";
            case LOAD_FAILED_FREQUENT_REQUEST_EXCEPTION:
                return  "load failed: current frequent request exceptions";
            case LOAD_FAILED_BLACK_DEVICE:
                return  "load failed: black device";
            case LOAD_FAILED_COMPONENT_TIME_OUT:
                return  "load failed: component time out";
            case LOAD_FAILED_NOT_TRACK_STATUS:
                return  "load failed: user set doNotTrack";
            case LOAD_FAILED_TOO_MANY_TASKS:
                return "load failed: Too many tasks, reduce concurrency";
            case SHOW_FAILED_AD_IS_SHOWING:
                return "show failed current ad is showing";

            case SHOW_FAILED_AD_NOT_READY:
                return "show failed ad not ready";
            case SHOW_FAILED_INTERNAL_ERROR:
                return "show failed unknown error occurred";

            case SHOW_FAILED_NETWORK_UNREACHABLE:
                return "show failed network unreachable";

            case SHOW_FAILED_MISSING_ACTIVITY:
                return "show failed activity not found or already destroyed";
            case SHOW_FAILED_AD_INVALID:
                return "show failed ad invalid";
            case SHOW_FAILED_RENDER_FAIL:
                return "show failed render fail";
            case SHOW_FAILED_SDK_NOT_INITIALIZED:
                return "show failed sdk not initialized";
            case SHOW_FAILED_DISPLAY_FAILED:
                return "show failed display failed";
            case SHOW_FAILED_AD_NOT_IS_READY:
                return "show failed ad not is ready";
            case SHOW_FAILED_MISS_NATIVE_VIEW:
                return "show failed miss ad view for native";
            case CODE_WEBVIEW_RECEIVED_ERROR:
                return "show failed received error";
            case CODE_RENDER_PROCESS_GONE:
                return "show failed render process gone error";
            case CODE_LOAD_WEBVIEW_TIMEOUT:
                return "show failed load webview timeout error";
            case CODE_WEBVIEW_RENDER_FAIL:
                return "show failed webview render error";
            case CODE_WEBVIEW_UNLOAD:
                return "show failed webview unload error";
            default:
                return "Unknown error";
        }
    }

    @Override
    public String toString() {
        // message is quoted and internalMessage is not, so new ComponentError(20105) prints
        // ComponentError{errorCode=20105, message='load failed no ad fill', internalMessage=}.
        return "ComponentError{" +
                "errorCode=" + errorCode +
                ", message='" + message + '\'' +
                ", internalMessage=" + internalMessage +
                '}';
    }

}
