/*
 * Identity transcoder that returns its input unchanged.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One shared instance serves every type Z, since transcode keeps no state and only returns its
     * argument.
     */
    @SuppressWarnings("rawtypes")
    private static final UnitTranscoder<?> INSTANCE = new UnitTranscoder();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode) {
        return toTranscode;
    }
}
