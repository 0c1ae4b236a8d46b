/*
 * Declares an abstract span-store base and a no-op subclass. Loading the subclass builds a
 * per-span-name summary from two empty count maps, each null-checked and wrapped as an
 * unmodifiable copy. Its constructor takes a tag and keeps no state.
 */
package c2.b.e.u;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import io.opencensus.internal.Utils;
import io.opencensus.trace.export.SampledSpanStore.PerSpanNameSummary;

public abstract class SampledSpanStore {

    public static final class NoopSampledSpanStore extends SampledSpanStore {

        static {
            // Both maps are empty, so the null checks pass and the summary holds no counts.
            Map latencyCounts = Collections.emptyMap();
            Map errorCounts = Collections.emptyMap();
            Utils.checkNotNull(latencyCounts, "numbersOfLatencySampledSpans");
            Map latencySummary = Collections.unmodifiableMap(new HashMap<>(latencyCounts));
            Utils.checkNotNull(errorCounts, "numbersOfErrorSampledSpans");
            Map errorSummary = Collections.unmodifiableMap(new HashMap<>(errorCounts));
            // The built summary is not kept.
            PerSpanNameSummary.create(latencySummary, errorSummary);
        }

        public NoopSampledSpanStore(SampledSpanStoreTag tag) {
            new HashSet<>();
        }
    }

    public abstract static class c_2 {}
}
