package com.mivaro.mobile.share.ui;

import com.mivaro.mobile.commonview.shape.RoundRectShape;

/**
 * The rounded rectangle of {@link RoundRectShape} under the name its callers use: one radius for
 * both axes, and which corners stay round (4 the left ones, 5 the right ones, any other value all
 * four).
 */
public class RoundedCornerShape extends RoundRectShape {

    public RoundedCornerShape(float radius, int roundType) {
        super(radius, radius);
        // The corners are chosen after the radii are set. For example, (8f, 4) rounds only the
        // left corners, both axes at 8.
        setRoundType(roundType);
    }
}
