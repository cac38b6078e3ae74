// MRAID 2.0 for the vallania SDK's MRAID v1 ads. The creative's calls go to the SDK's bridge
// (window.MASTMRAIDWebView: open, close, expand, resize, useCustomClose, setOrientationProperties); the SDK
// tells the page its state, sizes and events through the set* and fire* functions below.
(function () {
    if (window.mraid) {
        return;
    }
    var bridge = window.MASTMRAIDWebView;
    var state = "loading";
    var placementType = "inline";
    var viewable = false;
    var listeners = {};
    var screenSize = {width: 0, height: 0};
    var maxSize = {width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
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
        getVersion: function () { return "2.0"; },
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
        supports: function () { return false; },
        getScreenSize: function () { return copy(screenSize); },
        getMaxSize: function () { return copy(maxSize); },
        getDefaultPosition: function () { return copy(defaultPosition); },
        getCurrentPosition: function () { return copy(currentPosition); },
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
        },
        setOrientationProperties: function (properties) {
            for (var key in properties) {
                orientationProperties[key] = properties[key];
            }
            bridge.setOrientationProperties(JSON.stringify(orientationProperties));
        },
        setResizeProperties: function (properties) {
            resizeProperties = copy(properties);
        },
        resize: function () {
            if (!resizeProperties) {
                mraid.fireErrorEvent("setResizeProperties first", "resize");
                return;
            }
            bridge.resize(JSON.stringify(resizeProperties));
        },

        setPlacementType: function (type) { placementType = type; },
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
        setViewable: function (isViewable) {
            if (isViewable !== viewable) {
                viewable = isViewable;
                fire("viewableChange", [viewable]);
            }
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
