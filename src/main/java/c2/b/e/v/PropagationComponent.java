/*
 * A propagation holder whose no-op subclass hands every caller the one shared no-op binary format.
 */
package c2.b.e.v;

public abstract class PropagationComponent {

    /**
     * The shared no-op instance; its constructor ignores the tag, so null is passed.
     */
    public static final PropagationComponent NOOP_PROPAGATION_COMPONENT = new NoopPropagationComponent(null);

    public abstract BinaryFormat getBinaryFormat();

    public static final class NoopPropagationComponent extends PropagationComponent {

        public NoopPropagationComponent(PropagationComponentTag tag) {}

        @Override
        public BinaryFormat getBinaryFormat() {
            // Always hands back the shared NOOP_BINARY_FORMAT instance.
            return BinaryFormat.NOOP_BINARY_FORMAT;
        }
    }
}
