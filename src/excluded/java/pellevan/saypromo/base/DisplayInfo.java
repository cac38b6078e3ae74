package pellevan.saypromo.base;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DisplayInfo extends GeneratedMessageLite<DisplayInfo, DisplayInfoBuilder> implements MessageLiteOrBuilder {
    public static final int ACCESSIBILITY_FLAGS_FIELD_NUMBER = 15;
    public static final int BRIGHTNESS_FIELD_NUMBER = 7;
    public static final int CORNERS_FIELD_NUMBER = 16;
    public static final int CUTOUT_INSETS_FIELD_NUMBER = 17;
    public static final int DARK_MODE_FIELD_NUMBER = 13;
    public static final int DPI_FIELD_NUMBER = 18;
    public static final int FONT_SCALE_FIELD_NUMBER = 14;
    public static final int GAMUT_FIELD_NUMBER = 11;
    public static final int HAS_NOTCH_FIELD_NUMBER = 10;
    public static final int HDR_CAPABLE_FIELD_NUMBER = 12;
    public static final int HEIGHT_PT_FIELD_NUMBER = 4;
    public static final int HEIGHT_FIELD_NUMBER = 2;
    public static final int NAV_BAR_INSETS_FIELD_NUMBER = 19;
    public static final int ORIENTATION_FIELD_NUMBER = 6;
    private static volatile Parser PARSER = null;
    public static final int PIXEL_RATIO_FIELD_NUMBER = 5;
    public static final int SAFE_AREA_INSETS_FIELD_NUMBER = 8;
    public static final int SIZE_IN_FIELD_NUMBER = 20;
    public static final int STATUS_BAR_HEIGHT_PT_FIELD_NUMBER = 9;
    public static final int STATUS_BAR_INSETS_FIELD_NUMBER = 21;
    public static final int WIDTH_PT_FIELD_NUMBER = 3;
    public static final int WIDTH_FIELD_NUMBER = 1;
    static final DisplayInfo DEFAULT_INSTANCE;
    long accessibilityFlags_;
    int bitField0_;
    long brightness_;
    DisplayCorners corners_;
    DisplayInsets cutoutInsets_;
    boolean darkMode_;
    long dpi_;
    float fontScale_;
    private boolean hasNotch_;
    boolean hdrCapable_;
    long heightPt_;
    long height_;
    DisplayInsets navBarInsets_;
    double pixelRatio_;
    private SafeAreaInsets safeAreaInsets_;
    double sizeIn_;
    private long statusBarHeightPt_;
    DisplayInsets statusBarInsets_;
    long widthPt_;
    long width_;
    String orientation_ = "";
    private String gamut_ = "";

    static {
        DisplayInfo defaultInstance = new DisplayInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DisplayInfo.class, defaultInstance);
    }

    public static DisplayInfoBuilder newBuilder() {
        return (DisplayInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DisplayInfo();
            case NEW_BUILDER:
                return new DisplayInfoBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0015\u0000\u0001\u0001\u0015\u0015\u0000\u0000\u0000\u0001\u0010\u0002\u0010\u0003\u0010\u0004\u0010\u0005\u0000\u0006\u0208\u0007\u0010\b\u1009\u0000\t\u1010\u0001\n\u1007\u0002\u000b\u1208\u0003\f\u0007\r\u0007\u000e\u0001\u000f\u0010\u0010\t\u0011\u1009\u0004\u0012\u1010\u0005\u0013\u1009\u0006\u0014\u1000\u0007\u0015\u1009\b", new Object[]{"bitField0_", "width_", "height_", "widthPt_", "heightPt_", "pixelRatio_", "orientation_", "brightness_", "safeAreaInsets_", "statusBarHeightPt_", "hasNotch_", "gamut_", "hdrCapable_", "darkMode_", "fontScale_", "accessibilityFlags_", "corners_", "cutoutInsets_", "dpi_", "navBarInsets_", "sizeIn_", "statusBarInsets_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (DisplayInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
