package com.vallania.sdk.flow.components.video.template;

public abstract class TemplateLayerFactory {

    public static BaseTemplateLayer createLayer(int templateId, int styleKey) {
        switch (templateId) {
            case 1200:
            case 1201:
            case 1202:
            case 1203:
            case 1204:
            case 1205:
            case 1206:
            case 1207:
            case 1208:
            case 1209:
            case 1210:
                switch (templateId) {
                    case 1200:
                        return new Template1200Layer();
                    case 1201:
                        if (styleKey == 2) {
                            return new Template1203Layer2();
                        }
                        return new Template1201Layer();
                    case 1202:
                        if (styleKey == 2) {
                            return new Template1203Layer2();
                        }
                        return new Template1202Layer();
                    case 1203:
                        if (styleKey == 2) {
                            return new Template1203Layer2();
                        }
                        return new Template1203Layer();
                    case 1204:
                        return new Template1204Layer();
                    case 1205:
                        return new Template1205Layer();
                    case 1206:
                        return new Template1206Layer();
                    case 1207:
                        return new Template1207Layer();
                    case 1208:
                        return new Template1208Layer();
                    case 1209:
                        return new Template1209Layer();
                    case 1210:
                        return new Template1210Layer();
                    default:
                        return null;
                }
            default:
                return null;
        }
    }
}
