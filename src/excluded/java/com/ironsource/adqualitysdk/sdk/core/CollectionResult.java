package com.ironsource.adqualitysdk.sdk.core;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POJO keeping collection status + payload.
 */
public final class CollectionResult {

    /** True if collector reports no issues. */
    public final boolean valid;

    /** Reason codes. */
    public final List<Integer> reasons;

    /** Raw JSON blob with collector‑specific details (may be null). */
    public final String json;

    /** Error message if collection failed (may be null). */
    public final String error;

    /**
     * Creates a result POJO.
     *
     * @param valid  true if collector considers data clean
     * @param reasons reason codes (if any)
     * @param json   optional JSON payload
     * @param error  optional error message
     */
    public CollectionResult(
            final boolean valid,
                final List<Integer> reasons,
                final String json,
                final String error
    )
    {
        this.valid = valid;
        this.reasons = Collections.unmodifiableList(new ArrayList<>(reasons));
        this.json = json;
        this.error = error;
    }



    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectionResult that = (CollectionResult) o;

        if (valid != that.valid) return false;
        if (!reasons.equals(that.reasons)) return false;
        if (json != null ? !json.equals(that.json) : that.json != null) return false;
        return error != null ? error.equals(that.error) : that.error == null;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        int result = (valid ? 1 : 0);
        result = 31 * result + reasons.hashCode();
        result = 31 * result + (json != null ? json.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return StringFog.decrypt(
                "zE2FUyjLL4jOWplQLdsxielciUAy3Hc=\n",
                "nD/qJUGvSvo=\n"
        ) + valid +
                StringFog.decrypt(
                        "Da1wcJqUTo9SsA==\n",
                        "IY0DGf36L+M=\n"
                ) + reasons +
                StringFog.decrypt(
                        "LI+2227iZwMn\n",
                        "AK/CtAWHCT4=\n"
                ) + json + '\'' +
                StringFog.decrypt(
                        "EwUsq7pKGuMY\n",
                        "PyVJ2cglaN4=\n"
                ) + error + '\'' +
                '}';
    }
}
