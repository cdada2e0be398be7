// Opens to the app what androidx.vectordrawable (served) keeps package-private and AppUtils'
// copy of the animator inflater reads: the animator styleables, and a path-morph evaluator (the
// library's own is private) built on androidx.core's public PathParser.
package androidx.vectordrawable.graphics.drawable;

import android.animation.TypeEvaluator;
import androidx.core.graphics.PathParser;

public final class AnimatorInflaterAccess {
    public static final int[] ANIMATOR = AndroidResources.STYLEABLE_ANIMATOR;
    public static final int[] ANIMATOR_SET = AndroidResources.STYLEABLE_ANIMATOR_SET;
    public static final int[] PROPERTY_VALUES_HOLDER = AndroidResources.STYLEABLE_PROPERTY_VALUES_HOLDER;
    public static final int[] KEYFRAME = AndroidResources.STYLEABLE_KEYFRAME;
    public static final int[] PROPERTY_ANIMATOR = AndroidResources.STYLEABLE_PROPERTY_ANIMATOR;

    public static TypeEvaluator<PathParser.PathDataNode[]> pathDataEvaluator() {
        return new TypeEvaluator<PathParser.PathDataNode[]>() {
            private PathParser.PathDataNode[] nodes;

            @Override
            public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] from,
                                                      PathParser.PathDataNode[] to) {
                if (nodes == null || !PathParser.canMorph(nodes, from)) {
                    nodes = PathParser.deepCopyNodes(from);
                }
                PathParser.interpolatePathDataNodes(nodes, from, to, fraction);
                return nodes;
            }
        };
    }
}
