package com.ironsource.adqualitysdk.sdk.core;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapExpression extends Expression {

    public final HashMap entries;

    public MapExpression(HashMap map) {
        this.entries = new HashMap();
        for (String key : (Set<String>) map.keySet()) {
            this.entries.put(NameUtils.normalize(key), (Expression) map.get(key));
        }
    }

    @Override
    public final StepResult evaluate(ExecContext context, Scope scope) {
        JSONObject jsonObject = new JSONObject();
        for (String key : (Set<String>) this.entries.keySet()) {
            StepResult result = ((Expression) this.entries.get(key)).run(context, scope);
            try {
                jsonObject.put(key, result.value);
            } catch (JSONException e) {
                throw new EvalException(scope, context, MessageFormatter.format("0Jol97mpjebQ\n", "8PxKhZnC6J8=\n", new StringBuilder().append(StringFog.decrypt("BMfMb3LGd3s1wdduZ8ZubS7bnnZhinF7YQ==\n", "QbW+AADmBB4=\n")).append(result.value), key), e);
            }
        }
        return new StepResult(jsonObject);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        HashMap hashMap = this.entries;
        HashMap otherEntries = ((MapExpression) obj).entries;
        if (hashMap != null) {
            return hashMap.equals(otherEntries);
        }
        return otherEntries == null;
    }

    @Override
    public final int hashCode() {
        HashMap hashMap = this.entries;
        return hashMap != null ? hashMap.hashCode() : 0;
    }

    @Override
    public final String toString() {
        if (this.entries.isEmpty()) {
            return StringFog.decrypt("n0k=\n", "5DTCn21sSgE=\n");
        }
        StringBuilder builder = new StringBuilder(StringFog.decrypt("7zw=\n", "lByYROjLPv0=\n"));
        boolean first = true;
        for (String key : (Set<String>) this.entries.keySet()) {
            if (!first) {
                builder.append(StringFog.decrypt("Tiw=\n", "YgxD0MlstXQ=\n"));
            }
            builder.append(StringFog.decrypt("Ug==\n", "cLzaSh+OP/A=\n")).append(key).append(StringFog.decrypt("V2qm\n", "dVCGHIFIkPI=\n")).append(this.entries.get(key));
            first = false;
        }
        builder.append(StringFog.decrypt("l20=\n", "txAxN71KOHE=\n"));
        return builder.toString();
    }
}
