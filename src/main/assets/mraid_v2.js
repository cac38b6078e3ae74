// MRAID 3.0 for the vallania SDK's MRAID v2 ads. The creative's calls go to the SDK's bridge
// (window.MASTMRAIDWebView: open, close, expand, resize, useCustomClose, setExpandProperties,
// setOrientationProperties); the SDK tells the page its state, sizes and events through the set* and fire*
// functions below.
(function () {
    if (window.mraid) {
        return;
    }
    var bridge = window.MASTMRAIDWebView;
    var state = "loading";
    var placementType = "inline";
    var viewable = false;
    var listeners = {};
    var supports = {};
    var screenSize = {width: 0, height: 0};
    var maxSize = {width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var appOrientation = {orientation: "none", locked: false};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: "none"};
    var resizeProperties = null;

    function copy(object) {
        return JSON.parse(JSON.stringify(object));
    }

    function fire(event, args) {
        var handlers = (listeners[event] || []).slice();
        for (var i = 0; i < handlers.length; i++) {
            try {
                handlers[i].apply(window, args || []);
            } catch (e) {
            }
        }
    }

    var mraid = window.mraid = {
        getVersion: function () { return "3.0"; },
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            if (!listener) {
                delete listeners[event];
                return;
            }
            var handlers = listeners[event] || [];
            var index = handlers.indexOf(listener);
            if (index >= 0) {
                handlers.splice(index, 1);
            }
        },
        getState: function () { return state; },
        getPlacementType: function () { return placementType; },
        isViewable: function () { return viewable; },
        supports: function (feature) { return supports[feature] === true; },
        getScreenSize: function () { return copy(screenSize); },
        getMaxSize: function () { return copy(maxSize); },
        getDefaultPosition: function () { return copy(defaultPosition); },
        getCurrentPosition: function () { return copy(currentPosition); },
        getCurrentAppOrientation: function () { return copy(appOrientation); },
        getExpandProperties: function () { return copy(expandProperties); },
        getOrientationProperties: function () { return copy(orientationProperties); },
        getResizeProperties: function () { return resizeProperties ? copy(resizeProperties) : null; },

        open: function (url) { bridge.open(String(url)); },
        close: function () { bridge.close(); },
        expand: function (url) { bridge.expand(url ? String(url) : ""); },
        useCustomClose: function (use) {
            expandProperties.useCustomClose = !!use;
            bridge.useCustomClose(!!use);
        },
        setExpandProperties: function (properties) {
            for (var key in properties) {
                if (key === "useCustomClose") {
                    mraid.useCustomClose(properties[key]);
                } else if (key !== "isModal") {
                    expandProperties[key] = properties[key];
                }
            }
            bridge.setExpandProperties(JSON.stringify(expandProperties));
        },
        setOrientationProperties: function (properties) {
            for (var key in properties) {
                orientationProperties[key] = properties[key];
            }
            bridge.setOrientationProperties(JSON.stringify(orientationProperties));
        },
        setResizeProperties: function (properties) {
            var required = ["width", "height", "offsetX", "offsetY"];
            for (var i = 0; i < required.length; i++) {
                if (typeof properties[required[i]] !== "number") {
                    mraid.fireErrorEvent("resize properties need " + required[i], "setResizeProperties");
                    return;
                }
            }
            resizeProperties = copy(properties);
        },
        resize: function () {
            if (!resizeProperties) {
                mraid.fireErrorEvent("setResizeProperties first", "resize");
                return;
            }
            var properties = copy(resizeProperties);
            properties.customClosePosition = properties.customClosePosition || "top-right";
            properties.allowOffscreen = properties.allowOffscreen !== false;
            bridge.resize(JSON.stringify(properties));
        },

        setPlacementType: function (type) { placementType = type; },
        setSupports: function (feature, supported) { supports[feature] = supported; },
        setScreenSize: function (size) { screenSize = size; },
        setMaxSize: function (size) { maxSize = size; },
        setDefaultPosition: function (position) { defaultPosition = position; },
        setCurrentPosition: function (position) {
            var changed = position.width !== currentPosition.width || position.height !== currentPosition.height;
            currentPosition = position;
            if (changed) {
                fire("sizeChange", [position.width, position.height]);
            }
        },
        setCurrentAppOrientation: function (orientation) { appOrientation = orientation; },
        setViewable: function (value) {
            var isViewable = value === true || value === "true";
            if (isViewable !== viewable) {
                viewable = isViewable;
                fire("viewableChange", [viewable]);
            }
        },
        setExposureChange: function (exposure) {
            fire("exposureChange", [exposure.exposedPercentage, exposure.visibleRectangle, exposure.visibleRectangle.occlusionRectangle ? [exposure.visibleRectangle.occlusionRectangle] : null]);
        },
        setState: function (newState) {
            if (newState !== state) {
                state = newState;
                fire("stateChange", [state]);
            }
        },
        fireEvent: function (event) { fire(event); },
        fireErrorEvent: function (message, action) { fire("error", [message, action]); }
    };
})();
