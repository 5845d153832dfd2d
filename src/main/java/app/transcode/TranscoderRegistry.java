/*
 * Keeps transcoders in registration order and looks one up by source and target class. When the
 * target is the source or a supertype of it, both lookups answer with the identity transcoder
 * without consulting the list. Otherwise, get returns the first matching entry and throws
 * IllegalArgumentException when none match. getTranscodeClasses adds the target class once per
 * matching entry, so its list may hold duplicates or be empty. All methods synchronize on the
 * registry.
 */
package app.transcode;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<TranscoderEntry<?, ?>>();

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(Class<Z> fromClass, Class<R> toClass) {
        if (toClass.isAssignableFrom(fromClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.getInstance();
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(fromClass, toClass)) {
                ResourceTranscoder<Z, R> transcoder = (ResourceTranscoder<Z, R>) entry.transcoder;
                return transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + fromClass
                + " to " + toClass);
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(Class<Z> fromClass, Class<R> toClass) {
        List<Class<R>> transcodeClasses = new ArrayList<Class<R>>();
        if (toClass.isAssignableFrom(fromClass)) {
            transcodeClasses.add(toClass);
            return transcodeClasses;
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(fromClass, toClass)) {
                transcodeClasses.add(toClass);
            }
        }

        return transcodeClasses;
    }

    public synchronized <Z, R> void register(Class<Z> fromClass, Class<R> toClass,
                                             ResourceTranscoder<Z, R> transcoder) {
        // Duplicates are appended, and an earlier entry keeps winning in get.
        transcoders.add(new TranscoderEntry<Z, R>(fromClass, toClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> fromClass;
        private final Class<R> toClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(Class<Z> fromClass, Class<R> toClass,
                        ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        /**
         * Matches when the entry's source is the requested source or a supertype of it, and the
         * entry's target is the requested target or a subtype of it. For example, an entry from
         * Bitmap to BitmapDrawable answers a request from Bitmap to Drawable.
         */
        public boolean matches(Class<?> fromClass, Class<?> toClass) {
            return this.fromClass.isAssignableFrom(fromClass)
                    && toClass.isAssignableFrom(this.toClass);
        }
    }
}
