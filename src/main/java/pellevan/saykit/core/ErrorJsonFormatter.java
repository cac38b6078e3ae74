/*
 * Turns an AdError, optionally with LoadDiagnostics, into a flat JSON string, leaving out each
 * optional field whose value is null.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

public abstract class ErrorJsonFormatter {

    /**
     * "code" and "mt" are always written, other keys appear only when their value is present, and
     * "lp" is 1 only when addLoadedParam is true. For example, code 2, message "x" and mediation
     * code 1 with no diagnostics give {"code":2,"message":"x","mt":1}.
     */
    public static final String errorToJson(AdError error, LoadDiagnostics diagnostics, boolean addLoadedParam) {
        JsonObject json = new JsonObject();

        String adUnitId = error.getAdUnitId();
        if (adUnitId != null) {
            json.addProperty("ad_unit_id", adUnitId);
        }

        json.addProperty("code", Integer.valueOf(error.getCode()));

        String errorMsg = error.getMessage();
        if (errorMsg != null) {
            json.addProperty("message", errorMsg);
        }

        Integer mediatedErrorCode = error.getMediatedNetworkCode();
        if (mediatedErrorCode != null) {
            json.addProperty("mediatedNetworkCode", mediatedErrorCode);
        }

        String mediatedErrorMsg = error.getMediatedNetworkMessage();
        if (mediatedErrorMsg != null) {
            json.addProperty("mediatedNetworkMessage", mediatedErrorMsg);
        }

        // With no diagnostics, the floor, floorIndex, payload and fid keys are all omitted.
        Float floor = (diagnostics != null) ? diagnostics.floor : null;
        if (floor != null) {
            json.addProperty("floor", floor);
        }

        Integer floorIndex = (diagnostics != null) ? diagnostics.floorIndex : null;
        if (floorIndex != null) {
            json.addProperty("floorIndex", floorIndex);
        }

        String payload = (diagnostics != null) ? diagnostics.payload : null;
        if (payload != null) {
            json.addProperty("payload", payload);
        }

        json.addProperty("mt", Integer.valueOf(error.getMediationType().code));

        Integer fid = (diagnostics != null) ? diagnostics.fid : null;
        if (fid != null) {
            json.addProperty("fid", fid);
        }

        if (addLoadedParam) {
            json.addProperty("lp", Integer.valueOf(1));
        }

        return json.toString();
    }

    public static String formatError(AdError error) {
        return errorToJson(error, null, false);
    }

    /**
     * Bit 1 of flags discards the diagnostics, so flags 3 or 1 drop them while flags 2 or 0 keep
     * them. Neither overload sets addLoadedParam, so "lp" never comes from them.
     */
    public static String formatError(AdError error, LoadDiagnostics diagnostics, int flags) {
        return errorToJson(error, ((flags & 1) != 0) ? null : diagnostics, false);
    }
}
