package c2.b.e.u;

/**
 * Constructing NoopExportComponent builds a NoopSampledSpanStore and then drops it.
 */
public abstract class ExportComponent {

    public static final class NoopExportComponent extends ExportComponent {

        public NoopExportComponent(ExportComponentTag tag) {
            new SampledSpanStore.NoopSampledSpanStore(null);
        }
    }
}
